/*
 * Pairs a list of files with an optional orgId as a value object. Equality, hashing and the text
 * form all use both fields.
 */
package unnamed;

import java.util.List;

public final class FilesPayload
  extends Payload
{
  /**
   * Must be non-null, because equals and hashCode call its methods directly.
   */
  public final List files;
  public final String orgId;

  public FilesPayload( String orgId, List files )
  {
    this.files = files;
    this.orgId = orgId;
  }

  @Override
  public final boolean equals( Object other )
  {
    if ( other == this ) {
      return true;
    } else if ( !( other instanceof FilesPayload ) ) {
      return false;
    } else {
      FilesPayload that = ( FilesPayload ) other;
      List otherFiles = that.files;
      if ( this.files.equals( otherFiles ) ) {
        String otherOrgId = that.orgId;
        String ownOrgId = this.orgId;
        // A null orgId matches only another null orgId.
        if ( ownOrgId == null ) {
          if ( otherOrgId == null ) {
            return true;
          }
        } else if ( ownOrgId.equals( otherOrgId ) ) {
          return true;
        }

        return false;
      } else {
        return false;
      }
    }
  }

  @Override
  public final int hashCode()
  {
    // The files hash is XORed with 1000003 and then multiplied by it, with int overflow wrapping.
    // The orgId hash is then XORed in, using 0 for a null orgId.
    int h = ( this.files.hashCode() ^ 1000003 ) * 1000003;
    String id = this.orgId;
    int idHash;
    if ( id == null ) {
      idHash = 0;
    } else {
      idHash = id.hashCode();
    }

    return idHash ^ h;
  }

  @Override
  public final String toString()
  {
    StringBuilder v = ( new StringBuilder( "FilesPayload{" ) ).append( "files=" ).append( this.files ).append( ", orgId=" );
    String id = this.orgId;
    return ExceptionFactory.appendField( v, id, "}" );
  }
}
