package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageItem extends Size implements SizeAware, Typed, MessageListener, TextListener {

	Image image;
	private byte type = 0;


	public final String toString() {
		return "CLASS{84}";
	}

	public final void setMode(byte mode) {
		this.type = mode;
	}

	public final byte getType() {
		return this.type;
	}

	public final long getMemorySize() {
		// Four bytes per pixel; the long casts keep large images from overflowing int. Example:
		// 100x50 gives 20000.
		return (long)this.getImageWidth() * (long)this.getImageHeight() << 2;
	}

	public ImageItem(byte[] data, int offset, int length) {
		// data[offset] holds the type and four length bytes follow; the encoded image is the rest
		// of the given length, from offset + 5.
		this.type = data[offset];
		this.image = Image.createImage(data, offset + 5, length - 5);
		this.width = this.image.getWidth();
		this.height = this.image.getHeight();
	}

	public ImageItem() {
	}

	public ImageItem(String path) {
		// Loaded as a resource with a leading "/". On failure the error is logged and no image is
		// set.
		this.handleText(path);
	}

	// Decodes the image and scales it down to fit maxWidth x maxHeight, keeping the aspect ratio.
	public static ImageItem scaledCopy(byte[] data, int maxWidth, int maxHeight) {
		ImageItem result;
		ImageItem target = result = new ImageItem();
		int heightLimit = maxHeight;
		int widthLimit = maxWidth;
		Image source;
		int sourceWidth = (source = Image.createImage(data, 0, data.length)).getWidth();
		int sourceHeight = source.getHeight();
		int scaledWidth = widthLimit;
		int scaledHeight;
		// Fits to the width limit first, then to the height if the result is too tall. Images
		// smaller than the limits are enlarged too. Examples: 400x300 in 200x200 gives 200x150;
		// 300x600 gives 100x200.
		if((scaledHeight = widthLimit * sourceHeight / sourceWidth) > heightLimit) {
			scaledHeight = heightLimit;
			scaledWidth = heightLimit * sourceWidth / sourceHeight;
		}

		Image scaled;
		Graphics graphics = (scaled = Image.createImage(scaledWidth, scaledHeight)).getGraphics();

		for(int row = 0; row < scaledHeight; ++row) {
			// Nearest-neighbour sampling: each target pixel copies one source pixel. Anchor 20 is
			// TOP|LEFT, and transform 0 means no transform.
			int sourceRow = row * sourceHeight / scaledHeight;

			for(int column = 0; column < scaledWidth; ++column) {
				graphics.drawRegion(source, column * sourceWidth / scaledWidth, sourceRow, 1, 1, 0, column, row, Graphics.TOP | Graphics.LEFT);
			}
		}

		// Image.createImage(Image) returns an immutable copy of the mutable buffer.
		target.setImage(Image.createImage(scaled));
		return result;
	}

	public final int getImageHeight() {
	   return this.image != null?this.image.getHeight():0;
	}

	public final int getImageWidth() {
	   return this.image != null?this.image.getWidth():0;
	}

	private void setImage(Image newImage) {
	   if(newImage != null) {
	      this.image = newImage;
	      this.width = newImage.getWidth();
	      this.height = newImage.getHeight();
	   } else {
	      this.image = null;
	      this.width = 0;
	      this.height = 0;
	   }

	}

	public final void readFrom(TokenReader reader) {
		this.type = reader.readByteValue();
		int length;
		// A length of 0 or less leaves the current image unchanged.
		if((length = reader.readIntValue()) > 0) {
			this.setImage(Image.createImage(reader.readBytes(length), 0, length));
		}

	}

	public final void writeTo(CyrillicDataOutput output) throws IOException {
		output.writeByte(this.type);
		// The encoded bytes are not kept, so the length is 0, which readFrom takes as no image.
		output.writeInt(0);
	}

	public final void handleText(String path) {
	   try {
	      this.setImage(Image.createImage((new StringBuffer()).append("/").append(path).toString()));
	   } catch (Exception e) {
	      Log.logException(this, e, (new StringBuffer()).append("\u0418\u043c\u044f \u0437\u0430\u0433\u0440\u0443\u0436\u0430\u0435\u043c\u043e\u0433\u043e \u0444\u0430\u0439\u043b\u0430: /").append(path).toString());
	   }

	}

	public final void parseTag(TokenReader reader, String tag) {
	}

	public final void applyAttributes(HtmlTagParser parser) {
	}

	/**
	 * Returns pixels as [height][width] ARGB ints. An image must be set, because getRGB is called
	 * on it directly.
	 */
	public final int[][] toPixelArray() {
		int[] pixels = new int[this.getImageHeight() * this.getImageWidth()];
		int scanLength = this.getImageWidth();
		int imageWidth = this.getImageWidth();
		int imageHeight = this.getImageHeight();
		this.image.getRGB(pixels, 0, scanLength, 0, 0, imageWidth, imageHeight);
		int[][] rows = new int[this.getImageHeight()][this.getImageWidth()];

		for(int row = 0; row < this.getImageHeight(); ++row) {
			System.arraycopy(pixels, row * this.getImageWidth(), rows[row], 0, this.getImageWidth());
		}

		return rows;
	}

	public final void handleMessage(Message message) {
		// Only PAINT with a StyledPainter draws. With no image, the text "image" is drawn instead.
		if(message.y == Messages.PAINT && message.data instanceof StyledPainter) {
			if(this.image == null) {
				((StyledPainter)message.data).drawString("image", 0, 0);
				return;
			}

			((StyledPainter)message.data).drawImage(this, 0, 0);
		}

	}
}
