package unnamed;

abstract
public class IndexedElement implements MessageListener
{
    //Значение индекса текущего элемента.
  public final int index;

  //Конструктор
  public IndexedElement(int index) 
    {
      // The index is final, set once at construction.
      this.index = index;
    }
};
