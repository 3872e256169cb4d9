package qnext.external.services.common.data.c;

import qnext.external.services.common.base.KBaseClient;
import qnext.external.services.common.data.Property;
import qnext.external.services.common.data.interf.IDataCommandable;
import qnext.external.services.common.data.interf.UpdateRepresentation;
import qnext.external.services.common.data.treemodel.TypeDataPair;
import qnext.external.services.common.network.filetransfer.KFileTransfer;
import qnext.external.services.lib.a.a.GraphNode;
import qnext.external.services.lib.external.util.path.KPath;

/**
 * Can be used generically as a representer for the transfer of a given file. 
 * It sends out the file's size and its full local path as updates. The execution is
 * almost entirely controlled internally, but allows some external input in the form of a destination path
 * that gets combined with the file's name, and of start, stop and pause commands.
 */
public class FileTransferRepresenter extends Representer
{
  /**
   * Keeps a reference to the input path and to the name so the full path can be
   * constructed. The path is also sent with the destination path command.
   */
  private KPath destPath;
  private String name;
  private long size;
  private KFileTransfer fileTransfer;
  private KBaseClient client;
  private IDataCommandable outDataCommandable;
  private qnext.external.services.common.data.c.a.OriginalUpdater outUpdateOriginal;
  private SelectPin inSelectOriginal;
  private qnext.external.services.lib.external.util.path.FilePath fullLocalFileName;
  private TypeDataPair typeDataPair;
  private int remotePeerUID;
  private boolean subscribedToRoot;
  private boolean isPinAdded;
  private int destroyState = STATE_NOT_DESTROYED;
  
  /**
   * Registers the local file and sends the destination path command.
   */
  private void startTransfer()
  {
    // This relies on fullLocalFileName, which is set only once a KPath sample has arrived; a START
    // sent before that does nothing.
    if( null == destPath )
      return;
    fileTransfer.registerFile( fullLocalFileName );
    
    qnext.external.services.common.data.d.DownloadCommand destCommand = new qnext.external.services.common.data.d.DownloadCommand();
    destCommand.setDestPath( destPath.getFullName() );
    outDataCommandable.setDataCommand( typeDataPair, destCommand );
  }
  
  /**
   * Looks into the File Transfer manager for the current file's transfer state,
   * and pauses transfer if event transfer not paused. Otherwise, unpauses it
   * if it's paused.
   */
  private void pauseTransfer()
  {
    // The event lookup depends on both the remote peer and the full local path, so it finds
    // nothing until a destination path has been received.
    qnext.external.services.common.network.filetransfer.FileTransferEvent event = fileTransfer.findAbsoluteEvent( remotePeerUID, fullLocalFileName, false );
    // With no matching event, the pause command does nothing.
    if(null != event )
      if(true == event.isPaused() )
        event.unpause();
      else
        event.pause();
  }
  
  /**
   * Looks into the File Transfer manager for the current file's transfer state and cancels it.
   */
  private void stopTransfer()
  {
    qnext.external.services.common.network.filetransfer.FileTransferEvent event = fileTransfer.findAbsoluteEvent( remotePeerUID, fullLocalFileName, false );
    // With no matching event, the stop does nothing, so calling it before a start is harmless.
    if(null != event)
    {
      // unregisters a receiving transfer
      if( false == event.isSender() )
        fileTransfer.unregisterFile( fullLocalFileName );
      
      event.cancel();
    }
  }
  
  public void setOutUpdateRepresentation( UpdateRepresentation representation )
  {
    this.outUpdateOriginal = (qnext.external.services.common.data.c.a.OriginalUpdater)representation;
  }

  public qnext.external.services.common.data.interf.SubTreeRootSelector getInSelectRepresentation()
  {
    // The pin is created lazily and reused, so the sample processor always receives the same
    // instance.
    if(null == inSelectOriginal)
    {
      inSelectOriginal = new SelectPin(this);
    }
    return inSelectOriginal;
  }
  
  /**
   * Private class required to handle the destination path
   * input coming from the user.
   */
  private class SelectPin extends qnext.external.services.lib.a.a.Pin implements qnext.external.services.common.data.c.a.OriginalSelector
  {
    public SelectPin( GraphNode owner )
    {
      super( owner );
    }

    public void selectOriginal( qnext.external.services.lib.a.a.a.TaskData sample )
    {
      // Subscribe to the file if needed
      if(false == subscribedToRoot)
      {
        FileTransferRepresenter.this.subscribeSubTreeRoot();
        subscribedToRoot = true;
      }
      receiveSample( sample );
    }

    public void selectSubTreeRootDuid( qnext.external.services.common.data.Duid rootDuid )
    {
      FileTransferRepresenter.this.setSubTreeRootDuid(rootDuid);
    }
    
    public void processSample( qnext.external.services.lib.a.a.a.TaskData sample )
    {             
      // Make sure it's a destination path
      Object oData = sample.getData();
      // A KPath sample only records the destination and publishes the combined path; it never
      // starts a transfer.
      if ( oData instanceof KPath )
      {
        KPath destPath = (KPath)oData;
        FileTransferRepresenter.this.destPath = destPath;
        
        // Create the full file name and send it as an update for the property representer
        qnext.external.services.lib.external.util.path.FilePath fileName = new qnext.external.services.lib.external.util.path.FilePath(FileTransferRepresenter.this.name);
        // Example: a destination of /downloads with name "a.txt" gives /downloads/a.txt; name must
        // already be set by updateRepresenter.
        FileTransferRepresenter.this.fullLocalFileName = (qnext.external.services.lib.external.util.path.FilePath)destPath.getWithChild( fileName );
        outUpdateOriginal.updateOriginal( new qnext.external.services.lib.a.a.a.TaskData( fullLocalFileName ) );
        return;
      }
      
      // Transfer management, if passed a command from a selectOriginal call by the user
      if ( oData instanceof qnext.external.services.common.data.c.a.OriginalSelector.State )
      {
        qnext.external.services.common.data.c.a.OriginalSelector.State command = (qnext.external.services.common.data.c.a.OriginalSelector.State)oData;
        
        // Commands are compared by identity against the shared START, STOP and PAUSE constants;
        // any other command is ignored.
        if( START == command )
          startTransfer();
        else if ( STOP == command )
          stopTransfer();
        else if( PAUSE == command )
          pauseTransfer();
      }
    }
  }
  
