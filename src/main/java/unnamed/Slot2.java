package unnamed;

//Слот двоичной записи
final
class Slot2
{
  int
    value;

  //Конструктор подготовки слота
  public Slot2(RmsCache owner, int value)
    {
      this.value = value;
    }
};
