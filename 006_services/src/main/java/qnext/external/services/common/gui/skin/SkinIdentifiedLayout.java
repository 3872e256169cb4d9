/*
 * Layout whose frame ID, resource location and resource file name all come from the FrameSkinIDs
 * the subclass supplies through createSkinIDs.
 */
package qnext.external.services.common.gui.skin;

public abstract class SkinIdentifiedLayout extends SkinLayoutBase {

    protected FrameSkinIDs ids;

    private static final String RESOURCE_FILE_EXTENSTION = "xml";

    // ========== Abstract Methods ==========
    protected abstract FrameSkinIDs createSkinIDs();

    // ========== Other Methods ==========
    public SkinIdentifiedLayout() {
        super();

        // Runs during construction, before subclass field initializers, so createSkinIDs must not
        // depend on subclass instance fields.
        ids = createSkinIDs();
    }

    public SkinIds getSkinIDs() {
        return ids;
    }
    /////////// implements Skin Layout /////////////////////////
    
    public String getDefaultSkinResourceLocation() {
        return ids.getConstants().getContentPath();
    }
    
    public String getDefaultSkinResourceFile() {
        // The extension is appended with no separator, so a prefix "Foo." yields "Foo.xml".
        return ids.getIdPrefix() + RESOURCE_FILE_EXTENSTION;
    }
    
    public String getFrameID() {
        return ids.getFrameID();
    }
    
}
