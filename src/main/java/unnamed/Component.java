package unnamed;

import java.io.IOException;

/**
 * Basic GUI component with a style effect.
 */
public class Component extends PositionedRect implements Persistable, MessageListener
{
	public Effect effect;
	public void handleMessage(Message msg) {

		// If the effect yields an action for this canvas, its link becomes the shared active link.
		if (msg.y == Messages.MOUSE_ON) {
			synchronized (this) {

				Action action;
				if ((action = msg.view.shape.actionFor(this.effect)) != null) {
					Action.activeLink = action.link;
					return;
				}
			}
		} else if ((msg.y == Messages.MOUSE_MOVE_INTERNAL) && (msg.data instanceof BooleanValue)) {
			if (this.effect != null) {
				if (this.effect.toggle(((BooleanValue) msg.data).value)) {
					msg.tag = Messages.CONSUMED;
				}
			}
			return;
		} else if (msg.y == Messages.MOUSE_CLICK) {
			synchronized (this) {
				// Unlike the move branch, this assumes a non-null effect.
				if (this.effect.isActiveLink()) {
					this.effect.apply(msg);
				}
			}
			return;
		}
	}

	/**
	 * Creates new component with specified effect.
	 *
	 * @param effect Style effect for the component.
	 */
	public Component(Effect effect) {
		this.effect = effect;
	}

	/**
	 * Stores the position of the given component in the message and in the message's view.
	 *
	 * @param msg      Message to update.
	 * @param lElement Component whose position is used.
	 */
	protected final void placeAt(Message msg, Component lElement) {

		// The tag gets the center shifted by the message offset, but the view position gets the
		// unshifted center.
		msg.tag = new Size(msg.getOffsetX() + lElement.centerX(), msg.getOffsetY() + lElement.centerY());
		int centerX = lElement.centerX();
		int centerY = lElement.centerY();

		if (msg.view != null) {

			msg.view.style.centerX = centerX;
			msg.view.style.centerY = centerY;
		}
	}

	public void readFrom(TokenReader reader) throws IOException {
	}

	public void writeTo(CyrillicDataOutput writer) throws IOException {
	}
}
