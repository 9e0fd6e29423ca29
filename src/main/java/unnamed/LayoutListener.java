package unnamed;

public interface LayoutListener {
	/**
	 * Called after the three children are set. Any of them may be null.
	 */
	void onLayoutChanged(Component left, Component center, Component right);
}
