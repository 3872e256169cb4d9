package qnext.external.services.common.gui.skin;

import com.qnext.skin.ComponentBounds;
import com.qnext.skin.ComponentTemplate;
import com.qnext.skin.FramePanel;
import com.qnext.skin.InstanceImage;
import com.qnext.skin.InstancePanel;
import com.qnext.skin.SkinFrame;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.awt.image.RGBImageFilter;

import javax.swing.RepaintManager;

import qnext.services.api.SkinAPI;

/**
 * Sepcial panel filters out its content into a gray scale image. If you want the image to appear in its original colours,
 * you must move it out of the gray panel.
 */
public class GrayPanel extends InstancePanel {

	private InstanceImage logo;

	private int logoX1, logoX2, logoY1, logoY2;

	private GrayFilter grayFilter = new GrayFilter(this);

	/**
	 * The default constructor
	 * 
	 * @param frame
	 *            The containing frame
	 * @param bounds
	 *            The component template of the panel
	 * @param parent
	 *            The frame panel
	 * @param insets
	 *            The insets of the panel.
	 */
	public GrayPanel(SkinFrame frame, ComponentTemplate bounds, FramePanel parent, Insets insets) {
		super(frame, bounds, parent, insets);
	}

	/**
	 * The logo to be displayed in colour. It must reside within this panel.
	 * 
	 * @param instanceImage
	 *            The instance image.
	 */
	public void setLogo(InstanceImage instanceImage) {
		logo = instanceImage;
	}

	/**
	 * Creates the gray panel
	 * 
	 * @param parentContainer
	 *            - The container the panel is added to
	 * @param skinAPI
	 *            - The skinAPI
	 * @param skinFrame
	 *            - The frame, in which the panel shall be created
	 */
	public static GrayPanel createGrayPanel(Container parentContainer, SkinAPI skinAPI, SkinFrame skinFrame) {
		ComponentTemplate bounds = skinAPI.getUtility().getSkin().findTemplate("Default.Static");
		FramePanel parent = new FramePanel();
		GrayPanel grayPanel = new GrayPanel(skinFrame, bounds, parent, new Insets(0, 0, 0, 0));
		ComponentBounds componentBounds = grayPanel.getComponentBounds();
		componentBounds.setX("0");
		componentBounds.setY("0");
		componentBounds.setWidth("Parent.Width");
		componentBounds.setHeight("Parent.Height");
		grayPanel.getFrameComponent().setSkinBounded(true);
		parentContainer.add(grayPanel);
		return grayPanel;
	}

	/**
	 * This computes the logos top left and bottom right corners within the area of the panel
	 * 
	 * @param parentArea
	 *            The area of the panel
	 */
	private void computeLogoRegion(Rectangle parentArea) {
		if (null == logo) {
			return;
		}
		int x = 0;
		int y = 0;
		// Adds up offsets from the logo to this panel; the logo must be a descendant of this
		// panel.
		Container current = logo;
		do {
			x += current.getX();
			y += current.getY();
			current = current.getParent();
		} while (current != this);
		// Corners are made relative to the clip area, which is the origin of the off screen image.
		logoX1 = x - parentArea.x;
		logoY1 = y - parentArea.y;
		logoX2 = logoX1 + logo.getWidth();
		logoY2 = logoY1 + logo.getHeight();
	}

	/**
	 * The paint function draws its content into an image, transforms it into gray and draws at the original position into
	 * the graphics object.
	 */
	public void paintChildren(Graphics g) {
		// Children are painted off screen within the clip area, converted to gray and drawn back
		// at the clip position.
		Rectangle parentArea = g.getClipBounds();
		Image offScreenImage = createImage(parentArea.width, parentArea.height);
		Image grayImage = null;
		Graphics offScreenGraphics = null;
		try {
			offScreenGraphics = offScreenImage.getGraphics();
			// move origin
			offScreenGraphics.translate(-parentArea.x, -parentArea.y);
			// re assign clipping area
			offScreenGraphics.setClip(parentArea.x, parentArea.y, parentArea.width, parentArea.height);
			super.paintChildren(offScreenGraphics);
			computeLogoRegion(parentArea);

			ImageProducer consumer = offScreenImage.getSource();
			ImageProducer producer = new FilteredImageSource(consumer, grayFilter);
			grayImage = createImage(producer);
			g.drawImage(grayImage, parentArea.x, parentArea.y, this);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (null != offScreenGraphics) {
				offScreenGraphics.dispose();
			}
			if (null != grayImage) {
				grayImage.flush();
			}
			if (null != offScreenImage) {
				offScreenImage.flush();
			}
		}
		// The gray image already covers the area, so pending repaints of this panel are cleared.
		RepaintManager.currentManager(this).markCompletelyClean(this);
	}

	/**
	 * A filter converting each pixel into gray scale, keeping its alpha value.
	 */
	static class GrayFilter extends RGBImageFilter {
		final private GrayPanel owner;

		GrayFilter(GrayPanel owner) {
			this.owner = owner;
		}

		public int filterRGB(int x, int y, int rgb) {
			if (null != owner.logo && x >= owner.logoX1 && x < owner.logoX2 && y >= owner.logoY1 && y < owner.logoY2) {
				return rgb;
			}
			// Weights sum to 1.0, so gray stays in 0..255; pure white 255,255,255 gives 255.
			int gray = (int) (0.262 * ((rgb >> 16) & 0xFF) + 0.707 * ((rgb >> 8) & 0xFF) + 0.031 * ((rgb) & 0xFF));
			// Alpha is kept and gray is written to all three colour channels.
			return rgb & 0xFF000000 | gray << 16 | gray << 8 | gray << 0;
		}
	}
}
