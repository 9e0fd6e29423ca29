/*
 * Reads a byte stream two ways: as text tokens for a markup-like format, and as binary values,
 * lengths and bit fields. Text methods go through readChar, which keeps the last char plus a
 * one-char pushback flag. Each token reader stops at a delimiter and pushes it back, so the next
 * call sees that delimiter. Token methods share a 200-char buffer, which caps token length. Binary
 * reads go straight to the stream and ignore a pending pushback. Bit reads keep their own
 * partial-byte state, which resetBits clears.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class TokenReader {
   /**
    * When set, readChar and readRawByte return lastChar again instead of reading the stream.
    */
   private boolean pushedBack;
   /**
    * Starts as a newline, so a pushBack before any read replays a newline.
    */
   private char lastChar;
   private char[] charBuffer;
   private final DataInputStream input;
   private int bitBuffer;
   private int bitCount;

   public final String toString() {
      return "CLASS{83}";
   }

   public TokenReader(InputStream in) {
      this.pushedBack = false;
      this.lastChar = '\n';
      // Holds one token at a time; results are copied into new Strings, so the buffer is reused
      // across calls.
      this.charBuffer = new char[200];
      this.bitCount = 0;
      this.input = new DataInputStream(in);
   }

   public final byte readRawByte() throws IOException {
      if (this.pushedBack) {
         this.pushedBack = false;
         return (byte)this.lastChar;
      } else {
         // lastChar keeps the signed byte widened to char, so bytes 128..255 become chars
         // 0xFF80..0xFFFF if readChar later replays it.
         byte value = this.input.readByte();
         this.lastChar = (char)value;
         return value;
      }
   }

   // Decodes one byte as a Windows-1251 character
   public final char readChar() throws IOException {
      if (this.pushedBack) {
         this.pushedBack = false;
         return this.lastChar;
      } else {
         TokenReader reader = this;
         int raw = reader.input.readUnsignedByte();
         int code = raw & 255;
         switch(code) {
         case 165:
            this.lastChar = 'Ґ';
            break;
         case 168:
            this.lastChar = 'Ё';
            break;
         case 170:
            this.lastChar = 'Є';
            break;
         case 175:
            this.lastChar = 'Ї';
            break;
         case 178:
            this.lastChar = 'І';
            break;
         case 179:
            this.lastChar = 'і';
            break;
         case 180:
            this.lastChar = 'ґ';
            break;
         case 184:
            this.lastChar = 'ё';
            break;
         case 186:
            this.lastChar = 'є';
            break;
         case 191:
            this.lastChar = 'ї';
            break;
         default:
            // Bytes below 192 that are not listed above pass through as the same code point.
            if (code < 192 || code > 255) {
               this.lastChar = (char)code;
               return this.lastChar;
            }

            // 192 maps to 1040 and 255 to 1103, one char per byte in order.
            this.lastChar = (char)(code + 1040 - 192);
         }

         return this.lastChar;
      }
   }

   public final void skipWhitespace() throws IOException {
      do {
         this.readChar();
      } while(this.lastChar == ' ' || this.lastChar == '\t' || this.lastChar == '\n' || this.lastChar == '\r' || this.lastChar == '=');

      // The first char that is not skipped is left for the next read; '=' is skipped like blank
      // space, so this call also passes over a name=value separator.
      this.pushedBack = true;
   }

   public final String readString() throws IOException {
      int length;
      // Length 0 yields null rather than an empty String.
      if ((length = this.readLength()) == 0) {
         return null;
      } else if (length < 0) {
         throw new IOException("Invalid string length: " + length);
      } else {
         // Initial capacity is capped at 200 so a large length does not preallocate; the buffer
         // still grows to the full length.
         StringBuffer chars = new StringBuffer(Math.min(length, this.charBuffer.length));

         for(int i = 0; i < length; ++i) {
            chars.append(this.readChar());
         }

         return chars.toString();
      }
   }

   public final String readTokenUntil(char terminator) throws IOException {
      int count = 0;

      do {
         this.charBuffer[count] = this.readChar();
         ++count;
      } while(this.lastChar != '<' && count < 200);

      this.pushedBack = true;
      // The delimiter sits at count - 1 and is excluded but pushed back; count 1 means the first
      // char was a delimiter, giving null. At 200 chars with no delimiter, the 200th char is
      // likewise dropped and pushed back.
      return count == 1 ? null : new String(this.charBuffer, 0, count - 1);
   }

   public final String readWord() throws IOException {
      int count = 0;

      // Stops at blank space, NUL, '<', '>' or '=', with the same 200-char limit and pushback as
      // readTokenUntil.
      do {
         this.charBuffer[count] = this.readChar();
         ++count;
      } while(this.lastChar != ' ' && this.lastChar != '\t' && this.lastChar != '\n' && this.lastChar != '\r' && this.lastChar != 0 && this.lastChar != '<' && this.lastChar != '>' && this.lastChar != '=' && count < 200);

      this.pushedBack = true;
      return count == 1 ? null : new String(this.charBuffer, 0, count - 1);
   }

   public final String readWordUntil(char terminator) throws IOException {
      int count = 0;

      // Same delimiters as readWord, except that the caller's terminator takes the place of '='.
      do {
         this.charBuffer[count] = this.readChar();
         ++count;
      } while(this.lastChar != ' ' && this.lastChar != '\t' && this.lastChar != '\n' && this.lastChar != '\r' && this.lastChar != 0 && this.lastChar != '<' && this.lastChar != '>' && this.lastChar != terminator && count < 200);

      this.pushedBack = true;
      return count == 1 ? null : new String(this.charBuffer, 0, count - 1);
   }

   /**
    * A missing opening quote is pushed back and gives null. The closing quote is consumed, and an
    * empty "" also gives null. At 200 chars with no closing quote, the last char read is pushed
    * back and left out of the result.
    */
   public final String readQuoted() throws IOException {
      this.readChar();
      if (this.lastChar != '"') {
         this.pushedBack = true;
         return null;
      } else {
         int count = 0;

         do {
            this.charBuffer[count] = this.readChar();
            ++count;
         } while(this.lastChar != '"' && count < 200);

         if (this.lastChar != '"') {
            this.pushedBack = true;
         }
         return count == 1 ? null : new String(this.charBuffer, 0, count - 1);
      }
   }

   public final void pushBack() {
      this.pushedBack = true;
   }

   public final byte[] readBytes(int length) {
      try {
         // A short stream raises EOFException, rethrown unchecked through sneakyThrow even though
         // no throws clause is declared.
         byte[] bytes = new byte[length];

         for(int i = 0; i < length; ++i) {
            TokenReader reader = this;
            bytes[i] = reader.input.readByte();
         }

         return bytes;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // Reads bits least significant first, refilling from the stream every 8 bits
   public final int readBits(int bitTotal) throws IOException {
      int result = 0;

      for(int i = 0; i < bitTotal; ++i) {
         TokenReader reader = this;
         if (reader.bitCount == 0) {
            reader.bitBuffer = reader.input.readUnsignedByte();
         }

         int bit = reader.bitBuffer & 1;
         reader.bitBuffer >>>= 1;
         // The count wraps at 8, so every ninth bit triggers a refill; readBits(3) on byte
         // 0b00000110 gives 0b110 = 6 and leaves 5 bits buffered.
         this.bitCount = (this.bitCount + 1) % 8;
         result |= bit << i;
      }

      return result;
   }

   public final void resetBits() {
      // Discards any buffered bits, so the next readBits pulls a new byte.
      this.bitCount = 0;
   }

   // Marker 127 is followed by an int, 126 by an offset short; any other byte is itself the offset value
   public final int readLength() throws IOException {
      byte marker;
      switch(marker = this.input.readByte()) {
      case Byte.MAX_VALUE:
         return this.input.readInt();
      case 126:
         // Shifts the signed short to 0..65535: -32768 gives 0 and 0 gives 32768.
         return this.input.readShort() - Short.MIN_VALUE;
      default:
         // Shifts the signed byte up by 128: -128 gives 0, 0 gives 128 and 125 gives 253, since
         // 126 and 127 are taken as markers.
         return marker - -128;
      }
   }

   public final boolean readFlag() throws IOException {
      return this.input.readBoolean();
   }

   public final byte readByteValue() {
      try {
         return this.input.readByte();
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public final char readCharValue() throws IOException {
      return this.input.readChar();
   }

   public final int readIntValue() {
      try {
         return this.input.readInt();
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public final long readLongValue() throws IOException {
      return this.input.readLong();
   }

   public final short readShortValue() throws IOException {
      return this.input.readShort();
   }

   public final int readUnsignedByte() throws IOException {
      return this.input.readUnsignedByte();
   }

   public final int readInto(byte[] buffer, int offset, int length) throws IOException {
      // Returns the count actually read, which can be less than length, or -1 at end of stream, as
      // InputStream.read does.
      return this.input.read(buffer, offset, length);
   }

   public final int available() throws IOException {
      return this.input.available();
   }

   public final void close() throws IOException {
      this.input.close();
   }

   // Rethrows a checked exception without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The unchecked cast lets the original exception propagate unchanged; the RuntimeException
      // return type only lets callers write throw.
      throw (T)thrown;
   }
}
