package qnext.external.services.file.common.data.a;

import java.util.zip.DataFormatException;

import org.w3c.dom.Element;

import qnext.external.services.file.common.data.message.KMessageStatus;
import qnext.external.services.file.common.data.message.KOperationBase;
import qnext.external.services.file.common.data.message.ResultMessage;
import qnext.external.services.file.common.data.resource.KFSListResource;
import qnext.external.services.file.common.data.resource.KFSResource;
import qnext.services.api.CommonAPI;

/**
 * Base abstract class of data storages, provides common functions
 * 
 */
public abstract class AbstractStorage implements allero.util.IXmlBuild, qnext.external.services.file.common.data.search.Searcher{

	protected ResourceStorage dataStorage;
	protected qnext.external.services.file.common.data.permission.PermissionManager						managerPermission;

	private CommonAPI							apiCore;

	protected qnext.external.services.file.common.data.config.KFSLocalResourceProvider						extractor;

	protected final static boolean				toMEASURE	= qnext.external.services.file.common.a.DebugFlags.MEASURE_DS;

	protected AbstractStorage(CommonAPI aCore){
		super();
		this.apiCore = aCore;
		this.dataStorage = new ResourceStorage();
		if (qnext.external.services.file.common.a.DebugFlags.DS_UPDATE){
			qnext.external.services.debug.DebugTrace.traceln( qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_DATA, "Create DS");
		}
	}

