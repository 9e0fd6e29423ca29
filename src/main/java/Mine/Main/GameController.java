package Mine.Main;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

import unnamed.StyledPainter;
import unnamed.Component;
import unnamed.CyrillicDataOutput;
import unnamed.Event;
import unnamed.EventForwarder;
import unnamed.ServerConnection;
import unnamed.GameCanvas;
import unnamed.HostList;
import unnamed.HtmlContainer;
import unnamed.InputBox;
import unnamed.IntHolder;
import unnamed.ItemList;
import unnamed.Log;
import unnamed.UploadQueue;
import unnamed.Message;
import unnamed.MessageListener;
import unnamed.Messages;
import unnamed.MovableRect;
import unnamed.OptionList;
import unnamed.ResourceCache;
import unnamed.ResourceTable;
import unnamed.RunningLineHandler;
import unnamed.ScreenOffset;
import unnamed.Size;
import unnamed.SpanRecord;
import unnamed.Streamable;
import unnamed.StringHolder;
import unnamed.StyleSheet;
import unnamed.InputState;
import unnamed.Stopwatch;

/**
 * The program's core: builds the window stack, the resource cache and the connection, and runs one
 * frame of layout, input and painting for the canvas.
 */
public final class GameController implements MessageListener {

   public static GameController instance;
   /** Bumped on every content change; a change asks for a new layout. */
   public static int contentVersion;
   /** Bumped on every window-stack change. */
   static int stackVersion;
   /** The resource cache, which finds images by name. */
   public static ResourceCache resourceCache;
   /** Run by the RefreshLoop about every 90 ms. */
   static Runnable timerTask;
   /** The hosts to try, separated by spaces: the MIDlet's "Hosts" setting, set before the canvas is made. */
   public static String hostSetting;

   /** Script locks and outstanding replies. */
   public int pendingCount;
   public int linkClicks;
   public final GameCanvas canvas;

   final ScreenStack screens;
   /** Takes the server's messages for this controller; built first, as rootHandler sends through it. */
   private final EventForwarder forwarder = new EventForwarder(this);
   private final HostList hosts;
   private final ServerConnection connection;
   private final LogoWindow logo;
   private final RunningLineHandler ticker;
   private final SpanRecord view = new SpanRecord();
   /** Messages from the server, handed on by paintFrame on the GUI thread. */
   private final Vector incoming = new Vector();
   /** Loaded containers that take the server's ADD and RELOAD. */
   private final Vector listeners = new Vector();
   private final Stopwatch retryTimer = new Stopwatch();
   /** Digits 0-9, then '*' and '#', as the canvas numbers them. */
   private static final int[] KEYS = {Messages.KEY0, Messages.KEY1, Messages.KEY2, Messages.KEY3, Messages.KEY4, Messages.KEY5, Messages.KEY6, Messages.KEY7, Messages.KEY8, Messages.KEY9, Messages.KEY_STAR, Messages.KEY_POUND};
   private Size lastPointer;
   private int layoutWidth = -1, layoutHeight, layoutContentVersion, layoutStackVersion;

