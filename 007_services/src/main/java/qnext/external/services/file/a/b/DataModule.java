/*
 * Keeps the server's data storage of virtual folders in step with the local file system. init must
 * run after construction: it wires the path translator, the resource extractor, permissions, the
 * search collector and the file operations. It then seeds the storage with the root list and
 * starts a one-hour UpdaterThread with this object as its executor. Each timed run walks the whole
 * tree from the root with Updater, reloading the children of each path, and on success rebuilds
 * the search listing. Client create, delete and rename requests are run against the file system
 * first and, where they succeed, are mirrored into the storage through fileSystemOperation. Update
 * codes use -1 for success, while file-operation results use 0 for success.
 */
package qnext.external.services.file.a.b;

import static qnext.external.services.debug.DebugTrace.traceErr;
import static qnext.external.services.debug.DebugTrace.traceln;
import static qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL;
import static qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_CMD;
import static qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_DATA;
import static qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_MEASURE;
import static qnext.external.services.file.common.a.DebugFlags.DS_UPDATE;
import static qnext.external.services.file.common.a.DebugFlags.TRACE_SRV_FS;

import java.io.File;
import java.util.Enumeration;

import qnext.external.services.debug.DebugTrace.TraceLevel;
import qnext.external.services.file.common.data.a.AbstractStorage;
import qnext.external.services.file.common.data.message.KMessageStatus;
import qnext.external.services.file.common.data.message.KOperationBase;
import qnext.external.services.file.common.data.message.ResultMessage;
import qnext.external.services.file.common.data.path.KFSListPath;
import qnext.external.services.file.common.data.path.VirtualPath;
import qnext.external.services.file.common.data.resource.KFSListResource;
import qnext.external.services.file.common.data.resource.KFSResource;
import qnext.external.services.file.common.e.VirtualFileOperations;
import qnext.external.services.lib.b.a.a.UpdaterThread;
import qnext.services.api.CommonAPI;
import qnext.external.services.debug.DebugTrace;

public class DataModule extends AbstractStorage implements qnext.external.services.lib.b.a.a.TimeoutExecutor {

    public DataModule(CommonAPI adapterAPI, qnext.external.services.file.common.data.config.KFSVirtualFolderManager config_container)
    {
        super(adapterAPI);

        // Only the container and the Updater exist after construction; the translator, extractor,
        // collector, file operations and timer are all set in init.
        container = config_container;
        updater = new Updater();
    }

    public void init()
    {

        // The flag is static, so this resets it for every instance; while it is false, update
        // skips the XML export of the storage.
        DS_EXPORT_ON_UPDATE = false;

        translator = container.getTranslator();
        extractor = new  qnext.external.services.file.common.data.config.KFSLocalResourceProvider(translator);
        // The extractor reads resources from the local file system through the translator, and the
        // storage uses it to build its entries.
        dataStorage.setExtractor(extractor);

        //init first resource "Root iFolders dir "
        KFSListResource resource = new KFSListResource( VirtualPath.ROOT );

        //expand list to all virtual folder paths
        container.fillList(resource);

        //setup for Manager new permission
        super.setManagerPermission(container.getManagerPermission());

        // Created after setManagerPermission so that it receives the permission set just above.
        searchListFiller = new qnext.external.services.file.common.data.a.SearchListCollector(managerPermission);

        // The root list, already expanded by fillList to all virtual folder paths, becomes the
        // storage's first entry.
        dataStorage.addListResource(resource);

        if(true == DS_UPDATE)
            traceln(DBG_STREAM_DATA, "Init Data storage");

        fileSystem = new  VirtualFileOperations(translator, super.getManagerPermission());

        // The timer gets this object as its executor, a period of TIME_UPDATE_DATA (one hour) and
        // the trace stream and flag for data updates.
        updaterTimeout  = new UpdaterThread(
            this,
            TIME_UPDATE_DATA,
            DBG_STREAM_DATA,
            DS_UPDATE,
            "FSTimeUpdate");

        // Started last, so a timed run cannot start before every field it uses has been set.
        updaterTimeout.start();
    }

