/*
 * Holds a list of child components, builds them from markup, lays them out in wrapped lines and
 * passes messages on to them. parseTag reads tags through HtmlTagParser and creates element
 * children, which parse their own content recursively. Other tags change the running style, which
 * is kept in this container's effect. parseText does the same for plain text that contains brace
 * tags. handleMessage shifts each message into local coordinates, handles layout, painting, focus
 * and navigation, and forwards the rest to the children. readFrom and writeTo handle the same
 * fields in the same order, and a child's style is written only when it changes.
 */
package unnamed;

import java.io.IOException;
import Mine.Main.GameController;

public class HtmlContainer extends NamedElement implements ParsingElement, MessageListener{
	public String toString() {
		String str = "CLASS{63}";
		return str;
	}

	public void resetContent() {
		children.clear();
	}
	//Стиль по умолчанию
	public Effect defaultStyle = StandardFlag.DEFAULT;
	/**
	 * Set from the first stored flag in readFrom and written back by writeTo; when true, readFrom
	 * registers the container as a listener on GameController.instance.
	 */
	private boolean loaded=false;
	//Список детей
	public SelectionList children;
	/**
	 * Layout subtracts all four margins from the inner size, but only the left and right margins
	 * are stored; top and bottom keep their field values across readFrom.
	 */
	public int topMargin = 0, bottomMargin = 0, rightMargin = 4, leftMargin = 4;
	/**
	 * When true, the background is painted into a rectangle that reaches 8 px past each side of
	 * the container.
	 */
	public boolean centered = false;
	public BackgroundObject background = null;
	public BackgroundObject focusListener = null;
	/**
	 * Index of the child that focusListener receives during painting; this class reads it but does
	 * not assign it.
	 */
	public int selectedIndex = 0;
	/**
	 * When true, an untagged MOUSE_MOVE_INTERNAL message is tagged as handled here; parseTag turns
	 * it on for fieldset children.
	 */
	public boolean autoLinkEnabled = false;
	/**
	 * Static, so every LinkScript made by parseText in any container gets a distinct name.
	 */
	private static int linkCounter = 0;
	/**
	 * readFrom sets value 1 from stored bit 4 and adds 2 from stored bit 8; hasBorderFlag tests
	 * for any value above 0, and hasTransparencyFlag is true only for 3.
	 */
	private byte styleFlags = 0;

	public final boolean hasBorderFlag(){
		if (this.styleFlags > 0)
			return true;
		else return false;
	}
	public final boolean hasTransparencyFlag() {
		if (this.styleFlags > 2)
			return true;
		else return false;
	}
	
	/**
	 * Expects a one-character code, then '.', target, '.', message and '(' args ')'. For example,
	 * "x.t.m(3,4);" gives code 'x' and int args 3 and 4. Returns null when the first dot is not
	 * at index 1 or there is no second dot.
	 */
	private ScriptStatement handleText(String str){
		ScriptStatement sta;
		int index1 = str.indexOf('.');
		int index2 = str.indexOf('.',index1+1);
		int index3 = str.indexOf('(');
		if ( (index1 == 1) && (index2 != -1) ){
			char code = str.charAt(0);
			// Messages.encode turns the target and message names into numeric ids.
			int target = Messages.encode( str.substring(index1+1, index2) );
			int message = Messages.encode( str.substring(index2+1, index3) );
			Persistable args = null;
			index3++;
			int index4 = str.indexOf(',', index3);
			if (index4 > 0){
				ItemList list = new ItemList();
				while (index4 > 0){
					list.addItem( new IntHolder( Integer.parseInt(str.substring(index3,index4)) ) );
					index3 = index4+1;
                    index4 = str.indexOf(',', index3);					
				}
				// The last of several arguments ends at length-2, so the text must end with ");".
				// For "x.t.m(3,4);" (length 11), the last argument is cut from index 8 to 9 and
				// reads "4".
				index4 = str.length();
				list.addItem(new IntHolder(Integer.parseInt(str.substring(index3,index4 - 2))));
				args = list;
			} else{
				// Without commas, the single argument runs up to ')'; an empty "()" leaves args
				// null.
				index4 = str.indexOf(')', index3);
				if (index3 < index4)
					args = new IntHolder(Integer.parseInt(str.substring(index3,index4)));
			}
			sta = new ScriptStatement(code,target,message,args);
		} else {
			Log.logMessage(this,"Ненайдена точка в имени файла! Имя файла\"=" + str + "\"");
			sta = null;
		}
		return sta;
	}
	public final void addChild(Component child) {
		children.add(child);
	}
	
