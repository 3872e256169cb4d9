package qnext.external.services.common.gui.f.a.a;

import qnext.external.services.common.DataServiceConstants;
import qnext.external.services.common.ServiceBase;

/**
 * Skin ids of the tree configuration dialog (common.gui.f.a.ConfigTreeDialog): the panels tree, the panel that
 * holds the selected configuration panel, and the status label.
 */
public class ConfigTreeSkinIds extends qnext.external.services.common.gui.skin.FrameSkinIDs {

    /**
     * Instance fields computed once, when the single instance is built: the prefix followed by
     * "Tree.Panels", and so on.
     */
    public final String PANELS_TREE = getIdPrefix() + "Tree.Panels";

    public final String PANELS_CONTAINER = getIdPrefix() + "Panel.Container";

    public final String STATUS_LABEL = getIdPrefix() + "Label.Status";

    private static ConfigTreeSkinIds instance = null;

    public static ConfigTreeSkinIds getInstance() {
        // Built on first use; later calls return the same instance.
        if (null == instance) {
            instance = new ConfigTreeSkinIds();
        }
        return instance;
    }

    private ConfigTreeSkinIds() {
        super(TYPE_COMMON_IDS);
    }

    protected ServiceBase getConstants() {
        return DataServiceConstants.getConstants();
    }

    protected String getFrameName() {
        return "ConfigTreeDialog";
    }
}
