/*
 * Base for a skinned dialog that lists file transfers in a table model, with buttons whose enabled
 * state follows the row selection. The constructor takes the skin layout, builds the table model
 * and lets the subclass fill buttonMask. jbInit must then be called with the callbacks; it shows
 * the masked buttons, hooks up the header and table listeners and sets the first button states.
 * Closing the dialog hides it, and the hide event reports finished transfers for removal and calls
 * onClose. The perform methods are empty defaults for subclasses to override.
 */
package qnext.external.services.common.gui.filetransferdialog;

import com.qnext.skin.SkinException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;

import qnext.external.services.common.gui.filetransferdialog.b.FileTransferHeaderListener;
import qnext.external.services.common.gui.filetransferdialog.b.FileTransferTableListener;
import qnext.external.services.common.gui.skin.SkinGuiParamsDialog;
import qnext.external.services.common.gui.skin.SkinGuiParams;

/**
 * This is the dialog that surrounds the collection of file transfers.
 *
 */
public abstract class AbstractFileTransferDialog extends SkinGuiParamsDialog implements FileTransferActions, ComponentListener
{
	/**
	 * Holds one flag per skin button index, 0 to 5. Each true entry is shown by mapButtonsMask.
	 */
	protected boolean[] buttonMask = new boolean[6];
	protected FileTransferCallbacks actions;
	protected FileTransferHeaderListener headerListener;
	protected FileTransferTableListener contentListener;
	protected qnext.external.services.common.gui.filetransferdialog.c.FileTransferSkinLayout fileTransferDialogSkinLayout;
	protected qnext.external.services.common.gui.filetransferdialog.a.FileTransferTableModel tableModel;

	public AbstractFileTransferDialog(SkinGuiParams skin) throws SkinException
	{
		super(skin);	
		fileTransferDialogSkinLayout = (qnext.external.services.common.gui.filetransferdialog.c.FileTransferSkinLayout)getSkinLayout();
		initFileTableModel(skin);
		// initButtonMask runs from this constructor, so a subclass override executes before the
		// subclass's own field initializers have run.
		initButtonMask();
	}

	protected void initFileTableModel(SkinGuiParams skin)
	{	
		tableModel = new qnext.external.services.common.gui.filetransferdialog.a.FileTransferTableModel(skin.getSkinAPI());
	}
	/**
	 * 
	 * @see java.awt.event.ComponentListener#componentResized(java.awt.event.ComponentEvent)
	 */
	public void componentResized(ComponentEvent e) {}
	/**
	 * 
	 * @see java.awt.event.ComponentListener#componentMoved(java.awt.event.ComponentEvent)
	 */
	public void componentMoved(ComponentEvent e) {}
	/**
	 * 
	 * @see java.awt.event.ComponentListener#componentShown(java.awt.event.ComponentEvent)
	 */
	public void componentShown(ComponentEvent e) {}
	/**
	 * 
	 * @see java.awt.event.ComponentListener#componentHidden(java.awt.event.ComponentEvent)
	 */
	public void componentHidden(ComponentEvent e) 
	{
		//remove finished files from the file table:
		long[] finishedFiles = tableModel.getFinishedFiles();
		// onRemove is called only when there are finished ids, and it gets false with them. The
		// table model drops those rows even when no callbacks are set.
		if(null != actions && null != finishedFiles && finishedFiles.length > 0)
			actions.onRemove(finishedFiles, false);
		tableModel.removeFinishedFiles();
		if(null != actions)
			actions.onClose();
	}

