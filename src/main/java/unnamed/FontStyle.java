/*
 * Holds one resolved text style, which is colours, alignment, counters for bold, italic and
 * underline, size and spacing, and it can copy itself, be written and read in one fixed field
 * order, and be compared by value. Every other Effect resolves to one of these, and for it
 * resolving, linking and applying do nothing.
 */
package unnamed;

import java.io.IOException;

/**
 * The resolved text style every other Effect turns into (createView). Painter reads it.
 */
public final class FontStyle extends Effect
{
	/** Text colour, 0xRRGGBB. */
	public int colorText = 0;
	/** Fill behind the text, 0xRRGGBB; 1 means no fill. */
	public int colorBackground = 1;
	/** 0 left, 1 right, 2 centre, 3 justify. */
	public byte align = 0;
	/** Nesting counters: the style is on while above 0. */
	public int bold = 0, italic = 0, underline = 0;
	/** 0 small, 1 medium, 2 large. */
	public byte size = 1;
	/**
	 * The boolean constructor sets it to 0 or 1; readBody takes any byte.
	 */
	public byte proportional = 0;
	/** Space above and below an element in a flow, and inside an input field. */
	public int top = 0, bottom = 0, paddingTop = 0, paddingBottom = 0;

	public final String toString() {
		return "CLASS{101}";
	}

	public FontStyle() {
	}

	/**
	 * Copies all twelve fields, so copy() gives a style that equals its source.
	 */
	public FontStyle(FontStyle source) {
		colorText = source.colorText;
		colorBackground = source.colorBackground;
		align = source.align;
		bold = source.bold;
		italic = source.italic;
		underline = source.underline;
		size = source.size;
		proportional = source.proportional;
		top = source.top;
		bottom = source.bottom;
		paddingTop = source.paddingTop;
		paddingBottom = source.paddingBottom;
	}

	/**
	 * colorBackground stays 1 (no fill) and the spacing stays 0. LogoWindow's call gives unstyled
	 * black text, size 2 (large) and align 0 (left).
	 */
	public FontStyle(boolean bold, boolean italic, boolean underline, boolean proportional, int colorText, byte size, byte align) {
		this.bold = bold ? 1 : 0;
		this.italic = italic ? 1 : 0;
		this.underline = underline ? 1 : 0;
		this.proportional = (byte) (proportional ? 1 : 0);
		this.colorText = colorText;
		this.size = size;
		this.align = align;
	}

	/**
	 * Field order must match writeBody.
	 */
	public final void readBody(TokenReader reader) throws IOException {
		colorText = reader.readIntValue();
		colorBackground = reader.readIntValue();
		align = reader.readByteValue();
		bold = reader.readByteValue();
		italic = reader.readByteValue();
		underline = reader.readByteValue();
		size = reader.readByteValue();
		proportional = reader.readByteValue();
		top = reader.readByteValue();
		bottom = reader.readByteValue();
		paddingTop = reader.readByteValue();
		paddingBottom = reader.readByteValue();
	}

	public final void writeBody(CyrillicDataOutput writer) throws IOException {
		writer.writeInt(colorText);
		writer.writeInt(colorBackground);
		writer.writeByte(align);
		// The counters and the spacing are ints but go out as single bytes, so only values in a
		// byte's range come back unchanged.
		writer.writeByte(bold);
		writer.writeByte(italic);
		writer.writeByte(underline);
		writer.writeByte(size);
		writer.writeByte(proportional);
		writer.writeByte(top);
		writer.writeByte(bottom);
		writer.writeByte(paddingTop);
		writer.writeByte(paddingBottom);
	}

	/** A font style is already resolved. */
	public final FontStyle createView(ResourceTable table) {
		return this;
	}

	/**
	 * A plain style carries no link: createLink gives null, toggle false, and apply does nothing.
	 */
	public final Action createLink(ResourceTable table) {
		return null;
	}

	public final boolean toggle(boolean value) {
		return false;
	}

	public final void apply(Message event) {
	}

	public final boolean isActiveLink() {
		return false;
	}

	public final Effect copy() {
		return new FontStyle(this);
	}

	public final boolean equals(Object obj) {
		// The exact class is required, so an instance of any other Effect class never equals a
		// FontStyle.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		FontStyle other = (FontStyle) obj;
		return colorText == other.colorText && colorBackground == other.colorBackground
				&& align == other.align && bold == other.bold && italic == other.italic
				&& underline == other.underline && size == other.size
				&& proportional == other.proportional && top == other.top
				&& bottom == other.bottom && paddingTop == other.paddingTop
				&& paddingBottom == other.paddingBottom;
	}

	public final int hashCode() {
		// Uses only the fields that equals compares, so equal styles hash alike. The default style
		// has colorBackground 1 giving 1<<3 = 8, and size 1 giving 1<<29 = 536870912, so its hash
		// is 536870920.
		return colorText ^ (colorBackground << 3) ^ (align << 24) ^ (bold << 26) ^ (italic << 27)
				^ (underline << 28) ^ (size << 29) ^ (proportional << 31)
				^ (top + 3 * bottom + 5 * paddingTop + 7 * paddingBottom);
	}
}
