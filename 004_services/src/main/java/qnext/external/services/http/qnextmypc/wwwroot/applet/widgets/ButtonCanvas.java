/*
 * Draws a clickable AWT button that shows an optional image and optional text, placed either under
 * or to the right of the image. Six visual states (normal, down, hover up, hover down, disabled
 * normal, disabled down) serve both as indexes into parallel image and border arrays and as
 * MediaTracker IDs, so painting and sizing wait until the current state's image has loaded. Mouse
 * callbacks, setSelected and setEnabled all move between states through setButtonState, which
 * repaints only on a real change. A release inside the bounds fires an ActionEvent to listeners
 * chained with AWTEventMulticaster, and toggle buttons also flip isSelected, which chooses
 * textDown over textUp.
 */
package qnext.external.services.http.qnextmypc.wwwroot.applet.widgets;

import java.awt.AWTEventMulticaster;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.awt.image.RGBImageFilter;

import qnext.external.services.http.qnextmypc.wwwroot.applet.data.AppletConstants;

public class ButtonCanvas extends Canvas implements MouseListener {

	//#region Constants
	public static final int BS_NORMAL			= 0;
	/**
	 * State values run 0 to 5 with no gaps, because each one is used directly as an array index
	 * and as a MediaTracker ID.
	 */
	public static final int BS_DOWN				= 1;
	public static final int BS_OVER_UP			= 2;
	public static final int BS_OVER_DOWN			= 3;
	public static final int BS_DISABLED_NORMAL		= 4;
	public static final int BS_DISABLED_DOWN		= 5;
	/**
	 * Sets the length of the images and borders arrays, and the bound of the loop that adds up
	 * border insets in getPreferredSize.
	 */
	public static final int BS_COUNT				= 6;

	public static final int BT_NORMAL		= 0;
	public static final int BT_DOWN			= 1; 
	public static final int BT_UP			= 2;

	/**
	 * Chooses the layout branch in paint and getPreferredSize; any other value leaves x and y at 0
	 * and adds no text size.
	 */
	public static final int TEXT_BOTTOM		= 0;
	public static final int TEXT_RIGHT		= 1;

	//#region Class CheckerboardFilter
	private static class CheckerboardFilter extends RGBImageFilter {

		final ButtonCanvas button;

		/**
		 * Keeps pixels where x+y is even and clears the alpha byte of the rest, which makes them
		 * fully transparent. For example, (0,0) and (1,1) stay and (1,0) vanishes, so the disabled
		 * image shows as a checkerboard.
		 */
		public int filterRGB(int x, int y, int rgb) {
			return ((x+y)%2==0) ? rgb : rgb & 0x00ffffff;
		}

		public CheckerboardFilter(ButtonCanvas button) {
			this.button = button;
			// The result depends on pixel position, so filtering only the colour table of an
			// indexed image would be wrong; this forces the filter to run per pixel.
			canFilterIndexColorModel = false;
		}
	}
	//#endregion

	//#region Class ButtonBorder
	private static class ButtonBorder extends Border2 {
		/**
		 * Maps a BT_ constant to a Border2 type; any other value leaves the type unset. Thickness
		 * and margins are the same for every kind.
		 */
		public ButtonBorder(int buttonType) {
			setBorderThickness(2);
			setMargins(1, 1, 2, 2);
			switch(buttonType) {
				case BT_NORMAL:
					setType(TYPE_NONE);
					break;

				case BT_UP:
					setType(TYPE_RAISED);
					break;

				case BT_DOWN:
					setType(TYPE_LOWERED);
					break;
			}
		}
	}
	//#endregion

	//#region Members
	private static final Border2 defaultNormalBorder = new ButtonBorder(BT_NORMAL);
	/**
	 * These shared static instances are reused by every button, so they must not be changed per
	 * button.
	 */
	private static final Border2 defaultDownBorder   = new ButtonBorder(BT_DOWN);
	private static final Border2 defaultUpBorder     = new ButtonBorder(BT_UP);

