/*
 * Runs the photo sharing wizard: the user picks photos from file system folders and collects them
 * into named albums. The constructor creates the WizardFrame layout, and initialize must be called
 * afterwards to build the file tree, the shared view and the album combo, attach the listeners and
 * load the albums from SharerConfiguration. Selecting a folder in the tree adds that folder's
 * photos to the shared view, and treePathImagesMap remembers them so that deselecting the folder
 * removes exactly those photos. Switching albums first writes the view back into the previous
 * album, then expands the new album's folders, unchecks photos not in the album and restores their
 * rotation. albumsMap and the combo are kept in step by album name, and doDestroyInSwingThread
 * detaches the listeners again.
 */
package qnext.external.services.sphoto.sharer.gui;

import com.qnext.skin.InstanceComboBox;
import com.qnext.skin.InstancePanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import qnext.external.services.lib.external.util.FileUtils;
import qnext.external.services.sphoto.common.gui.ThumbnailView;
import qnext.external.services.sphoto.sharer.data.SharerConfiguration;
import qnext.external.services.sphoto.common.c.ImageProperties;
import qnext.external.services.sphoto.viewer.gui.AlbumGui;

public class SharerGui extends qnext.external.services.common.a.a.FilterSkinGui implements PhotoViewProvider
{
	private GraphItem graphItem = new GraphItem();
	
	private qnext.external.services.sphoto.sharer.gui.a.WizardFrame wizardSkinLayout;
	private SharedPhotoView virtualPhotoView;
	private qnext.external.services.common.gui.filesystemtreepanel.FileTreePanel navigationPanel;
	
	private JComboBox albumsComboBox;
	private qnext.external.services.common.gui.a.QNextComboBoxEditor comboBoxEditor;
	private qnext.external.services.common.gui.KMutableComboBoxModel comboBoxModel = new qnext.external.services.common.gui.KMutableComboBoxModel();
	
	/**
	 * Album name to Album. The combo shows the same names, so every add, remove and rename updates
	 * both.
	 */
	private Hashtable albumsMap = new Hashtable();
	private qnext.external.services.sphoto.sharer.data.a.Album rootAlbum;
	/**
	 * Album currently shown in the view, or null until the first selection reaches
	 * setCurrentAlbum.
	 */
	private qnext.external.services.sphoto.sharer.data.a.Album currentAlbum;
	
	private SharerConfiguration sharerConfiguration;
	/**
	 * Tree path to the images it added. Only folders that produced at least one image get an
	 * entry.
	 */
	private Map/*<TreePath, List<qnext.external.services.sphoto.sharer.data.a.Image>>*/treePathImagesMap = new HashMap();

	private ActionListener comboAlbumChangeListener;
	private CellEditorListener comboCellEditorListener;
	private TreeSelectionListener folderTreeSelectionListener;
	private ActionListener checkUncheckActionListener;
	
    public SharerGui()
    {
        super();
        wizardSkinLayout = new qnext.external.services.sphoto.sharer.gui.a.WizardFrame();
        skinGuiParams = wizardSkinLayout.getSkinGuiParams();
        // The callback names the wizard frame by WizardIds.FRAME_ID, so the layout's actions are
        // linked to this frame.
        qnext.external.services.sphoto.sharer.gui.a.SharerActionFrame applicationCallback = new qnext.external.services.sphoto.sharer.gui.a.SharerActionFrame()
        {
            protected String getFrameToken()
            {
                return qnext.external.services.sphoto.sharer.gui.a.WizardIds.FRAME_ID;
            }
        };
        skinGuiParams.setApplicationCallback(applicationCallback);
    }
    
