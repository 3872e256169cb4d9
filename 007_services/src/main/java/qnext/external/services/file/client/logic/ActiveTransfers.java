/*
 * Keeps an ordered list of transfer IDs as Long values, duplicates allowed, with add, remove,
 * membership and size queries, and hands them out through an Enumerator that walks the list in
 * insertion order; destroy simply empties the list.
 */
package qnext.external.services.file.client.logic;

import java.util.LinkedList;
import java.util.ListIterator;

public class ActiveTransfers implements qnext.external.services.lib.external.util.e.Destroyable
{
	private LinkedList activeTransfers = new LinkedList();
	
	public void addTransferID(Long transferID)
	{
		activeTransfers.add(transferID);
	}
	
	public boolean removeTransferID(Long transferID)
	{
		// Removes only the first ID that is equal to the argument, and returns false when none is
		// present.
		return activeTransfers.remove(transferID);
	}
	
	public boolean containsID(Long id)
	{
		return activeTransfers.contains(id);
	}
	
	public void clear()
	{
		activeTransfers.clear();
	}
	
	public int size()
	{
		return activeTransfers.size();
	}
	
	public Enumerator getEnumerator()
	{
		return new Enumerator(activeTransfers.listIterator());
	}
	
	public void destroy()
	{
		clear();
	}
	
	public class Enumerator 
	{
		private ListIterator iterator;
		
		public Enumerator(ListIterator itr)
		{
			this.iterator = itr;
		}
		
		public boolean hasMoreElements() 
		{
			return iterator.hasNext();
		}
		
		public Long nextElement()
		{
			return (Long)iterator.next();
		}
	}
}
