/*
 * Shows the Go move history in a skinned two-column table, using a MoveTableModel that this view
 * creates and installs. The constructor takes the table, the vertical scroll bar of its enclosing
 * scroll pane, the skin window and the default font from the client skin, then sets up the table
 * once. Moves, passes and resignations all go through addMove, which appends to the model, asks
 * the skin window to lay out again and scrolls to the newest entry. setSkinAPI must be called
 * before addPass or addGiveUp, because their labels are looked up through it.
 */
package qnext.external.services.games.go.a.a.c;

import com.qnext.skin.InstanceScrollPane;
import com.qnext.skin.InstanceTable;
import com.qnext.skin.SkinWindow;

import java.awt.Font;
import java.awt.event.MouseListener;

import javax.swing.JScrollBar;
import javax.swing.table.JTableHeader;

import qnext.external.services.games.go.a.a.e.ClientSkin;
import qnext.external.services.games.go.a.b.b.MoveTableModel;
import qnext.external.services.games.go.common.a.GoStrings;
import qnext.services.api.SkinAPI;

public class HistoryTableView {
    private InstanceTable table;
    private MoveTableModel dataModel;
    private JScrollBar scrollBar;
    private SkinWindow skinWindow;
    private Font font;
    private SkinAPI skinAPI;

    public HistoryTableView(ClientSkin layout, int gameMode) {
        this.setTable(layout.getMovesHistoryTable());
        this.setDataModel(new MoveTableModel());
        // In Swing a table sits in a viewport, and the viewport sits in the scroll pane, so two
        // getParent calls reach the InstanceScrollPane that owns the vertical bar.
        this.setScrollBar(((InstanceScrollPane)layout.getMovesHistoryTable().getParent().getParent()).getVerticalScrollBar());
        this.setSkinWindow(layout.getSkinWindow());
        this.setFont(layout.getDefaultFont());
        this.congigure(gameMode);
    }

    private void setSkinWindow(SkinWindow skinWindow) {
        this.skinWindow = skinWindow;
    }

    /**
     * Returns false when the table, model or font is missing, but the constructor discards the
     * result. Both columns get a fixed width and cell selection is turned off.
     */
    private boolean congigure(int gameMode) {
        boolean ok = true;
        if (null != this.table) {
            if (null != this.dataModel) {
                this.table.setModel(this.dataModel);
            } else {
                ok = false;
            }
            this.table.getColumn(this.table.getColumnName(0)).setResizable(false);
            this.table.getColumn(this.table.getColumnName(1)).setResizable(false);
            this.table.setCellSelectionEnabled(false);
            if (null != this.font) {
                this.table.setFont(this.font);
            } else {
                ok = false;
            }
            // Registers the table with the model so that rows added later by addMove repaint the
            // table.
            this.dataModel.addTableModelListener(this.table);
            JTableHeader tableHeader = this.table.getTableHeader();
            // Removing every mouse listener from the header stops the header from reacting to
            // clicks or drags. The container that holds the header is then hidden.
            MouseListener[] listeners = tableHeader.getMouseListeners();
            for (int index = 0; index < listeners.length; ++index) {
                tableHeader.removeMouseListener(listeners[index]);
            }
            tableHeader.getParent().setVisible(false);
            // Each click on a scroll arrow moves the list by 16 pixels.
            this.scrollBar.setUnitIncrement(16);
        } else {
            ok = false;
        }
        return ok;
    }

    public void addPass(int playerOnMove) {
        this.addMove(this.getStringResource(GoStrings.IDS_GO_CLIENT_PASS), playerOnMove);
    }

    public void addGiveUp(int playerOnMove) {
        this.addMove(this.getStringResource(GoStrings.IDS_GO_CLIENT_RESIGN), playerOnMove);
    }

    public void addMove(String move) {
        this.dataModel.addMove(move);
        this.skinWindow.resizeComponents();
        // The bar is visible only when the rows overflow the view. Setting it to maximum minus the
        // visible amount puts the newest move at the bottom of the view.
        if (this.scrollBar.isVisible()) {
            this.scrollBar.setValue(this.scrollBar.getMaximum() - this.scrollBar.getVisibleAmount());
        }
    }

    public void addMove(String move, int playerOnMove) {
        // -1 means the caller gives no player. When a player is given and differs from the model's
        // player on move, an empty entry is appended before the real move.
        if (-1 != playerOnMove && playerOnMove != this.dataModel.getPlayerOnMove()) {
            this.dataModel.addMove("");
        }
        this.addMove(move);
    }

    /**
     * Only empties the model. The layout is not refreshed and the bar is not moved here.
     */
    public void clear() {
        this.dataModel.clear();
    }

    private String getStringResource(Integer id) {
        return GoStrings.getStringResource(this.skinAPI, id);
    }

    private void setTable(InstanceTable table) {
        this.table = table;
    }

    private void setDataModel(MoveTableModel dataModel) {
        this.dataModel = dataModel;
    }

    private void setScrollBar(JScrollBar scrollBar) {
        this.scrollBar = scrollBar;
    }

    private void setFont(Font font) {
        this.font = font;
    }

    public void setSkinAPI(SkinAPI skinAPI) {
        this.skinAPI = skinAPI;
    }

    public void destroy() {
    }

}
