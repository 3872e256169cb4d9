/*
 * Table model for file transfers whose rows are FileRow objects; the constructor copies the shared
 * column descriptions from FileRow into the inherited columnInfos list. addFile and setFile build
 * a complete FileRow from plain values and pass it to the base class's addRow or setRow with a
 * time estimate. They either return the base class's long result or take a row ID from the caller.
 * Later calls find rows by ID or by position to update progress, speed, status or action, then
 * look up the row's current index and fire a row-update event so views repaint. Query helpers read
 * the progress cells to decide what a selection allows and which rows are finished.
 */
package qnext.external.services.common.gui.c.a;

import qnext.external.services.common.gui.c.a.a.FileProgressRow;
import qnext.external.services.common.gui.c.a.a.SpeedRow;
import qnext.external.services.common.gui.table.a.a.SizeValue;
import qnext.external.services.common.gui.table.a.a.IconTextValue;
import qnext.external.services.common.gui.table.a.a.ActionValue;
import qnext.external.services.common.gui.table.a.MultiTypeTableModel;
import qnext.external.services.common.gui.table.a.CellTypeMismatchException;
import qnext.services.api.SkinAPI;

public class FileTableModel extends MultiTypeTableModel {

    /**
     * Kept so that progress cells and string lookups made after construction use the same skin.
     */
    protected SkinAPI skinAPI;

    public FileTableModel(SkinAPI sapi) {
        super();

        // getColumnInfos is called on each pass but returns the same cached array after the first
        // call.
        for (int i = 0; i < FileRow.getColumnInfos(sapi).length; i++) {
            columnInfos.add(FileRow.getColumnInfos(sapi)[i]);
        }

        this.skinAPI = sapi;
    }

    /**
     * The timeEstimated argument goes to addRow, not into the row, whose time cell starts with the
     * constructor's current-time value.
     */
    public long addFile(String fileStr, int fileType, String action, long size, int speed, int progress, int timeEstimated, int progressStatus, Object extData) throws CellTypeMismatchException {
        return addRow(new FileRow(new IconTextValue(fileType, fileStr), new ActionValue(action), new SizeValue(size), new SpeedRow(speed), new FileProgressRow(this.skinAPI, progress, progressStatus), extData), timeEstimated);
    }

    /**
     * Same as the overload above, with progress status 0.
     */
    public long addFile(String fileStr, int fileType, String action, long size, int speed, int progress, int timeEstimated, Object extData) throws CellTypeMismatchException {
        return this.addFile(fileStr, fileType, action, size, speed, progress, timeEstimated, 0, extData);
    }

    /**
     * The caller supplies the row ID, and nothing is returned.
     */
    public void addFile(long rowID, String fileStr, int fileType, String action, long size, int speed, int progress, int timeEstimated, int progressStatus, Object extData) throws CellTypeMismatchException {
        addRow(rowID, new FileRow(new IconTextValue(fileType, fileStr), new ActionValue(action), new SizeValue(size), new SpeedRow(speed), new FileProgressRow(this.skinAPI, progress, progressStatus), extData), timeEstimated);
    }

    /**
     * Same as the overload above, with progress status 0.
     */
    public void addFile(long rowID, String fileStr, int fileType, String action, long size, int speed, int progress, int timeEstimated, Object extData) throws CellTypeMismatchException {
        this.addFile(rowID, fileStr, fileType, action, size, speed, progress, timeEstimated, 0, extData);
    }

    /**
     * Builds the row the same way as addFile but hands it to setRow instead of addRow.
     */
    public long setFile(String fileStr, int fileType, String action, long size, int speed, int progress, int timeEstimated, int progressStatus, Object extData) throws CellTypeMismatchException {
        return setRow(new FileRow(new IconTextValue(fileType, fileStr), new ActionValue(action), new SizeValue(size), new SpeedRow(speed), new FileProgressRow(this.skinAPI, progress, progressStatus), extData), timeEstimated);
    }

