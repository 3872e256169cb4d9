/*
 * Keeps the state of one networked chess game for a ChessController window and drives that
 * window's clocks, buttons, status text and sounds from it. The state covers player names, ready
 * flags, whose side is local, the side to move, the clocks and an idle/playing flag. Text messages
 * start with an eight-character prefix; handleMessage routes each one to an on... handler, and
 * replies go out through the window's broadcaster using the same prefixes. A game starts through
 * onNewGameAgreed, then resetForNewGame, startMatch and startGame, and ends through endGame, which
 * stores the result in the game model and picks a sound in updateResultUi. Observers rebuild a
 * running game from an ObserUp_ snapshot of settings, clocks and moves.
 */
package qnext.external.services.chess.session;

import java.awt.Color;
import java.lang.ref.WeakReference;

import qnext.external.services.chess.ChessController;
import qnext.external.services.chess.ChessSettings;
import qnext.external.services.chess.ChessSounds;
import qnext.external.services.chess.dialogs.CheckersChoiceDialog;
import qnext.external.services.chess.dialogs.ChoiceDialog;
import qnext.external.services.chess.engine.ChessEngine;
import qnext.external.services.chess.board.GameTableController;
import qnext.external.services.chess.board.Piece;
import qnext.external.services.chess.board.PieceType;
import qnext.external.services.chess.board.Square;

public class GameSession {
   /**
    * gameState holds one of these two values. It is STATE_PLAYING from startGame, startMatch or
    * restoreSnapshot until endGame or resign sets it back to STATE_IDLE.
    */
   public static final int STATE_IDLE = 1;
   public static final int STATE_PLAYING = 2;
   /**
    * Fallback for the computer player's name when the skin has no IDS_CHESS_PC_PLAYER entry. The
    * opponent name is compared against it to set opponentIsPc.
    */
   public static String defaultPlayerName = "PC_PLAYER";
   public String ownName = "";
   public String opponentName = "";
   /**
    * First name received through PlayAdd_; onPlayDone and onObserverUpdate adopt it as ownName,
    * the white player shown in whitePlayerField.
    */
   public String pendingName = "";
   /**
    * Second name received through PlayAdd_. broadcastOpponentName and onPlayDone send it as
    * black's name in a BlaName_ message.
    */
   public String joinedPlayerName = "";
   /**
    * This client's own identity, set by MyName__. When it equals ownName, ownTurn is true and this
    * client plays white; most broadcasts are sent only from that client.
    */
   public String currentPlayer;
   /**
    * The ready flags are set by PlNewAg_ and cleared by endGame, resign and a cancelled new game.
    * The game starts when both are set, or when the opponent is the computer.
    */
   public boolean ownReady;
   public boolean opponentReady;
   public boolean flagged;
   public boolean paused;
   public boolean whiteToMove;
   public boolean ownTurn;
   /**
    * Records which side the board was last laid out for. resetForNewGame compares it with the new
    * side to decide whether the board must be rebuilt.
    */
   public boolean sidesSwapped = true;
   public int gameState;
   public ChessSounds moveList;
   /**
    * Set to false when the settings' third value is negative. Together with opponentIsPc, this
    * makes resign choose the loser by the side to move.
    */
   public boolean whiteClockEnabled = true;
   /**
    * Optional extra countdown, started by setCountdown. refreshClockDisplay decrements it only
    * while black is to move.
    */
   public boolean countdownActive = false;
   /**
    * Its resultCode is taken from the settings in the constructor. getGameRecordText returns its
    * computeBestMove output.
    */
   ChessEngine gameRecord;
   public int countdownSeconds = 0;
   public int whiteSecondsLeft; // clock time left for white
   public int blackSecondsLeft; // clock time left for black
   /**
    * Reset to the per-move setting by initClocks and switchTurn.
    */
   public int moveSecondsLeft; // time left for move
   public boolean opponentIsPc = true;
   /**
    * While true, notifyNewGame shows no prompt; resetForNewGame clears it.
    */
   public boolean suppressNew = false;
   /**
    * Moves from PlayMov_ messages, each ending with '_', buffered while an observer is still
    * catching up (animate set). onObserverUpdate replays them after the snapshot.
    */
   public String pendingMoves = "";
   ChessController gameWindow;
   public CheckersChoiceDialog waitingPlayers = null;
   public boolean pendingAgreement = false;
   public ChoiceDialog confirmDialog = null;
   public boolean gameEnding = false;

   /**
    * gameWindow.settings must already exist, because the constructor reads its flags and its third
    * value.
    */
   public GameSession(ChessController gameWindow) {
      this.gameWindow = gameWindow;
      this.moveList = new ChessSounds(this.gameWindow.settings.isFirstFlag());
      new WeakReference<>(this.moveList);
      this.gameRecord = new ChessEngine(this.gameWindow);
      new WeakReference<>(this.gameRecord);
      // A negative result code turns off whiteClockEnabled, which changes how resign chooses the
      // losing side against the computer.
      this.gameRecord.resultCode = this.gameWindow.settings.getThirdValue();
      if(this.gameRecord.resultCode < 0) {
         this.whiteClockEnabled = false;
      }

   }

// Initialise values for game
   public void initClocks() {
      // The game-time setting is in minutes and the clocks are in seconds, so 15 becomes 900 per
      // side. In an untimed game both clocks stay at 0, and refreshClockDisplay neither counts
      // them down nor checks them for time-out, so that 0 never ends the game.
      if(this.gameWindow.settings.isTimedGame()) {
         this.whiteSecondsLeft = this.gameWindow.settings.getGameTime() * 60;
         this.blackSecondsLeft = this.gameWindow.settings.getGameTime() * 60;
      } else {
         this.whiteSecondsLeft = 0;
         this.blackSecondsLeft = 0;
      }

      // The per-move setting is already in seconds and is used without conversion.
      this.moveSecondsLeft = this.gameWindow.settings.getMovesTime();
      this.whiteToMove = true;
      this.ownTurn = true;
      this.gameState = STATE_IDLE;
   }

// Start game
   public void startGame(int seconds) {
      // Unlike initClocks, the argument is already in seconds; resetForNewGame passes the game
      // time multiplied by 60.
      if(this.gameWindow.settings.isTimedGame()) {
         this.whiteSecondsLeft = seconds;
         this.blackSecondsLeft = seconds;
      } else {
         this.whiteSecondsLeft = 0;
         this.blackSecondsLeft = 0;
      }

      // ownTurn records whether this client is the white player named by ownName, not whose turn
      // it is. isLocalToMove combines it with whiteToMove.
      if(currentPlayer.compareTo(ownName) == 0) {
         this.ownTurn = true;
      } else {
         this.ownTurn = false;
      }

      this.whiteToMove = true;
      this.gameState = STATE_PLAYING;
   }


