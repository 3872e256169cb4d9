package qnext.external.services.checkers;

/**
 * This is the class used to hold all the names of the messages that move across the network.
 */
public class MessageNames {
	public final static byte VALUE_ONE = 0x1;
	public final static byte VALUE_TWO = 0x2;

	//board size
	public final static int BOARD_SIZE = 8;
	/**
	 * Equals 64 with an 8 by 8 board.
	 */
	public final static int BOARD_CELLS = BOARD_SIZE * BOARD_SIZE;

	/**
	 * Every tag is eight characters, so receivers can split a message into the tag and the payload
	 * that follows it.
	 */
	public final static String PLAY_ADD = "PlayAdd_";
	public final static String PL_READY = "PlReady_";
	public final static String PL_RESIG = "PlResig_";
	public final static String PL_DRAW_C = "PlDrawC_";
	public final static String PL_DRAW_D = "PlDrawD_";
	public final static String PL_DRAW_E = "PlDrawE_";
	public final static String PL_NEW_AG = "PlNewAg_";
	public final static String PL_NEW_AP = "PlNewAp_";
	public final static String PL_NEW_CA = "PlNewCa_";
	public final static String PLAY_MOV = "PlayMov_"; 
	
	public final static String MY_NAME = "MyName__";
	public final static String PLAY_CLR = "PlayCLR_"; //clear the player list
	public final static String PLAY_DON = "PlayDon_"; //done sending initial players
	
	public final static String BLA_NAME = "BlaName_"; 
	public final static String OBSER_UP = "ObserUp_";
	public final static String TIMER_SH = "TimerSH_";
	public final static String TIMER_UP = "TimerUp_";
	public final static String DRAW_CNT = "DrawCnt_";
}
