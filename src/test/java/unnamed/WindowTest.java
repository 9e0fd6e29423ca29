package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import Mine.Main.GameController;
import Mine.Main.MidpTestSupport;

/** History, scrolling, the soft-key bar, SplitPane and the resource cache's RMS. */
public class WindowTest {

	/** A fixed-size part that records each message: y, data, tag, the offset it sees, x. */
	static class Part extends Component implements MessageListener {
		final Vector got = new Vector();

		Part(int width, int height) {
			super(StandardFlag.DEFAULT);
			this.width = width;
			this.height = height;
		}

		public void handleMessage(Message m) {
			got.addElement(new Object[] {new Integer(m.y), m.data, m.tag, new Integer(m.getOffsetY()), new Integer(m.x)});
		}

		Object[] last(int y) {
			for (int i = got.size() - 1; i >= 0; i--)
				if (((Integer)((Object[])got.elementAt(i))[0]).intValue() == y)
					return (Object[])got.elementAt(i);
			return null;
		}
	}

	@BeforeClass
	public static void boot() {
		MidpTestSupport.boot();
	}

	private static SpanRecord view(int width, int height, int x, int y) {
		return MidpTestSupport.view(Image.createImage(240, 320).getGraphics(), width, height, x, y);
	}

	private static Document page(String id) {
		Document d = new Document();
		d.variant = Messages.encode(id);
		return d;
	}

	/** A link loads a server document into the window; it arrives later, then a layout runs. */
	private static void follow(WindowPanel w, String id) throws IOException {
		w.handleMessage(new Message(Messages.TARGET_THIS, Messages.SET_TEXT, new StringHolder(id + ".htm")));
		GameController.resourceCache.run();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataCodec.writeAny(new CyrillicDataOutput(bytes), page(id));
		GameController.resourceCache.onPacket(bytes.toByteArray());
		w.handleMessage(new Message(view(200, 200, 0, 0), Messages.TARGET_ALL, Messages.ALL, new IntHolder(200)));
		assertEquals(Messages.encode(id), w.getId());
	}

	private static void history(WindowPanel w, int y, String shown) {
		w.handleMessage(new Message(Messages.TARGET_THIS, y, null));
		assertEquals(Messages.encode(shown), w.getId());
	}

	@Test
	public void historyBackForwardCloseAndBck() throws IOException {
		MessageListener handlers = Message.handlers, commands = Message.commandHandler;
		Part stack = new Part(0, 0), server = new Part(0, 0);
		Message.handlers = stack;
		Message.commandHandler = server;
		try {
			WindowPanel w = new WindowPanel(page("PA"));
			follow(w, "PB");
			follow(w, "PC");
			history(w, Messages.HIST0, "PB");
			history(w, Messages.HIST0, "PA");
			assertEquals(Messages.encode("BCK"), ((Integer)server.last(Messages.encode("SRDBKC"))[4]).intValue());
			history(w, Messages.HIST1, "PB");
			assertEquals(Messages.encode("BCK"), ((Integer)server.last(Messages.encode("SRDFWC"))[4]).intValue());
			history(w, Messages.HIST0, "PA");
			assertNull(stack.last(Messages.CLOSE));
			// Back at the start closes the window.
			history(w, Messages.HIST0, "PA");
			assertNotNull(stack.last(Messages.CLOSE));
		} finally {
			Message.handlers = handlers;
			Message.commandHandler = commands;
		}
	}

	@Test
	public void longPageScrollsByKeyAndDragWithinItsLength() {
		Part page = new Part(100, 400);
		ScrollContainer sc = new ScrollContainer(page);
		SpanRecord v = view(100, 100, 50, 50);
		sc.handleMessage(new Message(v, Messages.TARGET_ALL, Messages.ALL, new IntHolder(100)));
		int step = StyledPainter.getLineHeight(sc.effect) + 2;

		// Key step: bit 8 (down) moves the page up by a text line plus 2.
		sc.handleMessage(new Message(v, Messages.TARGET_ALL, Messages.MOUSE_MOVE, new Event((byte)8)));
		sc.handleMessage(new Message(v, Messages.TARGET_ALL, Messages.PAINT, v.shape));
		assertEquals(-step, ((Integer)page.last(Messages.PAINT)[3]).intValue());

		// Drag by 50, then far past the end: stops at 100 - 400.
		sc.handleMessage(new Message(v, Messages.TARGET_ALL, Messages.MOUSE_MOVE, new Size(0, -50)));
		sc.handleMessage(new Message(v, Messages.TARGET_ALL, Messages.PAINT, v.shape));
		assertEquals(-step - 50, ((Integer)page.last(Messages.PAINT)[3]).intValue());
		sc.handleMessage(new Message(v, Messages.TARGET_ALL, Messages.MOUSE_MOVE, new Size(0, -1000)));
		sc.handleMessage(new Message(v, Messages.TARGET_ALL, Messages.PAINT, v.shape));
		assertEquals(-300, ((Integer)page.last(Messages.PAINT)[3]).intValue());

		// A jump lands inside the bounds: kept when in range, else clamped.
		Motion m = new InstantMotion();
		m.setBounds(-300, -300, 0, 0);
		m.jumpTo(-50, -400);
		assertEquals(-50, m.getX());
		assertEquals(-300, m.getY());
	}