   public void setIdle() {
      this.gameState = STATE_IDLE;
   }

   public int getGameState() {
      return this.gameState;
   }

   /**
    * Returns the same value as getGameState.
    */
   public int getGameStatus() {
      return this.gameState;
   }

   public boolean isWhiteToMove() {
      return this.whiteToMove;
   }

   /**
    * Turn icon 0 marks white and icon 1 marks black, and exactly one is left visible. The move
    * timer restarts for the new side to move.
    */
   public void switchTurn() {
      this.whiteToMove = !this.whiteToMove;
      if(this.isWhiteToMove()) {
         this.gameWindow.turnIcons[0].setVisible(true);
         this.gameWindow.turnIcons[1].setVisible(false);
      } else {
         this.gameWindow.turnIcons[1].setVisible(true);
         this.gameWindow.turnIcons[0].setVisible(false);
      }

      this.moveSecondsLeft = this.gameWindow.settings.getMovesTime();
   }

// Player name helpers:
   public String getCurrentPlayer() {
      return currentPlayer;
   }

   public String getOtherPlayerName() {
      // From this client's point of view, returns the other player: opponentName if this client is
      // ownName, otherwise ownName.
      return currentPlayer.compareTo(ownName) == 0?opponentName:ownName;
   }

   public void setCurrentPlayer(String name) {
      currentPlayer = name;
   }

   public void setOwnName(String name) {
      ownName = name;
   }

   public void setOpponentName(String name) {
      opponentName = name;
   }

   public String getOwnName() {
      return ownName;
   }

   public String getOpponentName() {
      return opponentName;
   }

   // True when the side to move matches the local player's side
   public boolean isLocalToMove() {
      // ownTurn stands for "local plays white", so local white returns true on white's turn and
      // local black returns true on black's turn.
      return this.ownTurn && this.whiteToMove || !this.ownTurn && !this.whiteToMove;
   }

   public boolean isLocalTurn() {
      return this.ownTurn;
   }

   /**
    * Each call counts as one elapsed second of play. Both fields are reset to black first, so only
    * the clock of the side to move is shown in red.
    */
   public void refreshClockDisplay() {
      this.gameWindow.whiteClockField.setForeground(Color.black);
      this.gameWindow.blackClockField.setForeground(Color.black);
      if(this.gameState == STATE_PLAYING) {
         if(this.gameWindow.settings.isTimedGame()) {
            if(this.isWhiteToMove()) {
               this.gameWindow.whiteClockField.setForeground(Color.red);
            } else {
               this.gameWindow.blackClockField.setForeground(Color.red);
            }
         }

         // Count down the clock of the side to move
         if(this.isWhiteToMove()) {
            if(this.gameWindow.settings.isTimedGame()) {
               --this.whiteSecondsLeft;
            }
         } else {
            if(this.gameWindow.settings.isTimedGame()) {
               --this.blackSecondsLeft;
            }

            // The extra countdown runs only on black's turn, and its flag also turns off if it was
            // started at zero or below.
            if(this.countdownActive) {
               --this.countdownSeconds;
            }

            if(this.countdownSeconds <= 0) {
               this.countdownActive = false;
            }
         }

         // An expired move timer credits the waiting side's clock
         if(this.gameWindow.settings.isTimedGame() && this.gameWindow.settings.isTimedMoves()) {
            // Example with 30 seconds per move: on white's turn, the 31st call drives the move
            // timer to -1. From then on each call adds a second to black while white's clock keeps
            // falling, until switchTurn resets the timer.
            --this.moveSecondsLeft;
            if(this.moveSecondsLeft < 0) {
               if(this.isWhiteToMove()) {
                  ++this.blackSecondsLeft;
               } else {
                  ++this.whiteSecondsLeft;
               }
            }
         }

         // Check for time out
         if(this.gameWindow.settings.isTimedGame()) {
            // endGame sets the state to idle, so the next call no longer counts down either clock.
            if(this.blackSecondsLeft <= 0) {
               this.endGame("1-0 (White wins on time)");
            }

            if(this.whiteSecondsLeft <= 0) {
               this.endGame("0-1 (Black wins on time)");
            }
         }
      }

      // The text is refreshed even when no game is playing, so the final clock values stay visible
      // after a game ends.
      this.gameWindow.whiteClockField.setText(this.formatClock(true));
      this.gameWindow.blackClockField.setText(this.formatClock(false));
   }

