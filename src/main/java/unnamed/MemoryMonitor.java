/*
 * Draws a live memory gauge. A PAINT message carrying a StyledPainter fills the area white, draws
 * a red bar whose width is the used share of total memory, and prints free, total and the change
 * in free memory since the previous paint. An ALL message makes the element three text lines high
 * and as wide as the view's count.
 */
package unnamed;

public final class MemoryMonitor extends AlignedElement implements MessageListener {

	private Runtime runtime = Runtime.getRuntime();
	private int barHeight;
	private long lastFreeMemory;
	
	public final String toString() {
		return "CLASS{67}";
	}

	public MemoryMonitor() {
		this(StandardFlag.DEFAULT);
	}

	public final void handleMessage(Message m) {
		if (m.y == Messages.PAINT &&
           m.data instanceof StyledPainter) {
            StyledPainter g = (StyledPainter) m.data;

			long free = runtime.freeMemory();
			long all = runtime.totalMemory();
			float p= (float)(all-free)/(float)all;
			
			g.setColor(0x00ffffff);
			g.fillRect(left,top,width,height);

			g.setColor(0xFF3232);
			g.fillRect(left,top,(int)(width*p),height);

			g.setColor(0);
			
			g.drawString(formatBytes(free) +":free",left+1,top,
				width);
			g.drawString(formatBytes(all) +":all",left+1,top+barHeight,
				width);
			// lastFreeMemory starts at 0, so the first paint shows minus the free amount; later, a
			// positive value means free memory fell since the previous paint.
			g.drawString(formatBytes(lastFreeMemory-free) +":changes",left+1,top+barHeight+barHeight,
				width);
			lastFreeMemory = free;
			return;
		}
		
		if (m.y == Messages.ALL) {
			barHeight = StyledPainter.getLineHeight(this.effect);
			
			this.height = barHeight *3;
			if (m.view != null) {
				this.width = m.view.count;
				return;
			}
			Log.logMessage(this, "xcP.cEB==null");
		}
		
	}

	public MemoryMonitor(Effect p) {
		super(p);
	}

	/**
	 * Splits a byte count into megabytes, remaining kilobytes and remaining bytes: 1,049,600 gives
	 * 1025 kilobytes, so "1 1 0б".
	 */
	private static String formatBytes(long bytes) {
		long kilobytes = bytes / 1024;
		return kilobytes / 1024 +" " +(kilobytes - ((kilobytes / 1024) << 10)) +" " +(bytes % 1024) +"б";
	}
}
