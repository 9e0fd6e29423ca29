/*
 * Keeps a linear undo history in a stack, with position counting the entries in effect: those
 * below it are done, those from it upward can be redone. Recording an action first discards the
 * redo entries and may merge into the top entry. undo and redo also lower the controller's
 * pendingCount when positive and send a command message naming the direction.
 */
package unnamed;

import java.util.Stack;

import Mine.Main.GameController;

public final class UndoManager
{
	private int position =0;

	private final Stack history =new Stack();

	private static final int undoTag =Messages.encode("BCK");

	private static final int undoCode =Messages.encode("SRDBKC");

	private static final int redoCode =Messages.encode("SRDFWC");


	public final String toString()
	{
		return "CLASS{108}";
	}


	private void push(UndoCommand action) {
		synchronized (history) {
			// Entries above position are redo steps a new action invalidates; e.g. with 5 entries
			// at position 3, two are popped before the push.
			while ( position < history.size() ) {
				history.pop();
			}
			// On a merge the top entry absorbs the action, position stays put and the method
			// returns before dumpState.
			if ( !history.empty() && ((UndoCommand)history.peek()).merge(action) ) {
				return;
			}
			history.push(action);
			position++;
		}
		dumpState();
	}


	public final void recordGroup(Cursor owner ,Component oldChild ,Component newChild)
	{
		push( new GroupAction( owner ,oldChild ,newChild ) );
	}


	public final void recordAction(ImageView view ,Document docOut ,Document docIn)
	{
		push( new ReloadCommand( view ,docOut ,docIn ) );
	}

	private void dumpState() {
		System.out.println(" >>>>"+position+">>>>"+history.toString());
	}


	/**
	 * Calls undo() on the entry, as redo() calls redo(). At position 0 it sends CLOSE
	 * instead.
	 */
	public final void undo()
	{
		synchronized (history) {
			if( position > 0 ) {
				--position;
				( (UndoCommand)history.elementAt(position) ).undo();
			} else if ( position == 0 ) {
				Message.handlers.handleMessage( new Message( Messages.TARGET_THIS ,Messages.CLOSE ,null ) );
			}
			// pendingCount drops by one per call whether or not an entry was applied, and never
			// below 0.
			if ( GameController.instance.pendingCount > 0 ) {
				GameController.instance.pendingCount--;
			}

			Message.commandHandler.handleMessage( new Message( undoTag ,undoCode ,null ) );
		}
		System.out.print("<<");
		dumpState();
	}


	public final void redo()
	{
		synchronized (history) {
			// At the end of the history nothing is applied, but the command message is still sent.
			if( position < history.size() ) {
				( (UndoCommand)history.elementAt(position) ).redo();
				position++;
			}
			if ( GameController.instance.pendingCount > 0 ) {
				GameController.instance.pendingCount--;
			}

			Message.commandHandler.handleMessage( new Message( undoTag ,redoCode ,null ) );
		}
		System.out.print(">>");
		dumpState();
	}
}
