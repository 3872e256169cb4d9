package qnext.external.services.games.go.a.c;

import qnext.external.services.games.go.common.config.Profile;

/**
 * This class creates and handles operations associated with game of Go. It
 * creates logical board, monitors drawing and disabling of graphical hoard and
 * counts points of a game.
 *  
 */

public class GoBoard {
    /**
     * Game logic.
     *  
     */
    private GoLogic logic;

    /**
     * Game's GUI.
     *  
     */
    private qnext.external.services.games.go.a.a.d.BoardView gui;

    /**
     * Size of the game's board.
     *  
     */
    private int boardSize;

    /**
     * State of last pass click.
     *  
     */
    private boolean passed = false;

    /**
     * Table representing board game for internal logic purpose.
     *  
     */
    public int[][] logicBoard;

    /**
     * Possible values of a board's field.
     *  
     */
    public static final int EMPTY = 0;

    public static final int WHITE_STONE = 1;

    public static final int BLACK_STONE = 2;

    public static final int WHITE_TERITORY = 4;

    public static final int BLACK_TERITORY = 5;

    public static final int NEUTRAL_TERITORY = 6;

    public static final int WHITE_STONE_DEAD = 7;

    public static final int BLACK_STONE_DEAD = 8;

    /**
     * Constants for legal move. These values are returned when a player just
     * moved.
     *  
     */
    public static final int LEGAL_MOVE = 20;

    public static final int ILLEGAL_KO = 21;

    public static final int ILLEGAL_SUICIDE = 22;

    public static final int ILLEGAL_NOT_EMPTY = 23;

    public static final int ILLEGAL_GAME_END = 24;

    public static final int ILLEGAL_OUTSIDE = 25;

    /**
     * Constructor class.
     *  
     */
    public GoBoard(Profile profile, qnext.external.services.games.go.a.a.d.BoardView gui) {
        // Both this class and GoLogic receive the same array, so moves made by the logic show in
        // logicBoard here.
        boardSize = profile.getBoardSize();
        // The logic keeps its own reference; after restore() it allocates a new board, and this
        // field still points to the first one.
        logicBoard = new int[boardSize][boardSize];
        logic = new GoLogic(gui, logicBoard, profile.getHandicap());
        logic.setKomi(profile.getKomi());
        logic.setRuleSet(profile.getRuleSet());
        gui.setLogicBoard(logicBoard); // ten trick znajduje zastosowanie
        // tylko albo az w tym miejscu
        // aplikacji
        this.gui = gui;
    }

    /**
     * Sets the stone in given coordinates.
     * 
     * @param x
     * @param y Coordinates of the stone which should be set.
     * @return One of the LEGAL_MOVE / ILLEGAL_* codes.
     *  
     */
    public int setStone(int x, int y) {
        return setStone(x, y, true);
    }

    public int setStone(int x, int y, boolean notify) {
        // Any stone placement, legal or not, clears the pending pass, so only two consecutive
        // passes end play.
        passed = false;
        return logic.setStone(x, y, notify);
    }

    /**
     * Returns board size.
     *  
     */
    public int getBoardSize() {
        return boardSize;
    }

    /**
     * Sets komi parameter.
     *  
     */
    public void setKomi(double komi) {
        logic.setKomi(komi);
    }

    /**
     * Count teritory and prisoners, and deads.
     *  
     */
    public double[] countPoints() {
        return logic.countPoints();
    }

    public void pass() {
        // A second pass in a row disables board input and redraws; the turn still switches
        // afterwards.
        if (passed) {
            passed = false;
            disable();
            gui.update(boardSize, boardSize); // aktualizuje gui
        }
        else passed = true;

        logic.pass();
    }

    /**
     * Adds a MouseListener which will indicate when a player wants to set stone
     * on a board. Makes it possible for player to play game when a listener is
     * added.
     *  
     */
    public void addListener(qnext.external.services.games.go.a.a.d.BoardMouseListener listener) {
        gui.setListener(listener);
    }

    public void enable() {
        // Mouse input is accepted again after disable(), for example after two passes.
        gui.setListenMouseListener(true);
    }

    /**
     * Disables MouseListener. Makes it not possible for player to play a game
     * until a new listener is added by addListener() method.
     *  
     */
    public void disable() {
        gui.setListenMouseListener(false);
    }

    /**
     * Makes initialization of a new game instead of new GoBoard object
     * creation.
     *  
     */
    public void restore(Profile profile) {
        // Needs to follow the new profile because pass() uses boardSize when redrawing.
        boardSize = profile.getBoardSize();
        passed = false;
        logic.startNewGame(profile);
    }

    /**
     * Returns the altStoneForSet value of the game logic.
     *  
     */
    public int getCurrentPlayerStatus() {
        // Returns the colour opposite the one to move, meaning the player who just moved or
        // passed.
        return logic.getAltStoneForSet();
    }

    /**
     * Marks or unmarks the group at (x, y) as dead.
     */
    public void markDeadGroup(int x, int y) {
        logic.markDeadGroup(x, y);
    }

    public void undoMarkDeadGroups() {
        logic.undoMarkDeadGroups();
    }
}
