package Mine.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Component;
import unnamed.Control;
import unnamed.DisplayStack;
import unnamed.Document;
import unnamed.Event;
import unnamed.GameCanvas;
import unnamed.ImageView;
import unnamed.IntHolder;
import unnamed.ItemList;
import unnamed.Message;
import unnamed.MessageListener;
import unnamed.Messages;
import unnamed.ScreenManager;
import unnamed.Size;
import unnamed.SpanRecord;
import unnamed.StringHolder;
import unnamed.InputState;
import unnamed.TokenReader;
import unnamed.WindowPanel;

/** Start, the window stack, input and device info. */
public class CoreTest {

	/** A window that records what reaches it, leaving out the per-frame layout and paint. */
	static class Recorder extends Control {
		final Vector got = new Vector();

		Recorder(int windowMode, int left, int top, int width, int height) {
			this.windowMode = windowMode;
			this.left = left;
			this.top = top;
			this.width = width;
			this.height = height;
		}

		public void handleMessage(Message m) {
			if (m.y != Messages.PAINT && m.y != Messages.MOUSE_ON && m.y != Messages.ALL) {
				got.addElement(new Object[] {new Integer(m.y), m.data, m.view == null ? null : new Size(m.view.style.centerX, m.view.style.centerY)});
			}
		}

		Object[] take() {
			Object[] first = (Object[])got.elementAt(0);
			got.removeElementAt(0);
			return first;
		}
	}

	static GameCanvas canvas;

	@BeforeClass
	public static void boot() {
		canvas = MidpTestSupport.boot();
	}

	private static SpanRecord viewAt(int x, int y) {
		return MidpTestSupport.view(Image.createImage(10, 10).getGraphics(), 240, 320, x, y);
	}

	private static void press(ScreenStack stack, int x, int y) {
		stack.handleMessage(new Message(viewAt(x, y), Messages.TARGET_MOUSE, Messages.MOUSE_DOWN, Messages.TARGET_FOCUS));
	}

	@Test
	public void startShowsLogoWindowWithoutConnection() {
		assertSame(canvas, DisplayStack.display.getCurrent());
		Image frame = MidpTestSupport.paintFrame();
		int w = frame.getWidth(), h = frame.getHeight();
		int[] rgb = new int[w * h];
		frame.getRGB(rgb, 0, w, 0, 0, w, h);
		// The logo window's frame image (Style/WindowLogo.png) is filled with 0x202840.
		int logo = 0;
		for (int i = 0; i < rgb.length; i++) {
			if ((rgb[i] & 0xFFFFFF) == 0x202840) {
				logo++;
			}
		}
		assertTrue("logo pixels " + logo + " of " + rgb.length, logo > rgb.length / 4);
	}

	@Test
	public void stackRules() {
		ScreenStack stack = new ScreenStack();
		Recorder a = new Recorder(0, 0, 0, 100, 100), b = new Recorder(0, 50, 50, 100, 100);
		stack.push(a);
		stack.push(b);
		// A press on a lower window raises it and reaches it.
		press(stack, 10, 10);
		assertEquals(Messages.MOUSE_DOWN, ((Integer)a.take()[0]).intValue());
		assertEquals(0, b.got.size());
		stack.forwardToTop(new Message(Messages.TARGET_MOUSE, Messages.KEY1, null));
		assertEquals(Messages.KEY1, ((Integer)a.take()[0]).intValue());

		// A popup closes on a press outside it, and that press goes nowhere.
		Recorder popup = new Recorder(1, 0, 0, 20, 20);
		stack.push(popup);
		press(stack, 60, 60);
		assertEquals(0, popup.got.size() + a.got.size() + b.got.size());
		stack.forwardToTop(new Message(Messages.TARGET_MOUSE, Messages.KEY2, null));
		assertEquals(1, a.got.size());
		a.got.removeAllElements();

		// A modal window swallows a press outside it and stays on top.
		Recorder modal = new Recorder(2, 0, 0, 20, 20);
		stack.push(modal);
		press(stack, 60, 60);
		assertEquals(0, modal.got.size() + a.got.size() + b.got.size());

		// Placement bits: 3 centre horizontally, 8 bottom.
		modal.width = 100;
		modal.height = 50;
		modal.placement = 3 | 8;
		stack.handleMessage(new Message(viewAt(0, 0), Messages.TARGET_ALL, Messages.ALL, new IntHolder(240)));
		stack.layoutTop();
		assertEquals(70, modal.left);
		assertEquals(270, modal.top);

		// CLOSE by id, CLOSE of the top, CLOSD of the popups on top.
		modal.windowId = 77;
		stack.handleMessage(new Message(Messages.TARGET_THIS, Messages.CLOSE, new IntHolder(77)));
		stack.push(new Recorder(1, 0, 0, 5, 5));
		stack.push(new Recorder(1, 0, 0, 5, 5));
		stack.handleMessage(new Message(Messages.TARGET_THIS, Messages.CLOSED, null));
		stack.handleMessage(new Message(Messages.TARGET_THIS, Messages.CLOSE, null));
		stack.forwardToTop(new Message(Messages.TARGET_MOUSE, Messages.KEY3, null));
		assertEquals(Messages.KEY3, ((Integer)b.take()[0]).intValue());
	}

