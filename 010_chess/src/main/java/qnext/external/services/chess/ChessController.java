/*
 * Runs one chess game window. It finds this instance's skin widgets, draws the board as a 2D grid
 * or a 3D view, turns clicks into move codes and applies moves to the game model. A local click
 * goes through handleClick2D or handleClick3D, then moveCodeFor and onSquareClicked, which return
 * a four- or five-character code; broadcastMove sends it as a "PlayMov_" message, and applyMove
 * parses a code into a Move and updates the table view, highlights and move log. The movable and
 * targetSquares grids, the selection fields and the last-move fields are shared by the click,
 * highlight and board-switch code, and computeLegalTargets and computeTargetSquares refill them.
 * The constructor runs first, then startSession, which creates the board and the GameSession that
 * resetGame and most handlers read. The buttons, context menu and dialogs send draw, resign and
 * new-game messages through the broadcaster.
 */
package qnext.external.services.chess;

import com.qnext.skin.InstanceImage;
import com.qnext.skin.InstanceLabel;
import com.qnext.skin.InstanceList;
import com.qnext.skin.InstancePanel;
import com.qnext.skin.InstanceScrollPane;
import com.qnext.skin.InstanceTextField;
import com.qnext.skin.SkinFrame;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.ref.WeakReference;
import java.util.TreeSet;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.Timer;

import qnext.external.services.chess.board.Game2;
import qnext.external.services.chess.board.GameTableController;
import qnext.external.services.chess.board.Move;
import qnext.external.services.chess.board.Piece;
import qnext.external.services.chess.board.PieceOnSquare;
import qnext.external.services.chess.board.Square;
import qnext.external.services.chess.dialogs.CheckersChoiceDialog;
import qnext.external.services.chess.dialogs.ChessContextMenu;
import qnext.external.services.chess.dialogs.ChoiceDialog;
import qnext.external.services.chess.dialogs.TransformDialog;
import qnext.external.services.chess.layout2dA.CenterSquareLayout2D;
import qnext.external.services.chess.layout3dA.CenterRectangleLayout3D;
import qnext.external.services.chess.session.BoardPanel;
import qnext.external.services.chess.session.BoardRenderer;
import qnext.external.services.chess.session.GameSession;
import qnext.external.services.chess.session.ImageCropper;
import qnext.services.api.BroadcastNode;
import qnext.services.api.ResourceAPI;
import qnext.services.api.SkinAPI;

public class ChessController {

    /**
     * Parsed from the settings text given to the constructor; the new-game dialog's listener
     * replaces it with the text it returns.
     */
    public ChessSettings settings;
    public BoardPanel board2D = null;
    public BoardRenderer board3D = null;
    /**
     * Set to true whenever the board is rebuilt, switched between 2D and 3D, or a session starts.
     */
    public boolean needsRedraw = true;
    BoardMouseHandler mouseHandler3D;
    SquareMouseHandler mouseHandler2D;
    public String moveLog;
    public String lastMove = "";
    /**
     * True routes every board call to board2D and layout2D, false to board3D and layout3D; it
     * starts as the negation of settings.isSecondFlag() and toggleBoardMode flips it.
     */
    public boolean using2D = false;
    /**
     * While true, clicks produce no move, broadcastMove refuses to send, the move log is not
     * extended and the draw, resign and new-game actions send nothing.
     */
    public boolean observing = false;
    /**
     * buildStateKey returns a key only while this is true and then clears it, so each request
     * yields one key.
     */
    public boolean recordPending = false;
    public boolean animate = true;
    /**
     * Set true by toggleBoardMode when the switch happens while the local player is not to move
     * and not observing, and false otherwise.
     */
    public boolean highlightPending = false;
    /**
     * True between selecting one of the mover's pieces and the next applied move; onSquareClicked
     * reads it to tell a first click from a destination click.
     */
    public boolean pieceSelected = false;
    /**
     * Reset to (-1,-1) after each mouse press. A release retries the click at the release point
     * only when its x is 0 or more, so another handler must set it between press and release for a
     * drag to end in a move.
     */
    Point pressPoint;
    /**
     * movable[row][col] is true when the side to move has a piece there with at least one legal
     * move; computeLegalTargets fills it and clearLegalTargets empties it.
     */
    public boolean[][] movable;
    /**
     * targetSquares[row][col] is true for each legal destination of the selected piece;
     * computeTargetSquares fills it.
     */
    public boolean[][] targetSquares;
    public TreeSet sortedKeys;
    public InstanceList moveHistoryList = null;
    public InstanceList observersList = null;
    public InstanceScrollPane moveHistoryScroll = null;
    public InstanceScrollPane observersScroll = null;
    public InstanceTextField whitePlayerField = null;
    public InstanceTextField blackPlayerField = null;
    public InstanceTextField whiteClockField = null;
    public InstanceTextField blackClockField = null;
    public InstanceTextField statusField = null;
    public InstanceLabel observersLabel = null;
    public InstanceLabel moveHistoryLabel = null;
    /**
     * Index 0 is the white turn marker, 1 the black one; both start hidden and resetGame hides
     * them again.
     */
    public InstanceImage[] turnIcons;
    ImageCropper imageCropper;
    public InstanceImage newGameIcon = null;
    public InstanceImage drawIcon = null;
    public InstanceImage resignIcon = null;
    public InstanceImage soundIcon = null;
    public InstanceImage boardModeIcon = null;
    /**
     * Indexed [button][state]: button 0 is the play (new game) strip, 1 draw, 2 resign; state 0 is
     * normal, 1 hovered, 2 disabled, cut from three-frame strips.
     */
    public ImageIcon[][] buttonIcons;
    /**
     * Indexed [toggle][state]: toggle 0 is sound, 1 the board-mode switch; state 0 is on, 1 on and
     * hovered, 2 off, 3 off and hovered, 4 disabled, cut from five-frame strips.
     */
    public ImageIcon[][] toggleIcons;
    String settingsText;
    /**
     * Square of the selected piece, -1 before any selection; highlightSelected does nothing while
     * selectedRow is negative.
     */
    public int selectedRow = -1;
    public int selectedCol = -1;
    /**
     * Squares of the last applied move, kept so its highlight can be removed before the next one
     * is drawn; -1 means none and makes highlightMove do nothing. handleClick2D and handleClick3D
     * also overwrite toRow and toCol with every clicked square.
     */
    int toRow = -1, toCol = -1, fromRow = -1, fromCol = -1;
    public GameSession session = null;
    public GameTableController gameView;
    public Game2 game;
    private JTable moveTable;
    public JPanel boardPanel = null;
    SkinFrame frame = null;
    public SkinAPI skinApi = null;
    public BroadcastNode broadcaster = null;
    int instanceId;
    /**
     * Set once the new-game dialog has been built; after that, offerNewGame shows the existing
     * dialog again instead of building another.
     */
    boolean newGameDialogOpen = false;
    ChessPropertyDialog newGameDialog = null;
    /**
     * Written by the listener in askPromotion and returned by it; promotionSymbol maps 4, 3, 1 and
     * 2 to letters and anything else to a queen.
     */
    int promotionChoice;
    Timer refreshTimer = null;
    /**
     * Keeps bindButtons to a single run, so a second startSession does not stack duplicate
     * listeners on the same icons.
     */
    private boolean buttonsBound = false;

    public InstancePanel mainPanel = null;
    public InstancePanel backgroundPanel = null;
    CenterSquareLayout2D layout2D = null;
    CenterRectangleLayout3D layout3D = null;

