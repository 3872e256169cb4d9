/*
 * Live variant of the file client skin: it loads client_live.xml from
 * qnext/external/services/file, and its initComponents resolves splitters, icons, tables, labels
 * and focus images by the LiveIds constants into fields that the getters return. Both explorer
 * tables are wrapped in LabelSelectionTable objects, and a dimmer inactive selection colour is
 * derived from the base focus selection colour. Until initComponents has run, every getter returns
 * null.
 */
package qnext.external.services.file.client.gui.a;

import com.qnext.skin.InstanceButton;
import com.qnext.skin.InstanceComboBox;
import com.qnext.skin.InstanceImage;
import com.qnext.skin.InstanceLabel;
import com.qnext.skin.InstanceSplitter;
import com.qnext.skin.InstanceTable;

import java.awt.Color;

import javax.swing.ImageIcon;

import qnext.services.api.SkinAPI;

public class LiveSkin extends ClientSkinBase
{

    private static final String defaultResourceLocation = "qnext/external/services/file";
    private static final String defaultResourceFile = "client_live.xml";

    //Additional Components for Skin    
    protected InstanceLabel localZoneTitleLabel;
    protected InstanceLabel remoteZoneTitleLabel;

    protected ImageIcon folderClosedIcon;
    protected ImageIcon folderClosedLargeIcon;
    protected ImageIcon fileIcon;
    protected ImageIcon fileLargeIcon;

    //Additional Controls for skin
    private InstanceComboBox localComboBox;
    private InstanceComboBox remoteComboBox;

    //Additional Buttons for skin
    private InstanceButton localUpButton;
    private InstanceButton remoteUpButton;
    private Color activeSelectionColor;
    private Color inactiveSelectionColor;
    /**
     * Factor applied to the active colour's alpha for the inactive colour; an opaque alpha of 255
     * gives (int) 127.5, which is 127.
     */
    private static final float COLOR_ALPHA = .5f;

    //Images
    private InstanceImage activeFocusImage;
    private InstanceImage inactiveFocusImage;
    private InstanceImage localFocusPanel;
    private InstanceImage remoteFocusImage;

    private InstanceLabel remoteLoadLabel;

    protected void initComponents()
    {
        // Plain lookups go straight to super.findComponent with LiveIds constants, so an ID the
        // skin file lacks leaves its field null.
        super.initComponents();
        // Splitters
        mainSplit = (InstanceSplitter) super.findComponent(LiveIds.MAINSPLIT);
        localRemoteSplit = (InstanceSplitter) super.findComponent(LiveIds.LOCAL_REMOTE_SPLIT);

        // Icons
        folderClosedIcon = getIcon(LiveIds.FOLDER_CLOSED_ICON);
        folderClosedLargeIcon = getIcon(LiveIds.FOLDER_CLOSED_LARGE_ICON);
        fileIcon = getIcon(LiveIds.FILE_ICON);
        fileLargeIcon = getIcon(LiveIds.FILE_LARGE_ICON);

        // Up Button, ComboBox
        localComboBox = (InstanceComboBox) super.findComponent(LiveIds.LOCAL_COMBOBOX);
        localUpButton = (InstanceButton) super.findComponent(LiveIds.LOCAL_UP_BUTTON);
        remoteComboBox = (InstanceComboBox) super.findComponent(LiveIds.REMOTE_COMBOBOX);
        remoteUpButton = (InstanceButton) super.findComponent(LiveIds.REMOTE_UP_BUTTON);

        //Lists:
        queuePanel = (InstanceTable) super.findComponent(LiveIds.QUEUE_PANEL);
        // The table found under each ID is wrapped rather than stored directly, so these
        // base-class CellSelectionTable fields actually hold LabelSelectionTable instances.
        localFileExplorerPanel = transToCellSelTable((InstanceTable) super.findComponent(LiveIds.LOCAL_FILE_EXPLORER_PANEL));

        localZoneTitleLabel = (InstanceLabel) super.findComponent(LiveIds.LOCAL_ZONE_TITLE_LABEL);

        remoteFileExplorerPanel = transToCellSelTable((InstanceTable) super.findComponent(LiveIds.REMOTE_FILE_EXPLORER_PANEL));

        remoteZoneTitleLabel = (InstanceLabel) super.findComponent(LiveIds.REMOTE_ZONE_TITLE_LABEL);

        // Selection Color
        activeSelectionColor = super.getFocusSelectionColor();
        // The RGB stays the same and only the alpha is scaled and truncated, so (0, 120, 215, 255)
        // becomes (0, 120, 215, 127).
        inactiveSelectionColor = new Color(activeSelectionColor.getRed(),
                activeSelectionColor.getGreen(), activeSelectionColor.getBlue(),
                (int) (activeSelectionColor.getAlpha() * COLOR_ALPHA));

        // Focus Image
        activeFocusImage = (InstanceImage) super.findComponent(
                LiveIds.FOCUS_IMAGE_ACTIVE);
        inactiveFocusImage = (InstanceImage) super.findComponent(
                LiveIds.FOCUS_IMAGE_INACTIVE);
        localFocusPanel = (InstanceImage) super.findComponent(
                LiveIds.LOCAL_FOCUS_PANEL);
        remoteFocusImage = (InstanceImage) super.findComponent(
                LiveIds.REMOTE_FOCUS_PANEL);

        remoteLoadLabel = (InstanceLabel) super.findComponent(LiveIds.FILE_REMOTE_LOAD_LABEL);
    }

