package qnext.external.services.chat;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

import qnext.client.implement.LiveZonePanel;
import qnext.services.DefaultLiveZoneExtension;
import qnext.services.api.ResourceAPI;

/**
 * Sample live zone extension.
 */
public class ChatLive extends DefaultLiveZoneExtension implements ActionListener
{
    private static final int DEFAULT_SIZE = 100;
    
    ImageIcon icon = null;
    
    /**
     * Constructor.  Loads the graphics.
     */
    public ChatLive()
    {
        // super.panel is used here, so the base class constructor, which runs first, has to create
        // it.
        super.panel.setOpaque(true);
        super.panel.setBackground(Color.GRAY);
        
        try
        {
            // If the image cannot be loaded, icon stays null and only the stack trace is printed.
            icon = ResourceAPI.getImageIcon(this.getClass(), "live.gif");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
    /**
     * @return The name of this extension
     */
    public String getName()
    { return "Custom Live Extension"; }
    /**
     * @return The title of this extension
     */
    public String getTitle()
    { return "Custom Live Extension"; }
    
    /**
     * Returns the identification header of this extension.
     *
     * @return the identification header for this
     */
    public String getIdentification()
    { return "PLSAMPLELIVEEXT"; }
    
    /** Adds no menu items */
    public void createMenu(JComponent currentMenu)
    {
        
    }
    
    /** handles menu clicks */
    public void actionPerformed(ActionEvent ae)
    {
        // The menu reaches at most one instance: the first existing one is activated, and a new
        // one is created only when none exist.
        LiveZonePanel panels[] = super.api.getInstances(getIdentification());
        
        if (panels.length == 0)
        {
            super.api.create(getIdentification(), null);
        }
        else
        {
            super.api.activate(panels[0]);
        }
    }
    
    public void initialize(boolean fromSkin, Hashtable properties)
    {
        // Registers with the API; close() undoes this.
        super.api.add(this);
    }
    
    /** Stores this extension's configuration and removes it from the API. */
    public void close()
    {
        // The configuration is stored before the extension is removed from the API.
        super.api.setConfiguration(getIdentification(), "<test>craparoo</test>");
        super.api.remove(this);
    }
}
