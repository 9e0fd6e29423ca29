/*
 * Holds a list of ScriptStatements and passes every message to each of them in order, after first
 * adding lockCount to the game controller's pending count. Blocks are parsed from text, read and
 * written in binary, or built around a single statement. Single blocks built by the program add no
 * locks.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

final
public class ScriptBlock implements
    MessageListener
{
    //Состояние
    private byte
    //Количество блокировок, добавляемых при каждом сообщении
      lockCount = 1;
    //Дочерние инструкции
    private Vector
      children = new Vector();
  public String toString() {return "CLASS{81}";}

  //Конструкторы
  public ScriptBlock()
    {
    }
  //Создание блока из исходного текста
  public ScriptBlock(TokenReader reader)
  {
      try {
  // Statements start with l, g or s. '<' ends the block and is pushed back, '#' is pushed back and
  // parsing returns, and any other character is skipped. Errors are logged and keep the statements
  // parsed so far.
  while (true) {
  char firstChar = reader.readChar();
  if (firstChar == '<') {
  break;
  } else {
  reader.pushBack();
  firstChar = reader.readChar();
  switch (firstChar) {
  case 'l':
  case 'g':
  case 's':
  reader.pushBack();
  ScriptStatement stmt = new ScriptStatement(reader);
  children.addElement(stmt);
  // The character after each statement is consumed before the next one is read.
  firstChar = reader.readChar();
  continue;
  case '#':
  reader.pushBack();
  return;
  }
  }
  }
  reader.pushBack();
  } catch (Exception e) {
  Log.logException(this, e, "Ошибка открытия скрипта!");
  }
  }

  //Обработка вгруженных сообщений
  public void handleMessage(Message msg)
    {
      //Добавление локов
      if (this.lockCount > 0)
      {
          // Runs once per message, so a block with lockCount 1 that receives three messages adds
          // 3.
          Mine.Main.GameController.instance.pendingCount += lockCount;
          System.out.println("LLOOOCCKKK>>" + Mine.Main.GameController.instance.pendingCount + "   " + lockCount);
      }
      for (int i = 0; i < this.children.size(); i++)
          ((MessageListener)children.elementAt(i)).handleMessage(msg);
    }

  //Чтение и запись вгруженного скрипта
  public void read(TokenReader reader)
    throws IOException
    {
      // Reading replaces the existing children; lockCount, the count and the statements come in
      // the order write uses.
      children.removeAllElements();
      lockCount = reader.readByteValue();
      int childCount = reader.readIntValue();
      for (int i = 0; i < childCount; i++)
        {
          ScriptStatement st = new ScriptStatement();
          st.readFrom(reader);
          addChild(st);
        }
    }
  public void write(CyrillicDataOutput out)
    throws IOException
    {
      out.writeByte(lockCount);
      out.writeInt(children.size());
      for (int i = 0; i < children.size(); i++)
        {
          ((ScriptStatement)children.elementAt(i)).writeTo(out);
        }
    }
  //Блок из одной инструкции; null из null
  public static ScriptBlock createFromItem(ScriptStatement st)
    {
      if (st == null) return null;
      ScriptBlock block = new ScriptBlock();
      block.addChild(st);
      return block;
    }
  //Блок из одной инструкции, собранной программой (без блокировок)
  public static ScriptBlock createSingle(char type, int target, int code, Object data)
    {
      ScriptBlock block = createFromItem(new ScriptStatement(type, target, code, data));
      // With locks set to 0, this block leaves the pending count unchanged when it handles
      // messages.
      block.lockCount = 0;
      return block;
    }
  //Регистрация общей инструкции: ничего не хранится
  public static void register(ScriptStatement st)
    {
    }
  //Добавление субтриггера
  public void addChild(ScriptStatement st)
    {
      this.children.addElement(st);
    }

};
