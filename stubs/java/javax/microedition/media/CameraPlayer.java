// Stand-in for the phone camera (JSR-135), not a camera: its viewfinder is a moving picture it
// draws itself over the emulator's screen, and a snapshot is that picture as PNG (JPEG if asked).
package javax.microedition.media;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.microedition.media.control.VideoControl;

import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.midp.media.BasicPlayer;

final class CameraPlayer extends BasicPlayer implements VideoControl, Runnable {

    private int x, y, width = 160, height = 120, frame;

    private volatile Thread finder;

    public Control getControl(String type) {
        return type.endsWith("VideoControl") ? this : null;
    }

    public Control[] getControls() {
        return new Control[] {this};
    }

    public String getContentType() {
        return "image/png";
    }

    public void close() {
        setVisible(false);
    }

    public Object initDisplayMode(int mode, Object canvas) {
        return null;
    }

    public void setDisplayLocation(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setDisplaySize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setDisplayFullScreen(boolean fullScreen) {
    }

    public void setVisible(boolean visible) {
        finder = visible ? new Thread(this) : null;
        if (visible)
            finder.start();
    }

    /** The viewfinder: a frame every 100 ms while visible, on the emulator's screen when it has one. */
    public void run() {
        while (finder == Thread.currentThread()) {
            frame++;
            DeviceDisplay display = DeviceFactory.getDevice() == null ? null : DeviceFactory.getDevice().getDeviceDisplay();
            if (display != null && display.getDisplayImage() != null) {
                display.getDisplayImage().getGraphics().drawRGB(picture(), 0, width, x, y, width, height, false);
                display.repaint(x, y, width, height);
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public byte[] getSnapshot(String type) throws MediaException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, width, height, picture(), 0, width);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, type != null && type.indexOf("jp") >= 0 ? "jpeg" : "png", out);
        } catch (IOException e) {
            throw new MediaException(e.toString());
        }
        return out.toByteArray();
    }

    /** A colour ramp that drifts with the frame count, crossed by a dark line at mid height. */
    private int[] picture() {
        int[] rgb = new int[width * height];
        for (int i = 0; i < rgb.length; i++) {
            int px = i % width, py = i / width;
            rgb[i] = py == height / 2 ? 0xFF202020
                    : 0xFF000000 | (px * 255 / width) << 16 | (py * 255 / height) << 8 | (frame * 8 & 0xFF);
        }
        return rgb;
    }
}
