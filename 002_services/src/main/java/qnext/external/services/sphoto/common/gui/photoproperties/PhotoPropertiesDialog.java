/*
 * Builds and refreshes a skinned dialog that shows the properties of one image: file name, a
 * file-type icon, pixel size with megapixels, modified date, byte size, bit depth, rotation, type,
 * encoding and frame rate. onInit and updateProperties dereference the image and the skin frame,
 * so setPhotoImage and setPhotoSkinLayout must be called before either runs. onInit registers an
 * updater that reruns the full refresh whenever the image reports a property change. Hiding the
 * dialog unregisters that updater, and disposal removes the visibility listener.
 */
package qnext.external.services.sphoto.common.gui.photoproperties;

import com.qnext.skin.SkinException;
import com.qnext.utility.Toolbox;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.text.DecimalFormat;
import java.util.Date;

import javax.swing.ImageIcon;

import qnext.external.services.common.data.interf.ThreadSafePropertyUpdater;
import qnext.external.services.common.gui.d.PropertiesDialog;
import qnext.external.services.common.gui.skin.SkinGuiParams;
import qnext.external.services.sphoto.common.c.b.ImageBase;
import qnext.external.services.sphoto.common.gui.b.SkinLocalePhoto;
import qnext.external.services.sphoto.common.gui.b.PhotoSkinFrame;
import qnext.external.services.sphoto.common.c.ImageProperties;

public class PhotoPropertiesDialog extends PropertiesDialog
{
	private ImageBase photoImage;

	private PhotoSkinFrame photoSkinLayout;

	private VisibilityListener componentListener;

	/**
	 * Ignores the changed value and rebuilds every row, so one property change refreshes the whole
	 * dialog.
	 */
	private ThreadSafePropertyUpdater updatePropertyListener = new ThreadSafePropertyUpdater()
	{
		public void doUpdateProperty(Object propertyValue)
		{
			updateProperties();
		}
	};

	public PhotoPropertiesDialog(SkinGuiParams skin) throws SkinException
	{
		super(skin);

		componentListener = new VisibilityListener();

		addComponentListener(componentListener);
	}

	public void setPhotoImage(ImageBase photoImage)
	{
		this.photoImage = photoImage;
	}

	public void setPhotoSkinLayout(PhotoSkinFrame photoSkinLayout)
	{
		this.photoSkinLayout = photoSkinLayout;
	}

	protected void onInit()
	{
		// Paired with the removal in VisibilityListener.componentHidden.
		photoImage.addUpdatePropertyListener(updatePropertyListener);
	}

