/*
 * Base for styles stored behind a one-byte type tag: read maps the tag to a fresh subclass and
 * lets it fill its body, and writeWithType writes the matching tag and body. Tag 15 stands for an
 * unlisted type and reads back as null. Subclasses also produce the FontStyle view and the link
 * Action for a ResourceTable.
 */
package unnamed;

import java.io.IOException;

public abstract class Effect implements Persistable
{
	public static Effect read(TokenReader reader) throws IOException
	{
		Effect view;
		byte ew;
		// Codes 1 to 6 pick a subclass; 15 yields null without reading a body, and any other code
		// is logged and also yields null, so callers must handle null.
		switch( ew = reader.readRawByte() ) {
		case 1 :
			view = new StandardFlag();
			break;
		case 2 :
			view = new LinkScript();
			break;
		case 3 :
			view = new Action();
			break;
		case 4 :
			view = new FontStyle();
			break;
		case 5 :
			view = new ChangeAlign();
			break;
		case 6 :
			view = new ColorTextEffect();
			break;
		case 15 :
			return null;
		default :
			Log.logMessage( "ST_Main" ,"Неопознанный номер ошибки(" + ew + ")" );
			return null;
		}
		view.readBody(reader);

		return view;
	}


	public final void writeWithType(CyrillicDataOutput writer) throws IOException
	{
		// Tests run in order, so a subclass must be tested before its parent; LinkScript extends
		// Action and is checked first, otherwise it would be written with tag 3 and read back as a
		// plain Action.
		if( this instanceof StandardFlag ) {
			writer.writeByte(1);
		} else if ( this instanceof LinkScript ) {
			writer.writeByte(2);
		} else if ( this instanceof Action ) {
			writer.writeByte(3);
		} else if ( this instanceof FontStyle ) {
			writer.writeByte(4);
		} else if ( this instanceof ChangeAlign ) {
			writer.writeByte(5);
		} else if ( this instanceof ColorTextEffect ) {
			writer.writeByte(6);
		} else {
			// Any other subclass is written as a bare 15 with no body.
			writer.writeByte(15);
			return;
		}
		writeBody(writer);
	}


	public abstract void readBody(TokenReader reader) throws IOException;


	public abstract void writeBody(CyrillicDataOutput writer) throws IOException;


	/**
	 * The plain Persistable read and write only log a message; style data goes through readBody
	 * and writeBody.
	 */
	public final void readFrom(TokenReader reader)
	{
		Log.logMessage( this ,"Не перегруженный ввод стиля.2" );
	}


	public final void writeTo(CyrillicDataOutput writer)
	{
		Log.logMessage( this ,"Не перегруженный вывод стиля." + 2 );
	}


	public abstract FontStyle createView(ResourceTable table);


	public abstract Action createLink(ResourceTable table);


	public abstract boolean toggle(boolean value);


	public abstract void apply(Message event);


	public abstract boolean isActiveLink();


	public abstract Effect copy();
}
