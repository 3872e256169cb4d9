/*
 * Defines the shared model for the two sides of a Go game, which are linked through otherPlayer.
 * Every action has a matching onOtherPlayer callback: when one side acts, its implementation calls
 * the callback of the same name on its partner. The class holds the state both sides use: colour
 * status, name, pass, resign and start flags, board, handicap flag and profile.
 */
package qnext.external.services.games.go.a;

import qnext.external.services.games.go.a.c.GoBoard;
import qnext.external.services.games.go.common.config.Profile;

public abstract class Player {
  protected final static boolean isDebug = false;
  /**
   * Colour codes kept in status; OBSERVER marks a participant who is not playing.
   */
  public final static int BLACK = 1;
  public final static int WHITE = 2;
  public final static int OBSERVER = 3;

  protected int status;
  protected String name;
  /**
   * Records the previous pass so that a second pass in a row can be detected; subclasses clear it
   * on a legal move.
   */
  protected boolean passed;
  protected boolean resigned;
  protected boolean gameStarted;
  protected GoBoard board;
  /**
   * Partner in the pair; action methods forward through it, so it must be set before any action is
   * taken.
   */
  protected Player otherPlayer;
  protected boolean isHandicaped;
  protected Profile profile;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setOtherPlayer(Player otherPlayer) {
    this.otherPlayer = otherPlayer;
  }

  public abstract void removeOtherPlayer();

  public int getStatus() {
    return status;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public abstract int setStone(int i, int j);

  public abstract int onOtherPlayerSetStone(int i, int j);

  /**
   * The default ignores realMove and returns 0; subclasses that need it override this, as
   * LocalPlayer and NetworkPlayer do.
   */
  public int onOtherPlayerSetStone(int i, int j, boolean realMove) {
    return 0;
  }

  public abstract void pass();

  public abstract void onOtherPlayerPass();

  public abstract void resign(String playerName);

  public abstract void onOtherPlayerResign(String playerName);

  public abstract void startNewGame(Profile profile);

  public abstract void onOtherPlayerStartNewGame(Profile profile);

  public abstract void acceptStartNewGame();

  public abstract void onOtherPlayerAcceptStartNewGame();

  public abstract void declineStartNewGame();

  public abstract void onOtherPlayerDeclineStartNewGame();

  public abstract void finishGame();

  public abstract void onOtherPlayerFinishGame();

  public abstract void markDeadGroup(int i, int j);

  public abstract void onOtherPlayerMarkDeadGroup(int i, int j);

  public abstract void acceptFinishGame();

  public abstract void onOtherPlayerAcceptFinishGame();

  public abstract void declineFinishGame();

  public abstract void onOtherPlayerDeclineFinishGame();

  public abstract void saveConfiguration(Profile profile);

  public abstract void onOtherPlayerSaveConfiguration(Profile profile);
}
