/*
 * Keeps a node's ordered list of children and the code that links those children to their parent
 * in the owning node set. Each child is stored as a duid, a tuid and a version, held in three
 * parallel lists inside the inner ChildList. Adding a child through ChildList records this
 * container as that duid's parent in the node set's DuidParentRelation, and reading a container
 * from a stream re-registers every child the same way. The child list goes to the byte stream
 * after the DataNode fields and is read back in that order. destroy tears down the list extractor
 * and the child list, after which the container cannot be used.
 */
package qnext.external.services.common.data.treemodel;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import qnext.external.services.common.data.DataVersion;
import qnext.external.services.common.data.interf.ListHolder;

public class NodeContainer extends DataNode
							implements qnext.external.services.lib.e.a.ByteStreamable, ListHolder, qnext.external.services.lib.external.util.e.Destroyable 

{
	private static final String NODE_ID = "NodeContainer";
	private static final qnext.external.services.lib.e.a.DebugField DBG_FIELD = null;
	private static final qnext.external.services.lib.e.a.DebugField DBG_FIELD_CHILD = null;
	/**
	 * The class object of a ListExtractorFilter instance; addOutExtractable compares an
	 * extractor's declaring class against it to find the list extractor.
	 */
	private static final Class listExtractorClass =
		new qnext.external.services.common.data.e.ListExtractorFilter().getClass();
	
	/**
	 * Ordered children of the enclosing container, kept as three parallel lists so that index i in
	 * each list describes the same child. Most accessors lock on the list itself, and add also
	 * updates the enclosing container's node set.
	 */
	public class ChildList implements Serializable, qnext.external.services.lib.e.a.ByteStreamable, qnext.external.services.lib.external.util.e.Destroyable
	{
		
		/**
		 * duids, tuids and versions must always have the same size and matching order; every
		 * method that changes one list changes the other two at the same index.
		 */
		protected ArrayList duids;
		protected ArrayList tuids;
		protected ArrayList versions;
		/**
		 * Removes the child at pos from all three lists, so later children shift down by one; the
		 * parent relation is left as it is.
		 */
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
		/**
		 * Returns the child's index by Duid equality, or -1 when the duid is not a child.
		 */
		public int find(final qnext.external.services.common.data.Duid duid)
		{
			final int ret;
			synchronized(this)
			{
				ret = duids.indexOf(duid);
			}
			return ret;
		}
		/**
		 * Finds the child by duid, then checks that the stored tuid matches the pair's tuid. A
		 * null pair, an unknown duid or a tuid mismatch all give -1; a mismatch also prints a
		 * stack trace.
		 */
		public int find(final TypeDataPair typeDataPair) 
		{
			synchronized(this)
			{
				if (null == typeDataPair)
					return -1;
				final qnext.external.services.common.data.Duid duid = typeDataPair.getDuid();
				final qnext.external.services.common.data.Tuid tuid = typeDataPair.getTuid();
	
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
		 * Searches tuids from indexGreaterThan itself, inclusive, to the end. With tuids [A, B,
		 * A], find(A, 1) searches [B, A], finds A at 1 and returns 1 + 1 = 2. indexGreaterThan
		 * must lie between 0 and getCount(), or subList throws.
		 */
		public int find(qnext.external.services.common.data.Tuid tuid, int indexGreaterThan) {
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
		/**
		 * find returns -1 for an unknown duid, and ArrayList.get(-1) then throws
		 * IndexOutOfBoundsException, so the duid must already be a child.
		 */
		public qnext.external.services.common.data.Tuid getTuid(final qnext.external.services.common.data.Duid duid)
		{
			final qnext.external.services.common.data.Tuid tuid;
			synchronized(this)
			{
				tuid = getTuid(find(duid));
			}
			return tuid;
		}
		/**
		 * Adds a child only if its duid is not present yet. A pos of -1 appends, and any other pos
		 * inserts there and shifts later children up. A duid that is already present leaves the
		 * list unchanged, even when the version differs. If its tuid differs as well, a stack
		 * trace is printed and nothing else happens.
		 */
		public void add(final TypeDataPair typeDataPair, final int pos) 
		{
			synchronized(this)
			{
				final qnext.external.services.common.data.Duid duid = typeDataPair.getDuid();
				final DataVersion version = typeDataPair.getVersion();
				final qnext.external.services.common.data.Tuid tuid = typeDataPair.getTuid();
				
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
					// Records the enclosing container as the new child's parent, so the node set
					// can find the parent of a duid.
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
		public qnext.external.services.common.data.Duid getDuid(final int index)
		{
			final qnext.external.services.common.data.Duid duid;
			synchronized(this)
			{
				duid = (qnext.external.services.common.data.Duid) duids.get(index);
			}
			return duid;
		}
		public qnext.external.services.common.data.Tuid getTuid(final int index)
		{
			final qnext.external.services.common.data.Tuid tuid;
			synchronized(this)
			{
				tuid = (qnext.external.services.common.data.Tuid) tuids.get(index);
			}
			return tuid;
		}
		public DataVersion getVersion(final int index)
		{
			final DataVersion version;
			synchronized(this)
			{
				version = (DataVersion) versions.get(index);
			}
			return version;
		}
		/**
		 * Builds a new TypeDataPair from the three entries at pos on each call, so changing the
		 * result does not change the list.
		 */
		public TypeDataPair getTypeDataPair(final int pos) {
			final TypeDataPair typeDataPair;
			synchronized(this)
			{
				final qnext.external.services.common.data.Duid duid = getDuid(pos);
				final qnext.external.services.common.data.Tuid tuid = getTuid(pos);
				final DataVersion version = getVersion(pos);
				typeDataPair = new TypeDataPair(tuid, duid, version);
			}
			return typeDataPair;
		}
		public TypeDataPair getTypeDataPair(final qnext.external.services.common.data.Duid duid)
		{
			final TypeDataPair typeDataPair;
			synchronized(this)
			{
				typeDataPair = getTypeDataPair(find(duid));
			}
			return typeDataPair;
		}
		/**
		 * Destroys the three lists and drops them; after this, any other ChildList method fails on
		 * the null lists.
		 */
		public void destroy()
		{
			synchronized(this)
			{
				
				qnext.external.services.lib.external.util.e.MemoryUtils.destroy(new Object[] {duids, tuids, versions});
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
		 * Counts the children whose tuid equals _tuid, e.g. 2 for [A, B, A] and A.
		 */
		public int getCountOf(final qnext.external.services.common.data.Tuid _tuid) 
		{	
			int countTuid = 0;
			Iterator iterator = tuids.iterator();
			while (true == iterator.hasNext())	
			{
				qnext.external.services.common.data.Tuid tuid = (qnext.external.services.common.data.Tuid) iterator.next();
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
					qnext.external.services.common.data.Tuid tuid = getTuid(i);
					qnext.external.services.common.data.Duid duid = getDuid(i);
					DataVersion version = getVersion(i);
					ret = ret + " [" + i + "] "
						+ tuid.toString() + " "
						+ duid.toString() + " "
						+ version.toString();
				}
			}
			return ret;

		}
		/**
		 * Maps every child duid to father in father's node set. If father has no node set, nothing
		 * is registered.
		 */
		public void updateParent(final NodeContainer father) 
		{
			synchronized(this)
			{
			final NodeSet _nodeSet = father.getNodeSet();
			if (null == _nodeSet)
				return;
			final DuidParentRelation duidParentRelation = 
				_nodeSet.getDuidParentNodeRelation();
			Iterator iterator = duids.iterator();
			while (true == iterator.hasNext())	
			{
				final qnext.external.services.common.data.Duid duid = (qnext.external.services.common.data.Duid) iterator.next();
				duidParentRelation.update(duid, father);
			}
			}
		}
		/**
		 * Removes every child duid from the enclosing container's parent relation; the children
		 * stay in the list.
		 */
		public void clearParentRelation() 
		{
			synchronized(this)
			{
			final NodeSet _nodeSet = getNodeSet();
			final DuidParentRelation duidParentRelation = 
				_nodeSet.getDuidParentNodeRelation();
			Iterator iterator = duids.iterator();
			while (true == iterator.hasNext())	
			{
				final qnext.external.services.common.data.Duid duid = (qnext.external.services.common.data.Duid) iterator.next();
				duidParentRelation.removeNode(duid);
			}			
			}
		}
		/**
		 * Writes the count as a short, then all duids, then all tuids, then all versions, so the
		 * data is laid out column by column. writeShort keeps 16 bits and readShort reads them
		 * signed, so a read gets the same count back only for up to 32767 children.
		 */
		public void toByteStream(DataOutputStream outputStream) throws IOException 
		{
			outputStream.writeShort(duids.size());
			Iterator iterator = duids.iterator();
			while (true == iterator.hasNext())	
			{
				final qnext.external.services.common.data.Duid duid = (qnext.external.services.common.data.Duid) iterator.next();
				duid.toByteStream(outputStream);
			}
			iterator = tuids.iterator();
			while (true == iterator.hasNext())	
			{
				final qnext.external.services.common.data.Tuid tuid = (qnext.external.services.common.data.Tuid) iterator.next();
				tuid.toByteStream(outputStream);
			}			
			iterator = versions.iterator();
			while (true == iterator.hasNext())	
			{
				final DataVersion version = (DataVersion) iterator.next();
				version.toByteStream(outputStream);
			}
		}
		public void fromByteStream(java.io.DataInputStream inputStream) throws IOException 
		{
			duids.clear();
			// The three columns are read in the order toByteStream wrote them. Each list is
			// cleared first, so the result replaces the old children rather than adding to them.
			final short count = inputStream.readShort();
			for (int i = 0; i < count; ++i)
			{
				qnext.external.services.common.data.Duid duid = qnext.external.services.common.data.Duid.newFromByteArray(inputStream);
				duids.add(duid);
			}
			tuids.clear();
			for (int i = 0; i < count; ++i)
			{
				qnext.external.services.common.data.Tuid tuid = qnext.external.services.common.data.Tuid.newFromByteArray(inputStream);
				tuids.add(tuid);						
			}
			versions.clear();
			for (int i = 0; i < count; ++i)
			{
				DataVersion version = DataVersion.newFromByteArray(inputStream);
				versions.add(version);						
			}
		}
	}
	/**
	 * Moves to STATE_DESTROYED on the first destroy call, so later calls return early.
	 */
	private int destroyState = STATE_NOT_DESTROYED;
	
	protected ChildList childList;
	/**
	 * Set only by addOutExtractable when the extractor comes from the list extractor class. It is
	 * not serialized.
	 */
	private transient qnext.external.services.common.data.e.a.SubTreeSelectable outListExtractable;
	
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
	
	protected DataNode childAt(final int index) 
	{
		// Looks up the duid stored at index in the node set. The result is null when no node is
		// registered for that duid or its reference has been cleared.
		final qnext.external.services.common.data.Duid duid = childList.getDuid(index);
		return getNodeSet().duidToNode(duid);
	}
	/**
	 * Creates a node equivalent to the child with the given duid in the child list.
	 *
	* @param duid duid of the child
	* @return node, or null if the duid is not in the child list
	 * @throws qnext.external.services.common.data.b.DataException
	*/
	public DataNode createChild(final qnext.external.services.common.data.Duid duid) throws qnext.external.services.common.data.b.DataException
	{
		// Builds a new node from the stored type, duid and version, with this container's duid as
		// parent and the node set's side. The node set registers it under the child's duid,
		// replacing any earlier entry.
		final int pos = childList.find(duid);
		if (-1 == pos)
			return null;
			
		final TypeDataPair typeDataPair = childList.getTypeDataPair(pos);
		final qnext.external.services.common.data.Duid parentDuid = getDuid();
		return getNodeSet().createNodeAs(typeDataPair,
											parentDuid,
											getNodeSet().getSide());
	}
	
	public NodeContainer(NodeDescriptor info) 
	{
		super(info);
		// The child list must exist before anything else touches this container, since almost
		// every method dereferences childList.
		createList();
	}
	public Object getNodeId() { return NODE_ID; };
	/**
	 * Every extractor is passed to DataNode. It is also kept as the list extractor when its class
	 * is nested in the list extractor's class; getDeclaringClass returns null for a top-level
	 * class, so such an extractor never matches.
	 */
	public void addOutExtractable(final qnext.external.services.common.data.e.a.SubTreeSelectable outExtr)
	{	
		super.addOutExtractable(outExtr);
		final Class extractorClass = outExtr.getClass().getDeclaringClass();
		if (extractorClass  == listExtractorClass)
			outListExtractable 		= outExtr;
	}
	protected qnext.external.services.common.data.e.a.SubTreeSelectable getOutListExtractable() {
		return outListExtractable;
	}
	
	public qnext.external.services.common.data.c.PropertyPosition[] getList() {
		return null;
	}

	public void setList(qnext.external.services.common.data.c.PropertyPosition[] list) {
		for (qnext.external.services.common.data.c.PropertyPosition listItem : list)
		{	
			final TypeDataPair typeDataPair =
				listItem.getTypeDataPair();
			// Appends each item in order. Items whose duid is already a child are skipped by
			// ChildList.add.
			childList.add(typeDataPair, -1);
		}
	}
	
	/**
	 * Needs addOutExtractable to have stored a list extractor first; otherwise outListExtractable
	 * is null here.
	 */
	public void initSend() {
		super.initSend();
		updateStarted(outListExtractable);
		outListExtractable.addNode(new qnext.external.services.lib.a.a.a.TaskData(this));
	}

	
	/**
	 * Only a call that finds the state already destroyed returns early. Otherwise, after
	 * DataNode's teardown, the list extractor and child list are destroyed and dropped, so the
	 * container must not be used again.
	 */
	public void destroy()
	{
		if (STATE_NOT_DESTROYED == destroyState)
			synchronized(this)
			{
				if (STATE_NOT_DESTROYED == destroyState)
					destroyState = STATE_DESTROYED;
			}
		else if (STATE_DESTROYED == destroyState)
			return;
		super.destroy();
		qnext.external.services.lib.external.util.e.MemoryUtils.destroy(outListExtractable);
		outListExtractable = null;
		childList.destroy();
		childList = null;
	}
	
	/**
	 * Writes the DataNode fields first and the child list after them; read depends on this order.
	 */
	protected void write(DataOutputStream outputStream) throws IOException 
	{
		super.write(outputStream);
		childList.toByteStream(outputStream);
	}

	/**
	 * Reads in the same order write used. The child list is replaced from the stream before the
	 * parent links are rebuilt.
	 */
	protected void read(java.io.DataInputStream inputStream) throws IOException 
	{
		super.read(inputStream);
		childList.fromByteStream(inputStream);
		childList.updateParent(this); // updates the duidParentRelation
	}
	/**
	 * Duid is assignable to CacheItemId, so each child duid goes into the array as it is.
	 */
	public final qnext.external.services.common.b.CacheItemId[] getChildCacheId()
	{
		qnext.external.services.common.b.CacheItemId [] ids = null;
		final int count = childList.getCount();
		if (!(1 < count))
		{
			ids = new qnext.external.services.common.b.CacheItemId[count];
			for (int i = 0; i < count; i++)
			ids[i] = childList.getDuid(i);
		}
		return ids;
	}
}
