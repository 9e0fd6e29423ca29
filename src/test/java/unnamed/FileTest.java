package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import Mine.Main.MidpTestSupport;

public class FileTest {

	@BeforeClass
	public static void boot() {
		MidpTestSupport.boot();
	}

	/** What UploadQueue sends, as upload type 7, for everything queued so far. */
	static String sent() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		UploadQueue player = new UploadQueue();
		player.attach(null, (byte) 7);
		player.writeTo(new CyrillicDataOutput(out));
		return new String(out.toByteArray(), "ISO-8859-1");
	}

	/** The dialog lists root, folder and sub-folder; a file picked closes it, is sent and is shown; "Отмена" closes it. */
	@Test
	public void browserWalksToAFileThatIsSentAndShown() throws Exception {
		File home = new File(System.getProperty("java.io.tmpdir"), "filetest" + System.nanoTime());
		File sub = new File(home, ".microemulator/filesystem/c/sub");
		assertTrue(sub.mkdirs());
		FileOutputStream file = new FileOutputStream(new File(sub, "a.txt"));
		file.write("hi".getBytes());
		file.close();
		// MicroEmulator's FileConnection roots are the folders in ${user.home}/.microemulator/filesystem
		String userHome = System.getProperty("user.home");
		System.setProperty("user.home", home.getPath());
		MessageListener handlers = Message.handlers;
		final Vector stack = new Vector();
		Message.handlers = new MessageListener() {
			public void handleMessage(Message m) {
				stack.addElement(m.y == Messages.ADD_DIALOG ? m.data : new Integer(m.y));
			}
		};
		try {
			ImageView view = new ImageView();
			new ScreenManager(view);
			// "Отмена", the right soft key of the dialog, closes it.
			((WindowPanel) stack.lastElement()).topWidget.handleMessage(new Message(Messages.TARGET_ALL, Messages.SCROLL_RIGHT, null));
			assertEquals(new Integer(Messages.CLOSE), stack.lastElement());
			stack.removeAllElements();

			Document doc = new Document();
			FileEntry entry = new FileRootList();
			Button last = null;
			String[] path = {"file:///c/", "file:///c/sub/", "file:///c/sub/a.txt"};
			for (int i = 0; i < path.length; i++) {
				entry.writeContent(doc);
				last = (Button) doc.children.get(doc.children.getCount() - 1);
				entry = (FileEntry) last.extraHandler;
				assertEquals(path[i], entry.getFullPath());
			}
			view.dirty = false;
			last.handleMessage(new Message(Messages.TARGET_ALL, Messages.MOUSE_CLICK, null));
			assertTrue(stack.contains(new Integer(Messages.CLOSE)));
			assertEquals("\7\u0082hi", sent()); // type, compact length 2, the bytes
			assertTrue(view.dirty);
		} finally {
			Message.handlers = handlers;
			System.setProperty("user.home", userHome);
		}
	}

	/** A file that cannot be opened ("file:///" is no file) is dropped and sends nothing. */
	@Test
	public void fileThatFailsToOpenSendsNothing() throws Exception {
		UploadQueue.queueFile("file:///");
		assertEquals("", sent());
	}

	/** A snapshot is sent and shown; a second capture while one runs is refused; a stop when idle is a no-op. */
	@Test(timeout = 10000)
	public void cameraSendsASnapshotAndIsBusyMeanwhile() throws Exception {
		System.setProperty("video.snapshot.encodings", "encoding=png");
		ImageView view = new ImageView();
		PrintStream out = System.out;
		ByteArrayOutputStream said = new ByteArrayOutputStream();
		System.setOut(new PrintStream(said));
		try {
			new CameraCapture(view);
			new CameraCapture(view);
		} finally {
			System.setOut(out);
		}
		assertTrue(said.toString().indexOf("busy") >= 0);
		CameraCapture.setCaptureState(true);
		while (!CameraCapture.isIdle())
			Thread.sleep(20);
		assertTrue(sent().indexOf("PNG") > 0);
		assertTrue(view.dirty);
		// A soft key cancels: the camera is free again and nothing is sent.
		new CameraCapture(view);
		CameraCapture.setCaptureState(false);
		while (!CameraCapture.isIdle())
			Thread.sleep(20);
		assertEquals("", sent());
		// A soft key or select with no capture running leaves the camera idle.
		CameraCapture.setCaptureState(false);
		assertTrue(CameraCapture.isIdle());
	}
}
