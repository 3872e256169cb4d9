package qnext.external.services.sphoto.common.gui;

import java.awt.Dimension;

import qnext.external.services.common.gui.skin.GuiConfiguration;
import qnext.external.services.common.gui.skin.ResizeableGuiConfiguration;

/**
 * What the sharer's and the viewer's window configurations share: the service's least size and
 * the size and place of the slide show window.
 */
public abstract class CommonGuiConfiguration implements GuiConfiguration, Cloneable
{
	public static final Dimension SERVICE_MIN_SIZE = new Dimension(640, 420);

	private ResizeableGuiConfiguration slideshowGuiConfiguration = new ResizeableGuiConfiguration();

	public ResizeableGuiConfiguration getSlideshowGuiConfiguration()
	{
		return slideshowGuiConfiguration;
	}

	public Object clone() throws CloneNotSupportedException
	{
		CommonGuiConfiguration copy = (CommonGuiConfiguration) super.clone();
		// super.clone copies only the reference, so a fresh slideshow configuration keeps the
		// copy's window state apart from this one's.
		copy.slideshowGuiConfiguration = new ResizeableGuiConfiguration();
		copy.slideshowGuiConfiguration.setSize(slideshowGuiConfiguration.getSize());
		copy.slideshowGuiConfiguration.setLocation(slideshowGuiConfiguration.getLocation());
		copy.slideshowGuiConfiguration.setMaximized(slideshowGuiConfiguration.isMaximized());
		return copy;
	}
}
