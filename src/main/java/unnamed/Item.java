package unnamed;

public abstract class Item extends PaintableElement {
    public byte priority;

	protected Component left2;
	protected Component right;
	protected Component center;
	protected LayoutListener layout;
	
    /**
     * Priority starts at 1, and the side components stay null until they are set.
     */
    public Item(Effect style) {
        super(style);
        this.priority = 1;
        this.left2 = null;
        this.right = null;
        this.center = null;
	}
    
    public final void setLeft(Component c) {
        this.left2 = c;
    }
    
    public final void setRight(Component c) {
        this.center = c;
    }
    
    public final Component getLeft() {
        return this.left2;
    }

    public final void setLayout(LayoutListener layout) {
        this.layout = layout;
    }
}
