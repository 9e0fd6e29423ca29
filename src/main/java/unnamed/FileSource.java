/*
 * Streams a file, opened read-only through the MIDP FileConnection API, in pieces of at most 4096
 * bytes, one piece per writeChunk call until a call returns false. The first call writes the
 * stream-type byte and the file length as a compact int before any data. The read buffer is
 * static, so every instance shares it.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

final class FileSource
  implements DataSource
  {
    static private byte[] buffer = new byte[4096];

    private String url;
    private FileConnection connection = null;
    private int length = 0;
    private int position = 0;
    private InputStream input = null;

    FileSource(String url) {
        this.url = url;
        // If opening fails, the error is printed and connection stays null, so writeChunk sends
        // nothing.
        try {
            connection = (FileConnection) Connector.open(this.url, Connector.READ);
        }
        catch (IOException ex) {
            connection = null;
            ex.printStackTrace();
        }
    };

    public String getUrl() {
        return url;
    }

    public int getSize() {
        try {
            return (int) connection.fileSize();
        }
        catch (IOException uioe) {
            uioe.printStackTrace();
            return 0;
        }
    }

    public void close() {
        try {
            // A transfer cut short leaves its stream open; it is closed with the connection.
            if (input != null) {
                input.close();
                input = null;
            }
            if (connection != null) {
                connection.close();
                connection = null;
            }
        }
        catch (IOException uioe) {
            uioe.printStackTrace();
        }
    }

    public boolean writeChunk(CyrillicDataOutput out, byte streamType) {
        try {
    // Example: a 10000-byte file goes out as 4096, 4096 and 1808 bytes on three calls. The fourth
    // call finds position equal to length, closes the stream and returns false. An empty file
    // sends only its header.
    if (input != null && this.position == length) {
    input.close();
    input = null;
    return false;
    } else {
    if (input == null) {
    // A file that failed to open sends nothing.
    if (connection == null) return false;
    length = this.getSize();
    this.position = 0;
    input = connection.openInputStream();
    out.writeByte(streamType);
    out.writeCompactInt(length);
    }
    
    if (input != null)
    {
    int l = length - this.position;
    if (l > buffer.length) l = buffer.length;
    int r = input.read(buffer, 0, l);
    // A read that hits the end early becomes an IOException, so the catch prints it and the
    // transfer ends with false.
    if (r < 0) throw new IOException();
    if (r > 0) out.write(buffer, 0, r);
    this.position += r;
    }
    }
    return true;
        }
        catch (IOException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public int getPosition() {
        return position;
    }

    public int getLength() {
        return length;
    }
};
