/*
 * Paints a small framed box showing a frame rate, and takes its width from the view on ALL
 * messages. Each paint blends the rate of the latest frame into a running value. The shown number
 * is copied from that value only after more than 500 ms on sampleTimer.
 */
package unnamed;

/** Отображает FPS рисования. */
public final class FpsCounter extends AlignedElement implements MessageListener
  {
  public final String toString()
    {
    return "CLASS{52}";
    }

  /** Сглаженный FPS. */
  private float fps = 40.0F;
  /** Displayed FPS. */
  private float displayedFps = 40.0F;

  private Stopwatch frameTimer = new Stopwatch(), /** Период обновления displayedFps. */
                sampleTimer = new Stopwatch();

  /** Отрисовывает. */
  public final void handleMessage(Message msg)
    {
    if (Messages.PAINT == msg.y && msg.data instanceof StyledPainter)
      {
      final StyledPainter canvas = (StyledPainter) msg.data;
      final FpsCounter fFrm = this;
      try
        {
        canvas.setColor(0xFFFFFF);
        canvas.fillRect(fFrm.left, fFrm.top, fFrm.width, fFrm.height);
        canvas.setColor(0xAAAAAA);
        canvas.drawRect(fFrm.left, fFrm.top, fFrm.width, fFrm.height);
        canvas.setColor(0);
        // Takes half the old value and half the rate of this frame; the +1 keeps a zero reading
        // from dividing by zero. With fps 40 and 19 ms elapsed, 1000/20 = 50 gives 45.
        fFrm.fps = 0.5f * fFrm.fps + 0.5f * (1000f / (fFrm.frameTimer.getCurrentElapsed() + 1));
        if (fFrm.sampleTimer.getCurrentElapsed() > 500)
          {
          fFrm.displayedFps = fFrm.fps;
          fFrm.sampleTimer.tick();
          } // Displayed.
        canvas.drawString(" " + Float.toString(fFrm.displayedFps), fFrm.left + 1,
            fFrm.top, fFrm.width);
        fFrm.frameTimer.tick();
        } // try
      catch (Exception t)
        {
        Log.logError(this, t);
        return;
        }
      } // PAINT.
    else if (Messages.ALL == msg.y)
      {
      if (msg.view == null) return;
      // width follows msg.view.count; a null view leaves it unchanged.
      width = msg.view.count;
      } // ALL
    } // handleMessage (msg)

  /** Создаёт счётчик кадров. */
  public FpsCounter(Effect attr)
    {
    super(attr);
    width = 90;
    height = StyledPainter.getLineHeight(attr);
    } // FpsCounter (attr)

  /** Создаёт счётчик кадров. */
  public FpsCounter()
    {
    this(StandardFlag.DEFAULT);
    }

  } // class FpsCounter.
