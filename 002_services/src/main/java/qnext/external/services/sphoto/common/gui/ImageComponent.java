package qnext.external.services.sphoto.common.gui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.AffineTransform;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.plaf.PanelUI;

import qnext.external.services.lib.image.ImageFitUtils;
import qnext.external.services.lib.image.RotationTransforms;
import qnext.external.services.lib.image.RoiImage;
import qnext.external.services.sphoto.common.c.QualityInfo;
import qnext.external.services.sphoto.viewer.gui.ImageParams;
import qnext.external.services.sphoto.common.c.ImageProperties;

/**
 * Image component of one photo: a filter that asks its region-of-interest selector for the part
 * of the photo it shows (setOutSelectView) and paints the image data that comes back through its
 * update pin (getInUpdateView). The photo is drawn on a panel through the component's panel UI,
 * with the subclass's doOnPaint; property changes of the photo reach doOnUpdateProperty and
 * turns of the photo are animated.
 */
public abstract class ImageComponent extends qnext.external.services.lib.a.a.FilterBase
	implements qnext.external.services.lib.e.a.f.Destroyable
{
	/** Hears the quality level of the image data shown. */
	public interface QualityLevelListener
	{
		void updateQualityLevel(QualityInfo qualityInfo);
	}

	/**
	 * Each timer tick turns the drawn photo by at most ROTATION_STEP degrees, with ROTATION_DELAY
	 * milliseconds between ticks. A 90-degree turn takes 6 ticks, about 120 ms.
	 */
	private static final int ROTATION_STEP = 15;
	private static final int ROTATION_DELAY = 20;

	protected qnext.external.services.sphoto.common.gui.b.PhotoSkinFrame skinLayout;
	protected qnext.external.services.sphoto.common.c.b.ImageBase photoImage;
	protected ImageParams imageParam = new ImageParams();
	protected qnext.external.services.sphoto.common.c.Progress currentProgress;
	protected ProgressListener updateableProgres;
	protected QualityLevelListener updateableQualityLevel;
	/**
	 * drawImage turns by currentRotationDegree minus originalRotationDegree, so when the two are
	 * equal the image data is drawn unturned. The animation stops at dstRotationDegree.
	 */
	protected int dstRotationDegree;
	protected int currentRotationDegree;
	protected int originalRotationDegree;

	private JComponent component;
	private RoiImage viewData;
	private qnext.external.services.sphoto.common.b.RoiSelector outSelectView;
	private Timer rotationTimer;

	/**
	 * All painting of the panel goes to doOnPaint.
	 */
	private final PanelUI ui = new PanelUI() {
		public void paint(Graphics g, JComponent c) {
			doOnPaint(g);
		}
	};

	private final ComponentAdapter resizeListener = new ComponentAdapter() {
		public void componentResized(ComponentEvent e) {
			doOnResize(((JComponent)e.getSource()).getSize());
		}
	};

	private qnext.external.services.sphoto.common.b.RoiUpdater inUpdateView = new qnext.external.services.sphoto.common.b.RoiUpdater() {
		public void updateRoi(qnext.external.services.lib.a.a.a.TaskData roi) {
			// Only the first image of the array is used. A null or empty array is ignored and the
			// previous viewData stays. Data of another type throws a ClassCastException here.
			final RoiImage[] views = (RoiImage[])roi.getData();
			if (null == views || 0 == views.length)
				return;
			// viewData is set and doOnUpdateView runs on the Swing event thread, whatever thread
			// delivered the update.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					viewData = views[0];
					doOnUpdateView(viewData);
				}
			});
		}
	};

	/** The size of a fit asked for before the photo's size was known, or null. */
	private Dimension pendingFit;

	private qnext.external.services.common.data.interf.ThreadSafePropertyUpdater propertyListener = new qnext.external.services.common.data.interf.ThreadSafePropertyUpdater() {
		public void doUpdateProperty(Object property) {
			// Property changes are ignored while there is no photo. A fit that waited for the
			// photo's size is asked for again before the repaint. That call clears pendingFit once
			// the size is known and keeps it otherwise.
			if (null != photoImage)
			{
				if (null != pendingFit)
					requestImageToFit(pendingFit);
				doOnUpdateProperty();
			}
		}
	};

	public ImageComponent(qnext.external.services.sphoto.common.gui.b.PhotoSkinFrame skinLayout, qnext.external.services.sphoto.common.c.b.ImageBase photoImage)
	{
		this.skinLayout = skinLayout;
		this.photoImage = photoImage;
		qnext.external.services.common.gui.OwnedPanel panel = new qnext.external.services.common.gui.OwnedPanel(skinLayout);
		panel.setOwner(this);
		setComponent(panel);
		// The listener stays registered until destroy removes it.
		photoImage.addUpdatePropertyListener(propertyListener);
	}

	/** Makes panel the one this photo is painted on. */
	protected void setComponent(JComponent panel)
	{
		// The resize listener comes off the previous panel, so only the current panel's resizes
		// reach doOnResize. Only a JPanel gets the painting UI; other components are not painted
		// through doOnPaint.
		if (null != component)
			component.removeComponentListener(resizeListener);
		component = panel;
		if (panel instanceof JPanel)
			((JPanel)panel).setUI(ui);
		panel.addComponentListener(resizeListener);
	}

	public JComponent getComponent()
	{
		return component;
	}

	public PanelUI getUI()
	{
		return ui;
	}

	public qnext.external.services.sphoto.common.gui.b.PhotoSkinFrame getSkinLayout()
	{
		return skinLayout;
	}

	public ImageParams getImageParam()
	{
		return imageParam;
	}

	public double getAspectRatio()
	{
		return imageParam.getAspectRatio();
	}

	public String getName()
	{
		return photoImage.get(ImageProperties.NAME);
	}

	/** The image data last received, or null. */
	public RoiImage getViewData()
	{
		return viewData;
	}

	public qnext.external.services.sphoto.common.c.Progress getWorkProgressIndicator()
	{
		return currentProgress;
	}

	public void setUpdateableProgres(ProgressListener updateableProgres)
	{
		this.updateableProgres = updateableProgres;
	}

	public void setOutSelectView(qnext.external.services.sphoto.common.b.RoiSelector outSelectView)
	{
		this.outSelectView = outSelectView;
	}

	public qnext.external.services.sphoto.common.b.RoiUpdater getInUpdateView()
	{
		return inUpdateView;
	}

	/** Asks for the whole photo scaled to fit into size; before its size is known, once it is. */
	public void requestImageToFit(Dimension size)
	{
		// A zero or negative size is ignored and leaves any earlier pending fit in place.
		if (0 >= size.width || 0 >= size.height)
			return;
		// init returns false while the photo's size is unknown. The size is then kept, and a later
		// call replaces it.
		pendingFit = imageParam.init(photoImage, true) ? null : size;
		if (null != pendingFit)
			return;
		int resolution = ImageFitUtils.getFitIntoResolution(size.width, size.height, imageParam.getWidth(), imageParam.getHeight());
		requestRoi(new qnext.external.services.lib.image.RoiParam(ImageFitUtils.getFullImageRoi(imageParam.getAspectRatio()), resolution));
	}

	public void requestImageForSize(Dimension size)
	{
		requestImageToFit(size);
	}

	/** Asks the selector for the region roi of the photo. */
	protected void requestRoi(qnext.external.services.lib.image.RoiParam roi)
	{
		// Nothing is asked for without a selector, or with a resolution of zero or less.
		if (null != outSelectView && 0 < roi.getResolution())
			outSelectView.selectRoi(new qnext.external.services.lib.a.a.a.TaskData(new qnext.external.services.lib.image.RoiParam[] { roi }));
	}

	/**
	 * Draws the photo into the area, turned by the part of the rotation that the image data lacks:
	 * doDrawImage draws into an area at 0,0 of the turned graphics.
	 */
	public void drawImage(Graphics2D g, int x, int y, int w, int h)
	{
		int degrees = currentRotationDegree - originalRotationDegree;
		AffineTransform saved = g.getTransform();
		// The area's centre becomes the origin and the graphics turn about it. The shift back by
		// half the turned size puts the turned area's centre on that centre. The halving is
		// integer division, so a turned width of 101 shifts by 50.
		java.awt.Rectangle turned = RotationTransforms.transformDimensions(AffineTransform.getRotateInstance(Math.toRadians(degrees)), w, h);
		g.translate(x + w / 2.0, y + h / 2.0);
		g.rotate(Math.toRadians(degrees));
		g.translate(-turned.width / 2, -turned.height / 2);
		doDrawImage(g, 0, 0, turned.width, turned.height);
		// Restores the caller's transform, so later drawing on g is not turned.
		g.setTransform(saved);
	}

	/** Turns the drawn photo step by step to degrees. */
	public void startRotationAnimation(int degrees)
	{
		dstRotationDegree = degrees;
		// The timer is made once and reused. A call during a running animation only moves the
		// target.
		if (null == rotationTimer)
		{
			rotationTimer = new Timer(ROTATION_DELAY, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					int delta = dstRotationDegree - currentRotationDegree;
					if (0 == delta)
					{
						rotationTimer.stop();
						return;
					}
					// The step is clamped to the remaining delta, so the last step lands exactly
					// on the target. From 0 to 40 the steps reach 15, 30 and 40.
					currentRotationDegree += Math.max(-ROTATION_STEP, Math.min(ROTATION_STEP, delta));
					getComponent().repaint();
				}
			});
		}
		rotationTimer.start();
	}

	public abstract void doOnPaint(Graphics g);

	public abstract void doOnUpdateView(RoiImage viewData);

	public void doOnUpdateProperty()
	{
		getComponent().repaint();
	}

	/**
	 * Draws nothing by default.
	 */
	public void doDrawImage(Graphics2D g, int x, int y, int w, int h)
	{
	}

	protected void doOnResize(Dimension size)
	{
	}

	protected qnext.external.services.lib.a.a.FilterCommandControl createFilterCommandControl()
	{
		return new qnext.external.services.lib.a.a.FilterStateControl(this) {
			public qnext.external.services.lib.a.a.FilterState doStart() {
				// The selector is pointed at this photo's subtree before the filter starts.
				if (null != outSelectView)
					outSelectView.selectSubTreeRootDuid(photoImage.getDuid());
				return super.doStart();
			}
		};
	}

	public void destroy()
	{
		// Stops the animation and removes the listeners added in the constructor and in
		// setComponent.
		if (null != rotationTimer)
			rotationTimer.stop();
		if (null != photoImage)
			photoImage.removeUpdatePropertyListener(propertyListener);
		component.removeComponentListener(resizeListener);
		super.destroy();
		// Cleared after super.destroy, so later requestRoi calls ask for nothing.
		outSelectView = null;
		viewData = null;
	}
}
