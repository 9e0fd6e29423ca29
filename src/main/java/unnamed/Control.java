package unnamed;

import java.io.IOException;

/**
 * A window that ScreenStack holds.
 */
public class Control extends PaintableElement {

	/** The window's id when set; Messages.EMPTY otherwise. */
	public int heightOverride = Messages.EMPTY;
	/** 1 popup, 2 modal, 0 plain. */
	public int alignment;
	/** Placement bits: 1/2/3 left/right/centre, 4/8/12 top/bottom/centre. */
	public int lineHeight;

	public String toString() {
		return "CLASS{17}";
	}

	public Control() {
		super();
	}

	public int getId() {
		return heightOverride;
	}

	/** The left soft key's component; none by default. */
	public Component getPrimary() {
		return null;
	}

	/** The right soft key's component; none by default. */
	public Component getSecondary() {
		return null;
	}

	/** The component's own handling (the active link) before the window's. */
	public void preHandleMessage(Message msg) {
		super.handleMessage(msg);
	}

	public void readFrom(TokenReader reader) throws IOException {
		super.readFrom(reader);
		heightOverride = reader.readIntValue();
		alignment = reader.readIntValue();
		lineHeight = reader.readIntValue();
	}

	public void writeTo(CyrillicDataOutput writer) throws IOException {
		super.writeTo(writer);
		writer.writeInt(heightOverride);
		writer.writeInt(alignment);
		writer.writeInt(lineHeight);
	}
}
