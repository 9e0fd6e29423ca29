package unnamed;

import java.io.IOException;

final
class StateEntry implements Persistable {
  Button state;
  Component value;
  
  public StateEntry(TokenReader reader) throws IOException {
  readFrom(reader);
  }
  
  public void readFrom(TokenReader reader) throws IOException {
  // A Button is read only when the flag is set, matching writeTo; the value always follows.
  boolean flag = reader.readFlag();
  if (flag)
  {
  this.state = new Button();
  this.state.readFrom(reader);
  }
  this.value = (Component)DataCodec.readAny(reader);
  }
  
  public void writeTo(CyrillicDataOutput out) throws IOException {
  if (this.state != null) {
  out.writeBoolean(true);
  this.state.writeTo(out);
  } else {
  out.writeBoolean(false);
  }
  DataCodec.writeAny(out, this.value);
  }
}
