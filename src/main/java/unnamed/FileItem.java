package unnamed;

/**
 * File item node.
 */
public final class FileItem extends NamedNode
{
	public final String toString() {
		return "CLASS{100}";
	}

	/**
	 * Creates new file node with an icon chosen by the file extension.
	 *
	 * @param id    Item identifier.
	 * @param label Label to display.
	 */
	public FileItem(FileEntry id, String label) {

		super(id, label);

		// The suffix match is case-sensitive, so "a.JPG" gets the generic icon. The icon string is
		// the icon prefix followed by the label.
		String name;
		if ((name = this.label).endsWith(".jpg")) {
			this.initEditor(new StringBuffer().append("{!Ico/Jpg.png}").append(name).toString());
		} else if (name.endsWith(".png")) {
			this.initEditor(new StringBuffer().append("{!Ico/Png.png}").append(name).toString());
		} else if (name.endsWith(".txt")) {
			this.initEditor(new StringBuffer().append("{!Ico/Txt.png}").append(name).toString());
		} else {
			this.initEditor(new StringBuffer().append("{!Ico/File.png}").append(name).toString());
		}
	}

	public final void writeContent(Document document) {

		// The block is opened before the label text is written.
		document.resetContent();
		document.appendText(this.label);
	}
}
