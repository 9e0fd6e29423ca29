/*
 * Builds widgets from markup or from bytes as the server would send them, lays each out with an
 * ALL message at width 200, then checks it by painting onto a Graphics that records only the
 * strings drawn. Before each test a recorder replaces Message.handlers, and it is restored
 * afterwards, so popups, closes and script messages can be read back in the order they were sent.
 * Text fields go through the real display: a click shows a TextBox, and its commands are fired by
 * reflection. VALUE messages read or set a named control's value, and the answer comes back in the
 * message's tag.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import Mine.Main.MidpTestSupport;

/** Form controls and other widgets. */
public class WidgetTest {

	/** Records the messages it gets. */
	static class Rec implements MessageListener {
		/**
		 * Kept in arrival order; tests index it by position and clear it between steps, so at(0)
		 * is the first message sent since the last clear.
		 */
		final Vector got = new Vector();

		/**
		 * Nothing is filtered, so every message routed to Message.handlers or to an extraHandler
		 * set to this recorder lands here.
		 */
		public void handleMessage(Message m) {
			got.addElement(m);
		}

		/**
		 * Vector.elementAt throws when fewer than i + 1 messages arrived, which fails the test
		 * rather than returning null.
		 */
		Message at(int i) {
			return (Message) got.elementAt(i);
		}
	}

	/** A Graphics that keeps the strings drawn on it and draws nothing else. */
	static class Strings extends Graphics {
		/**
		 * Each drawString appends its string and then '|', so a search such as "typed|" matches
		 * text that was drawn as one whole string, not part of a longer one.
		 */
		final StringBuffer drawn = new StringBuffer();
		/**
		 * Stored only so that getColor returns whatever a widget last set.
		 */
		int color;
		Font font = Font.getDefaultFont();

		public void drawString(String s, int x, int y, int anchor) {
			drawn.append(s).append('|');
		}

		public Font getFont() { return font; }
		public void setFont(Font f) { font = f; }
		public int getColor() { return color; }
		public void setColor(int c) { color = c; }
		/**
		 * The reported clip runs from -1000 to 2000 on both axes, so any widget that skips drawing
		 * outside the clip still draws its strings here.
		 */
		public int getClipX() { return -1000; }
		public int getClipY() { return -1000; }
		public int getClipWidth() { return 3000; }
		public int getClipHeight() { return 3000; }
		/**
		 * setClip and clipRect ignore their arguments, so the clip reported above never narrows
		 * during a paint.
		 */
		public void setClip(int x, int y, int w, int h) { }
		public void clipRect(int x, int y, int w, int h) { }
		public void fillRect(int x, int y, int w, int h) { }
		public void drawRect(int x, int y, int w, int h) { }
		public void drawLine(int x, int y, int x2, int y2) { }
		public void fillTriangle(int a, int b, int c, int d, int e, int f) { }
		public void drawImage(Image i, int x, int y, int a) { }
		public void drawRegion(Image i, int a, int b, int c, int d, int e, int f, int g, int h) { }
		public void drawRGB(int[] d, int o, int s, int x, int y, int w, int h, boolean a) { }
	}

	private MessageListener handlers;
	/**
	 * JUnit builds a new instance for each test, so each test starts with an empty recorder.
	 */
	private Rec rec = new Rec();

	@BeforeClass
	public static void boot() {
		MidpTestSupport.boot();
	}

	@Before
	public void catchStack() {
		handlers = Message.handlers;
		Message.handlers = rec;
	}

	@After
	public void restoreStack() {
		Message.handlers = handlers;
	}

	/**
	 * Each call to view replaces this, so paint returns only the strings drawn since its own view
	 * was made.
	 */
	private static Strings graphics;

	/** A view painting on a fresh Strings graphics, pointer at x,y. */
	private static SpanRecord view(int x, int y) {
		// The viewport is 200 by 300 with the pointer at x,y, and it is given a fresh StyleSheet
		// as its resources.
		SpanRecord view = MidpTestSupport.view(graphics = new Strings(), 200, 300, x, y);
		view.shape.setResources(new StyleSheet());
		return view;
	}