   /**
    * Formats as HH:MM:SS. For example, 3725 seconds gives hours 1, minutes 62-60=2 and seconds
    * 3725-120-3600=5, which is "01:02:05". The result is 8 characters while hours stay below 100,
    * and two results placed together make the 16-character clock block that parseClockTimes reads.
    */
   public String formatClock(boolean white) {
      int seconds = white?this.whiteSecondsLeft:this.blackSecondsLeft;
      int hours = seconds / 3600;
      int minutes = seconds / 60 - hours * 60;
      String hoursText = Integer.toString(hours, 10);
      String minutesText = Integer.toString(minutes, 10);
      String secondsText = Integer.toString(seconds - minutes * 60 - hours * 3600);
      if(hoursText.length() < 2) {
         hoursText = (new StringBuffer()).append("0").append(hoursText).toString();
      }

      if(minutesText.length() < 2) {
         minutesText = (new StringBuffer()).append("0").append(minutesText).toString();
      }

      if(secondsText.length() < 2) {
         secondsText = (new StringBuffer()).append("0").append(secondsText).toString();
      }

      return (new StringBuffer()).append(hoursText).append(":").append(minutesText).append(":").append(secondsText).toString();
   }

   /**
    * Reads two HH:MM:SS clocks placed back to back, white first, at fixed offsets. For example,
    * "00:05:0000:04:30" sets white to 300 and black to 270; input shorter than 10 characters
    * changes nothing.
    */
   public void parseClockTimes(String times) {
      if(times.length() >= 10) {
         String whiteHours = times.substring(0, 2);
         String whiteMinutes = times.substring(3, 5);
         String whiteSeconds = times.substring(6, 8);
         String blackHours = times.substring(8, 10);
         String blackMinutes = times.substring(11, 13);
         String blackSeconds = times.substring(14, 16);
         this.whiteSecondsLeft = Integer.parseInt(whiteHours, 10) * 3600 + Integer.parseInt(whiteMinutes, 10) * 60 + Integer.parseInt(whiteSeconds, 10);
         this.blackSecondsLeft = Integer.parseInt(blackHours, 10) * 3600 + Integer.parseInt(blackMinutes, 10) * 60 + Integer.parseInt(blackSeconds, 10);
      }
   }

   public void endGame(String result) {
      // The result must be stored in the model before updateResultUi runs, because that method
      // reads it back to choose the status text and the sound.
      this.gameState = STATE_IDLE;
      this.ownReady = false;
      this.opponentReady = false;
      this.gameWindow.gameView.getModel().setResult(result, "");
      // Observers keep their buttons as they are; players get only New Game enabled.
      if(!this.gameWindow.observing) {
         this.setButtonsEnabled(true, false, false);
      }

      this.updateResultUi();
      this.broadcastOpponentName();
      this.whiteToMove = true;
      this.gameEnding = false;
      this.pendingAgreement = false;
   }

   public void setButtonsEnabled(boolean newGameEnabled, boolean drawEnabled, boolean resignEnabled) {
      // Each row of buttonIcons belongs to one button; column 0 is its enabled image and column 2
      // its disabled image.
      this.gameWindow.newGameIcon.setEnabled(newGameEnabled);
      this.gameWindow.drawIcon.setEnabled(drawEnabled);
      this.gameWindow.resignIcon.setEnabled(resignEnabled);
      if(newGameEnabled) {
         this.gameWindow.newGameIcon.setIcon(this.gameWindow.buttonIcons[0][0]);
      } else {
         this.gameWindow.newGameIcon.setIcon(this.gameWindow.buttonIcons[0][2]);
      }

      if(drawEnabled) {
         this.gameWindow.drawIcon.setIcon(this.gameWindow.buttonIcons[1][0]);
      } else {
         this.gameWindow.drawIcon.setIcon(this.gameWindow.buttonIcons[1][2]);
      }

      if(resignEnabled) {
         this.gameWindow.resignIcon.setIcon(this.gameWindow.buttonIcons[2][0]);
      } else {
         this.gameWindow.resignIcon.setIcon(this.gameWindow.buttonIcons[2][2]);
      }

   }

   public void showCancelPrompt(String playerName) {
      // Shows the cancelling player's name followed by the skin's cancel message, and lets players
      // propose a new game again.
      this.gameWindow.statusField.setText((new StringBuffer()).append(playerName).append(" ").append(this.gameWindow.skinApi.getSkin().findStringTableEntry("IDS_CHESS_CANCEL_NEW_GAME")).toString());
      if(!this.gameWindow.observing) {
         this.setButtonsEnabled(true, false, false);
      }

   }

   // Ends the game as resigned by the given player
   public boolean resign(String playerName) {
      // Against the computer with whiteClockEnabled off, the side to move loses. Otherwise ownName
      // is white, so a resignation by that name gives 0-1 and any other name gives 1-0.
      if(this.gameState == STATE_PLAYING) {
         if(this.opponentIsPc && !this.whiteClockEnabled) {
            if(this.isWhiteToMove()) {
               this.endGame("0-1 (White Resigned)");
            } else {
               this.endGame("1-0 (Black Resigned)");
            }
         } else if(this.getOwnName().compareTo(playerName) == 0) {
            this.endGame("0-1 (White Resigned)");
         } else {
            this.endGame("1-0 (Black Resigned)");
         }
      }

      // These resets run even when no game is playing, so a resignation while idle only refreshes
      // the buttons and rebroadcasts black's name. The method always returns true.
      this.gameState = STATE_IDLE;
      this.ownReady = false;
      this.opponentReady = false;
      if(!this.gameWindow.observing) {
         this.setButtonsEnabled(true, false, false);
      }

      this.broadcastOpponentName();
      return true;
   }

