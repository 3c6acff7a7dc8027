package unnamed;

/**
 * Stand-in for an outside library's state recorder that MiscUtils.invokeAndSet/setFlags write
 * to; that library is not in this project.
 */
public interface StateRecorder {
	void recordInt(int value);

	void recordBoolean(boolean value);
}
