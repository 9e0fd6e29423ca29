package unnamed;

// A document replaced by another in a view
final class ReloadCommand implements UndoCommand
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
	 * undo shows the earlier document, redo the later one.
	 */
	public final void undo() {
		view.setSource(docOut);
	}


	public final void redo() {
		view.setSource(docIn);
	}


	public final boolean merge (UndoCommand c) {
		return false;
	}
}