   public void broadcastOpponentName() {
      // Only the white player's client sends the name, and nothing is sent before a second player
      // has joined.
      if(this.getOwnName().compareTo(this.getCurrentPlayer()) != 0) {
         return;
      }

      if(joinedPlayerName != "") {
         String message = (new StringBuffer()).append("BlaName_").append(joinedPlayerName).toString();
         this.gameWindow.broadcaster.broadcast(message);
      }
   }

// After every move check if state changes
   public void applyGameResult(GameTableController table, boolean unused) {
      // A null move text leaves everything unchanged. Any model result other than the two "to
      // move" strings means the game is over.
      String moveText = table.getCurrentMoveText();
      if(moveText != null) {
         this.gameWindow.statusField.setText(moveText);
         if(table.getModel().getResult().compareTo("White to move") != 0 && table.getModel().getResult().compareTo("Black to move") != 0) {
            this.endGame(table.getModel().getResult());
         }

      }
   }

   /**
    * Scans all 64 squares, and only kings are changed. With both flags set, each king gets its
    * column-0 check icon; with one flag, only that side's king gets the column-1 icon. A piece
    * colour of 1 maps to side 0, the white side. Icons are set only on the 2D board.
    */
   public void paintPieceIcons(boolean white, boolean black) {
      for(int row = 0; row < 8; ++row) {
         for(int col = 0; col < 8; ++col) {
            Piece piece = this.gameWindow.game.getMoves().getPosition().pieceAt(Square.at(row, col));
            int side;
            if(piece.getColor() == 1) {
               side = 0;
            } else {
               side = 1;
            }

            if(piece.getType() == PieceType.KING) {
               if(white && black) {
                  if(this.gameWindow.using2D) {
                     this.gameWindow.board2D.squares[row][col].setIcon(this.gameWindow.board2D.checkIcons[side][0]);
                  }
               } else if(white && side == 0) {
                  if(this.gameWindow.using2D) {
                     this.gameWindow.board2D.squares[row][col].setIcon(this.gameWindow.board2D.checkIcons[side][1]);
                  }
               } else if(black && side == 1) {
                  if(this.gameWindow.using2D) {
                     this.gameWindow.board2D.squares[row][col].setIcon(this.gameWindow.board2D.checkIcons[side][1]);
                  }
               }
            }
         }
      }

   }

   public void startMatch(boolean observing) {
      if(!observing) {
         // Players get draw and resign enabled. Against the computer, the next step turns off draw
         // again and leaves only resign.
         this.setButtonsEnabled(false, true, true);
         this.gameWindow.animate = false;
      }

      if(currentPlayer.compareTo(this.getOwnName()) == 0) {
         this.ownTurn = true;
      } else {
         this.ownTurn = false;
      }

      if(this.opponentIsPc && !observing) {
         this.setButtonsEnabled(false, false, true);
      }

      this.gameState = STATE_PLAYING;
      this.gameWindow.statusField.setText(this.gameWindow.skinApi.getSkin().findStringTableEntry("IDS_CHESS_WHITE_TO_MOVE"));
   }

// Resets the board and clocks for a new game
   public void resetForNewGame() {
      boolean redraw = false;
      // startMatch must run before startGame: it sets the buttons and status text, and startGame
      // then loads the clocks in seconds and sets ownTurn again.
      this.startMatch(this.gameWindow.observing);
      this.gameWindow.turnIcons[0].setVisible(true);
      this.gameWindow.turnIcons[1].setVisible(false);
      this.gameWindow.pieceSelected = false;
      this.suppressNew = false;
      this.startGame(this.gameWindow.settings.getGameTime() * 60);
      // A redraw is needed when the local side flips. Example: after a game as white, sidesSwapped
      // is true; as black in the next game the second test sets redraw and sidesSwapped becomes
      // false, and a later game as white triggers the first test. Playing the same side twice in a
      // row needs no rebuild.
      if((this.isLocalTurn() || this.gameWindow.observing) && !this.sidesSwapped) {
         redraw = true;
      }

      if(!this.gameWindow.observing && !this.isLocalTurn() && this.sidesSwapped) {
         redraw = true;
      }

      // A black player that is not observing is flagged as waiting for the highlight; all others
      // clear that flag.
      if(!this.isLocalTurn() && !this.gameWindow.observing) {
         this.gameWindow.setHighlightPending(true);
         this.sidesSwapped = false;
      } else {
         this.gameWindow.setHighlightPending(false);
         this.sidesSwapped = true;
      }

      this.gameWindow.clearSelection();
      if(redraw) {
         this.gameWindow.needsRedraw = true;
         this.gameWindow.rebuildBoard();
      }

      // The board view is refreshed on every reset; UI components are re-validated only after a
      // rebuild.
      this.gameWindow.refreshBoardView();
      if(redraw) {
         this.gameWindow.boardPanel.updateUI();
      }

      this.gameWindow.lastMove = "";
      this.gameWindow.computeLegalTargets();
      // The start sound is skipped while an observer is catching up.
      if(!this.gameWindow.animate) {
         this.moveList.playGameStart();
      }

      this.gameEnding = false;
      this.pendingAgreement = false;
   }

   /**
    * Each move must end with '_', so "a_b_" applies a then b, and any text after the last
    * underscore is ignored. Moves are applied through gameWindow.applyMove with false as the
    * second argument, unlike the live PlayMov_ path, which passes true.
    */
   public void applyMoves(String moves) {
      String move = "_";
      int start = 0;

      while(move != "") {
         int end = moves.indexOf("_", start);
         if(end < 0) {
            break;
         }

         move = moves.substring(start, end);
         this.gameWindow.applyMove(move, false);
         start = end + 1;
      }

   }

