/*
 * Keeps an ordered list of components with at most one selected index, where -1 means none. An
 * item counts as selectable when it sets the tag of a probe message sent to it, or always while
 * the list is frozen. Adds can be capped by maxSize, which drops the oldest item. The selection
 * moves by key direction, pointer position or rectangle within a vertical range. Messages go to
 * the selected item, to all items or to those inside the clip, and changes to the content bump the
 * shared contentVersion.
 */
package unnamed;

import java.util.Vector;

/**
 * Группа элементов документа с выбраным объектом
 */
public final class SelectionList {
    /**
     * A value of 0 or below means no cap; the constructor sets -1.
     */
    private int maxSize;
    private int count;
    private Component[] items;
    private int selected;
    /**
     * While true, every item is selectable and no probe is sent.
     */
    private boolean frozen;

    private final Vector listeners = new Vector();

    private final Message mouseMoveMessage;
    private final Message hitTestMessage;

    public final String toString() {
        return "CLASS{36}";
    }

	/**
	 * Selectability depends on frozen, so the selection is recomputed from the top.
	 */
	public final void setFrozen(final boolean frozen) {
		this.frozen = frozen;
		this.selectFirst();
	}
	
    public final void selectFirst() {
        selected = -1;

        for (int i = 0; i < count; i++) {
            if(isSelectable(items[i])) {
                selected = i;
                break;
            }
        }
    }

    public final void selectLast() {
        selected = -1;

        for (int i = count - 1; i >= 0; i--) {
            if (isSelectable(items[i])) {
                selected = i;
                break;
            }
        }
    }

    private boolean isSelectable(final Component item) {
        if (frozen)
            return true;
        
        // The probe is shared, so its tag is cleared before each send; a tag left over from an
        // earlier item would otherwise mark this one selectable.
        hitTestMessage.tag = null;
        item.handleMessage(hitTestMessage);
        if (hitTestMessage.tag != null)
            return true;
        
        return false;
    }

    public SelectionList() {
        this.maxSize = -1;
        this.count = 0;
        this.selected = -1;
        this.frozen = false;

        mouseMoveMessage = new Message(Messages.TARGET_ALL, 
                Messages.MOUSE_MOVE_INTERNAL, Messages.TARGET_HIT);
        hitTestMessage = new Message(Messages.TARGET_ALL, 
                Messages.MOUSE_MOVE_INTERNAL, Messages.TARGET_FOCUS);
    }

    public final void setMaxSize(final int maxSize) {
        this.maxSize = maxSize;
    }

    public final int getMaxSize() {
        return maxSize;
    }

    /**
     * Grows to exactly the requested size, so each add past the current length reallocates and
     * copies count items.
     */
    private void ensureCapacity(final int capacity) {
        if (items == null) {
            items = new Component[capacity];
            return;
        }
        if (items.length < capacity) {
            Component[] grown = new Component[capacity];
            System.arraycopy(items, 0, grown, 0, count);
            items = grown;
        }
    }

    public final void add(final Component item) {
        if (maxSize > 0 && count >= maxSize) { 
            removeAt( 0 ); 
        }

        // A new item is selected only when nothing is selected yet; its index is count before the
        // increment.
        if (selected == -1 && isSelectable(item)) {
            selected = count;
        }

        ensureCapacity(count + 1);
        items[count] = item;
        ++count;

        ++Mine.Main.GameController.contentVersion;
    }

    public final void add(Component item, Message msg) {
        if (maxSize > 0 && count >= maxSize) {
            // Прокрутка
            if (maxSize > 2 && selected != -1 && msg.sink != null) {
                Component first = items[0];
                Component second = items[1];

                if (first.bottom() <= second.top) {
                    msg.sink.scrollBy(second.top - first.top);
                }
            }
            removeAt( 0 ); 
        }

        if (selected == -1 && isSelectable(item)) {
            selected = count;
        }

        ensureCapacity(count + 1);
        items[count] = item;
        ++count;

        ++Mine.Main.GameController.contentVersion;
    }

    /**
     * Replaces a slot without changing count or contentVersion; if the slot was selected and the
     * new item is not selectable, the first selectable item is chosen instead.
     */
    public final void set(final Component item, final int index) {
        items[index] = item;

        if (selected == -1) {
            if (isSelectable(item))
                selected = index;
        }
        else if (selected == index) {
            if (!isSelectable(item))
                selectFirst();
        }
    }