	private static void layout(Component c) {
		c.handleMessage(new Message(view(0, 0), Messages.TARGET_ALL, Messages.ALL, new IntHolder(200)));
	}

	private static Object value(MessageListener l, String name, Object set) {
		// The name is encoded into the message id; a null set only reads the value, and a non-null
		// one sets it first. Either way the listener leaves its answer in tag.
		Message m = new Message(Messages.encode(name), Messages.VALUE, set);
		l.handleMessage(m);
		return m.tag;
	}

	private static TokenReader reader(byte[] bytes) {
		return new TokenReader(new ByteArrayInputStream(bytes));
	}

	/** Parses the opening tag, then hands the rest to the element as HtmlContainer does. */
	private static void parse(ParsingElement e, String markup, String endTag) {
		TokenReader r = reader(markup.getBytes());
		HtmlTagParser p = new HtmlTagParser();
		// The parser reads the opening tag's attributes and leaves the reader at the element's
		// content, which parseTag then reads up to endTag.
		p.parse(r);
		e.applyAttributes(p);
		e.parseTag(r, endTag);
	}

	private static void press(Displayable box, String label) throws Exception {
		// Both methods are looked up on Displayable and made accessible, so press fires the same
		// listener and command that a soft key would.
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
		commands.setAccessible(true);
		listener.setAccessible(true);
		Vector all = (Vector) commands.invoke(box);
		for (int i = 0; i < all.size(); i++) {
			Command c = (Command) all.elementAt(i);
			if (c.getLabel().equals(label)) {
				((CommandListener) listener.invoke(box)).commandAction(c, box);
				return;
			}
		}
		// The failure message is the label that was not found.
		throw new AssertionError(label);
	}

	/** Waits for the display to show the given screen, or any TextBox when null. */
	private static Displayable shown(Displayable screen) throws InterruptedException {
		// Polls up to 100 times, 20 ms apart (about two seconds), because the display can switch
		// screens later than the call that asked for it.
		for (int i = 0; i < 100; i++) {
			Displayable now = DisplayStack.display.getCurrent();
			if (screen == null ? now instanceof TextBox : now == screen) {
				return now;
			}
			Thread.sleep(20);
		}
		// On timeout the failure names the screen that is showing instead.
		throw new AssertionError(DisplayStack.display.getCurrent());
	}

	/** Clicks the field and returns the TextBox it shows. */
	private static TextBox open(TextInput node) throws InterruptedException {
		node.handleMessage(new Message(view(0, 0), Messages.TARGET_MOUSE, Messages.MOUSE_CLICK, null));
		return (TextBox) shown(null);
	}

	@Test
	public void textboxOkCancelAndValue() throws Exception {
		TextInput plain = new TextInput();
		// Gives a plain field named nick whose text is "old".
		parse(plain, "<textbox name=\"nick\">old</textbox>", "/textbox");
		// The same field from the server with the password constraint (the last int of its body).
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		plain.writeTo(new CyrillicDataOutput(bytes));
		byte[] body = bytes.toByteArray();
		// Changes the byte that the comment above names as the password constraint; its offset
		// from the end is tied to what TextInput.writeTo writes last, so a change to that order
		// breaks this line.
		body[body.length - 3] = 1;
		TextInput node = new TextInput();
		node.readFrom(reader(body));
		// The CHANGE message sent on commit goes to rec, so its count can be checked.
		node.extraHandler = rec;
		layout(node);

		// Kept so the test can wait until the TextBox closes and this screen is back.
		Displayable canvas = DisplayStack.display.getCurrent();
		TextBox box = open(node);
		assertEquals("old", box.getString());
		box.setString("secret");
		// Ok commits the typed text; the assertions below expect exactly one CHANGE.
		press(box, "Ok");
		shown(canvas);
		assertEquals("secret", ((StringHolder) value(node, "nick", null)).value);
		assertEquals(1, rec.got.size());
		assertEquals(Messages.CHANGE, rec.at(0).y);
		// With the constraint on, "secret" (six characters) is drawn as one string of six stars,
		// and the plain text never appears.
		assertTrue(paint(node), paint(node).indexOf("******|") >= 0);
		assertTrue(paint(node).indexOf("secret") < 0);

		box = open(node);
		box.setString("other");
		// press matches labels exactly, so this must be the Cancel command's label as written;
		// cancelling keeps "secret" and sends no second CHANGE.
		press(box, "Отмена");
		shown(canvas);
		assertEquals("secret", ((StringHolder) value(node, "nick", null)).value);
		assertEquals(1, rec.got.size());

		// Without the constraint the text shows as typed; VALUE sets it.
		value(plain, "nick", new StringHolder("typed"));
		layout(plain);
		assertTrue(paint(plain).indexOf("typed|") >= 0);
	}

