/*
 * Checked exception thrown when a cell value is not an instance of its column's declared type; the
 * message carries the type name and can also carry the row and column index.
 */
package qnext.external.services.common.gui.table.a;

public class CellTypeMismatchException extends Exception {
    CellTypeMismatchException(String aColumnClassName) {
        super("The column type is "+aColumnClassName);
    }

    CellTypeMismatchException(String aTypeClassName, int aRowIndex, int aColumnIndex) {
        super("The type of [raw,column] = ["+aRowIndex+","+aColumnIndex+"] is "+aTypeClassName);
    }
}
