/*
 * Saves the visible part of a processed image to a file the user picks. save() keeps the
 * component, appends the saver's extension to the suggested name and shows a save dialog. It then
 * hands the chosen name to the callback, which takes the visible image and writes it, repeating
 * the write after each failure for as long as the user answers retry. setOwnerGui has to run
 * before save, because it creates the dialogs object that save and the callback use. destroy
 * clears the owner frame and skin references only on its first call.
 */
package qnext.external.services.sphoto.viewer.a;

import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.IOException;

import qnext.external.services.common.gui.DialogUtils;
import qnext.external.services.common.gui.CommonDialogs;
import qnext.external.services.lib.external.util.FileUtils;
import qnext.external.services.sphoto.viewer.gui.a.ProcessImageComponent;
import qnext.services.api.SkinAPI;

public class ViewerPhotoSaver implements qnext.external.services.lib.e.a.f.Destroyable {

	private Frame ownerGui;

	/**
	 * Starts at 0 and becomes 1 on the first destroy, so later calls to destroy return at once.
	 */
	private int destroyState = 0;
	private SkinAPI skinAPI;
	private CommonDialogs qnCommonDialogs;
	private ProcessImageComponent processImageComponent;

	public ViewerPhotoSaver(SkinAPI skinAPI) {
		this.skinAPI = skinAPI;
	}

	private String getStringResource(Integer id) {
		return qnext.external.services.sphoto.common.gui.b.SkinLocalePhoto.getStringResource(skinAPI, id);
	}

	public void save(ProcessImageComponent processImageComponent, String sourceFileName) {

		this.processImageComponent = processImageComponent;
		// Pairs a localized label with the match-all pattern, giving the dialog a single all-files
		// filter.
		String filter[] = { getStringResource(qnext.external.services.sphoto.common.gui.b.SkinLocalePhoto.IDS_ALL_FILES), "*.*" };

		// The suggested name gets the saver's extension before it is offered in the save dialog.
		sourceFileName = FileUtils.ensureExtensionOf(sourceFileName, qnext.external.services.lib.image.ImageSaver.EXTENSION_SAVE);
		String fileName = qnCommonDialogs.getSaveFileName(1,
		        getStringResource(qnext.external.services.sphoto.common.gui.b.SkinLocalePhoto.IDS_PH_CLN_SAVE_VIEW_DLG_TITLE), null,
		        sourceFileName, filter, 0);

		// The callback is called directly with the dialog's result; a null name makes it return
		// without writing anything.
		this.callback.browseResult(fileName);

	}

	protected CommonDialogs.StringCallback callback = new CommonDialogs.StringCallback() {

		@Override
        public void browseResult(String fileName) {
			if (fileName == null)
				return;
			int returnCode = 0;

			// The image is taken when the callback runs, not when save was called; with no visible
			// image an error dialog is shown and nothing is written.
			BufferedImage bi = processImageComponent.getVisiblePart();
			if (null != bi) {
				// getGraphics creates a fresh Graphics context, which is disposed at once; the
				// image content is untouched.
				bi.getGraphics().dispose();
			} else {
				DialogUtils.showMessageDialog(skinAPI, ownerGui,
				        getStringResource(qnext.external.services.sphoto.common.gui.b.SkinLocalePhoto.IDS_ERROR),
				        getStringResource(qnext.external.services.sphoto.common.gui.b.SkinLocalePhoto.IDS_PH_CLN_ERR_SAVE_VIEW));
				return;
			}

			// retry while the user chooses to retry after a write error
			do {
				try {
					// Resetting the code on each pass means a successful write cannot leave a
					// previous retry answer in place, which would loop forever.
					returnCode = -1;
					qnext.external.services.lib.image.ImageSaver.saveImage(bi, fileName);
				} catch (IOException e) {
					qnext.external.services.debug.DebugTrace.traceErr(e, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
					// The dialog's return code drives the loop: retry repeats the write, any other
					// value stops.
					returnCode = qnCommonDialogs.showDiskWriteErrorDialog(ownerGui, fileName);
				}
			} while (CommonDialogs.DISK_WRITE_ERROR_ANSWER_RETRY == returnCode);
		}
	};

	public void setOwnerGui(Frame pownerGui) {
		ownerGui = pownerGui;
		qnCommonDialogs = new CommonDialogs(skinAPI);

	}

	public void destroy() {
		// Checked again inside the lock, so the first caller sets the state to 1 and goes on to
		// clear the fields; any later call sees 1 and returns early.
		if (destroyState == 0) {
			synchronized (this) {
				if (destroyState == 0) {
					destroyState = 1;
				}
			}
		} else if (destroyState == 1) {
			return;
		}
		ownerGui = null;
		skinAPI = null;

	}

}
