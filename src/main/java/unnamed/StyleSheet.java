/*
 * Holds three number-keyed Hashtables that callers query through getItem, getImage and getConfig.
 * Each lookup boxes the number as an Integer and returns null for an unknown key. The constructor
 * fills defaults, and readFrom merges a stream's entries over them, so a number absent from the
 * stream keeps its earlier value.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The look of the program by number: items (52 rule colour, 53 rule height), backgrounds
 * (ObjectKind numbers) and styles (StandardFlag numbers). It starts with a built-in default; a
 * sheet read from a stream replaces the entries it carries.
 */
public final class StyleSheet extends ResourceTable
{
	private final Hashtable items = new Hashtable();
	private final Hashtable images = new Hashtable();
	private final Hashtable configs = new Hashtable();

	public final String toString() {
		return "CLASS{104}";
	}

	public StyleSheet() {
		items.put(new Integer(52), new IntHolder(0x808080));
		items.put(new Integer(53), new IntHolder(4));
		// Numbers 16 to 74 all get the grey border first; the calls below overwrite chosen
		// numbers, e.g. 17 replaces it with a darker pair while 23 and 27 keep the default.
		for (int n = 16; n <= 74; n++) {
			putImage(n, new BorderStyle(0xE0E0E0, 0x808080));
		}
		putImage(17, new BorderStyle(0xA0A0A0, 0x404040));
		putImage(18, new BorderStyle(0xC8D8FF, 0x0000C0));
		putImage(19, new BorderStyle(0xFFFFFF, 0x808080));
		putImage(20, new BorderStyle(0xFFFFFF, 0x0000C0));
		putImage(21, new BorderStyle(0xFFFFFF, 0x808080));
		putImage(22, new BorderStyle(0xC8D8FF, 0x0000C0));
		putImage(24, new BorderStyle(0xFFFFFF, 0x808080));
		putImage(25, new BorderStyle(0xA0A0A0, 0x404040));
		putImage(26, new BorderStyle(0xFFFFFF, 0x0000C0));
		putImage(28, new BorderStyle(0x404040, 0x000000));
		putImage(54, new BorderStyle(0xF4F4F4, 0x808080));
		putImage(59, new ColorAttribute(0xC8D8FF));
		putImage(69, new BorderStyle(0xFFFFFF, 0x404040));
		putImage(70, new ColorAttribute(0x3060C0));
		// Every style number 0 to 14, matching StandardFlag's constants, gets a plain FontStyle
		// before a few are replaced.
		for (int n = 0; n <= 14; n++) {
			putConfig(n, new FontStyle());
		}
		FontStyle style = new FontStyle();
		style.colorText = 0x0000C0;
		style.underline = 1;
		putConfig(2, style);
		// Style 3 is built from style 2's FontStyle, then given its own text and background
		// colours.
		style = new FontStyle(style);
		style.colorText = 0xFFFFFF;
		style.colorBackground = 0x0000C0;
		putConfig(3, style);
		style = new FontStyle();
		style.align = 2;
		putConfig(4, style);
		// Styles 4 and 5 share one FontStyle object, as do 12 and 13 below, so changing a field on
		// one changes both.
		putConfig(5, style);
		style = new FontStyle();
		style.paddingTop = 2;
		style.paddingBottom = 2;
		putConfig(12, style);
		putConfig(13, style);
	}

	private void putImage(int number, BackgroundObject image) {
		images.put(new Integer(number), image);
	}

	private void putConfig(int number, Effect config) {
		configs.put(new Integer(number), config);
	}

	public final Persistable getItem(int number) {
		return (Persistable) items.get(new Integer(number));
	}

	public final BackgroundObject getImage(int number) {
		return (BackgroundObject) images.get(new Integer(number));
	}

	public final Effect getConfig(int number) {
		return (Effect) configs.get(new Integer(number));
	}

	/**
	 * Three tables in turn (items, backgrounds, styles): a count, then number and tagged object
	 * (DataCodec) for each. Must match writeTo.
	 */
	public final void readFrom(TokenReader reader) throws IOException {
		readTable(reader, items);
		readTable(reader, images);
		readTable(reader, configs);
	}

	public final void writeTo(CyrillicDataOutput writer) throws IOException {
		writeTable(writer, items);
		writeTable(writer, images);
		writeTable(writer, configs);
	}

	private static void readTable(TokenReader reader, Hashtable table) throws IOException {
		// A zero or negative count reads no entries for this table.
		for (int count = reader.readIntValue(); count > 0; count--) {
			Integer number = new Integer(reader.readIntValue());
			Persistable value = DataCodec.readAny(reader);
			// A null from DataCodec.readAny skips the put, since Hashtable rejects null values;
			// the existing entry for that number stays.
			if (value != null) {
				table.put(number, value);
			}
		}
	}

	private static void writeTable(CyrillicDataOutput writer, Hashtable table) throws IOException {
		writer.writeInt(table.size());
		// Entries come out in Hashtable enumeration order, which is not fixed, but each key
		// appears once, so the count written above matches what readTable counts down.
		for (Enumeration keys = table.keys(); keys.hasMoreElements();) {
			Integer number = (Integer) keys.nextElement();
			writer.writeInt(number.intValue());
			DataCodec.writeAny(writer, (Persistable) table.get(number));
		}
	}
}
