/*
 * Holds one checkers session's state and drives the panel, sounds and peer broadcasts from it.
 * That state covers player names and join flags, whose turn it is, both clocks, the per-move
 * timer, draw counters and the result string. Peer messages enter through dispatchMessage, which
 * routes on an eight-character prefix to a handler; handlers change fields and widgets on frame
 * and may reply through frame.broadcaster. A game goes from PHASE_IDLE to PHASE_PLAYING through
 * beginPlay, resetTimers (reached from restartGame) or loadState, and back through endGame or
 * resign. The stored result string feeds resultText, showResult and the isWhiteWin, isBlackWin and
 * isDraw queries.
 */
package qnext.external.services.checkers.display;

import java.awt.Color;
import java.lang.ref.WeakReference;

import qnext.external.services.checkers.CheckersPanel;
import qnext.external.services.checkers.GameCode;
import qnext.external.services.checkers.SoundPlayer;
import qnext.external.services.checkers.menu.AltChoiceDialog;
import qnext.external.services.checkers.menu.ChoiceDialog;
import qnext.external.services.checkers.moves.CheckersSearch;
import qnext.external.services.checkers.moves.MoveGenerator;

/**
 * Timers and game specific operations.
 */
public class CheckersGame
{
    // no game in progress
    public final static int PHASE_IDLE = 1;
    // game in progress
    public final static int PHASE_PLAYING = 2;
    /**
     * Fallback name for the computer opponent, used wherever the skin returns null for
     * IDS_CHECKERS_PC_PLAYER.
     */
    static public String pcPlayerName = "PC_PLAYER";
    /**
     * Panel whose widgets, counters and flags this class reads and writes directly; it is set
     * once, in the constructor.
     */
    CheckersPanel frame;
    public String firstPlayer = "";
    public String secondPlayer = "";
    /**
     * The first name received in a PlayAdd_ message; handlePlayerDone installs it as the white
     * player, and resetPlayers clears it.
     */
    public String joiningPlayer = "";
    /**
     * The second name received in PlayAdd_; handlePlayerDone and broadcastRename use it as the
     * black player's name.
     */
    public String secondJoiningPlayer = "";
    /**
     * Name of the local player, set from a MyName__ message. resetTimers, beginPlay,
     * getOpponentName and most handlers call compareTo on it, so it must be set before they run.
     */
    public String currentPlayer;
    // both players agreed to a new game.
    public boolean firstJoined;
    /**
     * Set by handleNewAgree for any sender other than firstPlayer; isMoveAllowed needs it only
     * when the opponent is not the PC.
     */
    public boolean secondJoined;
    public boolean whiteToMove; // white or black on move.
    /**
     * Set to true when currentPlayer equals firstPlayer (in resetTimers and beginPlay), so it
     * marks the local seat as white, not the side to move.
     */
    public boolean localTurn;  // local player plays white.
    // current game phase.
    public int phase;
    /**
     * Colour the local player had in the previous game. restartGame reads it to decide whether the
     * board must be rebuilt, then overwrites it.
     */
    public boolean localWhite = true;

    public CheckersGame(CheckersPanel panel) {
        frame = panel;
        // The sound player takes the option-A flag of the current game code, so frame.playerName
        // must already exist when the panel builds this object.
        resultSounds = new SoundPlayer(frame.playerName.isOptionA());
        WeakReference audioPlayer = new WeakReference(resultSounds);
        timers = new Board();
        WeakReference boardController = new WeakReference(timers);
        // The board is reset before the MoveGenerator is built over it.
        timers.reset();
        this.boardController = new MoveGenerator(timers);
        WeakReference animator = new WeakReference(this.boardController);
        messageQueue = new CheckersSearch(frame);
        WeakReference messageManager = new WeakReference(messageQueue);
        timed = true;
    }

    /**
     * Prepares clocks for a new game while leaving the phase idle. With option C and a count of 5,
     * both clocks start at 300, which formatTime shows as 00:05:00; without option C both are 0
     * and never tick.
     */
    public void startGame() {
        if (frame.playerName.isOptionC()) {
            whiteTime = frame.playerName.getCount() * 60;
            blackTime = frame.playerName.getCount() * 60;
        }
        else {
            whiteTime = 0;
            blackTime = 0;
        }
        // The per-move timer reloads from the game code's checksum value; switchTurn reloads it
        // the same way after every move.
        turnTimer = frame.playerName.getChecksum();
        whiteToMove = true;
        localTurn = true;
        phase = PHASE_IDLE;
        result = "";
        timers.reset();
    }

    /**
     * Stores the argument in both clocks as given, in the same units that formatTime reads;
     * restartGame passes getCount() * 60. Also sets which seat is white and enters PHASE_PLAYING.
     */
    public void resetTimers(int minutes) {
        if (frame.playerName.isOptionC()) {
            whiteTime = minutes;
            blackTime = minutes;
        }
        else {
            whiteTime = 0;
            blackTime = 0;
        }
        if (currentPlayer.compareTo(firstPlayer) == 0) {
            localTurn = true;
        }
        else {
            localTurn = false;
        }
        whiteToMove = true;
        phase = PHASE_PLAYING;
    }

    public void setPhaseIdle() {
        phase = PHASE_IDLE;
    }

    public int getPhase() {
        return phase;
    }

    /**
     * Returns the same field as getPhase.
     */
    public int getPhaseValue() {
        return phase;
    }

    public boolean isWhiteToMove() {
        return whiteToMove;
    }

    /**
     * Flips the side to move and shows turn icon 0 for white or icon 1 for black. It then restarts
     * the per-move timer for the new mover.
     */
    public void switchTurn() {
        whiteToMove = !whiteToMove;
        if (isWhiteToMove()) {
            frame.turnIcons[0].setVisible(true);
            frame.turnIcons[1].setVisible(false);
        }
        else {
            frame.turnIcons[1].setVisible(true);
            frame.turnIcons[0].setVisible(false);
        }
        turnTimer = frame.playerName.getChecksum();
    }

