package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.file.FileSystemRegistry;

/**
 * Запись - список разделов файловой системы
 * 
 */
public final class FileRootList extends FileEntry implements DocumentListener {
    /** Содержимое папки */
    private Vector/* <FileEntry> */roots = null;

    public final String toString() {
        return "CLASS{105}";
    }

    // Конструктор

    public FileRootList() {
        initEditor("{!Ico/Mobile.png}");
    }

    // Реализация FileEntry

    public final String getName() {
        return "file:///";
    }

    // Реализация FileEntry

    public final String getDirectory() {
        return "";
    }

    public final void onUpdate(Document entry, boolean closing) {
        if (closing) {
            entry.addChild(new ClipPane("{!Ico/Mobile.png}"));
        } else {
            saveTo(entry);
        }
    }

    // Реализация FileEntry

    public final void writeContent(Document entry) {
        FileRootList fr = this;
        // Список разделов файловой системы - листья
        if (fr.roots == null) {
            // Список разделов
            fr.roots = new Vector();
            // Получить имена всех разделов файловой системы
            try {
                // Перечисление разделов
                Enumeration en = FileSystemRegistry.listRoots();
                while (en.hasMoreElements()) {
                    String curRoot = en.nextElement().toString();
                    // Если это каталог - добавить папку
                    if (curRoot.endsWith(FileEntry.SEPARATOR)) {
                        fr.roots.addElement(new FileFolder(fr, curRoot));
                    } else {
                        // Если простой файл - добавить файл
                        fr.roots.addElement(new FileItem(fr, curRoot));
                    }
                }
            } catch (Exception e) {
                // After a failure the list stays non-null, possibly partial, and the listing is
                // not tried again.
                e.printStackTrace();
            }
        }
        // Очистить документ и вывести заголовок и разделы
        entry.resetContent();
        onUpdate(entry, true);
        for (Enumeration dirs = fr.roots.elements(); dirs.hasMoreElements();) {
            FileEntry curDir = (FileEntry) dirs.nextElement();
            curDir.saveTo(entry);
        }
    }
}
