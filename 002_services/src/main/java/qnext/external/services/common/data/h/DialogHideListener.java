package qnext.external.services.common.data.h;

import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.List;

/**
 * A listener to do cleaning up on the upware shutdown of the viewer.
 * */
class DialogHideListener extends ComponentAdapter
{
private final NodeViewer owner;  
	DialogHideListener(NodeViewer owner_)
	{
		this.owner = owner_;
	}
	/**
	 * Called every time the dialog is hidden, not only on destroy; each close listener gets a null
	 * event.
	 */
	public void componentHidden(ComponentEvent e)
	{
		if(null == this.owner.closeActionListeners)
		{
			return;
		}
		for(ActionListener listener : (List<ActionListener>)this.owner.closeActionListeners)
		{
			listener.actionPerformed(null);
		}
	}
}
