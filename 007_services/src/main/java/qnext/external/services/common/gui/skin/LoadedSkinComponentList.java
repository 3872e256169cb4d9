/*
 * Component list whose constructor passes true to the base class, then loads the list components
 * at once.
 */
package qnext.external.services.common.gui.skin;

public class LoadedSkinComponentList extends SkinComponentList {

	protected LoadedSkinComponentList(SkinLayout skinLayout, String listID[]) {
		super(skinLayout, listID, true);
		super.loadListComponent();
	} // End of Constructor
	

}
