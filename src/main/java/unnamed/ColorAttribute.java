/*
 * Background that fills a rectangle on a StyledPainter with one int color, and stores that color
 * as a single int. notifyTarget turns a size into a rectangle at the origin and hands it to
 * applyToTarget.
 */
package unnamed;

import java.io.IOException;

public final class ColorAttribute extends BackgroundObject {
   /**
    * Passed unchanged to setColor; the no-argument constructor leaves it 0 until
    * readBackgroundBody sets it.
    */
   private int color;

   public final String toString() {
      return "CLASS{25}";
   }

   public ColorAttribute() {
   }

   public ColorAttribute(int value) {
      this.color = value;
   }

   /**
    * Targets that are not StyledPainter are ignored. The canvas color is restored afterwards, so the
    * caller's drawing state is unchanged.
    */
   public final void applyToTarget(Object target, PositionedRect rect) {
      if (!(target instanceof StyledPainter)) {
         return;
      } else {
         StyledPainter canvas;
         int previousColor = (canvas = (StyledPainter)target).getColor();
         canvas.setColor(this.color);
         canvas.fillRect(rect.left, rect.top, rect.width, rect.height);
         canvas.setColor(previousColor);
      }
   }

   public final void notifyTarget(Object target, Size size) {
      // A size of 10 by 4 fills from (0,0) across 10 wide and 4 high.
      this.applyToTarget(target, new PositionedRect(0, 0, size.width, size.height));
   }

   public final void readBackgroundBody(TokenReader reader) {
      this.color = reader.readIntValue();
   }

   public final void writeBackgroundBody(CyrillicDataOutput output) throws IOException {
      output.writeInt(this.color);
   }
}
