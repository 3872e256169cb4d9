/*
 * Builds a skin component list for the given frame names and loads its list component as soon as
 * it is constructed.
 */
package qnext.external.services.common.gui.skin;

public class FrameViewTemplate extends SkinComponentList
{
	protected FrameViewTemplate( SkinLayout skinLayout, String[] frameNames )
	{
		super( skinLayout, frameNames, false );
		super.loadListComponent();
	}
}
