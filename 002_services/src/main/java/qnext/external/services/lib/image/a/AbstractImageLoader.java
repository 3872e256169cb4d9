package qnext.external.services.lib.image.a;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import qnext.external.services.develop.measure.NativeCpuMeasure;
import qnext.external.services.lib.DebugStreams;
import qnext.external.services.lib.image.RoiParam;
import qnext.external.services.lib.image.ImageVariant;

/**
 * Common functionalities of an image loader.
 *
 */
public abstract class AbstractImageLoader implements ImageLoaderConstants, ImageLoadStates {

	/**
	 * Sides must lie strictly between 0 and this limit, or the loader is marked unusable.
	 */
	private static int MAX_VALID_IMAGE_DIMENSION = 100000;

	private static boolean dbgMeasureExtract = false;

	public void setAccessMonitor(AccessMonitor accessMonitor) {
		this.accessMonitor = accessMonitor;
	}

	/**
	 * Shared zero-length result for regions that could not be produced.
	 */
	protected final static ImageVariant EMPTY_BYTE_IMAGE;

	private Dimension imageDimensions = null;

	private int imageType;

	private boolean imageTypeInitialized = false;

	protected final String imagePath;

	protected AccessMonitor accessMonitor;

	private boolean loaderInitialized = false;

	/**
	 * The load state, one of the ImageLoadStates codes: NOT_LOADED until a load starts, FAILED
	 * once the loader is unusable.
	 */
	private int loadState = NOT_LOADED;

	private String encoding;

	public static final String TYPE_IMAGE = "Image";

	public static final String TYPE_MOVIE = "Movie";

	private String type;

	static {
		if (null != DebugStreams.DBG_STREAM_IMAGE_IO) {
			dbgMeasureExtract = qnext.external.services.debug.DebugTrace.getTag("MeasureExtract", true);
			if (true == dbgMeasureExtract) {
				qnext.external.services.debug.DebugTrace.addStream(DebugStreams.DBG_STREAM_IMAGE_IO,
						"./services/KDbg_ImageIO.log", 0);
			}
		}
		EMPTY_BYTE_IMAGE = new ImageVariant();
		AbstractImageLoader.EMPTY_BYTE_IMAGE.setImageData(new byte[0]);
	}

	AbstractImageLoader(String imagePath) {
		this.imagePath = imagePath;
	}

	/**
	 * Initialize the loader.
	 * 
	 * @throws Exception
	 */
	final synchronized void initialize() throws Exception {
		// Once a loader has FAILED it cannot be reinitialised; every later access throws ImageLoadException.
		if (this.loadState == FAILED)
			throw new qnext.external.services.lib.image.ImageLoadException(this.imagePath);
		doInitialize();
		// Dimensions are checked during initialisation, so a loader with an invalid size fails
		// here and never counts as initialised.
		AbstractImageLoader.this.getImageDimensions();
		this.loaderInitialized = true;
	}

	/**
	 * Dispose the loader.
	 */
	final synchronized void dispose() {
		doDispose();
		this.loaderInitialized = false;
	}

	/**
	 * Initialize the loader.
	 * 
	 * @throws Exception
	 */
	protected abstract void doInitialize() throws Exception;

	/**
	 * Dispose the loader.
	 */
	protected abstract void doDispose();

	/**
	 * Get the image width.
	 */
	public int getWidth() {
		int width;
		try {
			width = getImageDimensions().width;
		} catch (Exception ex) {
			// Any failure to get the size marks the loader unusable and reports 0, so callers must
			// handle a zero width.
			this.loadState = FAILED;
			width = 0;
		}
		return width;
	}

	/**
	 * Get the image height.
	 */
	public int getHeight() {
		int height;
		try {
			height = getImageDimensions().height;
		} catch (Exception ex) {
			this.loadState = FAILED;
			height = 0;
		}
		return height;
	}

	/**
	 * Get the image dimensions.
	 * 
	 * @return Dimension the image dimensions
	 */
	public final synchronized Dimension getImageDimensions() throws Exception {
		// The size is computed once and cached; the cache outlives dispose, so later calls do not
		// re-read the source.
		if (this.imageDimensions == null) {
			// Notifying first lets the monitor reinitialise a disposed loader before the subclass
			// reads from it.
			notifyAccessMonitor();
			this.imageDimensions = doGetImageDimensions();

			// Check the dimensions
			boolean validHeight = 0 < imageDimensions.height
					&& imageDimensions.height < MAX_VALID_IMAGE_DIMENSION;
			boolean validWidth = 0 < imageDimensions.width
					&& imageDimensions.width < MAX_VALID_IMAGE_DIMENSION;
			boolean validImage = validHeight && validWidth;
			if (true != validImage) {
				// mark it as disposed
				this.loadState = FAILED;
				this.imageDimensions = null;
				dispose();

				throw new qnext.external.services.lib.image.ImageLoadException(this.imagePath);
			}
		}
		return this.imageDimensions;
	}

	/**
	 * Get the image dimensions.
	 * 
	 * @return Dimension the image dimensions
	 */
	protected abstract Dimension doGetImageDimensions() throws Exception;

	/**
	 * Gets the buffered image type.
	 * 
	 * @return the buffered image type
	 */
	public final synchronized int getImageType() {
		if (false == this.imageTypeInitialized) {
			try {
				notifyAccessMonitor();

				this.imageType = doGetImageType();
				this.imageTypeInitialized = true;
			} catch (Exception ex) {
				this.loadState = FAILED;
				ex.printStackTrace();
			}
		}
		return this.imageType;
	}

