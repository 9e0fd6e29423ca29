package unnamed;

//Слот двоичной записи
final
class RecordSlot
{
  int
    value;

  //Конструктор подготовки слота
  public RecordSlot(RmsCache owner, int value)
    {
      this.value = value;
    }
};
