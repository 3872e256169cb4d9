package qnext.external.services.sphoto;

import java.io.File;

import qnext.external.services.common.base.KBaseClient;
import qnext.external.services.common.data.e.SendFilter;
import qnext.external.services.common.data.interf.ObjectReceiver;
import qnext.external.services.common.data.interf.PinHolder;
import qnext.external.services.common.network.NetworkDataSender;
import qnext.external.services.common.network.filetransfer.KFileTransfer;
import qnext.external.services.lib.a.a.EnvironmentSide;
import qnext.external.services.lib.a.a.BuildGraph;
import qnext.external.services.sphoto.common.PhotoDebugFlags;
import qnext.services.api.BroadcastNode;
import qnext.services.api.CommonAPI;

/**
 * This is the client part of the application that is registered on the server
 */
public class KPSClient extends KBaseClient implements qnext.external.services.lib.e.a.f.Destroyable, qnext.external.services.common.network.ObjectReceiver {

	/**
	 * Receives graph output. It is set only through ObjectIO.setOutPin and is cleared by
	 * destroy().
	 */
	protected ObjectReceiver outPin;

	private ObjectIO objectIO = new ObjectIO();
	protected qnext.external.services.common.data.treemodel.NodeSet nodeSet;

	/**
	 * Round-robin index for sendOnNextChannel. It is advanced before each send, so with two
	 * connections the first send goes on channel 1, then 0, 1, and so on.
	 */
	protected int lastChannelUsed = 0;
	protected BuildGraph graph;

	protected static boolean dbgTraceTransferServerClient = false;
	protected static boolean dbgTraceTransferClientServer = false;
	static {
		// Transfer tracing is only possible when the debug stream exists. The log stream is added
		// only if at least one direction flag is on, so an unused file is never opened.
		if (null != PhotoDebugFlags.DBG_TRANSFER_DATA) {
			dbgTraceTransferServerClient = qnext.external.services.debug.DebugTrace.getTag("dbgTransferServerClient", false);
			dbgTraceTransferClientServer = qnext.external.services.debug.DebugTrace.getTag("dbgTransferClientServer", false);
			if (true == dbgTraceTransferServerClient || true == dbgTraceTransferClientServer)
				qnext.external.services.debug.DebugTrace.addStream(PhotoDebugFlags.DBG_TRANSFER_DATA, "S:\\services\\KDbg_Photo_Transfer.log", 0);
		}
	}

	/**
	 * The default constructor
	 * 
	 * @param api
	 *            - the interface of the server
	 * @param broadcastNode
	 *            - the node that is the source for this connection
	 * @throws Exception
	 */
	public KPSClient(CommonAPI api, BroadcastNode broadcastNode, Object config) throws Exception {
		super(api, broadcastNode);

		// A failed graph is only reported. The client object is still created.
		if (false == buildGraph(config))
			qnext.external.services.debug.DebugTrace.traceErr("Could not start communication module.");
	}

	/**
	 * This function initializes the graph with the appropriate modules
	 * 
	 * @return Boolean If everything is successfully initialized -> true
	 *         otherwise false
	 */
	protected boolean buildGraph(Object config) {
		// nodeSet stays null unless the config is a PhotoService.ServiceData. The graph then receives a null
		// environment variable.
		if (config instanceof qnext.external.services.sphoto.PhotoService.ServiceData) {
			nodeSet = ((PhotoService.ServiceData) config).sendNodeSet;
		}

		try {
			graph = new SendFilter(objectIO.getClass());
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}

		// The environment variables must all be set before connect(), because connecting is the
		// step that consumes them.
		EnvironmentSide envOuterSide = graph.getEnvironmentOuterSide();

		envOuterSide.setEnvironmentVariable(objectIO);

		envOuterSide.setEnvironmentVariable(nodeSet);
		envOuterSide.setEnvironmentVariable(this);

		KFileTransfer fileTransfer = new KFileTransfer();
		fileTransfer.init(api);
		envOuterSide.setEnvironmentVariable(fileTransfer);

		// start() is attempted only after a CONNECTED result. Any other result leaves the graph
		// unstarted, and the method returns false.
		qnext.external.services.lib.a.a.FilterState res = graph.connect();
		boolean bResult = (qnext.external.services.lib.a.a.FilterState.CONNECTED == res);
		if (true == bResult) {
			res = graph.start();
			bResult = (qnext.external.services.lib.a.a.FilterState.RUNNING == res);
		}
		return bResult;
	}

