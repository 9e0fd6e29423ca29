package unnamed;

public final class MenuLayout extends Component {

	public final String toString() {
		return "CLASS{39}";
	}

	public MenuLayout(Effect effect) {
		super(effect);
	}

	public MenuLayout() {
	  this(StandardFlag.DEFAULT);
	}

	/**
	 * Width is forced to 15 on every ALL message before the base class handles it.
	 */
	public final void handleMessage(Message message) {
	   if(message.y == Messages.ALL) {
	      this.width = 15;
	   }

	   super.handleMessage(message);
	}
}