    public qnext.external.services.lib.external.util.path.FilePath translateVirtualToSystem(VirtualPath virtualPath)
    {
        return translator.virtualToSystem(virtualPath);
    }

    public StringBuffer getAllSearchContents(){
        return allSearchContents;
    }

    /**
     * Returns -1 on success and an error code otherwise, and mirrors that outcome into response
     * when one is given. The codes are 105 when a full update is already running, 2 for a null
     * path, 6 when the walk throws, or the code from the walk itself.
     */
    protected int update(VirtualPath virtualPath, boolean manualMode, qnext.external.services.file.common.data.message.ResultMessage response)
    {
        synchronized(isUpdating)
        {
            // This is an identity check, true only while the field holds the Boolean.TRUE instance
            // stored below; the clearing step stores a fresh false object.
            if(Boolean.TRUE == isUpdating)
            {
                traceErr(
                    "Update is already started",
                    DebugTrace.TraceLevel.WARNING, false);

                if(null != response)
                {
                    response.setError( virtualPath, 105);
                }

                // A call made while a full update is running is rejected at once instead of
                // waiting for it to finish.
                return 105;
            }

            //only the full recursive update sets the flag
            if(false == manualMode)
            {
              isUpdating = Boolean.TRUE;
            }
        }

        // The null check runs after the flag may already have been raised; the error reported here
        // carries no path.
        if(null == virtualPath)
        {
            traceErr("null pointer ", DebugTrace.TraceLevel.ERROR, true);
            if(null != response)
            {
                response.setError(2);
            }
            return 2;
        }

        int result;

        // Serializes the tree walk and the optional export, so manual and timed updates never
        // change the storage at the same time.
        synchronized(lockUpdate)
        {
            try
            {
                if(true == DS_UPDATE)
                {
                    Thread thread = Thread.currentThread();
                    traceln( DBG_STREAM_DATA,
                            ">>> Update path: "
                            + virtualPath
                            +"; thread: "
                            + thread.hashCode()
                            + " priority: " + thread.getPriority()
                            + "; create: " + !manualMode);
                }

                result = update( virtualPath, manualMode );

                if(DS_EXPORT_ON_UPDATE)
                {

                    //export data storage to xml
                    final String nameService = "FileUpdate_"+System.currentTimeMillis();
                    allero.util.KXmlBuilder.saveXML(
                            nameService,
                            new File("./services/" + nameService+".xml"),
                            dataStorage);
                }

                if(true == DS_UPDATE)
                    traceln(DBG_STREAM_DATA,
                            "<<< Update: thread: " + Thread.currentThread().hashCode() );
            }catch(Throwable t)
            {
                traceErr(t, DebugTrace.TraceLevel.ERROR);
                // Any Throwable from the walk becomes code 6, so the caller still gets a result
                // and the flag below is still cleared.
                result = 6;
            }
        }
        //clear all
        isUpdating = new Boolean(false);

        // Any value other than -1 is a failure, including the 0 that Updater.process returns after
        // an exception. For example, low memory yields 4, which is logged here and written into
        // the response as setError(path, 4).
        if (result == -1)
        {
            if (null != response)
            {
                response.setSuccess( virtualPath );
            }
        } else {

            traceErr("Update is failed with error: "
                     + result
                     + " path:" + virtualPath, DebugTrace.TraceLevel.WARNING, true);

            if(null != response)
            {
                response.setError( virtualPath, result);
            }
        }

        return result;
    }

    /**
     * Gives the same result whether or not toMEASURE is set; when it is set, the walk is also
     * timed with a Stopwatch and the timing is traced.
     */
    private int update( VirtualPath path , boolean manualMode)
    {
        if(true == toMEASURE)
        {
            qnext.external.services.a.b.Stopwatch measure = new qnext.external.services.a.b.Stopwatch(true);

            int result = this.updateRecursiveInt(path,manualMode);
            measure.stop(
                    DBG_STREAM_MEASURE,
                    "Update recursive: "
                    + "path " + path);
            return result;
        } else {

            return  this.updateRecursiveInt( path,manualMode);
        }
    }