    public String getCurrentPlayer() {
        return currentPlayer;
    }

    /**
     * Returns secondPlayer when the local player is white, and firstPlayer in every other case.
     */
    public String getOpponentName() {
        if (currentPlayer.compareTo(firstPlayer) == 0) {
            return secondPlayer;
        }
        else {
            return firstPlayer;
        }
    }

    public void setCurrentPlayer(String player) {
        currentPlayer = player;
    }

    public void setFirstPlayer(String str) {
        firstPlayer = str;
    }

    public void setSecondPlayer(String str) {
        secondPlayer = str;
    }

    public String getFirstPlayer() {
        return firstPlayer;
    }

    public String getSecondPlayer() {
        return secondPlayer;
    }

    /**
     * True when localTurn equals whiteToMove: either the local white seat with white to move, or
     * the other seat with black to move.
     */
    public boolean isTurnConsistent() {
        if (localTurn && whiteToMove) {
            return true;
        }
        if (!localTurn && !whiteToMove) {
            return true;
        }
        return false;
    }

    public boolean isLocalTurn() {
        return localTurn;
    }

    /**
     * Runs one clock tick. Both clock fields are first reset to black, so that only the mover's
     * clock turns red. While playing, the mover's clock loses one unit, but only under option C.
     * Idle ticks still refresh the displayed text.
     */
    public void refreshClocks() {
        frame.whiteTimeField.setForeground(Color.black);
        frame.blackTimeField.setForeground(Color.black);
        if (phase == PHASE_PLAYING) {
            if (frame.playerName.isOptionC()) {
                if (isWhiteToMove()) {
                    frame.whiteTimeField.setForeground(Color.red);
                }
                else {
                    frame.blackTimeField.setForeground(Color.red);
                }
            }
            if (isWhiteToMove()) {
                if (frame.playerName.isOptionC()) {
                    whiteTime--;
                }
            }
            else {
                if (frame.playerName.isOptionC()) {
                    blackTime--;
                }
                // The move countdown only advances on ticks where black is to move. It is switched
                // off once the count reaches zero or below, and that check runs even when the
                // countdown is inactive.
                if (countdownActive) {
                    countdownMoves--;
                }
                if (countdownMoves <= 0) {
                    countdownActive = false;
                }
            }
            // Option D adds a per-move limit. For example, with turnTimer 10, ten ticks bring it
            // to 0 and the eleventh makes it -1. From then on, each tick adds one unit to the
            // clock of the side not moving, until switchTurn reloads the timer.
            if (frame.playerName.isOptionC()) {
                if (frame.playerName.isOptionD()) {
                    turnTimer--;
                    if (turnTimer < 0) {
                        if (isWhiteToMove()) {
                            blackTime++;
                        }
                        else {
                            whiteTime++;
                        }
                    }
                }
            }
            // Black's flag is checked before white's; either one reaching zero ends the game
            // through endGame.
            if (frame.playerName.isOptionC()) {
                if (blackTime <= 0) {
                    endGame("1-0 (White wins on time)");
                }
                if (whiteTime <= 0) {
                    endGame("0-1 (Black wins on time)");
                }
            }
        }
        frame.whiteTimeField.setText(formatTime(true));
        frame.blackTimeField.setText(formatTime(false));
    }

    /**
     * Splits the stored count into hours, minutes and seconds. For 3725: hours = 1, minutes = 62 -
     * 60 = 2, seconds = 3725 - 120 - 3600 = 5, giving "01:02:05". Each part is padded to two
     * digits only; 100 hours or more print three.
     */
    public String formatTime(boolean withWhites) {
        int time = whiteTime; // in seconds.
        if (!withWhites) {
            time = blackTime;
        }
        int hourPart = time / 3600;
        int minutePart = (time / 60 - hourPart * 60);
        String hourString = Integer.toString(hourPart, 10);
        String minString = Integer.toString(minutePart, 10);
        String secString = Integer.toString(time - minutePart * 60 - hourPart * 3600);
        if (hourString.length() < 2) {
            hourString = "0" + hourString;
        }
        if (minString.length() < 2) {
            minString = "0" + minString;
        }
        if (secString.length() < 2) {
            secString = "0" + secString;
        }
        return hourString + ":" + minString + ":" + secString;
    }

    /**
     * Reads the 16-character pair that broadcastTimers builds from two formatTime results: white's
     * HH:MM:SS at offset 0 and black's at offset 8. For "00:05:0000:04:30", white becomes 300 and
     * black 270. Only input shorter than 10 characters is skipped, so callers pass the full 16
     * characters.
     */
    public void parseTimeState(String time) {
        if (time.length() < 10) return;
        String hour = time.substring(0, 2);
        String min = time.substring(3, 5);
        String sec = time.substring(6, 8);
        String blackHour = time.substring(8, 10);
        String blackMin = time.substring(11, 13);
        String blackSec = time.substring(14, 16);
        whiteTime = Integer.parseInt(hour) * 3600 + Integer.parseInt(min) * 60 + Integer.parseInt(sec);
        blackTime = Integer.parseInt(blackHour) * 3600 + Integer.parseInt(blackMin) * 60 + Integer.parseInt(blackSec);
    }

    /**
     * Records the result and returns to idle. It clears both join flags, so a new game needs fresh
     * PlNewAg_ agreements. The button reset is skipped when frame.gameFinished is set. Both
     * pending-dialog flags are cleared at the end.
     */
    public void endGame(String gameResult) {
        result = gameResult;
        setPhaseIdle();
        firstJoined = secondJoined = false;
        frame.boardDirty = true;
        if (!frame.gameFinished) {
            setButtons(true, false, false);
        }
        showResult(gameResult);
        frame.boardDirty = true;
        whiteToMove = true;
        // The white host re-announces the black player's name to peers after every game end.
        broadcastRename();
        confirmPending = false;
        awaitingReply = false;
    }

