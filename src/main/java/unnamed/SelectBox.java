/*
 * A drop-down element: it shows either the overlay container read from the stream or the current
 * page of its OptionList, draws an arrow near its right edge, and on a click opens the list as a
 * dialogue below or above itself by screen half. Other messages go to the OptionList in local
 * coordinates, and tag parsing and attributes go straight to it.
 */
package unnamed;

import java.io.IOException;

import Mine.Main.GameController;

public final class SelectBox extends AlignedElement implements ParsingElement, MessageListener
{
	private final OptionList movement;

	private HtmlContainer overlay;

	private boolean hovered;

	private int targetX;

	private int targetY;


	public final String toString() {
		return "CLASS{54}";
	}


	public SelectBox(Effect effect) {
		super( effect );
		movement = new OptionList();
		overlay = null;
		hovered = false;
		movement.fullWidth = true;
	}


	public SelectBox() {
		this( StandardFlag.DEFAULT_SELECT );
	}


	public final void handleMessage(Message event)
	{
		int mH ,iW ,iH ,i;

		// MSG_RESULTS returns before the offset is applied, so it is neither handled nor
		// forwarded.
		if( event.y == Messages.MSG_RESULTS ) {
			return;
		}

		// Moves the event into local coordinates; the setOffset(-left, -top) at the end undoes it,
		// so every branch must fall through to that line rather than return.
		event.setOffset( left ,top );

		if( event.y == Messages.MOUSE_ON ) {
			hovered = true;
		} else if ( event.y == Messages.MOUSE_CLICK ) {
			// Uses the origin saved by the last PAINT; e.g. with a 320-high view a box at y 100
			// opens its list at y 100 plus height, one at y 200 opens it movement.height above.
			if( targetY < GameCanvas.viewSize.height / 2 ) {
				GameController.addDialogue( movement ,targetX ,targetY + height );
			} else {
				GameController.addDialogue( movement ,targetX ,targetY - movement.height );
			}
		} else if ( event.y == Messages.PAINT ) {
			// Saves the on-screen origin for the click branch; the hover flag from MOUSE_ON lasts
			// for this one paint.
			targetX = event.getOriginX();
			targetY = event.getOriginY();
			if( hovered ) {
				ObjectKind.kindJ.notifyTarget( event.data ,this );
				hovered = false;
			} else {
				ObjectKind.kindI.notifyTarget( event.data ,this );
			}
			Component page;
			if( overlay == null ) {
				page = movement.getCurrentPage();
			} else {
				page = overlay;
			}
			if( page != null ) {
				// The page is painted at the local origin, so its own left and top are zeroed for
				// the call and put back afterwards.
				iW = page.left;
				iH = page.top;
				page.left = 0;
				page.top = 0;
				page.handleMessage( event );
				page.left = iW;
				page.top = iH;
			}
			// The arrow sits 8 pixels in from the right edge around the vertical middle; e.g.
			// width 100 and height 20 give x 92 with the triangle spanning y 7 to 11.
			i = width - 8;
			iW = ( height >>> 1 ) - 3;
			mH = event.getOriginY();
			( (StyledPainter)event.data ).setColor(0);
			// стрелка вниз в верхней половине экрана, вверх в нижней
			if( mH < GameCanvas.viewSize.height / 2 ) {
				( (StyledPainter)event.data ).fillTriangle( i ,iW + 4 ,i - 4 ,iW ,i + 4 ,iW );
			} else {
				( (StyledPainter)event.data ).fillTriangle( i ,iW ,i - 4 ,iW + 4 ,i + 4 ,iW + 4 );
			}
		} else if ( event.y == Messages.ALL ) {
			if( event.view != null ) {
				width = getAlignmentW(event);

				// Narrows the event to this box's width while the OptionList lays itself out; the
				// returned Runnable puts the old values back.
				Runnable restrictor = event.move( width ,event.view.index );

				movement.processMessage(event);

				restrictor.run(); // восстанавливаем данные из iW в вызывающем исходном объекте

				// The height comes from the overlay when one exists, otherwise from the current
				// page when there is one.
				if( overlay == null ) {
					if( movement.getCurrentPage() != null ) {
						height = movement.getCurrentPage().height;
					}
				} else {
					overlay.handleMessage(event);
					height = overlay.height;
				}
			} else {
				// Without a view nothing is laid out and the size stays as it was.
				Log.logMessage( this ,"xcP.cEB==null" );
			}
		} else {
			movement.processMessage(event);
		}
		event.setOffset( -left ,-top );
	}


	public final void applyAttributes(HtmlTagParser style)
	{
		movement.applyAttributes(style);
	}


	public final void parseTag(TokenReader reader ,String tag)
	{
		movement.parseTag( reader ,tag );
	}


	/**
	 * Stream order: a flag, the overlay when the flag is set, the inherited fields, then the
	 * OptionList; writeTo follows the same order.
	 */
	public final void readFrom(TokenReader reader) throws IOException
	{
		if( reader.readFlag() ) {
			overlay = new HtmlContainer();
			overlay.readFrom(reader);
		} else {
			overlay = null;
		}

		super.readFrom(reader);
		movement.readFrom(reader);
	}


	public final void writeTo(CyrillicDataOutput writer) throws IOException
	{
		if( overlay == null ) {
			writer.writeBoolean(false);
		} else {
			writer.writeBoolean(true);
			overlay.writeTo(writer);
		}
		super.writeTo(writer);
		movement.writeTo(writer);
	}
}
