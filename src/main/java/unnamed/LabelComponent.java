package unnamed;

import java.io.IOException;

/**
 * Label (Text).
 */
public final class LabelComponent extends Component implements Persistable, MessageListener
{
	private String text;

	public final String toString() {
		return "CLASS{54}";
	}

	/**
	 * Creates new label with specified effect.
	 *
	 * @param effect Style effect to use for the label.
	 */
	public LabelComponent(Effect effect) {
		super(effect);
	}

	/**
	 * Creates new label with default effect.
	 */
	public LabelComponent() {
		this(StandardFlag.BASE);
	}

	public LabelComponent(String text, Effect effect) {

		this(effect);
		this.text = text;
	}

	public final void handleMessage(Message msg) {

		// Link handling runs first, even for an empty label. Null text skips layout and paint, so
		// the old size remains.
		super.handleMessage(msg);
		if (this.text == null) {
			return;
		}
		if (msg.y == Messages.ALL) {
			// Measured with StyledPainter's static sheet, not the painting canvas.
			this.width = StyledPainter.textWidth(this.effect, this.text);
			this.height = StyledPainter.getLineHeight(this.effect);
			return;
		} else if ((msg.y == Messages.PAINT) && (msg.data instanceof StyledPainter)) {

			StyledPainter canvas;
			(canvas = (StyledPainter) msg.data).setEffect(this.effect);
			canvas.drawString(this.text, this.left, this.top);
			return;
		}
	}

	public final void readFrom(TokenReader reader) throws IOException {

		// Only the text is read, matching writeTo.
		this.text = reader.readString();
	}

	public final void writeTo(CyrillicDataOutput writer) throws IOException {

		writer.writeString(this.text);
	}
}
