/*
 * Shows channels as a skinned table with name, user count and topic columns, backed by one
 * ChannelTableModel that the view creates and keeps. Each row is built from three typed cell
 * values, so each column can be drawn by a renderer chosen by value type. The topic renderer's
 * bitmap and smiley settings are passed on through the table's default renderer for
 * ChannelTopicType. Selection is limited to one row, and substituteWith puts the view into a skin
 * layout in place of an existing component.
 */
package qnext.external.services.irc.qnext.gui.qnext.components;

import com.qnext.skin.ComponentTable;
import com.qnext.skin.FrameTable;
import com.qnext.skin.InstanceQuery;
import com.qnext.skin.InstanceTable;
import com.qnext.skin.SkinFrame;

import java.awt.Insets;
import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;

import qnext.external.services.common.gui.d.a.RowData;
import qnext.external.services.common.gui.d.a.TypeMismatchException;
import qnext.external.services.debug.DebugTrace;
import qnext.external.services.irc.a.ChannelInfo;
import qnext.external.services.irc.qnext.gui.a.a.SmileyTable;
import qnext.external.services.irc.qnext.gui.qnext.components.a.TopicCellRenderer;
import qnext.external.services.irc.qnext.gui.qnext.components.customtype.ChannelCountType;
import qnext.external.services.irc.qnext.gui.qnext.components.customtype.ChannelNameType;
import qnext.external.services.irc.qnext.gui.qnext.components.customtype.ChannelTopicType;
import qnext.services.api.SkinAPI;

/**
 * Table-based ChannelListView: one row per channel with its name, user count and topic columns
 * (ChannelTableModel).
 */
public class ChannelsTabularView extends InstanceTable implements ChannelListView {

    /**
     * Column positions in the model, in the order addRowAt adds the three cell values.
     */
    private static final int NAME_COLUMN = 0;
    private static final int COUNT_COLUMN = 1;
    private static final int TOPIC_COLUMN = 2;

    private final ChannelTableModel tableModel = new ChannelTableModel();

    public ChannelsTabularView(SkinFrame skinFrame, ComponentTable componentTemplate, FrameTable frameTemplate, Insets frameInsets) {
        super(skinFrame, componentTemplate, frameTemplate, frameInsets);
        // The model is installed first, and the next two calls then configure it against this
        // table.
        setModel(tableModel);
        tableModel.setColumnIdentifiers(this);
        tableModel.setTableRenderers(this);
        // At most one row can be selected, and getSelectedChannelName reads only that row.
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    public void setDrawBitmaps(boolean drawBitmaps) {
        // Acts only when the default renderer for the topic type is a TopicCellRenderer; otherwise
        // the setting is dropped without notice.
        TableCellRenderer renderer = getDefaultRenderer(ChannelTopicType.class);
        if (renderer instanceof TopicCellRenderer) {
            ((TopicCellRenderer) renderer).setDrawBitmaps(drawBitmaps);
        }
    }

    public void setSmileyTable(SmileyTable smileyTable) {
        TableCellRenderer renderer = getDefaultRenderer(ChannelTopicType.class);
        if (renderer instanceof TopicCellRenderer) {
            ((TopicCellRenderer) renderer).setSmileyTable(smileyTable);
        }
    }

    public void setChannelNameColumnWidth(int widthInPixels) {
        // Sets only the preferred width, so the table's resize mode may still change the width
        // that is drawn.
        getColumnModel().getColumn(NAME_COLUMN).setPreferredWidth(widthInPixels);
    }

    public void setChannelCountColumnWidth(int widthInPixels) {
        getColumnModel().getColumn(COUNT_COLUMN).setPreferredWidth(widthInPixels);
    }

    public void setChannelTopicColumnWidth(int widthInPixels) {
        getColumnModel().getColumn(TOPIC_COLUMN).setPreferredWidth(widthInPixels);
    }

    public void addRow(String channelName, int count, String channelTopic) {
        // Appends by using the current row count as the insert index: with 3 rows, the new row
        // goes in at index 3.
        addRowAt(channelName, count, channelTopic, tableModel.getRowCount());
    }

    public void addRowAt(String channelName, int count, String channelTopic, int index) {
        // Cell values are added in model column order, which is name, count, then topic.
        RowData row = new RowData(null);
        row.add(new ChannelNameType(channelName));
        row.add(new ChannelCountType(count));
        row.add(new ChannelTopicType(channelTopic));
        try {
            tableModel.addRow(row, index);
        } catch (TypeMismatchException e) {
            // A row whose values don't fit the model's column types is logged and dropped, and the
            // caller gets no error.
            DebugTrace.traceErr(e, DebugTrace.TraceLevel.ERROR);
        }
    }

    public void addRow(ChannelInfo channelItem) {
        addRow(channelItem.name, channelItem.userCount, channelItem.topic);
    }

    public void addRowAt(ChannelInfo channelItem, int index) {
        addRowAt(channelItem.name, channelItem.userCount, channelItem.topic, index);
    }

    public String getSelectedChannelName() {
        int row = getSelectedRow();
        // Returns an empty string, not null, when no row is selected.
        if (row == -1) {
            return "";
        }
        // getSelectedRow gives a view row, which getValueAt takes as is, but the name column is
        // mapped from its model index to its view index because columns may have been moved.
        return ((ChannelNameType) getValueAt(row, convertColumnIndexToView(NAME_COLUMN))).getName();
    }

    public void clear() {
        tableModel.deleteAllRows();
    }

    public boolean isInChannelNameColumn(Point point) {
        int column = columnAtPoint(point);
        // columnAtPoint gives -1 outside every column; otherwise the view column is mapped back to
        // the model, so the name column is still found after it has been moved.
        return column != -1 && convertColumnIndexToModel(column) == NAME_COLUMN;
    }

    /**
     * Puts a channel table in the place of the skin component, with its bounds and look.
     */
    public static ChannelsTabularView substituteWith(InstanceQuery skinInstance, SkinAPI skin) {
        // The new table goes into the old component's parent, and the cast requires that parent to
        // be a JComponent.
        JComponent oldLeaf = skinInstance.getBaseComponent();
        JComponent parent = (JComponent) oldLeaf.getParent();
        // Built without a skin frame or component template and with zero insets, because bounds,
        // colours and font are copied from the old component below.
        ChannelsTabularView newLeaf = new ChannelsTabularView(null, null, new FrameTable(), new Insets(0, 0, 0, 0));
        // The old component is removed before the new one is realized in the same parent.
        parent.remove(oldLeaf);
        newLeaf.getFrameComponent().realizeParent(parent, newLeaf);
        newLeaf.getFrameComponent().setSkinBounded(true);
        // Bounds come from the skin instance, so the table takes the old component's place.
        newLeaf.getComponentBounds().copy(skinInstance.getComponentBounds());
        newLeaf.setForeground(oldLeaf.getForeground());
        newLeaf.setBackground(oldLeaf.getBackground());
        newLeaf.setFont(oldLeaf.getFont());
        return newLeaf;
    }
}
