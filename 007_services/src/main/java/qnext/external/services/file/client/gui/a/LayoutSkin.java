/*
 * Skin variant that loads its layout from client_layout.xml under qnext/external/services/file and
 * identifies itself with the frame ID PLFTCLNT_LAYOUT. The constructor creates the
 * FileClientLayout that getSkinIDs returns. initComponents runs the base initialisation first and
 * then looks up the two splitters, both combo boxes and both up buttons by frame-prefixed IDs,
 * storing them for the getters.
 */
package qnext.external.services.file.client.gui.a;

import com.qnext.skin.InstanceButton;
import com.qnext.skin.InstanceComboBox;
import com.qnext.skin.InstanceLabel;
import com.qnext.skin.InstanceSplitter;

public class LayoutSkin extends ClientSkinBase
{

    private static final String defaultResourceLocation = "qnext/external/services/file";
    private static final String defaultResourceFile = "client_layout.xml";

    //Additional Components for Skin    
    protected InstanceLabel uploadFolder;
    protected InstanceLabel sharedFolder;

    private FileClientLayout ids;
    private InstanceButton remoteUpButton;

    //Additional Buttons for skin
    private InstanceButton localUpButton;
    private InstanceComboBox remoteComboBox;

    //Additional Controls for skin
    private InstanceComboBox localComboBox;

    public LayoutSkin()
    {
        // Created once per skin, so getSkinIDs always returns this same instance.
        ids = new FileClientLayout();
    }

    protected void initComponents()
    {
        // Each ID below is the frame ID, a dot and a component name, for example
        // PLFTCLNT_LAYOUT.MainSplitter; a name the skin file lacks leaves the field null, and a
        // name bound to another component type fails the cast.
        super.initComponents();
        // Main splitter
        mainSplit = (InstanceSplitter) findComponent("PLFTCLNT_LAYOUT" + ".MainSplitter");

        // LocalRemote splitter
        localRemoteSplit = (InstanceSplitter) findComponent("PLFTCLNT_LAYOUT" + ".LocalRemoteSplitter");

        // Remote combo box
        remoteComboBox = (InstanceComboBox) findComponent("PLFTCLNT_LAYOUT" + ".RemoteComboBox");

        // Remote Up Button
        remoteUpButton = (InstanceButton) findComponent("PLFTCLNT_LAYOUT" + ".RemoteUpButton");

        // Local Combo box
        localComboBox = (InstanceComboBox) findComponent("PLFTCLNT_LAYOUT" + ".LocalComboBox");

        // Local Up Button
        localUpButton = (InstanceButton) findComponent("PLFTCLNT_LAYOUT" + ".LocalUpButton");
    }

    public qnext.external.services.common.gui.skin.SkinIds getSkinIDs()
    {
        return ids;
    }

    public String getDefaultSkinResourceLocation()
    {
        return defaultResourceLocation;
    }

    public String getFrameID()
    {
        return "PLFTCLNT_LAYOUT";
    }

    public String getDefaultSkinResourceFile()
    {
        return defaultResourceFile;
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
}
