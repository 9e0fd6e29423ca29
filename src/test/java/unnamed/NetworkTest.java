package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.util.MemoryRecordStoreManager;

public class NetworkTest {

	static MicroEmulator before;
	static Field timerTask;
	static Object timer;
	static MessageListener root, command;

	/**
	 * RMS in MicroEmulator's in-memory record stores, and, for a program another test class may
	 * have booted in this JVM, its resource timer paused: the GET_FILE queues are static.
	 */
	@BeforeClass
	public static void recordStores() throws Exception {
		before = MIDletBridge.getMicroEmulator();
		timerTask = Class.forName("Mine.Main.GameController").getDeclaredField("timerTask");
		timerTask.setAccessible(true);
		timer = timerTask.get(null);
		timerTask.set(null, new Runnable() { public void run() {} });
		root = Message.rootHandler;
		command = Message.commandHandler;
		final MemoryRecordStoreManager stores = new MemoryRecordStoreManager();
		MicroEmulator emulator = (MicroEmulator) Proxy.newProxyInstance(NetworkTest.class.getClassLoader(),
				new Class[] {MicroEmulator.class}, new InvocationHandler() {
					public Object invoke(Object p, Method m, Object[] a) {
						return m.getName().equals("getRecordStoreManager") ? stores : null;
					}
				});
		stores.init(emulator);
		MIDletBridge.setMicroEmulator(emulator);
	}

	@AfterClass
	public static void restore() throws Exception {
		MIDletBridge.setMicroEmulator(before);
		timerTask.set(null, timer);
		Message.rootHandler = root;
		Message.commandHandler = command;
	}

	@Before
	public void handlers() {
		Message.rootHandler = Message.commandHandler = collect(new Vector());
	}

	static MessageListener collect(final Vector into) {
		return new MessageListener() {
			public void handleMessage(Message m) {
				into.addElement(m);
			}
		};
	}

	/** A connection over byte arrays: reader has what the other end sent. */
	static final class Pipe extends NetworkBase {
		int resets;

		Pipe(byte[] in, OutputStream out) {
			reader = new TokenReader(new ByteArrayInputStream(in));
			writer = new CyrillicDataOutput(out);
		}

		public boolean isOpen() {
			return true;
		}

		public void reset() {
			resets++;
		}
	}

