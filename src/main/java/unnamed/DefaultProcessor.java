package unnamed;

/**
 * Component that ignores every message. It only sets up graphics from the config.
 */
public final class DefaultProcessor extends Component {

    public final String toString() {
        return "CLASS{23}";
    }

    public DefaultProcessor(GameConfig config) {
        super(config);
        graphics = Graphics2.create(config);
    }

    public DefaultProcessor() {
        this(DefaultConfig.DEFAULT);
    }

    public final void handleMessage(Message msg) {
    }
}