	@Test
	public void serverWindowsAndInputReachTheTopWindow() throws Exception {
		GameController core = GameController.instance;
		core.screens.clear();
		Recorder top = new Recorder(0, 0, 0, 1000, 1000);
		// ADDDIL arrives on the network thread and is handled with the next frame.
		core.handleMessage(new Message(Messages.TARGET_THIS, Messages.ADD_DIALOG, top));
		MidpTestSupport.paintFrame();
		assertTrue(!core.screens.isEmpty());

		Method pressed = GameCanvas.class.getDeclaredMethod("pointerPressed", new Class[] {int.class, int.class});
		Method released = GameCanvas.class.getDeclaredMethod("pointerReleased", new Class[] {int.class, int.class});
		pressed.setAccessible(true);
		released.setAccessible(true);
		pressed.invoke(canvas, new Object[] {new Integer(10), new Integer(20)});
		released.invoke(canvas, new Object[] {new Integer(10), new Integer(20)});
		MidpTestSupport.paintFrame();
		Object[] down = top.take();
		assertEquals(Messages.MOUSE_DOWN, ((Integer)down[0]).intValue());
		assertSame(Messages.TARGET_FOCUS, down[1]);
		assertEquals(10, ((Size)down[2]).width);
		assertEquals(20, ((Size)down[2]).height);
		assertEquals(Messages.MOUSE_UP, ((Integer)top.take()[0]).intValue());
		Object[] click = top.take();
		assertEquals(Messages.MOUSE_CLICK, ((Integer)click[0]).intValue());
		assertSame(Messages.TRUE_VALUE, click[1]);

		// Right arrow, select with '5' (also digit 5), '#', left soft key.
		int[] keys = {-4, '5', '#', -6};
		for (int i = 0; i < keys.length; i++) {
			canvas.keyPressed(keys[i]);
			canvas.keyReleased(keys[i]);
		}
		MidpTestSupport.paintFrame();
		Object[] move = top.take();
		assertEquals(Messages.MOUSE_MOVE, ((Integer)move[0]).intValue());
		assertEquals(2, ((Event)move[1]).bits);
		// Select first puts the cursor on the focused control, then clicks there.
		assertEquals(Messages.FOCUS, ((Integer)top.take()[0]).intValue());
		assertEquals(Messages.MOUSE_CLICK, ((Integer)top.take()[0]).intValue());
		assertEquals(Messages.KEY5, ((Integer)top.take()[0]).intValue());
		assertEquals(Messages.KEY_POUND, ((Integer)top.take()[0]).intValue());
		assertEquals(Messages.HIST0, ((Integer)top.take()[0]).intValue());

		// After one turn the key that was right means up.
		canvas.rotateScreen();
		try {
			canvas.keyPressed(-4);
			canvas.keyReleased(-4);
			MidpTestSupport.paintFrame();
			assertEquals(4, ((Event)top.take()[1]).bits);
		} finally {
			for (int i = 0; i < 3; i++) {
				canvas.rotateScreen();
			}
		}
		// Each turn rebuilds the frame with the cursor in its middle, where the frames after it keep it.
		MidpTestSupport.paintFrame();
		MidpTestSupport.paintFrame();
		Field render = GameCanvas.class.getDeclaredField("renderState");
		render.setAccessible(true);
		InputState cursor = (InputState)render.get(canvas);
		assertEquals(canvas.getWidth() / 2, cursor.x);
		assertEquals(canvas.getHeight() / 2, cursor.y);

		core.handleMessage(new Message(Messages.TARGET_THIS, Messages.CLOSE, null));
		MidpTestSupport.paintFrame();
		assertTrue(core.screens.isEmpty());
	}

