/*
 * Callback contract that reports an outcome as either a ResultValue or a ResultError.
 */
package unnamed;

public interface ResultCallback3 {

  void onSuccess(ResultValue imageResource);

  void onFailure(ResultError exception);
}
