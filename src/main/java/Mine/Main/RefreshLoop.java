package Mine.Main;

import java.io.IOException;

import unnamed.Log;

/**
 * Starts its own thread in the constructor. About every 90 ms it runs the timer task, asks for a
 * frame, then reads and flushes the connection while it is open.
 */
final class RefreshLoop implements Runnable {

   private final GameController controller;

   public RefreshLoop(GameController controller) {
      this.controller = controller;
      (new Thread(this)).start();
   }

   public final void run() {
      while(true) {
         try {
            while(true) {
               GameController.timerTask.run();
               // Nothing else asks for frames: each round paints one.
               this.controller.canvas.repaint();

               try {
                  if(GameController.getHosts(this.controller).isConnected()) {
                     GameController.getConnection(this.controller).receive();
                     GameController.getConnection(this.controller).flush();
                  }
               } catch (IOException e) {
                  // An I/O error goes to the controller and the loop goes on.
                  this.controller.handleIoError(e);
               }

               Thread.sleep(90L);
            }
         } catch (Exception e) {
            Log.logException(this, e, "\u041e\u0448\u0438\u0431\u043a\u0430. \u041f\u043e\u043c\u0435\u0442\u043a\u0430 \u043a\u043b\u0430\u0441\u0441\u0430:");
         }
      }
   }
}
