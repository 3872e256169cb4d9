package qnext.external.services.common.gui.skin;

import com.qnext.skin.SkinDialog;
import com.qnext.skin.SkinFrame;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import qnext.external.services.common.gui.ContentContainer;
import qnext.services.api.SkinAPI;

/**
 * This base class is a helper class to provide re-use of the most functionality
 * in a reasonable GUI structure, which is represented by the SkinLayout.
 */

public abstract class AbstractSkinGui implements SkinGuiContext, ContentContainer, qnext.external.services.lib.external.util.e.Destroyable {

	private GuiConfiguration guiConfiguration;
	protected SkinGuiParams skinGuiParams;

	/**
	 * Performs validation on the content pane.
	 */
	public void revalidate() {
		JComponent contentPane = getContentPane();
		if (null != contentPane) {
			contentPane.revalidate();
			contentPane.repaint();
		}
	}

	/**
	 * Delivers the contentPane, of the skin layout associated with this GUI
	 * type, as a plain JComponent, which may be used as the parent component
	 * for an applet, a frame or a dialog
	 * 
	 * @return JComponent the content pane of the associated skin layout
	 */
	public JComponent getContentPane() {
		return getSkinLayout().getContentPane();
	}

	/**
	 * @return The SkinLayout, which is the top most container.
	 */
	public SkinLayout getSkinLayout() {
		return getSkinGuiParams().getSkinLayout();
	}

	/**
	 * Access to the instance, which connects the services to the GUI BaseLib
	 * 
	 * @return The SkinAPI.
	 */
	public SkinAPI getSkinAPI() {
		return getSkinGuiParams().getSkinAPI();
	}

	/**
	 * Helper method to access all strings of the page.
	 * 
	 * @param integer
	 *            The id of the string to retrieve.
	 * @return The requested string.
	 */
	public String getStringResource(Integer integer) {
		return SkinLocale.getStringResource(getSkinAPI(), integer);
	}

	/**
	 * This method returns the {@link GuiConfiguration}.
	 * 
	 * @return The gui configuration.
	 */
	public GuiConfiguration getGuiConfiguration() {
		return guiConfiguration;
	}

	/**
	 * This method shall be used to store a {@link GuiConfiguration} object
	 * instance. Passing null as parameter shall delete the configuration
	 * storage.
	 * 
	 * @param guiConfiguration
	 *            The gui configuration to store.
	 */
	public void setGuiConfiguration(GuiConfiguration guiConfiguration) {
		this.guiConfiguration = guiConfiguration;
	}

	public SkinGuiParams getSkinGuiParams() {
		return this.skinGuiParams;
	}

	// 0: active, 1: destroy in progress
	private int destroyState = 0;

	/**
	 * Destroys the gui.
	 */
	public void destroy() {
		if (destroyState == 0) {
			synchronized (this) {
				if (destroyState == 0)
					destroyState = 1;
			}
		} else if (destroyState == 1) {
			return;
		}		
		// Teardown must run on the event dispatch thread, so other callers queue it there.
		if (SwingUtilities.isEventDispatchThread()) {
			doDestroyInSwingThread();
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					doDestroyInSwingThread();
				}
			});
		}
	}
	
	/**
	 * Hide and destroy this GUI instance
	 */
	protected void doDestroyInSwingThread() {
		// A visible dialog is hidden before its layout, content pane and callback are destroyed,
		// and disposed afterwards.
		SkinFrame frame = getSkinLayout().getSkinFrame();
		if (true == frame instanceof SkinDialog) {
			SkinDialog dlg = (SkinDialog) frame;
			if (true == dlg.isVisible()) {
				dlg.setVisible(false);
			}
		}
		qnext.external.services.lib.external.util.e.ObjectUtils.destroy(new Object[] {
				skinGuiParams.getSkinLayout(), skinGuiParams.getContentPane(), skinGuiParams.getApplicationCallback()
		});

		if (true == frame instanceof SkinDialog) {
			((SkinDialog) frame).dispose();
		}
	}

}
