package qnext.external.services.common.gui;

import com.qnext.skin.ComponentTemplate;
import com.qnext.skin.FramePanel;

import qnext.external.services.common.gui.skin.SkinLayout;

/**
 * A skinned panel made in code for a skin layout; it knows the object that owns it (a view that
 * drag and drop hands the panel's data to).
 */
public class OwnedPanel extends com.qnext.skin.InstancePanel
{
	/**
	 * Null until setOwner is called; nothing in this class sets it.
	 */
	private Object owner;

	public OwnedPanel(SkinLayout skinLayout)
	{
		// Each panel gets its own new template and frame on the layout's skin.
		super(skinLayout.getSkinApi().getSkin(), new ComponentTemplate(), new FramePanel(), null);
	}

	public Object getOwner()
	{
		return owner;
	}

	public void setOwner(Object owner)
	{
		this.owner = owner;
	}
}
