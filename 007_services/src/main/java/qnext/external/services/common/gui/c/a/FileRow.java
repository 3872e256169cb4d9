/*
 * Represents one file transfer as a table row of six cells, added in the order the column index
 * constants expect, with getColumnInfos supplying the matching column titles and cell classes. The
 * constructor fills the time-remaining cell with a DateValue of the current time, flag 0. The
 * update methods then rewrite the time, speed, progress and action cells in place, creating a new
 * cell only where the slot holds null. prevProgress carries the fraction reported by one
 * update(double, int) call into the next, so progress reports must arrive in transfer order.
 */
package qnext.external.services.common.gui.c.a;

import qnext.external.services.common.gui.c.a.a.FileProgressRow;
import qnext.external.services.common.gui.c.a.a.SpeedRow;
import qnext.external.services.common.gui.table.a.a.DateValue;
import qnext.external.services.common.gui.table.a.a.IconTextValue;
import qnext.external.services.common.gui.table.a.a.ActionValue;
import qnext.external.services.common.gui.table.a.ColumnInfo;
import qnext.external.services.common.gui.table.a.RowData;
import qnext.services.api.SkinAPI;

public class FileRow extends RowData {
    /**
     * Column positions; they must match both the order of the add calls in the constructor and the
     * array order in getColumnInfos, because every getter reads its cell by position.
     */
    public static final int NAME_COLUMN_IDEX = 0;
    public static final int ACTION_COLUMN_INDEX = 1;
    public static final int SIZE_COLUMN_INDEX = 2;
    public static final int TIME_ESTIMATED_COLUMN_INDEX = 3;
    public static final int SPEED_COLUMN_INDEX = 4;
    public static final int PROGRESS_COLUMN_INDEX = 5;

    /**
     * Built on the first getColumnInfos call and shared afterwards; later calls ignore their
     * SkinAPI argument, so the titles stay as the first skin resolved them.
     */
    private static ColumnInfo[] columnInfo = null;
    /**
     * Cell classes for each column, taken once at class load from instances that are then
     * discarded; ColumnInfo pairs each with its title.
     */
    private static final Class iconStringTypeClass = new IconTextValue().getClass();
    private static final Class actionTypeClass = new ActionValue(null).getClass();
    private static final Class sizeTypeClass = new qnext.external.services.common.gui.table.a.a.SizeValue(0L).getClass();
    private static final Class dateTimeTypeClass = new DateValue(0L, 0).getClass();
    private static final Class trafficSpeedTypeClass = new SpeedRow(0).getClass();
    private static final Class fileProgressTypeClass = new FileProgressRow(null, 0).getClass();

    private DateValue initialTime;

    /**
     * Fraction complete from the previous update(double, int) call, 0 before the first one.
     */
    private double prevProgress = 0;


    public static ColumnInfo[] getColumnInfos(SkinAPI sapi) {
        if (columnInfo == null) {
            columnInfo = new ColumnInfo[]{
                    new ColumnInfo(qnext.external.services.common.gui.skin.SkinLocale.getStringResource(sapi, qnext.external.services.common.gui.skin.SkinLocale.IDS_FILE_TABLE_COL_NAME), iconStringTypeClass),
                    new ColumnInfo(qnext.external.services.common.gui.skin.SkinLocale.getStringResource(sapi, qnext.external.services.common.gui.skin.SkinLocale.IDS_FILE_TABLE_COL_ACTION), actionTypeClass),
                    new ColumnInfo(qnext.external.services.common.gui.skin.SkinLocale.getStringResource(sapi, qnext.external.services.common.gui.skin.SkinLocale.IDS_FILE_TABLE_COL_SIZE), sizeTypeClass),
                    new ColumnInfo(qnext.external.services.common.gui.skin.SkinLocale.getStringResource(sapi, qnext.external.services.common.gui.skin.SkinLocale.IDS_FILE_TABLE_COL_TIME_REMAINING), dateTimeTypeClass),
                    new ColumnInfo(qnext.external.services.common.gui.skin.SkinLocale.getStringResource(sapi, qnext.external.services.common.gui.skin.SkinLocale.IDS_FILE_TABLE_COL_SPEED), trafficSpeedTypeClass),
                    new ColumnInfo(qnext.external.services.common.gui.skin.SkinLocale.getStringResource(sapi, qnext.external.services.common.gui.skin.SkinLocale.IDS_FILE_TABLE_COL_STATUS), fileProgressTypeClass)
            };
        }
        return columnInfo;
    }


    public FileRow(IconTextValue fileData, ActionValue action, qnext.external.services.common.gui.table.a.a.SizeValue size, SpeedRow speed, FileProgressRow progress, Object externalData) {
        super(externalData);

        long now = System.currentTimeMillis();
        // Time-remaining cell with flag 0; update(double, int) later sets flag 3 on it.
        DateValue estimatedTime = new DateValue(now, 0);

        add(fileData);
        add(action);
        add(size);
        add(estimatedTime);
        add(speed);
        add(progress);

        initialTime = new DateValue(estimatedTime);
    }

