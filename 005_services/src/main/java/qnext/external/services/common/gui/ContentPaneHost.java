package qnext.external.services.common.gui;

import javax.swing.JComponent;

/** Host of a content pane that can be revalidated and resized. */
public interface ContentPaneHost
{
	/**
	 * Callers use this to relayout the host after its content has changed.
	 */
	public void revalidate();

	public void updateSize();
	public JComponent getContentPane();
}
