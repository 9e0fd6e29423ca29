package unnamed;

/**
 * Reports readiness for use and whether the operation finished correctly.
 */
public
interface Checkable
{
  //Готовность к работе с классом
  boolean isReady();
  //Корректность завершения операции
  boolean isDone();
};
