package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import Mine.Main.GameController;
import Mine.Main.MidpTestSupport;
import Mine.Main.ScreenStack;

/** Pages from markup, links, scripts and the server's live edits. */
public class PageTest {

	/** Keeps every message it is handed. */
	static class Recorder implements MessageListener {
		final Vector got = new Vector();

		public synchronized void handleMessage(Message m) {
			got.addElement(m);
		}

		synchronized Message find(int y) {
			for (int i = 0; i < got.size(); i++)
				if (((Message) got.elementAt(i)).y == y)
					return (Message) got.elementAt(i);
			return null;
		}
	}

	@BeforeClass
	public static void boot() {
		MidpTestSupport.boot();
	}

	static SpanRecord view(MessageListener owner) {
		SpanRecord view = MidpTestSupport.view(Image.createImage(240, 320).getGraphics(), 240, 320, 0, 0);
		view.owner = owner;
		return view;
	}

	static HtmlContainer parse(HtmlContainer into, String markup) throws IOException {
		into.parseTag(new TokenReader(new ByteArrayInputStream((markup + "</body>").getBytes("ISO-8859-1"))), "/body");
		return into;
	}

	static FontStyle font(Component c) {
		return (FontStyle) c.effect;
	}

	@Test
	public void markupPageLaysOut() {
		Document d = new Document();
		d.handleText("page-test.htm");
		assertEquals(Messages.encode("tpage"), d.variant);
		// The body's size in hundredths, as the page is sent on.
		assertEquals(90, d.widthPercent);
		assertEquals(50, d.heightPercent);
		Class[] kinds = { LabelComponent.class, LabelComponent.class, LabelComponent.class, LabelComponent.class,
				LabelComponent.class, LabelComponent.class, LineBreak.class, HorizontalRule.class, LabelComponent.class, LineBreak.class, ImageView.class };
		assertEquals(kinds.length, d.children.getCount());
		for (int i = 0; i < kinds.length; i++)
			assertSame(kinds[i], d.children.get(i).getClass());
		Component one = d.children.get(0), two = d.children.get(1), three = d.children.get(2), four = d.children.get(3);
		assertTrue(font(two).bold > 0 && font(three).italic > 0 && font(four).underline > 0);
		assertEquals(0, font(four).bold);
		// A font colour is the text's; the end tag goes back to plain black text with no fill.
		assertEquals(0xC00000, font(d.children.get(4)).colorText);
		assertEquals(0, font(d.children.get(5)).colorText);
		assertEquals(1, font(d.children.get(5)).colorBackground);

		SpanRecord view = view(null);
		d.handleMessage(new Message(view, Messages.TARGET_ALL, Messages.ALL, new IntHolder(240)));
		assertEquals(216, d.width);
		// One line of words, 4 px apart; the break puts the rule below it, as wide as the page's inside.
		assertEquals(d.leftMargin, one.left);
		assertEquals(one.right() + 4, two.left);
		assertTrue(one.top < two.bottom() && two.top < one.bottom());
		Component hr = d.children.get(7), end = d.children.get(8), img = d.children.get(10);
		assertTrue(hr.top >= four.bottom());
		assertEquals(d.width - d.leftMargin - d.rightMargin, hr.width);
		assertEquals(d.width - d.rightMargin, end.right());
		assertTrue(img.width > 0 && img.top >= end.bottom() && d.height >= img.bottom());

		Recorder errors = new Recorder();
		MessageListener root = Message.rootHandler;
		Message.rootHandler = errors;
		try {
			d.handleMessage(new Message(view, Messages.TARGET_VISIBLE, Messages.PAINT, view.shape));
		} finally {
			Message.rootHandler = root;
		}
		assertEquals(0, errors.got.size());
	}

	/** A left paragraph is drawn from the left, and text added in a colour takes that colour. */
	@Test
	public void leftParagraphAndColouredText() throws IOException {
		HtmlContainer page = parse(new Document(), "<p align=\"left\">left</p>");
		assertEquals(0, page.children.get(0).effect.createView(new StyledPainter().resources).align);
		page.appendColoredText("red", 0xC00000);
		assertEquals(0xC00000, page.children.get(1).effect.createView(new StyledPainter().resources).colorText);
	}

