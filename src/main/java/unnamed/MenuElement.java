package unnamed;

/**
 * Marks the menu-like PaintableElements (ThreeColumnLayout, SwitchView) in DataCodec.
 */
public interface MenuElement {
}
