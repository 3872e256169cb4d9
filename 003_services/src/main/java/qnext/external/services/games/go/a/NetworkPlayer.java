/*
 * Stands in for the remote side of a game over a broadcast socket. Action methods such as setStone
 * or pass forward to the partner's matching onOtherPlayer callback, and the partner's callbacks on
 * this object send the event out on the socket as a GameMessages value or a raw Profile. setSocket
 * must be called before any callback fires, and a partner must be set before any action is
 * forwarded; after removeOtherPlayer, forwarding throws NullPointerException.
 */
package qnext.external.services.games.go.a;

import qnext.external.services.games.go.common.config.Profile;
import qnext.external.services.games.go.common.data.GameMessages;
import qnext.services.api.BroadcastNode;

public class NetworkPlayer extends Player {
  protected BroadcastNode socket;

  public int setStone(int i, int j) {
    return otherPlayer.onOtherPlayerSetStone(i, j);
  }

  public int setStone(int i, int j, boolean realMove) {
    return otherPlayer.onOtherPlayerSetStone(i, j, realMove);
  }

  public int onOtherPlayerSetStone(int i, int j) {
    socket.broadcast(GameMessages.createCoordinatesMessage(i, j));
    // The move goes out without any answer from the remote side, so 0 is returned in place of a
    // legality code.
    return 0;
  }

  public void pass() {
    otherPlayer.onOtherPlayerPass();
  }

  public void onOtherPlayerPass() {
    socket.broadcast(GameMessages.PASS_MESSAGE);
  }

  public void resign(String playerName) {
    otherPlayer.onOtherPlayerResign(playerName);
  }

  public void onOtherPlayerResign(String playerName) {
    // The name sent is read from the partner, and the playerName argument is not used.
    socket.broadcast(GameMessages.createResignMessage(otherPlayer.getName()));
  }

  public void startNewGame(Profile profile) {
    otherPlayer.onOtherPlayerStartNewGame(profile);
  }

  public void onOtherPlayerStartNewGame(Profile profile) {
    // Profiles go out as objects, and GoService.parseData sends incoming Profile objects to the
    // game manager.
    socket.broadcast(profile);
  }

  public void acceptStartNewGame() {
    otherPlayer.onOtherPlayerAcceptStartNewGame();
  }

  public void onOtherPlayerAcceptStartNewGame() {
    socket.broadcast(GameMessages.ACCEPT_NEW_GAME);
  }

  public void declineStartNewGame() {
    otherPlayer.onOtherPlayerDeclineStartNewGame();
  }

  public void onOtherPlayerDeclineStartNewGame() {
    socket.broadcast(GameMessages.DECLINE_NEW_GAME);
  }

  public void finishGame() {
    otherPlayer.onOtherPlayerFinishGame();
  }

  public void onOtherPlayerFinishGame() {
    socket.broadcast(GameMessages.DONE);
  }

  public void markDeadGroup(int i, int j) {
    otherPlayer.onOtherPlayerMarkDeadGroup(i, j);
  }

  public void onOtherPlayerMarkDeadGroup(int i, int j) {
    socket.broadcast(GameMessages.createMarkDeadGroupMessage(i, j));
  }

  public void declineFinishGame() {
    otherPlayer.onOtherPlayerDeclineFinishGame();
  }

  public void onOtherPlayerDeclineFinishGame() {
    socket.broadcast(GameMessages.DECLINE_DONE);
  }

  public void saveConfiguration(Profile profile) {
    otherPlayer.onOtherPlayerSaveConfiguration(profile);
  }

  public void onOtherPlayerSaveConfiguration(Profile profile) {
    socket.broadcast(profile);
  }

  public void acceptFinishGame() {
    otherPlayer.onOtherPlayerAcceptFinishGame();
  }

  public void onOtherPlayerAcceptFinishGame() {
    socket.broadcast(GameMessages.ACCEPT_DONE);
  }

  public void removeOtherPlayer() {
    otherPlayer = null;
  }

  public void setSocket(BroadcastNode socket) {
    this.socket = socket;
  }

}
