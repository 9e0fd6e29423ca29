package unnamed;

/**
 * ParsingElement that receives entered text as a single string.
 */
public interface TextListener extends ParsingElement {

    void handleText(String text);
}
