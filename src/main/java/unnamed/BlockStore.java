/*
 * Storage of blocks addressed by a long position, supporting size lookup, reads, writes, traversal
 * and removal.
 */
package unnamed;

public interface BlockStore
{
  void clear();

  long blockSizeAt( long position );

  XmpFactory getBlock( long position );

  boolean writeBlock( BlockData data, long position );

  long nextBlockOffset( long position );

  void removeBlock( long position );
}
