/*
 * Holds the wizard frame's skin ids, built the same way as SharerIds but on a frame id with
 * _WIZARD appended. With a config id of X, every id starts with X_WIZARD., so no wizard id matches
 * a sharer id.
 */
package qnext.external.services.sphoto.sharer.gui.a;

import qnext.external.services.sphoto.common.PhotoConstants;
import qnext.external.services.sphoto.common.gui.b.PhotoSkinIds;

public class WizardIds extends PhotoSkinIds{

	
	public static final String FRAME_ID = PhotoConstants.getConstants().getConfigIdentification()+"_WIZARD";
	/**
	 * Must follow FRAME_ID, because static fields initialise in order.
	 */
	private static final String ID_PREFFIX = WizardIds.FRAME_ID+".";
	
	public final String FILE_SYSTEM_NAVIGATION_PANEL = ID_PREFFIX+"FileSystemNavigationComponentPanel";
	
	
	public final String THUMBNAIL_FRAME_SHARED_IMAGE = ID_PREFFIX+"thumbnailframeshared";
	public final String THUMBNAIL_FRAME_SHARED_SELECTED_IMAGE = ID_PREFFIX+"thumbnailframesharedselected";

	/**
	 * These two are border ids, read by WizardFrame through Skin.findBorder rather than
	 * findComponent.
	 */
	public final String THUMBNAIL_SHARED_BORDER = ID_PREFFIX+"thumbnailShared";
	public final String THUMBNAIL_SHARED_SELECTED_BORDER = ID_PREFFIX+"thumbnailSharedSelected";
		
	
	public final String PREPROCESS_DIALOG_IMAGE =  ID_PREFFIX + "PreprocessImage";
	/**
	 * public constructor 
	 */
	public WizardIds(){
		
	}
	
	/**
	 * Gives PhotoSkinIds the wizard prefix.
	 */
	protected String getPreffixId() {
		return ID_PREFFIX;
	}
}
