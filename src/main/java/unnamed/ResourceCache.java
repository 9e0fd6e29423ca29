/*
 * Caches resources by name, sizing each one by an estimate and evicting those with the lowest
 * last-access value once a memory budget is reached. getResource returns a cached item, or else
 * tries the local store and then bundled files whose names start with '!'; any other name goes on
 * the missing list. run sends every missing name to the server through Message.commandHandler and
 * moves it to the pending list. Each reply arrives through onPacket, is matched to the oldest
 * pending name, cached, and saved through the loader when its type is 1. The pending and missing
 * lists are static and shared by all instances, and every change to them is made under the lock.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class ResourceCache extends PacketChannel implements Runnable, MessageListener {
    /**
     * The local byte store, which loadResource checks first and onPacket writes to.
     */
    private final RmsCache loader;
    private final Hashtable entries;
    private final Object lock;
    private static final Vector pendingNames;
    private static final Vector missingNames;
    private long memSizeMax;
    private long memSize;
    public static ImageItem placeholderImage;

    public final String toString() {
        return "CLASS{90}";
    }

    public ResourceCache() {
        this.loader = new RmsCache("xRMSx");
        this.entries = new Hashtable();
        this.lock = new Object();
        // The budget is a third of free memory plus 100000; for example, 3000000 free gives
        // 1100000.
        this.memSizeMax = GameCanvas.getFreeMemory() / 3L + 100000L;
        this.memSize = 0L;
    }

    /**
     * An empty override, so the inherited owner is never set and isOwnerConnected always returns
     * false for this class.
     */
    public final void attach(ServerConnection connection, byte channelId) {
    }

    private void putEntry(String name, Persistable value, long size) {
        long required = size;
        ResourceCache cache = this;

        // evict entries with the lowest usage mark until the new one fits
        while (cache.memSize > cache.memSizeMax - required && cache.memSize != 0L) {
            if (cache.entries.isEmpty()) {
                Log.logMessage(cache, "Ошибка удаления. memSize=" + cache.memSize + " memSizeMax=" + cache.memSizeMax);
            }

            Enumeration entryEnum;
            // Finds the oldest entry by a full scan, so each eviction costs time linear in the
            // number of entries.
            CachedItem oldest = (CachedItem) (entryEnum = cache.entries.elements()).nextElement();

            while (entryEnum.hasMoreElements()) {
                CachedItem candidate = (CachedItem) entryEnum.nextElement();
                if (CachedItem.getLastAccess(candidate) < CachedItem.getLastAccess(oldest)) {
                    oldest = candidate;
                }
            }

            cache.memSize = cache.memSize - oldest.size;
            cache.entries.remove(oldest.name);
        }

        this.memSize += size;
        this.entries.put(name, new CachedItem(this, name, value, size));
    }

    private static Persistable parseResource(byte[] data) throws IOException {
        // A leading byte of 4 marks an image stored in the remaining bytes; anything else is
        // decoded by DataCodec from the whole array, first byte included.
        if (data[0] == 4) {
            return new ImageItem(data, 1, data.length - 1);
        } else {
            ByteArrayInputStream stream = null;

            try {
                stream = new ByteArrayInputStream(data);
                TokenReader tokenReader;
                return DataCodec.readAny(tokenReader = new TokenReader(stream));
            } finally {
                stream.close();
            }
        }
    }

    private Persistable loadResource(String name) {
        try {
            Persistable resource;
            Object lockRef;
            byte[] stored;
            // The local store is checked before bundled files; a parse failure is printed, and
            // loading falls through to the next source.
            synchronized (lockRef = this.lock) {
                if ((stored = this.loader.getBytes(name)) != null) {
                    try {
                        resource = parseResource(stored);
                        this.putEntry(name, resource, estimateSize(resource, stored.length));
                        return resource;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // names starting with '!' are bundled resources
            if (name.charAt(0) == '!') {
                String fileName = name;
                Persistable created;
                String extension;
                if (name.length() > 4) {
                    // The last four bytes of the name pick the type, compared without regard to
                    // case; for example, "!map1.MAP" creates a MapView. Names of four characters
                    // or fewer are logged and give null.
                    if ((extension = new String(fileName.getBytes(), fileName.length() - 4, 4)).equalsIgnoreCase(".png")) {
                        created = new ImageItem();
                    } else if (extension.equalsIgnoreCase(".anm")) {
                        created = new FileHeader();
                    } else if (extension.equalsIgnoreCase(".htm")) {
                        created = new Document();
                    } else if (extension.equalsIgnoreCase(".map")) {
                        created = new MapView(StandardFlag.map);
                    } else {
                        Log.logMessage("S_Number.class", "Неизвестное расширение файла(" + fileName + ')');
                        created = null;
                    }
                } else {
                    Log.logMessage("S_Number.class", "Слишком короткое имя. Отсутствует расширение файла.(" + fileName + ')');
                    created = null;
                }

                Persistable loaded = created;
                if (created != null) {
                    // TextListener types load themselves from the name without its '!', while the
                    // others are read from "/" plus that name.
                    if (loaded instanceof TextListener) {
                        ((TextListener) loaded).handleText(name.substring(1));
                    } else {
                        InputStream stream = ResourceLoader.loadResource("/" + name.substring(1));
                        try {
                            loaded.readFrom(new TokenReader(stream));
                        } finally {
                            stream.close();
                        }
                    }
                }

                // Even a null result is cached, sized as 1000 bytes (2020 unless the resource is
                // SizeAware), so a later getResource finds the entry instead of loading again.
                this.putEntry(name, loaded, estimateSize(loaded, 1000L));
                return loaded;
            } else {
                // Names that are not bundled and not in the store are queued for run to request
                // from the server.
                missingNames.addElement(name);
                return null;
            }
        } catch (Exception e) {
            Log.logException(this, e, "Ошибка загрузки с ресурса. sFileName=" + name);
            return null;
        }
    }

    public final void handleMessage(Message msg) {
    }

    protected final void onPacket(byte[] data) throws IOException {
        // Under the lock, so getResource never sees the name neither pending nor cached (it would
        // ask for it again).
        synchronized (this.lock) {
            // The reply is paired with element 0 of pendingNames, so replies must arrive in the
            // order run queued the names; with none pending, elementAt throws.
            String name = (String) pendingNames.elementAt(0);
            pendingNames.removeElementAt(0);
            Persistable resource;
            // Only resources reporting type 1 are saved to the local store, as the raw reply
            // bytes, so a later loadResource parses them the same way.
            if ((resource = parseResource(data)) instanceof Typed && ((Typed) resource).getType() == 1) {
                this.loader.save(name, data);
            }

            this.putEntry(name, resource, estimateSize(resource, data.length));
        }
    }

    /**
     * Never reached, because onPacket is overridden and does not call it.
     */
    protected final void readPacket(TokenReader tokenReader) {
    }

    /**
     * Without SizeAware, the estimate is twice the byte count plus 20, so 500 bytes give 1020;
     * SizeAware resources use their own reported size plus 30.
     */
    private static long estimateSize(Persistable resource, long byteCount) {
		long doubled;
		long size;
		size = (doubled = byteCount << 1) + 20L;
		if (resource instanceof SizeAware) {
			size = ((SizeAware) resource).getMemorySize() + 30L;
		}
		return size;
	}

    public final ImageItem getImage(String name) {
        try {
            // A resource that is not an image fails the cast, is logged and gives null.
            return (ImageItem) this.getResource(name);
        } catch (Exception e) {
            Log.logException(this, e, "Image xsFileName=" + name);
            return null;
        }
    }

    public final Persistable getResource(String name) {
        try {
            Object lockRef;
            // The lock is reentrant, so loadResource can take it again inside this block.
            synchronized (lockRef = this.lock) {
                CachedItem item;
                if ((item = (CachedItem) this.entries.get(name)) == null) {
                    // Names already requested, or waiting to be requested, return null instead of
                    // starting another load.
                    if (pendingNames.contains(name) || missingNames.contains(name)) {
                        return null;
                    }

                    return this.loadResource(name);
                }

                return item.touch();
            }
        } catch (Exception e) {
            Log.logException(this, e, "Data xsFileName=" + name);
            return null;
        }
    }

    /**
     * After a lost connection the awaited replies will not come: their names are asked for again
     * on the next connection, so replies stay matched to names in request order.
     */
    public final void requestAgain() {
        synchronized (this.lock) {
            for (int i = 0; i < pendingNames.size(); ++i) {
                missingNames.addElement(pendingNames.elementAt(i));
            }

            pendingNames.removeAllElements();
        }
    }

    /**
     * Moves each missing name to pending in the same order as the request items, which onPacket
     * relies on, and sends only after leaving the lock. A single name is sent as one StringHolder,
     * and several names as an ItemList.
     */
    public final void run() {
        ItemList items = new ItemList();
        Object lockRef;
        synchronized (lockRef = this.lock) {
            for (int i = 0; i < missingNames.size(); ++i) {
                String fileName = missingNames.elementAt(i).toString();
                // Requested names carry a leading '!', while the pending names are kept as given.
                items.addItem(new StringHolder("!" + fileName));
                pendingNames.addElement(fileName);
            }

            missingNames.removeAllElements();
        }

        if (items.size() > 0) {
            if (items.size() == 1) {
                Message.commandHandler.handleMessage(new Message(Message.commandHandler, Messages.FILES, Messages.GET_FILE, items.getItem(0)));
            } else {
                Message.commandHandler.handleMessage(new Message(Message.commandHandler, Messages.FILES, Messages.GET_FILE, items));
            }
        }

    }

    static {
        (ResourceCache.placeholderImage = new ImageItem("img.png")).setMode((byte) 0);
        // Both lists are static, shared by every instance, and created once along with the
        // placeholder image.
        pendingNames = new Vector();
        missingNames = new Vector();
    }
}
