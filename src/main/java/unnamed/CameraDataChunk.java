/*
 * Streams a byte array out in pieces of at most 4096 bytes, writing a header of stream type and
 * total length before the first piece; offset records how far the writing has got.
 */
package unnamed;

import java.io.IOException;

final class CameraDataChunk implements DataSource
{
	private byte[] data;

	private int length =0;

	private int offset =0;


	CameraDataChunk(byte[] array) {
		data =array;
		length =data.length;
	}


	public final String getUrl() {
		return "CAMERA\\";
	}


	/**
	 * Reports 0 once close() drops the array, while getLength keeps the original count.
	 */
	public final int getSize() {
		if (data == null) {
			return 0;
		}

		return data.length;
	}


	public final void close() {
		data =null;
	}


	/**
	 * Returns false once every byte is sent or on an IOException; e.g. 10000 bytes go out as 4096,
	 * 4096 and 1808 over three calls, with the header only on the first.
	 */
	public final boolean writeChunk(CyrillicDataOutput writer ,byte streamType) {
		try
		{
			if (length == offset) {
				return false;
			}

			int chunkLen =length-offset;
			if (chunkLen > 4096) {
				chunkLen =4096;
			}

			if (offset == 0) {
				writer.writeByte(streamType);
				writer.writeCompactInt(length);
			}
			writer.write(data,offset,chunkLen);

			offset +=chunkLen;
			return true;
		}
		catch (IOException err) {
			err.printStackTrace();
			return false;
		}
	}


	public final int getPosition() {
		return offset;
	}


	public final int getLength() {
		return length;
	}
}