    /**
     * Same as the overload above, with progress status 0.
     */
    public long setFile(String fileStr, int fileType, String action, long size, int speed, int progress, int timeEstimated, Object extData) throws CellTypeMismatchException {
        return this.setFile(fileStr, fileType, action, size, speed, progress, timeEstimated, 0, extData);
    }

    public void setFile(long rowID, String fileStr, int fileType, String action, long size, int speed, int progress, int timeEstimated, int progressStatus, Object extData) throws CellTypeMismatchException {
        setRow(rowID, new FileRow(new IconTextValue(fileType, fileStr), new ActionValue(action), new SizeValue(size), new SpeedRow(speed), new FileProgressRow(this.skinAPI, progress, progressStatus), extData), timeEstimated);
    }

    /**
     * Same as the overload above, with progress status 0.
     */
    public void setFile(long rowID, String fileStr, int fileType, String action, long size, int speed, int progress, int timeEstimated, Object extData) throws CellTypeMismatchException {
        this.setFile(rowID, fileStr, fileType, action, size, speed, progress, timeEstimated, 0, extData);
    }


    /**
     * The int overload selects by position and the long overload by ID; Java picks one by the
     * argument's static type, so an ID held in an int is treated as a position.
     */
    public FileRow getFile(int whichRow) {
        return (FileRow) getRow(whichRow);
    }

    public FileRow getFile(long rowID) {
        return (FileRow) getRow(rowID);
    }

    /**
     * External data is kept in the name column's IconTextValue cell; a missing cell or a cell of
     * another type gives null.
     */
    public Object getExternalFileData(long rowID) {
        return getExternalDataFromCell(getCellDataFromID(rowID, FileRow.NAME_COLUMN_IDEX));
    }

    public Object getExternalFileData(int which) {
        return getExternalDataFromCell(getCellData(which, FileRow.NAME_COLUMN_IDEX));
    }

    protected Object getExternalDataFromCell(Object cell) {
        Object externalData = null;
        if (cell != null && cell instanceof IconTextValue) {
            externalData = ((IconTextValue) cell).getExternalData();
        }
        return externalData;
    }

    /**
     * Does nothing when the name cell is missing or is not an IconTextValue.
     */
    public void setExternalFileData(long rowID, Object data) {
        setExternalDataInCell(getCellDataFromID(rowID, FileRow.NAME_COLUMN_IDEX), data);
    }

    public void setExternalFileData(int which, Object data) {
        setExternalDataInCell(getCellData(which, FileRow.NAME_COLUMN_IDEX), data);
    }

    protected void setExternalDataInCell(Object cell, Object data) {
        if (cell != null && cell instanceof IconTextValue) {
            ((IconTextValue) cell).setExternalData(data);
        }
    }

    /**
     * An empty array gives false; otherwise every listed row must exist and report finished, and
     * any missing row forces false.
     */
    public boolean isSelectionViewable(int[] rows) {
        boolean viewable = false;

        int numRows = rows.length;
        if (numRows > 0) {
            viewable = true;
            for (int i = 0; i < rows.length; i++) {
                FileRow file = (FileRow) this.getRow(rows[i]);
                if (file != null) {
                    viewable = viewable && file.getProgress().isFinished();
                } else {
                    viewable = false;
                }
            }
        }

        return viewable;
    }

    /**
     * Same scheme as isSelectionViewable, but each row must be processing or paused.
     */
    public boolean isSelectionPausable(int[] rows) {
        boolean pausable = false;

        int numRows = rows.length;
        if (numRows > 0) {
            pausable = true;
            for (int i = 0; i < rows.length; i++) {
                FileRow file = (FileRow) this.getRow(rows[i]);
                if (file != null) {
                    pausable = pausable && (file.getProgress().isProcessing() || file.getProgress().isPaused());
                } else {
                    pausable = false;
                }
            }
        }

        return pausable;
    }

