package unnamed;

import java.io.IOException;

/**
 * A window that ScreenStack holds.
 */
public class Control extends PaintableElement {

	/** The window's id when set; Messages.EMPTY otherwise. */
	public int windowId = Messages.EMPTY;
	/** 1 popup, 2 modal, 0 plain. */
	public int windowMode;
	/** Placement bits: 1/2/3 left/right/centre, 4/8/12 top/bottom/centre. */
	public int placement;

	public String toString() {
		return "CLASS{17}";
	}

	public Control() {
		super();
	}

	public int getId() {
		return windowId;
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
		windowId = reader.readIntValue();
		windowMode = reader.readIntValue();
		placement = reader.readIntValue();
	}

	public void writeTo(CyrillicDataOutput writer) throws IOException {
		super.writeTo(writer);
		writer.writeInt(windowId);
		writer.writeInt(windowMode);
		writer.writeInt(placement);
	}
}
