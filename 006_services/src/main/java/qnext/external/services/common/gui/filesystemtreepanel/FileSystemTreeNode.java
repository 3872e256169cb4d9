package qnext.external.services.common.gui.filesystemtreepanel;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.SoftReference;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

import qnext.external.services.lib.external.util.FileUtils;


/**
 * A tree node that retrieves and stores
 * information and controlls state of 
 * a file (like isLeaf...).
 * <BR>
 * This class has a further important functionality: they can 
 * offer a pathToRoot string for a specific tree node.
 * 
 */
public class FileSystemTreeNode extends FileNode implements qnext.external.services.lib.external.util.e.Destroyable
{
    /**
     * Decided when the node is inserted into a parent; a node never inserted reports false.
     */
    private boolean isLeaf;
    private Reference iconCached = null;
    private int destroyState = STATE_NOT_DESTROYED;

	public FileSystemTreeNode(File userObject) 
	{
		super(userObject);
	}
	
    /**
     * @see javax.swing.tree.MutableTreeNode#insert(javax.swing.tree.MutableTreeNode, int)
     */
    public void insert(MutableTreeNode _newChild, int _childIndex)
    {
        // The child is inserted first so isSubroot on it can see its new parent.
        super.insert(_newChild, _childIndex);
        
        File file;
        File subfiles[];
        FileSystemTreeNode fileNode;
        
        //get the file to the node:
        fileNode = (FileSystemTreeNode)_newChild;
        file = (File)fileNode.getUserObject();
        // Second-level nodes, drives, computer nodes and UNC paths are always expandable, which
        // avoids listing them, since listing these can be slow or fail.
        if((true == fileNode.isSubroot())
        ||(true == FileSystemModel.fileSystemView.isDrive(file))
        ||(true == FileSystemModel.fileSystemView.isComputerNode(file))
        ||(true == file.toString().startsWith("\\\\")))//path is in UNC format
        {
        	fileNode.isLeaf = false;
        	return;
        }
        try
        {
        	//Tag the node to be a leaf if it has no usable subdirectories:
	        subfiles = qnext.external.services.lib.e.c.FileOps.listFiles(file);
	        // When the listing fails, the leaf flag keeps its previous value.
	        if(null==subfiles)
	        	return;
	        boolean hasDir = false;
	        for(int i = 0; i < subfiles.length; i++)
	        {
	            if(true == canUseAsDir(subfiles[i]))
	            {
	            	hasDir = true;
	            	break;
	            }
	        }
	        // A leaf has no child that passes canUseAsDir; plain files alone still make it a leaf.
	        fileNode.isLeaf = (false == hasDir);
        }
        catch(Throwable th)
        {
        	th.printStackTrace();
        }
    }
    
    /**
     * Adds a child node for every usable subdirectory.
     */
    public void traverse()
    {
    	File file, subfiles[];
    	file = (File)userObject;
    	subfiles = qnext.external.services.lib.e.c.FileOps.listFiles(file);
    	if(null==subfiles)
        	return;
        for(int i = 0; i < subfiles.length; i++)
        {
            file = subfiles[i];
            if(null != file && canUseAsDir(file))
            {
                //Add a child node for the subdirectory:
                add(new FileSystemTreeNode(file));
            }
        }
    }

    /**
     * A usable directory is not a link, exists, is not hidden and is traversable; a
     * SecurityException counts as unusable.
     */
    private final boolean canUseAsDir(File file)
    {
		boolean bCheckState = false;
		try
		{
			//Links are skipped and the file must actually exist:
			bCheckState = (false == FileUtils.isLink(file)) 
												&& 
						(true == file.exists());
			//hidden files are not shown:
			if(true == bCheckState)
			{
		        bCheckState = (false == file.isHidden());
			}
			if(true == bCheckState)
			{
				bCheckState = FileSystemModel.fileSystemView.isTraversable(file);
			}
		}
		catch(SecurityException secexEx)
		{
			bCheckState = false;
		}
		return bCheckState;
    }
    /**
     * Builds the path from the node below the root down to this node,
     * each element followed by the file separator.
     * @return
     */
    public String getPathToRoot()
    {
        String pathDef = new String();
        TreeNode[] nodes = getPath();
        // Starts at index 1 so the root's name is left out; for nodes root, C:, tmp the result is
        // "C:" + separator + "tmp" + separator.
        for(int i = 1; i < nodes.length; i++)
        {
            pathDef= new StringBuffer().append(pathDef).append(nodes[i]).append(File.separator).toString();
        }
        return pathDef;
    }

    public boolean isLeaf()
    {
    	return isLeaf;
    }

    public void destroy()
    {
    	if(destroyState == STATE_NOT_DESTROYED)
    	{
			synchronized (this)
		    {
				if(destroyState == STATE_NOT_DESTROYED)
					destroyState = STATE_DESTROYED;
		    }
    	}
		else if(destroyState == STATE_DESTROYED)
			return;
    }
    /**
     * The tree shows the system display name, which getPathToRoot also uses to build each path
     * element.
     */
    public String toString() {
    	return FileSystemModel.fileSystemView.getSystemDisplayName((File) userObject);
    }
    /**
     * Informs if we have a sub ROOT element, a second level element.
     * @return
     */
	public boolean isSubroot()
	{
	    // The root has no parent and is never a sub root.
	    if(!isRoot())
	    	return ((FileSystemTreeNode)getParent()).isRoot();
	    return false;    
	}
	
    /**
	 * @return the icon
	 */
	public Icon getIcon() {
		// A soft reference lets the icon be collected under memory pressure; it is then fetched
		// again.
		Icon icon = iconCached != null ? (Icon) iconCached.get() : null;
		if(icon == null){
			icon = extractIcon((File) getUserObject());
			iconCached = new SoftReference(icon);
		}
		return icon;
	}
	/**
	 * Returns null when the file is null or missing, or when the system view throws
	 * NullPointerException.
	 */
	private static final Icon extractIcon(File file) {
		Icon ret = null;
		if(file != null && file.exists())
			try{
				ret = FileSystemModel.fileSystemView.getSystemIcon(file);
			}catch(NullPointerException npe){
				qnext.external.services.debug.DebugTrace.traceErr(npe, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING);
			}
		else
			qnext.external.services.debug.DebugTrace.traceErr("Invalid file in tree model: " + file, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);


		return ret;
	}
}
