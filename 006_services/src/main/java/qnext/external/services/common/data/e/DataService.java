/*
 * Handles data commands from the peer. Each command is first forwarded to the upstream filter if
 * that filter accepts commands, then remembered by node id, then acted on. A download command
 * subscribes a listener to the node at highest priority. When the node updates, the listener takes
 * the command out of the map, sends the file named by the node's url property to the remote peer,
 * and lowers the subscription to lowest priority. A search command goes to the SearchManager if
 * one is set. Client, node set and file transfer come from the environment in doInit, so commands
 * must arrive after init.
 */
package qnext.external.services.common.data.e;

import java.util.Hashtable;
import java.util.Map;

import qnext.external.services.common.base.KBaseClient;
import qnext.external.services.common.data.SubscriptionUpdate;
import qnext.external.services.common.data.d.Command;
import qnext.external.services.common.data.d.DownloadCommand;
import qnext.external.services.common.data.d.SearchCommand;
import qnext.external.services.common.data.d.SearchManager;
import qnext.external.services.common.data.interf.IDataCommandable;
import qnext.external.services.common.data.interf.NodeUpdateListener;
import qnext.external.services.common.data.treemodel.TypeDataPair;
import qnext.external.services.common.network.filetransfer.KFileTransfer;
import qnext.external.services.lib.a.a.FilterStateControl;
import qnext.external.services.lib.a.a.DynamicFilter;

/**
 * A object represents the central-data service.
 * 
 */
