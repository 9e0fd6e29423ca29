/*
 * Bare record of public fields with no logic; other code fills and reads them directly.
 */
package unnamed;

public final class SpanRecord {
   public Mine.Main.GameController target;
   public int count;
   public int index;
   public StyledPainter shape;
   public MovableRect style;
   public MessageListener owner;

   public final String toString() {
      return "CLASS{2}";
   }
}
