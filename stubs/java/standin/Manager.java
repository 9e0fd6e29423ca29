// Stand-in for the phone camera (JSR-135), not a camera: the emulator's Manager.createPlayer(String)
// gives null, so CameraCapture's capture:// locators get the stand-in CameraPlayer from here.
package standin;

import javax.microedition.media.Player;

public final class Manager {

    public static Player createPlayer(String locator) {
        return new CameraPlayer();
    }
}
