/*
 * A style reference that holds only a number, and fifteen shared constants cover numbers 0 to 14.
 * createView looks that number up in a ResourceTable and hands over to the Effect found there. The
 * stream form is just the number, equality and hashing go by number and exact class, and the link,
 * toggle and apply hooks do nothing.
 */
package unnamed;

import java.io.IOException;

/**
 * A style by number: it resolves through the canvas's ResourceTable.getConfig to the font style
 * the table holds for that number.
 */
public final class StandardFlag extends Effect
{
	public static final StandardFlag DEFAULT = new StandardFlag(0), BASE = new StandardFlag(1),
			LINK_NORMAL = new StandardFlag(2), LINK_ACTIVE = new StandardFlag(3),
			flagB = new StandardFlag(4), flagC = new StandardFlag(5),
			DEFAULT_ELAPSED = new StandardFlag(6), DEFAULT_SELECT = new StandardFlag(7),
			DEFAULT_STYLE = new StandardFlag(8), DEFAULT_MARK = new StandardFlag(9),
			DEFAULT_TOGGLE = new StandardFlag(10), defaultEffect = new StandardFlag(11),
			inputText = new StandardFlag(12), inputField = new StandardFlag(13),
			map = new StandardFlag(14);

	/** Used when the table has no style for the number. */
	private static final FontStyle FALLBACK = new FontStyle();

	/** The style number. */
	public int number;

	public final String toString() {
		return "CLASS{102}";
	}

	public StandardFlag() {
	}

	public StandardFlag(int number) {
		this.number = number;
	}

	public final void readBody(TokenReader reader) throws IOException {
		number = reader.readIntValue();
	}

	public final void writeBody(CyrillicDataOutput writer) throws IOException {
		writer.writeInt(number);
	}

	public final FontStyle createView(ResourceTable table) {
		// A null table and a missing entry both end in FALLBACK, so a flag always yields some
		// style.
		Effect config = (table == null) ? null : table.getConfig(number);
		if (config == null) {
			return FALLBACK;
		}
		// The found Effect builds its view with the same table, so an entry that is itself a
		// StandardFlag resolves again by its own number.
		return config.createView(table);
	}

	public final Action createLink(ResourceTable table) {
		return null;
	}

	public final boolean toggle(boolean value) {
		return false;
	}

	public final void apply(Message event) {
	}

	public final boolean isActiveLink() {
		return false;
	}

	/**
	 * The copy is a new flag with the same number, so it equals the original.
	 */
	public final Effect copy() {
		return new StandardFlag(number);
	}

	/**
	 * Equal only to another StandardFlag with the same number; hashCode returns that number, which
	 * keeps the two consistent for Hashtable keys.
	 */
	public final boolean equals(Object obj) {
		return obj != null && getClass() == obj.getClass() && number == ((StandardFlag) obj).number;
	}

	public final int hashCode() {
		return number;
	}
}
