/*
 * Holds one mutable boolean that persists as a single flag: readFrom fills it with
 * TokenReader.readFlag and writeTo emits it with writeBoolean, so the two must change together.
 */
package unnamed;

import java.io.IOException;

public final class BooleanValue implements Persistable {
    public boolean value;
	
	public final String toString() {
		if (value) {
			return "CLASS{49}true";
		}
		return "CLASS{49}false";
	}
	
	public BooleanValue() {
		this.value = false;
	}

	public BooleanValue(boolean value) {
		this.value = value;
	}

	public final void readFrom(final TokenReader in) throws IOException {
		this.value = in.readFlag();
	}

	public final void writeTo(final CyrillicDataOutput out) throws IOException {
		out.writeBoolean(this.value);
	}
}