   public void restoreSnapshot(String message) {
      // After the 8-character prefix, the layout is a decimal length, '_', that many settings
      // characters, 16 clock characters (see parseClockTimes), and then the moves in applyMoves
      // format. For example, "10_" plus 10 settings characters plus "00:05:0000:04:30" plus "a_"
      // loads the settings, sets the clocks and replays one move.
      String snapshot = message.substring(8, message.length());
      if(snapshot.length() < 6) {
         return;
      }

      int separator = snapshot.indexOf("_", 0);
      int settingsLength = Integer.parseInt(snapshot.substring(0, separator), 10);
      String settingsText = snapshot.substring(separator + 1, separator + settingsLength + 1);
      // Settings are loaded before the moves are replayed.
      this.gameWindow.settings.loadSettings(settingsText);
      String clockText = snapshot.substring(separator + settingsLength + 1, separator + settingsLength + 17);
      this.parseClockTimes(clockText);
      String movesText = snapshot.substring(separator + settingsLength + 17, snapshot.length());
      this.applyMoves(movesText);
      // The game is marked as playing here as well, because the snapshot may arrive while this
      // client is idle.
      this.gameState = STATE_PLAYING;
   }

// Whether the local player may move now
   public boolean canMove() {
      // Against the computer, neither the opponent's ready flag nor the side to move is checked.
      // Only this client's own ready flag and the playing state are required.
      if(this.getGameState() != STATE_PLAYING) {
         return false;
      } else if(!this.ownReady) {
         return false;
      } else if(!this.opponentReady && !this.opponentIsPc) {
         return false;
      } else if(!this.isLocalToMove() && !this.opponentIsPc) {
         return false;
      } else {
         return true;
      }
   }

   boolean onTimerUp() {
      // Answers a TimerSH_ clock request. Only the white player's client replies, with both clocks
      // (16 characters) followed by the move timer in decimal.
      if(this.getOwnName().compareTo(this.getCurrentPlayer()) != 0) {
         return true;
      } else {
         String moveSeconds = Integer.toString(this.moveSecondsLeft, 10);
         String message = (new StringBuffer()).append("TimerUp_").append(this.formatClock(true)).append(this.formatClock(false)).append(moveSeconds).toString();
         this.gameWindow.broadcaster.broadcast(message);
         return true;
      }
   }

   boolean onClockSync(String message) {
      // Only observers apply the clock sync. Payload characters 0 to 15 are the two clocks and the
      // rest is the move timer.
      if(!this.gameWindow.observing) {
         return true;
      } else {
         String payload = message.substring(8, message.length());
         this.moveSecondsLeft = Integer.parseInt(payload.substring(16, payload.length()));
         String clockText = payload.substring(0, 16);
         this.parseClockTimes(clockText);
         return true;
      }
   }

   /**
    * Forgets both joined names and the observer list, and stops observing.
    */
   boolean onPlayClear() {
      joinedPlayerName = "";
      pendingName = "";
      this.gameWindow.observing = false;
      this.gameWindow.sortedKeys.clear();
      return true;
   }

   boolean onObserverUpdate(String message) {
      // Snapshots are applied only by a client that is both observing and still catching up; every
      // other client ignores them.
      if(!this.gameWindow.animate) {
         return true;
      } else if(!this.gameWindow.observing) {
         return true;
      } else {
         // If no game is running locally, the board is reset first and the waiting white name is
         // adopted before the snapshot is replayed.
         if(this.getGameState() != STATE_PLAYING) {
            this.gameWindow.resetGame();
            this.resetForNewGame();
            this.setOwnName(pendingName);
         }

         this.restoreSnapshot(message);

         // Buffered PlayMov_ moves are applied only after the snapshot, so they land on the
         // restored position. The buffer is taken and cleared before each replay.
         while(this.pendingMoves != "") {
            String moves = this.pendingMoves;
            this.pendingMoves = "";
            this.applyMoves(moves);
         }

         // Clearing animate makes later PlayMov_ messages apply at once. TimerSH_ then asks the
         // white player's client for the current clocks.
         this.gameWindow.animate = false;
         this.pendingMoves = "";
         this.gameWindow.broadcaster.broadcast("TimerSH_");
         return true;
      }
   }

   boolean onMyNameMessage(String name) {
      // Observers keep New Game disabled.
      if(!this.gameWindow.observing) {
         this.gameWindow.newGameIcon.setEnabled(true);
      }

      this.setCurrentPlayer(name);
      return true;
   }

   // Offer a draw
   boolean onDrawOffer(String playerName) {
      // The prompt appears only on the other participant's client, not on the one that sent the
      // offer and not for observers.
      if(!this.gameWindow.observing && this.getCurrentPlayer().compareTo(playerName) != 0) {
         this.notifyNewGame();
      }

      return true;
   }

   boolean onDrawAgreed() {
      this.gameWindow.gameView.getModel().setResult("Draw (By agreement)", "");
      this.endGame("Draw (By agreement)");
      return true;
   }

   // On new game cancelled
   boolean onNewGameCancelled(String playerName) {
      this.ownReady = false;
      this.opponentReady = false;
      this.showCancelPrompt(playerName);
      return true;
   }

