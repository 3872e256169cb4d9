package qnext.external.services.games.go.a.a.e;

/**
 * Action tokens of the Go client frame. Each value must match what the frame sends, because ClientFrameActionHandler
 * compares them with equals.
 */
public interface ClientActions {
	public static final String PASS = "Pass";
	public static final String RESIGN = "Resign";
	public static final String TOGGLE_SOUND = "ToggleSound";
	/**
	 * The frame sends "NewGame" for this constant, not its name. Only the string value has to
	 * match, so renaming the constant changes nothing the frame sees.
	 */
	public static final String START_NEW_GAME = "NewGame";
	public static final String DONE = "Done";
	public static final String CLICK = "Click";
	public static final String SAVE = "Save";
}
