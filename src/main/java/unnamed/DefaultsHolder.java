/*
 * Holds one static SignalMap built from EmptyValue.INSTANCE, shared as a default.
 */
package unnamed;

abstract public class DefaultsHolder
{
  public static final SignalMap DEFAULT = new SignalMap( EmptyValue.INSTANCE );
}
