package unnamed;

/**
 * Stand-in for an outside library's listener registry that MiscUtils.registerListener adds to;
 * that library is not in this project.
 */
public interface ListenerRegistry {
	void addListener(UpdateListenerWrapper listener);
}
