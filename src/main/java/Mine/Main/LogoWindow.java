package Mine.Main;

import unnamed.Document;
import unnamed.FontStyle;
import unnamed.FrameStyle;
import unnamed.Message;
import unnamed.Messages;
import unnamed.NinePatchFrame;
import unnamed.SpanRecord;
import unnamed.WindowPanel;

class LogoWindow {

   private final WindowPanel panel = new WindowPanel();
   public final Document document = new Document();


   /**
    * Order matters: ALL measures first, then MOUSE_ON, then PAINT with record.shape as data, so
    * painting uses the fresh layout.
    */
   public void paint(SpanRecord record) {
      this.panel.handleMessage(new Message(record, Messages.TARGET_ALL, Messages.ALL, null));
      this.panel.handleMessage(new Message(record, Messages.TARGET_MOUSE, Messages.MOUSE_ON, null));
      this.panel.handleMessage(new Message(record, Messages.TARGET_ALL, Messages.PAINT, record.shape));
   }

   public void post(Message message) {
      this.panel.handleMessage(message);
   }

   public LogoWindow() {
      // Set before the document is handed to the panel as its source.
      this.document.centred = true;
      this.panel.setSource(this.document);
   }

   public void setupStyles() {
      this.document.effect = new FontStyle(false, false, false, false, 0, (byte)2, (byte)0);
      // Insets are 2 on every side, in left, top, right, bottom order.
      this.panel.border = new FrameStyle(new NinePatchFrame("!Style/WindowLogo.png", 5397095, 33, 33, 33, 33), 2, 2, 2, 2);
   }
}
