/*
 * Abstract checked exception with no members, serving only as a common supertype.
 */
package unnamed;

public abstract class BaseAppException extends Exception {}
