/*
 * Presents the skin layout's frame as a dialog and forwards setVisible and isVisible to it. When
 * the frame is not a SkinDialog, getSkinDialog traces an error and returns null instead of
 * casting.
 */
package qnext.external.services.common.gui.skin;

import com.qnext.skin.SkinDialog;
import com.qnext.skin.SkinFrame;

public abstract class SkinDialogViewer extends AbstractSkinGui 
{	
	
	
	protected  SkinDialog getSkinDialog()
	{
		SkinFrame skinFrame = getSkinLayout().getSkinFrame();	
		if(false==(skinFrame instanceof SkinDialog))
		{
			// must be SkinDialog instance ! 
			qnext.external.services.debug.DebugTrace.traceErr ("skinFrame is not instance SkinDialog.Don't call getSkinDialog from Viewer!",qnext.external.services.debug.DebugTrace.TraceLevel.ERROR,true);
			return null;
		}else
			return (SkinDialog)skinFrame;	
	}
	
	public void setVisible(boolean aFlag) 
	{
		getSkinDialog().setVisible(aFlag);
	}
	
	
	
	public boolean isVisible()
	{
		return getSkinDialog().isVisible();
	}
}
