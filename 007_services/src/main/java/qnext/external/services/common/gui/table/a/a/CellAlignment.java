package qnext.external.services.common.gui.table.a.a;

import javax.swing.JTable;

// A negative value leaves the renderer's current alignment unchanged.
public interface CellAlignment {

    public abstract int getHorizontalAlignment(JTable  owner);

    public abstract int getVerticalAlignment(JTable    owner);
}
