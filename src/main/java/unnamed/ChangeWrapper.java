/*
 * Wraps one inner Effect and forwards link creation, message handling, activity checks and
 * toggling to it unchanged. The inner effect is read with Effect.read and written with its type
 * tag, so the pair reads back from the stream as it was written.
 */
package unnamed;

import java.io.IOException;

/** Эффект-обёртка, делегирующий вложенному эффекту. */
public abstract class ChangeWrapper extends Effect
  {

  /** Вложенный эффект. */
  public Effect inner;

  public void readBody(TokenReader reader) throws IOException
    {
    inner = Effect.read(reader);
    }

  public void writeBody(CyrillicDataOutput writer) throws IOException
    {
    inner.writeWithType(writer);
    }

  public Action createLink(ResourceTable host)
    {
    return inner.createLink(host);
    }

  public void apply(Message msg)
    {
    inner.apply(msg);
    }

  public boolean isActiveLink()
    {
    return inner.isActiveLink();
    }

  public boolean toggle(boolean set)
    {
    return inner.toggle(set);
    }

  public boolean equals(Object obj)
    {

    if (obj == null)
      return false;

    if (getClass() != obj.getClass())
      return false;

    final ChangeWrapper other;

    other = (ChangeWrapper) obj;

    // Inner effects match when they are the same object or equal by equals; the class check above
    // keeps instances of two different wrapper subclasses unequal.
    if (inner != other.inner
        && (inner == null || !inner.equals(other.inner)))
      return false;

    return true;
    }

  public int hashCode()
    {

    return inner != null ? inner.hashCode() : 0xFFFFFF;
    }

  public String toString()
    {
    return "FA_MainChange[fc=" + inner.toString() + "]";
    }

  } // class ChangeWrapper.
