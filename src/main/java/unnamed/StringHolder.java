/*
 * Wraps a single string that is serialized as one string and compared by content, with null
 * treated as a value of its own.
 */
package unnamed;

import java.io.IOException;

public final class StringHolder implements Persistable {
    public String value;

    public final String toString() {
        return this.value != null ? "CLASS{69}" + this.value : "CLASS{69}";
    }

    public StringHolder() {
    }

    public StringHolder(String value) {
        this.value = value;
    }

    public final void readFrom(TokenReader reader) throws IOException {
        this.value = reader.readString();
    }

    public final void writeTo(CyrillicDataOutput writer) throws IOException {
        writer.writeString(this.value);
    }

    /**
     * Two holders are equal when their strings are equal or both are null; a null value matches
     * only another null value.
     */
    public final boolean equals(Object o) {
        if (o == null) {
            return false;
        } else if (this.getClass() != o.getClass()) {
            return false;
        } else {
            StringHolder o1 = (StringHolder) o;
            if (this.value == null) {
                if (o1.value != null) {
                    return false;
                }
            } else if (!this.value.equals(o1.value)) {
                return false;
            }

            return true;
        }
    }

    /**
     * A null value hashes to 0, which agrees with equals for two holders whose values are both
     * null.
     */
    public final int hashCode() {
        return this.value != null ? this.value.hashCode() : 0;
    }
}
