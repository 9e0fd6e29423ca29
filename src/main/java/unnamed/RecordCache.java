/*
 * Caches Persistable values by name in one RMS record store. Each record holds the name string
 * followed by the value as DataCodec.writeAny encodes it. The constructor scans the store once to
 * rebuild the map from names to record ids; after that, put, get and contains use the map and open
 * and close the store on each call. All three synchronize on a static lock shared by every
 * instance, so nested calls such as get calling contains rely on Java monitors being reentrant.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

//Кеш RMS,
//  в виде базы данных имя-запись
final
public class RecordCache {
    /**
     * Maps each record name to its CacheEntry; the RMS itself holds the bytes.
     */
    private Hashtable records = new Hashtable();
    public static final Object lock = new Object();
    /**
     * Name of the RMS record store; passing true to openRecordStore creates it when absent.
     */
    private String storeName;

    public String toString() {
        return "CLASS{95}";
    }

    //Конструкторы
    public RecordCache(String storeName) {
        this.storeName = storeName;
        load();
    }

    private void load() {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(this.storeName, true);
            // With no filter or comparator every record is listed in no set order; the map keeps
            // the last id seen for a name.
            RecordEnumeration enumer = store.enumerateRecords(null, null, false);
            while (enumer.hasNextElement()) {
                int recordId = enumer.nextRecordId();
                byte[] data = store.getRecord(recordId);
                ByteArrayInputStream is = new ByteArrayInputStream(data);
                TokenReader reader = new TokenReader(is);
                String recordName = reader.readString();
                records.put(recordName, new CacheEntry(this, recordId));
                is.close();
            }

        }
        catch (Exception ex) {
            // A failed read logs the error and keeps whatever was mapped so far; finally closes
            // the store either way.
            Log.logError(this, ex);
        }
        finally {
            try {
                if (store != null) {
                    store.closeRecordStore();
                }
            }
            catch (Exception ex1) {
                Log.logError(this, ex1);
            }
        }
    }

    //Проверка наличия записи в кэше
    public boolean contains(String name) {
        synchronized (lock) {
            try {
                // Checks only the in-memory map, not the store.
                return records.get(name) != null;
            }
            catch (Exception ex) {
                Log.logException(this, ex, "IsElement");
                return false;
            }
        }
    }

    //Добавление в кеш
    public void put(String name, Persistable value) {
        synchronized (lock) {
            RecordStore store = null;
            try {
                //открываем нужную RMS
                store = RecordStore.openRecordStore(this.storeName, true);
                //вталкиваем в массив байт нашу запись
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                CyrillicDataOutput dos = new CyrillicDataOutput(os);
                dos.writeString(name);
                DataCodec.writeAny(dos, value);
                os.flush();
                byte[] data = os.toByteArray();
                os.close();
                // maxSize is the store's used plus free space. With 20000 used and 44000 free it
                // is 64000, so a value over 32000 bytes is silently not cached.
                int maxSize = store.getSize() + store.getSizeAvailable();
                //записи больше половины суммарного размера кеша не сохраняются
                if (data.length <= maxSize / 2) {

                    //удаляем запись под этим именем, если она существует
                    CacheEntry value1;
                    // Runs before eviction, so the old bytes of this name are freed first.
                    if ((value1 = (CacheEntry) records.get(name)) != null) {
                        store.deleteRecord(value1.index);
                        records.remove(name);
                    }

                    //исключаем записи, пока место под кеш не освобождается
                    for (; data.length > store.getSizeAvailable(); ) {
                        //Если не очищается, то, наверное, это ошибка
                        if (store.getNumRecords() <= 0 || records.size() <= 0) {
                            // If free space is still short but nothing is left to evict, the value
                            // is dropped and logged, and finally still closes the store.
                            Log.logMessage(this, "Нет данных для удаления!");
                            return;
                        }
                        //Удаляем первую попавшуюся запись
                        Enumeration keys = records.keys();
                        // The eviction candidate starts as the first key the Hashtable enumerates,
                        // an order Hashtable leaves unspecified.
                        String keyBound = (String) keys.nextElement();
                        CacheEntry bound = (CacheEntry) records.get(keyBound);
                        for (; keys.hasMoreElements(); ) {
                            String key = (String) keys.nextElement();
                            CacheEntry freedom = (CacheEntry) records.get(key);
                            if (0L < 0L) {
                                keyBound = key;
                                bound = freedom;
                            }
                        }
                        // Deleting from both the store and the map keeps them in step; the loop
                        // then re-checks free space.
                        store.deleteRecord(bound.index);
                        records.remove(keyBound);
                    }

                    //добавляем данные
                    CacheEntry entry = new CacheEntry(this, store.addRecord(data, 0, data.length));
                    records.put(name, entry);
                }
            }
            catch (Exception ex) {
                Log.logError(this, ex);
            }
            finally {
                try {
                    if (store != null) {
                        store.closeRecordStore();
                    }
                }
                catch (Exception ex2) {
                    Log.logError(this, ex2);
                }
            }
        }
    }

    //Получение значения из кеша
    public Persistable get(String name) {
        synchronized (lock) {
            //Попытка найти запись в кэше
            if (!this.contains(name)) {
                return null;
            }
            RecordStore store = null;
            try {
                //открываем нужную RMS
                store = RecordStore.openRecordStore(this.storeName, true);
                //берем запись
                CacheEntry entry = (CacheEntry) records.get(name);
                if (entry == null) {
                    throw (new NullPointerException((new StringBuffer("Елемента с именем '")).append(name).append("' нету в кеше.").toString()));
                }
                byte[] data = store.getRecord(entry.index);
                if (data == null) {
                    throw (new NullPointerException((new StringBuffer("Елемента с именем '")).append(name).append("' в RMS нету.").toString()));
                }
                //считываем
                ByteArrayInputStream is = new ByteArrayInputStream(data);
                TokenReader reader = new TokenReader(is);
                // The name read back must match the requested one, ignoring case, before the value
                // is decoded.
                String fileName = reader.readString();
                //сверяем имя
                if (!fileName.equalsIgnoreCase(name)) {
                    throw (new NullPointerException((new StringBuffer("Имя эелемента из RMS '")).append(fileName).append("' не совподает с считываемым именем '").append(name).append("'.").toString()));
                }
                Persistable anyValue = DataCodec.readAny(reader);
                is.close();
                return anyValue;
            }
            catch (Exception ex1) {
                // Every failure, including the NullPointerExceptions thrown above, is logged and
                // reported as null, the same as a missing name.
                Log.logError(this, ex1);
                return null;
            }
            finally {
                try {
                    if (store != null) {
                        store.closeRecordStore();
                    }
                }
                catch (Exception ex2) {
                    Log.logError(this, ex2);
                }
            }

        }
    }
}
