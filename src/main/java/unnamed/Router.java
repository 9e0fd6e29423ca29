package unnamed;

import java.util.Hashtable;

public final class Router
{
	private Hashtable table;

	{
		this.table = new Hashtable();
	}

	public final String toString() {
		return "CLASS{103}";
	}

	/**
	 * Registers message listener to the router.
	 *
	 * @param element Message listener to register.
	 */
	public final void register(IndexedElement element) {
		synchronized (this) {
			// One listener per index. Registering the same index again replaces the earlier
			// listener.
			this.table.put(new Integer(element.index), element);
		}
	}

	/**
	 * Dispatches message to appropriate message listener.
	 *
	 * @param msg Message to dispatch to listener.
	 * @return True if a listener registered for the message x value handled it.
	 */
	public final boolean dispatch(Message msg) {

		MessageListener listener;
		// Only the lookup is locked. The handler runs outside the lock, so register is not blocked
		// while it works.
		synchronized (this) {
			listener = (MessageListener) this.table.get(new Integer(msg.x));
		}
		if (listener != null) {
			listener.handleMessage(msg);
			return true;
		}
		return false;
	}
}
