/*
 * Runs one side of a two-player Go game. Each local action (placing a stone, passing, resigning,
 * proposing a new game, marking dead groups, finishing) updates this side's board, move history
 * and notification view, then calls the matching onOtherPlayer... method on otherPlayer so the
 * opponent mirrors it. Those mirror methods apply the change here without calling back, and the
 * dialogs they open lead to the accept or decline methods. The inherited flags passed, resigned
 * and gameStarted, plus profile and ruleset, are the state these methods share. A new game is
 * proposed through saveConfiguration, answered by acceptStartNewGame or declineStartNewGame, and
 * begun by the private startGame.
 */
package qnext.external.services.games.go.a;

import qnext.external.services.games.go.a.a.b.GoSounds;
import qnext.external.services.games.go.a.a.b.NotificationView;
import qnext.external.services.games.go.a.a.c.HistoryTableView;
import qnext.external.services.games.go.a.a.d.BoardMouseListener;
import qnext.external.services.games.go.a.b.b.MoveTableModel;
import qnext.external.services.games.go.a.c.GoBoard;
import qnext.external.services.games.go.common.a.ConfigurationSaver;
import qnext.external.services.games.go.common.config.Profile;

public class GamePlayer extends Player implements ConfigurationSaver {

    /**
     * Profile this side proposes for the next game. showConfiguration and saveConfiguration set
     * it, and onOtherPlayerAcceptStartNewGame applies it when it is non-null.
     */
    protected Profile localNewProfile;

    /**
     * Profile the opponent proposed, kept until acceptStartNewGame adopts it.
     */
    protected Profile remoteNewProfile;

    protected NotificationView gui;

    private BoardMouseListener boardListener;

    protected HistoryTableView historyTable;

    /**
     * Copy of the profile's rule set. pass and onOtherPlayerPass branch on 1 and 2; any other
     * value just resets passed on a double pass.
     */
    protected int ruleset;

    public GamePlayer(Profile profile, qnext.external.services.games.go.a.a.d.BoardView boardCallback,
            NotificationView gui, HistoryTableView historyTable) {
        this.board = new GoBoard(profile, boardCallback);
        this.profile = profile;
        this.gui = gui;
        this.historyTable = historyTable;
        // Any nonzero handicap counts, and startGame uses this flag to decide who moves first.
        isHandicaped = profile.getHandicap() != 0;
        ruleset = profile.getRuleSet();
        configure();
    }

    /**
     * Attaches the listener that feeds board clicks to this player and shows the waiting state. It
     * runs from the constructor after board and gui are assigned.
     */
    protected void configure() {
        boardListener = new BoardMouseListener(this);
        board.addListener(boardListener);
        gui.onWaitingForOpponent();
    }

    /**
     * Places a local stone and returns the board's result code. A legal move is recorded as letter
     * plus 1-based row: for i=2, j=3 that is coordToLetter(2) + "4". The turn then passes to the
     * opponent, and the move is forwarded. Any other code re-enables the board so the player can
     * retry. An index outside the board array returns ILLEGAL_OUTSIDE with no GUI change.
     */
    public int setStone(int i, int j) {
        try {
            int result = board.setStone(i, j); //throw IAOOBE
            if (result == GoBoard.LEGAL_MOVE) {
                historyTable.addMove(MoveTableModel.coordToLetter(i) + (j + 1), status);
                gui.moveArrow();
                gui.setEnabledPassButton(false);
                gui.setPlayerOnTurn(otherPlayer.getName());
                gui.playSound(GoSounds.SET_STONE_SOUND);
                // A stone breaks a pending single pass, so the next pass does not end play.
                passed = false;
                otherPlayer.onOtherPlayerSetStone(i, j);
            } else {
                gui.onIllegalMove();
                board.enable();
            }
            return result;
        } catch (ArrayIndexOutOfBoundsException ex) {
            return GoBoard.ILLEGAL_OUTSIDE;
        }
    }

    /**
     * Applies the opponent's stone to this board. If this board rejects the stone, startNewGame
     * runs instead of recording it, and an out-of-range index returns ILLEGAL_OUTSIDE. Only a
     * legal move re-enables the board, giving this player the turn.
     */
    public int onOtherPlayerSetStone(int i, int j) {
        int result;
        try {
            result = board.setStone(i, j);
            if (result != GoBoard.LEGAL_MOVE) {
                startNewGame(profile);
            } else {
                historyTable.addMove(MoveTableModel.coordToLetter(i) + (j + 1), otherPlayer.status);
                gui.setEnabledGiveUpButton(true);
                gui.setEnabledStartNewGameButton(true);
                gui.setEnabledPassButton(true);
                gui.moveArrow();
                gui.setPlayerOnTurn(name);
                passed = false;
                gui.playSound(GoSounds.SET_STONE_SOUND);
            }
        } catch (ArrayIndexOutOfBoundsException ex) {
            result = GoBoard.ILLEGAL_OUTSIDE;
        }
        if (result == GoBoard.LEGAL_MOVE) {
            board.enable();
        }
        return result;
    }

