package qnext.external.services.sphoto.common.gui.slideshow;

/**
 * A photo that a slide show shows and can turn.
 */
public interface e
{
	void rotate(int degree);
}