    /**
     * Row 0, 1 and 2 of buttonIcons belong to new game, draw and resign. Column 0 holds the
     * enabled image and column 2 the disabled one.
     */
    public void setButtons(boolean enableGame, boolean enableDraw, boolean enableResign) {
        frame.newGameIcon.setEnabled(enableGame);
        frame.drawIcon.setEnabled(enableDraw);
        frame.resignIcon.setEnabled(enableResign);
        if (enableGame) {
            frame.newGameIcon.setIcon(frame.buttonIcons[0][0]);
        }
        else {
            frame.newGameIcon.setIcon(frame.buttonIcons[0][2]);
        }
        if (enableDraw) {
            frame.drawIcon.setIcon(frame.buttonIcons[1][0]);
        }
        else {
            frame.drawIcon.setIcon(frame.buttonIcons[1][2]);
        }
        if (enableResign) {
            frame.resignIcon.setIcon(frame.buttonIcons[2][0]);
        }
        else {
            frame.resignIcon.setIcon(frame.buttonIcons[2][2]);
        }
    }

    /**
     * Shows the canceller's name with the localized cancel text, and leaves only the new-game
     * button enabled.
     */
    public void showCancelPrompt(String toPlayerName) {
        frame.statusField.setText(toPlayerName + " " + frame.skin.getSkin().findStringTableEntry("IDS_CHECKERS_CANCEL_NEW_GAME"));
        if (!frame.gameFinished) {
            setButtons(true, false, false);
        }
    }

    /**
     * Only a game in progress gets a result. Against the PC without timing, the side to move is
     * the one that resigns. Otherwise the named player resigns as white when it equals
     * firstPlayer, and as black in every other case. The idle, join and button steps run even when
     * no game was in progress. It always returns true, which dispatchMessage passes on.
     */
    public boolean resign(String toPlayerName) {
        if (phase == PHASE_PLAYING) {
            if (opponentIsPc && !timed) {
                if (isWhiteToMove()) {
                    endGame("0-1 (White Resigned)");
                }
                else {
                    endGame("1-0 (Black Resigned)");
                }
            }
            else if (getFirstPlayer().compareTo(toPlayerName) == 0) {
                endGame("0-1 (White Resigned)");
            }
            else {
                endGame("1-0 (Black Resigned)");
            }
        }
        setPhaseIdle();
        firstJoined = secondJoined = false;
        if (!frame.gameFinished) {
            setButtons(true, false, false);
        }
        broadcastRename();
        return true;
    }

    /**
     * Only the white host sends this, and only when a second joiner is known; peers handle
     * BlaName_ in handlePlayerRemoved.
     */
    public void broadcastRename() {
        if (getFirstPlayer().compareTo(getCurrentPlayer()) == 0) {
            if (secondJoiningPlayer != "") {
                String msg = "BlaName_" + secondJoiningPlayer;
                frame.broadcaster.broadcast(msg);
            }
        }
    }

    /**
     * Decides whether the last move ended the game; moveDone of 0 means the side to move has no
     * move and loses. A repetition state of 3 draws. Otherwise play continues while moveCount is
     * under 609 and noCaptureCount is under 300. Once a draw claim is recorded (gameDrawn), the
     * game ends 50 counts after the claim: drawOfferMove 20 and noCaptureCount 70 ends it.
     */
    public void checkGameEnd(int moveDone, boolean justMark) {
        if (moveDone == 0) {
            if (isWhiteToMove()) {
                endGame("0-1 (White Lost)");
            }
            else {
                endGame("1-0 (Black Lost)");
            }
        }
        else if (frame.getRepetitionState() == 3) {
            endGame("Draw (Repetition)");
        }
        else if ((frame.moveCount < 609) && frame.noCaptureCount < 300) {
            if (frame.gameDrawn) {
                if (frame.noCaptureCount - frame.drawOfferMove >= 50) {
                    endGame("Draw (40 moves)");
                }
            }
            else {
                if (isWhiteToMove()) {
                    frame.statusField.setText(frame.skin.getSkin().findStringTableEntry("IDS_CHECKERS_WHITE_TO_MOVE"));
                }
                else {
                    frame.statusField.setText(frame.skin.getSkin().findStringTableEntry("IDS_CHECKERS_BLACK_TO_MOVE"));
                }
            }
        }
        else {
            endGame("Draw (max moves)");
        }
    }

    /**
     * Enters PHASE_PLAYING and assigns the white seat. With isRestart true, the buttons and
     * autoAdvance are left alone; restartGame passes frame.gameFinished here.
     */
    public void beginPlay(boolean isRestart) {
        result = "";
        if (!isRestart) {
            setButtons(false, true, true);
            frame.autoAdvance = false;
        }
        if (currentPlayer.compareTo(getFirstPlayer()) == 0) {
            localTurn = true;
        }
        else {
            localTurn = false;
        }
        phase = PHASE_PLAYING;
        frame.statusField.setText(frame.skin.getSkin().findStringTableEntry("IDS_CHECKERS_WHITE_TO_MOVE"));
        timers.reset();
    }