public class DataService
        extends qnext.external.services.lib.a.a.FilterBase {

    private KBaseClient client;
    private int remotePeerUID;
    private KFileTransfer fileTransfer;
    private IDataCommandable inDataCommandable =
            new DataCommandHandler();
    private qnext.external.services.common.data.treemodel.NodeSet nodeSet;
    /**
     * Maps node id to the latest command for it. Being a Hashtable, it throws on a null id or
     * command. Single entries are removed only by the download listener, and destroy clears them
     * all.
     */
    private Map duidCommandMap = new Hashtable();
    private SearchManager searchManager;
    private boolean isAllowDownloads = true;

    private static final Class nodeSetClass = new qnext.external.services.common.data.treemodel.NodeSet().getClass();
    /**
     * Filled lazily by doInit through loadClass and shared by every instance.
     */
    static Class kBaseClientClass;
    static Class kFileTransferClass;
    private NodeUpdateListener downloadNodeUpdatePin =
            new NodeUpdateListener() {

                public void nodeUpdated(qnext.external.services.lib.a.a.a.TaskData sample) {
                    qnext.external.services.common.data.treemodel.DataNode data =
                            (qnext.external.services.common.data.treemodel.DataNode) sample.getData();
                    qnext.external.services.common.data.Duid duid =
                            data.getDuid();
                    /* Remove the download command from the map. */
                    DownloadCommand command =
                            (DownloadCommand) duidCommandMap.remove(duid);
                    // No pending command means this update was already handled or never requested.
                    // Repeated updates for one node therefore start at most one transfer per
                    // recorded command.
                    if (command == null) {
                        return;
                    }
                    qnext.external.services.common.data.interf.PropertyHolder iface =
                            (qnext.external.services.common.data.interf.PropertyHolder) data;
                    // The node's url property is the source file. The destination from the command
                    // gets a trailing separator, so it always ends in one.
                    String localPath =
                            iface.getProperty().get("url");
                    qnext.external.services.lib.external.util.path.FilePath srcPathInfo =
                            new qnext.external.services.lib.external.util.path.FilePath(localPath);
                    qnext.external.services.lib.external.util.path.FilePath dstPathInfo =
                            new qnext.external.services.lib.external.util.path.FilePath(command.getDestPath());
                    dstPathInfo.ensureEndsWithSeparator();

                    fileTransfer.sendFileAbsolute(remotePeerUID, srcPathInfo, dstPathInfo, 1);
                    // Once the transfer has been started, the subscription for this node and
                    // listener is updated to lowest priority.
                    qnext.external.services.lib.a.a.b.TaskRecord lowestSubscription =
                            new qnext.external.services.lib.a.a.b.TaskRecord(qnext.external.services.lib.a.a.b.ApplicationPriority.LOWEST_PRIORITY);
                    SubscriptionUpdate subscription =
                            new SubscriptionUpdate(duid, downloadNodeUpdatePin, lowestSubscription);
                    getNodeSet().updateSubscription(subscription);
                }
            };
    private int destroyState = STATE_NOT_DESTROYED;

    /**
     * Allow downloads.
     * If this value is false, download commands do not start a file transfer.
     */
    public void setAllowDownloads(boolean isAllowDownloads) {
        this.isAllowDownloads = isAllowDownloads;
    }

    public void setSearchManager(SearchManager searchManager) {
        this.searchManager = searchManager;
    }

    public IDataCommandable getInDataCommandable() {
        return inDataCommandable;
    }

    public qnext.external.services.common.data.treemodel.NodeSet getNodeSet() {
        return nodeSet;
    }

    protected qnext.external.services.lib.a.a.FilterCommandControl createFilterCommandControl() {
        return new FilterControl(this);
    }

    public void destroy() {
        if (destroyState == STATE_NOT_DESTROYED) {
            synchronized (this) {
                if (destroyState == STATE_NOT_DESTROYED) {
                    destroyState = STATE_DESTROYED;
                }
            }
        } else if (destroyState == STATE_DESTROYED) {
            return;
        }

        // Runs after the state flip; the command map and the environment references are then
        // dropped.
        super.destroy();
        duidCommandMap.clear();
        duidCommandMap = null;
        nodeSet = null;
        client = null;
        fileTransfer = null;
    }

    public class FilterControl extends FilterStateControl {

        public FilterControl(qnext.external.services.lib.a.a.Filter owner) {
            super(owner);
        }

        public qnext.external.services.lib.a.a.FilterState doInit() {
            qnext.external.services.lib.a.a.EnvironmentSide environment =
                    DataService.this.getExtEnvironment();
            // The class is loaded by name once and cached in the static field. A missing class
            // surfaces as NoClassDefFoundError from loadClass.
            Class clientClass =
                    (kBaseClientClass == null) ?
                        kBaseClientClass =
                    loadClass("qnext.external.services.common.base.KBaseClient") :
                        kBaseClientClass;
            client =
                    (KBaseClient) environment.getEnvironmentVariableOfClass(clientClass);
            // The peer id is read once here, so every later download targets the peer known at
            // init.
            remotePeerUID = client.getRemotePeerUserID();
            nodeSet =
                    (qnext.external.services.common.data.treemodel.NodeSet) environment.getEnvironmentVariableOfClass(nodeSetClass);

            Class fileTransferClass =
                    (kFileTransferClass == null) ?
                        kFileTransferClass =
                    loadClass("qnext.external.services.common.network.filetransfer.KFileTransfer") :
                        kFileTransferClass;
            fileTransfer =
                    (KFileTransfer) environment.getEnvironmentVariableOfClass(fileTransferClass);

            return super.doInit();
        }

        public qnext.external.services.lib.a.a.FilterState doStart() {
            return super.doStart();
        }
    }

    private class DataCommandHandler
            implements IDataCommandable {

        public DataCommandHandler() {
        }

        /**
         * Order is: forward upstream, record the command, then act on it. The upstream filter
         * therefore sees every command, whatever its type.
         */
        public void setDataCommand(TypeDataPair dataPair, Command kc) {
            qnext.external.services.common.data.Duid duid =
                    dataPair.getDuid();

            DynamicFilter upperNodeFilter =
                    getBuildGraph().getDynamicFilter();

            if (upperNodeFilter instanceof IDataCommandable) {
                ((IDataCommandable) upperNodeFilter).setDataCommand(dataPair, kc);
            }

            // A newer command for the same node replaces the older one. With downloads disabled, a
            // download command is still recorded, but no subscription is made, so no transfer
            // starts.
            duidCommandMap.put(duid, kc);

            // For downloading node 
            if ((true == isAllowDownloads) && (kc instanceof DownloadCommand)) {
                //
                // Subscribe for download data.
                //
                qnext.external.services.lib.a.a.b.TaskRecord highestSubscription =
                        new qnext.external.services.lib.a.a.b.TaskRecord(qnext.external.services.lib.a.a.b.ApplicationPriority.HIGHEST_PRIORITY);
                SubscriptionUpdate subscription =
                        new SubscriptionUpdate(duid, downloadNodeUpdatePin,
                        highestSubscription);

                getNodeSet().updateSubscription(subscription);

            } // For searching node 
            else if ((kc instanceof SearchCommand) &&
                    (null != searchManager)) {
                // Reached only for search commands when a SearchManager has been set; otherwise
                // the command stays only in the map.
                searchManager.processSearchCommand(dataPair, (SearchCommand) kc);
            }
        }
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked Error, so doInit can call this
     * inline.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
