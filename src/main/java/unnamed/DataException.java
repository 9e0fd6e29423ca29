/*
 * IOException carrying only a description; toString gives a fixed label, not the message.
 */
package unnamed;

import java.io.IOException;

final
public class DataException extends
    IOException
  {
  public String toString() {return "CLASS{4}";}
    //Конструктор
    //  Ничего нового
    public DataException(String description)
      {
        super(description);
      }
  };
