package qnext.external.services.common.gui.table.cellselection;

import java.util.EventListener;

/**
 * Hears of changes of the cell selection of a CellSelectionTable.
 */
public interface KTableSelectionListener extends EventListener {

    /**
     * Called with the event that describes the changed cell selection.
     */
    void valueChanged(CellSelectionEvent event);
}
