/*
 * Extends DataOutputStream with a length-prefixed string format of one byte per character, plus a
 * variable-width integer used for that length. writeString first converts each character to a
 * single byte through ISO-8859-1, then overwrites the bytes of characters from the Unicode
 * Cyrillic block with fixed codes.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Класс уточняет DataOutputStream. */
public final class CyrillicDataOutput extends DataOutputStream
  {
  public final String toString()
    {
    return "CLASS{30}";
    }

  public CyrillicDataOutput(OutputStream out)
    {
    super(out);
    } // CyrillicDataOutput ( out ).

  public final void writeString(String string) throws IOException
    {
    final int length;
    if (string != null)
      {
      // The prefix counts characters; a null string writes the same prefix as an empty one, so
      // both read back alike.
      writeCompactInt(length = string.length());
      // ISO-8859-1 yields exactly one byte per char, which keeps index n of the array aligned with
      // character n of the string.
      final byte[] updatedCache = string.getBytes("ISO-8859-1");
      for (int n = 0; n < length; n++)
        switch (string.charAt(n))
          {
          case 0x0401: updatedCache[n] = (byte) 0xA8;
            break;
                case 0x0451: updatedCache[n] = (byte) 0xB8;
            break;
                case 0x0406: updatedCache[n] = (byte) 0xB2;
            break;
                case 0x0456: updatedCache[n] = (byte) 0xB3;
            break;
                case 0x0407: updatedCache[n] = (byte) 0xAF;
            break;
                case 0x0457: updatedCache[n] = (byte) 0xBF;
            break;
                case 0x0404: updatedCache[n] = (byte) 0xAA;
            break;
                case 0x0454: updatedCache[n] = (byte) 0xBA;
            break;
                case 0x0490: updatedCache[n] = (byte) 0xA5;
            break;
                case 0x0491: updatedCache[n] = (byte) 0xB4;
            break;
          default:
            final char c;
            // Codes 0x0410..0x044F map in order onto 192..255, for example 0x0410 to 192 and
            // 0x044F to 255. Any other character keeps its ISO-8859-1 byte ('?' where it has none).
            if ((c = string.charAt(n)) >= 0x0410 &&
                c <= 0x044F)
              updatedCache[n] = (byte) (c - 0x410 + 192);
            } // Символы.
      write(updatedCache);
      } // Есть строка.
    else writeCompactInt(0);
    } // writeString (string)

  public final void writeCompactInt(int i) throws IOException
    {
    // Values 0..249 take one byte, i - 128, which lies in -128..121 and so never equals the
    // markers 126 or 127. Values 250..65535 take marker 126 plus a short, so 300 writes 126 then
    // -32468. Anything else, negatives included, takes marker 127 plus the full int.
    if (i < 250 &&
        i >= 0) writeByte(i - 128);
    else if (i < 0x10000 &&
             i >= 0) { writeByte(126); writeShort(i - 0x8000); }
    else { writeByte(127); writeInt(i); }
    } // writeCompactInt (i)

  } // class CyrillicDataOutput.
