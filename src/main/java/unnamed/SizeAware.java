package unnamed;

/**
 * A resource that tells how much memory it takes, for ResourceCache's bound.
 */
public interface SizeAware {

    long getMemorySize();
}
