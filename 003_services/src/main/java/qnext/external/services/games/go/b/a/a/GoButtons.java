package qnext.external.services.games.go.b.a.a;

/**
 * The button element IDs used in the go-game skin-ui
 *
 */
public interface GoButtons {

	/**
	 * The ok button ID
	 */
    public static String OK = "Ok";
    
    /**
     * The bottom-bar cancel button
     */
    public static String CANCEL = "Cancel";
}