	@Test
	public void checkboxInAPageTogglesAndAnswersValue() throws Exception {
		Document page = new Document();
		// The end tag passed to parseTag stops parsing at the appended "</body>".
		page.parseTag(reader("<checkbox name=\"agree\">yes</checkbox></body>".getBytes()), "/body");
		layout(page);
		CheckBox box = (CheckBox) page.children.get(0);
		// Adds the page's offset to the box's centre so the pointer lands on the checkbox in view
		// coordinates.
		page.handleMessage(new Message(view(page.left + box.centerX(), page.top + box.centerY()), Messages.TARGET_MOUSE, Messages.MOUSE_CLICK, Messages.TRUE_VALUE));
		assertTrue(((BooleanValue) value(page, "agree", null)).value);
		value(page, "agree", new BooleanValue(false));
		assertTrue(!((BooleanValue) value(page, "agree", null)).value);
	}

	@Test
	public void selectPopsUpAndShowsThePick() throws Exception {
		SelectBox select = new SelectBox();
		parse(select, "<select name=\"sel\"><option>One</option><option>Two</option></select>", "/select");
		layout(select);
		assertTrue(paint(select).indexOf("One") >= 0);

		select.handleMessage(new Message(view(0, 0), Messages.TARGET_MOUSE, Messages.MOUSE_CLICK, null));
		// The click is expected to send the option list to the window stack as ADD_DIALOG, with
		// the list itself as the data.
		assertEquals(Messages.ADD_DIALOG, rec.at(0).y);
		OptionList list = (OptionList) rec.at(0).data;
		assertEquals(1, list.windowMode);
		layout(list);
		String shown = paint(list);
		assertTrue(shown, shown.indexOf("One") >= 0 && shown.indexOf("Two") >= 0);

		// Down (8) moves the highlight down, up (4) back.
		list.handleMessage(new Message(view(0, 0), Messages.TARGET_MOUSE, Messages.MOUSE_MOVE, new Event((byte) 8)));
		// After one step down, the highlighted option is reported as index 1.
		assertEquals(1, ((IntHolder) value(list, "sel", null)).value);
		list.handleMessage(new Message(view(0, 0), Messages.TARGET_MOUSE, Messages.MOUSE_MOVE, new Event((byte) 4)));
		assertEquals(0, ((IntHolder) value(list, "sel", null)).value);

		// A press on the last option picks it; the click closes the list.
		list.handleMessage(new Message(view(list.left + 5, list.top + list.height - 2), Messages.TARGET_MOUSE,
				Messages.MOUSE_DOWN, Messages.TARGET_FOCUS));
		list.handleMessage(new Message(view(0, 0), Messages.TARGET_MOUSE, Messages.MOUSE_CLICK, Messages.TRUE_VALUE));
		// rec.at(0) is still the ADD_DIALOG, so the close is the second message.
		assertEquals(Messages.CLOSE, rec.at(1).y);
		assertEquals(1, ((IntHolder) value(select, "sel", null)).value);
		layout(select);
		shown = paint(select);
		assertTrue(shown, shown.indexOf("Two") >= 0 && shown.indexOf("One") < 0);

		// Setting 0 through VALUE both picks "One" again and reports the new value.
		assertEquals(0, ((IntHolder) value(select, "sel", new IntHolder(0))).value);
		assertTrue(paint(select).indexOf("One") >= 0);

		// The list as the server sends it comes back with its id, pick and options.
		OptionList back = (OptionList) DataCodec.readAny(reader(bytes(list)));
		assertEquals(list.getId(), back.getId());
		assertEquals(0, ((IntHolder) value(back, "sel", null)).value);
		layout(back);
		shown = paint(back);
		assertTrue(shown, shown.indexOf("One") >= 0 && shown.indexOf("Two") >= 0);

		// A select with no options lays out and paints.
		SelectBox empty = new SelectBox();
		// With no options there is nothing to pick; layout and paint must still finish without
		// throwing.
		parse(empty, "<select name=\"none\"></select>", "/select");
		layout(empty);
		paint(empty);
	}

