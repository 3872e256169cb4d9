package qnext.external.services.common.gui.f;

import com.qnext.skin.WizardPane;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;

import qnext.external.services.common.c.AbstractGuiConfig;
import qnext.external.services.common.gui.f.c.b;
import qnext.external.services.common.gui.skin.SkinDialogViewer;
import qnext.services.api.SkinAPI;
import qnext.wizard.newzone.CreateWizard;

/**
 * <p>Description: The base gui wizard panel. Every gui wizard panel should extend
 * this class.</p>
 */
public abstract class g extends SkinDialogViewer {
    public static final int CONFIG_STATE_CORRECT = 100;
    public static final int CONFIG_STATE_INCORRECT = 101;

    /**
     * a handler to the createWizard
     */
    protected CreateWizard wizardCallback;

    public static final int DEACTIVATE = 50;
    public static final int DONT_DEACTIVATE = 51;
    public static final int ERR_DEACTIVATE = 52;

    protected b_2 stateCallback;
    protected AbstractGuiConfig config;
    protected b skinLayout;
    protected WizardPane contaierCallback;
    protected SkinAPI skinAPI;
    protected boolean isProcessed = false; //by default the page is not processed.
    private JPanel wrapper;
    public g(SkinAPI skinAPI) {
        this.skinAPI = skinAPI;
        wrapper = new JPanel();
    }

    public JComponent getWrapper() {
        return wrapper;
    }

    public String getErrorMessage() {
    	return "";
    }

    /**
     * A missing configuration (null config) is ignored here, so initialization goes on without
     * one; any other failure is traced and rethrown to the caller.
     */
    public void initConfig() throws Exception {
        try {
            config.update(false);
        } catch (NullPointerException npe) {
        } catch (Exception e) {
            qnext.external.services.debug.DebugTrace.traceErr(e, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
            throw e;
        }
    }

    public String activate() throws c_2 {
        return "";
    }

    public String getActivationMessage() {
        return "";
    }

    public String getDeactivateMessage() {
        return "";
    }

    public boolean canSetState() {
        return false;
    }

    public void cancel() {
    }

    public void close() {
    }

    public int getContainerState() {
        return 0;
    }

    protected void setStateCallback(b_2 stateCallback) {
        this.stateCallback = stateCallback;
    }

    /**
     * sets the error massage in the status control
     * @param msg String
     */
    public void setErrorMessage(String msg) {
        // Messages are dropped silently until a state callback has been set, and null messages are
        // never forwarded.
        if (stateCallback != null && msg != null) {
            stateCallback.setError(msg);
        }
    }

    /**
     * sets the status message in the status control
     * @param msg String
     */
    public void setStatusMessage(String msg) {
        if (stateCallback != null && msg != null) {
            stateCallback.setStatus(msg);
        }
    }

    public void setConfiguration(AbstractGuiConfig config) {
        this.config = config;
    }

    public boolean isActive() {
        return true;
    }

    /**
     * reflects if the current page is processed or not
     * @return true if the page is processed, otherwise - false.
     */
    public boolean isProcessed() {
    	return isProcessed;
	}

	/**
	 * The base page never blocks leaving it; subclasses return DONT_DEACTIVATE or ERR_DEACTIVATE
	 * to keep the user on the page.
	 */
	public int requestDeactivate() throws d {
		return DEACTIVATE;
	}

    /**
     * Null here means there is no message to show before the page is left.
     */
    public String getPreDeactivateMessage() {
        return null;
    }

    /**
     * Builds and initializes the various skin elements of the wizard. It calls the 
     * skinLayout.createChildTemplate()
     * @throws Exception if there was any problem loading or initializing the skin.
     */
	public void initialize() throws Exception {
		// The wrapper is made transparent so that the skin drawn behind it stays visible.
		wrapper.setOpaque(false);
		try {
			// The child template is built only once; after a successful load, later calls leave
			// the skin untouched.
			if (false == skinLayout.isLoadedSuccessfully()) {
				// The content pane must be set before createChildTemplate so that the template is
				// built into this page's wrapper.
				skinLayout.getSkinGuiParams().setContentPane(wrapper);
				skinLayout.createChildTemplate();
			}
		} catch (Exception ex) {
			qnext.external.services.debug.DebugTrace.traceErr(ex, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
			throw ex;
		}
	}

    /**
     * returns the skin layout of the wizard panel
     * @return the skin layout
     */
    public qnext.external.services.common.gui.skin.f getSkinLayout() {
         return skinLayout;
    }

    /**
     * These accessors all need skinLayout to be set first; they throw NullPointerException before
     * that.
     */
    public ImageIcon getIcon() {
        return skinLayout.getIcon();
    }

    public String getDisplayName() {
        return skinLayout.getDisplayName();
    }

    public String getDescription() {
        return skinLayout.getDescription();
    }

    public String getTitle() {
        return skinLayout.getTitle();
    }

    public String getId() {
        return skinLayout.getFrameID();
    }

    /**
     * Components are resized before the dialog repaints, so the repaint shows the new layout.
     */
    public void updateSize() {
        getSkinLayout().getSkinWindow().resizeComponents();
        getSkinDialog().repaint();
    }

    protected void setWizardCallback(CreateWizard callback) {
   		wizardCallback = callback;
   	}

    public void setContainerCallback(WizardPane contaierCallback) {
		this.contaierCallback = contaierCallback;
	}
}
