package unnamed;

public final class InitNode extends Motion {
   public final String toString() {
      return "CLASS{20}";
   }

   protected final void init() {
      this.x = this.startX;
      this.y = this.startY;
   }
}
