/*
 * Contract for objects bound to a ServerConnection with a type byte, whose reads and writes report
 * success as a boolean.
 */
package unnamed;

import java.io.IOException;

public interface Streamable
{
	void attach(ServerConnection connection ,byte type);

	boolean writeTo(CyrillicDataOutput writer) throws IOException;

	boolean readFrom(TokenReader reader) throws IOException;
}
