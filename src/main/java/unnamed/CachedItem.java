/*
 * Holds a cached Persistable with its name and size. touch() returns the value and stamps
 * lastAccess with the current time, which getLastAccess reads back; lastAccess stays 0 until the
 * first touch.
 */
package unnamed;

final class CachedItem
{
	private long lastAccess =0L;

	private final Persistable value;

	public final String name;

	public final long size;


	public CachedItem(ResourceCache cache ,String name ,Persistable value ,long size)
	{
		this.name =name;
		this.value =value;
		this.size =size;
	}


	public final Persistable touch()
	{
		lastAccess =System.currentTimeMillis();
		return value;
	}


	static long getLastAccess(CachedItem item) {
		return item.lastAccess;
	}
}
