package unnamed;

import java.io.IOException;

/** Четыре набора ячеек с флагом включения; сохраняется в файле. */
public final class FourSlotState implements Persistable
  {
  public final String toString()
    {
    return "CLASS{35}";
    }

  /** Включена ли? */
  public boolean enabled = true;

  /** 4 набора ячеек. */
  public final CellRow[] slots = new CellRow[]
      { new CellRow(), new CellRow(), new CellRow(), new CellRow() };

  /**
   * The layout is the flag, then exactly four slots in index order, with no count. writeTo must
   * write the same order.
   */
  public final void readFrom(TokenReader reader) throws IOException
    {
    enabled = reader.readFlag();
    for (int n = 0; n < 4; n++)
      slots[n].readFrom(reader);
    } // readFrom (reader)

  public final void writeTo(CyrillicDataOutput writer) throws IOException
    {
    writer.writeBoolean(enabled);
    for (int n = 0; n < 4; n++)
      slots[n].writeTo(writer);
    } // writeTo (writer)

  } // class FourSlotState.
