/*
 * Two-valued result type: Success or Failure.
 */
package unnamed;

public enum Outcome {
    Success,
    Failure
}
