package qnext.external.services.checkers;

import com.qnext.skin.Wizard;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;

import javax.swing.JFrame;
import javax.swing.JPanel;

import qnext.services.DefaultConfiguration;
import qnext.wizard.newzone.CreateWizard;

/**
* Acts as a configuration for the checkers service.
 */

public class CheckersConfiguration extends DefaultConfiguration {
    /**
     * Set only by a successful initializeConfiguration.
     */
    GameLoader loader = null;
    /**
     * Once set, later calls to showProperties reshow the existing dialog instead of building a new
     * one.
     */
    boolean propertiesOpened = false;
    CheckersPropertiesDialog propertiesDialog = null;
    public CheckersConfiguration() {
    }

	/**
     * This method gets the name of this checkers configuration.
     * @return The name of this checkers configuration.
     */ 
    public String getName()
    {
        return "Qnext Checkers";
    }

    /**
     * This method gets the identification String of this checkers configuration.
     * @return The identification String of this checkers configuration.
     */ 
    public String getIdentification()
    {
        return "PLCHECKCFG";
    }
    
    /**
     * This method gets the version String of this checkers configuration.
     * @return The version String of this checkers configuration.
     */ 
    public String getVersion()
    {
        return("1.00.02");
    }
    /**	  
     * This method get the default location of the configuration.
     */ 
    public Insets getDefaultLocation()
    {
        return new Insets(0,0,100,100);
    }

    /**	  
     * This method causes the properties dialog to open.
     */ 
    public void showProperties(JFrame frame)
    {
        //Show the properties for this service
 	    if(propertiesOpened) {
 	        // If building the dialog failed, the flag stays false, so the next call retries
 	        // construction.
 	        if(propertiesDialog != null)
 	            propertiesDialog.showDialog();
 	    }
 	    else {
 	        try {
                //Bring up the properties dialog
                //create an action listener for changing data
                ActionListener dataListener  = new ActionListener() {
                    public void actionPerformed(ActionEvent e)
                    {
                        // Compares references, not contents, so only the same empty-string
                        // instance is skipped; an equal but distinct empty string still overwrites
                        // data.
                        if(e.getActionCommand() != "")
                            data = e.getActionCommand();
                    }
                };
                // The current value of propertiesOpened is passed before it is set, so the dialog
                // always receives false here.
                propertiesDialog = new CheckersPropertiesDialog(dataListener, 
                											    api.skin, 
                											    data, 
                											    propertiesOpened, 
                											    frame, 
                											    true);
                propertiesOpened = true;
                new WeakReference(propertiesDialog);
                new WeakReference(dataListener);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
     }
    
    /**
     * This method is called to initialize the checkers configuration.
     * @param parent - This is the JPanel that the checkers configuration should place its display in.
     * @param data - This is the String containing stored data for the checkers configuration.
     * @param layout - This is a String holding the layout configuration that this checkers configuration is in. If this is equal to "" then this is a new configuration.
     * @return Return true if successful, otherwise return false.
     */ 
    public boolean initializeConfiguration(JPanel parent, String data, String layout)
    {
	
        //Initialize the configuration
        super.initializeConfiguration(parent, data, layout);
            
        //load checkers game
        if(data != null) {
            try {
                // Frame 2 holds the preview; no broadcast node is given and the loader runs in
                // observer mode, and closeConfiguration removes the template from the same frame.
                loader = new GameLoader(api.skin.getSkinFrame(2), parent, api.skin, null, data, true);
                new WeakReference(loader);
                parent.setOpaque(false);
                parent.validate();
                // The preview is display only, so player controls are turned off once the board
                // exists.
                loader.game.disableControls();
            }
            catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
        }
        else
            return false;
        	
        return(true);
    }

    /**
     * This method closes the checkers configurations.
     */ 
    public void closeConfiguration()
    {
        super.closeConfiguration();
        
        // Removes the child template from frame 2, the frame the preview was placed in.
        api.skin.getUtility().removeChildTemplate(api.skin.getSkinFrame(2), layoutComponent);
    }
    
    /**	  
     * This method causes current configuration to save.
     */ 
    public void saveConfiguration()
    {
        //Save the configuration
        if(data == "")
            data = new GameCode(data).toString();
        // Only an empty data string is replaced, by the default code built from GameCode, before
        // it is stored.
        api.setData(data);
    }
    
    /**
     * This method will be called to see if there are properties for this configuration.
     * @return Return true if our service supports some type of properties dialog, otherwise return false.
     */ 
    public boolean hasProperties()
    {
        return true;
    }

    /**
     * This method will be called to see if this is a main service.
     * @return Return true if our service supports being a main service, otherwise return false.
     */ 
    public boolean isMainService()
    {
    	//True, checkers service type is a main service
        return true;
    }
    
    /**
     * This method will be called to see if this is a supporting service.
     * @return Return true if our service supports being a supporting service, otherwise return false.
     */ 
    public boolean isSupportingService()
    {
    	//False, checkers is not a supporting service
        return false;
    }
    
    /**
     * This method will be called when a configuration like this is being created.
     * @return Return true if successful and then so will the createZone method, otherwise return false and the dialog cannot be created.
     */ 
    public boolean showWizardConfiguration(Wizard wizard, CreateWizard createWizard)
    {
        boolean loadedSkin;
        //check if it is loaded and load it if it isn't
        if (!(api.skin.getUtility().frameExists ("PLCHECKCLNT_WIZARD"))) {
            // The wizard skin is loaded only once; a later call finds the frame already present
            // and skips loading.
            loadedSkin = (api.skin.loadSkinExtension(this, "qnext/external/services/checkers/wizard.xml", "qnext/external/services/checkers") != null);
            if(loadedSkin == false)
                return(false);
        }
        //SHOW configuration dialog - and get data from it on exit
        CheckersWizardPane pane = new CheckersWizardPane(wizard, createWizard);
        pane.initialize();
        // Success is reported once the pane is initialized; nothing from the pane is read back
        // here.
        return true;
    }
}
