package unnamed;

/**
 * Stand-in for an outside library's update listener that MiscUtils.registerListener wraps; that
 * library is not in this project.
 */
public interface UpdateListener {
}
