/*
 * Wires one peer file client together: a FileClientLogic, a ClientGui, a KFSNetTransmitter over
 * the peer connection and a FileTransferManager. It also keeps a ClientConfiguration that is read
 * from and written to the API's per-instance data. Construction loads the configuration first and
 * hands it to the GUI, and importConfiguration later pushes it into the GUI and the transfer
 * manager. On destroy the GUI is finished, GUI and transfer state are exported into the
 * configuration and stored, and then each component is destroyed.
 */
package qnext.external.services.file.client;

import qnext.client.user.PeerServiceDescriptor;
import qnext.services.api.BroadcastNode;
import qnext.services.api.ClientAPI;

/**
 * Main client class
 */
public class FileClient extends qnext.external.services.common.b.PeerClient implements ConfigImporter{

    qnext.external.services.file.client.logic.FileTransferManager clientTransferLogic; //TransferLogc 
    private qnext.external.services.file.client.gui.ClientGui guiClient;
    private qnext.external.services.file.common.c.KFSNetTransmitter netTransmitter;
    private qnext.external.services.file.client.logic.FileClientLogic logic;
    private ClientConfiguration config = null;
    private PeerServiceDescriptor descriptor;
    
    /**
     * Chooses XML text over Java serialization when saving; loading accepts either form.
     */
    private boolean isUseXMLClientConf = true;

    public FileClient(qnext.external.services.file.common.d.PropertyStore context) {
        // Builds only the logic and the GUI, with no API, transmitter or transfer manager. The
        // result of loadConfig is discarded, so config stays the empty instance created just
        // below.
        super(null, null);
        
        this.logic = new qnext.external.services.file.client.logic.FileClientLogic();
        
        this.guiClient = new qnext.external.services.file.client.gui.ClientGui(context, this, logic.getLogicCommands());
        
        this.descriptor = null;
     
        this.config = new ClientConfiguration();
        
        this.loadConfig();
    }

    public FileClient(ClientAPI api, BroadcastNode node,
            RequestTracker requestController,
            qnext.external.services.file.common.d.PropertyStore context,
            PeerServiceDescriptor descriptor) {
        super(api, node);
        
        this.descriptor = descriptor;

        // Loaded before the components because the GUI is given this configuration at the end of
        // construction.
        this.config = loadConfig();
        
        this.logic = new qnext.external.services.file.client.logic.FileClientLogic();
        
        // Built before the logic and the transfer manager that take it, and bound to the request
        // tracker that pairs responses with their receivers.
        this.netTransmitter = new qnext.external.services.file.common.c.KFSNetTransmitter(this.getNetworkDataSender());
        this.netTransmitter.setProtocolController(requestController);
        
        int remoteUserId = this.getRemotePeerUserID();
        
        this.logic.setAdditionalData(this.netTransmitter);
        
        // Created before the transfer manager, which takes both the GUI's transfer command handler
        // and the GUI itself.
        this.guiClient = new qnext.external.services.file.client.gui.ClientGui(context, this, logic.getLogicCommands());
        this.clientTransferLogic = new qnext.external.services.file.client.logic.FileTransferManager(
                remoteUserId, api,
                this.netTransmitter,
                this.guiClient.getGuiTransferCmd(),
                this.guiClient,
                this.logic.getManagerPermission());
        
        this.guiClient.setTransferData(
                this.clientTransferLogic.getTransferQueue(),
                this.clientTransferLogic);

        this.guiClient.importGuiConfiguration(config);
        // A second setAdditionalData call, made once the GUI and the transfer manager exist.
        this.logic.setAdditionalData(this.guiClient.getGuiCommands(), this.guiClient, this.clientTransferLogic);
    }

    public boolean init() {
        this.guiClient.start();
        return true;
    }
    
    public void importConfiguration(){
        this.guiClient.importConfiguration(config);
        this.clientTransferLogic.importConfiguration(config);
    }

    public void destroy() {
        guiClient.finish();
        
        // Saving needs the API and must run before clientTransferLogic.destroy, because saveConfig
        // asks the transfer manager to export its state.
        if (api != null)
            this.saveConfig(); 
        
        this.clientTransferLogic.destroy();
        this.logic.destroy();
        this.netTransmitter.destroy();
        
        qnext.external.services.lib.external.util.e.ObjectUtils.destroy(guiClient);
        
        super.destroy();
    }
    
    private ClientConfiguration loadConfig(){
        ClientConfiguration config = null;
        
        try {
            // Instance data may be an XML string or serialized bytes. Any other type, a missing
            // API or any exception falls back to an empty configuration.
            if (this.api != null && this.api instanceof ClientAPI) {
                Object data = ((ClientAPI) this.api).getInstanceData(descriptor);
                if( data instanceof String) {
                    String configStr = (String) ((ClientAPI) this.api).getInstanceData(descriptor);
                    config= new ClientConfiguration(configStr);
                } else if(data instanceof byte[]) {
                    byte[] b = (byte[]) ((ClientAPI) this.api).getInstanceData(descriptor);
                    if(b != null) {
                        config = (ClientConfiguration) qnext.external.services.lib.c.a.ObjectSerializer.getObjectFromBytes(b);
                    }
                }
                
            }
        } catch(Exception e) {
            qnext.external.services.debug.DebugTrace.traceErr(e, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING);
        }
        
        if (config == null) {
            config = new ClientConfiguration();
        }
        
        return config;
    }
    
    private void saveConfig() {
        if (null != config) {
            // GUI and transfer state are copied into config first, so the stored text reflects
            // their state at shutdown.
            guiClient.exportConfiguration(config);
            this.clientTransferLogic.exportConfiguration(config);
            if (isUseXMLClientConf) {
                String str = config.save();
                if (null != str) {
                    ((ClientAPI) api).setInstanceData(this.descriptor, str);
                } else {
                    qnext.external.services.debug.DebugTrace.traceErr("Client config xml is null",
                            qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, false);
                }
            } else {    //use object
                if (this.api != null && this.api instanceof ClientAPI) {
                    byte[] b = qnext.external.services.lib.c.a.ObjectSerializer.getBytesFromObject(config);
                    ((ClientAPI) this.api).setInstanceData(this.descriptor, b);
                }
            }
            
        } else {
            qnext.external.services.debug.DebugTrace.traceErr("Client Config is null",
                    qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, false);
        }
    }

    public qnext.external.services.file.client.gui.ClientGui getGuiClient() {
        return guiClient;
    }
    
    public qnext.external.services.file.client.logic.FileClientLogic getLogicClient(){
        return logic;
    }
}
