package unnamed;

/**
 * Component that ignores every message: a line break (<br>) in a container's flow.
 */
public final class DefaultProcessor extends Component {

    public final String toString() {
        return "CLASS{23}";
    }

    public DefaultProcessor(Effect config) {
        super(config);
    }

    public DefaultProcessor() {
        this(StandardFlag.DEFAULT);
    }

    public final void handleMessage(Message msg) {
    }
}
