package qnext.external.services.lib.image.a;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

import qnext.external.services.lib.image.RoiParam;
import qnext.external.services.lib.image.ImageVariant;

/**
 * Loads the images using java ImageIO.
 *
 */
class ImageIOLoader extends AbstractImageLoader
{

	/**
	 * The image writer in jpeg image format.
	 */
	protected ImageWriter jpegWriter;
	
	/**
	 * The image writer write parameter for jpeg image format.
	 */
	protected ImageWriteParam jpegWriteParameter;
	
	/**
	 * The index of the image to extract.
	 */
	protected static final int DEFAULT_IMAGE_INDEX = 0;
	
	/**
	 * The reader of this image.
	 */
	protected ImageReader imageReader;

	/**
	 * Constructor.
	 * @param imagePath the path of the image
	 */
	ImageIOLoader(String imagePath)
	{
		super(imagePath);

		Iterator allImageWriters = ImageIO
				.getImageWritersByFormatName("jpeg");
		if (true == allImageWriters.hasNext()) // Found the writer
		{
			// Get the writer and the prepare the write parameters
			this.jpegWriter = (ImageWriter) allImageWriters.next();
			this.jpegWriteParameter = this.jpegWriter.getDefaultWriteParam();
			this.jpegWriteParameter
					.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			this.jpegWriteParameter
					.setCompressionQuality(ImageLoaderConstants.JPEG_COMPRESSION_QUALITY);
		}
	}
	
	/**
	 * Try to load a reader for this image.
	 */
	@Override
	protected void doInitialize() throws qnext.external.services.lib.image.ImageLoadException
	{
		ImageInputStream imageInputStream = null;
		try
		{
			imageInputStream = ImageIO.createImageInputStream(new File(this.imagePath));
			// next() throws when no reader exists for the file; the catch below turns that into a
			// null reader and then into ImageLoadException.
			ImageReader reader = ImageIO.getImageReaders(imageInputStream).next();
			// seekForwardOnly is true, so image index 0 must be read in order and each loader
			// reads the stream once before dispose.
			reader.setInput(imageInputStream, true);
			
			this.imageReader = reader;
			setEncoding(imageReader.getFormatName().toUpperCase());
			setType(TYPE_IMAGE);
		}
		catch (Exception ex) // Unsupported format. Cannot initialize this loader
		{
			this.imageReader = null;
			if (null != imageInputStream)
			{
				try
				{
					imageInputStream.close();
				}
				catch (IOException closeEx)
				{
					// Nothing more can be done here
				}
			}
		}
		if (null == this.imageReader) // Dispose this loader
		{
			dispose();

			// Signal this error
			throw new qnext.external.services.lib.image.ImageLoadException(imagePath);
		}
	}

	/**
	 * Close the reader.
	 */
	@Override
	protected synchronized void doDispose()
	{
		// The reader must be closed
		Object input = this.imageReader.getInput();
		this.imageReader.dispose();
		if (input instanceof ImageInputStream)
		{
			try
			{
				((ImageInputStream) input).close();
			}
			catch (IOException ex)
			{
				// Nothing more can be done here
			}
		}
	}
	
	/**
	 * Get the image dimensions.
	 */
	@Override
	protected Dimension doGetImageDimensions() throws Exception
	{		
		int width = this.imageReader.getWidth(DEFAULT_IMAGE_INDEX);
		int height = this.imageReader.getHeight(DEFAULT_IMAGE_INDEX);
		// Non-positive sizes are treated as unreadable rather than returned as a Dimension.
		if ((0 < width) && (0 < height))
		{
			return new Dimension(width, height);
		}
		throw new qnext.external.services.lib.image.ImageLoadException(this.imagePath);		
	}