   // On new game agreed
   boolean onNewGameAgreed(String playerName) {
      // Agreements are ignored while a game is playing. Otherwise the name decides which flag is
      // set: ownName marks ownReady and any other name marks opponentReady.
      if(this.getGameState() != STATE_IDLE) {
         return true;
      } else {
         if(this.getOwnName().compareTo(playerName) == 0) {
            this.ownReady = true;
         } else {
            this.opponentReady = true;
         }

         String pcName = this.gameWindow.skinApi.getSkin().findStringTableEntry("IDS_CHESS_PC_PLAYER");
         if(pcName == null) {
            pcName = defaultPlayerName;
         }

         // The opponent counts as the computer only when its name matches the skin's PC name, or
         // defaultPlayerName if the skin has none.
         if(this.getOpponentName().compareTo(pcName) == 0) {
            this.opponentIsPc = true;
            this.gameWindow.blackPlayerField.setText(pcName);
         } else {
            this.opponentIsPc = false;
         }

         // The client that sent the agreement disables its New Game button and waits for the other
         // side.
         if(this.getCurrentPlayer().compareTo(playerName) == 0) {
            this.gameWindow.newGameIcon.setEnabled(false);
            this.gameWindow.statusField.setText(this.gameWindow.skinApi.getSkin().findStringTableEntry("IDS_CHESS_WAITING_FOR_OPPONENT"));
         }

         // The game starts once both sides are ready, or at once against the computer.
         if(this.ownReady && this.opponentReady || this.opponentIsPc) {
            this.gameWindow.resetGame();
            this.resetForNewGame();
            this.gameWindow.animate = false;
         }

         return true;
      }
   }

   boolean onPlayerAdded(String playerName) {
      // The first name received becomes the pending white player and the second becomes
      // joinedPlayerName. Every name after the first goes into the observer keys, and if one of
      // them is this client's name, this client becomes an observer.
      if(pendingName == "") {
         pendingName = playerName;
      } else {
         if(joinedPlayerName == "") {
            joinedPlayerName = playerName;
         }

         this.gameWindow.sortedKeys.add(playerName);
         this.gameWindow.recordPending = true;
         if(this.getCurrentPlayer().compareTo(playerName) == 0) {
            this.gameWindow.observing = true;
         }
      }

      return true;
   }

   boolean onPlayDone() {
      String message = "";
      // During a game, a change of the white name makes white resign, and a human black who is no
      // longer joinedPlayerName makes black resign. Each resign sets the state to idle.
      if(this.getGameState() == STATE_PLAYING) {
         if(this.getOwnName().compareTo(pendingName) != 0) {
            this.resign(this.getOwnName());
         }

         if(!this.opponentIsPc && this.getOpponentName().compareTo(joinedPlayerName) != 0) {
            this.resign(this.getOpponentName());
         }

         this.setOwnName(pendingName);
         this.gameWindow.whitePlayerField.setText(pendingName);
         // Still playing after the checks and this client is white: send black's name and an
         // ObserUp_ snapshot for observers. If joinedPlayerName was not in the observer keys, the
         // list size stays the same and black resigns instead.
         if(this.getGameState() == STATE_PLAYING && this.getOwnName().compareTo(this.getCurrentPlayer()) == 0) {
            if(this.opponentIsPc) {
               String pcName = this.gameWindow.skinApi.getSkin().findStringTableEntry("IDS_CHESS_PC_PLAYER");
               if(pcName == null) {
                  pcName = defaultPlayerName;
               }

               message = (new StringBuffer()).append("BlaName_").append(pcName).toString();
            } else {
               int observerCount = this.gameWindow.sortedKeys.size();
               this.gameWindow.sortedKeys.remove(joinedPlayerName);
               if(observerCount != this.gameWindow.sortedKeys.size()) {
                  message = (new StringBuffer()).append("BlaName_").append(this.getOpponentName()).toString();
               } else {
                  this.resign(this.getOpponentName());
               }
            }

            // A resignation just above leaves the state idle, so nothing is sent and control falls
            // through to the idle path.
            if(this.getGameState() == STATE_PLAYING) {
               this.gameWindow.broadcaster.broadcast(message);
               String update = (new StringBuffer()).append("ObserUp_").append(this.gameWindow.buildStateKey()).toString();
               this.gameWindow.broadcaster.broadcast(update);
               return true;
            }
         }
      }

      if(this.getGameState() != STATE_PLAYING) {
         // While idle, a new white player closes any open waiting or confirm dialogs. Only the
         // white player's client then broadcasts black's name: joinedPlayerName if set, otherwise
         // the PC name.
         if(this.getOwnName().compareTo(pendingName) != 0) {
            this.resetPendingState();
         }

         this.setOwnName(pendingName);
         this.gameWindow.whitePlayerField.setText(pendingName);
         if(this.getOwnName().compareTo(this.getCurrentPlayer()) != 0) {
            return true;
         }

         String blackName = this.gameWindow.skinApi.getSkin().findStringTableEntry("IDS_CHESS_PC_PLAYER");
         if(blackName == null) {
            blackName = defaultPlayerName;
         }

         if(joinedPlayerName != "") {
            blackName = joinedPlayerName;
         }

         // A change of black player also closes those dialogs.
         if(this.getOpponentName().compareTo(joinedPlayerName) != 0) {
            this.resetPendingState();
         }

         String nameMessage = (new StringBuffer()).append("BlaName_").append(blackName).toString();
         this.gameWindow.broadcaster.broadcast(nameMessage);
      }

      return true;
   }

