package qnext.external.services.common.gui.skin;

import com.qnext.skin.ApplicationCallback;
import com.qnext.skin.InstanceQuery;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * This abstract callback implements special handling on frame level. All
 * action events are only passed down to the gui if the test for token length
 * is correct.
 */
public abstract class AbstractFrameCallback implements ApplicationCallback, SkinConstants {

	private static final boolean isDebug = false;

	private static final int MIN_TOKENS_COUNT = 3;
	private static final int FIRST_TOKENS_TO_CUT_COUNT = 2;
	/**
	 * Asks for the frame token.
	 * 
	 * @return The token which must follow the keyword "application" at
	 *         position one of the action tokens.
	 */
	protected abstract String getFrameToken();

	/**
	 * This method performs the parsed action call. All tokens specific to the
	 * Frame are removed from the token list.
	 * 
	 * @param context
	 *            The {@link InstanceQuery} that raised the action.
	 * @param frameCall
	 *            The cleaned frame call collection.
	 */
	protected abstract void parseFrameAction(InstanceQuery context, Collection frameCall);

	private boolean validateCall(String tokens[]) {
		// A valid call has at least three tokens, starting with "application" and this frame's
		// token.
		if (null == tokens || tokens.length < MIN_TOKENS_COUNT || false == "application".equals(tokens[0]) || false == getFrameToken().equals(tokens[1])) {
			return false;
		}
		return true;
	}

	public void parseAction(InstanceQuery context, String tokens[], int tokenCount) {
		// first check id and store actual values
		if (false == validateCall(tokens)) {
			return;
		}

		// Drops the first two tokens; for "application", frame token, "open" the collection passed
		// on is just "open".
		int arrayLen = tokenCount - FIRST_TOKENS_TO_CUT_COUNT;
		if (tokenCount >= MIN_TOKENS_COUNT && arrayLen >= 1) {
			Collection tempArray = new Vector(arrayLen);
			for (int i = 0; i < arrayLen; i++) {
				tempArray.add(tokens[i + FIRST_TOKENS_TO_CUT_COUNT]);
			}

			// at last: check for correct top level panel or currently active tab
			if (false == parentComponent.isAncestorOf(context.getBaseComponent())) {
				return;
			}
			this.parseFrameAction(context, tempArray);
		}
	}

	protected void traceFrameAction(InstanceQuery context, Collection tempArray) {
		int j = 0;
		for (Iterator iter = tempArray.iterator(); iter.hasNext();) {
			String element = (String) iter.next();
			System.err.println(this.toString() + "token[" + j + "]=" + element);
			j++;
		}
	}

	/**
	 * GUI for which the controller for this callback was instantiated
	 */
	protected JComponent parentComponent;

	public void setGuiListener(GuiListener guiListener) {
		this.guiListener = guiListener;
	}

	protected GuiListener guiListener;

	public GuiListener getGuiListener() {
		return this.guiListener;
	}

	protected void setParentComponent(JComponent parent) {
		this.parentComponent = parent;
	}
}
