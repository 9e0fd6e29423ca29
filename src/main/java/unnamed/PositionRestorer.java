package unnamed;

/**
 * Saves the translation of msg.view.style and msg.view.shape and the clip when built; run() puts
 * them back. Does nothing when the message has no view.
 */
public final class PositionRestorer implements Runnable {

	private final SpanRecord view;
	private int shiftX, shiftY, translateX, translateY, clipX, clipY, clipWidth, clipHeight;

	public final String toString() {
		return "CLASS{64}";
	}

	public PositionRestorer(Message msg) {
		this.view = msg.view;
		if (this.view == null) {
			return;
		}
		shiftX = view.style.shiftX;
		shiftY = view.style.shiftY;
		translateX = view.shape.getTranslateX();
		translateY = view.shape.getTranslateY();
		clipX = view.shape.getClipX();
		clipY = view.shape.getClipY();
		clipWidth = view.shape.getClipWidth();
		clipHeight = view.shape.getClipHeight();
	}

	public final void run() {
		if (this.view == null) {
			return;
		}
		view.style.move(shiftX - view.style.shiftX, shiftY - view.style.shiftY);
		view.shape.translate(translateX - view.shape.getTranslateX(), translateY - view.shape.getTranslateY());
		// The clip was read in the saved translation, which is back in force now.
		view.shape.setClip(clipX, clipY, clipWidth, clipHeight);
	}
}
