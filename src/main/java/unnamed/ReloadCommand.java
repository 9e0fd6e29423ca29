package unnamed;

// A document replaced by another in a view
final class ReloadCommand implements Command2
{
	private final ImageView view;

	private final Document docOut;

	private final Document docIn;


	public final String toString() {
		return "CLASS{60}";
	}


	public ReloadCommand(ImageView view ,Document docOut ,Document docIn) {
		this.view = view;
		this.docOut = docOut;
		this.docIn = docIn;
	}


	/**
	 * perform shows the earlier document, undo the later one.
	 */
	public final void perform() {
		view.setSource(docOut);
	}


	public final void undo() {
		view.setSource(docIn);
	}


	public final boolean merge (Command2 c) {
		return false;
	}
}
