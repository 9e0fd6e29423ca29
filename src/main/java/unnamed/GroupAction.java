package unnamed;

// Реализует группу действий
final class GroupAction implements UndoCommand
{
	private final Cursor owner;

	private final Component oldChild;

	private Component newChild;


	public final String toString() {
		return "RGroup(" + oldChild + "," + newChild + ")";
	}


	public GroupAction(Cursor owner ,Component oldChild ,Component newChild) {
		this.owner = owner;
		this.oldChild = oldChild;
		this.newChild = newChild;
	}


	/**
	 * undo and redo do nothing unless owner.hasIndex().
	 */
	public final void undo() {
		if( owner.hasIndex() ) {
			owner.set(oldChild);
		}
	}


	public final void redo() {
		if( owner.hasIndex() ) {
			owner.set(newChild);
		}
	}


	/**
	 * Takes in a later action on the same owner whose newChild is a transparent HtmlContainer.
	 * It keeps its own oldChild and adopts the newer newChild, so repeated edits form one undo
	 * step.
	 */
	public final boolean merge (UndoCommand c) {
		if( !( c instanceof GroupAction )
				|| ( ( (GroupAction)c ).owner != owner )
				|| ! (  ( (GroupAction)c ).newChild instanceof HtmlContainer )
				|| ! ( (HtmlContainer)( ( (GroupAction)c ).newChild ) ).hasTransparencyFlag() ) {
			return false;
		} else {
			newChild = ( (GroupAction)c ).newChild;
			return true;
		}
	}
}
