/*
 * Holds one row of the account table as four cells (name, shares, control flag, connection count).
 * It maps a column index to a cell for both reads and writes, so a table model can hand per-cell
 * access to the row. The column constants fix the column order that the controller's listeners and
 * lookups rely on.
 */
package qnext.external.services.http.qnextmypc.dialogs;

public class AccountRow {

	public static final int TABLE_COLUMN_NAME = 0;
	public static final int TABLE_COLUMN_SHARED = 1;
	public static final int TABLE_COLUMN_CONTROL = 2;
	public static final int TABLE_COLUMN_CONNECTIONS = 3;
	private static final int TABLE_COLUMN_COUNT = 4;

	public String strName = null;
	public String strShares = null;
	public Boolean hasControl = null;
	public ConnectionCount numConnections = null;

	/**
	 * Boxes the primitives: hasControl becomes a Boolean and numConnections a ConnectionCount,
	 * which are the same types setValueAt casts to.
	 */
	public AccountRow(final String strName, final String strShares, boolean hasControl,
			int numConnections) {
		super();
		this.strName = strName;
		this.strShares = strShares;
		this.hasControl = Boolean.valueOf(hasControl);
		this.numConnections = new ConnectionCount(numConnections);
	}

	public int getNumConnections() {
		return numConnections.intValue();
	}

	/**
	 * An unknown column index, such as 4 or -1, falls to the default branch and returns null
	 * instead of throwing.
	 */
	public Object getValueAt(int col) {
		Object cell = null;
		switch (col) {
		case TABLE_COLUMN_NAME:
			cell = strName;
			break;
		case TABLE_COLUMN_SHARED:
			cell = strShares;
			break;
		case TABLE_COLUMN_CONTROL:
			cell = hasControl;
			break;
		case TABLE_COLUMN_CONNECTIONS:
			cell = numConnections;
			break;
		default:
			break;
		}
		return cell;
	}

	/** Throws ClassCastException */
	public void setValueAt(int col, Object value) {
		// Each column expects its own cell type: String for name and shares, Boolean for control,
		// and ConnectionCount for connections. A write to an unknown column is silently ignored.
		switch (col) {
		case TABLE_COLUMN_NAME:
			strName = (String) value;
			break;
		case TABLE_COLUMN_SHARED:
			strShares = (String) value;
			break;
		case TABLE_COLUMN_CONTROL:
			hasControl = (Boolean) value;
			break;
		case TABLE_COLUMN_CONNECTIONS:
			numConnections = (ConnectionCount) value;
			break;
		default:
			break;
		}
	}
}
