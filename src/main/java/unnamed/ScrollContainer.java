/*
 * Shows one child through a scrollable viewport. Each message reaches the child with its offset
 * shifted by the Motion's x and y, and after a paint, 5-pixel slider bars are drawn when the child
 * is taller or wider than the viewport. A MOUSE_MOVE carrying a Size drags by that delta, and one
 * carrying an Event steps by arrow size or page; either sets a new scroll target, which PAINT
 * moves toward. For children that follow their end, the target is kept at the bottom while
 * autoScroll holds. readFrom and writeTo store the animating flag and then the child.
 */
package unnamed;

import java.io.IOException;

public class ScrollContainer extends AlignedElement implements Persistable, MessageListener {
    public String toString() {
        return "CLASS{42}";
    }
    
    /**
     * The only child; handleMessage returns at once while it is null.
     */
    private Component content;
    /**
     * Stored with the container, and used as the follow-end setting when the child is not
     * Checkable.
     */
    private boolean animating;
    private Motion scroller;
    /**
     * True while the target sits at the minimum y (the end); while the child follows its end, the
     * target is pinned there.
     */
    private boolean autoScroll ;
    /**
     * Set by the kind of move data: a Size sets it, an Event clears it; it picks commit or tick
     * during PAINT.
     */
    private boolean pointerDown ;
    /**
     * -1 marks it as not yet computed; the first key step sets it to the line height plus 2.
     */
    private int arrowSize = -1;

