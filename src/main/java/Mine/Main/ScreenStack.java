package Mine.Main;

import java.util.Vector;

import unnamed.BackgroundObject;
import unnamed.Component;
import unnamed.Control;
import unnamed.Document;
import unnamed.IntHolder;
import unnamed.Log;
import unnamed.Message;
import unnamed.Messages;
import unnamed.OptionList;
import unnamed.StringHolder;
import unnamed.WindowPanel;

/**
 * A stack of controls whose last element is the top. Every access locks the vector, and every
 * change increments GameController.stackVersion after the lock is released.
 */
public final class ScreenStack extends Control {

   private BackgroundObject background = null;
   private boolean mouseCaptured;
   private final Vector stack = new Vector();


   public final String toString() {
      return "CLASS{87}";
   }

   public ScreenStack() {
      this.resetHorizontalPercent();
      this.resetVerticalPercent();
   }

   public final void push(Control control) {
      synchronized(this.stack) {
         this.stack.addElement(control);
      }

      GameController.stackVersion++;
   }

   private void pop() {
      synchronized(this.stack) {
         if(this.stack.isEmpty()) {
            return;
         }

         // Vector.removeElement drops the first equal entry. If the same control was pushed twice,
         // the lower copy is the one removed.
         this.stack.removeElement(this.stack.lastElement());
      }

      GameController.stackVersion++;
   }

   private void removeWithId(int id) {
      synchronized(this.stack) {
         // An empty stack returns before stackVersion is bumped. Otherwise it is bumped even when no
         // id matched.
         if(this.stack.isEmpty()) {
            return;
         }

         for(int index = 0; index < this.stack.size(); ++index) {
            Control control;
            if((control = (Control)this.stack.elementAt(index)).getId() == id) {
               this.stack.removeElementAt(index--);
            }
         }
      }

      GameController.stackVersion++;
   }

   // Removes every popup (type 1) lying on top of the stack.
   private void closePopups() {
      synchronized(this.stack) {
         if(this.stack.isEmpty()) {
            return;
         }

         // Stops at the first control that is not a popup, so popups buried under it stay.
         while(!this.stack.isEmpty() && ((Control)this.stack.lastElement()).windowMode == 1) {
            this.stack.removeElement(this.stack.lastElement());
         }
      }

      GameController.stackVersion++;
   }

   public final void clear() {
      synchronized(this.stack) {
         this.stack.removeAllElements();
      }

      GameController.stackVersion++;
   }

   public final void handleMessage(Message message) {
      // Shifts into this control's coordinates; the matching shift back is at the end. The
      // ADD_DIALOG, CLOSE and CLOSED branches return without reaching it.
      message.setOffset(this.left, this.top);
      // The data may be a string (wrapped in a new WindowPanel), a Document or a Control. Anything
      // else is logged and nothing is pushed.
      if(message.y == Messages.ADD_DIALOG) {
         if(message.data instanceof StringHolder) {
            this.push(new WindowPanel(((StringHolder)message.data).value));
            return;
         }

         if(message.data instanceof Document) {
            this.push(new WindowPanel((Document)message.data));
            return;
         }

         if(message.data instanceof Control) {
            // An option list gets half the stack width, e.g. 240 gives 120.
            if(message.data instanceof OptionList) {
               ((OptionList)message.data).width = this.width >> 1;
            }

            this.push((Control)message.data);
            return;
         }

         Log.logMessage(this, (new StringBuffer()).append("xcP.iMsgName==S_Constants.MSG_ADD_DIAL \u043d\u0435\u0432\u0435\u0440\u043d\u044b\u0439 \u043fa\u0440\u0430\u043c\u0435\u0442\u0440 ").append(Log.describe(message.data)).toString());
         return;
      }

      if(message.y == Messages.CLOSE) {
         // An IntHolder removes by id. Any other data, including null, pops the top.
         if(message.data instanceof IntHolder) {
            this.removeWithId(((IntHolder)message.data).value);
            return;
         }

         this.pop();
         return;
      }

      if(message.y == Messages.CLOSED) {
         this.closePopups();
         return;
      }

      if(message.y == Messages.MOUSE_DOWN && message.view != null) {
         // Only a press decides capture. mouseCaptured keeps its value for moves, ups and clicks
         // until the next MOUSE_DOWN.
         this.mouseCaptured = this.activateAt(message.view.style.centerX, message.view.style.centerY);
         if(this.mouseCaptured) {
            this.forwardToTop(message);
         }
      } else if(message.y == Messages.MOUSE_MOVE || message.y == Messages.MOUSE_UP || message.y == Messages.MOUSE_CLICK && message.data.equals(Messages.TRUE_VALUE)) {
         if(this.mouseCaptured && message.view != null) {
            this.forwardToTop(message);
         }
      } else {
         if(message.y == Messages.ALL) {
            // ALL re-measures the stack before the message is forwarded.
            this.width = this.getAlignmentW(message);
            this.height = this.getAlignmentH(message);
         }

         // _THIS (a link's href, a script's l/g message) means the top window, as for the pointer.
         if(message.x == Messages.TARGET_MOUSE || message.x == Messages.TARGET_THIS) {
            this.forwardToTop(message);
         } else if(message.x == Messages.TARGET_VISIBLE) {
            // The controls below the top get the message first and the top gets it last, so the
            // top is painted over them.
            this.forwardToRange(message);
            if(message.y == Messages.PAINT) {
               this.isTopModal();
            }

            this.forwardToTop(message);
         } else {
            // Any other target goes to every control, bottom to top.
            this.broadcast(message);
         }
      }

      message.setOffset(-this.left, -this.top);
   }

