package unnamed;

/**
 * A history entry of UndoManager: undo() there calls perform(), redo() calls undo().
 */
public interface Command2
{
	public void perform();

	public void undo();

	/** True when this entry takes in the later one, which then is not pushed. */
	public boolean merge(Command2 c);
}
