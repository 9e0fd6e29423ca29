package unnamed;

import java.io.IOException;

/**
 * A timed tile change: once time passes duration the tile becomes next (CellRow.advance).
 * Meanwhile MapView draws progress bar number flags (0..2) filled offsetY of offsetX.
 */
public final class MapInfo implements Persistable
{
	public int time;
	public int duration;
	public TileEntry next;
	public byte flags;
	public int offsetX;
	public int offsetY;

	public final String toString()
	{
		return "CLASS{70}";
	}

	public MapInfo()
	{
	}

	public MapInfo(TokenReader reader) throws IOException
	{
		readFrom(reader);
	}

	/** time, duration, flags, offsetX, offsetY, then next behind a presence flag; writeTo matches. */
	public final void readFrom(TokenReader reader) throws IOException
	{
		time = reader.readIntValue();
		duration = reader.readIntValue();
		flags = reader.readByteValue();
		offsetX = reader.readIntValue();
		offsetY = reader.readIntValue();
		next = reader.readFlag() ? new TileEntry(reader) : null;
	}

	public final void writeTo(CyrillicDataOutput writer) throws IOException
	{
		writer.writeInt(time);
		writer.writeInt(duration);
		writer.writeByte(flags);
		writer.writeInt(offsetX);
		writer.writeInt(offsetY);
		writer.writeBoolean(next != null);
		if(next != null)
			next.writeTo(writer);
	}
}
