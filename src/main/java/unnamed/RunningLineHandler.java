/*
 * Shows queued HtmlContainer items one at a time as a line of content that slides from the right
 * edge of the view to the left. Callers append to items. Each message pulls in the next item,
 * passes layout to the current one, or moves and paints it over a nine-patch bar with an icon at
 * each end. Timing comes from a Stopwatch that restarts when an item is pulled in.
 */
package unnamed;

import java.util.Vector;

public final class RunningLineHandler implements MessageListener {
    public final Vector items;
    private HtmlContainer currentItem;
    private BackgroundObject startIcon;
    private BackgroundObject runningBar;
    private BackgroundObject endIcon;
	private Stopwatch timerUtil;
	
	public final String toString() {
		return "CLASS{46}";
	}
	
    public RunningLineHandler() {
        this.items = new Vector();
        this.currentItem = null;
        this.startIcon = new ImageSprite("!Style/RunningLine/a0.png");
        this.runningBar = new NinePatchFrame("!Style/RunningLine/a1.png", 5397095, 1, 1, 2, 3);
        this.endIcon = new ImageSprite("!Style/RunningLine/a2.png");
        this.timerUtil = new Stopwatch();
	}

	public final void handleMessage(Message m) {
		// Pulling in an item consumes the message: the item starts just past the right edge at the
		// top, and the content version is bumped.
		if (this.currentItem == null) {
			if (this.items.isEmpty()) {
				return;
			}
			
			this.currentItem = (HtmlContainer)this.items.firstElement();
			this.items.removeElementAt(0);
			
			this.currentItem.left = GameCanvas.viewSize.width;
			this.currentItem.top = 0;
			this.timerUtil.tick();

			++Mine.Main.GameController.contentVersion;
			return;
		}
		else if (m.y == Messages.ALL) {
			final Runnable r = m.move(10000,1000);
			this.currentItem.handleMessage(m);
			r.run();
			return;
		}
		else if (m.y == Messages.PAINT) {
			// The item moves one pixel per 30 units of elapsed time: with a 240-wide view and 3000
			// elapsed, left is 140.
			this.currentItem.left = GameCanvas.viewSize.width 
                    - this.timerUtil.getCurrentElapsed() / 30;
            // Once the item is wholly past the left edge it is dropped, and the next message pulls
            // in the next one.
            if (this.currentItem.right() < 0) {
                this.currentItem = null;
                return;
            }
            if (m.view != null) {
                // The bar is painted first and the 28x28 icons last, so the icons sit over both
                // ends of the bar and the text.
                this.runningBar.applyToTarget(m.view.shape, 
                        new PositionedRect(0, 0, GameCanvas.viewSize.width, currentItem.height + 2));
                this.currentItem.handleMessage(m);
                this.startIcon.applyToTarget(m.view.shape, 
                        new PositionedRect(0, 0, 28, 28));
                this.endIcon.applyToTarget(m.view.shape, 
                        new PositionedRect(GameCanvas.viewSize.width - 28, 0, 28, 28));
                return;
            }
        }
		// Other messages, and PAINT messages without a view, go straight to the current item.
		this.currentItem.handleMessage(m);
	}
}
