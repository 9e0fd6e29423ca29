package unnamed;

/**
 * Message ids are short names packed into ints by encode.
 */
public abstract class Messages {

	public static final int SYSTEM = encode("SYSTEM");
	public static final int MEMORY = encode("MEM");
	public static final int SMS = encode("SMS");
	/**
	 * SMS_REPLY equals SMS and MEMORY_ALT equals MEMORY, so these pairs cannot be told apart.
	 */
	public static final int SMS_REPLY = encode("SMS");
	public static final int MEMORY_ALT = encode("MEM");

	public static final int EMPTY = encode("");
	public static final int INPUT_TEXT = encode("INPTXT");
	public static final int NET_HOST = encode("NWHOST");
	public static final int FILE_EXTRA = encode("FILEX");
	public static final int ADD_DIALOG = encode("ADDDIL");
	public static final int CLOSE = encode("CLOSE");
	public static final int CLOSED = encode("CLOSD");
	public static final int PAINT = encode("PAINT");
	public static final int ALL = encode("ALL");
	public static final int MOUSE_DOWN = encode("MDOWN");
	public static final int MOUSE_ON = encode("MON");
	public static final int MOUSE_MOVE = encode("MMOVE");
	public static final int PAGE_NEXT = encode("PGNEXT");
	public static final int ADD = encode("ADD");
	public static final int RELOAD = encode("RELOAD");
	public static final int CHANGE = encode("CHANG");

	/**
	 * Blank finals set in the static block. Field initializers and that block run in textual
	 * order.
	 */
	public static final int STYLE;
	public static final int EXCEPTION;
	public static final int ADD_LINE;

	public static final int KEY_STAR;
	public static final int KEY_POUND;

	// Packs up to six characters into a base-40 number shifted into the int range.
	public static int encode(String value) {
		// Starting at Integer.MIN_VALUE lets six places fit: the largest sum is 40^6-1 =
		// 4,095,999,999, which ends at 1,948,516,351, below Integer.MAX_VALUE.
		long numericValue = Integer.MIN_VALUE;
		int index = 0;
		long exponent = 1;
		// Only the first six characters count, so names sharing them collide.
		while (index < value.length() && index < 6) {
			char letter = value.charAt(index);
			// Case is ignored: 'a' and 'A' both give 1. Digits give 27-36, ':' 37 and '\\' 38.
			// Every other character, including '_', gives 39.
			if ('a' <= letter && letter <= 'z') {
				numericValue += exponent * (char)(letter - 'a' + 1);
			} else if ('A' <= letter && letter <= 'Z') {
				numericValue += exponent * (char)(letter - 'A' + 1);
			} else if ('0' <= letter && letter <= '9') {
				numericValue += exponent * (char)(letter - '0' + 27);
			} else if (letter == ':') {
				numericValue += exponent * (char)37;
			} else if (letter == '\\') {
				numericValue += exponent * (char)38;
			} else {
				numericValue += exponent * (char)39;
			}
			index++;
			// Example: "SL" is 19 + 12*40 = 499, returned as Integer.MIN_VALUE + 499.
			exponent *= 40L;
		}
		return (int)numericValue;
	}

	/**
	 * Reverses encode, giving letters in upper case, and '_' for code 39. decode(encode("sl")) is
	 * "SL".
	 */
	public static String decode(int value) {
		long remaining = value - (long) Integer.MIN_VALUE;
		String result = "";
		char letter;
		// Stops at the first zero digit. Encoded characters are never zero, so only the unused
		// high places end it.
		while(remaining != 0L && (letter = (char)((int)(remaining % 40L))) != 0) {
			if(letter > 0 && letter <= 26) {
				letter = (char)(letter + 'A' - 1);
			} else if(27 <= letter && letter <= 36) {
				letter = (char)(letter + '0' - 27);
			} else if(letter == 37) {
				letter = ':';
			} else if(letter == 38) {
				letter = '\\';
			} else if(letter == 39) {
				letter = '_';
			}

			remaining /= 40L;
			result = (new StringBuffer()).append(result).append(letter).toString();
		}

		return result;
	}

	public static final BooleanValue TRUE_VALUE;
	public static final BooleanValue FALSE_VALUE;
	public static final BooleanValue TRUE_FLAG;

	/**
	 * '_' shares code 39 with any other punctuation, so "-ALL" would equal TARGET_ALL.
	 */
	public static final int TARGET_ALL = encode("_ALL");
	public static final int TARGET_VISIBLE = encode("_VIS");
	public static final int TARGET_MOUSE = encode("_MOS");
	public static final int TARGET_THIS = encode("_THIS");

