package qnext.external.services.common.data.g;

import java.lang.ref.PhantomReference;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import qnext.external.services.common.data.f_2;
import qnext.external.services.lib.a.a.p;

/**
 * Tracks connected extractor filters and disconnects the extractors of a list filter once that
 * list filter becomes phantom reachable.
 */
public class f implements p {

	protected Vector connectedFilters;
	private int destroyState = 0;

	/**
	 * Map: PhantomReference to ListFilters -> Extractor filters
	 */
	private Map phantomNodes = new HashMap();

	private ReferenceQueue referenceQueue = new ReferenceQueue();

	/**
	 * Creates instance of object.
	 * 
	 */
	public f () {

		connectedFilters = new Vector();
	}

	/**
	 * Wires the extractor and list filter both ways, points the extractor at the node's subtree
	 * root, and records the extractor both here and in collectExtractors.
	 */
	protected void connectExtractor( qnext.external.services.common.data.a.h values, e extractor,
								 l listFilter,
								 f_2 collectExtractors ) {
		extractor.setOutSelectRepresentation( listFilter.getInSelectRepresentation() );
		listFilter.setOutUpdateRepresentation( extractor.getInUpdateRepresentation() );
		extractor.getInExtractable().selectSubTreeRootDuid(values.getDuid() );
		values.addOutExtractable( extractor.getInExtractable() );
		
		connectedFilters.add( extractor );
		collectExtractors.add( extractor );
	}

	/*
	 * @see qnext.external.services.lib.a.a.p#addFilter( java.lang.Object, java.lang.String, java.lang.String )
	 */
	public void addFilter(Object filterImpl, String predicate, String notifyChange) {

		// Since connectFilter here always returns false, addFilter connects nothing unless a
		// subclass overrides it.
		connectFilter(filterImpl);
	}

	/**
	 * Attempts to connect the specified object.
	 * <p>
	 * This implementation connects nothing.
	 * 
	 * @param filterImpl -
	 *           connection candidate.
	 * @return always false.
	 */
	public boolean connectFilter(Object filterImpl) {
		return false;
	}

	/*
	 * @see qnext.external.services.lib.a.a.p#disconnectFilter(java.lang.Object)
	 */
	public boolean disconnectFilter(Object filter) {

		if ( filter instanceof qnext.external.services.lib.a.a.e )
			( (qnext.external.services.lib.a.a.e) filter ).disconnect();
		// Returns true even when the filter was not in connectedFilters.
		connectedFilters.remove( filter );
		return true;
	}

	/**
	 * Adds ListFilter object and associated with it filters extractor to the phantomNodes map.
	 * @param listFilter ListFilter object
	 * @param filters Collection of extractor filters
	 */
	protected void registerExtractorFilters( qnext.external.services.common.data.a.h listFilter, Collection filters ) {

		// The reference is kept as the map key so it stays reachable until polled; without that it
		// could be collected before it is enqueued.
		PhantomReference key = new PhantomReference( listFilter, referenceQueue );
		phantomNodes.put( key, filters );
	}

	/**
	 * Performs the phantom References polling from the reference queue and disconnects the affiliated extractor filters.
	 */
	protected void collectFreeExtractorFilters() {

		Reference filter = null;

		// Drains every reference queued so far; each one removes its entry from phantomNodes, so
		// its extractors are disconnected only once.
		do {
			filter = referenceQueue.poll();
			if( null != filter ) {
				// get the phantom object and collect corresponding set of extractors
				Collection collectExtractors = (Collection) phantomNodes.remove( filter );
				// disconnect extractors
				for( Iterator iter = collectExtractors.iterator(); true == iter.hasNext(); )
					disconnectFilter( (qnext.external.services.lib.a.a.h) iter.next() );
			}
		} while( null != filter );
	}

	public void destroy() {

		if (destroyState == 0) {
			synchronized (this) {
				if (destroyState == 0) {
					destroyState = 1;
				}
			}
		}
		else if (destroyState == 1) {
			return;
		}
		// A copy is iterated because disconnectFilter removes entries from connectedFilters during
		// the loop.
		Iterator iterator = ( (Vector) connectedFilters.clone() ).iterator();
		while (true == iterator.hasNext()) {
			Object filter = iterator.next();
			disconnectFilter(filter);
		}
		// After destroy the fields are null, so later calls to connectExtractor,
		// registerExtractorFilters or collectFreeExtractorFilters throw NullPointerException.
		connectedFilters = null;
		phantomNodes.clear();
		phantomNodes = null;
		referenceQueue = null;
	}
}
