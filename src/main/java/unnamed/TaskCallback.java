package unnamed;

/**
 * Adds no methods to ResultListener; it only gives callbacks a distinct type.
 */
public interface TaskCallback extends ResultListener {}