   /** Sends a message to the server as one packet: x, y and data (Message.writeFields) into bytes. */
   private final MessageListener sender = new MessageListener() {
      public void handleMessage(Message msg) {
         try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            msg.writeFields(new CyrillicDataOutput(bytes));
            forwarder.sendPacket(bytes.toByteArray());
         } catch (IOException e) {
            // Printed only: Log would send the report back here.
            e.printStackTrace();
         }
      }
   };

   public GameController(GameCanvas canvas) {
      instance = this;
      this.canvas = canvas;
      // Log reports through rootHandler without a null check, so it is set before anything runs.
      Message.rootHandler = sender;
      Message.handlers = this.screens = new ScreenStack();
      timerTask = resourceCache = new ResourceCache();
      this.hosts = new HostList(split(hostSetting));
      // An adapter's index is its type byte on the wire: 0 messages, 1 files, 2 uploads.
      this.connection = new ServerConnection(this.hosts, new Streamable[] {this.forwarder, resourceCache, new UploadQueue()});
      this.hosts.connect();
      Message.commandHandler = sender;
      this.logo = new LogoWindow();
      this.logo.setupStyles();
      this.ticker = new RunningLineHandler();
      this.view.target = this;
      this.view.owner = this.screens;
      this.view.style = new MovableRect(new ScreenOffset());
      new RefreshLoop(this);
   }

   private static String[] split(String setting) {
      Vector parts = new Vector();
      int start = 0;
      while (setting != null && start < setting.length()) {
         int end = setting.indexOf(' ', start);
         if (end < 0) {
            end = setting.length();
         }
         if (end > start) {
            parts.addElement(setting.substring(start, end));
         }
         start = end + 1;
      }
      String[] hosts = new String[parts.size()];
      parts.copyInto(hosts);
      return hosts;
   }

   static HostList getHosts(GameController controller) {
      return controller.hosts;
   }

   static ServerConnection getConnection(GameController controller) {
      return controller.connection;
   }

   /** Called on the network thread: the message waits for the next frame. */
   public void handleMessage(Message msg) {
      this.incoming.addElement(msg);
   }

   private void dispatch(Message msg) {
      if (msg.y == Messages.ADD || msg.y == Messages.RELOAD || msg.y == Messages.RELOAD_ALT) {
         // Each container checks the variant itself.
         for (int i = 0; i < this.listeners.size(); ++i) {
            ((HtmlContainer)this.listeners.elementAt(i)).handleMessage(msg);
         }
      } else if (msg.y == Messages.NET_HOST) {
         if (msg.data instanceof ItemList) {
            this.hosts.addHosts((ItemList)msg.data);
         } else if (msg.data instanceof StringHolder) {
            this.hosts.setLink(((StringHolder)msg.data).value);
            if (!this.hosts.isConnected()) {
               // setLink dropped the line: the new first host gets a new handshake.
               this.connection.resetState();
               this.hosts.connect();
            }
         }
      } else if (msg.y == Messages.ADD_LINE) {
         this.ticker.items.addElement(msg.data);
      } else if (msg.y == Messages.INPUT_TEXT) {
         // The typed text goes back to the server addressed like the request.
         new InputBox(Message.commandHandler, msg.x, Messages.CHANGE, msg.data instanceof StringHolder ? ((StringHolder)msg.data).value : null, 256, 0);
      } else if (msg.y == Messages.INFO_IN) {
         ItemList info = new ItemList();
         info.addItem(new StringHolder(GameCanvas.getPlatform()));
         info.addItem(new StringHolder(GameCanvas.getImeiInfo()));
         info.addItem(new StringHolder(GameCanvas.getImsiInfo()));
         info.addItem(new StringHolder(GameCanvas.getVersion()));
         Message.commandHandler.handleMessage(new Message(msg.x, Messages.INFO_IN, info));
      } else if (msg.y == Messages.STYLE && msg.data instanceof ResourceTable) {
         this.view.shape.setResources((ResourceTable)msg.data);
         contentVersion++;
      } else {
         // ADDDIL, CLOSE, CLOSD and everything addressed to the windows.
         this.screens.handleMessage(msg);
      }
   }

   /** Puts the view's cursor at a point of the frame, with no translation. */
   private void pointAt(int x, int y) {
      this.view.style.shiftX = 0;
      this.view.style.shiftY = 0;
      this.view.style.centerX = x;
      this.view.style.centerY = y;
   }

   public void paintFrame(InputState tile) {
      if (this.view.shape != tile.canvas) {
         this.view.shape = tile.canvas;
         tile.canvas.setResources(new StyleSheet());
      }
      this.view.count = GameCanvas.viewSize.width;
      this.view.index = GameCanvas.viewSize.height;

      while (!this.incoming.isEmpty()) {
         Message msg = (Message)this.incoming.elementAt(0);
         this.incoming.removeElementAt(0);
         try {
            this.dispatch(msg);
         } catch (Exception e) {
            Log.logException(this, e, "dispatch " + msg);
         }
      }

      if (!this.connection.isConnected() && this.hosts.hasError() && this.retryTimer.getCurrentElapsed() > 3000) {
         // No host answered: all are tried again every 3 s.
         this.retryTimer.tick();
         this.hosts.clearError();
         this.hosts.connect();
      }

      if (this.view.count != this.layoutWidth || this.view.index != this.layoutHeight || contentVersion != this.layoutContentVersion || stackVersion != this.layoutStackVersion) {
         this.layoutWidth = this.view.count;
         this.layoutHeight = this.view.index;
         this.layoutContentVersion = contentVersion;
         this.layoutStackVersion = stackVersion;
         this.pointAt(tile.x, tile.y);
         this.screens.handleMessage(new Message(this.view, Messages.TARGET_ALL, Messages.ALL, new IntHolder(this.view.count)));
         this.screens.layoutTop();
         this.ticker.handleMessage(new Message(this.view, Messages.TARGET_ALL, Messages.ALL, new IntHolder(this.view.count)));
      }

      this.handleInput(tile);

      tile.canvas.setColor(0);
      tile.canvas.fillRect(0, 0, this.view.count, this.view.index);
      this.pointAt(tile.x, tile.y);
      this.screens.handleMessage(new Message(this.view, Messages.TARGET_MOUSE, Messages.MOUSE_ON, null));
      this.screens.handleMessage(new Message(this.view, Messages.TARGET_VISIBLE, Messages.PAINT, tile.canvas));
      if (this.screens.isEmpty() || !this.connection.isConnected()) {
         this.pointAt(tile.x, tile.y);
         this.logo.paint(this.view);
      }
      this.pointAt(tile.x, tile.y);
      this.ticker.handleMessage(new Message(this.view, Messages.TARGET_VISIBLE, Messages.PAINT, tile.canvas));
   }

   private void handleInput(InputState tile) {
      if (tile.pressPoint != null) {
         this.pointAt(tile.pressPoint.width, tile.pressPoint.height);
         this.screens.handleMessage(new Message(this.view, Messages.TARGET_MOUSE, Messages.MOUSE_DOWN, Messages.TARGET_FOCUS));
         this.lastPointer = tile.pressPoint;
      }

      if (tile.dragPoint != null) {
         if (this.lastPointer != null) {
            this.pointAt(tile.dragPoint.width, tile.dragPoint.height);
            this.screens.handleMessage(new Message(this.view, Messages.TARGET_MOUSE, Messages.MOUSE_MOVE, new Size(tile.dragPoint.width - this.lastPointer.width, tile.dragPoint.height - this.lastPointer.height)));
         }
         this.lastPointer = tile.dragPoint;
      }

      if (tile.releasePoint != null) {
         this.pointAt(tile.releasePoint.width, tile.releasePoint.height);
         this.screens.handleMessage(new Message(this.view, Messages.TARGET_MOUSE, Messages.MOUSE_UP, null));
         if (tile.tapped) {
            // The press may have selected another link: MOUSE_ON makes it the active one first.
            this.pointAt(tile.releasePoint.width, tile.releasePoint.height);
            this.screens.handleMessage(new Message(this.view, Messages.TARGET_MOUSE, Messages.MOUSE_ON, null));
            this.pointAt(tile.releasePoint.width, tile.releasePoint.height);
            this.screens.handleMessage(new Message(this.view, Messages.TARGET_MOUSE, Messages.MOUSE_CLICK, Messages.TRUE_VALUE));
         }
         this.lastPointer = null;
      }

      // Key input goes straight to the top window; the stack's capture only follows the pointer.
      // Bits: 1 left, 2 right, 4 up, 8 down (SelectionList.findNext). Focus moves the cursor, which the canvas keeps.
      for (int step = 0; step < Math.abs(tile.width) + Math.abs(tile.height); ++step) {
         int bits = step < Math.abs(tile.width) ? (tile.width < 0 ? 1 : 2) : (tile.height < 0 ? 4 : 8);
         this.pointAt(tile.x, tile.y);
         this.screens.forwardToTop(new Message(this.view, Messages.TARGET_MOUSE, Messages.MOUSE_MOVE, new Event((byte)bits)));
         tile.x = this.view.style.centerX;
         tile.y = this.view.style.centerY;
      }

      if (tile.selectPressed) {
         // The click goes where the focused control is: FOCUS places the cursor on it.
         this.pointAt(tile.x, tile.y);
         this.screens.forwardToTop(new Message(this.view, Messages.TARGET_MOUSE, Messages.FOCUS, Messages.TARGET_FOCUS));
         tile.x = this.view.style.centerX;
         tile.y = this.view.style.centerY;
         this.pointAt(tile.x, tile.y);
         this.screens.handleMessage(new Message(this.view, Messages.TARGET_MOUSE, Messages.MOUSE_CLICK, Messages.TARGET_HIT));
      }

      for (int i = 0; i < tile.digitCount; ++i) {
         this.pointAt(tile.x, tile.y);
         this.screens.forwardToTop(new Message(this.view, Messages.TARGET_MOUSE, KEYS[tile.digits[i]], null));
      }

      if (tile.leftSoftKey || tile.rightSoftKey) {
         Component bar = tile.leftSoftKey ? this.screens.getPrimary() : this.screens.getSecondary();
         this.pointAt(tile.x, tile.y);
         if (bar != null) {
            // The bar replays the scroll to its side item as a click.
            bar.handleMessage(new Message(this.view, Messages.TARGET_MOUSE, tile.leftSoftKey ? Messages.SCROLL_LEFT : Messages.SCROLL_RIGHT, null));
         } else {
            this.screens.forwardToTop(new Message(this.view, Messages.TARGET_MOUSE, tile.leftSoftKey ? Messages.HIST0 : Messages.HIST1, null));
         }
      }
   }

   public static void addDialogue(OptionList list, int x, int y) {
      // A popup: a press outside it closes it.
      list.windowMode = 1;
      list.left = x;
      list.top = y;
      Message.handlers.handleMessage(new Message(Messages.TARGET_ALL, Messages.ADD_DIALOG, list));
   }

   public void addListener(HtmlContainer container) {
      if (!this.listeners.contains(container)) {
         this.listeners.addElement(container);
      }
   }

   void handleIoError(IOException e) {
      Log.logException(this, e, "connection");
      // Replies that were awaited will not come; the host list starts over from its first host.
      this.pendingCount = 0;
      resourceCache.requestAgain();
      this.hosts.connect();
   }
}
