package unnamed;

import java.io.IOException;

/**
 * Stacks up to three children vertically: left2 at the top, center at the bottom, and right
 * centred in the height between them.
 */
public final class SplitPane
        extends Item
        implements Persistable, MessageListener {
    public final String toString() {
        return "CLASS{78}";
    }

    public SplitPane(Effect effect) {
        super(effect);
        resetHorizontalPercent();
        resetVerticalPercent();
    }

    
    public SplitPane() {
        this(StandardFlag.DEFAULT);
    }

    
    public SplitPane(Component left2, Component right, Component center) {
        this();
        this.left2 = left2;
        this.right = right;
        this.center = center;
        if (layout!=null)
            layout.onLayoutChanged(left2, right, center);
    }

    
    /**
     * Reads the children in the order writeTo writes them (left2, right, center). Changing either
     * order breaks stored data.
     */
    public final void readFrom(TokenReader ee) throws IOException {
        super.readFrom(ee);
        left2 = (Component)NumberCodec.readValue(ee, effect);
        right = (Component)NumberCodec.readValue(ee, effect);
        center = (Component)NumberCodec.readValue(ee, effect);
        if (layout!=null)
            layout.onLayoutChanged(left2, right, center);
    }


    
    public final void writeTo(CyrillicDataOutput bf) throws IOException {
        super.writeTo(bf);
        NumberCodec.writeValue(bf, left2);
        NumberCodec.writeValue(bf, right);
        NumberCodec.writeValue(bf, center);
    }


    
    /**
     * The offset set on entry is reversed at the end, so children see coordinates relative to this
     * pane.
     */
    public final void handleMessage(Message de) {
        de.setOffset(left,top);
        if (de.y==Messages.ALL) {
            width = getAlignmentW(de);
            height = getAlignmentH(de);
            int ph1 = 0, ph3 = 0;
            if (left2!=null||center!=null) {
                // The top and bottom children are measured under de.scale(100, 40). The returned
                // Runnable restores the settings before right is laid out.
                Runnable undoSettings = de.scale(100, 40);
                if (left2!=null) {
                    left2.left = 0;
                    left2.top = 0;
                    left2.handleMessage(de);
                    ph1 = left2.height;
                    // A hidden child keeps its own height but takes no vertical space here.
                    if (left2 instanceof Base && !((Base)left2).enabled)
                        ph1 = 0;
                }
                if (center!=null) {
                    center.left = 0;
                    center.handleMessage(de);
                    ph3 = center.height;
                    if (center instanceof Base && !((Base)center).enabled)
                        ph3 = 0;
                    center.top = height - center.height;
                }
                undoSettings.run();
            }
            if (right!=null) {
                // right gets the height left after the top and bottom children. Example: height
                // 100, ph1 20, ph3 30 leaves 50, so a 30-high right child sits at offsetY
                // 20+(50-30)/2 = 30.
                Runnable undoSettings = de.shrink(0, ph1+ph3);
                right.left = 0;
                right.handleMessage(de);
                right.top = ph1 + ((height-ph1-ph3)-right.height)/2;
                undoSettings.run();
            }
        }
        else {
            if (de.x==Messages.TARGET_MOUSE) {
                // A press on a child stores in priority which child gets mouse messages from now
                // on. It is the top child if y is at or above left2's bottom, the bottom child if
                // y is at or below center's top, otherwise right.
                if (de.y==Messages.MOUSE_DOWN&&de.data!=null&&de.data.equals(Messages.TARGET_FOCUS)) {
                    if (left2!=null&&de.view.style.centerY<=left2.bottom())
                        priority = 0;
                    else if (center!=null&&center.top<=de.view.style.centerY)
                        priority = 2;
                    else
                        priority = 1;
                }
                if (priority==0&&left2!=null)
                    left2.handleMessage(de);
                else if (priority==1&&right!=null)
                    right.handleMessage(de);
                else if (priority==2&&center!=null)
                    center.handleMessage(de);
            }
            else {
                // Every other message reaches all present children, right first.
                if (right!=null)
                    right.handleMessage(de);
                if (left2!=null)
                    left2.handleMessage(de);
                if (center!=null)
                    center.handleMessage(de);
            }

            if (de.y==Messages.MOUSE_MOVE&&de.tag==null&&
                    de.data instanceof Event) {
                synchronized(this) {
                    byte flags = ((Event)de.data).bits;

                    // ph1 is the top child's height and phrm the top plus middle heights. The
                    // cursor's y against these bounds picks the child that forwardTo receives.
                    int ph1, phrm;
                    ph1 = 0;
                    phrm = 0;
                    if (left2!=null)
                        ph1 = left2.height;
                    if (right!=null)
                        phrm = right.height;
                    phrm += ph1;
                    if ((flags&4)>0) { // cursor up
                        if (de.view.style.centerY>phrm&&right!=null) {
                            forwardTo(de, right);
                        }
                        else if (de.view.style.centerY>ph1&&left2!=null) {
                            forwardTo(de, left2);
                        }
                    }
                    else if ((flags&8)>0) { // cursor down
                        if (de.view.style.centerY<ph1&&right!=null) {
                            forwardTo(de, right);
                        }
                        else if (de.view.style.centerY<phrm&&center!=null) {
                            forwardTo(de, center);
                        }
                    }
                }
            }
        }
        // Reverses the shift applied on entry.
        de.setOffset(-left,-top);
    }


    /**
     * Moves the focus into the child: it gets a FOCUS for its last element when bit 4 is set,
     * else for its first, and its answer (tag) is passed up.
     */
    private void forwardTo(Message de, Component child) {
        Message find = new Message(de.view, Messages.TARGET_ALL, Messages.FOCUS,
                (((Event)de.data).bits&4)>0 ? Messages.SELECT_LAST : Messages.SELECT_FIRST);
        child.handleMessage(find);
        de.tag = find.tag;
    }
}
