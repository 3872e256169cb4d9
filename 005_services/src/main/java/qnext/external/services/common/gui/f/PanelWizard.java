package qnext.external.services.common.gui.f;

import com.qnext.skin.SkinWindow;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.tree.TreeModel;

import qnext.external.services.common.c.AbstractGuiConfig;
import qnext.external.services.common.c.ConfigStore;
import qnext.external.services.common.gui.f.a.d;
import qnext.services.api.SkinAPI;
import qnext.wizard.newzone.CreateWizard;

/**
 * Implementation of abstract class WizardPane as part of 
 * configuration wizard.
 */
public class PanelWizard extends ConfigWizardPane {

    protected int interfaceMode = 2;
    protected d panelsModel;
    protected ConfigDialog configDialog;
    protected CreateWizard callback;

    protected String currentPanelId;
    protected g currentPanel;
    protected String lastPanelId;
    protected String firstPanelId;

    /**
     * Config representation
     */
    protected AbstractGuiConfig config;
    private ConfigStore xmlStore;

    /**
     * Helper class to manage content of wrapper panel skin layout
     */
    protected qnext.external.services.common.gui.f.c.d containerSkinLayout;

    protected boolean toPerformNext;

    public PanelWizard(ConfigDialog configDialog, CreateWizard callback,
                       d model, AbstractGuiConfig config,
                       int interfaceMode, SkinAPI skinAPI) {

        this.panelsModel = model;
        this.configDialog = configDialog;
        this.interfaceMode = interfaceMode;
        this.callback = callback;
        this.config = config;

        containerSkinLayout = createContainerSkinLayout();
        containerSkinLayout.getSkinGuiParams().setSkinAPI(skinAPI);
    }

    protected qnext.external.services.common.gui.f.c.d createContainerSkinLayout() {
        return new qnext.external.services.common.gui.f.c.d();
    }

    /**
     * Initializes data in both dialog and skin layout
     */
    public void initialize() {
        super.initialize();

        containerSkinLayout.loadSkinExtension();
        configDialog.setContainer(containerSkinLayout.getFrameID(), this);
        containerSkinLayout.getSkinGuiParams().
                setSkinFrame(configDialog.getSkinFrame());

        // Add cnt to window
        SkinWindow window = configDialog.getSkinFrame().getSkinContentPane();
        containerSkinLayout.
                getSkinGuiParams().setContentPane(window);
        containerSkinLayout.setInterfaceMode(
                3);
        containerSkinLayout.initialize();
        firstPanelId = panelsModel.getFirstPanel().getId();
        lastPanelId = panelsModel.getLastPanel().getId();

        containerSkinLayout.setWrapperLayout(new BorderLayout());

        // A root with no children, or with exactly one child, puts the dialog in single-panel
        // mode.
        if (true == panelsModel.isLeaf(panelsModel.getRoot()) ||
                1 == panelsModel.getChildCount(panelsModel.getRoot())) {
            configDialog.setState(STATE_ONE_DIALOG);
        }

        initConfigPanels();

        configDialog.setTreeModel(panelsModel);
    }

    /**
     * Attaches each panel once to load and initialise its skin, then detaches it again. The walk
     * follows getNextPanel and ends when it returns null. Any failure here is rethrown as
     * IllegalStateException.
     */
    private void initConfigPanels() {
        String panelId = firstPanelId;
        do {
            g panel = panelsModel.getNodeByID(panelId).getPanel();
            JComponent panelWrapper = panel.getWrapper();
            configDialog.getSkinFrame().getSkinContentPane().add(panelWrapper);
            try {
                if (false == panel.getSkinLayout().isLoadedSuccessfully()) {
                    panel.getSkinLayout().
                            setInterfaceMode(2);
                    panel.initialize();

                    /**
                     * Init config values after extension loading
                     */
                    panel.initConfig();
                }
            } catch (Exception ex) {
                throw new IllegalStateException("Couldn't initialize " +
                        "configuration panel " + panel.getSkinLayout().getFrameID());
            }
            configDialog.getSkinFrame().getSkinContentPane().remove(panelWrapper);

            g nextPanel = panelsModel.getNextPanel(panelId);
            // The next id is taken from the node id of the next panel.
            panelId = (null != nextPanel) ? nextPanel.getId() : null;
        } while (null != panelId);
    }

    /**
     * Called when config dialog hiding
     */
    public void processClose() {
        if (null != currentPanel) {
            currentPanel.close();
            currentPanelId = null;
            currentPanel = null;
        }
    }