	public HtmlContainer( Effect style ){
		super(style);
		children = new SelectionList();
	}
	public HtmlContainer(){
		this( StandardFlag.DEFAULT );
	}
	
	/*
	РАБОТА С ТЕКСТОМ
	Обертываем текст в стиль и форматируем
	*/
	private void parseText(String str, Effect mainStyle){
		if (str == null) return;
		int ptr;
		int start = 0;
		char ch;
		int length = str.length();
		// Text is split at spaces, tabs, newlines and '{', and each run of other characters
		// becomes a LabelComponent in the current style. A newline also adds a LineBreak, a tab
		// adds a TabSpacer, and a space only separates.
		for (ptr = 0; ptr < length; ptr++){
			switch (ch = str.charAt(ptr)){
			case '\t':
			case '\n':
			case ' ':
			case '{':
				if (start < ptr)
					children.add(new LabelComponent(str.substring(start, ptr), mainStyle));
				if (ch == '\n')
					children.add(new LineBreak(mainStyle));
				else if (ch == '\t')
					children.add(new TabSpacer(mainStyle));
				else if ( ch == '{')
					{
					// Collects the characters up to '}'. ptr is left on the '}' (or at the end of
					// the text), so start = ptr+1 skips the brace.
					String tag = "";
					for (ptr++; ptr < length; ptr++){
						if ((ch = str.charAt(ptr)) == '}') break;
						tag += ch;
					}
					if (!tag.equalsIgnoreCase("")){
						// A tag longer than ";" that ends in ';' opens a link, so "{x.t.m(1);}"
						// makes the following words run that script. The bare "{;}" closes the
						// link by unwrapping the LinkScript. Only the local mainStyle changes, so
						// this affects the rest of this call only.
						if (tag.charAt(tag.length() - 1) == ';'){
							if (tag.length() > 1){
								ScriptBlock script = null;
								if ( (script = ScriptBlock.createFromItem( this.handleText(tag) )) != null)
									if (mainStyle instanceof ChangeWrapper){
										// The wrapper is copied before its inner style is swapped,
										// because labels already added hold the same wrapper
										// object and would change with it.
										mainStyle = mainStyle.copy();
										ChangeWrapper action = (ChangeWrapper)mainStyle;
										action.inner = new LinkScript( action.inner, "LinkScript" + linkCounter++, script );
									}else mainStyle = new LinkScript( mainStyle, "LinkScript" + linkCounter++, script );
							} else if (mainStyle instanceof LinkScript){
								mainStyle = ((LinkScript)mainStyle).inner;
							} else if ( (mainStyle instanceof ChangeWrapper) && ( ((ChangeWrapper)mainStyle).inner instanceof LinkScript ) ){
								mainStyle = mainStyle.copy();
								((ChangeWrapper)mainStyle).inner = ((LinkScript)(((ChangeWrapper)mainStyle).inner)).inner;
							}
						} else {
							// Any other tag names an image. Names of one or two characters get the
							// "WX" prefix, so "{ab}" gives an ImageView named "WXab".
							final int limit = 2;
							if (tag.length() <= limit)
								tag = "WX" + tag;
							children.add(new ImageView(tag, mainStyle));
						}
					}
				}
				start = ptr+1;
				break;
			}
		}
		// Flushes the final word, which has no separator after it.
		if (ptr > start)
			children.add(new LabelComponent(str.substring(start, ptr), mainStyle));
	}
	public final void appendText(String str){
		parseText(str, this.defaultStyle);
	}
	public final void addLinkedChild( Component component){
		// Overwrites the component's effect completely, so any style it had is lost.
		component.effect = new ChangeAlign((byte)(2));
		children.add(component);
	}
	public final void appendStyledText(String str){
		parseText( str, new ChangeAlign( (byte)2, this.defaultStyle ) );
	}
	public final void appendColoredText(String str, int red){
		parseText( str, new ColorTextEffect(red, this.defaultStyle ) );
	}
	/**
	 * Used for messages that target neither visible nor mouse children; every child receives them.
	 */
	public void handleChildEvent(Message event) {
		children.broadcast(event);
	}
	
	
	
