package unnamed;

import java.util.Vector;

/**
 * Tag element with attributes.
 */
public class BaseElement
{
	private String name = "sf";
	/**
	 * Parallel vectors: a name and its value share the same index.
	 */
	private Vector attributeNames = new Vector();
	private Vector attributeValues = new Vector();
	private String currentValue = null;

	/**
	 * Returns tag string.
	 *
	 * @return Tag string.
	 */
	public String toString() {

		String str = new StringBuffer().append("CLASS{50}").append("<").append(this.name).append(" ").toString();

		for (int i = 0; i < this.attributeNames.size(); i++) {
			str = new StringBuffer().append(str).append(this.attributeNames.elementAt(i).toString()).append("=\"").append(this.attributeValues.elementAt(i).toString()).append("\"").toString();
		}
		return new StringBuffer().append(str).append(">").toString();
	}

	/**
	 * Begins tag.
	 *
	 * @param tName Tag name.
	 */
	public final void begin(String tName) {
		this.name = tName;
		// Clears the attributes and the found value, so the next tag does not inherit them.
		this.attributeNames.removeAllElements();
		this.attributeValues.removeAllElements();
		this.currentValue = null;
	}

	/**
	 * Adds attribute with specified name and value.
	 *
	 * @param nameIn  Attribute name.
	 * @param valueIn Attribute value.
	 */
	public final void addAttribute(String nameIn, String valueIn) {
		this.attributeNames.addElement(nameIn);
		this.attributeValues.addElement(valueIn);
	}

	/**
	 * Returns true if name of the current tag equals to specified name. Otherwise returns false.
	 *
	 * @param wTag Name to compare current tag name with.
	 * @return True if name of the current tag equals to specified name. Otherwise returns false.
	 */
	public final boolean isNamed(String wTag) {
		return this.name.equalsIgnoreCase(wTag);
	}

	/**
	 * Finds attribute with name specified and returns true if it exists. Otherwise returns false.
	 *
	 * @param value Name of the attribute.
	 * @return True if attribute with specified name exists. Otherwise returns false.
	 */
	public final boolean find(String value) {

		// Searches from the end, so with duplicate names the last added attribute wins. Names
		// match case-insensitively.
		int i = this.attributeNames.size() - 1;
		while (i >= 0) {
			if (((String) this.attributeNames.elementAt(i)).equalsIgnoreCase(value)) {
				// Kept for valueEquals and getValue. A failed find leaves the previous value in
				// place.
				this.currentValue = (String) this.attributeValues.elementAt(i);
				return true;
			}
			i--;
		}
		return false;
	}

	/**
	 * Returns true if found value equals to the one specified. Otherwise returns false.
	 *
	 * @param value String value to compare with one found by {@link BaseElement#find(String)}.
	 * @return True if found value equals to the one specified. Otherwise returns false.
	 */
	public final boolean valueEquals(String value) {

		// Null when no find has succeeded since begin.
		if (this.currentValue == null) {
			return false;
		}
		return this.currentValue.equalsIgnoreCase(value);
	}

	/**
	 * Returns value of recently found attribute.
	 *
	 * @return Value of recently found attribute.
	 */
	public final String getValue() {
		return this.currentValue;
	}
}