    /**
     * passed is true when the previous turn was a pass by either side. A second consecutive pass
     * ends play according to ruleset. Otherwise the flag is set, the board is disabled and the
     * pass is forwarded, so the opponent's onOtherPlayerPass also sets its flag.
     */
    public void pass() {
        historyTable.addPass(status);
        board.pass();
        if (passed) {
            passed = false;
            switch (ruleset) {
            // ruleset 1: dead stones are marked by the players after two passes
            case 1: {
                // Dead-stone determination stays on until finishGame, a count or startGame turns
                // it off.
                boardListener.setDeadStoneDeterminationState(true);
                gui.setEnabledFinishGameButton(true);
                gui.setEnabledGiveUpButton(false);
                gui.setEnabledPassButton(false);
                gui.onPass(name);
                otherPlayer.onOtherPlayerPass();
                gui.showDoublePassDialog();
                break;
            }
            // ruleset 2: the game is counted right after two passes
            case 2: {
                // Counting here reuses the opponent-accepted path. The pass is still forwarded
                // because the opponent's passed flag is also true, so it reaches its own
                // double-pass branch and counts as well.
                onOtherPlayerAcceptFinishGame();
                otherPlayer.onOtherPlayerPass();
                break;
            }
            }
        } else {
            gui.onPass(name);
            passed = true;
            board.disable();
            otherPlayer.onOtherPlayerPass();
        }
    }

    /**
     * Mirror of pass for the opponent's pass. A single pass gives the turn here by enabling the
     * board and the pass button. A second consecutive pass ends play by ruleset without forwarding
     * anything back.
     */
    public void onOtherPlayerPass() {
        historyTable.addPass(otherPlayer.status);
        board.pass();
        if (passed) {
            passed = false;
            switch (ruleset) {
            case 1: {
                boardListener.setDeadStoneDeterminationState(true);
                gui.setEnabledFinishGameButton(true);
                gui.setEnabledGiveUpButton(false);
                gui.onPass(otherPlayer.getName());
                gui.showDoublePassDialog();
                break;
            }
            case 2: {
                onOtherPlayerAcceptFinishGame();
                break;
            }
            }
        } else {
            gui.onPass(otherPlayer.getName());
            gui.setEnabledPassButton(true);
            passed = true;
            board.enable();
        }
    }

    /**
     * Stops play on both sides and plays the losing sound here. The opponent runs
     * onOtherPlayerResign and plays the winning sound.
     */
    public void resign(String name) {
        resigned = true;
        gameStarted = false;
        historyTable.addGiveUp(status);
        String playerName = otherPlayer.getName();
        // In both resign paths, the first argument is the player who did not resign and the second
        // is the one who did.
        gui.onResign(playerName, this.name);
        gui.setEnabledStartNewGameButton(true);
        gui.playSound(GoSounds.LOSE_SOUND);
        board.disable();
        otherPlayer.onOtherPlayerResign(this.name);
    }

    public void onOtherPlayerResign(String name) {
        resigned = true;
        gameStarted = false;
        historyTable.addGiveUp(otherPlayer.status);
        String currentName = this.name;
        gui.onResign(currentName, otherPlayer.getName());
        gui.setEnabledStartNewGameButton(true);
        gui.playSound(GoSounds.WIN_SOUND);
        board.disable();
    }

    /**
     * Black opens a dialog to edit a copy of the profile, while White proposes the current profile
     * unchanged through saveConfiguration. Any other status does nothing.
     */
    public void startNewGame(Profile aProfile) {
        switch (status) {
        case Player.BLACK: {
            showConfiguration();
            break;
        }
        case Player.WHITE: {
            saveConfiguration(profile);
            break;
        }
        }
    }

    /**
     * Play is frozen while the proposal dialog is shown. The proposal is kept for
     * acceptStartNewGame.
     */
    public void onOtherPlayerStartNewGame(Profile aProfile) {
        board.disable();
        remoteNewProfile = aProfile;
        gui.showNewGameDialog(otherPlayer.getName(), aProfile, this);
    }

