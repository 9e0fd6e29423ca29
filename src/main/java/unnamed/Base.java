/*
 * Adds an enabled flag to a paintable element, read and written after the parent's fields in the
 * same order.
 */
package unnamed;

import java.io.IOException;

/**
 * Basic GUI element with an enabled flag.
 */
public class Base extends PaintableElement
{
	public boolean enabled = true;

	public void readFrom(TokenReader reader) throws IOException {
		super.readFrom(reader);
		this.enabled = reader.readFlag();
	}

	public void writeTo(CyrillicDataOutput writer) throws IOException {
		super.writeTo(writer);
		writer.writeBoolean(this.enabled);
	}
}
