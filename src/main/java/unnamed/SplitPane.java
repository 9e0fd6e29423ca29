package unnamed;

import java.io.IOException;

/**
 * Stacks up to three children vertically: first at the top, last at the bottom, and middle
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

    
    public SplitPane(Component first, Component middle, Component last) {
        this();
        this.first = first;
        this.middle = middle;
        this.last = last;
        if (layout!=null)
            layout.onLayoutChanged(first, middle, last);
    }

    
    /**
     * Reads the children in the order writeTo writes them (first, middle, last). Changing either
     * order breaks stored data.
     */
    public final void readFrom(TokenReader reader) throws IOException {
        super.readFrom(reader);
        first = (Component)NumberCodec.readValue(reader, effect);
        middle = (Component)NumberCodec.readValue(reader, effect);
        last = (Component)NumberCodec.readValue(reader, effect);
        if (layout!=null)
            layout.onLayoutChanged(first, middle, last);
    }


    
    public final void writeTo(CyrillicDataOutput writer) throws IOException {
        super.writeTo(writer);
        NumberCodec.writeValue(writer, first);
        NumberCodec.writeValue(writer, middle);
        NumberCodec.writeValue(writer, last);
    }


    
    /**
     * The offset set on entry is reversed at the end, so children see coordinates relative to this
     * pane.
     */
    public final void handleMessage(Message msg) {
        msg.setOffset(left,top);
        if (msg.y==Messages.ALL) {
            width = getAlignmentW(msg);
            height = getAlignmentH(msg);
            int topHeight = 0, bottomHeight = 0;
            if (first!=null||last!=null) {
                // The top and bottom children are measured under msg.scale(100, 40). The returned
                // Runnable restores the settings before middle is laid out.
                Runnable undoSettings = msg.scale(100, 40);
                if (first!=null) {
                    first.left = 0;
                    first.top = 0;
                    first.handleMessage(msg);
                    topHeight = first.height;
                    // A hidden child keeps its own height but takes no vertical space here.
                    if (first instanceof Base && !((Base)first).enabled)
                        topHeight = 0;
                }
                if (last!=null) {
                    last.left = 0;
                    last.handleMessage(msg);
                    bottomHeight = last.height;
                    if (last instanceof Base && !((Base)last).enabled)
                        bottomHeight = 0;
                    last.top = height - last.height;
                }
                undoSettings.run();
            }
            if (middle!=null) {
                // middle gets the height left after the top and bottom children. Example: height
                // 100, topHeight 20, bottomHeight 30 leaves 50, so a 30-high middle child sits at offsetY
                // 20+(50-30)/2 = 30.
                Runnable undoSettings = msg.shrink(0, topHeight+bottomHeight);
                middle.left = 0;
                middle.handleMessage(msg);
                middle.top = topHeight + ((height-topHeight-bottomHeight)-middle.height)/2;
                undoSettings.run();
            }
        }
        else {
            if (msg.x==Messages.TARGET_MOUSE) {
                // A press on a child stores in priority which child gets mouse messages from now
                // on. It is the top child if y is at or above first's bottom, the bottom child if
                // y is at or below last's top, otherwise middle.
                if (msg.y==Messages.MOUSE_DOWN&&msg.data!=null&&msg.data.equals(Messages.TARGET_FOCUS)) {
                    if (first!=null&&msg.view.style.centerY<=first.bottom())
                        priority = 0;
                    else if (last!=null&&last.top<=msg.view.style.centerY)
                        priority = 2;
                    else
                        priority = 1;
                }
                if (priority==0&&first!=null)
                    first.handleMessage(msg);
                else if (priority==1&&middle!=null)
                    middle.handleMessage(msg);
                else if (priority==2&&last!=null)
                    last.handleMessage(msg);
            }
            else {
                // Every other message reaches all present children, middle first.
                if (middle!=null)
                    middle.handleMessage(msg);
                if (first!=null)
                    first.handleMessage(msg);
                if (last!=null)
                    last.handleMessage(msg);
            }

            if (msg.y==Messages.MOUSE_MOVE&&msg.tag==null&&
                    msg.data instanceof Event) {
                synchronized(this) {
                    byte flags = ((Event)msg.data).bits;

                    // topHeight is the top child's height and middleBottom the top plus middle heights. The
                    // cursor's y against these bounds picks the child that forwardTo receives.
                    int topHeight, middleBottom;
                    topHeight = 0;
                    middleBottom = 0;
                    if (first!=null)
                        topHeight = first.height;
                    if (middle!=null)
                        middleBottom = middle.height;
                    middleBottom += topHeight;
                    if ((flags&4)>0) { // cursor up
                        if (msg.view.style.centerY>middleBottom&&middle!=null) {
                            forwardTo(msg, middle);
                        }
                        else if (msg.view.style.centerY>topHeight&&first!=null) {
                            forwardTo(msg, first);
                        }
                    }
                    else if ((flags&8)>0) { // cursor down
                        if (msg.view.style.centerY<topHeight&&middle!=null) {
                            forwardTo(msg, middle);
                        }
                        else if (msg.view.style.centerY<middleBottom&&last!=null) {
                            forwardTo(msg, last);
                        }
                    }
                }
            }
        }
        // Reverses the shift applied on entry.
        msg.setOffset(-left,-top);
    }


    /**
     * Moves the focus into the child: it gets a FOCUS for its last element when bit 4 is set,
     * else for its first, and its answer (tag) is passed up.
     */
    private void forwardTo(Message msg, Component child) {
        Message find = new Message(msg.view, Messages.TARGET_ALL, Messages.FOCUS,
                (((Event)msg.data).bits&4)>0 ? Messages.SELECT_LAST : Messages.SELECT_FIRST);
        child.handleMessage(find);
        msg.tag = find.tag;
    }
}
