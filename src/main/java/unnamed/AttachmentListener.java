/*
 * Keeps the StateCallback that the current scope provides under StateCallbackKeys.KEY and feeds it
 * validated events. onEnter replaces the callback and calls the old one with null when the scope
 * no longer supplies one. onEvent records every event, passing it to the callback when valid or
 * passing null when not.
 */
package unnamed;

public final class AttachmentListener
  implements ScopeObserver, ResponseCallback
{
  public StateCallback callback;
  public EventData currentState;

  @Override
  public final void onEnter( ScopeContext scope )
  {
    StateCallback newCallback = ( StateCallback ) scope.get( StateCallbackKeys.KEY );
    if ( newCallback == null && this.callback != null ) {
      StateCallback oldCallback = this.callback;
      oldCallback.invoke( null );
    }

    this.callback = newCallback;
  }

  @Override
  public final void onEvent( EventData event )
  {
    this.currentState = event;
    // The event must be a ValidatedEvent, or the cast throws ClassCastException.
    if ( ( ( ValidatedEvent ) event ).isValid() ) {
      if ( this.currentState != null && ( ( ValidatedEvent ) this.currentState ).isValid() ) {
        StateCallback current = this.callback;
        if ( current != null ) {
          current.invoke( this.currentState );
        }
      }
    } else {
      StateCallback current = this.callback;
      if ( current != null ) {
        current.invoke( null );
      }
    }
  }
}
