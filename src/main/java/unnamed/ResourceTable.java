/*
 * Persistable table giving items, background images and effect configurations by number.
 */
package unnamed;

public abstract
class ResourceTable
  implements Persistable
{
  public
  abstract
  Persistable
      getItem(int number);

  public
  abstract
  BackgroundObject
      getImage(int number);

  public
  abstract
  Effect
        getConfig(int number);
}
