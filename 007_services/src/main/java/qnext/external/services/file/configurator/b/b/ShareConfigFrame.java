package qnext.external.services.file.configurator.b.b;

import com.qnext.skin.InstanceLabel;
import com.qnext.skin.InstancePanel;
import com.qnext.skin.InstanceQuery;
import com.qnext.skin.InstanceTable;

import qnext.external.services.common.gui.skin.SkinIds;
import qnext.external.services.common.gui.skin.AbstractFileListLayout;

public class ShareConfigFrame
        extends AbstractFileListLayout
{
    private static final String defaultResourceLocation = "qnext/external/services/file";
    private String defaultResourceFile;

    private FileShareSkinIds ids;
    private InstancePanel fileSystemNavigatorPanel;
    private InstanceTable virtualFoldersTable;
    private InstancePanel virtualFolderPanel;
    private InstanceLabel virtualFoldersLabel;

    public ShareConfigFrame(int interfaceMode)
    {

        setInterfaceMode(interfaceMode);
        ids = new FileShareSkinIds(interfaceMode);
    }


    /**
     * Returns null when the skin has no component with this id, after logging an error, so callers
     * may store null.
     */
    private final InstanceQuery getComponent(String id)
    {

        InstanceQuery instance = super.findComponent(id);
        if( null == instance )
        {
            qnext.external.services.debug.DebugTrace.traceErr("Cannot find component with id: " + id,
                    qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
        }
        return instance;
    }


    protected void initComponents()
    {

        super.initComponents();

        fileSystemNavigatorPanel = (InstancePanel) this.getComponent(this.ids.getFILE_SYSTEM_NAVIGATOR());
        virtualFoldersTable = (InstanceTable) this.getComponent(this.ids.getVIRTUAL_FOLDERS_TABLE());
        virtualFolderPanel = (InstancePanel) this.getComponent(this.ids.getVIRTUAL_FOLDERS_PANEL());
        // The label is looked up only outside wizard mode; in wizard mode getVirtualFoldersLabel
        // returns null.
        if( FileShareSkinIds.INTERFACE_WIZARD != this.getInterfaceMode() )
        {
            virtualFoldersLabel = (InstanceLabel) this.getComponent(this.ids.getVIRTUAL_FOLDERS_LABEL());
        }
    }

    public SkinIds getSkinIDs()
    {
        return ids;
    }

    public String getDefaultSkinResourceLocation()
    {
        return defaultResourceLocation;
    }

    public String getFrameID()
    {
        return ids.getFRAME_ID();
    }

    /**
     * Any mode other than wizard or config leaves the previously stored file name, which is null
     * on first call.
     */
    public String getDefaultSkinResourceFile()
    {
        switch( getInterfaceMode() )
        {
            case FileShareSkinIds.INTERFACE_WIZARD:
                defaultResourceFile = "wizard.xml";
                break;

            case FileShareSkinIds.INTERFACE_CONFIG:
                defaultResourceFile = "config.xml";
                break;
        }

        return defaultResourceFile;
    }




    public InstancePanel getFileSystemNavigatorPanel()
    {
        return fileSystemNavigatorPanel;
    }

    public InstanceTable getVirtualFoldersTable()
    {
        return virtualFoldersTable;
    }

    public InstancePanel getVirtualFolderPanel()
    {
        return virtualFolderPanel;
    }

    public InstanceLabel getVirtualFoldersLabel()
    {
        return virtualFoldersLabel;
    }

    /**
     * Access to the Share ID under which the button for adding the shares is visible on the panel
     *
     * @return
     *         ID of the button.
     */
    public String getButtonShareID()
    {
        return ids.getBUTTON_MAKE_SHARE();
    }

    /**
     * Access to the Share ID under which the button for removing the shares is visible on the panel
     *
     * @return
     *         ID of the button.
     */
    public String getButtonRemoveShareID()
    {
        return ids.getBUTTON_REMOVE_SHARE();
    }

    /**
     * Access to the Share ID under which the button for renaming the shares is visible on the panel
     *
     * @return
     *         ID of the button.
     */
    public String getButtonRenameShareID()
    {
        return ids.getBUTTON_RENAME_SHARE();
    }

    // @note ShareConfigFrame is not modal
    public boolean isModal()
    {
        return false;
    }

    public static String getDefaultresourcelocation()
    {
        return ShareConfigFrame.defaultResourceLocation;
    }

}