	private MediaTracker tracker;
	private Image[] images = new Image[BS_COUNT];
	private Border2[]     borders = new Border2[BS_COUNT];
	private boolean     isToggleButton = false;
	/**
	 * True between a press and a release, so mouseEntered does not show a hover state while a drag
	 * is in progress.
	 */
	private boolean     mouseDown = false;
	private int         buttonState = BS_NORMAL;
	private int         textAlignment = TEXT_BOTTOM;
	private boolean     isSelected = false;
	private String      textUp, 
		textDown;

	private ActionListener     actionListener;
	private String             actionCommand = "ButtonCanvas Action";

	//#endregion

	public void setTextDown(String textDown) {
		this.textDown = textDown;
	}

	public boolean isToggleButton() {
		return isToggleButton;
	}

	/**
	 * Measures only the text for the current selection (textDown when selected, textUp otherwise);
	 * the height is 0 when there is no text, so paint adds no text offset.
	 */
	private Dimension getTextSize() {
		FontMetrics fontMetrics = getFontMetrics(getFont());
		int w = 0;
		if (isSelected) {
			if (textDown != null)
				w = fontMetrics.stringWidth(textDown);
		}
		else {
			if (textUp != null)
				w = fontMetrics.stringWidth(textUp);
		}
		int h = w > 0 ? fontMetrics.getHeight() : 0;
		return new Dimension(w, h);
	}

	// MouseListener Interface
	public void mouseClicked(MouseEvent event) {
	}

	public void mousePressed(MouseEvent event) {
		// The flag is set for any mouse button, but only the left button shows the pressed look.
		mouseDown = true;
		if ((event.getModifiers() & InputEvent.BUTTON1_MASK) != 0)
			setButtonState(BS_DOWN);
	}

	public void setActionCommand(String actionCommand) {
		this.actionCommand = actionCommand;
	}

	public String getActionCommand() {
		return actionCommand;
	}

	//#region Constructor
	public ButtonCanvas(Image normal, boolean isThreeDimensional) {

		// This constructor does not register a mouse listener, so the button ignores the mouse
		// until setEnabled(true) runs on an actually disabled button. The normal image must be
		// non-null because its source is read below.
		super();

		tracker = new MediaTracker(this);
		setBackground(AppletConstants.COLOR_BACKGR_BUTTONS);
		initBorders(isThreeDimensional);
		setImage(BS_NORMAL, normal);
		setImage(BS_DOWN, normal);
		setImage(BS_OVER_UP, normal);
		setImage(BS_OVER_DOWN, normal);

		ImageProducer source = normal.getSource();
		Image checkerboardNormal = createImage(new FilteredImageSource(source, new CheckerboardFilter(this)));
		setImage(BS_DISABLED_NORMAL, checkerboardNormal);
		// Both disabled states share one filtered image, built from the same source as the normal
		// image.
		setImage(BS_DISABLED_DOWN, checkerboardNormal);
	}
	//#endregion

	public ButtonCanvas(Image image, String textUp, String textDown, boolean isToggleButton, int textAlignment, boolean isThreeDimensional) {

		// Unlike the other constructor, this one keeps the inherited background colour.
		super();

		tracker 		   = new MediaTracker(this);
		initBorders(isThreeDimensional);
		this.textUp		   = textUp;
		this.textDown	   = textDown;
		this.isToggleButton = isToggleButton;
		this.textAlignment  = textAlignment;

		// With a null image every slot stays null, and the button draws text only.
		if (image != null) {
			setImage(BS_NORMAL, image);
			setImage(BS_DOWN, image);
			setImage(BS_OVER_UP, image);
			setImage(BS_OVER_DOWN, image);
			ImageProducer source = image.getSource();
			Image checkerboard = createImage(new FilteredImageSource(source, new CheckerboardFilter(this)));
			setImage(BS_DISABLED_NORMAL, checkerboard);
			setImage(BS_DISABLED_DOWN, checkerboard);
		}

		addMouseListener(this);
	}

