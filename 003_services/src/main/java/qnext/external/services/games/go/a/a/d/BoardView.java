/*
 * Lays out the Go board inside the skin's board container: a square BoardPanel plus horizontal and
 * vertical coordinate strips, all placed by hand and centred again on every resize. It also shows
 * both players' points, connects the BoardMouseListener to the panel and menu, and places handicap
 * stones on star points. The constructor keeps an order: it stores the container and labels,
 * creates the BoardPanel and the coordinate panels that read its cell width, configures them, then
 * applies the handicap. The two label texts must be set before setPoints; otherwise concatenation
 * puts "null" in front of the numbers.
 */
package qnext.external.services.games.go.a.a.d;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import com.qnext.skin.InstanceLabel;

import javax.swing.JPanel;

import qnext.external.services.common.gui.skin.AbstractSkinGui;
import qnext.external.services.games.go.a.a.e.ClientSkin;
import qnext.external.services.games.go.a.c.GoBoard;
import qnext.external.services.games.go.common.config.Profile;

public class BoardView {
    private JPanel board;
    private BoardMouseListener listener;
    private BoardPanel panel;
    private InstanceLabel blackPointsLabel;
    private InstanceLabel whitePointsLabel;
    private AbstractSkinGui dialog;
    private ClientSkin layout;
    private int boardSize = 9;
    private String blackPointsLabelText;
    private String whitePointsLabelText;
    private BoardCoordinatesPanel boardVerticalCoordPanel;
    private BoardCoordinatesPanel boardHorizontalCoordPanel;
    private int[][] starPoints;

    public BoardView(ClientSkin layout, AbstractSkinGui dialog, int gameMode, Profile profile) {
        // This stores the skin's container; the BoardPanel that draws the grid is created a few
        // lines below.
        this.setBoardPanel(layout.getBoard());
        this.setBlackPointsLabel(layout.getBlackPointsLabel());
        this.setWhitePointsLabel(layout.getWhitePointsLabel());
        this.boardSize = profile.getBoardSize();
        this.dialog = dialog;
        this.layout = layout;
        this.panel = new BoardPanel(layout, this.boardSize);
        this.boardHorizontalCoordPanel = new BoardCoordinatesPanel(this.panel);
        this.boardVerticalCoordPanel = new BoardCoordinatesPanel(this.panel);
        this.boardHorizontalCoordPanel.setFont(layout.getDefaultFont());
        this.boardVerticalCoordPanel.setFont(layout.getDefaultFont());
        this.boardHorizontalCoordPanel.setForeground(layout.getNotificationField().getForeground());
        this.boardVerticalCoordPanel.setForeground(layout.getNotificationField().getForeground());
        this.configure(gameMode);
        this.setHandicap(profile.getHandicap());
    }

    /**
     * Leaves 25 pixels for the coordinate strips, takes the smaller side to keep the board square,
     * and centres it. For example, a 400x300 container gives a 275 square, offsets 62 and 12, and
     * the panel at (72, 22), with the top strip at (77, 7) and the side strip at (57, 27).
     */
    final void setBoardBounds() {
        int width = this.board.getWidth() - 25;
        int height = this.board.getHeight() - 25;

        if (width > height) {
            width = height;
        } else {
            height = width;
        }

        int offsetWidth = (this.board.getWidth() - width) / 2;
        int offsetHeight = (this.board.getHeight() - height) / 2;
        this.boardHorizontalCoordPanel.setBounds(offsetWidth + 15, offsetHeight - 5, width, 15);
        this.boardVerticalCoordPanel.setBounds(offsetWidth - 5, offsetHeight + 15, 15, height);
        this.panel.setBounds(offsetWidth + 10, offsetHeight + 10, width, height);
        this.board.updateUI();
    }

