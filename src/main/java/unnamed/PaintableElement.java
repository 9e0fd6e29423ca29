package unnamed;

/**
 * The components that DataCodec numbers itself (windows, option lists, menus) rather than
 * sending them through NumberCodec.
 */
public class PaintableElement extends AlignedElement {

	public String toString() {
		return "CLASS{13}";
	}

	public PaintableElement() {
		super(StandardFlag.DEFAULT);
	}

	public PaintableElement(Effect effect) {
		super(effect);
	}
}
