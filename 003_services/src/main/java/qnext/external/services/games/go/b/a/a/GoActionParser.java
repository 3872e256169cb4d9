package qnext.external.services.games.go.b.a.a;

import com.qnext.skin.InstanceQuery;

import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

import qnext.external.services.common.gui.skin.AbstractFrameCallback;
import qnext.external.services.games.go.b.a.GoConfigHandler;

/**
 * Util class for parsing the go config UI actions
 *
 */
public class GoActionParser extends AbstractFrameCallback {

	
	@Override
	protected void parseFrameAction(InstanceQuery query, Collection params) {
		// The cast assumes the listener installed on the parser is a GoConfigHandler; any other type throws
		// ClassCastException.
		GoConfigHandler guiListener = (GoConfigHandler)
        this.guiListener;
        Iterator i = params.iterator();
        Object value = "";
        try {
            // Only the first parameter is read; an empty collection ends up in the catch and the
            // action is ignored.
            value= i.next();
            // Any value other than OK or CANCEL is ignored without notice.
            if (value.equals(GoButtons.OK)) {
            	guiListener.performOk();
            } else if (value.equals(GoButtons.CANCEL)) {
            	guiListener.performCancel();
            }
        } catch (NoSuchElementException e) {
            // Do nothing if the source IDs are not present
        }
		
	}

	@Override
	protected String getFrameToken() {
		// Actions are matched by the config frame ID, not the wizard ID "PLGOCFG_WIZARD".
		return ConfigIds.FRAME_ID;
	}

}
