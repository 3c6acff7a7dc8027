package unnamed;

/**
 * Stand-in for an outside library's scope type that MiscUtils.invokeAndSet passes on; that
 * library is not in this project.
 */
public interface InvokeScope {
}
