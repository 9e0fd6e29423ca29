/*
 * Shows a scrolling tile map. It reads the map from a resource named in the persisted state:
 * per-tile heights, shade-texture indices and up to four layers of tile cells. It precomputes
 * per-tile lighting, and on each paint it fills a static pixel buffer with blended, lit ground
 * before drawing the cell sprites. handleMessage dispatches on msg.y: sector data arriving on
 * worldY fills the online sector cache or the single offline sector, input messages move the
 * cursor and scroll targets, and paint commits the target scroll before drawing. readFrom has to
 * run before any paint, because it sets tilesPerSector, tileRows and heightMap, which the other
 * methods divide by or index. writeTo writes the same header fields in the order readFrom reads
 * them.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public final class  MapView extends NamedElement implements Persistable, MessageListener
{

	/**
	 * Returns a fixed tag whatever the state is.
	 */
	public final String toString()
	{
		return "CLASS{40}";
	}

	/**
	 * Builds two edge vectors of the tile facet from the height drops to the lower and right
	 * neighbours. Their component products give a normal, which is normalized, and the dot product
	 * with light is returned. With a unit light vector, as computeShading passes, the result lies
	 * in [-1, 1].
	 */
	private float facetLight(ByteTriple corner, ByteTriple rightNeighbor, ByteTriple lowerNeighbor, Vector3 light)
	{
		Vector3 right = new Vector3(0.0F, (float)tileSize, (float)(corner.first - lowerNeighbor.first));
		Vector3 forward = new Vector3(tileSize, 0.0F, (float)(corner.first - rightNeighbor.first));
		Vector3 normal = new Vector3(right.y * forward.z - right.z * forward.y, right.x * forward.z - right.z * forward.x, right.x * forward.y - right.y * forward.x);
		normal.normalize();
		return normal.x * light.x + normal.y * light.y + normal.z * light.z;
	}

	/**
	 * Evaluated once when the class loads. When false, no height map, shade tables or ground
	 * buffer exist, computeShading returns at once and paint draws only sprites.
	 */
	private static boolean highMemory = GameCanvas.getFreeMemory() >= 2048 * 1024;
	private boolean online = false;
	private int originX = 0;
	private int originY = 0;
	private int sectorsWide;
	private int sectorsHigh;
	private String mapName;
	private int worldX;
	private int worldY;
	private int worldZ;
	private int worldFlags;
	private int worldId;
	private int worldMode = Messages.EMPTY;
	/**
	 * Four drawing layers; a layer is null when the map file gives it no cells. readMap sorts each
	 * layer by row, then column.
	 */
	private TileCell tileCells[][] = new TileCell[4][];
	private FourSlotState currentSector = null;
	/**
	 * Online sectors keyed by IntHolder(sectorX + (sectorY << 16)), filled when a worldY message
	 * arrives.
	 */
	private Hashtable sectorCache = new Hashtable();
	/**
	 * Keys already requested from the command handler and not yet answered; they stop drawTiles
	 * from resending a request on every frame.
	 */
	private Hashtable pendingSectors = new Hashtable();
	/**
	 * Stays -1 until allocateMap runs, so drawing before readFrom divides by -1 or indexes a null
	 * map.
	 */
	private int tilesPerSector = -1;
	private int tileRows = -1;
	/**
	 * Indexed [row][column]. first is a height of 0..63, second a shadeTables index of 0..3, and
	 * third a signed light byte that shadeRegion shifts back to 0..255.
	 */
	private ByteTriple heightMap[][] = null;
	/**
	 * Shifting a tile coordinate left by tileShift gives pixels, so each tile is 16 pixels square.
	 */
	private int tileShift = 4;
	private int tileSize = 1 << tileShift;
	private static ImageItem markerA;
	private static ImageItem markerB;
	private static ImageItem markerC;
	private static ImageItem markerD;
	private static ImageSprite tileImages[];
	private static ImageItem waterImages[];
	private static ImageItem towerImages[];
	private static ImageItem gearImages[];
	private static Stopwatch random;
	private static final StyledRef progressBars[];
	/**
	 * One pixel table per shade index, read as [v][u] with coordinates wrapped by shadeModulo;
	 * loaded only when highMemory holds.
	 */
	private static int shadeTables[][][];
	private static int shadeModulo = 64;
	private int viewWidth;
	private int viewHeight;
	private int viewTilesX;
	private int viewTilesY;
	private int scrollX;
	private int scrollY;
	private int targetScrollX;
	private int targetScrollY;
	private int minScrollX;
	private int minScrollY;
	private int cursorX;
	private int cursorY;
	/**
	 * Shared by every instance. bufferOwner records which instance last filled it, so a different
	 * instance forces a full re-shade.
	 */
	private static int offscreenCanvas[];
	private static int offscreenWidth;
	private static int offscreenHeight;
	private int bufferOriginX;
	private int bufferOriginY;
	private boolean bufferValid;
	private static Object bufferOwner;
	private long lastFrameTime;
	private long previousFrameTime;

	static
	{
		gearImages = (new ImageItem[] {
			new ImageItem("Style/Gears/a1.png"), new ImageItem("Style/Gears/a2.png")
		});
		random = new Stopwatch();
		progressBars = (new StyledRef[] {
			new StyledRef(new ImageItem("Map/Progress0.png"), 65280, 43520), new StyledRef(new ImageItem("Map/Progress1.png"), 255, 170), new StyledRef(new ImageItem("Map/Progress2.png"), 0xff0000, 0xaa0000)
		});
		shadeTables = new int[4][][];
		markerA = new ImageItem("Map/bX.png");
		markerB = new ImageItem("Map/bXX.png");
		markerC = new ImageItem("Map/bXXX.png");
		markerD = new ImageItem("Map/bXXXX.png");
		// Slot 0 stays null, so entry type 0 draws no sprite because of the null check in
		// drawTiles.
		tileImages = new ImageSprite[85];
		for(int i = 1; i < 85; i++)
			tileImages[i] = new ImageSprite((new StringBuffer()).append("!Map/b").append(i).append(".png").toString());

		waterImages = new ImageItem[4];
		for(int i = 1; i < 4; i++)
			waterImages[i] = new ImageItem((new StringBuffer()).append("Map/w").append(i).append(".png").toString());

		towerImages = new ImageItem[5];
		for(int i = 1; i < 5; i++)
			towerImages[i] = new ImageItem((new StringBuffer()).append("Map/Tower").append(i).append(".png").toString());

		// Shade tables are loaded only with enough memory, matching the guard in computeShading
		// and paint.
		if(highMemory)
		{
			for(int i = 0; i < 4; i++)
				shadeTables[i] = (new ImageItem((new StringBuffer()).append("Map/mb").append(i).append(".png").toString())).toPixelArray();

		}
		offscreenCanvas = null;
		offscreenWidth = -1;
		offscreenHeight = -1;
		bufferOwner = null;
	}

	/**
	 * Places the cursor at tile (8, 8) and starts the frame clock, so the first drawTiles call
	 * measures elapsed time from construction.
	 */
	public MapView(Effect effect)
	{
		super(effect);
		originX = 0;
		originY = 0;
		scrollX = 0;
		scrollY = 0;
		cursorX = 8;
		cursorY = 8;
		bufferValid = false;
		lastFrameTime = System.currentTimeMillis();
		resetHorizontalPercent();
		resetVerticalPercent();
	}

	public MapView()
	{
		this(StandardFlag.DEFAULT);
	}

	/**
	 * Maps value into 0..modulus-1 even when value is negative: positiveMod(-3, 16) gives -3 % 16
	 * = -3, then 13.
	 */
	private static int positiveMod(int value, int modulus)
	{
		int result;
		if((result = value % modulus) < 0)
			result += modulus;
		return result;
	}

	/**
	 * Draws the sprites of the sector that holds tile range x0..x1 and y0..y1. First it advances
	 * each slot's animation by the milliseconds since the previous call. Online this covers every
	 * cached sector; offline only the current one.
	 */
	private void drawTiles(Message msg, StyledPainter canvas, int x0, int x1, int y0, int y1)
	{
	    previousFrameTime = lastFrameTime;
		lastFrameTime = System.currentTimeMillis();
		int dt = (int)(lastFrameTime - previousFrameTime);
		if(online)
		{
			Enumeration e;
			for(e = sectorCache.elements(); e.hasMoreElements();)
			{
				FourSlotState sector = (FourSlotState)e.nextElement();
				for(int slot = 0; slot < 4; slot++)
					sector.slots[slot].advance(dt);
			}

		} 
        else
        if(currentSector != null)
        {
			for(int slot = 0; slot < 4; slot++)
				currentSector.slots[slot].advance(dt);

		}
		int mapCellsX = tilesPerSector * sectorsWide;
		int mapCellsY = tileRows * sectorsHigh;
		// Tile bounds become sector indices by dividing by the sector size in tiles.
		int startX = x0 / tilesPerSector;
		int startY = y0 / tileRows;
		int endX = x1 / tilesPerSector;
		int endY = y1 / tileRows;
		// both loops stop after their first pass, so only one sector is drawn
		for(int yy = startY; yy <= endY; yy += tileRows)
		{
			for(int xx = startX; xx <= endX; xx = 10000 + tilesPerSector)
			{
				int cx;
				int cy;
				// Cursor cell coordinates inside this sector; -1 makes no cell match when the
				// cursor lies elsewhere.
				if(cursorX / tilesPerSector == xx && cursorY / tileRows == yy)
				{
					cx = positiveMod(cursorX, tilesPerSector);
					cy = positiveMod(cursorY, tileRows);
				} 
                else
                {
					cx = -1;
					cy = -1;
				}
				// Sector coordinates wrap across the whole world of sectorsWide by sectorsHigh.
				int sectorX = positiveMod(xx, mapCellsX);
				int sectorY = positiveMod(yy, mapCellsY);
				FourSlotState ss;
				if(!online)
				{
					// Offline there is one sector, and it is used for whatever position is drawn.
					ss = currentSector;
				} else
				{
					// Packs both coordinates into one int, for example sectorX 3 and sectorY 2
					// give 3 + 131072 = 131075. This stays unique while sectorX is below 65536.
					IntHolder key = new IntHolder(sectorX + (sectorY << 16));
					if((ss = (FourSlotState)sectorCache.get(key)) == null && !pendingSectors.containsKey(key))
					{
						// Marked pending before the request goes out, so later frames skip the
						// request until handleMessage answers it.
						pendingSectors.put(key, new Boolean(true));
						Message.commandHandler.handleMessage(new Message(worldX, worldZ, key));
					}
				}
				if(ss != null)
				{
					// The clip widens by 32 pixels on the left, right and bottom, so sprites
					// anchored just outside the visible area still draw their overhang.
					int clipLeft;
					int clipRight = (clipLeft = canvas.getClipX() - 32) + canvas.getClipWidth() + 64;
					int clipTop;
					int clipBottom = (clipTop = canvas.getClipY()) + canvas.getClipHeight() + 32;
					// Layers draw from index 3 down to 0, so layer 0 ends up on top.
					for(int layer = tileCells.length - 1; layer >= 0; layer--)
					{
						if(tileCells[layer] == null)
							continue;
						CellRow row = ss.slots[layer];
						int count = tileCells[layer].length;
						for(int k2 = 0; k2 < count; k2++)
						{
							TileCell cell = tileCells[layer][k2];
							TileEntry entry = row.cells[cell.code];
							// While the sector is disabled, entries of types 60 to 69 are hidden.
							if(!ss.enabled && 60 <= entry.type && entry.type <= 69)
								continue;
							// Cell (3, 2) anchors at px 48 and py 2 * 16 + 16 = 48.
							int px = 0 + (cell.x << tileShift);
							int py = 0 + (cell.y << tileShift) + 16;
							if(clipLeft < px && px < clipRight && clipTop < py && py < clipBottom)
							{
								if(row.enabled)
									canvas.drawImage(markerA, px, py);
								ImageSprite sprite = tileImages[entry.type];
								// The cursor cell gets markerB below the sprite and markerC above
								// it, except for types 47 and 48.
								if(cx == cell.x && cy == cell.y && entry.type != 47 && entry.type != 48)
								{
									canvas.drawImage(markerB, px, py);
									if(sprite != null)
										sprite.drawAt(canvas, px, py);
									canvas.drawImage(markerC, px, py);
								} 
                                else
                                if(sprite != null)
									sprite.drawAt(canvas, px, py);
								MapInfo info;
								if((info = entry.tail) != null)
								{
									StyledRef bar = progressBars[info.barIndex];
									canvas.drawImage(bar.owner, px, py - 16);
									// Bar length scales progress to 40 pixels: progress 3 of 4
									// gives 30. A zero progressMax throws, and the handler's catch
									// logs it.
									int barWidth = 40 * info.progress / info.progressMax;
									canvas.setColor(bar.x);
									canvas.fillRect(px - 20, py - 59, barWidth, 4);
									canvas.setColor(bar.y);
									canvas.drawRect(px - 20, py - 59, barWidth, 4);
								}
								HtmlContainer hint;
								// The hint is laid out, placed near this view's corner offset by
								// the scroll, marked as hovered and then painted, in that order.
								if(cx == cell.x && cy == cell.y && (hint = entry.extra) != null)
								{
									hint.handleMessage(new Message(msg.view, Messages.TARGET_ALL, Messages.ALL, null));
									hint.left = -scrollX + left - 5 + 6;
									hint.top = -scrollY + top - 3 + 2;
									hint.handleMessage(new Message(msg.view, Messages.TARGET_MOUSE, Messages.MOUSE_ON, null));
									hint.handleMessage(new Message(msg.view, Messages.TARGET_VISIBLE, Messages.PAINT, canvas));
								}
							}
						}

					}

				}
				yy = 10000;
			}

		}

	}

	/**
	 * Keeps the shared ground buffer matched to pixel origin (x, y). Pixels are moved by the
	 * scroll delta and only the newly exposed strips are re-shaded; the buffer is returned, or
	 * null when width or height is 1 or less.
	 */
	private int[] buildShadowBuffer(int x, int y, int width, int height)
	{
		if(this != bufferOwner)
		{
			bufferValid = false;
			bufferOwner = this;
		}
		// A negative origin is lifted by one sector span minus tileSize minus 1: with 32 tiles per
		// sector that adds 497, so -10 becomes 487.
		do
		{
			if(x >= 0)
				break;
			x += (tilesPerSector - 1) * tileSize + 1;
		} while(true);
		do
		{
			if(y >= 0)
				break;
			y += (tileRows - 1) * tileSize + 1;
		} while(true);
		synchronized(this)
		{
			// A size change drops the buffer and forces a full re-shade on the next step.
			if(offscreenWidth != width || offscreenHeight != height)
			{
				offscreenCanvas = null;
				offscreenWidth = width;
				offscreenHeight = height;
				bufferValid = false;
				if(offscreenWidth > 1 && offscreenHeight > 1)
					offscreenCanvas = new int[offscreenWidth * offscreenHeight];
			}
			if(offscreenCanvas != null)
			{
				int dx = x - bufferOriginX;
				int dy = y - bufferOriginY;
				// Re-shades everything when the buffer is stale or moved further than its own
				// size, as no old pixels can be reused then.
				if(!bufferValid || Math.abs(dx) > offscreenWidth || Math.abs(dy) > offscreenHeight)
				{
					bufferOriginX = x;
					bufferOriginY = y;
					shadeRegion(bufferOriginX, bufferOriginY, offscreenWidth, offscreenHeight);
				} 
                else
                {
					int shift;
					// Rows are contiguous, so one linear shift of dx + dy * width moves both axes.
					// Width 200, dx 3 and dy -2 give shift -397, which copies the data 397 slots
					// later. The columns that wrap between rows land in the dx strip re-shaded
					// below.
					if((shift = dx + dy * offscreenWidth) > 0)
						System.arraycopy(offscreenCanvas, shift, offscreenCanvas, 0, offscreenWidth * offscreenHeight - shift);
					else
						System.arraycopy(offscreenCanvas, 0, offscreenCanvas, -shift, offscreenWidth * offscreenHeight + shift);
					bufferOriginX = x;
					bufferOriginY = y;
					// The exposed vertical strip of |dx| columns is shaded at full height. The
					// horizontal strip of |dy| rows then covers only the remaining width, so the
					// corner is not shaded twice.
					if(dx > 0)
					{
						shadeRegion(x + offscreenWidth - dx, y, dx, offscreenHeight);
						if(dy > 0)
							shadeRegion(x, y + offscreenHeight - dy, offscreenWidth - dx, dy);
						else
						if(dy < 0)
							shadeRegion(x, y, offscreenWidth - dx, -dy);
					} 
                    else
                    if(dx < 0)
                    {
						shadeRegion(x, y, -dx, offscreenHeight);
						if(dy > 0)
							shadeRegion(x - dx, y + offscreenHeight - dy, offscreenWidth + dx, dy);
						else
						if(dy < 0)
							shadeRegion(x - dx, y, offscreenWidth + dx, -dy);
					} 
                    else
                    if(dy > 0)
                    {
                    	shadeRegion(x, y + offscreenHeight - dy, offscreenWidth, dy);
                    } 
                    else
                    if(dy < 0)
                    {                        
                        shadeRegion(x, y, offscreenWidth, -dy);
                    }
                }
				bufferValid = true;
			}
		}
		return offscreenCanvas;
	}

	/**
	 * Shades the world-pixel rectangle (x, y, w, h) into the buffer, tile by tile. Each pixel
	 * column of a tile runs from the top edge, raised by the corner heights, to the bottom edge.
	 * maxY reaches five tiles further because heights up to 63 pixels can lift tiles from below
	 * into the rectangle.
	 */
	private void shadeRegion(int x, int y, int w, int h)
	{
		int maxX = x + w + tileSize;
		int maxY = y + h + 5 * tileSize;
		// Tile left and top edges land on the 16-pixel world grid, converted to buffer coordinates
		// by subtracting the buffer origin.
		int phaseX = bufferOriginX + x % tileSize;
		int phaseY = bufferOriginY + y % tileSize;
		int right = x + w;
		int px;
		for(int py = y; py < maxY; py += tileSize)
		{
			int ty = py / tileSize;
			int iy = py - phaseY;
			for(px = x; px < maxX; px += tileSize)
			{
				int tx = px / tileSize;
				int ix;
				if((ix = px - phaseX) >= offscreenWidth)
					continue;
				int clipLeft = x - bufferOriginX;
				int clipRight = right - bufferOriginX;
				int clipTop = y - bufferOriginY;
				int clipBottom = y + h - bufferOriginY;
				int base = ix + iy * offscreenWidth;
				int size = tileSize;
				// Limits columns to the clip: for ix 190 with clipRight 200, colEnd is 16 - 6 =
				// 10.
				int colStart = ix < clipLeft ? clipLeft - ix : 0;
				int colEnd = ix + size > clipRight ? tileSize - (ix + size - clipRight) : tileSize;
				int minIndex;
				if((minIndex = clipLeft + clipTop * offscreenWidth) < 0)
					minIndex = 0;
				int maxIndex;
				if((maxIndex = clipRight + clipBottom * offscreenWidth) > offscreenCanvas.length)
					maxIndex = offscreenCanvas.length;
				// Negative tile indices mirror their positive ones for texture and height lookups.
				int ax = tx < 0 ? -tx : tx;
				int ay;
				// texture coordinates of the tile corners inside the shade tables
				int v0 = ((ay = ty < 0 ? -ty : ty) << tileShift << 1) % shadeModulo;
				// With tileShift 4, ay 1 gives v0 32 and v1 63, and ax 5 gives u0 80 % 64 = 16 and
				// u1 31.
				int v1 = ((ay + 1 << tileShift << 1) - 1) % shadeModulo;
				int u0 = (ax << tileShift) % shadeModulo;
				int u1 = ((ax + 1 << tileShift) - 1) % shadeModulo;
				// Corner neighbours wrap at the sector edge, so the last column blends with column
				// 0.
				int col = ax % tilesPerSector;
				int row = ay % tileRows;
				int nextCol = col + 1;
				int nextRow = row + 1;
				nextCol = nextCol % tilesPerSector;
				nextRow = nextRow % tileRows;
				int shift;
				// The four weights always sum to 64 * 16 = 1024, so shift 10 divides by that
				// total. weightShift 2 turns them into byte weights summing to 256.
				int weightShift = (shift = tileShift + 6) - 8;
				ByteTriple c00 = heightMap[row][col];
				ByteTriple c01 = heightMap[row][nextCol];
				ByteTriple c10 = heightMap[nextRow][col];
				ByteTriple c11 = heightMap[nextRow][nextCol];
				int top0 = -c00.first;
				int top1 = -c01.first;
				int bottom0 = tileSize - c10.first;
				int bottom1 = tileSize - c11.first;
				// 16.16 fixed-point slope of the top edge across 15 columns. Heights 10 and 4 give
				// top0 -10, top1 -4 and topStep 393216 / 15 = 26214. At column 15 that adds 5, so
				// top is -5.
				int topStep = (top1 - top0 << 16) / (tileSize - 1);
				int bottomStep = (bottom1 - bottom0 << 16) / (tileSize - 1);
				int[][] tex00 = shadeTables[c00.second];
				int[][] tex01 = shadeTables[c01.second];
				int[][] tex10 = shadeTables[c10.second];
				int[][] tex11 = shadeTables[c11.second];
				// Subtracting -128 undoes the bias stored by computeShading, giving light in
				// 0..255.
				int light00 = c00.third - -128;
				int light01 = c01.third - -128;
				int light10 = c10.third - -128;
				int light11 = c11.third - -128;
				for(int column = colStart; column < colEnd; column++)
				{
					int top = top0 + (topStep * column >> 16);
					int bottom;
					int span = (bottom = bottom0 + (bottomStep * column >> 16)) - top;
					int wRight = column;
					int wLeft = tileSize - wRight;
					int start = base + column;
					int line = top;
					int step = 0;
					// A column whose bottom is not below its top draws nothing, which also keeps
					// span from reaching zero in the division.
					while(line < bottom)
					{
						int index;
						if((index = start + line * offscreenWidth) >= minIndex)
						{
							if(index >= maxIndex)
								break;
							// bilinear blend of the four corner textures and lights
							int fy = (step << 6) / span;
							int fyInv;
							int w00 = (fyInv = 64 - fy) * wLeft;
							int w01 = fyInv * wRight;
							int w10 = fy * wLeft;
							int w11 = fy * wRight;
							int u = (w00 + w10) * u0 + (w01 + w11) * u1 >>> shift;
							int v = (w00 + w01) * v0 + (w10 + w11) * v1 >>> shift;
							int lum = w00 * light00 + w01 * light01 + w10 * light10 + w11 * light11 >>> shift;
							int k00 = w00 >>> weightShift;
							int k01 = w01 >>> weightShift;
							int k10 = w10 >>> weightShift;
							int k11 = w11 >>> weightShift;
							int p00 = tex00[v][u];
							int p01 = tex01[v][u];
							int p10 = tex10[v][u];
							int p11 = tex11[v][u];
							// Red and blue blend in one multiply under the 0xff00ff mask, and
							// green blends separately. Both are then scaled by lum, and the final
							// shift divides by 256, which leaves the alpha byte zero.
							offscreenCanvas[index] = ((((p00 & 0xff00ff) * k00 + (p01 & 0xff00ff) * k01 + (p10 & 0xff00ff) * k10
									+ (p11 & 0xff00ff) * k11 & ~0xff00ff) >>> 8) * lum & ~0xff00ff | ((p00 & 0xff00)
									* k00 + (p01 & 0xff00) * k01 + (p10 & 0xff00) * k10 + (p11 & 0xff00) * k11 >>> 8)
									* lum & 0xff0000) >>> 8;
						}
						line++;
						step++;
					}
				}
			}

		}

	}

	/**
	 * Stores per-tile light as light squared times 255 minus 128 in third: light 0.5 gives 63.75 -
	 * 128, stored as -64, which shadeRegion turns back into 64. The last row and column use row 0
	 * and column 0 as neighbours, matching the wrap in shadeRegion.
	 */
	private void computeShading()
	{
		if(!highMemory)
			return;
		Vector3 light;
		(light = new Vector3(-0.1F, -0.2F, -1.0F)).normalize();
		int maxX = tilesPerSector - 1;
		int maxY = tileRows - 1;
		for(int y = 0; y < maxY; y++)
		{
			for(int x = 0; x < maxX; x++)
			{
				float light1 = facetLight(heightMap[y][x], heightMap[y][x + 1], heightMap[y + 1][x], light);
				heightMap[y][x].third = (byte)(int)(light1 * light1 * 255.0F + -128.0F);
			}

		}

		for(int x = 0; x < maxX; x++)
		{
			float light1 = facetLight(heightMap[maxY][x], heightMap[maxY][x + 1], heightMap[0][x], light);
			heightMap[maxY][x].third = (byte)(int)(light1 * light1 * 255.0F + -128.0F);
		}

		for(int y = 0; y < maxY; y++)
		{
			float light1 = facetLight(heightMap[y][maxX], heightMap[y][0], heightMap[y + 1][maxX], light);
			heightMap[y][maxX].third = (byte)(int)(light1 * light1 * 255.0F + -128.0F);
		}

		float light1 = facetLight(heightMap[maxY][maxX], heightMap[maxY][0], heightMap[0][maxX], light);
		heightMap[maxY][maxX].third = (byte)(int)(light1 * light1 * 255.0F + -128.0F);
	}

	/**
	 * Keeps the size at least one tile and counts visible tiles with one spare: width 176 gives 12
	 * tiles and viewWidth 192. Only when that count changes is the scroll re-centred on the
	 * cursor.
	 */
	private void updateViewBounds()
	{
		if(width < tileSize)
			width = tileSize;
		if(height < tileSize)
			height = tileSize;
		int vtx = (width >>> tileShift) + 1;
		int vty = (height >>> tileShift) + 1;
		if(viewTilesX != vtx || viewTilesY != vty)
		{
			viewTilesX = vtx;
			viewTilesY = vty;
			viewWidth = viewTilesX << tileShift;
			viewHeight = viewTilesY << tileShift;
			targetScrollX = scrollX = (width >> 1) - (cursorX << tileShift) + 4;
			targetScrollY = scrollY = (height >> 1) - (cursorY << tileShift) + 2;
		}
	}

	/**
	 * Sets the sector size and centres the cursor. The height map is allocated only with
	 * highMemory, and an Exception is logged, not rethrown.
	 */
	private void allocateMap(int columns, int rows)
	{
		try
		{
			tilesPerSector = columns;
			tileRows = rows;
			cursorX = tilesPerSector >> 1;
			cursorY = tileRows >> 1;
			if(highMemory)
			{
				heightMap = new ByteTriple[tileRows][tilesPerSector];
				for(int i = 0; i < tileRows; i++)
				{
					for(int j = 0; j < tilesPerSector; j++)
						heightMap[i][j] = new ByteTriple();

				}

			}
		}
		catch(Exception exception)
		{
			Log.logException(this, exception, "MemMap");
		}
	}

	/**
	 * Loads cell data for slot 3 from the resource named mapName plus "3", disabling that slot
	 * first. A leading '!' becomes '/'. A length of zero or less leaves the cells unchanged, and
	 * failures are logged with the resource name.
	 */
	private void loadSectorImages(FourSlotState ss)
	{
		String res = (new StringBuffer()).append(mapName).append("3").toString();
		try
		{
			ss.slots[3].enabled = false;
			if(res.charAt(0) == '!')
				res = (new StringBuffer()).append("/").append(res.substring(1)).toString();
			InputStream is = ResourceLoader.loadResource(res);
			TokenReader reader;
			short length;
			if((length = (reader = new TokenReader(is)).readShortValue()) > 0)
			{
				ss.slots[3].setCells(reader.readBytes(length));
			}
			is.close();
		}
		catch(Exception exception)
		{
			Log.logException(this, exception, (new StringBuffer()).append("\u0418\u043c\u044f \u0437\u0430\u0433\u0440\u0443\u0436\u0430\u0435\u043c\u043e\u0433\u043e \u0444\u0430\u0439\u043b\u0430: ").append(res).toString());
		}
	}

	/**
	 * Finds the cell nearest the cursor by squared distance within the cursor's sector; on ties
	 * the first found is kept. The cursor moves there only when the distance is at most 2, meaning
	 * at most one step on each axis. Returns that squared distance, or 100000 when no layer has
	 * cells.
	 */
	private int snapToNearestTile()
	{
		int sx = cursorX / tilesPerSector;
		int sy = cursorY / tileRows;
		int ix = positiveMod(cursorX, tilesPerSector);
		int iy = positiveMod(cursorY, tileRows);
		int rmin = 100000;
		byte nearestTX = 0;
		byte nearestTY = 0;
		for(int i = 0; i < tileCells.length; i++)
		{
			if(tileCells[i] == null)
				continue;
			for(int j = 0; j < tileCells[i].length; j++)
			{
				int r;
				if((r = (ix - tileCells[i][j].x) * (ix - tileCells[i][j].x) + (iy - tileCells[i][j].y) * (iy - tileCells[i][j].y)) < rmin)
				{
					rmin = r;
					nearestTX = tileCells[i][j].x;
					nearestTY = tileCells[i][j].y;
				}
			}

		}

		if(rmin <= 2)
		{
			cursorX = sx * tilesPerSector + nearestTX;
			cursorY = sy * tileRows + nearestTY;
		}
		return rmin;
	}

	public final synchronized void handleMessage(Message msg)
	{
		// The Runnable returned here runs in the finally block after every branch, even when a
		// branch throws.
		Runnable runnable = msg.layoutPadded(this, 4, 4, 2, 4);
		try
		{
			// Paint commits the pending scroll before the offset is applied, so drawing uses the
			// latest movement.
			if(msg.y == Messages.PAINT)
			{
				scrollX = targetScrollX;
				scrollY = targetScrollY;
			}
			msg.setOffset(scrollX, scrollY);
			// Replies to sector requests. Online an ItemList holds [key, sector]. Offline an
			// ItemList holds [entry, slot, row] and replaces one cell, while a bare FourSlotState
			// replaces the sector and reloads slot 3.
			if(msg.y == worldY)
			{
				try
				{
					if(online && (msg.data instanceof ItemList))
					{
						ItemList info = (ItemList)msg.data;
						IntHolder key = (IntHolder)info.getItem(0);
						pendingSectors.remove(key);
						sectorCache.remove(key);
						sectorCache.put(key, (FourSlotState)info.getItem(1));
					} else
					if(!online && (msg.data instanceof ItemList))
					{
						ItemList info = (ItemList)msg.data;
						Persistable item;
						if((item = info.getItem(0)) instanceof TileEntry)
						{
							IntHolder slot = (IntHolder)info.getItem(1);
							IntHolder row = (IntHolder)info.getItem(2);
							currentSector.slots[slot.value].cells[row.value] = (TileEntry)item;
						} else
						{
							Log.logMessage(this, "\u041d\u0435\u0432\u0435\u0440\u043d\u044b\u0435 \u043f\u043e\u0440\u0430\u043c\u0435\u0442\u0440\u044b \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u044f ");
						}
					} else
					if(!online && (msg.data instanceof FourSlotState))
					{
						currentSector = (FourSlotState)msg.data;
						loadSectorImages(currentSector);
					} else
					{
						Log.logMessage(this, (new StringBuffer()).append("\u041d\u0435\u0432\u0435\u0440\u043d\u044b\u0435 \u043f\u043e\u0440\u0430\u043c\u0435\u0442\u0440\u044b \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u044f \u0434\u043e\u043b\u0436\u043d\u043e \u0431\u044b\u0442\u044c [D_Int;D_MapSector] \u0438\u043b\u0438 D_MapSector. cParametres=").append(Log.describe(msg.data)).toString());
					}
				}
				catch(Exception exception)
				{
					Log.logException(this, exception, "\u041e\u0448\u0438\u0431\u043a\u0430.");
				}
				// Every message on this channel counts as one answered request, malformed or not,
				// and the counter is held at zero or above.
				Mine.Main.GameController.instance.pendingCount--;
				if(Mine.Main.GameController.instance.pendingCount < 0)
					Mine.Main.GameController.instance.pendingCount = 0;
			} else
			if(msg.y == Messages.MOUSE_CLICK)
			{
				// Clicks are ignored while requests are outstanding.
				if(Mine.Main.GameController.instance.pendingCount == 0)
				{
					msg.view.target.linkClicks++;
					Message.commandHandler.handleMessage(new Message(worldX, worldId, new Size(cursorX, cursorY)));
				}
			} else
			if(msg.y == Messages.MOUSE_POS)
			{
				msg.tag = new Size(cursorX, cursorY);
			} else
			if(msg.y == Messages.MOUSE_DOWN)
			{
				if(msg.data != null)
				{
					if(msg.view != null)
					{
						// Adding 8 before shifting rounds to the nearest tile: centerX 40 gives 48
						// >> 4 = 3.
						cursorX = (msg.view.style.centerX + 8) >> tileShift;
						cursorY = (msg.view.style.centerY + 8) >> tileShift;
					}
					if(worldMode != Messages.EMPTY)
					{
						// When no cell is within one step, the quadrant of the cursor inside its
						// sector picks direction 0 to 3: top-left 0, top-right 1, bottom-left 2,
						// bottom-right 3. The cursor then jumps 18 columns and 9 rows toward the
						// opposite side, and the scroll re-centres at once.
						if(snapToNearestTile() > 2)
						{
							if(positiveMod(cursorY, tileRows) < tileRows / 2)
							{
								if(positiveMod(cursorX, tilesPerSector) < tilesPerSector / 2)
								{
									cursorX = cursorX + 18;
									cursorY = cursorY + 9;
									Message.commandHandler.handleMessage(new Message(worldX, worldMode, new IntHolder(0)));
								} else
								{
									cursorX -= 18;
									cursorY = cursorY + 9;
									Message.commandHandler.handleMessage(new Message(worldX, worldMode, new IntHolder(1)));
								}
							} else
							if(positiveMod(cursorX, tilesPerSector) < tilesPerSector / 2)
							{
								cursorX = cursorX + 18;
								cursorY -= 9;
								Message.commandHandler.handleMessage(new Message(worldX, worldMode, new IntHolder(2)));
							} else
							{
								cursorX -= 18;
								cursorY -= 9;
								Message.commandHandler.handleMessage(new Message(worldX, worldMode, new IntHolder(3)));
							}
							scrollX = targetScrollX = (width >> 1) - (cursorX << tileShift);
							scrollY = targetScrollY = (height >> 1) - (cursorY << tileShift);
						}
					} else
					{
						snapToNearestTile();
					}
				}
			} else
			if(msg.y == Messages.MOUSE_MOVE_INTERNAL)
			{
				msg.tag = Messages.HANDLED;
			} else
			if(msg.y == Messages.PAINT)
			{
				StyledPainter canvas = (StyledPainter)msg.data;
				updateViewBounds();
				if(highMemory)
				{
					int px = canvas.getTranslateX();
					int py = canvas.getTranslateY();
					canvas.translate(-px, -py);
					// The buffer is 8 pixels wider and 6 taller than the view. The translation is
					// removed around the blit, and the saved translation is added back into the
					// position by hand.
					buildShadowBuffer(-scrollX, -scrollY, width + 8, height + 6);
					try
					{
						canvas.drawRgb(offscreenCanvas, 0, offscreenWidth, px - scrollX, py - scrollY, offscreenWidth, offscreenHeight, false);
					}
					catch(Exception exception1)
					{
						exception1.printStackTrace();
					}
					canvas.translate(px, py);
				}
				// Tile range starts two tiles before the first visible one and spans the view plus
				// four tiles.
				int x0 = -scrollX / tileSize - 2;
				int y0 = -scrollY / tileSize - 2;
				drawTiles(msg, canvas, x0, x0 + viewTilesX + 4, y0, y0 + viewTilesY + 4);
				canvas.drawImageBottom(markerD, cursorX << tileShift, cursorY << tileShift);
				if(Mine.Main.GameController.instance.pendingCount > 0)
					canvas.drawImageBottom(gearImages[random.getCurrentElapsed() / 225 % 2], width / 2 - scrollX, height / 2 - scrollY);
			} else
			if(msg.y == Messages.ALL)
			{
				if(msg.view != null)
				{
					width = getAlignmentW(msg);
					height = getAlignmentH(msg) - 2;
					updateViewBounds();
					// The most negative scroll that still shows the sector's far edge, held at or
					// below zero: viewWidth 192 with 32 tiles gives 192 - 512 = -320.
					minScrollX = viewWidth - (tilesPerSector << tileShift);
					minScrollY = viewHeight - (tileRows << tileShift);
					if(minScrollX > 0)
						minScrollX = 0;
					if(minScrollY > 0)
						minScrollY = 0;
				} else
				{
					Log.logMessage(this, "xcP.cEB==null");
				}
			} else
			if(msg.y != Messages.MOUSE_DOWN && msg.y == Messages.MOUSE_MOVE)
			{
				if(msg.data instanceof Event)
				{
					// Steps move along tile diagonals, two columns per row. Bits are checked in
					// the order right, left, up, down, and only the first one set acts.
					byte flags = ((Event)msg.data).bits;
					boolean left = (flags & 1) != 0;
					boolean right = (flags & 2) != 0;
					boolean up = (flags & 4) != 0;
					boolean down = (flags & 8) != 0;
					if(right)
					{
						cursorX = cursorX + 2;
						cursorY--;
					} else
					if(left)
					{
						cursorX -= 2;
						cursorY = cursorY + 1;
					} else
					if(up)
					{
						cursorX -= 2;
						cursorY--;
					} else
					if(down)
					{
						cursorX = cursorX + 2;
						cursorY = cursorY + 1;
					}
					if(worldMode != Messages.EMPTY)
					{
						if(snapToNearestTile() > 2)
						{
							// Leaving the cells sends direction 2 for left, 1 for right, 0 for up
							// and 3 for down, then jumps the cursor 18 columns and 9 rows.
							if(left)
							{
								Message.commandHandler.handleMessage(new Message(worldX, worldMode, new IntHolder(2)));
								cursorX = cursorX + 18;
								cursorY -= 9;
							} else
							if(right)
							{
								Message.commandHandler.handleMessage(new Message(worldX, worldMode, new IntHolder(1)));
								cursorX -= 18;
								cursorY = cursorY + 9;
							} else
							if(up)
							{
								Message.commandHandler.handleMessage(new Message(worldX, worldMode, new IntHolder(0)));
								cursorX = cursorX + 18;
								cursorY = cursorY + 9;
							} else
							if(down)
							{
								Message.commandHandler.handleMessage(new Message(worldX, worldMode, new IntHolder(3)));
								cursorX -= 18;
								cursorY -= 9;
							}
						}
					} else
					{
						snapToNearestTile();
					}
					// Keyboard moves only set the target; the live scroll follows at the next
					// paint.
					targetScrollX = (width >> 1) - (cursorX << tileShift) + 4;
					targetScrollY = (height >> 1) - (cursorY << tileShift) + 2;
				} else
				if(msg.data instanceof Size)
				{
					Size scroll = (Size)msg.data;
					targetScrollX += scroll.width;
					targetScrollY += scroll.height;
				}
				// Offline the scroll target stays between minScroll and 0, and the cursor stays
				// between 0 and the world size inclusive.
				if(!online)
				{
					if(targetScrollX > 0)
						targetScrollX = 0;
					if(targetScrollY > 0)
						targetScrollY = 0;
					if(targetScrollX < minScrollX)
						targetScrollX = minScrollX;
					if(targetScrollY < minScrollY)
						targetScrollY = minScrollY;
					int maxX = tilesPerSector * sectorsWide;
					int maxY = tileRows * sectorsHigh;
					if(cursorX < 0)
						cursorX = 0;
					if(cursorY < 0)
						cursorY = 0;
					if(cursorX > maxX)
						cursorX = maxX;
					if(cursorY > maxY)
						cursorY = maxY;
				}
				// A drag applies at once: the old offset is undone and the new one applied, so the
				// message's coordinates match the new scroll.
				if(msg.data instanceof Size)
				{
					msg.setOffset(-scrollX, -scrollY);
					scrollX = targetScrollX;
					scrollY = targetScrollY;
					msg.setOffset(scrollX, scrollY);
				}
				msg.tag = Messages.HANDLED;
			}
			msg.setOffset(-scrollX, -scrollY);
		}
		catch(Exception exception2)
		{
			Log.logException(this, exception2, "Paint");
		}
		finally
		{
			runnable.run();
		}
		super.handleMessage(msg);
	}

	/**
	 * Short fields are stored offset by -32768, so values 0..65535 fit a signed short; a stored
	 * -32768 reads as 0. The first character of mapName is replaced by '/' to form the resource
	 * path. The map is read before the optional sector, because loadSectorImages works on the new
	 * state.
	 */
	public final void readFrom(TokenReader r) throws IOException
	{
		online = r.readFlag();
		originX = r.readShortValue() - -32768;
		originY = r.readShortValue() - -32768;
		sectorsWide = r.readShortValue() - -32768;
		sectorsHigh = r.readShortValue() - -32768;
		mapName = r.readString();
		worldX = r.readIntValue();
		worldY = r.readIntValue();
		worldZ = r.readIntValue();
		worldFlags = r.readIntValue();
		worldId = r.readIntValue();
		worldMode = r.readIntValue();
		InputStream strm = ResourceLoader.loadResource((new StringBuffer()).append("/").append(mapName.substring(1)).toString());
		readMap(new TokenReader(strm));
		strm.close();
		if(r.readFlag())
		{
			currentSector = new FourSlotState();
			currentSector.readFrom(r);
			loadSectorImages(currentSector);
		}
	}

	/**
	 * Version 0 or 2 stores one char per tile: bits 8-13 hold the height and bits 14-15 the shade
	 * index. Version 2 reads superclass state first. Version 1 stores cell layers, then run-length
	 * shade indices and delta-coded heights. In every case the size char gives columns in its high
	 * byte and rows in the low one, so 0x2010 means 32 by 16.
	 */
	private void readMap(TokenReader r) throws IOException
	{
		synchronized(this)
		{
			byte version = r.readByteValue();
			if(version == 0 || version == 2)
			{
				if(version == 2)
					super.readFrom(r);
				char sizes = r.readCharValue();
				allocateMap(sizes >> 8, sizes & 255);
				for(int y = 0; y < tileRows; y++)
				{
					for(int x = 0; x < tilesPerSector; x++)
					{
						char info = r.readCharValue();
						heightMap[y][x].first = (byte)(info >>> 8 & 63);
						heightMap[y][x].second = (byte)(info >>> 14 & 3);
					}

				}

			} else
			if(version == 1)
			{
				char sizes;
				allocateMap((sizes = r.readCharValue()) >> 8, sizes & 255);
				for(int l = 0; l < 4; l++)
				{
					char cells;
					if((cells = r.readCharValue()) != 0)
					{
						tileCells[l] = new TileCell[cells];
						for(int i1 = 0; i1 < cells; i1++)
						{
							char info;
							byte type = (byte)((info = r.readCharValue()) >>> 8);
							tileCells[l][i1] = new TileCell(type, (byte)info, (char)i1);
						}

					} else
					{
						tileCells[l] = null;
					}
				}

				// sort each layer by row, then column
				for(int l = 0; l < 4; l++)
				{
					TileCell ts[] = tileCells[l];
					if(ts != null)
					{
						int tcount = ts.length;
						for(int i1 = 0; i1 < tcount; i1++)
						{
							int ci1 = (ts[i1].y << 8) + ts[i1].x;
							for(int i2 = i1 + 1; i2 < tcount; i2++)
							{
								int ci2;
								if((ci2 = (ts[i2].y << 8) + ts[i2].x) < ci1)
								{
									TileCell ts2 = ts[i1];
									ts[i1] = ts[i2];
									ts[i2] = ts2;
									ci1 = ci2;
								}
							}

						}

					}
				}

				if(highMemory)
				{
					int count = tilesPerSector * tileRows;
					int i = 0;
					do
					{
						if(i >= count)
							break;
						// Each byte is one run: the top two bits hold the shade index and the low
						// six bits hold the run length minus 1. For example 0x85 gives index 2 for
						// 6 tiles.
						int b = r.readUnsignedByte();
						byte run = (byte)(b >>> 6);
						int num = (b & 63) + 1;
						for(int j1 = 0; j1 < num; j1++)
						{
							heightMap[i / tilesPerSector][i % tilesPerSector].second = run;
							i++;
						}

					} while(true);
					// The first height is absolute. The first row predicts from the left, the
					// first column from above, and interior tiles from the average of above and
					// left.
					heightMap[0][0].first = (byte)r.readBits(6);
					for(int i1 = 1; i1 < tilesPerSector; i1++)
						heightMap[0][i1].first = (byte)readHeightDelta(r, heightMap[0][i1 - 1].first);

					for(int i1 = 1; i1 < tileRows; i1++)
						heightMap[i1][0].first = (byte)readHeightDelta(r, heightMap[i1 - 1][0].first);

					for(int i1 = 1; i1 < tileRows; i1++)
					{
						for(int i2 = 1; i2 < tilesPerSector; i2++)
							heightMap[i1][i2].first = (byte)readHeightDelta(r, ((heightMap[i1 - 1][i2].first + heightMap[i1][i2 - 1].first) / 2));

					}

					r.resetBits();
				}
			} else
			{
				Log.logMessage(this, (new StringBuffer()).append("\u041d\u0435\u0438\u0437\u0432\u0435\u0441\u0442\u043d\u0430\u044f \u0432\u0435\u0440\u0441\u0438\u044f \u0444\u0430\u0439\u043b\u0430:").append(version).toString());
			}
			computeShading();
		}
	}

	/**
	 * A 3-bit code of 7 escapes to an absolute 6-bit height. Other codes add (code - 3) * 2, from
	 * -6 to +6, and results below zero become zero. With previous 10, code 5 gives 14 and code 0
	 * gives 4.
	 */
	private static int readHeightDelta(TokenReader r, int previous) throws IOException
	{
		int code;
		if((code = r.readBits(3)) == 7)
			return r.readBits(6);
		int height;
		if((height = previous + ((code - 3) << 1)) < 0)
			return 0;
		return height;
	}

	/**
	 * Writes the header with shorts offset by -32768 to match readFrom. The map geometry is not
	 * written, since readFrom reloads it from mapName. A flag then says whether the sector
	 * follows.
	 */
	public final void writeTo(CyrillicDataOutput w) throws IOException
	{
		w.writeBoolean(online);
		w.writeShort(originX - 32768);
		w.writeShort(originY - 32768);
		w.writeShort(sectorsWide - 32768);
		w.writeShort(sectorsHigh - 32768);
		w.writeString(mapName);
		w.writeInt(worldX);
		w.writeInt(worldY);
		w.writeInt(worldZ);
		w.writeInt(worldFlags);
		w.writeInt(worldId);
		w.writeInt(worldMode);
		if(currentSector != null)
		{
			w.writeBoolean(true);
			currentSector.writeTo(w);
		} else
		{
			w.writeBoolean(false);
		}
	}


}