	/**
	 * super.handleMessage runs first, before the coordinates are shifted.
	 */
	public void handleMessage(Message event) {
		super.handleMessage(event);
		//Приводим координаты
		event.setOffset(this.left, this.top);
		// Because the offset is undone in finally, the caller gets its original coordinates back
		// even if a step throws.
		try{
			// RELOAD_ALT first selects the first child, and then the RELOAD path below handles it
			// as well.
			if (event.y == Messages.RELOAD_ALT) {
				children.selectFirst();
			}
			//
			// ADD
			//
			if ((event.x == this.variant) && (event.y == Messages.ADD)){
				// Only the container whose variant equals event.x adds the child here. The message
				// is still forwarded to the children further down, so a nested container with that
				// variant can take it.
				if (event.data instanceof Component)
					children.add((Component)event.data, event);
				else if (event.data == null)
					Log.logMessage(this, "Не могу добавить обьект, которого нет");
				else Log.logMessage(this, "Неопознаный добавляемый тип:"+Log.describe(event.data));
			}
			//
			// Reload
			// Replace the child with the same variant
			//
			if ((event.y == Messages.RELOAD) || (event.y == Messages.RELOAD_ALT)) {
				if (event.data instanceof Component) {
					// Each child whose variant equals event.x is replaced by the same event.data
					// object. The new object takes over the old child's effect, and each
					// replacement increments GameController.contentVersion.
					for (int i = 0; i < children.getCount(); i++) {
						Component comp = children.get(i);
						if ((comp instanceof NamedElement) && ((NamedElement) comp).variant == event.x ) {
							//Скопировать стиль прошлого объекта
							Component replaced = children.get(i);
							Component newComponent = (Component)event.data;
							newComponent.effect = replaced.effect;
							children.set((Component)event.data, i);
							GameController.contentVersion+=1;
							if ( newComponent instanceof HtmlContainer )
								if ( ((HtmlContainer)newComponent).hasBorderFlag())
									if(event.holder != null){
										// A replacement that has the border flag is recorded in
										// event.holder, together with a cursor at its index and
										// the component it replaced.
										event.holder.recordGroup(children.createCursor(i), replaced, newComponent);
									}
						}
					}
				}
			}
			//
			// Layout
			// Relayout the children or set the total size
			//
			if (event.y == Messages.LAYOUT) {
				// Order matters here. event.move gives the inner area (width and view index minus
				// margins), and the broadcast lets the children size themselves in it.
				// layoutChildren then places them using those sizes, and link.run undoes the move.
				if (event.view!=null) {
					this.width = getAlignmentW(event);
					//Из размеров содержимого вычесть размеры рамки
					Runnable link = event.move(this.width - this.rightMargin - this.leftMargin, event.view.index - this.topMargin - this.bottomMargin);
					children.broadcast(event);
					layoutChildren(this.width, event.view.shape);
					link.run();
				} else Log.logMessage(this,"xcP.cEB==null");
			} else {
				//
				//Compute relative visibility: a press selects the child nearest the pointer
				//
				if ( event.y == Messages.MOUSE_DOWN ){
					// The visible band is the clip's vertical range; updateNearest picks the child
					// nearest the view style's center inside that band.
					int ptr1 = event.view.shape.getClipY();
					int ptr2 = ptr1 + event.view.shape.getClipHeight();
					children.updateNearest(event.view.style.centerX, event.view.style.centerY, ptr1, ptr2);
				}
				//
				// A Paint event
				//
				else if (event.y == Messages.PAINT) {
					// With more than two children, contentVersion is incremented whenever the last
					// child still sits at 0,0.
					if (this.children.getCount()>2){
						synchronized(this){
							Component a_child_we_have_to_count1 = children.get(children.getCount()-1);
							if ( (a_child_we_have_to_count1.left == 0) && (a_child_we_have_to_count1.top == 0) )
								GameController.contentVersion += 1;
						}
					}
					//Рисовать дочерние элементы
					children.dispatch(event);
					//Заполнить фон
					if (this.background != null)
						if (this.centered)
							background.applyToTarget(event.data,
										 new PositionedRect(-8,
										 0,
										this.width + 16,
										this.height));
						else background.notifyTarget(event.data, this);
					// The focus listener is applied to the child at selectedIndex, not to the
					// list's current selection.
					if ( (this.focusListener != null) && (!children.isEmpty()) )
						this.focusListener.applyToTarget( event.data, children.get(this.selectedIndex) );
				} else if ( event.y == Messages.FOCUS ){
					//
					//События ввода с клавиатуры
					//
					if (event.data instanceof PositionedRect) {
						PositionedRect rect = (PositionedRect)event.data;
						//Приводим координаты
						PositionedRect visibility = rect;
						// visibility is the same object as the event's rectangle. It is moved into
						// local coordinates for findAt and moved back afterwards, so the sender's
						// rectangle ends unchanged.
						visibility.left -= this.left;
						visibility.top -= this.top;
						int ptr1 = event.view.shape.getClipY();
						int ptr2 = ptr1 + event.view.shape.getClipHeight();
						children.findAt(visibility, ptr1, ptr2);
						//Возвращаем оригинальные координаты
						visibility.left += this.left;
						visibility.top += this.top;
					}
					else if (event.data.equals(Messages.SELECT_LAST))
						children.selectLast();
					else if (event.data.equals(Messages.SELECT_FIRST))
						children.selectFirst();
				}
				//****************
				//Остальные сообщения
				//****************
				synchronized( this ){
					// Every message except LAYOUT reaches the children here: visible-target
					// messages through dispatch, mouse-target messages through handleMessage, and
					// the rest through broadcast. A failure is logged, and the steps below still
					// run.
					try{
						if (!children.isEmpty()) {
							// Send all target visible messages
							if (event.x == Messages.TARGET_VISIBLE)
								children.dispatch(event);
							// Send all targeted messages
							else if (event.x == Messages.TARGET_MOUSE)
								children.handleMessage(event);
							else handleChildEvent(event);
						}
					} catch (Exception e){
						Log.logException(this,e,"IN");
					}
				}
				//****************
				//Поиск активного объекта
				//****************
				int selected;
				// After forwarding, a FOCUS that no child has tagged passes the selected child, if
				// there is one, to placeAt.
				if ( (event.y == Messages.FOCUS) && (event.tag == null) ){
				if ( (selected = children.getSelected()) != -1 ){
					placeAt( event, children.get(selected) );
				}
				}
				//****************
				//Присваиваем линкам внутри себя ссылку
				//****************
				if ( event.y == Messages.MOUSE_MOVE_INTERNAL )
					if (this.autoLinkEnabled)
						if (event.tag == null)
					// Send only if message hasn't been handled
					event.tag = Messages.MOUSE_MOVE_HANDLED;
				//****************
				//Приводит текстбоксы в активное состояние, и "отвечает" за перемещение активного
				//****************
				if ((event.y == Messages.NAVIGATE) && (event.tag == null) && (event.data instanceof Event)) {
					//Границы экрана
					int top = event.view.shape.getClipY();
					// The clip's vertical range limits which children findNext may move to.
					int bottom = top + event.view.shape.getClipHeight();
					//Текущий активный с номером active и "успешно перемещенным" номером k
					int active, k;
					if ((active = children.getSelected()) != -1 ) {
						//****************
						//B. Проверяем, что возможно двигаться
						//****************
						final int down = 16;
						// move holds the direction bits from the input Event. findNext returns the
						// index of the next child in that direction inside the band, or -1, in
						// which case nothing changes.
						byte move = ((Event)event.data).bits;
						Component comp1 = children.get(active);
						if (( k = children.findNext(move, top, bottom) ) != -1 ){
							//****************
							//C. Возможно
							//****************
							boolean big = ( move & down ) > 0;
							Component comp2 = null;
							Message find = null;
							comp2 = children.get(k);
							if (big)
							{
								final int left = 4, right = 8;
								boolean first = (move & left) > 0;
								boolean last = (move & right) > 0;
								if (first) {
									find = new Message(event.view, Messages.TARGET_ALL, Messages.FOCUS, Messages.SELECT_LAST);
								} else if (last)
									find = new Message(event.view, Messages.TARGET_ALL, Messages.FOCUS, Messages.SELECT_FIRST);
								else
									find = null;
							}
							else find = new Message(event.view, Messages.TARGET_ALL, Messages.FOCUS, comp1);
							if (find != null){
								comp2.handleMessage(find);
								// If the target leaves find untagged, it is passed to placeAt;
								// otherwise its tag is copied to event.tag so the sender sees it.
								if (find.tag == null){
									placeAt(event, comp2);
								} else
									event.tag = find.tag;
							}
						}
					}
				}
			}
		} catch (Exception e){
			// An exception from any step is logged and not rethrown.
			Log.logError(this,e);
		} finally{
			//Возвращаем на место координаты
			event.setOffset(-this.left, -this.top);
		}
	}
	public final void applyAttributes( HtmlTagParser parser ){
			synchronized (this){
				this.background = null;
				// The old background is cleared first, so a tag without a background attribute
				// leaves none.
				if (parser.find("background")) this.background = new TiledFill(parser.getValue());
			}
		super.applyAttributes(parser);
	}
	// Должно создавать дочерние элементы по тегу, типу глубина.
	//Дочерние в свою очередь также читают дочерние элементны по следующему тегу.
	public void parseTag( TokenReader utf, String tag ){
	// Parsing starts from an empty child list and no extra handler. Tokens are read until the end
	// tag given as the argument is matched or the input runs out.
	synchronized (this){
		this.children.clear();
		this.extraHandler = null;
	}
		HtmlTagParser parser = new HtmlTagParser();
		Component comp = null;
		String endTag = null;
		Effect newStyle;
		//Читать текст до конца
		while (parser.parse( utf )){
			if ( parser.isText ){
				// this.effect doubles as the running style, so text takes whatever style the
				// earlier tags left.
				comp = new LabelComponent(parser.text, this.effect);
			}// Создать и считать из объекта всю инфу
			else if ( parser.matchesTag("button") ){
				comp = new Button( this.effect );
				endTag="/button";
			} else if ( parser.matchesTag("checkbox") ){
				comp = new CheckBox( this.effect );
				endTag="/checkbox";
			} else if ( parser.matchesTag("textbox") ){
				comp = new TextInput( this.effect );
				endTag = "/textbox";
			} else if ( parser.matchesTag("fieldset") ){
				comp = new HtmlContainer( this.effect );
				((HtmlContainer)comp).autoLinkEnabled = true;
				endTag = "/fieldset";
			} else if ( parser.matchesTag("select") ){
				comp = new SelectBox( this.effect );
				endTag = "/select";
			} else if ( parser.matchesTag(tag) ){//Текущий считанный тэг. Выходим
				// Matching the end tag stops this level, and the outer parser continues after it.
				break;
			} else if ( parser.matchesTag("img")){
				comp = new ImageView(this.effect);
				endTag = "/img";
			} else if (parser.matchesTag("br")){
				comp = new LineBreak(this.effect);
			} else if ( parser.matchesTag("hr") ){
				comp = new HorizontalRule(this.effect);
			} else if (parser.matchesTag("table")){
				comp = new NullSection(this.effect);
				endTag = "/table";
			} else if (parser.matchesTag("fps")){
				comp = new FpsCounter(this.effect);
			} else if (parser.matchesTag("msg")){
				comp = new MessageLog(this.effect);
			} else if (parser.matchesTag("mem")){
				comp = new MemoryMonitor(this.effect);
			} else if (parser.matchesTag("map")){
				comp = new MapView(this.effect);
			} else if (parser.matchesTag("script")){
				// readExtraHandler reads the script content. comp stays null, so the style branch
				// below runs and leaves the style unchanged, because script is not a style tag.
				readExtraHandler(utf);
			} else if (parser.matchesTag("include")){
				comp = new ImageView(this.effect);
				endTag = "/include";
			}
			
			
			
			
			if (comp != null ){
				synchronized(this){this.children.add(comp);}
				// A component that parses itself gets the tag's attributes and then consumes input
				// up to its own end tag, so nested markup recurses through parseTag.
				if ( comp instanceof ParsingElement ){
					((ParsingElement)comp).applyAttributes(parser);
					((ParsingElement)comp).parseTag(utf, endTag);
				}
				comp = null;
			}
			else {
				//Найти шрифт под ссылками
				Effect style = this.effect;
				// The font is found by unwrapping Action link layers; if the base is not a
				// FontStyle, a new FontStyle is used.
				while ( style instanceof Action )
					style = ((Action)style).inner;
				if ( !(style instanceof FontStyle) ) style = new FontStyle();
				FontStyle font = (FontStyle)style;
				//Копия текущего шрифта
				FontStyle newStyle1 = new FontStyle();
				newStyle1.colorText = font.colorText;
				newStyle1.align = font.align;
				newStyle1.colorBackground = font.colorBackground;
				newStyle1.bold = font.bold;
				newStyle1.italic = font.italic;
				newStyle1.underline = font.underline;
				newStyle = newStyle1;
				//Сохранять ли ссылку вокруг нового стиля
				boolean keepLink = true;
				// font sets the text color and /font resets it to 0. Bold, italic and underline
				// are counters, so each opening tag needs a matching closing tag to return to 0.
				if ( parser.matchesTag("font") ){
					if ( parser.find("color"))
						newStyle1.colorText = ColorParser.parseColor(parser.getValue());
					if ( parser.find("size") ){
						int letter = parser.getValue().charAt(0);
                    }
				} else if ( parser.matchesTag("/font") )
					newStyle1.colorText = 0;
				else if ( parser.matchesTag("p") ){
					// Align right stores 1, center 2 and left 0, and /p returns to 0;
					// layoutChildren later shifts lines by the full or half free space for 1 and
					// 2.
					if ( parser.find("align") ){
						if ( parser.valueEquals("right") )
							newStyle1.align = 1;
						else if ( parser.valueEquals("center") )
							newStyle1.align = 2;
						else if ( parser.valueEquals("left") )
							newStyle1.align = 0;
					}
				}
				else if ( parser.matchesTag("/p") )
					newStyle1.align = 0;
				else if ( parser.matchesTag("b") )
					newStyle1.bold++;
				else if ( parser.matchesTag("/b") )
					newStyle1.bold--;
				else if ( parser.matchesTag("i") )
					newStyle1.italic++;
				else if ( parser.matchesTag("/i") )
					newStyle1.italic--;
				else if ( parser.matchesTag("u") )
					newStyle1.underline++;
				else if ( parser.matchesTag("/u") )
					newStyle1.underline--;
				else if ( parser.matchesTag("a") ){
					// With href, the font is wrapped in an Action that holds the link. Without
					// href, the plain copy is kept, and the check below preserves any outer link.
					if ( parser.find("href"))
						newStyle = new Action(newStyle1, parser.getValue());
				}
				else if ( parser.matchesTag("/a") ){
					//Ссылку тоже убираем
					keepLink = false;
				}
				else newStyle = null;
				
				// A plain style change keeps the enclosing link: inside an a tag, a b tag rewraps
				// the new font in an Action with the same link, while /a sets keepLink to false
				// and drops it. Unknown tags leave newStyle null, so the style is not changed.
				if (newStyle == newStyle1)
					newStyle = (keepLink && this.effect instanceof Action)?
						new Action(newStyle1, ((Action)this.effect).link) : newStyle1;
				//Если стиль изменяется...
				if (newStyle != null)
					synchronized (this){this.effect = newStyle;}
			}
		}
	}