    /**
     * Called when config dialog is cancelled
     */
    public void processCancel() {
        if (null != currentPanel) {
            currentPanel.cancel();
        }

        if (null != configDialog) {
            configDialog.hide();
        }
    }

    /**
     * Returns tree model for config panels
     */
    public TreeModel getPanelsTreeModel() {
        return panelsModel;
    }

    /**
     * Call initialize methods of panel
     */
    protected boolean initPanel(g panel) {
        try {
            if (false == panel.getSkinLayout().isLoadedSuccessfully()) {
                panel.getSkinLayout().setInterfaceMode(2);
                panel.initialize();

                /**
                 * Init config values after extension loading
                 */
                panel.initConfig();
            }

            return true;
        } catch (Exception ex) {
            qnext.external.services.debug.DebugTrace.traceErr("Couldn't initialize configuration panel " +
                    panel.getSkinLayout().getFrameID(), qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);

            return false;
        }
    }


    protected void addToContainer(g panel) {
        JComponent panelWrapper = panel.getWrapper();

        // remove all controls from this wrapper
        containerSkinLayout.clearWrapperPanel();

        // add wrapper from panel
        containerSkinLayout.addToWrapper(panelWrapper);
    }

    protected void updateContainer(g panel) {
        containerSkinLayout.setTitle(panel.getTitle());
        containerSkinLayout.setInfo(
                panel.getDescription());

        containerSkinLayout.update();
    }

    protected void updateDialog(g panel) {
        configDialog.setStatus(panel.getActivationMessage());

        try {
            // The activation message is shown first and then replaced by whatever activate()
            // returns; a c_2 failure shows an error instead.
            configDialog.setStatus(panel.activate());
        } catch (c_2 ce) {
            configDialog.setError(ce.getMessage());
        }
    }

    /**
     * Method calls panel, used by this wrapper, get
     * its content and set into wrapper panel skin layout container
     */
    protected boolean setConfigurationPanel(String panelId) {
        g panel = panelsModel.getNodeByID(panelId).getPanel();

        // Panel creation or its initialization failed
        if (null == panel || false == panel.isActive()) {
            return false;
        }

        addToContainer(panel);

        if (false == initPanel(panel)) {
            return false;
        }

        /**
         * Do it before updating the container:
         * helps to save panel size info
         */
        panel.updateSize();

        updateContainer(panel);
        updateDialog(panel);

        /**
         * Set callbacks for new current panel
         */
        if (null != currentPanel) {
            currentPanel.setStateCallback(null);
            currentPanel.setWizardCallback(null);
            currentPanel.setContainerCallback(null);
        }

        panel.setStateCallback(configDialog);
        panel.setWizardCallback(callback);
        panel.setContainerCallback(this);

        currentPanel = panel;
        currentPanelId = panelId;

        return true;
    }

    /**
     *
     * @param panelId ID of panel which should be shown
     * @param prevChangeFlag True if current panel should be asked for
     * deactivation, false if the check should be skipped
     *
     * @return True if panel has been shown success
     */
    private boolean performSelect(String panelId, boolean prevChangeFlag) {
        // Deactivation result codes as used here: 50 allows the change, 51 refuses and shows the
        // panel's deactivate message, and 52 marks a PanelException.
        int reason = 50;

        if (null == currentPanel) {
            boolean result = setConfigurationPanel(panelId);

            updateControls();

            return result;
        } else {
            configDialog.setStatus(currentPanel.getPreDeactivateMessage());

            /**
             * Check possibility to deactivate current panel
             */
            if (true == prevChangeFlag) {
                try {
                    reason = currentPanel.requestDeactivate();
                } catch (PanelException pe) {
                    reason = 52;
                    configDialog.setError(pe.getMessage());
                    updateControls();
                    return false;
                }
            }

            if (50 == reason) {
                updateConfiguration();

                clearStatusLabel();

                boolean result = setConfigurationPanel(panelId);

                updateControls();

                return result ? true : false;
            } else if (51 == reason) {
                configDialog.setStatus(currentPanel.getDeactivateMessage());

                updateControls();
            }
        }

        return false;
    }

    /**
     * Performs panel selection.
     * This method is exposed through interface to call from tree.
     * We should check current panel possibility for deactivation
     * if it was started from this method.
     */
    public boolean performSelect(String panelId) {
        return performSelect(panelId, true);
    }

