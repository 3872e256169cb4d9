/*
 * Wires a skin-supplied JTable into a one-column, single-selection album list and routes user
 * actions to the owning SharerWindow. A double click, the Enter key, the open button and the
 * popup's Open item all funnel into selectAlbum, which passes the selected row index to
 * setCurrentAlbum. Renaming edits the cell in place through AlbumCellEditor, which reads names
 * from the window's album combo box at the same row index. Every listener added in jbInit is kept
 * in a field so that destroy can remove exactly those instances later.
 */
package qnext.external.services.sphoto.sharer.gui;

import com.qnext.skin.InstanceMenuItem;
import com.qnext.skin.InstanceTextField;
import com.qnext.skin.SkinMenu;
import com.qnext.skin.SkinPopupMenu;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import qnext.external.services.common.gui.DialogUtils;
import qnext.external.services.common.gui.RenameCellEditor;
import qnext.external.services.common.gui.skin.SkinLayout;
import qnext.external.services.sphoto.common.gui.b.SkinLocalePhoto;
import qnext.external.services.sphoto.sharer.gui.a.SharerFrame;
import qnext.external.services.sphoto.viewer.gui.AlbumGui;

/**
 * Controller for the album list
 */
public class AlbumListController extends Object implements qnext.external.services.lib.e.a.f.Destroyable
{
    /**
     * destroyState indicates the phases of destroy:
     * 0 undestroyed
     * 1 destroying has started
     * Once the state becomes 1, later calls return at once
     */
    private int destroyState = 0;

    /** Reference to the main application GUI */
    private SharerWindow sharerGui;
    
    /** Reference to the album table */
    public JTable jAlbumsTable;
    
    /**
     * Shared editor for column 0; its text field is also held in textFieldEditComponent so
     * performAlbumRename can select the text.
     */
    private AlbumCellEditor albumCellEditor;
    
    public JTextField textFieldEditComponent;

    /** Reference to the skin for all GUI */
    private SharerFrame skinLayout;

    private InstanceTextField jCreateTextField;

    private AbstractButton jAddVirtualFolderButton;

    private AbstractButton jSelectVirtualFolderButton;

    private AbstractButton jRemoveVirtualFolderButton;
    
    Border focusBorder;

    // popup menu support
    private InstanceMenuItem miOpen;

    private InstanceMenuItem miRename;

    private InstanceMenuItem miDelete;
    
    private MouseListener popupMouseListener;

    private MouseListener requestFocusMouseListener;

    private MouseListener doubleClickMouseListener;

    private KeyListener enterKeyListener;

    private ActionListener selectAlbumActionListener;