    public void update(double currentProgress, int currentSpeed) {
        long estimatedTime = 0;

        // Until the transfer has completed, the estimate is based on the
        // progress reported by the previous update.
        int roundedProgress = (int) Math.round(currentProgress * 100);
        // Rounding makes anything from 0.995 up count as complete: 0.995 * 100 = 99.5 rounds to
        // 100, so the current value is used instead of the previous one.
        double usedProgress = roundedProgress == 100 ? currentProgress : prevProgress;
        prevProgress = currentProgress;

        // Remaining size divided by speed, rounded up to a whole number, then multiplied by 1000;
        // e.g. size 10000, progress 0.25, speed 3000 gives 7500 / 3000 = 2.5, then 3, then 3000. A
        // speed of 0 or less leaves the estimate at 0.
        if (currentSpeed > 0)
            estimatedTime = Math.round(Math.ceil((this.getSize().getSize() * (1.0 - usedProgress)) / (double) currentSpeed) * 1000);

        // Reuses the existing cell where there is one, so the row keeps the same cell object.
        DateValue currentTimeEstimated = this.getTimeEstimated();
        if (currentTimeEstimated == null) {
            this.setTimeEstimated(new DateValue(estimatedTime, 3));
        } else {
            currentTimeEstimated.setDate(estimatedTime);
            currentTimeEstimated.setFlag(3);
        }

        SpeedRow currentSpeedInfo = this.getSpeed();
        if (currentSpeedInfo == null) {
            this.setSpeed(new SpeedRow(currentSpeed));
        } else {
            currentSpeedInfo.setSpeed(currentSpeed);
        }
    }


    /**
     * Runs the time and speed update first, then stores progress as a truncated percentage with
     * the status (0.999 gives 99), unlike the rounding used for the estimate; throws
     * NullPointerException if the progress cell is missing.
     */
    public void update(double currentProgress, int progressStatus, int currentSpeed) {
        update(currentProgress, currentSpeed);

        FileProgressRow fileProgress = this.getProgress();
        if (fileProgress != null) {
            fileProgress.setAll((int) (currentProgress * 100), progressStatus);
        } else {
            throw new NullPointerException("fileProgress is null");
        }
    }

    /**
     * Changes only the status; throws NullPointerException when the progress cell is absent.
     */
    public void update(int progressStatus) {
        FileProgressRow fileProgress = this.getProgress();
        if (fileProgress != null) {
            fileProgress.setProgressStatus(progressStatus);
        } else {
            throw new NullPointerException("fileProgress is null");
        }
    }

    /**
     * Does nothing; the time remaining is updated by update(double, int).
     */
    public void updateTimeRemaining() {
    }

    /**
     * Changes the text of the existing action cell, or creates a cell if the slot is null.
     */
    public void updateAction(String actionStr) {
        ActionValue action = this.getAction();
        if (action == null) {
            this.setAction(new ActionValue(actionStr));
        } else {
            action.setAction(actionStr);
        }
    }

    /**
     * Each accessor casts the cell stored at its column index, so storing a cell of another type
     * there causes a ClassCastException on read.
     */
    public IconTextValue getFileData() {
        return (IconTextValue) get(NAME_COLUMN_IDEX);
    }

    public void setFileData(IconTextValue fileData) {
        set(NAME_COLUMN_IDEX, fileData);
    }

    public qnext.external.services.common.gui.table.a.a.SizeValue getSize() {
        return (qnext.external.services.common.gui.table.a.a.SizeValue) get(SIZE_COLUMN_INDEX);
    }

    public void setSize(qnext.external.services.common.gui.table.a.a.SizeValue size) {
        set(SIZE_COLUMN_INDEX, size);
    }

    public DateValue getTimeEstimated() {
        return (DateValue) get(TIME_ESTIMATED_COLUMN_INDEX);
    }

    public void setTimeEstimated(DateValue timeEstimated) {
        set(TIME_ESTIMATED_COLUMN_INDEX, timeEstimated);
    }

    public SpeedRow getSpeed() {
        return (SpeedRow) get(SPEED_COLUMN_INDEX);
    }

    public void setSpeed(SpeedRow speed) {
        set(SPEED_COLUMN_INDEX, speed);
    }

    public FileProgressRow getProgress() {
        return (FileProgressRow) get(PROGRESS_COLUMN_INDEX);
    }

    public void setProgress(FileProgressRow progress) {
        set(PROGRESS_COLUMN_INDEX, progress);
    }

    public ActionValue getAction() {
        return (ActionValue) get(ACTION_COLUMN_INDEX);
    }

    public void setAction(ActionValue action) {
        set(ACTION_COLUMN_INDEX, action);
    }
}