	/**
	 * @throws IOException is the reader throws it 
	 */
	@Override
	protected int doGetImageType() throws IOException
	{
		// Returns -1 when the reader offers no image type with a non-null specifier; the first one
		// found wins.
		int imageType = -1;
		Iterator imageTypes = this.imageReader.getImageTypes(DEFAULT_IMAGE_INDEX);
		while ((true == imageTypes.hasNext()) && (-1 == imageType))
		{
			ImageTypeSpecifier imageTypeSpecifier = (ImageTypeSpecifier) imageTypes.next();
			if (null != imageTypeSpecifier)
			{
				imageType = imageTypeSpecifier.getBufferedImageType();
			}
		}
		return imageType;

	}

	/**
	 * Loads the image.
	 * @return an image
	 */
	@Override
	protected Image doLoadImage(RoiParam region)
			throws Exception
	{
		Image image = null;
		try
		{
			ImageReadParam readParam = prepareReadParam(new RoiParam[] {region});

			BufferedImage bufferedImage = this.imageReader.read(DEFAULT_IMAGE_INDEX, readParam);
			
			// One-bit images are redrawn as 3-byte BGR, since the JPEG writer is fed these pixels
			// in doExtractRoi.
			if (bufferedImage.getColorModel().getPixelSize() == 1)
			{
				bufferedImage = convertImage(bufferedImage);
			}
			
			image = bufferedImage;
			
		}
		catch (Exception ex)
		{
			qnext.external.services.debug.DebugTrace.traceErr(ex, qnext.external.services.debug.DebugTrace.TraceLevel.INFO);
			throw ex;
		}

		// The reader is released after each load, so the loader must be initialised again before
		// the next read.
		dispose();

		return image;		
	}
	