    /**
     * Starts a fresh game on the local board. It sets the white seat, resets clocks and draw
     * state, locks input for the player moving second, marks white's legal moves and plays the
     * start sound.
     */
    public void restartGame() {
        boolean disruptTurn = false;
        beginPlay(frame.gameFinished);
        // disruptTurn is set when the local colour changes from the previous game. That happens
        // when the local side now moves first but was not white, or (outside gameFinished) it now
        // moves second but was white. Only then is the board rebuilt and the move panel refreshed.
        if ((isLocalTurn() || frame.gameFinished) && !localWhite) {
            disruptTurn = true;
        }
        if (!frame.gameFinished) {
            if (!isLocalTurn()) {
                if (localWhite) {
                    disruptTurn = true;
                }
            }
        }
        frame.turnIcons[0].setVisible(true);
        frame.turnIcons[1].setVisible(false);
        frame.pieceSelected = false;
        drawOffered = false;
        result = "";
        // This call sets PHASE_PLAYING and the seat again, and fixes whiteToMove to true, which
        // the markLegalMoves call below relies on.
        resetTimers(frame.playerName.getCount() * 60);
        // White, or any client with frame.gameFinished set, gets input; the other side stays
        // locked until the opponent has moved.
        if (isLocalTurn() || frame.gameFinished) {
            frame.setInputLocked(false);
            localWhite = true;
        }
        else {
            frame.setInputLocked(true);
            localWhite = false;
        }
        frame.redrawBoard();
        if (disruptTurn) {
            frame.boardDirty = true;
            frame.rebuildBoard();
        }
        frame.refreshView();
        if (disruptTurn) {
            frame.movePanel.updateUI();
        }
        frame.lastMoveSent = "";
        boardController.markLegalMoves(isWhiteToMove(), false, (byte) 0, (byte) 0);
        frame.showMovablePieces();
        // The start sound is skipped while autoAdvance is set, which beginPlay clears when not
        // restarting.
        if (!frame.autoAdvance) {
            resultSounds.playStart();
        }
        frame.drawClaimLabel.setVisible(true);
        frame.drawGameLabel.setVisible(false);
        frame.noCaptureCount = 0;
        frame.drawOfferMove = 0;
        frame.updateStatus();
        frame.gameDrawn = false;
        confirmPending = false;
        awaitingReply = false;
    }

    /**
     * Applies each underscore-terminated token in order, with the flag false. "m1_m2_" applies m1
     * and then m2. Any text after the last underscore is ignored, so "m1_m2" applies only m1.
     */
    public void applyMoves(String movestr) {
        int middle = 0;
        String mv = "_";
        while (mv != "") {
            int movePos = movestr.indexOf("_", middle);
            if (movePos < 0) break;
            mv = movestr.substring(middle, movePos);
            frame.applyMove(mv, false);
            middle = movePos + 1;
        }
    }

    /**
     * Restores a game from a message laid out as an 8-character prefix, a decimal length, "_", a
     * game code of that length, the 16-character clock pair, and the moves. For
     * "ObserUp_3_xyz00:05:0000:04:30m1_m2_": the length is 3, the code is "xyz", the clocks are
     * 300 and 270, and "m1_m2_" is replayed.
     */
    public void loadState(String stateStr) {
        String legendPart = stateStr.substring(8, stateStr.length());
        if (legendPart.length() < 6) {
            // malformed.
            return;
        }
        String moveString; // move string.
        int movePos = legendPart.indexOf("_", 0);
        int length = Integer.parseInt(legendPart.substring(0, movePos), 10);
        String playerName = legendPart.substring(movePos + 1, movePos + length + 1);
        // movePos now points at the last character of the code, so the clock pair starts one
        // character after it.
        movePos += length;
        frame.playerName.parseCode(playerName);
        moveString = legendPart.substring(movePos + 1, movePos + 17);
        parseTimeState(moveString);
        moveString = legendPart.substring(movePos + 17, legendPart.length());
        applyMoves(moveString);
        phase = PHASE_PLAYING;
    }

    /**
     * A move needs a game in progress and white joined. Against a human, black must also have
     * joined and the turn must match the local seat; against the PC both of those checks are
     * skipped.
     */
    public boolean isMoveAllowed() {
        if (getPhase() != PHASE_PLAYING) {
            return false;
        }
        if (!firstJoined) {
            return false;
        }
        if (!secondJoined && !opponentIsPc) {
            return false;
        }
        if (!isTurnConsistent() && !opponentIsPc) {
            return false;
        }
        return true;
    }






    /**
     * Moves buffered during an observer sync, each ended by "_" so that applyMoves can replay
     * them.
     */
    public String pendingMoves = "";

    // ******************************************************************
    // ********************* Processing messages from peer.
    // *****************************************************************
    boolean broadcastTimers() {
        // Only the white host answers a TimerSH_ request. It sends the two clocks and the per-move
        // timer, then the draw-claim counter if one is recorded, then PlDrawE_ if a draw offer is
        // pending.
        if (getFirstPlayer().compareTo(getCurrentPlayer()) != 0) {
            return true;
        }
        String timePart = Integer.toString(turnTimer, 10);
        String msg = "TimerUp_" + formatTime(true) + formatTime(false) + timePart;
        frame.broadcaster.broadcast(msg);
        if (frame.drawOfferMove > 0) {
            String str = "DrawCnt_" + Integer.toString(frame.drawOfferMove);
            frame.broadcaster.broadcast(str);
        }
        if (drawOffered) {
            frame.broadcaster.broadcast("PlDrawE_");
        }
        return true;
    }

    /**
     * Only a client with frame.gameFinished set takes the host's draw counter. Setting gameDrawn
     * lets checkGameEnd count the 50 from the same point as the host.
     */
    boolean applyDrawCount(String msg) {
        if (!frame.gameFinished) {
            return true;
        }
        String msgLower = msg.substring(8, msg.length());
        frame.drawOfferMove = Integer.parseInt(msgLower);
        frame.gameDrawn = true;
        return true;
    }

    /**
     * Applies the host's clocks on clients with frame.gameFinished set.
     * "TimerUp_00:05:0000:04:3012" gives turnTimer 12, white 300 and black 270: the first 16
     * payload characters are the clock pair and the rest is the timer.
     */
    boolean applyTimerUpdate(String msg) {
        if (!frame.gameFinished) {
            return true;
        }
        String msgLower = msg.substring(8, msg.length());
        turnTimer = Integer.parseInt(msgLower.substring(16, msgLower.length()));
        parseTimeState(msgLower.substring(0, 16));
        return true;
    }

