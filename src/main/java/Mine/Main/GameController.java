package Mine.Main;

import java.io.IOException;

import unnamed.GameCanvas;
import unnamed.HtmlContainer;
import unnamed.OptionList;
import unnamed.ResourceCache;
import unnamed.TileInfo;

/**
 * The program's core: builds the window stack, the resource cache and the connection, and runs one
 * frame of layout, input and painting for the canvas.
 */
public final class GameController {

   public static GameController instance;
   /** Bumped on every content change; a change asks for a new layout. */
   public static int rotationCount;
   /** Bumped on every window-stack change. */
   static int cameraPanY;
   /** The resource cache, which finds images by name. */
   public static ResourceCache messageRouter;
   /** Run by the RefreshLoop about every 90 ms. */
   static Runnable timerTask;

   /** Script locks and outstanding replies. */
   public int pendingCount;
   public int linkClicks;
   public final GameCanvas canvas;

   public GameController(GameCanvas canvas) {
      instance = this;
      this.canvas = canvas;
   }

   public void paintFrame(TileInfo tile) {
   }

   public static void addDialogue(OptionList list, int x, int y) {
   }

   public void addListener(HtmlContainer container) {
   }

   void handleIoError(IOException e) {
   }
}
