package unnamed;

import java.io.IOException;

/** Фон, рисуемый графикой по номеру. */
public final class ObjectKind extends BackgroundObject
  {
  public final String toString()
    {
    return "CLASS{32}";
    }

  /**
   * Each instance only carries a background number for StyledPainter; the numbers are passed on as
   * given.
   */
  public static BackgroundObject kindA, kindK, kindL, kindM, kindN, kindO, kindP,
      kindB, kindC, kindD, kindE, kindF, kindG, kindH, kindI, kindJ, kindQ, kindR, kindS,
      kindT, kindU, kindV, kindW, kindX, kindY;
  static {
  kindA = new ObjectKind(16); kindB = new ObjectKind(17); kindC = new ObjectKind(18);
  kindD = new ObjectKind(72); kindE = new ObjectKind(73); kindF = new ObjectKind(74);
  kindG = new ObjectKind(19); kindH = new ObjectKind(20); kindI = new ObjectKind(21); kindJ = new ObjectKind(22);
  new ObjectKind(23);
  kindK = new ObjectKind(24); kindL = new ObjectKind(25); kindM = new ObjectKind(26); kindN = new ObjectKind(27); kindO = new ObjectKind(28); kindP = new ObjectKind(54);
  kindQ = new ObjectKind(59); kindR = new ObjectKind(60); kindS = new ObjectKind(61); kindT = new ObjectKind(69); kindU = new ObjectKind(70);
  kindV = new ObjectKind(31); kindW = new ObjectKind(32); kindX = new ObjectKind(33); kindY = new ObjectKind(34);
    } // Статические.

  /** Номер фона. */
  private int kindId;

  /**
   * An instance made this way has kindId 0 until readBackgroundBody sets it.
   */
  protected ObjectKind()
    {
    } // ObjectKind (.).

  private ObjectKind(int id)
    {
    kindId = id;
    } // ObjectKind (id).

  /**
   * Отрисовывает фон.
   * @param canvas Холст отрисовки.
   * @param block Область отрисовки.
   */
  public final void applyToTarget(Object canvas, PositionedRect block)
    {
    // A canvas that is not StyledPainter is ignored, so nothing is drawn or measured.
    if (!(canvas instanceof StyledPainter)) return;
    ((StyledPainter) canvas).applyImage(kindId, block);
    } // applyToTarget (canvas, block)

  /** Передаёт размер фона холсту. */
  public final void notifyTarget(Object canvas, Size size)
    {
    if (!(canvas instanceof StyledPainter)) return;
    ((StyledPainter) canvas).notifyImage(kindId, size);
    } // notifyTarget (canvas, size)

  /**
   * Reads and writes a single int, and the two must stay symmetric.
   */
  public final void readBackgroundBody(TokenReader reader)
    {
    kindId = reader.readIntValue();
    } // readBackgroundBody (reader)

  public final void writeBackgroundBody(CyrillicDataOutput writer) throws IOException
    {
    writer.writeInt(kindId);
    } // writeBackgroundBody (writer)

  } // class ObjectKind.
