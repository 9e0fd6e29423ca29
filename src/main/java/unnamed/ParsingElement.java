/*
 * Components built from markup: attributes first, then content up to an end tag.
 */
package unnamed;

public interface ParsingElement
extends Persistable{
	public void parseTag(TokenReader s, String tag);
	public void applyAttributes(HtmlTagParser parser);
}
