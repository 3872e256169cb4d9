/*
 * Viewer whose skin frame is expected to be a skin engine SkinDialog; showing, hiding and
 * visibility checks go straight to that dialog.
 */
package qnext.external.services.common.gui.skin;

import com.qnext.skin.SkinDialog;
import com.qnext.skin.SkinFrame;

public abstract class SkinDialogViewer extends SkinViewer {
	/**
	 * Return Skin Engine SkinDialog not AWT dialog !
	 */
	protected SkinDialog getSkinDialog() {
		com.qnext.skin.SkinFrame skinFrame = getSkinLayout().getSkinFrame();
		// Any other frame type is traced as an error and returns null rather than failing the
		// cast.
		if (false == (skinFrame instanceof SkinDialog)) {
			qnext.external.services.debug.DebugTrace.traceErr(
					"skinFrame is not instance SkinDialog.Don't call getSkinDialog from Viewer!",
					qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
			return null;
		}
		return (com.qnext.skin.SkinDialog) skinFrame;
	}

	public void setVisible(boolean b) {
		getSkinDialog().setVisible(b);
	}

	public boolean isVisible() {
		return getSkinDialog().isVisible();
	}
}
