/*
 * Opens the device camera with a live preview on the game canvas, then waits on a worker thread
 * for a snapshot or stop request; a snapshot's bytes are queued with UploadQueue and a scaled copy
 * is shown in the given ImageView. The constructor claims the shared state under LOCK by moving it
 * from 0 to 1, and it starts the thread only when it won that claim. setCaptureState then moves
 * the state to 2 or 3, and run polls for those values. run sets the state back to 0 when
 * initialisation fails, after a snapshot, after a stop and after an exception in its loop, so a
 * later constructor can start again. initCamera fills the static player, videoControl and encoding
 * fields that run then uses.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

/**
 * Runs the camera on its own thread. The shared LOCK.bits holds the state for all instances, so
 * at most one capture thread is started at a time.
 */
public final class CameraCapture implements Runnable {

    public final String toString() {
        return "CLASS{45}";
    }

    /**
     * Static, so every instance shares them; only the thread started by a constructor that moved
     * the state from 0 to 1 sets them, through initCamera.
     */
    private static Player player=null;
    private static VideoControl videoControl = null;
    private static String encoding = null;
    /**
     * Holds the bytes of the last snapshot taken by run.
     */
    private byte[] snapshot = null;
    // state: 0 - idle, 1 - camera active, 2 - snapshot requested, 3 - stop requested
    private static final Event LOCK = new Event((byte)0);
    /**
     * Receives the scaled snapshot, and its width and height give the scale size.
     */
    private final ImageView container;

    /**
     * Throws IllegalArgumentException for a null container or when snapshots are unsupported,
     * before the shared state is touched.
     */
    public CameraCapture(ImageView container) {
        boolean exit=false;
        if (container==null) throw new IllegalArgumentException("xcContainer==null");
        if (!GameCanvas.supportsImageSnapshot())
            throw new IllegalArgumentException("C_Canvas.GetSysCamera()==false");
        this.container = container;
        // The test and the set happen in one synchronized block, so two constructors cannot both
        // see 0 and start two threads; the losing instance only prints a message and never runs.
        synchronized (LOCK) {
            if (LOCK.bits==0) {
                LOCK.bits=1;
                exit=true;
            }
        }
        if (exit) {
            new Thread(this).start();
        } else System.out.println("The camera is busy!");
    }
    
    /**
     * true asks the running thread for a snapshot and false asks it to stop. The thread polls the
     * flag, so a request takes effect within one loop pass. With no thread running (idle) it does
     * nothing.
     */
    public static void setCaptureState(boolean enable) {
        // The non-zero test matters: writing 2 or 3 while idle would leave the state non-zero with
        // no thread to reset it, and every later constructor would then refuse to start.
        if (enable) synchronized (LOCK) {if (LOCK.bits!=0) LOCK.bits=2;}
        else synchronized (LOCK) {if (LOCK.bits!=0) LOCK.bits=3;}
    }


    
    public static boolean isIdle() {
        if (LOCK.bits==0) return true;
        return false;
    }
    
    private static boolean initCamera() {
        try {
            String[] shotModes = {"capture://image", "capture://video"};
            for (int i = 0; i < shotModes.length; i++) {
                try {
                    player = Manager.createPlayer(shotModes[i]);
                    player.realize();
                } catch (Exception ex1) {
                    player = null;
                    ex1.printStackTrace();
                    continue;
                }
                try {
                    videoControl = (VideoControl) player.getControl("VideoControl");
                } catch (Exception ex1) {
                    videoControl = null;
                    if (player != null) {
                        try {
                            player.deallocate();
                            player = null;
                        } catch (Exception ex2) {
                            ex2.printStackTrace();
                        }
                    }
                    ex1.printStackTrace();
                }
                if (videoControl != null) {
                    System.out.println("CCamera. init with " + shotModes[i]);
                    break;
                } else if (player != null) {
                    player.deallocate();
                    player = null;
                }
            }
            if(videoControl==null) return false;

            videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, Mine.Main.GameController.instance.canvas);
            try {
                // Leaves a 2-pixel border: on a 240x320 screen the preview is 236x316 at (2,2); if
                // sizing throws, full screen is tried instead.
                videoControl.setDisplayLocation(2, 2);
                videoControl.setDisplaySize(Mine.Main.GameController.instance.canvas.getScreenWidth()-4, Mine.Main.GameController.instance.canvas.getScreenHeight()-4);
            } catch (Exception ex1) {
                ex1.printStackTrace();
                try {
                    videoControl.setDisplayFullScreen(true);
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                }
            }
            // Without this property no snapshot encoding can be chosen, so the camera is released
            // and initialisation fails.
            String encodings = System.getProperty("video.snapshot.encodings");
            if (encodings == null) {
                try {
                    videoControl = null;
                    player.deallocate();
                    player = null;
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }

            // "jpeg" is checked before "jpg"; if neither appears, encoding stays null, which
            // getSnapshot treats as the platform's default format.
            if (encodings.indexOf("jpeg") >= 0) {
                encoding = "encoding=jpeg";
            } else if (encodings.indexOf("jpg") >= 0) {
                encoding = "encoding=jpg";
            } else {
                encoding = null;
            }

            try {
                player.start();
                videoControl.setVisible(true);
                return true;
            } catch (Exception ex1) {
                ex1.printStackTrace();
                player.deallocate();
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    
    public final void run() {
        try {
        // A failed start returns the state to 0 so a new CameraCapture can try again.
        if(!initCamera()) {
            synchronized (LOCK) {
                LOCK.bits = 0;
            }

            return;
        }

        try {
            while (true) {
                // Sleeps 40 ms, so the state is checked about 25 times a second.
                Thread.sleep(1000 / 25);
                if (LOCK.bits==2) {
                    videoControl.setVisible(false);
                    snapshot = videoControl.getSnapshot(encoding);
                    // The full-size bytes are queued before the scaled copy is made.
                    UploadQueue.queueBytes(snapshot);
                    {
                        int w = container.width,
                                h = container.height;
                        // Sizes are clamped to at least 5: a container 0 wide is scaled to 5.
                        if (w<5) w=5;
                        if (h<5) h=5;
                        container.setSource(ImageItem.scaledCopy(snapshot, w, h));
                    }
                    // The camera is released before the state goes back to 0, so a new capture
                    // never starts while this player is still allocated.
                    player.stop();
                    player.deallocate();
                    {
                        synchronized (LOCK) {
                            LOCK.bits = 0;
                        }
                        return;
                    }
                } else if (LOCK.bits == 3) {
                    videoControl.setVisible(false);
                    player.stop();
                    player.deallocate();
                    synchronized (LOCK) {
                        LOCK.bits = 0;
                    }
                    return;
                }
            }
        } catch (Exception exFinal) {
            exFinal.printStackTrace();
            // A failed pass releases the camera and returns to idle as well.
            try {
                // The failure path uses close instead of stop and deallocate, which also covers a
                // player left half-started by the exception.
                player.close();
            } catch (Exception ex1) {
                ex1.printStackTrace();
            }
            synchronized (LOCK) {
                LOCK.bits = 0;
            }
        }
        } catch (Exception e) { e.printStackTrace();}
    }
}
