/*
 * Shows an option list inside a scroll container. Layout, painting and other messages are passed
 * to the list, and a click opens the list as a dialogue at the click origin. The pane adds its
 * left and top to the message offset on entry and removes them on exit, so every branch falls
 * through to that last step and none may return early.
 */
package unnamed;

import java.io.IOException;

/**
 * Options pane.
 */
public final class OptionPane extends ScrollContainer
{
	private final OptionList options = new OptionList();

	public final String toString() {
		return "CLASS{26}";
	}

	/**
	 * Creates new container with specified effect.
	 *
	 * @param effect Style effect for the container.
	 */
	public OptionPane(Effect effect) {

		super(effect);
		this.options.fullWidth = true;
	}

	/**
	 * Creates new container with default effect.
	 */
	public OptionPane() {
		this(StandardFlag.DEFAULT);
	}

	public final void handleMessage(Message msg) {

		msg.setOffset(this.left, this.top);

		if (msg.y == Messages.MOUSE_CLICK) {
			int areaWidth, areaHeight;

			areaWidth = msg.getOriginX();
			areaHeight = msg.getOriginY();
			Mine.Main.GameController.addDialogue(this.options, areaWidth, areaHeight);
		}
		else if (msg.y == Messages.ALL) {
			int savedValue;
			// Saved and put back at the end, so the caller's holder leaves with the value it came
			// in with, whatever the list writes into it.
			savedValue = ((IntHolder) msg.data).value;
			((IntHolder) msg.data).value = this.width = ((IntHolder) msg.data).value;
			this.width = this.getAlignmentW(msg);
			this.options.processMessage(msg);
			this.height = this.options.height;
			((IntHolder) msg.data).value = savedValue;
		}
		else if (msg.y == Messages.PAINT) {
			int savedLeft;
			int savedTop;
			savedLeft = this.options.left;
			savedTop = this.options.top;
			// Zeroed during painting so the list draws at the pane's origin, which the offset
			// already applies, then restored for other messages.
			this.options.left = 0;
			this.options.top = 0;
			this.options.processMessage(msg);
			this.options.left = savedLeft;
			this.options.top = savedTop;
		}
		else {
			this.options.processMessage(msg);
		}

		msg.setOffset(-this.left, -this.top);
	}

	public final void readFrom(TokenReader reader) throws IOException {

		super.readFrom(reader);

		this.options.readFrom(reader);
	}

	public final void writeTo(CyrillicDataOutput writer) throws IOException {

		super.writeTo(writer);

		this.options.writeTo(writer);
	}
}
