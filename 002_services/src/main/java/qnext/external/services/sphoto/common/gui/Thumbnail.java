package qnext.external.services.sphoto.common.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * A photo in the thumbnail view: a frame of the view's thumbnail size with the photo fitted into
 * it and its name below. A click selects it (Ctrl adds, Shift selects a range) and makes it the
 * active one, a double click opens it, a popup click opens the view's popup menu; where the check
 * box is shown (a photo is checked unless unchecked), a click on the box checks or unchecks it.
 */
public abstract class Thumbnail extends ImageComponent
{
	/**
	 * Gap in pixels around the photo and between photo, name and frame edge: 2 of them across, 3
	 * down.
	 */
	private static final int MARGIN = 4;
	private static final int CHECKBOX_SIZE = 12;

	protected ThumbnailView thumbnailView;
	protected boolean isShared;
	private ThumbnailSize thumbnailSize = new ThumbnailSize();
	private boolean selected;
	private boolean focused;
	private boolean checked = true;
	private boolean checkboxVisible;

	private final MouseAdapter mouseListener = new MouseAdapter() {
		public void mousePressed(MouseEvent e) {
			e.consume();
			// Focus goes to the view's panel, which carries the key listener and draws the focus
			// ring.
			thumbnailView.requestFocus();
			// A press on a visible check box only flips its checked state; selection, the active
			// thumbnail and the popup are left unchanged.
			if (checkboxVisible && getCheckboxRectangle().contains(e.getPoint())) {
				setChecked(!checked);
				return;
			}
			// Shift needs an active thumbnail. It then replaces the selection with the range from
			// the active thumbnail to this one. Without one, the press falls through to the Ctrl
			// and plain cases.
			if (e.isShiftDown() && null != thumbnailView.getActiveThumbnail()) {
				thumbnailView.selectAllExcept(false, null);
				thumbnailView.selectRange(thumbnailView.getActiveThumbnail(), Thumbnail.this);
			} else if (e.isControlDown()) {
				setSelected(!selected);
			} else if (false == selected || e.getClickCount() < 2) {
				thumbnailView.selectAllExcept(false, Thumbnail.this);
				setSelected(true);
			}
			thumbnailView.setActiveThumbnail(Thumbnail.this);
			// The parent is told about the double click only after this thumbnail has become the
			// active one.
			if (2 == e.getClickCount() && null != thumbnailView.jParentPanel) {
				thumbnailView.jParentPanel.onSelect();
			}
			// Checked on both press and release, since the popup trigger comes with one or the
			// other depending on the platform.
			showPopup(e);
		}

		public void mouseReleased(MouseEvent e) {
			e.consume();
			showPopup(e);
		}

		/** The thumbnail view shows its popup menu for a popup click on a thumbnail. */
		private void showPopup(MouseEvent e) {
			if (e.isPopupTrigger())
				thumbnailView.jThumbnailPanel.dispatchEvent(javax.swing.SwingUtilities.convertMouseEvent(getComponent(), e, thumbnailView.jThumbnailPanel));
		}
	};

	public Thumbnail(qnext.external.services.sphoto.common.gui.b.PhotoSkinFrame layout, ThumbnailView thumbnailView, qnext.external.services.sphoto.common.c.b.ImageBase photoImage)
	{
		super(layout, photoImage);
		this.thumbnailView = thumbnailView;
		getComponent().setOpaque(false);
		getComponent().addMouseListener(mouseListener);
		setThumbnailSize(thumbnailView.getThumbnailSize());
	}

	public void setThumbnailSize(ThumbnailSize size)
	{
		thumbnailSize.setThumbnailSizeIndex(size.getThumbnailSizeIndex());
		// E.g. step 2 (96 pixels) gives a frame 104 wide and 108 plus the title height tall.
		Dimension frame = new Dimension(getFrameWidth(), getFrameHeight());
		getComponent().setPreferredSize(frame);
		getComponent().setSize(frame);
	}

	public int getFrameWidth()
	{
		return thumbnailSize.getWidth() + 2 * MARGIN;
	}