	@Test
	public void softKeyBarLaysOutItsSlotsAndRoutesKeysAndTaps() {
		Part left = new Part(40, 10), center = new Part(50, 12), right = new Part(30, 8);
		ThreeColumnLayout bar = new ThreeColumnLayout(left, center, right);
		bar.handleMessage(new Message(view(200, 100, 0, 0), Messages.TARGET_ALL, Messages.ALL, new IntHolder(200)));
		assertEquals(200, bar.width);
		assertTrue(bar.height >= 12);
		assertEquals(0, left.left);
		assertEquals(75, center.left);
		assertEquals(170, right.left);
		assertEquals((bar.height - 8) / 2, right.top);

		// The right soft key reaches the right slot as a click; a tap picks the slot under it.
		bar.handleMessage(new Message(view(200, 100, 0, 0), Messages.TARGET_ALL, Messages.SCROLL_RIGHT, null));
		assertNotNull(right.last(Messages.MOUSE_CLICK));
		assertNull(left.last(Messages.MOUSE_CLICK));
		bar.handleMessage(new Message(view(200, 100, 10, 5), Messages.TARGET_MOUSE, Messages.MOUSE_DOWN, Messages.TARGET_FOCUS));
		assertNotNull(left.last(Messages.MOUSE_DOWN));
		assertNull(center.last(Messages.MOUSE_DOWN));

		// A window lays its bar out at its inner width, at the bottom, and paints it.
		WindowPanel window = new WindowPanel(new Document());
		window.topWidget = bar;
		SpanRecord v = view(200, 100, 0, 0);
		window.handleMessage(new Message(v, Messages.TARGET_ALL, Messages.ALL, new IntHolder(200)));
		assertEquals(200 - window.border.left - window.border.right, bar.width);
		assertEquals(100 - window.border.bottom, bar.bottom());
		window.handleMessage(new Message(v, Messages.TARGET_VISIBLE, Messages.PAINT, v.shape));
		assertNotNull(right.last(Messages.PAINT));
	}

	@Test
	public void type1ImageIsKeptInRms() throws Exception {
		// [4][type][length] then the PNG.
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		CyrillicDataOutput o = new CyrillicDataOutput(reply);
		byte[] png = new byte[2000];
		int n = getClass().getResourceAsStream("/img.png").read(png);
		o.write(new byte[] {4, 1});
		o.writeInt(n);
		o.write(png, 0, n);
		String name = "kept" + System.nanoTime() + ".png";
		NetworkTest.pendingNames().removeAllElements();
		assertTrue(NetworkTest.arrive(new ResourceCache(), name, reply.toByteArray()) instanceof ImageItem);
		// A new cache, with nothing in memory, finds it without asking the server.
		assertTrue(new ResourceCache().getResource(name) instanceof ImageItem);
		assertTrue(NetworkTest.pendingNames().isEmpty());
	}

	@Test
	public void splitPaneStacksItsChildrenAndMovesTheFocus() {
		SplitPane sp = new SplitPane();
		Part top = new Part(100, 20), middle = new Part(100, 30), bottom = new Part(100, 10);
		sp.first = top;
		sp.middle = middle;
		sp.last = bottom;
		sp.handleMessage(new Message(view(100, 100, 0, 0), Messages.TARGET_ALL, Messages.ALL, new IntHolder(100)));
		assertEquals(0, top.top);
		assertEquals(20 + (100 - 20 - 10 - 30) / 2, middle.top);
		assertEquals(90, bottom.top);

		// An unclaimed key with bit 4 from the bottom child moves the focus to the middle one's last
		// element; bit 8 from the top one to the middle one's first.
		sp.handleMessage(new Message(view(100, 100, 50, 95), Messages.TARGET_ALL, Messages.MOUSE_MOVE, new Event((byte)4)));
		assertSame(Messages.SELECT_LAST, middle.last(Messages.FOCUS)[1]);
		sp.handleMessage(new Message(view(100, 100, 50, 5), Messages.TARGET_ALL, Messages.MOUSE_MOVE, new Event((byte)8)));
		assertSame(Messages.SELECT_FIRST, middle.last(Messages.FOCUS)[1]);
		assertNull(top.last(Messages.FOCUS));
		assertNull(bottom.last(Messages.FOCUS));

		// A press picks the child under it for the mouse messages.
		sp.handleMessage(new Message(view(100, 100, 50, 95), Messages.TARGET_MOUSE, Messages.MOUSE_DOWN, Messages.TARGET_FOCUS));
		assertNotNull(bottom.last(Messages.MOUSE_DOWN));
		assertNull(middle.last(Messages.MOUSE_DOWN));

		// Built with its three children, it stacks them the same way.
		bottom = new Part(100, 10);
		new SplitPane(new Part(100, 20), new Part(100, 30), bottom).handleMessage(new Message(view(100, 100, 0, 0), Messages.TARGET_ALL, Messages.ALL, new IntHolder(100)));
		assertEquals(90, bottom.top);
	}
}
