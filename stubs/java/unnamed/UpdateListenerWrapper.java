package unnamed;

/**
 * Stand-in for an outside library's listener wrapper that MiscUtils.registerListener makes; that
 * library is not in this project.
 */
public final class UpdateListenerWrapper {
	public UpdateListenerWrapper(UpdateListener listener) {
	}
}
