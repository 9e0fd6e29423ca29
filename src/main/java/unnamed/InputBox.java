package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

/** Класс инкапсулирует "окно ввода текста". */
public final class InputBox implements CommandListener
  {
  /**
   * The class tag is a fixed string, so it identifies the class and not this box or its text.
   */
  public final String toString()
    {
    return "CLASS{82}";
    }

  /** Команды окна. */
  private static Command okCommand = null, cancelCommand = null;
  /**
   * Both commands are created once and shared by every box, so commandAction can match them by
   * identity.
   */
  static
    {
    okCommand = new Command("Ok",Command.OK,1);
    cancelCommand = new Command("Отмена",Command.CANCEL,1);
    } // Команды окна.

  /** Поле ввода. */
  private TextBox textBox = null;

  /** Потребитель результата ввода. */
  private InputReceiver ownerListener;
  /** Обработчик ввода текста. */
  private MessageListener resultCallback;
  private int inputType = Messages.TARGET_ALL, inputConstraints = Messages.CHANGE;

  /**
   * Building a box shows it at once, because the text box is pushed onto DisplayStack here. A null
   * contents starts the field empty.
   */
  private InputBox(String contents, int style, int kind)
    {
    if (contents == null) contents = "";
    textBox = new TextBox("Введите значение", contents, style, kind);
    textBox.addCommand(okCommand);
    textBox.addCommand(cancelCommand);
    textBox.setCommandListener(this);
    DisplayStack.push(textBox);
    } // InputBox ( contents, style, kind ).

  /**
   * Устанавливает владельца.
   * @param ownerListener Потребитель результата ввода.
   */
  public InputBox(InputReceiver ownerListener, String contents, int style, int kind)
    {
    // The owner is set after the box is already pushed. Nothing can fire between the two steps,
    // because commands only arrive through commandAction.
    this(contents, style, kind);
    this.ownerListener = ownerListener;
    } // InputBox ( ownerListener, contents, style, kind ).

  /**
   * Задаёт обработчик, которому передаётся сообщение с введённым текстом.
   * @param resultCallback Обработчик ввода текста.
   * @param inputType Первый параметр сообщения.
   * @param inputConstraints Второй параметр сообщения.
   * @param contents Значение ввода по умолчанию.
   * @param style Максимальный размер ввода.
   * @param kind Ограничения поля ввода.
   */
  public InputBox(MessageListener resultCallback, int inputType, int inputConstraints, String contents, int style, int kind)
    {
    this(contents, style, kind);
    this.resultCallback = resultCallback;
    this.inputType = inputType;
    this.inputConstraints = inputConstraints;
    } // InputBox ( resultCallback, inputType, inputConstraints, contents, style, kind )

  /**
   * Ok and Cancel both pop the box first. Only Ok notifies anyone, and it calls the owner before
   * the callback. Cancel leaves both uncalled.
   */
  public final void commandAction(Command c, Displayable d)
    {
    if (c == okCommand)
      {
      DisplayStack.pop();
      if (ownerListener != null) ownerListener.onInputDone(this);
      if (resultCallback != null) resultCallback.handleMessage(new Message(inputType, inputConstraints, new StringHolder(textBox.getString())));
      } // Ok.
    else if (c == cancelCommand)
      {
      DisplayStack.pop();
      } // Cancel.
    } // Обработчик команд.

  /**
   * This stays readable after the box is popped, so an owner can take the result in onInputDone.
   */
  public final String getText()
    {
    return textBox.getString();
    } // Возвращает текст: исходный, или введённый.

  } // class InputBox.
