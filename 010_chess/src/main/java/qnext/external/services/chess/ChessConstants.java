/*
 * Groups int codes for connection status, side colour, view mode, sound and timer switches, game
 * result, player count and promotion piece. Every group numbers from 0. Promotion uses 0 for none
 * and 1 to 4 for knight, bishop, rook and queen.
 */
package qnext.external.services.chess;

/**
 * Shared numeric codes.
 */
public class ChessConstants
{  
  public static final int STATUS_DISCONNECTED = 0;
  public static final int STATUS_CONNECTING = 1;
  public static final int STATUS_CONNECTED = 2;
  public static final int COLOR_WHITE = 0;
  public static final int COLOR_BLACK = 1;
  public static final int VIEW_2D = 0;
  public static final int VIEW_3D = 1;
  public static final int SOUND_OFF = 0;
  public static final int SOUND_ON = 1;
  public static final int TIMER_OFF = 0;
  public static final int TIMER_ON = 1;
  public static final int RESULT_WIN = 0;
  public static final int RESULT_LOSS = 1;
  public static final int RESULT_DRAW = 2;
  public static final int PLAYER_COUNT = 2;
  public static final int PROMOTE_NONE = 0;
  public static final int PROMOTE_KNIGHT = 1;
  public static final int PROMOTE_BISHOP = 2;
  public static final int PROMOTE_ROOK = 3;
  public static final int PROMOTE_QUEEN = 4;
}
