/*
 * Wraps another Effect and changes only the alignment. createView builds a FontStyle from the
 * wrapped effect's view and sets its align to the stored byte. The serialised body is the
 * wrapper's own data followed by one alignment byte, and copy wraps inner.copy() with the same
 * alignment.
 */
package unnamed;

import java.io.IOException;

public final class ChangeAlign extends ChangeWrapper {

	private byte alignment;
	public final String toString() {
		return "F_ChangeAlign[iAlign=" +this.alignment 
				+" super=" +super.toString() +"]";
	}

	protected ChangeAlign() {}

	public ChangeAlign(byte align, Effect p) {
		super();
		this.inner = p;
		this.alignment = align;
	}
	
	// the argument is ignored; the alignment is always 2
	public ChangeAlign(byte align) {
		this.inner = StandardFlag.DEFAULT;
		this.alignment = 2;
	}

	/**
	 * The super body is read first and the alignment byte after it, in the order writeBody writes
	 * them; changing either side alone breaks reading stored data.
	 */
	public final void readBody(TokenReader in) throws IOException {
		super.readBody(in);
		alignment = in.readByteValue();
	}

	public final void writeBody(CyrillicDataOutput out) throws IOException {
		super.writeBody(out);
		out.writeByte(this.alignment);
	}

	public final FontStyle createView(ResourceTable context) {
		FontStyle sfs = new FontStyle(this.inner.createView(context));
		sfs.align = this.alignment;
		return sfs;
	}
	
	public final int hashCode() {
		return this.alignment & inner.hashCode();
	}
	
	/**
	 * Only an object of the same concrete class with the same alignment can be equal; the
	 * superclass comparison then decides the rest.
	 */
	public final boolean equals(final Object r) {
        if (r == null) {
            return false;
        }
        if (this.getClass() != r.getClass()) {
            return false;
        }
        ChangeAlign fa = (ChangeAlign) r;
        if (this.alignment != fa.alignment) {
            return false;
        }
        if (!super.equals(r)) {
            return false;
        }
        return true;
	}

	public final Effect copy() {
		return new ChangeAlign(alignment, this.inner
                .copy());
	}
}