	/** A full live container dropping its oldest part keeps the selection on a selectable one. */
	@Test
	public void selectionStaysOnASelectablePart() throws Exception {
		HtmlContainer log = new HtmlContainer();
		// Two buttons with text and a line break between; per the comment below, only the buttons
		// are selectable while unfrozen.
		parse(log, "<p><button>a</button>x<br><button>b</button></p>", "/p");
		log.variant = Messages.encode("log");
		int count = log.children.getCount();
		Component b = log.children.get(count - 1);
		// A max size equal to the current count makes the next ADD drop the oldest part, the first
		// button, leaving b as the only button.
		log.children.setMaxSize(count);
		log.handleMessage(new Message(log.variant, Messages.ADD, new LabelComponent("y", StandardFlag.DEFAULT)));
		assertSame(b, log.children.get(log.children.getSelected()));

		// Frozen, any part is selectable; unfrozen, only a button again.
		log.children.setFrozen(true);
		// Frozen, the selection is expected at the first part whatever its kind.
		assertEquals(0, log.children.getSelected());
		log.children.setFrozen(false);
		assertSame(b, log.children.get(log.children.getSelected()));
	}

	/**
	 * writeAny writes a type ahead of the body, which readAny needs to choose the class.
	 */
	private static byte[] bytes(Persistable p) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataCodec.writeAny(new CyrillicDataOutput(out), p);
		return out.toByteArray();
	}

	@Test
	public void switchViewArrowsAndSoftKeys() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		CyrillicDataOutput out = new CyrillicDataOutput(bytes);
		// A Base body, then a count of two, then an image view and a script for each view; each
		// script sends TAB0 or TAB1 to the window stack's _THIS.
		new Base().writeTo(out);
		out.writeInt(2);
		for (int n = 0; n < 2; n++) {
			new ImageView().writeTo(out);
			ScriptBlock.createSingle('g', Messages.TARGET_THIS, Messages.encode("TAB" + n), null).write(out);
		}
		SwitchView view = new SwitchView();
		view.readFrom(reader(bytes.toByteArray()));

		// Arrows: bit 2 the next view, bit 1 the previous, wrapping; the new view's script runs.
		int[] bits = {2, 2, 1};
		String[] tabs = {"TAB1", "TAB0", "TAB1"};
		for (int i = 0; i < bits.length; i++) {
			// Cleared so at(0) is the script message of the view just reached. Trace, starting on
			// view 0: bit 2 gives view 1 (TAB1), bit 2 again wraps to view 0 (TAB0), bit 1 wraps
			// back to view 1 (TAB1).
			rec.got.removeAllElements();
			view.handleMessage(new Message(Messages.TARGET_MOUSE, Messages.MOUSE_MOVE, new Event((byte) bits[i])));
			assertEquals(tabs[i], Messages.decode(rec.at(0).y));
		}
		// SL and SR close the window.
		rec.got.removeAllElements();
		view.handleMessage(new Message(Messages.TARGET_ALL, Messages.SCROLL_LEFT, null));
		view.handleMessage(new Message(Messages.TARGET_ALL, Messages.SCROLL_RIGHT, null));
		// Exactly one message is expected from each soft key, and the second is the CLOSE to
		// _THIS.
		assertEquals(2, rec.got.size());
		assertEquals(Messages.TARGET_THIS, rec.at(1).x);
		assertEquals(Messages.CLOSE, rec.at(1).y);
	}

	@Test
	public void tickerStartsAtTheRightEdgeAndMovesLeft() throws Exception {
		RunningLineHandler ticker = new RunningLineHandler();
		HtmlContainer line = new HtmlContainer();
		parse(line, "<p>News</p>", "/p");
		// GameController queues a server ADDLIN line so.
		ticker.items.addElement(line);
		// ALL is expected to place the queued line at the right edge of the view, x =
		// viewSize.width.
		ticker.handleMessage(new Message(Messages.TARGET_ALL, Messages.ALL, null));
		assertEquals(GameCanvas.viewSize.width, line.left);
		layout(line);
		// The wait gives the ticker time to move; the check below expects at least 4 px of travel.
		Thread.sleep(120);
		String shown = paint(ticker);
		assertTrue(shown, shown.indexOf("News") >= 0);
		assertTrue(line.left <= GameCanvas.viewSize.width - 4);
	}

	@Test
	public void smallWidgetsDraw() throws Exception {
		HtmlContainer page = new HtmlContainer();
		parse(page, "<p><fps><msg><mem></p>", "/p");
		layout(page);
		String shown = paint(page);
		// All three expected strings are checked in the one paint of the page.
		assertTrue(shown, shown.indexOf(":free|") >= 0 && shown.indexOf(" 40.0|") >= 0 && shown.indexOf("_ALL.ALL(") >= 0);

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		CyrillicDataOutput out = new CyrillicDataOutput(bytes);
		// A type byte followed by 3661000 ms, which is 1 h 1 min 1 s; only the prefix "01:01:0" is
		// checked, so the seconds digit is left open.
		out.writeByte(23);
		out.writeLong(3661000L);
		Component timer = (Component) NumberCodec.readValue(reader(bytes.toByteArray()), StandardFlag.DEFAULT);
		layout(timer);
		assertTrue(paint(timer).startsWith("01:01:0"));

		ProgressBar bar = new ProgressBar();
		bar.label = "half";
		layout(bar);
		assertTrue(paint(bar).indexOf("half|") >= 0);

		// The bar's frame is drawn where the bar stands, not at its container's origin.
		Image image = Image.createImage(100, 60);
		// The default colour is black, so every pixel the bar does not draw reads 0.
		image.getGraphics().fillRect(0, 0, 100, 60);
		bar.left = 10;
		bar.top = 30;
		SpanRecord v = MidpTestSupport.view(image.getGraphics(), 200, 300, 0, 0);
		v.shape.setResources(new StyleSheet());
		bar.handleMessage(new Message(v, Messages.TARGET_VISIBLE, Messages.PAINT, v.shape));
		int[] origin = new int[1], frame = new int[1];
		// Pixel (1,1) lies near the container's origin, and (11,31) just inside the bar's frame at
		// left 10, top 30.
		image.getRGB(origin, 0, 1, 1, 1, 1, 1);
		image.getRGB(frame, 0, 1, 11, 31, 1, 1);
		assertEquals(0, origin[0] & 0xFFFFFF);
		assertTrue(Integer.toHexString(frame[0]), (frame[0] & 0xFFFFFF) != 0);
	}

	private static String paint(MessageListener l) {
		// A fresh view per paint resets the recorded strings, so the result holds only this
		// listener's output.
		SpanRecord v = view(0, 0);
		l.handleMessage(new Message(v, Messages.TARGET_VISIBLE, Messages.PAINT, v.shape));
		return graphics.drawn.toString();
	}
}
