/*
 * Wraps an inner effect with a link string. It picks the normal or active link style, and writes
 * the link after the wrapped body. When applied, it counts the click and sends the link as a
 * string message to the message's target. The static activeLink is shared by every instance, so
 * changing it changes which actions paint and test as active.
 */
package unnamed;

import java.io.IOException;

public class Action extends ChangeWrapper
{
	public String link = null;
	/**
	 * Marks the current link. Matching ignores case, and a null value makes no action active.
	 */
	public static String activeLink;

	protected Action() {
	}

	public Action(Effect effect, String link) {

		this.inner = effect;
		this.link = link;
	}

	public void readBody(TokenReader reader) throws IOException {

		super.readBody(reader);
		this.link = reader.readString();
	}

	public void writeBody(CyrillicDataOutput writer) throws IOException {

		super.writeBody(writer);
		writer.writeString(this.link);
	}

	public final FontStyle createView(ResourceTable resources) {

		FontStyle style = StandardFlag.LINK_NORMAL.createView(resources);

		// A link-less action is never the active one. The match ignores case.
		if ((this.link != null) && (Action.activeLink != null) && this.link.equalsIgnoreCase(Action.activeLink)) {
			return StandardFlag.LINK_ACTIVE.createView(resources);
		}
		return style;
	}

	public final Action createLink(ResourceTable resources) {
		return this;
	}

	public final boolean isActiveLink() {

		if ((this.link != null) && (Action.activeLink != null) && this.link.equalsIgnoreCase(Action.activeLink)) {
			return true;
		}
		return false;
	}

	public void apply(Message msg) {

		Mine.Main.GameController.instance.linkClicks++;

		msg.target.handleMessage(new Message(msg, Messages.TARGET_THIS, Messages.STRING_VALUE, new StringHolder(this.link)));
	}

	public final boolean toggle(boolean force) {

		// A null link gives false. Otherwise the result is true when forced or when this link is
		// not already the active one.
		if ((this.link != null) && (force || !this.isActiveLink())) {
			return true;
		}
		return false;
	}

	public boolean equals(Object other) {

		if (other == null) {
			return false;
		}
		if (this.getClass() != other.getClass()) {
			return false;
		}
		Action otherAction = (Action) other;
		// Unlike the active test, equality is case-sensitive, so links "A" and "a" are not equal
		// here.
		if (this.link == null) {
			if (otherAction.link != null) {
				return false;
			}
		} else if (!this.link.equals(otherAction.link)) {
			return false;
		}
		return true;
	}

	public int hashCode() {

		return this.link.hashCode();
	}

	public String toString() {

		return new StringBuffer().append("F_LinkText[").append("sLink=").append(this.link).append(" ").append("super=").append(super.toString()).append("]").toString();
	}

	public Effect copy() {

		return new Action(this.inner.copy(), this.link);
	}
}
