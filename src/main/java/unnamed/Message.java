/*
 * Carries two int codes and a payload, and optionally a target listener and a view record; it is
 * written and read as x, then y, then the payload. The static listeners are shared by all
 * messages, while target, view and the other instance fields belong to one message. move, scale
 * and shrink change the view's count and index, and mirror the new count into an IntHolder payload
 * when y equals Messages.ALL; each returns a StateSaver built before the change. The offset and
 * layout methods shift the view's style and shape together, so the two stay in step.
 */
package unnamed;

import java.io.IOException;

public class Message implements Persistable {
   public static NullSink registry = new NullSink();
   public int x;
   public int y;
   public Object data = null;
   public Object tag = null;
   public static MessageListener handlers;
   public MessageListener target;
   public static MessageListener commandHandler;
   public static MessageListener rootHandler;
   public SpanRecord view = null;
   public ScrollContainer sink;
   public UndoManager holder;

   /**
    * Example: with no tag and no data, the result is the fixed prefix, then "...=", then the
    * decoded x and y joined by a dot, then "()".
    */
   public String toString() {
      String text;
      if (this.tag != null) {
         text = "CLASS{11}" + this.tag.toString() + "=";
      } else {
         text = "CLASS{11}...=";
      }

      text = text + Messages.decode(this.x) + "." + Messages.decode(this.y) + "(";
      if (this.data != null) {
         text = text + this.data.toString();
      }

      text = text + ")";
      return text;
   }

   public Message() {
      this.target = null;
   }

   public Message(TokenReader tokenReader) throws IOException {
      this.target = null;
      this.readFrom(tokenReader);
   }

   public Message(MessageListener handler, int x, int y, Object data) {
      this.target = handler;
      this.x = x;
      this.y = y;
      this.data = data;
   }

   /**
    * Copies only the target from source; the codes and the payload come from the arguments, and
    * view stays null.
    */
   public Message(Message source, int x, int y, Object data) {
      this.target = source.target;
      this.x = x;
      this.y = y;
      this.data = data;
   }

   /**
    * The target is taken from the view's owner, so view must not be null.
    */
   public Message(SpanRecord view, int x, int y, Object data) {
      this.target = null;
      this.view = view;
      this.target = view.owner;
      this.y = y;
      this.data = data;
      this.x = x;
   }

   /**
    * Sets count to the x argument and index to the y argument. Any exception from the view update,
    * for example when there is no view, is printed, and the payload step still runs.
    */
   public final StateSaver move(int x, int y) {
      StateSaver stateSaver = new StateSaver(this);

      try {
         this.view.count = x;
         this.view.index = y;
      } catch (Exception e) {
         e.printStackTrace();
      }

      // The check compares the message's own y field, not the y argument.
      if (this.y == Messages.ALL && this.data instanceof IntHolder) {
         ((IntHolder)this.data).value = x;
      }
	  return stateSaver;

   }

   /**
    * Treats num and denom as percentages of count and index, using integer division: a count of 7
    * with num 50 gives 7*50/100 = 3. Large products overflow int before the division.
    */
   public final StateSaver scale(int num, int denom) {
      StateSaver stateSaver = new StateSaver(this);

      try {
         this.view.count = this.view.count * num / 100;
         this.view.index = this.view.index * denom / 100;
         // Unlike in move, the mirror runs inside the try, so it is skipped if the view update
         // throws.
         if (this.y == Messages.ALL && this.data instanceof IntHolder) {
            ((IntHolder)this.data).value = this.view.count;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return stateSaver;
   }

   /**
    * Subtracts num from count and denom from index; for example, a count of 10 with num 3 becomes
    * 7.
    */
   public final StateSaver shrink(int num, int denom) {
      StateSaver stateSaver = new StateSaver(this);

      try {
         this.view.count -= num;
         this.view.index -= denom;
         if (this.y == Messages.ALL && this.data instanceof IntHolder) {
            ((IntHolder)this.data).value = this.view.count;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return stateSaver;
   }

   /**
    * Needs a view; a message without one throws NullPointerException here.
    */
   public final int getOriginX() {
      return this.view.shape.getTranslateX();
   }

   public final int getOriginY() {
      return this.view.shape.getTranslateY();
   }

   /**
    * Returns 0 when there is no view.
    */
   public final int getOffsetX() {
      return this.view == null ? 0 : this.view.style.shiftX;
   }

   public final int getOffsetY() {
      return this.view == null ? 0 : this.view.style.shiftY;
   }

   public final void setOffset(int dx, int dy) {
      if (this.view != null) {
         this.view.style.move(dx, dy);
         this.view.shape.translate(dx, dy);
      }
   }

   /**
    * Moves style and shape to the rect's top-left corner, then clips to the rect size in the moved
    * coordinates, so the clip starts at 0,0.
    */
   public final PositionRestorer layout(PositionedRect rect) {
      PositionRestorer restorer = new PositionRestorer(this);
      if (this.view != null) {
         this.view.style.move(rect.left, rect.top);
         this.view.shape.translate(rect.left, rect.top);
         this.view.shape.setClip(0, 0, rect.width, rect.height);
      }
	  return restorer;
   }


   /**
    * Example: a rect at 10,20 of size 100x50, with padLeft 2, padRight 3, padTop 4 and padBottom
    * 5, translates by 8,16 and clips to 105x59.
    */
   public final PositionRestorer layoutPadded(PositionedRect rect, int padLeft, int padRight, int padTop, int padBottom) {
      PositionRestorer restorer = new PositionRestorer(this);
      // the given padding widens the area on each side
      if (this.view != null) {
         this.view.style.move(rect.left - padLeft, rect.top - padTop);
         this.view.shape.translate(rect.left - padLeft, rect.top - padTop);
         this.view.shape.setClip(0, 0, rect.width + padLeft + padRight, rect.height + padTop + padBottom);
      }

      return restorer;
   }

   public Message(int x, int y, Object data) {
      this.target = null;
      this.x = x;
      this.y = y;
      this.data = data;
   }

   /**
    * Reads x, y and the payload in the same order that writeFields writes them.
    */
   public void readFrom(TokenReader tokenReader) throws IOException {
      this.x = tokenReader.readIntValue();
      this.y = tokenReader.readIntValue();
      this.data = DataCodec.readAny(tokenReader);
   }

   public final void writeFields(CyrillicDataOutput dataOutput) throws IOException {
      dataOutput.writeInt(this.x);
      dataOutput.writeInt(this.y);
      // data must be a Persistable; any other type fails this cast with ClassCastException.
      DataCodec.writeAny(dataOutput, (Persistable) this.data);
   }

   /**
    * This method is not final, unlike writeFields, so subclasses can extend the written form while
    * reusing the base fields.
    */
   public void writeTo(CyrillicDataOutput dos) throws IOException {
      this.writeFields(dos);
   }
}
