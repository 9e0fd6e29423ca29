/*
 * Holds a list of pages, each with an optional state part and value part. As children it shows
 * every page's state part plus only the selected page's value part. Selection changes arrive as
 * messages addressed to this container's variant, are clamped into range, and rebuild the children
 * through showSelected. Child events go to the parts of every page, selected or not. Reading
 * replaces all pages and rebuilds the view, and writing stores the pages after the parent's data.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Container of pages with one selected page.
 */
public final class PageContainer extends HtmlContainer
{
	private final Vector pages = new Vector();
	private int selectedIndex = 0;

	public final String toString() {
		return "CLASS{73}";
	}

	/**
	 * Creates new page container with specified effect.
	 *
	 * @param effect Effect to use.
	 */
	public PageContainer(Effect effect) {

		super(effect);
		this.bottomMargin = 0;
		this.topMargin = 0;
		this.rightMargin = 0;
		this.leftMargin = 0;
	}

	/**
	 * Creates new page container with default effect.
	 */
	public PageContainer() {
		this(StandardFlag.BASE);
	}

	public final void resetContent() {

		super.resetContent();
		// Clears children, as the reset inside showSelected does.
		this.children.clear();
	}

	private void showSelected() {

		super.resetContent();
		if (this.pages.size() == 0) {
			return;
		}
		// Clamps rather than rejects: with three pages, -3 becomes 0 and 7 becomes 2. With no
		// pages the method has already returned, so the index stays unchanged.
		if (this.selectedIndex < 0) {
			this.selectedIndex = 0;
		}
		if (this.selectedIndex >= this.pages.size()) {
			this.selectedIndex = this.pages.size() - 1;
		}

		StateEntry entry;
		int index;

		for (index = 0; index < this.pages.size(); index++) {
			if ((entry = (StateEntry) this.pages.elementAt(index)).state != null) {
				super.addChild(entry.state);
			}
		}

		if ((entry = (StateEntry) this.pages.elementAt(this.selectedIndex)).value != null) {
			super.addChild(entry.value);
		}
	}

	public final void handleMessage(Message msg) {

		if (msg.x == variant) {
			if (msg.y == Messages.VALUE) {
				if (msg.data instanceof IntHolder) {
					this.selectedIndex = ((IntHolder) msg.data).value;
					this.showSelected();
				}
				// Replies with the index after clamping, so asking for 9 with four pages answers
				// 3. A request without an IntHolder just reads the current index.
				msg.tag = new IntHolder(this.selectedIndex);
				return;
			} else if (msg.y == Messages.PAGE_NEXT) {
				this.selectedIndex++;
				// Wraps from the last page to the first; with no pages the index becomes 0.
				if (this.selectedIndex >= this.pages.size()) {
					this.selectedIndex = 0;
				}
				showSelected();
				return;
			} else if (msg.y == Messages.PAGE_SET) {
				if (msg.data instanceof IntHolder) {
					this.selectedIndex = ((IntHolder) msg.data).value;
				} else if (msg.data instanceof Event) {
					// bits is a byte, so it never exceeds 127, and negative values clamp to page
					// 0.
					this.selectedIndex = ((Event) msg.data).bits;
				}
				showSelected();
				return;
			}
		}
		super.handleMessage(msg);
	}

	public final void handleChildEvent(Message msg) {

		Enumeration entries;
		StateEntry entry;

		entries = this.pages.elements();
		while (entries.hasMoreElements()) {
			if ((entry = (StateEntry) entries.nextElement()).state != null) {
				entry.state.handleMessage(msg);
			}
			if (entry.value != null) {
				entry.value.handleMessage(msg);
			}
		}
	}

	public final void readFrom(TokenReader reader) throws IOException {

		this.resetContent();
		this.pages.removeAllElements();
		super.readFrom(reader);

		int count;
		int index;

		count = reader.readLength();
		for (index = 0; index < count; index++) {
			this.pages.addElement(new StateEntry(reader));
		}

		this.showSelected();
	}

	public final void writeTo(CyrillicDataOutput writer) throws IOException {

		super.resetContent();
		super.writeTo(writer);

		writer.writeCompactInt(this.pages.size());
		for (int i = 0; i < this.pages.size(); i++) {
			((StateEntry) this.pages.elementAt(i)).writeTo(writer);
		}
	}
}
