/*
 * Holds one cell's byte x and y and its char code.
 */
package unnamed;

final class TileCell
{
	public byte x;
	public byte y;
	public char code;

	TileCell(byte x, byte y, char code) {
		this.x = x;
		this.y = y;
		this.code = code;
	}
}
