/*
 * Keeps the list of configured virtual folders, capped at COUNT_VIRTUAL_FOLDER_MAX and with no two
 * sharing a virtual path, and reads and writes that list as XML. From the list it derives a path
 * translator and a permission manager. getTranslator builds both lazily, and every add, clear or
 * load rebuilds them in full while they exist. The rebuild also works out each folder's physical
 * path: a folder whose system path lies inside another configured folder is built under that
 * folder's physical path. fillList exposes the folders as virtual resources in a listing.
 */
package qnext.external.services.file.common.data.config;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import qnext.external.services.file.common.data.path.PathConverter;
import qnext.external.services.file.common.data.path.HashRootPath;
import qnext.external.services.file.common.data.path.VirtualPath;
import qnext.external.services.file.common.data.permission.KFSPermission;
import qnext.external.services.file.common.data.resource.KFSListResource;
import qnext.external.services.lib.data.simple.KBitmaskInt;
import qnext.external.services.lib.external.util.path.KPath;
import qnext.external.services.lib.external.util.path.FilePath;

/**
 * Collection of virtual folders. 
 */
public class KFSVirtualFolderManager 
	implements allero.util.IXmlBuild{

	/**
	 * add refuses a folder once size() reaches this value, so at most 64 folders are held. Loading
	 * a larger file keeps the first 64 entries that pass validation and traces an error for each
	 * extra one.
	 */
	public static final int COUNT_VIRTUAL_FOLDER_MAX = 64;
	/**
	 * Evaluated once, when the class is initialised.
	 */
	private static final boolean toTRACE = null != qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_DATA;
	
	/**
	 * These element and attribute names are shared by buildXml and loadXml. A saved folder whose
	 * attribute names no longer match is skipped on load if it lacks name or path; otherwise its
	 * permissions fall back to their defaults.
	 */
	private static String tagVirtual = "virtual";
	private static String tagVirtualFolder = "folder";
	private static String tagVirtualName = "name";
	private static String tagVirtualPath = "path";
	private static String tagVirtualPermList = "list";
	private static String tagVirtualPermDownload = "download";
	private static String tagVirtualPermUpload = "upload";
	private static String tagVirtualPermOverride = "overwrite";
	
	// all active folders
	private Vector folders;

	// translator on created (fill) folders from "folders"
	private KFSVirtualTranslator translator = null;

    // permission manager for created (fill) folders from "folders"
	private qnext.external.services.file.common.data.permission.PermissionManager managerPermission = null;

	public KFSVirtualFolderManager ()
	{
		super ();
		
    	// The raw Vector elements are cast to KFSFolderVirtual wherever they are read, and only
    	// add(KFSFolderVirtual) puts elements in.
    	this.folders = new Vector<> ();
	}

	/*
	 * *****************************************************************************
	 * 
	 *   Folders
	 * 
	 * *****************************************************************************
	 */
	
	public Enumeration get ()
	{
		// The Enumeration walks the current Vector object. loadXml replaces that object, so an
		// enumeration taken before a load keeps seeing the old folders.
		return folders.elements ();
	}
	
	/**
	 * Generate all needed data for translation
	 */
	public PathConverter getTranslator ()
	{
		// fill runs on the first call; later changes to folders refill the existing
		// translator.
		if (null == translator)
		{
			fill ();
		}
		
		return translator;
	}
	
	/**
	 * return manager filled from virtual folders
	 */
	public qnext.external.services.file.common.data.permission.PermissionManager getManagerPermission ()
	{
		// Stays null until getTranslator has run once, because only fill creates the manager.
		return managerPermission;
	}
	
	/*
	* ***************************************************************************
	* Private methods
	* ***************************************************************************
	*/
  
	/**
	 * fill translator and permission depend on actual data
	 */ 
	private void fill ()
	{
	  // Existing objects are emptied rather than replaced, so the references already handed out by
	  // getTranslator and getManagerPermission stay current after a refill.
	  if (null == translator)
	  {
	  	translator = new KFSVirtualTranslator ();
	  }
	  else
	  {
	  	translator.removeAll ();
	  }
	  
	  if (null == managerPermission)
	  	managerPermission = new qnext.external.services.file.common.data.permission.PermissionManager ();
	  else
		managerPermission.removeAll ();
	  
	  fill (translator, managerPermission); 
	} // fill folder
	
	/** 
	 * only for internal use
	 */
	private void fill (final KFSVirtualTranslator translator,
		final qnext.external.services.file.common.data.permission.PermissionManager managerPermission)
	{
	  // Every folder is recomputed on each pass, and each one is compared against all the others;
	  // the 64-folder cap bounds this work.
	  for (int i = 0; i < folders.size(); i++) 
	  {
	    final KFSFolderVirtual folder = (KFSFolderVirtual) folders.get (i);
	    final FilePath pathSystem = folder.getPathSystem ();

	    // search if the folder already lies in another folder
	    int indexLeast = -1, indexF;
	    // Among the folders whose system path contains this one, the one with the shortest full
	    // name wins, which is the outermost; when lengths are equal, the first one found is kept.
	    // Example: with folders at /a, /a/b and /a/b/c, the folder /a/b/c gets /a as its parent
	    // (length 2 beats 4) and keeps the remainder below /a.
	    int lengthMin = Integer.MAX_VALUE, lengthF;

	    for (int j = 0; j < folders.size (); j++) 
	    {
	      if (i == j) continue;
	 
	      final FilePath pathSystemF = ((KFSFolderVirtual) folders.get (j)).getPathSystem ();
	      if (true == pathSystem.isInPath (pathSystemF)) 
	      {
	        if (true == toTRACE) qnext.external.services.debug.DebugTrace.traceln (
	        	qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_DATA,
	        	new StringBuffer ()
	        	.append ("Found a path '")
	        	.append (pathSystem)
	        	.append ("' in path: '")
	        	.append (pathSystemF)
	        	.append ("'")
	        	.toString ());

	        indexF = j;
	        lengthF = pathSystemF.getFullName ().length ();

	        if (lengthMin > lengthF)
	        {
	          lengthMin = lengthF;
	          indexLeast = indexF;
	        }
	      } // If folder is in path
	    } // Search the shortest enclosing path

	    final VirtualPath pathVirtual = folder.getPathVirtual ();
	    
	    HashRootPath pathPhysical = null;
	    FilePath pathSystemParent = null;
	    if (-1 != indexLeast) 
	    {
	      final KFSFolderVirtual folderParent = (KFSFolderVirtual) folders.get (indexLeast);
	      
	      pathSystemParent = ((KFSFolderVirtual) folders.get (indexLeast)).getPathSystem ();
	                         
	      // Uses whatever physical path is stored on the parent, whether it was set earlier in
	      // this pass or in a previous fill. If the parent has none yet, a root is built from the
	      // parent's virtual item name, the same kind of root a top-level folder gets.
	      HashRootPath pathPhysicalParent = folderParent.getPathPhysical ();
	      final KPath pathReminder = pathSystem.getReminder (pathSystemParent);
	      if (null == pathPhysicalParent) pathPhysicalParent = 
	      	new HashRootPath (folderParent.getPathVirtual ().getItemName ());
	      
	      // An illegal combination is only traced; the physical path below is still built from the
	      // values at hand.
	      if (null == pathPhysicalParent || null == pathSystem || null == pathSystemParent 
	      	|| pathReminder.getFullName ().length () <= 0)
	      {
	    	qnext.external.services.debug.DebugTrace.traceErr ("Some path is illegal",
	    		qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
	      }
	      
	      pathPhysical = new HashRootPath (pathPhysicalParent, pathReminder);
	    }
	    else 
	    {
	      // A folder with no enclosing folder gets its own root, named after its virtual item
	      // name.
	      pathPhysical = new HashRootPath (pathVirtual.getItemName ());
	    }
	    
	    // Both values are stored on the folder so that fillList and later passes can read them;
	    // pathSystemParent stays null for top-level folders.
	    folder.setPathPhysical (pathPhysical);
	    folder.setPathParentSystem (pathSystemParent);
	    
	    if (qnext.external.services.file.common.a.DebugFlags.DS_CONTANER_RESOURCE) qnext.external.services.debug.DebugTrace.traceln (
	    	qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_DATA,
	    	new StringBuffer ().append ("Init VF: ").append (folder).toString ());
	    
	    // translator can't be NULL
	    translator.add (pathVirtual, pathSystem);
	    
	    // Permissions are registered per virtual path together with the physical path just
	    // computed. A later setPermission on a folder reaches this manager only through another
	    // fill.
	    managerPermission.add (pathVirtual, folder.getPermission (),
	    	folder.getPathPhysical ());
	    
	    if (true == toTRACE) qnext.external.services.debug.DebugTrace.traceln (
	    	qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_DATA, 
	    	new StringBuffer ()
	    	.append ("For ")
	    	.append (pathSystem)
	    	.append (" set physical path ")
	    	.append (pathPhysical)
	    	.toString ());
	    	    
	  } // all virtual folders 
	} // fill
	
	/**
	 * put all virtual folders lying in the virtual path of the list into the list
	 */
	public void fillList (final KFSListResource list)
	{
		// isInParent decides which folders belong in the list; a folder that fails it is traced as
		// an error and left out, while the others are still added.
		final VirtualPath pathVirtualList = list.getPathVirtual ();
	    
		// looking for virtual folders under path
		for (int i=0; i < folders.size(); i++) 
		{
			final KFSFolderVirtual folder = (KFSFolderVirtual) folders.get(i);
		    
			final VirtualPath pathVirtual = folder.getPathVirtual ();
		    
			if (false == pathVirtual.isInParent (pathVirtualList))
			{
				qnext.external.services.debug.DebugTrace.traceErr (new StringBuffer ()
					.append ("Input virtual path '")
				  .append (pathVirtual)
				  .append ("' should lies in base path '")
				  .append (pathVirtualList)
				  .append ("'")
				  .toString ());
			}
			else 
			{
				final KFSPermission permission = folder.getPermission ();
				final HashRootPath pathPhysical = folder.getPathPhysical ();
				// Only the second type flag varies here: it is true when the folder has an
				// enclosing configured folder.
				final KBitmaskInt type = qnext.external.services.file.common.data.resource.KFSVirtualResource.createType (
					false, 
					null != folder.getPathParentSystem (),
					false, 
					false);

		        final FilePath pathSFolder = folder.getPathSystem ();

				// Only the last segments of the virtual and system paths are passed on, together
				// with the permission, the physical path and the type.
				list.put (qnext.external.services.file.common.data.resource.KFSResourceFactory.createVirtual (
		        	pathVirtual.getItemName (), 
					permission, 
					pathPhysical, 
					pathSFolder.getItemName (),
					type));
			}
		} // virtual folders
	} // search general folder 

	// clear all virtual folders
	public void clear ()
	{
		// Refills the cached translator and permission manager if they exist.
		folders.removeAllElements ();
		if (null != translator) fill ();
	}
	
	/**
	 * Add validated virtual folder
	 */
	public boolean add (final String pathVirtual, final String pathSystem, 
		final boolean list, final boolean download, final boolean upload, final boolean overwrite)
	{
		// Validation runs first, so a folder with a bad name, system path or permission never
		// reaches the cap or duplicate checks; the result is true only when the folder was stored.
		boolean added = false;
		   
		if (true == KFSFolderVirtual.canBeValid (
			pathVirtual, pathSystem, list, download, upload, overwrite))
		{
			final VirtualPath KDirVirtual = new VirtualPath (pathVirtual); 
			final FilePath KDirSystem = new FilePath (pathSystem);
			final KFSPermission permission = new KFSPermission (list, download, upload, overwrite);
			final KFSFolderVirtual folder = new KFSFolderVirtual (
				KDirVirtual, KDirSystem, permission);
			
			added = add (folder);
		}
		
		return added;
	} // add
	
	/**
	 * add virtual folder
	 */
	private boolean add (final KFSFolderVirtual folder)
	{
		boolean added = false;
	    
		// The cap check comes before the duplicate check; both failures return false and leave the
		// folders and translator unchanged.
		if (size () >= COUNT_VIRTUAL_FOLDER_MAX)
		{
	    	qnext.external.services.debug.DebugTrace.traceErr ("Too many virtual folders!",
	    		qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
			return added;
		}
	        
	    // Virtual folder should not be duplicated
	    final VirtualPath pathVirtual = folder.getPathVirtual ();
	    final KFSFolderVirtual existF = getByVirtualPath (pathVirtual);
	    if (null != existF)
	    {
	    	if (qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL)
	    		qnext.external.services.debug.DebugTrace.traceErr (new StringBuffer ()
	    		.append ("Try to add virtual folder which already exist: ")
	    		.append (pathVirtual)
	    		.toString ()
	    		, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
	    	
	    	return added;
	    }
	        
	    added = true;
	    folders.add (folder);
	    // Once they exist, the translator and permissions are rebuilt from scratch on every add,
	    // so loading n folders after getTranslator costs n full refills.
	    if (null != translator) fill ();
	    if (null != qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_CGF) 
	    	qnext.external.services.debug.DebugTrace.traceln (qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_CGF,
	    		new StringBuffer ()
	        	.append ("Add Virtual folder: ")
	        	.append (folder)
	        	.toString ());
		        
		 return added;
	} // Add
	
	/*
	* ***************************************************************************
	* Common public methods
	* ***************************************************************************
	*/
	public String toString ()
	{
		return qnext.external.services.debug.DebugTrace.toString ("Virtual folders: ", folders, 0);
	}
	
	public int size ()
	{
		return folders.size ();
	}
	
	public KFSFolderVirtual getByVirtualPath (final VirtualPath pathVirtual)
	{
	  // Scans the whole list with no early exit, so if several folders matched, the last one would
	  // be returned; add never stores a second folder for a virtual path that already matches.
	  KFSFolderVirtual virtual = null;
	  
	  for (int i=0; i < folders.size(); i++)
	  {
	    final KFSFolderVirtual virtualF = (KFSFolderVirtual) folders.elementAt (i);
	    if (true == virtualF.getPathVirtual ().equalIgnoreSeparator(pathVirtual))
	    	virtual = virtualF;
	  }
	  
	  return virtual;
	}
	
	/*
	* ***************************************************************************
	* Naming, loading and saving
	* ***************************************************************************
	*/
	
	/**
	 * @return - valid name based on path and base name
	 */
	public VirtualPath getValidName (final VirtualPath pathVirtualBase)
	{
		final KFSFolderVirtual virtual = getByVirtualPath (pathVirtualBase);
		if (null == virtual) return pathVirtualBase;
	    
	    final VirtualPath pathVirtual = virtual.getPathVirtual ();
	    // Suffixes start at 1 and climb until a free name is found under the matched folder's
	    // parent. Example: with 'docs' and 'docs(1)' taken, 'docs' becomes 'docs(2)'. A base path
	    // that is not in use is returned unchanged.
	    int index = 1;
	    // start generate name
		final String pathParent = pathVirtual.getParentName ();
		String name = pathVirtual.getItemName ();
		while (true)
		{
			String nameNew = new StringBuffer ().
				append (name).append ("(").append (index).append (")").toString ();
			final VirtualPath pathVirtualNew = new VirtualPath (pathParent, nameNew);
			
			if (null == getByVirtualPath (pathVirtualNew))
			{
				return pathVirtualNew;
			}
			index ++;
		}

	}
	
	/** 
	 * Load virtual directors from file
	 * @return number folders correct loaded
	 */
	public int load (final File file)
	{
	  // A null document yields 0 and leaves the current folders in place; otherwise loadXml
	  // replaces them.
	  final Document doc = allero.util.KXmlBuilder.readXML (file);
	  if (null == doc) return 0;
	    
	  return loadXml (doc);
	}
	
	/** 
	 * Load virtual directors from String argument
	 * @return number folders correct loaded
	 */
	public int load (final String text)
	{
	  // Null or empty text returns 0 without parsing and keeps the existing folders.
	  if (null == text || text.length () <= 0)
	  {
	    if (true == toTRACE)
	    {
	      qnext.external.services.debug.DebugTrace.traceln (qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_DATA, 
	      	"String for parse is empty!");
	    }
	    
	    return 0;
	  } // If
	  
	  qnext.external.services.a.b.Stopwatch 
	  	meas = null;
	  // The stopwatch exists only when MEASURE_SRV is set, and each use below is guarded by the
	  // same flag.
	  if (qnext.external.services.file.common.a.DebugFlags.MEASURE_SRV) meas = new qnext.external.services.a.b.Stopwatch (true);
	  
	  final Document doc = allero.util.KXmlBuilder.readXML (text);
	  
	  if (qnext.external.services.file.common.a.DebugFlags.MEASURE_SRV) meas.reset 
	  	(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_MEASURE, "\tRead XML"); // DBG
	  
	  if (null == doc) return 0;
	    
	  int nFolders = loadXml (doc);
	  
	  if (qnext.external.services.file.common.a.DebugFlags.MEASURE_SRV) meas.stop 
	  	(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_MEASURE, "\tExtract XML"); // DBG

	  return nFolders;
	} // Load
	
	/** 
	 * save virtual directors to String
	 */
	public String save ()
	{
	  // Builds a fresh document rooted at the virtual tag, writes one element per folder into it
	  // and serialises the whole document.
	  final Element elVirtual = allero.util.KXmlBuilder.createDoc (tagVirtual);
	  buildXml (elVirtual);
	  return allero.util.KXmlBuilder.saveXML (elVirtual.getOwnerDocument ());
	} // Save
	
	/*
	* ***************************************************************************
	* XML methods
	* ***************************************************************************
	*/
	
	public void buildXml (final Element elVirtual)
	{
		final Document doc = elVirtual.getOwnerDocument ();
		for (int i=0; i < folders.size(); i++)
		{
	    	final KFSFolderVirtual virtual = (KFSFolderVirtual) folders.elementAt(i);
	    	final Element elFolder = doc.createElement (tagVirtualFolder);
	    	
	    	// Only the virtual path's item name is written, and loadXml feeds that value back as
	    	// the whole virtual path.
	    	elFolder.setAttribute (tagVirtualName, virtual.getPathVirtual().getItemName ());
	    	elFolder.setAttribute (tagVirtualPath, virtual.getPathSystem().getFullName ());
	
	    	// save Permissions
	    	final KFSPermission permission = virtual.getPermission ();
	    	// All four permission flags are written explicitly, so loadXml's defaults apply only
	    	// to text that lacks them.
	    	elFolder.setAttribute (tagVirtualPermList, Boolean.toString (
	    		permission.canList ()));
	    	elFolder.setAttribute (tagVirtualPermDownload, Boolean.toString (
	    		permission.canDownload ()));
	    	elFolder.setAttribute (tagVirtualPermUpload, Boolean.toString (
	    		permission.canUpload ()));
	    	elFolder.setAttribute (tagVirtualPermOverride, Boolean.toString (
	    		permission.canOverwrite ()));
	    	
	    	elVirtual.appendChild (elFolder);
	    }
	}
	
	/** 
	 * Load virtual directors from XML
	 * path=xs:string
	 * @return number folders correct loaded
	 */
	private int loadXml (final Document doc) 
	{
	    int nVirtual = 0;
	    
		try
		{
		  	if (null != qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_CGF) qnext.external.services.debug.DebugTrace.traceln (
		  		qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_CGF, 
		  		new StringBuffer ()
		  		.append ("Load Virtual Config; root=")
		  		.append (doc.getDocumentElement ().getNodeName ())
		  		.toString ());
	
		    // parsing into array
		    final NodeList folderList = doc.getElementsByTagName (tagVirtualFolder);
		    int len = folderList.getLength ();
		    // Loading replaces the current list rather than merging with it. The old folders are
		    // dropped and, if the translator exists, it is emptied before the new entries are
		    // added one by one.
		    this.folders = new Vector<> (len);
		    if (null != translator) fill ();
		    
		    for (int i = 0; i < len; i ++) 
		    {
		        final Node node = folderList.item (i);
		        
		        if (node.getNodeType () == Node.ELEMENT_NODE) 
		        {
		        	final NamedNodeMap attrs = node.getAttributes ();
		        
		        	final String pathVirtual = allero.util.KXmlBuilder.getString (
		        		attrs, tagVirtualName, null);
		        	final String pathSystem = allero.util.KXmlBuilder.getString (
		        		attrs, tagVirtualPath, null);
		 
		        	// An element that lacks a name or a path is skipped and not counted.
		        	boolean canBeValid = 
		        		false == (null == pathVirtual || null == pathSystem);
					
	    			if (true == canBeValid)
	    			{
	    				// When an attribute is absent, list defaults to true, while download,
	    				// upload and overwrite default to false.
	    				boolean permList = true;
	    				permList = allero.util.KXmlBuilder.getBoolean (
	    					attrs, tagVirtualPermList, permList);
	    				boolean permDownload = false;
	    				permDownload = allero.util.KXmlBuilder.getBoolean (
	    					attrs, tagVirtualPermDownload, permDownload);
	    				boolean permUpload = false;
	    				permUpload = allero.util.KXmlBuilder.getBoolean (
	    					attrs, tagVirtualPermUpload, permUpload);
	    				boolean permOverride = false;
	    				permOverride = allero.util.KXmlBuilder.getBoolean (
	    					attrs, tagVirtualPermOverride, permOverride);
	    				
	    				// Each entry goes through the full add, so invalid paths, duplicates and
	    				// entries past the cap are dropped without stopping the loop.
	    				canBeValid = add (pathVirtual, pathSystem, 
	    					permList, permDownload, permUpload, permOverride);
	    				if (true == canBeValid) nVirtual ++;
	    			}
		        } // is element 
		    } // parse all virtual folder
		} // try
		catch (final Throwable error)
		{
			// Any Throwable ends parsing early; folders added before it stay in the list, and the
			// count so far is returned.
			qnext.external.services.debug.DebugTrace.traceErr (error, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
		}
		
		return nVirtual; // return new files
	} // Load
} // public class KFSVirtualFolderManager
