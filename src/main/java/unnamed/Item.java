/*
 * Base for paintable elements with a priority starting at 1, three component slots starting null
 * and an optional LayoutListener; of the slots only first and last have setters and only first a
 * getter.
 */
package unnamed;

public abstract class Item extends PaintableElement {
    public byte priority;

	protected Component first;
	protected Component middle;
	protected Component last;
	protected LayoutListener layout;
	
    public Item(Effect style) {
        super(style);
        this.priority = 1;
        this.first = null;
        this.middle = null;
        this.last = null;
	}
    
    public final void setFirst(Component c) {
        this.first = c;
    }
    
    public final void setLast(Component c) {
        this.last = c;
    }
    
    public final Component getFirst() {
        return this.first;
    }

    public final void setLayout(LayoutListener layout) {
        this.layout = layout;
    }
}
