package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * The upload adapter handed to ServerConnection: queued DataSources go out one after another, each
 * whole, as [type][compact length][bytes], type being this adapter's index.
 */
public final class UploadQueue implements Streamable
{
	private static final Vector queue =new Vector();

	private byte type;


	public final String toString() {
		return "CLASS{99}";
	}


	public UploadQueue() {
	}


	public static void queueBytes(byte[] data) {
		queue.addElement(new CameraDataChunk(data));
	}


	public static void queueFile(String url) {
		queue.addElement(new FileSource(url));
	}


	public final void attach(ServerConnection connection ,byte type) {
		this.type =type;
	}


	/**
	 * Each source is taken off the queue first and written to its end in one call, so no other
	 * adapter's bytes fall inside it.
	 */
	public final boolean writeTo(CyrillicDataOutput writer) throws IOException
	{
		boolean wrote =false;
		while (!queue.isEmpty()) {
			DataSource source =(DataSource)queue.elementAt(0);
			queue.removeElementAt(0);
			try {
				while (source.writeChunk(writer ,type)) {
					wrote =true;
				}
			}
			finally {
				source.close();
			}
		}
		return wrote;
	}


	/**
	 * Nothing is received on this type: the message ends at once.
	 */
	public final boolean readFrom(TokenReader reader) {
		return false;
	}
}
