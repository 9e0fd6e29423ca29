package unnamed;

import java.io.IOException;

/** Изображение из хранилища по имени, рисуемое по центру области. */
public class ImageSprite extends BackgroundObject
  {
  public String toString()
    {
    return "CLASS{14}";
    }

  /** Имя изображения. */
  protected String imageName;

  public ImageSprite()
    {
    } // ImageSprite ()

  /**
   * Берёт изображение для рисования.
   */
  public ImageSprite(String name)
    {
    imageName = name;
    } // ImageSprite (name)

  /** Рисует изображение по центру области. */
  public void applyToTarget(Object canvas, PositionedRect block)
    {
    // Nothing is drawn if the canvas is not StyledPainter or no image has this name.
    if (!(canvas instanceof StyledPainter)) return;
    final ImageItem image;
    if ((image = Mine.Main.GameController.resourceCache.getImage(imageName)) == null) return;
    // The image is centred in the block. A 40-wide image in a 100-wide block starts at left+30; an
    // image wider than the block overhangs both sides.
    final StyledPainter g;
    (g = (StyledPainter) canvas).drawImage(image,
        block.left + (block.width - image.getImageWidth()) / 2,
        block.top + (block.height - image.getImageHeight()) / 2);
    } // applyToTarget (canvas, block)

  /**
   * @see #applyToTarget
   */
  public void notifyTarget(Object canvas, Size size)
    {
    // This draws rather than measures, into a block at 0,0 of the given size.
    applyToTarget(canvas, new PositionedRect(0, 0, size.width, size.height));
    } // notifyTarget (canvas, size)

  /**
   * Unlike applyToTarget, this draws at the given point without centring.
   */
  public final void drawAt(StyledPainter g, int left, int top)
    {
    final ImageItem image;
    if ((image = Mine.Main.GameController.resourceCache.getImage(imageName)) == null) return;
    g.drawImageTopLeft(image, left, top);
    } // drawAt (g, left, top)

  public void readBackgroundBody(TokenReader reader) throws IOException
    {
    imageName = reader.readString();
    } // readBackgroundBody (reader)

  /**
   * A null name is written the same as an empty one.
   */
  public void writeBackgroundBody(CyrillicDataOutput writer) throws IOException
    {
    writer.writeString(imageName);
    } // writeBackgroundBody (writer)

  } // class ImageSprite.
