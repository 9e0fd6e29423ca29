package unnamed;

import java.io.IOException;

/**
 * Background follows pointer state: altStyle after a press and headingStyle while inside; each
 * refresh otherwise restores plainStyle.
 */
public class TextStyle extends HtmlContainer implements ParsingElement, MessageListener {
   public BackgroundObject plainStyle;
   public BackgroundObject altStyle;
   public BackgroundObject headingStyle;
   private boolean pendingFlag;
   private boolean insideFlag;

   public String toString() {
      return "CLASS{31}";
   }

   public TextStyle(Effect effect) {
      super(effect);
      this.pendingFlag = false;
      this.insideFlag = false;
      this.autoLinkEnabled = true;
      this.topMargin = 3;
      this.bottomMargin = 2;
      this.rightMargin = 17;
      this.leftMargin = 17;
      this.defaultStyle = StandardFlag.flagB;
      this.background = this.plainStyle = ObjectKind.kindA;
      this.altStyle = ObjectKind.kindB;
      this.headingStyle = ObjectKind.kindC;
   }

   public TextStyle() {
      this(StandardFlag.flagC);
   }

   /**
    * The listener is set before the text is appended, so it is already in place when appendText
    * runs.
    */
   public TextStyle(String text, MessageListener listener) {
      this();
      this.extraHandler = listener;
      this.appendText(text);
   }

   public void handleMessage(Message msg) {
      if (msg.y == Messages.MOUSE_ON) {
         this.pendingFlag = true;
      } else if (msg.y == Messages.MOUSE_DOWN) {
         this.insideFlag = true;
      } else if (msg.y == Messages.MOUSE_UP) {
         this.insideFlag = false;
      } else if (msg.y == Messages.MOUSE_CLICK && this.extraHandler != null) {
         this.extraHandler.handleMessage(msg);
      } else if (msg.y == Messages.PAINT) {
         // Pointer inside without a press since the last refresh is cleared, so headingStyle needs
         // both a press and being inside.
         this.background = this.plainStyle;
         if (this.pendingFlag) {
            this.background = this.altStyle;
         } else {
            this.insideFlag = false;
         }

         if (this.insideFlag) {
            this.background = this.headingStyle;
         }

         this.pendingFlag = false;
      }

      // altStyle is only visible while the superclass handles this refresh, and is replaced by
      // plainStyle right after.
      super.handleMessage(msg);
      if (msg.y == Messages.PAINT && this.background != this.headingStyle) {
         this.background = this.plainStyle;
      }

   }

   public void readFrom(TokenReader dataInput) throws IOException {
      super.readFrom(dataInput);
      // Read order must match writeTo: plain, alt, heading.
      this.background = this.plainStyle = (BackgroundObject)DataCodec.readAny(dataInput);
      this.altStyle = (BackgroundObject)DataCodec.readAny(dataInput);
      this.headingStyle = (BackgroundObject)DataCodec.readAny(dataInput);
   }

   public void writeTo(CyrillicDataOutput output) throws IOException {
      super.writeTo(output);
      DataCodec.writeAny(output, this.plainStyle);
      DataCodec.writeAny(output, this.altStyle);
      DataCodec.writeAny(output, this.headingStyle);
   }
}
