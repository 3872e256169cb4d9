package qnext.external.services.common.gui.skin;

import qnext.external.services.common.c_2;

/**
 * Derives a frame id and id prefix from the constants accessor, selected by the ids type. For
 * example, if the client identification is "X" and the frame name is "Chat", the frame id is
 * "XChat" and the prefix is "XChat.".
 */
public abstract class BaseSkinIds
extends g {

    //-----------------------------------------------------------------------------------------
    // statics
    
    public final static int TYPE_CONFIG_IDS = 1;
    public final static int TYPE_CLIENT_IDS = 2;
    public final static int TYPE_COMMON_IDS = 3;
    
    private final static String MENU_ITEM_ID_INFIX = "MenuItem."; 
    
    //-----------------------------------------------------------------------------------------
    // fields
    
    /** the IDs type */
    private final int idsType;
    
    /** the frame ID */
    private final String frameID;
     
    /** the IDs preffix wthout instance id */
    private final String idPrefix;
    
    /** MI ID preffix */
    private final String miIdPrefix;
    
    //-----------------------------------------------------------------------------------------
    // construction / destruction
    
    /**
     * main constructor
     * @param idsType the IDs type
     */
    protected BaseSkinIds(int idsType) {
        // The constructor calls the overridable getFrameName and the abstract getConstants. A
        // subclass implementation therefore runs before the subclass's own fields are initialized,
        // so it must not depend on them.
        this.idsType = idsType;
        
        // derive frame ID
        if (TYPE_CLIENT_IDS == this.idsType) {
            
            frameID = new StringBuffer().append(
                    getConstants().getClientIdentification()).append(getFrameName()).toString();
            
        }
        else
        if (TYPE_CONFIG_IDS == this.idsType) {
            
            frameID = new StringBuffer().append(
                    getConstants().getConfigIdentification()).append(getFrameName()).toString();
            
        }// end if
        else {
            
            // Any type value other than TYPE_CLIENT_IDS or TYPE_CONFIG_IDS, including
            // TYPE_COMMON_IDS, uses the service identification.
            frameID = new StringBuffer().append(
                    getConstants().getServiceIdentification()).append(getFrameName()).toString();
            
        }// end else

        // derive ID preffix
        idPrefix = new StringBuffer(frameID).append(".").toString();
        
        // The menu item prefix uses the resources prefix rather than the frame id, for example
        // "<resourcesPrefix>.MenuItem.".
        miIdPrefix = new StringBuffer().append(
            getConstants().getResourcesPrefix()).append(".").append(MENU_ITEM_ID_INFIX).toString();
        
    }// end constructor
    
    /**
     * get frame ID
     * @return frame ID
     */
    public String getFrameID() {
        return frameID;
    }// end method
    
    /**
     * get IDs preffix without instance id attachment
     * @return IDs preffix without instance id attachment
     */
    public String getIdPrefix() {
        return idPrefix;
    }// end method
    
    //-----------------------------------------------------------------------------------------
    // extension interface
    
    /**
     * Returns the frame unique token that shall be used for token generation
     * together with assigned application prefix.
     * @return the frame unique name. To be overriden. Default implementation returns empty string
     */
    protected String getFrameName() {
        // With the default empty name, the frame id equals the identification string alone.
        return "";
    }// end method
    
    /**
     * get the preffix under which the menu item ids are kept in the resource file
     * @return the menu item id preffix
     */
    protected String getMiIdPrefix() {
        return miIdPrefix;
    }// end method
    
    /**
     * get the constants accessor
     * @return the constans accessor 
     */
    protected abstract c_2 getConstants();
    
}// end class
