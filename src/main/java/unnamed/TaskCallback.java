package unnamed;

/**
 * Adds no methods; it only gives callbacks a distinct type.
 */
public interface TaskCallback {}
