/*
 * Frames outgoing payloads into a shared buffer and reassembles incoming length-prefixed packets
 * for a subclass. sendPacket appends a frame under the buffer's lock, and writeTo later drains
 * everything queued in one write. On the receiving side, readFrom is called repeatedly: it reads a
 * length header when no packet is open, fills the packet across calls and hands the complete bytes
 * to onPacket, which by default parses them through readPacket. packetData, packetLength and
 * bytesRead carry a partial packet from one call to the next and are cleared on any read error.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public abstract class PacketChannel implements Streamable {
   private ServerConnection owner;
   private byte channelId;
   /**
    * Also serves as the lock for every access to the outgoing queue.
    */
   private final ByteArrayOutputStream outBuffer;
   private final CyrillicDataOutput outData;
   private int packetLength = 0;
   private int bytesRead = 0;
   private byte[] packetData = null;

   protected abstract void readPacket(TokenReader tokenReader) throws IOException;

   public PacketChannel() {
      this.outBuffer = new ByteArrayOutputStream();
      this.outData = new CyrillicDataOutput(this.outBuffer);
   }

   public void attach(ServerConnection owner, byte channelId) {
      this.owner = owner;
      this.channelId = channelId;
   }

   public final void sendPacket(byte[] payload) throws IOException {
      try {
         synchronized(this.outBuffer) {
            // channel id, payload length, payload
            this.outData.writeByte(this.channelId);
            this.outData.writeCompactInt(payload.length);
            this.outData.write(payload);
            this.outBuffer.flush();
         }
      } catch (IOException e) {
         synchronized(this.outBuffer) {
            this.outBuffer.reset();
            throw e;
         }
      }
   }

   public final boolean writeTo(CyrillicDataOutput dataOutput) throws IOException {
      try {
         byte[] pending = null;
         // The bytes are copied and the buffer is cleared under the lock, while the write happens
         // outside it, so senders are not held up by the output stream.
         synchronized(this.outBuffer) {
            if (this.outBuffer.size() > 0) {
               pending = this.outBuffer.toByteArray();
               this.outBuffer.reset();
            }
         }

         // Returns false when nothing was queued and true after writing.
         if (pending == null) {
            return false;
         } else {
            dataOutput.write(pending);
			return true;
         }
      } catch (IOException e) {
         synchronized(this.outBuffer) {
            this.outBuffer.reset();
            throw e;
         }
      }
   }

   /**
    * Returns false when attach was never called.
    */
   public final boolean isOwnerConnected() {
      return this.owner != null && this.owner.isConnected();
   }

   /**
    * Returns false only right after a packet has been completed and delivered; true means either
    * no data was available or the packet is still incomplete.
    */
   public final boolean readFrom(TokenReader tokenReader) throws IOException {
      try {
         int available;
         if ((available = tokenReader.available()) <= 0) {
            return true;
         } else {
            if (this.packetData == null) {
               // start of a new packet: read its length header first
               int length = tokenReader.readLength();
               if (length < 0) {
                  throw new IOException("Invalid packet length: " + length);
               }

               this.packetLength = length;
               this.bytesRead = 0;
               this.packetData = new byte[this.packetLength];
               // The five bytes are counted as the size of the length header just read.
               available -= 5;
            }

            if (this.packetData != null && available > 0) {
               // Reads no further than the end of the current packet: with a length of 10, 6 bytes
               // already read and 8 available, only 4 are read, and the rest stays for the next
               // packet.
               if (available > this.packetLength - this.bytesRead) {
                  available = this.packetLength - this.bytesRead;
               }

               int read = tokenReader.readInto(this.packetData, this.bytesRead, available);
               this.bytesRead += read;
               if (this.bytesRead != this.packetLength) {
                  return true;
               } else {
                  // packetData is cleared only after onPacket returns, so if onPacket throws an
                  // IOException, the catch still resets the state.
                  this.onPacket(this.packetData);
                  this.packetData = null;
                  return false;
               }
            } else {
               return true;
            }
         }
      } catch (IOException e) {
         this.packetData = null;
         this.packetLength = 0;
         this.bytesRead = 0;
         throw e;
      }
   }

   protected void onPacket(byte[] bytes) throws IOException {
		ByteArrayInputStream inputStream = null;

		try {
			inputStream = new ByteArrayInputStream(bytes);
			TokenReader tokenReader;
			this.readPacket(tokenReader = new TokenReader(inputStream));
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
		}
   }
}
