/*
 * Receives data commands for nodes and acts on downloads and searches. Incoming commands go
 * through CommandReceiver, which forwards them to the graph's dynamic filter when it accepts
 * commands, records each under its node duid, then either subscribes to updates of that node at
 * highest priority (downloads, when allowed) or hands them to the search manager. When a
 * subscribed node updates, downloadNodeUpdatePin takes its command out of the map, sends the file
 * named by the node's url property to the remote peer and renews the subscription at lowest
 * priority. The client, remote peer id, node set and file transfer are read from the environment
 * at init.
 */
package qnext.external.services.common.data.g;

import java.util.Hashtable;
import java.util.Map;

import qnext.external.services.common.base.KBaseClient;
import qnext.external.services.common.data.e_2;
import qnext.external.services.common.data.f.Command;
import qnext.external.services.common.data.f.DownloadCommand;
import qnext.external.services.common.data.f.SearchCommand;
import qnext.external.services.common.data.f.SearchManager;
import qnext.external.services.common.data.interf.IDataCommandable;
import qnext.external.services.common.data.interf.x;
import qnext.external.services.common.network.filetransfer.KFileTransfer;
import qnext.external.services.lib.a.a.p;

public class DataCommandManager extends qnext.external.services.lib.a.a.h {
  private IDataCommandable inDataCommandable = new CommandReceiver();
  private int remotePeerUID;
  private KBaseClient client;
  private KFileTransfer fileTransfer;
  /**
   * Keyed by duid; a Hashtable rejects null keys and values, and a second command for the same
   * duid replaces the first.
   */
  private Map duidCommandMap = new Hashtable();
  
  private boolean isAllowDownloads = true;
  private SearchManager searchManager;
  public void setAllowDownloads(boolean flag) {
    isAllowDownloads = flag;
  }
  public void setSearchManager(SearchManager searchManager) {
    this.searchManager = searchManager;
  }

  public IDataCommandable getInDataCommandable() {
    return inDataCommandable;
  }

