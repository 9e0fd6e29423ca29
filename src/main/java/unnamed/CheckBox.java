/*
 * A Button with a checked flag that flips on each mouse click, answers VALUE messages for its
 * variant, draws a check mark when set, and persists the flag after the button's own data.
 */
package unnamed;

import java.io.IOException;

public final class CheckBox extends Button implements MessageListener
{
	private BackgroundObject checkMark;

	private boolean checked =false;


	public final String toString() {
		return "CLASS{58}";
	}


	/**
	 * A VALUE message for this variant takes a BooleanValue payload as the new state, and always
	 * gets the current state back in event.tag; the click flip happens before super.handleMessage,
	 * and the mark is painted after it.
	 */
	public final void handleMessage(Message event) {
		if( event.x == variant && event.y == Messages.VALUE ) {
			if( event.data instanceof BooleanValue ) {
				checked = ( (BooleanValue)event.data ).value;
			}
			event.tag = new BooleanValue(checked);
		}
		if( event.y == Messages.MOUSE_CLICK ) {
			checked = !checked;
		}

		super.handleMessage(event);

		if( event.y == Messages.PAINT ) {
			if( checked ) {
				// The mark fills an 18-wide strip at the left edge, inside the 22-pixel leftMargin
				// set in the constructor.
				checkMark.applyToTarget( event.data ,new PositionedRect( left ,top ,18 ,height + 1 ) );
			}
		}
	}


	public CheckBox(Effect effect) {
		super(effect);
		autoLinkEnabled = true;
		defaultStyle = StandardFlag.DEFAULT_MARK;
		leftMargin = 22;
		background = plainStyle = ObjectKind.kindK;
		altStyle = ObjectKind.kindL;
		headingStyle = ObjectKind.kindM;
		checkMark = ObjectKind.kindO;
	}


	public CheckBox() {
		this(StandardFlag.DEFAULT_TOGGLE);
	}


	/**
	 * Reads the flag after the button's fields, the same order writeTo uses.
	 */
	public final void readFrom(TokenReader reader) throws IOException
	{
		super.readFrom(reader);
		checked = reader.readFlag();
	}


	public final void writeTo(CyrillicDataOutput writer) throws IOException
	{
		super.writeTo(writer);
		writer.writeBoolean(checked);
	}
}
