/*
 * Clickable container that switches its background among three styles based on pointer messages,
 * and passes clicks to an optional listener. handleMessage records hover and press flags from
 * mouse messages and picks the background at each PAINT. It then lets the superclass handle every
 * message and afterwards resets the background. The three styles are stored after the superclass
 * data, so readFrom and writeTo must keep the same order.
 */
package unnamed;

import java.io.IOException;

/**
 * Background follows pointer state: altStyle while hovered, headingStyle while also pressed; each
 * refresh otherwise restores plainStyle.
 */
public class Button extends HtmlContainer implements ParsingElement, MessageListener {
   public BackgroundObject plainStyle;
   public BackgroundObject altStyle;
   public BackgroundObject headingStyle;
   /**
    * Cleared at every PAINT, so the hovered style shows only if MOUSE_ON arrives again before the
    * next paint.
    */
   private boolean hovered;
   private boolean pressed;

   public String toString() {
      return "CLASS{31}";
   }

   public Button(Effect effect) {
      super(effect);
      this.hovered = false;
      this.pressed = false;
      this.autoLinkEnabled = true;
      this.topMargin = 3;
      this.bottomMargin = 2;
      this.rightMargin = 17;
      this.leftMargin = 17;
      this.defaultStyle = StandardFlag.flagB;
      // background starts as the plain style, so a paint before any mouse message uses it.
      this.background = this.plainStyle = ObjectKind.kindA;
      this.altStyle = ObjectKind.kindB;
      this.headingStyle = ObjectKind.kindC;
   }

   public Button() {
      this(StandardFlag.flagC);
   }

   public Button(String text, MessageListener listener) {
      this();
      this.extraHandler = listener;
      this.appendText(text);
   }

   public void handleMessage(Message msg) {
      if (msg.y == Messages.MOUSE_ON) {
         this.hovered = true;
      } else if (msg.y == Messages.MOUSE_DOWN) {
         this.pressed = true;
      } else if (msg.y == Messages.MOUSE_UP) {
         this.pressed = false;
      } else if (msg.y == Messages.MOUSE_CLICK && this.extraHandler != null) {
         this.extraHandler.handleMessage(msg);
      } else if (msg.y == Messages.PAINT) {
         this.background = this.plainStyle;
         if (this.hovered) {
            this.background = this.altStyle;
         } else {
            // A press is dropped when the pointer is not over the button at paint time, so
            // returning later shows only the hover style until a new MOUSE_DOWN.
            this.pressed = false;
         }

         if (this.pressed) {
            this.background = this.headingStyle;
         }

         this.hovered = false;
      }

      // The superclass sees every message, including clicks already passed to extraHandler, and
      // paints with the background chosen above.
      super.handleMessage(msg);
      if (msg.y == Messages.PAINT && this.background != this.headingStyle) {
         this.background = this.plainStyle;
      }

   }

   public void readFrom(TokenReader dataInput) throws IOException {
      super.readFrom(dataInput);
      // Setting plainStyle here also resets background, so a loaded button starts plain; the read
      // order must match writeTo.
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
