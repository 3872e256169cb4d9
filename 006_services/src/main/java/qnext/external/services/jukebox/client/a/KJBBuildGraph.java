/*
 * Builds the jukebox client's data graph. The constructor registers the audio representer as an
 * inner filter, and initializeGui creates the client GUI and publishes it on both environment
 * sides. When the parent start reaches RUNNING, a root category over the GUI tree model is
 * created, along with a nodes manager over the received node set, and both are handed to the GUI
 * service. On stop the manager caches its nodes.
 */
package qnext.external.services.jukebox.client.a;

import javax.swing.tree.DefaultTreeModel;

import qnext.external.services.jukebox.client.gui.KJBClientGui;
import qnext.external.services.jukebox.client.gui.ClientGuiService;
import qnext.external.services.lib.a.a.FilterCommandControl;

public class KJBBuildGraph extends qnext.external.services.common.data.c.ClientGraph {
	private KJBClientGui clientGui;
	private JukeboxCategory rootCategoryComponent;
	private ClientNodesManager clientNodesManager;

	//receive data flow
	private static final Class receiveNodeSetClass = (new qnext.external.services.common.data.c.NodeSet(null)).getClass();

	public KJBBuildGraph(Class receiveClass) {
		super(receiveClass);
		// A throwaway representer is built only to get its class for registration.
		addInnerFilterClass((new KJBAudioMediaRepresenter()).getClass());
	}

	protected void initializeGui() {
		clientGui = new KJBClientGui();
		clientGui.setBuildGraph(this);
		clientGui.setDynamicFilter(getDynamicFilter());
		getEnvironmentOuterSide().setEnvironmentVariable(clientGui);
		getEnvironmentInnerSide().setEnvironmentVariable(clientGui);

		// init runs last, after the build graph, dynamic filter and both environment entries are
		// set.
		clientGui.init();
	}

	public ClientNodesManager getClientNodesManager() {
		return clientNodesManager;
	}

	protected FilterCommandControl createFilterCommandControl() {
		return new BuildGraphCommandControl(this);
	}

	protected class BuildGraphCommandControl extends qnext.external.services.common.data.c.ClientGraph.ClientConnectControl {
		public BuildGraphCommandControl(qnext.external.services.lib.a.a.Filter filter) {
			super(filter);
		}

		public qnext.external.services.lib.a.a.FilterState doConnect() {
			return super.doConnect();
		}

		public qnext.external.services.lib.a.a.FilterState doStart() {
			qnext.external.services.lib.a.a.FilterState state = super.doStart();

			// Wiring happens only on RUNNING; any other state is returned unchanged and
			// clientNodesManager stays null, which doStop checks.
			if (qnext.external.services.lib.a.a.FilterState.RUNNING == state) {
				//data graph architecture
				qnext.external.services.common.data.c.NodeSet receiveNodeSet = (qnext.external.services.common.data.c.NodeSet) KJBBuildGraph.this
						.getEnvironmentInnerSide().getEnvironmentVariableOfClass((receiveNodeSetClass));
				//client manager
				DefaultTreeModel model = clientGui.getTreeModel();
				qnext.external.services.jukebox.client.gui.CategoryTreeNode rootNode = (qnext.external.services.jukebox.client.gui.CategoryTreeNode) model.getRoot();
				qnext.external.services.jukebox.client.gui.TreeContentAdapter treeNodeFactory = new qnext.external.services.jukebox.client.gui.TreeContentAdapter(rootNode,
						model);
				// The root category takes the fixed RootNode DUID and an adapter over the GUI
				// model's root node.
				rootCategoryComponent = new JukeboxCategory(qnext.external.services.common.data.treemodel.RootNode.DUID, treeNodeFactory);
				clientNodesManager = new ClientNodesManager(rootCategoryComponent, receiveNodeSet, clientGui);
				// The category and manager reference each other, so this setter must follow the
				// manager's construction.
				rootCategoryComponent.setClientNodesManager(clientNodesManager);

				//playlist cross reference
				ClientGuiService graphItem = (ClientGuiService) clientGui.getGraphItem();
				// The GUI service gets the manager before the root category is connected.
				graphItem.setClientNodesManager(clientNodesManager);

				//connect
				graphItem.connectCategoryComponent(rootCategoryComponent);
			}

			return state;
		}

		public qnext.external.services.lib.a.a.FilterState doStop() {
			// The manager exists only after a successful start; if doStart never reached RUNNING
			// there is nothing to cache and only the parent stop runs.
			if (clientNodesManager != null) {
				clientNodesManager.cacheNodes();
			}
			return super.doStop();
		}
	}

}
