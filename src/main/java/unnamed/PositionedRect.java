/*
 * A Size with a top-left corner, offering edge, centre, hit-test and gap computations; persistence
 * writes left and top ahead of the Size fields.
 */
package unnamed;

import java.io.IOException;

public class PositionedRect extends Size
{
	public int left =0;

	public int top =0;


	public String toString()
	{
		return "CLASS{24}[("+left+","+top+")"+width+","+height+"]";
	}


	public final int right() {
		return left + width;
	}


	public final int bottom() {
		return top + height;
	}


	public PositionedRect() {
		super();
		top = 0;
		left = 0;
	}


	public PositionedRect(int left ,int top ,int width ,int height) {
		super( width ,height );
		this.left = left;
		this.top = top;
	}


	public final int centerX() {
		return left + ( width / 2 );
	}


	public final int centerY() {
		return top + ( height / 2 );
	}


	/**
	 * Every edge is inclusive, so a rect at 0,0 sized 10 by 10 contains both 0,0 and 10,10.
	 */
	public final boolean contains(int x ,int y) {
		if ( left <= x && x <= left + width && top <= y && y <= top + height ) {
			return true;
		}

		return false;
	}


	/**
	 * aW and aH are compared as the other box's right and bottom edges, aL and aT as its left and
	 * top; the result adds the horizontal and vertical gaps, 0 where they overlap. E.g. this at
	 * left 0 width 10, the other from 15 to 20: offX is 5.
	 */
	public final int distanceTo(int aL ,int aT ,int aW ,int aH) {
		int offX;
		int offY;

		if ( aW < left ) {
			offX = left - aW;
		} else if ( aL > left + width ) {
			offX = aL - ( left + width );
		} else {
			offX = 0;
		}

		if ( aH < top ) {
			offY = top - aH;
		} else if ( aT > top + height ) {
			offY = aT - ( top + height );
		} else {
			offY = 0;
		}

		return offX + offY;
	}


	/**
	 * Reads left and top before the Size fields, the same order writeTo uses.
	 */
	public void readFrom(TokenReader reader) throws IOException
	{
		left = reader.readIntValue();
		top = reader.readIntValue();
		super.readFrom(reader);
	}


	public void writeTo(CyrillicDataOutput writer) throws IOException
	{
		writer.writeInt(left);
		writer.writeInt(top);
		super.writeTo(writer);
	}
}