    public void processNext() {
        g nextPanel = panelsModel.getNextPanel(currentPanelId);
        if (null != nextPanel) {
            performSelect(nextPanel.getId());
        } else if (lastPanelId.equals(currentPanelId)) {
            int reason = 50;
            try {
                reason = currentPanel.requestDeactivate();
            } catch (PanelException pe) {
                reason = 52;
                configDialog.setError(pe.getMessage());
            }

            if (50 == reason) {
                if (3 == interfaceMode) {
                    saveConfiguration();

                    clearStatusLabel();

                    configDialog.putUserObject(TAG_PANEL_TO_SET,
                            currentPanelId);

                    callback.performNext();
                }
            } else if (51 == reason) {
                configDialog.setStatus(currentPanel.getDeactivateMessage());
            }

            updateControls();
        }
    }

    public void processBack() {
        // On the first panel, Back saves the configuration and hands control back to the outer
        // wizard.
        if (firstPanelId.equals(currentPanelId)) {
            saveConfiguration();

            clearStatusLabel();

            configDialog.putUserObject(TAG_PANEL_TO_SET,
                    currentPanelId);

            callback.performBack();
        } else {
            g prevPanel = panelsModel.getPrevPanel(currentPanelId);
            if (null != prevPanel) {
                // Going back skips the deactivation check.
                performSelect(prevPanel.getId(), false);
            } else {
                callback.performBack();
            }
        }
    }

    /**
     * Assumes a current panel exists, otherwise a NullPointerException is thrown. On success the
     * dialog is hidden, the configuration is saved and the current panel is cleared.
     */
    public void processFinish() {
        int reason = 50;
        try {
            reason = currentPanel.requestDeactivate();
        } catch (PanelException pe) {
            reason = 52;
            configDialog.setError(pe.getMessage());
        }

        /**
         * Check possibility of this operation and save all
         * configuration at certain point.
         * Hide dialog in this case
         */
        if (50 == reason) {
            configDialog.hide();

            saveConfiguration();

            currentPanelId = null;
            currentPanel = null;
        } else if (51 == reason) {
            configDialog.setStatus(currentPanel.getDeactivateMessage());
        }

        updateControls();
    }

    /**
     * Updates wizard controls state: with taking into account
     * state of current panel. 
     */
    protected void updateControls() {

        // Later checks only run when the earlier ones fail, so single-panel mode wins over the
        // first and last panel states. A panel that can set its own state overrides all of them.
        int state = STATE_INVALID;
        if (true == panelsModel.isLeaf(panelsModel.getRoot()) ||
                1 == panelsModel.getChildCount(panelsModel.getRoot())) {
            state = STATE_ONE_DIALOG;
        } else if (lastPanelId.equals(currentPanelId)) {
            // The plain last-panel state needs both a processed panel and interface mode 2;
            // otherwise the dialog waits for processing.
            if (true == currentPanel.isProcessed() &&
                    2 == interfaceMode) {
                state = STATE_LAST_PANEL;
            } else {
                state = STATE_LAST_PANEL_WAITINIG_FOR_PROCESSING;
            }
        } else if (firstPanelId.equals(currentPanelId) &&
                2 == interfaceMode) {
            state = STATE_FIRST_PANEL;
        } else if (null != currentPanelId) {
            state = STATE_INTERMEDIATE_PANEL;
        }

        /**
         * Here we can manage current state: if panel can manage itself state,
         * return state, set by this panel
         */
        if (null != currentPanel && true == currentPanel.canSetState()) {
            state = currentPanel.getContainerState();
        }

        configDialog.setState(state);
    }

    /**
     * This method is used to control gui when currentPanel processes user intaraction
     */
    protected void updateControls(int count, String activeBy) {
        updateControls();

        // Length is never negative, so any non-null text, including an empty string, is shown as
        // an error.
        if (null != activeBy && activeBy.length() >= 0) {
            configDialog.setError(activeBy);
        }
    }


    /** Container destruction in progress */
    private int destroyState = 0;

    /**
     * The first call sets the state to 1 and clears references, and later calls return early. The
     * check of the flag is not fully synchronised.
     */
    public void destroy() {
        if (0 == destroyState) {
            synchronized (this) {
                if (0 == destroyState) {
                    destroyState = 1;
                }
            }
        } else if (1 == destroyState) {
            return;
        }

        panelsModel.destroy();

        /** 
         * Clear references
         */
        configDialog = null;
        callback = null;
    }

    /**
     * Updates current configuration 
     */
    public void updateConfiguration() {
        config.update(true);
    }

    public void setConfigStore(ConfigStore xmlStore) {
        this.xmlStore = xmlStore;
    }

    /**
     * Updates the configuration first; it is written out only when a store has been set.
     */
    protected void saveConfiguration() {
        updateConfiguration();
        if (null != xmlStore) {
            xmlStore.saveConfig();
        }
    }

    private void clearStatusLabel() {
        configDialog.setStatus("");
    }

}
