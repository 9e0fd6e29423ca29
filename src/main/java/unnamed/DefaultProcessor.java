package unnamed;

/**
 * Component that ignores every message. It only sets up graphics from the config.
 */
public final class DefaultProcessor extends Component {

    public final String toString() {
        return "CLASS{23}";
    }

    public DefaultProcessor(Effect config) {
        super(config);
        graphics = Canvas2.create(config);
    }

    public DefaultProcessor() {
        this(StandardFlag.DEFAULT);
    }

    public final void handleMessage(Message msg) {
    }
}
