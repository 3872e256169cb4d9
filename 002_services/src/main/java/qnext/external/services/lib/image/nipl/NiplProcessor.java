/*
 * Drives a native image interface to read one input image and produce one or more transformed
 * output images. One of the initInput overloads must run first: it hands the input to the native
 * side and, on success, creates the ImageInfo and OutputImages state that every later call uses.
 * Then initOutputsNumber optionally sizes the output slots, initOutput configures each slot with a
 * region, size, rotation and compression, and process runs the native transform; getOutput and
 * getFormatName read the results. destroy releases the output slots, the input info and the native
 * interface, in that order.
 */
package qnext.external.services.lib.image.nipl;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.IndexColorModel;
import java.util.Vector;

import qnext.external.services.lib.image.ImageVariant;
import qnext.external.services.lib.image.ImageFactory;

public class NiplProcessor implements qnext.external.services.lib.e.a.f.Destroyable {
	/**
	 * Slot index that the no-argument process() passes on.
	 */
	private static final int DEFAULT_OUTPUT_SLOT = 0;
	/**
	 * The cast gives the null a byte[] type, which selects the ImageParams constructor taking a
	 * byte array for JPEG output that has no preallocated buffer.
	 */
	private static final byte[] NULL_BYTE_ARRAY = (byte[]) null;

	/**
	 * Replaced by each successful initInput; while it is null, getImageInfo throws.
	 */
	protected ImageInfo inputImageInfo = null;

	/**
	 * Stays null when the native library is not loaded or JniGraphImage construction throws.
	 */
	private GraphImageApi niplInterface = null;
	private OutputImages outputImageList;
	// 0: alive, 1: destroyed
	private int destroyState = 0;

	public NiplProcessor() {
		if(true == JniClass.isLibLoaded()) {
			try {
				niplInterface = new JniGraphImage();
			} catch (NiplException e) {
				e.printStackTrace();
				niplInterface = null;
			}
		}
	}

	public ImageInfo getImageInfo() throws IllegalStateException {
		if(null == inputImageInfo) {
			throw new IllegalStateException("Nipl input was not initialized yet!");
		} else {
			return inputImageInfo;
		}
	}

	public int getInBufferedImageType() throws NiplException {
		return qnext.external.services.lib.image.b.NiplColorFormatConverter.toBufferedImageColorFormat(getNativeType());
	}

	public qnext.external.services.lib.image.b.NiplColorFormat getNativeType() throws NiplException {
		return getImageInfo().getColorSpace();
	}

	/**
	 * The first call switches destroyState to 1 under the lock and releases everything; any later
	 * call returns early. The native interface is released last, after the objects that were set
	 * up through it.
	 */
	public void destroy() {
		if(0 == destroyState) {
			synchronized (this) {
				if(0 == destroyState) {
					destroyState = 1;
				}
			}
		} else if(1 == destroyState) {
			return;
		}
		if(null != outputImageList) {
			outputImageList.clear();
			outputImageList = null;
		}

		if(null != inputImageInfo) {
			inputImageInfo.destroy();
			inputImageInfo = null;
		}

		// Skipped if the constructor left the native interface null because the library was not
		// loaded or construction failed.
		if(null != niplInterface) {
			niplInterface.destroy();
			niplInterface = null;
		}
	}

