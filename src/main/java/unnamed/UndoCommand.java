package unnamed;

/**
 * A history entry of UndoManager, whose undo() and redo() call the entry's own.
 */
public interface UndoCommand
{
	public void undo();

	public void redo();

	/** True when this entry takes in the later one, which then is not pushed. */
	public boolean merge(UndoCommand c);
}
