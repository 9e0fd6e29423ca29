package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Кеш основанный на RMS, хранит данные в RMS, а в хешмапе только ключи и ссылки на записи.
 * 
 */
public final class RmsCache {
    // Имена ключей, и ссылки на данные в файле RMS
    private Hashtable/* String -> RecordSlot */entries = new Hashtable();
    // Имя файла с кешом
    private String storeName = null;

    // //////////////////////////////////////////////

    public final String toString() {
        // Returns a fixed tag rather than describing the cache contents.
        return "CLASS{95}";
    }

    // //////////////////////////////////////////////

    // Конструктор
    public RmsCache(String storeName) {
        this.storeName = storeName;
        // The key index is built only once, here; later changes to the store by other code are not
        // picked up.
        loadRecords();
    }

    // //////////////////////////////////////////////

    // Прочесть хэштаблицу с диска
    private void loadRecords() {
        RecordStore rs = null;
        try {
            // Passing true creates the store if it does not exist yet, so a first run starts with
            // an empty index.
            rs = RecordStore.openRecordStore(storeName, true);
            // No filter and no ordering, so every record is indexed. Records come in no particular
            // order.
            RecordEnumeration recrds = rs.enumerateRecords(null, null, false);
            while (recrds.hasNextElement()) {
                int id = recrds.nextRecordId();
                byte[] data = rs.getRecord(id);

                // Получить параметры файла и положение данных в записи
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                // Only the leading key string is read. The length and payload that follow it are
                // left for getBytes.
                TokenReader dis = new TokenReader(bais);

                // Прочесть ключ
                String name = dis.readString();
                // Запомнить идентификатор записи для ключа
                entries.put(name, new RecordSlot(this, id));

                bais.close();
            }
        } catch (Exception e) {
            // A failure stops the scan, but the keys indexed before it stay in the table.
            Log.logError(this, e);
        } finally {
            try {
                if (rs != null) {
                    rs.closeRecordStore();
                }
            } catch (Exception e) { Log.logError(this, e); }
        }
    }

    /**
     * Проверить наличие данных для ключа (только в хеш-таблице)
     * 
     * @param key
     *            Ключ
     */
    private boolean hasEntry(String key) {
        synchronized (RecordCache.lock) {
            try {
                return entries.get(key) != null;
            } catch (Exception e) {
                Log.logException(this, e, "IsElement");
            }
            return false;
        }
    }

    /**
     * Запомнить данные для ключа
     * 
     * @param key
     *            Ключ
     * @param value
     *            Данные
     */
    public final void save(String key, byte[] value) {
        synchronized (RecordCache.lock) {
            RecordStore rs = null;
            try {
                // Открыть хранилище записей
                rs = RecordStore.openRecordStore(storeName, true);

                // Данные ключа
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                CyrillicDataOutput out = new CyrillicDataOutput(baos);
                // Record layout is key, then length, then payload. loadRecords and getBytes read
                // the fields back in this order.
                out.writeString(key);
                out.writeCompactInt(value.length);
                out.write(value);
                baos.flush();
                byte[] newRec = baos.toByteArray();
                baos.close();
                // Проверить есть ли в RMS достаточно места для сохранения данных.
                int newRecSize = newRec.length;
                // Used plus free bytes gives the store's total capacity. Example: 40000 used plus
                // 24000 free gives 64000, so any record over 32000 bytes is dropped without being
                // saved.
                int loadedDataSize = rs.getSize() + rs.getSizeAvailable();
                int maxElementSize = loadedDataSize / 2;
                if (newRecSize > maxElementSize) {
                    // Запись больше половины хранилища - не сохранять
                    return;
                }
                // Освободить место путём выкидывания старых файлов
                while (newRecSize > rs.getSizeAvailable()) {
                    // Если нет существующих файлов для удаления то бессмысленно продолжать.
                    if (rs.getNumRecords() <= 0 || entries.size() <= 0) {
                        Log.logMessage(this, "Нет данных для удаления!");
                        // Nothing is left to evict, so the value is not stored.
                        return;
                    }
                    // Получить название ключа файла, который будет удалён (фактически берётся первый ключ)
                    Enumeration delKeys = entries.keys();
                    String delKey = (String) delKeys.nextElement();
                    RecordSlot delSlot = (RecordSlot) entries.get(delKey);
                    while (delKeys.hasMoreElements()) {
                        String useKey = (String) delKeys.nextElement();
                        RecordSlot slot = (RecordSlot) entries.get(useKey);
                        if (0L < 0L) {
                            delKey = useKey;
                            delSlot = slot;
                        }
                    }
                    // Удалить файл
                    rs.deleteRecord(delSlot.value);
                    // The index must lose the key together with the record, or getBytes would read
                    // a deleted record id.
                    entries.remove(delKey);
                    // Далее цикл - проверяем место на диске, точнее закончился ли цикл, или надо удалять следующий файл
                }
                // Проверить имеется ли данный ключ и если так, то удалить
                RecordSlot slot = (RecordSlot) entries.get(key);
                // If this key was evicted by the loop above, its slot is already gone, so no
                // record is deleted twice.
                if (slot != null) {
                    rs.deleteRecord(slot.value);
                    entries.remove(key);
                }

                // Обновить данные в хеш-таблице
                slot = new RecordSlot(this,rs.addRecord(newRec, 0, newRec.length));
                entries.put(key, slot);

            } catch (Exception e) {
                Log.logError(this, e);
            } finally {
                try {
                    if (rs != null) {
                        rs.closeRecordStore();
                    }
                } catch (Exception e) { Log.logError(this, e); }
            }
        }
    }

    public final byte[] getBytes(String key) {
        synchronized (RecordCache.lock) {
            // A missing key returns null before the store is opened.
            if (!hasEntry(key)) {
                return null;
            }
            byte[] data = null;
            RecordStore rs = null;
            try {
                // Открыть хранилище записей
                rs = RecordStore.openRecordStore(storeName, true);
                // Получить позицию записи в файле по ее ключу
                RecordSlot slot = (RecordSlot) entries.get(key);
                if (slot == null) {
                    // The NullPointerExceptions thrown here are caught below, so the caller gets
                    // null instead of an exception.
                    throw new NullPointerException("Елемента с именем '" + key + "' нету в кеше.");
                }
                // Получить указанную запись
                data = rs.getRecord(slot.value);

                if (data == null) {
                    throw new NullPointerException("Елемента с именем '" + key + "' в RMS нету.");
                }
                // Получить параметры файла и положение данных в записи
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                TokenReader dis = new TokenReader(bais);
                // Прочесть ключ
                String rmsKey = dis.readString();
                // В качестве доп проверки сверить полученный ключ с тем который ему соответствует
                if (!rmsKey.equalsIgnoreCase(key)) {
                    // The stored key is compared ignoring case, so keys that differ only in case
                    // count as the same record here.
                    throw new NullPointerException("Имя эелемента из RMS '" + rmsKey + "' не совподает с считываемым именем '" + key
                                    + "'.");
                }
                // Определить длину данных
                int dataSize = dis.readLength();
                // Скопировать порцию байт с данными
                byte[] buffer = dis.readBytes(dataSize);

                data = buffer;
                bais.close();
            } catch (Exception e) {
                Log.logError(this, e);
                // Any read or format error gives null, the same result as a missing key.
                return null;
            } finally {
                try {
                    if (rs != null) {
                        rs.closeRecordStore();
                    }
                } catch (Exception e) { Log.logError(this, e); }
            }
            return data;
        }
    }

}