	public boolean jbInit(FileTransferCallbacks actions)
	{
		this.actions = actions;
		// The dialog registers itself so that componentHidden fires when the close button hides
		// it.
		addComponentListener(this);
		mapButtonsMask();
		
		//map the tableModel to the skin:
		fileTransferDialogSkinLayout.setTableModel(tableModel);
	
		// The icon vector holds a single entry, the layout's file icon.
		Vector icons = new Vector(1); 
		icons.add(fileTransferDialogSkinLayout.getFileIcon());
		tableModel.setIcons(icons);
		//map the listeners and add actions to the list of buttons:
		JTableHeader tHead = fileTransferDialogSkinLayout.getTable().getTableHeader();
		tHead.setReorderingAllowed(true);
		headerListener = new FileTransferHeaderListener(this);
		contentListener = new FileTransferTableListener(this);
		tHead.getColumnModel().addColumnModelListener(headerListener);
		tHead.addMouseListener(headerListener);
		fileTransferDialogSkinLayout.getTable().addComponentListener(contentListener);
		fileTransferDialogSkinLayout.getTable().addKeyListener(contentListener);
		fileTransferDialogSkinLayout.getTable().addMouseListener(contentListener);
		fileTransferDialogSkinLayout.getTable().addMouseMotionListener(contentListener);
		fileTransferDialogSkinLayout.getTable().addMouseWheelListener(contentListener);
		// contentListener also listens to the table's selection model.
		fileTransferDialogSkinLayout.getTable().getSelectionModel().addListSelectionListener(contentListener);
	
		initButtons();
		fileTransferDialogSkinLayout.getCloseButton().addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent e)
				{
					// Hiding the dialog triggers componentHidden, which does the cleanup.
					setVisible(false);
				}
			}
		);
		fileTransferDialogSkinLayout.getTable().setRowSelectionAllowed(true);
		fileTransferDialogSkinLayout.getTable().setColumnSelectionAllowed(false);
		fileTransferDialogSkinLayout.getTable().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	 	tableModel.setTableRenderers(fileTransferDialogSkinLayout.getTable());
		//enter the buttons state dependent on the selection (no selection on init)
		onSelectionChanged();
	    return true;
	}

	protected abstract void initButtons();

	protected abstract void initButtonMask();

	/**
	 * The view button needs exactly one selected row, Windows and a viewable selection. The remove
	 * button needs at least one row. Accept is only ever switched off here, when nothing is
	 * selected. Each setEnabled call runs only when the state actually changes. For example, with
	 * two rows selected, view is off, remove is on and accept is left as it was.
	 */
	public void onSelectionChanged()
	{
		final boolean win = qnext.external.services.lib.external.util.OsUtil.isWindows();
		//we are selected:
		JTable table = fileTransferDialogSkinLayout.getTable();
		boolean addComps;
		//set the button according to the content:
		if(1 != table.getSelectedRowCount())
		{
			if(false != fileTransferDialogSkinLayout.getViewButton().isEnabled())
				fileTransferDialogSkinLayout.getViewButton().setEnabled(false);
		}
		else
		{
			//on windows the view button is enabled if the selection is viewable:
			addComps = (win)?tableModel.isSelectionViewable(table.getSelectedRows()):false;
			if(addComps != fileTransferDialogSkinLayout.getViewButton().isEnabled())
				fileTransferDialogSkinLayout.getViewButton().setEnabled(addComps);
		}
		if(table.getSelectedRowCount() > 0)
		{
			if(true != fileTransferDialogSkinLayout.getRemoveButton().isEnabled())
				fileTransferDialogSkinLayout.getRemoveButton().setEnabled(true);
		}
		else
		{
			if(false != fileTransferDialogSkinLayout.getRemoveButton().isEnabled())
				fileTransferDialogSkinLayout.getRemoveButton().setEnabled(false);
			if(false != fileTransferDialogSkinLayout.getAcceptButton().isEnabled())
				fileTransferDialogSkinLayout.getAcceptButton().setEnabled(false);
		}
	}
	
	private int destroyState = STATE_NOT_DESTROYED;
	public void destroy()
	{
		// On the first call the dialog drops itself as a component listener, hides, and passes on
		// to the superclass destroy. Later calls return at once.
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
		removeComponentListener(this);
		hide();
		super.destroy();
	}

	private void mapButtonsMask()
	{
		 // Mask index i maps straight to showButton(i). For example, a mask starting {true, false,
		 // true} shows buttons 0 and 2.
		 for(int i = 0; i < buttonMask.length; i++)
		 	if(buttonMask[i])
		 		fileTransferDialogSkinLayout.showButton(i);
	}

	public qnext.external.services.common.gui.filetransferdialog.a.FileTransferTableModel getTableModel()
	{
		return tableModel;
	}

	public void performAdd()
	{
	
	}

	public void performAccept()
	{
		
	}

	public void performPause()
	{
		
	}

	public void performRemove()
	{
		
	}

	public void performView()
	{
		
	}

	public void performAutoAccept()
	{
		
	}

	public void performClose()
	{
		
	}

	public AbstractButton getViewButton()
	{
		return fileTransferDialogSkinLayout.getViewButton();
	}

	public JTable getTable() {
		return fileTransferDialogSkinLayout.getTable();
	}

	public JTableHeader getTableHeader() {
		return getTable().getTableHeader();
	}
}
