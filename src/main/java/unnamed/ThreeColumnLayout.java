package unnamed;

import java.io.IOException;

/**
 * Lays out left, centre and right children in one row. The centre gets the width left over by the
 * sides.
 */
public final class ThreeColumnLayout extends Item implements MenuElement {
   /**
    * Shared by all instances. -1 means not yet measured; it is set by the first ALL message that
    * has a view.
    */
   private static int minHeight = -1;


   public final String toString() {
      return "CLASS{65}";
   }

   private ThreeColumnLayout(Effect effect) {
      super(effect);
      new FpsCounter();
      this.resetHorizontalPercent();
   }

   public ThreeColumnLayout() {
      this(StandardFlag.DEFAULT);
   }

   public ThreeColumnLayout(Component left, Component center, Component right) {
      this();
      this.first = left;
      this.middle = center;
      this.last = right;
      if(this.layout != null) {
         this.layout.onLayoutChanged(this.first, this.middle, this.last);
      }

   }

   public final void handleMessage(Message message) {
      // Undone at the end. This method has no early return, so the undo always runs.
      message.setOffset(this.left, this.top);
      Component left = this.first;
      Component center = this.middle;
      Component right = this.last;
      if(message.y == Messages.ALL) {
         // ALL without a view measures nothing.
         if(message.view != null) {
            this.width = this.getAlignmentW(message);
            int sideWidth = 0;
            if(left != null || right != null) {
               // The sides are measured under scale(30, 100). The returned Runnable undoes it and
               // must run before the centre is measured.
               Runnable restoreScale = message.scale(30, 100);
               if(left != null) {
                  left.handleMessage(message);
                  sideWidth = left.width;
               }

               if(right != null) {
                  right.handleMessage(message);
                  sideWidth += right.width;
               }

               restoreScale.run();
            }

            if(center != null) {
               // The centre is measured with both side widths removed, e.g. left 40 plus right 30
               // gives shrink(70, 0).
               Runnable restoreSize = message.shrink(sideWidth, 0);
               center.handleMessage(message);
               restoreSize.run();
            }

            // The row is as tall as its tallest child, but never below one text line.
            this.height = 0;
            if(left != null && this.height < left.height) {
               this.height = left.height;
            }

            if(center != null && this.height < center.height) {
               this.height = center.height;
            }

            if(right != null && this.height < right.height) {
               this.height = right.height;
            }

            // Measure the height of one text line once and use it as the minimum row height.
            if(minHeight == -1) {
               Button sample;
               (sample = new Button()).appendText("str");
               // Padding and line height are zeroed before the sample is measured.
               sample.topMargin = 0;
               sample.bottomMargin = 0;
               sample.handleMessage(new Message(message.view, Messages.TARGET_ALL, Messages.ALL, null));
               minHeight = sample.height;
            }

            if(this.height < minHeight) {
               this.height = minHeight;
            }

            // Children are centred vertically, e.g. row 30, child 20 gives offsetY 5. The centre
            // is centred across the full width: 200 and 80 give 60.
            if(left != null) {
               left.left = 0;
               left.top = (this.height - left.height) / 2;
            }

            if(center != null) {
               center.left = (this.width - center.width) / 2;
               center.top = (this.height - center.height) / 2;
            }

            if(right != null) {
               right.left = this.width - right.width;
               right.top = (this.height - right.height) / 2;
            }

         }
      } else {
         // The scroll is replayed to the side child as a click, then y is restored. The message
         // still goes on to the dispatch below.
         if(message.y == Messages.SCROLL_LEFT && left != null) {
            message.y = Messages.MOUSE_CLICK;
            left.handleMessage(message);
            message.y = Messages.SCROLL_LEFT;
         } else if(message.y == Messages.SCROLL_RIGHT && right != null) {
            message.y = Messages.MOUSE_CLICK;
            right.handleMessage(message);
            message.y = Messages.SCROLL_RIGHT;
         }

         if(message.x == Messages.TARGET_MOUSE) {
            // Only a MOUSE_DOWN carrying TARGET_FOCUS picks the active child. Later mouse messages
            // follow it. x up to left.right() picks left, x before right.left picks centre,
            // anything else picks right.
            if(message.y == Messages.MOUSE_DOWN && message.data != null && message.data.equals(Messages.TARGET_FOCUS)) {
               if(left != null && message.view.style.centerX <= left.right()) {
                  this.priority = 0;
               } else if(right == null || right.left > message.view.style.centerX) {
                  this.priority = 1;
               } else {
                  this.priority = 2;
               }
            }

            if(this.priority == 0 && left != null) {
               left.handleMessage(message);
            } else if(this.priority == 1 && center != null) {
               center.handleMessage(message);
            } else if(this.priority == 2 && right != null) {
               right.handleMessage(message);
            }
         } else {
            // Other targets go to all three children. A change in view.shape position during that
            // is printed to standard output.
            int xBefore = 0;
            int yBefore = 0;
            if(message.view != null) {
               xBefore = message.view.shape.getTranslateX();
               yBefore = message.view.shape.getTranslateY();
            }

            if(left != null) {
               left.handleMessage(message);
            }

            if(center != null) {
               center.handleMessage(message);
            }

            if(right != null) {
               right.handleMessage(message);
            }

            if(message.view != null) {
               int xAfter = message.view.shape.getTranslateX();
               int yAfter = message.view.shape.getTranslateY();
               if(xBefore != xAfter || yBefore != yAfter) {
                  System.out.println((new StringBuffer()).append("xxxx =").append(xBefore).append("*").append(xAfter).append(" y=").append(yBefore).append("*").append(yAfter).toString());
               }
            }
         }
      }

      message.setOffset(-this.left, -this.top);
   }

   public final void readFrom(TokenReader reader) throws IOException {
      // Read order left, centre, right must match writeTo.
      this.first = (Component)DataCodec.readAny(reader);
      this.middle = (Component)DataCodec.readAny(reader);
      this.last = (Component)DataCodec.readAny(reader);
      if(this.layout != null) {
         this.layout.onLayoutChanged(this.first, this.middle, this.last);
      }

   }

   public final void writeTo(CyrillicDataOutput output) throws IOException {
      // Write order must match readFrom.
      DataCodec.writeAny(output, this.first);
      DataCodec.writeAny(output, this.middle);
      DataCodec.writeAny(output, this.last);
   }
}
