/*
 * Builds the skin component ids for the share-configuration frame by joining a frame prefix, a dot
 * and a fixed name. The prefix depends on the interface mode: config mode gives "PLFTCFG" and
 * wizard mode gives "PLFTCFG_WIZARD". The constructor picks the prefix, then initResources fills
 * every id, and the getters only return them. Example: in wizard mode the remove button id is
 * "PLFTCFG_WIZARD.RemoveShareButton".
 */
package qnext.external.services.file.configurator.b.b;

import qnext.external.services.common.gui.skin.SkinIds;

public class FileShareSkinIds
        extends SkinIds
{
    private String FRAME_ID;
    String ID_PREFFIX;
    private String FILE_SYSTEM_NAVIGATOR;
    private String VIRTUAL_FOLDERS_TABLE;
    private String VIRTUAL_FOLDERS_PANEL;
    private String VIRTUAL_FOLDERS_LABEL;
    private String BUTTON_REMOVE_SHARE;
    private String BUTTON_RENAME_SHARE;
    private String BUTTON_MAKE_SHARE;

    // @note
    // We use two names for the same frame - there is config file and there is wizard...
    public static final int INTERFACE_CONFIG = 1;
    public static final int INTERFACE_WIZARD = 3;

    private static final String PREFFIX_CONFIGURATOR = "PLFTCFG";
    private static final String PREFFIX_WIZARD_PANEL = "PLFTCFG_WIZARD";


    public FileShareSkinIds(int interfaceMode)
    {
        // @ set frame preffix based on interface mode
        switch (interfaceMode)
        {
            case INTERFACE_CONFIG:
                FRAME_ID = PREFFIX_CONFIGURATOR;
                break;

            case INTERFACE_WIZARD:
                // The same name that ConfiguratorWizardPane passes to setWizardPane, so the wizard
                // ids refer to that registered pane.
                FRAME_ID = PREFFIX_WIZARD_PANEL;
                break;
        }

        ID_PREFFIX = FRAME_ID + ".";

        // Must run after ID_PREFFIX is set, because each id is built from it.
        initResources();
    }


    private void initResources()
    {

        FILE_SYSTEM_NAVIGATOR = ID_PREFFIX + "FileSystemTree";
        VIRTUAL_FOLDERS_TABLE = ID_PREFFIX + "VirtualFoldersTable";
        VIRTUAL_FOLDERS_PANEL = ID_PREFFIX + "VirtualFolderPanel";
        VIRTUAL_FOLDERS_LABEL = ID_PREFFIX + "VirtualFoldersLabel";
        BUTTON_REMOVE_SHARE = ID_PREFFIX + "RemoveShareButton";
        BUTTON_RENAME_SHARE = ID_PREFFIX + "RenameShareButton";
        BUTTON_MAKE_SHARE = ID_PREFFIX + "ShareButton";
    }

    public String getFILE_SYSTEM_NAVIGATOR()
    {
        return FILE_SYSTEM_NAVIGATOR;
    }

    public String getVIRTUAL_FOLDERS_TABLE()
    {
        return VIRTUAL_FOLDERS_TABLE;
    }

    public String getVIRTUAL_FOLDERS_PANEL()
    {
        return VIRTUAL_FOLDERS_PANEL;
    }

    public String getVIRTUAL_FOLDERS_LABEL()
    {
        return VIRTUAL_FOLDERS_LABEL;
    }

    public String getBUTTON_REMOVE_SHARE()
    {
        return BUTTON_REMOVE_SHARE;
    }

    public String getBUTTON_RENAME_SHARE()
    {
        return BUTTON_RENAME_SHARE;
    }

    public String getBUTTON_MAKE_SHARE()
    {
        return BUTTON_MAKE_SHARE;
    }

    public String getFRAME_ID()
    {
        return FRAME_ID;
    }
}
