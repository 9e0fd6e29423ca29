package unnamed;

/** HTML- тэг, или текстовое содержимое. */
public final class HtmlTagParser extends BaseElement
  {
  /** Текстовое содержимое. */
  public String text = null;
  /** TRUE - текстовое содержимое, FALSE - тэг. */
  public boolean isText;

  public final String toString()
    {
    return isText ? "CLASS{77}TXT=" + text : "CLASS{77}" + super.toString();
    } // toString.

  /** TRUE - тэг с таким именем. */
  public final boolean matchesTag(String name)
    {
    return !isText && isNamed(name);
    } // matchesTag (name)

  /**
   * Получает тэг с атрибутами, или текстовое содержимое.
   * @param tp Источник разбора.
   * @return TRUE алгоритм успешен.
   */
  public final boolean parse(TokenReader tp)
    {
    // The loop ends only by returning a tag or text, or by an exception. Any exception from the
    // reader gives false.
    try
      {
      while (true)
        {
        tp.skipWhitespace();
        if (tp.readChar() == '<')
          {
          isText = false;
          final String word;
          // With no word after '<', the '<' is consumed and the loop goes on.
          if ((word = tp.readWord()) != null)
            {
            super.begin(new String(word));
            while (tp.readChar() != '>')
              {
              // The character just read was not '>', so it is pushed back before reading the
              // attribute. A pair is kept only when both the name and the quoted value are
              // present.
              tp.pushBack(); tp.skipWhitespace(); final String name = tp.readWord();
              tp.skipWhitespace(); final String part = tp.readQuoted();
              if (name != null &&
                  part != null)
                super.addAttribute(name, part);
              } // Атрибуты.
            return true;
            } // Тэг.
          }
        else
          {
          isText = true;
          tp.pushBack();
          if ((text = tp.readWord()) != null) return true;
          } // Содержимое.
        }
      } // try
    catch (Exception e)
      {
      Log.logMessage(e, "C_TegGet.InputHTML");
      return false;
      }
    } // parse (tp)

  } // class HtmlTagParser.
