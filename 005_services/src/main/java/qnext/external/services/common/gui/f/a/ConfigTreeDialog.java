/*
 * Builds a skinned settings dialog whose left side is a tree of panels and whose content area
 * shows the current container's template. The base two-argument constructor creates the skin
 * layout, dialog and ConfigTreeGuiControl and wires tree selection to the container. The other
 * constructors chain onto it to add title, modality and bounds. Once setContainer is called, each
 * tree click is offered to the container through performSelect, and a rejected click snaps the
 * tree back to the last accepted panel.
 */
package qnext.external.services.common.gui.f.a;

import com.qnext.skin.InstanceQuery;
import com.qnext.skin.SkinDialog;
import com.qnext.skin.SkinFrame;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Collection;
import java.util.Hashtable;

import javax.swing.JFrame;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import qnext.external.services.common.gui.b.a.PanelTreeModel;
import qnext.external.services.common.gui.f.a.a.ConfigTreeSkinIds;
import qnext.external.services.common.gui.b.ConfigDialog;
import qnext.external.services.common.gui.skin.AbstractFrameCallback;
import qnext.services.api.SkinAPI;

/**
 * <p>Description: The default skin interface for external settings wizards,
 * built on the services Skin API.
 * It uses the ConfigTreeGuiControl class as a controller.</p>
 */
public class ConfigTreeDialog extends AbstractFrameCallback implements ConfigDialog {

    private SkinDialog dialog;
    private ConfigTreeGuiControl guiControl;
    private Hashtable userHash;
     /**
      * ID of the last panel the container accepted through performSelect; it stays null until a
      * selection succeeds and is the target when a rejected selection is undone.
      */
     private String lastSelectedPanelID;
    private qnext.external.services.common.gui.b.AbstractConfigWizardPanel container;

    /**
     * minSize and maxSize must be non-null; the size limits are applied to the content pane only
     * after the chained constructors have created the dialog and set its bounds.
     */
    public ConfigTreeDialog(SkinAPI skinAPI, JFrame parent, String frameTitle, Dimension dimension, Dimension minSize, Dimension maxSize, boolean isModal) {

        this(skinAPI, parent, frameTitle, dimension, isModal, true);
        dialog.getSkinContentPane().setSizeable(true, (int) minSize.getWidth(), (int) minSize.getHeight(),
                                            (int) maxSize.getWidth(), (int) maxSize.getHeight());
    }

    public ConfigTreeDialog(SkinAPI skinAPI, JFrame parent, String frameTitle, Dimension dimension, boolean isModal, boolean sizeAble) {

        this(skinAPI, parent, frameTitle, isModal, sizeAble);

        // Centers the dialog over the parent, so parent must be non-null whenever a dimension is
        // given. Example: parent at (100,50) sized 800x600 and dimension 400x300 give x = 100 +
        // 400/2 = 300 and y = 50 + 300/2 = 200. A dialog wider than its parent gets an x left of
        // the parent's x.
        if (null != dimension) {
            int bamX, bamY, bamW, bamH;
            int x, y, width, height;

            Rectangle bounds = parent.getBounds();

            bamW = (int) bounds.getWidth();
            bamH = (int) bounds.getHeight();
            bamX = (int) bounds.getX();
            bamY = (int) bounds.getY();

            width = (int) dimension.getWidth();
            height = (int) dimension.getHeight();

            x = (int) (bamX + ((bamW - width) / 2.d));
            y = (int) (bamY + ((bamH - height) / 2.d));

            dialog.setBounds(x, y, width, height);
        }
    }
    public ConfigTreeDialog(SkinAPI skinAPI, JFrame parent, String frameTitle) {

        this(skinAPI, parent);
        dialog.getSkinContentPane().setTitle(frameTitle);
    }

    public ConfigTreeDialog(SkinAPI skinAPI, JFrame parent, String frameTitle, boolean isModal, boolean isSizeAble) {

        this(skinAPI, parent, frameTitle);
        dialog.setModal(isModal);
        dialog.setResizable(isSizeAble);
    }

