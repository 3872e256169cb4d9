/*
 * Drives one checkers session view: it shows the board, lets the local player select and move
 * pieces, and keeps the move history, clocks, draw counters and action buttons up to date. The
 * constructor looks up skinned components whose names end in panelId, cuts the button image strips
 * into per-state icons and starts a one-second clock timer. showBoard must run before anything
 * that reads game or the board views, because it creates both. A board click flows through
 * handleClick2D or handleClick3D, then getMoveKey and handleCellClick, which either selects a
 * piece or returns a four-digit move string that sendPlayedMove broadcasts. applyMove applies a
 * move string in that same format to the board controller and the history list, while button and
 * menu actions broadcast prefixed messages and handleServerMessage passes incoming text to the
 * game.
 */
package qnext.external.services.checkers;

import com.qnext.skin.InstanceImage;
import com.qnext.skin.InstanceLabel;
import com.qnext.skin.InstanceList;
import com.qnext.skin.InstancePanel;
import com.qnext.skin.InstanceScrollPane;
import com.qnext.skin.InstanceTextField;
import com.qnext.skin.SkinFrame;

import java.awt.Color;
import java.awt.Cursor;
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
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

import qnext.external.services.checkers.display.Board;
import qnext.external.services.checkers.display.BoardView2D;
import qnext.external.services.checkers.display.BoardView3D;
import qnext.external.services.checkers.display.CheckersGame;
import qnext.external.services.checkers.display.IconCropper;
import qnext.external.services.checkers.menu.AltChoiceDialog;
import qnext.external.services.checkers.menu.ChoiceDialog;
import qnext.external.services.checkers.menu.CheckersPopupMenu;
import qnext.external.services.checkers.layout2dA.CenterSquareLayout2D;
import qnext.external.services.chess.layout3dA.CenterRectangleLayout3D;
import qnext.services.api.BroadcastNode;
import qnext.services.api.ResourceAPI;
import qnext.services.api.SkinAPI;

/**
 * Session panel for the checkers client.
 *
 * Owns the board views, the move history list, the clock timer, the
 * draw/resign buttons and the mouse interaction on the board.
 */
public class CheckersPanel {
    public static final int PANEL_WIDTH = 300;
    /**
     * Capacity of the four move arrays; recordMove writes at index moveCount, so storing move
     * number 611 would throw ArrayIndexOutOfBoundsException.
     */
    public static final int MAX_POSITIONS = 610;
    /**
     * Shown in drawGameLabel at construction, then counted down by updateStatus from drawOfferMove
     * once gameDrawn is set.
     */
    public static final int DRAW_MOVE_LIMIT = 50;
    /**
     * Compared with noCaptureCount by isNoCaptureLimitReached, isDrawByRule and updateStatus.
     */
    public static final int NO_CAPTURE_LIMIT = 100;

    /**
     * Returned by getRepetitionState when no back-and-forth pattern is found; the higher states 2
     * and 3 are returned as plain literals.
     */
    public static final int REPETITION_NONE = 1;

    /**
     * is3D and the sound icon's first tile come from its isOptionB and isOptionA flags, and
     * buildMoveRecord writes its text form; startNewGame replaces it with one built from the
     * dialog's code.
     */
    public GameCode playerName;
    /**
     * Used, together with layout2D, when is3D is true; refreshView, highlightCell, redrawBoard and
     * the cursor methods all branch on is3D to pick this view or board2D.
     */
    public BoardView2D board3D = null;
    /**
     * Created lazily by rebuildBoard the first time is3D is false, then reused on every later
     * toggle.
     */
    public BoardView3D board2D = null;
    /**
     * Set to true by showBoard, rebuildBoard and every board-view toggle.
     */
    public boolean boardDirty = true;
    BoardMouseListener boardMouse2D;
    CheckersDragListener boardMouse3D;
    /**
     * Applied move strings, each followed by "_", for example "5243_2334_"; resetGame empties it
     * and applyMove appends only while gameFinished is false.
     */
    public String moveRecord;
    /**
     * sendPlayedMove drops any string equal to this one, so the same move text is never broadcast
     * twice in a row.
     */
    public String lastMoveSent = "";

    String drawText = null;
    String movesText = null;

    public boolean is3D = false;

    public boolean gameFinished = false;
    public boolean recordPending = false;
    /**
     * When false, applyMove plays the move sound after each completed turn; when true together
     * with gameFinished, toggleBoardView refuses to switch views.
     */
    public boolean autoAdvance = true;
    public boolean inputLocked = false;

    /**
     * Set by selectPiece and cleared by applyMove; while it is true, handleCellClick treats the
     * next click as the destination rather than as a new selection.
     */
    public boolean pieceSelected = false;
    /**
     * True between the steps of a jump sequence; toRow and toCol then hold the square the pinned
     * piece landed on and are passed to markLegalMoves.
     */
    public boolean multiJump = false;
    public byte toRow;
    public byte toCol;
    /**
     * Reset to (-1,-1) after each press; mouseReleased retries a drop as a click only if its x has
     * become non-negative since then.
     */
    Point pressPoint;
    public TreeSet cachedItems;

    public InstanceList moveHistoryList = null;
    public InstanceList observersList = null;
    public InstanceScrollPane moveHistoryScroll = null;
    public InstanceScrollPane observersScroll = null;
    public InstanceTextField whitePlayerField = null;
    public InstanceTextField blackPlayerField = null;
    public InstanceTextField whiteTimeField = null;
    public InstanceTextField blackTimeField = null;
    public InstanceTextField statusField = null;
    public InstanceLabel observersLabel = null;
    public InstanceLabel moveHistoryLabel = null;
    public InstanceLabel drawClaimLabel = null;
    public InstanceLabel drawGameLabel = null;
    public InstanceImage[] turnIcons;
    /**
     * Number of moves stored in fromX, fromY, toX and toY; clearMoveList sets it back to 0.
     */
    public int moveCount = 0;
    /**
     * The noCaptureCount value at the moment gameDrawn became true; updateStatus counts the
     * remaining moves from this point.
     */
    public int drawOfferMove = 0;
    /**
     * Recomputed by recordMove as the index of the last history line, so it reads 0 after one or
     * two moves and 1 after three.
     */
    public int noCaptureCount = 0;
    public boolean gameDrawn = false;

    /**
     * Parallel arrays indexed by move number; fromX and toX hold rows and fromY and toY hold
     * columns, exactly as they were passed to recordMove.
     */
    public int[] fromX;
    public int[] fromY;
    public int[] toX;
    public int[] toY;
    IconCropper iconSlicer;

    public InstanceImage newGameIcon = null;
    public InstanceImage drawIcon = null;
    public InstanceImage resignIcon = null;
    public InstanceImage soundIcon = null;
    public InstanceImage boardToggleIcon = null;

    /**
     * Indexed [button][state]. Button 0 is cut from the play strip (new game), 1 from the draw
     * strip and 2 from the resign strip. State 0 is used by hoverOut, 1 by hoverIn and 2 by
     * disableControls and by an accepted draw offer.
     */
    public ImageIcon[][] buttonIcons;
    /**
     * Row 0 is the sound strip and row 1 the board-view strip, five tiles each. Tiles 0 and 1 are
     * the idle and hover icons when the flag passed to the hover methods is true, tiles 2 and 3
     * the same when it is false, and tile 4 is used by disableControls.
     */
    public ImageIcon[][] boardIcons;

    String lastName;

    /**
     * -1 until a piece is selected; highlightSelected does nothing while this is negative.
     */
    public byte selectedRow = -1;
    public byte selectedCol = -1;
    /**
     * Squares of the last applied move, or -1 after selectPiece clears them; highlightLastMove
     * draws only while both prevFromRow and prevToRow are non-negative. The click handlers also
     * overwrite prevToRow and prevToCol with the clicked square.
     */
    byte prevToRow = -1;
    byte prevToCol = -1;
    byte prevFromRow = -1;
    byte prevFromCol = -1;
    public CheckersGame game = null;
    public JPanel movePanel = null;
    SkinFrame frame = null;
    public SkinAPI skin = null;
    public BroadcastNode broadcaster = null;
    int panelId;
    /**
     * Once true, startNewGame shows the existing newGameDialog again instead of creating another
     * one.
     */
    boolean dialogOpen = false;
    CheckersPropertiesDialog newGameDialog = null;

