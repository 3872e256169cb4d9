package qnext.external.services.frame;

/** Interface to define the frame of a skin element.
  *  <UL>
  *     <li>Provides the default skin resource location and file.
  *     <li>Identifies the frame.
  *  </UL>
  *
  */
public interface SkinFrameDescriptor
{
    /**
     * These values are stored by SkinLayoutBase.setInterfaceMode and decide how findComponent
     * rewrites component IDs.
     */
    public static final int DIALOG_INTERFACE_MODE = 1;
    public static final int CHILD_INTERFACE_MODE = 2;
    public static final int WIZARD_INTERFACE_MODE = 3;

    /**
     * Location of the default skin resources.
     * @return location in string format
     */
    public String getDefaultSkinResourceLocation ();

    /**
     * Name of the default skin resource file within the location.
     * @return name of the skin resource file
     */
    public String getDefaultSkinResourceFile ();

    /**
     * Identification of specific frame.
     * @return Name of specific frame in string format.
     */
    public String getFrameID();
}