    /**
     * Clears both joiner names, the gameFinished flag and the cached names, so that the next
     * PlayAdd_ messages fill the seats from scratch.
     */
    boolean resetPlayers() {
        secondJoiningPlayer = "";
        joiningPlayer = "";
        frame.gameFinished = false;
        frame.cachedItems.clear();
        return true;
    }

    /**
     * Runs only on a client with both autoAdvance and gameFinished set. It restarts the local game
     * if needed, replays the host's record, then drains moves that arrived meanwhile.
     */
    boolean handleObserverSync(String msg) {
        if (!frame.autoAdvance) {
            return true;
        }
        if (!frame.gameFinished) {
            return true;
        }
        if (getPhase() != PHASE_PLAYING) {
            frame.resetGame();
            restartGame();
            setFirstPlayer(joiningPlayer);
        }
        loadState(msg);
        // pendingMoves is checked again after each batch, so any moves appended while a batch is
        // applied are replayed too.
        while (pendingMoves != "") {
            String pendor = pendingMoves;
            pendingMoves = "";
            applyMoves(pendor);
        }
        // Clearing autoAdvance makes later PlayMov_ messages go straight to applyMove. The
        // TimerSH_ then asks the host for its clocks.
        frame.autoAdvance = false;
        pendingMoves = "";
        frame.broadcaster.broadcast("TimerSH_");
        return true;
    }

    /**
     * Stores the payload as the local player's name and enables the new-game button unless
     * frame.gameFinished is set.
     */
    boolean setRemoteName(String msg) {
        if (!frame.gameFinished) {
            frame.newGameIcon.setEnabled(true);
        }
        setCurrentPlayer(msg);
        return true;
    }

    /**
     * A draw proposal from the other side shows the draw offer, unless one is already pending.
     * When the PC game's white player proposes, the draw button is disabled. Otherwise a proposal
     * made while frame.isDrawByRule() holds is recorded at the current noCaptureCount, and
     * checkGameEnd ends the game 50 counts later.
     */
    boolean handleDrawProposal(String remotePlayer) {
        if (!frame.gameFinished) {
            if (getCurrentPlayer().compareTo(remotePlayer) != 0) {
                refreshBoard();
            }
        }
        if (firstPlayer.compareTo(remotePlayer) == 0 && opponentIsPc) {
            drawOffered = true;
            frame.drawIcon.setEnabled(false);
            frame.drawIcon.setIcon(frame.buttonIcons[1][2]);
        }
        else if (frame.isDrawByRule()) {
            frame.drawOfferMove = frame.noCaptureCount;
            frame.gameDrawn = true;
            frame.drawClaimLabel.setVisible(false);
        }
        frame.updateStatus();
        return true;
    }

    /**
     * A PlDrawD_ message ends the game with the result "Draw (By agreement)".
     */
    boolean handleDrawDeclined() {
        endGame("Draw (By agreement)");
        return true;
    }

    /**
     * Marks a draw offer as pending and greys out the draw button, so no second offer can be made.
     */
    boolean handleDrawOffered() {
        drawOffered = true;
        frame.drawIcon.setEnabled(false);
        frame.drawIcon.setIcon(frame.buttonIcons[1][2]);
        return true;
    }

    /**
     * Clears both join flags, so a new game needs fresh agreements from both players.
     */
    boolean handleNewCancel(String msg) {
        firstJoined = secondJoined = false;
        showCancelPrompt(msg);
        return true;
    }

    /**
     * Counts an agreement to a new game, only while idle. A sender equal to firstPlayer sets
     * firstJoined; any other sender sets secondJoined.
     */
    boolean handleNewAgree(String msg) {
        if (getPhase() != PHASE_IDLE) {
            return true;
        }
        if (getFirstPlayer().compareTo(msg) == 0) {
            firstJoined = true;
        }
        else {
            secondJoined = true;
        }
        String pcStr = frame.skin.getSkin().findStringTableEntry("IDS_CHECKERS_PC_PLAYER");
        if (pcStr == null) {
            pcStr = pcPlayerName;
        }
        // The opponent counts as the PC when the black player's name equals the localized PC name,
        // or pcPlayerName when the skin has none.
        if (getSecondPlayer().compareTo(pcStr) == 0) {
            opponentIsPc = true;
            frame.blackPlayerField.setText(pcStr);
        }
        else {
            opponentIsPc = false;
        }
        if (getCurrentPlayer().compareTo(msg) == 0) {
            frame.newGameIcon.setEnabled(false);
            frame.statusField.setText(frame.skin.getSkin().findStringTableEntry("IDS_CHECKERS_WAITING_FOR_OPPONENT"));
        }
        // && binds tighter than ||, so the game starts when both have joined, or immediately on
        // any agreement when the opponent is the PC.
        if (firstJoined && secondJoined || opponentIsPc) {
            frame.resetGame();
            restartGame();
            frame.autoAdvance = false;
        }
        return true;
    }

    /**
     * The first added name becomes joiningPlayer. Every later one goes into frame.cachedItems, and
     * the first of those also becomes secondJoiningPlayer. If a later name is the local player's
     * own, frame.gameFinished is set.
     */
    boolean handlePlayerAdded(String remoteName) {
        if (joiningPlayer == "") {
            joiningPlayer = remoteName;
        }
        else {
            if (secondJoiningPlayer == "") {
                secondJoiningPlayer = remoteName;
            }
            frame.cachedItems.add(remoteName);
            frame.recordPending = true;
            if (getCurrentPlayer().compareTo(remoteName) == 0) {
                frame.gameFinished = true;
            }
        }
        return true;
    }

