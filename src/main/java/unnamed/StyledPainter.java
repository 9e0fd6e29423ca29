/*
 * Draws text, colors, images and nested clip regions, with fonts resolved from style effects
 * through a resource table. Each painter has its own table, but setResources also makes it the
 * static sheet used by textWidth and getLineHeight. Layout measuring therefore follows whichever
 * painter set resources last. The last applied effect is cached to skip redundant font changes,
 * and setColor and prepare clear it so the next setEffect reapplies a font. pushClip and popClip
 * must be paired, and resetSize discards any unpaired saves.
 */
package unnamed;

import java.util.Stack;

public final class StyledPainter extends Painter
{
	public ResourceTable resources = StyledPainter.sheet;

	/**
	 * Resources used by the static measuring methods.
	 */
	private static ResourceTable sheet = new StyleSheet();
	private Effect effect = null;
	private final Stack clipStack = new Stack();

	public final String toString() {
		return "CLASS{47}";
	}

	public final void setResources(ResourceTable table) {

		if (table != null) {
			this.resources = table;
		}
		// Runs even when table is null, in which case the static sheet is set to this painter's
		// current table.
		StyledPainter.sheet = this.resources;
	}

	public final void setColor(int index) {

		this.effect = null;
		super.setColor(index);
	}

	protected final void prepare() {
		this.effect = null;
	}

	public final void setEffect(Effect newEffect) {
		// Skips the font change when the new effect equals the cached one.
		if (newEffect.equals(this.effect)) {
			return;
		}
		this.effect = newEffect;
		super.applyStyle(this.fontFor(newEffect));
	}

	public static int textWidth(Effect textEffect, String text) {

		return Painter.stringWidth(textEffect.createView(StyledPainter.sheet), text);
	}

	public static int getLineHeight(Effect textEffect) {

		return Painter.getLineHeight(textEffect.createView(StyledPainter.sheet));
	}

	/**
	 * Returns font style which corresponds to style effect.
	 */
	private FontStyle fontFor(Effect styleEffect) {

		return styleEffect.createView(this.resources);
	}

	/**
	 * Returns link which corresponds to style effect.
	 *
	 * @param styleEffect Style effect to convert.
	 * @return Link which corresponds to this style effect.
	 */
	public final Action actionFor(Effect styleEffect) {

		return styleEffect.createLink(this.resources);
	}

	public final int getAlign(Effect styleEffect) {

		return this.fontFor(styleEffect).align;
	}

	/**
	 * Saves the current clip and sets its intersection with the given rectangle.
	 */
	public final void pushClip(int x, int y, int width, int height) {

		PositionedRect saved = new PositionedRect(this.getClipX(), this.getClipY(), this.getClipWidth(), this.getClipHeight());

		// Example: with a current clip at (0,0) sized 100 by 100, pushing (-10, 20, 50, 200) sets
		// the clip to (0, 20, 40, 80).
		if (x < saved.left) {
			width -= saved.left - x;
			x = saved.left;
		}
		if (y < saved.top) {
			height -= saved.top - y;
			y = saved.top;
		}
		if ((x + width) > (saved.left + saved.width)) {
			width -= (x + width) - (saved.left + saved.width);
		}
		if ((y + height) > (saved.top + saved.height)) {
			height -= (y + height) - (saved.top + saved.height);
		}
		// A rectangle wholly outside the current clip ends with zero width or height rather than a
		// negative one.
		if (width < 0) {
			width = 0;
		}
		if (height < 0) {
			height = 0;
		}
		this.clipStack.addElement(saved);
		this.setClip(x, y, width, height);
	}

	public final void popClip() {

		PositionedRect saved;
		this.setClip((saved = (PositionedRect) this.clipStack.pop()).left, saved.top, saved.width, saved.height);
	}

	public final void drawString(String text, int x, int y, int style) {

		super.drawString(this.fitText(text, style), x, y);
	}

	public final void applyImage(int index, PositionedRect rect) {

		this.resources.getImage(index).applyToTarget(this, rect);
	}

	public final void notifyImage(int index, Size size) {

		this.resources.getImage(index).notifyTarget(this, size);
	}

	public final void resetSize(int width, int height) {

		if ((this.getTranslateX() != 0) || (this.getTranslateY() != 0)) {
			this.translate(-this.getTranslateX(), -this.getTranslateY());
		}
		if (!this.clipStack.empty()) {
			this.clipStack.removeAllElements();
		}
		this.setClip(0, 0, width, height);
	}
}
