/*
 * Full-screen canvas that double-buffers game frames. Pointer and key callbacks write into one
 * InputState while paint swaps it with a second one, advances held-key scrolling and passes the
 * result, with a StyledPainter, to GameController.paintFrame. paint then overlays the text
 * messages and draws the frame rotated by the current orientation. The swap happens under both the
 * canvas lock and the input state's lock, so input that arrives during a frame lands in the next
 * one. While CameraCapture is not idle, nothing is drawn and only soft keys, taps and select are
 * used, to switch capture off or on. Static helpers report device and capability details read from
 * system properties.
 */
package unnamed;

import Mine.Main.GameController;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GameCanvas extends Canvas {

    /**
     * Direction of the held horizontal or vertical key: -1, 0 or 1. keyPressed and keyRepeated set
     * it, keyReleased clears it. While either value is nonzero, paint adds it to the rendered
     * state's step counts on a shrinking delay.
     */
    private static int scrollDx = 0;
    private static int scrollDy = 0;
    private static long frameTime = System.currentTimeMillis();
    /**
     * Start of the current auto-repeat interval. paint advances it by stepDelay rather than to
     * frameTime, so time lost to slow frames is made up over the following frames.
     */
    private static long stepStart = 0L;
    private static long initialStepDelay = 300L;
    private static long minStepDelay = 40L;
    /**
     * Starts at 300 ms and halves its distance to 40 ms after each auto step: 300, 170, 105, 72,
     * 56, 48, 44, 42, 41, 40, then 40 from there on.
     */
    private static long stepDelay = initialStepDelay;
    /**
     * Logical size of the drawn frame. It equals the screen size at orientations 0 and 2 and is
     * swapped at 1 and 3. Pointer coordinates are mapped into this space.
     */
    public static final Size viewSize = new Size(0, 0);
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Strings drawn in white over every frame, one per 15-pixel row. Drawing locks on the Vector,
     * so any writer should lock on it as well.
     */
    private static final Vector messages = new Vector();
    private static Image frameImage = null;
    private static Graphics offscreenGraphics = null;
    private static final StyledPainter renderer = new StyledPainter();
    /**
     * Quarter turns of the display, from 0 to 3, advanced by rotateScreen.
     */
    private static int orientation = 0;
    /**
     * Game-action key codes for the four directions. rotateScreen cycles them so that movement
     * keys follow the rotated view. The keypad digits below are never remapped.
     */
    private static int keyUp = -1;
    private static int keyDown = -2;
    private static int keyLeft = -3;
    private static int keyRight = -4;
    private static int key2 = KEY_NUM2;
    private static int key8 = KEY_NUM8;
    private static int key4 = KEY_NUM4;
    private static int key6 = KEY_NUM6;
    private static int key5 = KEY_NUM5;
    private static int keySelect = -5;
    private static int keyFire = 10;
    private static int keySoftLeft = -6;
    private static int keySoftRight = -7;
    /**
     * Created with this canvas; paint returns early while it is null.
     */
    private GameController gameLogic = new GameController(this);
    /**
     * Set by a press and cleared by any drag. A release copies it into tapped, so only a press and
     * release with no drag between them counts as a tap.
     */
    private boolean pointerHeld = false;
    /**
     * State written by the input callbacks. paint swaps it with renderState, the state handed to
     * the game for the frame.
     */
    private InputState inputState = new InputState();
    private InputState renderState = new InputState();

    public final String toString() {
        return "CLASS{79}";
    }

    /**
     * Rebuilds the frame image to match the current screen size and orientation. It also puts the
     * cursor (x, y) at the centre of the view.
     */
    private void initBuffers() {
        screenWidth = getWidth();
        screenHeight = getHeight();
        // rotated orientations swap the logical view dimensions
        switch (orientation) {
        case 0:
        case 2:
            viewSize.width = screenWidth;
            viewSize.height = screenHeight;
            break;
        case 1:
        case 3:
            viewSize.width = screenHeight;
            viewSize.height = screenWidth;
        }

        // A new frame image and Graphics are made on every rebuild, and the renderer is pointed at
        // the new Graphics so later drawing goes into it.
        frameImage = Image.createImage(viewSize.width, viewSize.height);
        offscreenGraphics = frameImage.getGraphics();
        renderer.setGraphics(offscreenGraphics);

        // The cursor lives in renderState, which paint carries into each new frame; the states
        // are swapped while holding this canvas's lock.
        synchronized (this) {
            renderState.x = viewSize.width / 2;
            renderState.y = viewSize.height / 2;
        }

        System.out.println("INIT >>>>>>>>>>>>>>>>>>>>");
        // Incremented on every rebuild, including each rotation and each screen size change
        // noticed by paint.
        GameController.contentVersion++;
    }

    public GameCanvas() {
        setFullScreenMode(true);
    }

    public final void paint(Graphics graphics) {
        if (gameLogic == null) {
            return;
        }

        // The lock order is the canvas first, then the input state. initBuffers takes the canvas
        // lock, and the input callbacks take only the input state's lock.
        synchronized (this) {
            synchronized (inputState) {
                // swap the input and render states, then clear the state that collects new input
                InputState current = inputState;
                inputState = renderState;
                renderState = current;

                // Input callbacks never write x and y, so the cursor is carried forward from the
                // last rendered state into the new one.
                renderState.x = inputState.x;
                renderState.y = inputState.y;

                // Clears the state that now collects input. The colors array is not cleared,
                // because depth counts how many of its entries are valid.
                InputState reset = inputState;
                // width and height hold the step counts added by key presses, so they restart at
                // zero for each frame.
                reset.height = 0;
                reset.width = 0;
                reset.digitCount = 0;
                reset.tapped = false;
                reset.selectPressed = false;
                reset.selected = false;
                reset.rightSoftKey = false;
                reset.leftSoftKey = false;
                reset.dragPoint = null;
                reset.releasePoint = null;
                reset.pressPoint = null;
            }

            frameTime = System.currentTimeMillis();
            // With no direction held, the timer restarts and the delay returns to 300 ms. The next
            // hold therefore gets its immediate step from keyPressed and its first automatic step
            // 300 ms later.
            if (scrollDx == 0 && scrollDy == 0) {
                stepStart = frameTime;
                stepDelay = initialStepDelay;
            } else if (frameTime - stepStart >= stepDelay) {
                renderState.width += scrollDx;
                renderState.height += scrollDy;
                stepStart += stepDelay;
                stepDelay = (stepDelay + minStepDelay) / 2L;
            }

            // Buffers are rebuilt when the canvas size changes, which also recentres the cursor.
            if (screenWidth != getWidth() || screenHeight != getHeight()) {
                initBuffers();
            }

            // A press moves the cursor to the pressed point. A release is applied afterwards, so
            // it wins when both arrive in the same frame.
            if (renderState.pressPoint != null) {
                renderState.x = renderState.pressPoint.width;
                renderState.y = renderState.pressPoint.height;
            }

            if (renderState.releasePoint != null) {
                renderState.x = renderState.releasePoint.width;
                renderState.y = renderState.releasePoint.height;
            }

            // The renderer is resized to the logical view and attached to the state, so the game
            // draws into the off-screen frame and not onto the screen.
            renderer.resetSize(viewSize.width, viewSize.height);
            renderState.canvas = renderer;

            // Outside capture mode the frame is drawn normally. Otherwise the frame only drives
            // capture: soft keys turn it off and a tap or select turns it on. If both occur in one
            // frame, on wins because it is set last.
            if (CameraCapture.isIdle()) {
                gameLogic.paintFrame(renderState);
                renderer.setColor(0xFFFFFF);

                synchronized (messages) {
                    int i = 0;

                    while (i < messages.size()) {
                        // Message i is drawn at x 4, y i*15; the third message, for example, goes
                        // at y 30.
                        renderer.drawString((String) messages.elementAt(i), 4, i * 15);
                        ++i;
                    }
                }

                // The frame is drawn at the top-left, rotated by a quarter turn per orientation
                // step so that the logical view fills the physical screen.
                switch (orientation) {
                case 0:
                    graphics.drawImage(frameImage, 0, 0, 0);
                    break;
                case 1:
                    graphics.drawRegion(frameImage, 0, 0, viewSize.width, viewSize.height, Sprite.TRANS_ROT90, 0,
                            0, 0);
                    break;
                case 2:
                    graphics.drawRegion(frameImage, 0, 0, viewSize.width, viewSize.height, Sprite.TRANS_ROT180, 0,
                            0, 0);
                    break;
                case 3:
                    graphics.drawRegion(frameImage, 0, 0, viewSize.width, viewSize.height, Sprite.TRANS_ROT270, 0, 0,
                            0);
                }
            } else {
                if (renderState.leftSoftKey || renderState.rightSoftKey) {
                    CameraCapture.setCaptureState(false);
                }

                if (renderState.tapped || renderState.selectPressed) {
                    CameraCapture.setCaptureState(true);
                }
            }

        }
    }

    /**
     * Advances the orientation through 0, 1, 2, 3 and back to 0, remaps the direction keys and
     * rebuilds the buffers, because the view's width and height swap.
     */
    public final void rotateScreen() {
        ++orientation;
        if (orientation > 3) {
            orientation = 0;
        }

        // One call maps up to the old right code, right to down, down to left and left to the old
        // up. Starting from -1, -2, -3, -4 for up, down, left, right, the codes become up -4,
        // right -2, down -3, left -1.
        int temp = keyUp;
        keyUp = keyRight;
        keyRight = keyDown;
        keyDown = keyLeft;
        keyLeft = temp;

        initBuffers();
    }

    /**
     * Maps screen coordinates into view coordinates for the current orientation. On a 240x320
     * screen at orientation 1 the view is 320x240, so a drag at (10, 50) becomes (50, 230). A drag
     * also cancels the pending tap.
     */
    protected final void pointerDragged(int x, int y) {
        synchronized (inputState) {
            switch (orientation) {
            case 0:
                inputState.dragPoint = new Size(x, y);
                break;
            case 1:
                inputState.dragPoint = new Size(y, viewSize.height - x);
                break;
            case 2:
                inputState.dragPoint = new Size(viewSize.width - x, viewSize.height - y);
                break;
            case 3:
                inputState.dragPoint = new Size(viewSize.width - y, x);
            }

            pointerHeld = false;
        }
    }

    /**
     * Records the press in view coordinates, using the same mapping as pointerDragged, and arms a
     * possible tap.
     */
    protected final void pointerPressed(int x, int y) {
        synchronized (inputState) {
            switch (orientation) {
            case 0:
                inputState.pressPoint = new Size(x, y);
                break;
            case 1:
                inputState.pressPoint = new Size(y, viewSize.height - x);
                break;
            case 2:
                inputState.pressPoint = new Size(viewSize.width - x, viewSize.height - y);
                break;
            case 3:
                inputState.pressPoint = new Size(viewSize.width - y, x);
            }

            pointerHeld = true;
        }
    }

    protected final void pointerReleased(int x, int y) {
        synchronized (inputState) {
            switch (orientation) {
            case 0:
                inputState.releasePoint = new Size(x, y);
                break;
            case 1:
                inputState.releasePoint = new Size(y, viewSize.height - x);
                break;
            case 2:
                inputState.releasePoint = new Size(viewSize.width - x, viewSize.height - y);
                break;
            case 3:
                inputState.releasePoint = new Size(viewSize.width - y, x);
            }

            // The tap holds only if no drag came after the press.
            inputState.tapped = pointerHeld;
        }
    }

    /**
     * Each direction press takes one step at once in the collecting state and also sets the held
     * direction, which paint then repeats on its timer.
     */
    public final void keyPressed(int keyCode) {
        try {
            synchronized (inputState) {
                if (keyCode != keyLeft && keyCode != key4) {
                    if (keyCode == keyRight || keyCode == key6) {
                        scrollDx = 1;
                        ++inputState.width;
                    }
                } else {
                    scrollDx = -1;
                    --inputState.width;
                }

                if (keyCode != keyUp && keyCode != key2) {
                    if (keyCode == keyDown || keyCode == key8) {
                        scrollDy = 1;
                        ++inputState.height;
                    }
                } else {
                    scrollDy = -1;
                    --inputState.height;
                }

                // The select flag can come from the select key, code 10 or keypad 5. Keypad 5 is
                // also collected as a digit below.
                if (keyCode == keySoftLeft) {
                    inputState.leftSoftKey = true;
                } else if (keyCode == keySoftRight) {
                    inputState.rightSoftKey = true;
                } else if (keyCode == keySelect || keyCode == keyFire || keyCode == key5) {
                    inputState.selectPressed = true;
                }

                // collect up to three keypad digits ('*' as 10, '#' as 11)
                if (inputState.digitCount < 3) {
                    // KEY_NUM0 to KEY_NUM9 are the consecutive character codes '0' to '9', so
                    // subtracting KEY_NUM0 gives the digit: '7' gives 7. Keys pressed after the
                    // third one in a frame are dropped, because paint resets digitCount each
                    // frame.
                    int i = keyCode;
                    if (KEY_NUM1 <= i && i <= KEY_NUM9) {
                        inputState.digits[inputState.digitCount] = i - KEY_NUM0;
                        ++inputState.digitCount;
                    } else if (i == KEY_NUM0) {
                        inputState.digits[inputState.digitCount] = 0;
                        ++inputState.digitCount;
                    } else if (i == KEY_STAR) {
                        inputState.digits[inputState.digitCount] = 10;
                        ++inputState.digitCount;
                    } else if (i == KEY_POUND) {
                        inputState.digits[inputState.digitCount] = 11;
                        ++inputState.digitCount;
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions are logged and not passed on to the platform's event thread.
            Log.logException(this, e, "Ошибка.  keyPressed()");
        }
    }

    /**
     * Clears only the axis of the released key, so holding one direction while releasing the other
     * keeps the held one scrolling. The method does not touch the input state and takes no lock.
     */
    public final void keyReleased(int keyCode) {
        try {
            if (keyCode == keyLeft || keyCode == key4 || keyCode == keyRight || keyCode == key6) {
                scrollDx = 0;
            } else if (keyCode == keyUp || keyCode == key2 || keyCode == keyDown || keyCode == key8) {
                scrollDy = 0;
            }
        } catch (Exception e) {
            Log.logException(this, e, "keyReleased");
        }
    }

    /**
     * Repeats only refresh the held direction and never add a step; the pace of repeats comes from
     * paint's timer, not the platform's repeat rate.
     */
    public final void keyRepeated(int keyCode) {
        try {
            synchronized (inputState) {
                if (keyCode != keyLeft && keyCode != key4) {
                    if (keyCode == keyRight || keyCode == key6) {
                        scrollDx = 1;
                    }
                } else {
                    scrollDx = -1;
                }

                if (keyCode != keyUp && keyCode != key2) {
                    if (keyCode == keyDown || keyCode == key8) {
                        scrollDy = 1;
                    }
                } else {
                    scrollDy = -1;
                }

            }
        } catch (Exception e) {
            Log.logException(this, e, "keyRepeated");
        }
    }

    /**
     * Returns the physical canvas width, which at orientations 1 and 3 is the view's height.
     */
    public final int getScreenWidth() {
        return getWidth();
    }

    public final int getScreenHeight() {
        return getHeight();
    }

    /**
     * Returns null when the platform does not define the property.
     */
    public static String getPlatform() {
        return System.getProperty("microedition.platform");
    }

    /**
     * Appends each defined property as "n)value" plus a newline, where n is that property's fixed
     * position in the list, so gaps show which ones were missing. Returns an empty string if none
     * are set.
     */
    public static String getImsiInfo() {
        String res = "";

        String val;
        if ((val = System.getProperty("imsi")) != null) {
            res = res + "0)" + val + "\n";
        }

        if ((val = System.getProperty("IMSI")) != null) {
            res = res + "1)" + val + "\n";
        }

        if ((val = System.getProperty("com.nokia.mid.mobinfo.imsi")) != null) {
            res = res + "2)" + val + "\n";
        }

        if ((val = System.getProperty("com.nokia.mid.mobinfo.IMSI")) != null) {
            res = res + "3)" + val + "\n";
        }

        if ((val = System.getProperty("com.nokia.mid.imsi")) != null) {
            res = res + "4)" + val + "\n";
        }

        if ((val = System.getProperty("com.nokia.mid.IMSI")) != null) {
            res = res + "5)" + val + "\n";
        }

        return res;
    }

    /**
     * Same format as getImsiInfo over eighteen property names numbered 0 to 17.
     */
    public static String getImeiInfo() {
        String res = "";

        String val;
        if ((val = System.getProperty("phone.imei")) != null) {
            res = res + "0)" + val + "\n";
        }

        if ((val = System.getProperty("phone.IMEI")) != null) {
            res = res + "1)" + val + "\n";
        }

        if ((val = System.getProperty("com.nokia.mid.imei")) != null) {
            res = res + "2)" + val + "\n";
        }

        if ((val = System.getProperty("com.nokia.mid.IMEI")) != null) {
            res = res + "3)" + val + "\n";
        }

        if ((val = System.getProperty("com.nokia.imei")) != null) {
            res = res + "4)" + val + "\n";
        }

        if ((val = System.getProperty("com.nokia.IMEI")) != null) {
            res = res + "5)" + val + "\n";
        }

        if ((val = System.getProperty("com.sonyericsson.imei")) != null) {
            res = res + "6)" + val + "\n";
        }

        if ((val = System.getProperty("com.sonyericsson.IMEI")) != null) {
            res = res + "7)" + val + "\n";
        }

        if ((val = System.getProperty("imei")) != null) {
            res = res + "8)" + val + "\n";
        }

        if ((val = System.getProperty("IMEI")) != null) {
            res = res + "9)" + val + "\n";
        }

        if ((val = System.getProperty("com.motorola.imei")) != null) {
            res = res + "10)" + val + "\n";
        }

        if ((val = System.getProperty("com.motorola.IMEI")) != null) {
            res = res + "11)" + val + "\n";
        }

        if ((val = System.getProperty("com.samsung.imei")) != null) {
            res = res + "12)" + val + "\n";
        }

        if ((val = System.getProperty("com.samsung.IMEI")) != null) {
            res = res + "13)" + val + "\n";
        }

        if ((val = System.getProperty("com.siemens.imei")) != null) {
            res = res + "14)" + val + "\n";
        }

        if ((val = System.getProperty("com.siemens.IMEI")) != null) {
            res = res + "15)" + val + "\n";
        }

        if ((val = System.getProperty("com.imei")) != null) {
            res = res + "16)" + val + "\n";
        }

        if ((val = System.getProperty("com.IMEI")) != null) {
            res = res + "17)" + val + "\n";
        }

        return res;
    }

    /**
     * True when the snapshot encoding list contains "jpeg", "jpg" or "png" anywhere as a
     * substring. False when the property is absent.
     */
    public static boolean supportsImageSnapshot() {
        String encodings;
        if ((encodings = System.getProperty("video.snapshot.encodings")) == null) {
            return false;
        } else if (encodings.indexOf("jpeg") >= 0) {
            return true;
        } else if (encodings.indexOf("jpg") >= 0) {
            return true;
        } else {
            return encodings.indexOf("png") >= 0;
        }
    }

    /**
     * True when the property is present and is not exactly the string "false".
     */
    public static boolean supportsFileConnection() {
        String version;
        if ((version = System.getProperty("microedition.io.file.FileConnection.version")) == null) {
            return false;
        } else {
            return !version.equals("false");
        }
    }

    public static String getVersion() {
        return "JME v1.0";
    }

    /**
     * Returns the larger of the parsed Nokia free-RAM property and Runtime.totalMemory(), starting
     * from -1. For example, 1000000 against 2000000 gives 2000000. A missing or unparsable
     * property leaves -1, so the total memory value wins.
     */
    public static long getFreeMemory() {
        long freeMem = -1L;

        try {
            String freeMemStr;
            if ((freeMemStr = System.getProperty("com.nokia.memoryramfree")) != null && !freeMemStr.equals("false")) {
                freeMem = Long.parseLong(System.getProperty("com.nokia.memoryramfree"));
            }
        } catch (Exception e) {
        }

        long freeMem1;
        if ((freeMem1 = Runtime.getRuntime().totalMemory()) > freeMem) {
            freeMem = freeMem1;
        }

        return freeMem;
    }
}