  /**
   * Turns a missing class into NoClassDefFoundError, an unchecked Error, so callers need no
   * checked-exception handling.
   */
  static Class loadClass(String className) {
    Class clazz;
    try {
      clazz = Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
    return clazz;
  }

  private qnext.external.services.common.data.a.c nodeSet;
  public qnext.external.services.common.data.a.c getNodeSet() { return nodeSet; }

  static Class kBaseClientClass;
  private static final Class nodeSetClass
    = new qnext.external.services.common.data.a.c().getClass();
  static Class kFileTransferClass;

  public class FilterControl extends qnext.external.services.lib.a.a.b_2 {
    public FilterControl(qnext.external.services.lib.a.a.f parent) {
      super(parent);
    }
    
    /**
     * Looks up the client, the node set and the file transfer
     * from the environment.
     */

    public qnext.external.services.lib.a.a.d doInit()
    {
      qnext.external.services.lib.a.a.g extEnv = DataCommandManager.this.getExtEnvironment();
      // The Class is loaded by name on the first init and cached in the static field; later inits
      // reuse it.
      client = (KBaseClient) extEnv.getEnvironmentVariableOfClass((kBaseClientClass != null)
        ? kBaseClientClass : (kBaseClientClass = loadClass("qnext.external.services.common.base.KBaseClient")));
      // Must follow the client lookup; the peer id is captured once here and used for every later
      // file send.
      remotePeerUID = client.getRemotePeerUserID();
      nodeSet = (qnext.external.services.common.data.a.c) extEnv.getEnvironmentVariableOfClass(nodeSetClass);
      fileTransfer = (KFileTransfer) extEnv.getEnvironmentVariableOfClass(
          (kFileTransferClass != null) ? kFileTransferClass : 
	      (kFileTransferClass= loadClass("qnext.external.services.common.network.filetransfer.KFileTransfer")));
        
      return super.doInit();
    }
    public qnext.external.services.lib.a.a.d doStart() {
    	return super.doStart();
    }
  }
    
  protected qnext.external.services.lib.a.a.k createFilterCommandControl() {
    return new FilterControl(this);
  }
  

  private class CommandReceiver implements IDataCommandable {
    public void setDataCommand(qnext.external.services.common.data.a.k dataPair, Command command) {
      qnext.external.services.common.data.j duid = dataPair.getDuid();
      
      p dynamicFilter = getBuildGraph().getDynamicFilter();      
      if(dynamicFilter instanceof IDataCommandable) {
        ((IDataCommandable) dynamicFilter).
     	    setDataCommand(dataPair,command);
      }

      //..add duid command map
      duidCommandMap.put(duid,command);

      // The command is stored above whatever its type or the flag; only a DownloadCommand with
      // downloads allowed subscribes here.
      if(true == isAllowDownloads && command instanceof DownloadCommand) {
        qnext.external.services.lib.a.a.b.c priority = new qnext.external.services.lib.a.a.b.c(
            qnext.external.services.lib.a.a.b.e.HIGHEST_PRIORITY);
        // Subscribing with downloadNodeUpdatePin means the node's next update triggers the file
        // send below.
        e_2 subs = new e_2(duid, downloadNodeUpdatePin, priority);
        getNodeSet().updateSubscription(subs);
      } else if (command instanceof SearchCommand && null != searchManager) {
        searchManager.
          processSearchCommand(dataPair,(SearchCommand)command);
      }
    }
  }

  private x downloadNodeUpdatePin = new x() {
    /**
     * Called when a node subscribed for download is updated.
     * Sends the file named by the node's "url" property to the
     * destination path of its download command and lowers the
     * priority of the subscription.
     * @param sample sample holding the updated node
     */
    public void nodeUpdated(qnext.external.services.lib.a.a.a.a sample) {
      qnext.external.services.common.data.a.h receivedNode = 
        (qnext.external.services.common.data.a.h) sample.getData();
      qnext.external.services.common.data.j uid = receivedNode.getDuid();
      // remove makes each stored command act once: a second update for the same duid finds nothing
      // and returns at the null check.
      DownloadCommand downloadCommand = (DownloadCommand) duidCommandMap.remove(uid);
      if (downloadCommand == null) {
        return;
      }
  
      qnext.external.services.common.data.interf.d prop = (qnext.external.services.common.data.interf.d)receivedNode;
      // The node's url property is the source path; the node must implement interf.d or this cast
      // fails.
      String destFile= prop.getProperty().get("url");
       
      qnext.external.services.lib.e.a.g.c src 
        = new qnext.external.services.lib.e.a.g.c(destFile);
      qnext.external.services.lib.e.a.g.c dest 
        = new qnext.external.services.lib.e.a.g.c(downloadCommand.getDestPath());
      // The destination is treated as a directory, so it is made to end with a separator before
      // sending.
      dest.ensureEndsWithSeparator();
      fileTransfer.sendFileAbsolute(remotePeerUID, src, dest, 1);
   
      // After sending, the subscription is renewed at lowest priority rather than removed.
      qnext.external.services.lib.a.a.b.c priority = new qnext.external.services.lib.a.a.b.c(
          qnext.external.services.lib.a.a.b.e.LOWEST_PRIORITY);
      e_2 subs = new e_2(uid, downloadNodeUpdatePin, priority);
      getNodeSet().updateSubscription(subs);
    }
  };
	
	private int destroyState = 0;
	
	public void destroy(){
		if(destroyState == 0){
		synchronized(this){
			if(destroyState == 0){
				destroyState = 1; 
			}
		}
		}else if (destroyState == 1) {
			return; 
		}
		
		// Only the call that moved destroyState from 0 to 1 reaches here; later calls return
		// early. The command map and environment references are released after the base teardown.
		super.destroy();
		duidCommandMap.clear();
		duidCommandMap = null;
	    nodeSet = null;
	    client = null;
	    fileTransfer = null;
	}

}
