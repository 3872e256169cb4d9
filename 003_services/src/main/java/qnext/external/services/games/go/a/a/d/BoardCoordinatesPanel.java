/*
 * Draws the coordinate labels along one edge of the Go board: letters from A onward for
 * HORIZONTAL, and numbers 1 to boardSize for VERTICAL. Labels are spaced by the BoardPanel's
 * current cell width so they line up with the grid. The type must be set before painting, because
 * the default 0 matches neither case and nothing is drawn.
 */
package qnext.external.services.games.go.a.a.d;

import java.awt.Graphics;

import javax.swing.JPanel;

class BoardCoordinatesPanel extends JPanel {
    public static final int VERTICAL = 1;
    public static final int HORIZONTAL = 2;

    private BoardPanel boardPanel;
    private int type;

    private int boardSize = 9;

    public BoardCoordinatesPanel(BoardPanel panel) {
        this.boardPanel = panel;
    }

    public void paintComponent(Graphics graphics) {
        // The cell width is read again on every paint, so the labels follow the board when it is
        // resized.
        double scale = this.boardPanel.getComponentWidth();

        if (HORIZONTAL == this.type) {
            int y = (this.getHeight() + this.getFont().getSize()) / 2;
            // 18 is the same grid margin that BoardMouseListener uses, and half a cell centres
            // each label on its column. For example, a 40-pixel cell puts the first label's centre
            // at x = 38.
            int offsetX = (int)scale / 2 + 18;

            for (int index = 0; index < this.boardSize; index++) {
                graphics.drawString("" + ((char)(65 + index)), (int)(index * scale + offsetX - this.getFontMetrics(this.getFont()).stringWidth("" + (index + 1)) / 2), y);
            }
        } else if (VERTICAL == this.type) {
            int x = (this.getWidth() - this.getFontMetrics(this.getFont()).charWidth('A')) / 2;
            // Half the font size is added to the baseline so each number sits roughly centred on
            // its row.
            int offsetY = this.getFont().getSize() / 2 + 18 + (int)scale / 2;

            for (int index = 0; index < this.boardSize; index++) {
                graphics.drawString("" + (index + 1), x, (int)(index * scale + offsetY));
            }
        }

    }

    public void setBoardSize(int size) {
        this.boardSize = size;
        this.repaint();
    }

    public void setType(int type) {
        this.type = type;
    }
}
