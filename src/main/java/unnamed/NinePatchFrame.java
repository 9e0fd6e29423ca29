/*
 * Draws a resizable frame from one image split into nine parts: four fixed corners sized by the
 * border widths, four edge strips and a centre tile whose size is the image size minus the
 * borders. Both drawing entry points fetch the image from the shared resource cache, recompute the
 * tile size and call drawFrame, which repeats the strips and centre to fill the requested size.
 * Borders and colour are stored after the superclass data.
 */
package unnamed;

import java.io.IOException;

public final class NinePatchFrame extends ImageSprite {
    private int leftBorder;
    private int rightBorder;
    private int topBorder;
    private int bottomBorder;
    private int tileWidth;
    private int tileHeight;
    private int color;

	public final String toString() {
		return "CLASS{10}";
	}
	
	public NinePatchFrame() {
        this.tileWidth = 0;
        this.tileHeight = 0;
	}

	public NinePatchFrame(String imageName, int rgb, int leftBorder, int rightBorder, int topBorder, int bottomBorder) {
		super(imageName);
		this.color = rgb;
		this.leftBorder = leftBorder;
		this.rightBorder = rightBorder;
		this.topBorder = topBorder;
		this.bottomBorder = bottomBorder;
        this.tileWidth = 0;
        this.tileHeight = 0;
	}

	/**
	 * A size below the sum of two opposite borders is raised to that sum, so the corners never
	 * overlap; with borders 1 and 1, a width of 0 becomes 2.
	 */
	private void drawFrame(final StyledPainter g, final ImageItem image, int w, int h) {
		if (w < this.leftBorder +rightBorder) {
			w = this.leftBorder +rightBorder;
		}
		
		if (h < this.topBorder +bottomBorder) {
			h = this.topBorder +bottomBorder;
		}
		
		// The four corner regions of the image go to the matching corners of the frame before any
		// tiling.
		g.drawRegion (image, 0, 0, this.leftBorder, this.topBorder, 0, 0, 0);
		g.drawRegion (image, 0, this.topBorder +tileHeight, this.leftBorder, 
					bottomBorder, 0, 0, h - this.bottomBorder);
		g.drawRegion (image, this.leftBorder +tileWidth, 0, this.rightBorder, 
					topBorder, 0, w - this.rightBorder, 0);
		g.drawRegion (image, this.leftBorder +tileWidth, this.topBorder +tileHeight, 
					this.rightBorder, this.bottomBorder, 0,  w - this.rightBorder, h - this.bottomBorder);
		// The top and bottom strips repeat from leftBorder onward, clipped at the right border so
		// that a partial last tile cannot cover the right corners; the loops step by tileWidth and
		// tileHeight, so the image must be larger than its borders for the steps to be positive.
		g.pushClip(0,0, w - this.rightBorder,h);
		for (int i = this.leftBorder; i < w; i+= this.tileWidth) {
			g.drawRegion(image, this.leftBorder, 0, this.tileWidth, this.topBorder, 0, i, 0);
			g.drawRegion(image, this.leftBorder, this.topBorder +this.tileHeight, this.tileWidth, 
				bottomBorder, 0, i, h - bottomBorder);
		}
		g.popClip();
		// The left and right strips repeat downward from topBorder, clipped above the bottom
		// border for the same reason.
		g.pushClip(0,0, w, h - this.bottomBorder);
		for (int i = this.topBorder; i < h; i+= this.tileHeight) {
			g.drawRegion(image, 0, this.topBorder, this.leftBorder, this.tileHeight, 0, 0, i);
			g.drawRegion(image, this.leftBorder +tileWidth, this.topBorder, rightBorder, 
				this.tileHeight, 0, w - this.rightBorder, i);
		}
		g.popClip();
		// The centre tile fills the inner area row by row, clipped off both the right and the
		// bottom borders.
		g.pushClip(0,0, w - this.rightBorder,h - this.bottomBorder);
		for (int j = this.topBorder; j < h; j+= this.tileHeight) {
			for (int k = this.leftBorder; k < w; k+= this.tileWidth) {
				g.drawRegion(image, this.leftBorder, this.topBorder, tileWidth, tileHeight, 0, k, j);
			}
		}
		g.popClip();
	}

    public final void notifyTarget(final Object o, final Size p1) {
        if (!(o instanceof StyledPainter)) {
			return;
		}
		
        final ImageItem image= Mine.Main.GameController.resourceCache.getImage(this.imageName);
		if (image == null) {
			return;
		}
		
		// For an 8x9 image with borders 1, 1, 2 and 3 the tile is 6 wide and 4 high.
		this.tileWidth = image.getImageWidth() -leftBorder -rightBorder;
		this.tileHeight = image.getImageHeight() -topBorder -bottomBorder;
        
		this.drawFrame( (StyledPainter)o, image, p1.width, p1.height);
	}

    public final void applyToTarget(final Object o, final PositionedRect r) {
        if (!(o instanceof StyledPainter)) {
            return;
        }
        
        final ImageItem image = Mine.Main.GameController.resourceCache.getImage(this.imageName);
		if (image == null) {
			return;
		}
		
		this.tileWidth = image.getImageWidth() -leftBorder -rightBorder;
		this.tileHeight = image.getImageHeight() -topBorder -bottomBorder;
		
        final StyledPainter g = (StyledPainter)o;
		// drawFrame always draws from (0,0), so the origin is moved to the rectangle's corner and
		// moved back afterwards.
		g.translate(r.left,r.top);
		drawFrame(g,image,r.width,r.height);
		g.translate(-r.left,-r.top);
	}

    /**
     * The order must match writeBackgroundBody: superclass data, then the left, right, top and
     * bottom borders, then the colour.
     */
    public final void readBackgroundBody(final TokenReader in) throws IOException {
        super.readBackgroundBody(in);
		leftBorder = in.readIntValue();
		rightBorder = in.readIntValue();
		topBorder = in.readIntValue();
		bottomBorder = in.readIntValue();
		color = in.readIntValue();
    }

    public final void writeBackgroundBody(final CyrillicDataOutput out) throws IOException {
        super.writeBackgroundBody(out);
        out.writeInt(leftBorder);
		out.writeInt(rightBorder);
		out.writeInt(topBorder);
		out.writeInt(bottomBorder);
		out.writeInt(color);
    }
}
