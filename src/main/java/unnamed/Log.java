package unnamed;

public abstract class Log
{
	private static int forwardedCount =0;

	private static long windowStart =System.currentTimeMillis(); 											/* начало текущего окна */


	/**
	 * Every report is printed, but at most five are forwarded. Each full hour past windowStart
	 * frees one slot: with forwardedCount 5, 7300000 ms later forwardedCount drops to 3, then this report is
	 * forwarded.
	 */
	private static void logRecord(ErrorReport report)
	{
		long now ,passed;

		report.printReport();
		passed =( now =System.currentTimeMillis() ) - windowStart;

		while ( forwardedCount > 0 && passed > 3600000L) {
			forwardedCount--;
			passed -= 3600000L;
			windowStart =now;
		}
		if (forwardedCount < 5) {
			forwardedCount++;
			Message.rootHandler.handleMessage(new Message( Messages.TARGET_THIS ,Messages.EXCEPTION ,report));
		}
	}


	public static void logMessage(Object c ,String msg) {
		logRecord(new ErrorReport((byte)1,c,null,msg));
	}


	public static void logException(Object c ,Exception err ,String msg) {
		logRecord(new ErrorReport((byte)1,c,err,msg));
	}


	public static void logError(Object c ,Exception err) {
		logRecord(new ErrorReport((byte)1,c,err,null));
	}


	public static String describe(Object c)
	{
		if( c == null ) {
			return "[null]";
		}
		return "[cObj.getClass()=\"" + c.getClass() + "\",cObj.toString()=\"" + c.toString() + "\"]";
	}


	public static void printError(String msg) {
		System.err.println("==> "+msg);
	}
}