    public void handleMessage(Message de) {
        if (content==null) return;

        // sink and the layout settings are swapped for this container and restored in the outer
        // finally, so the caller gets its own values back even if the child throws.
        ScrollContainer sibling = de.sink;
        de.sink = this;
        Runnable undoSettings = de.layout(this);
        try {
            int correctionY = 0;
            // A dirty ImageView has its flag cleared and scrolls back to the origin.
            if (content instanceof ImageView&&((ImageView)content).dirty) {
                ((ImageView)content).dirty = false;
                scroller.jumpTo(0, 0);
            }

            // FORCE_PAINT is turned into PAINT so both the child and the paint branches below
            // treat it as a normal paint.
            if (de.y==Messages.FORCE_PAINT)
                de.y = Messages.PAINT;

            // sets the scroller's bounds:
            int paddingH = content.width<width?width-content.width:0,
                    paddingV = content.height<height?height-content.height:0;

            boolean watchStream;
            boolean vCenter;

            // The minimums are negative and the maximum is 0: viewport height 100 and content 300
            // give minY -200, while content 60 gives padding 40 and minY 0, so no scrolling.
            scroller.setBounds(width-paddingH-content.width, height-paddingV-content.height, 0, 0);

            if (content instanceof Checkable) {
                Checkable p = (Checkable)content;
                watchStream = p.followsEnd();
                vCenter = p.isCentred();
            }
            else {
                watchStream = animating;
                vCenter = false;
            }
            // When the child does not follow its end, autoScroll is reset to true, so following
            // starts at the end once it is turned on.
            if (watchStream) {
                if (autoScroll)
                    scroller.setTargetY(scroller.getMinY());
            }
            else
                autoScroll = true;
            // Centring shifts by half the padding: viewport 100 and content 60 move the child down
            // 20.
            if (vCenter)
                correctionY = paddingV/2;

            if (de.y==Messages.MOUSE_MOVE) {
                if (de.data instanceof Size)
                    pointerDown = true;
                else if (de.data instanceof Event)
                    pointerDown = false;
            }
            if (de.y==Messages.RELOAD_ALT)
                scroller.jumpTo(0,0);

            if (de.y==Messages.PAINT) {
                int relativeOffsetX, relativeOffsetY;
                // While the pointer is down, the distance still to go (target minus current) is
                // added to the view's centre before the motion is committed.
                if (pointerDown) {
                    relativeOffsetX = scroller.getTargetX()-scroller.getX();
                    relativeOffsetY = scroller.getTargetY()-scroller.getY();
                    if (de.view!=null) {
                        de.view.style.centerX += relativeOffsetX;
                        de.view.style.centerY += relativeOffsetY;
                    }
                    scroller.commit();
                }
                else
                    scroller.tick();
            }

            // The scroll offset applies only while the child handles the message; the finally
            // block subtracts exactly what was added.
            de.setOffset(scroller.getX(), scroller.getY()+correctionY);

            try {
                // For ALL, the container takes its aligned size first and hands it to the child
                // through de.move, restored afterwards.
                if (de.y==Messages.ALL) {
                    width = getAlignmentW(de);
                    height = getAlignmentH(de);
                    Runnable restoreBounds = de.move(width, height);
                    
                    try {
                        content.handleMessage(de);
                    } finally {
                        restoreBounds.run();
                    }
                }
                else
                    content.handleMessage(de);
            } finally {
                de.setOffset(-scroller.getX(), -scroller.getY()-correctionY);
            }

            if (de.y==Messages.PAINT) {
                StyledPainter canvas = (StyledPainter)de.data;
                int origin, thickness, length;

                // Thumb length and position scale by height/content: height 100 and content 400
                // give 0.25, length 26, and at y -200 the thumb starts at 50.
                if (content.height>height) { // vertical slider
                    origin = width-5;
                    float multiplier = (float)height/(float)content.height;
                    length = (int)(((float)height)*multiplier)+1;
                    thickness = 5;
                    int sliderPos = (int)(-((float)scroller.getY())*multiplier);
                    if (length<2)
                        length = 2;

                    canvas.setColor(0);
                    canvas.fillRect(origin, 0 , thickness, height);
                    canvas.setColor(0x330000);
                    canvas.fillRect(origin+1, 0+1, thickness-2, height-2);
                    canvas.setColor(0x220700);
                    canvas.fillRect(origin, sliderPos, thickness, length);
                    canvas.setColor(0x663300);
                    canvas.drawLine(origin+1, sliderPos+1, origin+1, sliderPos+length-2);
                    canvas.setColor(0x511E00);
                    canvas.drawLine(origin+2, sliderPos+1, origin+2, sliderPos+length-2);
                    canvas.setColor(0x380500);
                    canvas.drawLine(origin+3, sliderPos+1, origin+3, sliderPos+length-2);                    
                }

                if (content.width>width) { // horizontal slider
                    origin = height-5;
                    float multiplier = (float)width/(float)content.width;
                    length = (int)(((float)width)*multiplier)+1;
                    thickness = 5;
                    int sliderPos = (int)(-((float)scroller.getX())*multiplier);
                    if (length<2)
                        length = 2;

                    canvas.setColor(0);
                    canvas.fillRect(0, origin , width, thickness);
                    canvas.setColor(0x330000);
                    canvas.fillRect(0+1, origin+1, width-2, thickness-2);
                    canvas.setColor(0x220700);
                    canvas.fillRect(sliderPos, origin, length, thickness);
                    canvas.setColor(0x663300);
                    canvas.drawLine(sliderPos+1, origin+1, sliderPos+length-2,  origin+1);
                    canvas.setColor(0x511E00);
                    canvas.drawLine(sliderPos+1, origin+2, sliderPos+length-2, origin+2);
                    canvas.setColor(0x380500);
                    canvas.drawLine(sliderPos+1,  origin+3, sliderPos+length-2,  origin+3);
                }
            }
            else if (de.y==Messages.MOUSE_MOVE) {
                // Steps start from the current position, not the pending target.
                int outputX = scroller.getX(),
                        outputY = scroller.getY();
                if (de.data instanceof Size) {
                    // With no tag the Size is a drag delta; with TARGET_CENTER the view's centre
                    // is brought to the viewport's middle.
                    if (de.tag==null) {
                        Size point = (Size)de.data;
                        outputX += point.width;
                        outputY += point.height;
                    }
                    else if (de.tag==Messages.TARGET_CENTER) {
                        outputX += width/2 - de.view.style.centerX;
                        outputY += height/2 - de.view.style.centerY;
                    }
                }
                else if (de.data instanceof Event) {
                    if (arrowSize==-1) {
                        arrowSize = StyledPainter.getLineHeight(effect)+2;
                    }
                    byte flags = ((Event) de.data).bits;
                    boolean left, right, up, down, hop;
                    // Bit 1 is left, 2 right, 4 up, 8 down, 0x10 hop; `down` and `up` below name
                    // the way the content moves (bit 4 moves it down, showing what is above). With
                    // hop, left and right page vertically by a full height; without it, they move
                    // horizontally by half the width.
                    hop = (flags&0x10)>0;
                    left = (flags&1)>0;
                    right = (flags&2)>0;
                    down = (flags&4)>0;
                    up = (flags&8)>0;

                    if (de.tag==null) {
                        if (down)
                            outputY += arrowSize;
                        else if (up)
                            outputY -= arrowSize;
                        if (hop) {
                            if (left)
                                outputY += height;
                            else if (right)
                                outputY -= height;
                        }
                        else {
                            if (left)
                                outputX += width/2;
                            else if (right)
                                outputX -= width/2;
                        }
                    }
                    else if (de.tag instanceof Size) {
                        // cursorPos exceeds outputY only when the tag's y, less the message
                        // offset, lies above the viewport's middle, so a step down happens only
                        // then and a step up only when it lies below.
                        int cursorPos = (outputY + height/2) - (((Size)de.tag).height-de.getOffsetY());
                        if (down&&cursorPos>outputY)
                            outputY += arrowSize;
                        else if (up&&cursorPos<outputY)
                            outputY -= arrowSize;
                    }
                }
                else
                    Log.logMessage(this, "Неверный параметр:"+Log.describe(de.data));

                // Only a changed target resets autoScroll (true if the new target is the end) and
                // marks the message TARGET_CHILD.
                if (outputX!=scroller.getTargetX()||outputY!=scroller.getTargetY()) {
                    scroller.setTarget(outputX, outputY);
                    autoScroll = scroller.getMinY() == scroller.getTargetY();
                    de.tag = Messages.TARGET_CHILD;
                }
            }
        }
        finally {
            undoSettings.run();
            de.sink = sibling;
        }
    }

