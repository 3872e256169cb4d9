/*
 * Read-only styled text pane for channel output that takes the place of a skin-placed
 * InstanceTextPane, reusing its templates, insets, bounds and parent container. addLine and
 * addLineAt have StyledDocumentDrawer decode each raw line and draw it into the pane's
 * DefaultStyledDocument. Clearing, smiley drawing and the history limit are handed to the drawer
 * as well. The wrapText flag is passed to each draw call and also decides whether the pane tracks
 * its viewport's width.
 */
package qnext.external.services.irc.qnext.gui.qnext.components;

import com.qnext.skin.ComponentTextEdit;
import com.qnext.skin.FrameTextEdit;
import com.qnext.skin.InstanceQuery;
import com.qnext.skin.InstanceTextPane;
import com.qnext.skin.Skin;
import com.qnext.skin.SkinTextEditContextMenu;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.plaf.TextUI;
import javax.swing.text.DefaultStyledDocument;

import qnext.external.services.debug.DebugTrace;
import qnext.external.services.irc.qnext.gui.a.DecodedLine;
import qnext.external.services.irc.qnext.gui.a.StyledDocumentDrawer;

/**
 * Read-only styled pane whose lines are decoded and drawn by StyledDocumentDrawer, with optional smileys and a
 * history cap.
 */
public class ChannelTextPane extends InstanceTextPane {

	private StyledDocumentDrawer drawer;
	/**
	 * Read on every draw and layout pass, so setWraped takes effect on the next line drawn and the
	 * next layout.
	 */
	private boolean wrapText = true;
	


	public ChannelTextPane(Skin skin, InstanceTextPane textPane) {
		super(skin, (ComponentTextEdit) (Object) textPane.getComponentTemplate(),
				(FrameTextEdit) (Object) textPane.getFrameComponent(), textPane.getInsets());
		// The template's bounds and parent are used first; the drawer is created last, on the pane
		// with its new document already installed.
		initFromTemplate(textPane);
		setEditable(false);
		setDocument(new DefaultStyledDocument());
		drawer = new StyledDocumentDrawer(this);
		
	}
	
	private void initFromTemplate(InstanceQuery textPane) {
		// The parent is read before removal because removing the template detaches it from that
		// container.
		getComponentBounds().copy(textPane.getComponentBounds());
		JComponent parent = (JComponent) textPane.getBaseComponent()
				.getParent();
		parent.remove(textPane.getBaseComponent());
		getFrameComponent()
				.realizeParent(parent, this);
	}

	private void initSkinTextEditContextMenu(Skin skin) {
		final SkinTextEditContextMenu menu = new SkinTextEditContextMenu(skin);
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (e.isPopupTrigger()) {
					menu.trigger(ChannelTextPane.this, e.getPoint());
				}
			}
			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger()) {
					menu.trigger(ChannelTextPane.this, e.getPoint());
				}
			}

		});
	}
	public boolean isWrapped() {
		return wrapText;
	}

	public void setWraped(boolean wrap) {
		wrapText = wrap;
	}

	public boolean getScrollableTracksViewportWidth() {
		// With wrapping off, the pane stretches to the viewport only when its preferred width
		// fits: preferred 500 px in a 400 px viewport gives false, so it keeps 500 px and scrolls
		// sideways; in a 600 px viewport it gives true and fills the width.
		if (!wrapText ) {
			if (getParent() instanceof JViewport) {
				JViewport port = (JViewport) getParent();
				TextUI ui = getUI();
				int w = port.getWidth();
				Dimension min = ui.getPreferredSize(this);
				return min.width <= w;
			}
			// Outside a viewport, unwrapped text never tracks the width.
			return false;
		}
		return super.getScrollableTracksViewportWidth();
	}
	public boolean addLine(String line, boolean newLine) {
		// Any failure in decoding or drawing is traced at WARNING and reported as false instead of
		// thrown, so one bad line does not stop later ones.
		boolean retVal = false;
		try {
			DecodedLine info = drawer.decodeLine(line);
			drawer.draw(info, newLine, wrapText);
			retVal = true;
		} catch (Exception ex) {
			retVal = false;
			DebugTrace.traceErr(ex, DebugTrace.TraceLevel.WARNING);
		}
		return retVal;
	}

	public boolean addLineAt(String line, int insertIndex,

	boolean newLine) {
		boolean retVal = false;
		try {
			DecodedLine info = drawer.decodeLine(line);
			// insertIndex is interpreted by the drawer; the pane does not check it.
			drawer.drawAt(info, insertIndex, newLine, wrapText);
			retVal = true;
		} catch (Exception ex) {
			retVal = false;
			DebugTrace.traceErr(ex, DebugTrace.TraceLevel.WARNING);
		}
		return retVal;
	}
	

	public boolean addLine(String line) {
		return addLine(line, true);
	}

	public boolean addLineAt(String line, int insertIndex) {
		return addLineAt(line, insertIndex, true);
	}

	public void clear() {
		drawer.clear();
	}

	public void setDrawSmileys(boolean drawBitmap) {
		drawer.setDrawBitmaps(drawBitmap);
	}

	public void setSmileyTable(qnext.external.services.irc.qnext.gui.a.a.SmileyTable smileyTable) {
		drawer.getSmileyRecognizer().setSmileyTable(smileyTable);
	}

	public void setMaxHistoryLength(int histLineNumber) {
		drawer.setMaxHistoryLength(histLineNumber);
	}

	public void setCutToMaxHistoryLength(boolean bool) {
		drawer.setCutToMaxHistoryLength(bool);
	}

}