	/**
	 * In a window of the stack, keys move the focus to the next link and a press brings it back; the
	 * click's href ("^" opens a new window) asks the server for its page.
	 */
	@Test
	public void linkClickSendsItsHrefToTheServer() throws Exception {
		Document page = (Document) parse(new Document(), "<a href=\"^first.htm\">first</a> <a href=\"next.htm\">next <b>page</b></a>");
		assertEquals(new Action(null, "next.htm"), page.children.get(2).effect);
		ScreenStack stack = new ScreenStack();
		SpanRecord view = view(stack);
		Recorder server = new Recorder();
		MessageListener sender = Message.commandHandler, windows = Message.handlers;
		Message.commandHandler = server;
		Message.handlers = stack;
		int clicks = GameController.instance.linkClicks;
		try {
			stack.handleMessage(new Message(Messages.TARGET_THIS, Messages.ADD_DIALOG, page));
			stack.handleMessage(new Message(view, Messages.TARGET_ALL, Messages.ALL, new IntHolder(240)));
			stack.forwardToTop(new Message(view, Messages.TARGET_MOUSE, Messages.NAVIGATE, new Event((byte) 2)));
			assertEquals(1, page.children.getSelected());
			// The cursor now stands on "next"; "first" lies on the same line.
			view.style.centerX -= page.children.get(1).centerX() - page.children.get(0).centerX();
			stack.handleMessage(new Message(view, Messages.TARGET_MOUSE, Messages.MOUSE_DOWN, Messages.TARGET_FOCUS));
			assertEquals(0, page.children.getSelected());
			stack.handleMessage(new Message(view, Messages.TARGET_MOUSE, Messages.MOUSE_ON, null));
			stack.handleMessage(new Message(view, Messages.TARGET_MOUSE, Messages.MOUSE_CLICK, Messages.TRUE_VALUE));
			stack.handleMessage(new Message(view, Messages.TARGET_ALL, Messages.ALL, new IntHolder(240)));
			GameController.resourceCache.run();
		} finally {
			Message.commandHandler = sender;
			Message.handlers = windows;
		}
		assertEquals(clicks + 1, GameController.instance.linkClicks);
		assertEquals(new StringHolder("!first.htm"), server.find(Messages.GET_FILE).data);
		// Exactly one window was added.
		stack.handleMessage(new Message(Messages.TARGET_THIS, Messages.CLOSE, null));
		assertFalse(stack.isEmpty());
		stack.handleMessage(new Message(Messages.TARGET_THIS, Messages.CLOSE, null));
		assertTrue(stack.isEmpty());
	}

	/** 's' goes to the server, 'g' to the window stack, 'l' to the message's target; each run takes a lock. */
	@Test
	public void scriptsRouteTheirMessagesAndCountLocks() throws IOException {
		HtmlContainer page = parse(new HtmlContainer(), "<button>Go<script>s.SRV.HELLO(\"hi\");g._THIS.CLOSE();l._THIS.RUN();</script></button>");
		page.appendText("{s.SRV.GO(1,2);}go");
		Recorder server = new Recorder(), windows = new Recorder(), target = new Recorder();
		MessageListener sender = Message.commandHandler, stack = Message.handlers;
		Message.commandHandler = server;
		Message.handlers = windows;
		int locks = GameController.instance.pendingCount;
		try {
			SpanRecord view = view(target);
			page.handleMessage(new Message(view, Messages.TARGET_MOUSE, Messages.MOUSE_CLICK, null));
			assertEquals(new StringHolder("hi"), server.find(Messages.encode("HELLO")).data);
			assertEquals(Messages.encode("SRV"), server.find(Messages.encode("HELLO")).x);
			assertNotNull(windows.find(Messages.CLOSE));
			assertNotNull(target.find(Messages.RUN));
			assertEquals(locks + 1, GameController.instance.pendingCount);
			// The text link's script: the focus moves onto it, the pointer's link becomes active, then the click.
			page.children.selectLast();
			page.handleMessage(new Message(view, Messages.TARGET_MOUSE, Messages.MOUSE_ON, null));
			page.handleMessage(new Message(view, Messages.TARGET_MOUSE, Messages.MOUSE_CLICK, null));
			ItemList args = (ItemList) server.find(Messages.encode("GO")).data;
			assertEquals(2, args.getIntValue(1));
			assertEquals(locks + 2, GameController.instance.pendingCount);
		} finally {
			Message.commandHandler = sender;
			Message.handlers = stack;
			GameController.instance.pendingCount = locks;
		}
	}

