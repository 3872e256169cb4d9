package qnext.external.services.common.gui.f.a.a;

import com.qnext.skin.InstanceLabel;
import com.qnext.skin.InstancePanel;
import com.qnext.skin.InstanceTree;

import qnext.external.services.common.gui.skin.SkinIdentifiedLayout;

/**
 * Skin layout of the tree configuration dialog: finds its components and hands them to the
 * dialog's controller.
 */
public class ConfigTreeLayout extends SkinIdentifiedLayout {

    private InstanceTree panelsTree;
    private InstancePanel panelsContainer;
    private InstanceLabel statusLabel;

    protected qnext.external.services.common.gui.skin.FrameSkinIDs createSkinIDs() {
        return ConfigTreeSkinIds.getInstance();
    }

    protected void initComponents() {
        super.initComponents();

        // The cast needs this.ids to be a ConfigTreeSkinIds, which createSkinIDs returns.
        ConfigTreeSkinIds ids = (ConfigTreeSkinIds) this.ids;
        // A tree missing from the skin makes initGuiControl fail when the controller sets up the
        // tree. A missing status label only leaves status messages unshown.
        panelsTree = (InstanceTree) findComponent(ids.PANELS_TREE);
        panelsContainer = (InstancePanel) findComponent(ids.PANELS_CONTAINER);
        statusLabel = (InstanceLabel) findComponent(ids.STATUS_LABEL);
    }

    /**
     * The container and the status label are set before the tree, because setting the tree builds
     * its renderer; initialize then makes the status control.
     */
    public void initGuiControl(qnext.external.services.common.gui.f.a.ConfigTreeGuiControl guiControl) {
        guiControl.setPanelsContainer(panelsContainer);
        guiControl.setStatusLabel(statusLabel);
        guiControl.setPanelsTree(panelsTree);
        guiControl.initialize();
    }
}
