package qnext.external.services.common.gui.skin;

import com.qnext.skin.SkinDialog;
import com.qnext.skin.SkinException;

import javax.swing.SwingUtilities;

import qnext.services.api.SkinAPI;

/**
 *
 * <p>Skin dialog built from skin GUI parameters
 * </p>
 *
 */
public class SkinGuiParamsDialog extends SkinDialog
	implements SkinGuiContext, qnext.external.services.lib.external.util.e.Destroyable {

	/**
	 * The SkinAPI and the skin layout are both read from these parameters on every call, not
	 * copied.
	 */
	protected SkinGuiParams skinGuiParams;
	
	// 0 until destroy() has been called, then 1
	private int destroyState = 0;
	
	/**
	 * <p>Constructs the skin dialog; modality is taken from the skin layout
	 *
	 */
	protected SkinGuiParamsDialog(SkinGuiParams skinInitVals) 
		throws SkinException  {

		// Modality and frame ID are read from the layout at construction time, so changing them on
		// the layout later has no effect on this dialog.
		super(skinInitVals.getSkinAPI().getSkin(), 
			skinInitVals.getApplicationCallback(),
			skinInitVals.getFrame(),
			skinInitVals.getSkinLayout().getFrameID(),
			skinInitVals.getSkinLayout().isModal(),
			null);

		this.skinGuiParams = skinInitVals;
		
	} // End of Constructor

	/**
	 * Always returns null; callers must handle the missing configuration.
	 */
	public GuiConfiguration getGuiConfiguration() {
		return null;
	} 
		
	/**
	 * The argument is ignored, which matches getGuiConfiguration always returning null.
	 */
	public void setGuiConfiguration(GuiConfiguration arg0) {
		return;
	}

	
	/**
	 * @return Returns the skin GUI parameters.
	 */
	public SkinGuiParams getSkinGuiParams() {
		return skinGuiParams;
	}

	/**
	 * Does nothing; this dialog takes its layout from skinGuiParams.
	 */
	public void createSkinLayout(Class skinLayoutClass) {
		return;
	}
	
	public SkinAPI getSkinAPI() {
		return skinGuiParams.getSkinAPI();
	} // End of getSkinAPI
	
	// Extended Helper to return back string for particular resource directly from resource Locale
	public String getStringResource(Integer retID) {
		return SkinLocale.getStringResource(getSkinAPI(), retID);
	} // End of getStringResource

	
	/**
	 * @return Returns the skinLayout.
	 */
	public SkinLayout getSkinLayout() {
		return skinGuiParams.getSkinLayout();
	} 

	public void destroy() {	
		// The unsynchronized check skips taking the lock on repeat calls, and the synchronized
		// recheck lets only one caller set the flag. A caller that finds the state already 1
		// returns early, so disposal is normally scheduled once.
		if (destroyState == 0) {
			synchronized (this) {
				if (destroyState == 0) {
					destroyState = 1;
				}				
			}			
		} else if (destroyState == 1) {
			return;
		}
		// Hiding and disposing a Swing window must happen on the event dispatch thread. Calls from
		// other threads are queued with invokeLater and do not wait for the dispose to finish.
		if (SwingUtilities.isEventDispatchThread()) {
			doDisposeInSwingThread();
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					doDisposeInSwingThread();
				}
			});
		}
	}
	
	/**
	 * This must run on the event dispatch thread, which destroy ensures. A hidden dialog is
	 * disposed without calling setVisible first.
	 */
	protected void doDisposeInSwingThread() {
		if (this.isVisible()) {
			this.setVisible(false);
		}
		this.dispose();		
	}
}
