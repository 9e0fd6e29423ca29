/*
 * A component that, on each PAINT, draws as hh:mm:ss the stored startTime plus the time since
 * construction, and on ALL sizes itself to the text 99:99:99 in its effect. Only startTime is
 * persisted, so a reloaded timer shows the saved value plus the time since it was rebuilt.
 */
package unnamed;

import java.io.IOException;

// Выводит прошедшее время в формате ЧЧ:ММ:СС
public final class ElapsedTimer extends Component implements Persistable, MessageListener
{
	private long startTime;

	private long elapsedBase;


	public final String toString() {
		return "CLASS{71}";
	}


	public ElapsedTimer(Effect effect) {
		super(effect);
		elapsedBase = System.currentTimeMillis();
	}


	public ElapsedTimer() {
		this( StandardFlag.DEFAULT_ELAPSED );
	}


	public final void handleMessage(Message event)
	{
		super.handleMessage(event);
		if( event.y == Messages.ALL ) {
			// Measures the fixed template 99:99:99, so the size does not follow the digits
			// actually drawn.
			width = StyledPainter.textWidth( effect ,"99:99:99" );
			height = StyledPainter.getLineHeight( effect );
			return;
		}
		if( event.y == Messages.PAINT && event.data instanceof StyledPainter ) {
			StyledPainter canvas = (StyledPainter)event.data;
			canvas.setEffect(effect);

			long elapsed;
			long seconds ,minutes ,hours;
			String pattern = "";

			// startTime is an offset in milliseconds added to the time since construction; e.g.
			// startTime 5000 and 62000 ms since construction give 67000 ms, shown as 00:01:07.
			elapsed = startTime - elapsedBase + System.currentTimeMillis();
			seconds = ( elapsed /= 1000 ) % 60;
			minutes = ( elapsed /= 60 ) % 60;
			// Hours wrap at 24, so a day or more starts again from 00.
			hours = ( elapsed /= 60 ) % 24;

			if( hours < 10 ) {
				pattern += "0";
			}
			pattern += Long.toString(hours) + ":";
			if( minutes < 10 ) {
				pattern += "0";
			}
			pattern += Long.toString(minutes) + ":";
			if( seconds < 10 ) {
				pattern += "0";
			}
			pattern += Long.toString(seconds);
			canvas.drawString( pattern ,left ,top );
		}
	}


	public final void readFrom(TokenReader reader) throws IOException
	{
		startTime = reader.readLongValue();
	}


	public final void writeTo(CyrillicDataOutput writer) throws IOException
	{
		writer.writeLong(startTime);
	}
}