    /**
     * Moves the position and the target by the same amount, so nothing is left to animate.
     */
    public final void scrollBy(int value) {
        scroller.setY(scroller.getY() + value);
        scroller.setTargetY(scroller.getTargetY() + value);
    }

    public ScrollContainer(Effect effect) {
        super(effect);
        scroller = new InstantMotion();
        autoScroll = true;
        pointerDown = false;
        animating = false;
        arrowSize = -1;
        super.resetHorizontalPercent();
        super.resetVerticalPercent();
    }

    public ScrollContainer() {
        this(StandardFlag.DEFAULT);
    }

    public ScrollContainer(Component content) {
        this(content.effect);
        setContent(content);
    }


    /**
     * When both the old and the new child are ImageViews, the new one takes the old one's source;
     * scrolling resets to the origin.
     */
    public final void setContent(Component xhItem) {
        if (content instanceof ImageView && xhItem instanceof ImageView)
            ((ImageView)xhItem).setSource((ImageView)content);
        content = xhItem;
        scroller.jumpTo(0, 0);
    }




    /**
     * Reads in writeTo's order, the flag and then the child, so changing either method breaks
     * stored data.
     */
    public void readFrom(TokenReader ee) throws IOException {
        super.readFrom(ee);
        animating = ee.readFlag();
        setContent((Component)NumberCodec.readValue(ee, effect));
    }


    public void writeTo(CyrillicDataOutput bj) throws IOException {
        super.writeTo(bj);
        bj.writeBoolean(animating);
        NumberCodec.writeValue(bj, content);
    }


}
