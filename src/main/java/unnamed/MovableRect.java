/*
 * A ScreenOffset that move shifts: the centre goes against the movement and the shift goes with
 * it, and construction copies an existing offset's four values.
 */
package unnamed;

//Movable rect
final
public class MovableRect extends
    ScreenOffset
{
public String toString() {return "CLASS{16}";}

  //shifting method
  public void move(int dx, int dy) {
    this.centerX -= dx;
    this.centerY -= dy;
    this.shiftX += dx;
    this.shiftY += dy;
  }

  //Конструктор
  public MovableRect(ScreenOffset offset) 
    {
      this.centerX = offset.centerX;
      this.centerY = offset.centerY;
      this.shiftX = offset.shiftX;
      this.shiftY = offset.shiftY;
    }
};
