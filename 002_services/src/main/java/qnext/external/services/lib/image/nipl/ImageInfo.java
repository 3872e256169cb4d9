/*
 * Receives an input image's color space, size and resolution from the native side. Before it is
 * filled, it reports UNKNOWN and 0x0.
 */
package qnext.external.services.lib.image.nipl;

import java.awt.Dimension;

import qnext.external.services.lib.image.b.NiplColorFormat;

public class ImageInfo extends NiplBase {
	private volatile int eColorSpace;
	private volatile Dimension Size;
	private volatile Dimension Resolution;
	public ImageInfo() {
		eColorSpace = NiplColorFormat.UNKNOWN.getValue();
		Size = new Dimension(0, 0);
		Resolution = new Dimension(0, 0);
	}

	public void dump() {
	}

	/**
	 * Package-private so only this package fills it in.
	 */
	void set(int colorSpace, Dimension size, Dimension resolution) {
		eColorSpace = colorSpace;
		Size = size;
		Resolution = resolution;
	}
	public NiplColorFormat getColorSpace() {
		// Converts the stored int code back through NiplColorFormat.get each call.
		return NiplColorFormat.get(eColorSpace);
	}
	public Dimension getSize() {
		return Size;
	}
	public Dimension getResolution() {
		return Resolution;
	}

	/**
	 * Afterwards getSize and getResolution return null.
	 */
	public void destroy() {
		Size = null;
		Resolution = null;
	}
}
