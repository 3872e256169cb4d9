/*
 * Wizard panel where folders are picked for sharing and a media library update runs over them.
 * requestDeactivate compares the chosen folders with the last scanned list. If they differ, it
 * re-registers as a consumer of the new list, starts an update task and keeps the panel open. If
 * they match, it unregisters and lets the panel close. ProgressCallback relays progress to the
 * controller and, once the scan is finished, moves the container on. The task future decides
 * whether work is still running.
 */
package qnext.external.services.jukebox.configurator.a.c;

import com.qnext.skin.Skin;

import java.util.List;
import java.util.concurrent.Future;

import qnext.external.services.common.gui.b.ConfigStateCallback;
import qnext.external.services.common.gui.skin.AbstractFrameCallback;
import qnext.external.services.jukebox.configurator.a.ConfiguratorBase;
import qnext.external.services.jukebox.configurator.a.GuiControl;
import qnext.external.services.jukebox.configurator.a.GuiLayout;
import qnext.external.services.jukebox.configurator.a.d.FolderSelectionFrameAction;
import qnext.external.services.jukebox.configurator.a.d.FolderSelectionComponents;
import qnext.services.api.SkinAPI;

public class FolderSelector extends ConfiguratorBase {

	/**
	 * Null before any scan is started, and again after cancelUpdate clears it.
	 */
	private Future taskUpdate = null;

	/**
	 * Folder list of the last started scan, which this panel is registered as a consumer for.
	 */
	private List listFolderSharedLast;

	/**
	 * True from activate until requestDeactivate; getContainerState uses it to choose among the
	 * states shown while the panel is open.
	 */
	private boolean activate;

	private boolean isRunning;

	private static final int ACTION_NOTHING = 1;

	private static final int ACTION_NO_SHARES = 2;

	private static final int ACTION_ADD_SHARES = 3;

	public FolderSelector(SkinAPI skinAPI) {
		super(skinAPI);
	}

	protected GuiLayout createSkinLayout() {
		return new FolderSelectionComponents();
	}

	protected GuiControl createGuiControl() {
		return new FolderSelectionControl(skinLayout);
	}

	protected AbstractFrameCallback createCallback() {
		return new FolderSelectionFrameAction();
	}

	GuiControl getGuiControl() {
		return guiControl;
	}

	public boolean isProcessed() {
		return isProcessed;
	}

	public String activate() throws qnext.external.services.config.wizard.ActivationException {
		
		List newSharedFolders = ((FolderSelectionControl) guiControl).getSharedFolders();

        FolderSelectionControl guiControl = (FolderSelectionControl) this.guiControl;
		if (ACTION_NOTHING != checkProcess(newSharedFolders)) {
			isProcessed = false;
		}

		// A future that is neither done nor cancelled means an earlier scan is still going, so the
		// progress bar stays visible.
		if (null != taskUpdate && false == taskUpdate.isDone()
				&& false == taskUpdate.isCancelled()) {
			guiControl.setProgressBarVisibility(true);
			guiControl.setProcessing(true);
			isRunning = true;
		} else {
			guiControl.setProgressBarVisibility(false);
			guiControl.setProcessing(false);
			isRunning = false;
		}
		activate = true;
		return super.activate();
	}

	/**
	 * An empty or null list gives ACTION_NO_SHARES. A list of the same size that is equal to the
	 * last one gives ACTION_NOTHING. Anything else gives ACTION_ADD_SHARES. For example, last [a,
	 * b] and new [b, a] have the same size, but List.equals depends on order, so the result is
	 * ACTION_ADD_SHARES.
	 */
	private final int checkProcess(List newSharedFolders) {

		int result = ACTION_NOTHING;

		if (null != newSharedFolders && 0 < newSharedFolders.size()) {
			if (null != listFolderSharedLast
					&& newSharedFolders.size() == listFolderSharedLast.size()) {
				result = newSharedFolders.equals(listFolderSharedLast) ? ACTION_NOTHING
						: ACTION_ADD_SHARES;
			} else {
				result = ACTION_ADD_SHARES;
			}
		} else {
			result = ACTION_NO_SHARES;
		}

		return result;
	}