    /**
     * Builds the window side of the controller before any session exists. Every widget is looked
     * up by a "PLCHESSCLNT.<name>.<instanceId>" name, and the button and toggle strips are cut
     * into icon frames. A refresh timer is started here as well. board2D, board3D, session and
     * game stay null until startSession and resetGame run, so no board or game method may be
     * called before then.
     */
    public ChessController(SkinAPI skin, SkinFrame frame, int instanceId, String settingsText) {
        this.frame = frame;
        this.instanceId = instanceId;
        this.skinApi = skin;
        this.settingsText = settingsText;
        settings = new ChessSettings(settingsText);
        new WeakReference(settings);
        // Settings choose the starting board: 2D unless isSecondFlag() is true.
        this.using2D = !settings.isSecondFlag();
        mouseHandler3D = new BoardMouseHandler(this);
        new WeakReference(mouseHandler3D);
        mouseHandler2D = new SquareMouseHandler(this);
        new WeakReference(mouseHandler2D);
        imageCropper = new ImageCropper();
        new WeakReference(imageCropper);
        pressPoint = new Point(-1, -1);
        new WeakReference(pressPoint);
        sortedKeys = new TreeSet();
        new WeakReference(sortedKeys);
        moveLog = "";
        movable = new boolean[8][8];
        new WeakReference(movable);
        targetSquares = new boolean[8][8];
        new WeakReference(targetSquares);
        turnIcons = new InstanceImage[2];
        new WeakReference(turnIcons);
        buttonIcons = new ImageIcon[3][3];
        new WeakReference(buttonIcons);
        toggleIcons = new ImageIcon[2][5];
        new WeakReference(toggleIcons);
        InstanceImage[] uiImages = new InstanceImage[5];
        new WeakReference(uiImages);
        // Lists and scroll panes come from the skin content pane; the cast assumes findComponent
        // returns the requested class.
        this.moveHistoryList = (InstanceList) this.frame.getSkinContentPane().findComponent("PLCHESSCLNT.moveHistory." + instanceId, InstanceList.class);
        new WeakReference(moveHistoryList);
        this.observersList = (InstanceList) this.frame.getSkinContentPane().findComponent("PLCHESSCLNT.Observers.List." + instanceId, InstanceList.class);
        new WeakReference(observersList);
        try {
            // Each list sits in a viewport inside its scroll pane, so the scroll pane is the
            // list's grandparent.
            this.moveHistoryScroll = (InstanceScrollPane) moveHistoryList.getParent().getParent();
            new WeakReference(moveHistoryScroll);
            this.observersScroll = (InstanceScrollPane) observersList.getParent().getParent();
            new WeakReference(observersScroll);
        } catch (Exception e) {
        }

        mainPanel = (InstancePanel) this.frame.getSkinContentPane().findComponent("PLCHESSCLNT.Main." + instanceId, InstancePanel.class);
        backgroundPanel = (InstancePanel) this.frame.getSkinContentPane().findComponent("PLCHESSCLNT.BackGround." + instanceId, InstancePanel.class);
        // Both scroll panes show a vertical bar only when their list outgrows them, and they take
        // no keyboard focus.
        moveHistoryScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        observersScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        moveHistoryScroll.setFocusable(false);
        observersScroll.setFocusable(false);
        this.whitePlayerField = (InstanceTextField) this.frame.getSkinContentPane().findComponent("PLCHESSCLNT.playerWhite." + instanceId, InstanceTextField.class);
        this.blackPlayerField = (InstanceTextField) this.frame.getSkinContentPane().findComponent("PLCHESSCLNT.playerBlack." + instanceId, InstanceTextField.class);
        this.whiteClockField = (InstanceTextField) this.frame.getSkinContentPane().findComponent("PLCHESSCLNT.playerWhiteTime." + instanceId, InstanceTextField.class);
        this.blackClockField = (InstanceTextField) this.frame.getSkinContentPane().findComponent("PLCHESSCLNT.playerBlackTime." + instanceId, InstanceTextField.class);
        this.statusField = (InstanceTextField) this.frame.getSkinContentPane().findComponent("PLCHESSCLNT.gameStatus." + instanceId, InstanceTextField.class);
        this.observersLabel = (InstanceLabel) this.frame.getSkinContentPane().findComponent("PLCHESSCLNT.ObserversLabel." + instanceId, InstanceLabel.class);
        this.moveHistoryLabel = (InstanceLabel) this.frame.getSkinContentPane().findComponent("PLCHESSCLNT.moveHistoryLabel." + instanceId, InstanceLabel.class);
        this.newGameIcon = (InstanceImage) this.frame.getSkinContentPane().findComponent("PLCHESSCLNT.NewGameIcon." + instanceId, InstanceImage.class);
        this.drawIcon = (InstanceImage) this.frame.getSkinContentPane().findComponent("PLCHESSCLNT.DrawIcon." + instanceId, InstanceImage.class);
        this.resignIcon = (InstanceImage) this.frame.getSkinContentPane().findComponent("PLCHESSCLNT.ResignIcon." + instanceId, InstanceImage.class);
        new WeakReference(newGameIcon);
        new WeakReference(drawIcon);
        new WeakReference(resignIcon);
        // uiImages is scratch space: first it holds the three button strips (0 play, 1 draw, 2
        // resign), and later slots 0 and 1 are reused for the sound and 2D/3D strips.
        uiImages[1] = (InstanceImage) this.frame.getSkinContentPane().findComponent("PLCHESSCLNT.DrawStrip." + instanceId, InstanceImage.class);
        uiImages[2] = (InstanceImage) this.frame.getSkinContentPane().findComponent("PLCHESSCLNT.ResignStrip." + instanceId, InstanceImage.class);
        uiImages[0] = (InstanceImage) this.frame.getSkinContentPane().findComponent("PLCHESSCLNT.PlayStrip." + instanceId, InstanceImage.class);
        new WeakReference(uiImages[1]);
        new WeakReference(uiImages[2]);
        new WeakReference(uiImages[0]);
        // cropPiece(skin, strip, index, count) takes frame index out of count frames; here count 3
        // gives the normal, hovered and disabled button faces.
        this.buttonIcons[1][0] = this.imageCropper.cropPiece(this.skinApi, uiImages[1], 0, 3);
        this.buttonIcons[1][1] = this.imageCropper.cropPiece(this.skinApi, uiImages[1], 1, 3);
        this.buttonIcons[1][2] = this.imageCropper.cropPiece(this.skinApi, uiImages[1], 2, 3);
        this.buttonIcons[0][0] = this.imageCropper.cropPiece(this.skinApi, uiImages[0], 0, 3);
        this.buttonIcons[0][1] = this.imageCropper.cropPiece(this.skinApi, uiImages[0], 1, 3);
        this.buttonIcons[0][2] = this.imageCropper.cropPiece(this.skinApi, uiImages[0], 2, 3);
        this.buttonIcons[2][0] = this.imageCropper.cropPiece(this.skinApi, uiImages[2], 0, 3);
        this.buttonIcons[2][1] = this.imageCropper.cropPiece(this.skinApi, uiImages[2], 1, 3);
        this.buttonIcons[2][2] = this.imageCropper.cropPiece(this.skinApi, uiImages[2], 2, 3);
        this.soundIcon = (InstanceImage) this.frame.getSkinContentPane().findComponent("PLCHESSCLNT.SoundOnIcon." + instanceId, InstanceImage.class);
        this.boardModeIcon = (InstanceImage) this.frame.getSkinContentPane().findComponent("PLCHESSCLNT.2DBoardIcon." + instanceId, InstanceImage.class);
        new WeakReference(soundIcon);
        new WeakReference(boardModeIcon);
        // The same scratch slots now hold the five-frame toggle strips.
        uiImages[0] = (InstanceImage) this.frame.getSkinContentPane().findComponent("PLCHESSCLNT.SoundStrip." + instanceId, InstanceImage.class);
        uiImages[1] = (InstanceImage) this.frame.getSkinContentPane().findComponent("PLCHESSCLNT.2D3DStrip." + instanceId, InstanceImage.class);
        new WeakReference(uiImages[0]);
        new WeakReference(uiImages[1]);
        this.toggleIcons[0][0] = this.imageCropper.cropPiece(this.skinApi, uiImages[0], 0, 5);
        this.toggleIcons[0][1] = this.imageCropper.cropPiece(this.skinApi, uiImages[0], 1, 5);
        this.toggleIcons[0][2] = this.imageCropper.cropPiece(this.skinApi, uiImages[0], 2, 5);
        this.toggleIcons[0][3] = this.imageCropper.cropPiece(this.skinApi, uiImages[0], 3, 5);
        this.toggleIcons[0][4] = this.imageCropper.cropPiece(this.skinApi, uiImages[0], 4, 5);
        this.toggleIcons[1][0] = this.imageCropper.cropPiece(this.skinApi, uiImages[1], 0, 5);
        this.toggleIcons[1][1] = this.imageCropper.cropPiece(this.skinApi, uiImages[1], 1, 5);
        this.toggleIcons[1][2] = this.imageCropper.cropPiece(this.skinApi, uiImages[1], 2, 5);
        this.toggleIcons[1][3] = this.imageCropper.cropPiece(this.skinApi, uiImages[1], 3, 5);
        this.toggleIcons[1][4] = this.imageCropper.cropPiece(this.skinApi, uiImages[1], 4, 5);

        // The sound toggle starts on (frame 0) for a timed game and off (frame 2) otherwise.
        if (this.settings.isTimedGame()) {
            this.soundIcon.setIcon(this.toggleIcons[0][0]);
        } else {
            this.soundIcon.setIcon(this.toggleIcons[0][2]);
        }
        // The board-mode toggle reads as on (frame 0) for 3D and off (frame 2) for 2D, which
        // matches hoverToggleOn being called with !using2D.
        if (!this.using2D) {
            boardModeIcon.setIcon(this.toggleIcons[1][0]);
        } else {
            boardModeIcon.setIcon(this.toggleIcons[1][2]);
        }
        this.turnIcons[0] = (InstanceImage) this.frame.getSkinContentPane().findComponent("PLCHESSCLNT.WhiteTurn." + instanceId, InstanceImage.class);
        this.turnIcons[1] = (InstanceImage) this.frame.getSkinContentPane().findComponent("PLCHESSCLNT.BlackTurn." + instanceId, InstanceImage.class);
        this.turnIcons[0].setVisible(false);
        this.turnIcons[1].setVisible(false);
        // Player names and clocks use the font of a template label from the skin utility, so they
        // match other skin text.
        this.whitePlayerField.setFont(this.skinApi.getUtility().createTemplateLabel().getFont());
        this.blackPlayerField.setFont(this.skinApi.getUtility().createTemplateLabel().getFont());
        this.whiteClockField.setFont(this.skinApi.getUtility().createTemplateLabel().getFont());
        this.blackClockField.setFont(this.skinApi.getUtility().createTemplateLabel().getFont());
        this.whiteClockField.setHorizontalAlignment(JTextField.CENTER);
        this.blackClockField.setHorizontalAlignment(JTextField.CENTER);
        this.whitePlayerField.setEditable(false);
        this.blackPlayerField.setEditable(false);
        this.statusField.setEditable(false);
        this.statusField.setHorizontalAlignment(JTextField.CENTER);
        this.whitePlayerField.setFocusable(false);
        this.blackPlayerField.setFocusable(false);
        this.whiteClockField.setFocusable(false);
        this.blackClockField.setFocusable(false);
        this.statusField.setFocusable(false);
        // A Swing Timer fires every 1000 ms on the event thread; until startSession creates the
        // session it does nothing, and then it refreshes the clock display once a second.
        int refreshIntervalMs = 1000;
        ActionListener refreshListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (session != null) {
                    session.refreshClockDisplay();
                }
            }
        };
        new WeakReference(refreshListener);
        refreshTimer = new Timer(refreshIntervalMs, refreshListener);
        refreshTimer.start();
        new WeakReference(refreshTimer);
    }

    /**
     * Attaches a fresh board and a new GameSession to the main panel. The order matters: the
     * layouts and board2D must exist before rebuildBoard uses them, and the session must exist
     * before resetGame, which calls session.initClocks(). Observers get opaque panels and a
     * visible background; players get a transparent main panel.
     */
    public void startSession(JPanel boardPanel, SkinFrame frame, int instanceId, BroadcastNode broadcaster, boolean isObserver) {
        boardPanel.setFocusable(true);
        boardPanel.requestFocus();
        // Drops the previous host panel when a session is restarted, so boards do not pile up in
        // mainPanel.
        if (this.boardPanel != null) {
            mainPanel.remove(this.boardPanel);
        }
        if (isObserver) {
            mainPanel.setOpaque(true);
            backgroundPanel.setOpaque(true);
            backgroundPanel.setVisible(true);
        } else {
            mainPanel.setOpaque(false);
        }
        layout2D = new CenterSquareLayout2D();
        layout3D = new CenterRectangleLayout3D();
        this.broadcaster = broadcaster;
        this.board2D = new BoardPanel(this, frame, instanceId, isObserver);
        new WeakReference(this.board2D);
        rebuildBoard();
        // Buttons are bound only once, and only when a broadcaster exists, because their actions
        // broadcast through it.
        if (this.broadcaster != null && !buttonsBound) {
            buttonsBound = true;
            bindButtons();
        }
        this.session = new GameSession(this);
        new WeakReference(this.session);
        // resetGame creates the game and table view that refreshBoardView and the click handlers
        // read, so it must precede the first redraw.
        resetGame();
        this.needsRedraw = true;
        refreshBoardView();
        this.mainPanel.updateUI();
    }

    /**
     * Replaces the host panel and picks the layout for the current mode. In 2D, board2D rebuilds
     * its squares each time; in 3D, the renderer is created on first use and then reused, and only
     * its build step is repeated. Requires board2D and both layouts to be set, as startSession
     * does.
     */
    public void rebuildBoard() {
        if (this.boardPanel != null) {
            mainPanel.remove(this.boardPanel);
        }
        this.boardPanel = new JPanel();
        this.boardPanel.setFocusable(true);
        this.boardPanel.setOpaque(false);
        mainPanel.add(this.boardPanel, null);
        new WeakReference(this.boardPanel);
        if (this.using2D) {
            mainPanel.setLayout(this.layout2D);
        } else {
            mainPanel.setLayout(this.layout3D);
        }
        if (this.using2D) {
            this.board2D.buildBoard();
        } else {
            if (this.board3D == null) {
                this.board3D = new BoardRenderer(this, this.frame, this.instanceId);
            }
            this.board3D.build();
            needsRedraw = true;
            new WeakReference(this.board3D);
        }
    }

    /**
     * Net effect: highlightPending ends up equal to flag. The two early returns only skip an
     * assignment that would not change the value.
     */
    public void setHighlightPending(boolean flag) {
        if (this.highlightPending && flag) {
            return;
        }
        if (!this.highlightPending && !flag) {
            return;
        }
        this.highlightPending = flag;
    }

    /**
     * With no moves played, white is to move; otherwise white is to move when the last move's
     * moving piece has a colour other than 1, which this class treats as white.
     */
    boolean isWhiteToMove() {
        Move lastMove = game.getMoves().getLastMove();
        if (lastMove == null) {
            return true;
        }
        return lastMove.getFrom().getColor() != 1;
    }

    /**
     * Reads the square from the cell's name, whose first two characters are the row and column
     * digits; for example, a name "34" gives row 3 and column 4. Returns "" when the session does
     * not allow a move or the name is shorter than two characters.
     */
    public String moveCodeFor(InstanceImage cell) {
        if (!this.session.canMove()) {
            return "";
        }
        String cellName = cell.getName();
        if (cellName.length() < 2) {
            return "";
        }
        int row = Integer.parseInt(cellName.substring(0, 1), 10);
        int col = Integer.parseInt(cellName.substring(1, 2), 10);
        return onSquareClicked(row, col);
    }

    /**
     * Handles one click on (row, col) and returns a move code only when the click completes a
     * move. With nothing selected, a click on one of the mover's movable pieces selects it. With a
     * piece selected, a click on another movable piece of the side to move re-selects, and a click
     * on a legal destination yields the code. Every other click returns "".
     */
    public String onSquareClicked(int row, int col) {
        String moveCode = "";
        boolean whiteTurn = isWhiteToMove();
        if (!this.session.canMove()) {
            return "";
        }
        Piece piece = game.getMoves().getPosition().pieceAt(Square.at(row, col));
        // Symbol 'e' is treated as an empty square throughout this class.
        char pieceType = piece.getSymbol();
        if (this.pieceSelected) {
            if (pieceType != 'e') {
                // Colour 1 counts as white here, so this branch is taken when the clicked piece
                // belongs to the side to move.
                if (((piece.getColor() == 1) && whiteTurn) || ((piece.getColor() != 1) && !whiteTurn)) {
                    if (this.movable[row][col]) {
                        computeLegalTargets();
                        selectPiece(row, col);
                        return "";
                    }
                }
            }
            // Clicks on squares the selected piece cannot reach are ignored and keep the
            // selection.
            if (!this.targetSquares[row][col]) {
                return "";
            }
            // promotionSymbol may open the promotion dialog, so it runs before the code is built.
            String promotion = promotionSymbol(this.selectedRow, this.selectedCol, row, col);
            // Digits are from row, from col, to row, to col, then an optional promotion letter;
            // for example, selected (1,4) and clicked (3,4) give "1434".
            moveCode = new StringBuffer().append(Integer.toString(this.selectedRow, 10)).append(Integer.toString(this.selectedCol, 10)).append(Integer.toString(row, 10)).append(Integer.toString(col, 10)).append(promotion).toString();

        } else if (pieceType != 'e') {
            if (this.movable[row][col]) {
                selectPiece(row, col);
            }
        }
        return moveCode;
    }

    /**
     * Parses a move code, appends the move to the game and updates every view that depends on it.
     * Codes shorter than four characters and any call outside the playing state are ignored.
     * isRemote is passed to the table view, and for a remote move it also refreshes the movable
     * grid for the pieces now to move.
     */
    public void applyMove(String moveCode, boolean isRemote) {
        String promo = "";
        if (moveCode.length() < 4) {
            return;
        }
        if (this.session.getGameState() != GameSession.STATE_PLAYING) {
            return;
        }
        // move code: from row, from col, to row, to col, optional promotion letter
        if (moveCode.length() == 5) {
            promo = moveCode.substring(4, 5);
        }
        // Each square index is one decimal digit, so this parsing only covers rows and columns 0
        // to 9.
        int oldRow = Integer.parseInt(moveCode.substring(0, 1), 10);
        int oldCol = Integer.parseInt(moveCode.substring(1, 2), 10);
        int newRow = Integer.parseInt(moveCode.substring(2, 3), 10);
        int newCol = Integer.parseInt(moveCode.substring(3, 4), 10);
        Square destSquare = Square.at(newRow, newCol);
        Square srcSquare = Square.at(oldRow, oldCol);
        Piece movingPiece = game.getMoves().getPosition().pieceAt(Square.at(oldRow, oldCol));
        // fromString(promo) gives the piece placed on the destination; promo is empty unless the
        // code has a fifth character.
        Piece resultPiece = movingPiece.fromString(promo);
        PieceOnSquare from = new PieceOnSquare(srcSquare, movingPiece);
        PieceOnSquare to = new PieceOnSquare(destSquare, resultPiece);
        new WeakReference(from);
        new WeakReference(to);
        Move move = new Move(from, to);
        new WeakReference(move);
        // The game model must hold the move before gameView.advance reads it and before the turn
        // switches.
        game.getMoves().addMove(move);
        gameView.advance(isRemote);
        // Removes the previous move's highlight while the fields still hold its squares, then the
        // fields are overwritten with this move.
        highlightMove(false, fromRow, fromCol, toRow, toCol);
        fromRow = oldRow;
        fromCol = oldCol;
        toRow = newRow;
        toCol = newCol;
        this.session.switchTurn();
        if (isRemote) {
            computeLegalTargets();
        }
        refreshBoardView();
        // Clears the selection so the next click starts a new one, and hides the turn marker or
        // overlay shown during selection or dragging.
        this.pieceSelected = false;
        if (this.using2D) {
            board2D.turnMarkers[0].setVisible(false);
        } else {
            board3D.overlayImages[0].setVisible(false);
        }
        // A piece image hidden for dragging is made visible again and forgotten.
        if (mouseHandler2D.dragImage != null) {
            mouseHandler2D.dragImage.setVisible(true);
            mouseHandler2D.dragImage = null;
        }
        highlightMove(true, fromRow, fromCol, toRow, toCol);
        refreshMoveList();
        // Observers do not extend the log; each code is followed by "_", so "1434" then "6444"
        // gives "1434_6444_".
        if (!this.observing) {
            this.moveLog = new StringBuffer().append(this.moveLog).append(moveCode).append("_").toString();

        }
        // After the result is applied, pending end-of-game and draw-agreement states are cleared
        // and their dialogs are hidden.
        this.session.applyGameResult(gameView, this.observing);
        this.session.gameEnding = false;
        this.session.pendingAgreement = false;
        if (this.session.waitingPlayers != null) {
            this.session.waitingPlayers.hideDialog();
        }
        if (this.session.confirmDialog != null) {
            this.session.confirmDialog.hideDialog();
        }
        if (!animate) {
            this.session.moveList.playMove();
        }
        // When it is not the local player's turn against a PC opponent with the white clock
        // enabled, the game record text goes out through broadcastMove, which drops it if it is
        // shorter than four characters or equals the last sent code.
        if (!this.session.isLocalToMove() && this.session.opponentIsPc && this.session.whiteClockEnabled) {
            broadcastMove(this.session.getGameRecordText());
        }
    }

    /**
     * Rebuilds the move history list with one line per table-view row, taken from
     * getMovesText(idx, idx + 1). It then scrolls to the last line and selects it.
     */
    void refreshMoveList() {
        int rowCount = gameView.getModel().getRowCount();
        String[] moveLines = new String[rowCount];
        new WeakReference(moveLines);
        for (int idx = 0; idx < gameView.getModel().getRowCount(); idx++) {
            moveLines[idx] = gameView.getMovesText(idx, idx + 1);
        }
        moveHistoryList.removeAll();
        moveHistoryList.setListData(moveLines);
        if (rowCount > 0) {
            moveHistoryList.ensureIndexIsVisible(rowCount - 1);
        }
        // With an empty table this passes -1.
        moveHistoryList.setSelectedIndex(gameView.getModel().getRowCount() - 1);
    }

    public void clearSelection() {
        if (using2D) {
            board2D.clearSelection();
        } else {
            board3D.hideHighlights();
        }
    }

    /**
     * Forwards a highlight change for one square to whichever board is active; isSrc and isDest
     * are passed through unchanged.
     */
    void setCellHighlight(boolean state, boolean isSrc, boolean isDest, int row, int col) {
        if (using2D) {
            board2D.updateSquare(state, isSrc, isDest, row, col);
        } else {
            board3D.updateSquare(state, isSrc, isDest, row, col);
        }
    }

    /**
     * Turns the selected square's highlight on or off; does nothing before any selection or when
     * no piece is selected.
     */
    void highlightSelected(boolean on) {
        if (this.selectedRow < 0) {
            return;
        }
        if (!this.pieceSelected) {
            return;
        }
        setCellHighlight(on, true, true, this.selectedRow, this.selectedCol);
    }

    /**
     * Highlights or unhighlights two squares, normally the last move. The guard reads the fromRow
     * and toRow fields, not the arguments, so nothing happens until a last move or click has been
     * recorded.
     */
    void highlightMove(boolean on, int row, int col, int toRow, int toCol) {
        if (fromRow < 0) {
            return;
        }
        if (this.toRow < 0) {
            return;
        }
        setCellHighlight(on, true, true, row, col);
        setCellHighlight(on, true, true, toRow, toCol);
    }

    /**
     * Rebuilds the movable grid for the side to move. Each occupied square of that side is tried
     * against all 64 destinations with gameView.isLegal, and the first legal one marks it movable.
     * Also gives movable squares a hand cursor when the local player may act.
     */
    public void computeLegalTargets() {
        boolean whiteTurn = isWhiteToMove();
        clearLegalTargets();
        for (byte r = 0; r < 8; r++) {
            for (byte c = 0; c < 8; c++) {
                Piece piece = game.getMoves().getPosition().pieceAt(Square.at(r, c));
                // Colour 2 pieces are skipped on white's turn and colour 1 pieces on black's turn.
                if ((piece.getSymbol() != 'e') && ((piece.getColor() != 2) || !whiteTurn)) {
                    if ((piece.getColor() != 1) || whiteTurn) {
                        Square fromSq = Square.at(r, c);
                        for (byte tr = 0; tr < 8; tr++) {
                            for (byte tc = 0; tc < 8; tc++) {
                                Square toSq = Square.at(tr, tc);
                                PieceOnSquare from = new PieceOnSquare(fromSq, piece);
                                PieceOnSquare to = new PieceOnSquare(toSq, piece);
                                Move move = new Move(from, to);
                                if (gameView.isLegal(move)) {
                                    // The hand cursor is set only when the local player is to move
                                    // or the opponent is a PC, and never for an observer.
                                    if (this.session.isLocalToMove() || this.session.opponentIsPc) {
                                        if (!this.observing) {
                                            if (this.using2D) {
                                                board2D.squares[r][c].setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
                                            } else {
                                                board3D.highlightImages[r][c].setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
                                            }
                                        }
                                    }
                                    this.movable[r][c] = true;
                                    // Setting both loop counters to 8 ends the two inner loops
                                    // after the first legal destination, since one is enough to
                                    // make the piece movable.
                                    tr = 8;
                                    tc = 8;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears the whole movable grid; only the 2D squares have their cursor reset here.
     */
    void clearLegalTargets() {
        for (byte r = 0; r < 8; r++) {
            for (byte c = 0; c < 8; c++) {
                this.movable[r][c] = false;
                if (this.using2D) {
                    board2D.squares[r][c].setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));
                }
            }
        }
    }

    /**
     * Fills targetSquares with every legal destination of the piece at (selectedRow, selectedCol).
     * The selection must be set first, as selectPiece does before calling it. On 2D boards,
     * squares that are not movable lose the hand cursor before being tested.
     */
    public void computeTargetSquares() {
        clearTargetSquares();
        Square selectedSq = Square.at(this.selectedRow, this.selectedCol);
        Piece movingPiece = game.getMoves().getPosition().pieceAt(selectedSq);
        for (byte r = 0; r < 8; r++) {
            for (byte c = 0; c < 8; c++) {
                this.targetSquares[r][c] = false;
                if (this.using2D) {
                    if (!this.movable[r][c]) {
                        board2D.squares[r][c].setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));
                    }
                }
                Square destSq = Square.at(r, c);
                PieceOnSquare from = new PieceOnSquare(selectedSq, movingPiece);
                PieceOnSquare to = new PieceOnSquare(destSq, movingPiece);
                new WeakReference(from);
                new WeakReference(to);
                Move move = new Move(from, to);
                new WeakReference(move);
                // Each of the 64 squares is checked with a move from the selected square carrying
                // the same piece.
                if (gameView.isLegal(move)) {
                    this.targetSquares[r][c] = true;
                    if (this.session.isLocalToMove() || this.session.opponentIsPc) {
                        if (!this.observing) {
                            if (this.using2D) {
                                board2D.squares[r][c].setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
                            } else {
                                board3D.highlightImages[r][c].setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Empties targetSquares; only 2D squares have their cursor reset.
     */
    void clearTargetSquares() {
        for (byte r = 0; r < 8; r++) {
            for (byte c = 0; c < 8; c++) {
                this.targetSquares[r][c] = false;
                if (this.using2D) {
                    board2D.squares[r][c].setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));
                }
            }
        }
    }

    /**
     * True only when both row and column equal the stored selection.
     */
    boolean isSelected(int row, int col) {
        if (row != this.selectedRow) {
            return false;
        }
        if (col != this.selectedCol) {
            return false;
        }
        return true;
    }

    /**
     * Moves the selection to (row, col). The old selection and the last-move highlight are removed
     * before the fields change, because both highlight methods read those fields. The last-move
     * squares are then set to -1, the new square is highlighted and its destinations are computed.
     */
    void selectPiece(int row, int col) {
        highlightSelected(false);
        highlightMove(false, this.fromRow, this.fromCol, this.toRow, this.toCol);
        this.pieceSelected = true;
        this.selectedRow = row;
        this.selectedCol = col;
        this.fromRow = -1;
        this.fromCol = -1;
        this.toRow = -1;
        this.toCol = -1;
        highlightSelected(true);
        computeTargetSquares();
    }

    /**
     * Returns the promotion letter for a pawn that moves onto the last rank, or "" for any other
     * move. White gets uppercase and black lowercase; the dialog's code 4 gives Q, 3 gives R, 1
     * gives B, 2 gives K, and anything else gives Q.
     */
    public String promotionSymbol(int fromRow, int fromCol, int toRow, int toCol) {
        Square toSq = Square.at(toRow, toCol);
        Square fromSq = Square.at(fromRow, fromCol);
        Piece movingPiece = game.getMoves().getPosition().pieceAt(Square.at(fromRow, fromCol));
        int fromSqRow = fromSq.getRank();
        int toSqRow = toSq.getRank();
        // Promotion applies only to a white pawn going from rank 6 to rank 7, as Square reports
        // ranks.
        if ((movingPiece == Piece.WHITE_PAWN) && (toSqRow == 7) && (fromSqRow == 6)) {
            int piece = askPromotion(0);
            if (piece == 4) {
                return "Q";
            }
            if (piece == 3) {
                return "R";
            }
            if (piece == 1) {
                return "B";
            }
            if (piece == 2) {
                return "K";
            }
            return "Q";
        }
        if ((movingPiece == Piece.BLACK_PAWN) && (toSqRow == 0) && (fromSqRow == 1)) {
            // With the white clock enabled against a PC opponent, black always promotes to a queen
            // without asking.
            if (this.session.whiteClockEnabled && this.session.opponentIsPc) {
                return "q";
            }
            int piece = askPromotion(1);
            if (piece == 4) {
                return "q";
            }
            if (piece == 3) {
                return "r";
            }
            if (piece == 1) {
                return "b";
            }
            if (piece == 2) {
                return "k";
            }
            return "q";
        }
        return "";
    }

    /**
     * Even row plus column counts as light: (0,0) gives true and (0,1) gives false.
     */
    public boolean isLightSquare(int row, int col) {
        return (row + col) % 2 == 0;
    }

    public void refreshBoardView() {
        if (this.using2D) {
            this.board2D.refreshPieces();
        } else {
            this.board3D.refresh();
        }
    }

    /**
     * Builds a one-shot state key while recordPending is set and clears the flag, so a later call
     * returns "" until it is set again.
     */
    public String buildStateKey() {
        if (!this.recordPending) {
            return "";
        }
        String settingsText = this.settings.toString();
        int textLength = settingsText.length();
        // Layout: settings length, "_", settings text, white clock, black clock, then the move
        // log; for example, 12-character settings start the key with "12_".
        String key = new StringBuffer().append(Integer.toString(textLength)).append("_").append(settingsText).append(this.session.formatClock(true)).append(this.session.formatClock(false)).append(this.moveLog).toString();

        this.recordPending = false;
        return key;
    }

    /**
     * Starts an empty game: clears the move log and builds a new Game2 with a table view over a
     * new JTable. It then resets clocks, markers and both grids and shows the "click play" status.
     * session must already exist, since initClocks is called on it.
     */
    public void resetGame() {
        this.moveLog = "";
        this.moveTable = new JTable();
        new WeakReference(this.moveTable);
        this.game = new Game2();
        new WeakReference(this.game);
        this.gameView = new GameTableController(this.game, this.moveTable);
        new WeakReference(this.gameView);
        this.gameView.reload(true);
        this.session.initClocks();
        this.turnIcons[0].setVisible(false);
        this.turnIcons[1].setVisible(false);
        clearLegalTargets();
        clearTargetSquares();
        this.statusField.setText(this.skinApi.getSkin().findStringTableEntry("IDS_CHESS_CLICK_PLAY"));
        refreshMoveList();
    }

    /**
     * Wires the 3D board label: motion goes to mouseHandler3D, a right click opens the context
     * menu, and other clicks, presses and drag releases go through handleClick3D.
     */
    public void bindBoard3DMouse() {
        board3D.boardLabel.addMouseMotionListener(mouseHandler3D);
        board3D.boardLabel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Every click first brings back any pending draw or end-of-game prompt.
                dismissDialogs();
                if (e.getButton() == MouseEvent.BUTTON3) {
                    showContextMenu(e);
                } else {
                    handleClick3D(e.getPoint());
                }
            }

            // A press is handled as a click at once and clears the drag image and press point, so
            // a plain release does not repeat it.
            public void mousePressed(MouseEvent e) {
                mouseHandler3D.dragImage = null;
                handleClick3D(e.getPoint());
                pressPoint.setLocation(-1, -1);
            }

            // A release after a drag retries the click at the release point when the press point
            // was set again; if no move was sent, the dragged image and overlay return to normal.
            public void mouseReleased(MouseEvent e) {
                if (mouseHandler3D.dragImage != null) {
                    if (pressPoint.getX() >= 0.0D) {
                        if (handleClick3D(e.getPoint())) {
                            return;
                        }
                    }
                    mouseHandler3D.dragImage.setVisible(true);
                    board3D.overlayImages[0].setVisible(false);
                }
            }
        });
    }

    /**
     * Same wiring as the 3D board, applied to the 2D host panel with mouseHandler2D and
     * handleClick2D.
     */
    public void bindBoard2DMouse() {
        boardPanel.addMouseMotionListener(mouseHandler2D);
        boardPanel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                dismissDialogs();
                if (e.getButton() == MouseEvent.BUTTON3) {
                    showContextMenu(e);
                } else {
                    handleClick2D(e.getPoint());
                }
            }

            public void mousePressed(MouseEvent e) {
                mouseHandler2D.dragImage = null;
                handleClick2D(e.getPoint());
                pressPoint.setLocation(-1, -1);
            }

            public void mouseReleased(MouseEvent e) {
                if (mouseHandler2D.dragImage != null) {
                    if (pressPoint.getX() >= 0.0D) {
                        if (handleClick2D(e.getPoint())) {
                            return;
                        }
                    }
                    if (mouseHandler2D.dragImage != null) {
                        mouseHandler2D.dragImage.setVisible(true);
                    }
                    board2D.turnMarkers[0].setVisible(false);
                }
            }
        });
    }

    /**
     * Hooks click and hover actions onto the five icons. Button hover swaps between frames 0 and 1
     * of buttonIcons, and toggle hover picks the on or off pair of toggleIcons from the current
     * state.
     */
    private void bindButtons() {
        soundIcon.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                toggleSound();
            }

            public void mouseEntered(MouseEvent e) {
                // The sound toggle's state comes from session.moveList.isEnabled(), so the session
                // must exist when the mouse enters.
                hoverToggleOn(e, 0, session.moveList.isEnabled());
            }

            public void mouseExited(MouseEvent e) {
                hoverToggleOff(e, 0, session.moveList.isEnabled());
            }
        });
        boardModeIcon.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                needsRedraw = true;
                toggleBoardMode();
            }

            public void mouseEntered(MouseEvent e) {
                // The board-mode toggle counts as on while the 3D board is shown.
                hoverToggleOn(e, 1, !using2D);
            }

            public void mouseExited(MouseEvent e) {
                hoverToggleOff(e, 1, !using2D);
            }
        });
        drawIcon.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                offerDraw();
            }

            public void mouseEntered(MouseEvent e) {
                hoverButtonOn(e, 1);
            }

            public void mouseExited(MouseEvent e) {
                hoverButtonOff(e, 1);
            }
        });
        newGameIcon.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                offerNewGame();
            }

            public void mouseEntered(MouseEvent e) {
                hoverButtonOn(e, 0);
            }

            public void mouseExited(MouseEvent e) {
                hoverButtonOff(e, 0);
            }
        });
        resignIcon.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                resign();
            }

            public void mouseEntered(MouseEvent e) {
                hoverButtonOn(e, 2);
            }

            public void mouseExited(MouseEvent e) {
                hoverButtonOff(e, 2);
            }
        });
    }

    /**
     * True when the event's component is named with a row and column digit pair and that square is
     * in the movable grid; an unnamed or shorter-named component gives false.
     */
    public boolean isMovableCell(MouseEvent e) {
        String name = e.getComponent().getName();
        if (name == null) {
            return false;
        }
        if (name.length() < 2) {
            return false;
        }
        int row = Integer.parseInt(name.substring(0, 1), 10);
        int col = Integer.parseInt(name.substring(1, 2), 10);
        return this.movable[row][col];
    }

    /**
     * Shows frame 1 of the button's strip on hover, and leaves disabled buttons on their disabled
     * face.
     */
    private void hoverButtonOn(MouseEvent e, int tabIndex) {
        if (!e.getComponent().isEnabled()) {
            return;
        }
        ((InstanceImage) e.getComponent()).setIcon(this.buttonIcons[tabIndex][1]);
    }

    private void hoverButtonOff(MouseEvent e, int tabIndex) {
        if (!e.getComponent().isEnabled()) {
            return;
        }
        ((InstanceImage) e.getComponent()).setIcon(this.buttonIcons[tabIndex][0]);
    }

    /**
     * Hovering shows frame 1 for an on toggle and frame 3 for an off one; leaving restores frame 0
     * or 2.
     */
    private void hoverToggleOn(MouseEvent e, int tabIndex, boolean stateOn) {
        if (stateOn) {
            ((InstanceImage) e.getComponent()).setIcon(this.toggleIcons[tabIndex][1]);
        } else {
            ((InstanceImage) e.getComponent()).setIcon(this.toggleIcons[tabIndex][3]);
        }
    }

    private void hoverToggleOff(MouseEvent e, int tabIndex, boolean stateOn) {
        if (stateOn) {
            ((InstanceImage) e.getComponent()).setIcon(this.toggleIcons[tabIndex][0]);
        } else {
            ((InstanceImage) e.getComponent()).setIcon(this.toggleIcons[tabIndex][2]);
        }
    }

    /**
     * Same parsing as isMovableCell, checked against targetSquares.
     */
    private boolean isTargetCell(MouseEvent e) {
        String name = e.getComponent().getName();
        if (name.length() < 2) {
            return false;
        }
        int row = Integer.parseInt(name.substring(0, 1), 10);
        int col = Integer.parseInt(name.substring(1, 2), 10);
        return this.targetSquares[row][col];
    }

    /**
     * During play, gives a pressed movable or target cell a press highlight, with the isSrc and
     * isDest flags set according to which kind it is. A target cell is ignored while no piece is
     * selected.
     */
    private void handleCellPress(MouseEvent e) {
        if (this.session.getGameState() != GameSession.STATE_PLAYING) {
            return;
        }
        if (isMovableCell(e) || isTargetCell(e)) {
            if (!this.pieceSelected) {
                if (isTargetCell(e)) {
                    return;
                }
            }
            String name = e.getComponent().getName();
            if (name.length() < 2) {
                return;
            }
            int row = Integer.parseInt(name.substring(0, 1), 10);
            int col = Integer.parseInt(name.substring(1, 2), 10);
            if (isMovableCell(e)) {
                setCellHighlight(true, false, true, row, col);
            } else {
                setCellHighlight(true, true, false, row, col);
            }
        }
    }

    /**
     * Removes the highlight from a released movable or target cell unless it is the selected
     * square.
     */
    private void handleCellRelease(MouseEvent e) {
        if (isMovableCell(e) || isTargetCell(e)) {
            String name = e.getComponent().getName();
            if (name.length() < 2) {
                return;
            }
            int row = Integer.parseInt(name.substring(0, 1), 10);
            int col = Integer.parseInt(name.substring(1, 2), 10);
            if (!isSelected(row, col)) {
                setCellHighlight(false, true, true, row, col);
            }
        }
    }

    /**
     * Builds the context menu at the event point. Its listener matches the chosen action text
     * against localized strings, and resign, new game and draw are ignored while observing.
     */
    private void showContextMenu(MouseEvent e) {
        ActionListener contextListener = new ActionListener() {
            public void actionPerformed(ActionEvent menuEvent) {
                String action = menuEvent.getActionCommand();
                if (action.compareTo(skinApi.getSkin().findStringTableEntry("IDS_CHESS_SOUND")) == 0) {
                    toggleSound();
                } else if (action.compareTo(skinApi.getSkin().findStringTableEntry("IDS_CHESS_3D_BOARD")) == 0) {
                    toggleBoardMode();
                } else if (action.compareTo(skinApi.getSkin().findStringTableEntry("IDS_CHESS_RESIGN")) == 0 && !observing) {
                    resign();
                } else if (action.compareTo(skinApi.getSkin().findStringTableEntry("IDS_CHESS_START_PLAY")) == 0 && !observing) {
                    offerNewGame();
                } else if (action.compareTo(skinApi.getSkin().findStringTableEntry("IDS_CHESS_DECLARE_DRAW")) == 0 && !observing) {
                    offerDraw();
                }
            }
        };
        ChessContextMenu menu = new ChessContextMenu(contextListener, this.frame, this.instanceId, this.skinApi, e, this.using2D, this.session, this);

        new WeakReference(contextListener);
        new WeakReference(menu);
    }

    /**
     * Sends "PlayMov_" plus the code, for example "PlayMov_1434", and remembers it. Returns false
     * without sending for a code under four characters, for an observer, or for the same code as
     * the last one sent, so a press and a release on the same square cannot send a move twice.
     */
    public boolean broadcastMove(String moveCode) {
        if (moveCode.length() < 4) {
            return false;
        }
        if (this.observing) {
            return false;
        }
        if (this.lastMove.compareTo(moveCode) == 0) {
            return false;
        }
        String msg = new StringBuffer().append("PlayMov_").append(moveCode).toString();
        this.broadcaster.broadcast(msg);
        this.lastMove = moveCode;
        return true;
    }

    /**
     * Turns a 2D board point into a click on its square; returns true only when the click produced
     * a move that was broadcast.
     */
    private boolean handleClick2D(Point coordinates) {
        if (this.observing) {
            return false;
        }
        // squareAt returns the row in x and the column in y, negative when the point is off the
        // board.
        Point cellPos = mouseHandler2D.squareAt(coordinates);
        int row = (int) cellPos.getX();
        int col = (int) cellPos.getY();
        if (row < 0) {
            return false;
        }
        if (col < 0) {
            return false;
        }
        // The move code is computed before toRow and toCol are overwritten with the clicked
        // square.
        String moveCode = moveCodeFor(board2D.squares[row][col]);
        String cellName = board2D.squares[row][col].getName();
        if (cellName.length() < 2) {
            return false;
        }
        this.toRow = Integer.parseInt(cellName.substring(0, 1), 10);
        this.toCol = Integer.parseInt(cellName.substring(1, 2), 10);
        return broadcastMove(moveCode);
    }

    /**
     * Same steps as handleClick2D, using the 3D square images and mouseHandler3D.
     */
    private boolean handleClick3D(Point coordinates) {
        if (this.observing) {
            return false;
        }
        Point cellPos = mouseHandler3D.squareAt(coordinates);
        int row = (int) cellPos.getX();
        int col = (int) cellPos.getY();
        if (row < 0) {
            return false;
        }
        if (col < 0) {
            return false;
        }
        String moveCode = moveCodeFor(board3D.squareImages[row][col]);
        String cellName = board3D.squareImages[row][col].getName();
        if (cellName.length() < 2) {
            return false;
        }
        this.toRow = Integer.parseInt(cellName.substring(0, 1), 10);
        this.toCol = Integer.parseInt(cellName.substring(1, 2), 10);
        return broadcastMove(moveCode);
    }

    /**
     * Opens the new-game settings dialog, or shows the one already built. A pending end-of-game
     * prompt takes priority and is shown instead. Nothing happens while the new-game button is
     * disabled.
     */
    private void offerNewGame() {
        if (!this.newGameIcon.isEnabled()) {
            return;
        }
        if (this.session.gameEnding) {
            this.session.confirmDialog.showDialog();
            return;
        }
        if (this.newGameDialogOpen) {
            this.newGameDialog.show();
            return;
        }
        // The dialog starts from the current settings serialized to text.
        this.settingsText = this.settings.toString();
        // An empty result means no new settings. Otherwise the settings are replaced locally and
        // "PlNewAp_" plus the settings text and current player is broadcast, if the button is
        // still enabled and the user is not observing.
        ActionListener dialogListener = new ActionListener() {
            public void actionPerformed(ActionEvent dialogEvent) {
                String newSettings = dialogEvent.getActionCommand();
                if (newSettings.compareTo("") == 0) {
                    return;
                }
                settings = new ChessSettings(newSettings);
                new WeakReference(settings);

                String msg = new StringBuffer().append("PlNewAp_").append(newSettings).append(session.getCurrentPlayer()).toString();

                if (newGameIcon.isEnabled() && !observing) {
                    broadcaster.broadcast(msg);
                }
            }
        };
        // newGameDialogOpen is still false when this first dialog is built and becomes true right
        // after.
        this.newGameDialog = new ChessPropertyDialog(dialogListener, this.skinApi, this.settingsText, this.newGameDialogOpen, this.frame.getFrame(), this.session.opponentIsPc);

        this.newGameDialogOpen = true;
        new WeakReference(dialogListener);
        new WeakReference(this.newGameDialog);
    }

    /**
     * Flips the session's moveList and shows the hovered on or off face, since the pointer is
     * normally over the icon when clicked.
     */
    private void toggleSound() {
        this.session.moveList.toggle();
        if (this.session.moveList.isEnabled()) {
            this.soundIcon.setIcon(this.toggleIcons[0][1]);
        } else {
            this.soundIcon.setIcon(this.toggleIcons[0][3]);
        }
    }

    /**
     * Switches between the 2D and 3D board and rebuilds it. The last-move and selection highlights
     * are reapplied so the new board shows them.
     */
    private void toggleBoardMode() {
        // An observer cannot switch while animate is on.
        if (this.observing) {
            if (this.animate) {
                return;
            }
        }
        // A player cannot switch while a PC opponent is to move.
        if (!this.session.isLocalToMove() && this.session.opponentIsPc) {
            if (!this.observing) {
                return;
            }
        }
        this.using2D = !this.using2D;
        // The new icon is the hovered face: frame 1 for 3D, frame 3 for 2D.
        if (!this.using2D) {
            this.boardModeIcon.setIcon(this.toggleIcons[1][1]);
        } else {
            this.boardModeIcon.setIcon(this.toggleIcons[1][3]);
        }
        rebuildBoard();
        mainPanel.updateUI();
        // highlightPending is set when the switch happens on the opponent's turn and cleared
        // otherwise.
        if (!this.session.isLocalTurn() && !this.observing) {
            setHighlightPending(true);
        } else {
            setHighlightPending(false);
        }
        this.needsRedraw = true;
        refreshBoardView();
        highlightMove(true, this.fromRow, this.fromCol, this.toRow, this.toCol);
        highlightSelected(true);
    }

    /**
     * Broadcasts "PlDrawC_" plus the current player when the draw button is enabled and the user
     * is not observing.
     */
    private void offerDraw() {
        String msg = new StringBuffer().append("PlDrawC_").append(this.session.getCurrentPlayer()).toString();
        if (this.drawIcon.isEnabled() && !this.observing) {
            this.broadcaster.broadcast(msg);
        }
    }

    /**
     * Broadcasts "PlResig_" plus the current player under the same conditions as offerDraw.
     */
    private void resign() {
        String msg = new StringBuffer().append("PlResig_").append(this.session.getCurrentPlayer()).toString();
        if (this.resignIcon.isEnabled() && !this.observing) {
            this.broadcaster.broadcast(msg);
        }
    }

    /**
     * Incoming application text is handed unchanged to the session.
     */
    public void applyRemoteMessage(String appText) {
        this.session.handleMessage(appText);
    }

    /**
     * Shows the promotion dialog for colour 0 (white) or 1 (black) and returns promotionChoice as
     * it stands when the dialog constructor returns. The listener stores the chosen number, or 4
     * when the action text is empty, which promotionSymbol turns into a queen.
     */
    public int askPromotion(int color) {
        JFrame dlgFrame = new JFrame();
        new WeakReference(dlgFrame);

        ActionListener promoListener = new ActionListener() {
            public void actionPerformed(ActionEvent promoEvent) {
                String action = promoEvent.getActionCommand();
                if (action != "") {
                    promotionChoice = Integer.parseInt(action);
                } else {
                    promotionChoice = 4;
                }
            }
        };
        TransformDialog dlg = new TransformDialog(promoListener, this.skinApi, dlgFrame, color);
        new WeakReference(dlg);
        return promotionChoice;
    }

    /**
     * Greys out the window: buttons show their disabled frame 2, toggles their frame 4, and lists,
     * fields, labels and scroll panes are disabled or greyed. The status field then shows the
     * product title string.
     */
    public void disableControls() {
        this.soundIcon.setEnabled(false);
        this.newGameIcon.setEnabled(false);
        this.drawIcon.setEnabled(false);
        this.resignIcon.setEnabled(false);
        this.newGameIcon.setIcon(this.buttonIcons[0][2]);
        this.drawIcon.setIcon(this.buttonIcons[1][2]);
        this.resignIcon.setIcon(this.buttonIcons[2][2]);
        this.soundIcon.setIcon(this.toggleIcons[0][4]);
        this.boardModeIcon.setIcon(this.toggleIcons[1][4]);

        this.moveHistoryList.setEnabled(false);
        this.observersList.setEnabled(false);
        this.whitePlayerField.setEnabled(false);
        this.blackPlayerField.setEnabled(false);
        this.whiteClockField.setEnabled(false);
        this.blackClockField.setEnabled(false);
        this.statusField.setEnabled(false);
        this.statusField.setText(this.skinApi.getSkin().findStringTableEntry("IDS_CHESS_QNEXT_CHESS"));
        this.observersLabel.setForeground(Color.GRAY);
        this.moveHistoryLabel.setForeground(Color.GRAY);
        this.moveHistoryScroll.setEnabled(false);
        this.observersScroll.setEnabled(false);
    }

    /**
     * Shows the draw proposal from the other player, reusing an existing dialog when there is one.
     * The prompt stays marked pending so dismissDialogs can bring it back. The message is a
     * newline, the other player's name and the localized proposal text.
     */
    public void showDrawOffer() {
        String message = new StringBuffer().append("\n").append(this.session.getOtherPlayerName()).append(this.skinApi.getSkin().findStringTableEntry("IDS_CHESS_DRAW_PROPOSE")).toString();
        // A reused dialog keeps the message it was built with.
        if (this.session.waitingPlayers != null) {
            this.session.waitingPlayers.showDialog();
            this.session.pendingAgreement = true;
            return;
        }
        JFrame prompt = new JFrame();
        prompt.setIconImage(ResourceAPI.getImageIcon(getClass(), "chessIcon.png").getImage());
        String[] choices = {this.skinApi.getSkin().findStringTableEntry("IDS_CHESS_OK"), this.skinApi.getSkin().findStringTableEntry("IDS_CHESS_BUTTON_PLAY_TO_END"), this.skinApi.getSkin().findStringTableEntry("IDS_CHESS_CANCEL")};
        String titleText = new StringBuffer().append(this.skinApi.getSkin().findStringTableEntry("IDS_CHESS_DRAW_PROPOSE_TITLE")).append("-").append(this.skinApi.getSkin().findStringTableEntry("IDS_CHESS_QNEXT_CHESS")).toString();
        ActionListener chooserListener = new ActionListener() {
            public void actionPerformed(ActionEvent chooserEvent) {
                String action = chooserEvent.getActionCommand();
                // Choice "0" accepts the draw. Choice "1" plays on and disables the draw button.
                // Any other choice only closes the prompt, and the agreement is no longer pending
                // in every case.
                if (action.compareTo("0") == 0) {
                    broadcaster.broadcast("PlDrawD_");
                } else if (action.compareTo("1") == 0) {
                    session.suppressNew = true;

                    drawIcon.setEnabled(false);
                    drawIcon.setIcon(buttonIcons[1][2]);
                }
                session.pendingAgreement = false;
                session.waitingPlayers.hideDialog();
            }
        };
        // Choices are OK, play to end and cancel; choice "1" also blocks new-game prompts through
        // suppressNew and disables the draw button.
        this.session.waitingPlayers = new CheckersChoiceDialog(chooserListener, this.skinApi, prompt, message, titleText, choices, 0, 280, 60);
        this.session.waitingPlayers.showDialog();

        this.session.pendingAgreement = true;
    }

    /**
     * Shows an opponent's message with OK and Cancel, reusing the existing dialog with new text
     * when present. OK broadcasts "PlNewAg_" and Cancel "PlNewCa_", each with the current player.
     * gameEnding stays true while the prompt is open, so offerNewGame and dismissDialogs show it
     * again.
     */
    public void showOpponentMessage(String messageText) {
        if (this.session.confirmDialog != null) {
            this.session.confirmDialog.setMessage(messageText);
            this.session.confirmDialog.showDialog();
            this.session.gameEnding = true;
            return;
        }
        JFrame prompt = new JFrame();
        prompt.setIconImage(ResourceAPI.getImageIcon(getClass(), "chessIcon.png").getImage());
        String[] choices = {this.skinApi.getSkin().findStringTableEntry("IDS_CHESS_OK"), this.skinApi.getSkin().findStringTableEntry("IDS_CHESS_CANCEL")};
        String titleText = new StringBuffer().append(this.skinApi.getSkin().findStringTableEntry("IDS_CHESS_MESSAGE_TITLE")).append("-").append(this.skinApi.getSkin().findStringTableEntry("IDS_CHESS_QNEXT_CHESS")).toString();
        ActionListener chooserListener = new ActionListener() {
            public void actionPerformed(ActionEvent chooserEvent) {
                String action = chooserEvent.getActionCommand();
                if (action.compareTo("0") == 0) {
                    broadcaster.broadcast(new StringBuffer().append("PlNewAg_").append(session.getCurrentPlayer()).toString());
                } else if (action.compareTo("1") == 0) {
                    broadcaster.broadcast(new StringBuffer().append("PlNewCa_").append(session.getCurrentPlayer()).toString());
                }
                session.gameEnding = false;
                session.confirmDialog.hideDialog();
            }
        };
        this.session.confirmDialog = new ChoiceDialog(chooserListener, this.skinApi, prompt, messageText, titleText, choices, 0, 170, 110);
        this.session.confirmDialog.showDialog();

        this.session.gameEnding = true;
    }

    /**
     * Runs on every board click and brings back, rather than closes, any prompt still awaiting an
     * answer: the draw dialog while an agreement is pending, and the end-of-game dialog while the
     * game is ending.
     */
    public void dismissDialogs() {
        if (this.session.waitingPlayers != null) {
            if (this.session.pendingAgreement) {
                this.session.waitingPlayers.showDialog();
            }
        }
        if (this.session.confirmDialog != null) {
            if (this.session.gameEnding) {
                this.session.confirmDialog.showDialog();
            }
        }
    }
}
