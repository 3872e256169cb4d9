package qnext.external.services.games.go.common;

/***
 * Definiuje typy wyliczeniowe graczy
 */
public class Players {
  
  /**
   * Czarny
   */
  public static final int BLACK_PLAYER = 1;
  /**
   * Bialy
   */
  public static final int WHITE_PLAYER = 2;
  /**
   * Obserwator
   */
  public static final int OBSERVER = 3;
  
}