    /**
     * Every other constructor ends up here, so dialog, guiControl and userHash exist before any
     * chained constructor touches them.
     */
    public ConfigTreeDialog(SkinAPI skinAPI, JFrame parent) {

        qnext.external.services.common.gui.f.a.a.ConfigTreeLayout skinLayout = new qnext.external.services.common.gui.f.a.a.ConfigTreeLayout();
        skinLayout.getSkinGuiParams().setSkinAPI(skinAPI);
        skinLayout.getSkinGuiParams().setFrame(parent);
        skinLayout.getSkinGuiParams().setApplicationCallback(this);
        skinLayout.createSkinDialog();
        dialog = (SkinDialog) skinLayout.getSkinFrame();
        guiControl = new ConfigTreeGuiControl(dialog);
        skinLayout.initGuiControl(guiControl);
        // addTreeSelecteionListener does nothing while the control has no tree, so this call only
        // takes effect if the tree was handed to the control before this point.
        guiControl.addTreeSelecteionListener(new TreeSelectionListener() {

            public void valueChanged(TreeSelectionEvent event) {
                if (null != container) {
                    String selectedPanelID = guiControl.getLastSelectedTreeComponentID();
                    // Example: the last accepted ID is "A" and the user clicks "B". If
                    // performSelect("B") returns false, or the click yields no ID, the tree is
                    // reselected to "A", which fires this listener again with "A". If it returns
                    // true, "B" becomes the remembered ID.
                    if (null == selectedPanelID || false == container.performSelect(selectedPanelID)) {
                        if (null != lastSelectedPanelID) {
                            if (false == lastSelectedPanelID.equals(selectedPanelID)) {
                                guiControl.selectPanel(lastSelectedPanelID);
                            }
                        }
                    } else {
                        lastSelectedPanelID = selectedPanelID;
                    }
                }
            }

        });

        // Hashtable throws NullPointerException on a null key or value, so putUserObject needs
        // both to be non-null.
        userHash = new Hashtable();
    }

    public void setError(String errorMessage) {
        guiControl.setError(errorMessage);
    }

    public void setStatus(String statusMessage) {
        guiControl.setStatus(statusMessage);
    }

    public void show() {
        // Needs a container whose tree model is a PanelTreeModel with at least one panel.
        show(((PanelTreeModel) container.getPanelsTreeModel()).getFirstPanel().getId());
    }

    /**
     * The panel is selected before the dialog becomes visible, so the listener has already run
     * when it appears. frameId must name a node in the tree model, or selectPanel fails.
     */
    public void show(String frameId) {
        if (null != dialog) {
            guiControl.selectPanel(frameId);
            dialog.setVisible(true);
        }
    }

    public void hide() {
        if (null != dialog) {
            dialog.setVisible(false);
        }
    }

    public void dispose() {
        if (null != container) {
            container.deactivate();
            container.destroy();
        }
        if (null != dialog) {
            qnext.external.services.common.gui.skin.SkinLayoutUtils.disposeInSwingThread(dialog);
        }
    }

    /**
     * The old container is deactivated and its template removed before the new one is added and
     * activated. Passing null only detaches the current container.
     */
    public void setContainer(String containerType, qnext.external.services.common.gui.b.AbstractConfigWizardPanel container) {
        if (this.container != null) {
            this.container.deactivate();
            guiControl.removeContainer(containerType);
            this.container = null;
        }

        if (container != null) {
            guiControl.addContainer(containerType, container);
            this.container = container;
            this.container.activate();
        }
    }

    public SkinFrame getSkinFrame() {
        return dialog;
    }

     public void setState(int state) {
    }

    protected void parseFrameAction(InstanceQuery query, Collection values) {
   }

    public int getInterfaceMode() {
        return 2;
    }

    protected String getFrameToken() {
        return ConfigTreeSkinIds.getInstance().getFrameID();
    }

        public void setTreeModel(PanelTreeModel treeModel) {
            guiControl.setTreeModel(treeModel);
        }

        public void setTreeGuiControlWidth(int width) {
            guiControl.setTreeWidth(width);
        }

    public Object getUserObject(String key) {
       return userHash.get(key);
    }

    public void putUserObject(String key,Object value) {
        userHash.put(key,value);
    }
}
