package unnamed;

/**
 * A background plus insets. The only constructor overwrites the field defaults.
 */
public final class FrameStyle {

   public BackgroundObject background;
   public int left = 4;
   public int top = 4;
   public int right = 0;
   public int bottom = 0;


   public final String toString() {
      return "CLASS{51}";
   }

   public FrameStyle(BackgroundObject background, int left, int top, int right, int bottom) {
      this.background = background;
      this.left = left;
      this.top = top;
      this.right = right;
      this.bottom = bottom;
   }
}
