package qnext.external.services.sphoto.common.gui.slideshow;

/**
 * A photo that a slide show shows and can turn.
 */
public interface Rotatable
{
	/**
	 * Turns the photo by the given number of degrees.
	 */
	void rotate(int degree);
}
