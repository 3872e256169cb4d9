package qnext.external.services.jukebox.client.gui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import qnext.external.services.common.data.Property;
import qnext.external.services.common.data.c.PropertyPosition;
import qnext.external.services.common.gui.BatchItemUpdater;
import qnext.external.services.common.gui.table.a.a.ColumnWidthCalculator;
import qnext.external.services.common.gui.table.b.SkinHeaderTable;
import qnext.external.services.jukebox.client.gui.b.SongTableModel;
import qnext.external.services.jukebox.common.f.a.Media;

/**
 * Mirrors PropertyPosition items into rows of a SongTableModel, keeping only items whose type id
 * is Media.TUID. The do-methods override BatchItemUpdater hooks to clear, insert, remove and
 * update rows. Each row is built from the Title, Artist, Album, Genre and Duration values of the
 * item's Property. As rows arrive, column widths are reset to proportional sizes. A drag on the
 * table header switches that off until the table is refilled from its first row.
 */
public class SongTableContent extends BatchItemUpdater {
    
    private SongTableModel tableModel;
    private ColumnWidthCalculator columnWidthUpdater;
    
    //calculate the initial columns' size of the songs table after particular number of
    //songs added.
    private static final int ADD_SONG_FOR_CALCULATE_SIZE = 10;
    
    //if the column size was reseted by user, using manual column width, need prevent to
    //calculate size automatically
    boolean isManualResizedColumn = false;
    
    public SongTableContent(SkinHeaderTable table) {
        // The table's model must be a SongTableModel, or this cast throws ClassCastException.
        tableModel = (SongTableModel)table.getModel();
        columnWidthUpdater = new ColumnWidthCalculator(table);
        // Any drag on the header, such as resizing a column, marks the widths as user-set so
        // automatic sizing stops overriding them.
        table.getTableHeader().addMouseMotionListener(new MouseMotionAdapter(){
            public void mouseDragged(MouseEvent event) {
                isManualResizedColumn = true;
            }
        });
    }
    
    public void addItem(Object item, int index) {
        PropertyPosition node = (PropertyPosition)item;
        // Items of any other type id are dropped before they reach the batch logic, so they never
        // become rows; the item must still be a PropertyPosition for the cast.
        if (Media.TUID != node.getTypeDataPair().getTuid()) {
            return;
        }
        super.addItem(item, index);
    }
    
    protected void doClearContent() {
        tableModel.deleteAllRows();
    }
    
    protected void doAddContent(Object item, int index) {
        
        PropertyPosition node = (PropertyPosition)item;
        Property property = node.getProperty();
        
        String title = property.get("Title");
        String artist = property.get("Artist");
        String album = property.get("Album");
        String genre = property.get("Genre");
        String duration = property.get("Duration");
        
        try {
            // Widths are recalculated after each of the first nine rows and then on every tenth:
            // row counts 1 to 9, 10, 20 and 30 qualify, while 11 to 19 do not.
            tableModel.insertSong(title, 0, artist, album,
                                  genre, duration, node.getTypeDataPair(), index);
            
            //if table have over particular amount rows, calculate proportion size
            if (0 == tableModel.getRowCount()%ADD_SONG_FOR_CALCULATE_SIZE || 
                tableModel.getRowCount() < ADD_SONG_FOR_CALCULATE_SIZE) {
                
                // A count of 1 means the table has just been filled from empty, so an earlier
                // manual resize no longer blocks proportional sizing.
                if (1 == tableModel.getRowCount()) {
                    isManualResizedColumn = false;
                }
                if (false == isManualResizedColumn){
                    //Update to proportion size
                    columnWidthUpdater.updateProportion();
                }
            }
        }
        catch (qnext.external.services.common.gui.table.a.CellTypeMismatchException exception) {
            // A type mismatch is printed, and the width check is skipped for this item.
            exception.printStackTrace();
        }
    }

    protected void doRemoveContent(int index) {
        // Removals and updates never recompute column widths.
        tableModel.removeRow(index);
    }
    
    protected void doUpdateContent(Object item, int index) {
        
        PropertyPosition node = (PropertyPosition)item;
        Property property = node.getProperty();
        
        String title = property.get("Title");
        String artist = property.get("Artist");
        String album = property.get("Album");
        String genre = property.get("Genre");
        String duration = property.get("Duration");
        
        try {
            tableModel.updateSong(title, 0, artist, album,
                                  genre, duration, node.getTypeDataPair(), index);
        }
        catch (qnext.external.services.common.gui.table.a.CellTypeMismatchException exception) {
            exception.printStackTrace();
        }
    }
}
