/*
 * Runs a typed message exchange over a NetworkBase after a version handshake. Each flush lets
 * every adapter write in turn. Each receive reads a type byte and hands the stream to the adapter
 * at that index until the adapter reports the message finished. The handshake step and the partly
 * read message are kept in fields, so both can span several calls without blocking. An idle link
 * gets a -1 byte after each timeoutMs, which receive skips as a type. An IOException in flush or
 * receive resets the state before it is rethrown.
 */
package unnamed;

import java.io.IOException;

public final class ServerConnection
{
	private byte handshakeState = 0;
	private byte remoteVersion = 0;
	private Streamable[] adapters = null;
	private NetworkBase io;
	private final Stopwatch timer = new Stopwatch();
	private int timeoutMs = 15000;
	/**
	 * Index of the adapter whose message is being read; -1 means the next byte is a type header.
	 */
	private byte currentType = -1;

	public final String toString() {
		return "CLASS{9}";
	}

	public final boolean versionOk() {
		if (this.remoteVersion <= 15) {
			return true;
		}
		return false;
	}

	public final boolean isConnected() {
		if ((this.io != null) && this.io.isOpen()) {
			return true;
		}
		return false;
	}

	public ServerConnection(NetworkBase io, Streamable[] adapters) {

		if (io == null) {
			throw new IllegalArgumentException("xcInOut==null");
		}
		if (adapters == null) {
			throw new IllegalArgumentException("xcAdapters==null");
		}

		this.io = io;
		this.adapters = adapters;

		int index;
		for (index = 0; index < this.adapters.length; index++) {
			if (this.adapters[index] == null) {
				throw new IllegalArgumentException(new StringBuffer().append("adapters[").append(index).append("]=null").toString());
			}

			// The adapter's position becomes its message type byte, so the order of the array is
			// part of the wire format.
			this.adapters[index].attach(this, (byte) index);
		}
	}

	public final void resetState() {

		try {
			this.currentType = -1;
			this.handshakeState = 0;
			this.timer.tick();
			if (this.io != null) {
				this.io.reset();
			}
			return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	/**
	 * Writes the local version bytes and reads the remote version.
	 *
	 * @throws IOException If io error occurs.
	 * @return True if handshake was completed. False otherwise.
	 */
	private synchronized boolean handshake() throws IOException {

		if (this.handshakeState < 3) {

			if (this.handshakeState == 0) {

				this.io.writer.writeByte(15);
				this.io.writer.writeByte(15);
				this.io.writer.flush();
				this.handshakeState++;
			}
			// Each step needs a byte already available, so the handshake may finish over several
			// calls. The first reply byte is read and dropped.
			if ((this.handshakeState == 1) && (this.io.reader.available() > 0)) {

				this.io.reader.readByteValue();
				this.handshakeState++;
			}
			if ((this.handshakeState == 2) && (this.io.reader.available() > 0)) {

				this.remoteVersion = this.io.reader.readByteValue();
				this.handshakeState++;
				if (!this.versionOk()) {
					throw new DataException("Remote version " + this.remoteVersion);
				}
			}

			if (this.handshakeState == 3) {
				;
			} else {
				return false;
			}
		}
		return true;
	}

	public final synchronized void flush() throws IOException {

		if (this.adapters == null) {
			return;
		}
		try {
			if (!this.isConnected()) {
				return;
			}
			if (!this.handshake()) {
				return;
			}

			int anyWritten = 0;
			int index;
			boolean wrote;
			index = 0;
			while (index < this.adapters.length) {
				if (this.adapters[index].writeTo(this.io.writer)) {
					wrote = true;
				} else
					wrote = false;
				if (wrote) {
					anyWritten = 1;
				}
				index++;
			}

			if (anyWritten != 0) {
				this.io.writer.flush();
				this.timer.tick();
			} else if (this.timer.getCurrentElapsed() > this.timeoutMs) {
				this.io.writer.writeByte(-1);
				this.io.writer.flush();
				this.timer.tick();
			}
		} catch (IOException e) {
			this.resetState();
			throw e;
		}
	}

	/**
	 * Reads incoming messages and passes them to the adapters.
	 *
	 * @throws IOException If io error occurs or a message header is invalid.
	 */
	public final synchronized void receive() throws IOException {

		if (this.adapters == null) {
			return;
		}
		try {

			if (!this.isConnected()) {
				return;
			}
			if (!this.handshake()) {
				return;
			}

			while (this.io.reader.available() > 0) {
				if (this.currentType < 0) {

					this.currentType = this.io.reader.readByteValue();
					if (this.currentType < -1) {
						throw new DataException(new StringBuffer().append("Invalid message header. Type=").append(this.currentType).toString());
					}
					if (this.currentType >= this.adapters.length) {
						throw new DataException(new StringBuffer().append("Invalid message header. Type=").append(this.currentType).toString());
					}
				}
				// An adapter returning true has more of the same message to read, so the type is
				// kept for the next bytes; false ends the message.
				if ((this.currentType >= 0) && !this.adapters[this.currentType].readFrom(this.io.reader)) {
					this.currentType = -1;
				}
				this.timer.tick();
			}
		} catch (IOException e) {
			this.resetState();
			throw e;
		}
	}
}