    /**
     * Any exception from jbInit is only printed, so the controller can be left with some fields
     * still null if the skin lookup fails partway.
     */
    public AlbumListController(SharerWindow sharerGui)
    {
        this.sharerGui = sharerGui;

        // Get the skin layout control
        this.skinLayout = (SharerFrame) this.sharerGui.getSkinLayout();
        try
        {
            jbInit();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Initialize the GUI
     */
    public void jbInit()
    {
        // Set up the new album controls
        this.jAlbumsTable = skinLayout.getAlbumList();
        // Only whole rows can be selected, and at most one at a time, so getSelectedRow identifies
        // a single album for open, rename and delete.
        this.jAlbumsTable.setColumnSelectionAllowed(false);
        this.jAlbumsTable.setRowSelectionAllowed(true);
        this.jAlbumsTable.setTableHeader(null);
        this.jAlbumsTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.jAlbumsTable.requestFocus();
        // Stops keystrokes from opening the editor, so typing or Enter on a row cannot start a
        // rename by accident.
        this.jAlbumsTable.putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);

        // add the popup menu
        popupMouseListener = new MouseAdapter()
        {
            // Popup triggers fire on press on some platforms and on release on others, so both
            // handlers check isPopupTrigger.
            public void mousePressed(MouseEvent e)
            {
                if(e.isPopupTrigger())
                {
                    invokePopupMenu(e);
                }
            }

            public void mouseReleased(MouseEvent e)
            {
                if (e.isPopupTrigger())
                {
                    invokePopupMenu(e);
                }
            }
        };
        jAlbumsTable.addMouseListener(popupMouseListener);

        DefaultTableModel tableModel = (DefaultTableModel) this.jAlbumsTable.getModel();
        // The model gets exactly one column here, so column 0 exists for the editor and renderer
        // set up below.
        tableModel.addColumn(new TableColumn());
        
        TableColumn col = this.jAlbumsTable.getColumnModel().getColumn(0);
        albumCellEditor = new AlbumCellEditor(this, skinLayout);
        // Three clicks are needed to start editing, so a double click stays free to open the album
        // through doubleClickMouseListener.
        albumCellEditor.setClickCountToStart(3);
        col.setCellEditor(albumCellEditor);
        col.setHeaderValue(null);
        textFieldEditComponent = (JTextField) albumCellEditor.getComponent();
        
        // Create a transparent 1x1 image and turn it into an icon
        BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        // A 1x1 transparent icon makes each label lay out as icon plus text, which shifts the text
        // right by the label's icon-text gap.
        final ImageIcon icon = new ImageIcon(image);
        // Create a border in the skin focus color for the focused cell
        focusBorder = BorderFactory.
            createLineBorder(
                    skinLayout.getSkinApi().getSkin().getFocusColor());
        // The renderer uses the table's own selection or normal background, and a line border in
        // the skin focus colour on the focused cell.
        col.setCellRenderer(new DefaultTableCellRenderer ()
        {
            // Override main renderer method
            public Component getTableCellRendererComponent(JTable table, Object value,
                    boolean isSelected, boolean hasFocus, int row, int col)
            {
                // Adjust component to be rendered
                JLabel c = (JLabel) super.getTableCellRendererComponent(table, value,
                        isSelected, hasFocus, row, col);
                c.setIcon (icon); // set icon
                if (isSelected) 
                    c.setBackground(jAlbumsTable.getSelectionBackground());
                else 
                    c.setBackground(jAlbumsTable.getBackground());
                
                if (hasFocus) 
                    c.setBorder(focusBorder);
                else 
                    c.setBorder(noFocusBorder);
                return c; // render component
            }
        }
        );
        
        jAlbumsTable.setDefaultEditor(col.getClass(), albumCellEditor);

        Container container = jAlbumsTable.getParent();
        // The parent is usually the scroll pane's viewport, so the white background shows below
        // the last row.
        container.setBackground(Color.WHITE);
        
        // The unit increment equals the row height, so one scroll step moves the list by exactly
        // one row.
        if (container.getParent() instanceof JScrollPane)
        {
            ((JScrollPane) container.getParent()).
                getVerticalScrollBar().setUnitIncrement(jAlbumsTable.getRowHeight());
        }
        
        // Clicks on the empty viewport area below the rows still focus the table and can open the
        // popup menu.
        if (container instanceof JViewport)
        {
            requestFocusMouseListener = new MouseAdapter()
            {
                public void mousePressed(MouseEvent e)
                {
                    jAlbumsTable.requestFocusInWindow();
                }
            };
            container.addMouseListener(requestFocusMouseListener);
            container.addMouseListener(popupMouseListener);
        }
        
        this.jCreateTextField = skinLayout.getNewAlbum();
        
        this.jAddVirtualFolderButton = skinLayout.getAlbumCreate();
        
        this.jSelectVirtualFolderButton = skinLayout.getAlbumOpen();
        
        this.jRemoveVirtualFolderButton  = skinLayout.getAlbumDelete();

        doubleClickMouseListener = new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                // Any click count above one counts, so a triple click opens the album before the
                // cell editor can start.
                if (1 < e.getClickCount())
                {
                    selectAlbum();
                }                
            }
        };
        this.jAlbumsTable.addMouseListener(doubleClickMouseListener);

