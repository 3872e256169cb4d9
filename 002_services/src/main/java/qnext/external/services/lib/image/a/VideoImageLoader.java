package qnext.external.services.lib.image.a;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.media.Player;

import qnext.external.services.lib.image.RoiParam;
import qnext.external.services.lib.image.ImageVariant;
import qnext.external.services.lib.image.nipl.JniClass;

/**
 * Loads one still frame from a video file and serves it as the image; the frame is grabbed once in
 * doInitialize and kept in memory after the grabber is closed.
 */
public class VideoImageLoader extends AbstractImageLoader
{

	public static final String TYPE_MOVIE = "Movie";

	/**
	 * The image writer in jpeg format.
	 */
	protected ImageWriter jpegWriter;

	/**
	 * The image writer write parameter for jpeg format.
	 */
	protected ImageWriteParam jpegWriteParameter;

	/**
	 * The buffered image.
	 */
	protected BufferedImage bufferedImage = null;

	/**
	 * The nipl feature enabled flag.
	 */
	private boolean niplLoaded = JniClass.isLibLoaded();
	
	/**
	 * The frame rate.
	 */
	private float frameRate;
	
	/**
	 * The videoSize.
	 */
	private Dimension videoSize;
	
	/**
	 * The video frame grabber.
	 */
	private qnext.external.services.lib.b.FrameGrabber frameGrabber;

	/**
	 * Constructor.
	 * 
	 * @param imagePath
	 *            the path of the image
	 */
	VideoImageLoader(String imagePath)
	{
		super(imagePath);
		// JPEG writer setup is only needed when the native library is absent, because only the
		// ImageIO path of doExtractRoi uses jpegWriter.
		if ((false == this.niplLoaded))
		{
			Iterator allImageWriters = ImageIO.getImageWritersByFormatName("jpeg");
			if (true == allImageWriters.hasNext()) // Found the writer
			{
				// Get the writer and the prepare the write parameters
				this.jpegWriter = (ImageWriter) allImageWriters.next();
				this.jpegWriteParameter = this.jpegWriter.getDefaultWriteParam();
				this.jpegWriteParameter.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
				this.jpegWriteParameter.setCompressionQuality(ImageLoaderConstants.JPEG_COMPRESSION_QUALITY);
			}
		}
	}

	/**
	 * Open the player with the video and grab one frame.
	 */
	@Override
	protected void doInitialize() throws Exception
	{
		this.frameGrabber = new qnext.external.services.lib.b.FrameGrabber(this.imagePath);
		qnext.external.services.lib.b.JmfMediaPlayer mediaPlayer = this.frameGrabber.getMediaPlayer();
		String encoding = mediaPlayer.getEncoding();
		setEncoding(encoding);
		this.frameRate = mediaPlayer.getFrameRate();
		this.videoSize = mediaPlayer.getVideoSize();
		setType(TYPE_MOVIE);
		this.bufferedImage = this.frameGrabber.getGrabbedFrameImage();
		// The grabber is closed right after the frame is taken, so later calls other than getPlayer
		// work only on bufferedImage, frameRate and videoSize captured above.
		this.frameGrabber.close();
		// A null frame means nothing could be grabbed; the loader is disposed and the path is
		// reported as unloadable.
		if (null == this.bufferedImage)
		{
			dispose();

			throw new qnext.external.services.lib.image.ImageLoadException(imagePath);
		}
	}

	@Override
	protected void doDispose()
	{
		// We have to close the player.

		this.frameGrabber.close();
	}

	@Override
	protected Dimension doGetImageDimensions() throws Exception
	{
		return this.videoSize;
	}

	
	@Override
	protected int doGetImageType() throws Exception {
		return this.bufferedImage.getType();
	}

