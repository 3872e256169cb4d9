/*
 * Keeps an ordered list of source/destination path pairs and maps paths across them. addRelation
 * keeps pairs whose sources do not overlap by isDescendant. findRelation and removeRelation look a
 * pair up by one side. translate rewrites a path through the first pair that can map it, in either
 * direction. All methods that touch the list are synchronized on this object, so lookups and edits
 * do not interleave.
 */
package qnext.external.services.lib.e.a.g;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import qnext.external.services.debug.DebugTrace;

public class Relations
{
	private static final boolean toTRACE_PATH_ADD_REMOVE  = false;
	private static final boolean toTRACE_PATH_TRANSLATE   = false;
	private static final String DBG_STREAM_TRACE = "D";

	/**
	 * Holds Relation objects in insertion order; translate depends on that order.
	 */
	private List container;

	public Relations()
	{
		this.container = new LinkedList();
	}


	public boolean contains (SubstitutablePath path, boolean isSrc)
	{
		return null != findRelation (path, isSrc);
	}


	protected boolean addRelation (SubstitutablePath source, SubstitutablePath dest)
	{
		return addRelation (new Relation (source, dest));
	}


	/**
	 * With isSrc false the match is made against path1, with true against path2; the first match
	 * in list order is returned, or null.
	 */
	protected synchronized Relation findRelation (SubstitutablePath path, boolean isSrc)
	{
		Relation ret = null;

		for (int c = 0; c < this.container.size(); c++)
		{
			Relation relationCurrent = (Relation) this.container.get(c);
			SubstitutablePath path4compare = (false == isSrc) ?
									relationCurrent.path1 :
									relationCurrent.path2;

			if (path4compare.equals (path))
			{
				ret = relationCurrent;
				break;
			}
		}

		return ret;
	}


	/**
	 * A new pair is refused when an existing source reports the new source as a descendant.
	 * Existing pairs whose source is a descendant of the new source are dropped before the new
	 * pair is appended.
	 */
	private synchronized boolean addRelation (Relation relation)
	{
		Relation relationCurrent;

		for (Iterator it = this.container.iterator(); it.hasNext();)
		{
			relationCurrent = (Relation) it.next();

			if (true == relationCurrent.path1.isDescendant (relation.path1))
			{
				return false;
			}
			else if (relation.path1.isDescendant (relationCurrent.path1))
				it.remove();
		}

		return this.container.add (relation);
	}

	/**
	 * Removes only the first pair whose selected side equals path, using the same side choice as
	 * findRelation.
	 */
	protected synchronized boolean removeRelation (final SubstitutablePath path, boolean isSrc)
	{
		Relation relationCurrent;
		SubstitutablePath pathPartial;

		for (Iterator it = this.container.iterator(); it.hasNext();)
		{
			relationCurrent = (Relation) it.next();
			pathPartial = (false == isSrc) ?
								relationCurrent.path1 :
								relationCurrent.path2;

			if (pathPartial.equals (path))
			{
				it.remove();
				return true;
			}
		}

		return false;
	}

	public synchronized void removeAll()
	{
		this.container.clear();
	}


	/**
	 * directDirection true maps from path1 to path2, false maps the reverse. The first pair that
	 * yields a non-null result wins, and null means no pair applies.
	 */
	protected synchronized SubstitutablePath translate (SubstitutablePath pathSrc, boolean directDirection)
	{
		Relation relationCurrent;
		SubstitutablePath pathDest = null;
        for (int c = 0; c < this.container.size(); c++)
        {
            relationCurrent = (Relation) this.container.get (c);
			if (true == directDirection)
			{
				pathDest = replace (pathSrc, relationCurrent.path1, relationCurrent.path2);
			} 
			else
			{
				pathDest = replace (pathSrc, relationCurrent.path2, relationCurrent.path1);
			}

			if (null != pathDest) break;
		}

        return pathDest;
	}


	/**
	 * An exact match returns the mapped path object itself, not a copy. Otherwise the result of
	 * substitute is returned, which may be null.
	 */
	private static final SubstitutablePath replace (SubstitutablePath pathSrc, SubstitutablePath path1, SubstitutablePath path2)
	{
		SubstitutablePath ret = null;

		if (pathSrc.equals (path1))
		{
			ret = path2;
		}
		else
		{
			ret = pathSrc.substitute (path1, path2);
		}

		return ret;
	}


	public String toString()
	{
		return DebugTrace.toString (null, this.container, 3);
	}

	private static class Relation
	{
		protected SubstitutablePath path1;
		protected SubstitutablePath path2;

		public Relation (SubstitutablePath path1, SubstitutablePath path2)
		{
			super();

			if ((null == path1) || (null == path2)) throw new NullPointerException("Invalid input object(s): "+ path1 +"/"+ path2);

			this.path1 = path1;
			this.path2 = path2;
		}


		/**
		 * Two relations count as equal when either their sources or their destinations are equal.
		 */
		public boolean equals (Object o)
		{
			boolean isEqual = false;

			if (o instanceof Relation)
			{
				Relation relation = (Relation) o;

				isEqual = (relation.path1.equals (this.path1) || relation.path2.equals (this.path2));
			}

			return isEqual;
		}

		public String toString()
		{
			return this.path1 +"/"+ this.path2;
		}
	}
}
