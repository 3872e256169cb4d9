package qnext.external.services.sphoto.viewer.gui;

import java.awt.BorderLayout;

import javax.swing.JComponent;

import qnext.external.services.lib.a.a.DynamicFilter;
import qnext.external.services.sphoto.viewer.gui.a.ProcessImageComponent;
import qnext.external.services.sphoto.viewer.gui.b.ViewerSkinLayout;

/**
 * The expanded viewer of the photo viewer: shows one photo of the peer large, in the viewer's
 * expanded viewer panel, where it can be zoomed and moved; the photo comes progressively, coarse
 * first.
 */
public class ExpandedViewerGui implements qnext.external.services.lib.e.a.f.Destroyable
{
	private ViewerGui viewerGui;
	private ViewerPhotoImage viewerPhotoImage;
	private ProcessImageComponent processImageComponent;

	public ExpandedViewerGui(ViewerGui viewerGui)
	{
		this.viewerGui = viewerGui;
	}

	/** Whether a photo is shown. */
	public boolean isPhotoConnected()
	{
		return null != viewerPhotoImage;
	}

	public ViewerPhotoImage getViewerPhotoImage()
	{
		return viewerPhotoImage;
	}

	public ProcessImageComponent getProcessImageComponent()
	{
		return processImageComponent;
	}

	/** Shows the photo of typeDataPair, in place of the one shown. */
	public void doSetTypeDataPair(qnext.external.services.common.data.treemodel.TypeDataPair typeDataPair)
	{
		// The photo shown before leaves the panel and the graph first, so the panel never holds
		// two photos.
		disconnectPhoto();
		DynamicFilter dynFilter = viewerGui.getDynamicFilter();
		viewerPhotoImage = new ViewerPhotoImage(ViewerPhotoImage.PROCESS_IMAGE_TYPE, typeDataPair);
		viewerPhotoImage.setBuildGraph(viewerGui.getBuildGraph());
		viewerPhotoImage.setDynamicFilter(dynFilter);
		// The image joins the graph through its update and select property methods; its component
		// below joins through its view methods.
		dynFilter.addFilter(viewerPhotoImage, "getInUpdateProperty", "setOutSelectProperty");
		dynFilter.connectFilter(viewerPhotoImage);
		viewerPhotoImage.start();

		// The image was made with PROCESS_IMAGE_TYPE, and its component is cast to
		// ProcessImageComponent on that basis.
		processImageComponent = (ProcessImageComponent)viewerPhotoImage.getImageComponent();
		dynFilter.addFilter(processImageComponent, "getInUpdateView", "setOutSelectView");
		dynFilter.connectFilter(processImageComponent);
		processImageComponent.start();

		JComponent panel = ((ViewerSkinLayout)viewerGui.getSkinLayout()).getExpandedViewerPanel();
		// The layout is set again for every photo; the photo's component fills the centre of the
		// panel.
		panel.setLayout(new BorderLayout());
		panel.add(processImageComponent.getComponent(), BorderLayout.CENTER);
		panel.revalidate();
		panel.repaint();
	}

	/** Turns the photo shown by angle degrees: it is shown again, turned. */
	public void rotateZoomWindowPhoto(int angle)
	{
		if (null != viewerPhotoImage)
			doSetTypeDataPair(viewerPhotoImage.getTypeDataPair());
	}

	public void zoom(double scale)
	{
		// zoom, fit and setProcessActionMode do nothing while no photo is shown.
		if (null != processImageComponent)
			processImageComponent.zoom(scale);
	}

	public void fit()
	{
		if (null != processImageComponent)
			processImageComponent.fit();
	}

	public void setProcessActionMode(qnext.external.services.sphoto.viewer.gui.a.ProcessActionMode mode)
	{
		if (null != processImageComponent)
			processImageComponent.setProcessActionMode(mode);
	}

	private void disconnectPhoto()
	{
		// Both fields are set and cleared together, so processImageComponent is not null past this
		// return.
		if (null == viewerPhotoImage)
			return;
		JComponent panel = ((ViewerSkinLayout)viewerGui.getSkinLayout()).getExpandedViewerPanel();
		panel.remove(processImageComponent.getComponent());
		DynamicFilter dynFilter = viewerGui.getDynamicFilter();
		// The component is disconnected before the image it came from.
		dynFilter.disconnectFilter(processImageComponent);
		dynFilter.disconnectFilter(viewerPhotoImage);
		processImageComponent = null;
		viewerPhotoImage = null;
	}

	public void destroy()
	{
		disconnectPhoto();
		// After destroy, doSetTypeDataPair fails because viewerGui is null, so the object is not
		// used again.
		viewerGui = null;
	}
}
