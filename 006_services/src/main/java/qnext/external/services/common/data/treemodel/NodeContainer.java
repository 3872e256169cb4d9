package qnext.external.services.common.data.treemodel;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import qnext.external.services.common.data.a_2;
import qnext.external.services.common.data.interf.r;

public class NodeContainer extends h
							implements qnext.external.services.lib.e.a.d, r, qnext.external.services.lib.external.util.e.a 

{
	private static final String NODE_ID = "NodeContainer";
	private static final qnext.external.services.lib.e.a.c DBG_FIELD = null;
	private static final qnext.external.services.lib.e.a.c DBG_FIELD_CHILD = null;
	private static final Class listExtractorClass =
		new qnext.external.services.common.data.e.i().getClass();
	
	/**
	 * Three parallel lists: the entry at index i in duids, tuids and versions belongs to the same
	 * child, so every change must touch all three at the same position.
	 */
	public class ChildList implements Serializable, qnext.external.services.lib.e.a.d, qnext.external.services.lib.external.util.e.a
	{
		
		protected ArrayList duids;
		protected ArrayList tuids;
		protected ArrayList versions;
		public void remove(final int pos)
		{
			duids.remove(pos);
			tuids.remove(pos);
			versions.remove(pos);
		}
		public ChildList() {
			duids = new ArrayList();
			tuids = new ArrayList();
			versions = new ArrayList();
		}
		public int find(final qnext.external.services.common.data.h duid)
		{
			final int ret;
			synchronized(this)
			{
				ret = duids.indexOf(duid);
			}
			return ret;
		}
		/**
		 * A duid found with a different tuid is reported and treated as not found, returning -1.
		 */
		public int find(final TypeDataPair typeDataPair) 
		{
			synchronized(this)
			{
				if (null == typeDataPair)
					return -1;
				final qnext.external.services.common.data.h duid = typeDataPair.getDuid();
				final qnext.external.services.common.data.g tuid = typeDataPair.getTuid();
	
				int pos = find(duid);
				if (-1 == pos)
					return pos;
				if (false == getTuid(pos).equals(tuid))
					try {
						throw new Exception("Search for invalid typeDataPair");
					} catch (Exception e) {
						e.printStackTrace();
						pos = -1;
					}
				return pos;
			}
		}
		/**
		 * Searches from indexGreaterThan onward, that index included, and returns a position in
		 * the whole list. For example, with tuids [A,B,A] and start 1, A is found at sublist index
		 * 1, giving 2.
		 */
		public int find(qnext.external.services.common.data.g tuid, int indexGreaterThan) {
			int pos;
			synchronized(this)
			{
				int size = tuids.size();
				pos = tuids.subList(indexGreaterThan, size).indexOf(tuid);
				if ( -1 < pos)
					pos += indexGreaterThan;
			}
			return pos;			
		}
		public qnext.external.services.common.data.g getTuid(final qnext.external.services.common.data.h duid)
		{
			final qnext.external.services.common.data.g tuid;
			synchronized(this)
			{
				tuid = getTuid(find(duid));
			}
			return tuid;
		}
		/**
		 * A pos of -1 appends. A duid already present is never re-added and never changes its
		 * type; a differing tuid is only reported.
		 */
		public void add(final TypeDataPair typeDataPair, final int pos) 
		{
			synchronized(this)
			{
				final qnext.external.services.common.data.h duid = typeDataPair.getDuid();
				final a_2 version = typeDataPair.getVersion();
				final qnext.external.services.common.data.g tuid = typeDataPair.getTuid();
				
				if (-1 == find(duid))
				{
					if (-1 == pos)
					{
						duids.add(duid);
						tuids.add(tuid);
						versions.add(version);
					}
					else
					{
						duids.add(pos, duid);
						tuids.add(pos, tuid);
						versions.add(pos, version);						
					}
					getNodeSet().getDuidParentNodeRelation()
								.update(duid, NodeContainer.this);
				}
				else if (false == tuid.equals(getTuid(find(duid))))
				try {
					throw new Exception("Try to change the type of a child");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		public qnext.external.services.common.data.h getDuid(final int index)
		{
			final qnext.external.services.common.data.h duid;
			synchronized(this)
			{
				duid = (qnext.external.services.common.data.h) duids.get(index);
			}
			return duid;
		}
		public qnext.external.services.common.data.g getTuid(final int index)
		{
			final qnext.external.services.common.data.g tuid;
			synchronized(this)
			{
				tuid = (qnext.external.services.common.data.g) tuids.get(index);
			}
			return tuid;
		}
		public a_2 getVersion(final int index)
		{
			final a_2 version;
			synchronized(this)
			{
				version = (a_2) versions.get(index);
			}
			return version;
		}
		public TypeDataPair getTypeDataPair(final int pos) {
			final TypeDataPair typeDataPair;
			synchronized(this)
			{
				final qnext.external.services.common.data.h duid = getDuid(pos);
				final qnext.external.services.common.data.g tuid = getTuid(pos);
				final a_2 version = getVersion(pos);
				typeDataPair = new TypeDataPair(tuid, duid, version);
			}
			return typeDataPair;
		}
		public TypeDataPair getTypeDataPair(final qnext.external.services.common.data.h duid)
		{
			final TypeDataPair typeDataPair;
			synchronized(this)
			{
				typeDataPair = getTypeDataPair(find(duid));
			}
			return typeDataPair;
		}
		public void destroy()
		{
			synchronized(this)
			{
				
				qnext.external.services.lib.external.util.e.b.destroy(new Object[] {duids, tuids, versions});
				duids = null;
				tuids = null;
				versions = null;
			}
		}
		public int getCount() { 
			final int ret;
			synchronized(this)
			{
				ret = duids.size();
			}
			return ret;
		}
		/**
		 * Not synchronized, unlike the other readers.
		 */
		public int getCountOf(final qnext.external.services.common.data.g _tuid) 
		{	
			int countTuid = 0;
			Iterator iterator = tuids.iterator();
			while (true == iterator.hasNext())	
			{
				qnext.external.services.common.data.g tuid = (qnext.external.services.common.data.g) iterator.next();
				if (true == tuid.equals(_tuid))
					++countTuid;
			}
			return countTuid;
		}
		public String toString()
		{
			String ret = "";
			synchronized(this)
			{
				int count = childList.getCount();
				for (int i = 0; i < count; i++)
				{
					qnext.external.services.common.data.g tuid = getTuid(i);
					qnext.external.services.common.data.h duid = getDuid(i);
					a_2 version = getVersion(i);
					ret = ret + " [" + i + "] "
						+ tuid.toString() + " "
						+ duid.toString() + " "
						+ version.toString();
				}
			}
			return ret;

		}
		public void updateParent(final NodeContainer father) 
		{
			synchronized(this)
			{
			final NodeSet _nodeSet = father.getNodeSet();
			if (null == _nodeSet)
				return;
			final k duidParentRelation = 
				_nodeSet.getDuidParentNodeRelation();
			Iterator iterator = duids.iterator();
			while (true == iterator.hasNext())	
			{
				final qnext.external.services.common.data.h duid = (qnext.external.services.common.data.h) iterator.next();
				duidParentRelation.update(duid, father);
			}
			}
		}
		public void clearParentRelation() 
		{
			synchronized(this)
			{
			final NodeSet _nodeSet = getNodeSet();
			final k duidParentRelation = 
				_nodeSet.getDuidParentNodeRelation();
			Iterator iterator = duids.iterator();
			while (true == iterator.hasNext())	
			{
				final qnext.external.services.common.data.h duid = (qnext.external.services.common.data.h) iterator.next();
				duidParentRelation.removeNode(duid);
			}			
			}
		}
		/**
		 * The count is written as a short, followed by all duids, then all tuids, then all
		 * versions; fromByteStream reads in that order.
		 */
		public void toByteStream(DataOutputStream outputStream) throws IOException 
		{
			outputStream.writeShort(duids.size());
			Iterator iterator = duids.iterator();
			while (true == iterator.hasNext())	
			{
				final qnext.external.services.common.data.h duid = (qnext.external.services.common.data.h) iterator.next();
				duid.toByteStream(outputStream);
			}
			iterator = tuids.iterator();
			while (true == iterator.hasNext())	
			{
				final qnext.external.services.common.data.g tuid = (qnext.external.services.common.data.g) iterator.next();
				tuid.toByteStream(outputStream);
			}			
			iterator = versions.iterator();
			while (true == iterator.hasNext())	
			{
				final a_2 version = (a_2) iterator.next();
				version.toByteStream(outputStream);
			}
		}
		/**
		 * Rebuilds the three lists from the stream. The count is signed, so a negative value
		 * leaves them empty.
		 */
		public void fromByteStream(qnext.external.services.lib.e.a.f inputStream) throws IOException 
		{
			duids.clear();
			final short count = inputStream.readShort();
			for (int i = 0; i < count; ++i)
			{
				qnext.external.services.common.data.h duid = qnext.external.services.common.data.h.newFromByteArray(inputStream);
				duids.add(duid);
			}
			tuids.clear();
			for (int i = 0; i < count; ++i)
			{
				qnext.external.services.common.data.g tuid = qnext.external.services.common.data.g.newFromByteArray(inputStream);
				tuids.add(tuid);						
			}
			versions.clear();
			for (int i = 0; i < count; ++i)
			{
				a_2 version = a_2.newFromByteArray(inputStream);
				versions.add(version);						
			}
		}
	}
	private int destroyState = 0;
	
	protected ChildList childList;
	private transient qnext.external.services.common.data.e.a.b outListExtractable;
	
	protected void createList()
	{
		childList = new ChildList();
	}
	public ChildList getChildList() { return childList; }
	
	public String toString()
	{
		String ret = super.toString();
		ret = ret + "| ";
		if (null != childList)
			ret = ret + childList.toString();
		else
			ret = ret + "null";
		return ret;
	}

	/**
	 * Returns the node that his duid is in the relevant place in the child list.
	 *
	* @param index index
	* @return node
	*/
	
	protected h childAt(final int index) 
	{
		final qnext.external.services.common.data.h duid = childList.getDuid(index);
		return getNodeSet().duidToNode(duid);
	}
	/**
	 * Creates a node equivalent to the child with the given duid in the child list.
	 *
	* @param duid duid of the child
	* @return node, or null if the duid is not in the child list
	 * @throws qnext.external.services.common.data.b.b
	*/
	public h createChild(final qnext.external.services.common.data.h duid) throws qnext.external.services.common.data.b.b
	{
		final int pos = childList.find(duid);
		if (-1 == pos)
			return null;
			
		final TypeDataPair typeDataPair = childList.getTypeDataPair(pos);
		final qnext.external.services.common.data.h parentDuid = getDuid();
		return getNodeSet().createNodeAs(typeDataPair,
											parentDuid,
											getNodeSet().getSide());
	}
	
	public NodeContainer(m info) 
	{
		super(info);
		createList();
	}
	public Object getNodeId() { return NODE_ID; };
	public void addOutExtractable(final qnext.external.services.common.data.e.a.b outExtr)
	{	
		super.addOutExtractable(outExtr);
		// A stored list extractor is recognized by the class that declares the extractor's class.
		final Class extractorClass = outExtr.getClass().getDeclaringClass();
		if (extractorClass  == listExtractorClass)
			outListExtractable 		= outExtr;
	}
	protected qnext.external.services.common.data.e.a.b getOutListExtractable() {
		return outListExtractable;
	}
	
	public qnext.external.services.common.data.c.h[] getList() {
		return null;
	}

	public void setList(qnext.external.services.common.data.c.h[] list) {
		for (qnext.external.services.common.data.c.h listItem : list)
		{	
			final TypeDataPair typeDataPair =
				listItem.getTypeDataPair();
			childList.add(typeDataPair, -1);
		}
	}
	
	/**
	 * Requires that a list extractor was added first; otherwise outListExtractable is null.
	 */
	public void initSend() {
		super.initSend();
		updateStarted(outListExtractable);
		outListExtractable.addNode(new qnext.external.services.lib.a.a.a.a(this));
	}

	
	public void destroy()
	{
		if (0 == destroyState)
			synchronized(this)
			{
				if (0 == destroyState)
					destroyState = 1;
			}
		else if (1 == destroyState)
			return;
		super.destroy();
		qnext.external.services.lib.external.util.e.b.destroy(outListExtractable);
		outListExtractable = null;
		childList.destroy();
		childList = null;
	}
	
	protected void write(DataOutputStream outputStream) throws IOException 
	{
		super.write(outputStream);
		childList.toByteStream(outputStream);
	}

	/**
	 * After the children are read they must be registered in the node set's parent relation, or
	 * lookups of their parent fail.
	 */
	protected void read(qnext.external.services.lib.e.a.f inputStream) throws IOException 
	{
		super.read(inputStream);
		childList.fromByteStream(inputStream);
		childList.updateParent(this); // updates the duidParentRelation
	}
	/**
	 * Ids are built only when there are zero or one children; with more, null is returned.
	 */
	public final qnext.external.services.common.b.f[] getChildCacheId()
	{
		qnext.external.services.common.b.f [] ids = null;
		final int count = childList.getCount();
		if (!(1 < count))
		{
			ids = new qnext.external.services.common.b.f[count];
			for (int i = 0; i < count; i++)
			ids[i] = childList.getDuid(i);
		}
		return ids;
	}
}
