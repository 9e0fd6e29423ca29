/*
 * Wraps one mutable int that can be serialized as a single int, loaded from a bundled file and
 * compared by value. handleText opens "/" plus the given name, reads one int through readFrom and
 * logs any failure with the file name; if the read fails, the value is left as it was.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class IntHolder implements TextListener {
   public int value;

   public final String toString() {
      return "CLASS{57}" + this.value;
   }

   public IntHolder() {
      this.value = 0;
   }

   public IntHolder(int value) {
      this.value = value;
   }

   public final void readFrom(TokenReader tokenReader) {
      this.value = tokenReader.readIntValue();
   }

   public final void writeTo(CyrillicDataOutput dataOutput) throws IOException {
      dataOutput.writeInt(this.value);
   }

   /**
    * The reader is closed before the stream, and the finally block still closes the stream if
    * reading throws.
    */
   public final void handleText(String fileName) {
      try {
         InputStream stream = ResourceLoader.loadResource("/" + fileName);
         try {
            TokenReader tokenReader = new TokenReader(stream);
            this.readFrom(tokenReader);
            tokenReader.close();
         } finally {
            stream.close();
         }
      } catch (Exception e) {
         Log.logException(this, e, "Имя загружаемого файла: /" + fileName);
      }
   }

   public final void parseTag(TokenReader tokenReader, String string1) {
   }

   public final void applyAttributes(HtmlTagParser parser) {
   }

   /**
    * Equality and hashCode both use only value, so new IntHolder(5) equals any other holder of 5,
    * and both hash to 5.
    */
   public final boolean equals(Object o) {
      if (o == null) {
         return false;
      } else if (this.getClass() != o.getClass()) {
         return false;
      } else {
         IntHolder o1 = (IntHolder)o;
         if (this.value != o1.value) {
            return false;
         } else {
            return true;
         }
      }
   }

   public final int hashCode() {
      return this.value;
   }
}
