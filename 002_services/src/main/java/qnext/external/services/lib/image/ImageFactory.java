package qnext.external.services.lib.image;

import java.awt.Image;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.Iterator;
import java.util.Vector;

/**
 * This is image factory class for creating interleaved images for "bytecopy" operation.
 */
public class ImageFactory {
	/**
	 * Constant off, and the pooled methods below are private and never called; buffers are always
	 * freshly allocated.
	 */
	private static final boolean REUSE_DATA_BUFFERS = false;

	private Vector freeInstancesPool = new Vector();
	private Vector usedInstancesPool = new Vector();

	private static ImageFactory staticImageFactory = new ImageFactory();
	/**
	 * Use getImageFactory.
	 */
	private ImageFactory() {
		// hidden
	}

	public static ImageFactory getImageFactory() {
		return staticImageFactory;
	}

	private BufferedImage createArrayImage(int width, int height) {
		// Three bytes per pixel for interleaved BGR, with no padding between rows.
		int requiredBytes = (width * height * 3);
		DataBuffer dataBuffer;

		// find best size match for buffer to reuse
		int bestDiff = 32000000;
		DataBuffer buffer = null;
		for (Iterator it = freeInstancesPool.iterator(); it.hasNext();) {
			DataBuffer freeBuffer = (DataBuffer)it.next();
			// Positive means the free buffer is too small; among the others the smallest surplus
			// wins.
			int diff = (requiredBytes - freeBuffer.getSize());
			if (diff > 0) {
				// pass free instance: too small to be more than not null
				continue;
			}
			else {
				if (Math.abs(diff) < Math.abs(bestDiff)) {
					bestDiff = diff;
					buffer = freeBuffer;
				}
			}
		}

		if (null == buffer) {
			// no free buffer
			dataBuffer = new DataBufferByte(requiredBytes);
		}
		else {
			// use existing buffer suitable for this job
			dataBuffer = buffer;

			// remove as now used
			freeInstancesPool.remove(buffer);
		}

		usedInstancesPool.add(dataBuffer);

		// use our own color model for auto-release...
		ColorSpace reds = ColorSpace.getInstance(ColorSpace.CS_sRGB);
		int[] rgbBits = {8, 8, 8};
		// Band offsets {2, 1, 0} put red at byte 2 and blue at byte 0, giving BGR order in memory.
		int[] rgbCoords = {2, 1, 0};
		ComponentColorModel rgbColorModel = new ComponentColorModel(reds, rgbBits, false, /* has alpha */
					false, /* alpha premultipled */
					Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
		WritableRaster raster = Raster.createInterleavedRaster(dataBuffer, width, height, width * 3, 3, rgbCoords, null);
		return new BufferedImage(rgbColorModel, raster, false, null);
	}

	private void releaseArrayImage(BufferedImage image) {
		DataBuffer dataBuffer = image.getRaster().getDataBuffer();

		// move to free pool
		usedInstancesPool.remove(dataBuffer);
		freeInstancesPool.add(dataBuffer);
	}

	public synchronized BufferedImage createBufferedImage(int width, int height) {
		 // Each call returns a new image of the same BGR byte layout; no pooling takes place.
		 return new BufferedImage(width, height,BufferedImage.TYPE_3BYTE_BGR);
	}

	/**
	 * Does nothing, so released images are left to the garbage collector.
	 */
	public synchronized void releaseBufferedImage(Image image) {
	}
}
