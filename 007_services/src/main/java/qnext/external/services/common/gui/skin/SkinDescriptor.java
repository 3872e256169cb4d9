package qnext.external.services.common.gui.skin;

/**
 * Interface that defines Skin GUI Descriptor (ID String, location, skinApi resource file)
 * 
 */
public interface SkinDescriptor
{
	/**
	 * Interface modes decide how component ids are converted when looked up in the skin.
	 */
	public static final int DIALOG_INTERFACE_MODE = 1;
	public static final int CHILD_INTERFACE_MODE = 2;
	public static final int WIZARD_INTERFACE_MODE = 3;
	
	/**
	 * Return a static String ID (usually the Class Name) for this skinApi 
	 * instance. The ID shall be unique 
	 * @return static String ID
	 */
	public String getFrameID();
	/**
	 * Return the default location for the skin resource file
	 * shall be used when the skin resource bundle is not found in the classpath
	 * The location shall be a String path relative to the current directory.
	 * example: "ci/comp/resx"
	 * @return path to the default resource ("ci/comp/resx")
	 * @see #getDefaultSkinResourceFile() 
	 */
	public String getDefaultSkinResourceLocation();
	/**
	 * Return the default file name for the skin resource. 
	 * shall be used when the skin resource bundle is not found in the classpath
	 * example: "Skin.xml"
	 * @return file name ("Skin.xml")
	 * @see #getDefaultSkinResourceLocation() 
	 */
	public String getDefaultSkinResourceFile();
}
