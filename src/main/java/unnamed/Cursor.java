package unnamed;

import java.util.NoSuchElementException;

//A list cursor realization
final
public class Cursor
{
  //Properties
  //Фиксированные
  private final SelectionList
  //Связка с активным списком
    target;
  //Динамические
  private int
  //Текущий индекс
    index = -1;

  //Methods
  //Запись в список
  public final void set(Component arg)
    throws
      NoSuchElementException
    {
      // Null is rejected; an index of -1 means no position and makes set fail.
      if (arg == null)
          throw new IllegalArgumentException();
      if (index == -1)
          throw new NoSuchElementException();
      this.target.set(arg,this.index);
    }

  /*
  This method tests whether this cursor
    points at an index.
  */
  public final
    boolean hasIndex()
  {
      return //Если пусто, то нелогичное значение
      this.index != -1;
  }

  //Прозрачный конструктор
  public Cursor(int index, SelectionList target)
  {
    this.target = target;
    // The index must lie in 0..getCount()-1 at construction.
    if (index < 0) throw
      new ArrayIndexOutOfBoundsException();
    if (index >= target.getCount()) throw
      new ArrayIndexOutOfBoundsException();
    this.index = index;
  }
};
