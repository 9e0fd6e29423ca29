/*
 * A typed entry with two optional parts; on the stream the type byte is followed by a flag byte
 * whose first two flags say whether the HtmlContainer and the MapInfo follow, in that order.
 */
package unnamed;

import java.io.IOException;

public final class TileEntry implements Persistable
{
	public byte type;

	public HtmlContainer extra =null;

	public MapInfo tail =null;


	public final String toString() {
		return "CLASS{62}";
	}


	public TileEntry() {
	}


	public TileEntry(byte x, HtmlContainer flag) {
		type =x;
		extra =flag;
	}


	public TileEntry(TokenReader reader) throws IOException {
		readFrom(reader);
	}


	public final void readFrom(TokenReader reader) throws IOException
	{
		type = reader.readByteValue();
		Event datas =new Event( reader.readByteValue() );

		// A cleared flag leaves that field as it was, which is null for a new entry.
		if( datas.isFlag1() ) {
			extra =new HtmlContainer();
			extra.readFrom(reader);
		}
		if( datas.isFlag2() ) {
			tail =new MapInfo(reader);
		}
	}


	public final void writeTo(CyrillicDataOutput writer) throws IOException
	{
		writer.writeByte(type);
		// Only the first two flags carry data; the remaining six are written false.
		Event datas =new Event(
				extra != null ,
				tail != null ,
				false ,
				false ,
				false ,
				false ,
				false ,
				false);
		writer.writeByte( datas.bits );

		if ( extra != null ) extra.writeTo(writer);
		if ( tail != null ) tail.writeTo(writer);
	}
}