	/**
	 * Gets the buffered image type.
	 * 
	 * @return the buffered image type
	 */
	protected abstract int doGetImageType() throws Exception;

	/**
	 * Extract all the regions.
	 */
	public final synchronized ImageVariant[] extractRoi(RoiParam[] regions,
			int[] levels) {
		ImageVariant[] imageBytes = null;

		try {
			notifyAccessMonitor();

			long ticks = 0;
			if (null != DebugStreams.DBG_STREAM_IMAGE_IO
					&& true == dbgMeasureExtract) {
				ticks = NativeCpuMeasure.getCpuTick();
			}
			imageBytes = doExtractRoi(regions, levels);
			if (null != DebugStreams.DBG_STREAM_IMAGE_IO
					&& true == dbgMeasureExtract) {
				ticks = NativeCpuMeasure.getCpuTick() - ticks;
				qnext.external.services.debug.DebugTrace.traceln(DebugStreams.DBG_STREAM_IMAGE_IO,
						new StringBuffer().append(regions.length).append(" ")
								.append(ticks).toString());
			}
		} catch (Exception ex) {
			this.loadState = FAILED;
			ex.printStackTrace();
			// Failures never propagate; callers get null and the loader is left in state 4.
			imageBytes = null;
		}

		return imageBytes;
	}

	/**
	 * Extract the region. So it can generate various images from this way.
	 * 
	 * @param regions
	 *            the regions to extract
	 * @return the byte array of the jpeg image
	 * @throws Exception
	 */
	protected abstract ImageVariant[] doExtractRoi(RoiParam[] regions,
			int[] levels) throws Exception;

	/**
	 * Load this image.
	 * 
	 * @param region
	 *            the region to load
	 * @return an image of the region
	 * @throws qnext.external.services.lib.image.ImageLoadException
	 */
	public final synchronized java.awt.Image loadImage(RoiParam region)
			throws qnext.external.services.lib.image.ImageLoadException {
		Image image = null;
		// Success sets LOADED, and any exception sets FAILED and is rethrown as
		// ImageLoadException.
		try {
			notifyAccessMonitor();
			this.loadState = LOADING;

			image = doLoadImage(region);
		} catch (Exception ex) {
			this.loadState = FAILED;
			if (ex instanceof qnext.external.services.lib.image.ImageLoadException) {
				throw (qnext.external.services.lib.image.ImageLoadException) ex;
			} else {
				throw new qnext.external.services.lib.image.ImageLoadException(this.imagePath);
			}
		}

		this.loadState = LOADED;

		return image;
	}

	/**
	 * Load this image.
	 * 
	 * @param region
	 *            the region to load
	 * @return an image of the region
	 * @throws Exception
	 */
	protected abstract java.awt.Image doLoadImage(RoiParam region)
			throws Exception;

	/**
	 * Prepare a full image region whose resolution fits into the output size.
	 * 
	 * @param outputWidth
	 *            the output image with
	 * @param outputHeight
	 *            the output image height
	 * @return the region
	 */
	public RoiParam prepareFitRoi(int outputWidth, int outputHeight) {
		int currentImageWidth = this.getWidth();
		int currentImageHeight = this.getHeight();

		int resolution = qnext.external.services.lib.image.ImageFitUtils.getFitIntoResolution(outputWidth, outputHeight,
				currentImageWidth, currentImageHeight);
		Rectangle2D.Double rectRoi = qnext.external.services.lib.image.ImageFitUtils.getFullImageRoi(
				(double) currentImageWidth / currentImageHeight);
		RoiParam region = new RoiParam();
		region.setResolution(resolution);
		region.setRoi(rectRoi);
		return region;
	}

	/**
	 * Get the load state of this image.
	 */
	public int getLoadState() {
		return this.loadState;
	}

	/**
	 * Calls the access monitor.
	 */
	protected void notifyAccessMonitor() throws Exception {
		// A FAILED state blocks every monitored operation before the monitor can reinitialise the loader.
		if (this.loadState == FAILED)
			throw new qnext.external.services.lib.image.ImageLoadException(this.imagePath);
		if (null != this.accessMonitor) {
			this.accessMonitor.accessed(this);
		}
	}

	/**
	 * Get the loaded flag.
	 * 
	 * @return true if the image has been loaded
	 */
	boolean isInitialized() {
		return this.loaderInitialized;
	}

	/**
	 * Gets the bit depth of the image.
	 * @return the bit depth
	 */
	public int getBitDepth()
	{
		int bitDepth = 0;
		try
		{
			int imageType = getImageType();
			if (BufferedImage.TYPE_BYTE_GRAY == imageType)
			{
				bitDepth = 8;
			}
			else if (BufferedImage.TYPE_BYTE_INDEXED == imageType)
			{
				bitDepth = 8;
			}
			else if (BufferedImage.TYPE_3BYTE_BGR == imageType)
			{
				bitDepth = 24;
			}
			else
			{
				bitDepth = 32;
			}			
		}
		catch (IllegalStateException ise)
		{
			// never happen
		}
		return bitDepth;
	}
	
    /**
     * Gets the encoding of this image.
     * @return the encoding
     */
    public String getEncoding() 
    {
    		return this.encoding;
    }
    
    /**
     * Sets the encoding of this image.
     * @param encoding the encoding
     */
    protected void setEncoding(String encoding)
    {
    	this.encoding = encoding;
    }

    /**
     * Gets the imageType an image or movie.
     * @return the imageType of this image
     */
    public String getType() 
    {
    	return this.type;
    }
    
    /**
     * Sets the imageType.
     * @param type the imageType of this image
     */
    protected void setType(String type)
    {
    	this.type = type;
    }

}
