/*
 * Renders a channel topic in a table cell as styled text in which smileys can appear as icons. For
 * each cell, the WordTextPane helper is cleared, decodes the ChannelTopicType's topic and draws it
 * into this pane, and the background follows the selection. SmileyEditorKit gives every element
 * named icon a SmileyIconView, whose height depends on the font size that setFont keeps. When
 * drawing returns true, the renderer enlarges that table row.
 */
package qnext.external.services.irc.qnext.gui.qnext.components.a;

import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.Element;
import javax.swing.text.IconView;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

import qnext.external.services.irc.qnext.gui.a.DecodedLine;
import qnext.external.services.irc.qnext.gui.a.WordTextPane;
import qnext.external.services.irc.qnext.gui.qnext.components.customtype.ChannelTopicType;

/**
 * A class which represents a cell renderer for
 * the channel topic column.
 *
 */
public class TopicCellRenderer extends JTextPane implements TableCellRenderer {

    /**
     * Size of the current font, kept by setFont and read by SmileyIconView to size icons
     * vertically.
     */
    private int fontSize = 0;
    /**
     * Pixel height given to a row whenever drawing it returns true; nothing here shrinks a row
     * back.
     */
    private int rowWithSmileyHeight = 20;
    private WordTextPane drawer;

    /**
     * The constructor.
     */
    public TopicCellRenderer() {
        super();

        // Installed in the constructor so that every icon element drawn later gets a
        // SmileyIconView instead of the default view.
        setEditorKit(new SmileyEditorKit(this));
        drawer = new WordTextPane(this);
        setOpaque(true);
        setMargin(new Insets(0, 0, 0, 0));
    }

    public void setFont(Font f) {
        super.setFont(f);
        // Keeps fontSize in step with the font actually in effect, so icon heights follow font
        // changes.
        fontSize = getFont().getSize();
    }

    public void setDrawBitmaps(boolean draw) {
        drawer.setDrawBitmaps(draw);
    }

    public void setSmileyTable(qnext.external.services.irc.qnext.gui.a.a.SmileyTable smileys) {
        drawer.getSmileyRecognizer().setSmileyTable(smileys);
    }

    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column) {

        // One pane serves every cell, so the helper is cleared before each topic is decoded and
        // drawn.
        drawer.clear();
        String topic = ((ChannelTopicType) value).getTopic();
        DecodedLine line = drawer.decodeLine(topic);

        if (isSelected) {
            setBackground(table.getSelectionBackground());

        } else {
            setBackground(table.getBackground());
        }

        // draw is called with false as its second argument; a true result sets this row's height
        // to rowWithSmileyHeight.
        if (drawer.draw(line, false)) {
            table.setRowHeight(row, rowWithSmileyHeight);
        }

        return this;
    }


    static class SmileyEditorKit extends StyledEditorKit {
        final TopicCellRenderer textPane;

        private SmileyEditorKit(TopicCellRenderer textPane) {
            this.textPane = textPane;
        }

        public ViewFactory getViewFactory() {
            final ViewFactory defaultViewFactory = super.getViewFactory();
            return new ViewFactory() {
                public View create(Element elem) {
                    // Elements named icon get a SmileyIconView; every other element uses the view
                    // from the default StyledEditorKit factory.
                    if (elem.getName().equals("icon")) {
                        return new SmileyIconView(textPane, elem);
                    } else
                        return defaultViewFactory.create(elem);
                }
            };
        }


    }

    static class SmileyIconView extends IconView {

        private Icon icon;  // cache
        private final TopicCellRenderer textPane;

        public SmileyIconView(TopicCellRenderer textPane, Element elem) {
            super(elem);
            this.textPane = textPane;
            // The icon is read once from the element's attributes and reused for every span query.
            icon = StyleConstants.getIcon(elem.getAttributes());
        }

        public float getPreferredSpan(int axis) {
            switch (axis) {
                case X_AXIS:
                    return icon.getIconWidth();
                case Y_AXIS:
                    // Height is half the icon height plus half the font size, using integer
                    // division. For example, a 16 px icon at font size 12 gives 8 + 6 = 14.
                    return (icon.getIconHeight() / 2) +
                            (textPane.fontSize / 2);
                default:
                    throw new IllegalArgumentException("Invalid axis: " + axis);
            }
        }

    }

}
