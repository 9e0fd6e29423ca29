package Mine.Main;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

import unnamed.StyledPainter;
import unnamed.GameCanvas;
import unnamed.MovableRect;
import unnamed.ScreenOffset;
import unnamed.SpanRecord;

/**
 * Starts the program once per JVM the way MicroEmulator's headless runner does (MIDlet
 * Mine.Main.MineMidlet, settings from mine.jad), so tests can use Display, Image, RMS and the
 * running GameController. Call boot() before touching any MIDP class. The host list is replaced by
 * HOSTS, a port where nothing listens, so the booted program stays off any server a test starts.
 */
public final class MidpTestSupport {

	public static final String HOSTS = "socket://127.0.0.1:1";

	private static GameCanvas canvas;

	private MidpTestSupport() {
	}

	/** Starts the MIDlet on the first call and waits for its canvas. */
	public static synchronized GameCanvas boot() {
		if (canvas == null) {
			String jad;
			try {
				File file = File.createTempFile("test", ".jad");
				file.deleteOnExit();
				FileWriter writer = new FileWriter(file);
				writer.write(new String(Files.readAllBytes(new File("mine.jad").toPath()), "ISO-8859-1").replaceAll("(?m)^Hosts:.*$", "Hosts: " + HOSTS));
				writer.close();
				jad = file.getPath();
			} catch (IOException e) {
				throw new IllegalStateException(e.toString());
			}
			Headless.main(new String[] {"--appclassloader", "system", "Mine.Main.MineMidlet", "--propertiesjad", jad});
			for (int i = 0; i < 200 && GameController.instance == null; i++) {
				try {
					Thread.sleep(25);
				} catch (InterruptedException e) {
					break;
				}
			}
			canvas = GameController.instance.canvas;
		}
		return canvas;
	}

	/** A view as the controller makes it: painting on g, cursor at x,y, width by height offered. */
	public static SpanRecord view(Graphics g, int width, int height, int x, int y) {
		SpanRecord view = new SpanRecord();
		view.target = GameController.instance;
		view.shape = new StyledPainter();
		view.shape.setGraphics(g);
		view.style = new MovableRect(new ScreenOffset());
		view.style.centerX = x;
		view.style.centerY = y;
		view.count = width;
		view.index = height;
		return view;
	}

	/** Paints one frame through GameCanvas.paint into an image of the canvas size. */
	public static Image paintFrame() {
		GameCanvas c = boot();
		Image image = Image.createImage(c.getWidth(), c.getHeight());
		c.paint(image.getGraphics());
		return image;
	}
}
