/*
 * Holds the prefixes of the text messages exchanged through the broadcast channel, plus player
 * flags and limits. Every prefix is exactly eight characters, and the payload follows it directly.
 * ChessService, for example, appends a user name to ADD_PLAYER_MSG and MY_NAME_MSG.
 */
package qnext.external.services.chess;

public class ChessMessages 
{      
  
  /**
   * Distinct bit values for the two sides.
   */
  public static final byte PLAYER_WHITE = 0x01;
  public static final byte PLAYER_BLACK = 0x02;
  
  public static final int MAX_PLAYERS = 8;

  public static final int MAX_OBSERVERS = 64;
        
  public static final String ADD_PLAYER_MSG    = "PlayAdd_";
  public static final String READY_MSG         = "PlReady_";
  public static final String RESIGN_MSG        = "PlResig_";
  public static final String DRAW_OFFER_MSG    = "PlDrawC_";
  public static final String DRAW_DECLINE_MSG  = "PlDrawD_";
  public static final String NEW_AGAIN_MSG     = "PlNewAg_";
  public static final String NEW_APPROVE_MSG   = "PlNewAp_";
  public static final String NEW_CANCEL_MSG    = "PlNewCa_";
  public static final String MOVE_MSG          = "PlayMov_";
  public static final String MY_NAME_MSG       = "MyName__";
  public static final String CLEAR_MSG         = "PlayCLR_";
  public static final String DONE_MSG          = "PlayDon_";
  public static final String BLACK_NAME_MSG    = "BlaName_";
  public static final String OBSERVER_UPDATE_MSG = "ObserUp_";
  
  public static final String TIMER_SHOW_MSG = "TimerSH_";
  public static final String TIMER_UPDATE_MSG = "TimerUp_";
}
