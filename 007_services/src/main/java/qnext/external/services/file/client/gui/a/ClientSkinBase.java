/*
 * Shared base for the file client skins: it keeps the splitters, queue table, both explorer tables
 * and a logo image as protected fields that subclasses fill in. Getters hand those fields out,
 * while the combo box and up button accessors stay abstract so each subclass keeps its own fields
 * for them.
 */
package qnext.external.services.file.client.gui.a;

import com.qnext.skin.InstanceButton;
import com.qnext.skin.InstanceComboBox;
import com.qnext.skin.InstanceImage;
import com.qnext.skin.InstanceSplitter;
import com.qnext.skin.InstanceTable;

import qnext.external.services.common.gui.skin.AbstractFileListLayout;

public abstract class ClientSkinBase extends AbstractFileListLayout
{

    /**
     * Every field stays null until a subclass assigns it, normally in its initComponents, and each
     * getter returns whatever is stored at the moment of the call.
     */
    protected InstanceSplitter mainSplit;
    protected InstanceSplitter localRemoteSplit;
    protected InstanceTable queuePanel;
    protected qnext.external.services.common.gui.table.cellselection.CellSelectionTable localFileExplorerPanel;
    protected qnext.external.services.common.gui.table.cellselection.CellSelectionTable remoteFileExplorerPanel;
    protected InstanceImage fileSharingLogo;

    public InstanceSplitter getMainSplit()
    {
        return mainSplit;
    }

    public InstanceSplitter getLocalRemoteSplit()
    {
        return localRemoteSplit;
    }

    public abstract InstanceComboBox getLocalComboBox();

    public abstract InstanceComboBox getRemoteComboBox();

    public abstract InstanceButton getLocalUpButton();

    public abstract InstanceButton getRemoteUpButton();

    public InstanceTable getQueuePanel()
    {
        return queuePanel;
    }

    public qnext.external.services.common.gui.table.cellselection.CellSelectionTable getLocalFileExplorerPanel()
    {
        return localFileExplorerPanel;
    }

    public qnext.external.services.common.gui.table.cellselection.CellSelectionTable getRemoteFileExplorerPanel()
    {
        return remoteFileExplorerPanel;
    }
}
