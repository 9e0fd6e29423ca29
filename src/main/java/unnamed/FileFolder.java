/*
 * Represents a directory node whose listing is fetched through a FileConnection on first display
 * and cached for later displays. writeContent lists the directory once, wrapping names that end
 * with SEPARATOR as nested folders and the rest as file items. It then clears the document, writes
 * the path header via onUpdate and lets each child write itself.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/** Класс инкапсулирует папку. */
public final class FileFolder extends NamedNode implements DocumentListener
  {
  public final String toString()
    {
    return "CLASS{86}";
    }

  /** Содержимое папки, читается при первом обращении. */
  private Vector files = null;

  public FileFolder(FileEntry top, String direct)
    {
    super(top, direct);
    // The last character of label is dropped from the caption.
    initEditor("{!Ico/Folder.png}" + label.substring(0, label.length() - 1));
    } // FileFolder

  public final void onUpdate(Document d, boolean update)
    {
    // Ancestors write themselves first: each parent recurses upward before its own saveTo, so the
    // document receives the path from the top down before this folder's header.
    if (parent instanceof DocumentListener)
      ((DocumentListener) parent).onUpdate(d, false);
    if (update)
      {
      d.addChild(new ClipPane("{!Ico/Folder.png}" + label.substring(0, label.length() - 1)));
      return;
      }
    saveTo(d);
    } // onUpdate (d, update)

  /** Соединение для чтения списка файлов. */
  private static FileConnection fc = null;

  public final void writeContent(Document d)
    {
    if (files == null)
      {
      final Vector boundary;
      // files is assigned before the listing is attempted, so a failed or partial listing is kept
      // and is not listed again.
      files = boundary = new Vector();
      try
        {
        fc = (FileConnection) Connector.open(getFullPath(), Connector.READ);
        Enumeration e = fc.list();
        while (e.hasMoreElements())
          {
          String structure = e.nextElement().toString();
          if (structure.endsWith(SEPARATOR))
            {
            boundary.addElement(new FileFolder(this, structure));
            } // Folder.
          else boundary.addElement(new FileItem(this, structure));
          } // Все элементы.
        }
      catch (IOException e)
        {
        e.printStackTrace();
        }
      finally
        {
        try
          {
          if (fc != null) fc.close();
          }
        catch (IOException e)
          {
          e.printStackTrace();
          }
        }
      } // Модель.
    d.resetContent();
    onUpdate(d, true);
    for (Enumeration prev2 = files.elements(); prev2.hasMoreElements();)
      {
      final FileEntry entry;
      (entry = (FileEntry) prev2.nextElement()).saveTo(d);
      } // Рисование файлов папки.
    } // writeContent (d)

  } // class FileFolder.