	/**
	 * this sets the button to a different image state
	 * @param buttonState - the new state of the button after which it will now appear,
	 */
	protected void setButtonState(int buttonState) {
		// Skipping equal states avoids needless repaints from repeated mouse events.
		if(buttonState != this.buttonState) {
			this.buttonState = buttonState;
			repaint();
		}
	}

	//#region Paint
	public void paint(Graphics g) {
		// Fills the background, draws the current state's border, then places the image and text
		// inside the border insets.
		Dimension size = getSize();

		g.setColor(getBackground());
		g.fillRect(0, 0, size.width, size.height);

		// Draw its border.
		Border2 border = getBorder();
		border.paint(g, AppletConstants.COLOR_BORDER_BUTTONS, 0, 0, size.width, size.height);

		try {
			// Blocks the painting thread until this state's image is loaded; if interrupted, the
			// catch below leaves the border drawn with no image or text.
			if (!tracker.checkID(buttonState))
				tracker.waitForID(buttonState);

			// Draw the button based on its current state.
			if (!tracker.isErrorID(buttonState)) {

				Insets borderInsets = border.getInsets();
				int imageWidth  = images[buttonState] != null ? images[buttonState].getWidth (this) : 0;
				int imageHeight = images[buttonState] != null ? images[buttonState].getHeight(this) : 0; 
				Dimension textSize = getTextSize();

				int width  = size.width  - (borderInsets.left + borderInsets.right);
				int height = size.height - (borderInsets.top  + borderInsets.bottom); 

				int x = 0;
				int y = 0;
				switch (textAlignment) {
					case TEXT_BOTTOM:
						// TEXT_BOTTOM centres the image across the inner width at the top inset.
						// TEXT_RIGHT puts it at the left inset and centres it vertically.
						x = borderInsets.left + (width  - imageWidth) / 2;
						y = borderInsets.top;
						break;

					case TEXT_RIGHT:
						x = borderInsets.left;
						y = borderInsets.top  + (height - imageHeight) / 2;
						break;
				}

				if (images[buttonState] != null)
					g.drawImage(images[buttonState], x, y, this);

				// Draw the text on the button.
				Color color;
				// Both disabled states draw grey text; every other state draws black.
				switch(buttonState) {
					case BS_DISABLED_NORMAL:
					case BS_DISABLED_DOWN:
						color = Color.gray;
						break;
					default:
						color = Color.black;
						break;
				}
				g.setColor(color);

				// Increase margins for text.
				borderInsets.left  += 2;
				borderInsets.right += 2;
				switch (textAlignment) {

					case TEXT_BOTTOM:
						width = size.width - (borderInsets.left + borderInsets.right);
						x = borderInsets.left + (width - textSize.width) / 2;
						// drawString takes a baseline, so adding the text height after the image
						// places the text just below it.
						y = borderInsets.top + imageHeight + textSize.height;
						break;

					case TEXT_RIGHT:
						height = size.height - (borderInsets.top + borderInsets.bottom);
						x = borderInsets.left + imageWidth;
						// The text starts right after the image, with its baseline near the
						// vertical middle, raised 3 pixels.
						y = borderInsets.top + (textSize.height + height) / 2 - 3;
						break;
				}

				if (isSelected) {
					if(textDown!=null)
						g.drawString(textDown, x, y);
				}
				else {
					if(textUp!=null)
						g.drawString(textUp, x, y);
				}
				g.setColor(Color.black);
			}
		}
		catch (InterruptedException e) {
		}
	}
	//#endregion

	public boolean isSelected() {
		return isSelected;
	}