	/**
	 * Pixels are handed over as the raster's backing array, which DataBufferByte.getData and
	 * DataBufferInt.getData return without copying. The color format is therefore re-derived from
	 * the converted image whenever a conversion happens.
	 */
	public void initInput(BufferedImage srcImage) throws NiplException {
		DataBuffer srcData = srcImage.getRaster().getDataBuffer();
		int imgWidth = srcImage.getWidth();
		int imgHeight = srcImage.getHeight();
		Dimension imgDim = new Dimension(imgWidth, imgHeight);
		qnext.external.services.lib.image.b.NiplColorFormat srcColorFormat = qnext.external.services.lib.image.b.NiplColorFormatConverter
				.toNiplColorFormat(srcImage);

		// NOTE any input that is not TYPE_3BYTE_BGR is first converted
		// to a BufferedImage of type 'BufferedImage.TYPE_3BYTE_BGR'.
		if(BufferedImage.TYPE_3BYTE_BGR != srcImage.getType()) {

			// Drawing the source onto a new TYPE_3BYTE_BGR image performs the pixel conversion;
			// the copy then replaces the source buffer and color format.
			BufferedImage tmpImage = new BufferedImage(imgWidth, imgHeight, BufferedImage.TYPE_3BYTE_BGR);
			// NOTE graphics -> clean up
			Graphics2D g = null;
			try {
				g = tmpImage.createGraphics();
				g.drawRenderedImage(srcImage, null);
			} finally {
				g.dispose();
			}
			srcImage = tmpImage;
			srcData = srcImage.getRaster().getDataBuffer();
			srcColorFormat = qnext.external.services.lib.image.b.NiplColorFormatConverter.toNiplColorFormat(srcImage);
		}

		int[] indexedData = null;
		// For 8-bit indexed input, the 256-entry palette is passed along as packed RGB ints;
		// otherwise the palette stays null.
		if(qnext.external.services.lib.image.b.NiplColorFormat.BYTE_INDEXED_8 == srcColorFormat) {
			ColorModel colorModel = srcImage.getColorModel();
			if(colorModel instanceof IndexColorModel) {
				IndexColorModel imgCM = (IndexColorModel) colorModel;
				indexedData = new int[256];
				imgCM.getRGBs(indexedData);
			}
		}

		ImageParams niplInOut = null;
		switch(srcData.getDataType()) {
		case DataBuffer.TYPE_BYTE:
			byte[] inputBuf = ((DataBufferByte) srcData).getData();
			niplInOut = new ImageParams(0, inputBuf, imgDim, srcColorFormat, ImageParams.PinDirection.INPUT);
			break;
		case DataBuffer.TYPE_INT:
			int[] inputBufInt = ((DataBufferInt) srcData).getData();
			niplInOut = new ImageParams(0, inputBufInt, imgDim, srcColorFormat, ImageParams.PinDirection.INPUT);
			break;
		default:
			// Reports the error through the native interface, recording the code and letting
			// errorCheck raise it in the same way as native failures.
			niplInterface.setResult(NiplErrorCodes.KERR_UNSUPPORT_COLOR);
			niplInterface.errorCheck();
		}

		niplInOut.setPalette(indexedData);
		// The input always uses slot 0.
		initIO(niplInOut, true);
	}

	public void initInput(byte[] imgStream, qnext.external.services.lib.image.b.NiplImageFormat inCompressFormat)
			throws NiplException {
		// Compressed image bytes are decoded by the native side in the format given.
		ImageParams niplInOut = new ImageParams(0, imgStream, inCompressFormat, ImageParams.PinDirection.INPUT);
		initIO(niplInOut, true);
	}

	public void initInput(String imgPath, qnext.external.services.lib.image.b.NiplImageFormat inCompressFormat)
			throws NiplException {
		ImageParams niplInOut = new ImageParams(0, imgPath, inCompressFormat, ImageParams.PinDirection.INPUT);
		initIO(niplInOut, true);
	}

	/**
	 * The native side must accept the pin before any state changes. Only an input creates a fresh
	 * ImageInfo and OutputImages, so a new input discards every output configured earlier, while
	 * output pins leave the list untouched.
	 */
	private void initIO(ImageParams niplInOut, boolean isInput) throws NiplException {
		niplInterface.setInOut(niplInOut);
		niplInterface.errorCheck();

		// once initialized successful, create the image info object
		if(true == isInput) {
			inputImageInfo = new ImageInfo();
			outputImageList = new OutputImages();
		}
	}

	public void initOutputsNumber(int imgCount) {
		// NOTE ensure the input is already set initialized
		getImageInfo();

		if(null != outputImageList) {
			// A fresh list is sized to imgCount; a count of zero or less leaves it with no slots,
			// so every later initOutput index is rejected.
			outputImageList = new OutputImages();
			outputImageList.reset(imgCount);
		}
	}

