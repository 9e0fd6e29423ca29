// Stand-in for the phone camera (JSR-135), not a camera: found before the emulator's own Manager
// on the class path (whose createPlayer gives null for capture://), with only the member the
// program calls; CameraCapture's capture:// locators get the stand-in CameraPlayer from here.
package javax.microedition.media;

public final class Manager {

    public static Player createPlayer(String locator) {
        return new CameraPlayer();
    }
}