  /**
   * Overrides the default representer method to receive the new NodeFile.
   * @param sample - sample holding the tree model node.
   */
  protected void updateRepresenter( qnext.external.services.lib.a.a.a.TaskData sample )
  {   
    qnext.external.services.common.data.Duid tempDuid;
    qnext.external.services.common.data.treemodel.DataNode tempSource = (qnext.external.services.common.data.treemodel.DataNode)sample.getData();
    
    // Only the sub tree root node is processed
    tempDuid = tempSource.getDuid();
    // Updates for any node other than the subtree root are dropped.
    if( false == tempDuid.equals( getSubTreeRootDuid() ))
      return;

    // Make sure the node has properties for the file
    if ( tempSource instanceof qnext.external.services.common.data.interf.PropertyHolder )
    {
      typeDataPair = new TypeDataPair( tempSource );
      
      // If the name and size properties are set, then store them and send out an update
      Property tempProp = ((qnext.external.services.common.data.interf.PropertyHolder) tempSource).getProperty();
      String tempName = tempProp.get( "Name" );
      // A missing "Size [Bytes]" becomes -1, which is treated as unset just like a missing name.
      long tempSize = tempProp.getAsLong( "Size [Bytes]", -1L );
      if( null == tempName || -1 == tempSize )
      {
        qnext.external.services.debug.DebugTrace.traceErr( "Node properties are not set" );
        return;
      }
      
      // Store the name and size from the node and send a sample containing the size
      this.name = tempName;
      this.size = tempSize;
      // The size goes out before the pin is added, so it is published before any destination path
      // can be accepted.
      outUpdateOriginal.updateOriginal( new qnext.external.services.lib.a.a.a.TaskData(new Long (tempSize)) );
    
      // Add the input pin to receive the destination path
      if( false == isPinAdded )
      {
        // inSelectOriginal is null here unless getInSelectRepresentation was called earlier.
        sampleProcessor.addPin( inSelectOriginal );
        isPinAdded = true;
      }
    }
  }
  
  /**
   * Overrides the default class so the simple alterations are made easily
   * to the super class by overriding the needed methods.
   */
  protected qnext.external.services.lib.a.a.FilterCommandControl createFilterCommandControl()
  {
    return new FilterCommandControl( this );
  }
    
  public class FilterCommandControl extends qnext.external.services.common.data.c.Representer.FilterCommandControl
  {
    public FilterCommandControl( qnext.external.services.lib.a.a.Filter owner )
    {
      super( owner );
    }
    
    public qnext.external.services.lib.a.a.FilterState doInit()
    {           
      // Retrieve the client, file transfer and data command services from the environment.
      qnext.external.services.lib.a.a.EnvironmentSide env = FileTransferRepresenter.this.getExtEnvironment();
      // The client must be present in the environment; the next line dereferences it.
      client = (KBaseClient)env.getEnvironmentVariableOfClass( KBaseClient.class );
      remotePeerUID = client.getRemotePeerUserID();
      fileTransfer = (KFileTransfer)env.getEnvironmentVariableOfClass( KFileTransfer.class );
      outDataCommandable = (IDataCommandable) env.getEnvironmentVariableOfClass( IDataCommandable.class );
      return super.doInit();
    }
    
    public qnext.external.services.lib.a.a.FilterState doStart()
    {      
      // The pin goes to the sample processor that super.doStart acquires.
      qnext.external.services.lib.a.a.FilterState state = super.doStart();
      if( false == isPinAdded && null != name && null != inSelectOriginal )
      {
        FileTransferRepresenter.this.sampleProcessor.addPin( inSelectOriginal );
        isPinAdded = true;
      }
      return state;
    }
    
    public qnext.external.services.lib.a.a.FilterState doStop()
    {
      // The pin is added only after a node with valid properties arrives, so removal is guarded by
      // the same flag.
      if(true == isPinAdded)
      {
        FileTransferRepresenter.this.sampleProcessor.removePin( inSelectOriginal );
        isPinAdded = false;
      }
      // Stopping cancels any transfer still found for this file, and unregisters the file too if
      // this side is receiving.
      stopTransfer();
      return super.doStop();
    }
  }
  


  public void destroy()
  {
    // The first call moves destroyState from 0 to 1 and goes on to release resources, while any
    // call that finds it at 1 returns at once, so the release normally runs once.
    if(destroyState == STATE_NOT_DESTROYED)
    {
      synchronized(this)
      {
        if(destroyState == STATE_NOT_DESTROYED)
        {
          destroyState = STATE_DESTROYED;
        }
      }
    }
    else if(destroyState == STATE_DESTROYED)
    {
      return;
    }
    // Superclass teardown runs before the transfer and client references are dropped.
    super.destroy();
    fileTransfer = null;
    client = null;
  }
}