	/**
	 * Swaps each state for its selected or unselected counterpart and keeps hover and disabled
	 * status; for example, BS_OVER_UP becomes BS_OVER_DOWN. Nothing happens if the flag is
	 * unchanged.
	 */
	public void setSelected(boolean selected) {
		if (isSelected != selected) {
			isSelected = selected;
			switch (buttonState) {
				case BS_NORMAL:
					setButtonState(BS_DOWN);
					break;
				case BS_DOWN:
					setButtonState(BS_NORMAL);
					break;
				case BS_OVER_UP:
					setButtonState(BS_OVER_DOWN);
					break;
				case BS_OVER_DOWN:
					setButtonState(BS_OVER_UP);
					break;
				case BS_DISABLED_NORMAL:
					setButtonState(BS_DISABLED_DOWN);
					break;
				case BS_DISABLED_DOWN:
					setButtonState(BS_DISABLED_NORMAL);
					break;
			}
		}
	}

	public void removeActionListener( ActionListener l ) {
		actionListener = AWTEventMulticaster.remove(actionListener, l);
	}

	private Border2 getBorder() {
		return borders[buttonState];
	}

	/**
	 * Unlike getTextSize, this takes the wider of textUp and, for toggle buttons only, textDown,
	 * so the preferred size does not change when the button toggles. It needs getGraphics(), which
	 * is null until the canvas is displayable.
	 */
	private Dimension getMaxTextSize() {
		FontMetrics fontMetrics = getFontMetrics(getFont());
		FontMetrics gfontMetrics = getGraphics().getFontMetrics();

		int w = 0;
		if (textUp != null) 
			w = gfontMetrics.bytesWidth(textUp.getBytes(), 0, textUp.length());

		if(isToggleButton && textDown != null) {
			int temp = gfontMetrics.bytesWidth(textDown.getBytes(), 0, textDown.length());
			if (temp > w)
				w = temp;
		}

		int h = w > 0 ? fontMetrics.getHeight() : 0;

		return new Dimension(w, h);
	}

