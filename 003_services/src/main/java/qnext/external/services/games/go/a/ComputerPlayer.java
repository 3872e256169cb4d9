/*
 * Plays Go as a computer opponent that answers each move of its partner with a randomly chosen
 * field. It reuses the NetworkPlayer wiring: every event is echoed to the socket, and the
 * computer's own actions go straight to its partner through the private or "1"-suffixed methods.
 * The public action overrides are empty, so outside callers cannot make moves for it. Linking to a
 * partner or accepting a restart starts a thread that opens the game after 500 ms when the profile
 * has a handicap.
 */
package qnext.external.services.games.go.a;

import java.util.Random;

import qnext.external.services.games.go.a.c.GoBoard;
import qnext.external.services.games.go.common.config.Profile;
import qnext.external.services.games.go.common.data.GameMessages;

public class ComputerPlayer extends NetworkPlayer {
  private Random AI = new Random();
  /**
   * Last field tried by the random search; the search thread and the delayed handicap threads all
   * write these two fields.
   */
  private int x;
  private int y;
  int boardSize;

  public ComputerPlayer(Profile profile) {
    super();
    boardSize = profile.getBoardSize();
    // A nonzero handicap makes the computer open the game from the delayed threads in
    // setOtherPlayer and acceptRestart1.
    isHandicaped = profile.getHandicap() != 0;
  }

  @Override
  public int setStone(int i, int j) {
    return 0;
  }

  @Override
  public void markDeadGroup(int i, int j) {
  }

  private int setStone1(int i, int j) {
    // The partner's return value decides the move; only GoBoard.LEGAL_MOVE counts as accepted.
    return otherPlayer.onOtherPlayerSetStone(i, j);
  }

  @Override
  public void pass() {
  }

  public void pass1() {
    socket.broadcast(GameMessages.PASS_MESSAGE);
    otherPlayer.onOtherPlayerPass();
  }

  public void resign(String playerName) {
  }

  public void resign1(String playerName) {
    socket.broadcast(GameMessages.createResignMessage(name));
    otherPlayer.onOtherPlayerResign(name);
  }

  public void restart() {
  }

  @Override
  public int onOtherPlayerSetStone(int i, int j) {
    // The partner's move is echoed to the socket before the computer looks for its reply.
    socket.broadcast(GameMessages.createCoordinatesMessage(i, j));
    int nResult = 22;

    // try random fields until one is accepted, otherwise give up
    for (int k = 0; k < boardSize * boardSize; k++) {
      do {
        x = AI.nextInt(boardSize);
        y = AI.nextInt(boardSize);
      } while (x > boardSize - 1 || y > boardSize - 1);

      nResult = setStone1(x, y);

      // Only the accepted field is broadcast, and the search stops at the first one.
      if (nResult == GoBoard.LEGAL_MOVE) {
        socket.broadcast(GameMessages.createCoordinatesMessage(x, y));
        break;
      }
    }

    if (nResult != GoBoard.LEGAL_MOVE)
      resign1(name);

    return nResult;
  }

  @Override
  public void onOtherPlayerPass() {
    socket.broadcast(GameMessages.PASS_MESSAGE);
    // The computer passes back in reply to a pass; pass1 broadcasts and then tells the partner.
    pass1();
  }

  @Override
  public void onOtherPlayerResign(String playerName) {
    socket.broadcast(GameMessages.createResignMessage(playerName));
  }

  public void onOtherPlayerRestart() {
    acceptRestart1();
  }

  @Override
  public void setOtherPlayer(Player otherPlayer) {

    // super.setOtherPlayer stores the partner, and the call after it links the partner back, so
    // each side holds the other.
    this.otherPlayer = null;
    super.setOtherPlayer(otherPlayer);
    otherPlayer.setOtherPlayer(this);

    new Thread() {

      @Override
      public void run() {
        try {
          sleep(500);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        // The handicap opening goes through the reply path, so the computer picks a random field
        // just as it does when answering a move.
        if (isHandicaped)
          onOtherPlayerSetStone(boardSize, boardSize);

      }
    }.start();
  }

  public void removeOtherPlayer() {
  }

  public void acceptRestart1() {
    // The acceptance goes to the socket and to the partner before the delayed handicap opening
    // thread starts.
    socket.broadcast(GameMessages.ACCEPT_NEW_GAME);
    otherPlayer.onOtherPlayerAcceptStartNewGame();
    new Thread() {

      @Override
      public void run() {
        try {
          sleep(500);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        if (isHandicaped)
          onOtherPlayerSetStone(boardSize, boardSize);

      }
    }.start();
  }

  public void acceptRestart() {
  }

  public void onOtherPlayerAcceptRestart() {
  }

  public void declineRestart() {
  }

  public void onOtherPlayerDeclineRestart() {
  }

  @Override
  public void finishGame() {
  }

  @Override
  public void onOtherPlayerFinishGame() {
    // A request to finish the game is accepted at once, with no dead-group marking.
    otherPlayer.onOtherPlayerAcceptFinishGame();
  }

  @Override
  public void onOtherPlayerStartNewGame(Profile profile) {
    // Any new-game request is accepted; the inherited acceptStartNewGame calls the partner's
    // onOtherPlayerAcceptStartNewGame.
    acceptStartNewGame();
  }

}
