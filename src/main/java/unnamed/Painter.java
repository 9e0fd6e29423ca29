/*
 * Wraps a MIDP Graphics for drawing images, shapes, RGB data and styled text, with fonts built
 * from a FontStyle. setGraphics must come first, since every drawing call goes through the stored
 * Graphics. applyStyle sets the font, text colour, background colour and underline flag that
 * drawString then uses. drawString remembers where its last fill and underline ended, so text
 * drawn piece by piece on one line gets one joined background and line.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

//Класс-заглушка, ссылающийся на один из видов рисования
abstract
public class Painter
  {
  public String toString() {return "CLASS{98}";}

    /**
     * Stays null until setGraphics. The cached coordinates start at -1000 so the first string
     * never joins a previous one, and a background colour of 0x000001 means no fill.
     */
    private Graphics graphics;
    //данные о рисовании
    private int lastUnderlineX, underlineY = -1000, cashedX, cashedY = -1000, color = 0x000001;
    private boolean underline = false;

    //Подготовку к рисованию осуществляет класс-наследник

    //инициализация рисовалки с графикой
    public final void setGraphics(Graphics graphics) {
        this.graphics = graphics;
        // prepare runs after the field is set, so the subclass works with the new Graphics.
        this.prepare();
    }

    //подготовка после смены графики
    protected abstract void prepare();
  //Рисовалки изображений
  public final void drawImage(ImageItem image, int x, int y)
    {
      // MIDP treats anchor 0 as TOP|LEFT, so x and y give the top-left corner, as in
      // drawImageTopLeft.
      graphics.drawImage(image.image,x,y,0);
    }
  public final void drawImageBottom(ImageItem image, int x, int y)
    {
      // Here x is the image's horizontal centre and y its bottom edge.
      graphics.drawImage(image.image,x,y,Graphics.BOTTOM | Graphics.HCENTER);
    }
  public final void drawImageTopLeft(ImageItem image, int x, int y)
    {
      graphics.drawImage(image.image,x,y,0);
    }
  public final void drawLine(int x1, int y1, int x2, int y2)
    {
      graphics.drawLine(
        x1,y1,
        x2,y2
      );
    }
  public final void drawRect(int x1, int y1, int w, int h)
    {
      graphics.drawRect(
        x1,y1,
        w,h
      );
    }
  public final void drawRegion(ImageItem image, int srcX, int srcY, int width, int height, int transform, int destinationX, int destinationY)
    {
      graphics.drawRegion(
        image.image,
        srcX,srcY,
        width,height,
        transform,
        destinationX,destinationY,
        0
      );
    }
  public final void drawRgb(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height, boolean processAlpha)
    {
      // MicroEmulator's drawRGB neither clips nor stops at the frame's edges (a phone's does), so
      // the rectangle is cut to the clip and the frame here. Its only caller draws untranslated.
      int left = Math.max(0, Math.max(x, getClipX())), top = Math.max(0, Math.max(y, getClipY()));
      int right = Math.min(GameCanvas.viewSize.width, Math.min(x + width, getClipX() + getClipWidth()));
      int bottom = Math.min(GameCanvas.viewSize.height, Math.min(y + height, getClipY() + getClipHeight()));
      // Nothing is drawn when the cut leaves no area. Otherwise the offset skips the rows and
      // columns cut away: drawing at x=-5, y=-2 with the clip at 0,0 starts at offset +
      // 2*scanlength + 5.
      if (right <= left || bottom <= top) return;
      graphics.drawRGB(
        rgbData,offset + (top - y) * scanlength + (left - x),
        scanlength,
        left,top,
        right - left,bottom - top,
        processAlpha
      );
    }
  /**
   * Fills the string's background in the style's colour, draws the text over it, then underlines
   * it if the style asks; the graphics colour is restored after the fill.
   */
  public final void drawString(String string, int x, int y)
    {
      //filling background
      if (color != 1)
      {
        //save current color
        int curGrays = graphics.getColor();

        //set color
        graphics.setColor(color);

        //Заливка продолжает заливку предыдущей строки,
        //  если новая строка начинается рядом с ее концом.
        int sW = graphics.getFont().stringWidth(string);
        int sH = graphics.getFont().getHeight();
        // A string on the same y that starts at most 5 pixels after the previous fill's end
        // extends that fill. With a previous end of 40, a new x of 43 and a width of 20, the fill
        // runs from 40 with width 23, closing the gap. The fill is 3 pixels taller than the font.
        if (y == cashedY && cashedX <= x && x <= cashedX + 5)
          graphics.fillRect(
            cashedX,
            cashedY,
            x - cashedX + sW,
            sH + 3
          );
        else
          graphics.fillRect(
            x, y,
            sW, sH + 3
          );

        //Сохранение параметров рисования
        cashedX = x + sW;
        this.cashedY = y;

        //Восстановление предыдущего цвета в graphics-е
        graphics.setColor(curGrays);
      }

      // The text is drawn after the fill so the fill does not cover it.
      graphics.drawString(
        string,
        x,y,
        0
      );

      //Отрисовка подчеркивание
      if (underline)
        {
          // The line sits one pixel below the font height, which is why getLineHeight adds 2 for
          // underlined styles; a line that joins the previous one starts where that one ended.
          int ended = graphics.getFont().stringWidth(string);

          //Координата линии подчеркивания
          int z = y + graphics.getFont().getHeight() + 1;

          //Продолжение ли это предыдущей линии?
          if (z == underlineY
              && lastUnderlineX <= x && x <= lastUnderlineX + 5
            )
          {
            graphics.drawLine(
              lastUnderlineX,underlineY,
              x + ended - 1,z
            );
          }
          else
          {
            graphics.drawLine(
              x,z,
              x + ended - 1,z
            );
          }

          //Сохранение позиций линии
          lastUnderlineX = x + ended;
          underlineY = z;
        }
      else
        {
          // Resetting the line's y keeps a later underlined string from joining a line drawn
          // before this plain one.
          underlineY = -1000;
        }
    }
  public final void fillRect(int x1, int y1, int width, int height)
    {
      graphics.fillRect(
        x1,y1,
        width,height
      );
    }
  public final void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3)
    {
      graphics.fillTriangle(
        x1,y1,
        x2,y2,
        x3,y3
      );
    }

    //Методы управления графической средой
    public final void setClip(int x, int y, int w, int h)
    {
        graphics.setClip(x,y,w,h);
    }
    public final int getClipHeight()
    {
        return graphics.getClipHeight();
    }
    public final int getClipWidth()
    {
        return graphics.getClipWidth();
    }
    public final int getClipX()
    {
        return graphics.getClipX();
    }
    public final int getClipY()
    {
        return graphics.getClipY();
    }

  public final void translate(int dx, int dy)
    {
      graphics.translate(dx,dy);
    }
    public final int getTranslateX()
    {
        return graphics.getTranslateX();
    }
    public final int getTranslateY()
    {
        return graphics.getTranslateY();
    }

    //User graphics settings
  public void setColor(int color)
    {
      graphics.setColor(color);
    }

    //Получение цвета
    public final int getColor()
    {
        return graphics.getColor();
    }
  private static Font createFont(FontStyle style)
    {
      int size;
      // Size 0 is small, 2 is large, and 1 or any other value is medium.
      switch (style.size)
        {
        case 1:
          size = Font.SIZE_MEDIUM;
          break;
        case 0:
          size = Font.SIZE_SMALL;
          break;
        case 2:
          size = Font.SIZE_LARGE;
          break;
        default:
          size = Font.SIZE_MEDIUM;
        }
      int bold = 0;
      // Bold and italic combine, and any positive value turns its flag on.
      if (style.bold > 0) bold |= Font.STYLE_BOLD;
      if (style.italic > 0) bold |= Font.STYLE_ITALIC;
      return Font.getFont(
        Font.FACE_SYSTEM,
        bold,
        size
      );
    }
  public final void applyStyle(FontStyle style)
    {
      // The background colour and underline flag are kept here for drawString, while the font and
      // text colour go to the Graphics.
      this.color = style.colorBackground;
      this.underline = style.underline > 0;
      graphics.setFont(createFont(style));
      graphics.setColor(style.colorText);
    }
  /**
   * Measures with a freshly built font, so this and getLineHeight work without any Graphics set.
   */
  public static int stringWidth(FontStyle style, String text)
    {
      return createFont(style).stringWidth(text);
    }
  public static int getLineHeight(FontStyle style)
    {
      if (style.underline > 0) return createFont(style).getHeight()+2;
      else return createFont(style).getHeight();
    }
  /**
   * Returns source when it fits; otherwise it returns a prefix plus "...". Example with 6-pixel
   * characters, 9-pixel dots and width 27: the room is 18, "Hello" shrinks until 2 characters
   * measure 12 < 18, then one more is dropped, giving "H...". Below 2 characters only the dots
   * remain.
   */
  protected final String fitText(String source, int width)
    {
    Font font = graphics.getFont();
    //Проверка, не превышает ли текущая строка длину в ширину
    if (font.stringWidth(source) <= width) return source;
    //Вычисление ширины под трехточие
    final String dots = "...";
    final int dotSize = font.stringWidth(dots);
    int limWidth = width - dotSize;
    int needChars = source.length();
    while (needChars > 0)
      if (font.substringWidth(source,0,needChars) < limWidth) break;
      else needChars--;
    if (needChars < 2) return dots;
    return (new StringBuffer (source.substring(0,needChars-1))).append(dots).toString();
  }
};
