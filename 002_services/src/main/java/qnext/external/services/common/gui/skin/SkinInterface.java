package qnext.external.services.common.gui.skin;

/**
 * Contract for skinned GUIs. The interface mode constants select how AbstractSkinGui.findComponent
 * rewrites component ids.
 */
public interface SkinInterface {
    
    /** indicates skin to run in a dialog mode */
    public final static int DIALOG_INTERFACE_MODE = 1;
    /** indicates skin to run as a child of an existing frame */
    public final static int CHILD_INTERFACE_MODE = 2;
    
    /** indicates this interface is embedded to qnext wizard */
    public final static int WIZARD_INTERFACE_MODE = 3;
    
    /**
     * @return the skin resource location for default skin file extension. To be overriden.
     */
    public String getDefaultSkinResourceLocation();
    
    /**
     * @return the default skin resource file. To be overriden.
     */
    public String getDefaultSkinResourceFile();
    
    /**
     * @return the frame id. To be overriden.
     */
    public String getFrameID();
    
}// end class
