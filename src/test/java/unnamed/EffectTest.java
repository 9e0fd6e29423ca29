package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

import Mine.Main.MidpTestSupport;

public class EffectTest {

	private static byte[] bytesOf(Persistable p) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataCodec.writeAny(new CyrillicDataOutput(bytes), p);
		return bytes.toByteArray();
	}

	private static TokenReader reader(byte[] data) {
		return new TokenReader(new ByteArrayInputStream(data));
	}

	private static FontStyle sample() {
		FontStyle style = new FontStyle(true, false, true, false, 0x123456, (byte) 2, (byte) 3);
		style.colorBackground = 0xABCDEF;
		style.top = 1;
		style.bottom = 2;
		style.paddingTop = 3;
		style.paddingBottom = 4;
		return style;
	}

	@Test
	public void effectsSurviveTheirCodec() throws IOException {
		Effect[] effects = { sample(), StandardFlag.LINK_ACTIVE,
				new ChangeAlign((byte) 1, new ColorTextEffect(0xFF0000, StandardFlag.inputText)) };
		for (int i = 0; i < effects.length; i++) {
			byte[] data = bytesOf(effects[i]);
			TokenReader in = reader(data);
			assertEquals(101, in.readRawByte());
			Effect back = Effect.read(in);
			assertEquals(effects[i], back);
			assertEquals(0, in.available());
			assertArrayEquals(data, bytesOf(back));
		}
	}

	@Test
	public void everyBackgroundTypeSurvivesItsCodec() throws IOException {
		BackgroundObject[] backgrounds = { ObjectKind.kindQ, new ColorAttribute(0x102030),
				new BorderStyle(0x111111, 0x222222), new TiledFill("t.png"),
				new NinePatchFrame("n.png", 0x525A67, 1, 2, 3, 4), new ImageSprite("s.png") };
		for (int i = 0; i < backgrounds.length; i++) {
			byte[] data = bytesOf(backgrounds[i]);
			TokenReader in = reader(data);
			assertEquals(100, in.readRawByte());
			BackgroundObject back = BackgroundObject.readBackground(in);
			assertSame(backgrounds[i].getClass(), back.getClass());
			assertEquals(0, in.available());
			assertArrayEquals(data, bytesOf(back));
		}
	}

	/** What a canvas paints with: the numbered style from its sheet, then the wrappers' changes. */
	@Test
	public void styleResolvesThroughFlagAndSheet() throws IOException {
		StyledPainter canvas = new StyledPainter();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		CyrillicDataOutput out = new CyrillicDataOutput(bytes);
		out.writeInt(0);
		out.writeInt(0);
		out.writeInt(1);
		out.writeInt(StandardFlag.DEFAULT.number);
		DataCodec.writeAny(out, sample());
		StyleSheet sheet = new StyleSheet();
		sheet.readFrom(reader(bytes.toByteArray()));
		canvas.setResources(sheet);

		Effect wrapped = new ColorTextEffect(0xFF0000, new ChangeAlign((byte) 2, StandardFlag.DEFAULT));
		FontStyle view = wrapped.createView(canvas.resources);
		assertEquals(0xFF0000, view.colorText);
		assertEquals(2, view.align);
		assertEquals(1, view.bold);
		assertEquals(2, view.size);
		assertEquals(2, canvas.getAlign(wrapped));
		// The numbered style itself is not changed by the wrappers.
		assertEquals(sample(), StandardFlag.DEFAULT.createView(sheet));
		// An action without a link, while a link is active, takes the plain link style.
		Action.activeLink = "next.htm";
		try {
			assertEquals(StandardFlag.LINK_NORMAL.createView(sheet), new Action(StandardFlag.DEFAULT, null).createView(sheet));
		} finally {
			Action.activeLink = null;
		}
	}

	/** A canvas draws what it is asked: a turned region, pixels from an offset, a colour fill. */
	@Test
	public void canvasDrawsWithItsArguments() {
		MidpTestSupport.paintFrame();
		Image image = Image.createImage(4, 1);
		StyledPainter canvas = new StyledPainter();
		canvas.setGraphics(image.getGraphics());
		ImageItem redBlue = new ImageItem();
		redBlue.image = Image.createRGBImage(new int[] {0xFFFF0000, 0xFF0000FF}, 2, 1, false);
		canvas.drawRegion(redBlue, 0, 0, 2, 1, Sprite.TRANS_MIRROR, 0, 0);
		assertArrayEquals(new int[] {0x0000FF, 0xFF0000, 0xFFFFFF, 0xFFFFFF}, pixels(image));
		// Pixels from offset 1.
		canvas.drawRgb(new int[] {0xFF0000FF, 0xFF00FF00}, 1, 2, 0, 0, 1, 1, false);
		assertArrayEquals(new int[] {0x00FF00, 0xFF0000, 0xFFFFFF, 0xFFFFFF}, pixels(image));
		new ColorAttribute(0x102030).notifyTarget(canvas, new Size(4, 1));
		assertArrayEquals(new int[] {0x102030, 0x102030, 0x102030, 0x102030}, pixels(image));
	}

	private static int[] pixels(Image image) {
		int[] rgb = new int[image.getWidth() * image.getHeight()];
		image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		for (int i = 0; i < rgb.length; i++)
			rgb[i] &= 0xFFFFFF;
		return rgb;
	}
}
