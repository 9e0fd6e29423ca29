package unnamed;

/**
 * A named entry inside a parent entry: the name is its label, the directory its parent's full path.
 */
public abstract class NamedNode extends FileEntry {

    protected final String label;

    protected final FileEntry parent;

    public String toString() {
        return "CLASS{93}";
    }

    public NamedNode(FileEntry parent, String label) {
        this.parent = parent;
        this.label = label;
    }

    public final String getName() {
        return label;
    }

    public final String getDirectory() {
        return parent.getFullPath();
    }
}
