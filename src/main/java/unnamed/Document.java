/*
 * Builds a page from bundled markup or restores it from a stream. load opens the resource and
 * parseBody scans its tags: a title tag takes the following text as the title, and the first body
 * tag sets size and attributes, then passes everything up to "/body" to the container parser.
 * readFrom and writeTo share one layout, led by two marker bytes and ending with the container's
 * own data. handleText triggers load with the name it receives.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class Document extends HtmlContainer 
		implements Checkable, MessageListener, TextListener {

	private String title = null;

	public boolean centred = false;
	public Component header, footer;

    private boolean following = false;

	public final String toString() {
		return "CLASS{34}";
	}

	public final boolean followsEnd() {
		return following;
	}

	public final boolean isCentred() {
		return centred;
	}

    /** ResourceCache hands a bundled page's name here. */
    public final void handleText(String resourceName) {
        load(resourceName);
    }

    public final void handleMessage(Message m) {
        super.handleMessage(m);
	}

	public Document() {
        super(StandardFlag.DEFAULT);
		
		this.resetContent();
		
		this.topMargin = 1;
		this.bottomMargin = 3;
	}
	
	public Document(String title) {
		this();
		this.title = title;
	}
    /**
     * The layout must mirror writeTo exactly: two marker bytes, then following, header, footer,
     * centred, title, then the superclass data. If either marker differs, nothing is read and
     * every field keeps its value.
     */
    public final void readFrom(TokenReader in) throws IOException {
        if (in.readByteValue() != 93 || in.readByteValue() != 0) {
            return;
        }
        this.following = in.readFlag();
        this.header = (Component)DataCodec.readAny(in);
        this.footer = (Component)DataCodec.readAny(in);
        this.centred = in.readFlag();
        this.title = in.readString();
        super.readFrom(in);
    }

    /**
     * Any exception ends parsing and is only logged, so a malformed page keeps whatever was
     * applied before the failure.
     */
    private void parseBody(final TokenReader in) {
		try {
			final HtmlTagParser parser= new HtmlTagParser();
			
			while(true) {
				if (!parser.parse(in)) {
					break;
				}
				
				// Tokens other than title and body tags are skipped; after a title tag the text up
				// to the next '<' becomes the title and the scan continues.
				if (!(!parser.isText && parser.isNamed("title"))) {
					if (!(!parser.isText && parser.isNamed("body"))) {
						continue;
					}
					{
						if (parser.find("width")) {
							// Width and height are decimals scaled by 100, so width="1.5" sets
							// 150.
							this.setWidth( (int)(Float.parseFloat(parser.getValue()) *100.0F) );
						}
						if (parser.find("height")) {
							this.setHeight( (int)(Float.parseFloat(parser.getValue()) *100.0F) );
						}
						
						super.applyAttributes(parser);
						// The loop ends after the first body tag, once its content has been
						// parsed.
						super.parseTag(in, "/body");
						break;
					}
				}
				this.title = in.readTokenUntil('<');
			}
		}
		catch(Exception ex) {
			Log.logError(this, ex);
		}
	}

    /**
     * The markers 93 and 0 lead the data so that readFrom can leave a stream alone when they are
     * absent.
     */
    public final void writeTo(CyrillicDataOutput out) throws IOException {
        out.writeByte(93);
        out.writeByte(0);
        out.writeBoolean(this.following);
        DataCodec.writeAny(out, this.header);
        DataCodec.writeAny(out, this.footer);
        out.writeBoolean(this.centred);
        out.writeString(this.title);
        super.writeTo(out);
    }

    public final void load(String resourceName) {
        try {
            // The name is made absolute with a leading slash; a failure to open it is logged
            // together with the name.
            final InputStream in= ResourceLoader.loadResource("/" +resourceName);
			
			this.parseBody(new TokenReader(in));
			in.close();
		}
		catch(Exception ex) {
			Log.logException(this, ex, "Имя загружаемого файла: " +resourceName);
		}
	}
}