	/**
	 * Returns 0 when the slot is configured, 1 when the region misses the input, and 2 when the
	 * region rounds to zero size. Region values are fractions of the input's long side. Example:
	 * an 800x600 input with region (0.5, 0.5, 0.75, 0.5) gives 400,400,600,400 in pixels, which is
	 * clipped to 400,400,400,200; a resolution of 400 then yields ceil(400/800*400)=200 by
	 * ceil(200/800*400)=100.
	 */
	public int initOutput(qnext.external.services.lib.image.RoiParam outRegion,
			qnext.external.services.lib.image.b.NiplImageFormat outCompressFormat, double rotation, int imgIdx)
			throws NiplException {
		if(!(0 <= imgIdx && imgIdx < outputImageList.getImagesCount())) {
			throw new IllegalArgumentException(new StringBuffer().append("Invalid output image id: ").append(imgIdx)
					.toString());
		} else {
			int errResult = NiplErrorCodes.KERR_NO;
			Dimension inImgDim = getImageInfo().getSize();
			Rectangle2D.Double rootR = outRegion.getRoi();

			// The ROI is given relative to the long side of the input image
			int inImgLengthOfTheLongSide = Math.max(inImgDim.width, inImgDim.height);
			// The int casts truncate toward zero, so a fraction too small to make a whole pixel
			// becomes 0.
			int x = (int) (rootR.getX() * inImgLengthOfTheLongSide);
			int y = (int) (rootR.getY() * inImgLengthOfTheLongSide);
			int w = (int) (rootR.getWidth() * inImgLengthOfTheLongSide);
			int h = (int) (rootR.getHeight() * inImgLengthOfTheLongSide);

			Rectangle inImgRoi = new Rectangle(0, 0, inImgDim.width, inImgDim.height);
			// NOTE clip the ROI to the bounds of the input image
			Rectangle newRoi4SrcImg = new Rectangle(x, y, w, h);
			// Rectangle.intersection yields a non-positive width or height when the rectangles do
			// not overlap.
			newRoi4SrcImg = newRoi4SrcImg.intersection(inImgRoi);

			// 1: ROI lies outside the input image
			if(0 >= newRoi4SrcImg.getHeight() || 0 >= newRoi4SrcImg.getWidth()) {
				errResult = 1;
			}
			// 2: ROI has no size
			if(1 > w || 1 > h) {
				errResult = 2;
			}

			if(NiplErrorCodes.KERR_NO == errResult) {
				double resolution = outRegion.getResolution();
				int outImgWidth = (int) Math.ceil(newRoi4SrcImg.getWidth() / inImgLengthOfTheLongSide * resolution);
				int outImgHeight = (int) Math.ceil(newRoi4SrcImg.getHeight() / inImgLengthOfTheLongSide * resolution);
				// Each configured slot overwrites this height, so process() uses the height of the
				// last slot that was configured.
				outputImageList.setImgHeight(outImgHeight);
				Dimension outImgDim = new Dimension(outImgWidth, outImgHeight);
				Rectangle outRoi = new Rectangle(0, 0, outImgWidth, outImgHeight);
				// Every output is requested as 8-bit BGR, whatever the input format.
				qnext.external.services.lib.image.b.NiplColorFormat outColorFormat = qnext.external.services.lib.image.b.NiplColorFormat.B8G8R8;

				if(qnext.external.services.lib.image.b.NiplImageFormat.NO == outCompressFormat) {
					// Set the output image
					BufferedImage outputImage = qnext.external.services.lib.image.ImageFactory.getImageFactory().createBufferedImage(outImgWidth,
							outImgHeight);
					// The image goes into its slot before the native setup, and its byte array
					// becomes the output pin, so the native side writes pixels straight into this
					// image.
					outputImageList.setImageAt(outputImage, imgIdx);
					DataBuffer outImgDataBuff = outputImage.getRaster().getDataBuffer();
					switch(outImgDataBuff.getDataType()) {
					case DataBuffer.TYPE_BYTE:
						byte[] outputBuf = ((DataBufferByte) outImgDataBuff).getData();

						// Sets all Pixel
						ImageParams cOut = new ImageParams(imgIdx, outputBuf, outImgDim,
								qnext.external.services.lib.image.b.NiplColorFormat.B8G8R8, ImageParams.PinDirection.OUTPUT);
						initIO(cOut, false);
						break;
					case DataBuffer.TYPE_INT:
						niplInterface.setResult(NiplErrorCodes.KERR_NOT_IMPLEMENT);
						niplInterface.errorCheck();
						break;
					default:
						niplInterface.setResult(NiplErrorCodes.KERR_UNSUPPORT_COLOR);
						niplInterface.errorCheck();
					}

					// The uncompressed branch passes the clipped ROI.
					niplInterface.setParams(imgIdx, outImgDim, outColorFormat,
							newRoi4SrcImg, outRoi, rotation, qnext.external.services.lib.image.b.NiplResamplingMethod.NEAREST,
							GraphImageApi.DEFAULT_FILL_COLOR);
					niplInterface.errorCheck();
				} else if(qnext.external.services.lib.image.b.NiplImageFormat.JPEG == outCompressFormat) {
					ImageParams cOut = new ImageParams(imgIdx, NULL_BYTE_ARRAY, outCompressFormat, ImageParams.PinDirection.OUTPUT);
					initIO(cOut, false);
					// Like the uncompressed branch, this passes the clipped ROI, but it does not call
					// errorCheck afterwards.
					niplInterface.setParams(imgIdx, outImgDim, outColorFormat,
							newRoi4SrcImg, outRoi, rotation, qnext.external.services.lib.image.b.NiplResamplingMethod.NEAREST,
							GraphImageApi.DEFAULT_FILL_COLOR);
				} else {
					throw new IllegalArgumentException(new StringBuffer()
							.append("Unsupported output compression: ").append(outCompressFormat).toString());
				}
			}
			return errResult;
		}
	}

