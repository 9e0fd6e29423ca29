package unnamed;

import java.io.IOException;

public final class LinkScript extends Action
{
	private MessageListener script;

	LinkScript() {
	}

	public LinkScript(Effect effect, String link, MessageListener script) {
		super(effect, link);
		this.script = script;
	}

	/**
	 * readBody always makes script a ScriptBlock, and writeBody casts to ScriptBlock. So a script passed
	 * to the public constructor must be one too.
	 */
	public final void readBody(TokenReader reader) throws IOException {
		super.readBody(reader);
		script = new ScriptBlock();
		( (ScriptBlock)script ).read(reader);
	}

	public final void writeBody(CyrillicDataOutput writer) throws IOException {
		super.writeBody(writer);
		( (ScriptBlock)script ).write(writer);
	}

	public final void apply(Message event)
	{
		script.handleMessage(event);
	}


	/**
	 * Compares link and script only, not inner. hashCode uses link alone, so equal objects get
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
		if (script != lk.script && (script == null || !script.equals(lk.script))) {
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
	 * Copies inner, but the copy shares the same script object.
	 */
	public final Effect copy()
	{
		return new LinkScript(inner.copy(), link, script);
	}
}