	static byte[] bytes(Message m) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		m.writeTo(new CyrillicDataOutput(b));
		return b.toByteArray();
	}

	@Test
	public void framesAndCompactInts() throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int[] values = {0, 249, 250, 65535, 65536, -1};
		for (int i = 0; i < values.length; i++) new CyrillicDataOutput(b).writeCompactInt(values[i]);
		assertEquals(1 + 1 + 3 + 3 + 5 + 5, b.size());
		TokenReader r = new TokenReader(new ByteArrayInputStream(b.toByteArray()));
		for (int i = 0; i < values.length; i++) assertEquals(values[i], r.readLength());

		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		EventForwarder out = new EventForwarder(null);
		ServerConnection client = new ServerConnection(new Pipe(new byte[] {15, 15}, sent), new Streamable[] {out});
		byte[] payload = bytes(new Message(Messages.FILES, Messages.GET_FILE, new StringHolder("!a.htm")));
		out.sendPacket(payload);
		client.flush();
		byte[] wire = sent.toByteArray();
		assertEquals(3 + 1 + payload.length, wire.length);
		assertEquals(15, wire[0]);
		assertEquals(15, wire[1]);
		assertEquals(0, wire[2]);
		assertEquals(payload.length - 128, wire[3]);

		// The other end takes the leading 0F 0F as its handshake and reads the message back.
		Vector got = new Vector();
		ServerConnection other = new ServerConnection(new Pipe(wire, new ByteArrayOutputStream()), new Streamable[] {new EventForwarder(collect(got))});
		other.receive();
		Message m = (Message) got.elementAt(0);
		assertEquals(Messages.FILES, m.x);
		assertEquals(Messages.GET_FILE, m.y);
		assertEquals(new StringHolder("!a.htm"), m.data);
	}

	@Test
	public void badVersionOrFrameTypeResetsTheHandshake() throws IOException {
		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		Pipe io = new Pipe(new byte[] {15, 16}, sent);
		ServerConnection fb = new ServerConnection(io, new Streamable[] {new EventForwarder(null)});
		try {
			fb.receive();
			fail();
		} catch (IOException e) {
		}
		assertEquals(1, io.resets);
		io.reader = new TokenReader(new ByteArrayInputStream(new byte[] {15, 15, 5}));
		try {
			fb.receive();
			fail();
		} catch (IOException e) {
		}
		assertEquals(2, io.resets);
		assertArrayEquals(new byte[] {15, 15, 15, 15}, sent.toByteArray());
	}

	@Test
	public void getFileRepliesMatchNamesInRequestOrder() throws Exception {
		Vector sent = new Vector();
		ResourceCache cache = new ResourceCache();
		cache.run();
		pendingNames().removeAllElements();
		Message.commandHandler = collect(sent);
		assertNull(cache.getResource("first.htm"));
		assertNull(cache.getResource("second.htm"));
		assertNull(cache.getResource("first.htm"));
		cache.run();
		cache.run();
		assertEquals(1, sent.size());
		Message m = (Message) sent.elementAt(0);
		assertEquals(Messages.GET_FILE, m.y);
		ItemList names = (ItemList) m.data;
		assertEquals(2, names.size());
		assertEquals("!first.htm", names.getStringValue(0));
		assertEquals("!second.htm", names.getStringValue(1));

		// Replies [len][object]: the first name's, then FF for the absent second
		// (StringHolder "A" is 08 81 41).
		TokenReader in = new TokenReader(new ByteArrayInputStream(new byte[] {-125, 8, -127, 'A', -127, -1}));
		while (cache.readFrom(in));
		while (cache.readFrom(in));
		assertEquals(new StringHolder("A"), cache.getResource("first.htm"));
		assertNull(cache.getResource("second.htm"));
		cache.run();
		assertEquals(1, sent.size());

		// A reply lost with the connection is asked for again on the next one.
		assertNull(cache.getResource("third.htm"));
		cache.run();
		cache.requestAgain();
		cache.run();
		assertEquals(3, sent.size());
		assertEquals(new StringHolder("!third.htm"), ((Message) sent.elementAt(2)).data);
		in = new TokenReader(new ByteArrayInputStream(new byte[] {-127, -1}));
		while (cache.readFrom(in));
	}

	static Vector pendingNames() throws Exception {
		Field pending = ResourceCache.class.getDeclaredField("pendingNames");
		pending.setAccessible(true);
		return (Vector) pending.get(null);
	}

	/** Asks for the name and hands the cache its reply. */
	static Persistable arrive(ResourceCache cache, String name, byte[] reply) throws Exception {
		assertNull(cache.getResource(name));
		cache.run();
		cache.onPacket(reply);
		return cache.getResource(name);
	}

	@Test
	public void memoryEvictsTheLeastUsedFirst() throws Exception {
		Field max = ResourceCache.class.getDeclaredField("memSizeMax");
		max.setAccessible(true);
		pendingNames().removeAllElements();
		ResourceCache cache = new ResourceCache();
		// Each reply of 3 bytes takes 2 * 3 + 20 = 26; two fit.
		max.setLong(cache, 60);
		byte[] reply = {8, -127, 'A'};
		arrive(cache, "old", reply);
		Thread.sleep(5);
		arrive(cache, "new", reply);
		Thread.sleep(5);
		cache.getResource("old");
		arrive(cache, "third", reply);
		assertNotNull(cache.getResource("old"));
		assertNull(cache.getResource("new"));
	}

	@Test
	public void deadHostMovesToTheEndAndSavedHostsComeFirst() throws IOException {
		ServerSocket live = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		ServerSocket gone = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		String dead = "socket://127.0.0.1:" + gone.getLocalPort(), ok = "socket://127.0.0.1:" + live.getLocalPort();
		gone.close();
		try {
			HostList hosts = new HostList(new String[] {dead, ok});
			hosts.run();
			assertTrue(hosts.isConnected());
			hosts.disconnect();
			ItemList saved = (ItemList) new RecordCache("xFgt").get("GG");
			assertEquals(ok, saved.getStringValue(0));
			assertEquals(dead, saved.getStringValue(1));

			new HostList(new String[] {"socket://127.0.0.1:1", dead});
			saved = (ItemList) new RecordCache("xFgt").get("GG");
			assertEquals(3, saved.size());
			assertEquals(ok, saved.getStringValue(0));
			assertEquals(dead, saved.getStringValue(1));
			assertEquals("socket://127.0.0.1:1", saved.getStringValue(2));
		} finally {
			live.close();
		}
	}

	@Test
	public void disconnectClosesTheStreamsItOpened() {
		final int[] closed = {0};
		SocketClient client = new SocketClient() {};
		client.reader = new TokenReader(new ByteArrayInputStream(new byte[0]) { public void close() { closed[0]++; } });
		client.writer = new CyrillicDataOutput(new ByteArrayOutputStream() { public void close() { closed[0]++; } });
		client.disconnect();
		assertEquals(2, closed[0]);
		assertFalse(client.isConnected());
	}

	@Test
	public void uploadGoesOutWholeAfterOtherPackets() throws IOException {
		new UploadQueue().writeTo(new CyrillicDataOutput(new ByteArrayOutputStream()));
		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		EventForwarder messages = new EventForwarder(null);
		ServerConnection fb = new ServerConnection(new Pipe(new byte[] {15, 15}, sent),
				new Streamable[] {messages, new ResourceCache(), new UploadQueue()});
		byte[] shot = new byte[10000];
		for (int i = 0; i < shot.length; i++) shot[i] = (byte) i;
		UploadQueue.queueBytes(shot);
		messages.sendPacket(new byte[] {7});
		fb.flush();

		ByteArrayOutputStream expected = new ByteArrayOutputStream();
		CyrillicDataOutput o = new CyrillicDataOutput(expected);
		o.write(new byte[] {15, 15, 0, -127, 7, 2});
		o.writeCompactInt(shot.length);
		o.write(shot);
		assertArrayEquals(expected.toByteArray(), sent.toByteArray());
		fb.flush();
		assertEquals(expected.size(), sent.size());
	}

	@Test
	public void atMostFiveErrorReportsAnHourGoOut() throws Exception {
		Field depth = Log.class.getDeclaredField("forwardedCount"), start = Log.class.getDeclaredField("windowStart");
		depth.setAccessible(true);
		start.setAccessible(true);
		depth.setInt(null, 0);
		Vector got = new Vector();
		Message.rootHandler = collect(got);
		for (int i = 0; i < 6; i++) Log.logMessage(this, "report " + i);
		assertEquals(5, got.size());
		Message m = (Message) got.elementAt(0);
		assertEquals(Messages.EXCEPTION, m.y);
		byte[] wire = bytes(m);
		assertArrayEquals(wire, bytes(new Message(new TokenReader(new ByteArrayInputStream(wire)))));

		start.setLong(null, System.currentTimeMillis() - 3600001L);
		Log.logMessage(this, "an hour later");
		assertEquals(6, got.size());
	}
}
