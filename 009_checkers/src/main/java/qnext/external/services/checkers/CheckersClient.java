package qnext.external.services.checkers;

import com.qnext.skin.InstanceMenuItem;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;

import javax.swing.JComponent;
import javax.swing.JPanel;

import qnext.client.user.PeerServiceDescriptor;
import qnext.services.DefaultClient;
import qnext.services.api.BroadcastNode;

/**
* Acts as a client for the checkers service.  Handles initializing the service and displays the game.
 */

public class CheckersClient extends DefaultClient implements ActionListener{
    /**
     * Set only when initializeClient succeeds; closeClient and parseData dereference it without a
     * null check, so they assume a successful initialization first.
     */
    GameLoader loader = null;


public CheckersClient() {
}

	/**
     * This method gets the name of this checkers client.
     * @return The name of this checkers client.
     */ 
    public String getName()
    {
        return "Qnext Checkers Client";
    }

    /**
     * This method gets the identification String of this checkers client.
     * @return The identification String of this checkers client.
     */ 
    public String getIdentification()
    {
        return "PLCHECKCLNT";
    }
    
    /**
     * This method gets the version String of this checkers client.
     * @return The version String of this checkers client.
     */ 
    public String getVersion()
    {
        return("1.00.02");
    }
    
    /**
     * This method gets the minimum size of the checkers client.
     * @return The minimum size of the checkers client.
     */ 
    public Dimension getMinimumSize()
    {
        return new Dimension(500, 380);
    }

   /**
     * This method is called to initialize the checkers client.
     * @param server - This is the reference to the server that this client is connected to.
     * @param parent - This is the JPanel that the checkers client should place its display in.
     * @param parameter - This is the PeerServiceDescriptor containing the stored data of the checkers client.
     * @return Return true if successful, otherwise return false.
     */ 
    public boolean initializeClient(BroadcastNode server, JPanel parent, PeerServiceDescriptor parameter)
    {
        
        //Initialize the client
        super.initializeClient(server, parent, parameter);
        
        //load checkers game
        if(parameter != null) {
            // A null descriptor or any exception while building the loader makes initialization
            // report failure, leaving loader unset.
            try {
                String gamecode = parameter.getData();
                // Frame 1 is the client frame; closeClient removes the child template from this
                // same frame, so the two indexes must stay in step.
                loader = new GameLoader(api.skin.getSkinFrame(1), parent, api.skin, server, gamecode, false);
                // The weak reference is created and discarded at once, so it has no effect on the
                // lifetime of the loader.
                new WeakReference(loader);
            }
            catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
        }
        else
            return false;
        
        return true;
    }

    /**
     * This method closes the checkers client.
     */ 
    public void closeClient()
    {
        // The parent close runs before the game timer is stopped and the GUI removed.
        super.closeClient();
        
        // Throws NullPointerException if initialization failed and loader was never assigned.
        loader.game.refreshTimer.stop();
        //Unload the GUI
        api.skin.getUtility().removeChildTemplate(api.skin.getSkinFrame(1), component);
    }
    
    /**
     * This method will handle any incoming data from the checkers server.
     * @param server - This is the reference to the server that this client is connected to.
     * @param data - Holds the incoming data for this service.	
     * @return Return true if successful, otherwise return false.
     */ 
    public boolean parseData(BroadcastNode server, Object data)
    {
        // Incoming data is passed on as text through toString, so a null message throws here.
        loader.game.handleServerMessage(data.toString());
        return(true);
    } 
    
     /**
     * This is the handler method for the menu items.
     * @param event - This holds information about the menu item that was selected.
     */ 
    public void actionPerformed(ActionEvent event)
    {
        // Assumes every registered source is an InstanceMenuItem; any other source throws
        // ClassCastException.
        InstanceMenuItem itm = (InstanceMenuItem) event.getSource();
        
        System.err.println("Menu item: "+api.skin.getSkin().skinMenu.getMenuItemID(itm));
    }
    
    /**
     * Menu items are built with placeholder text and report back to this object's actionPerformed.
     */
    private InstanceMenuItem createMenuItem(JComponent parent, String image, int id) 
    {
        return api.skin.getSkin().skinMenu.constructMenuItem(image, "???", this, parent, id);
    }
    
   
    
}
