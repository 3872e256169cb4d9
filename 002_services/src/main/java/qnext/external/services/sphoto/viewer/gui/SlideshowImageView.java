package qnext.external.services.sphoto.viewer.gui;

import javax.swing.JComponent;

/**
 * The photo of a slide show: painted on the image panel of the slide show window that it is
 * attached to, fitted into it.
 */
public class SlideshowImageView extends ViewerImageView
{
	public SlideshowImageView(qnext.external.services.sphoto.common.gui.b.PhotoSkinFrame skinLayout,
			qnext.external.services.sphoto.common.c.b.ImageBase imageModel)
	{
		super(skinLayout, imageModel);
	}

	/** Paints this photo on imagePanel, the panel of the slide show window. */
	public void attachImagePanel(JComponent imagePanel)
	{
		// The panel is repainted at once, so the photo appears without waiting for another paint.
		setComponent(imagePanel);
		imagePanel.repaint();
	}
}
