/*
 * Wraps another Effect and changes only the text colour: createView builds the inner style, copies
 * it into a new FontStyle and sets colorText to colorIndex. The index is persisted after the
 * wrapper's body. hashCode and copy combine the index with the inner effect.
 */
package unnamed;

import java.io.IOException;

public final class ColorTextEffect extends ChangeWrapper
{
	private int colorIndex;

	/**
	 * Left empty for Effect.read, which fills the fields through readBody afterwards.
	 */
	protected ColorTextEffect() {
	}

	public ColorTextEffect(int colorIndex ,Effect inner) {
		this.inner = inner;
		this.colorIndex = colorIndex;
	}


	public final void readBody(TokenReader reader) throws IOException {
		super.readBody(reader);
		colorIndex = reader.readIntValue();
	}


	public final void writeBody(CyrillicDataOutput writer) throws IOException {
		super.writeBody(writer);
		writer.writeInt(colorIndex);
	}


	public final FontStyle createView(ResourceTable table)
	{
		FontStyle view = new FontStyle( inner.createView(table) );

		view.colorText = colorIndex;
		return view;
	}


	public final boolean equals(Object obj)
	{
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		ColorTextEffect lk = (ColorTextEffect)obj;

		// The index is compared first, then the wrapper's own equals decides the rest.
		if( colorIndex != lk.colorIndex ) {
			return false;
		}
		if (!super.equals(obj)) {
			return false;
		}
		return true;
	}


	public final int hashCode() {
		return colorIndex ^ inner.hashCode();
	}


	public final String toString() {
		return "F_ChangeColorText[iColor="+colorIndex+" super="+super.toString()+"]";
	}


	public final Effect copy() {
		return new ColorTextEffect(colorIndex ,inner.copy());
	}
}
