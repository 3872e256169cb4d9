/*
 * Declares access to a Swing content pane along with revalidate and size-update calls.
 */
package qnext.external.services.common.gui;

import javax.swing.JComponent;

public interface ContentContainer {
	public void revalidate();
	public void updateSize();	
	public JComponent getContentPane();
}