        enterKeyListener = new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                if (KeyEvent.VK_ENTER == e.getKeyCode())
                {
                    // The Enter key is consumed so that the table's own Enter handling does not
                    // also move the selection to the next row.
                    e.consume();
                    selectAlbum();
                }
            }
        };
        this.jAlbumsTable.addKeyListener(enterKeyListener);

        selectAlbumActionListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                selectAlbum();
            }
        };
        jSelectVirtualFolderButton.addActionListener(selectAlbumActionListener);
    }
    
    /**
     * Right-clicking a row selects that row first. Right-clicking empty space shows the menu only
     * if a row is already selected, so the menu items always act on some row.
     */
    final void invokePopupMenu(MouseEvent e)
    {
        int row = jAlbumsTable.rowAtPoint(e.getPoint());
        if (row > -1)
        {
            jAlbumsTable.setRowSelectionInterval(row, row);
        }
        else if (jAlbumsTable.getSelectedRowCount() <= 0)
        {
            return;
        }
        SkinPopupMenu popup = new SkinPopupMenu();
        // A new popup is built and filled on every trigger, so the menu item fields always refer
        // to the items now shown.
        skinLayout.getSkinApi().getUtility().getSkinMenu().initializePopup(popup);
        addPopupMenuItems(popup);
        popup.show(jAlbumsTable, e.getX(), e.getY());
    }
    
    final void selectAlbum()
    {
        // Returns -1 when no row is selected, and that value is passed on unchanged.
        int albumPos = jAlbumsTable.getSelectedRow();
        this.sharerGui.setCurrentAlbum(albumPos);
    }    

    /**
     * Add items to the popup menu.
     *
     * @param popup the menu to add items to
     */
    private void addPopupMenuItems(JComponent popup)
    {
        SkinMenu skinMenu = this.skinLayout.getSkinApi().getUtility().getSkinMenu();
        ActionListener listener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                Object src = e.getSource();
                // The source is compared by identity with the newest items, which
                // addPopupMenuItems stores just before the menu is shown.
                if (src == miOpen)
                {
                    selectAlbum();
                }
                else if (src == miRename)
                {
                    performAlbumRename();
                }
                else if (src == miDelete)
                {
                    sharerGui.deleteAlbum();
                }
            }
        };

        // Each call overwrites the three item fields, replacing those from the previous popup.
        miOpen = skinMenu.constructMenuItem("Photo.MenuItem.OpenAlbum", null, listener, popup, 0);
        miRename = skinMenu.constructMenuItem("Photo.MenuItem.RenameAlbum", null, listener, popup, 0);
        miDelete = skinMenu.constructMenuItem("Photo.MenuItem.DeleteAlbum", null, listener, popup, 0);
    }

    /**
     * Rename the selected album in place in the list
     */
    public void performAlbumRename()
    {
        jAlbumsTable.requestFocus();
        // Starts editing the selected row directly, bypassing the three-click rule, then selects
        // all the text so that typing replaces the old name.
        jAlbumsTable.editCellAt(jAlbumsTable.getSelectedRow(), 0);
        textFieldEditComponent.selectAll();
        textFieldEditComponent.requestFocus();
    }
    
    public JTextField getCreateTextField()
    {
        return this.jCreateTextField;
    }
    
    public AbstractButton getAddVirtualFolderButton()
    {
        return this.jAddVirtualFolderButton;
    }
    
    public AbstractButton getRemoveVirtualFolderButton()
    {
        return this.jRemoveVirtualFolderButton;
    }
    
    /**
     * Rename editor whose rows are tied to the window's album combo box. Blank names and the
     * search-results name are rejected without an error dialog. Every other name is passed to the
     * window's onRename.
     */
    protected static class AlbumCellEditor extends RenameCellEditor
    {
        private boolean bDontShowError;

        private final AlbumListController controller;

        public AlbumCellEditor(AlbumListController cl, qnext.external.services.common.gui.skin.SkinLayout skiner)
        {
            super(skiner);
            this.controller = cl;
            init();
        }

        /**
         * Assumes table row i and combo box item i are the same album, so the two lists must stay
         * in the same order.
         */
        protected String getName()
        {
            int row = controller.jAlbumsTable.getSelectedRow();
            return (String) controller.sharerGui.jAlbumsComboBox.getItemAt(row);
        }

        protected boolean rename(String oldName, String newName)
        {
            // Example: an empty new name returns false and sets bDontShowError, so the next
            // showErrorDialog call clears the flag and shows nothing.
            if (0 == newName.length())
            {
                this.bDontShowError = true;
                return (false);
            }
            // The reserved search-results name is refused silently in the same way as an empty
            // name.
            if (newName.equals(AlbumGui.SEARCH_RESULTS_NAME))
            {
                this.bDontShowError = true;
                return (false);
            }
            // Every other outcome, including a duplicate name, comes from the window, and the
            // error dialog below assumes a failure means the album already exists.
            return (controller.sharerGui.onRename(oldName, newName));
        }

        protected void showErrorDialog()
        {
            // The flag suppresses exactly one dialog and is reset here, so a later real failure
            // still shows its message.
            if (true == this.bDontShowError)
            {
                this.bDontShowError = false;
                return;
            }

            // The message is built as the cannot-rename text, the old name, a colon, the
            // album-exists text, and a final period.
            String sTitle = controller.sharerGui.getStringResource(SkinLocalePhoto.IDS_PH_CFG_MSG_ERR_RENAME_ALBUM);
            StringBuffer sMsg = new StringBuffer(controller.sharerGui.getStringResource(SkinLocalePhoto.IDS_PH_CFG_MSG_CANNOT_RENAME_ALBUM));
            // oldName comes from the superclass RenameCellEditor.
            sMsg.append(" ").append(oldName);
            sMsg.append(": ").append(controller.sharerGui.getStringResource(SkinLocalePhoto.IDS_PH_CFG_MSG_ALBUM_EXISTS));
            sMsg.append(".");
            DialogUtils.showMessageDialog(
                    controller.skinLayout.getSkinApi(),
                    controller.skinLayout.getSkinFrame().getFrame(), sTitle, sMsg.toString());
        }
    }

    /**
     * Unhook listeners from the gui components and destroy other resources.
     */
    public void destroy()
    {
        // Only the first call moves the state from 0 to 1 and goes on to unhook the listeners; any
        // later call sees 1 and returns at once.
        if (0 == destroyState)
        {
            synchronized(this)
            {
                if (0 == destroyState)
                {
                    destroyState = 1; // the start of destroy
                }
            }
        }
        else if (1 == destroyState)
        {
            // Once the destroyState become 1, we can return without waiting
            return;
        }
        // Clearing the column's editor and renderer drops this controller's inner classes from the
        // table's column model.
        this.jAlbumsTable.getColumnModel().getColumn(0).setCellEditor(null);
        this.jAlbumsTable.getColumnModel().getColumn(0).setCellRenderer(null);
        this.jAlbumsTable.removeMouseListener(popupMouseListener);
        // This listener is non-null only if the table's parent was a JViewport in jbInit, so the
        // viewport's two listeners are removed only in that case.
        if (null != requestFocusMouseListener)
        {
            Container container = jAlbumsTable.getParent();
            container.removeMouseListener(requestFocusMouseListener);
            container.removeMouseListener(popupMouseListener);
        }
        this.jAlbumsTable.removeMouseListener(doubleClickMouseListener);
        this.jAlbumsTable.removeKeyListener(enterKeyListener);
        jSelectVirtualFolderButton.removeActionListener(selectAlbumActionListener);
    }
}
