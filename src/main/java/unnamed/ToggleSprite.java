package unnamed;

import java.io.IOException;

public final class ToggleSprite extends TextStyle implements MessageListener
{
	private BackgroundObject soundPlayer;

	private boolean enabled =false;


	public final String toString() {
		return "CLASS{58}";
	}


	/**
	 * A VALUE message addressed to id sets the state from a BooleanValue if one is given. It
	 * always replies with the current state in event.tag.
	 */
	public final void handleMessage(Message event) {
		if( event.x == variant && event.y == Messages.VALUE ) {
			if( event.data instanceof BooleanValue ) {
				enabled = ( (BooleanValue)event.data ).value;
			}
			event.tag = new BooleanValue(enabled);
		}
		// Toggled before super handles the click, so super sees the new state.
		if( event.y == Messages.MOUSE_CLICK ) {
			enabled = !enabled;
		}

		super.handleMessage(event);

		// The mark is drawn after super, on top, in an 18-pixel box at the left edge. leftMargin
		// 22 keeps text clear of it.
		if( event.y == Messages.PAINT ) {
			if( enabled ) {
				soundPlayer.applyToTarget( event.data ,new PositionedRect( left ,top ,18 ,height + 1 ) );
			}
		}
	}


	public ToggleSprite(Effect effect) {
		super(effect);
		autoLinkEnabled = true;
		defaultStyle = StandardFlag.DEFAULT_MARK;
		leftMargin = 22;
		background = plainStyle = ObjectKind.kindK;
		altStyle = ObjectKind.kindL;
		headingStyle = ObjectKind.kindM;
		soundPlayer = ObjectKind.kindO;
	}


	public ToggleSprite() {
		this(StandardFlag.DEFAULT_TOGGLE);
	}


	public final void readFrom(TokenReader reader) throws IOException
	{
		super.readFrom(reader);
		enabled = reader.readFlag();
	}


	public final void writeTo(CyrillicDataOutput writer) throws IOException
	{
		super.writeTo(writer);
		writer.writeBoolean(enabled);
	}
}
