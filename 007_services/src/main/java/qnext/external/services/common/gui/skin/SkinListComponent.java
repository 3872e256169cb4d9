package qnext.external.services.common.gui.skin;

/**
 * This class is used to provide access to a list of skin components in a particular order.
 */
public class SkinListComponent extends SkinComponentList {

	/**
	 * @param skinLayout
	 *            The layout, whithin the components will be serached
	 * @param listIds
	 *            The components in the order they shall be listed
	 */
	protected SkinListComponent(SkinLayout skinLayout, String[] listIds) {
		// Loads the listed components immediately, in the order of listIds.
		super(skinLayout, listIds, false);
		super.loadListComponent();
	}
}