	/**
	 * Does nothing when no listener has been added; otherwise the multicaster passes the event to
	 * each registered listener.
	 */
	protected void fireActionEvent() {
		if ( actionListener != null )
			actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, actionCommand));
	}

	public void mouseEntered( MouseEvent e ) {
		// While a button is held, entering leaves the pressed look in place.
		if ( ! mouseDown ) {
			if (isSelected) {
				setButtonState(BS_OVER_DOWN);
			}
			else {
				setButtonState(BS_OVER_UP);
			}
		}
	}

	public void mouseExited( MouseEvent e ) {
		// Returns to the resting state for the current selection, even if the button was still
		// held.
		if ( isSelected ) {
			setButtonState(BS_DOWN);
		}
		else {
			setButtonState(BS_NORMAL);
		}
	}

	/**
	 * Getter method
	 */
	public String getTextUp() {
		return textUp;
	}

	/**
	 * Setter method
	 */
	public void setTextUp(String textUp) {
		this.textUp = textUp;
	}

	public void addActionListener( ActionListener l ) {
		actionListener = AWTEventMulticaster.add(actionListener, l);
	}

	/**
	 * Starts from the current image size and adds room for the widest text. For example, a 16x16
	 * image with 50x13 text and TEXT_RIGHT gives 16+50+8 = 74 wide and max(16,13) = 16 high. The
	 * largest inset sums over all states are then added, so the size fits every border.
	 */
	public Dimension getPreferredSize() {

		Dimension d = new Dimension();
		try {
			if( !tracker.checkID(buttonState) )
				tracker.waitForID(buttonState);

			// Start from the size of the current state's image.
			if( !tracker.isErrorID(buttonState) ) {
				d.width  = images[buttonState] != null ? images[buttonState].getWidth (this) : 0;
				d.height = images[buttonState] != null ? images[buttonState].getHeight(this) : 0;
			}

			// Determine the maximum possible text size.
			Dimension max = getMaxTextSize();
			if(max.width > 0) {
				switch(textAlignment) {

					case TEXT_BOTTOM:
						d.width = Math.max(d.width, max.width + 10);
						if(max.height > 0)
							d.height += max.height + 2;
						break;

					case TEXT_RIGHT:
						d.width += max.width + 8;
						d.height = Math.max(d.height, max.height);
						break;
				}
			}

			// Calculate extra dimensions necessary for the border margins.
			int w = 0;
			int h = 0;
			// Uses the largest inset of any state so the button does not resize when it changes
			// state.
			for(int i = 0; i < BS_COUNT; ++i) {
				Insets insets = borders[i].getInsets();
				w = Math.max(w, insets.left + insets.right);
				h = Math.max(h, insets.top + insets.bottom);
			}

			d.width += w;
			d.height += h;
		}
		catch( InterruptedException e ) {
		}
		return d;
	}

	/**
	 * Each image is registered under its state's ID, and checkID with true starts loading at once.
	 * The current state is repainted only when its own image changes.
	 */
	private synchronized void setImage(int buttonState, Image image) 
	{
		if (images[buttonState] != image) 
		{
			images[buttonState] = image;
			if (image != null) 
			{
				tracker.addImage(image, buttonState);
				tracker.checkID(buttonState, true);
			}
			if (this.buttonState == buttonState)
				repaint();
		}
	}

	/*
	 * @see java.awt.Component#setEnabled(boolean)
	 */
	public void setEnabled(boolean aState) 
	{
		if (isEnabled() != aState) 
		{
			super.setEnabled(aState);
			// Removing the listener on disable stops mouse events from moving a disabled button
			// out of its disabled state.
			if (aState)
				addMouseListener(this);
			else
				removeMouseListener(this);

			// Hover states collapse into the matching disabled state, and re-enabling returns to
			// the non-hover state, since the pointer position is not known then.
			switch(buttonState) 
			{
				case BS_NORMAL:
				case BS_OVER_UP:
					setButtonState(BS_DISABLED_NORMAL);
					break;
				case BS_DOWN:
				case BS_OVER_DOWN:
					setButtonState(BS_DISABLED_DOWN);
					break;
				case BS_DISABLED_NORMAL:
					setButtonState(BS_NORMAL);
					break;
				case BS_DISABLED_DOWN:
					setButtonState(BS_DOWN);
					break;
			}
		}
	}

	private void initBorders(boolean isThreeDimensional) {

		// When isThreeDimensional is false, the resting and disabled-normal states use the raised
		// border. When it is true they use the borderless one, so the raise shows only on hover.
		borders[BS_NORMAL]                = isThreeDimensional ? defaultNormalBorder : defaultUpBorder; 
		borders[BS_DOWN]                  = defaultDownBorder;
		borders[BS_OVER_UP]               = defaultUpBorder;
		borders[BS_OVER_DOWN]             = defaultDownBorder;
		borders[BS_DISABLED_NORMAL]       = isThreeDimensional ? defaultNormalBorder : defaultUpBorder; 
		borders[BS_DISABLED_DOWN]         = defaultDownBorder;
	}

	public void mouseReleased(MouseEvent event) 
	{
		mouseDown = false;
		// A release outside the bounds cancels the click: no state change and no event.
		if (contains(event.getX(), event.getY()))	
		{
			if(isToggleButton()) 
			{
				// For a toggle button, each click inside flips the selection and shows the hover
				// look of the new selection.
				if (isSelected) 
				{
					setButtonState(BS_OVER_UP);
					isSelected = false;
				}
				else 
				{
					setButtonState(BS_OVER_DOWN);
					isSelected = true;
				}
				repaint();
			}
			else 
			{
				setButtonState(BS_OVER_UP);
			}
			// Fires for plain and toggle buttons alike; listeners read isSelected to learn the new
			// toggle state.
			fireActionEvent();
		}
	}
	/**
	 * @return Returns the textDown.
	 */
	public String getTextDown() 
	{
		return textDown;
	}
}
