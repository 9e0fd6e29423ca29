package unnamed;

public final class Stopwatch {

   private long lastTime = System.currentTimeMillis();
   private long elapsed = 0L;


   public final String toString() {
      return "CLASS{1}";
   }

   /**
    * Stores the time since the previous tick. The first tick measures from construction.
    */
   public final void tick() {
      long now;
      this.elapsed = (now = System.currentTimeMillis()) - this.lastTime;
      this.lastTime = now;
   }

   public final int getElapsed() {
      // Truncated to int, so gaps beyond about 24.8 days wrap.
      return (int)this.elapsed;
   }

   /**
    * Reads the time since the last tick without resetting it.
    */
   public final int getCurrentElapsed() {
      long now = System.currentTimeMillis();
      return (int)(now - this.lastTime);
   }
}
