/*
 * Converts between images and JPEG bytes. Encoding dispatches on the image's runtime class and
 * writes JPEG through ImageIO into an in-memory stream. Decoding uses ImageIO when the native
 * library is not loaded. It falls back to a NiplProcessor when the library is loaded or when
 * ImageIO yields no image; that path opens the bytes as JPEG input, sets one uncompressed output
 * on pin 0, processes at the target size and returns that output.
 */
package qnext.external.services.lib.image.c;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import qnext.external.services.lib.image.b.NiplImageFormat;
import qnext.external.services.lib.image.ImageVariant;
import qnext.external.services.lib.image.nipl.JniClass;
import qnext.external.services.lib.image.nipl.NiplProcessor;

public class ImageCodec {

	/**
	 * Calls toByteArray on encode's result directly, so the argument must be an image encode
	 * accepts; a null result is dereferenced here.
	 */
	public static byte[] encodeToByteArray(Object image) {
		return encode(image).toByteArray();
	}

	/**
	 * Dispatch compares the exact runtime class name, so a subclass of BufferedImage does not
	 * match; null or any unmatched object returns null.
	 */
	public static ByteArrayOutputStream encode(Object image) {
		if (null != image) {
			if (image.getClass().getName().equals("java.awt.image.BufferedImage"))
				return encode((BufferedImage) image);
			if (image.getClass().getName().equals("java.awt.image.RenderedImage"))
				return encode((RenderedImage) image);
		}
		return null;
	}

	public static ByteArrayOutputStream encode(BufferedImage image) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		// Takes the first registered JPEG writer; the finally block disposes it on both the
		// success and the IOException path.
		ImageWriter encoder = ImageIO.getImageWritersByFormatName("jpeg").next();
		ImageWriteParam param = encoder.getDefaultWriteParam();
		// Quality 1.0 is the highest JPEG quality.
		param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		param.setCompressionQuality(1.0f);

		try {
			ImageOutputStream stream = ImageIO.createImageOutputStream(out);
			encoder.setOutput(stream);
			encoder.write(null, new IIOImage(image, null, null), param);
			// Closing the image output stream before returning flushes its buffered bytes into
			// out.
			stream.close();
			return out;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			encoder.dispose();
		}
		return null;
	}

	public static ByteArrayOutputStream encode(RenderedImage image) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		boolean ret;
		try {
			// ImageIO.write returns false when no writer can handle the image, and that case is
			// mapped to null just like an exception.
			ret = ImageIO.write(image, "jpeg", out);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		if (ret) return out;
		return null;
	}

	public static ImageVariant decodeToImageVariant(byte[] imageData, int sizeX, int sizeY) {
		ImageVariant imageVariant = null;
		if (0 < imageData.length) {
			if (!JniClass.isLibLoaded()) {	//ネイティブライブラリ未ロード時はImageIOで読み込む
				try {
					ByteArrayInputStream in = new ByteArrayInputStream(imageData);
					BufferedImage image = null;
					image = ImageIO.read(in);
					if (null != image) {
						imageVariant = new ImageVariant();
						imageVariant.setImageData(image);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (null == imageVariant) {
				NiplProcessor graphImage = new NiplProcessor();
				try {
					graphImage.initInput(imageData, NiplImageFormat.JPEG);
					Dimension affineSize;
					// Both dimensions must be positive to override the size; for example sizeX=640
					// with sizeY=0 falls back to the decoded image's own size.
					if (0 < sizeX && 0 < sizeY) {
						affineSize = new Dimension(sizeX, sizeY);
					} else {
						affineSize = graphImage.getImageInfo().getSize();
					}
					// The same pin id must be passed to initOutput and to getOutput, or the output
					// is looked up on a different pin.
					int pinId = 0;
					graphImage.initOutput(affineSize, NiplImageFormat.NO, 1.0, pinId);
					graphImage.process(affineSize.width, affineSize.height);
					imageVariant = graphImage.getOutput(pinId);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				} finally {
					// Runs on success and on failure, so the processor's native side is released
					// either way.
					graphImage.destroy();
				}
			}
		} else {
			// Empty input prints a stack trace and returns null; a null array instead throws at
			// the length check above.
			try {
				throw new Exception("there is not input data.");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return imageVariant;
	}

}
