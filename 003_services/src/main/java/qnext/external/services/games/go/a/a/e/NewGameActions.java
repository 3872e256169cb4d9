package qnext.external.services.games.go.a.a.e;

/**
 * Action tokens of the new game frame.
 */
public interface NewGameActions {
	/**
	 * Same text as ClientActions.SAVE.
	 */
	public static final String SAVE = "Save";
}
