/*
 * Converts any Persistable to and from a stream headed by a one-byte tag. Tags 99, 100 and 101
 * hand the rest to NumberCodec, BackgroundObject.readBackground and Effect, which read and write
 * their own type bytes and bodies. Every other tag picks a class that is built here and then fills
 * itself through readFrom. writeAny picks the tag from the object's class and readAny must see the
 * same numbers, so a new class needs a case on both sides.
 */
package unnamed;

import java.io.IOException;

public final class DataCodec {

  public DataCodec() {
    super();
  }

  public final String toString() {
    return "CLASS{41}";
  }

  /**
   * Reads one tagged object. -1 and -2 give null with no body. An unknown number throws
   * DataException, unlike NumberCodec, which turns one into a LabelComponent.
   */
  public static final Persistable readAny (final TokenReader f) throws IOException {

    Persistable o = null;

    // The three delegating tags are handled before the switch, and their objects are not passed to
    // readFrom a second time.
    final byte b = f.readRawByte();
    if (b == 101)
      o = Effect.read(f);
    else if (b == 99)
      o = NumberCodec.readValue(f, StandardFlag.DEFAULT);
    else if (b == 100)
      o = BackgroundObject.readBackground(f);
    else {
      switch (b) {
      case -2:
        Log.logMessage("S_Number", "Ошибка на другой стороне!");
        o = null;
        break;
      case -1:
        o = null;
        break;
      case 25:
        o = new ThreeColumnLayout();
        break;
      case 17:
        o = new CellRow();
        break;
      case 22:
        o = new OptionList();
        break;
      // 26 and 15 both build a SwitchView, and 25 and 14 both build a ThreeColumnLayout. writeAny only
      // emits 25 and 26.
      case 26:
        o = new SwitchView();
        break;
      case 21:
        o = new WindowPanel();
        break;
      case 19:
        o = new MapInfo();
        break;
      case 5:
        o = new ItemList();
        break;
      case 3:
        o = new Document();
        break;
      case 4:
        o = new ImageItem();
        break;
      case 20:
        o = new ByteArrayData();
        break;
      case 7:
        o = new ScriptStatement();
        break;
      case 18:
        o = new TileEntry();
        break;
      case 10:
        o = new ErrorReport();
        break;
      case 13:
        o = new FourSlotState();
        break;
      case 11:
        o = new StyleSheet();
        break;
      case 15:
        o = new SwitchView();
        break;
      case 6:
        o = new NullSink();
        break;
      case 14:
        o = new ThreeColumnLayout();
        break;
      case 12:
        o = new BooleanValue();
        break;
      case 1:
        o = new IntHolder();
        break;
      case 9:
        o = new Size();
        break;
      case 8:
        o = new StringHolder();
        break;
      default:
        throw new DataException("S_Number.GetData ID=" + Integer.toString(b));
      }

        // Only classes built in the switch reach here; o is null only for -1 and -2, which carry
        // no body.
        if (o != null) {
          o.readFrom(f);
        }
    }

    return o;

    }

  /**
   * Writes the tag byte and, where the tag has one, the body. Checks run in order and the first
   * match wins, so a Document or PaintableElement that is also a Component skips the NumberCodec
   * branch and gets its own number below.
   */
  public static void writeAny (final CyrillicDataOutput f, final Persistable cur) throws IOException {

      int clID = -2;

      if ((cur instanceof Component) && !(cur instanceof Document) && !(cur instanceof PaintableElement)) {
        f.writeByte(99);
        // The cast throws ClassCastException for a Component that is not a SaveableItem.
        NumberCodec.writeValue(f, (SaveableItem)cur);
      } else if (cur instanceof BackgroundObject) {
        f.writeByte(100);
        final BackgroundObject bo = (BackgroundObject)cur;
        try {
          // background type number, then its body
          if (bo instanceof ObjectKind)
            f.writeByte(1);
          else if (bo instanceof ColorAttribute)
            f.writeByte(2);
          else if (bo instanceof BorderStyle)
            f.writeByte(3);
          else if (bo instanceof TiledFill)
            f.writeByte(4);
          else if (bo instanceof NinePatchFrame)
            f.writeByte(5);
          else if (bo instanceof ImageSprite)
            f.writeByte(6);
          else {
            // An unknown background subtype writes 7 and no body, which readBackground reads back
            // as null; the return leaves writeAny at once.
            Log.logMessage(bo, "Неизвестный тип заднего фона" + Log.describe(bo));
            f.writeByte(7);
            return;
          }
          bo.writeBackgroundBody(f);
        } catch (Exception e) {
          // The failure is logged and rethrown, so the caller sees it, whereas readBackground
          // swallows read errors.
          Log.logException(bo, e, "Ошибка вывода.");
          throw e;
        }
      } else if (cur instanceof Effect) {
        f.writeByte(101);
        ((Effect)cur).writeWithType(f);
      } else {
        // null writes -1 and an unnumbered object writes -2. Neither is followed by a body, which
        // matches readAny reading none for those tags.
        if (cur == null) {
          clID = -1;
        } else {
          // Only WindowPanel, OptionList, ThreeColumnLayout and SwitchView have numbers here. Any other
          // PaintableElement stays -2 and is logged.
          if (cur instanceof PaintableElement) {
            if (cur instanceof WindowPanel)
              clID = 21;
            else if (cur instanceof OptionList)
              clID = 22;
            else {
              if (cur instanceof MenuElement) {
                if (cur instanceof ThreeColumnLayout)
                  clID = 25;
                else if (cur instanceof SwitchView)
                  clID = 26;
                else
                  Log.logMessage("S_Number", "S_Number.GetNumber[PA_Menu] cObj=" + Log.describe(cur));
              }
              if (clID == -2)
                Log.logMessage("S_Number", "S_Number.GetNumber[A_WinStart] cObj=" + Log.describe(cur));
            }
          } else {
            // Each class maps to the number readAny builds it from, e.g. StringHolder writes 8 and
            // reads back as a StringHolder.
            clID = (cur instanceof IntHolder)
                ? 1
                : (cur instanceof Document)
                ? 3
                : (cur instanceof ImageItem)
                ? 4
                : (cur instanceof ItemList)
                ? 5
                : (cur instanceof NullSink)
                ? 6
                : (cur instanceof ScriptStatement)
                ? 7
                : (cur instanceof StringHolder)
                ? 8
                : (cur instanceof Size)
                ? 9
                : (cur instanceof ErrorReport)
                ? 10
                : (cur instanceof StyleSheet)
                ? 11
                : (cur instanceof BooleanValue)
                ? 12
                : (cur instanceof FourSlotState)
                ? 13
                : (cur instanceof CellRow)
                ? 17
                : (cur instanceof TileEntry)
                ? 18
                : (cur instanceof MapInfo)
                ? 19
                : -2;
          }
          // ByteArrayData is tested apart from the chain above, so its 20 is set only when no
          // other number matched.
          if (clID == -2) {
            if (cur instanceof ByteArrayData)
              clID = 20;
            else
              Log.logMessage("S_Number.class", "S_Number.GetNumber cObj=" + Log.describe(cur));
          }
        }
        f.writeByte(clID);
        if ((clID >= 0) && (cur != null))
          cur.writeTo(f);
      }

    }

}