	/**
	 * Builds a ROI covering the whole input, e.g. 800x600 gives 1.0 by 0.75, with the long side of
	 * the size asked for as resolution, so 400x300 asked gives output of 400x300.
	 */
	public int initOutput(Dimension shrinkedOutImgDim, qnext.external.services.lib.image.b.NiplImageFormat outCompressFormat,
			double rotation, int imgIdx) throws NiplException {
		// Throws IllegalStateException when no input has been initialized.
		Dimension inImgDim = getImageInfo().getSize();
		int inputW = inImgDim.width;
		int inputH = inImgDim.height;
		int inImgLengthOfTheLongSide = Math.max(inputW, inputH);
		double shrinkScaleW = (double) inputW / inImgLengthOfTheLongSide;
		double shrinkScaleH = (double) inputH / inImgLengthOfTheLongSide;

		qnext.external.services.lib.image.RoiParam outR = new qnext.external.services.lib.image.RoiParam();
		outR.setRoi(new Rectangle2D.Double(0.0d, 0.0d, shrinkScaleW, shrinkScaleH));
		outR.setResolution(Math.max(shrinkedOutImgDim.width, shrinkedOutImgDim.height));

		return initOutput(outR, outCompressFormat, rotation, imgIdx);
	}

	/**
	 * createParams wraps every slot of the list, not only imgIdx, with width 0, the given height
	 * and scale 1.0.
	 */
	public void process(int imgIdx, int inRoiNewHeight) throws NiplException {
		Dimension newImgDim = new Dimension(0, inRoiNewHeight);
		ImageBuffers inputParameters = outputImageList.createParams(newImgDim);

		niplInterface.process(inputParameters);
		niplInterface.errorCheck();
	}

	public void process() throws NiplException {
		// The height comes from the last initOutput; reset sets it to 0, so it stays 0 when no
		// output has been configured since.
		process(DEFAULT_OUTPUT_SLOT, outputImageList.getImgHeight());
	}

	public ImageVariant getOutput(int imgIdx) {
		if(!(0 <= imgIdx && imgIdx < outputImageList.getImagesCount())) {
			throw new IllegalArgumentException(new StringBuffer().append("Invalid output image id: ").append(imgIdx)
					.toString());
		} else {
			ImageVariant outImage = outputImageList.get(imgIdx);

			if(null == outImage) {
				new NullPointerException(new StringBuffer().append("outImage = ").append(outImage).toString())
						.printStackTrace();
			}

			return outImage;
		}
	}