    /**
     * In full mode, the Updater is reset and enumTree visits path and its subtree with it as the
     * callback. In manual mode, only the children of this one path are reloaded. A manual call on
     * the root does nothing and returns the initial -1, which counts as success.
     */
    private int updateRecursiveInt( VirtualPath path , boolean manualMode)
    {
        int result = -1;

        if( false == manualMode )
        {
            // Passing manualMode, which is always false here, leaves isUpdate() false and clears
            // any earlier cancel before the walk starts.
            updater.start(manualMode);
            result = enumTree(path, updater);
            traceln("Finished recursive update");
        } else {

            if( false == path.isRoot() )
            {
                result = updater.process( path );
            }
        }
        return result;
    }

    /**
     * Runs one timed update. Since timeUpdateLast starts at 0, the first run never triggers the
     * early-call warning. For example, with a 3600000 ms timeout, a call 1000 ms after the last
     * finish is logged as a warning but still proceeds.
     */
    public synchronized void executeTimeOut()
    {
        final long timeoutUpdate = updaterTimeout.getTimeoutUpdate();

        final long currentTime = System.currentTimeMillis();

        if( (currentTime - timeUpdateLast) < timeoutUpdate)
        {
            traceErr("The delay between 2 updates is not correct: "
                                + currentTime + "/"
                                + timeUpdateLast,
                                DebugTrace.TraceLevel.WARNING, false);
        }

        if(true == DS_UPDATE)
            traceln( DBG_STREAM_DATA,
                     "Start update: time=" + currentTime );

        // A full update from the root with no response object, so only the returned code tells
        // this method the outcome.
        int result = update( VirtualPath.ROOT , false, null);

        //if success
        if(-1 == result)
        {
            //update search file system
            searchListFiller.reset();
            // The search listing is rebuilt by a second full walk, and only after a successful
            // update; reset clears the collector's previous contents first.
            enumTree( VirtualPath.ROOT, searchListFiller );
            allSearchContents = searchListFiller.getList();
        } else {
            if( null != allSearchContents)
            {
                // After a failed update the existing buffer is emptied in place, so anyone holding
                // it from getAllSearchContents sees no stale entries. Before the first success the
                // buffer is null and nothing is cleared.
                allSearchContents.delete(0, allSearchContents.length());
            }
        }


        // Recorded after the run has finished, so the next warning check measures the gap from the
        // end of this run, not from its start.
        timeUpdateLast = System.currentTimeMillis();
        if(DS_UPDATE)
            traceln(DBG_STREAM_DATA,
                    "End update: time=" + timeUpdateLast);
    }

    /**
     * Manual refresh of a single path's children. It returns the same codes as the full update,
     * but has no response to fill.
     */
    public int update(VirtualPath path )
    {
        return update(path , true ,null);
    }

    /**
     * Supplies the folders that InitRequestHandler registers for a connecting user.
     */
    public Enumeration getVirtualFolders( )
    {
        return container.get();
    }

    //Write operations example
    //Client permormed some operation with file system (via ServerPool
    //after performing file system operation in system directories
    //Server get request about operation, and then  update (or
    //change) its internal data storage
    public void fileSystemOperation(KFSListPath  listPaths, KOperationBase opBase,
                                            boolean isResource,
                                            qnext.external.services.file.common.c.KFSTransmitter transmitter,
                                            qnext.external.services.file.common.data.message.ResultMessage response)
    {
        // Dispatches on the requested operation. Create receives isResource as its add mode,
        // delete also gets the transmitter for per-path replies, and any other operation is
        // rejected with code 101.
        if(opBase.equals( KOperationBase.CREATE ) )
        {
            create(listPaths, isResource,  response);
        }else if(opBase.equals( KOperationBase.DELETE ) )
        {
            delete(listPaths, transmitter, response);
        } else if(opBase.equals( KOperationBase.RENAME ) )
        {
            move(listPaths, response);
        } else {
            response.setError(101);
        }

        if(true == TRACE_SRV_FS)
            traceln(DBG_STREAM_CMD,
                         "<- Server Perform FSO: "
                         + opBase
                         + "; with listPaths="
                         + listPaths
                         + "; status="
                         + response.getResult());

    }

