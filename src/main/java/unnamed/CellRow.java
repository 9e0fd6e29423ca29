package unnamed;

import java.io.IOException;

/** Набор ячеек с флагом включения; ячейки анимируются. Хранится в файле. */
public final class CellRow implements Persistable
  {
  public final String toString()
    {
    return "CLASS{66}";
    }

  /** Включена ли? */
  public boolean enabled = true;
  /** Список ячеек. */
  public TileEntry[] cells = null;

  /** Инициализирует структуру ячейками. */
  public final void setCells(byte[] tiles)
    {
    cells = new TileEntry[tiles.length];
    for (short n = 0; n < tiles.length; n++)
      cells[n] = new TileEntry(tiles[n], null);
    } // setCells (tiles)

  /** Анимирует структуру ячеек: по истечении срока ячейка заменяется следующей. */
  public final void advance(int elapsed)
    {
    // A cell with a tail advances once its time passes duration; equal is not enough. With
    // duration 100 and time 90, an elapsed of 10 keeps the cell and a further 10 switches it.
    // tail.next must be non-null. The new cell's tail is cleared, so it stays put until it gets a
    // new tail.
    if (cells != null)
      for (int n = 0; n < cells.length; n++)
        if (cells[n].tail != null &&
            (cells[n].tail.time += elapsed) > cells[n].tail.duration)
          {
          (cells[n] = cells[n].tail.next).tail = null;
          } // Все клетки.
    } // advance (elapsed)

  public final void readFrom(TokenReader reader) throws IOException
    {
    enabled = reader.readFlag();
    final short max;
    // A count of zero or less leaves cells as they were and does not reset them to null.
    if ((max = reader.readShortValue()) > 0)
      {
      cells = new TileEntry[max];
      for (short n = 0; n < max; n++)
        cells[n] = new TileEntry(reader);
      } // есть ячейки.
    } // readFrom (reader)

  public final void writeTo(CyrillicDataOutput writer) throws IOException
    {
    writer.writeBoolean(enabled);
    // A null list is written as count 0. The count is a short, so at most 32767 cells fit.
    if (cells == null) writer.writeShort(0);
    else
      {
      writer.writeShort((short) cells.length);
      for (short n = 0; n < cells.length; n++)
        cells[n].writeTo(writer);
      } // есть ячейки.
    } // writeTo (writer)

  } // class CellRow.
