package qnext.external.services.common.data.e;

import java.util.Hashtable;
import java.util.Map;

import qnext.external.services.common.data.interf.ListUpdateReceiver;
import qnext.external.services.common.data.interf.ListHolder;
import qnext.external.services.common.data.interf.ListSelector;
import qnext.external.services.common.data.interf.UpdateRepresentation;

/**
 * Extractor is a class which connects with one of the nodes 
 * and selects all nodes which are dependent on the base node plus 
 * itself. After that it fills the selected node subtree 
 * with necessary data.  
 */
public class ListExtractorFilter extends ExtractorFilter {

	///////////////////////////////////////////////////////////////////
	// PRIVATE MEMBERS
	///////////////////////////////////////////////////////////////////
	// Is used to connect with the list representation of the nodes
	private qnext.external.services.common.data.treemodel.NodeContainer nodeContainer;

	// Used to store requested nodes
	private Map requestedNodes = new Hashtable();	
	
	// Receives nodes for extraction
	private ExtractPin inExtractPin = new ExtractPin();

	// Input data: updated lists of the requested nodes
	private ListUpdateReceiver inUpdateList =  new ListUpdateReceiver() {
		public void updateList(qnext.external.services.lib.a.a.a.TaskData sample) {
			// Get updated list from sample pin
			qnext.external.services.common.data.SubTreeInfo updateListContainer = (qnext.external.services.common.data.SubTreeInfo) sample.getData();
			
			// Get list from container
			qnext.external.services.common.data.c.PropertyPosition[] list = updateListContainer.getPropertyList();

			// Get subtreeRootDuid of node
			qnext.external.services.common.data.Duid srDuid = updateListContainer.getSubTreeRootDuid();
			
			// Get requested node by subTreeRootDuid
			qnext.external.services.common.data.treemodel.NodeContainer container = (qnext.external.services.common.data.treemodel.NodeContainer) requestedNodes.remove(srDuid);
			if (null == container)
				return;
			// Then set list to list interface of node
			container.setList(list);
			// Notify dependend nodes
			container.updateFinished(getInExtractable(), true);
		};
	};

	// Is used for "Select" data flow
	private ListSelector outSelectList;

	// 0 - not destroyed, 1 - destroying
	private int destroyState = STATE_NOT_DESTROYED;

	///////////////////////////////////////////////////////////////////
	// PUBLIC METHODS
	///////////////////////////////////////////////////////////////////

	/**
	 * @see qnext.external.services.common.data.e.ExtractorFilter#setOutSelectRepresentation(qnext.external.services.common.data.interf.SubTreeRootSelector)
	 */
	public void setOutSelectRepresentation(qnext.external.services.common.data.interf.SubTreeRootSelector outRepresentation) {
		// The output must implement t, or this cast throws.
		this.outSelectList = (ListSelector) outRepresentation;
	}
	
	/**
	 * @see qnext.external.services.common.data.e.ExtractorFilter#getInUpdateRepresentation()
	 */
	public UpdateRepresentation getInUpdateRepresentation() {
		return inUpdateList;
	}
	
	/**
	 * @see qnext.external.services.common.data.e.ExtractorFilter#getInExtractable()
	 */
	public qnext.external.services.common.data.e.a.SubTreeSelectable getInExtractable() {
		return inExtractPin;
	}

	/**
	 * @see qnext.external.services.common.data.e.ExtractorFilter#createFilterCommandControl()
	 */
	protected qnext.external.services.lib.a.a.FilterCommandControl createFilterCommandControl() {
		return new ListExtractorControl(this);
	}
	

	////////////////////////////////////////////////////////////////////
	// OVERRIDEN METHODS
	////////////////////////////////////////////////////////////////////

	public void destroy() {
		if (STATE_NOT_DESTROYED == destroyState) {
			synchronized (this) {
				if (STATE_NOT_DESTROYED == destroyState)
					destroyState = STATE_DESTROYED;
			}
		} else if (STATE_DESTROYED == destroyState)
			return;
		
		super.destroy();
		// The pins and container are destroyed before their references are cleared.
		qnext.external.services.lib.external.util.e.MemoryUtils.destroy((Object) new Object[] {
			inExtractPin,
			inUpdateList,
			nodeContainer,
		});
		inExtractPin = null;
		inUpdateList = null;
		nodeContainer = null;
		outSelectList = null;
	}

	private class ListExtractorControl extends ExtractorFilter.ExtractorControl {
		public ListExtractorControl(qnext.external.services.lib.a.a.Filter filter) {
			super(filter);
		}

		/**
		 * We connect source extractor's pin to sampleProcessor 
		 * @see ExtractorFilter.ExtractorControl#doStart()
		 */
		public qnext.external.services.lib.a.a.FilterState doStart() {
			qnext.external.services.lib.a.a.FilterState state = super.doStart();
			
			// The pin is added after super.doStart(), when the shared processor has already been
			// acquired and started.
			sampleProcessor.addPin(inExtractPin);

			return state;
		}

		/**
		 * Unplugs source extractor's pin from the sample processor
		 * @see qnext.external.services.lib.a.a.FilterCommandControl#doStop()
		 */
		public qnext.external.services.lib.a.a.FilterState doStop() {
			// Removed before super.doStop() releases the processor, so no sample reaches a
			// released processor.
			sampleProcessor.removePin(inExtractPin);
			return super.doStop();
		}
	}

	private class ExtractPin extends qnext.external.services.lib.a.a.Pin implements qnext.external.services.common.data.e.a.SubTreeSelectable {
		/**
		 * Stores the requested node and selects its list
		 */
		public void processSample(qnext.external.services.lib.a.a.a.TaskData sample) {
			qnext.external.services.common.data.treemodel.DataNode newNode = (qnext.external.services.common.data.treemodel.DataNode) sample.getData();
			
			// Nodes without the list interface are reported and dropped, never stored.
			if (false == (newNode instanceof ListHolder)) {
				System.out.println("Error in " 
						+ this.getClass().getName() 
						+ ":addNode : newNode is not an instance of ListInterface.");
				return;
			}

			// Stored before selecting, since the list reply looks the node up by duid; a second
			// request for the same duid replaces the first.
			requestedNodes.put(newNode.getDuid(), newNode);
			
			// Select new node and all it existing branches for extraction 
			ListExtractorFilter.this.outSelectList.selectList(
				new qnext.external.services.lib.a.a.a.TaskData(newNode));
		}

		public void addNode(qnext.external.services.lib.a.a.a.TaskData sample) 
		{
			if (STATE_DESTROYED == ListExtractorFilter.this.destroyState)
				return;
			
			// Samples go through the processor's queue rather than straight to processSample.
			ListExtractorFilter.this.inExtractPin.receiveSample(sample);
		}

		/**
		 * Just sends subTreeRootDuid set to out pin
		 * @param subTreeRootDuid of a node
		 */
		public void selectSubTreeRootDuid(qnext.external.services.common.data.Duid subTreeRootDuid) {

			// Pass subtreeRootUid further
			ListExtractorFilter.this.outSelectList.selectSubTreeRootDuid(subTreeRootDuid);
		}
	}
}
