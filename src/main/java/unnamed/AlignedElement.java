package unnamed;

import java.io.IOException;

/**
 * A component sized as a percentage of the space the layout message offers (100 = all of it).
 */
public class AlignedElement extends Component {

	public int widthPercent = 100;
	public int heightPercent = 100;

	public String toString() {
		return "CLASS{3}";
	}

	public AlignedElement(Effect effect) {
		super(effect);
	}

	public final void resetHorizontalPercent() {
		widthPercent = 100;
	}

	public final void resetVerticalPercent() {
		heightPercent = 100;
	}

	public final void setWidth(int percent) {
		widthPercent = percent;
	}

	public final void setHeight(int percent) {
		heightPercent = percent;
	}

	/** A width of 0 or less means: as wide as the content. */
	public final boolean isHorizontalAuto() {
		return widthPercent <= 0;
	}

	/** The width in pixels for the space in msg.view; the current width without a view. */
	public final int getAlignmentW(Message msg) {
		if (msg.view == null) return width;
		return msg.view.count * (isHorizontalAuto() ? 100 : widthPercent) / 100;
	}

	public final int getAlignmentH(Message msg) {
		if (msg.view == null) return height;
		return msg.view.index * heightPercent / 100;
	}

	public void readFrom(TokenReader reader) throws IOException {
		super.readFrom(reader);
		widthPercent = reader.readIntValue();
		heightPercent = reader.readIntValue();
	}

	public void writeTo(CyrillicDataOutput writer) throws IOException {
		super.writeTo(writer);
		writer.writeInt(widthPercent);
		writer.writeInt(heightPercent);
	}
}