   boolean onOpponentName(String name) {
      // The name becomes black's name and decides whether the opponent is the computer.
      this.setOpponentName(name);
      String pcName = this.gameWindow.skinApi.getSkin().findStringTableEntry("IDS_CHESS_PC_PLAYER");
      if(pcName == null) {
         pcName = defaultPlayerName;
      }

      if(this.getOpponentName().compareTo(pcName) == 0) {
         this.gameWindow.blackPlayerField.setText(pcName);
         this.opponentIsPc = true;
      } else {
         this.opponentIsPc = false;
         this.setOpponentName(name);
         this.gameWindow.blackPlayerField.setText(name);
      }

      // The player named as black is never treated as an observer, and its name is removed from
      // the observer list shown.
      if(name.compareTo(this.getCurrentPlayer()) == 0) {
         this.gameWindow.observing = false;
      }

      this.gameWindow.sortedKeys.remove(name);
      // Idle players get New Game enabled; an observer ends up with all three buttons disabled.
      if(this.getGameState() != STATE_PLAYING && !this.gameWindow.observing) {
         this.setButtonsEnabled(true, false, false);
      }

      this.gameWindow.observersList.setListData(this.gameWindow.sortedKeys.toArray());
      if(this.gameWindow.observing) {
         this.setButtonsEnabled(false, false, false);
      }

      return true;
   }

// Handle message [string] and call specific function when appropriate.
   public boolean handleMessage(String message) {
      // Every prefix is exactly 8 characters, with short words padded by underscores as in
      // "MyName__". Shorter messages return false; messages with an unknown prefix return true and
      // change nothing.
      if(message.length() < 8) {
         return false;
      } else if(message.startsWith("TimerSH_")) { // Clock sync requested
         return this.onTimerUp();
      } else if(message.startsWith("TimerUp_")) { // Sync of clock when observing
         return this.onClockSync(message);
      } else if(message.startsWith("PlayCLR_")) {
         return this.onPlayClear();
      } else if(message.startsWith("ObserUp_")) {
         return this.onObserverUpdate(message);
      } else {
         String payload = message.substring(8, message.length());
         if(message.startsWith("PlDrawC_")) { // Player offers draw
            return this.onDrawOffer(payload);
         } else if(message.startsWith("MyName__")) {
            return this.onMyNameMessage(payload);
         } else if(message.startsWith("PlayAdd_")) {
            return this.onPlayerAdded(payload);
         } else if(message.startsWith("PlayDon_")) {
            return this.onPlayDone();
         } else if(message.startsWith("BlaName_")) {
            return this.onOpponentName(payload);
         } else if(message.startsWith("PlDrawD_")) { // Draw agreed
            return this.onDrawAgreed();
         } else if(message.startsWith("PlNewAp_")) { // Player offers new game
            return this.onNewProposal(message);
         } else if(message.startsWith("PlResig_")) { // Player resigns
            return this.resign(payload);
         } else if(message.startsWith("PlNewCa_")) { // Player states new game has been cancelled
            return this.onNewGameCancelled(payload);
         } else if(message.startsWith("PlNewAg_")) { // Players agree new game
            return this.onNewGameAgreed(payload);
         } else {
            if(message.startsWith("PlayMov_")) { // Player broadcasts move
               String move = message.substring(8, message.length());
               // While an observer is catching up, incoming moves are appended with a '_' ending
               // so that applyMoves can replay them after the snapshot.
               if(this.gameWindow.animate && this.gameWindow.observing) {
                  this.pendingMoves = (new StringBuffer()).append(this.pendingMoves).append(move).append("_").toString();
               } else {
                  this.gameWindow.applyMove(move, true);
               }
            }

            return true;
         }
      }
   }

   public void notifyNewGame() {
      // suppressNew blocks the prompt; otherwise the window shows its draw-offer prompt.
      if(this.suppressNew) {
         return;
      } else {
         this.gameWindow.showDrawOffer();
      }
   }

 // Creates and displays a dialog for when a new game is proposed
   public boolean onNewProposal(String message) {
 // The data is formatted as “PlNewAp_” + settings(10 chars) + playerName (rest)
      String settingsText = message.substring(8, 18);
      String playerName = message.substring(18, message.length());
      // Observers ignore proposals. A proposal this client sent itself comes back as an agreement
      // broadcast in its own name, which marks it ready.
      if(this.gameWindow.observing) {
         return true;
      } else if(playerName.compareTo(this.getCurrentPlayer()) == 0) {
         this.gameWindow.broadcaster.broadcast((new StringBuffer()).append("PlNewAg_").append(playerName).toString());
         return true;
      } else {
         ChessSettings proposed = new ChessSettings(settingsText);
         String proposal = "";
         String moveTimeText = "";
         String gameTimeText;
         // The summary lists the game time in minutes, or "unlimited", and the move time in
         // seconds.
         if(proposed.isTimedGame()) {
            gameTimeText = (new StringBuffer()).append(this.gameWindow.skinApi.getSkin().findStringTableEntry("IDS_CHESS_MINUTS_PER_GAME")).append(": ").append(Integer.toString(proposed.getGameTime())).toString();
         } else {
            gameTimeText = this.gameWindow.skinApi.getSkin().findStringTableEntry("IDS_CHESS_UNLIMITED_TIME");
         }

         if(proposed.isTimedMoves()) {
            moveTimeText = (new StringBuffer()).append(this.gameWindow.skinApi.getSkin().findStringTableEntry("IDS_CHESS_SECOND_PER_MOVE")).append(": ").append(Integer.toString(proposed.getMovesTime())).toString();
         } else {
            moveTimeText = this.gameWindow.skinApi.getSkin().findStringTableEntry("IDS_CHESS_UNLIMITED_MOVE");
         }

         // An untimed game drops the move-time line, because moves are timed only within a timed
         // game.
         if(!proposed.isTimedGame()) {
            moveTimeText = "";
         }

         proposal = (new StringBuffer()).append("\n").append(playerName).append(this.gameWindow.skinApi.getSkin().findStringTableEntry("IDS_CHESS_NEW_GAME_PROPOSE")).append("\n\n").append(gameTimeText).append("\n").append(moveTimeText).toString();
         this.gameWindow.showOpponentMessage(proposal);
         // The proposed settings replace the local ones once the proposal is shown.
         this.gameWindow.settings.loadSettings(settingsText);
         return true;
      }
   }

   public String getGameRecordText() {
      // Returns the engine's computeBestMove output.
      return this.gameRecord.computeBestMove();
   }

