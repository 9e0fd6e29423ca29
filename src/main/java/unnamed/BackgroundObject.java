/*
 * Reads and writes background objects whose subtype is marked by a one-byte number from 1 to 6.
 * readBackground reads that byte, builds the matching subclass and lets it read its own body
 * through readBackgroundBody. DataCodec.writeAny writes the same numbers before it calls
 * writeBackgroundBody. readFrom and writeTo carry only the body, never the type byte.
 */
package unnamed;

import java.io.IOException;

public abstract class BackgroundObject implements Persistable {

  public abstract void applyToTarget(final Object target, final PositionedRect rect);

  public abstract void notifyTarget(final Object target, final Size size);

  /**
   * Number 7 gives null and is not logged; any other unknown number is logged and also gives null.
   * An exception is logged and swallowed, and the object built so far is returned, which can hold
   * a partly read body.
   */
  public static BackgroundObject readBackground(final TokenReader tr) {

      BackgroundObject bo = null;
      try {
        final byte bID = tr.readRawByte();
        switch (bID) {
        case 1:
          bo = new ObjectKind();
          break;
        case 2:
          bo = new ColorAttribute();
          break;
        case 3:
          bo = new BorderStyle();
          break;
        case 4:
          bo = new TiledFill();
          break;
        case 5:
          bo = new NinePatchFrame();
          break;
        case 6:
          bo = new ImageSprite();
          break;
        case 7:
          bo = null;
          break;
        default:
          Log.logMessage("BA_Main", "Неопознанный номер фона(" + bID + ")");
          bo = null;
          break;
        }
        if (bo != null)
          bo.readBackgroundBody(tr);
      } catch (Exception e) {
        Log.logException("BA_Main", e, "Ошибка ввода.");
      }
      return bo;

  }

  public abstract void readBackgroundBody (final TokenReader f) throws IOException;

  public abstract void writeBackgroundBody (final CyrillicDataOutput f) throws IOException;

  public BackgroundObject() {
    super();
  }

  public final void readFrom (final TokenReader f) throws IOException {
    readBackgroundBody(f);
  }

  public final void writeTo (final CyrillicDataOutput f) throws IOException {
    writeBackgroundBody(f);
  }
}
