/*
 * Connects a photo viewer to one remote peer. initializeClient sets up the peer ID, an asset
 * cache, a node set and a ClientManager, asks for extra network connections, then builds and
 * starts a ViewerGraph. The graph's modules get their shared objects as environment variables.
 * Objects arriving from the network go to outPin, which the graph sets through ObjectIO. Objects
 * the graph pushes into ObjectIO's inPin are broadcast to the peer, rotating over the open
 * connections. closeClient saves the viewer configuration as instance data and then calls destroy,
 * which does its cleanup on the Swing thread only once.
 */
package qnext.external.services.sphoto;

import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import qnext.client.user.PeerServiceDescriptor;
import qnext.external.services.common.b.AssetCache;
import qnext.external.services.common.base.KBaseClient;
import qnext.external.services.common.c.ConfigClassProvider;
import qnext.external.services.common.data.c.NodeSet;
import qnext.external.services.common.data.f.NodeViewer;
import qnext.external.services.common.data.interf.ObjectReceiver;
import qnext.external.services.common.data.interf.PinHolder;
import qnext.external.services.common.gui.ResourceIconLoader;
import qnext.external.services.common.network.filetransfer.KFileTransfer;
import qnext.external.services.lib.a.a.EnvironmentSide;
import qnext.external.services.lib.e.a.f.Destroyable;
import qnext.external.services.sphoto.common.NativeLibrary;
import qnext.external.services.sphoto.common.PhotoConstants;
import qnext.external.services.sphoto.common.gui.CommonGuiConfiguration;
import qnext.external.services.sphoto.viewer.gui.ViewerGuiConfiguration;
import qnext.external.services.sphoto.viewer.gui.ViewerGui;
import qnext.services.DefaultClient;
import qnext.services.api.BroadcastNode;

/**
 * This is implementation class of the Client part of the PhotoService, built
 * on {@link DefaultClient}.
 */
public class PhotoClient extends DefaultClient implements ConfigClassProvider, Destroyable, qnext.external.services.common.network.ObjectReceiver {

	/**
	 * Created anew in buildGraph, and its class is passed to the ViewerGraph constructor;
	 * setOutPin writes into this client's outPin field.
	 */
	private ObjectIO objectIO;
	private NodeViewer nodeViewer;

	/**
	 * Null if loading the constants throws; getIdentification and getVersion then catch the
	 * resulting exception and return null.
	 */
	private static final PhotoConstants CONSTANTS = getConstants();

	private static PhotoConstants getConstants() {
		try {
			return (PhotoConstants) PhotoConstants.getConstants();
		} catch (Throwable t) {
			t.printStackTrace();
			return null;
		}
	}

	private qnext.external.services.common.base.ClientManager clientManager;
	/**
	 * This is the ID of the remote user. The ID is used as a key value in the
	 * {@link #clientManager}
	 */
	private int remotePeerID = -1;

	/**
	 * initializeClient asks for connections with index 1 up to this count minus one, so the value
	 * 2 adds one extra connection named "connection2" beside the first one.
	 */
	public static final int NETWORK_CONNECTIONS_COUNT = 2;

	private qnext.external.services.sphoto.viewer.b.ViewerGraph graph;

	private qnext.external.services.common.data.treemodel.NodeSet nodeSet;
	private ResourceIconLoader resourceLoader;
	private ViewerGuiConfiguration configGui;
	private ViewerGui viewerGui;

	private ObjectReceiver outPin;

	private AssetCache cache;

	/**
	 * 0 while alive, set to 1 once destroy starts and never reset; receiveObject, parseData,
	 * initializeSearchCriteria and threadInitialized do nothing when it is 1.
	 */
	private int destroyState = 0;
	/**
	 * Set when a destroy call made off the Swing thread has queued a second call, so that queued
	 * call skips the state checks and goes on to the cleanup.
	 */
	private boolean isPendingDestroyFromSwingThread;

	/**
	 * Loaded lazily through classForName and then reused.
	 */
	static Class viewerGuiConfigurationClass;
	static Class skinLocalePhotoClass;

