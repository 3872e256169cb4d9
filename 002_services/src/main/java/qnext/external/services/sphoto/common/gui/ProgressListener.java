package qnext.external.services.sphoto.common.gui;

/**
 * Hears how far the loading of the photo it shows has come.
 */
public interface ProgressListener
{
	void updateProgress(qnext.external.services.sphoto.common.c.Progress progress);
}
