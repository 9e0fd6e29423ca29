/*
 * A single callback that receives a Document and a boolean flag.
 */
package unnamed;

public interface DocumentListener {
    void onUpdate(Document document, boolean flag);
}
