/*
 * Opens a read-write connection to link on a background thread and wraps its streams in the reader
 * and writer fields, with failed telling whether the last attempt threw. connect starts a thread
 * only while none runs and no connection exists, and setLink with a new address closes the current
 * connection. The lock object guards opening and closing the connection and streams.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;
import javax.microedition.io.StreamConnection;

public class SocketClient extends NetworkBase implements Runnable
{
	private String link;

	protected StreamConnection connection =null;

	protected Thread thread =null;

	protected boolean failed =false;

	protected final Object lock =new Object();


	public String toString() {
		return "CLASS{106}";
	}


	/**
	 * The same link leaves a connection untouched; a different one, null included, only
	 * disconnects, and a later connect is needed to open it.
	 */
	public void setLink(String link) {
		if (this.link != null && this.link.equals(link)) {
			return;
		}
		this.link =link;
		disconnect();
	}


	protected SocketClient() {
		link = null;
	}


	/**
	 * Closes the connection and the streams opened on it. The fields are cleared in finally, so a
	 * failing close still leaves isConnected() false.
	 */
	public final synchronized void disconnect()
	{
		synchronized (lock) {
			try {
				if (connection != null) {
					connection.close();
				}
				if (reader != null) {
					reader.close();
				}
				if (writer != null) {
					writer.close();
				}
			}
			catch (IOException err) {
			}
			finally {
				connection = null;
				reader = null;
				writer = null;
			}
		}
	}


	public final synchronized void connect()
	{
		// A running thread or a live connection makes this a no-op; the thread clears the field
		// when it ends, whether it succeeded or not.
		if (thread == null && !isConnected()) {
			thread = new Thread(this);
			thread.start();
		}
	}


	public final boolean hasError()
	{
		return failed;
	}


	public final void clearError()
	{
		failed =false;
	}


	public void run()
	{
		// With no link the thread just ends, and connect can start another later.
		if (link == null) {
			return;
		}
		try {
			// Drops any earlier connection first and pauses briefly before opening the new one.
			disconnect();
			try {
				Thread.sleep(20);
			}
			catch (InterruptedException err) {
			}

			synchronized (lock) {
				connection = (SocketConnection)Connector.open(link,Connector.READ_WRITE);
				reader = new TokenReader(connection.openInputStream());
				writer = new CyrillicDataOutput(connection.openOutputStream());
				// failed is cleared only once the connection and both streams are in place.
				failed =false;
			}
		}
		catch (IOException err) {
			// On failure failed is set and whatever was half-opened is closed.
			err.printStackTrace();
			failed =true;
			disconnect();
		}
		finally {
			thread = null;
		}
	}


	public final boolean isConnected()
	{
		// All three must be set; a connection whose stream wrapping failed counts as not
		// connected.
		if (connection != null && reader != null && writer != null) {
			return true;
		}
		return false;
	}


	public final boolean isOpen() {
		return isConnected();
	}


	public final void reset() {
		disconnect();
	}
}
