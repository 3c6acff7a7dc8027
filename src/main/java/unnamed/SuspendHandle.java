/*
 * An interface whose methods take or return continuations, a Throwable and a HandleContext.
 */
package unnamed;

public interface SuspendHandle {
    Object await(BaseContinuation continuation);

    void rethrow(Throwable cause);

    Throwable failure();

    HandleContext context();

    Object interceptOrResumeWith(Continuation2 continuation);
}
