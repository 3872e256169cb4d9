/*
 * Holds the file transfer table's rows as a list of entries in insertion order, and finds any
 * entry by its transfer id with a linear scan. Callers add a row per transfer, then update or
 * remove it by id, and each change fires the matching table event so the attached JTable redraws
 * only that row. Every access to the row list synchronizes on the model. This covers calls from
 * the renderer and the selection checks, so a transfer thread and the Swing thread can both use
 * it. Multi-row removals first turn row indexes into ids, then remove each id.
 */
package qnext.external.services.common.gui.filetransferdialog.a;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import qnext.external.services.common.gui.filetransferdialog.a.a.FileTransferRow;
import qnext.services.api.SkinAPI;

/**
 * The rows of the file transfer dialog: one file each, with its size, its progress and status and
 * the transfer speed, keyed by the transfer's id.
 */
public class FileTransferTableModel extends AbstractTableModel
{
    private static final String[] COLUMNS = { "File", "Size", "Status", "Speed" };

    private final SkinAPI skinAPI;
    /**
     * Entries of type FileEntry in display order; the row index of a JTable cell is the index in
     * this list.
     */
    private final List rows = new ArrayList();
    private Vector icons;

    /** One file of the table. */
    public static class FileEntry
    {
        private final long id;
        private final String name;
        private final long size;
        private final FileTransferRow status;
        private final Object externalData;
        private final int iconIndex;
        /**
         * The only mutable field, set by the four-argument updateFileStatus and shown as the Speed
         * column.
         */
        private int bps;

        FileEntry(long id, String name, long size, FileTransferRow status, int iconIndex, Object externalData)
        {
            this.id = id;
            this.name = name;
            this.size = size;
            this.status = status;
            this.iconIndex = iconIndex;
            this.externalData = externalData;
        }

        public long getId()
        {
            return id;
        }

        public Object getExternalData()
        {
            return externalData;
        }

        public FileTransferRow getProgress()
        {
            return status;
        }
    }

    public FileTransferTableModel(SkinAPI skinAPI)
    {
        this.skinAPI = skinAPI;
    }

    public synchronized int getRowCount()
    {
        return rows.size();
    }

    public int getColumnCount()
    {
        return COLUMNS.length;
    }

    public String getColumnName(int column)
    {
        // The column must be 0 to 3; any other value throws from the array access.
        return COLUMNS[column];
    }

    public synchronized Object getValueAt(int row, int column)
    {
        FileEntry entry = (FileEntry) rows.get(row);
        // Columns 0 to 2 are name, size and status; any other column index falls through to the
        // speed.
        switch (column)
        {
            case 0: return entry.name;
            case 1: return new Long(entry.size);
            // A status message, when set, replaces the percentage; without one a progress of 45
            // shows as "45%".
            case 2: return null == entry.status.getMessage() ? entry.status.getProgress() + "%" : entry.status.getMessage();
            default: return new Integer(entry.bps);
        }
    }

    public synchronized void addFile(long id, String name, int mode, String user, long size, long transferred,
                                     int bps, int status, Object externalData)
    {
        addFileRow(id, name, size, status, 0, externalData);
    }

    /** As above, with the index of the file's icon among those of setIcons. */
    public synchronized void addFile(long id, String name, int mode, String user, long size, long transferred,
                                     int bps, int status, int iconIndex, Object externalData)
        throws qnext.external.services.common.gui.table.a.CellTypeMismatchException
    {
        addFileRow(id, name, size, status, iconIndex, externalData);
    }

    private void addFileRow(long id, String name, long size, int status, int iconIndex, Object externalData)
    {
        // The new row's position (the list size before adding) is passed to FileTransferRow; a
        // negative status picks the constructor without a status.
        FileTransferRow row = (0 > status) ? new FileTransferRow(skinAPI, rows.size()) : new FileTransferRow(skinAPI, rows.size(), status);
        rows.add(new FileEntry(id, name, size, row, iconIndex, externalData));
        // Fired after the add so the table sees the new last row, for example index 2 when the
        // list grows from 2 to 3 entries.
        fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
    }

    public synchronized FileEntry getRow(int index)
    {
        // Out-of-range indexes give null instead of throwing, which lets the renderer ask for a
        // row that was just removed.
        return (0 > index || index >= rows.size()) ? null : (FileEntry) rows.get(index);
    }

    public synchronized FileEntry getFile(long id)
    {
        int index = indexOf(id);
        // With duplicate ids, this and the update and remove methods reach only the first matching
        // row.
        return (-1 == index) ? null : (FileEntry) rows.get(index);
    }