    private void configure(int gameMode) {
        // The null layout lets the setBounds calls in setBoardBounds stand without a layout
        // manager moving the components.
        this.board.setLayout(null);
        this.boardHorizontalCoordPanel.setOpaque(false);
        this.boardVerticalCoordPanel.setOpaque(false);
        this.boardHorizontalCoordPanel.setType(BoardCoordinatesPanel.HORIZONTAL);
        this.boardHorizontalCoordPanel.setBoardSize(this.boardSize);
        this.boardVerticalCoordPanel.setType(BoardCoordinatesPanel.VERTICAL);
        this.boardVerticalCoordPanel.setBoardSize(this.boardSize);
        this.board.add(this.boardHorizontalCoordPanel);
        this.board.add(this.boardVerticalCoordPanel);
        this.board.add(this.panel);
        this.setBoardBounds();
        this.panel.configure(gameMode);
        this.board.updateUI();
        // Recomputes the square and the strip positions each time the container changes size.
        this.board.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent event) {
                setBoardBounds();
            }

        });
    }

    /**
     * clear the BoardPanel
     */
    public void clear() {
        this.setPoints(0, 0);
        this.panel.clear();
        this.update();
    }

    /**
     * @param state true to add the mouse listener, false to remove it
     */
    public void setMouseListenerEnabled(boolean state) {
        // This attaches or detaches the listener completely, while setListenMouseListener keeps it
        // attached and only controls whether left clicks place stones.
        try {
            if (state == true) {
                this.panel.addMouseListener(this.listener);
            } else {
                this.panel.removeMouseListener(this.listener);
            }
        } catch (java.lang.NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * update the board panel
     */
    public void update() {
        this.panel.repaint();
    }

    /**
     * update part of board panel
     */
    public void update(int color) {
        this.panel.repaint(color);
    }

    /**
     * update spare part of the board 
     * @param x x 
     * @param y y 
     */
    public void update(int x, int y) {
        this.panel.repaint(x, y);
    }

    /**
     * set a player's points
     * @param blackPoints black's points
     * @param whitePoints white player's points
     */
    public void setPoints(int blackPoints, double whitePoints) {
        this.blackPointsLabel.setText(this.blackPointsLabelText + blackPoints);
        // White's points are shown without a fraction when the tenths digit is zero. For example,
        // 6.0 shows as "6" and 6.5 shows as "6.5".
        if ((whitePoints * 10) % 10 == 0 || whitePoints == 0) {
            this.whitePointsLabel.setText(this.whitePointsLabelText + (int)whitePoints);
        } else {
            this.whitePointsLabel.setText(this.whitePointsLabelText + whitePoints);
        }
    }

    /**
     * Does nothing when no listener has been set yet, because the resulting exception is
     * swallowed.
     */
    public void setListenMouseListener(boolean state) {
        try {
            this.listener.setListen(state);
        } catch (NullPointerException e) {
        }
    }

    public void setBoardPanel(JPanel panel) {
        this.board = panel;
    }

    /**
     * Call this once after construction. It gives the listener the panel, the skin menu and the
     * layout, attaches it, and starts it in the not-listening state.
     */
    public void setListener(BoardMouseListener listener) {
        this.listener = listener;
        this.listener.setBoardPanel(this.panel);
        this.listener.setSkinMenu(this.dialog.getSkinAPI().getUtility().getSkinMenu());
        this.listener.setSkinLayout(this.layout);
        this.panel.addMouseListener(this.listener);
        this.listener.setListen(false);
    }

    private void setBlackPointsLabel(InstanceLabel blackPointsLabel) {
        this.blackPointsLabel = blackPointsLabel;
    }

    private void setWhitePointsLabel(InstanceLabel whitePointsLabel) {
        this.whitePointsLabel = whitePointsLabel;
    }

    public void setBlackPointsLabelText(String blackPointsLabelText) {
        this.blackPointsLabelText = blackPointsLabelText;
    }

    public void setWhitePointsLabelText(String whitePointsLabelText) {
        this.whitePointsLabelText = whitePointsLabelText;
    }

    public void setHandicap(int handicap) {
        // Star points are loaded for the current size on every call, even when the handicap is
        // then refused. Handicaps of 1 or outside 0 to 9 place nothing.
        this.starPoints = qnext.external.services.games.go.a.b.a.StarPoints.getStarPoints(this.boardSize);
        if (handicap < 0 || handicap > 9 || handicap == 1) {
            return;
        }
        // First places the even part of the handicap from the start of the star point list. For
        // example, handicap 5 fills indices 0 to 3 and then adds the last star point.
        for (int index = 0; index < handicap / 2 * 2; ++index) {
            this.panel.setStone(this.starPoints[index][0], this.starPoints[index][1], GoBoard.BLACK_STONE);
        }
        // Handicap 3 takes index 2 as its odd stone instead of the last star point. Handicap 0
        // places nothing and only repaints.
        if (handicap != 3) {
            if (handicap % 2 == 1) {
                this.panel.setStone(this.starPoints[this.starPoints.length - 1][0], this.starPoints[this.starPoints.length - 1][1], GoBoard.BLACK_STONE);
            }
        } else {
            this.panel.setStone(this.starPoints[2][0], this.starPoints[2][1], GoBoard.BLACK_STONE);
        }
        this.panel.repaint();
    }

    private void setBoardSize(int size) {
        this.boardSize = size;
    }

    /**
     * The board size follows board.length, so the first dimension of the array is taken as the
     * size for the panel and both coordinate strips.
     */
    public void setLogicBoard(int[][] board) {
        this.panel.setBoard(board);
        this.boardHorizontalCoordPanel.setBoardSize(board.length);
        this.boardVerticalCoordPanel.setBoardSize(board.length);
        this.setBoardSize(board.length);
    }

}
