/*
 * Holds the skin IDs of the file-transfer dialog's components, each formed as the frame's ID
 * prefix plus a fixed suffix, and hands out one shared, lazily created instance.
 */
package qnext.external.services.common.gui.e.c;

import qnext.external.services.common.ServiceBase;
import qnext.external.services.common.DataServiceConstants;

public class FileTransferSkinIDs extends qnext.external.services.common.gui.skin.FrameSkinIDs {
    /**
     * Field initializers run after the superclass constructor, so getIdPrefix is called at that
     * point, once per ID.
     */
    public final String REMOVE_BUTTON = getIdPrefix() + "Button.Remove";
    public final String PAUSE_BUTTON = getIdPrefix() + "Button.Pause";
    public final String VIEW_BUTTON = getIdPrefix() + "Button.View";
    public final String ADD_BUTTON = getIdPrefix() + "Button.Add";
    public final String ACCEPT_BUTTON = getIdPrefix() + "Button.Accept";

    public final String CLOSE_BUTTON = getIdPrefix() + "Button.Close";

    public final String AUTOACCEPT_CHECKBOX = getIdPrefix() + "CheckBox.AutoAccept";

    // tables ids
    public final String FILE_TABLE = getIdPrefix() + "Table.Files";

    // icons ids
    public final String FILE_ICON = getIdPrefix() + "Icon.File";

    private static FileTransferSkinIDs instance = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call, so
     * the ID strings are built only once.
     */
    public static FileTransferSkinIDs getInstance() {
        if (null == instance) {
            instance = new FileTransferSkinIDs();
        }

        return instance;
    }

    private FileTransferSkinIDs() {
        super(TYPE_COMMON_IDS);
    }

    protected ServiceBase getConstants() {
        return DataServiceConstants.getConstants();
    }

    protected String getFrameName() {
        return "FileTransferDialog";
    }
}
