package qnext.external.services.common.data.e;

import java.lang.ref.PhantomReference;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import qnext.external.services.common.data.FilterCommandList;
import qnext.external.services.lib.a.a.DynamicFilter;

public class FilterRegistry implements DynamicFilter {
	///////////////////////////////////////////////////////////////////
	// MEMBERS
	///////////////////////////////////////////////////////////////////
		
	private Map phantomNodes = new HashMap();
	private ReferenceQueue referenceQueue = new ReferenceQueue();
	protected Vector connectedFilters = new Vector();
	// 0 - not destroyed, 1 - destroying
	private int destroyState = 0;

	///////////////////////////////////////////////////////////////////
	// PROTECTED METHODS
	///////////////////////////////////////////////////////////////////
	
	protected void connectExtractor(
		qnext.external.services.common.data.treemodel.DataNode newNode, 
		ExtractorFilter extractorFilter, 
		SubTreeSelector listSendFilter, 
		FilterCommandList addNodeOwnerFilters) {
			
		// Drive Extractor refs to ListFilter
		extractorFilter.setOutSelectRepresentation(listSendFilter.getInSelectRepresentation());
		// Drive ListFilter refs to Extractor
		listSendFilter.setOutUpdateRepresentation(extractorFilter.getInUpdateRepresentation());
		// Select interest branch (by root duid) for receiving updated nodes
		extractorFilter.getInExtractable().selectSubTreeRootDuid(newNode.getDuid());
		// Connect newly added node with extractor				
		newNode.addOutExtractable(extractorFilter.getInExtractable());

		// Recorded both here, for destroy, and with the node owner, so the filter can be found
		// from either side.
		connectedFilters.add(extractorFilter);
		addNodeOwnerFilters.add(extractorFilter);
	}
	

	////////////////////////////////////////////////////////////////////
	// PUBLIC METHODS
	////////////////////////////////////////////////////////////////////

	/**
	 * @see DynamicFilter#addFilter(java.lang.Object, java.lang.String, java.lang.String)
	 */
	public void addFilter(Object filter, String mediaType, String clientPermissionsDesc) {
		connectFilter(filter);
	}

	/**
	 * @see DynamicFilter#connectFilter(Object)
	 */
	public boolean connectFilter(Object filter) {
		// Always returns false and connects nothing, so addFilter has no effect unless a subclass
		// overrides this.
		return false;
	}
	
	/**
	 * @see DynamicFilter#disconnectFilter(Object)
	 */
	public boolean disconnectFilter(Object filter) {
		// Only filters of type FilterLifecycle are actually disconnected; all others are just removed from the
		// list.
		if (filter instanceof qnext.external.services.lib.a.a.FilterLifecycle) 
			((qnext.external.services.lib.a.a.FilterLifecycle) filter).disconnect();
		
		connectedFilters.remove(filter);

		return true;
	}

	/**
	 * Keeps the filters of the node until the node is garbage collected
	 */
	protected void registerExtractorFilters(qnext.external.services.common.data.treemodel.DataNode storedNode, Collection filterSet) {
		// The phantom reference keeps the filter set in the map until the node is collected,
		// without keeping the node itself alive.
		PhantomReference ref = new PhantomReference(storedNode, referenceQueue);
		phantomNodes.put(ref, filterSet);
	}
	
	/**
	 * Disconnects the filters of the nodes which were garbage collected
	 */
	protected void collectFreeExtractorFilters() {
		Reference ref;
		do {
			// Drains every reference enqueued so far without blocking; an empty queue ends the
			// loop at once.
			ref = referenceQueue.poll();
			
			if (null != ref) {
				Collection c = (Collection) phantomNodes.remove(ref);
				
				Iterator ic = c.iterator();
				while (true == ic.hasNext()) {
					// Each entry must be a FilterBase; any other element throws ClassCastException.
					disconnectFilter((qnext.external.services.lib.a.a.FilterBase) ic.next());
				}
			}
		} while (null != ref);
	}

	public void destroy() {
		if (0 == destroyState) {
			synchronized (this) {
				if (0 == destroyState)
					destroyState = 1;
			}
		} else if (1 == destroyState)
			return;
		
		// Iterates over a copy because disconnectFilter removes from connectedFilters during the
		// loop.
		Iterator it = ((Vector) connectedFilters.clone()).iterator();
		while (true == it.hasNext())
			disconnectFilter(it.next());
		connectedFilters = null;
		
		phantomNodes.clear();
		phantomNodes = null;
		// Any later call to register or collect after destroy throws NullPointerException.
		referenceQueue = null;
	}
}
