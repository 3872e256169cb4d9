/*
 * Passes actions from the Go client frame to the GoViewActions listener held in the inherited
 * guiListener field. Only the first element of the actions collection is read; it is compared with
 * the ClientActions tokens, and a token that matches none is ignored. getFrameToken ties this
 * handler to ClientSkinIds.FRAME_ID.
 */
package qnext.external.services.games.go.a.a.e;

import com.qnext.skin.InstanceQuery;

import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

import qnext.external.services.common.gui.skin.AbstractFrameCallback;
import qnext.external.services.games.go.a.a.GoViewActions;

/**
 * Routes actions from the Go client frame to the GoViewActions listener.
 */
public class ClientFrameActionHandler extends AbstractFrameCallback {

	@Override
	protected void parseFrameAction(InstanceQuery dialog, Collection actions) {
		// With no listener attached yet, frame actions are dropped.
		if (guiListener == null) {
			return;
		}

		GoViewActions gameGUIListener = (GoViewActions) guiListener;
		Iterator i = actions.iterator();

		try {
			// An empty collection makes next throw NoSuchElementException, which is caught below,
			// so nothing happens.
			Object o = i.next();
			if (o.equals(ClientActions.PASS)) {
				gameGUIListener.performPass();
			} else if (o.equals(ClientActions.RESIGN)) {
				gameGUIListener.performResign();
			} else if (o.equals(ClientActions.START_NEW_GAME)) {
				gameGUIListener.performStartNewGame();
			} else if (o.equals(ClientActions.TOGGLE_SOUND)) {
				gameGUIListener.performToggleSound();
			} else if (o.equals(ClientActions.CLICK)) {
				gameGUIListener.performClick();
			} else if (o.equals(ClientActions.DONE)) {
				// The DONE token ends the game through performFinishGame.
				gameGUIListener.performFinishGame();
			} else if (o.equals(ClientActions.SAVE)) {
				gameGUIListener.performSaveConfiguration();
			}

		} catch (NoSuchElementException ie) {
		}
	}

	private static final boolean isDebug = false;

	@Override
	protected String getFrameToken() {
		return ClientSkinIds.FRAME_ID;
	}

}
