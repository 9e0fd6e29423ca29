package unnamed;

public final class TabSpacer extends Component {

	public final String toString() {
		return "CLASS{39}";
	}

	public TabSpacer(Effect effect) {
		super(effect);
	}

	public TabSpacer() {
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
