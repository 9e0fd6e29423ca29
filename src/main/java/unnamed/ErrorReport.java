/*
 * Records one log entry, optionally with the live exception, and can serialize it, restore it and
 * print it to standard error. The entry is created by the four-argument constructor or by
 * readFrom; the no-argument constructor leaves it null, so toString, writeTo and printReport need
 * one of those first. readFrom and writeTo walk the same six fields in the same order. A restored
 * report has no exception object, so printReport prints no stack trace for it.
 */
package unnamed;

import java.io.IOException;
import java.util.Date;

public final class ErrorReport implements Persistable {
   /**
    * Holds the text fields and the level, and is the only part that gets serialized.
    */
   private LogEntry entry;
   /**
    * Used only for the stack trace in printReport and never written out.
    */
   private Exception exception;

   public final String toString() {
      return "CLASS{38}" + this.entry.toString();
   }

   public ErrorReport() {
   }

   public ErrorReport(byte level, Object source, Exception exception, String comment) {
      this.entry = new LogEntry(this, level, source, exception, comment);
      this.exception = exception;
   }

   /**
    * Reads the fields in exactly the order writeTo writes them: five strings, then the level byte.
    */
   public final void readFrom(TokenReader tokenReader) throws IOException {
      this.entry = new LogEntry(this);
      this.entry.className = tokenReader.readString();
      this.entry.text = tokenReader.readString();
      this.entry.message = tokenReader.readString();
      this.entry.exceptionText = tokenReader.readString();
      this.entry.extra = tokenReader.readString();
      this.entry.level = tokenReader.readByteValue();
   }

   public final void writeTo(CyrillicDataOutput dataOutput) throws IOException {
      dataOutput.writeString(this.entry.className);
      dataOutput.writeString(this.entry.text);
      dataOutput.writeString(this.entry.message);
      dataOutput.writeString(this.entry.exceptionText);
      dataOutput.writeString(this.entry.extra);
      dataOutput.writeByte(this.entry.level);
   }

   public final void printReport() {
      // Level 1 selects the ERR header, 2 the MSG header and 3 the WRN header; any other value
      // falls to the ??? header.
      switch(this.entry.level) {
      case 1:
         System.err.println("ERR--|------------------------------------------");
         break;
      case 2:
         System.err.println("MSG--|------------------------------------------");
         break;
      case 3:
         System.err.println("WRN--|------------------------------------------");
         break;
      default:
         System.err.println("???--|------------------------------------------");
      }

      // The date is taken when the report is printed, not when the entry was made.
      System.err.println("     | Date      >>> " + new Date());
      System.err.println("     | Object    >>> " + this.entry.className + "   >>>   " + this.entry.text);
      System.err.println("     | Object    >>> " + this.entry.text + "   >>>   " + this.entry.text);
      System.err.println("     | Exception >>> " + this.entry.exceptionText + "   >>>   " + this.entry.message);
      System.err.println("     | Comment   >>> " + this.entry.extra);
      // The stack trace also goes to standard error, after the prefix that is printed without a
      // newline.
      if (this.exception != null) {
         System.err.print("     | ");
         this.exception.printStackTrace();
      }

   }
}