    /**
     * Settles the seats once joining is done. If the white or black holder differs from the joined
     * names, that seat resigns; then joiningPlayer takes white. resign leaves the game idle, so a
     * resignation here skips to the idle branch below.
     */
    boolean handlePlayerDone() {
        String msg = "";
        if (getPhase() == PHASE_PLAYING) {
            if (getFirstPlayer().compareTo(joiningPlayer) != 0) {
                resign(getFirstPlayer());
            }
            if (!opponentIsPc) {
                if (getSecondPlayer().compareTo(secondJoiningPlayer) != 0) {
                    resign(getSecondPlayer());
                }
            }
            int pendingSize;
            setFirstPlayer(joiningPlayer);
            frame.whitePlayerField.setText(joiningPlayer);
            if (getPhase() == PHASE_PLAYING) {
                if (getFirstPlayer().compareTo(getCurrentPlayer()) == 0) {
                    if (opponentIsPc) {
                        msg = frame.skin.getSkin().findStringTableEntry("IDS_CHECKERS_PC_PLAYER");
                        if (msg == null) {
                            msg = pcPlayerName;
                        }
                        msg = "BlaName_" + msg;
                    }
                    else {
                        // A change in the list size shows whether secondJoiningPlayer was listed.
                        // If so, that player is announced as black; if not, black resigns.
                        pendingSize = frame.cachedItems.size();
                        frame.cachedItems.remove(secondJoiningPlayer);
                        if (pendingSize != frame.cachedItems.size()) {
                            msg = "BlaName_" + getSecondPlayer();
                        }
                        else {
                            resign(getSecondPlayer());
                        }
                    }
                    // While the game still runs, the host sends the black name and then its full
                    // move record. Other clients apply that record in handleObserverSync.
                    if (getPhase() == PHASE_PLAYING) {
                        frame.broadcaster.broadcast(msg);
                        msg = "ObserUp_" + frame.buildMoveRecord();
                        frame.broadcaster.broadcast(msg);
                        return true;
                    }
                }
            }
        }
        // When no game is running, pending dialogs are closed if a seat changes hands. The white
        // host then announces black as secondJoiningPlayer, or the PC name when none joined.
        if (getPhase() != PHASE_PLAYING) {
            if (getFirstPlayer().compareTo(joiningPlayer) != 0) {
                cancelPending();
            }
            setFirstPlayer(joiningPlayer);
            frame.whitePlayerField.setText(joiningPlayer);
            if (getFirstPlayer().compareTo(getCurrentPlayer()) == 0) {
                msg = frame.skin.getSkin().findStringTableEntry("IDS_CHECKERS_PC_PLAYER");
                if (msg == null) {
                    msg = pcPlayerName;
                }
                if (secondJoiningPlayer != "") {
                    msg = secondJoiningPlayer;
                }
                if (getSecondPlayer().compareTo(secondJoiningPlayer) != 0) {
                    cancelPending();
                }
                msg = "BlaName_" + msg;
                frame.broadcaster.broadcast(msg);
            }
        }
        return true;
    }

    /**
     * A BlaName_ message makes its payload the black player. It sets opponentIsPc by comparing the
     * name with the PC name. It removes the name from the cached list and redraws the observer
     * list from what remains.
     */
    boolean handlePlayerRemoved(String remoteNameCheck) {
        setSecondPlayer(remoteNameCheck);
        String cache = frame.skin.getSkin().findStringTableEntry("IDS_CHECKERS_PC_PLAYER");
        if (cache == null) {
            cache = pcPlayerName;
        }
        if (getSecondPlayer().compareTo(cache) == 0) {
            frame.blackPlayerField.setText(cache);
            opponentIsPc = true;
        }
        else {
            opponentIsPc = false;
            setSecondPlayer(remoteNameCheck);
            frame.blackPlayerField.setText(remoteNameCheck);
        }
        // If the local player becomes black, frame.gameFinished is cleared so that this client's
        // buttons and input work again.
        if (remoteNameCheck.compareTo(getCurrentPlayer()) == 0) {
            frame.gameFinished = false;
        }
        frame.cachedItems.remove(remoteNameCheck);
        if (getPhase() != PHASE_PLAYING) {
            if (!frame.gameFinished) {
                setButtons(true, false, false);
            }
        }
        frame.observersList.setListData(frame.cachedItems.toArray());
        // While frame.gameFinished stays set, all three buttons are disabled.
        if (frame.gameFinished) {
            setButtons(false, false, false);
        }
        return true;
    }

    /**
     * Receive network message and modify game state accordingly.
     */
    public boolean dispatchMessage(String msg) {
        // Every prefix is eight characters, so shorter messages are rejected with false. Every
        // recognised or unknown message returns true. The first five prefixes, and PlNewAp_, get
        // the whole message; the others get only the payload after the prefix.
        if (msg.length() < 8) {
            return false;
        }
        String msgLower;
        if (msg.startsWith("TimerSH_")) {
            return broadcastTimers();
        }
        if (msg.startsWith("TimerUp_")) {
            return applyTimerUpdate(msg);
        }
        if (msg.startsWith("DrawCnt_")) {
            return applyDrawCount(msg);
        }
        if (msg.startsWith("PlayCLR_")) {
            return resetPlayers();
        }
        if (msg.startsWith("ObserUp_")) {
            return handleObserverSync(msg);
        }
        msgLower = msg.substring(8, msg.length());
        if (msg.startsWith("PlDrawC_")) {
            return handleDrawProposal(msgLower);
        }
        if (msg.startsWith("MyName__")) {
            return setRemoteName(msgLower);
        }
        if (msg.startsWith("PlayAdd_")) {
            return handlePlayerAdded(msgLower);
        }
        if (msg.startsWith("PlayDon_")) {
            return handlePlayerDone();
        }
        if (msg.startsWith("BlaName_")) {
            return handlePlayerRemoved(msgLower);
        }
        if (msg.startsWith("PlDrawD_")) {
            return handleDrawDeclined();
        }
        if (msg.startsWith("PlDrawE_")) {
            return handleDrawOffered();
        }
        if (msg.startsWith("PlNewAp_")) {
            return handleGameProposal(msg);
        }
        if (msg.startsWith("PlResig_")) {
            return resign(msgLower);
        }
        if (msg.startsWith("PlNewCa_")) {
            return handleNewCancel(msgLower);
        }
        if (msg.startsWith("PlNewAg_")) {
            return handleNewAgree(msgLower);
        }
        if (msg.startsWith("PlayMov_")) {
            // receive player move network message
            msgLower = msg.substring(8, msg.length());
            // During an observer sync, moves are queued in applyMoves format instead of being
            // applied, so that they land after the host's record.
            if (frame.autoAdvance && frame.gameFinished) {
                // save the move in the pending buffer
                pendingMoves = pendingMoves + msgLower + "_";
            }
            else {
                // process new move received from opponent
                frame.applyMove(msgLower, true);
            }
            return true;
        }
        return true;
    }