	protected void updateProperties()
	{
		final String fileName = photoImage.getName();

		updateProperty(getStringResource(SkinLocalePhoto.IDS_PH_COM_PROP_FILE_NAME), fileName);

		final String encodingType = photoImage.get(ImageProperties.TYPE);
		final String encodingFormat = photoImage.get(ImageProperties.ENCODING);

		if (null != encodingFormat)
		{
			// Normalises the encoding to an icon key: "JPEG" becomes "jpg", "TIFF" becomes "tif",
			// png/bmp/gif/tga keep their names, and anything else becomes "movie". For example,
			// "MPEG" maps to "movie", so every non-null encoding selects one of the seven icon
			// getters.
			String type = encodingFormat.toLowerCase();

	    if (type.equals("jpeg"))
	    {
		    type = "jpg";
	    }
	    else if (type.equals("tiff"))
	    {
		    type = "tif";
	    }
	    else if (false == type.equals("png")
	                && false == type.equals("bmp")
	                && false == type.equals("gif")
	                && false == type.equals("tga"))
	    {
		    type = "movie";
	    }

			ImageIcon fileTypeIcon = null;

			if (type.equals("bmp"))
			{
				fileTypeIcon = photoSkinLayout.getBmpIcon();

			}
			else if (type.equals("gif"))
			{
				fileTypeIcon = photoSkinLayout.getGifIcon();
			}
      else if (type.equals("jpg"))
      {
	      fileTypeIcon = photoSkinLayout.getJpgIcon();
      }
			else if (type.equals("png"))
			{
				fileTypeIcon = photoSkinLayout.getPngIcon();
			}
			else if (type.equals("tga"))
			{
				fileTypeIcon = photoSkinLayout.getTgaIcon();
			}
			else if (type.equals("tif"))
			{
				fileTypeIcon = photoSkinLayout.getTifIcon();
			}
      else if (type.equals("movie"))
      {
        fileTypeIcon = photoSkinLayout.getMovieIcon();
      }

			// If the skin frame returns no icon, the icon already shown is left unchanged.
			if (null != fileTypeIcon)
			{
				propertiesSkinLayout.getImage().setIcon(fileTypeIcon);
			}
		}

		smartLabel.setText(fileName);

		final int width = photoImage.getAsInteger(ImageProperties.WIDTH_PIXELS);
		final int heigth = photoImage.getAsInteger(ImageProperties.HEIGHT_PIXELS);

		String dims = "";

		// Both dimensions must be non-zero; otherwise the size row gets an empty string.
		if (0 != width
		    && 0 != heigth)
		{
			dims = "" + width + "x" + heigth;

	    // Divides by 1048576 (2^20), so 1600x1200 gives 1920000 / 1048576 ≈ 1.83, which the "#.#"
	    // pattern formats as "1.8".
	    final float megapixel = (float) (width * heigth) / 1048576;	// must be a float

	    final DecimalFormat formatter = new DecimalFormat("#.#");

      dims += " (" + formatter.format(megapixel) + " " + getStringResource(SkinLocalePhoto.IDS_PH_COM_PROP_MPX) + ")";
		}

		updateProperty(getStringResource(SkinLocalePhoto.IDS_PH_COM_PROP_IMAGE_SIZE), dims);

		final long dateMilliseconds = photoImage.getAsLong(ImageProperties.DATE_MODIFIED);

		String dateStr = "";

		// A zero timestamp is treated as unknown and shown as an empty string; otherwise
		// Date.toString formats the date in the default time zone.
		if (0 != dateMilliseconds)
		{
			final Date date = new Date(dateMilliseconds);

			dateStr = date.toString();
		}

		updateProperty(getStringResource(SkinLocalePhoto.IDS_PH_COM_PROP_DATE_MODIF), dateStr);

		final long fileSize = photoImage.getAsLong(ImageProperties.SIZE_BYTES);

		updateProperty(getStringResource(SkinLocalePhoto.IDS_PH_COM_PROP_FILE_SIZE), getFileSize(fileSize));

		final int depth = photoImage.getAsInteger(ImageProperties.BIT_DEPTH);

		// This row is always written, so a depth of 0 is shown as "0" followed by the bits unit.
		updateProperty(getStringResource(SkinLocalePhoto.IDS_PH_COM_PROP_DEPTH), "" + depth + " " + getStringResource(SkinLocalePhoto.IDS_PH_COM_PROP_BITS));

		final int rotationDegree = photoImage.getAsInteger(ImageProperties.ROTATION_DEGREE);

    // Rotation and frame rate rows are written only for non-zero values.
    if (0 != rotationDegree)
    {
      updateProperty(getStringResource(SkinLocalePhoto.IDS_PH_COM_PROP_ROTATION), "" + rotationDegree + " " + getStringResource(SkinLocalePhoto.IDS_PH_COM_PROP_ROTATION_UNIT));
    }

		if (null != encodingType)
		{
			updateProperty(getStringResource(SkinLocalePhoto.IDS_PH_COM_PROP_TYPE), encodingType);
		}

		final String encoding = photoImage.get(ImageProperties.ENCODING);

    if (null != encoding)
    {
		  updateProperty(getStringResource(SkinLocalePhoto.IDS_PH_COM_PROP_ENCODING), encoding);
    }

		final float frameRate = photoImage.getAsFloat(ImageProperties.FRAME_RATE);

    if (0.0f != frameRate)
    {
      updateProperty(getStringResource(SkinLocalePhoto.IDS_PH_COM_PROP_FRAME_RATE), "" + frameRate + " " + getStringResource(SkinLocalePhoto.IDS_PH_COM_PROP_FRAME_RATE_UNIT));
    }

		// Runs after all rows are set, so the layout is resized to fit the new text.
		getSkinContentPane().resizeComponents();
	}

	public void showDialog()
	{
		setVisible(true);
	}

	private String getFileSize(long bytes)
	{
		return Toolbox.bytesToDisplay(bytes, " bytes", " KB", " MB");
	}

	public void updateSize()
	{
		//// do nothing
	}

	protected void doDisposeInSwingThread()
	{
		// Detaches the listener before the parent disposes the dialog.
		if (null != componentListener)
		{
			removeComponentListener(componentListener);
		}

		super.doDisposeInSwingThread();
	}

	/** stops listening for property updates once the dialog is hidden */
	private class VisibilityListener implements ComponentListener
	{
		public void componentResized(ComponentEvent ThreadSafePropertyUpdater)
		{
		}

		public void componentMoved(ComponentEvent ThreadSafePropertyUpdater)
		{
		}

		public void componentShown(ComponentEvent ThreadSafePropertyUpdater)
		{

		}

		/**
		 * Stops refreshes while the dialog is hidden; re-registration happens only in onInit.
		 */
		public void componentHidden(ComponentEvent ThreadSafePropertyUpdater)
		{
			photoImage.removeUpdatePropertyListener(updatePropertyListener);
		}
	}
}