    /**
     * Only stops the timer thread. Interrupting a walk already in progress is left to cancel().
     */
    public final void stop(){

        if(DS_UPDATE)
            traceln(DBG_STREAM_DATA,
                    "Update is canceled on: " + System.currentTimeMillis());

        updaterTimeout.stop();
    }

    /**
     * Copies the result of the two-argument check into response: on success it records the status
     * path, and on failure it records the path and the reason.
     */
    public void isExistPath(VirtualPath prefix,boolean returnFlags,  qnext.external.services.file.common.data.message.ResultMessage response)
    {
        KMessageStatus ok = isExistPath( prefix,returnFlags);

        if( ok.isSucceed())
        {
            response.setSuccess(ok.getPath());
        } else {
            response.setError(
                     ok.getPath(),
                     ok.getReason());
        }
    }

    /**
     *
     * @param path
     * @param returnFlags
     * @return status for the path; on failure it holds the error reason
     */
    public KMessageStatus isExistPath(VirtualPath path, boolean returnFlags)
    {
        KMessageStatus ok =
            new KMessageStatus(KOperationBase.UNKNOWN, path);

        // The storage's classification decides the check. INVALID gives error 9. VIRTUAL gives
        // error 102 when the translated path is missing or does not exist. PHYSICAL gives error 9
        // on the same test, but the file system is only checked when returnFlags is false.
        // VIRTUAL_ROOT sets status 1. Any other type is only logged, and the status is returned as
        // it was created.
        int typePath = dataStorage.getTypePath(path);

       if( typePath == qnext.external.services.file.common.data.a.ResourceStorage.INVALID)
       {
            ok.setError(9);
       }else {

           if(typePath == qnext.external.services.file.common.data.a.ResourceStorage.VIRTUAL)
           {
               qnext.external.services.lib.external.util.path.FilePath systemPath = translateVirtualToSystem(path);
               if(null == systemPath || false == systemPath.isExist())
               {
                   ok.setError(102);
               }
           }else if( typePath == qnext.external.services.file.common.data.a.ResourceStorage.PHYSICAL)
           {
               if(false == returnFlags)
               {
                  //virtual iFolder
                  qnext.external.services.lib.external.util.path.FilePath systemPath = translateVirtualToSystem(path);
                  if(null == systemPath || false == systemPath.isExist())
                  {
                      ok.setError(9);
                  }
               } else {
                  //ok - exist
               }
           } else if( typePath == qnext.external.services.file.common.data.a.ResourceStorage.VIRTUAL_ROOT)
           {
               ok.setStatus(1);
           } else {
                traceErr("Invalid type: "
                         +typePath
                         +"for path"+path
                         ,  DebugTrace.TraceLevel.ERROR, true);
           }
       }
       return ok;
    }

    //get list - content or resource
    protected final void getContents(KOperationBase  operation,
                                          VirtualPath path,
                                          boolean isResource,
                                          boolean isList,
                                          qnext.external.services.file.common.data.message.ResultMessage response)
    {
        // The storage lookup runs first; the local file system is read only when it fails.
        super.getContents(operation,path,isResource, isList,response);

        if(false == response.isSucceed())
        {

            KMessageStatus status = response.getResult();
            final int reason = status.getReason();

            traceErr(
                "getContents error: "
                 + reason
                 + " for path:" + path,
                 DebugTrace.TraceLevel.WARNING, false);

            // The fallback runs for reason 103, or for reason 105 on a resource request for a path
            // other than the root. For example, with reason 105, isResource true and isList true,
            // the children are read directly by the extractor and returned as a success; if they
            // cannot be read, the result is error 9.
            if( reason == 103
                || (reason == 105
                    && true == isResource
                    && false == path.isRoot() ) )
            {
                if(isList)
                {
                    KFSListResource resource =
                        new KFSListResource( path, 0 );

                    if(true == extractor.getChildren( resource ))
                    {
                        response.setResource( resource );
                        response.setSuccess(path);
                    } else {
                        //use for special case - dir created at runtime
                        response.setError(9);
                    }
                } else {

                    // A single-resource request reads only this path's entry from the file system;
                    // a null result becomes error 9.
                    KFSResource resource = extractor.getResource( path );
                    if( null != resource )
                    {
                        response.setResource( resource );
                        response.setSuccess(path);

                    } else {
                        //use for special case - dir created in file system at runtime
                        response.setError(9);
                    }
                }
            }
        }
    }