    /**
     * Moves items 1 to count-1 down one slot, so the item at 0 is removed; the selection then
     * follows its item, or is recomputed if item 0 was selected.
     */
    private void removeAt(final int index) {
        --count;
        System.arraycopy(items, 1, items, 0, count);

        if (selected == 0) {
            selectFirst();
        }
        else if (selected > 0) {
            --selected;
        }

        ++Mine.Main.GameController.contentVersion;
    }

    public final void clear() {
        selected = -1;
        count = 0;

        ++Mine.Main.GameController.contentVersion;
    }

    public final boolean isEmpty() {
        if (count == 0)
            return true;
        
        return false;
    }

    public final int getCount() {
        return count;
    }

    public final Component get(final int index) {
        return items[index];
    }

    public final int getSelected() {
        return selected;
    }

    /**
     * iDirection is a bit set: 0x01 left, 0x02 right, 0x04 up, 0x08 down and 0x10 shifted. It
     * returns the new index, or -1 with the selection unchanged when nothing is selected or
     * nothing qualifies.
     */
    public final int findNext(final byte iDirection, final int iTop, 
			final int iBottom) {
		if (this.selected == -1) {
			return -1;
		}
		
		int iSelected = -1;
		
		final boolean up = (iDirection & 0x04) > 0;
		final boolean right = (iDirection & 0x02) > 0;
		final boolean down = (iDirection & 0x08) > 0;
		final boolean left = (iDirection & 0x01) > 0;
		
		final boolean shift = (iDirection & 0x10) > 0; // Прыжок на страницу вверх или вниз
		
		if (shift) {
			int iShift;
			final int iSize = this.count;
			
			// The shifted walk goes from the selection toward the chosen end and takes the first
			// selectable item; it stops at an item that lies wholly outside iTop..iBottom, and up
			// wins if both up and down are set.
			if (up) {
				for (iShift = this.selected -1; iShift >= 0; --iShift) {
					final Component r = this.items[iShift];
					if (r.bottom() < iTop) {
						break;
					}
					if (this.isSelectable( r )) {
						iSelected = iShift;
						break;
					}
				}
			}
			else if (down) {
				for (iShift = this.selected +1; iShift < iSize; ++iShift) {
					final Component r = this.items[iShift];
					if (r.top > iBottom) {
						break;
					}
					if (this.isSelectable( r )) {
						iSelected = iShift;
						break;
					}
				}
			}
		}
		else // if(!shift)
		{
			// Otherwise, every selectable item that overlaps iTop..iBottom and lies wholly on each
			// requested side of the current item competes, and the smallest distanceTo wins. Ties
			// keep the earlier index, and with no direction bit set every such item competes.
			final PositionedRect r = this.items[this.selected];
			final int rl = r.left;
			final int rr = r.right();
			final int rt = r.top;
			final int rb = r.bottom();
			int m = -1;
			int min = 1000000;
			for (int i = 0; i < this.count; ++i) {
				++m;
				final Component r2 = this.items[i];
				
				if(this.isSelectable( r2 )) {
					if (iTop <= r2.bottom() && r2.top <= iBottom) {
						if(!left || rl >= r2.right()) {
							if(!right || r2.left >= rr) {
								if( !up || rt >= r2.bottom()) {
									if( !down || r2.top >= rb) {
										final int d = r2.distanceTo(rl, rt, rr, rb);
				
										if (d < min) {
											min = d;
											iSelected = m;
										}
									}
								}
							}
						}
					}
				}
			}
		}
		
		if (iSelected != -1) {
			this.selected = iSelected;
		}
		
		return iSelected;
	}
	
