// Stand-in for the game's server: not the real server; just enough for the client's jobs to run.
package stubs.server;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;

import unnamed.CyrillicDataOutput;
import unnamed.DataCodec;
import unnamed.Document;
import unnamed.ErrorReport;
import unnamed.FourSlotState;
import unnamed.IntHolder;
import unnamed.ItemList;
import unnamed.Message;
import unnamed.MessageListener;
import unnamed.Messages;
import unnamed.Persistable;
import unnamed.Size;
import unnamed.StringHolder;
import unnamed.TokenReader;

/**
 * Speaks the client's frames on 127.0.0.1: handshake, messages (type 0), resource replies
 * (type 1), uploads (type 2), keep-alive FF. Usage: StandInServer [port] [filesDir] [startPage].
 * Pages (.htm) are parsed with Document.load, which reads from the class path, so filesDir must
 * also be on the class path (stubs/server/run.sh does this). Lines typed on standard input go to
 * the last connected client as messages: target, code, then the data (see console).
 */
public final class StandInServer implements Runnable {

	/** Adapter indexes of the client's ServerConnection: {EventForwarder, ResourceCache, UploadQueue}. */
	static final int MESSAGES = 0, RESOURCES = 1, UPLOAD = 2;

	static File files = new File("stubs/server/files");
	static String startPage = "start.htm";
	/** The last client that connected: the console's lines go to it. */
	static volatile StandInServer client;

	private final Socket socket;
	private final String who;
	private CyrillicDataOutput out;

	StandInServer(Socket socket) {
		this.socket = socket;
		this.who = "[" + socket.getPort() + "] ";
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 7770;
		if (args.length > 1) files = new File(args[1]);
		if (args.length > 2) startPage = args[2];
		// Log hands every report on to rootHandler after printing it; here printing is enough.
		Message.rootHandler = new MessageListener() {
			public void handleMessage(Message m) {
			}
		};
		setUpDevice();
		ServerSocket server = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
		log("stand-in server on 127.0.0.1:" + server.getLocalPort() + ", files " + files.getAbsolutePath());
		new Thread() {
			public void run() {
				console();
			}
		}.start();
		while (true) {
			new Thread(new StandInServer(server.accept())).start();
		}
	}

	/**
	 * MicroEmulator's device, as its headless runner makes it, without a MIDlet: pages measure
	 * text (e.g. <fps>, <msg>) with its fonts.
	 */
	static void setUpDevice() throws IOException {
		EmulatorContext context = new EmulatorContext() {
			private final DeviceDisplay display = new J2SEDeviceDisplay(this);
			private final FontManager fonts = new J2SEFontManager();

			public DisplayComponent getDisplayComponent() {
				return null;
			}

			public InputMethod getDeviceInputMethod() {
				return null;
			}

			public DeviceDisplay getDeviceDisplay() {
				return display;
			}

			public FontManager getDeviceFontManager() {
				return fonts;
			}

			public InputStream getResourceAsStream(String name) {
				return StandInServer.class.getResourceAsStream(name);
			}

			public boolean platformRequest(String url) {
				return false;
			}
		};
		DeviceFactory.setDevice(DeviceImpl.create(context, StandInServer.class.getClassLoader(), DeviceImpl.DEFAULT_LOCATION, J2SEDevice.class));
	}

	/**
	 * Each line typed: target, code, data. The data: none, a number (IntHolder), [a list] (ItemList),
	 * a page name (.htm: its Document), a file of the files folder (sent as it is), else a text.
	 */
	static void console() {
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		try {
			for (String line; (line = in.readLine()) != null;) {
				String[] part = line.trim().split("\\s+", 3);
				try {
					if (part.length < 2) throw new IOException("give a target and a code");
					int x = name(part[0]), y = name(part[1]);
					Object data = part.length > 2 ? data(part[2]) : null;
					if (client == null) throw new IOException("no client connected");
					client.send(x, y, data);
				} catch (Exception e) {
					log("bad input, nothing sent: " + line + ": " + e);
				}
			}
		} catch (IOException e) {
			log("console closed: " + e);
		}
	}

	static int name(String s) throws IOException {
		int code = Messages.encode(s);
		if (!Messages.decode(code).equals(s.toUpperCase())) throw new IOException("not a message name: " + s);
		return code;
	}

	static Object data(String s) throws IOException {
		File f = new File(files, s);
		if (s.startsWith("[")) {
			if (!s.endsWith("]")) throw new IOException("no closing ]");
			ItemList list = new ItemList();
			String[] items = s.substring(1, s.length() - 1).trim().split("\\s+");
			for (int i = 0; i < items.length; i++) {
				if (items[i].length() > 0) list.addItem((Persistable) data(items[i]));
			}
			return list;
		} else if (s.matches("-?\\d+")) {
			return new IntHolder(Integer.parseInt(s));
		} else if (f.isFile() && s.toLowerCase().endsWith(".htm")) {
			Document page = new Document();
			page.load(s);
			return page;
		} else if (f.isFile()) {
			return readFile(f);
		}
		return new StringHolder(s);
	}

	static synchronized void log(String s) {
		System.out.println(s);
		System.out.flush();
	}

