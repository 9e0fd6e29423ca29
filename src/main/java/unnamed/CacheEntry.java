/*
 * Holds one int index; the constructor keeps only the index.
 */
package unnamed;

final class CacheEntry
{
	int index;

	public CacheEntry(RecordCache cache, int index) {
		this.index = index;
	}
}
