package unnamed;

/** The input of one frame: GameCanvas gathers it, GameController reads it. */
public final class InputState
  {
  public final String toString()
    {
    return "CLASS{88}";
    }

  /** Холст. */
  public StyledPainter canvas;

  /** The pointer position, and the arrow-key steps across and down. */
  public int x, y, width, height;

  /** Выделена ли? */
  public boolean selected = false;
  /**
   * These flags all start false and the points start null. digits is final: its three entries
   * may change, but the array never does.
   */
  public boolean leftSoftKey = false;
  public boolean selectPressed = false;
  public boolean rightSoftKey = false;
  public boolean tapped = false;
  public Size pressPoint = null;
  public Size releasePoint = null;
  public Size dragPoint = null;
  /** Keypad digits, '*' as 10 and '#' as 11. */
  public final int[] digits = new int[3];
  public int digitCount = 0;

  } // class InputState.
