/*
 * Draws a ProgressValue cell either as a bar with a centred percentage, while its message is null,
 * or as plain message text. The bar case builds a fresh panel on each call and returns it in place
 * of this renderer, copying font and colours from the base result. Values of other types return
 * the renderer untouched.
 */
package qnext.external.services.common.gui.table.a.b;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

import qnext.external.services.common.gui.table.a.a.ProgressValue;

public class ProgressRenderer extends BaseRenderer implements TableCellRenderer {

    public ProgressRenderer()   { }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column)
    {
        if (value == null || (value instanceof ProgressValue) == false)
            return  this;

        final ProgressValue progressValue = (ProgressValue) value;
        final Component  baseResult = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        if (progressValue.isProcessing()) {

            // Cleared here and set again in the message branch, because the same component is
            // reused for later cells.
            setOpaque(false);

            JPanel containerPanel = new JPanel();
                containerPanel.setLayout(null);

            Rectangle   bounds    = table.getCellRect(row,column,false);
                        containerPanel.setBounds(0,0,bounds.width,bounds.height);

            JLabel  text = new JLabel(progressValue.toString() + "%", SwingConstants.CENTER);
            text.setBounds(0,0,bounds.width,bounds.height);
            text.setFont(baseResult.getFont());
            text.setForeground(baseResult.getForeground());

            containerPanel.setBackground(baseResult.getBackground());
            containerPanel.setOpaque(baseResult.isOpaque());

            JPanel  progressPanel = new JPanel();

                // Shrinks the cell rectangle by 2 pixels on each side: a 104 by 20 cell leaves 100
                // by 16, and progress 40 gives a bar (100 * 40) / 100 = 40 pixels wide at offset
                // 2, 2.
                bounds.grow(-2,-2);
            int bottom    = bounds.height;
            int progress  = progressValue.getProgress();
            int progWidth = (bounds.width * progress) / 100;

            progressPanel.setBackground(table.getSelectionBackground());
            progressPanel.setBounds(2,2,progWidth,bottom);

            // The label goes in first, at index 0, which Swing paints last, so the percentage sits
            // on top of the bar.
            containerPanel.add(text);
            containerPanel.add(progressPanel);

            return containerPanel;
        }

        setText(progressValue.getMessage());
        setFont(baseResult.getFont());
        setOpaque(true);

        return this;
    }

}
