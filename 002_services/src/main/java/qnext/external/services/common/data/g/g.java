package qnext.external.services.common.data.g;

import qnext.external.services.common.data.a.b;
import qnext.external.services.common.data.interf.q;
import qnext.external.services.lib.a.a.p;

/**
 * Node set that counts node updates and returns nothing once destroyed.
 */
public class g extends qnext.external.services.common.data.a.c {

	private q observer;

	/**
	 * Number of node updates.
	 */
	private int nodeUpdateCntr = 0;

	private p dynamicFilter;

	private Object nodeUpdateLock = new Object();

	protected int destroyState = 0;

	/**
	 * Creates instance of Node Set with necessary node creators.
	 *
	 * @param creators the node creators.
	 */
	public g(qnext.external.services.common.b.e creators) {
		super(creators);
	}

	/**
	 * Get the dynamicFilter.
	 * @return dynamicFilter
	 */
	public p getDynamicFilter() {
		return dynamicFilter;
	}

	/*
	 * Set the dynamicFilter.
	 * @param dynamicFilter
	 *    The dynamicFilter to set
	 */
	public void setDynamicFilter(p dynamicFilter) {
		this.dynamicFilter = dynamicFilter;
	}

	public qnext.external.services.common.data.a.h createNodeAs(qnext.external.services.common.data.a.k creationRequest,
		qnext.external.services.common.data.j creationReference, b finder)
		throws qnext.external.services.common.data.d.b {

		// Returns null after destroy, so callers must handle null.
		if ( destroyState == 1 )
			return null;

		qnext.external.services.common.data.a.h retval = super.createNodeAs(creationRequest, creationReference, finder);
		retval.updateStarted( creationReference );
		// The dynamic filter is connected and sending starts only for a node not loaded from the
		// cache; setDynamicFilter must have been called first.
		if ( false == retval.loadFromCache() ){
			getDynamicFilter().connectFilter( retval );
			retval.initSend();	
		}
		// Every created node gets a matching updateStarted and updateFinished for
		// creationReference, whether or not it came from the cache.
		retval.updateFinished( creationReference, true );

		return retval;
	}

	/**
	 * Sets observer for getData() method.
	 *
	 * @param observer observer for getData() method
	 */
	public void setUpdateFinishedObserver( q observer ) {
		this.observer = observer;
	}

	/**
	 * Updating operation is started.
	 *
	 * @return operation is allowed
	 */
	public boolean nodeUpdateStarted() {

		// The check and the increment share nodeUpdateLock with destroy, so no update can start
		// once super.destroy() has begun.
		synchronized (nodeUpdateLock) {
			if ( destroyState == 1 )
				return false;
			else {
				nodeUpdateCntr++;
				return true;
			}
		}
	}

	/**
	 * Updating operation is finished.
	 *
	 */
	public void nodeUpdateFinished() {

		synchronized (nodeUpdateLock) {
			if ( destroyState == 1 )
				return;
			nodeUpdateCntr--;
			if ( null != observer )
				observer.updateFinished( nodeUpdateCntr );
		}
	}

	/**
	 * Returns current number of node updates.
	 *
	 * @return current number of node updates.
	 */
	public int getNodeUpdatesCount() {

		return nodeUpdateCntr;
	}

	public void destroy() {

		if ( destroyState == 0 ) {
			synchronized ( this ) {
				if ( destroyState == 0 )
					destroyState = 1;
			}
		} else if (destroyState == 1 )
			return;

		// acquire all locks 
		synchronized( nodeUpdateLock ) {
			super.destroy();
		}
	}

}
