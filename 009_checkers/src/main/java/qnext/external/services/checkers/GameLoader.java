/*
 * Builds one checkers board inside a skin frame. It loads the checkers skin extension only when
 * the frame template is not yet known. It then adds a numbered child template to the container and
 * passes that same id to a new CheckersPanel, which shows the board.
 */
package qnext.external.services.checkers;

import com.qnext.skin.SkinFrame;
import com.qnext.skin.SkinParser;

import java.lang.ref.WeakReference;

import javax.swing.JPanel;

import qnext.services.api.BroadcastNode;
import qnext.services.api.SkinAPI;

public class GameLoader {

    protected static final String resourcePath = "qnext/external/services/checkers";
 
    public CheckersPanel game = null;
    BroadcastNode node;
    private static int templateCounter = 100;
    
    public GameLoader(SkinFrame container, JPanel wrapper, SkinAPI api, BroadcastNode n, String gameCode, boolean isObserver) {
        SkinParser tempParser=null;

        node = n;       
        
        if (!api.getUtility().frameExists ("PLCHECKCLNT")) {
        	tempParser = api.loadSkinExtension(this, "qnext/external/services/checkers/frameCheckers.xml", resourcePath);
       
        	// When the extension fails to load, the constructor returns early and game stays null.
        	if(tempParser == null)
            	return;
        	else {
            	new WeakReference(tempParser);
        	}
        }
       
        // Each loader takes the next id from the static counter, which starts at 100, so every
        // added template gets a distinct id.
        int id = templateCounter++;
        api.getUtility().addChildTemplate(container, null, "PLCHECKCLNT", wrapper, id);
        container.getSkinContentPane().addLoader("PLCHECKCLNT", tempParser);


       game = new CheckersPanel(api, container, id, gameCode);
       new WeakReference(game);
       game.showBoard(wrapper, container, id, node, isObserver);
    }
}
