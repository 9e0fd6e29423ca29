/*
 * Shows a row of image states, one of them current, over a half-height band, and changes the
 * current state on a tap or on the key bits of a move event. Each state pairs an ImageView with a
 * ScriptBlock, and switching sends the new state's ScriptBlock a MOUSE_CLICK form of the message.
 * Layout is recomputed on ALL. The band and the states sit at the top or bottom edge depending on
 * whether the view's vertical translation is under 100.
 */
package unnamed;

import java.io.IOException;

/** Переключает представления. */
public final class SwitchView extends Base implements MenuElement
  {
  public final String toString()
    {
    return "CLASS{85}";
    }

  /** Команда, посылаемая при прокрутке. */
  private static ScriptStatement switchCommand;
  /** Представления: элемент и обработчик. */
  private Slot[] states;
  /** Текущее представление. */
  private int currentIndex = 0;

  /** Область отрисовки фона. */
  private PositionedRect timer = new PositionedRect();

  /**
   * switchCommand is registered with ScriptBlock once, when the class loads.
   */
  static
    {
    ScriptBlock.register(switchCommand = new ScriptStatement('g', Messages.TARGET_THIS, Messages.CLOSE, null));
    } // static

  /**
   * Per state: the element, then its ScriptBlock. The count is an int, and writeTo must keep the same
   * order.
   */
  public final void readFrom(TokenReader reader) throws IOException
    {
    super.readFrom(reader);
    states = new Slot[reader.readIntValue()];
    for (int n = 0; n < states.length; n++)
      {
      states[n] = new Slot();
      states[n].element = new ImageView(reader);
      states[n].handler = new ScriptBlock();
      ((ScriptBlock) states[n].handler).read(reader);
      } // Состояния.
    } // readFrom (reader)

  public final void writeTo(CyrillicDataOutput writer) throws IOException
    {
    super.writeTo(writer);
    writer.writeInt(states.length);
    for (int n = 0; n < states.length; n++)
      {
      states[n].element.writeTo(writer);
      ((ScriptBlock) states[n].handler).write(writer);
      } // Состояния.
    } // writeTo (writer)

  /** Переключает представления и сообщает о щелчке обработчику нового. */
  private void switchTo(int n, final Message msg)
    {
    // Re-selecting the current state does nothing, so its handler is not clicked again.
    if (n == currentIndex) return;
    currentIndex = n;
    // msg.y is swapped to MOUSE_CLICK only for this call and then restored, so the caller goes on
    // with the original message type.
    final int saved = msg.y;
    msg.y = Messages.MOUSE_CLICK;
    if (states[currentIndex].handler != null) states[currentIndex].handler.handleMessage(msg);
    msg.y = saved;
    } // switchTo (n, msg)

  public final void handleMessage(Message msg)
    {
    // Scrolling is not handled here; the command goes to the window stack (Message.handlers).
    if (Messages.SCROLL_LEFT == msg.y || Messages.SCROLL_RIGHT == msg.y) Message.handlers.handleMessage(switchCommand);
    else
      {
      // Converts to local coordinates; the setOffset(-left, -top) at the end undoes this, and no
      // branch returns in between.
      msg.setOffset(left, top);
      super.handleMessage(msg);
      if (Messages.ALL == msg.y)
        {
        width = getAlignmentW(msg);
        height = 15;
        } // All.
      else if (Messages.PAINT == msg.y || Messages.FORCE_PAINT == msg.y)
        {
        // The background fills half the height: the upper half with kindW when translateY is under
        // 100, the lower half with kindY otherwise.
        timer.width = width; timer.height = height / 2;
        if (msg.view.shape.getTranslateY() < 100)
          {
          timer.top = 0;
          ObjectKind.kindW.applyToTarget(msg.data, timer);
          }
        else
          {
          timer.top = height / 2;
          ObjectKind.kindY.applyToTarget(msg.data, timer);
          }
        } // Фон.
      if (msg.x == Messages.TARGET_MOUSE)
        {
        if (Messages.MOUSE_DOWN == msg.y)
          {
          if (msg.data != null && msg.data.equals(Messages.TARGET_FOCUS))
            {
            for (int n = 0; n < states.length; n++)
              {
              // A state is chosen when the pointer's centerX lies within its left and right(),
              // both ends included.
              if (((ImageView) states[n].element).left <= msg.view.style.centerX &&
                    msg.view.style.centerX <= states[n].element.right())
                switchTo(n, msg);
              } // Представления.
            }
          } // DOWN.
        if (Messages.MOUSE_MOVE == msg.y)
          {
          if (msg.data instanceof Event)
            {
            final byte keys = ((Event) msg.data).bits;
            // Bit 1 steps back and bit 2 steps forward, wrapping around: with 3 states, back from
            // 0 goes to 2 and forward from 2 goes to 0.
            if ((keys & 1) > 0)
              switchTo(currentIndex - 1 >= 0 ? currentIndex - 1 : states.length - 1, msg);
            else if ((keys & 2) > 0)
              switchTo(currentIndex + 1 < states.length ? currentIndex + 1 : 0, msg);
            } // Scroll.
          } // move.
        // Mouse messages reach only the current state's handler and element, after any switch
        // above.
        if (states[currentIndex].handler != null) states[currentIndex].handler.handleMessage(msg);
        states[currentIndex].element.handleMessage(msg);
        } // Mouse.
      else if (Messages.PAINT == msg.y)
        {
        for (int n = 0; n < states.length; n++)
          {
          // The current state is drawn shifted 4 pixels, in a direction set by the placement, and
          // the shift is reversed right after; FORCE_PAINT takes the plain loop below instead.
          if (currentIndex == n)
            {
            if (msg.view.shape.getTranslateY() < 100)
              {
              msg.setOffset(0, 4);
              states[n].element.handleMessage(msg);
              msg.setOffset(0, -4);
              }
            else
              {
              msg.setOffset(0, -4);
              states[n].element.handleMessage(msg);
              msg.setOffset(0, 4);
              }
            } // Текущее.
          else states[n].element.handleMessage(msg);
          } // Draw.
        }
      else for (int n = 0; n < states.length; n++)
        states[n].element.handleMessage(msg);
      if (Messages.ALL == msg.y)
        {
        int accum = 0;
        height = 0;
        for (int n = 0; n < states.length; n++)
          {
          accum += ((ImageView) states[n].element).width;
          if (states[n].element.height > height)
            height = states[n].element.height;
          }
        height += 2;
        int gap;
        // gap is the free width left after the states and a 4-pixel margin on each side, never
        // below zero.
        if ((gap = width - accum - 8) < 0) gap = 0;
        int prev = 4;
        if (msg.view.shape.getTranslateY() < 100)
          {
          for (int n = 0; n < states.length; n++)
            {
            ((ImageView) states[n].element).left = prev;
            if (states.length - 1 - n != 0)
              {
              final int a;
              // Each space gets gap divided by the spaces still left, so leftover pixels go to
              // later spaces. Width 100 with three 20-wide states gives gap 32 and lefts 4, 40,
              // 76; a gap of 33 splits 16 then 17. The last state is skipped, which also avoids a
              // division by zero.
              gap -= (a = gap / (states.length - 1 - n));
              prev += ((ImageView) states[n].element).width + a;
              } // Промежуток.
            states[n].element.top = 1;
            }
          }
        else
          {
          for (int n = 0; n < states.length; n++)
            {
            ((ImageView) states[n].element).left = prev;
            if (states.length - 1 - n != 0)
              {
              final int a;
              gap -= (a = gap / (states.length - 1 - n));
              prev += ((ImageView) states[n].element).width + a;
              } // Промежуток.
            // Bottom placement puts each state's bottom one pixel above the control's bottom,
            // where the other branch uses top = 1.
            states[n].element.top = height - states[n].element.height - 1;
            }
          }
        } // All.
      msg.setOffset(-left, -top);
      }
    } // handleMessage (msg)

  } // class SwitchView.