    /**
     * Adopts the opponent's proposal, resets board and labels, starts the game, then tells the
     * opponent, which applies its own localNewProfile. remoteNewProfile must already be set by
     * onOtherPlayerStartNewGame or setOtherPlayer, because its handicap is read here.
     */
    public void acceptStartNewGame() {
        profile = remoteNewProfile;
        isHandicaped = profile.getHandicap() != 0;
        ruleset = profile.getRuleSet();
        board.restore(profile);
        gui.setKomi(profile.getKomi());
        gui.setRuleSet(profile.getRuleSet());
        gui.onAcceptRestart(status, isHandicaped);
        startGame();
        otherPlayer.onOtherPlayerAcceptStartNewGame();
    }

    /**
     * Keeps the current profile when nothing was proposed. setOtherPlayer calls this directly to
     * open the first game with a newly joined opponent.
     */
    public void onOtherPlayerAcceptStartNewGame() {
        if (null != localNewProfile) {
            profile = localNewProfile;
        }
        isHandicaped = profile.getHandicap() != 0;
        ruleset = profile.getRuleSet();
        board.restore(profile);
        gui.setKomi(profile.getKomi());
        gui.setRuleSet(profile.getRuleSet());
        gui.onAcceptRestart(status, isHandicaped);
        startGame();
    }

    /**
     * Restores the controls that saveConfiguration disabled, but only while a game is running. The
     * board and pass button return only on this player's turn with no resignation, and give-up
     * returns only with no resignation. The opponent does the same in
     * onOtherPlayerDeclineStartNewGame.
     */
    public void declineStartNewGame() {
        gui.setEnabledStartNewGameButton(true);
        if (gameStarted) {
            // Equivalent to: the board's current player is this status and resigned is false.
            boolean isPlayerOnTurn = board.getCurrentPlayerStatus() == status ? !resigned : false;
            if (isPlayerOnTurn) {
                board.enable();
                gui.setEnabledPassButton(true);
            }
            if (!resigned) {
                gui.setEnabledGiveUpButton(true);
            }
        }
        otherPlayer.onOtherPlayerDeclineStartNewGame();
    }

    public void onOtherPlayerDeclineStartNewGame() {
        if (gameStarted) {
            boolean isPlayerOnTurn = board.getCurrentPlayerStatus() == status ? !resigned : false;
            if (isPlayerOnTurn) {
                board.enable();
                gui.setEnabledPassButton(true);
            }
            if (!resigned) {
                gui.setEnabledGiveUpButton(true);
            }
        }
        gui.onDeclineStartNewGame(otherPlayer.getName());
    }

    /**
     * Marked on both boards so that both sides count with the same dead groups.
     */
    public void markDeadGroup(int i, int j) {
        board.markDeadGroup(i, j);
        otherPlayer.onOtherPlayerMarkDeadGroup(i, j);
    }

    public void onOtherPlayerMarkDeadGroup(int i, int j) {
        board.markDeadGroup(i, j);
    }

    /**
     * Leaves dead-stone determination and asks the opponent to confirm in its finish dialog.
     */
    public void finishGame() {
        boardListener.setDeadStoneDeterminationState(false);
        gui.setEnabledFinishGameButton(false);
        otherPlayer.onOtherPlayerFinishGame();
    }

    public void onOtherPlayerFinishGame() {
        boardListener.setDeadStoneDeterminationState(false);
        gui.showFinishGameDialog(this);
        gui.setEnabledFinishGameButton(false);
    }

    /**
     * Rejects the count: the side the board says is on move gets its controls back, and dead marks
     * are undone on both boards.
     */
    public void declineFinishGame() {
        boolean isPlayerOnTurn = board.getCurrentPlayerStatus() == status ? !resigned : false;
        if (isPlayerOnTurn) {
            board.enable();
            gui.setEnabledPassButton(true);
        }
        gui.setEnabledFinishGameButton(false);
        board.undoMarkDeadGroups();
        otherPlayer.onOtherPlayerDeclineFinishGame();
    }

    public void onOtherPlayerDeclineFinishGame() {
        boolean isPlayerOnTurn = board.getCurrentPlayerStatus() == status ? !resigned : false;
        if (isPlayerOnTurn) {
            board.enable();
            gui.setEnabledPassButton(true);
        }
        gui.onDeclineFinishGame(otherPlayer.getName());
        gui.setEnabledFinishGameButton(false);
        board.undoMarkDeadGroups();
    }

    /**
     * Counts the board and announces the winner on both sides. Example: points {45.5, 52.0} with
     * this player White names this player the winner.
     */
    public void acceptFinishGame() {
        double[] points = board.countPoints();
        String winner = null;
        // points[0] scores black and points[1] white, judging by the winner choice; a
        // tie leaves winner null.
        if (points[0] > points[1]) {
            winner = status == Player.BLACK ? name : otherPlayer.getName();
        } else if (points[0] < points[1]) {
            winner = status == Player.WHITE ? name : otherPlayer.getName();
        }
        gui.onAcceptFinishGame(winner);
        boardListener.setDeadStoneDeterminationState(false);
        // As in the remote counterpart, the board is disabled here.
        board.disable();
        gameStarted = false;
        otherPlayer.onOtherPlayerAcceptFinishGame();
    }

