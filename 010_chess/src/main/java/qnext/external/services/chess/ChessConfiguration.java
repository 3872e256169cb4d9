/*
 * Configuration side of the chess service, reported as a main service with a properties dialog.
 * initializeConfiguration shows a preview ChessWindow in skin frame 2 with no broadcast node and
 * its controls disabled. showProperties creates ChessPropertyDialog once and reshows it later; the
 * dialog's listener writes the chosen settings string into data. saveConfiguration passes data to
 * the platform. The wizard path loads the wizard skin extension before building a ChessWizardPane.
 */
package qnext.external.services.chess;

import com.qnext.skin.Wizard;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;

import javax.swing.JFrame;
import javax.swing.JPanel;

import qnext.services.DefaultConfiguration;
import qnext.wizard.newzone.CreateWizard;

public class ChessConfiguration extends DefaultConfiguration
{                                  
    ChessWindow view = null;
    boolean propertiesOpen = false;
    ChessPropertyDialog propertiesDialog = null;
    
    
    public ChessConfiguration()
    {
    }


    public String getName() 
    {
        return "Qnext Chess";
    }


    public String getIdentification()
    {
        return "PLCHESSCFG";
    }


    public String getVersion()
    {
        return "1.00.00";
    }


    public Insets getDefaultLocation()
    {
        return new Insets(0,0,100,100);
    }


    /**
     * The first call builds the dialog and sets propertiesOpen only after construction succeeds;
     * later calls reuse the dialog. If construction throws, the flag stays false and the next call
     * tries again.
     */
    public void showProperties(JFrame parent)
    {
        if (propertiesOpen)
        {
            if (propertiesDialog!=null)
            {
                propertiesDialog.show();
            }
        }
        else
        {
            try
            {
                ActionListener listener = new ActionListener()
                {
                    public void actionPerformed(ActionEvent ae)
                    {
                        // An empty action command leaves the current settings string unchanged.
                        if (!"".equals(ae.getActionCommand())) {data = ae.getActionCommand();}
                    }
                };
                
                propertiesDialog = new ChessPropertyDialog(listener, api.skin, data, propertiesOpen, parent, true);
                propertiesOpen = true;
                
                new WeakReference(propertiesDialog);
                new WeakReference(listener);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }  
       }   
    }


    public boolean initializeConfiguration(JPanel root, String data, String instance)
    {
        super.initializeConfiguration(root, data, instance);
        
        if (data != null)
        {
            try
            {
                view = new ChessWindow(api.skin.getSkinFrame(2), 
                                       root, api.skin, null, data, true);
                                       
                new WeakReference(view);
                
                root.setOpaque(false);
                root.validate();
                
                view.board.disableControls();
            }
            catch(Exception e)
            {
                e.printStackTrace();
                return false;
            }
        }
        
        // True only when data is non-null and the preview window built without an exception.
        return data != null;
    }


    public void closeConfiguration()
    {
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
        boolean bOK = true;
        
        // The wizard extension is loaded only while its frame is missing, so repeat wizard runs
        // reuse it; a failed load returns false and skips the pane.
        if (!api.skin.getUtility().frameExists("PLCHESSCLNT_WIZARD"))
        {
            bOK = null!=api.skin.loadSkinExtension(this, ChessWindow.RESOURCE_PATH+"/wizard.xml", ChessWindow.RESOURCE_PATH);
        }
        
        if (bOK)
        {
            ChessWizardPane wizardPane = new ChessWizardPane(wizard, createWizard);
            wizardPane.initialize();
        }
        return bOK;
    }


    public void saveConfiguration()
    {     
        // An empty settings string is replaced by the string form of a ChessSettings built from it
        // before saving.
        if("".equals(data))
        {
           ChessSettings settings = new ChessSettings(data);
           data = settings.toString();
        }
         
        api.setData(data);
    }
}
