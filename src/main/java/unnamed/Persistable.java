package unnamed;

import java.io.IOException;

/**
 * An object that DataCodec can send and read back; readFrom reads what writeTo writes.
 */
public interface Persistable {

    void readFrom(TokenReader reader) throws IOException;

    void writeTo(CyrillicDataOutput writer) throws IOException;
}