   public String translateResult(String result) {
      // Maps each known model result to its skin text; any other result gives an empty string.
      String text = "";
      if(result.compareTo("No Result") == 0) {
         text = this.gameWindow.skinApi.getSkin().findStringTableEntry("IDS_CHESS_NO_RESULT");
      } else if(result.compareTo("Suspended") == 0) {
         text = this.gameWindow.skinApi.getSkin().findStringTableEntry("IDS_CHESS_SUSPENDED");
      } else if(result.compareTo("Aborted") == 0) {
         text = this.gameWindow.skinApi.getSkin().findStringTableEntry("IDS_CHESS_ABORTED");
      } else if(result.compareTo("White to move") == 0) {
         text = this.gameWindow.skinApi.getSkin().findStringTableEntry("IDS_CHESS_WHITE_TO_MOVE");
      } else if(result.compareTo("Black to move") == 0) {
         text = this.gameWindow.skinApi.getSkin().findStringTableEntry("IDS_CHESS_BLACK_TO_MOVE");
      } else if(result.compareTo("1-0 (Checkmate)") == 0) {
         text = this.gameWindow.skinApi.getSkin().findStringTableEntry("IDS_CHESS_10_CHECKMATE");
      } else if(result.compareTo("1-0 (White wins on time)") == 0) {
         text = this.gameWindow.skinApi.getSkin().findStringTableEntry("IDS_CHESS_WHITE_WIN_ON_TIME");
      } else if(result.compareTo("0-1 (Black wins on time)") == 0) {
         text = this.gameWindow.skinApi.getSkin().findStringTableEntry("IDS_CHESS_BLACK_WIN_ON_TIME");
      } else if(result.compareTo("1-0 (Black Resigned)") == 0) {
         text = this.gameWindow.skinApi.getSkin().findStringTableEntry("IDS_CHESS_BLACK_RESIGNED");
      } else if(result.compareTo("0-1 (Checkmate)") == 0) {
         text = this.gameWindow.skinApi.getSkin().findStringTableEntry("IDS_CHESS_01_CHECKMATE");
      } else if(result.compareTo("0-1 (White Resigned)") == 0) {
         text = this.gameWindow.skinApi.getSkin().findStringTableEntry("IDS_CHESS_WHITE_RESIGNED");
      } else if(result.compareTo("0-1 (White Resigned)") == 0) {
         text = this.gameWindow.skinApi.getSkin().findStringTableEntry("IDS_CHESS_WHITE_RESIGNED");
      } else if(result.compareTo("0-1 (Black wins on time)") == 0) {
         text = this.gameWindow.skinApi.getSkin().findStringTableEntry("IDS_CHESS_BLACK_WIN_ON_TIME");
      } else if(result.compareTo("Draw (Repetition)") == 0) {
         text = this.gameWindow.skinApi.getSkin().findStringTableEntry("IDS_CHESS_DRAW_REPETITION");
      } else if(result.compareTo("Draw (50 moves)") == 0) {
         text = this.gameWindow.skinApi.getSkin().findStringTableEntry("IDS_CHESS_DRAW_50_MOVES");
      } else if(result.compareTo("Draw (Stalemate)") == 0) {
         text = this.gameWindow.skinApi.getSkin().findStringTableEntry("IDS_CHESS_DRAW_STALEMATE");
      } else if(result.compareTo("Draw (By agreement)") == 0) {
         text = this.gameWindow.skinApi.getSkin().findStringTableEntry("IDS_CHESS_DRAW_BY_AGREEMENT");
      } else if(result.compareTo("Draw (Material)") == 0) {
         text = this.gameWindow.skinApi.getSkin().findStringTableEntry("IDS_CHESS_DRAW_MATERIAL");
      }

      return text;
   }

   public void updateResultUi() {
      // Draw results play the draw sound and return. Otherwise, local white wins on 1-0 results
      // and local black wins on 0-1 results.
      String result = this.gameWindow.gameView.getModel().getResult();
      String resultText = this.translateResult(this.gameWindow.gameView.getModel().getResult());
      this.gameWindow.statusField.setText(resultText);
      this.gameWindow.refreshBoardView();
      if(result.compareTo("Draw (50 moves)") == 0 || result.compareTo("Draw (By agreement)") == 0 || result.compareTo("Draw (Material)") == 0 || result.compareTo("Draw (Repetition)") == 0 || result.compareTo("Draw (Stalemate)") == 0) {
         this.moveList.playDraw();
         return;
      }

      // A result that is neither 1-0 nor 0-1, such as "Aborted", plays the lose sound for both
      // sides.
      if(this.isLocalTurn()) {
         if(result.compareTo("1-0 (Checkmate)") == 0 || result.compareTo("1-0 (White wins on time)") == 0 || result.compareTo("1-0 (Black Resigned)") == 0) {
            this.moveList.playWin();
         }

         else {
            this.moveList.playLose();
         }

      } else if(result.compareTo("0-1 (Checkmate)") != 0 && result.compareTo("0-1 (Black wins on time)") != 0 && result.compareTo("0-1 (White Resigned)") != 0) {
         this.moveList.playLose();
      } else {
         this.moveList.playWin();
      }
   }

   public void setCountdown(int seconds) {
      // Starts the extra countdown, which refreshClockDisplay decrements on black's turns and
      // switches off at zero.
      this.countdownSeconds = seconds;
      this.countdownActive = true;
   }

   public boolean isCountdownActive() {
      return this.countdownActive;
   }

   void resetPendingState() {
      // Closes whichever of the two dialogs exists and clears the agreement and ending flags.
      if(this.waitingPlayers != null) {
         this.waitingPlayers.hideDialog();
      }

      this.pendingAgreement = false;
      this.gameEnding = false;
      if(this.confirmDialog != null) {
         this.confirmDialog.hideDialog();
      }

   }
}
