package qnext.external.services.lib.image.nipl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * The parameters of one output of the native image graph: its size, colour space, the source and
 * target rectangles, the compression factor, the resampling method and the fill colour.
 */
public class b extends NiplBase {
	private volatile int pinId;
	private volatile Dimension outSize;
	private volatile int colorSpace;
	private volatile Rectangle inRect;
	private volatile Rectangle outRect;
	private volatile double compFactor;
	private volatile int target;
	private volatile Color fill;

	public b(int pinId, Dimension outSize, int colorSpace, Rectangle inRect, Rectangle outRect,
			double compFactor, int target, Color fill) {
		this.pinId = pinId;
		this.outSize = outSize;
		this.colorSpace = colorSpace;
		this.inRect = inRect;
		this.outRect = outRect;
		this.compFactor = compFactor;
		this.target = target;
		this.fill = fill;
	}

	public void destroy() {
		outSize = null;
		inRect = null;
		outRect = null;
		fill = null;
	}
}