    /**
     * Shows the draw offer only when none is already pending.
     */
    public void refreshBoard() {
        if (drawOffered) {
            return;
        }
        frame.showDrawOffer();
    }

    /**
     * Hides whichever dialogs exist and clears both reply flags; a null dialog is skipped.
     */
    void cancelPending() {
        if (opponentSession != null) {
            opponentSession.hide();
        }
        awaitingReply = false;
        confirmPending = false;
        if (connection != null) {
            connection.hide();
        }
    }

    /**
     * Reads a proposal laid out as an 8-character prefix, a 10-character game code and then the
     * proposer's name. If the name is the local player's own, it answers at once with PlNewAg_.
     * Otherwise it shows the proposed time settings, the per-move line only under option C. It
     * then adopts the code, so the next startGame or restartGame uses its count.
     */
    public boolean handleGameProposal(String msg) {
        String gameCodeStr = msg.substring(8, 18);
        String remoteName = msg.substring(18, msg.length());
        String additionalOptions = "";
        String mainOptions = "";
        if (frame.gameFinished) {
            return true;
        }
        if (remoteName.compareTo(getCurrentPlayer()) == 0) {
            // send agree message to peer
            frame.broadcaster.broadcast("PlNewAg_" + remoteName);
            return true;
        }
        GameCode game = new GameCode(gameCodeStr);
        if (game.isOptionC()) {
            mainOptions = frame.skin.getSkin().findStringTableEntry("IDS_CHECKERS_MINUTS_PER_GAME") + ": " + Integer.toString(game.getCount());
        }
        else {
            mainOptions = frame.skin.getSkin().findStringTableEntry("IDS_CHECKERS_UNLIMITED_TIME");
        }
        if (game.isOptionD()) {
            additionalOptions = frame.skin.getSkin().findStringTableEntry("IDS_CHECKERS_SECOND_PER_MOVE") + ": " + Integer.toString(game.getChecksum());
        }
        else {
            additionalOptions = frame.skin.getSkin().findStringTableEntry("IDS_CHECKERS_UNLIMITED_MOVE");
        }
        if (!game.isOptionC()) {
            additionalOptions = "";
        }
        msg = "\n" + remoteName + frame.skin.getSkin().findStringTableEntry("IDS_CHECKERS_NEW_GAME_PROPOSE");
        msg += "\n";
        msg += "\n" + mainOptions;
        msg += "\n" + additionalOptions;
        frame.showMessage(msg);
        frame.playerName.parseCode(gameCodeStr);
        return true;
    }

    /**
     * Returns whatever the CheckersSearch built in the constructor gives from findBestMove.
     */
    public String getPendingMessages() {
        return messageQueue.findBestMove();
    }

    /**
     * Maps each result string to its localized text. The two move-count draws are built from the
     * DRAW and MOVES entries around the counts 300 and 50: "Draw (40 moves)" becomes the DRAW
     * text, then "(50 ", the MOVES text and ")". Unknown strings give "".
     */
    public String resultText(String resultStr) {
        String catLocal;
        String prefix = "";
        if (resultStr.compareTo("No Result") == 0) {
            return frame.skin.getSkin().findStringTableEntry("IDS_CHECKERS_NO_RESULT");
        }
        if (resultStr.compareTo("White to move") == 0) {
            return frame.skin.getSkin().findStringTableEntry("IDS_CHECKERS_WHITE_TO_MOVE");
        }
        if (resultStr.compareTo("Black to move") == 0) {
            return frame.skin.getSkin().findStringTableEntry("IDS_CHECKERS_BLACK_TO_MOVE");
        }
        if (resultStr.compareTo("1-0 (White wins on time)") == 0) {
            return frame.skin.getSkin().findStringTableEntry("IDS_CHECKERS_WHITE_WIN_ON_TIME");
        }
        if (resultStr.compareTo("0-1 (Black wins on time)") == 0) {
            return frame.skin.getSkin().findStringTableEntry("IDS_CHECKERS_BLACK_WIN_ON_TIME");
        }
        if (resultStr.compareTo("1-0 (Black Resigned)") == 0) {
            return frame.skin.getSkin().findStringTableEntry("IDS_CHECKERS_BLACK_RESIGNED");
        }
        if (resultStr.compareTo("0-1 (White Resigned)") == 0) {
            return frame.skin.getSkin().findStringTableEntry("IDS_CHECKERS_WHITE_RESIGNED");
        }
        if (resultStr.compareTo("0-1 (Black wins on time)") == 0) {
            return frame.skin.getSkin().findStringTableEntry("IDS_CHECKERS_BLACK_WIN_ON_TIME");
        }
        if (resultStr.compareTo("Draw (By agreement)") == 0) {
            return frame.skin.getSkin().findStringTableEntry("IDS_CHECKERS_DRAW_BY_AGREEMENT");
        }
        if (resultStr.compareTo("Draw (Repetition)") == 0) {
            return frame.skin.getSkin().findStringTableEntry("IDS_CHECKERS_DRAW_REPETITION");
        }
        if (resultStr.compareTo("Draw (Material)") == 0) {
            return frame.skin.getSkin().findStringTableEntry("IDS_CHECKERS_DRAW_MATERIAL");
        }
        if (resultStr.compareTo("0-1 (White Lost)") == 0) {
            return frame.skin.getSkin().findStringTableEntry("IDS_CHECKERS_BLACK_WIN");
        }
        if (resultStr.compareTo("1-0 (Black Lost)") == 0) {
            return frame.skin.getSkin().findStringTableEntry("IDS_CHECKERS_WHITE_WIN");
        }
        if (resultStr.compareTo("Draw (max moves)") == 0) {
            catLocal = frame.skin.getSkin().findStringTableEntry("IDS_CHECKERS_DRAW");
            String maxMoveCount = frame.skin.getSkin().findStringTableEntry("IDS_CHECKERS_MOVES");
            prefix = catLocal + "(" + Integer.toString(300) + " " + maxMoveCount + ")";
        }
        if (resultStr.compareTo("Draw (40 moves)") == 0) {
            catLocal = frame.skin.getSkin().findStringTableEntry("IDS_CHECKERS_DRAW");
            String maxMoveCount = catLocal + "(" + Integer.toString(50) + " " + frame.skin.getSkin().findStringTableEntry("IDS_CHECKERS_MOVES") + ")";
            prefix = maxMoveCount;
        }
        return prefix;
    }

