package qnext.external.services.jukebox.client.gui.b.b;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;

import qnext.external.services.common.data.Duid;
import qnext.external.services.common.data.treemodel.TypeDataPair;
import qnext.external.services.common.gui.table.a.b.BaseCellRenderer;
import qnext.external.services.jukebox.client.gui.KJBClientGui;
import qnext.external.services.jukebox.client.gui.b.SongTableModel;
import qnext.external.services.jukebox.client.gui.b.SongRow;

/**
 * Sets the bold font for the current song
 */

public class CurrentSongRenderer extends BaseCellRenderer {
    /** base renderer */
    private BaseCellRenderer    baseRender;

    /**
     * define custom renderer for table
     *
     * @param render
     *            renderer
     */
    public CurrentSongRenderer( BaseCellRenderer render ) {
        // The wrapped renderer does all normal painting; this class only makes the current song's
        // text bold on top of it.
        baseRender = render;
    }

    /**
     * get custom renderer for current table
     *
     * @param table
     *            current table
     * @param value
     *            value
     * @param isSelected
     *            selected
     * @param hasFocus
     *            has focus
     * @param row
     *            row index
     * @param column
     *            column index
     * @return current table renderer
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
        int row, int column) {
        // get base rendering
        Component comp = baseRender.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        // get data of current row
        SongRow tr = (SongRow) ((SongTableModel) table.getModel()).getRow(row);
        // Assumes the table model is a SongTableModel whose rows are SongRow objects carrying a TypeDataPair; any
        // other model or row type throws ClassCastException.
        TypeDataPair data = (TypeDataPair) tr.getExternalData();

        // make a bold if song is current
        KJBClientGui gui = (KJBClientGui) ((qnext.external.services.common.gui.table.cellselection.CellSelectionTable) table).getOwner();
        // A null current song means nothing is playing, so no row is made bold.
        Duid duid = gui.getCurrentlyPlayingSong();
        if (null != duid && true == duid.equals(data.getDuid())) {
            makeCurrent(comp);
        }

        return comp;

    }

    /**
     * Make a bold font for the text component
     *
     * @param component
     *            - text component
     */
    private void makeCurrent(Component component) {
        // Only JLabel results get the bold font; any other component returned by the base renderer
        // is left as it is.
        if ( !(component instanceof JLabel)) return;

        JLabel jLabel = (JLabel) component;
        Font old = jLabel.getFont();
        // deriveFont keeps family and size and changes only the style. Renderers usually reuse one
        // component, so the font stays bold for later cells unless the base renderer sets it again
        // on each call.
        Font newFont = old.deriveFont(Font.BOLD);
        jLabel.setFont(newFont);
    }
}