    /**
     * Writes the IDs of finished rows into the front of an array sized for all rows, then copies
     * that filled part into an array of exact length; e.g. 5 rows with 2 finished give a length-2
     * result in position order.
     */
    public long[] getFinishedFiles() {
        long[] results = new long[this.getRowCount()];
        int numberOfFinishedRows = 0;

        for (int i = 0; i < results.length; i++) {
            FileRow file = (FileRow) this.getRow(i);
            if (file != null) {
                if (file.getProgress().isFinished()) {
                    results[numberOfFinishedRows] = file.getID();
                    numberOfFinishedRows++;
                }
            }
        }

        // clean up the result array
        long[] finishedRows = new long[numberOfFinishedRows];
        for (int i = 0; i < numberOfFinishedRows; i++) {
            finishedRows[i] = results[i];
        }

        return finishedRows;
    }

    /**
     * One ID per row, in position order.
     */
    public long[] getAllFiles() {
        long[] results = new long[this.getRowCount()];

        for (int i = 0; i < results.length; i++) {
            FileRow file = (FileRow) this.getRow(i);
            results[i] = file.getID();
        }

        return results;
    }

    /**
     * i advances only past kept rows, because deleting row i moves the next row into index i; e.g.
     * rows [done, done, active] are deleted at index 0 twice, then i steps past the active row.
     */
    public void removeFinishedFiles() {
        int i = 0;
        while (i < this.getRowCount()) {
            FileRow file = (FileRow) this.getRow(i);
            if (file != null) {
                if (file.getProgress().isFinished()) {
                    this.deleteRows(i, 1);
                    // Don't increment the i since we've deleted one row
                } else {
                    i++;
                }
            }
        }
    }

    /**
     * The index from the ID lookup is used only if it lies within 0 to rowCount - 1; otherwise
     * nothing is removed.
     */
    public void removeFile(long rowID) {
        int index = this.getRowIndexFromID(rowID);
        if (index >= 0 && index < this.getRowCount()) {
            this.removeRow(index);
        }
    }


    /**
     * The row is found by ID, but the update event needs a position, so the index is looked up
     * after the update.
     */
    public void updateFileStatus(long rowID, double progress, int progressStatus, int speed) {
        FileRow file = (FileRow) this.getRowFromID(rowID);
        if (file != null) {
            file.update(progress, progressStatus, speed);
            int index = getRowIndexFromID(rowID);
            fireTableRowsUpdated(index, index);
        }
    }

    /**
     * Same pattern, without changing the progress cell.
     */
    public void updateFileStatus(long rowID, double progress, int speed) {
        FileRow file = (FileRow) this.getRowFromID(rowID);
        if (file != null) {
            file.update(progress, speed);
            int index = getRowIndexFromID(rowID);
            fireTableRowsUpdated(index, index);
        }
    }

    /**
     * Same pattern, changing only the progress status.
     */
    public void updateFileStatus(long rowID, int progressStatus) {
        FileRow file = (FileRow) this.getRowFromID(rowID);
        if (file != null) {
            file.update(progressStatus);
            int index = getRowIndexFromID(rowID);
            fireTableRowsUpdated(index, index);
        }
    }

    /**
     * Walks displayRowData by position and fires an update for each row that is processing;
     * updateTimeRemaining has an empty body, so the repaint events are the only effect.
     */
    public void updateAllFilesStatus() {
        for (int i = 0; i < displayRowData.size(); i++) {
            FileRow file = (FileRow) displayRowData.get(i);
            if (file != null) {
                if (file.getProgress().isProcessing()) {
                    file.updateTimeRemaining();
                    fireTableRowsUpdated(i, i);
                }
            }
        }
    }

    /**
     * Same lookup, update and event pattern as updateFileStatus.
     */
    public void updateFileAction(long rowID, String action) {
        FileRow file = (FileRow) this.getRowFromID(rowID);
        if (file != null) {
            file.updateAction(action);
            int index = getRowIndexFromID(rowID);
            fireTableRowsUpdated(index, index);
        }
    }

    /**
     * Resolves a string key through the skin this model holds.
     */
    protected String getStringResource(Integer sKey) {
        return qnext.external.services.common.gui.skin.SkinLocale.getStringResource(skinAPI, sKey);
    }

}