	/**
	 * Checks the browse permission and creates the search in the container.
	 * The status is set to the request.
	 * 
	 * @param id
	 * @param rootContainer
	 * @param filter
	 * @param update
	 *            updates the container before search
	 * @param resultHandler
	 * @param req
	 * 
	 * @return the search or null
	 * @see n
	 */
	public qnext.external.services.file.a.a.OperationControl searchRequest(Long id, qnext.external.services.file.common.data.path.VirtualPath rootContainer, qnext.external.services.file.common.data.search.FSSearchFilter filter, boolean update, qnext.external.services.file.common.c.KFSTransmitter resultHandler,
					ResultMessage req){

		qnext.external.services.file.common.data.search.SearchTask result = null;

		checkPermission( qnext.external.services.file.common.data.message.FileOperation.BROWSE, rootContainer, req);
		if (req.isSucceed()){
			if (update){
				update( rootContainer, true, req);
				// A failed update leaves its error in the request and the search is not created.
				if (false == req.isSucceed()) return null;
			}

			qnext.external.services.file.common.data.path.VirtualPath rootPath = rootContainer;

			qnext.external.services.file.common.data.search.FSSearchComparatorFactory pathFilter = new qnext.external.services.file.common.data.search.FSSearchComparatorFactory();
			// If the filter cannot be parsed, the error is reported in the request and null is
			// returned.
			try{
				pathFilter.setFilter( filter, this.apiCore );
			}
			catch (DataFormatException e2){
				e2.printStackTrace();
				req.setError( rootPath, 0);
				return null;
			}

			try{
				result = new qnext.external.services.file.common.data.search.SearchTask( this, req, rootPath, resultHandler,
								this.getManagerPermission(), pathFilter);

			}
			catch (Throwable e){
				qnext.external.services.debug.DebugTrace.traceErr( e, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
				// Any failure while building the search is reported in the request, and null is
				// returned.
				req.setError( rootPath, 0);

			}
		}

		if (qnext.external.services.file.common.a.DebugFlags.CMD_SRV_SEARCH){
			qnext.external.services.debug.DebugTrace.traceln( qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_CMD, "<- Server Search in: " + rootContainer + "; Result: " + req.getResult());

		}
		return result;
	}

	/**
	 * Enumerates the tree of the container with the visitor and traces the
	 * time spent
	 * 
	 * @param rootContainer
	 * @param vis
	 */
	public void search(qnext.external.services.file.common.data.path.VirtualPath rootContainer, ChildVisitor vis){

		if (true == toMEASURE){
			qnext.external.services.a.b.Stopwatch mes = new qnext.external.services.a.b.Stopwatch( true);
			searchInt( rootContainer, vis);
			mes.stop( qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_MEASURE, "===== Search recursive: path "
							+ rootContainer);

		}
		else{
			long timeValS = System.currentTimeMillis();
			searchInt( rootContainer, vis);
			long timeValE = System.currentTimeMillis();
			qnext.external.services.debug.DebugTrace.traceln( "Searched for: " + (timeValE - timeValS));
		}
	}

	private void searchInt(qnext.external.services.file.common.data.path.VirtualPath rootContainer, final ChildVisitor vis){

		// A result of 0 from checkPath ends the search before the tree is walked.
		if (0 == checkPath( rootContainer, false)) return;

		enumTree( rootContainer, vis);

	}

	public abstract void isExistPath(qnext.external.services.file.common.data.path.VirtualPath itemPath, boolean create, ResultMessage req);

	public abstract KMessageStatus isExistPath(qnext.external.services.file.common.data.path.VirtualPath itemPath, boolean create);

	/**
	 * Checks the container path in the data storage
	 * 
	 * @param containerPath
	 * @param create
	 * @return the data storage result
	 */
	protected final int checkPath(qnext.external.services.file.common.data.path.VirtualPath containerPath, boolean create){

		return this.dataStorage.checkPath( containerPath, create);
	}

	public final void checkPermission(KOperationBase resourceOperation, qnext.external.services.file.common.data.path.VirtualPath testDescription, ResultMessage req){

		if (null != managerPermission){
			this.managerPermission.checkPermission( resourceOperation, testDescription, req);
		}
		else{
			qnext.external.services.debug.DebugTrace.traceErr( "Permission manager is not init properly!", qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
			// Without a permission manager every check fails with reason 7.
			req.setError( testDescription, 7);
		}
	}

	public final KMessageStatus checkPermission(KOperationBase resourceOperation, qnext.external.services.file.common.data.path.VirtualPath testDescription){
		if (this.managerPermission != null) return this.managerPermission.checkPermission( resourceOperation, testDescription);
		qnext.external.services.debug.DebugTrace.traceErr( "Permission manager is not init properly!", qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);

		return new KMessageStatus( resourceOperation, testDescription, 7);

	}

	public final void fill(KFSListResource thiscontainer){
		this.dataStorage.addListResource( thiscontainer);
	}

	protected final int create(qnext.external.services.file.common.data.path.VirtualPath containerPath, KFSResource childResource, boolean fullFilled){
		if (null == childResource){
			qnext.external.services.debug.DebugTrace.traceErr( "FSO Create: Resource is null", qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
			return ResourceStorage.DS_ERR_INVALID_RESOURCE;
		}

		if (qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL){
			// This check only logs a mismatch; the resource is added anyway.
			if (false == childResource.getPath().getItemName().equals( containerPath.getItemName())){
				qnext.external.services.debug.DebugTrace.traceErr( "Path item should correspond to resource name", qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
			}
		}

		// The resource is stored under the parent of its own path, so containerPath is the path of
		// the item itself.
		qnext.external.services.file.common.data.path.VirtualPath parent = (qnext.external.services.file.common.data.path.VirtualPath) containerPath.getParent();
		return this.dataStorage.addResource( parent, childResource, fullFilled);

	}

	/**
	 * 
	 * @param containerPath
	 * @return the data storage result
	 */
	protected final int delete(qnext.external.services.file.common.data.path.VirtualPath containerPath){
		return this.dataStorage.deleteResource( containerPath, false);
	}

	/**
	 * Clears the children of container
	 * 
	 * @param containerPath
	 * @return the data storage result
	 */
	protected final int deleteChildren(qnext.external.services.file.common.data.path.VirtualPath containerPath){
		return this.dataStorage.deleteResource( containerPath, true);
	}

	/**
	 * 
	 * @param oldTitleItemPath
	 * @param nuw
	 *            The new resource
	 * @return -3 if the new resource is null, otherwise the data storage
	 *         result
	 */
	protected final int rename(qnext.external.services.file.common.data.path.VirtualPath oldTitleItemPath, KFSResource nuw){

		if (null == nuw){
			qnext.external.services.debug.DebugTrace.traceErr( "FSO Rename: New resourse is null", qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
			return ResourceStorage.DS_ERR_INVALID_RESOURCE;
		}
		return this.dataStorage.rename( oldTitleItemPath, nuw);
	}

	/**
	 * 
	 * @param resourceOperation
	 * @param item
	 * @param nuResource
	 *            For Rename operation puts a new resource or null <br>
	 */
	public abstract void fileSystemOperation(KOperationBase resourceOperation, qnext.external.services.file.common.data.path.VirtualPath item, KFSResource nuResource);

	/**
	 * 
	 * @param resourceOperation
	 * @param path
	 * @param full
	 *            refreshes the contents before getting them
	 * @param req
	 *            Receives the status and the contents
	 */
	public final void getContents(KOperationBase resourceOperation, qnext.external.services.file.common.data.path.VirtualPath path, boolean full, ResultMessage req){
		getContents( resourceOperation, path, full, true, req);
	}

	public final void getResource(KOperationBase resourceOperation, qnext.external.services.file.common.data.path.VirtualPath path, boolean full, ResultMessage req){
		getContents( resourceOperation, path, full, false, req);
	}

	/**
	 * 
	 * @param resourceOperation
	 * @param path
	 * @param full
	 * @param contents
	 *            true for the children, false for the resource itself
	 * @param req
	 */
	protected void getContents(KOperationBase resourceOperation, qnext.external.services.file.common.data.path.VirtualPath path, boolean full, boolean contents, ResultMessage req){

		if (path == null){
			qnext.external.services.debug.DebugTrace.traceErr( "Null path", qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
			req.setError( 2);
			return;
		}
		checkPermission( resourceOperation, path, req);
		if (true == req.isSucceed()){

			isExistPath( path, true, req);
			if (req.isSucceed()){

				// refresh the stored contents
				if (true==full && false == path.isRoot()){

					refresh( path, req);
					if (false== req.isSucceed()) return;
				}

				// get contents from the data storage

				if (true == contents){
					KFSListResource contetntsOutside = new KFSListResource( path);
					int nFiles = this.dataStorage.getChildren( contetntsOutside);
					// A negative count comes from the storage and is mapped to a request reason:
					// -1 becomes 9 and -2 becomes 103.
					if (nFiles >= 0){
						req.setSuccess( path);
						req.setResource( contetntsOutside);
					}
					else{
						req.setError( path, errorDStoIReason( nFiles));
					}
				}
				else{
					KFSResource item = this.dataStorage.get( path);
					if (null != item){
						req.setSuccess( path);
						req.setResource( item);
					}
					else{
						req.setError( 9);
					}

				}
			}
		}
	}

	private void refresh(qnext.external.services.file.common.data.path.VirtualPath containerPath, ResultMessage req){
		int nEnum = update( containerPath, true, req);
		if (nEnum != -1){

			// An update result of 9 means the container is gone, so its stored node is removed.
			if (9 == nEnum){
				delete( containerPath);
			}
		}
	}

	// maps the data storage error codes to the request error reasons
	private int errorDStoIReason(int dsErrCode){
		int iReason = 0;
		// Any other code maps to reason 0.
		switch (dsErrCode){
			case ResourceStorage.DS_ERR_INVALID_PATH:
				iReason = 9;
				break;
			case ResourceStorage.DS_ERR_NOT_FILL:
				iReason = 103;
				break;
		}
		return iReason;
	}

	/**
	 * Updates the container contents
	 * 
	 * @param containerPath
	 * @param recursively
	 * @param req
	 * @return the update result, 9 if the container does not exist
	 */
	protected abstract int update(qnext.external.services.file.common.data.path.VirtualPath containerPath, boolean recursively, ResultMessage req);

	// ------------- setters -------------------
	final protected qnext.external.services.file.common.data.permission.PermissionManager getManagerPermission(){
		return this.managerPermission;
	}

	final protected void setManagerPermission(qnext.external.services.file.common.data.permission.PermissionManager managerPremission){
		// The permission manager can be set only once; later calls are logged and ignored.
		if (null == this.managerPermission){
			this.managerPermission = managerPremission;
		}
		else{
			qnext.external.services.debug.DebugTrace.traceErr( "Permission manager is already init!", qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
		}
	}

	public final void buildXml(Element parent){

		if (!qnext.external.services.file.common.a.DebugFlags.DS_BUILD_XML) return;
		this.dataStorage.buildXml( parent);
	}

	/**
	 * Visits the path and its children recursively.
	 * 
	 * Note: if process returns 7 the children get no data, but their
	 * traversal is still checked
	 * 
	 * @param root
	 * @param vis
	 * @return -1 when the enumeration is finished, otherwise the stop code
	 * @see ChildVisitor
	 */
	protected int enumTree(qnext.external.services.file.common.data.path.VirtualPath root, final ChildVisitor vis){

		// Codes 16 and 4 stop the whole walk and are passed up; 9 only skips this subtree.
		int nRes = -1;
		nRes = vis.process( root);

		if ((nRes == 16) || (4 == nRes)
						|| (9 == nRes)){
			return nRes;
		}

		KFSListResource subs = new KFSListResource(root);
		// The return code is ignored, so a missing or unloaded container simply gives no children.
		this.dataStorage.getChildren( subs);

		for (int ch = 0; ch < subs.size(); ch++){
			// A cancel is checked before each child, so a long listing stops between children and
			// returns 16.
			if (vis.isCanceled()) return 16;

			KFSResource childRes = subs.get( ch);
			qnext.external.services.file.common.data.path.VirtualPath child = (qnext.external.services.file.common.data.path.VirtualPath) root.getWithChild( childRes.getName());

			// 7: the parent verification failed, the children get no data
			if (7 != nRes){
				vis.processChild( child, childRes);
			}

			boolean isNext = true;
			// Resources that are not traversable are never descended into, whatever the visitor
			// says.
			if (childRes.isTraversable() == false){
				isNext = false;
			}
			else{
				// the visitor may reject descending into the child
				isNext = vis.isChildTraversable( child);
			}

			if (isNext){
				// here Enum can stop
				int nSub = enumTree( child, vis);
				// Code 9 from a subtree does not stop its siblings; only 16 and 4 end the walk.
				if ((nSub == 16)
								|| (nSub == 4)){
					return nSub;
				}

			}

		}

		return -1;
	}

}
