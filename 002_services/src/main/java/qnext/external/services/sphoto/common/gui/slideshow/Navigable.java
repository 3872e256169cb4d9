/*
 * Callbacks that the slideshow navigation buttons invoke for play, pause, previous and next.
 */
package qnext.external.services.sphoto.common.gui.slideshow;

public interface Navigable {
	public void onPlay();

	public void onPause();

	public void onPrevious();

	public void onNext();
}
