/*
 * Configuration side of the Go service. initializeConfiguration loads a Profile from the stored
 * data and builds a GoView preview, whose board and notification view the properties dialog later
 * reuses. showProperties creates that dialog once and reopens it afterwards. saveConfiguration
 * serializes the Profile back into data only if the dialog was ever created, and
 * closeConfiguration destroys both views. showWizardConfiguration edits the same Profile through a
 * wizard pane.
 */
package qnext.external.services.games.go;

import com.qnext.skin.Wizard;

import java.awt.Insets;

import javax.swing.JFrame;
import javax.swing.JPanel;

import qnext.external.services.games.go.a.a.GoView;
import qnext.external.services.games.go.a.a.d.BoardView;
import qnext.external.services.games.go.b.a.GoConfigDialog;
import qnext.external.services.games.go.b.a.GoWizardPane;
import qnext.external.services.games.go.common.config.Profile;
import qnext.external.services.games.go.common.config.ProfileSerializer;
import qnext.services.DefaultConfiguration;
import qnext.wizard.newzone.CreateWizard;

public class GoConfiguration
extends DefaultConfiguration
{
    private static final boolean IS_DEBUG = false;

    private GoView goClientGui;

    private GoConfigDialog goConfigGui;

    private BoardView board;

    private ProfileSerializer parser;

    private Profile config;
    private GoWizardPane wizardPane;
    public GoConfiguration()
    {

    }

    public String getName()
    {
        return qnext.external.services.games.go.common.a.GoStrings.getStaticString(qnext.external.services.games.go.common.a.GoStrings.IDS_GO_CONFIG_NAME);
    }

    public String getIdentification()
    {
        return qnext.external.services.games.go.common.GoConstants.getConstants().getConfigIdentification();
    }

    public Insets getDefaultLocation()
    {
        return qnext.external.services.games.go.common.GoConstants.getConstants().getDefaultConfigLocation();
    }

    public String getVersion()
    {
        return qnext.external.services.games.go.common.GoConstants.getConstants().getConfigurationVersion();
    }

    /**
     * Empty data or a null load result gives a default Profile. If loading throws, config keeps
     * its earlier value (null on first use), and the preview is still attempted with it. Always
     * returns true.
     */
    public boolean initializeConfiguration(JPanel panel, String data, String cvParaString)
    {
        super.initializeConfiguration(panel, data, cvParaString);
        long startTime = System.currentTimeMillis();
        parser = new ProfileSerializer();

        Profile profile = null;
        try
        {
            if(data != null && data.length() > 0)
                profile = parser.load(data);
            if(profile != null)
            {
                if(profile instanceof Profile)
                {
                    config = profile;
                }
            } else
            {
                config = new Profile();
            }
        }
        catch(Exception excp)
        {
            excp.printStackTrace();
        }
        try
        {
            // This selects the configuration layout of the GUI; GoClient passes CLNT_BEHAVIOUR.
            // Throwables are caught so a failed preview does not stop initialisation.
            goClientGui = new GoView(panel, api.skin, GoView.CNFG_BEHAVIOUR, config);
            board = goClientGui.getBoardView();
        }
        catch(Throwable thr)
        {
        	thr.printStackTrace();
        }
        long stopTime = System.currentTimeMillis();
        return true;
    }

    public void showProperties(JFrame frame)
    {
        try
        {
            // Built only on the first call and bound to config, the preview board and its
            // notification view; later calls only show it again.
            if(null == goConfigGui)
            {
                goConfigGui = new GoConfigDialog(frame, api.skin);
                goConfigGui.initialize(config);
                goConfigGui.setBoard(board);
                goConfigGui.setNotificationView(goClientGui.getNotificationView());
            }
            goConfigGui.setVisible(true);
        }
        catch(Exception excp)
        {
        	excp.printStackTrace();
        }
    }

    public void saveConfiguration()
    {
        // Serialization is skipped until the dialog exists, and a null result from save leaves
        // data and the stored data unchanged. super.saveConfiguration runs in every case.
        if(null != goConfigGui)
        {
            String saved = parser.save(config);
            if(null != saved)
            {
                data = saved;
                api.setData(data);
            }
            goConfigGui.setVisible(false);
        }
        super.saveConfiguration();
    }

    public void closeConfiguration()
    {
        // Each view is destroyed and its field cleared, so a second call skips it.
        if(null != goClientGui)
        {
            goClientGui.destroy();
            goClientGui = null;
        }
        if(null != goConfigGui)
        {
            goConfigGui.destroy();
            goConfigGui = null;
        }
        super.closeConfiguration();
        api.skin.getUtility().removeChildTemplate(api.skin.getSkinFrame(2), layoutComponent);
    }

    public boolean hasProperties()
    {
        return true;
    }

    public boolean isMainService()
    {
        return true;
    }

    public boolean isSupportingService()
    {
        return false;
    }

    public boolean showWizardConfiguration(Wizard wizard, CreateWizard createWizard)
    {
        // A wizard shown before any configuration was loaded works on a fresh default Profile.
        // Returns false only when building the pane throws.
        if(null == config)
            config = new Profile();
        try
        {
            wizardPane = new GoWizardPane(wizard, createWizard, api.skin);
            wizardPane.initialize(config);
        }
        catch(Throwable thr)
        {
            thr.printStackTrace();
            return false;
        }
        return true;
    }
}
