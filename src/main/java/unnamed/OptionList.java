package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * The popup list of a select. Each option is a page; the picked one is the current page, which
 * the owner (SelectBox, OptionPane) shows in its field through processMessage. Shown as a popup on
 * the window stack (GameController.addDialogue), handleMessage lists every page; a press picks
 * one, a click closes the list.
 */
public class OptionList extends Control {

	/** Takes the width the owner's layout offers. */
	public boolean fullWidth;
	private final Vector pages = new Vector();
	private int selected;

	public String toString() {
		return "CLASS{43}";
	}

	public OptionList() {
		super();
		windowMode = 1;
	}

	public Component getCurrentPage() {
		if (selected >= pages.size()) return null;
		return (Component) pages.elementAt(selected);
	}

	/** Lays every page out at the list's width, one below the other. */
	private void layoutPages(Message msg) {
		Runnable restorer = msg.move(width, msg.view.index);
		height = 0;
		for (int i = 0; i < pages.size(); i++) {
			Component page = (Component) pages.elementAt(i);
			page.handleMessage(msg);
			page.left = 0;
			page.top = height;
			height += page.height;
		}
		restorer.run();
	}

	/** The owner's path: layout, the current page, and VALUE (the picked index, read or set). */
	public void processMessage(Message msg) {
		if (msg.y == Messages.ALL) {
			if (msg.view == null) return;
			if (fullWidth) width = getAlignmentW(msg);
			layoutPages(msg);
		} else if (msg.y == Messages.VALUE && msg.x == getId()) {
			int pick = msg.data instanceof IntHolder ? ((IntHolder) msg.data).value : -1;
			if (pick >= 0 && pick < pages.size()) {
				selected = pick;
				++Mine.Main.GameController.contentVersion;
			}
			msg.tag = new IntHolder(selected);
		} else if (msg.y == Messages.MOUSE_MOVE_INTERNAL) {
			msg.tag = Messages.NONE;
		} else if (msg.y == Messages.PAINT) {
			Component page = getCurrentPage();
			if (page == null) return;
			int pageTop = page.top;
			page.top = 0;
			msg.setOffset(left, top);
			page.handleMessage(msg);
			msg.setOffset(-left, -top);
			page.top = pageTop;
		}
	}

	/** The popup's path on the window stack. */
	public void handleMessage(Message msg) {
		msg.setOffset(left, top);
		if (msg.y == Messages.ALL) {
			if (msg.view != null) layoutPages(msg);
		} else if (msg.y == Messages.PAINT && msg.data instanceof StyledPainter) {
			StyledPainter canvas = (StyledPainter) msg.data;
			canvas.setColor(0xFFFFFF);
			canvas.fillRect(0, 0, width, height);
			Component page = getCurrentPage();
			if (page != null) {
				canvas.setColor(0xC0C0FF);
				canvas.fillRect(0, page.top, width, page.height);
			}
			for (int i = 0; i < pages.size(); i++) {
				((Component) pages.elementAt(i)).handleMessage(msg);
			}
			canvas.setColor(0);
			canvas.drawRect(0, 0, width - 1, height - 1);
		} else if (msg.y == Messages.MOUSE_DOWN && msg.view != null) {
			for (int i = 0; i < pages.size(); i++) {
				if (((Component) pages.elementAt(i)).contains(msg.view.style.centerX, msg.view.style.centerY)) {
					selected = i;
				}
			}
		} else if (msg.y == Messages.MOUSE_MOVE && msg.data instanceof Event) {
			// 4 up, 8 down.
			byte bits = ((Event) msg.data).bits;
			if ((bits & 4) != 0 && selected > 0) --selected;
			if ((bits & 8) != 0 && selected < pages.size() - 1) ++selected;
		} else if (msg.y == Messages.MOUSE_CLICK) {
			// The pick is made: the list closes and its owner shows the current page.
			Message.handlers.handleMessage(new Message(Messages.TARGET_THIS, Messages.CLOSE, null));
			++Mine.Main.GameController.contentVersion;
		} else {
			processMessage(msg);
		}
		msg.setOffset(-left, -top);
	}

	/** A name or id attribute becomes the list's id, which VALUE requests address. */
	public void applyAttributes(HtmlTagParser parser) {
		if (parser.find("name") || parser.find("id")) {
			windowId = Messages.encode(parser.getValue());
		}
	}

	/** Reads option elements (each one a page) up to the end tag. */
	public void parseTag(TokenReader reader, String tag) {
		HtmlTagParser parser = new HtmlTagParser();
		pages.removeAllElements();
		selected = 0;
		while (parser.parse(reader)) {
			if (parser.matchesTag(tag)) return;
			if (parser.matchesTag("option")) {
				HtmlContainer page = new HtmlContainer(effect);
				page.parseTag(reader, "/option");
				pages.addElement(page);
			}
		}
	}

	public void readFrom(TokenReader reader) throws IOException {
		super.readFrom(reader);
		fullWidth = reader.readFlag();
		selected = reader.readIntValue();
		int count = reader.readIntValue();
		pages.removeAllElements();
		for (int i = 0; i < count; i++) {
			pages.addElement(DataCodec.readAny(reader));
		}
	}

	public void writeTo(CyrillicDataOutput writer) throws IOException {
		super.writeTo(writer);
		writer.writeBoolean(fullWidth);
		writer.writeInt(selected);
		writer.writeInt(pages.size());
		for (int i = 0; i < pages.size(); i++) {
			DataCodec.writeAny(writer, (Persistable) pages.elementAt(i));
		}
	}
}