    /**
     * Ищет ближайший элемент к точке (x,y) в прямоуголнике
     */
    public final void updateNearest(final int x, final int y, 
			final int iTop, final int iBottom) {
		if (this.selected == -1) {
			return;
		}
		
		int index = -1;
		int min = 1000000;
		
		for (int i = 0; i < this.count; ++i) {
			++index;
            final Component item = this.items[i];

            // проверка выбираемости через mouseMoveMessage
            final boolean selectable;
            if (this.frozen) {
                selectable = true;
            } else {
                this.mouseMoveMessage.tag = null;
                item.handleMessage(this.mouseMoveMessage);
                selectable = this.mouseMoveMessage.tag != null;
            }
			
            if (selectable) {
				// Candidates must lie wholly inside iTop..iBottom. The distance is the horizontal
				// gap plus the vertical gap, zero inside the item: an item at left 10, width 20,
				// top 0, height 10 and the point (40,15) give dx 10 and dy 5, so 15.
				if (iTop <= item.top && item.bottom() <= iBottom) {
					int dx = 0;
					if (x < item.left) {
						dx = item.left -x;
					}
					else if (x > item.left +item.width) {
						dx = x - (item.left +item.width);
					}
					
					int dy = 0;
					if (y < item.top) {
						dy = item.top -y;
					}
					else if (y > item.top +item.height) {
						dy = y - (item.top +item.height);
					}
					
					final int d = dx +dy;
					if (d < min) {
						min = d;
						this.selected = index;
					}
				}
			}
		}
	}
    
    /**
     * Works like the undirected case of findNext, but measures from r and counts only items wholly
     * inside iTop..iBottom.
     */
    public final int findAt(final PositionedRect r, final int iTop, final int iBottom) {
        if (this.selected == -1)
            return -1;
        
        int iSelected = -1;
        
        final int rl = r.left;
        final int rr = r.right();
        final int rt = r.top;
        final int rb = r.bottom();
        int m = -1;
        int min = 1000000;
        
        for (int i = 0; i < this.count; ++i) {
            ++m;
            final Component r2 = this.items[i];
            
            if (this.isSelectable(r2)) {
                if (iTop <= r2.top && r2.bottom() <= iBottom) {
                    final int d = r2.distanceTo(rl, rt, rr, rb);
                    
                    if (d < min) {
                        min = d;
                        iSelected = m;
                    }
                }
            }
        }
        
        if (iSelected != -1) {
            this.selected = iSelected;
        }
        
        return iSelected;
    }
    
    public final void refreshSelection(final int x, final int y) {
        if (this.selected == -1) {
            return;
        }
        final PositionedRect item = this.items[this.selected];
        
        // The selection stays while its item overlaps the band: its bottom exceeds x and its top
        // is less than y. Otherwise the first selectable overlapping item is chosen, and if there
        // is none, nothing changes.
        if (x < item.bottom() && item.top < y) {
            return;
        }
        int index = -1;
        for (int i = 0; i < this.count; ++i) {
            ++index;
            
            final Component item2 = this.items[i];
            
            if (this.isSelectable(item2) &&
                x < item2.bottom() &&
                item2.top < y) {
                this.selected = index;
                break;
            }
        }
    }
    
    public final void handleMessage(final Message m) {
        if (this.selected < 0) {
            return;
        }
        final Component item = this.items[this.selected];
        // События указателя передаются, только если попадают в выбранный элемент
        if ((m.y == Messages.MOUSE_DOWN ||
            m.y == Messages.MOUSE_UP ||
            (m.y == Messages.MOUSE_CLICK && m.data != null)) &&
            !item.contains(m.view.style.centerX, m.view.style.centerY))
            return;
		
        item.handleMessage(m);
    }
    
    /**
     * Reaches every item in list order, whether or not it is selectable.
     */
    public final void broadcast(final Message m) {
        for(int i= 0; i < count; ++i) {
            items[i].handleMessage(m);
        }
    }
    
    /**
     * Посылает сообщение обьектам, находящимся в прямоугольнике
     */
    public final void dispatch(final Message m) {
        if (m.view == null) {
            return;
        }
        // The clip covers y values from its top to top plus height. Leading items that end at or
        // above it and trailing items that start at or below its end are skipped, and both scans
        // assume the items are ordered top to bottom. Item 0 is never trimmed from the end, and an
        // empty list sends nothing because max starts at -1.
        int from = m.view.shape.getClipY();
        int to = from + m.view.shape.getClipHeight();
        
        int count = this.count;
        
        int min = 0;
        while (min < count && items[min].bottom() <= from) {
            ++min;
        }
        
        int max = count -1;
        while (max > 0 && items[max].top >= to) {
            --max;
        }
        
        for(int i = min; i <= max; ++i) {
            items[i].handleMessage(m);
        }
    }
    
    /**
     * Each cursor is recorded in listeners; nothing in this list removes it.
     */
    public final Cursor createCursor(final int iPosition) {
        final Cursor c = new Cursor(iPosition, this);
        listeners.addElement(c);
        return c;
    }
}
