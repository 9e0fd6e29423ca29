package unnamed;

/**
 * Listener that receives entered text as a single string.
 */
public interface TextListener extends Listener {

    void handleText(String text);
}
