/*
 * Builds and runs a skinned photo-sharing window: a file-system tree feeds a local photo view, and
 * a list of named albums, shown both as a table and as a combo box, picks which album the shared
 * view shows. initialize runs once on the event dispatch thread; it calls jbInit to build the
 * skin, panels and listeners, then loads albums from the SharerConfiguration found in the
 * environment. The albums Hashtable maps names to Album objects and is kept in step with the combo
 * items and table rows, which share indexes, so create, delete and rename update all three.
 * currentAlbum tracks the album on show, and switching albums first writes pending edits back into
 * the old one. destroy detaches listeners, disposes the parts and clears fields before calling
 * super.destroy.
 */
package qnext.external.services.sphoto.sharer.gui;

import com.qnext.skin.InstancePanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.File;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import qnext.external.services.sphoto.sharer.data.SharerConfiguration;
import qnext.services.api.SkinAPI;
import qnext.external.services.sphoto.viewer.gui.AlbumGui;

public class SharerWindow extends qnext.external.services.common.a.a.FilterSkinGui 
	implements PhotoViewProvider, ComponentListener
{

	/**
	 * Empty Filter subclass; initialize reads the SharerConfiguration through its environment, and
	 * getGraphItem returns it.
	 */
	private GraphItem graphItem = new GraphItem();

  private qnext.external.services.sphoto.sharer.data.a.Album  rootAlbum;

  /**
   * Name-to-Album map whose keys match the combo items and table rows, which are added in the same
   * order so one index addresses both.
   */
  private Hashtable albums = new Hashtable();

  private SharerConfiguration config;

  private qnext.external.services.sphoto.sharer.data.a.Album  currentAlbum;

  private boolean isModified = false;

  /**
   * Blocks a second initialize and also gates currentFolderChangedAction, which ignores combo
   * events while this is false.
   */
  private boolean isInitialized = false;

  private ActionListener currentFolderChangedAction;

  AlbumListController jInfoPanel;

  protected PhotosPanel sharerPhotosPanel;

  private LocalPhotoView jLocalPhotos;

  private SharedPhotoView jVirtualPhotos;

  private qnext.external.services.common.gui.filesystemtreepanel.FileTreePanel navigationPanel;

  public JComboBox jAlbumsComboBox;

  private qnext.external.services.common.gui.KMutableComboBoxModel comboBoxModel = new qnext.external.services.common.gui.KMutableComboBoxModel();

  private DefaultTableModel jAlbumsTableModel;

  private qnext.external.services.sphoto.sharer.gui.a.GuiListener actionListener;

  private qnext.external.services.sphoto.sharer.gui.a.SharerActionFrame applicationCallback;

  public SharerWindow()
  {
    super();
		// Takes skin parameters from a new SharerFrame; jbInit later sets the application callback
		// on these same params and casts the skin layout to SharerFrame.
		super.skinGuiParams = new qnext.external.services.sphoto.sharer.gui.a.SharerFrame().getSkinGuiParams();
  }

  /**
   * Writes the root album back to the configuration; only when an album is current does it copy
   * the shared view's photos into it, update the gui configuration and mark the window modified.
   */
  public void updateConfiguration()
  {
    this.config.setRootAlbum(this.rootAlbum);

    if( null != this.currentAlbum )
    {
      this.jVirtualPhotos.updatePhotoAlbum(this.currentAlbum);
 
	    config.getSharerGuiConfiguration().update(true);  

      setModified(true);
    }
  }

  public void initialize()
  {

		// Initialization must run on the event dispatch thread
		if( false == SwingUtilities.isEventDispatchThread() )
		{
			try 
			{
				// invokeAndWait blocks the caller until the nested initialize has finished on the
				// event thread, so initialization is complete on return; exceptions from either
				// level are printed, not rethrown.
				SwingUtilities.invokeAndWait(
					new Runnable()
					{
						public void run()
						{
							try
							{
								initialize();
							}
							catch( Exception e )
							{
								e.printStackTrace();
							}
						}
					});
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}

			// Everything below runs only on the event dispatch thread.
			return;
		}

    if( true == this.isInitialized )
      return;
    // Set before any work, so a re-entrant call returns early; if a later step throws, the flag
    // stays true and initialize does not retry.
    this.isInitialized = true;
    try
    {
      jbInit();

	    // Looked up by class; when null, no albums are loaded, currentAlbum stays null and the
	    // album actions are set for a count of zero.
	    this.config = (SharerConfiguration)
									  this.graphItem.getExtEnvironment().getEnvironmentVariableOfClass(

									  qnext.external.services.sphoto.sharer.data.SharerConfiguration.class);


	  	if( null != this.config ) 
      {
        this.rootAlbum = this.config.getRootAlbum();
			  this.config.getSharerGuiConfiguration().setGui( this );
				setGuiConfiguration(this.config.getSharerGuiConfiguration());
			 
				config.getSharerGuiConfiguration().update(false);

        // Each child album goes into the map, the table and the combo in the same order; the one
        // flagged current becomes currentAlbum, and if several are flagged the last one wins.
        Iterator it = this.rootAlbum.getAlbums().iterator();

        while( true == it.hasNext() )
        {
          qnext.external.services.sphoto.sharer.data.a.Album  album = 

										(qnext.external.services.sphoto.sharer.data.a.Album)it.next();
          this.albums.put(album.getName(), album);
          if( true == album.getIsCurrent() )
            this.currentAlbum = album;

          String albumName = album.getName();

          Vector rowData = new Vector();
          rowData.add(albumName);
          this.jAlbumsTableModel.addRow(rowData);
          this.jAlbumsComboBox.addItem(albumName);
        }
      }

      // Selects the current album in the combo, mirrors that index in the table, then runs the
      // switch action directly so the shared view loads the album.
      if( null != this.currentAlbum )
      {
        String albumName = this.currentAlbum.getName();
        this.jAlbumsComboBox.setSelectedItem(albumName);
        int index = this.jAlbumsComboBox.getSelectedIndex();

        this.jInfoPanel.jAlbumsTable.setRowSelectionInterval(index, index);
        this.isInitialized = true;
        this.currentFolderChangedAction.actionPerformed(null);
      }

      // Lets the layout enable or disable album actions for the number of albums just loaded.
      updateAlbumExistsStateAction();

		  setVisible(true);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception 
  {
    // The callback is created and stored in one step; the GuiListener is attached to it further
    // down.
    super.skinGuiParams.setApplicationCallback( 
			this.applicationCallback = new qnext.external.services.sphoto.sharer.gui.a.SharerActionFrame() );
		qnext.external.services.sphoto.sharer.gui.a.SharerFrame layout = (qnext.external.services.sphoto.sharer.gui.a.SharerFrame)super.getSkinLayout();
    layout.createSkinDialog();

    SkinAPI skinPackage = super.getSkinAPI();

    InstancePanel fsPanel = layout.getFsNavigationPanel();

    // The tree panel lists each folder's entries through PhotoView.listDirectory.
    qnext.external.services.common.gui.filesystemtreepanel.FileFilter dataSource =
      new qnext.external.services.common.gui.filesystemtreepanel.FileFilter()
      {
        public List filter(File folder)
        {
          return qnext.external.services.sphoto.common.gui.PhotoView.listDirectory(folder);
        }
      };

    this.navigationPanel = new qnext.external.services.common.gui.filesystemtreepanel.FileTreePanel(skinPackage, fsPanel, dataSource);

    jInfoPanel = new AlbumListController( this );

    this.sharerPhotosPanel = new PhotosPanel(this);
    this.jLocalPhotos = this.sharerPhotosPanel.getLocalView();
    this.jVirtualPhotos = this.sharerPhotosPanel.getVirtualView();

		// The combo belongs to the shared view; giving it comboBoxModel lets onRename replace an
		// item by index.
		this.jAlbumsComboBox = this.jVirtualPhotos.getAlbumsComboBox();
  
    this.jAlbumsComboBox.setModel(this.comboBoxModel);

    this.jAlbumsTableModel = (DefaultTableModel)jInfoPanel.jAlbumsTable.getModel();

    // Switch action: resolves the selected name to an Album, writes the shared view's edits into
    // the previous album when it reports changes, moves the isCurrent flag, loads the new album
    // and selects the same row in the table. It returns without change when not initialized, when
    // nothing is selected or when the name is not in the map.
    this.currentFolderChangedAction = new ActionListener() 
    {
      public void actionPerformed(ActionEvent ev)
      {
        if( false == SharerWindow.this.isInitialized )
          return;

        String albumName = (String)SharerWindow.this.jAlbumsComboBox.getSelectedItem();
        
        if( null == albumName )
          return; 

        qnext.external.services.sphoto.sharer.data.a.Album album =
            (qnext.external.services.sphoto.sharer.data.a.Album) SharerWindow.this.albums.get(albumName);
        
        if( null == album )
          return;

        if( null != SharerWindow.this.currentAlbum )
        {
          if( true == SharerWindow.this.jVirtualPhotos.getModified() )
          {
            SharerWindow.this.jVirtualPhotos.updatePhotoAlbum(SharerWindow.this.currentAlbum);
            SharerWindow.this.setModified(true);
          }
          SharerWindow.this.currentAlbum.setIsCurrent(false);
        }

        SharerWindow.this.jVirtualPhotos.setPhotoAlbum(album);
        album.setIsCurrent(true);
        SharerWindow.this.currentAlbum = album;

        int index = SharerWindow.this.jAlbumsComboBox.getSelectedIndex();
        SharerWindow.this.jInfoPanel.jAlbumsTable.setRowSelectionInterval(index, index);
      }
    };

    this.jAlbumsComboBox.addActionListener(this.currentFolderChangedAction);

    this.actionListener = new qnext.external.services.sphoto.sharer.gui.a.GuiListener(this);
    this.actionListener.setPhotosPanel(sharerPhotosPanel);
    this.applicationCallback.setGuiListener(this.actionListener);

    this.navigationPanel.addNavigationSelectionListener(

      new qnext.external.services.common.gui.filesystemtreepanel.SelectionListener()
      {
        // Only directories reach the local view; selecting a plain file is ignored.
        public void selectionChange(File folder)
        {
          if( true == folder.isDirectory() )
            SharerWindow.this.jLocalPhotos.setDirectory(folder);
        }
      } );

		// addComponentListener is overridden below to register on the skin dialog, so
		// componentHidden follows that dialog.
		this.addComponentListener(this);
		this.getSkinDialog().getSkinContentPane().resizeComponents();
	}

  /**
   * Reads the name from the text field inside invokeLater, so the work runs on the event thread
   * after the current event has finished.
   */
  ActionListener createAlbumAction = new ActionListener()
  {

    public void actionPerformed(ActionEvent ev)
    {
      SwingUtilities.invokeLater(
        new Runnable()
        {
          public void run()
          {

            String newAlbumName = SharerWindow.this.jInfoPanel.getCreateTextField().getText().trim();

            // Empty or whitespace-only names and the reserved search-results name are ignored, and
            // the text field keeps its text.
            if( 0 == newAlbumName.length() )
              return;

						if( newAlbumName.equals(AlbumGui.SEARCH_RESULTS_NAME) )
						{
							return; 
						}

            // A duplicate name creates nothing: the matching combo index (the last match) is
            // selected in both combo and table, so typing an existing "Trip" just selects "Trip".
            if( true == SharerWindow.this.albums.containsKey(newAlbumName) )
            {
              int index = -1;
              for( int i = 0;
                   i < SharerWindow.this.jAlbumsComboBox.getItemCount();
                   ++i )
              {
                if( true == ((String)SharerWindow.this.jAlbumsComboBox.getItemAt(i)).
                    equals(newAlbumName) )
                  index = i;
              }

              if( -1 != index )
              {
                SharerWindow.this.jAlbumsComboBox.setSelectedIndex(index);
                SharerWindow.this.jInfoPanel.jAlbumsTable.setRowSelectionInterval(
                  index,
                  index);
              }

              return;
            }

            // The new album is appended to the root, map, table and combo, keeping table rows and
            // combo indexes aligned.
            qnext.external.services.sphoto.sharer.data.a.Album album = new qnext.external.services.sphoto.sharer.data.a.Album(newAlbumName);
            SharerWindow.this.rootAlbum.addItem(album);
            SharerWindow.this.albums.put(newAlbumName, album);

            if( null == SharerWindow.this.currentAlbum )
            {
              SharerWindow.this.jVirtualPhotos.updatePhotoAlbum(album);
            }

            Vector rowData = new Vector();
            rowData.add(newAlbumName);
            SharerWindow.this.jAlbumsTableModel.addRow(rowData);
            SharerWindow.this.jAlbumsComboBox.addItem(newAlbumName);
            // Selecting the new name fires the combo's action, which makes it the current album
            // before the table row is selected.
            SharerWindow.this.jAlbumsComboBox.setSelectedItem(newAlbumName);

            int index = SharerWindow.this.jAlbumsComboBox.getSelectedIndex();
            SharerWindow.this.jInfoPanel.jAlbumsTable.setRowSelectionInterval(
              index,
              index);

            SharerWindow.this.jInfoPanel.getCreateTextField().setText("");

            SharerWindow.this.setModified(true);

            SharerWindow.this.updateAlbumExistsStateAction();
          }
        });
    }
  };



  public void createAlbum()
  {
    // The action defers its work with invokeLater, so the album does not exist yet when this
    // returns.
    this.createAlbumAction.actionPerformed(null);
  }

  /**
   * Takes the name from the combo at the table's selected row, relying on the two sharing indexes;
   * returns without change if there is no name there or no current album.
   */
  public void deleteAlbum()
  {
    int cbSelectedIndex = this.jAlbumsComboBox.getSelectedIndex();
    int idx = this.jInfoPanel.jAlbumsTable.getSelectedRow();

    Object albumName = this.jAlbumsComboBox.getItemAt(idx);
    if( null == albumName )
      return;

    if( null == this.currentAlbum )
      return;

    qnext.external.services.sphoto.sharer.data.a.Album album =
      (qnext.external.services.sphoto.sharer.data.a.Album) this.albums.get(albumName);

    this.rootAlbum.removeItem(album);

    this.albums.remove(albumName);

    if( album == this.currentAlbum )
    {
      this.currentAlbum = null;
    }

    this.jAlbumsComboBox.removeItem(albumName);
    this.jAlbumsTableModel.removeRow(idx);

    // Removing the last album also clears the shared view's photos.
    if( 0 == this.albums.size() )
    {
      this.jVirtualPhotos.removeAllPhotos();
    }

    // When the deleted row was not the combo's selection, table selection moves one row up,
    // clamped at 0: deleting row 2 of 5 selects row 1. It is skipped when idx is no longer below
    // the row count, as after deleting the last row.
    if( cbSelectedIndex != idx )
    {
      int newIdx = idx - 1;
      if( newIdx < 0 )
        newIdx = 0;

      if( idx < this.jInfoPanel.jAlbumsTable.getRowCount() )
        this.jInfoPanel.jAlbumsTable.setRowSelectionInterval(newIdx, newIdx);
    }

    updateAlbumExistsStateAction();
  }

  private void updateAlbumExistsStateAction()
  {
    // The layout enables or disables album actions based on this count. A null rootAlbum counts as
    // no albums.
    int nAlbums = ( null == this.rootAlbum ) ? 0 : this.rootAlbum.getAlbums().size();
    qnext.external.services.sphoto.sharer.gui.a.SharerFrame layout = (qnext.external.services.sphoto.sharer.gui.a.SharerFrame)super.getSkinLayout();
    layout.performAlbumsCountStateAction(nAlbums);
  }

  /**
   * Finds the row whose combo item equals the old name and throws if none matches. The same name
   * returns true at once. A free new name re-keys the map, renames the album and updates the combo
   * model and table cell, returning true; a taken name puts the old name back in the table cell
   * and returns false, so renaming "A" to an existing "B" leaves "A".
   */
  public boolean onRename(String oldAlbumName, String newAlbumName)
  {
    int idx = -1;
    for( int i = 0; i < this.jInfoPanel.jAlbumsTable.getRowCount(); ++i )
    {
      if( 0 == ((String)this.jAlbumsComboBox.getItemAt(i)).compareTo(oldAlbumName) )
        idx = i;
    }

    if( -1 == idx )
      throw new IllegalStateException("Can't find album to rename.");

    if( true == newAlbumName.equals(oldAlbumName) )
      return true;

    if( false == this.albums.containsKey(newAlbumName) )
    {
      qnext.external.services.sphoto.sharer.data.a.Album album =
        (qnext.external.services.sphoto.sharer.data.a.Album) this.albums.get(oldAlbumName);

      this.albums.remove(oldAlbumName);
      album.updateName(newAlbumName);
      this.comboBoxModel.setItemAt(idx, newAlbumName);
      this.albums.put(newAlbumName, album);

      this.jAlbumsTableModel.setValueAt(newAlbumName, idx, 0);

      return true;
    }
    else
    {
      this.jAlbumsTableModel.setValueAt(oldAlbumName, idx, 0);
      return false;
    }
  }

  public void setCurrentAlbum(int idx)
  {
    // Setting the index fires the combo's action, which switches the current album.
    this.jAlbumsComboBox.setSelectedIndex(idx);
  }

  public void updateSize()
  {
    return;
  }



  public void setModified(boolean state)
  {
    this.isModified = state;
  }

  public boolean getModified()
  {
    return this.isModified;
  }

  public AlbumListController getInfoPanel()
  {
    return jInfoPanel;
  }

  public void componentResized(ComponentEvent ev)
  {

  }

  public void componentMoved(ComponentEvent ev)
  {

  }

  public void componentShown(ComponentEvent ev)
  {

  }

  /**
   * Hiding the dialog closes the open dialogs of both photo views and the photo properties dialog.
   */
  public void componentHidden(ComponentEvent ev)
  {
    this.sharerPhotosPanel.getLocalView().closeDialogs();
    this.sharerPhotosPanel.getVirtualView().closeDialogs();
    this.actionListener.closePhotoPropertiesDialog();
  }

	/**
	 * 0 until destroy first runs, then 1; later destroy calls return at once.
	 */
	private int destroyState = 0; 

	public void destroy()
	{
		if( destroyState == 0 )
		{
			synchronized( this )
			{
				if( destroyState == 0 )
				{
					destroyState = 1;
				}
			}
		}
		else if( destroyState == 1 )
		{
			return;
		}
    
		// Listeners are removed before the parts are disposed and the fields cleared below.
		this.removeComponentListener(this);

    this.jAlbumsComboBox.removeActionListener(this.currentFolderChangedAction);
    this.jAlbumsComboBox.removeAll();
    this.jAlbumsComboBox = null;

    qnext.external.services.sphoto.sharer.gui.a.SharerFrame layout = (qnext.external.services.sphoto.sharer.gui.a.SharerFrame)super.getSkinLayout();
    layout.getFsNavigationPanel().removeAll();

		// Each listed part is passed to Disposer.destroy before its reference is cleared.
		qnext.external.services.lib.e.a.f.Disposer.destroy(
							  new Object[] 
								{
              	  this.sharerPhotosPanel, 
                  this.navigationPanel,
                  this.jInfoPanel, 
                  this.currentFolderChangedAction,
  								this.createAlbumAction,
                  this.comboBoxModel, 
                  this.albums,
									this.actionListener, 
									this.graphItem
								});
		
		this.sharerPhotosPanel = null; 
    this.navigationPanel = null;
    this.jInfoPanel = null;
    this.currentFolderChangedAction = null;
		this.createAlbumAction = null;
    this.comboBoxModel = null;
    this.albums = null;
		this.graphItem = null;
    this.jVirtualPhotos = null;
    this.jLocalPhotos = null;
    this.jAlbumsTableModel = null;
    this.currentAlbum = null;
    this.config = null;
    this.rootAlbum = null;
		this.actionListener = null;	
    this.applicationCallback = null;
		
   	super.destroy();
	}

	/**
	 * Both listener methods act on the skin dialog rather than on this object.
	 */
	public void addComponentListener(ComponentListener listener) 
  {
		super.getSkinDialog().addComponentListener(listener);
	}

  public void removeComponentListener(ComponentListener listener) 
  {
    super.getSkinDialog().removeComponentListener(listener);
  }

	protected qnext.external.services.lib.a.a.Filter getGraphItem()
	{
		return this.graphItem;
	}

  public LocalPhotoView getLocalPhotoView()
  {
    return this.jLocalPhotos;
  }

  public SharedPhotoView getVirutalPhotoView()
  {
    return this.jVirtualPhotos;
  }

  public qnext.external.services.common.gui.filesystemtreepanel.FileTreePanel getFileSystemNavigationPanel()
  {
    return this.navigationPanel;
  }

	private static class GraphItem extends qnext.external.services.lib.a.a.Filter
	{
	}



}
