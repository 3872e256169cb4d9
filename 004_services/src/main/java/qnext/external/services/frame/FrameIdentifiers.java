package qnext.external.services.frame;

import qnext.external.services.base.ServiceBase;

/** ID strings for GUI components.
  * For a frame we create identifiers to access its named components.
  * <p>
  * These Strings are also the tag-like IDs for the skin XML elements.
  */

public abstract class FrameIdentifiers extends CommonIds
{
    // ---- Type of identifiers getters
    public static final int TYPE_CONFIG_IDS = 1;
    /**
     * These constants choose which prefix from getConstants() starts frameID; any value other than
     * 1 or 2 falls back to the service prefix.
     */
    public static final int TYPE_CLIENT_IDS = 2;
    public static final int TYPE_COMMON_IDS = 3;

    /** Menu items start identifiers. */
    private static final String MENU_ITEM_ID_INFIX = "MenuItem.";

    //---- protected final (read-only) data members
    /** Frame identification. */
    private final String frameID;
    /** Identification preffix. */
    private final String idPrefix;
    /** Mi identification preffix. */
    private final String miIdPrefix;
    /** Type of identifiers getter. */
    private final int idsType;

    //---- public data members

    //---- frame named components ------------
    public String ENABLE_GUI_CONTROLS;

    /**
     * getConstants() and getFrameName() are overridable and called here, so a subclass's versions
     * run before that subclass's own fields are set.
     */
    protected FrameIdentifiers (int idsType)
    {

        this.idsType = idsType;
        if (this.idsType == TYPE_CLIENT_IDS)
        {
            frameID = getConstants ().getClientIdentification () + getFrameName();
        }
        else
        {
            if (this.idsType == TYPE_CONFIG_IDS)
                frameID = getConstants ().getConfigIdentification () + getFrameName();
            else
                frameID = getConstants ().getServiceIdentification () + getFrameName();
        }
        // Every frame-specific ID is frameID plus a dot plus a name, for example
        // "<frameID>.EnableGuiControls".
        idPrefix = frameID + ".";
        miIdPrefix = getConstants ().getResourcesPrefix () + "."
                + MENU_ITEM_ID_INFIX;

        // initialize all TAGs and IDs
        ENABLE_GUI_CONTROLS = getIdPrefix () + "EnableGuiControls";
    }

    // ---------------
    // BASIC API
    // ---------------
    public String getFrameID () { return frameID; }
    public String getIdPrefix () { return idPrefix ; }

    //-----------------
    // HELPER METHODS
    //-----------------
    /**
     * For identification of specific frames.
     */
    protected String getFrameName () { return ""; }

    protected String getMiIdPrefix () { return miIdPrefix ; }

    /**
     * Get the service constants for the resources Ids.
     * @return appropriate service constants instance
     */
    protected abstract ServiceBase getConstants();
}
