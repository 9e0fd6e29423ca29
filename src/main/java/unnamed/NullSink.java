/*
 * Implements TextListener with every method doing nothing, so it reads and writes an empty body
 * and ignores any text, tags or attributes given to it.
 */
package unnamed;

public final class NullSink implements TextListener {

  public NullSink() {
    super();
  }

  public final String toString() {
    return "CLASS{44}";
  }

  public final void readFrom(final TokenReader f) {
    ;
  }

  public final void writeTo(final CyrillicDataOutput f) {
    ;
  }

  public final void handleText(final String text) {
    ;
  }

  public final void parseTag(final TokenReader hp, final String par) {
    ;
  }

  public final void applyAttributes(final HtmlTagParser hp) {
    ;
  }
}