	/**
	 * Extract a buffer NIPL frame in jpeg format.
	 * 
	 * @param regions
	 *            the regions of interest
	 * @return an array with the jpeg data of the frame
	 * @throws Exception
	 */
	@SuppressWarnings("unused")
	@Override
	protected ImageVariant[] doExtractRoi(RoiParam[] regions, int[] levels)
			throws Exception {
		
		// Without the native library each region is cut from the grabbed frame, scaled to its
		// resolution and encoded with the ImageIO JPEG writer.
		if (false == this.niplLoaded)
		{
			int bufferedImageWidth = this.bufferedImage.getWidth();
			int bufferedImageHeight = this.bufferedImage.getHeight();
			int maxDimension = Math.max(bufferedImageWidth, bufferedImageHeight);
			ImageVariant[] roiImages = new ImageVariant[regions.length];

			for (int regionIndex = 0; regionIndex < regions.length; regionIndex++)
			{
				Rectangle2D roi = regions[regionIndex].getRoi();
				ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
				ImageOutputStream imageOutputStream = ImageIO.createImageOutputStream(byteOutputStream);
				this.jpegWriter.setOutput(imageOutputStream);

				// Region coordinates are fractions of the longer side, so both axes scale by
				// maxDimension; for a 640x480 frame, x=0.5 maps to pixel 320.
				int x = (int) (roi.getX() * maxDimension);
				int y = (int) (roi.getY() * maxDimension);
				int width = (int) (roi.getWidth() * maxDimension);
				int height = (int) (roi.getHeight() * maxDimension);
				// Width and height are clipped so the subimage never runs past the right or bottom
				// edge, which getSubimage would reject.
				if( x + width > bufferedImageWidth)
				{
					width = bufferedImageWidth - x;
				}
				if( y + height > bufferedImageHeight)
				{
					height = bufferedImageHeight - y;
				}
				// The cut is scaled from frame pixels to the resolution asked for, as ImageIOLoader
				// subsamples to it.
				double resolution = regions[regionIndex].getResolution();
				BufferedImage roiBufferedImage = new BufferedImage((int) Math.ceil(width * resolution / maxDimension), (int) Math.ceil(height * resolution / maxDimension), BufferedImage.TYPE_INT_RGB);
				Graphics2D graphics = roiBufferedImage.createGraphics();
				graphics.drawImage(this.bufferedImage.getSubimage(x, y, width, height), 0, 0, roiBufferedImage.getWidth(), roiBufferedImage.getHeight(), null);
				graphics.dispose();
				this.jpegWriter.write(null, new IIOImage(roiBufferedImage, null, null), this.jpegWriteParameter);
				imageOutputStream.close();
				byte[] byteArray = byteOutputStream.toByteArray();

				roiImages[regionIndex] = new ImageVariant();
				roiImages[regionIndex].setImageData(byteArray);
			}
			return roiImages;
		}

		qnext.external.services.lib.image.nipl.NiplProcessor nipl = new qnext.external.services.lib.image.nipl.NiplProcessor();
		ImageVariant[] roiImages;
		try
		{
		nipl.initInput(this.bufferedImage);

		// Number of images in the nipl outputs
		int imagesNumber = regions.length;
		roiImages = new ImageVariant[imagesNumber];
		nipl.initOutputsNumber(imagesNumber);
		boolean[] imageOutputUsed = new boolean[imagesNumber];
		for (int i = 0; i < imagesNumber; i++)
		{
			try
			{
				nipl.initOutput(regions[i], qnext.external.services.lib.image.b.NiplImageFormat.JPEG,
						ImageLoaderConstants.JPEG_COMPRESSION_QUALITY, i);
				// Only outputs that initialised without error are read back after processing;
				// failed ones get EMPTY_BYTE_IMAGE.
				imageOutputUsed[i] = true;
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				imageOutputUsed[i] = false;
			}
		}
		boolean nativeSuccess = false;
		try
		{
			nipl.process();
			nativeSuccess = true;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			nativeSuccess = false;
		}
		for (int i = 0; i < imagesNumber; i++)
		{
			// If native processing failed as a whole, every region yields the empty image instead
			// of partial output.
			boolean imageReceived = ((true == nativeSuccess) ? imageOutputUsed[i] : false);
			roiImages[i] = ((true == imageReceived) ? nipl.getOutput(i) : EMPTY_BYTE_IMAGE);
		}

		}
		finally
		{
			// The loader and the compressor are released on every path, including when initInput
			// throws; the next access must initialise the loader again through the access monitor.
			dispose();

			nipl.destroy();
		}
		return roiImages;
	}

	@Override
	protected Image doLoadImage(RoiParam region)
			throws Exception
	{

		return this.bufferedImage;
	}

    /**
     * 
     * @return the video frameRate
     */
    public float getFrameRate()
    {
    		return this.frameRate;
    }
	
	/**
	 * Gets the player.
	 * @return the player of this loader
	 */
	public Player getPlayer()
	{
		// doInitialize closed the grabber once the frame was taken, so it is opened again here (an
		// earlier call's is closed first); doDispose closes it.
		this.frameGrabber.close();
		this.frameGrabber = new qnext.external.services.lib.b.FrameGrabber(this.imagePath);
		return this.frameGrabber.getMediaPlayer().getPlayer();
	}

}
