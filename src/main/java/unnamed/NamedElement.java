package unnamed;

import java.io.IOException;

/**
 * An element the server can address by its variant (the encoded name or id attribute), with an
 * optional script that handles its events.
 */
public class NamedElement extends AlignedElement {

	public int variant = Messages.EMPTY;
	public MessageListener extraHandler;

	public String toString() {
		return "CLASS{7}";
	}

	public NamedElement(Effect effect) {
		super(effect);
	}

	/** Reads a script up to its end and makes it this element's handler. */
	public final void readExtraHandler(TokenReader reader) {
		extraHandler = new ScriptBlock(reader);
	}

	public void applyAttributes(HtmlTagParser parser) {
		if (parser.find("name") || parser.find("id")) {
			variant = Messages.encode(parser.getValue());
		}
	}

	public void readFrom(TokenReader reader) throws IOException {
		super.readFrom(reader);
		variant = reader.readIntValue();
		if (reader.readFlag()) {
			ScriptBlock block = new ScriptBlock();
			block.read(reader);
			extraHandler = block;
		} else {
			extraHandler = null;
		}
	}

	public void writeTo(CyrillicDataOutput writer) throws IOException {
		super.writeTo(writer);
		writer.writeInt(variant);
		writer.writeBoolean(extraHandler instanceof ScriptBlock);
		if (extraHandler instanceof ScriptBlock) {
			((ScriptBlock) extraHandler).write(writer);
		}
	}
}