	public void run() {
		log(who + "connected");
		try {
			TokenReader in = new TokenReader(new BufferedInputStream(socket.getInputStream()));
			out = new CyrillicDataOutput(socket.getOutputStream());
			// Handshake: the client writes 0F 0F and reads two bytes, the second its remote version.
			int v1 = in.readUnsignedByte(), v2 = in.readUnsignedByte();
			out.writeByte(15);
			out.writeByte(15);
			out.flush();
			log(who + "handshake " + v1 + " " + v2);
			client = this;
			send(Messages.TARGET_THIS, Messages.ADD_DIALOG, new StringHolder(startPage));
			while (true) {
				int type;
				socket.setSoTimeout(15000);
				try {
					type = in.readUnsignedByte();
				} catch (SocketTimeoutException e) {
					sendKeepAlive();
					continue;
				}
				socket.setSoTimeout(0);
				if (type == 0xFF) {
					log(who + "<- keep-alive");
				} else if (type == MESSAGES) {
					Message m = new Message(new TokenReader(new ByteArrayInputStream(in.readBytes(in.readLength()))));
					log(who + "<- " + Messages.decode(m.x) + " " + Messages.decode(m.y) + " " + m.data);
					handle(m);
				} else if (type == UPLOAD) {
					int length = in.readLength();
					in.readBytes(length);
					log(who + "<- upload type " + type + ", " + length + " bytes");
				} else {
					log(who + "<- unknown frame type " + type + ", closing");
					break;
				}
			}
		} catch (IOException e) {
			log(who + "closed: " + e);
		} finally {
			if (client == this) client = null;
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	/** Answers a client message; the rest is only logged. */
	void handle(Message m) throws IOException {
		if (handleMap(m)) {
		} else if (m.y == Messages.GET_FILE) {
			if (m.data instanceof ItemList) {
				ItemList names = (ItemList) m.data;
				for (int i = 0; i < names.size(); i++) sendFile(names.getStringValue(i));
			} else {
				sendFile(((StringHolder) m.data).value);
			}
		} else if (m.y == Messages.STRING_VALUE && m.data instanceof StringHolder) {
			send(Messages.TARGET_THIS, Messages.ADD_DIALOG, new StringHolder(((StringHolder) m.data).value));
		} else if (m.y == Messages.EXCEPTION && m.data instanceof ErrorReport) {
			((ErrorReport) m.data).printReport();
		}
	}

	/**
	 * The map's messages, with the codes its file files/world.map names: a sector request is
	 * answered with [key, the sector at the end of that file]; clicks and edges are logged.
	 */
	boolean handleMap(Message m) throws IOException {
		File f = new File(files, "world.map");
		if (!f.isFile()) return false;
		TokenReader r = new TokenReader(new FileInputStream(f));
		int[] codes = new int[6];
		FourSlotState sector = new FourSlotState();
		try {
			// The MapView record: online flag, four shorts, the terrain name, target, reply,
			// request, flags, click and edge codes, then the sector behind a flag.
			r.readFlag();
			for (int i = 0; i < 4; i++) r.readShortValue();
			r.readString();
			for (int i = 0; i < 6; i++) codes[i] = r.readIntValue();
			if (r.readFlag()) sector.readFrom(r);
		} finally {
			r.close();
		}
		if (m.x != codes[0]) return false;
		if (m.y == codes[2]) {
			ItemList reply = new ItemList();
			reply.addItem((IntHolder) m.data);
			reply.addItem(sector);
			send(Messages.TARGET_ALL, codes[1], reply);
		} else if (m.y == codes[4]) {
			log(who + "map click at " + ((Size) m.data).width + "," + ((Size) m.data).height);
		} else if (m.y == codes[5]) {
			log(who + "map edge " + ((IntHolder) m.data).value);
		}
		return true;
	}

	/** One reply per name, in request order: an image packet, a page as a Document, a map, or FF. */
	void sendFile(String name) throws IOException {
		String file = name.startsWith("!") ? name.substring(1) : name;
		File f = new File(files, file);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		CyrillicDataOutput body = new CyrillicDataOutput(bytes);
		String lower = file.toLowerCase();
		if (!f.isFile()) {
			body.writeByte(-1);
		} else if (lower.endsWith(".png")) {
			byte[] png = readFile(f);
			body.writeByte(4);
			body.writeByte(1);
			body.writeInt(png.length);
			body.write(png);
		} else if (lower.endsWith(".map")) {
			// A MapView as DataCodec sends a NumberCodec item (99), type 10, then its record.
			body.writeByte(99);
			body.writeByte(10);
			body.write(readFile(f));
		} else if (lower.endsWith(".htm")) {
			Document page = new Document();
			page.load(file);
			DataCodec.writeAny(body, page);
		} else {
			// An encoded file (e.g. .bin): a DataCodec object already, passed through whole.
			body.write(readFile(f));
		}
		body.flush();
		log(who + "-> " + name + (f.isFile() ? "" : " (absent)") + ", " + bytes.size() + " bytes");
		packet(RESOURCES, bytes.toByteArray());
	}

	/** data: a Persistable, or the bytes of an encoded file, which are sent as they are. */
	void send(int x, int y, Object data) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		CyrillicDataOutput body = new CyrillicDataOutput(bytes);
		if (data instanceof byte[]) {
			body.writeInt(x);
			body.writeInt(y);
			body.write((byte[]) data);
		} else {
			new Message(x, y, data).writeTo(body);
		}
		body.flush();
		log(who + "-> " + Messages.decode(x) + " " + Messages.decode(y) + " " + (data instanceof byte[] ? ((byte[]) data).length + " bytes as they are" : data));
		packet(MESSAGES, bytes.toByteArray());
	}

	synchronized void packet(int type, byte[] payload) throws IOException {
		out.writeByte(type);
		out.writeCompactInt(payload.length);
		out.write(payload);
		out.flush();
	}

	synchronized void sendKeepAlive() throws IOException {
		out.writeByte(-1);
		out.flush();
	}

	static byte[] readFile(File f) throws IOException {
		InputStream in = new FileInputStream(f);
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) bytes.write(buf, 0, n);
			return bytes.toByteArray();
		} finally {
			in.close();
		}
	}
}
