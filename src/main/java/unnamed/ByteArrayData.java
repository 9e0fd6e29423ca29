/*
 * Holds a byte array that is stored as an int length followed by the raw bytes, with a length of 0
 * standing for no data.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class ByteArrayData implements Persistable {

  private byte[] data = null;

  private static final int READ_CHUNK = 4096;


  public ByteArrayData() {
    super();
  }

  public final String toString() {

      String s = "CLASS{15}( ";
      if (data != null)
        for (int c = 0; c < data.length; c++)
          s += data[c];
      return s + ")";

  }

  /**
   * A length of 0 or below leaves data null, so an empty array, which writeTo writes as length 0,
   * comes back as null.
   */
  public final void readFrom (final TokenReader f) {

      final int s = f.readIntValue();
      if (s > 0)
        data = readInChunks(f, s);
      else
        data = null;

  }

  /**
   * Asks for at most 4096 bytes per call, e.g. size 10000 takes 4096, 4096 and 1808. A null or
   * empty part stops the loop, so the returned array can be shorter than size.
   */
  private static byte[] readInChunks (final TokenReader f, final int size) {
    final ByteArrayOutputStream buf = new ByteArrayOutputStream(Math.min(size, READ_CHUNK));
    int left = size;
    while (left > 0) {
      final byte[] part = f.readBytes(Math.min(left, READ_CHUNK));
      if ((part == null) || (part.length == 0))
        break;
      buf.write(part, 0, part.length);
      left -= part.length;
    }
    return buf.toByteArray();
  }

  public final void writeTo (final CyrillicDataOutput f) throws IOException {

      if ((data == null) || (data.length <= 0)) {
        f.writeInt(0);
      } else {
        f.writeInt(data.length);
        f.write(data);
      }

  }
}