    /**
     * Swing timer whose tick refreshes the game clocks once per second.
     */
    javax.swing.Timer refreshTimer = null;
    public InstancePanel boardPanel = null;
    public InstancePanel backgroundPanel = null;
    CenterSquareLayout2D layout2D = null;
    CenterRectangleLayout3D layout3D = null;


    /**
     * Builds every non-board widget reference and icon table for this panel; game stays null until
     * showBoard runs, so only the timer callback, which checks for null, may touch it before then.
     */
    public CheckersPanel(SkinAPI skin, SkinFrame frame, int panelId, String name) {
        this.frame = frame;
        this.panelId = panelId;
        this.skin = skin;
        lastName = name;

        // Move arrays are sized once and never grow; see MAX_POSITIONS.
        fromX = new int[MAX_POSITIONS];
        toX = new int[MAX_POSITIONS];
        fromY = new int[MAX_POSITIONS];
        toY = new int[MAX_POSITIONS];

        new WeakReference(fromX);
        new WeakReference(toX);
        new WeakReference(fromY);
        new WeakReference(toY);
        playerName = new GameCode(name);
        new WeakReference(playerName);

        // The initial board view follows the player's code: is3D is the inverse of isOptionB.
        is3D = !playerName.isOptionB();
        boardMouse2D = new BoardMouseListener(this);
        new WeakReference(boardMouse2D);
        boardMouse3D = new CheckersDragListener(this);
        new WeakReference(boardMouse3D);
        iconSlicer = new IconCropper();
        new WeakReference(iconSlicer);
        pressPoint = new Point( -1, -1);
        new WeakReference(pressPoint);
        cachedItems = new TreeSet();
        new WeakReference(cachedItems);
        moveRecord = "";

        turnIcons = new InstanceImage[2];
        new WeakReference(turnIcons);
        buttonIcons = new ImageIcon[3][3];
        new WeakReference(buttonIcons);
        boardIcons = new ImageIcon[2][5];
        new WeakReference(boardIcons);

        // Scratch holder for the image strips; indices 0 to 2 first hold the play, draw and resign
        // strips, then indices 0 and 1 are reused for the sound and board-view strips before those
        // are cut.
        InstanceImage[] images = new InstanceImage[5];
        new WeakReference(images);

        // Each lookup appends panelId to the skin component name, so every panel instance in the
        // frame finds its own widgets.
        moveHistoryList = (InstanceList) this.frame.getSkinContentPane().findComponent("PLCHECKCLNT.moveHistory." + panelId, InstanceList.class);
        new WeakReference(moveHistoryList);
        observersList = (InstanceList) this.frame.getSkinContentPane().findComponent("PLCHECKCLNT.Observers.List." + panelId, InstanceList.class);
        new WeakReference(observersList);

        try {
            // Each list sits in a viewport whose parent is the scroll pane, hence the two
            // getParent calls; if the lookup or cast throws, the exception is swallowed and the
            // field stays null.
            moveHistoryScroll = (InstanceScrollPane) moveHistoryList.getParent().getParent();
            new WeakReference(moveHistoryScroll);
            observersScroll = (InstanceScrollPane) observersList.getParent().getParent();
            new WeakReference(observersScroll);
        }
        catch (Exception e) {
        }

        drawClaimLabel = (InstanceLabel) this.frame.getSkinContentPane().findComponent("PLCHECKCLNT.drawMovesClaimDrawLabel." + panelId, InstanceLabel.class);
        drawGameLabel = (InstanceLabel) this.frame.getSkinContentPane().findComponent("PLCHECKCLNT.drawMovesGameDraw." + panelId, InstanceLabel.class);
        // The game-draw label starts in red, showing the full DRAW_MOVE_LIMIT of 50.
        drawGameLabel.setText(Integer.toString(DRAW_MOVE_LIMIT));
        drawGameLabel.setForeground(Color.RED);
        boardPanel = (InstancePanel) this.frame.getSkinContentPane().findComponent("PLCHECKCLNT.Main." + panelId, InstancePanel.class);
        backgroundPanel = (InstancePanel) this.frame.getSkinContentPane().findComponent("PLCHECKCLNT.BackGround." + panelId, InstancePanel.class);
        moveHistoryScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        observersScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        moveHistoryScroll.setFocusable(false);
        observersScroll.setFocusable(false);

        whitePlayerField = (InstanceTextField) this.frame.getSkinContentPane().findComponent("PLCHECKCLNT.playerWhite." + panelId, InstanceTextField.class);
        blackPlayerField = (InstanceTextField) this.frame.getSkinContentPane().findComponent("PLCHECKCLNT.playerBlack." + panelId, InstanceTextField.class);
        whiteTimeField = (InstanceTextField) this.frame.getSkinContentPane().findComponent("PLCHECKCLNT.playerWhiteTime." + panelId, InstanceTextField.class);
        blackTimeField = (InstanceTextField) this.frame.getSkinContentPane().findComponent("PLCHECKCLNT.playerBlackTime." + panelId, InstanceTextField.class);
        statusField = (InstanceTextField) this.frame.getSkinContentPane().findComponent("PLCHECKCLNT.gameStatus." + panelId, InstanceTextField.class);
        observersLabel = (InstanceLabel) this.frame.getSkinContentPane().findComponent("PLCHECKCLNT.ObserversLabel." + panelId, InstanceLabel.class);
        moveHistoryLabel = (InstanceLabel) this.frame.getSkinContentPane().findComponent("PLCHECKCLNT.moveHistoryLabel." + panelId, InstanceLabel.class);

        newGameIcon = (InstanceImage) this.frame.getSkinContentPane().findComponent("PLCHECKCLNT.NewGameIcon." + panelId, InstanceImage.class);
        drawIcon = (InstanceImage) this.frame.getSkinContentPane().findComponent("PLCHECKCLNT.DrawIcon." + panelId, InstanceImage.class);
        resignIcon = (InstanceImage) this.frame.getSkinContentPane().findComponent("PLCHECKCLNT.ResignIcon." + panelId, InstanceImage.class);

        new WeakReference(newGameIcon);
        new WeakReference(drawIcon);
        new WeakReference(resignIcon);
        images[1] = (InstanceImage) this.frame.getSkinContentPane().findComponent("PLCHECKCLNT.DrawStrip." + panelId, InstanceImage.class);
        images[2] = (InstanceImage) this.frame.getSkinContentPane().findComponent("PLCHECKCLNT.ResignStrip." + panelId, InstanceImage.class);
        images[0] = (InstanceImage) this.frame.getSkinContentPane().findComponent("PLCHECKCLNT.PlayStrip." + panelId, InstanceImage.class);

        new WeakReference(images[1]);
        new WeakReference(images[2]);
        new WeakReference(images[0]);

        // cropIconToTiles(skin, strip, index, count) returns tile number index out of count equal
        // tiles; each button strip is cut into three state tiles.
        buttonIcons[1][0] = iconSlicer.cropIconToTiles(this.skin, images[1], 0, 3);
        buttonIcons[1][1] = iconSlicer.cropIconToTiles(this.skin, images[1], 1, 3);
        buttonIcons[1][2] = iconSlicer.cropIconToTiles(this.skin, images[1], 2, 3);
        buttonIcons[0][0] = iconSlicer.cropIconToTiles(this.skin, images[0], 0, 3);
        buttonIcons[0][1] = iconSlicer.cropIconToTiles(this.skin, images[0], 1, 3);
        buttonIcons[0][2] = iconSlicer.cropIconToTiles(this.skin, images[0], 2, 3);
        buttonIcons[2][0] = iconSlicer.cropIconToTiles(this.skin, images[2], 0, 3);
        buttonIcons[2][1] = iconSlicer.cropIconToTiles(this.skin, images[2], 1, 3);
        buttonIcons[2][2] = iconSlicer.cropIconToTiles(this.skin, images[2], 2, 3);

        soundIcon = (InstanceImage) this.frame.getSkinContentPane().findComponent("PLCHECKCLNT.SoundOnIcon." + panelId, InstanceImage.class);
        boardToggleIcon = (InstanceImage) this.frame.getSkinContentPane().findComponent("PLCHECKCLNT.2DBoardIcon." + panelId, InstanceImage.class);

        new WeakReference(soundIcon);
        new WeakReference(boardToggleIcon);
        images[0] = (InstanceImage) this.frame.getSkinContentPane().findComponent("PLCHECKCLNT.SoundStrip." + panelId, InstanceImage.class);
        images[1] = (InstanceImage) this.frame.getSkinContentPane().findComponent("PLCHECKCLNT.2D3DStrip." + panelId, InstanceImage.class);

        new WeakReference(images[0]);
        new WeakReference(images[1]);

        // The sound and board-view strips hold five tiles each; see boardIcons for what each index
        // means.
        boardIcons[0][0] = iconSlicer.cropIconToTiles(this.skin, images[0], 0, 5);
        boardIcons[0][1] = iconSlicer.cropIconToTiles(this.skin, images[0], 1, 5);
        boardIcons[0][2] = iconSlicer.cropIconToTiles(this.skin, images[0], 2, 5);
        boardIcons[0][3] = iconSlicer.cropIconToTiles(this.skin, images[0], 3, 5);
        boardIcons[0][4] = iconSlicer.cropIconToTiles(this.skin, images[0], 4, 5);
        boardIcons[1][0] = iconSlicer.cropIconToTiles(this.skin, images[1], 0, 5);
        boardIcons[1][1] = iconSlicer.cropIconToTiles(this.skin, images[1], 1, 5);
        boardIcons[1][2] = iconSlicer.cropIconToTiles(this.skin, images[1], 2, 5);
        boardIcons[1][3] = iconSlicer.cropIconToTiles(this.skin, images[1], 3, 5);
        boardIcons[1][4] = iconSlicer.cropIconToTiles(this.skin, images[1], 4, 5);

        // Chooses the idle tile for the flag: tile 0 when isOptionA is set, tile 2 otherwise; the
        // board-view icon does the same with !is3D.
        if (playerName.isOptionA()) soundIcon.setIcon(boardIcons[0][0]);
        else soundIcon.setIcon(boardIcons[0][2]);
        if (!is3D) boardToggleIcon.setIcon(boardIcons[1][0]);
        else boardToggleIcon.setIcon(boardIcons[1][2]);

        // Both turn indicators start hidden, and resetGame hides them again for each new game.
        turnIcons[0] = (InstanceImage) this.frame.getSkinContentPane().findComponent("PLCHECKCLNT.WhiteTurn." + panelId, InstanceImage.class);
        turnIcons[1] = (InstanceImage) this.frame.getSkinContentPane().findComponent("PLCHECKCLNT.BlackTurn." + panelId, InstanceImage.class);
        turnIcons[0].setVisible(false);
        turnIcons[1].setVisible(false);
        // The four player and time fields copy the font of a fresh template label from the skin
        // utility so they match the skin's label text.
        whitePlayerField.setFont(this.skin.getUtility().createTemplateLabel().getFont());
        blackPlayerField.setFont(this.skin.getUtility().createTemplateLabel().getFont());
        whiteTimeField.setFont(this.skin.getUtility().createTemplateLabel().getFont());
        blackTimeField.setFont(this.skin.getUtility().createTemplateLabel().getFont());
        whiteTimeField.setHorizontalAlignment(SwingConstants.CENTER);
        blackTimeField.setHorizontalAlignment(SwingConstants.CENTER);
        whitePlayerField.setEditable(false);
        blackPlayerField.setEditable(false);
        statusField.setEditable(false);
        statusField.setHorizontalAlignment(SwingConstants.CENTER);
        whitePlayerField.setFocusable(false);
        blackPlayerField.setFocusable(false);
        whiteTimeField.setFocusable(false);
        blackTimeField.setFocusable(false);
        statusField.setFocusable(false);
        int delay = 1000;

        // Runs on the Swing event thread every 1000 ms; the null check is needed because game is
        // only created in showBoard, after this timer has already started.
        ActionListener listener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (CheckersPanel.this.game != null) CheckersPanel.this.game.refreshClocks();
            }
        };
        new WeakReference(listener);
        refreshTimer = new javax.swing.Timer(delay, listener);
        refreshTimer.start();
        new WeakReference(refreshTimer);
        // Localized prefixes that updateStatus puts in front of the remaining-move counts on the
        // draw labels.
        drawText = this.skin.getSkin().findStringTableEntry("IDS_CHECKERS_DRAW");
        movesText = this.skin.getSkin().findStringTableEntry("IDS_CHECKERS_MOVES");
    }

    /**
     * Sets up the board display and starts a fresh game. Order matters here: the layouts and
     * board3D must exist before rebuildBoard, the buttons are wired only when there is a
     * broadcaster because their handlers broadcast, and game must exist before resetGame and
     * refreshView.
     */
    public void showBoard(JPanel mainPanel, SkinFrame frame, int width, BroadcastNode broadcaster, boolean isLastDisplayed) {
        mainPanel.setFocusable(true);
        mainPanel.requestFocus();
        // Takes any move panel from an earlier call off the board panel before rebuildBoard adds a
        // new one.
        if (movePanel != null) boardPanel.remove(movePanel);
        // Only the last displayed panel paints an opaque background; the others leave boardPanel
        // transparent.
        if (isLastDisplayed) {
            backgroundPanel.setOpaque(true);
            backgroundPanel.setVisible(true);
            boardPanel.setOpaque(true);
        }
        else {
            boardPanel.setOpaque(false);
        }
        layout2D = new CenterSquareLayout2D();
        layout3D = new CenterRectangleLayout3D();
        this.broadcaster = broadcaster;
        board3D = new BoardView2D(this, frame, width, isLastDisplayed);
        new WeakReference(board3D);
        rebuildBoard();
        if (this.broadcaster != null) bindButtons();
        // The game object is created only after the board views, and every later method that
        // touches game assumes this call has run.
        game = new CheckersGame(this);
        new WeakReference(game);
        resetGame();
        boardDirty = true;
        refreshView();
        boardPanel.updateUI();
    }

    /**
     * Replaces the transparent move panel and builds the view chosen by is3D. When is3D is true,
     * layout2D and board3D are used; otherwise layout3D and board2D, which is created on first use
     * and then kept.
     */
    public void rebuildBoard() {
        if (movePanel != null) boardPanel.remove(movePanel);
        movePanel = new JPanel();
        movePanel.setFocusable(true);
        movePanel.setOpaque(false);
        boardPanel.add(movePanel, (Object) null);
        new WeakReference(movePanel);
        if (is3D) boardPanel.setLayout(layout2D);
        else boardPanel.setLayout(layout3D);
        if (is3D) board3D.build();
        else {
            if (board2D == null) {
                board2D = new BoardView3D(this, frame, panelId);
            }
            board2D.build();
            boardDirty = true;
            new WeakReference(board2D);
        }
    }

    /**
     * Gives a hand cursor to every square that markLegalMoves flagged in legalMoves. Cursors are
     * cleared first, so when isTurnConsistent is false the method leaves the board with no movable
     * squares shown.
     */
    public void showMovablePieces() {
        clearCursors();
        if (!game.isTurnConsistent()) return;
        for (byte i = 0; i < 8; i++) {
            for (byte j = 0; j < 8; j++) {
                if (game.boardController.legalMoves[i][j]) {
                    if (is3D) board3D.squares[i][j].setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                    else board2D.squares[i][j].setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                }
            }
        }
    }

    /**
     * Stores the new value only when it differs from the current one; asking for the state already
     * in place does nothing.
     */
    public void setInputLocked(boolean locked) {
        if (inputLocked && locked) return;
        if (!inputLocked && !locked) return;
        inputLocked = locked;
    }

    /**
     * Reads the square from the component's name, whose first two characters are the row and
     * column digits, for example "52" gives row 5 and column 2. Returns "" when moves are not
     * allowed or the name is shorter than two characters; a name that starts with non-digits
     * throws NumberFormatException.
     */
    public String getMoveKey(InstanceImage source) {
        if (!game.isMoveAllowed()) return "";
        String iName = source.getName();
        if (iName.length() < 2) return "";
        byte row = (byte) Integer.parseInt(iName.substring(0, 1), 10);
        byte col = (byte) Integer.parseInt(iName.substring(1, 2), 10);
        return handleCellClick(row, col);
    }

    /**
     * Two-click move entry. With no piece selected, a click on an occupied square flagged in
     * legalMoves selects it and returns "". With a piece selected, a click on another of the
     * mover's own flagged pieces switches the selection, and a click on a square marked in
     * captured returns the move. Any other click returns "". Player 1 (values -1 and -2) is the
     * side moving when isWhiteToMove is true.
     */
    public String handleCellClick(byte row, byte col) {
        boolean isWhite = game.isWhiteToMove();
        String retVal = "";
        if (!game.isMoveAllowed()) return "";
        byte cellContent = game.timers.getPiece(row, col);
        if (pieceSelected) {
            // Re-marking the legal moves before reselecting resets the markings from the previous
            // selection; during a multi-jump, toRow and toCol keep the choice pinned to the
            // jumping piece.
            if ((cellContent != 0) && ((getPlayerOf(cellContent) == 1 && isWhite) || (getPlayerOf(cellContent) != 1 && !isWhite)) && game.boardController.legalMoves[row][col]) {
                game.boardController.markLegalMoves(isWhite, multiJump, toRow, toCol);
                showMovablePieces();
                selectPiece(row, col);
                return "";
            }

            if (!game.boardController.captured[row][col]) return "";
            // The move is four single digits: from row, from column, to row, to column. For
            // example, selected (5,2) and target (4,3) give "5243", the format that applyMove
            // parses.
            retVal = Integer.toString(selectedRow, 10) + Integer.toString(selectedCol, 10) + Integer.toString(row, 10) + Integer.toString(col, 10);
        }
        else if ((cellContent != 0) && game.boardController.legalMoves[row][col]) {
            selectPiece(row, col);
        }
        return retVal;
    }

    /**
     * Applies a four-digit move string in the format built by handleCellClick. It steps the board
     * controller, hands the turn over or keeps it for a continuing jump, recomputes legal moves
     * for the side now to move, updates highlights and history, and checks for the end of the
     * game. fromServer only controls whether the movable-piece cursors are shown again.
     */
    public void applyMove(String movTxt, boolean fromServer) {
        byte r1;
        byte c1;
        byte r2;
        byte c2;
        int pliesLimit = 0;
        // Strings shorter than four characters, moves made outside PHASE_PLAYING and moves from an
        // empty square are ignored without any change.
        if (movTxt.length() < 4) return;
        if (game.getPhase() != CheckersGame.PHASE_PLAYING) return;
        r1 = (byte) Integer.parseInt(movTxt.substring(0, 1), 10);
        c1 = (byte) Integer.parseInt(movTxt.substring(1, 2), 10);
        r2 = (byte) Integer.parseInt(movTxt.substring(2, 3), 10);
        c2 = (byte) Integer.parseInt(movTxt.substring(3, 4), 10);
        if (game.timers.getPiece(r1, c1) == Board.EMPTY) return;
        // The old last-move highlight must be removed here, while the prev fields still name the
        // old squares; they are overwritten a few lines below.
        highlightLastMove(false, prevFromRow, prevFromCol, prevToRow, prevToCol);
        // makeStep returns false while the same piece still has to keep jumping; the turn then
        // stays with the same side and toRow/toCol pin that piece.
        boolean complete = game.boardController.makeStep(r1, c1, r2, c2, game.isWhiteToMove());
        if (complete) {
            game.switchTurn();
            multiJump = false;
        }
        else {
            multiJump = true;
            toRow = r2;
            toCol = c2;
        }
        prevFromRow = r1;
        prevFromCol = c1;
        prevToRow = r2;
        prevToCol = c2;
        // For a continuing jump, multiJump together with toRow and toCol limits the legal moves to
        // the piece that just landed; the returned state is passed to checkGameEnd below.
        int gameState = game.boardController.markLegalMoves(game.isWhiteToMove(), multiJump, toRow, toCol);
        if (fromServer) showMovablePieces();
        refreshView();
        pieceSelected = false;
        // Hides the drag marker and shows the dragged piece image again, so a finished drag leaves
        // no floating copy on the board.
        if (is3D) board3D.turnMarkers[0].setVisible(false);
        else board2D.turnMarkers[0].setVisible(false);
        if (boardMouse3D.draggedImage != null) {
            boardMouse3D.draggedImage.setVisible(true);
            boardMouse3D.draggedImage = null;
        }
        // Highlights the new from and to squares, then stores the move, which rebuilds the history
        // list and calls updateStatus.
        highlightLastMove(true, prevFromRow, prevFromCol, prevToRow, prevToCol);
        recordMove(r1, c1, r2, c2);
        if (!this.gameFinished) moveRecord += movTxt + "_";
        game.checkGameEnd(gameState, this.gameFinished);
        // The sound plays only once a turn is complete, so each step of a multi-jump does not play
        // it again.
        if (complete && !autoAdvance) game.resultSounds.playMove();
        // A move settles any pending confirmation or draw reply, so both flags are cleared and the
        // dialogs hidden.
        game.confirmPending = false;
        game.awaitingReply = false;
        if (game.opponentSession != null) game.opponentSession.hide();
        if (game.connection != null) game.connection.hide();

        // Against a timed computer opponent, when the turn is not consistent, the game's pending
        // messages are sent at once as the next move.
        if ((!game.isTurnConsistent()) && game.opponentIsPc && game.timed) sendPlayedMove(game.getPendingMessages());
    }

    /**
     * Empties the stored moves and the visible history and clears gameDrawn, so draw tracking
     * starts over.
     */
    void clearMoveList() {
        moveCount = 0;
        gameDrawn = false;
        String[] temp = new String[0];
        moveHistoryList.removeAll();
        moveHistoryList.setListData(temp);
    }

    /**
     * A jump is a move whose row changes by two in either direction; the columns are not checked.
     */
    boolean isJump(int i) {
        if (fromX[i] - toX[i] == -2 || fromX[i] - toX[i] == 2) return true;
        return false;
    }

    /**
     * A move counts as a continuation when it starts on the square where the previous move ended;
     * move 0 never does.
     */
    boolean isContinuation(int i) {
        if (i == 0) return false;
        if (toX[i - 1] == fromX[i] && toY[i - 1] == fromY[i]) return true;
        return false;
    }

    boolean isSameMove(int i1, int i2) {
        if (fromX[i1] == fromX[i2] && fromY[i1] == fromY[i2] && toX[i1] == toX[i2] && toY[i1] == toY[i2]) return true;
        return false;
    }

    /**
     * True when move i2 goes back from where move i1 ended to where i1 started, for example 5243
     * followed later by 4352.
     */
    public boolean isReverseMove(int i1, int i2) {
        if (fromX[i1] == toX[i2] && fromY[i1] == toY[i2] && toX[i1] == fromX[i2] && toY[i1] == fromY[i2]) return true;
        return false;
    }

    /**
     * Detects both sides moving back and forth: 1 when there is no repetition,
     * 2 when the last four moves repeat, 3 when they repeat once more.
     */
    public int getRepetitionState() {
        boolean duplicate = false;
        // Six stored moves are needed. With m = moveCount, the last move must equal move m-5 and
        // the one before it move m-6, and moves m-5 and m-6 must each be undone by the move two
        // places after them (m-3 and m-4).
        if (moveCount < 6) return REPETITION_NONE;
        if (isSameMove(moveCount - 1, moveCount - 5)) {
            if (isReverseMove(moveCount - 5, moveCount - 3)) {
                if (isSameMove(moveCount - 2, moveCount - 6)) {
                    if (isReverseMove(moveCount - 6, moveCount - 4)) {
                        duplicate = true;
                    }
                }
            }
        }
        if (!duplicate) return REPETITION_NONE;
        // With fewer than ten moves only one cycle can be checked, so the result is 2; otherwise
        // the same test is run on the window four moves earlier, and 3 is returned when it matches
        // as well.
        if (moveCount < 10) return 2;
        if (isSameMove(moveCount - 6, moveCount - 10)) {
            if (isReverseMove(moveCount - 10, moveCount - 8)) {
                if (isSameMove(moveCount - 5, moveCount - 9)) {
                    if (isReverseMove(moveCount - 9, moveCount - 7)) {
                        {
                            return 3;
                        }
                    }
                }
            }
        }
        return 2;
    }

    /**
     * Counts the pieces of one side over the 8x8 board: true counts squares holding -1 or -2,
     * false counts squares holding 1 or 2, and every other value is skipped.
     */
    int countPieces(boolean bIsWhite) {
        byte piece;
        int colorMatch;
        int whiteCount = 0;
        int blackCount = 0;
        for (byte i = 0; i < 8; i++) {
            for (byte j = 0; j < 8; j++) {
                piece = game.timers.getPiece(i, j);
                if (bIsWhite) {
                    if (piece == -1 || piece == -2) whiteCount++;
                }
                else if (piece == 1 || piece == 2) blackCount++;
            }
        }
        if (bIsWhite) colorMatch = whiteCount;
        else colorMatch = blackCount;
        return colorMatch;
    }

    /**
     * True once noCaptureCount reaches NO_CAPTURE_LIMIT - 1, which is 99; always false after
     * gameDrawn is set.
     */
    public boolean isNoCaptureLimitReached() {
        if (gameDrawn) return false;
        if (noCaptureCount >= NO_CAPTURE_LIMIT - 1) return true;
        return false;
    }


    /**
     * A draw applies when either side has at most one piece left, or when a draw was offered and
     * at most one count remains before NO_CAPTURE_LIMIT. It returns false once gameDrawn is set,
     * so updateStatus records drawOfferMove only the first time.
     */
    public boolean isDrawByRule() {
        if (gameDrawn) return false;
        if (countPieces(true) <= 1 || countPieces(false) <= 1) return true;
        if (game.drawOffered && (NO_CAPTURE_LIMIT - noCaptureCount <= 1)) return true;
        return false;
    }

    /**
     * Stores a move and rebuilds the move history list, two moves per numbered line;
     * a jump continuing from the previous square is appended to the current line.
     */
    void recordMove(int i1, int i2, int i3, int i4) {
        // The move is stored at index moveCount before the whole list text is rebuilt from every
        // stored move.
        fromX[moveCount] = i1;
        fromY[moveCount] = i2;
        toX[moveCount] = i3;
        toY[moveCount] = i4;
        moveCount++;
        moveHistoryList.removeAll();
        String sLine = "";
        String sMove = "";
        int mvCount = 1;
        boolean jumpLast = false;
        String[] tabTemp = new String[moveCount];
        // noCaptureCount is reused here as the index of the history line being built, and it ends
        // as the index of the last line.
        noCaptureCount = 0;
        for (int i = 0; i < moveCount; i++) {
            // A continuation appends "x" and the landing square's number to the current line; for
            // example "1. 9x18" becomes "1. 9x18x27".
            if (isContinuation(i)) {
                sMove = "x" + Integer.toString(getSquareNumber(toX[i], toY[i]));
                tabTemp[noCaptureCount] = tabTemp[noCaptureCount] + sMove;
                sLine = tabTemp[noCaptureCount];
            }
            else {
                if (isJump(i)) sMove = Integer.toString(getSquareNumber(fromX[i], fromY[i])) + "x" + Integer.toString(getSquareNumber(toX[i], toY[i]));
                else sMove = Integer.toString(getSquareNumber(fromX[i], fromY[i])) + "-" + Integer.toString(getSquareNumber(toX[i], toY[i]));
                // True only while sLine still holds the literal "" it started with, that is, for
                // the first move that is not a continuation; it starts line "1. ".
                if (sLine == "") {
                    sLine = Integer.toString(noCaptureCount + 1) + ". " + sMove;
                    tabTemp[noCaptureCount] = sLine;
                }
                else if (jumpLast) {
                    tabTemp[noCaptureCount] = sLine;
                    noCaptureCount++;
                    sLine = Integer.toString(noCaptureCount + 1) + ". " + sMove;
                    tabTemp[noCaptureCount] = sLine;
                    jumpLast = false;
                }
                else {
                    // The second move of a pair is added to the current line, and jumpLast is set
                    // so the next move starts a new line.
                    sLine = sLine + "  " + sMove;
                    tabTemp[noCaptureCount] = sLine;
                    jumpLast = true;
                }
            }
        }
        String[] tabValues = new String[noCaptureCount + 1];
        for (int j = 0; j <= noCaptureCount; j++) tabValues[j] = tabTemp[j];
        moveHistoryList.setListData(tabValues);
        // Scrolls to the newest line and selects it; updateStatus runs in between, once
        // noCaptureCount is final.
        if (noCaptureCount > 0) moveHistoryList.ensureIndexIsVisible(noCaptureCount);
        updateStatus();
        moveHistoryList.setSelectedIndex(noCaptureCount);
    }

    /**
     * Refreshes square icons on board3D, or hides markers on board2D, depending on is3D.
     */
    public void redrawBoard() {
        if (is3D) board3D.updateSquareIcons();
        else board2D.hideMarkers();
    }

    /**
     * Passes the highlight request to whichever view is3D selects, using the same flags and
     * square.
     */
    void highlightCell(boolean showEdges, boolean isSelected, boolean isDestination, byte row, byte col) {
        if (is3D) board3D.updateSquare(showEdges, isSelected, isDestination, row, col);
        else board2D.updateSquare(showEdges, isSelected, isDestination, row, col);
    }

    /**
     * Does nothing until a piece has been selected and selectedRow is non-negative.
     */
    void highlightSelected(boolean lit) {
        if (selectedRow >= 0 && pieceSelected) highlightCell(lit, true, true, selectedRow, selectedCol);
    }

    /**
     * The guard reads the prev fields while the cells drawn come from the arguments; every caller
     * passes those same fields.
     */
    void highlightLastMove(boolean lit, byte fr, byte fc, byte tr, byte tc) {
        if (prevFromRow >= 0 && prevToRow >= 0) {
            highlightCell(lit, true, true, fr, fc);
            highlightCell(lit, true, true, tr, tc);
        }
    }

    /**
     * Resets only board3D's cursors, so when is3D is false the cursor change does nothing.
     */
    void clearCursors() {
        if (is3D) {
            for (byte i = 0; i < 8; i++) {
                for (byte j = 0; j < 8; j++) board3D.squares[i][j].setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }
    }

    /**
     * A hand cursor is set only while the turn is consistent or the opponent is the computer, and
     * only while the game is running.
     */
    public void setMovableCursor(byte row, byte col) {
        boolean isWhite = game.isWhiteToMove();
        if ((game.isTurnConsistent() || game.opponentIsPc) && !gameFinished) {
            if (is3D) board3D.squares[row][col].setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            else board2D.squares[row][col].setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }
    }

    /**
     * Marks every square that collectCaptures flagged in captured for the selected piece.
     */
    public void showAllMovable() {
        for (byte i = 0; i < 8; i++) {
            for (byte j = 0; j < 8; j++) {
                if (game.boardController.captured[i][j]) setMovableCursor(i, j);
            }
        }
    }

    /**
     * Has the same effect as clearCursors: only board3D's squares are reset, and only when is3D is
     * true.
     */
    void resetCursors() {
        if (!is3D) return;
        for (byte i = 0; i < 8; i++) {
            for (byte j = 0; j < 8; j++) {
                board3D.squares[i][j].setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }
    }

    boolean isSelected(int r, int c) {
        return (r == selectedRow && c == selectedCol);
    }

    /**
     * The old selection and last-move highlights are removed while the old values still name their
     * squares. The prev fields are then set to -1, so no last-move highlight is drawn until the
     * next applyMove.
     */
    void selectPiece(byte row, byte col) {
        highlightSelected(false);
        highlightLastMove(false, prevFromRow, prevFromCol, prevToRow, prevToCol);
        pieceSelected = true;
        selectedRow = row;
        selectedCol = col;
        prevFromRow = -1;
        prevFromCol = -1;
        prevToRow = -1;
        prevToCol = -1;
        highlightSelected(true);
        // Fills captured with the selected piece's destinations for the side to move;
        // showAllMovable then puts hand cursors on them, and handleCellClick accepts only those
        // squares as targets.
        game.boardController.collectCaptures(game.isWhiteToMove(), selectedRow, selectedCol);
        showAllMovable();
    }

    /**
     * A square is dark when row plus column is even, for example (0,0) and (3,5); getSquareNumber
     * gives non-zero numbers only to these squares.
     */
    public boolean isDarkSquare(int row, int col) {
        return ((row + col) % 2 == 0);
    }

    public void refreshView() {
        if (is3D) {
            board3D.refresh();
        }
        else {
            board2D.refresh();
        }
    }

    /**
     * Returns "" unless recordPending is set, then clears the flag so the record is built only
     * once. The name is prefixed by its length and "_", so "abc" begins "3_abc", followed by the
     * two formatted times and moveRecord.
     */
    public String buildMoveRecord() {
        String pName;
        String sRecord = "";
        if (!recordPending) return sRecord;
        pName = playerName.toString();
        int pLength = pName.length();
        sRecord = Integer.toString(pLength) + "_" + pName + game.formatTime(true) + game.formatTime(false) + moveRecord;
        recordPending = false;
        return sRecord;
    }

    /**
     * Starts a new game on the controller, then clears the legal-move and capture markings, the
     * cursors, the turn icons and the move list, and puts the localized prompt in the status
     * field.
     */
    public void resetGame() {
        moveRecord = "";
        game.startGame();
        turnIcons[0].setVisible(false);
        turnIcons[1].setVisible(false);
        game.boardController.clearLegalMoves();
        clearCursors();
        game.boardController.clearCaptured();
        resetCursors();
        statusField.setText(skin.getSkin().findStringTableEntry("IDS_CHECKERS_CLICK_PLAY"));
        clearMoveList();
    }

    /**
     * Shows again any dialog that is still waiting, either a draw reply (awaitingReply) or a
     * confirmation (confirmPending), so it is not lost behind the board when the board is clicked.
     */
    public void closePopups() {
        if ((game.opponentSession != null) && (game.awaitingReply)) {
            game.opponentSession.show();
        }
        if ((game.connection != null) && (game.confirmPending)) {
            game.connection.show();
        }
    }

    /**
     * Wires board2D's base for clicks and drags. A right click opens the context menu, a press is
     * handled at once as a click, and a release after a drag is tried as a drop.
     */
    public void bindMouse2D() {
        board2D.boardBase.addMouseMotionListener(boardMouse2D);
        board2D.boardBase.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                CheckersPanel.this.closePopups();
                if (e.getButton() == MouseEvent.BUTTON3) CheckersPanel.this.showContextMenu(e);
                else {
                    CheckersPanel.this.handleClick2D(e.getPoint());
                }
            }

            public void mousePressed(MouseEvent e) {
                CheckersPanel.this.boardMouse2D.draggedImage = null;
                CheckersPanel.this.handleClick2D(e.getPoint());
                CheckersPanel.this.pressPoint.setLocation( -1, -1);
            }

            // Runs only when the drag listener has set draggedImage. A drop that sends a move
            // returns at once; otherwise the piece image is shown again and the drag marker is
            // hidden.
            public void mouseReleased(MouseEvent e) {
                if (CheckersPanel.this.boardMouse2D.draggedImage != null) {
                    if (CheckersPanel.this.pressPoint.getX() >= 0.0D) {
                        if (CheckersPanel.this.handleClick2D(e.getPoint())) return;
                    }
                    CheckersPanel.this.boardMouse2D.draggedImage.setVisible(true);
                    CheckersPanel.this.board2D.turnMarkers[0].setVisible(false);
                }
            }
        });
    }

    /**
     * Same wiring as bindMouse2D, on movePanel, using boardMouse3D and handleClick3D; the release
     * handler checks draggedImage again because handleClick3D can reach applyMove, which clears
     * it.
     */
    public void bindMouse3D() {
        movePanel.addMouseMotionListener(boardMouse3D);
        movePanel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                CheckersPanel.this.closePopups();
                if (e.getButton() == MouseEvent.BUTTON3) CheckersPanel.this.showContextMenu(e);
                else {
                    CheckersPanel.this.handleClick3D(e.getPoint());
                }
            }

            public void mousePressed(MouseEvent e) {
                CheckersPanel.this.boardMouse3D.draggedImage = null;
                CheckersPanel.this.handleClick3D(e.getPoint());
                CheckersPanel.this.pressPoint.setLocation( -1, -1);
            }

            public void mouseReleased(MouseEvent e) {
                if (CheckersPanel.this.boardMouse3D.draggedImage != null) {
                    if (CheckersPanel.this.pressPoint.getX() >= 0.0D) {
                        if (CheckersPanel.this.handleClick3D(e.getPoint())) return;
                    }
                    if (CheckersPanel.this.boardMouse3D.draggedImage != null) CheckersPanel.this.boardMouse3D.draggedImage.setVisible(true);
                    CheckersPanel.this.board3D.turnMarkers[0].setVisible(false);
                }
            }
        });
    }

    /**
     * Attaches the click and hover handlers to the five icons; the draw, new-game and resign
     * handlers broadcast messages, so this runs only when a broadcaster is present.
     */
    private void bindButtons() {
        soundIcon.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                CheckersPanel.this.toggleSound();
            }

            public void mouseEntered(MouseEvent e) {
                CheckersPanel.this.hoverOnToggle(e, 0, CheckersPanel.this.game.resultSounds.isEnabled());
            }

            public void mouseExited(MouseEvent e) {
                CheckersPanel.this.hoverOffToggle(e, 0, CheckersPanel.this.game.resultSounds.isEnabled());
            }
        });

        boardToggleIcon.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Marks the board dirty before switching views so the rebuilt board is repainted.
                CheckersPanel.this.boardDirty = true;
                CheckersPanel.this.toggleBoardView();
            }

            public void mouseEntered(MouseEvent e) {
                CheckersPanel.this.hoverOnToggle(e, 1, !CheckersPanel.this.is3D);
            }

            public void mouseExited(MouseEvent e) {
                CheckersPanel.this.hoverOffToggle(e, 1, !CheckersPanel.this.is3D);
            }
        });
        drawIcon.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                CheckersPanel.this.offerDraw();
            }

            public void mouseEntered(MouseEvent e) {
                CheckersPanel.this.hoverIn(e, 1);
            }

            public void mouseExited(MouseEvent e) {
                CheckersPanel.this.hoverOut(e, 1);
            }
        });
        newGameIcon.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                CheckersPanel.this.startNewGame();
            }

            public void mouseEntered(MouseEvent e) {
                CheckersPanel.this.hoverIn(e, 0);
            }

            public void mouseExited(MouseEvent e) {
                CheckersPanel.this.hoverOut(e, 0);
            }
        });
        resignIcon.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                CheckersPanel.this.resign();
            }

            public void mouseEntered(MouseEvent e) {
                CheckersPanel.this.hoverIn(e, 2);
            }

            public void mouseExited(MouseEvent e) {
                CheckersPanel.this.hoverOut(e, 2);
            }
        });
    }

    /**
     * True when the square named by the event's component is flagged in legalMoves; components
     * with a null name or one shorter than two characters give false.
     */
    public boolean isBoardCell(MouseEvent e) {
        String iName = e.getComponent().getName();
        if (iName == null) return false;
        if (iName.length() < 2) return false;
        int row = Integer.parseInt(iName.substring(0, 1), 10);
        int col = Integer.parseInt(iName.substring(1, 2), 10);
        return game.boardController.legalMoves[row][col];
    }

    /**
     * Disabled buttons keep their disabled tile; otherwise the hover tile, state 1, is shown.
     */
    private void hoverIn(MouseEvent e, int param) {
        if (!e.getComponent().isEnabled()) return;
        ((InstanceImage) e.getComponent()).setIcon(buttonIcons[param][1]);
    }

    private void hoverOut(MouseEvent e, int param) {
        if (!e.getComponent().isEnabled()) return;
        ((InstanceImage) e.getComponent()).setIcon(buttonIcons[param][0]);
    }

    /**
     * Shows the hover tile for the flag's state: tile 1 when it is true, tile 3 when it is false.
     */
    private void hoverOnToggle(MouseEvent e, int param, boolean enabled) {
        if (enabled) ((InstanceImage) e.getComponent()).setIcon(boardIcons[param][1]);
        else ((InstanceImage) e.getComponent()).setIcon(boardIcons[param][3]);
    }

    private void hoverOffToggle(MouseEvent e, int param, boolean enabled) {
        if (enabled) ((InstanceImage) e.getComponent()).setIcon(boardIcons[param][0]);
        else ((InstanceImage) e.getComponent()).setIcon(boardIcons[param][2]);
    }

    /**
     * True when the component's square is marked in captured, that is, it is a destination of the
     * selected piece.
     */
    private boolean hasMoveAt(MouseEvent e) {
        String cellName = e.getComponent().getName();
        if (cellName.length() < 2) return false;
        int row = Integer.parseInt(cellName.substring(0, 1), 10);
        int col = Integer.parseInt(cellName.substring(1, 2), 10);
        return game.boardController.captured[row][col];
    }

    /**
     * Only in PHASE_PLAYING, and only for squares flagged in legalMoves or captured, while a piece
     * is selected or the square is not a capture target. Legal-move squares get the destination
     * style; the rest get the selected style.
     */
    private void handleJumpClick(MouseEvent e) {
        if (game.getPhase() != CheckersGame.PHASE_PLAYING) return;
        if (isBoardCell(e) || hasMoveAt(e)) if (pieceSelected || !hasMoveAt(e)) {
            String iName = e.getComponent().getName();
            if (iName.length() < 2) return;
            byte highRow = (byte) Integer.parseInt(iName.substring(0, 1), 10);
            byte highCol = (byte) Integer.parseInt(iName.substring(1, 2), 10);
            if (isBoardCell(e)) highlightCell(true, false, true, highRow, highCol);
            else highlightCell(true, true, false, highRow, highCol);
        }
    }

    /**
     * Removes the highlight from a flagged or capture-target square, unless that square is the
     * current selection.
     */
    private void handleCellPress(MouseEvent e) {
        if (!isBoardCell(e) && !hasMoveAt(e)) return;
        String iName = e.getComponent().getName();
        if (iName.length() < 2) return;
        byte adjRow = (byte) Integer.parseInt(iName.substring(0, 1), 10);
        byte adjCol = (byte) Integer.parseInt(iName.substring(1, 2), 10);
        if (!isSelected(adjRow, adjCol)) highlightCell(false, true, true, adjRow, adjCol);
    }

    /**
     * Menu actions are matched against localized string-table entries. Sound and board view always
     * toggle, while resign, new game and draw run only while the game is not finished.
     */
    private void showContextMenu(MouseEvent e) {
        ActionListener listener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String cmd = e.getActionCommand();
                if (cmd.compareTo(CheckersPanel.this.skin.getSkin().findStringTableEntry("IDS_CHECKERS_SOUND")) == 0) CheckersPanel.this.toggleSound();
                else if (cmd.compareTo(CheckersPanel.this.skin.getSkin().findStringTableEntry("IDS_CHECKERS_3D_BOARD")) == 0) CheckersPanel.this.toggleBoardView();
                else if (cmd.compareTo(CheckersPanel.this.skin.getSkin().findStringTableEntry("IDS_CHECKERS_RESIGN")) == 0 && !CheckersPanel.this.gameFinished) {
                    CheckersPanel.this.resign();
                }
                else if (cmd.compareTo(CheckersPanel.this.skin.getSkin().findStringTableEntry("IDS_CHECKERS_START_PLAY")) == 0 && !CheckersPanel.this.gameFinished) {
                    CheckersPanel.this.startNewGame();
                }
                else if (cmd.compareTo(CheckersPanel.this.skin.getSkin().findStringTableEntry("IDS_CHECKERS_DECLARE_DRAW")) == 0 && !CheckersPanel.this.gameFinished) {
                    CheckersPanel.this.offerDraw();
                }
            }
        };
        CheckersPopupMenu cnMenu = new CheckersPopupMenu(listener, frame, panelId, skin, e, is3D, game, this);
        new WeakReference(listener);
        new WeakReference(cnMenu);
    }

    /**
     * Broadcasts "PlayMov_" followed by the move, but only for a string of four or more characters
     * that differs from lastMoveSent and only while the game is running. Returns whether it was
     * sent, which the release handlers use to tell whether a drop succeeded.
     */
    public boolean sendPlayedMove(String sPlayed) {
        if (gameFinished) return false;
        if (sPlayed.length() >= 4 && lastMoveSent.compareTo(sPlayed) != 0) {
            String message = "PlayMov_" + sPlayed;
            broadcaster.broadcast(message);
            lastMoveSent = sPlayed;
            return true;
        }
        return false;
    }

    /**
     * Maps the point to a square through boardMouse3D, with x as the row and y as the column, and
     * a negative value meaning off the board. It runs the click logic and records the clicked
     * square in prevToRow and prevToCol even when no move results.
     */
    private boolean handleClick3D(Point initPoint) {
        if (gameFinished) return false;
        Point adjPoint = boardMouse3D.toSquare(initPoint);
        int row = (int) adjPoint.getX();
        int col = (int) adjPoint.getY();
        if (row < 0 || col < 0) return false;
        String outMessage = getMoveKey(board3D.squares[row][col]);
        String iName = board3D.squares[row][col].getName();
        if (iName.length() < 2) return false;
        prevToRow = (byte) Integer.parseInt(iName.substring(0, 1), 10);
        prevToCol = (byte) Integer.parseInt(iName.substring(1, 2), 10);
        return sendPlayedMove(outMessage);
    }

    /**
     * Same as handleClick3D for board2D, using boardMouse2D.cellAt to find the square.
     */
    private boolean handleClick2D(Point initPoint) {
        if (gameFinished) return false;
        Point adjPoint = boardMouse2D.cellAt(initPoint);
        int row = (int) adjPoint.getX();
        int col = (int) adjPoint.getY();
        if (row < 0 || col < 0) return false;
        String outMessage = getMoveKey(board2D.squares[row][col]);
        String iName = board2D.squares[row][col].getName();
        if (iName.length() < 2) return false;
        prevToRow = (byte) Integer.parseInt(iName.substring(0, 1), 10);
        prevToCol = (byte) Integer.parseInt(iName.substring(1, 2), 10);
        return sendPlayedMove(outMessage);
    }

    /**
     * Asks the local player about the opponent's draw proposal. An existing dialog is shown again,
     * and awaitingReply is set so closePopups and applyMove can manage it.
     */
    public void showDrawOffer() {
        String messageText = "\n" + game.getOpponentName() + skin.getSkin().findStringTableEntry("IDS_CHECKERS_DRAW_PROPOSE");
        if (game.opponentSession != null) {
            game.opponentSession.show();
            game.awaitingReply = true;
            return;
        }
        JFrame dlgFrame = new JFrame();
        dlgFrame.setIconImage(ResourceAPI.getImageIcon(getClass(), "checkersIcon.png").getImage());
        String[] buttonLabels = new String[] { skin.getSkin().findStringTableEntry("IDS_CHECKERS_OK"), skin.getSkin().findStringTableEntry("IDS_CHECKERS_BUTTON_PLAY_TO_END"), skin.getSkin().findStringTableEntry("IDS_CHECKERS_CANCEL")};
        String dialogTitle = skin.getSkin().findStringTableEntry("IDS_CHECKERS_DRAW_PROPOSE_TITLE") + "-" + skin.getSkin().findStringTableEntry("IDS_CHECKERS_QNEXT_CHECK");

        ActionListener outListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String sCmd = e.getActionCommand();
                // Command "0" broadcasts "PlDrawD_". Command "1" sets drawOffered, greys out the
                // draw button with its disabled tile and broadcasts "PlDrawE_". Any command clears
                // awaitingReply and hides the dialog.
                if (sCmd.compareTo("0") == 0) CheckersPanel.this.broadcaster.broadcast("PlDrawD_");
                else if (sCmd.compareTo("1") == 0) {
                    CheckersPanel.this.game.drawOffered = true;
                    CheckersPanel.this.drawIcon.setEnabled(false);
                    CheckersPanel.this.drawIcon.setIcon(CheckersPanel.this.buttonIcons[1][2]);
                    CheckersPanel.this.broadcaster.broadcast("PlDrawE_");
                }
                CheckersPanel.this.game.awaitingReply = false;
                CheckersPanel.this.game.opponentSession.hide();
            }
        };
        // The dialog is stored on the game so later calls reuse it instead of building a new one.
        game.opponentSession = new AltChoiceDialog(outListener, skin, dlgFrame, messageText, dialogTitle, buttonLabels, 0, 280, 60);
        game.opponentSession.show();
        game.awaitingReply = true;
    }

    /**
     * Shows a message with two choices. An existing dialog only has its text replaced;
     * confirmPending is set until a choice is made or applyMove clears it.
     */
    public void showMessage(String messageText) {
        if (game.connection != null) {
            game.connection.setMessage(messageText);
            game.connection.show();
            game.confirmPending = true;
            return;
        }
        JFrame dlgFrame = new JFrame();
        dlgFrame.setIconImage(ResourceAPI.getImageIcon(getClass(), "checkersIcon.png").getImage());
        String[] buttonLabels = new String[] { skin.getSkin().findStringTableEntry("IDS_CHECKERS_OK"), skin.getSkin().findStringTableEntry("IDS_CHECKERS_CANCEL")};
        String dialogTitle = skin.getSkin().findStringTableEntry("IDS_CHECKERS_MESSAGE_TITLE") + "-" + skin.getSkin().findStringTableEntry("IDS_CHECKERS_QNEXT_CHECK");
        ActionListener outListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String sCmd = e.getActionCommand();
                // Command "0" or "1" broadcasts a different prefixed reply carrying the current
                // player; any command then clears confirmPending and hides the dialog.
                if (sCmd.compareTo("0") == 0) CheckersPanel.this.broadcaster.broadcast("PlNewAg_" + CheckersPanel.this.game.getCurrentPlayer());
                else if (sCmd.compareTo("1") == 0) CheckersPanel.this.broadcaster.broadcast("PlNewCa_" + CheckersPanel.this.game.getCurrentPlayer());
                CheckersPanel.this.game.confirmPending = false;
                CheckersPanel.this.game.connection.hide();
            }
        };
        game.connection = new ChoiceDialog(outListener, skin, dlgFrame, messageText, dialogTitle, buttonLabels, 0, 170, 110);
        game.connection.show();
        game.confirmPending = true;
    }

    /**
     * Opens the game-properties dialog unless the button is disabled. A pending confirmation or an
     * already open dialog is shown again instead.
     */
    private void startNewGame() {
        if (!newGameIcon.isEnabled()) return;
        if (game.confirmPending) {
            game.connection.show();
            return;
        }

        if (dialogOpen) {
            newGameDialog.showDialog();
            return;
        }
        lastName = playerName.toString();

        ActionListener listener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String sCode = e.getActionCommand();
                // An empty code means the dialog gave no choice, so nothing changes. Otherwise
                // playerName is replaced before the request is broadcast, and the broadcast
                // happens only while the button is enabled and the game is running.
                if (sCode.compareTo("") == 0) return;
                CheckersPanel.this.playerName = new GameCode(sCode);
                new WeakReference(CheckersPanel.this.playerName);
                final String message = "PlNewAp_" + sCode + CheckersPanel.this.game.getCurrentPlayer();
                if (CheckersPanel.this.newGameIcon.isEnabled() && !CheckersPanel.this.gameFinished) CheckersPanel.this.broadcaster.broadcast(message);
            }
        };
        // dialogOpen is passed before it is set to true, so the first dialog is constructed with
        // false.
        newGameDialog = new CheckersPropertiesDialog(listener, skin, lastName, dialogOpen, frame.getFrame(), game.opponentIsPc);
        dialogOpen = true;
        new WeakReference(listener);
        new WeakReference(newGameDialog);
    }

    /**
     * After toggling, shows the hover tile for the new state, tile 1 when sound is enabled and
     * tile 3 when it is not.
     */
    private void toggleSound() {
        game.resultSounds.toggleEnabled();
        if (game.resultSounds.isEnabled()) soundIcon.setIcon(boardIcons[0][1]);
        else soundIcon.setIcon(boardIcons[0][3]);
    }

    /**
     * Switches between the two board views. It is refused after a finished game while autoAdvance
     * is on, and during a running game against the computer while the turn is not consistent.
     */
    private void toggleBoardView() {
        if (gameFinished && autoAdvance) return;
        if (!game.isTurnConsistent() && game.opponentIsPc && !gameFinished) return;
        is3D = !is3D;
        // Shows the hover tile for the new state, as hoverOnToggle would with !is3D.
        if (!is3D) boardToggleIcon.setIcon(boardIcons[1][1]);
        else boardToggleIcon.setIcon(boardIcons[1][3]);
        // The new view is built and repainted, input is locked unless it is the local player's
        // turn or the game is over, and then the last-move and selection highlights are drawn
        // again on the new view.
        rebuildBoard();
        boardPanel.updateUI();
        if (!game.isLocalTurn() && !gameFinished) setInputLocked(true);
        else setInputLocked(false);
        boardDirty = true;
        refreshView();
        highlightLastMove(true, prevFromRow, prevFromCol, prevToRow, prevToCol);
        highlightSelected(true);
    }

    /**
     * Broadcasts a draw offer with the current player, but not once gameDrawn is set, nor while
     * the draw icon is disabled or the game is finished.
     */
    private void offerDraw() {
        if (gameDrawn) return;
        String message = "PlDrawC_" + game.getCurrentPlayer();
        if (drawIcon.isEnabled() && !gameFinished) broadcaster.broadcast(message);
    }

    /**
     * Broadcasts the resignation with the current player only while the resign icon is enabled and
     * the game is running.
     */
    private void resign() {
        String message = "PlResig_" + game.getCurrentPlayer();
        if (resignIcon.isEnabled() && !gameFinished) broadcaster.broadcast(message);
    }

    public void handleServerMessage(String srvMessage) {
        game.dispatchMessage(srvMessage);
    }

    /**
     * Disables every control, switches each button to its disabled tile (2 for the action buttons,
     * 4 for the toggles), greys the labels and puts the localized product text in the status
     * field.
     */
    public void disableControls() {
        soundIcon.setEnabled(false);
        newGameIcon.setEnabled(false);
        drawIcon.setEnabled(false);
        resignIcon.setEnabled(false);
        newGameIcon.setIcon(buttonIcons[0][2]);
        drawIcon.setIcon(buttonIcons[1][2]);
        resignIcon.setIcon(buttonIcons[2][2]);
        soundIcon.setIcon(boardIcons[0][4]);
        boardToggleIcon.setIcon(boardIcons[1][4]);
        moveHistoryList.setEnabled(false);
        observersList.setEnabled(false);
        whitePlayerField.setEnabled(false);
        blackPlayerField.setEnabled(false);
        whiteTimeField.setEnabled(false);
        blackTimeField.setEnabled(false);
        observersLabel.setForeground(Color.GRAY);
        moveHistoryLabel.setForeground(Color.GRAY);
        statusField.setEnabled(false);
        statusField.setText(skin.getSkin().findStringTableEntry("IDS_CHECKERS_QNEXT_CHECK"));
    }

    /**
     * Values -1 and -2 belong to player 1; every other value, including 0 for an empty square,
     * returns 2.
     */
    public int getPlayerOf(byte squareValue) {
        if (squareValue == -2 || squareValue == -1) return 1;
        else return 2;
    }

    /**
     * Converts board coordinates to the square number used in checkers notation.
     * @param i int
     * @param j int
     * @return the square number, or 0 for a square that is not playable
     */
    public int getSquareNumber(int i, int j) {
        int retVal = 0;
        // Columns hold four playable squares each, numbered from row 0 downward within the column.
        // For example (0,0) is 4, (2,0) is 3, (1,1) is 8 and (7,7) is 32 - 3 = 29; an even row
        // with an odd column stays 0.
        if (i % 2 == 0) {
            if (j == 0) retVal = 4 - (i / 2);
            if (j == 2) retVal = 12 - (i / 2);
            if (j == 4) retVal = 20 - (i / 2);
            if (j == 6) retVal = 28 - (i / 2);
        }
        else {
            if (j == 1) retVal = 8 - (i / 2);
            if (j == 3) retVal = 16 - (i / 2);
            if (j == 5) retVal = 24 - (i / 2);
            if (j == 7) retVal = 32 - (i / 2);
        }
        return retVal;
    }

    /**
     * Refreshes the two draw labels from the counters recordMove has just set.
     */
    public void updateStatus() {
        // The first time a rule draw applies, the current count is stored as the starting point of
        // the DRAW_MOVE_LIMIT countdown and the claim label is hidden.
        if (isDrawByRule()) {
            drawOfferMove = noCaptureCount;
            gameDrawn = true;
            drawClaimLabel.setVisible(false);
        }
        // Outside phase 2 both draw labels are hidden and nothing else is updated.
        if (game.phase != 2) {
            drawClaimLabel.setVisible(false);
            drawGameLabel.setVisible(false);
            return;
        }
        if (gameDrawn) {
            drawGameLabel.setVisible(true);
            // For example, a draw recorded at count 10 with the count now at 14 shows 50 - (14 -
            // 10) = 46.
            int mvLeft = DRAW_MOVE_LIMIT - (noCaptureCount - drawOfferMove);
            String sTemp = movesText + ": " + Integer.toString(mvLeft);
            drawGameLabel.setText(sTemp);
        }
        else {
            // No text is set once the limit is used up. After the first two moves one more is
            // subtracted, so with a count of 3 and seven moves the label shows 100 - 3 - 1 = 96.
            int leftCount = NO_CAPTURE_LIMIT - noCaptureCount;
            if (leftCount <= 0) return;
            String sTemp;
            if (moveCount == 0 || moveCount == 1) sTemp = drawText + ": " + Integer.toString(leftCount);
            else sTemp = drawText + ": " + Integer.toString(leftCount - 1);
            drawClaimLabel.setText(sTemp);
        }
    }

}
