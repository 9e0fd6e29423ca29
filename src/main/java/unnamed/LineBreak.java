package unnamed;

/**
 * Component that ignores every message: a line break (<br>) in a container's flow.
 */
public final class LineBreak extends Component {

    public final String toString() {
        return "CLASS{23}";
    }

    public LineBreak(Effect config) {
        super(config);
    }

    public LineBreak() {
        this(StandardFlag.DEFAULT);
    }

    public final void handleMessage(Message msg) {
    }
}