    /**
     * Same count as acceptFinishGame on this side's board, without notifying back. Ruleset 2 also
     * reaches it directly on a double pass.
     */
    public void onOtherPlayerAcceptFinishGame() {
        double[] points = board.countPoints();
        String winner = null;
        if (points[0] > points[1]) {
            winner = status == Player.BLACK ? name : otherPlayer.getName();
        } else if (points[0] < points[1]) {
            winner = status == Player.WHITE ? name : otherPlayer.getName();
        }
        gui.onAcceptFinishGame(winner);
        boardListener.setDeadStoneDeterminationState(false);
        board.disable();
        gameStarted = false;
    }

    /**
     * Any status other than Black writes to the White label.
     */
    public void setName(String name) {
        super.setName(name);
        if (status == Player.BLACK) {
            gui.setBlackPlayerName(name);
        } else {
            gui.setWhitePlayerName(name);
        }
    }

    /**
     * Pairing resets history and arrow, seeds both proposal profiles with the current one, and
     * starts a game at once through onOtherPlayerAcceptStartNewGame, skipping the new-game dialog.
     */
    public void setOtherPlayer(Player anotherPlayer) {
        super.setOtherPlayer(anotherPlayer);
        historyTable.clear();
        gui.removeArrow();
        String otherPlayerName = anotherPlayer.getName();
        gui.onOtherPlayerJoined(otherPlayerName, status);
        remoteNewProfile = profile;
        localNewProfile = profile;
        gui.setEnabledStartNewGameButton(true);
        onOtherPlayerAcceptStartNewGame();
    }

    public void removeOtherPlayer() {
        if (null != gui) {
            gui.onOtherPlayerLeave(otherPlayer.getName(), status);
        }
        // Clears the label of the departed opponent's colour.
        if (otherPlayer.status == Player.WHITE) {
            gui.setWhitePlayerName("");
        } else if (otherPlayer.status == Player.BLACK) {
            gui.setBlackPlayerName("");
        }
        board.disable();
        gui.destroyDialogs();
        gameStarted = false;
    }

    /**
     * Sends a new-game proposal and disables local play and its buttons until the opponent
     * answers. The argument becomes localNewProfile and, when non-null, is forwarded.
     */
    public void saveConfiguration(Profile profile) {
        board.disable();
        gui.setEnabledStartNewGameButton(false);
        gui.setEnabledPassButton(false);
        gui.setEnabledGiveUpButton(false);
        this.localNewProfile = profile;
        if (null != profile) {
            otherPlayer.onOtherPlayerStartNewGame(profile);
        } else if (null != localNewProfile) {
            otherPlayer.onOtherPlayerStartNewGame(localNewProfile);
        }
    }

    public void onOtherPlayerSaveConfiguration(Profile profile) {
    }

    public Profile getProfile() {
        return profile;
    }

    /**
     * Resets the per-game flags and decides who moves first. Black starts without a handicap and
     * White starts with one: with handicap 2, only the White side's board is enabled.
     */
    private void startGame() {
        passed = false;
        resigned = false;
        gameStarted = true;
        boardListener.setDeadStoneDeterminationState(false);
        gui.setEnabledFinishGameButton(false);
        gui.setEnabledPassButton(false);
        gui.destroyDialogs();
        String opponentName = otherPlayer.getName();
        if (otherPlayer.status == Player.BLACK) {
            if (isHandicaped) {
                board.enable();
                gui.setPlayerOnTurn(name);
            } else {
                gui.setPlayerOnTurn(opponentName);
            }
        } else {
            if (!isHandicaped) {
                board.enable();
                gui.setPlayerOnTurn(name);
            } else {
                gui.setPlayerOnTurn(opponentName);
            }
        }
        historyTable.clear();
    }

    /**
     * Copies board size, handicap, komi and rule set into a fresh localNewProfile, so the dialog
     * edits the copy rather than the running profile. Any exception is printed and the dialog is
     * skipped.
     */
    private void showConfiguration() {
        try {
            localNewProfile = new Profile();
            localNewProfile.setBoardSize(profile.getBoardSize());
            localNewProfile.setHandicap(profile.getHandicap());
            localNewProfile.setKomi(profile.getKomi());
            localNewProfile.setRuleSet(profile.getRuleSet());
            gui.showConfigurationDialog(this, localNewProfile);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

}
