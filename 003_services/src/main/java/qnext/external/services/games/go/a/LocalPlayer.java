/*
 * Shows a game on the local board, history table and notification panel as the partner reports its
 * events. All of its own action methods are empty, and configure disables every game button, so
 * the view only follows the game and cannot act in it. The work happens in the onOtherPlayer
 * callbacks: legal moves are drawn and logged, passes are counted for rule set 2, a resignation or
 * final count names a winner by colour, and a new profile waits in remoteNewProfile until the new
 * game is accepted.
 */
package qnext.external.services.games.go.a;

import qnext.external.services.games.go.a.a.b.GoSounds;
import qnext.external.services.games.go.a.a.b.NotificationView;
import qnext.external.services.games.go.a.a.c.HistoryTableView;
import qnext.external.services.games.go.a.a.d.BoardView;
import qnext.external.services.games.go.a.b.b.MoveTableModel;
import qnext.external.services.games.go.a.c.GoBoard;
import qnext.external.services.games.go.common.config.Profile;

public class LocalPlayer extends GamePlayer {
  /**
   * Black and white names are kept so a colour can be shown as a name; they stay null until the
   * setters run.
   */
  private String blackPlayerName;
  private String whitePlayerName;

  public LocalPlayer(Profile profile, BoardView board, NotificationView gui, HistoryTableView historyTable) {
    super(profile, board, gui, historyTable);

  }

  @Override
  protected void configure() {
    gui.setEnabledFinishGameButton(false);
    gui.setEnabledGiveUpButton(false);
    gui.setEnabledPassButton(false);
    gui.setEnabledStartNewGameButton(false);
    gui.removeArrow();
  }

  @Override
  public void setOtherPlayer(Player otherPlayer) {
    // Unlike the base class, no link back is made; the board is reset from the current profile and
    // disabled, and the history is cleared.
    this.otherPlayer = otherPlayer;
    board.restore(profile);
    board.disable();
    historyTable.clear();
  }

  public void setBlackPlayerName(String name) {
    blackPlayerName = name;
    gui.setBlackPlayerName(name);
  }

  public void setWhitePlayerName(String name) {
    whitePlayerName = name;
    gui.setWhitePlayerName(name);
  }

  @Override
  public int setStone(int i, int j) {

    return 0;
  }

  @Override
  public int onOtherPlayerSetStone(int i, int j) {
    // A plain notification is treated as a real move.
    return onOtherPlayerSetStone(i, j, true);
  }

  @Override
  public int onOtherPlayerSetStone(int i, int j, boolean realMove) {
    int nResult = 0;
    try {
      // The board decides legality; history, arrow, turn label, sound and the pass flag change
      // only for a legal move. The history entry is the column letter plus the one-based row, so
      // j=3 is logged as row 4.
      nResult = board.setStone(i, j, realMove);
      if (nResult == GoBoard.LEGAL_MOVE) {
        historyTable.addMove(MoveTableModel.coordToLetter(i) + String.valueOf(j + 1),
            getOtherPlayerStatus());
        gui.moveArrow();
        gui.setPlayerOnTurn(getCurrentPlayerName());
        passed = false;
        gui.playSound(GoSounds.SET_STONE_SOUND);
      }
    } catch (ArrayIndexOutOfBoundsException e) {
    }

    return nResult;
  }

  @Override
  public void pass() {
  }

  @Override
  public void onOtherPlayerPass() {
    historyTable.addPass(getCurrentPlayerStatus());
    board.pass();
    // The first pass sets the flag, and a legal move clears it; a second pass in a row scores at
    // once under rule set 2 and skips the pass notice, while other rule sets only show it.
    if (!passed)
      passed = true;
     else {
      // under rule set 2 two passes in a row end the game
      if (2 == ruleset) {
        onOtherPlayerAcceptFinishGame();
        return;

      }
    }
    gui.onPass(getOtherPlayerName());
  }

  public void resign() {
  }

  @Override
  public void onOtherPlayerResign(String playerName) {
    String winnerName = null;
    // The history logs the resignation with the old status before status changes to the winner's
    // colour.
    resigned = true;
    historyTable.addGiveUp(status);
    // The resigner is found by name: a match with the white name makes black the winner, and any
    // other name, even null, makes white the winner.
    if (playerName.equals(whitePlayerName)) {
      winnerName = blackPlayerName;
      status = Player.BLACK;
    } else {
      winnerName = whitePlayerName;
      status = Player.WHITE;
    }

    gui.onResign(winnerName, playerName);
    gui.playSound(GoSounds.WIN_SOUND);
  }

  @Override
  public void startNewGame(Profile profile) {
  }

  @Override
  public void onOtherPlayerStartNewGame(Profile newProfile) {
    // The new profile is only stored here and takes effect when the new game is accepted.
    remoteNewProfile = newProfile;
  }

  @Override
  public void acceptStartNewGame() {
  }

  @Override
  public void onOtherPlayerAcceptStartNewGame() {
    // If no profile arrived, the current one is reused; handicap, rule set, pass flag, komi, board
    // and history are then all reset from it.
    if (null != remoteNewProfile)
      profile = remoteNewProfile;
    isHandicaped = profile.getHandicap() != 0;
    ruleset = profile.getRuleSet();
    passed = false;
    gui.setKomi(profile.getKomi());
    gui.setRuleSet(profile.getRuleSet());
    board.restore(profile);
    historyTable.clear();
    gui.onAcceptRestart(status, isHandicaped);
    // With a handicap white is shown as moving first, otherwise black.
    if (isHandicaped)
      gui.setPlayerOnTurn(whitePlayerName);
     else
      gui.setPlayerOnTurn(blackPlayerName);
  }

  @Override
  public void declineStartNewGame() {
  }

  @Override
  public void onOtherPlayerDeclineStartNewGame() {
  }

  @Override
  public void finishGame() {
  }

  @Override
  public void onOtherPlayerFinishGame() {
  }

  @Override
  public void declineFinishGame() {
  }

  @Override
  public void onOtherPlayerDeclineFinishGame() {
    // Declining the finish removes the dead-group marks made while the score was being agreed.
    board.undoMarkDeadGroups();
  }

  @Override
  public void acceptFinishGame() {
  }

  @Override
  public void onOtherPlayerAcceptFinishGame() {
    double dblBlack, dblWhite;
    String winnerName = null;

    double[] pointsWhiteBlack = board.countPoints();
    // Index 0 is read as black's score and index 1 as white's; equal scores leave winnerName null,
    // which is passed to the panel as it is.
    dblBlack = pointsWhiteBlack[0];
    dblWhite = pointsWhiteBlack[1];
    if (dblBlack > dblWhite)
      winnerName = blackPlayerName;
     else if (dblBlack < dblWhite) winnerName = whitePlayerName;

    gui.onAcceptFinishGame(winnerName);
  }

  private int getCurrentPlayerStatus() {
    return board.getCurrentPlayerStatus();
  }

  private int getOtherPlayerStatus() {
    // Any status other than BLACK counts as white here, so the result is BLACK.
    return (board.getCurrentPlayerStatus() == Player.BLACK) ? Player.WHITE
        : Player.BLACK;
  }

  private String getCurrentPlayerName() {
    return (getCurrentPlayerStatus() == Player.BLACK) ? blackPlayerName
        : whitePlayerName;
  }

  private String getOtherPlayerName() {
    return (getCurrentPlayerStatus() == Player.BLACK) ? whitePlayerName
        : blackPlayerName;
  }

  public void saveConfiguration(Profile profile) {
  }

}