    /**
     * Builds the wrapper from the skin API held in skinGuiParams and the found table, then calls
     * initUI before returning it.
     */
    private qnext.external.services.file.common.b.d.LabelSelectionTable transToCellSelTable(
            InstanceTable localTable)
    {
        SkinAPI skinAPI = skinGuiParams.getSkinAPI();
        qnext.external.services.file.common.b.d.LabelSelectionTable result =
                new qnext.external.services.file.common.b.d.LabelSelectionTable(skinAPI, localTable);
        result.initUI();
        return result;
    }

    /**
     * Returns the icon of the InstanceImage found under id. If nothing is found, it traces an
     * error at ERROR level and returns null.
     */
    private ImageIcon getIcon(String id)
    {
        InstanceImage instanceImage = (InstanceImage) super.findComponent(id);
        ImageIcon result = null;
        if (null != instanceImage)
            result = instanceImage.getIcon();
        else
            qnext.external.services.debug.DebugTrace.traceErr("Cannot find an icon for tag: " + id,
                    qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
        return result;
    }

    /**
     * Returns null; this class looks its components up through the LiveIds constants directly.
     */
    public qnext.external.services.common.gui.skin.SkinIds getSkinIDs()
    {
        return null;
    }

    public String getDefaultSkinResourceLocation()
    {
        return defaultResourceLocation;
    }

    public String getFrameID()
    {
        // The same string that FrameActionHandler returns as its frame token.
        return LiveIds.FRAME_ID;
    }

    public String getDefaultSkinResourceFile()
    {
        return defaultResourceFile;
    }

    public InstanceLabel getLocalZoneTitleLabel()
    {
        return localZoneTitleLabel;
    }

    public InstanceLabel getRemoteZoneTitleLabel()
    {
        return remoteZoneTitleLabel;
    }

    public ImageIcon getFolderClosedIcon()
    {
        return folderClosedIcon;
    }

    public ImageIcon getFolderClosedLargeIcon()
    {
        return folderClosedLargeIcon;
    }

    public ImageIcon getFileIcon()
    {
        return fileIcon;
    }

    public ImageIcon getFileLargeIcon()
    {
        return fileLargeIcon;
    }

    public InstanceComboBox getLocalComboBox()
    {
        return localComboBox;
    }

    public InstanceComboBox getRemoteComboBox()
    {
        return remoteComboBox;
    }

    public InstanceButton getLocalUpButton()
    {
        return localUpButton;
    }

    public InstanceButton getRemoteUpButton()
    {
        return remoteUpButton;
    }

    public Color getActiveSelectionColor()
    {
        return activeSelectionColor;
    }

    /**
     * Set by initComponents from the active colour with a halved alpha.
     */
    public Color getInactiveSelectionColor()
    {
        return inactiveSelectionColor;
    }

    public InstanceImage getActiveFocusImage()
    {
        return activeFocusImage;
    }

    public InstanceImage getInactiveFocusImage()
    {
        return inactiveFocusImage;
    }

    /**
     * Returns the remote zone's focus panel found under LiveIds.REMOTE_FOCUS_PANEL, the
     * counterpart of getLocalFocusPanel despite the different name.
     */
    public InstanceImage getRemoteFocusImage()
    {
        return remoteFocusImage;
    }

    public InstanceImage getLocalFocusPanel()
    {
        return localFocusPanel;
    }

    public InstanceLabel getRemoteLoadLabel()
    {
        return remoteLoadLabel;
    }
}
