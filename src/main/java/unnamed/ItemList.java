/*
 * Stores an ordered list of Persistable values, which serve as argument lists and result lists for
 * script statements. evaluate runs each ScriptStatement against a message and collects its tag,
 * copies other items unchanged, and puts the new list in the message's tag. readFrom and writeTo
 * store a count followed by each item through DataCodec. The getters return null or 0 for an index
 * past the end.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
* Вектор, содержаший Persistable
*/
public final class ItemList implements Persistable {
	private Vector items;

	public final String toString(){
		String str = "CLASS{29}";
		for (int i=0; i < this.items.size(); i++)
			str+="["+this.items.elementAt(i)+"]";
		str+="]";
		return str;
	}
	
	
	public final void evaluate(Message event){
		ItemList array = new ItemList();
		for (int i=0;i<this.items.size();i++){
			if (this.items.elementAt(i) instanceof ScriptStatement){
				((ScriptStatement)this.items.elementAt(i)).handleMessage(event);
				// Results keep their positions, so result i belongs to item i.
				array.addItem( (Persistable)((ScriptStatement)this.items.elementAt(i)).tag );
			} else array.addItem( (Persistable)this.items.elementAt(i) );
		}
		event.tag = array;
	}
	public final void readFrom(TokenReader utf) throws IOException {
		// Reading replaces the current contents instead of appending to them.
		items.removeAllElements();
		int c = utf.readIntValue();
		for (int i = 0; i < c; i++)
			items.addElement( DataCodec.readAny(utf) );
	}
	
	public final void writeTo(CyrillicDataOutput utf) throws IOException {
		utf.writeInt(items.size());
		for (int i = 0; i < items.size(); i++)
			DataCodec.writeAny(utf, (Persistable)items.elementAt(i) );
	}
	
	/**
	* Добавить элемент
	*/
	public final void addItem(Persistable object) {
		items.addElement(object);
	}
	
	
	public final int size(){
		return items.size();
	}
	
	public final Persistable getItem(int i){
		if (items.size() <= i)
			return null;
		return (Persistable)items.elementAt(i);
	}
	
	
	public final int getIntValue(int i){
		if (items.size() <= i)
			return 0;
		// Expects an IntHolder at that index; a negative index makes Vector throw.
		return ((IntHolder)items.elementAt(i)).value;
	}
	
	
	public final String getStringValue(int i){
		if (items.size() <= i)
			return null;
		return ((StringHolder)items.elementAt(i)).value;
	}
	
	public ItemList() {
		items = new Vector();
	}
}