    public synchronized void updateFileStatus(long id, int status)
    {
        int index = indexOf(id);
        // An unknown id is ignored, so late updates for an already removed transfer do nothing.
        if (-1 == index)
            return;
        ((FileEntry) rows.get(index)).status.setProgressStatus(status);
        fireTableRowsUpdated(index, index);
    }

    public synchronized void updateFileStatus(long id, double progress, int status, int bps)
    {
        int index = indexOf(id);
        if (-1 == index)
            return;
        FileEntry entry = (FileEntry) rows.get(index);
        // Progress is a fraction scaled to whole percent and truncated: 0.456 becomes 45.
        entry.status.setAll((int) (progress * 100), status);
        entry.bps = bps;
        fireTableRowsUpdated(index, index);
    }

    public synchronized void removeFile(long id)
    {
        int index = indexOf(id);
        if (-1 != index)
        {
            rows.remove(index);
            fireTableRowsDeleted(index, index);
        }
    }

    public synchronized void deleteRows(int[] indexes)
    {
        // Ids are collected before any removal, because each removal shifts later rows. With
        // indexes {1, 3} in four rows, removing row 1 first would move the old row 3 to index 2.
        long[] ids = getIDsFromIndexes(indexes);
        for (int i = 0; i < ids.length; i++)
            removeFile(ids[i]);
    }

    public synchronized long[] getIDsFromIndexes(int[] indexes)
    {
        long[] ids = new long[indexes.length];
        // Every index must be a valid row index; an out-of-range one throws from the list.
        for (int i = 0; i < indexes.length; i++)
            ids[i] = ((FileEntry) rows.get(indexes[i])).id;
        return ids;
    }

    public synchronized long[] getAllFiles()
    {
        long[] ids = new long[rows.size()];
        for (int i = 0; i < ids.length; i++)
            ids[i] = ((FileEntry) rows.get(i)).id;
        return ids;
    }

    public synchronized long[] getFinishedFiles()
    {
        List finished = new ArrayList();
        for (Iterator it = rows.iterator(); it.hasNext();)
        {
            FileEntry entry = (FileEntry) it.next();
            if (entry.status.isFinished())
                finished.add(new Long(entry.id));
        }
        long[] ids = new long[finished.size()];
        for (int i = 0; i < ids.length; i++)
            ids[i] = ((Long) finished.get(i)).longValue();
        return ids;
    }

    /**
     * Calls to removeFile re-enter this model's lock, so the finished ids stay consistent while
     * they are removed.
     */
    public synchronized void removeFinishedFiles()
    {
        long[] ids = getFinishedFiles();
        for (int i = 0; i < ids.length; i++)
            removeFile(ids[i]);
    }

    /** A finished file can be viewed. */
    public synchronized boolean isSelectionViewable(int[] indexes)
    {
        for (int i = 0; i < indexes.length; i++)
            if (false == ((FileEntry) rows.get(indexes[i])).status.isFinished())
                return false;
        // An empty selection is never viewable; otherwise every selected row must be finished.
        return 0 < indexes.length;
    }

    /** A file still transferring can be paused. */
    public synchronized boolean isSelectionPausable(int[] indexes)
    {
        for (int i = 0; i < indexes.length; i++)
            if (((FileEntry) rows.get(indexes[i])).status.isFinished())
                return false;
        // An empty selection is never pausable; otherwise no selected row may be finished.
        return 0 < indexes.length;
    }

    public synchronized void setIcons(Vector icons)
    {
        this.icons = icons;
    }

    /** Shows each file's icon beside its name. */
    public void setTableRenderers(JTable table)
    {
        // Only the name column gets the icon renderer; the other columns keep the table's
        // defaults.
        table.getColumnModel().getColumn(0).setCellRenderer(new javax.swing.table.DefaultTableCellRenderer()
        {
            public java.awt.Component getTableCellRendererComponent(JTable t, Object value, boolean selected, boolean focus, int row, int column)
            {
                super.getTableCellRendererComponent(t, value, selected, focus, row, column);
                // getRow takes the model's lock and returns null for a row that no longer exists,
                // so the cell then shows no icon.
                FileEntry entry = getRow(row);
                int index = (null == entry) ? -1 : entry.iconIndex;
                // A missing icon list or an index outside it leaves the cell without an icon
                // rather than throwing.
                setIcon((null == icons || 0 > index || index >= icons.size()) ? null : (Icon) icons.get(index));
                return this;
            }
        });
    }

    private int indexOf(long id)
    {
        for (int i = 0; i < rows.size(); i++)
            if (((FileEntry) rows.get(i)).id == id)
                return i;
        return -1;
    }
}
