package qnext.external.services.chess.session;

import com.qnext.skin.InstanceImage;

import java.awt.Image;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import qnext.services.api.SkinAPI;

/**
 * Cuts single cells out of skin strip images. A JPanel supplies createImage.
 */
public class ImageCropper
	{
    // Reference to GUI component needed for image creation
	JPanel host;

	public ImageCropper()
		{
		// Create a host panel
		host = new JPanel();
	}

    // ----------------------------------------------------------------------
    // cropSquare()
    // ----------------------------------------------------------------------

	public ImageIcon cropSquare(SkinAPI skinApi, InstanceImage square, int index)
		{
		int height = square.getHeight();
		int width = square.getWidth();
		ImageIcon icon = null;
		CropImageFilter filter;
		FilteredImageSource imageSource;
		try {
			// When the strip is wider than tall, cells are height-sized squares laid left to
			// right; otherwise they are width-sized squares stacked top to bottom. For example, a
			// 640x80 strip gives cell 2 at x=160, size 80x80.
			if (width > height) { // If the width > height
				width = height;
				height = width;

				// Take the horizontal subset of image cell
				int j = width * index;
				int x = j;
				filter = new CropImageFilter(x, 0, width, height);
            } else {
				height = width;

				// Take the vertical subset of image cell
				int j = height * index;
				int y = j;
				filter = new CropImageFilter(0, y, width, height);
			}
			imageSource = new FilteredImageSource(square.getIcon().getImage().getSource(), filter);
			Image image = host.createImage(imageSource);

            // Wrap the image in an icon
			icon = skinApi.getUtility().createImageIcon(image);
        } catch (Exception ex) {
            // Failures are printed and null is returned, so callers may receive a null icon.
            ex.printStackTrace();
        }

        // Return the reference to image icon
		return icon;
    }

	// ----------------------------------------------------------------------
    // cropPiece()
    // ----------------------------------------------------------------------

	public ImageIcon cropPiece(
		SkinAPI skinApi,
		InstanceImage image,
		int index,
		int rows)
		{
		CropImageFilter filter;
		int height = image.getHeight();
		int width = image.getWidth();

		// A wide strip is split into rows equal slices laid left to right.
		if (width > height) { // If the width > height
			width = width / rows;
			filter = new CropImageFilter(width * index, 0, width, height);
        } else {
            // A tall strip is split into rows equal slices. For example, a height of 400 with 4
            // rows gives 100-pixel cells, with index 3 starting at y=300.
            height = height / rows;

			// Take the vertical subset of image cell
			int j = height * index;
			filter = new CropImageFilter(0, j, width, height);
		}

        FilteredImageSource imageSource = new FilteredImageSource
			(image.getIcon().getImage().getSource(), filter);
        Image imageP = host.createImage(imageSource);

        // Wrap the image in an icon
		ImageIcon iconP = skinApi.getUtility().createImageIcon(imageP);

        // Return the reference to image icon
        return iconP;
    }
}
