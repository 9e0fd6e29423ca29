package unnamed;

/**
 * Message event holding flag bits.
 */
public final class Event
{
	/**
	 * Left is 1, right 2, middle 4, back 8.
	 */
	public byte bits = 0;

	public final String toString() {
		return new StringBuffer().append("CLASS{19}").append(this.bits).toString();
	}

	/**
	 * Creates default event with zero flags.
	 */
	public Event() {
		this.bits = 0;
	}

	public Event(byte bits) {
		this.bits = bits;
	}

	/**
	 * Constructs new event from key flags. Only the first four flags are stored.
	 *
	 * @param left    Stored as bit 1.
	 * @param right   Stored as bit 2.
	 * @param middle  Stored as bit 4.
	 * @param back    Stored as bit 8.
	 * @param forward Not stored.
	 * @param device4 Not stored.
	 * @param up      Not stored.
	 * @param down    Not stored.
	 */
	public Event(boolean left, boolean right, boolean middle, boolean back, boolean forward, boolean device4, boolean up, boolean down) {

		// Only four flags are kept: left with middle gives 5. Forward, device4, up and down are
		// dropped.
		this.bits = 0;

		if (left) {
			this.bits |= 1;
		}
		if (right) {
			this.bits |= 2;
		}
		if (middle) {
			this.bits |= 4;
		}
		if (back) {
			this.bits |= 8;
		}
	}

	/**
	 * Checks if bit 1 is set.
	 *
	 * @return True if bit 1 is set. False otherwise.
	 */
	public final boolean isFlag1() {
		// Bit 1 is the left flag.
		if ((bits & 1) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * Checks if bit 2 is set.
	 *
	 * @return True if bit 2 is set. False otherwise.
	 */
	public final boolean isFlag2() {
		// Bit 2 is the right flag.
		if ((bits & 2) != 0) {
			return true;
		}
		return false;
	}

}
