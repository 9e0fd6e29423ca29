/*
 * Builds a text block with the default style, background kindP and margins of 1 above and 3 below.
 * On PAINT it draws the background itself over a rectangle 8 pixels wider on the left and
 * leftMargin+8 wider on the right. On ALL it keeps the height at least 11.
 */
package unnamed;

public final class ClipPane extends HtmlContainer {

    public final String toString() {
        return "CLASS{75}";
    }

    public ClipPane(Effect effect){
        super(effect);
        defaultStyle = StandardFlag.DEFAULT_STYLE;
        background = ObjectKind.kindP;
        resetHorizontalPercent();
        topMargin = 1;
        bottomMargin = 3;
    }


    public ClipPane() {
        this(StandardFlag.DEFAULT);
    }

    public ClipPane(String text) {
        this(StandardFlag.DEFAULT);
        appendText(text);
    }


    public final void handleMessage(Message msg) {
        if (msg.y==Messages.PAINT) {
            BackgroundObject bg = background;
            // The field is cleared while super paints so the background is not drawn a second time
            // at the normal size; it is put back afterwards.
            background = null;
            if (bg!=null)
                bg.applyToTarget(msg.data, new PositionedRect(left - 8, top, width+leftMargin+16, height));
            super.handleMessage(msg);
            background = bg;
        }
        else {
            super.handleMessage(msg);
            if (msg.y==Messages.ALL&&height<11)
                height = 11;
        }
    }
}
