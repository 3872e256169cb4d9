/*
 * Lets callers revalidate and resize a container and reach its content pane.
 */
package qnext.external.services.base.ui;

import javax.swing.JComponent;

public interface ResizableContainer
{
	void revalidate();
	void updateSize();
	JComponent getContentPane();
}