   public final void forwardToTop(Message message) {
      // The lock is held while the child handles the message. Java monitors are reentrant, so the
      // child may push or pop on the same thread.
      synchronized(this.stack) {
         if(this.stack.isEmpty()) {
            return;
         }

         ((Control)this.stack.lastElement()).handleMessage(message);
      }
   }

   // Forwards to every control above the topmost full-screen one, except the top itself.
   private void forwardToRange(Message message) {
      synchronized(this.stack) {
         int size;
         // With fewer than two controls there is nothing below the top.
         if((size = this.stack.size()) < 2) {
            return;
         }

         int start;
         for(start = size - 1; start >= 0; --start) {
            Control control = (Control)this.stack.elementAt(start);
            // Full-screen means placed at the origin with the stack's exact size. Controls below
            // it are hidden and skipped.
            if(control.left == 0 && control.top == 0 && control.width == this.width && control.height == this.height) {
               break;
            }
         }

         // Without a full-screen control, every control except the top receives the message.
         if(start < 0) {
            start = 0;
         }

         // Example: size 4 with the full-screen control at index 1 sends to indices 1 and 2. Index
         // 3 is the top and is excluded.
         for(int index = start; index < size - 1; ++index) {
            ((Control)this.stack.elementAt(index)).handleMessage(message);
         }

      }
   }

   private void broadcast(Message message) {
      synchronized(this.stack) {
         for(int index = 0; index < this.stack.size(); ++index) {
            ((Control)this.stack.elementAt(index)).handleMessage(message);
         }

      }
   }

   private boolean isTopModal() {
      synchronized(this.stack) {
         if(this.stack.isEmpty()) {
            return false;
         } else {
            Control top;
            // Alignment 2 marks a modal control.
            return (top = (Control)this.stack.lastElement()).windowMode == 2;
         }
      }
   }

   // Handles a press at (x, y): closes popups, blocks on modal dialogs or brings the hit control to the top.
   private boolean activateAt(int x, int y) {
      synchronized(this.stack) {
         if(this.stack.isEmpty()) {
            return false;
         } else {
            Control top;
            // A press inside the top returns true without reordering. Outside it, a popup (1) is
            // closed and the press retried on the new top. A modal control (2) swallows the press.
            // Otherwise the hit control is raised.
            if(!(top = (Control)this.stack.lastElement()).contains(x, y)) {
               switch(top.windowMode) {
               case 1:
                  this.pop();
                  // The retry's result is discarded, so this press is never forwarded.
                  this.activateAt(x, y);
                  return false;
               case 2:
                  return false;
               default:
                  Control hit = null;

                  int index;
                  Control candidate;
                  // Keeps the last match, i.e. the topmost control under the point.
                  for(index = 0; index < this.stack.size(); ++index) {
                     if((candidate = (Control)this.stack.elementAt(index)).contains(x, y)) {
                        hit = candidate;
                     }
                  }

                  if(hit == null) {
                     return false;
                  }

                  synchronized(this.stack) {
                     this.stack.removeElement(hit);
                     this.stack.addElement(hit);
                  }

                  GameController.stackVersion++;
               }
            }

            return true;
         }
      }
   }

   public final boolean isEmpty() {
      synchronized(this.stack) {
         return this.stack.isEmpty();
      }
   }

   public final void layoutTop() {
      synchronized(this.stack) {
         if(this.stack.isEmpty()) {
            return;
         }

         Control top;
         if((top = (Control)this.stack.lastElement()) == null) {
            return;
         }

         // Bits 0-1 set the horizontal place: 1 left, 2 right, 3 centre. Bits 2-3 set the vertical
         // place: 4 top, 8 bottom, 12 centre. 0 leaves the offset unchanged. Example: width 240,
         // child 100, centre gives left 70.
         int flags = top.placement & 3;
         switch(flags) {
         case 1:
            top.left = 0;
            break;
         case 2:
            top.left = this.width - top.width;
            break;
         case 3:
            top.left = (this.width - top.width) / 2;
         }

         flags = top.placement & 12;
         switch(flags) {
         case 4:
            top.top = 0;
            break;
         case 8:
            top.top = this.height - top.height;
            break;
         case 12:
            top.top = (this.height - top.height) / 2;
         }

      }
   }

   public final Component getPrimary() {
      synchronized(this.stack) {
         // An empty stack yields null.
         if(this.stack.isEmpty()) {
            return null;
         } else {
            return ((Control)this.stack.lastElement()).getPrimary();
         }
      }
   }

   public final Component getSecondary() {
      synchronized(this.stack) {
         if(this.stack.isEmpty()) {
            return null;
         } else {
            return ((Control)this.stack.lastElement()).getSecondary();
         }
      }
   }
}
