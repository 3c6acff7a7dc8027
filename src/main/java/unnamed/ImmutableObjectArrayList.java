package unnamed;

/**
 * A read-only indexed view that is backed by an array.
 */
public final class ImmutableObjectArrayList extends AbstractIndexedIterator
{
	/**
	 * One shared instance; a zero-length array has no slots to alter.
	 */
	public static final ImmutableObjectArrayList EMPTY = new ImmutableObjectArrayList( new Object[0] );

	/**
	 * The backing array, stored without copying.
	 */
	public final Object[] elements;

	public ImmutableObjectArrayList( Object[] elements )
	{
		super( 0, 0 );
		this.elements = elements;
	}

	@Override
	public final Object get( int index )
	{
		// An index outside the array throws ArrayIndexOutOfBoundsException.
		return elements[index];
	}
}
