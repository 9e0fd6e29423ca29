package unnamed;

/**
 * Content that tells the ScrollContainer showing it how to place it.
 */
public
interface Checkable
{
  //Follow the end of the content as it grows
  boolean followsEnd();
  //Centre the content vertically
  boolean isCentred();
};
