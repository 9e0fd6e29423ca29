package unnamed;

import java.io.IOException;

/**
 * A timed tile change: once time passes duration the tile becomes next (CellRow.advance).
 * Meanwhile MapView draws progress bar number barIndex (0..2) filled progress of progressMax.
 */
public final class MapInfo implements Persistable
{
	public int time;
	public int duration;
	public TileEntry next;
	public byte barIndex;
	public int progressMax;
	public int progress;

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

	/** time, duration, barIndex, progressMax, progress, then next behind a presence flag; writeTo matches. */
	public final void readFrom(TokenReader reader) throws IOException
	{
		time = reader.readIntValue();
		duration = reader.readIntValue();
		barIndex = reader.readByteValue();
		progressMax = reader.readIntValue();
		progress = reader.readIntValue();
		next = reader.readFlag() ? new TileEntry(reader) : null;
	}

	public final void writeTo(CyrillicDataOutput writer) throws IOException
	{
		writer.writeInt(time);
		writer.writeInt(duration);
		writer.writeByte(barIndex);
		writer.writeInt(progressMax);
		writer.writeInt(progress);
		writer.writeBoolean(next != null);
		if(next != null)
			next.writeTo(writer);
	}
}
