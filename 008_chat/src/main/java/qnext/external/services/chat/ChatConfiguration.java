package qnext.external.services.chat;

import com.qnext.skin.Wizard;

import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;

import qnext.services.DefaultConfiguration;
import qnext.wizard.newzone.CreateWizard;

/**
 * Configuration view for the chat service.  Shows the chat layout with all
 * of its components disabled.
 */
public class ChatConfiguration extends DefaultConfiguration
{
    /** Disabled chat layout shown as the configuration component */
    ChatClientPanel panel = null;
    /**
     * Parsed from newData; initialization fails when parsing yields null.
     */
    ChatConfigParser.ChatSettings settings = null;
    
    /**
     * Returns the human-readable name of the user configuration
     */
    public String getName()
    {  return "Chat Configuration"; }
    
    /**
     * Returns the identification string this UserConfiguration uses
     */
    public String getIdentification()
    { return "PLCHTCFG"; }
    
    /**
     * Returns the version of this user configuration
     */
    public String getVersion()
    { return "1.00.00"; }
    
    /** Returns a suggested location for this service */
    public Insets getDefaultLocation()
    {
        return new Insets(80, 1, 19, 98);
    }
    
    /**
     * Parses the configuration data and builds the disabled chat layout
     * on the given panel.
     */
    public boolean initializeConfiguration(JPanel configurationFrame, String newData, String newVersion)
    {
        super.initializeConfiguration(configurationFrame, newData, newVersion);
        
        ChatConfigParser parser = new ChatConfigParser();
        settings = parser.parseSettings(newData);

        if (settings == null)
            return false;
        
        try
        {
            // Skin frame 2 is the frame closeConfiguration removes the template from. Every
            // component is disabled so the layout can be seen but not used.
            panel = new ChatClientPanel(super.api.skin.getSkinFrame(2),
                                        configurationFrame, super.api.skin);
            ((JComponent)panel.chatPane).setEnabled(false);
            ((JComponent)panel.userList).setEnabled(false);
            ((JComponent)panel.inputField).setEnabled(false);
            ((JComponent)panel.userScrollPane).setEnabled(false);
            ((JComponent)panel.chatScrollPane).setEnabled(false);
            // Not painting its own background lets whatever lies behind the frame show through.
            configurationFrame.setOpaque(false);
            // Lays out the components that ChatClientPanel added.
            configurationFrame.validate();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return false;
        }
        
        return settings != null;
    }
    
    /** Close any resources in use */
    public void closeConfiguration()
    {
        super.closeConfiguration();

        super.api.skin.getUtility().removeChildTemplate(super.api.skin.getSkinFrame(2), super.layoutComponent);
    }
    
    /** Stores the configuration data through the API */
    public void saveConfiguration()
    {
        // Stores the base class's data as it is; nothing in this class edits it.
        super.api.setData(super.data);
    }
    
    /** Returns false: this configuration has no properties option. */
    public boolean hasProperties()
    { return false; }
    
    /**
     * Returns boolean stating if the service is a mainService or plugin.
     */
    public boolean isMainService()
    { return true; }
    
    public boolean isSupportingService()
    { return true; }
    
    /** Shows the wizard page, which keeps the zone's settings text across Back and Next. */
    public boolean showWizardConfiguration(Wizard skin, CreateWizard wizard)
    {
        if (!skin.skin.getUtility().frameExists("PLCHTCLNT_WIZARD")
            && skin.skin.loadSkinExtension(this, ChatClientPanel.basePath + "/client.xml", ChatClientPanel.basePath) == null)
            return false;
        new ChatWizardPane(skin, wizard).initialize();
        return true;
    }
}
