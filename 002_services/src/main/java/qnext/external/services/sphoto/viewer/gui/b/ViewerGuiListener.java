package qnext.external.services.sphoto.viewer.gui.b;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import qnext.external.services.lib.image.RoiImage;
import qnext.external.services.sphoto.viewer.gui.ViewerGui;
import qnext.external.services.sphoto.viewer.gui.ViewerImageView;
import qnext.external.services.sphoto.viewer.gui.ViewerPhotoImage;
import qnext.external.services.sphoto.common.c.ImageProperties;

/**
 * The viewer's actions: those of every photo list, and opening a photo in the expanded viewer,
 * zooming it, saving its view and downloading the originals of photos.
 */
public class ViewerGuiListener extends qnext.external.services.sphoto.common.gui.b.PhotosGuiListener
{
	private ViewerGui viewerGui;

	public ViewerGuiListener(ViewerGui viewerGui)
	{
		this.viewerGui = viewerGui;
	}

	/** Opens the active photo in the expanded viewer. */
	public void performViewPhoto()
	{
		// Only a ViewerPhotoImage carries the type-data pair the expanded viewer opens; any other
		// active photo, or null, leaves the viewer unchanged.
		Object photo = viewerGui.getActivePhotoView().getActiveView().getActivePhoto();
		if (photo instanceof ViewerPhotoImage)
			viewerGui.getExpandedViewerGui().doSetTypeDataPair(((ViewerPhotoImage)photo).getTypeDataPair());
	}

	public void performZoomIn()
	{
		viewerGui.getExpandedViewerGui().zoom(2.0);
	}

	public void performZoomOut()
	{
		viewerGui.getExpandedViewerGui().zoom(0.5);
	}

	public void performFit()
	{
		viewerGui.getExpandedViewerGui().fit();
	}

	/** Sets what a mouse click on the expanded photo does. */
	public void performActionMode(qnext.external.services.sphoto.viewer.gui.a.ProcessActionMode mode)
	{
		viewerGui.getExpandedViewerGui().setProcessActionMode(mode);
	}

	/** Saves what the expanded viewer shows to a file that the user picks. */
	public void performSaveCurrentView()
	{
		qnext.external.services.sphoto.viewer.gui.a.ProcessImageComponent component = viewerGui.getExpandedViewerGui().getProcessImageComponent();
		// Without a process image component there is nothing to save, so no file dialog opens.
		if (null == component)
			return;
		qnext.external.services.sphoto.viewer.a.ViewerPhotoSaver saver = new qnext.external.services.sphoto.viewer.a.ViewerPhotoSaver(viewerGui.getSkinAPI());
		saver.setOwnerGui(viewerGui.getSkinLayout().getFrame());
		saver.save(component, viewerGui.getExpandedViewerGui().getViewerPhotoImage().getPhotoImage().getName());
		// A new saver is built for each save and destroyed once save returns.
		saver.destroy();
	}

	/**
	 * Downloads the originals of photo, or else of the selected photos, or else of all photos of
	 * the album, into a folder that the user picks: each photo is fetched at its full size and
	 * written there as a JPEG file.
	 */
	public void performSave(qnext.external.services.sphoto.common.c.b.ImageBase photo)
	{
		List photos = new LinkedList();
		if (null != photo)
			photos.add(photo);
		else
		{
			List chosen = viewerGui.getActivePhotoView().getSelectedPhotos();
			// A null or empty selection falls back to every photo of the active view.
			if (null == chosen || chosen.isEmpty())
				chosen = viewerGui.getActivePhotoView().getPhotoImages();
			// Every entry is cast to ViewerPhotoImage; any other type throws ClassCastException.
			for (Iterator i = chosen.iterator(); i.hasNext();)
				photos.add(((ViewerPhotoImage)i.next()).getPhotoImage());
		}
		// With no photos the folder dialog is not shown.
		if (photos.isEmpty())
			return;
		String folder = new qnext.external.services.common.gui.CommonDialogs(viewerGui.getSkinAPI()).browseForFolder(1,
			viewerGui.getStringResource(qnext.external.services.common.gui.skin.SkinLocale.IDS_MSG_SAVE_IMAGE_DEST_FOLDER), null);
		// A null folder means none was picked, so nothing is downloaded.
		if (null == folder)
			return;
		for (Iterator i = photos.iterator(); i.hasNext();)
			new OriginalDownload((qnext.external.services.sphoto.common.c.b.ImageBase)i.next(), new File(folder)).download();
	}

	/**
	 * Fetches one photo at its full size through the viewer's graph and writes it into a folder
	 * once all of it has arrived.
	 */
	private class OriginalDownload extends ViewerImageView
	{
		private final File folder;

		OriginalDownload(qnext.external.services.sphoto.common.c.b.ImageBase photo, File folder)
		{
			super((qnext.external.services.sphoto.common.gui.b.PhotoSkinFrame)viewerGui.getSkinLayout(), photo);
			this.folder = folder;
		}

		void download()
		{
			// The order matters: graph and dynamic filter are set, this view is added and
			// connected, and only then started. The size request comes last.
			setBuildGraph(viewerGui.getBuildGraph());
			setDynamicFilter(viewerGui.getDynamicFilter());
			getDynamicFilter().addFilter(this, "getInUpdateView", "setOutSelectView");
			getDynamicFilter().connectFilter(this);
			super.start();
			// A square of the larger side asks for the photo at its full size. For 1600 x 1200 the
			// request is 1600 x 1600. A missing size reads as 0.
			int side = Math.max(photoImage.getAsInteger(ImageProperties.WIDTH_PIXELS, 0), photoImage.getAsInteger(ImageProperties.HEIGHT_PIXELS, 0));
			requestImageToFit(new Dimension(side, side));
		}

		public void doOnUpdateView(RoiImage viewData)
		{
			qnext.external.services.sphoto.common.c.Progress progress = ((qnext.external.services.sphoto.viewer.b.ViewerImageData)viewData).getWorkProgress();
			// Partial updates come in while the work runs. Only the update whose current equals
			// end is written.
			if (progress.getCurrent() != progress.getEnd())
				return;
			try
			{
				// The file keeps the photo's name, with the saver's extension ensured, inside the
				// picked folder.
				qnext.external.services.lib.image.ImageSaver.saveImage(viewData.getImageVariant().getAbstractBufferedImage().getImage(),
					new File(folder, qnext.external.services.lib.external.util.FileUtils.ensureExtensionOf(new File(photoImage.get(ImageProperties.NAME)).getName(), qnext.external.services.lib.image.ImageSaver.EXTENSION_SAVE)).getPath());
			}
			catch (IOException e)
			{
				// A failed write is only traced. The view is still disconnected and destroyed
				// below.
				qnext.external.services.debug.DebugTrace.traceErr(e, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
			}
			// This view leaves the filter after the first complete update, whether or not the
			// write worked.
			getDynamicFilter().disconnectFilter(this);
			destroy();
		}
	}

	public void destroy()
	{
		super.destroy();
		// The viewer reference is dropped after the base class is destroyed. Any action called
		// after destroy throws NullPointerException.
		viewerGui = null;
	}
}
