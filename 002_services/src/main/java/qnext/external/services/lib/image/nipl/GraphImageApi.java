/*
 * Contract for a native-backed image operation: each call returns an int result code, errorCheck
 * turns a failed code into NiplException, and a null fill color is replaced with
 * DEFAULT_FILL_COLOR, which is black.
 */
package qnext.external.services.lib.image.nipl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;

public interface GraphImageApi extends qnext.external.services.lib.e.a.f.Destroyable {
	Color DEFAULT_FILL_COLOR = new Color(0,0,0);
	public void setResult(int result);
	public void errorCheck() throws NiplException;
	public int getImageInfoIn(ImageInfo info);
	public int getImageCommpressType();
	public int setInOut(ImageParams params);
	public int setParams(int pinId, Dimension size, qnext.external.services.lib.image.b.NiplColorFormat colorSpace, Rectangle inRect, Rectangle outRect, double factor, qnext.external.services.lib.image.b.NiplResamplingMethod target, Color color);
	public int process(ImageBuffers params);
}
