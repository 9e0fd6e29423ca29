package unnamed;

import java.io.IOException;

import Mine.Main.GameController;

/**
 * Shows its source: an image, or a document or other component. A source given by name is asked
 * from the ResourceCache on each message until it arrives; meanwhile the view it replaced is shown.
 * A document arriving in place of another is recorded in the message's history (holder).
 */
public final class ImageView extends Component implements ParsingElement {

	/** Set when the source changes; ScrollContainer clears it and scrolls to the origin. */
	public boolean dirty = false;

	private String sourceName = null;

	private Persistable source = null;

	/** What the replaced view showed, until this one's source is recorded in the history. */
	private Persistable previous = null;

	/** The view that replaced this one: the history and the file and camera dialogs that still
	 * hold this one reach the view on show through it. */
	private ImageView successor = null;

	public final String toString() {
		return "CLASS{55}";
	}

	public ImageView(Effect effect) {
		super(effect);
	}

	public ImageView(String imageName, Effect effect) {
		this(effect);
		setSourceName(imageName);
	}

	public ImageView() {
		this(StandardFlag.DEFAULT);
	}

	public ImageView(TokenReader reader) throws IOException {
		this();
		readFrom(reader);
	}

	public final void setSourceName(String name) {
		sourceName = name;
		source = null;
		changed();
	}

	/** A Document, a FileLabel or another component, or an ImageItem. */
	public final void setSource(Persistable src) {
		if (successor != null) {
			successor.setSource(src);
			return;
		}
		sourceName = null;
		source = src;
		previous = null;
		changed();
	}

	/** A new source asks for a new layout, and the scroll starts at the origin. */
	private void changed() {
		dirty = true;
		GameController.contentVersion++;
	}

	/** The view being replaced by this one: its content stays on show until this one's arrives. */
	public final void setSource(ImageView old) {
		previous = old.source != null ? old.source : old.previous;
		old.successor = this;
	}

	/** The id of the shown document, EMPTY without one. */
	public final int getDocumentId() {
		return source instanceof NamedElement ? ((NamedElement) source).variant : Messages.EMPTY;
	}

	/** The shown document's footer. */
	public final Component getFooter() {
		return source instanceof Document ? ((Document) source).footer : null;
	}

	/** The shown document's header. */
	public final Component getHeader() {
		return source instanceof Document ? ((Document) source).header : null;
	}

	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (source == null && sourceName != null) {
			if ((source = GameController.resourceCache.getResource(sourceName)) != null)
				changed();
		}
		if (source instanceof Document && previous instanceof Document && msg.holder != null) {
			msg.holder.recordAction(this, (Document) previous, (Document) source);
			previous = null;
		}
		if (msg.y == Messages.SHOW_GALLERY) {
			new ScreenManager(this);
			return;
		} else if (msg.y == Messages.CAMERA) {
			new CameraCapture(this);
			return;
		}
		final Persistable shown = source != null ? source : previous;
		if (!(shown instanceof MessageListener))
			return;
		msg.setOffset(left, top);
		try {
			((MessageListener) shown).handleMessage(msg);
		} finally {
			msg.setOffset(-left, -top);
		}
		if (msg.y == Messages.ALL) {
			width = ((Size) shown).width;
			height = ((Size) shown).height;
		}
	}

	/** An src attribute names the source. */
	public final void applyAttributes(HtmlTagParser parser) {
		if (parser.find("src"))
			setSourceName(parser.getValue());
	}

	/** Without an src attribute the text up to the end tag names the source. */
	public final void parseTag(TokenReader reader, String endTag) {
		final HtmlTagParser parser = new HtmlTagParser();
		while (parser.parse(reader)) {
			if (parser.isText) {
				if (sourceName == null)
					setSourceName(parser.text);
			} else if (parser.isNamed(endTag))
				return;
		}
	}

	/** The name, or when it is null the source itself. writeTo keeps the same order. */
	public final void readFrom(TokenReader reader) throws IOException {
		super.readFrom(reader);
		final String name = reader.readString();
		if (name != null)
			setSourceName(name);
		else
			setSource(DataCodec.readAny(reader));
	}

	public final void writeTo(CyrillicDataOutput writer) throws IOException {
		super.writeTo(writer);
		writer.writeString(sourceName);
		if (sourceName == null)
			DataCodec.writeAny(writer, source);
	}
}
