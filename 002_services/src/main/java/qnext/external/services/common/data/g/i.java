/*
 * Asks a list filter for the child list of each node it receives and fills the node in when the
 * answer returns. Nodes enter through inExtractPin, which the sample processor serves between
 * doStart and doStop; processSample records each node in requestedNodes by DUID and sends a select
 * request on outSelectList. The list filter answers through inUpdateList, which removes the
 * matching entry, stores the property list in the node and marks its update finished.
 * setOutSelectRepresentation must be called before any node is processed.
 */
package qnext.external.services.common.data.g;

import java.util.Hashtable;
import java.util.Map;

import qnext.external.services.common.data.interf.o;
import qnext.external.services.common.data.interf.s;
import qnext.external.services.common.data.interf.u;
import qnext.external.services.common.data.interf.w;

/**
 * Handler of "list" requests on the units.
 */
public class i extends e {

	private class a extends e.a {

		public a( qnext.external.services.lib.a.a.f control ) {
			super (control);
		}

		/**
		 * The pin is added after super.doStart because that call acquires and starts
		 * sampleProcessor; doStop removes it before the superclass releases the processor.
		 */
		public qnext.external.services.lib.a.a.d doStart() {
			qnext.external.services.lib.a.a.d retval = super.doStart();
			sampleProcessor.addPin ( inExtractPin );
			return retval;
		}

		public qnext.external.services.lib.a.a.d doStop() {
			sampleProcessor.removePin ( inExtractPin );
			return super.doStop();
		}
	}

	private class b extends qnext.external.services.lib.a.a.i implements qnext.external.services.common.data.g.a.b {

		public void addNode( qnext.external.services.lib.a.a.a.a sample ) {
			// After destroy, incoming nodes are dropped instead of reaching the pin.
			if (1 == i.this.destroyState)
				return;
			inExtractPin.receiveSample( sample );
		}

		public void processSample( qnext.external.services.lib.a.a.a.a sample ) {
			final qnext.external.services.common.data.a.h nodeToList = (qnext.external.services.common.data.a.h) sample.getData();
			// A node that does not implement s is only reported on standard output; it is neither
			// recorded nor requested, so no answer for it is awaited.
			if ( false == nodeToList instanceof s ) {
				System.out.println ( "Error in " + getClass().getName() + ":addNode : " +
					"newNode is not an instance of ListInterface.");
				// TODO: implement the correct scenario, when newNode is not instance of ListInterface
			}
			else {
				// The node is recorded before the request is sent; a second request for the same
				// DUID replaces the earlier node in the map.
				requestedNodes.put( nodeToList.getDuid(), nodeToList );
				outSelectList.selectList( new qnext.external.services.lib.a.a.a.a ( nodeToList ) );
			}
		}

		public void selectSubTreeRootDuid( qnext.external.services.common.data.j subTreeRootDuid ) {
			outSelectList.selectSubTreeRootDuid( subTreeRootDuid );
		}
	}

	private b inExtractPin = new b();
	private u outSelectList;
	private o inUpdateList = new o() {

			public void updateList( qnext.external.services.lib.a.a.a.a sample ) {
			final qnext.external.services.common.data.k subTreeProperties = (qnext.external.services.common.data.k) sample.getData();
			final qnext.external.services.common.data.e.h [] propertyList = subTreeProperties.getPropertyList();
			final qnext.external.services.common.data.j subTreeRootDuid = subTreeProperties.getSubTreeRootDuid();
			// Each answer removes its entry; an answer for an unknown DUID is ignored.
			final qnext.external.services.common.data.a.f nodeToList = (qnext.external.services.common.data.a.f) requestedNodes.remove( subTreeRootDuid );
			if ( nodeToList == null )
				return;
			nodeToList.setList( propertyList );
			nodeToList.updateFinished( getInExtractable(), true );
		}
	};

	private Map requestedNodes = new Hashtable();

	private qnext.external.services.common.data.a.f nodeContainer;

	private int destroyState = 0;

	public void setOutSelectRepresentation(qnext.external.services.common.data.interf.f outSelectRepresentation) {
		// The cast requires the connected representation to be a u; any other type throws
		// ClassCastException.
		final u outSelectList = (u) outSelectRepresentation;
		this.outSelectList = outSelectList;
	}

	public w getInUpdateRepresentation() {
		return inUpdateList;
	}

	public qnext.external.services.common.data.g.a.b getInExtractable() {
		return inExtractPin;
	}

	protected qnext.external.services.lib.a.a.k createFilterCommandControl() {

		return new a( this );
	}

	/**
	 * Marks the object as destroyed, destroys the parent part and the
	 * pins and drops the references. A repeated call has no effect.
	 */
	public void destroy() {

		// The first call moves destroyState from 0 to 1 and tears down; a call that finds it
		// already 1 returns at once.
		if ( destroyState == 0 ) {
			synchronized ( this ) {
				if ( destroyState == 0 )
					destroyState = 1;
			}
		} else if (destroyState == 1 )
			return;

			// destroy
			super.destroy();
			qnext.external.services.lib.e.a.f.b.destroy( (Object) new Object[] {inExtractPin, inUpdateList, nodeContainer } );
			inExtractPin = null;
			inUpdateList = null;
			nodeContainer = null;
			outSelectList = null;
	}

}
