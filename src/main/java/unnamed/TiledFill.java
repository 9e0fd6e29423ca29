package unnamed;

//Заполнение тайлами
final
public class TiledFill extends
    ImageSprite
  {
  private int tileWidth = 0, tileHeight;

  public String toString() {return "CLASS{18}";}

  //Конструкторы
  public TiledFill()
    {
    }
  public TiledFill(String indexName)
    {
      super(indexName);
    }

  //Отрисовка фона тайлами в заданной области
  public void applyToTarget(Object target, PositionedRect position)
    {
      //Для корректной работы с рисоваем
      //  требуется Canvas
      if (!(target instanceof StyledPainter)) return;

      //Связка изображения
      ImageItem image = Mine.Main.GameController.resourceCache.getImage(imageName);
      // Without a StyledPainter target or a resolved image nothing is drawn.
      if (image == null)
        {
          return;
        }
      tileWidth = image.getImageWidth();
      tileHeight = image.getImageHeight();

      StyledPainter canvas = (StyledPainter)target;

      //Вычисление, какую часть канвы действительно требуется поуточнить
      int bordX = canvas.getClipX();
      int bordY = canvas.getClipY();
      // bordW and bordH hold right and bottom edges, not sizes; below they become the intersection
      // of clip and position.
      int bordW = bordX + canvas.getClipWidth();
      int bordH = bordY + canvas.getClipHeight();

      if (position.left > bordX) bordX = position.left;
      if (position.top > bordY) bordY = position.top;

      if (position.left + position.width < bordW) bordW = position.left + position.width;
      if (position.top + position.height < bordH) bordH = position.top + position.height;

      //Вырождение отрисовки
      if (bordW < bordX) return;
      if (bordH < bordY) return;

      //Выравнивание начала по сетке тайлов
      int stepOutX = (bordX / tileWidth) * tileWidth;
      // The start snaps down to the tile grid so tiles line up between calls; bordX 37 with 16-px
      // tiles starts at 32.
      int stepOutY = (bordY / tileHeight) * tileHeight;

      //Отрисовка тайлов
      canvas.pushClip(bordX,bordY,bordW - bordX, bordH - bordY);
      // The clip trims tiles that overhang the area; it is reset afterwards.
      for (int i = stepOutY; i < bordH; i += tileHeight)
        {
          for (int j = stepOutX; j < bordW; j += tileWidth)
            {
              canvas.drawRegion(image, 0, 0, tileWidth, tileHeight, 0, j, i);
            }
        }

      canvas.popClip();
    }
  };
