/*
 * Shows a document as a scrollable window with an optional frame and up to two bars, and routes
 * messages to them. handleMessage answers history messages itself. Other messages are shifted by
 * the window's position, then laid out, painted or forwarded, and shifted back. The bars come from
 * the shown ImageView's footer and header, or else bottomWidget and topWidget. readFrom and
 * writeTo store the frame, the two widgets and the ImageView in one fixed order.
 */
package unnamed;

import java.io.IOException;

public final class WindowPanel extends Control implements Persistable {

  /**
   * The ImageView being shown; most of handleMessage and both bar getters need it set.
   */
  private ImageView style;

  private final ScrollContainer content = new ScrollContainer();


  public Component topWidget;

  private Component bottomWidget;

  public FrameStyle border;

  private final UndoManager focusNavigator = new UndoManager();

  /** The bar the last press fell in, or null when it fell in the content. */
  private Component mouseBar;


  public final String toString() {
    return "CLASS{21}";
  }

  public final void handleMessage(Message mInfo) {
    mInfo.holder = this.focusNavigator;
    super.preHandleMessage(mInfo);

      // History messages are handled before the style check and the offset shift, so they work
      // even with nothing shown.
      if (mInfo.y == Messages.HIST0) {

        this.focusNavigator.undo();
        return;

      } else if (mInfo.y == Messages.HIST1) {

        this.focusNavigator.redo();
        return;

      } else if (mInfo.y == Messages.HIST_EXT) {

        return;

      }
      if ((this.content == null) || (this.style == null))
          return;

      // Moves coordinates into the window's frame; the shift is undone after the catch, so it is
      // undone even when a handler throws.
      mInfo.setOffset(this.left, this.top);

      try {

        if (mInfo.y == Messages.ALL) {

          if (mInfo.view != null) {

            int tY = 0;
            int bY = 0;
            int lX = 0;
            int rX = 0;

            this.width = getAlignmentW(mInfo);
            this.height = getAlignmentH(mInfo);

            final FrameStyle t = this.border;
            if (t != null) {

              lX = t.left;
              rX = t.right;
              tY = t.top;
              bY = t.bottom;

            }
            // The message first carries the size inside the frame, and restore brings back the
            // caller's size at the end.
            final Runnable restore = mInfo.move(this.width - lX - rX, this.height - tY - bY);
            // The soft keys' bars (getPrimary, getSecondary) stand at the bottom, where the soft
            // keys are; the content keeps the height above them.
            int contentHeight = this.height - tY - bY;
            // Each bar lays itself out before its height is subtracted; e.g. height 100 with
            // insets 2 and 2 leaves 96, a primary bar 20 high goes to top 78 and a secondary 10
            // high to top 68, leaving 66 for the content.
            final Component[] bars = getBars();
            for (int i = 0; i < bars.length; i++) {
              if (bars[i] != null) {
                bars[i].handleMessage(mInfo);
                contentHeight -= bars[i].height;
                bars[i].left = lX;
                bars[i].top = tY + contentHeight;
              }
            }
            mInfo.move(this.width - lX - rX, contentHeight);
            ((ScrollContainer)this.content).left = lX;
            this.content.top = tY;
            this.content.handleMessage(mInfo);
            restore.run();

          } else {
            Log.logMessage(this, "cEB==null");
          }

        } else if ((mInfo.y == Messages.PAINT) || (mInfo.y == Messages.FORCE_PAINT)) {

          final FrameStyle rt = this.border;
          if (rt != null) {
            // The frame's background is notified first and the bars are handled after the content.
            if (rt.background != null)
              rt.background.notifyTarget(mInfo.data, (Size)this);
          }
          this.content.handleMessage(mInfo);
          final Component[] bars = getBars();
          for (int i = 0; i < bars.length; i++) {
            if (bars[i] != null)
              bars[i].handleMessage(mInfo);
          }

        } else if ((mInfo.y == Messages.MOUSE_DOWN) || (mInfo.y == Messages.MOUSE_ON) || (mInfo.y == Messages.MOUSE_MOVE)
            || (mInfo.y == Messages.MOUSE_UP) || (mInfo.y == Messages.MOUSE_CLICK)) {

          // As ScreenStack does for windows: a press inside a bar goes to that bar, and the mouse
          // messages after it follow it until the next press.
          if ((mInfo.y == Messages.MOUSE_DOWN) && (mInfo.view != null)) {
            // The bar is chosen anew on each press; when both bars hold the point, the later one
            // in getBars wins. A press without a view keeps the previous choice.
            this.mouseBar = null;
            final Component[] bars = getBars();
            for (int i = 0; i < bars.length; i++) {
              if ((bars[i] != null) && bars[i].contains(mInfo.view.style.centerX, mInfo.view.style.centerY))
                this.mouseBar = bars[i];
            }
          }
          if (mInfo.y == Messages.MOUSE_ON)
            Action.activeLink = null;
          if (this.mouseBar != null)
            this.mouseBar.handleMessage(mInfo);
          else
            this.content.handleMessage(mInfo);

        } else if (mInfo.y == Messages.SET_TEXT) {

          // setTextPath runs first, so the content gets the message after its ImageView has been
          // swapped.
          if (mInfo.data instanceof StringHolder)
            setTextPath(((StringHolder)mInfo.data).value);
          this.content.handleMessage(mInfo);

        } else {
          this.content.handleMessage(mInfo);
        }

      } catch (Exception e) {

        Log.logException(this, e, "Сообщение:" + mInfo);

      }

      mInfo.setOffset(-this.left, -this.top);

  }

