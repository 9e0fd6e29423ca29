package unnamed;

/**
 * A SwitchView page: the element shown and the handler of its messages.
 */
public class Slot {

	public Component element;
	public MessageListener handler;

	public String toString() {
		return "CLASS{53}";
	}
}
