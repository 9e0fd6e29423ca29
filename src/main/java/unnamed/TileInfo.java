package unnamed;

/** Ячейка таблицы. */
public final class TileInfo
  {
  public final String toString()
    {
    return "CLASS{88}";
    }

  /** Холст. */
  public StyledPainter canvas;

  /** Геометрия ячейки. */
  public int x, y, width, height;

  /** Выделена ли? */
  public boolean selected = false;
  /**
   * These flags all start false and the node links start null. colors is final: its three entries
   * may change, but the array never does.
   */
  public boolean visible = false;
  public boolean flipped = false;
  public boolean locked = false;
  public boolean dirty = false;
  public Size leftNode = null;
  public Size rightNode = null;
  public Size parentNode = null;
  /** Три цвета. */
  public final int[] colors = new int[3];
  public int depth = 0;

  } // class TileInfo.
