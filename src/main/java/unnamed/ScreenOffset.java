/*
 * Holds the centre of the current view, taken from GameCanvas.viewSize at construction, and shift
 * values that start at 0.
 */
package unnamed;

public class ScreenOffset
{
	public int centerX;

	public int centerY;

	public int shiftX =0;

	public int shiftY =0;


	public String toString()
	{
		return "CLASS{8}";
	}


	public ScreenOffset()
	{
		centerX = GameCanvas.viewSize.width / 2;
		centerY = GameCanvas.viewSize.height / 2;
	}
}