	/** Tabs: every tab's head shows, with the selected page's body; PGNEXT wraps round, PGSET and VALUE pick. */
	@Test
	public void tabsShowTheSelectedPage() throws IOException {
		PageContainer tabs = new PageContainer();
		tabs.variant = Messages.encode("tabs");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		CyrillicDataOutput out = new CyrillicDataOutput(bytes);
		tabs.writeTo(out);
		byte[] empty = bytes.toByteArray();
		bytes.reset();
		out.write(empty, 0, empty.length - 1); // all but the page count 0
		out.writeCompactInt(2);
		Component[] bodies = { new LabelComponent("first", StandardFlag.DEFAULT), new HorizontalRule(StandardFlag.DEFAULT) };
		for (int i = 0; i < 2; i++) {
			out.writeBoolean(true);
			new Button("tab" + i, null).writeTo(out);
			DataCodec.writeAny(out, bodies[i]);
		}
		tabs.readFrom(new TokenReader(new ByteArrayInputStream(bytes.toByteArray())));
		assertEquals(3, tabs.children.getCount());
		assertSame(LabelComponent.class, tabs.children.get(2).getClass());
		// Read again, it holds only the new pages.
		tabs.readFrom(new TokenReader(new ByteArrayInputStream(bytes.toByteArray())));
		assertEquals(3, tabs.children.getCount());
		tabs.handleMessage(new Message(tabs.variant, Messages.PAGE_NEXT, null));
		assertSame(HorizontalRule.class, tabs.children.get(2).getClass());
		tabs.handleMessage(new Message(tabs.variant, Messages.PAGE_NEXT, null));
		assertSame(LabelComponent.class, tabs.children.get(2).getClass());
		tabs.handleMessage(new Message(tabs.variant, Messages.PAGE_SET, new IntHolder(1)));
		Message value = new Message(tabs.variant, Messages.VALUE, null);
		tabs.handleMessage(value);
		assertEquals(new IntHolder(1), value.tag);
		assertSame(HorizontalRule.class, tabs.children.get(2).getClass());
	}

	/** A loaded container from the server takes ADD (bounded, oldest out) and RELOAD by variant. */
	@Test
	public void liveEditsReachALoadedContainer() throws IOException {
		int id = Messages.encode("log");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		CyrillicDataOutput out = new CyrillicDataOutput(bytes);
		out.writeInt(100);
		out.writeInt(100);
		out.writeInt(id);
		out.writeBoolean(false);
		DataCodec.writeAny(out, null);
		StandardFlag.DEFAULT.writeWithType(out);
		out.writeInt(3);
		out.writeByte(1); // loaded
		out.writeCompactInt(4);
		out.writeCompactInt(4);
		out.writeCompactInt(1);
		out.writeBoolean(false);
		Button button = new Button("old", null);
		button.variant = Messages.encode("btn");
		NumberCodec.writeValue(out, button);
		HtmlContainer log = new HtmlContainer();
		log.readFrom(new TokenReader(new ByteArrayInputStream(bytes.toByteArray())));

		Component[] lines = new Component[3];
		for (int i = 0; i < 3; i++)
			lines[i] = new LabelComponent("line" + i, StandardFlag.DEFAULT);
		Button fresh = new Button("new", null);
		fresh.variant = button.variant;
		fresh.effect = StandardFlag.BASE;
		GameController.instance.handleMessage(new Message(id, Messages.ADD, lines[0]));
		GameController.instance.handleMessage(new Message(id, Messages.ADD, lines[1]));
		GameController.instance.handleMessage(new Message(button.variant, Messages.RELOAD, fresh));
		MidpTestSupport.paintFrame();
		assertEquals(3, log.children.getCount());
		assertSame(fresh, log.children.get(0));
		assertSame(log.children.get(1), lines[0]);
		// The replacement keeps the old part's style.
		assertEquals(StandardFlag.flagC, fresh.effect);
		// RELOD replaces so too.
		Button again = new Button("again", null);
		GameController.instance.handleMessage(new Message(button.variant, Messages.RELOAD_ALT, again));
		MidpTestSupport.paintFrame();
		assertSame(again, log.children.get(0));
		assertEquals(StandardFlag.flagC, again.effect);
		GameController.instance.handleMessage(new Message(id, Messages.ADD, lines[2]));
		MidpTestSupport.paintFrame();
		assertEquals(3, log.children.getCount());
		for (int i = 0; i < 3; i++)
			assertSame(lines[i], log.children.get(i));
	}

	/** An ADD past maxSize scrolls the view showing the container by the first line's height. */
	@Test
	public void addPastMaxSizeScrollsTheView() throws Exception {
		HtmlContainer log = parse(new HtmlContainer(), "<button>a</button><br><button>b</button>");
		log.variant = Messages.encode("log");
		log.children.setMaxSize(3);
		log.handleMessage(new Message(view(null), Messages.TARGET_ALL, Messages.ALL, new IntHolder(240)));
		int step = log.children.get(1).top - log.children.get(0).top;
		assertTrue(step > 0 && log.children.get(0).bottom() <= log.children.get(1).top);
		ScrollContainer scroll = new ScrollContainer(log);
		Message add = new Message(log.variant, Messages.ADD, new Button("c", null));
		add.sink = scroll;
		log.handleMessage(add);
		java.lang.reflect.Field scroller = ScrollContainer.class.getDeclaredField("scroller");
		scroller.setAccessible(true);
		assertEquals(step, ((Motion) scroller.get(scroll)).getY());
		assertEquals(3, log.children.getCount());
	}
}