  public WindowPanel() {
    super();

    // Every window starts with a nine-patch frame and insets of 2 on each side; readFrom writes
    // into this border object.
    border = new FrameStyle(new NinePatchFrame("!Style/Window.png", 0x525A67, 33, 33, 33, 33), 2, 2, 2, 2);
    width = 100;
    height = 100;

  }

  public WindowPanel(final String imageName) {
    this();
    setTextPath(imageName);

  }

  public WindowPanel(final Document textData) {
    this();
    setSource(textData);
  }

  /**
   * A name starting with '^' asks the handlers to open a dialog named by the rest and leaves the
   * current style; any other name becomes a new ImageView. An empty name throws
   * StringIndexOutOfBoundsException.
   */
  private void setTextPath (final String imageName) {

    final ImageView f = new ImageView(StandardFlag.DEFAULT);
    if (imageName.charAt(0) == '^') {
      Message.handlers.handleMessage(
        new Message(Messages.TARGET_THIS, Messages.ADD_DIALOG, new StringHolder(imageName.substring(1)))
      );
    } else {
      f.setSourceName(imageName);
      setStyle(f);
    }

  }

  public final void setSource (final Document textData) {
    final ImageView f = new ImageView();
    f.setSource(textData);
    setStyle(f);
  }

  private void setStyle (final ImageView f) {
    this.style = f;
    this.content.setContent(this.style);
  }

  /**
   * Reads in the order writeTo writes: frame flag, background, left, right, top and bottom insets,
   * the two widgets, then the style flag and ImageView. The frame values go into the existing
   * border, and a false style flag keeps the style already set.
   */
  public final void readFrom (final TokenReader f) throws IOException {
    super.readFrom(f);

      if (f.readFlag()) {
        final FrameStyle b = this.border;
        b.background = (BackgroundObject)DataCodec.readAny(f);
        b.left = f.readIntValue();
        b.right = f.readIntValue();
        b.top = f.readIntValue();
        b.bottom = f.readIntValue();
      }

      this.topWidget = (Component)DataCodec.readAny(f);
      this.bottomWidget = (Component)DataCodec.readAny(f);

      if (f.readFlag()) {
        final ImageView a = new ImageView();
        a.readFrom(f);
        setStyle(a);
      }

  }

  public final void writeTo (final CyrillicDataOutput f) throws IOException {
    super.writeTo(f);

      if (this.border != null) {
        f.writeBoolean(true);
        final FrameStyle b = this.border;
        DataCodec.writeAny(f, b.background);
        f.writeInt(b.left);
        f.writeInt(b.right);
        f.writeInt(b.top);
        f.writeInt(b.bottom);
      } else {
        f.writeBoolean(false);
      }

      DataCodec.writeAny(f, this.topWidget);
      DataCodec.writeAny(f, this.bottomWidget);

      if (this.style == null) {
        f.writeBoolean(false);
      } else {
        f.writeBoolean(true);
        this.style.writeTo(f);
      }

  }

  /**
   * windowId wins when set. Otherwise the shown document's id is used, or EMPTY without a
   * style.
   */
  public final int getId() {
      int id = Messages.EMPTY;
      if (this.style != null)
        id = this.style.getDocumentId();
      if (this.windowId != Messages.EMPTY)
        id = this.windowId;
      return id;
  }

  /**
   * The first bar: the style's footer, else bottomWidget. style must be set, as it is read without
   * a null check.
   */
  public final Component getPrimary() {
      Component bar;
      if ((bar = style.getFooter()) == null)
        bar = bottomWidget;
      return bar;
  }

  /** The soft keys' bars, the same one once. */
  private Component[] getBars() {
      final Component primary = getPrimary();
      return new Component[] {primary, getSecondary() != primary ? getSecondary() : null};
  }

  /**
   * The second bar: the style's header, else topWidget; this getter also needs style set.
   */
  public final Component getSecondary() {
      Component bar;
      if ((bar = style.getHeader()) == null)
        bar = topWidget;
      return bar;
  }
}