    public void resetUpdate(){
    }

    //Performs operations with FS

    //create local non virtual part of FS, when client ask
    //create for client FS-object.
    //So, create dir on server FS and when include in data storage -  for proper
    //propogation
    //Create FS path == path with last dir to create.
    private void create(KFSListPath listPaths, boolean addMode, qnext.external.services.file.common.data.message.ResultMessage response)
    {
        // Exactly one path is accepted; an empty or multi-path list fails with code 2 and nothing
        // is created.
        if( listPaths.size() != 1 )
        {
            if(DATA_CHECKS_FULL)
                traceErr( "Create is support only for 1 item", DebugTrace.TraceLevel.WARNING, false);

            response.setError(2);
            return;

        }

        VirtualPath virtualPath = (VirtualPath) listPaths.getAll().nextElement();

        // Here 0 means success, unlike the -1 used by update; any other value is passed to the
        // client as the error code.
        int result = fileSystem.create(virtualPath, addMode);

        if( result != 0)
        {
            response.setError(virtualPath, result);
        } else {
            //physical dir created
            //add to data storage, created resource

            KFSResource resource = extractor.getResource( virtualPath );
            response.setSuccess(virtualPath);
            response.setResource(resource);

            // Mirrors the new item into the storage only after it exists on disk.
            fileSystemOperation( qnext.external.services.file.common.data.message.FileOperation.CREATE, virtualPath, resource );
        }
    }

    /**
     * Deletes each path separately and sends each outcome at once as its own ResultMessage, then
     * sets an overall result on response. For example, with three paths where one fails with 9,
     * three messages are sent, deleteSuccess is 2, and response gets setError(thatPath, 9). With a
     * single path that fails another way, response gets the reason from that path. With several
     * failures and no 9, it gets the last error code and no path.
     */
    private void delete(KFSListPath listPaths, qnext.external.services.file.common.c.KFSTransmitter transmitter,
                                  qnext.external.services.file.common.data.message.ResultMessage response)
    {
        int listPathsSize =  listPaths.size();

        // An empty list returns at once and leaves response unchanged.
        if( listPathsSize <= 0 ){
            return;
        }

        Enumeration enumPaths = listPaths.getAll();
        VirtualPath lastPath  = null;
        //if not 1 -permorf partial delete and send info about
        int errCode = 0;

        KMessageStatus deleteResultStatus = null;
        int deleteSuccess = 0;

        VirtualPath pathError = null;

        while(enumPaths.hasMoreElements())
        {
            // A fresh message per path, carrying the original command and packet UID, so the
            // client can match each reply to its request.
            qnext.external.services.file.common.data.message.ResultMessage responseTmp =
                    new qnext.external.services.file.common.data.message.ResultMessage(
                        response.getCommand(),
                        response.getPacketUID(),
                        qnext.external.services.file.common.data.message.FileOperation.DELETE, null
                    );

            deleteResultStatus = responseTmp.getResult();

            lastPath = (VirtualPath)enumPaths.nextElement();

            if(null == lastPath)
            {
                traceErr("Srv path for delete is null", DebugTrace.TraceLevel.ERROR, false);
                // A skipped null path is not counted as a success, so it makes the overall result
                // a failure.
                continue;
            }

            int status = fileSystem.delete(lastPath);

            //read the path, because clients read the paths from proper sign - error
            deleteResultStatus.setPath( lastPath );
            if( status != 0)
            {
                errCode = status;

                deleteResultStatus.setError(errCode, false); //false - we not need to write path

                // Only the first path that fails with 9 is kept; later failures with 9 do not
                // replace it.
                if( errCode == 9
                    && null == pathError )
                {
                    pathError = lastPath;
                }
            } else {
                //physically deleted
                //now delete
                fileSystemOperation(
                    qnext.external.services.file.common.data.message.FileOperation.DELETE,
                    lastPath,
                    null);
                // Status 2 marks this path as deleted in its own reply.
                deleteResultStatus.setStatus( 2 );
                deleteSuccess++;
           }

           if(true == TRACE_SRV_FS)
               traceln(DBG_STREAM_CMD,
                            "\t<- Server Perform FSO Delete: "
                            + "; status=" + responseTmp.getResult());
           // Sent whatever the outcome, and before the overall response is set.
           transmitter.sendResponse(responseTmp);
        }

        // Below the list size means at least one path was skipped or failed.
        if( deleteSuccess < listPaths.size())
        {
            //setup overall status
            if( null != pathError)
            {
                response.setError(
                    pathError,
                    9);

            } else {
                //messsage send directly
                if( 1 == listPathsSize )
                {
                    response.setError(
                        lastPath,
                        deleteResultStatus.getReason());
                } else {
                    response.setError(null, errCode);
                }
            }
        }  else {
            // Reached only when every path was deleted, so pathError is still null here.
            response.setSuccess(pathError);
        }
    }

