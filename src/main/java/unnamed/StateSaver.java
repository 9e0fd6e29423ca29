/*
 * Captures event.view's count and index when built and writes them back when run, also copying the
 * saved count into an IntHolder payload of an ALL message.
 */
package unnamed;

public final class StateSaver implements Runnable
{
	private int savedX;

	private int savedY;

	private final Message event;

	public StateSaver(Message event) {
		this.event = event;

		try {
			savedX = event.view.count;
			savedY = event.view.index;
		} catch (Exception err) {
			err.printStackTrace();
		}
		// For an ALL message the IntHolder payload is expected to equal view.count; a mismatch is
		// only logged.
		if (event.y == Messages.ALL) {
			if (event.data instanceof IntHolder && savedX != ((IntHolder)event.data).value) {
				Log.logMessage(this,"ошибка в xcP.SetRestrictions() при ALIGNMENT значения не совпали cEB.iW="+savedX+"  cParametres="+((IntHolder)event.data).value);
			}
		}
	}

	public final void run()
	{
		try {
			event.view.count = savedX;
			event.view.index = savedY;
		}
		catch (Exception err) { err.printStackTrace(); }

		if (event.y == Messages.ALL && event.data instanceof IntHolder) {
			((IntHolder)event.data).value = savedX;
		}
	}
}
