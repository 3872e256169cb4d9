package qnext.external.services.common.gui.skin;

/**
* Interface that defines program wide Frame type constants.
*/
public interface SkinConstants
{
	/**
	 * Name of the root token shared across the program.
	 */
	public static final String ROOT_TOKEN = "application";
}
