package unnamed;

/**
 * Stand-in for an outside library's three-argument function type that MiscUtils.invokeAndSet
 * calls; that library is not in this project.
 */
public interface TriFunction {
	Object invoke(Object a, Object b, Object c);
}
