/*
 * Keeps a current point and a target point as floats, both clamped to bounds, for subclasses whose
 * step() moves the current point toward the target. tick() stamps the time and runs one step,
 * while commit() moves the current point straight onto the target. jumpTo and snapY set current
 * and target together, so no further motion follows. Until setBounds runs, the bounds span the
 * whole int range.
 */
package unnamed;

public abstract class Motion
{
	protected float x = 0.0F;
	protected float y = 0.0F;
	protected float targetX = 0.0F;
	protected float targetY = 0.0F;
	private long lastUpdate = System.currentTimeMillis();
	private int minX = Integer.MIN_VALUE;
	private int minY = Integer.MIN_VALUE;
	private int maxX = Integer.MAX_VALUE;
	private int maxY = Integer.MAX_VALUE;

	public String toString() {
		return "CLASS{12}";
	}

	public final void setTarget(int targetX, int targetY) {

		// Each axis is clamped on its own: with minX 10 and maxX 50, a target x of 4 becomes 10,
		// while y is checked only against its own bounds.
		if (targetX < this.minX) {
			targetX = this.minX;
		} else if (targetX > this.maxX) {
			targetX = this.maxX;
		}
		if (targetY < this.minY) {
			targetY = this.minY;
		} else if (targetY > this.maxY) {
			targetY = this.maxY;
		}
		this.targetX = targetX;
		this.targetY = targetY;
	}

	public final void jumpTo(int newX, int newY) {

		if (newX < this.minX) {
			newX = this.minX;
		} else if (newX > this.maxX) {
			newX = this.maxX;
		}
		if (newY < this.minY) {
			newY = this.minY;
		} else if (newY > this.maxY) {
			newY = this.maxY;
		}
		this.targetX = this.x = newX;
		this.targetY = this.y = newY;
	}

	public final void setY(int value) {

		if (value < this.minY) {
			value = this.minY;
		} else if (value > this.maxY) {
			value = this.maxY;
		}
		this.y = value;
	}

	public final void setTargetY(int value) {

		if (value < this.minY) {
			value = this.minY;
		} else if (value > this.maxY) {
			value = this.maxY;
		}
		this.targetY = value;
	}

	public final void snapY(int value) {

		if (value < this.minY) {
			value = this.minY;
		} else if (value > this.maxY) {
			value = this.maxY;
		}
		this.y = this.targetY = value;
	}

	protected abstract void step();

	public final void tick() {

		this.lastUpdate = System.currentTimeMillis();
		this.step();
	}

	public final void commit() {

		this.lastUpdate = System.currentTimeMillis();
		this.y = this.targetY;
		this.x = this.targetX;
	}

	public final int getX() {

		// The cast truncates toward zero, so 2.9 reads as 2 and -2.9 as -2.
		return (int) this.x;
	}

	public final int getY() {

		return (int) this.y;
	}

	public final int getTargetX() {

		return (int) this.targetX;
	}

	public final int getTargetY() {

		return (int) this.targetY;
	}

	public final int getMinY() {
		return this.minY;
	}

	/**
	 * Sets bounds for motion points. The upper bounds are always set to zero.
	 *
	 * @param minX Minimal value for x component.
	 * @param minY Minimal value for y component.
	 * @param maxX Not used.
	 * @param maxY Not used.
	 */
	public final void setBounds(int minX, int minY, int maxX, int maxY) {

		this.minX = minX;
		this.minY = minY;
		this.maxX = 0;
		this.maxY = 0;

		// The existing target and current values are pulled into the new range. For example, with
		// minY -100 a y of 30 becomes 0, because the upper bound is now zero.
		if (this.targetX < this.minX) {
			this.targetX = this.minX;
		} else if (this.targetX > this.maxX) {
			this.targetX = this.maxX;
		}
		if (this.targetY < this.minY) {
			this.targetY = this.minY;
		} else if (this.targetY > this.maxY) {
			this.targetY = this.maxY;
		}
		if (this.x < this.minX) {
			this.x = this.minX;
		} else if (this.x > this.maxX) {
			this.x = this.maxX;
		}
		if (this.y < this.minY) {
			this.y = this.minY;
		} else if (this.y > this.maxY) {
			this.y = this.maxY;
		}
	}
}