	/**
	 * Flow layout with a 4 px gap between items. A line wraps when an item would pass the right
	 * margin or is a LineBreak. Each finished line is centered vertically.
	 */
	private void layoutChildren(int width, StyledPainter canvas) {
	synchronized( this ){
		// With no children, width and height keep their previous values.
		if ( children.isEmpty() ) return;
		int length = 0;
		int lineHeight = 0;
		int h2 = this.topMargin;
		int left = this.leftMargin;
		int start = 0;
		boolean afterImage = false;
		int i;
		for (i = 0; i < children.getCount(); i++) {
			Component item = children.get(i);
			// The effect's view supplies top and bottom padding, which is added to the item height
			// to get its line height.
			FontStyle border = item.effect.createView( canvas.resources );
			int itemHeight = item.height + border.top + border.bottom;
			//Устанавливаем левый край
			item.left = left;
			item.top = h2+border.top;
			// Consecutive images that still fit are pulled 3 px left, leaving a 1 px gap instead
			// of 4.
			if (item instanceof ImageView){
				//Картинки подряд ставятся ближе друг к другу
				if (afterImage && (item.left + item.width <= width - this.rightMargin) && !(item instanceof LineBreak))
					item.left -= 3;
				afterImage = true;
			} else
				afterImage = false;
			left = item.left + item.width;
			// Example with width 100 and right margin 4, so the limit is 96: items 40 wide sit at
			// 4 and 48. A third one at 92 would end at 132 > 96, so it moves to 4 on the next
			// line.
			if ((item.left + item.width > width - this.rightMargin) ||
			  (item instanceof LineBreak)){
				//Левый край в первую позицию
				item.left = this.leftMargin;
				left = this.leftMargin + item.width;
				// After a LineBreak, the 4 px gap added below is taken back, so the next item
				// starts at leftMargin plus the break's width.
				if (item instanceof LineBreak)
					left -= 4;
				// Items from start up to i (not including i) form the finished line. Each moves
				// down by half its spare height, so a 10 px item in a 20 px line moves 5 px.
				for (; start < i; start++){
					// Центрируем по вертикали
					Component comp2 = children.get(start);
					FontStyle border2 = comp2.effect.createView( canvas.resources );
					comp2.top += ( (lineHeight-( ( comp2.height + border2.top + border2.bottom) ) )/2);
				}
				//Переходим на следующую строку
				h2 += lineHeight;
				// The wrapping item opens the new line, and its height becomes the first value of
				// the new lineHeight.
				item.top = h2+border.top;
				lineHeight = 0;
			}
			//Сдвигаем край
			left += 4;
			if (itemHeight > lineHeight) lineHeight = itemHeight;
			if ( item.left + item.width > length )
				length = item.left + item.width;
		}
		// The last line has no wrapping item to trigger centering, so it is centered here.
		for (; start < i; start++) {
			Component comp = children.get(start);
			// Центрируем по вертикали
			FontStyle border2 = comp.effect.createView( canvas.resources );
			comp.top += ((lineHeight-( ( comp.height + border2.top + border2.bottom) ))/2);
		}
		if (isHorizontalAuto()) {
			this.width = length + this.rightMargin;
		}
		// The height ends at the bottom of the last line plus the bottom margin, and it is at
		// least 11 when there is a background.
		this.height = h2+lineHeight+this.bottomMargin;
        //Минимальная высота при наличии фона
		if ( (this.background != null) && (11 > this.height) )
			this.height = 11;
		//***************
		//Выравнивание
		//***************
		int lenghth2 = this.width - this.rightMargin - this.leftMargin; //Доступная ширина
		int free = 0; //Пустое место
		int elementsLength = 1; //Длина строки
		boolean resetAlignment = true;
		// Alignment walks the children from the end, so the first item seen in a line is its last.
		// That item fixes the line's used length and its free space. An item at leftMargin opens
		// its line, so the next item seen starts another line.
		for (int j = children.getCount() - 1; j >= 0; j-- ) {
			Component comp = children.get(j);
			//Начало новой строки (идем с конца)
			if (resetAlignment){
				elementsLength = comp.left + comp.width - this.leftMargin;
				free = lenghth2 - elementsLength;
				resetAlignment = false;
			}
			if ( comp.left == this.leftMargin )
				resetAlignment = true;
			//Сдвигаем с учетом длины
			switch (canvas.getAlign( comp.effect ) ){
			// Example: with inner width 92, leftMargin 4 and a line ending at 64, elementsLength
			// is 60 and free is 32. Value 1 shifts by 32, value 2 by 16, and value 3 shifts each
			// non-first item by 32 times its right edge divided by 60.
			case 1: comp.left += free;break;
			case 2: comp.left += free / 2;break;
			case 3:if (comp.left != this.leftMargin)comp.left += (free*(comp.left + comp.width)/elementsLength);break;
			default: break;
			}
		}
    }
	}
	public void readFrom( TokenReader utf ) throws IOException {
		// Fields are read in exactly the order writeTo writes them, so changing one method needs
		// the same change in the other.
		super.readFrom(utf);
		this.background = (BackgroundObject) DataCodec.readAny( utf );
		this.effect = Effect.read(utf);
		children.clear();
		children.setMaxSize( utf.readIntValue() );
		Event flags = new Event();
		flags.bits = utf.readByteValue();
		// The first two flags give loaded and centered.
		this.loaded = flags.isFlag1();
		this.centered = flags.isFlag2();
		// Stored bit 4 gives styleFlags 1, and bit 8 adds 2.
		this.styleFlags = (((flags.bits & 4) != 0)?(byte)1:(byte)0);
		this.styleFlags |= (byte)(((flags.bits & 8) != 0)?2:0);
		this.leftMargin = utf.readLength();
		this.rightMargin = utf.readLength();
		// font starts as the container's effect and changes only when a child's flag says a new
		// effect follows; each child is read with the font current at that point.
		Effect font = this.effect;
		int count = utf.readLength();
		for (int e = 0; e < count; e++) {
			if (utf.readFlag())
				font = Effect.read(utf);
			Component comp =
				(Component) NumberCodec.readValueOrUnknown( utf, font );
			children.add(comp);
		}
		// Registration happens after all children are read, so the listener starts with complete
		// contents.
		if (this.loaded)
			GameController.instance.addListener(this);
	}
	public void writeTo(CyrillicDataOutput out) throws IOException {
		super.writeTo(out);
		DataCodec.writeAny(out, this.background);
		// baseStyle tracks the last effect written, matching the font variable in readFrom.
		Effect baseStyle = this.effect;
		baseStyle.writeWithType(out);
		out.writeInt(children.getMaxSize());
		Event z = new Event(
			loaded,
			centered,
			(this.styleFlags>0)?true:false,
			(this.styleFlags==3)?true:false,
			false,
			false,
			false,
			false
		);
		out.writeByte(z.bits);
		out.writeCompactInt(leftMargin);
		out.writeCompactInt(rightMargin);
		out.writeCompactInt(children.getCount());
		for (int e = 0; e < this.children.getCount(); e++) {
			Component comp = children.get(e);
			//Равный, но другой объект стиля не записывается повторно
			if ( (baseStyle != comp.effect) && (baseStyle.equals(comp.effect)) ){
				out.writeBoolean(false);
			} else {
				out.writeBoolean(true);
				comp.effect.writeWithType(out);
				baseStyle = comp.effect;
			}
			NumberCodec.writeValue( out, comp );
		}
	}
}
