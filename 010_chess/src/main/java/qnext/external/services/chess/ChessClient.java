/*
 * Client side of the chess service. initializeClient builds a ChessWindow in skin frame 1 from the
 * peer descriptor's data. parseData hands each incoming broadcast, as a string, to the
 * controller's applyRemoteMessage. closeClient stops the controller's refresh timer and removes
 * the skin template. closeClient and parseData use the view, so they need a successful
 * initializeClient first.
 */
package qnext.external.services.chess;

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

public class ChessClient extends DefaultClient implements ActionListener
{
    ChessWindow view = null;
    
     
    public ChessClient()
    {
    }

    public String getName() 
    {
        return "Qnext Chess Client";
    }


    public String getIdentification()
    {
        return "PLCHESSCLNT";
    }


    public String getVersion()
    {
        return "1.00.01";
    }


    public Dimension getMinimumSize()
    {
        return new Dimension(500, 380);
    }


    /**
     * Returns true only when the descriptor is non-null and the window builds without throwing; a
     * failure is printed and gives false.
     */
    public boolean initializeClient(BroadcastNode node, JPanel root, PeerServiceDescriptor data)
    {
        super.initializeClient(node, root, data);
        
        if (data != null)
        {
            try
            {
                view = new ChessWindow(api.skin.getSkinFrame(1), 
                                       root, api.skin, node, data.getData(), false);
                
                new WeakReference(view);
                
                return true;
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        
        return false;
    }


    public void closeClient()
    {
        super.closeClient();
        // The timer is stopped explicitly so it does not keep firing after the client closes.
        view.board.refreshTimer.stop();
        api.skin.getUtility().removeChildTemplate(api.skin.getSkinFrame(1), component);
    }


    public boolean parseData(BroadcastNode node, Object data)
    {
        view.board.applyRemoteMessage(data.toString());
        return true;
    }
    
    
    public void actionPerformed(ActionEvent event)
    {
        InstanceMenuItem item = (InstanceMenuItem)event.getSource();
        
        // Only prints the menu ID of the chosen item to standard error.
        System.err.println("Menu item: "+api.skin.getSkin().skinMenu.getMenuItemID(item));
    }
    
    
    private InstanceMenuItem createMenuItem(JComponent root, String name, int id)
    {
        return api.skin.getSkin().skinMenu.constructMenuItem(name, "???", this, root, id);
    }
}