    public void initialize()
    {
    	InstancePanel panel = wizardSkinLayout.getFsNavigationPanel();
    	
        qnext.external.services.common.gui.filesystemtreepanel.FileFilter filter = new qnext.external.services.common.gui.filesystemtreepanel.FileFilter()
        {
        	public List filter(File file)
        	{
        		return qnext.external.services.sphoto.common.gui.PhotoView.listDirectory(file);
        	}
        };
        // The tree shows only what PhotoView.listDirectory returns for each folder, the same
        // listing addPath later turns into images.
        navigationPanel = new qnext.external.services.common.gui.filesystemtreepanel.FileTreePanel(getSkinAPI(), panel, filter);
        
    	wizardSkinLayout.getSkinFrame().getSkinContentPane().resizeComponents();
    	
        PhotosPanel photosPanel = new PhotosPanel(this);
        virtualPhotoView = photosPanel.getVirtualView();
        
        albumsComboBox = wizardSkinLayout.getSharedAlbumsCombo();
    	// The model is installed before any album is added, so every name goes into comboBoxModel,
    	// which stopEditing later edits by index.
    	albumsComboBox.setModel(comboBoxModel);
    	
    	comboBoxEditor = new qnext.external.services.common.gui.a.QNextComboBoxEditor(
    			(InstanceComboBox)albumsComboBox, 
    			getSkinAPI().getSkin());
    	
    	albumsComboBox.setEditor(comboBoxEditor);
    	
        comboCellEditorListener = new CellEditorListener()
        {
        	public void editingCanceled(ChangeEvent e)
        	{
        	}
        
        	public void editingStopped(ChangeEvent e)
        	{
        		// A cancelled edit does nothing, while a stopped edit is kept through
        		// stopEditing(true).
        		stopEditing(true);
        	}
        };
    	
    	comboBoxEditor.addCellEditorListener(comboCellEditorListener);
    	
        comboAlbumChangeListener = new ActionListener()
        {
        	public void actionPerformed(ActionEvent e)
        	{
        		String albumName = (String)albumsComboBox.getSelectedItem();
        		setCurrentAlbum(albumName);
        	}
        };
        
        albumsComboBox.addActionListener(comboAlbumChangeListener);
        
        qnext.external.services.sphoto.sharer.gui.a.GuiListener guiListener = new qnext.external.services.sphoto.sharer.gui.a.GuiListener(this);
        guiListener.setPhotosPanel(photosPanel);
        
        wizardSkinLayout.getApplicationCallback()
        	.setGuiListener(guiListener);
        
        sharerConfiguration = (SharerConfiguration)getBuildGraph().getEnvironmentInnerSide()
        	.getEnvironmentVariableOfClass(SharerConfiguration.class);

        sharerConfiguration.getSharerGuiConfiguration().setGui(this);
        
        setGuiConfiguration(sharerConfiguration.getSharerGuiConfiguration());
        
        // Tree Selection
        TreeSelectionModel selectionModel = 
        	navigationPanel.getFileTree().getTree().getSelectionModel();
        
        // With discontiguous selection, several folders can be selected at once, and each one adds
        // its photos separately.
        selectionModel.setSelectionMode(
        	TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        
        folderTreeSelectionListener = 
        	new TreeSelectionListener()
	        {
	        	public void valueChanged(TreeSelectionEvent e)
	        	{
	        		TreePath [] paths = e.getPaths();
	        		
	        		for (int i = 0; i < paths.length; i++)
	        		{
	        			TreePath path = paths[i];
	        			
	        			// Each path in the event is added or removed on its own, so one event can
	        			// add some folders and drop others.
	        			if (true == e.isAddedPath(i))
	        			{
	        				addPath(path);
	        			}
	        			else
	        			{
	        				removePath(path);
	        			}
	        		}
	        	}
	        };
	        
        selectionModel.addTreeSelectionListener(folderTreeSelectionListener);

        // Initialize Data
        sharerConfiguration.getSharerGuiConfiguration().update(false);
        
        rootAlbum = sharerConfiguration.getRootAlbum();
        
        List albumsList = rootAlbum.getAlbums();
        String curAlbumName = null;
        
        // With no saved albums, a default album is created and flagged as current, so the loop
        // below always finds one.
        if (0 == albumsList.size())
        {
        	String name = getStringResource(qnext.external.services.sphoto.common.gui.b.SkinLocalePhoto.IDS_PH_WZD_DEFAULT_ALBUM_NAME);
        	
        	qnext.external.services.sphoto.sharer.data.a.Album album = new qnext.external.services.sphoto.sharer.data.a.Album(name);
        	album.setIsCurrent(true);
        	rootAlbum.addItem(album);
        	
        	albumsList = rootAlbum.getAlbums();
        }
        
        for (Iterator i = albumsList.iterator(); i.hasNext(); )
        {
        	qnext.external.services.sphoto.sharer.data.a.Album album = (qnext.external.services.sphoto.sharer.data.a.Album)i.next();
        	
        	// An album flagged as current overrides any earlier choice, and without a flag the
        	// first album is used. For example, with [X, Y flagged, Z] Y is chosen, and with none
        	// flagged X is chosen.
        	if (true == album.getIsCurrent())
        	{
        		curAlbumName = album.getName();
        	}
        	else if (null == curAlbumName)
        	{
        		curAlbumName = album.getName();
        	}

        	albumsMap.put(album.getName(), album);
        	albumsComboBox.addItem(album.getName());
        }
        
        wizardSkinLayout.performAlbumsCountStateAction(albumsMap.size());
        // JComboBox.setSelectedItem fires an action event, so comboAlbumChangeListener passes this
        // name to setCurrentAlbum and the initial album is loaded.
        albumsComboBox.setSelectedItem(curAlbumName);
        
        checkUncheckActionListener = new ActionListener()
        {
        	public void actionPerformed(ActionEvent e)
        	{
        		ThumbnailView activeView = (ThumbnailView)virtualPhotoView.getActiveView();
        		boolean checked = false;
        		
        		// Check all sets true and Uncheck all sets false. Any other source is logged with
        		// traceErr and goes on with false, so every photo is unchecked.
        		if (e.getSource() == wizardSkinLayout.getCheckAll())
        		{
        			checked = true;
        		}
        		else if (e.getSource() == wizardSkinLayout.getUncheckAll())
        		{
        			checked = false;
        		}
        		else
        		{
        			qnext.external.services.debug.DebugTrace.traceErr("checkUncheckActionListener called from unknown source: " + e.getSource());
        		}
        		
        		activeView.setCheckedAllPhotos(checked);
        	}
        }; 
        
        wizardSkinLayout.getCheckAll().addActionListener(checkUncheckActionListener);
        wizardSkinLayout.getUncheckAll().addActionListener(checkUncheckActionListener);
    }
    
    public void createAlbum()
    {
    	String defaultName = getStringResource(qnext.external.services.sphoto.common.gui.b.SkinLocalePhoto.IDS_PH_WZD_DEFAULT_ALBUM_NAME);
    	String name;
    	
        // Names are the default name followed by a number from 2 upward, and the first one not in
        // albumsMap is taken. For example, with D2 and D3 taken, the album gets D4.
        int albumCounter = 2;
        
        for ( ; ; albumCounter++)
        {
        	name = defaultName + albumCounter;

        	if (false == albumsMap.containsKey(name))
        	{
        		break;
        	}
        }
        
    	qnext.external.services.sphoto.sharer.data.a.Album album = new qnext.external.services.sphoto.sharer.data.a.Album(name);
    	rootAlbum.addItem(album);
    	
        albumsMap.put(name, album);
        albumsComboBox.addItem(name);
    	// Selecting the new name fires the combo's action listener, which makes this album the
    	// current one.
    	albumsComboBox.setSelectedItem(name);
    	
        wizardSkinLayout.performAlbumsCountStateAction(albumsMap.size());
    }
    
    protected void setCurrentAlbum(String name)
    {
        qnext.external.services.sphoto.sharer.data.a.Album album = (qnext.external.services.sphoto.sharer.data.a.Album)albumsMap.get(name);
        
        // An unknown name, such as null from an empty combo, leaves the current album as it is.
        if (null == album)
        {
            return;
        }
        
        ThumbnailView thumbanilView = virtualPhotoView.getThumbnailView();
        
        // Repainting is turned off while the photos are swapped and turned back on, with one
        // repaint, at the end.
        thumbanilView.jThumbnailPanel.setIgnoreRepaint(true);
        
        if (null != currentAlbum)
        {
            // The previous album's state is written back from the view before the view is cleared,
            // so that state is saved first.
            updateCurrentAlbum();
            
            virtualPhotoView.removeAllPhotos();
            currentAlbum.setIsCurrent(false);
        }
        
        currentAlbum = album;
        currentAlbum.setIsCurrent(true);
        
        parseAlbum(currentAlbum);
        
        // These two steps work on whatever photos the view holds once parseAlbum has reset the
        // tree.
        uncheckPhotos();
        restoreRotation();
        
        thumbanilView.jThumbnailPanel.setIgnoreRepaint(false);
        thumbanilView.jThumbnailPanel.repaint();
    }
    
    protected Collection parseAlbum(qnext.external.services.sphoto.sharer.data.a.Album album)
    {
        // Parent folders of the album's images, distinct by File.equals and kept in the order
        // first seen.
        Collection/*<File>*/foldersList = new LinkedList();
        
        for (Iterator i = album.getImages().iterator(); i.hasNext(); )
        {
            qnext.external.services.sphoto.sharer.data.a.Image image = (qnext.external.services.sphoto.sharer.data.a.Image)i.next();
            
            String path = image.get(ImageProperties.SOURCE_URL);
            
            File folder = new File(path).getParentFile();
         
            if (false == foldersList.contains(folder))
            {
                foldersList.add(folder);
            }
        }
        
        // Clearing the selection sends removal events to folderTreeSelectionListener, which takes
        // the photos of previously selected folders out of the view before the new album's folders
        // are expanded.
        clearTreeSelection();
        
        for (Iterator i = foldersList.iterator(); i.hasNext(); )
        {
            File folder = (File)i.next();
            String displayPath = FileUtils.getDisplayPath(folder);
            
            navigationPanel.expandPath(displayPath);
        }
        
        return foldersList;
    }

	public void deleteAlbum()
	{
		// An edit still in progress is kept before deciding, so a pending rename is not lost.
		if (true == comboBoxEditor.isEditing())
		{
			stopEditing(true);
		}
		
		// The last album can never be deleted. With one album or none, nothing changes.
		if (albumsMap.size() <= 1)
		{
			return;
		}
		
		String albumName = currentAlbum.getName();
		
		albumsMap.remove(albumName);
		rootAlbum.removeItem(currentAlbum);
		albumsComboBox.removeItem(albumName);
		
		wizardSkinLayout.performAlbumsCountStateAction(albumsMap.size());
	}
	
	public void renameAlbum()
	{
		albumsComboBox.setEditable(true);
		albumsComboBox.getEditor().selectAll();
	}
	
	protected void stopEditing(boolean store)
	{
		if (true == store)
		{
			// With no current album there is nothing to rename, and with store false the method
			// does nothing.
			if (null == currentAlbum)
			{
				return;
			}
			
			JTextField textField = (JTextField)albumsComboBox.getEditor().
					getEditorComponent();
			
			String newAlbumName = textField.getText().trim();
			String oldAlbumName = currentAlbum.getName();
			
			// A rename needs a trimmed name that is new, not empty, not SEARCH_RESULTS_NAME and
			// not used by another album. For example, renaming Trip to " Beach " gives Beach if no
			// album has that name, and otherwise the field goes back to Trip.
			boolean changeName = 
					false == oldAlbumName.equals(newAlbumName) &&
					0 < newAlbumName.length() &&
					false == newAlbumName.equals(AlbumGui.SEARCH_RESULTS_NAME) &&
					false == albumsMap.containsKey(newAlbumName);
			
			if (false == changeName)
			{
				textField.setText(oldAlbumName);
			}
			else
			{
				int index = albumsComboBox.getSelectedIndex();
				
				// The combo entry is replaced at the selected index and albumsMap is re-keyed, so
				// the name stays the same in the model, the album and the map.
				comboBoxModel.setItemAt(index, newAlbumName);
				currentAlbum.updateName(newAlbumName);
				
				albumsMap.remove(oldAlbumName);
				albumsMap.put(newAlbumName, currentAlbum);
			}
		}
	}
    
    private void addPath(TreePath treePath)
    {
    	qnext.external.services.common.gui.filesystemtreepanel.FileNode treeNode = 
    		(qnext.external.services.common.gui.filesystemtreepanel.FileNode)treePath.getLastPathComponent();
    	
    	File file = (File)treeNode.getUserObject();
    	
    	List filesList = qnext.external.services.sphoto.common.gui.PhotoView.listDirectory(file);
    	
    	// Folders with no listed files, or none that become images, add nothing and get no map
    	// entry, so deselecting them later does nothing.
    	if (null == filesList || filesList.size() <= 0)
    	{
    		return;
    	}
    	
    	List imagesList = qnext.external.services.sphoto.common.gui.PhotoView.createPhotoImageList(filesList, getBuildGraph());
    	
    	if (null == imagesList || imagesList.size() <= 0)
    	{
    		return;
    	}
    	
        virtualPhotoView.addPhotoImages(imagesList, -1);
        
    	treePathImagesMap.put(treePath, imagesList); 
    }

    private void removePath(TreePath treePath)
    {
    	// Only the images this path added are removed, so photos from other selected folders stay
    	// in the view.
    	List imagesList = (List)treePathImagesMap.remove(treePath);
    	
    	if (null == imagesList)
    	{
    		return;
    	}
    	
    	virtualPhotoView.removePhotos(imagesList);
    }
    
    public void clearTreeSelection()
    {
		navigationPanel.getFileTree().getTree().getSelectionModel().
			clearSelection();
		
		// The map is also emptied, in case the selection events did not remove every entry, so no
		// stale path stays mapped.
		treePathImagesMap.clear();
    }
    
    private void uncheckPhotos()
    {
        List photos = virtualPhotoView.getPhotoImages();
        List/*<Integer>*/changedData = new LinkedList();
        List albumImages = currentAlbum.getImages();
        
        int index = 0;
        
        for (Iterator i = photos.iterator(); i.hasNext(); index++)
        {
        	qnext.external.services.sphoto.sharer.data.a.Image image = (qnext.external.services.sphoto.sharer.data.a.Image)i.next();
            
            // indexOf uses Image.equals. For example, with view [A, B, C] and album [B], indexes 0
            // and 2 are unchecked.
            if (-1 == albumImages.indexOf(image))
            {
                changedData.add(new Integer(index));
            }
        }        
        
        ThumbnailView virtualView = (ThumbnailView)virtualPhotoView.getActiveView();
        virtualView.setCheckedIndexes(changedData, false);
    }
    
    private void restoreRotation()
    {
        List photos = virtualPhotoView.getPhotoImages();
        List albumImages = currentAlbum.getImages();

        for (Iterator i = photos.iterator(); i.hasNext(); )
        {
        	qnext.external.services.sphoto.sharer.data.a.Image image = (qnext.external.services.sphoto.sharer.data.a.Image)i.next();
        	int index = albumImages.indexOf(image);
        	
            if (-1 != index)
            {
            	// The album's copy holds the saved rotation, and the view's image is updated only
            	// when the angle differs.
            	qnext.external.services.sphoto.sharer.data.a.Image albumImage = (qnext.external.services.sphoto.sharer.data.a.Image)albumImages.get(index);
            	
                if (null != albumImage)
                {
                    int oldRotationDegree = image.getAsInteger(ImageProperties.ROTATION_DEGREE, ImageProperties.ROTATION_DEGREE_DEFAULT);
                    int newRotationDegree = albumImage.getAsInteger(ImageProperties.ROTATION_DEGREE, ImageProperties.ROTATION_DEGREE_DEFAULT);
                    
                    if (newRotationDegree != oldRotationDegree)
                    {
                        image.update(ImageProperties.ROTATION_DEGREE, newRotationDegree);
                    }
                }
            }
        }        
    }    
    
    protected void updateCurrentAlbum()
    {
        ThumbnailView activeView = (ThumbnailView)virtualPhotoView.getActiveView();
        activeView.removeCheckedPhotos(false);
        
        // Writes the view's state into currentAlbum after removeCheckedPhotos(false) has run on
        // the active view.
        virtualPhotoView.updatePhotoAlbum(currentAlbum);
    }
    
    public void updateConfiguration()
    {
    	// The current album is saved before the configuration update so that the stored data
    	// includes the open album.
    	updateCurrentAlbum();
    	sharerConfiguration.getSharerGuiConfiguration().update(true);
    	sharerConfiguration.setRootAlbum(sharerConfiguration.getRootAlbum());
    }
    
	protected qnext.external.services.lib.a.a.Filter getGraphItem()
	{
		return graphItem;
	}
    
	private static class GraphItem extends qnext.external.services.lib.a.a.Filter
	{
	}
	
	public void updateSize()
	{
	}
	
	public LocalPhotoView getLocalPhotoView()
	{
		// Always returns null: this GUI gives out no local photo view.
		return null;
	}
	
	public SharedPhotoView getVirutalPhotoView()
	{
		return virtualPhotoView;
	}
	
	public qnext.external.services.common.gui.filesystemtreepanel.FileTreePanel getFileSystemNavigationPanel()
	{
		return navigationPanel;
	}
	
	public SharerConfiguration getSharerConfiguration()
	{
		return sharerConfiguration;
	}
    
    protected void doDestroyInSwingThread()
    {
        try
        {
        	// All listeners added in initialize are removed. super runs in finally, so the base
        	// teardown happens even if one of these calls throws.
        	albumsComboBox.setEditor(null);
        	albumsComboBox.removeActionListener(comboAlbumChangeListener);
        	navigationPanel.getFileTree().getTree().getSelectionModel().
        		removeTreeSelectionListener(folderTreeSelectionListener);
    		comboBoxEditor.removeCellEditorListener(comboCellEditorListener);
    		wizardSkinLayout.getCheckAll().removeActionListener(checkUncheckActionListener);
    		wizardSkinLayout.getUncheckAll().removeActionListener(checkUncheckActionListener);
        }
        finally
        {
            super.doDestroyInSwingThread();
        }
    }
}
