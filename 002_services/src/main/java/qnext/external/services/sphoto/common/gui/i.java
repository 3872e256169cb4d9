package qnext.external.services.sphoto.common.gui;

/**
 * Hears the slide show delay change, in seconds.
 */
public interface i
{
	void timeUpdated(int time);
}
