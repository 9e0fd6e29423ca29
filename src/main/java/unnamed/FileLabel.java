/*
 * Builds a document item that shows a file's name after an icon markup tag. The icon is chosen
 * from the extension at the end of the entry's full path.
 */
package unnamed;

/**
 * Файл как элемент документа
 * 
 */
public final class FileLabel extends HtmlContainer {

    // Реализация Object
    public final String toString() {
        return "CLASS{61}";
    }

    // Конструктор
    public FileLabel(FileEntry entry) {
        String fName = entry.getFullPath();
        boolean processed = false;
        // The suffix tests are case-sensitive, so "photo.JPG" gets the generic icon.
        if (fName.endsWith(".jpg")) {
            processed = true;
            appendText("{!Ico/Jpg.png}" + entry.getName());
        }
        if (fName.endsWith(".png")) {
            processed = true;
            appendText("{!Ico/Png.png}" + entry.getName());
        }
        if (fName.endsWith(".txt")) {
            processed = true;
            appendText("{!Ico/Txt.png}" + entry.getName());
        }
        // The flag is set by any matching extension; without a match the generic file icon is
        // used.
        if (!processed) {
            appendText("{!Ico/File.png}" + entry.getName());
        }
    }
}