    private void move(KFSListPath listPaths, qnext.external.services.file.common.data.message.ResultMessage response)
    {
        // A move needs exactly two entries, the source and then the target; any other count fails
        // with code 2 and no path.
        if( listPaths.size() != 2 )
        {
            if(DATA_CHECKS_FULL)
                traceErr("Move is support only for 2 items",DebugTrace.TraceLevel.WARNING, false);

            response.setError(null, 2);
            return;
        }

        Enumeration enumPaths = listPaths.getAll();

        VirtualPath pathFrom = (VirtualPath) enumPaths.nextElement();
        VirtualPath pathTo = (VirtualPath)enumPaths.nextElement();

        // Here 0 means success; on failure the error is reported against the source path.
        int result = fileSystem.move( pathFrom, pathTo);
        if( result != 0)
        {
            response.setError(
                             pathFrom,
                             result);
        } else {

            // The resource is read from the target, since the item now lives there on disk.
            KFSResource resource = extractor.getResource( pathTo );

            response.setSuccess(pathFrom);
            response.setResource(resource);

            // The storage rename is given the old path and the resource read from the new
            // location.
            fileSystemOperation(
                qnext.external.services.file.common.data.message.FileOperation.RENAME,
                pathFrom, resource
            );
        }
    }

    //REQUEST
    //FS operation
    public void fileSystemOperation(KOperationBase op, VirtualPath prefix, KFSResource resource)
    {
        // Applies an operation that has already been done on disk to the data storage only,
        // through the superclass's delete, create and rename. An unknown operation is only logged.
        if ( op.equals( KOperationBase.DELETE) )
        {
            delete(prefix);
        } else if(op.equals(qnext.external.services.file.common.data.message.FileOperation.CREATE))
        {

            create(prefix, resource, true);

        } else if(op.equals(qnext.external.services.file.common.data.message.FileOperation.RENAME))
        {

            rename(prefix, resource);

        }else {
            traceErr("Invalid client FS operation: "
                        + op , DebugTrace.TraceLevel.ERROR, true);
        }
    }

    /**
     * Reflects the Updater's flag only; the search collector's state is not included.
     */
    public boolean isCanceled()
    {
        return updater.isCanceled();
    }

    public void cancel()
    {
        // Both walkers are flagged. The Updater's flag is cleared again by start() at the next
        // full update.
        updater.cancel();
        searchListFiller.cancel();
    }


    /**
    *  Tree traversal callback that reloads the children of each path
    *  into the data storage.
    */
    class Updater implements  qnext.external.services.file.common.data.a.ChildVisitor
    {

