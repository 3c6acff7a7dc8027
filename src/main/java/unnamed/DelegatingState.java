/*
 * Wraps a ValueHolder and forwards every get and set to it unchanged, while reporting a fixed
 * Owner chosen at construction.
 */
package unnamed;

public final class DelegatingState
  implements ValueHolder, fq0
{
  public final ValueHolder delegate;
  public final Owner owner;

  public DelegatingState( ValueHolder delegate, Owner owner )
  {
    this.delegate = delegate;
    this.owner = owner;
  }

  @Override
  public final Owner owner()
  {
    return this.owner;
  }

  @Override
  public final Object getValue()
  {
    return this.delegate.getValue();
  }

  @Override
  public final void setValue( Object value )
  {
    this.delegate.setValue( value );
  }
}
