package unnamed;

/**
 * A horizontal rule (<hr>): an outlined bar as wide as the view.
 */
public final class HorizontalRule extends Component implements MessageListener
{
	public final String toString() {
		return "CLASS{48}";
	}

	/**
	 * Creates new rule with specified effect.
	 *
	 * @param effect Effect to use.
	 */
	public HorizontalRule(Effect effect) {
		super(effect);
	}

	/**
	 * Creates new rule with default effect.
	 */
	public HorizontalRule() {
		this(StandardFlag.BASE);
	}

	public final void handleMessage(Message msg) {

		// Outlines the frame with index 0, then draws a one-pixel inset line along the top edge
		// using the index held in resource item 52.
		if (msg.y == Messages.PAINT && msg.data instanceof StyledPainter) {

			((StyledPainter) msg.data).setColor(0);
			((StyledPainter) msg.data).drawRect(this.left, this.top, this.width, this.height);
			((StyledPainter) msg.data).setColor(((IntHolder) msg.view.shape.resources.getItem(52)).value);
			((StyledPainter) msg.data).drawLine(this.left + 1, this.top + 1, (this.left + this.width) - 2, this.top + 1);
		}
		// Height comes from resource item 53 and width from the view's window width. Without a
		// view, the size is left unchanged.
		if (msg.y == Messages.ALL) {
			if (msg.view != null) {
				this.height = ((IntHolder) msg.view.shape.resources.getItem(53)).value;
				this.width = msg.view.count;
			} else {
				Log.logMessage(this, "xcP.cEB==null");
			}
		}
		// Every message also reaches the component's link and animation handling.
		super.handleMessage(msg);
	}
}
