package unnamed;

import java.io.IOException;

public final class LinkScript extends Action
{
	private MessageListener inner2;

	LinkScript() {
	}

	public LinkScript(Effect effect, String link, MessageListener inner2) {
		super(effect, link);
		this.inner2 = inner2;
	}

	/**
	 * readBody always makes inner2 a ScriptBlock, and writeBody casts to ScriptBlock. So an inner2 passed
	 * to the public constructor must be one too.
	 */
	public final void readBody(TokenReader reader) throws IOException {
		super.readBody(reader);
		inner2 = new ScriptBlock();
		( (ScriptBlock)inner2 ).read(reader);
	}

	public final void writeBody(CyrillicDataOutput writer) throws IOException {
		super.writeBody(writer);
		( (ScriptBlock)inner2 ).write(writer);
	}

	public final void apply(Message event)
	{
		inner2.handleMessage(event);
	}


	/**
	 * Compares link and inner2 only, not inner. hashCode uses link alone, so equal objects get
	 * equal hashes.
	 */
	public final boolean equals(Object obj)
	{
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		LinkScript lk = (LinkScript)obj;

		if (link == null ? lk.link != null : !link.equals(lk.link)) {
			return false;
		}
		if (inner2 != lk.inner2 && (inner2 == null || !inner2.equals(lk.inner2))) {
			return false;
		}
		return true;
	}


	public final int hashCode()
	{
		return link.hashCode();
	}


	public final String toString()
	{
		return "F_LinkScript[sLink="+link+" super="+super.toString()+"]";
	}


	/**
	 * Copies inner, but the copy shares the same inner2 object.
	 */
	public final Effect copy()
	{
		return new LinkScript(inner.copy(), link, inner2);
	}
}