	/** Sends the key through the canvas and runs two frames: the input, then what it sent. */
	private static void key(int code) {
		canvas.keyPressed(code);
		canvas.keyReleased(code);
		MidpTestSupport.paintFrame();
		MidpTestSupport.paintFrame();
	}

	/** Waits for the resource timer to ask the server for a page, and returns its name. */
	private static Object asked(Vector names) throws InterruptedException {
		for (int i = 0; i < 100 && names.isEmpty(); i++) {
			Thread.sleep(20);
		}
		return names.isEmpty() ? null : names.remove(0);
	}

	@Test
	public void selectAndQuickTapFollowTheLinkUnderThem() throws Exception {
		GameController core = GameController.instance;
		core.screens.clear();
		Document page = new Document();
		page.parseTag(new TokenReader(new ByteArrayInputStream("<a href=\"one.htm\">one</a><br><a href=\"two.htm\">two</a></body>".getBytes())), "/body");
		final Vector names = new Vector();
		MessageListener saved = Message.commandHandler;
		Message.commandHandler = new MessageListener() {
			public void handleMessage(Message m) {
				if (m.y == Messages.GET_FILE) {
					names.addElement(((StringHolder)m.data).value);
				}
			}
		};
		ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		try {
			// The logo covers the windows while no server is connected.
			connect(server);
			core.handleMessage(new Message(Messages.TARGET_THIS, Messages.ADD_DIALOG, page));
			MidpTestSupport.paintFrame();
			// Select on the fresh page follows the first link, which is drawn selected.
			key('5');
			assertEquals("!one.htm", asked(names));

			// Down puts the cursor on the second link, up takes it back to the first.
			key(-2);
			Field input = GameCanvas.class.getDeclaredField("inputState");
			input.setAccessible(true);
			InputState cursor = (InputState)input.get(canvas);
			int x = cursor.x, y = cursor.y;
			key(-1);
			assertEquals(0, page.children.getSelected());
			// A tap on the second link, pressed and released within one frame, follows it.
			Method pressed = GameCanvas.class.getDeclaredMethod("pointerPressed", new Class[] {int.class, int.class});
			Method released = GameCanvas.class.getDeclaredMethod("pointerReleased", new Class[] {int.class, int.class});
			pressed.setAccessible(true);
			released.setAccessible(true);
			pressed.invoke(canvas, new Object[] {new Integer(x), new Integer(y)});
			released.invoke(canvas, new Object[] {new Integer(x), new Integer(y)});
			MidpTestSupport.paintFrame();
			MidpTestSupport.paintFrame();
			assertEquals("!two.htm", asked(names));
		} finally {
			Message.commandHandler = saved;
			core.screens.clear();
			GameController.getHosts(core).disconnect();
			server.close();
		}
	}

	/** A tap on the file dialog's "Отмена", the bar at its bottom, goes to the bar and closes the dialog. */
	@Test
	public void aTapOnTheDialogsBarClosesIt() throws Exception {
		GameController core = GameController.instance;
		core.screens.clear();
		final MessageListener handlers = Message.handlers;
		final Vector added = new Vector(), names = new Vector();
		Message.handlers = new MessageListener() {
			public void handleMessage(Message m) {
				added.addElement(m.data);
				handlers.handleMessage(m);
			}
		};
		MessageListener saved = Message.commandHandler;
		Message.commandHandler = new MessageListener() {
			public void handleMessage(Message m) {
				names.addElement(m.data);
			}
		};
		try {
			try {
				new ScreenManager(new ImageView());
			} finally {
				Message.handlers = handlers;
			}
			MidpTestSupport.paintFrame();
			WindowPanel dialog = (WindowPanel)added.lastElement();
			Component bar = dialog.getSecondary();
			int x = dialog.left + bar.left + bar.width - 4, y = dialog.top + bar.top + bar.height / 2;
			assertTrue(dialog.contains(x, y));
			Method pressed = GameCanvas.class.getDeclaredMethod("pointerPressed", new Class[] {int.class, int.class});
			Method released = GameCanvas.class.getDeclaredMethod("pointerReleased", new Class[] {int.class, int.class});
			pressed.setAccessible(true);
			released.setAccessible(true);
			pressed.invoke(canvas, new Object[] {new Integer(x), new Integer(y)});
			MidpTestSupport.paintFrame();
			released.invoke(canvas, new Object[] {new Integer(x), new Integer(y)});
			MidpTestSupport.paintFrame();
			assertTrue(core.screens.isEmpty());
		} finally {
			// The timer asks for the frame's Menu.png meanwhile: it is taken here, not by the next test.
			asked(names);
			Message.commandHandler = saved;
		}
	}