	public int getFrameHeight()
	{
		return thumbnailSize.getHeight() + 3 * MARGIN + getTitleHeight();
	}

	private int getTitleHeight()
	{
		// Uses the same font drawTitle draws with, so the frame height fits the name line.
		return getComponent().getFontMetrics(skinLayout.getDefaultFont() != null ? skinLayout.getDefaultFont() : getComponent().getFont()).getHeight();
	}

	/** The area of the frame that the photo is fitted into. */
	public Rectangle getImageRectangle()
	{
		return new Rectangle(MARGIN, MARGIN, thumbnailSize.getWidth(), thumbnailSize.getHeight());
	}

	private Rectangle getCheckboxRectangle()
	{
		// The check box lies over the top-left corner of the photo, not beside it.
		return new Rectangle(MARGIN, MARGIN, CHECKBOX_SIZE, CHECKBOX_SIZE);
	}

	/** Draws the frame: its look follows the selection, focus and shared state. */
	public void drawFrame(Graphics g)
	{
		JComponent c = getComponent();
		if (selected) {
			g.setColor(UIManager.getColor("List.selectionBackground"));
			g.fillRect(0, 0, c.getWidth(), c.getHeight());
		}
		g.setColor(isShared ? Color.BLUE : Color.GRAY);
		// Width and height minus 1 keep the border inside the component; the focus ring is drawn
		// one pixel further in.
		g.drawRect(0, 0, c.getWidth() - 1, c.getHeight() - 1);
		if (focused) {
			g.setColor(Color.DARK_GRAY);
			g.drawRect(1, 1, c.getWidth() - 3, c.getHeight() - 3);
		}
	}

	/** Draws name centred below the photo, and the check box where it is shown. */
	public void drawTitle(Graphics g, String name)
	{
		if (checkboxVisible) {
			Rectangle box = getCheckboxRectangle();
			g.setColor(Color.WHITE);
			g.fillRect(box.x, box.y, box.width, box.height);
			g.setColor(Color.BLACK);
			g.drawRect(box.x, box.y, box.width, box.height);
			if (checked) {
				// The tick is two lines: from the left middle down to the bottom centre, then up
				// to the top right.
				g.drawLine(box.x + 2, box.y + box.height / 2, box.x + box.width / 2, box.y + box.height - 2);
				g.drawLine(box.x + box.width / 2, box.y + box.height - 2, box.x + box.width - 2, box.y + 2);
			}
		}
		if (null == name)
			return;
		if (null != skinLayout.getDefaultFont())
			g.setFont(skinLayout.getDefaultFont());
		FontMetrics metrics = g.getFontMetrics();
		// Frame width less both margins equals the photo width, so the name is shortened to that.
		String title = qnext.external.services.lib.e.a.c.StringUtils.ensureLimitedWidth(name, metrics, getFrameWidth() - 2 * MARGIN);
		g.setColor(selected ? UIManager.getColor("List.selectionForeground") : Color.BLACK);
		// The baseline is lifted by the descent so letters below it stay one margin above the
		// frame bottom.
		g.drawString(title, (getFrameWidth() - metrics.stringWidth(title)) / 2, getFrameHeight() - MARGIN - metrics.getDescent());
	}

	public void setCheckboxVisible(boolean visible)
	{
		checkboxVisible = visible;
	}

	public boolean isChecked()
	{
		return checked;
	}

	public void setChecked(boolean checked)
	{
		this.checked = checked;
		getComponent().repaint();
	}

	public boolean getSelected()
	{
		return selected;
	}

	public void setSelected(boolean selected)
	{
		// An unchanged state causes no repaint and no selection-changed call to the parent. Loops
		// over all thumbnails therefore notify only for those that change.
		if (this.selected == selected)
			return;
		this.selected = selected;
		getComponent().repaint();
		if (null != thumbnailView.jParentPanel)
			thumbnailView.jParentPanel.onSelectionChanged();
	}

	public void setFocused(boolean focused)
	{
		this.focused = focused;
		getComponent().repaint();
	}

	public void destroy()
	{
		getComponent().removeMouseListener(mouseListener);
		super.destroy();
	}
}
