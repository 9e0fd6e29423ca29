/*
 * Holds a file's name, path, kind and width and saves them as a version-0 record, with writeTo and
 * readFrom sharing one field order; handleMessage ignores every message.
 */
package unnamed;

import java.io.IOException;

public final
class FileHeader implements Persistable, MessageListener {
  private String name;
  private String path;
  private int width;
  private int kind;
  public String toString() {return "CLASS{28}";}
  public void handleMessage(Message msg) {
  }
  public void readFrom(TokenReader reader) throws IOException {
  byte version = reader.readByteValue();
  // Any version other than 0 is only logged: every field keeps its old value and the rest of the
  // record stays unread.
  if (version == 0) {
  this.name = reader.readString();
  this.path = reader.readString();
  this.kind = reader.readRawByte();
  this.width = reader.readShortValue();
  } else {
  Log.logMessage(this, "Не узнаю версию файла");
  }
  }
  public void writeTo(CyrillicDataOutput out) throws IOException {
  // Always writes version 0, then the fields in the order readFrom expects.
  out.writeByte(0);
  out.writeString(this.name);
  out.writeString(this.path);
  out.writeByte(this.kind);
  out.writeShort(this.width);
  }
}