	/**
	 * Convert a one bit image buffer to TYPE_3BYTE_BGR.
	 * 
	 * @param bufferedImage the buffered image
	 * @return the converted image
	 */
	protected BufferedImage convertImage(
			BufferedImage bufferedImage)
	{
		// Palette entry 1 becomes the background colour used where the source is transparent while
		// drawing.
		int rgb = bufferedImage.getColorModel().getRGB(1);
		Color c = new Color(rgb);
		BufferedImage newBufferedImage = new BufferedImage(bufferedImage.getWidth(), 
				bufferedImage.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
		Graphics2D g = null;
		try
		{
			g = newBufferedImage.createGraphics();
			g.drawImage(bufferedImage, 0, 0, c, null);
		}
		finally
		{
			g.dispose();
		}
		return newBufferedImage;
	}
	
	/**
	 * Extract regions.
	 */
	@Override
	protected ImageVariant[] doExtractRoi(RoiParam[] regions, int[] levels)
			throws Exception {
		ImageVariant[] roiImages = new ImageVariant[regions.length];
		ImageReadParam readParam = prepareReadParam(regions);

		BufferedImage bufferedImage = this.imageReader.read(DEFAULT_IMAGE_INDEX, 
				readParam);
		// The image read here is already cropped to the union of all regions and subsampled by
		// prepareReadParam.
		if (bufferedImage.getColorModel().getPixelSize() == 1)
		{
			bufferedImage = convertImage(bufferedImage);
		}

		
		int bufferedImageWidth = bufferedImage.getWidth();
		int bufferedImageHeight = bufferedImage.getHeight();
		// maxDimension comes from the full image size divided by the subsampling step, and the
		// region offsets were already shifted by prepareReadParam.
		double maxDimension = Math.max(getWidth(), getHeight()) / (double) readParam.getSourceXSubsampling();
		ImageVariant[] roiImages1 = new ImageVariant[regions.length];

		for (int regionIndex = 0; regionIndex < regions.length; regionIndex++)
		{
			Rectangle2D roi = regions[regionIndex].getRoi();
			ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
			ImageOutputStream imageOutputStream = ImageIO.createImageOutputStream(byteOutputStream);
			this.jpegWriter.setOutput(imageOutputStream);

			int x = (int) (roi.getX() * maxDimension);
			int y = (int) (roi.getY() * maxDimension);
			int width = (int) (roi.getWidth() * maxDimension);
			int height = (int) (roi.getHeight() * maxDimension);
			if( x + width > bufferedImageWidth)
			{
				width = bufferedImageWidth - x;
			}
			if( y + height > bufferedImageHeight)
			{
				height = bufferedImageHeight - y;
			}
			BufferedImage roiBufferedImage = bufferedImage.getSubimage(x, y, width, height);
			this.jpegWriter.write(null, new IIOImage(roiBufferedImage, null, null), this.jpegWriteParameter);
			imageOutputStream.close();
			byte[] byteArray = byteOutputStream.toByteArray();

			roiImages1[regionIndex] = new ImageVariant();
			roiImages1[regionIndex].setImageData(byteArray);
		}
		
		dispose();
		
		return roiImages1;
	}
	
	/**
	 * Prepare the regions used to extract the roi.
	 * 
	 * @param regions
	 *            the regions
	 */
	protected ImageReadParam prepareReadParam(RoiParam[] regions)
	{
		// Mutates each region: after this call every roi is relative to the union's top-left
		// corner instead of the full image.
		ImageReadParam jpegReadParam = this.imageReader.getDefaultReadParam();
		
		// Collect the regions info and normalize the rectangles
		double resolution = -1;
		double minx = 1.0;
		double maxx = 0.0;
		double miny = 1.0;
		double maxy = 0.0;
		for (int i = 0; i < regions.length; i++)
		{
			RoiParam region = regions[i];
			Rectangle2D.Double roiRectangle = region.getRoi();
			double width = roiRectangle.getWidth();
			double maxRx = roiRectangle.getX() + width;
			double height = roiRectangle.getHeight();
			double maxRy = roiRectangle.getY() + height;
			if (roiRectangle.getX() < minx)
			{
				minx = roiRectangle.getX();
			}
			if (maxRx > maxx)
			{
				maxx = maxRx;
			}
			if (roiRectangle.getY() < miny)
			{
				miny = roiRectangle.getY();
			}
			if (maxRy > maxy)
			{
				maxy = maxRy;
			}
			if (resolution < 0)
			{
				resolution = region.getResolution();
			}
			else if (resolution != region.getResolution())
			{
				// All regions must share one resolution, because a single subsampling step is
				// applied to the whole read.
				throw new IllegalStateException("Regions with different resolutions.");
			}
		}
		for (int i = 0; i < regions.length; i++)
		{
			Rectangle2D.Double roiRectangle = regions[i].getRoi();
			roiRectangle.x -= minx;
			roiRectangle.y -= miny;
		}
		// The resolution of java ImageIO could range towards 1.
		// Need to calculate this resolution.
		int width = getWidth(); // image width
		int height = getHeight(); // image height
		int maxDimension = Math.max(width, height);
		double assignedXPixelsToImage = minx * maxDimension;
		double assignedYPixelsToImage = miny * maxDimension;
		// The union box is clipped to the image; for a 1000x500 image, maxy=1.0 maps to 1000 and
		// is cut to 500.
		double substractedRightWidth = Math.min(width, maxx * maxDimension);
		double substractedBottomHeight = Math.min(height, maxy * maxDimension);
		double substractedWidth = substractedRightWidth - assignedXPixelsToImage;
		double substractedHeight = substractedBottomHeight - assignedYPixelsToImage;
		jpegReadParam.setSourceRegion(new Rectangle((int) assignedXPixelsToImage, (int) assignedYPixelsToImage, (int) substractedWidth, (int) substractedHeight));

		// The step equals maxDimension / resolution, floored at 1; for maxDimension 2000 and
		// resolution 500, every 4th pixel is read.
		int xSubsamplingStep = (int) Math.max(1.0, substractedWidth / ((substractedWidth / maxDimension) * resolution));
		int ySubsamplingStep = (int) Math.max(1.0, substractedHeight / ((substractedHeight / maxDimension) * resolution));
		jpegReadParam.setSourceSubsampling(xSubsamplingStep, 
				ySubsamplingStep, 
				0/* xOffset */, 0/* yOffset */);
		return jpegReadParam;
	}

}
