/*
 * Captures one log record as strings: the object's class name and text, the exception's message
 * and text, and an extra note. Each is replaced by the literal "null" when its source is null, and
 * a level byte is kept alongside.
 */
package unnamed;

final class LogEntry
{
	byte level;
	String className;
	String text;
	String message;
	String exceptionText;
	String extra;

	public LogEntry(ErrorReport report) {
	}

	public LogEntry(ErrorReport report, byte level, Object object, Exception exception, String extra) {

		if (object != null) {
			this.className = object.getClass().getName();
			this.text = object.toString();
		} else {
			this.className = "null";
			this.text = "null";
		}

		if (exception != null) {
			this.message = exception.getMessage();
			this.exceptionText = exception.toString();
		} else {
			this.message = "null";
			this.exceptionText = "null";
		}

		if (extra != null) {
			this.extra = extra;
		} else {
			this.extra = "null";
		}
		this.level = level;
	}
}
