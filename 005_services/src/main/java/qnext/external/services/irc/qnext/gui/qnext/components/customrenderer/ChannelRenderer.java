package qnext.external.services.irc.qnext.gui.qnext.components.customrenderer;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.JList;
import javax.swing.JTextPane;
import javax.swing.ListCellRenderer;

import qnext.external.services.irc.a.ChannelInfo;
import qnext.external.services.irc.qnext.gui.a.WordTextPane;
import qnext.external.services.irc.qnext.gui.a.a.SmileyTable;

/**
 * Cell renderer of the list-based channel list: one line with the channel's name, its user count
 * and its topic, the topic decoded as IRC text (colours and, when bitmaps are drawn, smileys).
 */
public class ChannelRenderer extends JTextPane implements ListCellRenderer {

    private WordTextPane drawer;

    public ChannelRenderer() {
        super();
        // The drawer writes into this pane, so this one component paints every row.
        drawer = new WordTextPane(this);
        // Opaque, so the background set per row is painted.
        setOpaque(true);
        setMargin(new Insets(0, 0, 0, 0));
    }

    public void setDrawBitmaps(boolean draw) {
        drawer.setDrawBitmaps(draw);
    }

    public void setSmileyTable(SmileyTable smileys) {
        drawer.getSmileyRecognizer().setSmileyTable(smileys);
    }

    public Component getListCellRendererComponent(JList list, Object value, int index,
                                                  boolean isSelected, boolean cellHasFocus) {
        // One renderer paints every row, so the text of the previous row is cleared first.
        drawer.clear();
        ChannelInfo channel = (ChannelInfo) value;
        // Name, count and topic are joined with two spaces and decoded as one line. A null topic
        // becomes the text "null".
        drawer.draw(drawer.decodeLine(channel.name + "  " + channel.userCount + "  " + channel.topic), false);
        // Only the background follows the selection; the foreground is left as it is.
        setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
        return this;
    }
}
