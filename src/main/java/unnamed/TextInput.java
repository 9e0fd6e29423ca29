/*
 * A one-line text field that keeps a string, shows it and lets the user edit it. Handling a
 * message first shifts its offset by the field's position and shifts it back at the end, so the
 * two setOffset calls must stay paired. ALL sets the size, MOUSE_CLICK opens an InputBox whose
 * result comes back through onInputDone, and PAINT draws the text over the current background.
 * readFrom and writeTo keep the text, maxSize and constraints in the same order.
 */
package unnamed;

import java.io.IOException;
import javax.microedition.lcdui.TextField;

public final class TextInput extends NamedElement implements ParsingElement, InputReceiver, MessageListener {
   private Effect effect;
   private String text;
   private BackgroundObject background;
   private BackgroundObject normalBackground;
   private BackgroundObject hoverBackground;
   /**
    * The most recent message handled; onInputDone builds its CHANGE message from it.
    */
   private Message lastMessage;
   private int maxSize;
   private int constraints;

   public final String toString() {
      return "CLASS{68}";
   }

   public TextInput(Effect effect) {
      super(effect);
      this.effect = StandardFlag.inputText;
      this.maxSize = 2000;
      this.constraints = 0;
      this.background = this.normalBackground = ObjectKind.kindG;
      this.hoverBackground = ObjectKind.kindH;
   }

   public TextInput() {
      this(StandardFlag.inputField);
   }

   public final void handleMessage(Message msg) {
      this.lastMessage = msg;
      msg.setOffset(this.left, this.top);
      // A VALUE message for this field's variant replaces the text only when its data is a
      // StringHolder, and the current text is returned in msg.tag either way.
      if (msg.x == super.variant && msg.y == Messages.VALUE) {
         if (msg.data instanceof StringHolder) {
            this.text = ((StringHolder)msg.data).value;
         }

         msg.tag = new StringHolder(this.text);
      }

      if (msg.y == Messages.MOUSE_ON) {
         this.background = this.hoverBackground;
      } else if (msg.y == Messages.MOUSE_MOVE_INTERNAL) {
         msg.tag = Messages.NONE;
      } else if (msg.y == Messages.MOUSE_CLICK) {
         new InputBox(this, this.text, this.maxSize, this.constraints);
      } else if (msg.y == Messages.ALL) {
         if (msg.view != null) {
            FontStyle style = this.effect.createView(msg.view.shape.resources);
            width = getAlignmentW(msg);
            // The line height comes from the component's own effect, while the padding comes from
            // the input style.
            height = StyledPainter.getLineHeight(super.effect) + style.paddingTop + style.paddingBottom;
         } else {
            Log.logMessage(this, "xcP.cEB==null");
         }
      }

      super.handleMessage(msg);
      if (msg.y == Messages.PAINT && msg.data instanceof StyledPainter) {
         this.background.notifyTarget(msg.data, this);
         StyledPainter canvas;
         (canvas = (StyledPainter)msg.data).setEffect(super.effect);
         FontStyle fontStyle;
         fontStyle = this.effect.createView(canvas.resources);
         int i;
         if (this.text != null) {
            // password constraint: draw the text masked
            if ((this.constraints & TextField.PASSWORD) > 0) {
               char[] masked = new char[this.text.length()];

               for(i = 0; i < this.text.length(); ++i) {
                  masked[i] = '*';
               }

               // The fourth argument goes to fitText as the width left after a 4-pixel margin on
               // each side, so a 100-wide field leaves 92.
               canvas.drawString(new String(masked), 4, fontStyle.paddingTop, this.width - 8);
            } else {
               canvas.drawString(this.text, 4, fontStyle.paddingTop, this.width - 8);
            }
         }

         // Hover lasts one paint, so a new MOUSE_ON is needed before each later frame to show it
         // again.
         this.background = this.normalBackground;
      }

      msg.setOffset(-this.left, -this.top);
   }

   public final void parseTag(TokenReader tokenReader, String endTag) {
      HtmlTagParser parser = new HtmlTagParser();
      synchronized(this) {
         this.text = "";

         // Text pieces are joined with a single space, and a script tag is handed to
         // readExtraHandler. The loop ends at endTag or when parse returns false.
         while(true) {
            if (parser.parse(tokenReader)) {
               if (parser.isText) {
                  if (this.text.length() > 0) {
                     this.text = this.text + ' ';
                  }

                  this.text = this.text + parser.text;
               }

               if (parser.matchesTag("script")) {
                  this.readExtraHandler(tokenReader);
                  continue;
               }

               if (parser.matchesTag(endTag)) {
                  return;
               }
               continue;
            }

            return;
         }
      }
   }

   public final void onInputDone(InputBox inputBox) {
      this.text = inputBox.getText();
      // The listener is told of the change only when an extra handler exists; the text is stored
      // either way.
      if (super.extraHandler != null) {
         super.extraHandler.handleMessage(new Message(this.lastMessage, Messages.TARGET_ALL, Messages.CHANGE, null));
      }

   }

   public final void readFrom(TokenReader tokenReader) throws IOException {
      super.readFrom(tokenReader);
      // These reads must follow the order writeTo uses, or every later field is read out of place.
      this.text = tokenReader.readString();
      this.maxSize = tokenReader.readIntValue();
      this.constraints = tokenReader.readIntValue();
   }

   public final void writeTo(CyrillicDataOutput dataOutput) throws IOException {
      super.writeTo(dataOutput);
      dataOutput.writeString(this.text);
      dataOutput.writeInt(this.maxSize);
      dataOutput.writeInt(this.constraints);
   }
}
