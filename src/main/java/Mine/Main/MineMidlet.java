/*
 * Starts the program: the first startApp stores the Display, reads the "Hosts" setting and builds
 * the canvas, and every start shows it. destroyApp disconnects the hosts of
 * GameController.instance.
 */
package Mine.Main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.DisplayStack;
import unnamed.GameCanvas;

/**
 * The program's start. The host list comes from the "Hosts" setting of the descriptor.
 */
public final class MineMidlet extends MIDlet {

   private GameCanvas canvas;

   public final String toString() {
      return "CLASS{76}";
   }

   protected final void startApp() {
      // The canvas is made only once; a later startApp, such as after pauseApp, only shows it
      // again.
      if (this.canvas == null) {
         DisplayStack.display = Display.getDisplay(this);
         GameController.hostSetting = this.getAppProperty("Hosts");
         this.canvas = new GameCanvas();
      }
      DisplayStack.display.setCurrent(this.canvas);
   }

   protected final void pauseApp() {
   }

   protected final void destroyApp(boolean unconditional) {
      GameController.getHosts(GameController.instance).disconnect();
   }
}
