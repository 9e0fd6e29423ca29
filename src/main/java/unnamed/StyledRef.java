/*
 * Holds an ImageItem together with an x and y position.
 */
package unnamed;

final class StyledRef {

  ImageItem owner;

  int x;

  int y;


  public StyledRef(final ImageItem owner, final int x, final int y) {
    super();

    this.owner = owner;

    this.x = x;
    this.y = y;
  }
}