	public int requestDeactivate() throws qnext.external.services.common.gui.b.FailedPanelException {

        qnext.external.services.jukebox.common.a.MediaLibrary instanceServiceProperties = qnext.external.services.jukebox.common.a.MediaLibrary.getInstance();
		FolderSelectionControl guiControl = (FolderSelectionControl) this.guiControl;

		activate = false;

		List newSharedFolders = guiControl.getSharedFolders();

		if (0 == newSharedFolders.size()) {
			throw new qnext.external.services.common.gui.b.FailedPanelException(getStringResource(qnext.external.services.jukebox.common.c.a.JbSkinLocale.IDS_JB_CFG_FSEL_TEXT_ERROR));
		}

		// The list is non-empty here, so the result is either ACTION_NOTHING or ACTION_ADD_SHARES.
		if (ACTION_NOTHING != checkProcess(newSharedFolders)) {
			cancelUpdate();
			isProcessed = false;

			if (null != listFolderSharedLast) {
				instanceServiceProperties.unregisterConsumer(false, this,
						listFolderSharedLast, qnext.external.services.jukebox.common.a.MediaLibrary.TIME_INFINITE);
			}

			listFolderSharedLast = newSharedFolders;

			instanceServiceProperties.registerConsumer(false, this,
					listFolderSharedLast, qnext.external.services.jukebox.common.a.MediaLibrary.TIME_INFINITE);

			guiControl.setProgressBarVisibility(true);

			taskUpdate = instanceServiceProperties.requestUpdate(
					listFolderSharedLast, new ProgressCallback(
							skinAPI.getSkin()));

			guiControl.setProcessing(true);

			// DONT_DEACTIVATE means a scan was started; DEACTIVATE means nothing to do.
			return DONT_DEACTIVATE;
		}

		// Because the list is cleared here, the next request with the same folders counts as new
		// and starts another scan.
		if (null != listFolderSharedLast) {
			instanceServiceProperties.unregisterConsumer(false, this,
					listFolderSharedLast, qnext.external.services.jukebox.common.a.MediaLibrary.TIME_INFINITE);
			listFolderSharedLast = null;
		}
		isProcessed = true;
		guiControl.setProgressBarVisibility(false);

		return DEACTIVATE;
	}

	public boolean canSetState() {
		if (null == taskUpdate) {
			return false;
		}
		return true;
	}

	public int getContainerState() {

		if (true == activate) {
			if (true == isRunning) {
				return ConfigStateCallback.STATE_LAST_PANEL_PROCESSING;
			}
			if (true == isProcessed) {
				return ConfigStateCallback.STATE_LAST_PANEL;
			}
			return ConfigStateCallback.STATE_LAST_PANEL_WAITINIG_FOR_PROCESSING;
		}

		// Outside activation the future decides the state. It must be non-null here, which is what
		// canSetState reports.
		if (taskUpdate.isDone() || taskUpdate.isCancelled()) {
			return ConfigStateCallback.STATE_LAST_PANEL;
		}

		return ConfigStateCallback.STATE_LAST_PANEL_PROCESSING;
	}

	private class ProgressCallback extends ProgressDescriptions {

		public ProgressCallback(Skin skin) {
			super(skin);
		}

		/**
		 * The base class updates its state first. Then the progress and description go to the
		 * controller. onScanFinish runs only with a state callback set and a future that
		 * cancelUpdate has not cleared.
		 */
		public void progressChange(int phase, Object arguments) {
			super.progressChange(phase, arguments);
            FolderSelectionControl guiControl = (FolderSelectionControl) FolderSelector.this.guiControl;
			double progress = super.getProgress();
			String state = super.getStateDescription();
			guiControl.setProgress(progress, state);
			FolderSelector.this.isProcessed = isFinished();
			if (null != FolderSelector.this.stateCallback && true == FolderSelector.this.isProcessed && FolderSelector.this.taskUpdate != null ) {
				FolderSelector.this.onScanFinish();
			}
		}
	}
	

	private void onScanFinish() {
		
		FolderSelectionControl guiControl = (FolderSelectionControl) this.guiControl;

	if (null != contaierCallback )  {
		contaierCallback.processNext();
	}
	
		
		guiControl.setProcessing(false);

	}

	private final void cancelUpdate() {

		if (null != taskUpdate && false == taskUpdate.isCancelled()
				&& false == taskUpdate.isDone())

		{

			// The future is taken out and cancelled under its own lock. isProcessed is set so the
			// panel does not wait for a cancelled scan.
			synchronized (taskUpdate) {

				Future currentTaskUpdate = taskUpdate;
				taskUpdate = null;
				currentTaskUpdate.cancel(true);
				isProcessed = true;
			}
		}
	}

	public void cancel() {

		cancelUpdate();
		super.cancel();
	}

	public void close() {

		cancelUpdate();
		super.close();
	}

	/**
	 * The same state callback is also given to the controller.
	 */
	public void setStateCallback(ConfigStateCallback stateCallback) {
		super.setStateCallback(stateCallback);

		((FolderSelectionControl) guiControl).setStateCallback(stateCallback);
	}

	public String toString() {
		return "Jukebox Folder Selector";
	}

}