	public static final int SET_DIR;
	public static final int MOUSE_POS;
    public static final int MOUSE_UP;
    public static final int MOUSE_CLICK;
    public static final int MOUSE_MOVE_INTERNAL;

    public static final int FILES;
    public static final int XFILE;

	public static final int HIST0;
	public static final int HIST1;
    public static final int HIST_EXT;

	public static final IntHolder ONE_VALUE;
	public static final IntHolder TWO_VALUE;

    public static final int VALUE;

    public static final int KEY0;
    public static final int KEY1;
    public static final int KEY2;
    public static final int KEY3;
    public static final int KEY4;
    public static final int KEY5;
    public static final int KEY6;
    public static final int KEY7;
    public static final int KEY8;
    public static final int KEY9;

    public static final int SHOW_GALLERY;
    public static final int CAMERA;

    public static final int RELOAD_ALT;
    public static final int RUN;

    public static final int FORCE_PAINT;

    public static final int MSG_RESULTS;
    public static final int PAGE_SET;
    public static final int SCROLL_LEFT;
    public static final int SCROLL_RIGHT;

    public static final int INFO_IN;
    public static final int GET_FILE;
    public static final int CONSERVE;

    public static final int FOCUS;
    public static final int LAYOUT;
    public static final int NAVIGATE;
    public static final int SET_TEXT;
    public static final int STRING_VALUE;

    public static final BooleanValue TARGET_HIT;
    public static final BooleanValue TARGET_FOCUS = new BooleanValue(false);
    public static final BooleanValue TARGET_CHILD = new BooleanValue(false);
    public static final BooleanValue TARGET_CENTER = new BooleanValue(false);
    public static final BooleanValue SELECT_FIRST = new BooleanValue(false);
    public static final BooleanValue SELECT_LAST = new BooleanValue(false);
    public static final BooleanValue CONSUMED = new BooleanValue(true);
    public static final BooleanValue NONE = new BooleanValue(false);
    public static final BooleanValue HANDLED = new BooleanValue(true);
    public static final BooleanValue MOUSE_MOVE_HANDLED = new BooleanValue(true);

	static {
		SET_TEXT = STRING_VALUE = encode("SETFIL");
		SET_DIR = encode("SETDIR");

		MOUSE_POS = encode("MPOS");
		FOCUS = MOUSE_POS;
		LAYOUT = ALL;
		NAVIGATE = MOUSE_MOVE;
		MOUSE_UP = encode("MUP");
		MOUSE_CLICK = encode("MCLICK");

		MOUSE_MOVE_INTERNAL = encode("MMOVI");

		FILES = encode("FILES");
		XFILE = encode("XFILE");

		HIST0 = encode("HIST0");
		HIST1 = encode("HIST1");
		HIST_EXT = encode("HISTX");

		VALUE = encode("VALUE");

		SHOW_GALLERY = encode("SHG");
		CAMERA = encode("CAMERA");

		RELOAD_ALT = encode("RELOD");
		RUN = encode("RUN");

		FORCE_PAINT = encode("FPAINT");

		MSG_RESULTS = encode("MSNRS");
		PAGE_SET = encode("PGSET");
		SCROLL_LEFT = encode("SL");
		SCROLL_RIGHT = encode("SR");

		INFO_IN = encode("INFOIN");
		GET_FILE = encode("GETFIL");
		CONSERVE = encode("CONSER");

		STYLE = encode("STYLE");
		EXCEPTION = encode("EXCEP");
		ADD_LINE = encode("ADDLIN");

		KEY0 = encode("KEY0");
		KEY1 = encode("KEY1");
		KEY2 = encode("KEY2");
		KEY3 = encode("KEY3");
		KEY4 = encode("KEY4");
		KEY5 = encode("KEY5");
		KEY6 = encode("KEY6");
		KEY7 = encode("KEY7");
		KEY8 = encode("KEY8");
		KEY9 = encode("KEY9");
		KEY_STAR = encode("KEYST");
		KEY_POUND = encode("KEYSH");
		encode("LEFT");
		encode("RIGHT");
		encode("UP");
		encode("DOWN");

		// TRUE_VALUE and TRUE_FLAG are separate objects.
		TRUE_VALUE = new BooleanValue(true);
		TARGET_HIT = new BooleanValue(true);
		ONE_VALUE = new IntHolder(1);
		TWO_VALUE = new IntHolder(2);
		FALSE_VALUE = new BooleanValue(false);
		TRUE_FLAG = new BooleanValue(true);
	}

}
