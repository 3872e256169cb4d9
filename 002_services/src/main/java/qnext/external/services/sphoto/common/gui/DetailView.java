/*
 * Shows a list of photos as a four-column Swing table (name, size, dimensions, date) and keeps its
 * rows in step with the parent panel's photo list, where row i always stands for list entry i.
 * Rows are built by getRowData from either a shared Image or a ViewerPhotoImage, and a shared
 * property listener rebuilds a row when its photo reports a change. Removal, moving, insertion and
 * header-click sorting each change the table model and rely on the parent's list having, or being
 * given, the same order. jbInit wires all listeners once from the constructor, and destroy removes
 * them again exactly once.
 */
package qnext.external.services.sphoto.common.gui;

import com.qnext.skin.InstanceScrollPane;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.io.File;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import qnext.external.services.common.gui.skin.SkinGuiContext;
import qnext.external.services.sphoto.common.c.ImageProperties;

/**
 * A Class extending PhotoListView base class used to implement the detail view of the Photo image table.
 *
 * @see qnext.external.services.sphoto.common.gui.PhotoListView PhotoListView
 */
public class DetailView extends PhotoListView {
    /**
     * Icon drawn in the name column for a row whose shared flag is false; NameRenderer reads it
     * directly.
     */
    public Icon photoIcon;
    /**
     * Icon drawn in the name column for a row whose shared flag is true.
     */
    public Icon photoIconShared;
    /**
     * Same value as SizeValue.class; getColumnClass reports it for column 1 so the table treats
     * size cells as SizeValue objects.
     */
    static final Class detailViewSizeClass = new SizeValue("").getClass();
    /**
     * Same value as DimensionValue.class; reported for column 2 by getColumnClass.
     */
    static final Class detailViewDimensionClass = new DimensionValue("").getClass();
    /**
     * Model behind jDetailTable. Column order here must match columnNames and the renderers set in
     * jbInit: 0 name, 1 size, 2 dimensions, 3 date. Column 0 actually holds a Vector of [Boolean
     * shared, String name], not a String.
     */
    qnext.external.services.common.gui.table.SortableTableModel tableModel = new qnext.external.services.common.gui.table.SortableTableModel() {
        public Class getColumnClass(int col) {
            switch (col) {
                case 0:
                    return String.class;
                case 1:
                    return detailViewSizeClass;
                case 2:
                    return detailViewDimensionClass;
                case 3:
                    return java.util.Date.class;
                default:
                    return Object.class;
            }
        }

        // Every cell is read-only, so the table never opens an editor.
        public boolean isCellEditable(int row, int col) {
            return false;
        }
    };
    /**
     * The photo image table used by DetailView.
     */
    public qnext.external.services.common.gui.table.cellselection.CellSelectionTable jDetailTable;
    /**
     * Sorts on header clicks; kept so destroy can detach it and removeAllPhotos can reset the sort
     * marker.
     */
    private HeaderListener headerListener;
    private String columnNames[];
    /**
     * True until updateSize has once split the available width among the columns.
     */
    private boolean bSetColumnsWidth = true;
    private qnext.external.services.sphoto.common.gui.b.PhotoSkinFrame skinLayout;
    private static final int CELL_HORIZONTAL_SPACING = 5;

    /**
     * Colour for the focused cell's frame, taken from the look and feel in jbInit; stays null when
     * that border is not a LineBorder.
     */
    private Color focusBorderColor;
    /**
     * One listener shared by the scroll bars, header and viewport; kept so destroy can remove the
     * same instance.
     */
    private java.awt.event.MouseListener requestFocusOnClick;
    private java.awt.event.MouseListener selectMouseListener;
    private javax.swing.event.ListSelectionListener listSelectionListener;
    /**
     * Called when a watched photo changes. A shared Image whose status is 3 is first handed to
     * removeFromAlbum; then the matching row is found and rebuilt.
     */
    private qnext.external.services.common.data.interf.ThreadSafePropertyUpdater updatePropertyListener = new qnext.external.services.common.data.interf.ThreadSafePropertyUpdater() {
        public void doUpdateProperty(Object source) {
            if (source instanceof qnext.external.services.sphoto.sharer.data.a.Image) {
                qnext.external.services.sphoto.sharer.data.a.Image sharedPhotoImage = (qnext.external.services.sphoto.sharer.data.a.Image) source;
                // Status 3 takes the photo out of the album before the row lookup below, so the
                // lookup may find no row and return.
                if (3 == sharedPhotoImage.getStatus())
                    removeFromAlbum(sharedPhotoImage);
            }
            // Finds the row by identity: each list entry, or the image wrapped inside a
            // ViewerPhotoImage, is compared with ==, and the original list entry is kept for
            // getRowData.
            int rowIndex = -1;
            Object photoImage = null;
            java.util.List photoImages = jParentPanel.getPhotoImages();
            for (int i = 0; i < photoImages.size(); i++) {
                Object obj = photoImages.get(i);
                if (obj instanceof qnext.external.services.sphoto.viewer.gui.ViewerPhotoImage)
                    obj = ((qnext.external.services.sphoto.viewer.gui.ViewerPhotoImage) obj).getPhotoImage();
                if (obj == source) {
                    photoImage = photoImages.get(i);
                    rowIndex = i;
                    break;
                }
            }
            // A source that is no longer in the parent's list has no row to update.
            if (-1 == rowIndex)
                return;
            final java.util.Vector rowData = getRowData(photoImage);
            // The shared flag is read from the current cell before the row is rebuilt, because
            // getRowData always starts it at false.
            Vector vec = (Vector) jDetailTable.getValueAt(rowIndex, 0);
            Object shared = vec.get(0);
            // getRowData returns an empty row for an object of neither supported type, so there is
            // nothing to write.
            if (0 == rowData.size())
                return;
            ((java.util.Vector) rowData.get(0)).setElementAt(shared, 0);
            // A row still loading holds only the name cell; updateTableRow writes just the cells
            // present.
            updateTableRow(rowIndex, rowData);
        }
    };
    /**
     * Checked and set by destroy so its cleanup runs once.
     */
    private int destroyState = 0; // 0=not destroyed; 1=destroyed

