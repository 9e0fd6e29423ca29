package unnamed;

import java.io.IOException;

/**
 * readFrom must read fields in the same order writeTo writes them.
 */
public abstract class SaveableItem implements Persistable {

	public String toString() {
		return "CLASS{6}";
	}

	public abstract void writeTo(CyrillicDataOutput output) throws IOException;

	public abstract void readFrom(TokenReader reader) throws IOException;
}
