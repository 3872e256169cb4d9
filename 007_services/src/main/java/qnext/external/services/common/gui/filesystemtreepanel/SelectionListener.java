package qnext.external.services.common.gui.filesystemtreepanel;

import java.io.File;

public interface SelectionListener
{
	/**
	 * called when the selection changes
	 * @param newSelection
	 */
    public void selectionChange(File newSelection);

}