    /**
     * Creates a new DetailView with the given skin (GUISkin).
     *
     * @param jDetailTable the photo image table; its grandparent is the containing scroll pane.
     * @param skin         the GUISkin used to create the detail view.
     * @param forSharer    flag indicating whether this is used for the Sharers application.
     */
    public DetailView(qnext.external.services.common.gui.table.cellselection.CellSelectionTable jDetailTable, SkinGuiContext skin, boolean forSharer) {
        // The table must already sit in a viewport inside an InstanceScrollPane (table, then
        // viewport, then scroll pane); any other parent makes this cast throw.
        super(skin, (InstanceScrollPane) jDetailTable.getParent().getParent(), forSharer);

        // Localised headers in the same order as the model columns; their count also caps how many
        // cells updateTableRow writes.
        columnNames = new String[]{
                skin.getStringResource(qnext.external.services.sphoto.common.gui.b.SkinLocalePhoto.IDS_PH_COM_DV_NAME),
                skin.getStringResource(qnext.external.services.sphoto.common.gui.b.SkinLocalePhoto.IDS_PH_COM_DV_SIZE),
                skin.getStringResource(qnext.external.services.sphoto.common.gui.b.SkinLocalePhoto.IDS_PH_COM_DV_DIMENSIONS),
                skin.getStringResource(qnext.external.services.sphoto.common.gui.b.SkinLocalePhoto.IDS_PH_COM_DV_DATE)
        };
        this.jDetailTable = jDetailTable;
        skinLayout = (qnext.external.services.sphoto.common.gui.b.PhotoSkinFrame) skin.getSkinLayout();
        // A failure during wiring is printed and the view is still built, possibly only partly
        // wired.
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // Reuses the look and feel's focused-cell border colour so the renderers' FocusBorder
        // matches other tables.
        Border b = javax.swing.UIManager.getBorder("Table.focusCellHighlightBorder");
        if (b instanceof LineBorder)
            focusBorderColor = ((LineBorder) b).getLineColor();
        jDetailTable.setModel(tableModel);
        jDetailTable.setBorder(null);
        jDetailTable.getTableHeader().setReorderingAllowed(false);
        jDetailTable.setOwner(this);
        // Drag selection is allowed on columns 1 to 3, leaving the name column out.
        jDetailTable.setDragSelectionColumnsAllowed(new int[]{1, 2, 3});
        this.scrollPane.setBorder(null);

        // Pressing on a scroll bar, the header or empty viewport space gives keyboard focus to the
        // table, so accelerator and Enter/Delete keys work after such clicks.
        requestFocusOnClick = new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent e) {
                requestFocus();
            }
        };
        this.scrollPane.getVerticalScrollBar().addMouseListener(requestFocusOnClick);
        this.scrollPane.getHorizontalScrollBar().addMouseListener(requestFocusOnClick);
        jDetailTable.getTableHeader().addMouseListener(requestFocusOnClick);
        this.scrollPane.getViewport().addMouseListener(requestFocusOnClick);
        // One scroll-bar step moves the view by exactly one row.
        this.scrollPane.getVerticalScrollBar().setUnitIncrement(jDetailTable.getRowHeight());
        // Both the table and the empty viewport area get a PhotoTransferHandler, so drag and drop
        // works below the last row too.
        jDetailTable.setTransferHandler(new qnext.external.services.sphoto.common.gui.a.PhotoTransferHandler());
        this.scrollPane.getViewport().setTransferHandler(new qnext.external.services.sphoto.common.gui.a.PhotoTransferHandler());

        // Double click triggers the parent panel's select action.
        selectMouseListener = new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent e) {
                // A click count above one means a double click; single clicks are left to the
                // table's selection handling.
                if (e.getClickCount() > 1)
                    jParentPanel.onSelect();
            }
        };
        jDetailTable.addMouseListener(selectMouseListener);

        listSelectionListener = new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent event) {
                // Selection events can arrive before setParentPanel has run, so a missing parent
                // is skipped.
                if (null != jParentPanel)
                    jParentPanel.onSelectionChanged();
            }
        };
        jDetailTable.getSelectionModel().addListSelectionListener(listSelectionListener);

        // Add action for using accelerator keys.
        jDetailTable.addKeyListener(new KeyAdapter() {
            // Every key first goes to the skin's accelerator manager, then Enter opens the
            // selection and Delete removes photos.
            public void keyPressed(KeyEvent event) {
                gui.getSkinLayout().getAcceleratorManager().processKeyEvent(event);
                if (KeyEvent.VK_ENTER == event.getKeyCode())
                    jParentPanel.onSelect();
                // Delete removes photos only when the parent is a SharedPhotoView; in other
                // parents it does nothing here.
                if (KeyEvent.VK_DELETE == event.getKeyCode() && jParentPanel instanceof qnext.external.services.sphoto.sharer.gui.SharedPhotoView)
                    jParentPanel.removeSelectedPhotos();
            }
        });

        photoIcon = skinLayout.getPhotoIcon();
        photoIconShared = skinLayout.getPhotoSharedIcon();
        // Whole rows are selected, never single cells, which getSelectedRows and the row-based
        // methods below depend on.
        jDetailTable.setColumnSelectionAllowed(false);
        jDetailTable.setRowSelectionAllowed(true);
        // Auto resize is off so columns keep their own widths and the table can scroll sideways;
        // updateSize sets the first widths.
        jDetailTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jDetailTable.setDragEnabled(true);

        // Adds the four columns to the model, which makes the column model create the TableColumn
        // objects fetched below.
        for (int i = 0; i < columnNames.length; i++)
            tableModel.addColumn(columnNames[i]);
        // One header renderer shared by all four columns, so a single object tracks which column
        // is sorted and in which direction.
        qnext.external.services.common.gui.table.SortHeaderRenderer renderer = new qnext.external.services.common.gui.table.SortHeaderRenderer(skinLayout);

        TableColumnModel columnModel = jDetailTable.getColumnModel();

        TableColumn column = columnModel.getColumn(0);
        column.setCellRenderer(new NameRenderer(this));
        column.setHeaderRenderer(renderer);

        column = columnModel.getColumn(1);
        // Size column starts narrow at 40 pixels; updateSize later gives the remaining width to
        // the name column.
        column.setPreferredWidth(40);
        column.setCellRenderer(new SizeRenderer(this));
        column.setHeaderRenderer(renderer);

        column = columnModel.getColumn(2);
        column.setCellRenderer(new DimensionRenderer(this));
        column.setHeaderRenderer(renderer);

        column = columnModel.getColumn(3);
        column.setCellRenderer(new DateRenderer(this));
        column.setHeaderRenderer(renderer);

        // Add mouse controller for column sort.
        JTableHeader tableHeader = jDetailTable.getTableHeader();
        // The header listener gets the same renderer so it can read and set each column's sort
        // state.
        headerListener = new HeaderListener(this, tableHeader, renderer);
        tableHeader.addMouseListener(headerListener);
    }

    /**
     * Besides storing the parent, installs its popup menu on both the table and the empty
     * viewport; destroy removes both again.
     */
    public void setParentPanel(qnext.external.services.sphoto.common.gui.PhotoView panel) {
        super.setParentPanel(panel);

        panel.setPopupMenu(this.scrollPane.getViewport());
        panel.setPopupMenu(jDetailTable);
    }

    public void requestFocus() {
        // Asks for focus only when the table lacks it, avoiding a needless focus request on each
        // click.
        if (false == jDetailTable.isFocusOwner())
            jDetailTable.requestFocusInWindow();
    }

    /**
     * Builds one row's cells for a photo. A shared Image gives all four cells from its file on
     * disk; a ViewerPhotoImage gives four cells from its properties, or only the name cell while
     * its width is unknown; any other object gives an empty row.
     */
    private java.util.Vector getRowData(Object photoImage) {
        final java.util.Vector row = new java.util.Vector();

        if (photoImage instanceof qnext.external.services.sphoto.sharer.data.a.Image) {
            qnext.external.services.sphoto.sharer.data.a.Image sharedPhotoImage = (qnext.external.services.sphoto.sharer.data.a.Image) photoImage;
            // Name, size and date come from the file at the image's path, not from stored
            // metadata.
            File file = new File(sharedPhotoImage.getPath());
            java.util.Vector vec = new java.util.Vector();
            vec.add(new Boolean(false));
            vec.add(file.getName());
            row.add(vec);
            // Rounds up to whole kilobytes: a 1500-byte file gives 1500/1024.0 = 1.46, shown as 2
            // KB.
            long size = (long) Math.ceil(file.length() / 1024.0);
            row.add(new SizeValue(new StringBuffer().append(size).append(" KB").toString()));
            // Passes the localised loading text, which the image may return in place of a
            // resolution that is not yet known.
            String dim = sharedPhotoImage.getResolution(gui.getStringResource(
                    qnext.external.services.sphoto.common.gui.b.SkinLocalePhoto.IDS_PH_CLN_LOADING));
            row.add(new DimensionValue(dim));
            row.add(new java.util.Date(file.lastModified()));
        } else if (photoImage instanceof qnext.external.services.sphoto.viewer.gui.ViewerPhotoImage) {
            final qnext.external.services.sphoto.viewer.gui.ViewerPhotoImage viewerPhotoImage = (qnext.external.services.sphoto.viewer.gui.ViewerPhotoImage) photoImage;
            // A null width means the image's properties are not loaded yet.
            final String error = viewerPhotoImage.getPhotoImage().get(ImageProperties.WIDTH_PIXELS);
            // Returns a row with only the name cell, showing the loading text; the other columns
            // stay empty until a property update rebuilds the row.
            if (null == error) {
                java.util.Vector vec = new java.util.Vector();
                vec.add(new Boolean(false));
                vec.add(gui.getStringResource(qnext.external.services.sphoto.common.gui.b.SkinLocalePhoto.IDS_PH_CLN_LOADING));
                row.add(vec);
                return row;
            }
            java.util.Vector vec = new java.util.Vector();
            vec.add(new Boolean(false));
            vec.add(viewerPhotoImage.getPhotoImage().getName());
            row.add(vec);
            // Integer division rounds down here, unlike the shared path: 1500 bytes is shown as 1
            // KB.
            long size = viewerPhotoImage.getPhotoImage().getAsLong(ImageProperties.SIZE_BYTES);
            row.add(new SizeValue(new StringBuffer().append(size / 1024).append(" KB").toString()));
            String width = viewerPhotoImage.getPhotoImage().get(ImageProperties.WIDTH_PIXELS);
            String height = viewerPhotoImage.getPhotoImage().get(ImageProperties.HEIGHT_PIXELS);
            // Joined as width x height, the form DimensionValue parses for sorting, e.g. 640 and
            // 480 give 640x480.
            row.add(new DimensionValue(new StringBuffer().append(width).append("x").append(height).toString()));
            // The stored modification time is read as a millisecond count for Date.
            long time = viewerPhotoImage.getPhotoImage().getAsLong(ImageProperties.DATE_MODIFIED);
            row.add(new java.util.Date(time));
        }
        return row;
    }

    /**
     * Remove all the photos selected in the photo album.
     */
    public void removeSelectedPhotos() {
        // Walks the selected rows from last to first so each removal leaves the lower indices
        // still to be removed unchanged: for rows 1 and 3, row 3 goes first, then row 1.
        int[] selectedIndices = jDetailTable.getSelectedRows();
        for (int i = selectedIndices.length - 1; i >= 0; i--)
            removePhoto(selectedIndices[i]);
    }

    /**
     * Remove the indicated photo from the photo album.
     *
     * @param indexToRemove the position (index) were the photo should be removed.
     */
    public void removePhoto(int indexToRemove) {
        // Removes only the table row; the photo is then read from the parent's list at the same
        // index, so that list must still hold it.
        tableModel.removeRow(indexToRemove);

        Object photoImage = jParentPanel.getPhotoImages().get(indexToRemove);
        // Only viewer images have their property listener detached here.
        if (photoImage instanceof qnext.external.services.sphoto.viewer.gui.ViewerPhotoImage)
            ((qnext.external.services.sphoto.viewer.gui.ViewerPhotoImage) photoImage).getPhotoImage().removeUpdatePropertyListener(
                    updatePropertyListener);
    }

    /**
     * Remove the photos selected in the photo album by the given indexes.
     *
     * @param indexesToRemove List of integers holding the positions (indexes) were the photos should be removed.
     */
    public void removePhotosWithIndexes(java.util.List indexesToRemove) {
        // Sorts ascending so that each earlier removal shifts every later index down by exactly
        // one.
        java.util.Collections.sort(indexesToRemove);

        int removed = 0;
        // Empties the caller's list as it goes. For indexes 5 and 2, sorting gives 2, 5; row 2 is
        // removed, then 5 - 1 = 4. A repeated index is not skipped, so 2, 2 removes rows 2 and 1.
        while (0 < indexesToRemove.size()) {
            int index = ((Integer) indexesToRemove.remove(0)).intValue();
            removePhoto(index - removed);
            removed++;
        }
    }

    public Object getActivePhoto() {
        // The lead index is the row last added to or anchored in the selection; it is -1 when
        // nothing was ever selected.
        int activeIndex = jDetailTable.getSelectionModel().getLeadSelectionIndex();
        if (-1 == activeIndex)
            return null;
        java.util.List photoImages = jParentPanel.getPhotoImages();
        // Table row and list position are the same index, so the row maps straight to its photo.
        return photoImages.get(activeIndex);
    }

    public void setActivePhoto(Object photoImage) {
        java.util.List photoImages = jParentPanel.getPhotoImages();
        // indexOf matches with equals and gives -1 for a photo not in the list.
        int selectionIndex = photoImages.indexOf(photoImage);
        jDetailTable.changeSelection(selectionIndex, 0, true, false);
        jDetailTable.changeSelection(selectionIndex, 0, true, false);
    }

    /**
     * Maps each selected row to its entry in the parent's list, in row order. A row beyond the
     * list's end is skipped, and any other failure is printed and skipped.
     */
    public java.util.List getSelected() {
        java.util.List list = new java.util.LinkedList();
        int[] selectedIndices = jDetailTable.getSelectedRows();
        for (int i = 0; i < selectedIndices.length; ++i) {
            try {
                list.add(jParentPanel.getPhotoImages().get(selectedIndices[i]));
            } catch (IndexOutOfBoundsException e) {
                // ignore
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Returns the selected row indices as Integer objects in ascending row order.
     */
    public java.util.List getSelectedIndexes() {
        java.util.List list = new java.util.LinkedList();
        int[] selectedIndices = jDetailTable.getSelectedRows();
        for (int i = 0; i < selectedIndices.length; ++i) {
            list.add(new Integer(selectedIndices[i]));
        }
        return list;
    }

    public void setSelectedItem(int index, boolean flag) {
        // An index outside 0 to rowCount-1 is ignored rather than passed to the selection model.
        if (index < 0 || index > jDetailTable.getRowCount() - 1)
            return;
        if (flag)
            jDetailTable.addRowSelectionInterval(index, index);
        else
            jDetailTable.removeRowSelectionInterval(index, index);
    }

    /**
     * Adds a list of photo images to this photo album.
     *
     * @param photoImages          a list of photo images.
     * @param indexToInsertAfterAt where to put the new images.
     */
    public void addPhotoImages(java.util.List photoImages, int indexToInsertAfterAt) {
        // A null or empty list adds nothing and registers no listeners.
        if (null == photoImages || photoImages.isEmpty()) return;

        // -1 means append after the last row.
        if (-1 == indexToInsertAfterAt) indexToInsertAfterAt = tableModel.getRowCount();
        ListIterator it = photoImages.listIterator();

        while (it.hasNext()) {
            Object photoImage = it.next();
            // Inserts before the current index and then advances it, so the images keep their
            // order: a, b inserted at 2 land at rows 2 and 3.
            tableModel.insertRow(indexToInsertAfterAt, getRowData(photoImage));
            // Each photo is registered with the shared property listener so later changes rebuild
            // its row.
            if (photoImage instanceof qnext.external.services.sphoto.sharer.data.a.Image)
                ((qnext.external.services.sphoto.sharer.data.a.Image) photoImage).addListenerUpdateAll(updatePropertyListener);

            if (photoImage instanceof qnext.external.services.sphoto.viewer.gui.ViewerPhotoImage) {
                ((qnext.external.services.sphoto.viewer.gui.ViewerPhotoImage) photoImage).getPhotoImage().addUpdatePropertyListener(
                        updatePropertyListener);
            }
            ++indexToInsertAfterAt;
        }
    }

    /**
     * Empties the table from the last row to the first and clears the header's sort marker so a
     * new set of photos starts unsorted.
     */
    public void removeAllPhotos() {
        int nOfRows = tableModel.getRowCount();
        if (0 == nOfRows) return;

        for (int i = nOfRows - 1; i >= 0; i--)
            tableModel.removeRow(i);
        // Reached only when there were rows; an already empty table leaves the sort marker as it
        // is.
        headerListener.reset();
    }

    /**
     * Select or unselect all the images in the photo album.
     *
     * @param isSelected a flag indicating selection (true) or unselection (false).
     */
    public void selectAll(boolean isSelected) {
        // True selects every row, false clears the selection.
        if (isSelected)
            jDetailTable.selectAll();
        else
            jDetailTable.clearSelection();
    }

    /**
     * Moves the listed rows, given as Integer indices, to the target row pos, selects them there,
     * then asks the parent to reorder its own list the same way. A null or empty list, or pos
     * outside the current rows, changes nothing.
     */
    public void moveItems(java.util.List list, int pos) {
        if (list == null || list.size() < 1 || pos < 0 || pos > jDetailTable.getRowCount() - 1)
            return;

        // Collects the indices actually removed, kept in the order they appear in the list.
        final java.util.Vector rowsData = new java.util.Vector();
        // Counts removed rows that were above pos, since each one shifts the target row up by one.
        int offSet = 0;
        // Stays true only if every moved row was above pos; then the rows go after the target row
        // instead of before it.
        boolean toPosMoved = true;

        // Walks the list from its end so that, for an ascending list, removing a row does not
        // shift the indices still to be removed.
        for (int i = list.size() - 1; i > -1; i--) {
            Integer rowValInt = (Integer) list.get(i);
            int rowVal = rowValInt.intValue();
            // Indices outside the current table are skipped, and do not count towards the offset.
            if (rowVal > -1 && rowVal < tableModel.getRowCount()) {
                tableModel.removeRow(rowVal);
                rowsData.add(0, rowValInt);
                if (rowVal < pos)
                    offSet++;
                else
                    toPosMoved = false;
            }
        }

        // Rows are rebuilt from the parent's list before movePhotos runs, so the original indices
        // still point at the moved photos.
        java.util.List photoImages = jParentPanel.getPhotoImages();
        final int rowsToInsert = photoImages.size();
        final int sizeRowDatas = rowsData.size();
        // Example with 6 rows: moving rows 0 and 1 to pos 4 removes both, offSet is 2 and
        // toPosMoved stays true, so insertPos is 4 - 2 + 1 = 3, just after the old row 4. Moving
        // row 5 to pos 2 gives insertPos 2, just before the old row 2.
        int insertPos = pos - offSet;
        if (toPosMoved)
            insertPos++;
        for (int i = 0; i < sizeRowDatas; i++) {
            int rowVal = ((Integer) rowsData.elementAt(i)).intValue();
            // Indices beyond the parent's list are skipped, so only photos it still holds are
            // reinserted.
            if (rowVal > -1 && rowVal < rowsToInsert) {
                Object photoImage = photoImages.get(rowVal);
                tableModel.insertRow(insertPos, getRowData(photoImage));
                // Each reinserted row is added to the selection, so the moved rows end up
                // selected.
                jDetailTable.addRowSelectionInterval(insertPos, insertPos);
                insertPos++;
            }
        }

        // The parent reorders its list with the same indices and target so list and table rows
        // match again.
        jParentPanel.movePhotos(list, pos);
    }

    /**
     * Returns the row under the point, or -1 when the point is below the last row or outside the
     * table.
     */
    public int getIndexAt(Point currentPos) {
        return jDetailTable.rowAtPoint(currentPos);
    }

    public void updateSize() {
        if (bSetColumnsWidth == true) { // Should set column width only at
            // first time!
            int scrollWidth = getScrollPane().getWidth();
            // The scroll pane has no width before layout; the flag stays set so a later call tries
            // again.
            if (scrollWidth <= 0)
                return;
            bSetColumnsWidth = false;
            TableColumnModel model = jDetailTable.getColumnModel();
            // The name column gets whatever width the other three leave, but never below 90: a
            // 500-pixel pane with three 75-pixel columns gives it 500 - 225 = 275.
            model.getColumn(0).setPreferredWidth(Math.max(scrollWidth - (model.getColumn(1).getWidth() +
                    model.getColumn(2).getWidth() + model.getColumn(3).getWidth()), 90));
            // The -1 argument means no column is being resized, so the table spreads the width
            // over all columns.
            jDetailTable.sizeColumnsToFit(-1);
        }
    }

    /**
     * Updates the shared icon for a shared Image. The change runs later on the Swing event thread,
     * so it can be called from any thread.
     */
    public void setPhotoSharedState(final qnext.external.services.sphoto.sharer.data.a.Image sharedPhotoImage, boolean isShared) {
        final boolean isPhotoShared = isShared;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                java.util.List photoImages = jParentPanel.getPhotoImages();

                int rowIndexInDetailsView = -1;
                // Lookup uses equals, unlike the identity search in the property listener; a photo
                // not in the list changes nothing.
                rowIndexInDetailsView = photoImages.indexOf(sharedPhotoImage);
                if (-1 == rowIndexInDetailsView)
                    return;

                // The Boolean inside the name cell's Vector is replaced in place, which the model
                // does not notice.
                Vector vec = (Vector) tableModel.getValueAt(rowIndexInDetailsView, 0);
                vec.setElementAt(new Boolean(isPhotoShared), 0);
                // The update event makes the table repaint the row so NameRenderer picks up the
                // new icon.
                tableModel.fireTableRowsUpdated(rowIndexInDetailsView, rowIndexInDetailsView);
            }
        });
    }

    // ----------------------------------- PROTECTED METHODS ------------------
    protected void updateTableRow(int rowNumber, java.util.Vector rowData) {
        // Writes at most one cell per column; a short row, such as the name-only row of a loading
        // image, leaves the remaining cells as they were.
        int sizeRowData = Math.min(columnNames.length, rowData.size());

        for (int col = 0; col < sizeRowData; col++)
            tableModel.setValueAt(rowData.get(col), rowNumber, col);

        // One more row update after the per-cell writes, so the whole row is repainted.
        tableModel.fireTableRowsUpdated(rowNumber, rowNumber);
    }

    /**
     * Undoes jbInit and setParentPanel. The state check makes the first call set destroyState to 1
     * and do the cleanup, while any later call returns at once.
     */
    public void destroy() {
        if (0 == destroyState) {
            synchronized (this) {
                if (0 == destroyState)
                    destroyState = 1;
            }
        } else if (1 == destroyState)
            return;

        // Needs the parent panel, so it must have been set before destroy runs.
        jParentPanel.removePopupMenu(this.scrollPane.getViewport());
        jParentPanel.removePopupMenu(jDetailTable);

        // Removes the same listener instance from each of the four places jbInit added it.
        scrollPane.getVerticalScrollBar().removeMouseListener(requestFocusOnClick);
        scrollPane.getHorizontalScrollBar().removeMouseListener(requestFocusOnClick);
        jDetailTable.getTableHeader().removeMouseListener(requestFocusOnClick);
        this.scrollPane.getViewport().removeMouseListener(requestFocusOnClick);

        jDetailTable.removeMouseListener(selectMouseListener);

        jDetailTable.getSelectionModel().removeListSelectionListener(listSelectionListener);

        jDetailTable.getTableHeader().removeMouseListener(headerListener);
        // Dropping both transfer handlers ends drag and drop on the table and the empty viewport.
        jDetailTable.setTransferHandler(null);
        this.scrollPane.getViewport().setTransferHandler(null);

        // The table is destroyed before the base class cleans up the shared scroll pane.
        jDetailTable.destroy();

        super.destroy();
    }

    // -_____________________________HEADER lISTENER CLASS ______________________________//
    protected static class HeaderListener extends MouseAdapter {
        /**
         * Scratch list reused on each press to hold the photos in sorted order before the parent's
         * list is refilled.
         */
        private java.util.List list;
        /**
         * Scratch list reused on each press to hold the row Vectors in sorted order.
         */
        private java.util.Vector tableData;
        private JTableHeader header;
        private qnext.external.services.common.gui.table.SortHeaderRenderer renderer;
        private final DetailView detailView;

        public HeaderListener(DetailView detailView, JTableHeader header, qnext.external.services.common.gui.table.SortHeaderRenderer renderer) {
            this.detailView = detailView;
            list = new java.util.LinkedList();
            tableData = new java.util.Vector();
            this.header = header;
            this.renderer = renderer;
        }

        /**
         * Clears the pressed and sorted column and the renderer's state so no header shows a sort
         * direction.
         */
        public void reset() {
            renderer.setPressedColumn(-1);
            renderer.setSelectedColumn(-1);
            renderer.reset();
        }

        /**
         * Sorts by the pressed column, then reorders the parent's photo list and the model rows to
         * the sorted order so row i still matches list entry i, and keeps the same photos
         * selected.
         */
        public void mousePressed(java.awt.event.MouseEvent evt) {
            // A press while the header shows the resize cursor starts a column resize, not a sort.
            if (header.getCursor().getType() == java.awt.Cursor.E_RESIZE_CURSOR)
                return;
            int col = header.columnAtPoint(evt.getPoint());
            // Marks the header with the view column but sorts by the model column.
            int column = header.getTable().convertColumnIndexToModel(col);

            renderer.setPressedColumn(col);
            renderer.setSelectedColumn(col);
            header.repaint();

            if (header.getTable().isEditing()) {
                header.getTable().getCellEditor().stopCellEditing();
            }

            boolean isAscent;
            // Renderer state 2 sorts ascending and 1 descending; any other state returns without
            // sorting.
            if (2 == renderer.getState(col)) {
                isAscent = true;
            } else if (1 == renderer.getState(col)) {
                isAscent = false;
            } else
                return;

            // Selection is saved as photo objects before the rows move, so it can be restored by
            // photo afterwards.
            java.util.List selected = detailView.getSelected();
            qnext.external.services.common.gui.table.SortableTableModel sorter = (qnext.external.services.common.gui.table.SortableTableModel) header
                    .getTable().getModel();
            // The model computes the sorted order, which getIndexes returns as old row indices:
            // indexes[0] is the row that comes first.
            sorter.sortByColumn(column, isAscent);

            java.util.List photoImages = detailView.jParentPanel.getPhotoImages();
            java.util.List dataVector = detailView.tableModel.getDataVector();
            // Locks the parent's list while it is emptied and refilled in sorted order.
            synchronized (photoImages) {
                list.clear();
                tableData.clear();
                int[] indexes = sorter.getIndexes();
                for (int i = 0; i < indexes.length; ++i) {
                    list.add(photoImages.get(indexes[i]));
                    tableData.add(dataVector.get(indexes[i]));
                }

                // Refills the same list object rather than swapping it, so the parent keeps its
                // reference.
                photoImages.clear();
                for (int i = 0; i < list.size(); ++i) {
                    photoImages.add(list.get(i));
                }
            }

            // Replaces each model row with its sorted Vector, one position at a time.
            for (int i = 0; i < tableData.size(); i++) {
                detailView.tableModel.removeRow(i);
                detailView.tableModel.insertRow(i, (Vector) tableData.get(i));
            }
            // The rows are now stored in sorted order, so the model's index mapping is cleared.
            detailView.tableModel.setIndexes(null);
            // Reselects the saved photos at their new rows.
            detailView.setSelected(selected, true);
        }
    }

    // ---------------------------------------------- INNER CLASSES -----------------------------
    protected static class DimensionValue implements Comparable {
        /**
         * Text shown in the cell, for example a resolution or a loading message.
         */
        private String dimension;
        /**
         * Sort key: width times 10000 plus height, or 0 when the text has no x.
         */
        private int calcDimension;

        /**
         * Parses text in width x height form: 640x480 gives 640 * 10000 + 480 = 6400480, and
         * 800x600 gives 8000600, so wider images sort later and height breaks ties while it stays
         * below 10000. Text with an x whose sides are not integers makes parseInt throw.
         */
        public DimensionValue(String obj) {
            dimension = obj;
            int index = dimension.indexOf('x');
            if (index != -1) {
                calcDimension = Integer.parseInt(dimension.substring(0, index)) * 10000 +
                        Integer.parseInt(dimension.substring(index + 1, dimension.length()));
            }
        }

        public int compareTo(Object o) {
            DimensionValue second = (DimensionValue) o;
            // Orders by the numeric key; text without an x has key 0, so it sorts before any
            // parsed size.
            return calcDimension - second.calcDimension;
        }

        public String toString() {
            return dimension;
        }
    }

    /**
     * Size cell holding text such as 12 KB together with its number, so sorting is numeric and not
     * by text.
     */
    protected static class SizeValue implements Comparable {
        private String size;
        private int calcSize;

        public SizeValue(String obj) {
            size = obj;
            // Only the digits before " KB" are parsed, e.g. 12 KB gives 12; text without " KB"
            // keeps key 0 and sorts first.
            int index = size.indexOf(" KB");
            if (index != -1) {
                calcSize = Integer.parseInt(size.substring(0, index));
            }
        }

        /**
         * Orders by kilobytes, so 9 KB comes before 12 KB, unlike a text comparison.
         */
        public int compareTo(Object o) {
            SizeValue second = (SizeValue) o;
            return calcSize - second.calcSize;
        }

        public String toString() {
            return size;
        }
    }

    // ------------------------------------------------- Cell Renders
    protected static class DimensionRenderer extends DefaultTableCellRenderer {
        private final DetailView detailView;

        protected DimensionRenderer(DetailView detailView) {
            this.detailView = detailView;
        }

        /**
         * Frames the focused cell with FocusBorder and pads every cell by CELL_HORIZONTAL_SPACING
         * on both sides, so the text does not shift when focus arrives.
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            Border b = null;
            if (hasFocus)
                b = new qnext.external.services.common.gui.a.FocusBorder(detailView.focusBorderColor, 0, CELL_HORIZONTAL_SPACING, 0, CELL_HORIZONTAL_SPACING);
            else
                b = new EmptyBorder(0, CELL_HORIZONTAL_SPACING, 0, CELL_HORIZONTAL_SPACING); //border for rows that will have a frame when gaining focus
            setBorder(b);
            // A stored DimensionValue is shown as its text.
            if (null != value) {
                setText(((DimensionValue) value).toString());
                return this;
            }

            // Without a stored value, the text comes from the photo at the same row of the
            // parent's list.
            java.util.List photoImages = detailView.jParentPanel.getPhotoImages();
            Object photoImage = photoImages.get(row);

            // A shared Image reports its resolution, or the loading text while that is unknown.
            if (photoImage instanceof qnext.external.services.sphoto.sharer.data.a.Image) {
                qnext.external.services.sphoto.sharer.data.a.Image sharedPhotoImage = (qnext.external.services.sphoto.sharer.data.a.Image) photoImage;
                String dim = sharedPhotoImage.getResolution(
                        detailView.gui.getStringResource(qnext.external.services.sphoto.common.gui.b.SkinLocalePhoto.IDS_PH_CLN_LOADING));
                setText(dim);
            } else if (photoImage instanceof qnext.external.services.sphoto.viewer.gui.ViewerPhotoImage) {
                // A viewer image without a stored value shows an empty cell.
                setText("");
            }
            return this;
        }
    }

    protected static class DateRenderer extends DefaultTableCellRenderer {
        private final DetailView detailView;

        protected DateRenderer(DetailView detailView) {
            this.detailView = detailView;
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            Border b = null;
            if (hasFocus)
                b = new qnext.external.services.common.gui.a.FocusBorder(detailView.focusBorderColor, 0, CELL_HORIZONTAL_SPACING, 0, CELL_HORIZONTAL_SPACING);
            else
                b = new EmptyBorder(0, CELL_HORIZONTAL_SPACING, 0, CELL_HORIZONTAL_SPACING); //border for rows that will have a frame when gaining focus
            setBorder(b);
            // Dates are formatted with the view's inherited dateFormat and aligned right; any
            // other value is shown by the default renderer.
            if (value != null && value instanceof java.util.Date) {
                setText(detailView.dateFormat.format(value));
                setHorizontalAlignment(JLabel.RIGHT);
            } else
                setValue(value);
            return this;
        }
    }

    protected static class SizeRenderer extends DefaultTableCellRenderer {
        private final DetailView detailView;

        protected SizeRenderer(DetailView detailView) {
            this.detailView = detailView;
        }

        /**
         * Right-aligns sizes at the cell's trailing edge and adds the same focus frame and padding
         * as the other columns.
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // Passes false for focus so the default focus border is not applied; the FocusBorder
            // below takes its place.
            super.getTableCellRendererComponent(table, value, isSelected, false, row, column);
            Border b = null;
            if (hasFocus)
                b = new qnext.external.services.common.gui.a.FocusBorder(detailView.focusBorderColor, 0, CELL_HORIZONTAL_SPACING, 0, CELL_HORIZONTAL_SPACING);
            else
                b = new EmptyBorder(0, CELL_HORIZONTAL_SPACING, 0, CELL_HORIZONTAL_SPACING); //border for rows that will have a frame when gaining focus
            setBorder(b);
            setHorizontalAlignment(JLabel.TRAILING);
            // A null size leaves the text the default renderer set.
            if (value != null) {
                setText(((SizeValue) value).toString());
            }
            return this;
        }
    }

    protected static class NameRenderer extends DefaultTableCellRenderer {
        private final DetailView detailView;

        protected NameRenderer(DetailView detailView) {
            this.detailView = detailView;
        }

        /**
         * Shows the name with a shared or plain icon, both read from the [Boolean, String] Vector
         * stored in column 0.
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // A value that is not a Vector, or holds fewer than two elements, keeps the default
            // rendering.
            if (!(value instanceof Vector)) return this;
            Vector vecValue = (Vector) value;
            if (2 > vecValue.size()) return this;
            Object shared = vecValue.elementAt(0);
            Object name = vecValue.elementAt(1);
            if (name instanceof String)
                setText((String) name);
            // The icon follows the Boolean: true shows photoIconShared, false shows photoIcon; any
            // other first element leaves the icon as it was.
            if (shared instanceof Boolean)
                setIcon(((Boolean) shared).booleanValue() ? detailView.photoIconShared : detailView.photoIcon);
            return this;
        }
    }
}