    /**
     * Shows the localized result and plays sounds. Each draw plays the draw sound first. The
     * win/lose branch then runs for every result, draws included, playing a win when the result
     * favours the local seat's colour and a lose otherwise.
     */
    public void showResult(String result) {
        String resultStr = resultText(result);
        frame.statusField.setText(resultStr);
        frame.refreshView();
        if (result.compareTo("Draw (By agreement)") == 0) {
            resultSounds.playDraw();
        }
        else if (result.compareTo("Draw (Material)") == 0) {
            resultSounds.playDraw();
        }
        else if (result.compareTo("Draw (max moves)") == 0) {
            resultSounds.playDraw();
        }
        else if (result.compareTo("Draw (40 moves)") == 0) {
            resultSounds.playDraw();
        }
        else if (result.compareTo("Draw (Repetition)") == 0) {
            resultSounds.playDraw();
        }
        if (isLocalTurn()) {
            if (result.compareTo("1-0 (Black Lost)") == 0 || result.compareTo("1-0 (White wins on time)") == 0 || result.compareTo("1-0 (Black Resigned)") == 0) {
                resultSounds.playWin();
            }
            else {
                resultSounds.playLose();
            }
        }
        else {
            if (result.compareTo("0-1 (White Lost)") == 0 || result.compareTo("0-1 (Black wins on time)") == 0 || result.compareTo("0-1 (White Resigned)") == 0) {
                resultSounds.playWin();
            }
            else {
                resultSounds.playLose();
            }
        }
    }






    // ********************* end processing message from network connection.
    public void startCountdown(int moves) {
        // Arms the move countdown; refreshClocks lowers countdownMoves once per tick while black
        // is to move, and turns the countdown off at zero.
        countdownMoves = moves;
        countdownActive = true;
    }

    public boolean isCountdownActive() {
        return countdownActive;
    }

    /**
     * True only for the three 1-0 results that endGame can store.
     */
    public boolean isWhiteWin() {
        if (result.compareTo("1-0 (Black Resigned)") == 0 || result.compareTo("1-0 (White wins on time)") == 0 || result.compareTo("1-0 (Black Lost)") == 0) {
            return true;
        }
        return false;
    }

    /**
     * True only for the three 0-1 results that endGame can store.
     */
    public boolean isBlackWin() {
        if (result.compareTo("0-1 (White Resigned)") == 0 || result.compareTo("0-1 (Black wins on time)") == 0 || result.compareTo("0-1 (White Lost)") == 0) {
            return true;
        }
        return false;
    }

    /**
     * Only an agreed draw counts here; repetition and move-count draws return false.
     */
    public boolean isDraw() {
        if (result.compareTo("Draw (By agreement)") == 0) {
            return true;
        }
        return false;
    }

    // audio engine.
    public SoundPlayer resultSounds;
    /**
     * Set true in the constructor; resign's side-to-move rule for PC games applies only when this
     * is false.
     */
    public boolean timed = true;
    /**
     * Cleared by refreshClocks once countdownMoves reaches zero or below.
     */
    public boolean countdownActive = false;
    /**
     * Search object built over the panel; getPendingMessages returns its findBestMove result.
     */
    CheckersSearch messageQueue;
    /**
     * Last stored result; empty while a game runs or before one ends.
     */
    public String result = "";
    public int countdownMoves = 0;
    /**
     * Clock counts, decremented once per refreshClock tick and shown by formatTime as seconds.
     */
    public int whiteTime, blackTime; // player times.
    /**
     * Per-move timer, reloaded from the game code's checksum value; under option D, once it goes
     * negative each tick credits the side not moving.
     */
    public int turnTimer; // turn time remaining
    /**
     * Recomputed from the black player's name in handleNewAgree and handlePlayerRemoved.
     */
    public boolean opponentIsPc = true;
    /**
     * Set when a draw offer arrives, and cleared only by restartGame; while it is set,
     * refreshBoard shows no further offer.
     */
    public boolean drawOffered = false;
    /**
     * Board reset in the constructor, startGame and beginPlay, and shared with the MoveGenerator.
     */
    public Board timers = null;
    /**
     * Move generator built over timers; restartGame asks it to mark white's legal moves.
     */
    public MoveGenerator boardController = null;
    /**
     * Dialog hidden by cancelPending when present.
     */
    public AltChoiceDialog opponentSession = null;
    /**
     * Cleared by endGame, restartGame and cancelPending.
     */
    public boolean awaitingReply = false;
    /**
     * Second dialog hidden by cancelPending when present.
     */
    public ChoiceDialog connection = null;
    /**
     * Cleared together with awaitingReply at each game end, restart or cancel.
     */
    public boolean confirmPending = false;
}
