/*
 * A Motion whose step jumps straight to the target, with no intermediate positions.
 */
package unnamed;

public final class InstantMotion extends Motion {
   public final String toString() {
      return "CLASS{20}";
   }

   protected final void step() {
      this.x = this.targetX;
      this.y = this.targetY;
   }
}
