/*
 * Sets up one chess panel. It loads the frameChess.xml skin extension the first time the
 * PLCHESSCLNT frame is absent. It adds a PLCHESSCLNT child template to the given frame under a new
 * id. Then it creates a ChessController and starts its session.
 */
package qnext.external.services.chess;

import com.qnext.skin.SkinFrame;
import com.qnext.skin.SkinParser;

import java.lang.ref.WeakReference;

import javax.swing.JPanel;

import qnext.services.api.BroadcastNode;
import qnext.services.api.SkinAPI;

public class ChessWindow
{
    protected static final String RESOURCE_PATH = "qnext/external/services/chess";  

    public ChessController board = null;
    BroadcastNode broadcastNode;
    /**
     * Shared by all windows and increased once per window, so the template ids run 100, 101 and so
     * on.
     */
    private static int nextTemplateId = 100;
    
    public ChessWindow(SkinFrame pane, JPanel root, SkinAPI skin, BroadcastNode broadcastNode, 
                       String data, boolean isConfiguration)
    {
        this.broadcastNode = broadcastNode;
        
        SkinParser parser = null;

        if (!skin.getUtility().frameExists("PLCHESSCLNT"))
        {
            parser = skin.loadSkinExtension(this, RESOURCE_PATH+"/frameChess.xml", RESOURCE_PATH);
            // If the extension fails to load, construction stops here and board stays null.
            if (parser == null) return;
            new WeakReference(parser);
        }
        
        int id = nextTemplateId++;
        
        skin.getUtility().addChildTemplate(pane, null, "PLCHESSCLNT", root, id);
        // When the frame already existed, parser is still null at this point.
        pane.getSkinContentPane().addLoader("PLCHESSCLNT", parser);
        
        board = new ChessController(skin, pane, id, data);
        new WeakReference(board);
        
        board.startSession(root, pane, id, this.broadcastNode, isConfiguration);
}
}
