package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Test;

import Mine.Main.MidpTestSupport;

/** DataCodec and NumberCodec: every type reads back exactly what its writeTo wrote. */
public class CodecTest {

	/** MapView's images and a reading ImageView need the device and the ResourceCache. */
	@BeforeClass
	public static void boot() {
		MidpTestSupport.boot();
	}

	static byte[] write(Persistable p) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataCodec.writeAny(new CyrillicDataOutput(bytes), p);
		return bytes.toByteArray();
	}

	static TokenReader reader(byte[] data) {
		return new TokenReader(new ByteArrayInputStream(data));
	}

	static Persistable read(byte[] data) throws IOException {
		TokenReader in = reader(data);
		Persistable back = DataCodec.readAny(in);
		assertEquals(0, in.available());
		return back;
	}

	/**
	 * Reads p's bytes back whole, as the same class; what is read writes the same bytes once more
	 * (a part built from markup may carry state that only its first paint settles, e.g. a button's
	 * background, so its own first bytes can differ).
	 */
	static Persistable roundTrip(Persistable p) throws IOException {
		Persistable back = read(write(p));
		if (p != null)
			assertSame(p.getClass(), back.getClass());
		byte[] data = write(back);
		assertArrayEquals(String.valueOf(p), data, write(read(data)));
		return back;
	}

	static HtmlContainer parse(HtmlContainer into, String markup) throws IOException {
		into.parseTag(reader(markup.getBytes("ISO-8859-1")), "/body");
		return into;
	}

	@Test
	public void valuesRoundTrip() throws IOException {
		ItemList list = new ItemList();
		list.addItem(new IntHolder(-5));
		list.addItem(new StringHolder("Привет, ёЁ"));
		Persistable[] values = { null, new IntHolder(300), new StringHolder("Открытие файла"), new BooleanValue(true),
				new Size(7, 9), new NullSink(), list };
		for (int i = 0; i < values.length; i++)
			roundTrip(values[i]);
		assertEquals("Открытие файла", ((StringHolder) roundTrip(new StringHolder("Открытие файла"))).value);
		assertEquals(-5, ((ItemList) roundTrip(list)).getIntValue(0));
		// 249 is the largest one-byte compact length, 250 the first of the short form.
		for (int n = 248; n <= 251; n++) {
			char[] chars = new char[n];
			java.util.Arrays.fill(chars, 'ж');
			assertEquals(n, ((StringHolder) roundTrip(new StringHolder(new String(chars)))).value.length());
		}
		// A map tile keeps the container it is made with, and writes it.
		assertNotNull(((TileEntry) roundTrip(new TileEntry((byte) 3, new HtmlContainer()))).extra);
	}

	@Test
	public void imageItemReadsItsBodyAtTheOffset() throws IOException {
		// The body [type][length][PNG], at the start of the buffer and after 3 other bytes.
		byte[] png = new byte[2000];
		int n = getClass().getResourceAsStream("/img.png").read(png);
		for (int offset = 0; offset <= 3; offset += 3) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			CyrillicDataOutput o = new CyrillicDataOutput(bytes);
			o.write(new byte[offset]);
			o.writeByte(1);
			o.writeInt(n);
			o.write(png, 0, n);
			ImageItem item = new ImageItem(bytes.toByteArray(), offset, 5 + n);
			assertEquals(1, item.getType());
			assertTrue(item.getImageWidth() > 0);
		}
	}

	@Test
	public void documentWithBodyRoundTrips() throws IOException {
		Document doc = (Document) parse(new Document("Title"), "<p align=\"center\">Hi <b>bold</b> <a href=\"next.htm\">link <i>it</i></a></p><br><hr>"
				+ "<img src=\"!img.png\"></img><include src=\"part.htm\"></include><fieldset>in <u>set</u></fieldset>"
				+ "<button name=\"go\">Go<script>s._THIS.HELLO(\"hi\");g._THIS.CLOSE();</script></button>"
				+ "<checkbox id=\"agree\">yes</checkbox><textbox name=\"who\">guest</textbox>"
				+ "<select name=\"pick\"><option>One</option><option>Two</option></select></body>");
		doc.header = new LabelComponent("head", StandardFlag.DEFAULT);
		doc.footer = new ClipPane("foot");
		doc.centred = true;
		Document back = (Document) read(write(doc));
		assertEquals(doc.children.getCount(), back.children.getCount());
		for (int i = 0; i < doc.children.getCount(); i++) {
			assertSame(doc.children.get(i).getClass(), back.children.get(i).getClass());
			assertEquals(doc.children.get(i).effect, back.children.get(i).effect);
		}
		assertTrue(back.isCentred());
		assertSame(ClipPane.class, back.footer.getClass());
	}

	@Test
	public void numberCodecComponentsRoundTrip() throws IOException {
		Effect e = StandardFlag.DEFAULT;
		PageContainer tabs = new PageContainer(e);
		tabs.variant = Messages.encode("tabs");
		Component[] parts = { new LabelComponent("word", e), new LineBreak(e), new HorizontalRule(e), new TabSpacer(e),
				new ElapsedTimer(e), new CheckBox(e), new Button("press", null), new SelectBox(e), new TextInput(e),
				new ProgressBar(e), tabs, new ClipPane("clip"), new HtmlContainer(e), new OptionPane(e),
				new ScrollContainer(e), new NullSection(e), new ImageView("pic.png", e), new SplitPane(e), new FpsCounter(e),
				new MessageLog(e), new MemoryMonitor(e) };
		for (int i = 0; i < parts.length; i++) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			NumberCodec.writeValue(new CyrillicDataOutput(bytes), parts[i]);
			TokenReader in = reader(bytes.toByteArray());
			SaveableItem back = NumberCodec.readValue(in, e);
			assertSame(parts[i].getClass(), back.getClass());
			assertEquals(parts[i].getClass().getName(), 0, in.available());
			// SplitPane is a PaintableElement, which writeAny does not send through NumberCodec.
			if (!(parts[i] instanceof PaintableElement))
				roundTrip(parts[i]);
		}
		assertEquals(tabs.variant, ((PageContainer) roundTrip(tabs)).variant);
	}

	@Test
	public void scriptsRoundTrip() throws IOException {
		ItemList args = new ItemList();
		args.addItem(new IntHolder(3));
		args.addItem(new StringHolder("x"));
		ScriptStatement st = (ScriptStatement) roundTrip(new ScriptStatement('s', Messages.TARGET_THIS, Messages.RUN, args));
		assertEquals(Messages.RUN, st.y);
		assertTrue(st.toString().indexOf('s') >= 0);
		// A text link's script lives in a LinkScript effect; its block is written with it.
		HtmlContainer text = new HtmlContainer();
		text.appendText("{s.SRV.GO(1,2);}go {!img.png}");
		Effect link = text.children.get(0).effect;
		assertTrue(link instanceof LinkScript);
		roundTrip(link);
	}
}
