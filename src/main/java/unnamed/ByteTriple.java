package unnamed;

/** Класс инкапсулирует три байта. */
final class ByteTriple
  {

  /**
   * All three bytes start at zero. They are package-private, with no accessors.
   */
  byte first = 0, second = 0, third = 0;

  } // class ByteTriple.
