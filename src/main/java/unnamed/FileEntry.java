/*
 * Base for entries built from a directory and a name. getFullPath joins them with nothing between,
 * so "a/" and "b" give "a/b". initEditor builds a centred Button that shows the given text and
 * sends its messages back to this entry. It must run before saveTo, which adds that button to a
 * Document. A click message shows this entry's screen.
 */
package unnamed;

public abstract class FileEntry implements MessageListener {
    
    protected static final String SEPARATOR;

    static {
        // SEPARATOR falls back to "/" when the property is absent.
        String s = System.getProperty("file.separator");
        if (s==null)
            s = "/";
        SEPARATOR = s;
    }

    private Button editor;

    
    public abstract String getName();

    public abstract String getDirectory();

    public final String getFullPath() {
        return new StringBuffer().append(getDirectory()).append(getName()).toString();
    }

    
    public final void saveTo(Document doc) {
        doc.addChild(editor);
    }

    
    public abstract void writeContent(Document doc);

    
    public final void handleMessage(Message msg) {
        if (msg.y==Messages.MOUSE_CLICK)
            ScreenManager.showScreen(this);
    }

    
    public final void initEditor(String defaultText) {
        editor =  new Button(StandardFlag.DEFAULT);
        editor.defaultStyle = StandardFlag.DEFAULT;
        editor.resetHorizontalPercent();
        editor.leftMargin = 0;
        editor.centered = true;
        editor.plainStyle = null;
        editor.headingStyle = editor.altStyle = ObjectKind.kindQ;
        editor.appendText(defaultText);
        editor.extraHandler = this;
    }
}
