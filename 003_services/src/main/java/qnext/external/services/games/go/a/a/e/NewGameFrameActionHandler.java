/*
 * Handles actions raised by the new-game dialog frame. Only the first action is read, and "Save"
 * triggers performSave on the listener; an empty collection does nothing.
 */
package qnext.external.services.games.go.a.a.e;

import com.qnext.skin.InstanceQuery;

import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

import qnext.external.services.common.gui.skin.AbstractFrameCallback;
import qnext.external.services.games.go.a.a.a.NewGameDialogSaveable;

public class NewGameFrameActionHandler extends AbstractFrameCallback {
	@Override
	protected void parseFrameAction(InstanceQuery dialog, Collection actions) {
		// The cast runs before the collection is read, so the listener must be a
		// NewGameDialogSaveable even when no action arrives.
		NewGameDialogSaveable gameGUIListener = (NewGameDialogSaveable) guiListener;

		Iterator i = actions.iterator();
		try {
			// On an empty collection next throws NoSuchElementException, which the empty catch
			// turns into a no-op.
			Object o = i.next();
			if (o.equals(NewGameActions.SAVE))
				gameGUIListener.performSave();
		} catch (NoSuchElementException ie) {

		}
	}

	@Override
	protected String getFrameToken() {
		return NewGameSkinIds.FRAME_ID;
	}

}
