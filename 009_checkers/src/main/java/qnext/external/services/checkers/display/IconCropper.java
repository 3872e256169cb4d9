/*
 * Cuts one frame out of a strip image and wraps it as an ImageIcon through the skin utility.
 * Orientation is read from the image size: a strip wider than it is tall is cut along x, otherwise
 * along y, so a square image is treated as vertical. The shared panel serves only as the Component
 * whose createImage turns the cropped producer into an Image.
 */
package qnext.external.services.checkers.display;

import com.qnext.skin.InstanceImage;

import java.awt.Image;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.lang.ref.WeakReference;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import qnext.services.api.SkinAPI;

public class IconCropper {

	JPanel panel = new JPanel();
	public IconCropper() {
		WeakReference<JPanel> ref = new WeakReference<JPanel>(panel);
	}

	/**
	 * Each frame is taken as a square whose side is the strip's shorter dimension; for a 300x60
	 * strip and pos 2, the crop is x 120, y 0, 60x60. Any exception is printed and null is
	 * returned.
	 */
	public ImageIcon cropIconToSquare(SkinAPI api, InstanceImage fullIcon, int pos) {
		int fullHeight = fullIcon.getHeight();
		int fullWidth = fullIcon.getWidth();

		Image sourceImage = null;

		try {
			int xCrop = 0;
			int yCrop = 0;
			int widthCrop = 0;
			int heightCrop = 0;
			if ( fullWidth > fullHeight) {
				// Crop to square using full height
				xCrop = fullHeight * pos;
				yCrop = 0;
				widthCrop = fullHeight;
				heightCrop = widthCrop;				
			} else {
				// Crop to square using full width
				xCrop = 0;
				yCrop = fullWidth * pos;
				widthCrop = fullWidth;
				heightCrop = widthCrop;			
			}
			CropImageFilter filter = new CropImageFilter(xCrop, yCrop, widthCrop, heightCrop);
			WeakReference<CropImageFilter> ref = new WeakReference<CropImageFilter>(filter);
			FilteredImageSource fis = new FilteredImageSource(fullIcon.getIcon().getImage().getSource(), filter);
			WeakReference<FilteredImageSource> fisRef = new WeakReference<FilteredImageSource>(fis);

			Image filteredImg = panel.createImage(fis);

			return api.getUtility().createImageIcon(filteredImg);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;		

	}
	

	/**
	 * Splits the longer dimension into divs equal tiles by integer division, dropping any
	 * remainder pixels; for a 100x410 strip with divs 4, each tile is 100x102 and pos 1 starts at
	 * y 102. A divs of 0 throws ArithmeticException, which this method does not catch.
	 */
	public ImageIcon cropIconToTiles(SkinAPI api, InstanceImage fullIcon, int pos, int divs) {
		int fullHeight = fullIcon.getHeight();
		int fullWidth = fullIcon.getWidth();


		int xCrop = 0;
		int yCrop = 0;
		int widthCrop = 0;
		int heightCrop = 0;
		// In the wide branch, xCrop is computed from the tile width along x.
		if ( fullWidth > fullHeight) {
			yCrop = 0;
			widthCrop = fullWidth / divs;
			heightCrop = fullHeight;
			xCrop = widthCrop * pos;
		} else {
			// Crop tile number pos from a vertical strip of divs tiles
			xCrop = 0;
			widthCrop = fullWidth;
			heightCrop = fullHeight / divs;
			yCrop = heightCrop * pos;
		}
		CropImageFilter filter = new CropImageFilter(xCrop, yCrop, widthCrop, heightCrop);
		WeakReference<CropImageFilter> ref = new WeakReference<CropImageFilter>(filter);
		FilteredImageSource fis = new FilteredImageSource(fullIcon.getIcon().getImage().getSource(), filter);
		WeakReference<FilteredImageSource> fisRef = new WeakReference<FilteredImageSource>(fis);

		Image filteredImg = panel.createImage(fis);
		WeakReference<Image> imgRef = new WeakReference<Image>(filteredImg);


		ImageIcon ii = api.getUtility().createImageIcon(filteredImg);
		WeakReference<ImageIcon> iiRef = new WeakReference<ImageIcon>(ii);

		return ii;		
	}
}
