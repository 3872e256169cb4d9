package qnext.external.services.sphoto.sharer.gui.a;

import com.qnext.skin.InstanceQuery;

import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class SharerActionFrame extends qnext.external.services.sphoto.common.gui.b.PhotoFrameActionHandler {
	private static final boolean isDebug = false;

	/**
	 * This method will perform action on related ppm frame when command is
	 * executed
	 * 
	 * @param instanceQuery
	 * @param actions
	 */
	protected void parseFrameAction(InstanceQuery instanceQuery,
			Collection actions) {
		// The base class handles the shared actions first; the commands below are only the ones
		// specific to this frame.
		super.parseFrameAction(instanceQuery, actions);
		// Without a listener there is nobody to dispatch to, so the commands are ignored.
		if (guiListener == null)
			return;

		// The cast assumes the listener attached to this frame is always the sharer GuiListener.
		GuiListener l = (GuiListener) guiListener;

		Object command = "";
		Iterator i = actions.iterator();
		try {
			// Only the first element of the collection is read as the command name; the rest are
			// ignored.
			command = i.next();
			// An unknown command name falls through every branch and does nothing.
			if (command.equals("CreateAlbum")) {
				l.performCreateAlbum();
			} else if (command.equals("DeleteAlbum")) {
				l.performDeleteAlbum();
			} else if (command.equals("RemoveFromAlbum")) {
				l.performRemoveFromAlbum();
			} else if (command.equals("RenameAlbum")) {
				l.performRenameAlbum();
			} else if (command.equals("Rotate.Clockwise")) {
				l.performRotateClockwise();
			} else if (command.equals("Rotate.CounterClockwise")) {
				l.performRotateCounterClockwise();
			} else if (command.equals("FullViewActivated")
					&& "true".equals(instanceQuery.getFrameComponent().getProperty("FullViewActivated"))) {
				// The instance state fires on every GUI update; only the Full view item sets this.
				instanceQuery.getFrameComponent().putProperty("FullViewActivated", "false");
				l.performFullView();
			}
		} catch (NoSuchElementException e) {
		}
	}

	/**
	 * retriving the id for command context
	 */
	protected String getFrameToken() {
		// This must match the frame id used by SharerFrame so the commands resolve to this frame.
		return SharerIds.FRAME_ID;
	}
}