	public String getFormatName() {
		// The compression type reported by the native side is mapped to a format name through
		// NiplImageFormat.VALUE_MAP.
		Integer compressFormat = new Integer(niplInterface.getImageCommpressType());
		String imgCompressFormat = (String) qnext.external.services.lib.image.b.NiplImageFormat.VALUE_MAP.get(compressFormat);

		return imgCompressFormat;
	}

	/**
	 * Holds one entry per output slot: null, a raw image object set by initOutput, or the
	 * ImageVariant that get wraps it in. It also holds the output height shared by process().
	 */
	protected class OutputImages {
		private qnext.external.services.lib.image.b.NiplColorFormat colorSpace = qnext.external.services.lib.image.b.NiplColorFormat.UNKNOWN;
		private Vector images;
		private int imgHeight = 0;

		public int getImgHeight() {
			return imgHeight;
		}

		public void setImgHeight(int imgHeight) {
			this.imgHeight = imgHeight;
		}

		public OutputImages() {
			// Starts with a single empty slot, enough for DEFAULT_OUTPUT_SLOT.
			reset(1);
		}

		public qnext.external.services.lib.image.b.NiplColorFormat getColorSpace() {
			return colorSpace;
		}

		public ImageBuffers createParams(Dimension outImgDim) {
			float scaleRate = 1.0f;
			ImageBuffers params = new ImageBuffers(images, outImgDim, scaleRate);
			return params;
		}

		/**
		 * A raw slot object, null included, is wrapped in a new ImageVariant that is stored back,
		 * so later calls return the same wrapper.
		 */
		public ImageVariant get(int imgIdx) {
			Object imgObj = images.get(imgIdx);
			ImageVariant outImage = null;
			if(imgObj instanceof ImageVariant) {
				outImage = (ImageVariant) imgObj;
			} else {
				outImage = new ImageVariant();
				outImage.setImageData(imgObj);
				images.setElementAt(outImage, imgIdx);
			}

			return outImage;
		}

		/**
		 * A positive count resizes the slots with setSize, which pads with nulls or truncates, and
		 * then nulls the kept entries, so every slot ends empty. Example: going from 3 slots to 2
		 * drops the third and clears the first two. A count of zero or less drops the vector, so
		 * getImagesCount returns 0.
		 */
		public void reset(int newImgCount) {
			if(0 < newImgCount) {
				if(null == images) {
					images = new Vector<Object>(newImgCount);
					images.setSize(newImgCount);
				} else {
					int oldImgCount = images.size();
					images.setSize(newImgCount);
					int minImgCount = Math.min(oldImgCount, newImgCount);
					for(int i = 0; i < minImgCount; i++) {
						images.setElementAt(null, i);
					}
				}
			} else {
				clear();
			}
			imgHeight = 0;
		}

		public void clear() {
			if(null != images) {
				images.clear();
			}

			images = null;
		}

		public void setImageAt(Object outBufImgObj, int imgIdx) {
			images.setElementAt(outBufImgObj, imgIdx);
		}

		public int getImagesCount() {
			return (null == images ? 0 : images.size());
		}

	}

	/**
	 * Reads the input's color space, size and resolution from the native side on first access and
	 * caches them. Each accessor still runs errorCheck, even when the values come from the cache.
	 */
	public class ImageInfo implements qnext.external.services.lib.e.a.f.Destroyable {
		/**
		 * Native info object, a distinct class with the same simple name as this one.
		 */
		private qnext.external.services.lib.image.nipl.ImageInfo info;

		private void init() throws NiplException {
			if(null == info) {
				info = new qnext.external.services.lib.image.nipl.ImageInfo();
				niplInterface.getImageInfoIn(info);
			}

			niplInterface.errorCheck();
		}

		public qnext.external.services.lib.image.b.NiplColorFormat getColorSpace() throws NiplException {
			init();

			qnext.external.services.lib.image.b.NiplColorFormat colorSpace = info.getColorSpace();
			return colorSpace;
		}

		public Dimension getSize() throws NiplException {
			init();

			Dimension size = info.getSize();
			return size;
		}

		public Dimension getResolution() throws NiplException {
			init();

			Dimension resolution = info.getResolution();
			return resolution;
		}

		/**
		 * After destroy, the next accessor queries the native side again.
		 */
		public void destroy() {
			if(null != info) {
				info.destroy();
				info = null;
			}
		}
	}
}
