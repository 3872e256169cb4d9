package qnext.external.services.sphoto.common.gui;

import java.awt.FlowLayout;

/**
 * Lays the thumbnails out in rows that wrap at the width of the view, each below the previous.
 */
class ThumbnailFlowLayout extends FlowLayout
{
	/**
	 * Alignment and gaps in pixels are passed to FlowLayout unchanged.
	 */
	ThumbnailFlowLayout(int align, int hgap, int vgap)
	{
		super(align, hgap, vgap);
	}
}
