/*
 * Keeps a static history of screens: push saves the current Displayable and then shows the new
 * one, and pop shows the last saved one or does nothing if none is saved; display must be assigned
 * before push.
 */
package unnamed;

import java.util.Stack;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public abstract class DisplayStack {
	
	private static Stack screens = new Stack();
	public static Display display;
	
	public static void push(Displayable n) {
		screens.push(display.getCurrent());
		display.setCurrent(n);
	}
	
	public static void pop() {
		if (screens.empty()) {
			return;
		}
		
		display.setCurrent((Displayable)screens.pop());
	}
}
