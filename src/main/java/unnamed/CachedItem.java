package unnamed;

final class CachedItem
{
	private float lastAccess =0.0F;

	private final Persistable value;

	public final String name;

	public final long createdAt;


	public CachedItem(ResourceCache cache ,String name ,Persistable value ,long time)
	{
		this.name =name;
		this.value =value;
		createdAt =time;
	}


	/**
	 * Returns the value and stamps lastAccess with the current time. getLastAccess exposes that
	 * stamp to the cache.
	 */
	public final Persistable touch()
	{
		lastAccess =System.currentTimeMillis();
		return value;
	}


	static float getLastAccess(CachedItem item) {
		return item.lastAccess;
	}
}