	/**
	 * Reimplemented from the interface
	 * {@link qnext.external.services.common.network.ObjectReceiver} This function is used to
	 * receive an object - byte massive or File during the connection with the
	 * other client
	 * 
	 * @param broadcastNode
	 *            The node is where the file comes from
	 * @param buffer
	 *            Object as byte[] - it can be File as well
	 * @return true if the object was a byte[] and was passed on, otherwise
	 *         false
	 */

	public boolean receiveObject(NetworkDataSender broadcastNode, qnext.external.services.common.base.ClientInfo buffer, int chanelNumber, Object o) {
		// Only byte[] payloads are passed on, and only they make the result true. File and other
		// objects are traced as errors and dropped.
		boolean bSuccess = false;
		if (null != PhotoDebugFlags.DBG_TRANSFER_DATA && true == dbgTraceTransferClientServer) {
			byte[] ba = (byte[]) o;
			qnext.external.services.debug.DebugTrace.traceln(PhotoDebugFlags.DBG_TRANSFER_DATA, getRemotePeerName() + "->" + getUserName() + "\t" + System.currentTimeMillis() + "\t" + ba.length);
		}
		if (o instanceof byte[]) {
			outPin.receiveObject(o);
			bSuccess = true;
		} else if (o instanceof File) {
			// err
			qnext.external.services.debug.DebugTrace.traceErr("File in the server");
		} else {
			// err
			qnext.external.services.debug.DebugTrace.traceErr("Object in the server");
		}
		return bSuccess;
	}

	/*
	 * Method that broadcast the data through next channel
	 */
	protected void sendOnNextChannel(Object o) {
		// The counter is updated under the lock so that concurrent senders advance it one step
		// each. It wraps to 0 once it reaches the current connection count. With zero or one
		// connection it is always 0.
		synchronized (this) {
			lastChannelUsed++;
			int nConnections = nodeConnectionManager.getNodeConnectionsCount();
			if (lastChannelUsed >= nConnections)
				lastChannelUsed = 0;
		}
		networkDataSender.sendObject(lastChannelUsed, o);
	}

	/**
	 * This function is reimplemented from KBaseClient Responsive of the
	 * destroying the everything needed to be destroyed
	 */
	public void destroy() {
		// Graph and ObjectIO are released first, then all references are dropped so that later pin
		// traffic finds nothing.
		qnext.external.services.lib.e.a.f.Disposer.destroy(new Object[] { graph, objectIO });
		graph = null;
		objectIO = null;
		outPin = null;
	}

	/**
	 * Bridge between the graph and the network. Data the graph pushes into inPin goes out on the
	 * next channel, and the graph hands back its output pin through setOutPin.
	 */
	public class ObjectIO implements PinHolder, qnext.external.services.lib.e.a.f.Destroyable {

		private ObjectReceiver inPin = new ObjectReceiver() {
			public void receiveObject(Object object) {

				if (null != PhotoDebugFlags.DBG_TRANSFER_DATA && true == dbgTraceTransferServerClient) {
					byte[] ba = (byte[]) object;
					qnext.external.services.debug.DebugTrace.traceln(PhotoDebugFlags.DBG_TRANSFER_DATA, getRemotePeerName() + "->" + getUserName() + "\t" + System.currentTimeMillis() + "\t" + ba.length);
				}
				sendOnNextChannel(object);
			}
		};

		public ObjectReceiver getInPin() {
			return inPin;
		}

		public void setOutPin(ObjectReceiver outPin) {
			KPSClient.this.outPin = outPin;
		}

		public void destroy() {
			qnext.external.services.lib.e.a.f.Disposer.destroy(inPin);
			inPin = null;
		}

	}

}
