package qnext.external.services.common.gui.skin;

import qnext.external.services.common.ServiceBase;

/**
 * This class contains the Frame & MenuItem IDs for an application.
 */
public abstract class FrameSkinIDs extends SkinIDs
{
    /**
     * ID's contain config ID as prefix.
     */
    public static final int TYPE_CONFIG_IDS = 1;

    /**
     * ID's contain client ID as prefix.
     */
    public static final int TYPE_CLIENT_IDS = 2;

    /**
     * No config or client ID as prefix.
     */
    public static final int TYPE_COMMON_IDS = 3;

    private static final String MENU_ITEM_ID_INFIX = "MenuItem.";

    private final int idsType;
    private final String frameID;
    private final String idPrefix;
    private final String miIdPrefix;

    /**
     * Initialize IDs.
     * @param idsType Type of ID's to reference.
     */
    protected FrameSkinIDs(int idsType)
    {
        // The type picks the identification used as prefix: client, config, or the service
        // identification for any other value, including TYPE_COMMON_IDS.
        this.idsType = idsType;

        // We need to determine what type of IDs will be used
        if (TYPE_CLIENT_IDS == this.idsType)
            frameID = getConstants().getClientIdentification() + getFrameName();
        else
            frameID = (TYPE_CONFIG_IDS == this.idsType) ? getConstants().getConfigIdentification() + getFrameName() : getConstants().getServiceIdentification() + getFrameName();

        // Example: a frame ID of "AppMain" gives the prefix "AppMain."; with the default empty
        // frame name the prefix is the identification followed by a dot.
        idPrefix = frameID + ".";
        // The menu item prefix depends only on the resources prefix, not on the frame or the ID
        // type.
        miIdPrefix = getConstants().getResourcesPrefix() + "." + MENU_ITEM_ID_INFIX;
    }

    /**
     * Retrieve ID which is used to identify the frame itself.
     * @return ID which is used to identify the frame itself.
     */
    public String getFrameID()
    {
        return frameID;
    }

    /**
     * Retrieve prefix to be used for all frame's IDs.
     * @return Prefix used for all frame's IDs.
     */
    public String getIdPrefix()
    {
        return idPrefix;
    }

    /**
     * Retrieve name of current Frame.
     * @return Name of current frame.
     */
    protected String getFrameName()
    {
        // Called from the constructor, so an override runs before subclass fields are initialised
        // and must not depend on them.
        return "";
    }

    /**
     * Retrieve menu item ID prefix.
     * @return Menu item ID prefix.
     */
    protected String getMiIdPrefix()
    {
        return miIdPrefix;
    }

    /**
     * Retrieve Constants instance.
     * @return Constants instance.
     */
    protected abstract ServiceBase getConstants();
}
