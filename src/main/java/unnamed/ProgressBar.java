/*
 * Draws a progress bar with an optional centred label. It either fills up to position out of
 * maxPosition or, when maxPosition is negative, bounces a fixed-size slider back and forth. Layout
 * messages set its size. On paint messages an animated bar advances position by the timer's
 * elapsed value, then draws through the ObjectKind effects. Only animated, position and
 * maxPosition are persisted.
 */
package unnamed;

import java.io.IOException;

final
public class ProgressBar extends
    AlignedElement
  implements
    Persistable,
    MessageListener
  {
    //Параметры
    public boolean animated;
    /**
     * In the bouncing mode, position counts sixteenths of a pixel of slider travel.
     */
    public int
      position,
      maxPosition;
    public String label = null;
    private int
      step = 0;
    private boolean forward = true;
    private int labDx = 0;
  private Stopwatch timer = new Stopwatch();
  public String toString() {return "CLASS{33}";}

  //Конструкторы
  public ProgressBar(Effect config)
    {
      super(config);
    }
  /**
   * The default bar starts bouncing and animated; the Effect constructor leaves maxPosition at 0,
   * which handleMessage turns into 1.
   */
  public ProgressBar()
    {
      this(StandardFlag.defaultEffect);
      position = 0;
      maxPosition = -1;
      animated = true;
    }

  //Обработка сообщений
  public void handleMessage(Message msg)
    {
      //Защита от деления на ноль
      if (this.maxPosition == 0) this.maxPosition = 1;
      
      super.handleMessage(msg);
      if (msg.y == Messages.ALL)
        {
          // The bar is 10 pixels high, plus one text line when a label and a view are present;
          // labDx is half the label width, used for centring.
          width = getAlignmentW(msg);
          height = 10;
          //Создание внутренних данных
          if (label != null)
            if (msg.view != null)
              {
                height += StyledPainter.getLineHeight(this.effect);
                if (label != null) labDx = StyledPainter.textWidth(this.effect,label) / 2;
              }
        }
      else if (msg.y == Messages.PAINT && msg.data instanceof StyledPainter)
        {
          timer.tick();
          
          //Неопределенное положение: размер бегунка и длина хода
          if (maxPosition < 0)
            {
              // The slider is a quarter of the inner width, and its travel is stored negated and
              // scaled by 16. Width 106 gives a step of 25 and maxPosition -1200, so position runs
              // 0 to 1200 and the slider moves 0 to 75 pixels. Since maxPosition stays negative,
              // this runs on every paint.
              this.step = (width-6) / 4;
              this.maxPosition = -((width-6-step) << 4);
            }
          //Уведомление о перерисовке полосы
          ObjectKind.kindT.applyToTarget(
            msg.data,
            this
          );

          // The fill width is the inner width scaled by position/maxPosition: width 106, position
          // 30 and maxPosition 60 give 50 pixels.
          if (maxPosition >= 0)
            {
              if (this.animated)
                {
                  // Position is clamped at maxPosition, so the bar stops when full.
                  this.position += timer.getElapsed();
                  if (this.position > maxPosition) this.position = maxPosition;
                }
              
              //Отрисовка положения полосы
              ObjectKind.kindU.applyToTarget(
                msg.data,
                new PositionedRect(
                  left+3, top+3,
                  ((width-6) * this.position / this.maxPosition),
                  height-6
                )
              );
            }
          else
            {
                if (this.animated)
                {
                    // On reaching either end the direction flips and position is pinned to that
                    // end.
                    if (this.forward)
                    {
                        this.position += timer.getElapsed();
                        if (this.position > -this.maxPosition)
                        {
                            this.position = -this.maxPosition;
                            this.forward = false;
                        }
                    }
                    else
                    {
                        this.position -= timer.getElapsed();
                        if (this.position < 0)
                        {
                            this.position = 0;
                            this.forward = true;
                        }
                    }
                }
              //Отрисовка неозначенного положения полосы
              ObjectKind.kindU.applyToTarget(
                msg.data,
                new PositionedRect(
                  left+3+this.position/16, top+3,
                    this.step,
                  height-6
                )
              );
            }
      
          //Отрисовка текста подписи
          if (this.label != null)
          {
            msg.view.shape.setEffect(this.effect);
            // The label is centred horizontally, 5 pixels below the top.
            msg.view.shape.drawString(this.label,width/2-labDx,5);
          }
        }
    }

  public void readFrom(TokenReader reader)
    throws IOException
    {
      // Field order must match writeTo: animated, position, maxPosition; the label is not stored.
      animated = reader.readFlag();
      position = reader.readIntValue();
      maxPosition = reader.readIntValue();
    }

  /**
   * Writes in the order readFrom reads; label, step, direction and labDx are not stored.
   */
  public void writeTo(CyrillicDataOutput out)
    throws IOException
    {
      out.writeBoolean(animated);
      out.writeInt(position);
      out.writeInt(maxPosition);
    }
};
