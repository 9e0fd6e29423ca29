/*
 * An HtmlContainer built from an Effect, whose parseTag ignores every tag it is given.
 */
package unnamed;

public final class NullSection extends HtmlContainer {
   public final String toString() {
      return "CLASS{59}";
   }

   public NullSection(Effect effect) {
      super(effect);
   }

   public final void parseTag(TokenReader tokenReader, String string1) {
   }
}
