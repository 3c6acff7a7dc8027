/*
 * Captures a full set of render arguments so that a later two-argument call can forward them,
 * together with the supplied composer, to ConfigEvents.render.
 */
package unnamed;

public final class ContentLambda
  extends LambdaBase
  implements ez1
{
  public final oy1 scope;
  public final Transform modifier;
  public final boolean enabled;
  public final ContentState state;
  public final long startOffset;
  public final long endOffset;
  public final o10 shape;
  public final float elevation;
  public final ra3 color;
  public final Border border;
  public final int flags;

  public ContentLambda( oy1 scope, Transform modifier, boolean enabled, ContentState state, long startOffset, long endOffset, o10 shape, float elevation, ra3 color, Border border, int flags )
  {
    super( 2 );
    this.scope = scope;
    this.modifier = modifier;
    this.enabled = enabled;
    this.state = state;
    this.startOffset = startOffset;
    this.endOffset = endOffset;
    this.shape = shape;
    this.elevation = elevation;
    this.color = color;
    this.border = border;
    this.flags = flags;
  }

  @Override
  public final Object invoke( Object composerArg, Object changedArg )
  {
    ok0 composer = ( ok0 ) composerArg;
    ( ( Number ) changedArg ).intValue();
    // Forces the lowest bit on regardless of the stored flags. For example, flags 6 becomes 7, and
    // flags 7 stays 7.
    int changed = this.flags | 1;
    ConfigEvents.render( this.scope, this.modifier, this.enabled, this.state, this.startOffset, this.endOffset, this.shape, this.elevation, this.color, this.border, composer, changed );
    return p75.a;
  }
}