	/** Names the server's host to the client as the server's NWHOST does; the new line starts with the handshake. */
	private static Socket connect(ServerSocket server) throws IOException {
		GameController.instance.handleMessage(new Message(Messages.SYSTEM, Messages.NET_HOST, new StringHolder("socket://127.0.0.1:" + server.getLocalPort())));
		MidpTestSupport.paintFrame();
		return answer(server);
	}

	/** Takes the client's next line, checks its 0F 0F and answers it. */
	private static Socket answer(ServerSocket server) throws IOException {
		server.setSoTimeout(5000);
		Socket line = server.accept();
		line.setSoTimeout(5000);
		assertEquals(15, line.getInputStream().read());
		assertEquals(15, line.getInputStream().read());
		line.getOutputStream().write(new byte[] {15, 15});
		for (int i = 0; i < 100 && !GameController.getConnection(GameController.instance).isConnected(); i++) {
			MidpTestSupport.paintFrame();
		}
		return line;
	}

	@Test
	public void serverMovesTheClientBetweenHostsAndAnErrorReconnects() throws IOException {
		InetAddress local = InetAddress.getByName("127.0.0.1");
		ServerSocket a = new ServerSocket(0, 5, local), b = new ServerSocket(0, 5, local), c = new ServerSocket(0, 5, local);
		try {
			connect(a);
			// A single host drops the line and the client connects to it.
			Socket line = connect(b);
			// A list is merged in front; the line stays until an error, then the first host is tried.
			ItemList list = new ItemList();
			list.addItem(new StringHolder("socket://127.0.0.1:" + c.getLocalPort()));
			list.addItem(new StringHolder("socket://127.0.0.1:" + a.getLocalPort()));
			GameController.instance.handleMessage(new Message(Messages.SYSTEM, Messages.NET_HOST, list));
			MidpTestSupport.paintFrame();
			// Frame type 5 is none of the client's: an I/O error.
			line.getOutputStream().write(5);
			answer(c).close();
		} finally {
			GameController.getHosts(GameController.instance).disconnect();
			a.close();
			b.close();
			c.close();
		}
	}

	@Test
	public void deviceInfo() {
		System.setProperty("phone.imei", "111");
		System.setProperty("IMEI", "222");
		System.setProperty("com.nokia.mid.imsi", "333");
		System.setProperty("video.snapshot.encodings", "encoding=png");
		System.setProperty("microedition.io.file.FileConnection.version", "false");
		System.setProperty("com.nokia.memoryramfree", "99999999999");
		assertEquals("0)111\n9)222\n", GameCanvas.getImeiInfo());
		assertEquals("4)333\n", GameCanvas.getImsiInfo());
		assertTrue(GameCanvas.supportsImageSnapshot());
		assertTrue(!GameCanvas.supportsFileConnection());
		assertEquals(99999999999L, GameCanvas.getFreeMemory());

		// The server's INFOIN is answered with platform, IMEI, IMSI and version.
		final Vector sent = new Vector();
		MessageListener saved = Message.commandHandler;
		Message.commandHandler = new MessageListener() {
			public void handleMessage(Message m) {
				if (m.y == Messages.INFO_IN) {
					sent.addElement(m);
				}
			}
		};
		try {
			GameController.instance.handleMessage(new Message(Messages.SYSTEM, Messages.INFO_IN, null));
			MidpTestSupport.paintFrame();
		} finally {
			Message.commandHandler = saved;
		}
		ItemList info = (ItemList)((Message)sent.elementAt(0)).data;
		assertEquals(GameCanvas.getPlatform(), info.getStringValue(0));
		assertEquals("0)111\n9)222\n", info.getStringValue(1));
		assertEquals("4)333\n", info.getStringValue(2));
		assertEquals("JME v1.0", info.getStringValue(3));
	}
}
