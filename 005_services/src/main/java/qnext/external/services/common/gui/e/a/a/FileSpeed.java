/*
 * Shows a transfer rate as a size value with per-second unit suffixes, reporting 1024 as its unit
 * step to the base class.
 */
package qnext.external.services.common.gui.e.a.a;

import com.qnext.utility.Toolbox;

import qnext.external.services.common.gui.table.a.a.SizeValue;

public class FileSpeed extends SizeValue {
    private static int ONE_DIMENSION = 1024;

    public FileSpeed(int size) {
        super(size);
    }

    public int getSpeed() {
        return (int)getSize();
    }

    public void setSpeed(int speed) {
        setSize(speed);
    }

    /**
     * Indexes 2 to 5 give B/s through GB/s; any other index gives an empty suffix.
     */
    public String getSuffix(int i) {
        switch (i) {
                case 2:
                    return " B/s";
                case 3:
                    return " KB/s";
                case 4:
                    return " MB/s";
                case 5:
                    return " GB/s";
                default:
                    return "";
        }
    }

    protected int getOneDimension() {
        return ONE_DIMENSION;
    }

    /**
     * Formats through Toolbox with only B/s, KB/s and MB/s, so the GB/s suffix above is not used
     * here.
     */
    public String toString() {
        return Toolbox.bytesToDisplay(getSize(), " B/s", " KB/s", " MB/s");
    }
}
