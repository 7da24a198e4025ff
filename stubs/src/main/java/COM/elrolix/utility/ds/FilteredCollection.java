/*
 * Replacement for the maker's utility library: a read-only view of a collection whose items are each
 * formed into another object as they are read.
 */
package COM.elrolix.utility.ds;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;

public abstract class FilteredCollection<T, S> extends AbstractCollection<T>
{
	private final Collection<S> source_;

	public FilteredCollection(Collection<S> source)
	{
		source_ = source;
	}

	/** @return the item the source item stands for */
	protected abstract T form(S object);

	@Override
	public Iterator<T> iterator()
	{
		Iterator<S> source = source_.iterator();
		return new Iterator<T>()
		{
			@Override
			public boolean hasNext()
			{
				return source.hasNext();
			}

			@Override
			public T next()
			{
				return form(source.next());
			}
		};
	}

	@Override
	public int size()
	{
		return source_.size();
	}
}