        /**
         * Threshold in MB, compared against getMaxFreeMemMB before and after each listing.
         */
        private double MIN_MEMORY =
            qnext.external.services.lib.external.util.e.ObjectUtils.getMinMemoryThreshold();

        private boolean updating;
        boolean isCanceled = false;

        public Updater()
        {
            MIN_MEMORY = qnext.external.services.lib.external.util.e.ObjectUtils.getMinMemoryThreshold();
        }

        /**
         * Reloads the children of one path into the storage. It returns -1 on success, or with no
         * work for the root. It returns 4 when memory is low, 9 when the children cannot be read,
         * and 0 after an exception.
         */
        public int process( VirtualPath path  )
        {
            if(true ==  path.isRoot() )
            {
                return -1;
            }

            translator.virtualToSystem(path).getFile();

            try
            {
                double allocateMemMB = qnext.external.services.lib.external.util.e.ObjectUtils.getMaxFreeMemMB();

                //frist bad case
                if( MIN_MEMORY > allocateMemMB)
                {
                    traceln( "NOT ENOUGH MEMORY: "
                             + MIN_MEMORY + "/"
                             + allocateMemMB);
                    return 4;
                }

                //list filling
                KFSListResource list =
                    new KFSListResource( path, 0 );

                if( false == extractor.getChildren( list ))
                {
                    return 9;
                }

                allocateMemMB = qnext.external.services.lib.external.util.e.ObjectUtils.getMaxFreeMemMB();
                //last bad case
                if( MIN_MEMORY > allocateMemMB)
                {
                    traceln( "NOT ENOUGH MEMORY: "
                             + MIN_MEMORY + "/"
                             + allocateMemMB);
                    return 4;
                }

                // The list is added only after both memory checks have passed.
                dataStorage.addListResource( list );

                return -1;

            }catch(Throwable t)
            {
                traceErr(t, DebugTrace.TraceLevel.ERROR);
            }
            // Reached only after an exception; 0 is not -1, so update() reports the path as
            // failed.
            return 0;
        }

        public void processChild( VirtualPath parentPath, KFSResource child )
        {
        }

        /**
         * The walk enters a path only when it translates to a system path and canPerform(1) holds
         * for that path; a null path or a failed translation stops descent.
         */
        public boolean isChildTraversable( VirtualPath parentPath )
        {
            if(null == parentPath)
            {
                return false;
            }

            qnext.external.services.lib.external.util.path.FilePath parentSystem =
                translator.virtualToSystem(parentPath);

            if(null == parentSystem)
            {
                return false;
            }

            if(parentSystem.canPerform( 1 ))
            {
                return true;
            } else {
                return false;
            }
        }

        public boolean isUpdate()
        {
            return updating;
        }

        public boolean isCanceled()
        {
            return isCanceled;
        }

        /**
         * Clears any earlier cancel, so a cancel issued before this run does not stop it.
         */
        public void start(boolean update)
        {
            updating = update;
            isCanceled = false;
        }

        public void cancel()
        {
            isCanceled = true;
        }
    }

    private static boolean DS_EXPORT_ON_UPDATE;

    /**
     * Finish time of the last timed run; its starting value of 0 means the first run never counts
     * as early.
     */
    private volatile long timeUpdateLast = 0;
    private UpdaterThread updaterTimeout = null;

    /**
     * One hour in milliseconds, the timer period given to UpdaterThread.
     */
    private static final long TIME_UPDATE_DATA = 3600*1000L;

    private qnext.external.services.file.common.data.config.KFSVirtualFolderManager container;
    private qnext.external.services.file.common.data.path.PathConverter translator;

    //Updater callback for filling KFSListResource
    private Updater updater  ;

    private qnext.external.services.file.common.data.a.SearchListCollector searchListFiller;

    private VirtualFileOperations fileSystem;

    //serializes updates of the data storage
    private Object lockUpdate = new Object();

    //storage for all contents of search directory result
    private  StringBuffer allSearchContents;

    /**
     * Raised only by full updates. It is read and set inside synchronized(isUpdating), so a second
     * full update is turned away with 105.
     */
    private volatile Boolean isUpdating = new Boolean(false);
}
