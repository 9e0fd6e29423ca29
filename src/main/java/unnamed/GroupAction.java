package unnamed;

// Реализует группу действий
final class GroupAction implements UndoCommand
{
	private final Cursor owner;

	private final Component doAction;

	private Component undoAction;


	public final String toString() {
		return "RGroup(" + doAction + "," + undoAction + ")";
	}


	public GroupAction(Cursor owner ,Component doAction ,Component undoAction) {
		this.owner = owner;
		this.doAction = doAction;
		this.undoAction = undoAction;
	}


	/**
	 * undo and redo do nothing unless owner.hasIndex().
	 */
	public final void undo() {
		if( owner.hasIndex() ) {
			owner.set(doAction);
		}
	}


	public final void redo() {
		if( owner.hasIndex() ) {
			owner.set(undoAction);
		}
	}


	/**
	 * Takes in a later action on the same owner whose undoAction is a transparent HtmlContainer.
	 * It keeps its own doAction and adopts the newer undoAction, so repeated edits form one undo
	 * step.
	 */
	public final boolean merge (UndoCommand c) {
		if( !( c instanceof GroupAction )
				|| ( ( (GroupAction)c ).owner != owner )
				|| ! (  ( (GroupAction)c ).undoAction instanceof HtmlContainer )
				|| ! ( (HtmlContainer)( ( (GroupAction)c ).undoAction ) ).hasTransparencyFlag() ) {
			return false;
		} else {
			undoAction = ( (GroupAction)c ).undoAction;
			return true;
		}
	}
}
