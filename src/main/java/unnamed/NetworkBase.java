package unnamed;

/**
 * Base for a connection with a reader and a writer.
 */
public abstract class NetworkBase
{
	public abstract boolean isOpen();

	/**
	 * ServerConnection calls this after an I/O error.
	 */
	public abstract void reset();

	/**
	 * Reader for incoming data.
	 */
	public TokenReader reader = null;

	/**
	 * Writer for outgoing data.
	 */
	public CyrillicDataOutput writer = null;
}
