package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import Mine.Main.GameController;
import Mine.Main.MidpTestSupport;

/** The tile map: the stand-in server's online map, its sectors, clicks, edges, timed tiles. */
public class MapTest {

	private final Vector sent = new Vector();
	private MessageListener commands;
	private Image screen;

	@Before
	public void boot() {
		MidpTestSupport.boot();
		commands = Message.commandHandler;
		Message.commandHandler = new MessageListener() {
			public void handleMessage(Message m) {
				sent.addElement(m);
			}
		};
		GameController.instance.pendingCount = 0;
	}

	@After
	public void restore() {
		Message.commandHandler = commands;
		GameController.instance.pendingCount = 0;
	}

	/** The server's map file as it sends it: a NumberCodec item of type 10. */
	private static MapView world() throws IOException {
		byte[] record = Files.readAllBytes(new File("stubs/server/files/world.map").toPath());
		byte[] item = new byte[record.length + 2];
		item[0] = 99;
		item[1] = 10;
		System.arraycopy(record, 0, item, 2, record.length);
		return (MapView) DataCodec.readAny(new TokenReader(new ByteArrayInputStream(item)));
	}

	private void send(MapView map, int y, Object data) {
		SpanRecord view = MidpTestSupport.view((screen = Image.createImage(240, 320)).getGraphics(), 240, 320, 100, 100);
		map.handleMessage(new Message(view, Messages.TARGET_ALL, y, y == Messages.PAINT ? view.shape : data));
	}

	/** A layout, then a frame into screen. */
	private void paint(MapView map) {
		send(map, Messages.ALL, new IntHolder(240));
		send(map, Messages.PAINT, null);
	}

	/** The sector the stand-in server answers with: the one at the end of its map file. */
	private static FourSlotState sector() throws IOException {
		TokenReader r = new TokenReader(new java.io.FileInputStream("stubs/server/files/world.map"));
		r.readFlag();
		for (int i = 0; i < 4; i++) r.readShortValue();
		r.readString();
		for (int i = 0; i < 6; i++) r.readIntValue();
		r.readFlag();
		FourSlotState sector = new FourSlotState();
		sector.readFrom(r);
		return sector;
	}

	@Test
	public void sectorIsAskedForOnceAndDrawnWhenItArrives() throws IOException {
		MapView map = world();
		paint(map);
		paint(map);
		assertEquals(1, sent.size());
		Message ask = last("MAPGET");
		assertEquals(Messages.encode("MAP"), ask.x);
		assertEquals(0, green());
		ItemList reply = new ItemList();
		reply.addItem((IntHolder) ask.data);
		reply.addItem(sector());
		GameController.instance.pendingCount = 1;
		send(map, Messages.encode("MAPSEC"), reply);
		assertEquals(0, GameController.instance.pendingCount);
		paint(map);
		// The timed tile's progress bar is filled in pure green.
		assertTrue(green() > 0);
		assertEquals(1, sent.size());
	}

	/** The map is 40 tiles by 20 in one sector; a drag asks for the sector the view has moved to. */
	@Test
	public void theViewAsksForTheSectorItShows() throws IOException {
		MapView map = world();
		paint(map);
		ItemList reply = new ItemList();
		reply.addItem((IntHolder) last("MAPGET").data);
		reply.addItem(sector());
		send(map, Messages.encode("MAPSEC"), reply);
		assertEquals(0, ((IntHolder) reply.getItem(0)).value);
		// One sector's width (40 tiles of 16 px) to the right: column 1.
		send(map, Messages.MOUSE_MOVE, new Size(-640, 0));
		paint(map);
		assertEquals(1, ((IntHolder) last("MAPGET").data).value);
		// 66 rows down: the view starts in row 3, the key's high half.
		send(map, Messages.MOUSE_MOVE, new Size(0, -1056));
		paint(map);
		assertEquals(1 + (3 << 16), ((IntHolder) last("MAPGET").data).value);
	}

	@Test
	public void clickWaitsForNothingPendingAndTheEdgeWrapsTheCursor() throws IOException {
		MapView map = world();
		send(map, Messages.ALL, new IntHolder(240));
		GameController.instance.pendingCount = 1;
		send(map, Messages.MOUSE_CLICK, Messages.TRUE_VALUE);
		assertNull(last("MAPCLK"));
		GameController.instance.pendingCount = 0;
		send(map, Messages.MOUSE_CLICK, Messages.TRUE_VALUE);
		Size at = (Size) last("MAPCLK").data;
		assertEquals(20, at.width);
		assertEquals(10, at.height);
		// Right steps (+2, -1) along the diamond; the fifth leaves it, goes out as edge 1 and
		// wraps to the diamond's other side.
		for (int i = 0; i < 5; i++) send(map, Messages.MOUSE_MOVE, new Event((byte) 2));
		assertEquals(1, ((IntHolder) last("MAPEDG").data).value);
		send(map, Messages.MOUSE_CLICK, Messages.TRUE_VALUE);
		at = (Size) last("MAPCLK").data;
		assertEquals(12, at.width);
		assertEquals(14, at.height);
	}

	/** The map paints inside its padding: a padded layout moves and clips by the padding it is given. */
	@Test
	public void paddedLayoutTakesItsPadding() {
		SpanRecord view = MidpTestSupport.view(Image.createImage(240, 320).getGraphics(), 240, 320, 100, 100);
		Runnable restore = new Message(view, Messages.TARGET_ALL, Messages.PAINT, view.shape).layoutPadded(new PositionedRect(50, 60, 100, 80), 1, 2, 3, 4);
		assertEquals(49, view.shape.getTranslateX());
		assertEquals(57, view.shape.getTranslateY());
		assertEquals(103, view.shape.getClipWidth());
		assertEquals(87, view.shape.getClipHeight());
		restore.run();
		assertEquals(0, view.shape.getTranslateX());
	}

	@Test
	public void timedTileTurnsIntoItsNextOnceItsTimeIsPast() {
		CellRow row = new CellRow();
		row.setCells(new byte[] {10});
		MapInfo info = row.cells[0].tail = new MapInfo();
		info.duration = 100;
		info.next = new TileEntry((byte) 11, null);
		row.advance(100);
		assertEquals(10, row.cells[0].type);
		row.advance(1);
		assertEquals(11, row.cells[0].type);
		assertNull(row.cells[0].tail);
	}

	private int green() {
		int[] rgb = new int[240 * 320];
		screen.getRGB(rgb, 0, 240, 0, 0, 240, 320);
		int n = 0;
		for (int i = 0; i < rgb.length; i++)
			if ((rgb[i] & 0xffffff) == 0x00ff00) n++;
		return n;
	}

	private Message last(String y) {
		for (int i = sent.size() - 1; i >= 0; i--)
			if (((Message) sent.elementAt(i)).y == Messages.encode(y)) return (Message) sent.elementAt(i);
		return null;
	}
}
