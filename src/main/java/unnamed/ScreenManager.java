/*
 * Runs a file-open dialog. The constructor builds a window panel with a title Document and a
 * cancel button, writes the file-root listing into that document, and broadcasts the panel to add
 * it as a dialog. showScreen then either writes another listing into the same document, for
 * entries that are DocumentListeners, or closes the dialog; for a FileItem it also queues the
 * file's path for upload and shows the file in the host ImageView.
 */
package unnamed;

public final class ScreenManager {

    private FileEntry currentScreen = null;
    private Document titleBar;
    /**
     * Set to the most recently built manager; showScreen works only through this instance.
     */
    private static ScreenManager instance = null;
    private ImageView host;

    public final String toString() {
        return "CLASS{107}";
    }

    public ScreenManager(ImageView _host) {
        host = _host;
        instance = this;
        titleBar = new Document("Открытие файла");
        WindowPanel panel;
        (panel = new WindowPanel(titleBar)).topWidget =
                new ThreeColumnLayout(null, null, new Button("Отмена",
                        ScriptBlock.createSingle('g', Messages.TARGET_THIS, Messages.CLOSE, null)));

        panel.setWidth(75);
        panel.setHeight(75);
        panel.border = new FrameStyle(new NinePatchFrame("Menu.png", 5397095, 32, 32, 32, 32), 6, 6, 14, 14);
        panel.placement = 15;
        panel.windowMode = 2;

        try {
            currentScreen = new FileRootList();
            currentScreen.writeContent(titleBar);
        } catch (Throwable t) {
            // currentScreen stays null if the roots cannot be listed, which makes every later
            // showScreen call do nothing. In that case the panel is never added.
            currentScreen = null;
            t.printStackTrace();
            return;
        }

        Message.handlers.handleMessage(new Message(Messages.TARGET_ALL, Messages.ADD_DIALOG, panel));
    }

    public static void showScreen(FileEntry screen) {
        if (instance != null && instance.currentScreen != null) {
            if (screen instanceof DocumentListener) {
                instance.currentScreen = screen;
                instance.currentScreen.writeContent(instance.titleBar);
            } else {
                Message.handlers.handleMessage(new Message(Messages.TARGET_THIS, Messages.CLOSE, null));
                if (screen instanceof FileItem) {
                    UploadQueue.queueFile(screen.getFullPath());
                    ImageView view = instance.host;
                    view.setSource(new FileLabel(screen));
                    view.handleMessage(new Message(Messages.TARGET_THIS, Messages.CHANGE, null));
                }

            }
        }
    }
}