	public Class getConfigClass() {
		return (null == viewerGuiConfigurationClass) ? (viewerGuiConfigurationClass = classForName("qnext.external.services.sphoto.viewer.gui.ViewerGuiConfiguration")) : viewerGuiConfigurationClass;
	}

	public boolean receiveObject(qnext.external.services.common.network.NetworkDataSender broadcastNode, qnext.external.services.common.base.ClientInfo buffer, int chanelNumber, Object o) {
		if (1 != destroyState) {
			// outPin is read once into a local, so destroy clearing the field between the null
			// check and the call cannot cause a NullPointerException.
			ObjectReceiver thePin = outPin;
			if (null != thePin)
				thePin.receiveObject(o);
		}
		// Returns true even when the object was dropped because the client is destroyed or no
		// outPin is set.
		return true;
	}

	public boolean parseData(BroadcastNode ns, Object commandNode) {
		if (1 == destroyState)
			return true;
		boolean success = true;
		try {
			// Passes the command to the per-peer KBaseClient the manager holds for this node. If
			// none is found, only an error is traced.
			KBaseClient sc = clientManager.getClient(ns);

			if (sc != null) {
				sc.parseData(ns, commandNode);
				success = true;
			} else {
				qnext.external.services.debug.DebugTrace.traceErr("Cannot find the user with ID " + qnext.external.services.common.base.ClientManager.getRemotePeerID(api, ns));
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return success;
	}

	public String getName() {
		String name = null;
		try {
			name = qnext.external.services.sphoto.common.gui.b.SkinLocalePhoto.getStaticString(qnext.external.services.sphoto.common.gui.b.SkinLocalePhoto.IDS_PH_CLIENT_NAME);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return name;
	}

	public String getIdentification() {
		String identificator = null;
		try {
			identificator = CONSTANTS.getClientIdentification();
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return identificator;
	}

	public String getVersion() {
		String version = null;
		try {
			version = CONSTANTS.getClientVersion();
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return version;
	}

	public Dimension getMinimumSize() {
		Dimension dim = null;
		try {
			dim = CommonGuiConfiguration.SERVICE_MIN_SIZE;
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return dim;
	}

	public boolean initializeClient(BroadcastNode broadcastNode, JPanel jp, qnext.client.user.PeerServiceDescriptor psd) {
		boolean success = true;
		try {
			super.initializeClient(broadcastNode, jp, psd);
			new qnext.external.services.sphoto.common.c.a.PhotoNodeTypes();

			NativeLibrary.init();

			remotePeerID = qnext.external.services.common.base.ClientManager.getRemotePeerID(api, broadcastNode);

			int myPeerID = descriptor.getLocalID();
			// The cache name joins the service identification with both IDs; for example, remote
			// ID 5 and local ID 7 append "57".
			String name = CONSTANTS.getServiceIdentification() + remotePeerID + myPeerID;

			cache = qnext.external.services.common.b.AssetCacheFactory.receiver(api, name);
			qnext.external.services.sphoto.common.a.CacheConfigurator.initCache(cache);
			if (null == cache) {
				System.out.println("Without cache in " + getClass().getName());
			}
			// The NodeSet is built on the cache even when the factory returned null; that case is
			// only printed.
			nodeSet = new NodeSet(cache);

			if (null != qnext.external.services.lib.DebugStreams.DBG_STREAM_LOCALIZATION && qnext.external.services.debug.DebugTrace.getTag("LocalizationTrace", true)) {
				qnext.external.services.debug.DebugTrace.traceln("Photo Client: init Skin " + (((null == skinLocalePhotoClass) ? (skinLocalePhotoClass = classForName("qnext.external.services.sphoto.common.gui.b.SkinLocalePhoto")) : skinLocalePhotoClass) != null ? "OK" : "Failed"));
			}

			if (true == qnext.external.services.common.DebugTags.DBG_NODE_VIEWER_TAG) {
				nodeViewer = new NodeViewer(nodeSet, api.skin);
				nodeViewer.registerGlobalKeyListener();
			}

			clientManager = new qnext.external.services.common.base.ClientManager(api);

			// Registers this client as the receiver of network data for the peer's first
			// connection before the extra connections are requested.
			KBaseClient sc = clientManager.addConnection(false, broadcastNode, this);
			if (sc != null) {
				sc.setNetworkDataReceiver(this);
				sc.getNodeConnectionManager().getNodeConnection(broadcastNode);

				for (int index = 1; index < NETWORK_CONNECTIONS_COUNT; index++)
					sc.queryNewConnectionCreation("connection" + (index + 1));

				// Runs after the client manager is set up, because buildGraph gives the graph the
				// client that clientManager holds for broadcastNode.
				if (false == buildGraph(jp, descriptor))
					System.out.println("Could not start communication module.");

			} else {
				qnext.external.services.debug.DebugTrace.traceErr("Cannot find the user with ID " + remotePeerID);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}

	public void initializeSearchCriteria() {
		if (1 == destroyState)
			return;

		// Needs a successful buildGraph first: graph and viewerGui must be set, or this throws a
		// NullPointerException.
		String search = api.getParam("search");
		if (null != search && 0 < search.length()) {
			qnext.external.services.sphoto.viewer.b.SearchParam parameter = new qnext.external.services.sphoto.viewer.b.SearchParam(search);

			graph.getEnvironmentOuterSide().setEnvironmentVariable(parameter);
			viewerGui.performSearch();
		}
	}

	public void threadInitialized(BroadcastNode broadcastNode, Object userObject) {
		if (1 == destroyState)
			return;
		// Each new connection thread gets its node added to the same manager, which is how the
		// extra connections that were requested come into use.
		clientManager.addConnection(false, broadcastNode, this);
	}

	public void threadClosing(Object userObject) {
	}

	public void closeClient() {
		try {
			// The viewer configuration is updated
			configGui.update(true);

			// save configuration
			Element element = allero.util.KXmlBuilder.createDoc("ViewerGuiConfiguration");
			configGui.buildXml(element);
			final String xml = allero.util.KXmlBuilder.saveXML(element.getOwnerDocument());

			api.setInstanceData(descriptor, xml);
			if (true == qnext.external.services.common.DebugTags.DBG_NODE_VIEWER_TAG && null != nodeViewer)
				nodeViewer.destroy();
			destroy();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Construct the whole architecture needed for the client
	 * 
	 * @param container
	 *            - this is the container where the gui should be added
	 * @return true if the graph was connected and started
	 */
	private boolean buildGraph(JPanel container, PeerServiceDescriptor descriptor) {
		objectIO = new ObjectIO();

		try {
			graph = new qnext.external.services.sphoto.viewer.b.ViewerGraph(objectIO.getClass());
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}

		EnvironmentSide envOuterSide = graph.getEnvironmentOuterSide();

		resourceLoader = new ResourceIconLoader(api.resource, getClass());

		// The graph's modules look these objects up from the outer environment, so they must all
		// be set before connect.
		envOuterSide.setEnvironmentVariable(container);
		envOuterSide.setEnvironmentVariable(objectIO);

		envOuterSide.setEnvironmentVariable(nodeSet);
		envOuterSide.setEnvironmentVariable(api.resource);
		envOuterSide.setEnvironmentVariable(api.skin);
		envOuterSide.setEnvironmentVariable(api);
		envOuterSide.setEnvironmentVariable(this);
		envOuterSide.setEnvironmentVariable(resourceLoader);

		envOuterSide.setEnvironmentVariable(clientManager.getClient(broadcastNode));

		KFileTransfer fileTransfer = new KFileTransfer();
		fileTransfer.init(api);
		envOuterSide.setEnvironmentVariable(fileTransfer);

		configGui = new ViewerGuiConfiguration();

		// Restores the configuration that closeClient saved; anything that is not a String, or XML
		// that does not parse, leaves the defaults.
		final Object data = api.getInstanceData(descriptor);
		if (null != data && data instanceof String) {
			Document doc = allero.util.KXmlBuilder.readXML((String) data);
			if (null != doc)
				configGui.initFromXml(doc.getDocumentElement());
		}

		envOuterSide.setEnvironmentVariable(configGui);

		// The search parameter is put in before connect so the graph has it from the start;
		// initializeSearchCriteria can add it again later and start the search.
		String search = api.getParam("search");
		if (null != search && 0 < search.length()) {
			qnext.external.services.sphoto.viewer.b.SearchParam parameter = new qnext.external.services.sphoto.viewer.b.SearchParam(search);

			envOuterSide.setEnvironmentVariable(parameter);
		}
		qnext.external.services.lib.a.a.FilterState res = graph.connect();
		boolean bResult = (qnext.external.services.lib.a.a.FilterState.CONNECTED == res);
		if (true == bResult) {
			// The ViewerGui is fetched from the environment by class, and only after connect
			// succeeds.
			viewerGui = (ViewerGui) envOuterSide.getEnvironmentVariableOfClass((new ViewerGui()).getClass());
			res = graph.start();
			bResult = (qnext.external.services.lib.a.a.FilterState.RUNNING == res);
		}

		return bResult;
	}

	public boolean isStreamable() {
		return true;
	}

	public void destroy() {
		// A first call off the Swing thread sets destroyState to 1, sets the pending flag, queues
		// itself and returns. The queued call then runs here on the Swing thread, clears the flag
		// and does the cleanup. A first call on the Swing thread goes straight to the cleanup, and
		// any later call returns once destroyState is 1.
		if (true == SwingUtilities.isEventDispatchThread() && true == isPendingDestroyFromSwingThread) {
			isPendingDestroyFromSwingThread = false;
		} else {
		if (destroyState==0) {
			synchronized(this){
				if (destroyState==0) {
					destroyState = 1;
					// cleanup must run on the Swing thread
					if (false == SwingUtilities.isEventDispatchThread()) {
						isPendingDestroyFromSwingThread = true;
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								destroy();
							}
						});
						return;
					}
				}
			}
		}
		else if (destroyState==1)
			return;
		}
		// The graph is disconnected before it and its parts are disposed.
		graph.disconnect();

		qnext.external.services.lib.e.a.f.Disposer.destroy(new Object[] { graph, resourceLoader, nodeSet, clientManager, objectIO });

		graph = null;
		nodeSet = null;
		objectIO = null;
		resourceLoader = null;
		viewerGui = null;
		configGui = null;
		nodeViewer = null;
		outPin = null;
		clientManager = null;
		
		// Releasing the cache and closing the native library undo the setup steps in
		// initializeClient.
		qnext.external.services.common.b.AssetCacheFactory.release(cache);
        cache = null;
        NativeLibrary.close();
    }

	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so callers do not have
	 * to declare it; initializeClient catches it as a Throwable.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

    /**
     * Links the graph to the network: the graph's output enters inPin, and the graph's input is
     * whatever receiver it passes to setOutPin.
     */
    public class ObjectIO implements PinHolder, Destroyable {

        /**
         * Round-robin index into the peer's connections; with two connections, successive objects
         * go to channels 0, 1, 0, 1.
         */
        private int channelNum = 0;
        private ObjectReceiver inPin = new ObjectReceiver() {

            public void receiveObject(Object object) {

                // The peer's client is looked up by ID on every object, so nothing is sent once
                // the manager no longer holds it.
                KBaseClient sc = clientManager.getClient(remotePeerID);

                if (sc != null) {
                    sc.getNodeConnectionManager().broadcastOnChannel(channelNum, object);
                    channelNum++;

                    // The connection count is read after each send, so if the count falls the
                    // index wraps to 0 at the next check.
                    if (channelNum >= sc.getNodeConnectionManager().getNodeConnectionsCount())
                        channelNum = 0;
                } else {
                    qnext.external.services.debug.DebugTrace.traceErr("Cannot find the user with ID " + remotePeerID);
                }
            }
        };

        public ObjectReceiver getInPin() {
            return inPin;
        }

        public void setOutPin(ObjectReceiver outPin) {
            PhotoClient.this.outPin = outPin;
        }

		public void destroy() {
			qnext.external.services.lib.e.a.f.Disposer.destroy(inPin);
			inPin = null;
        }
    }
}
