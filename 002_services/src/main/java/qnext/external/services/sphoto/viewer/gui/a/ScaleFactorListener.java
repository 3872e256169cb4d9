package qnext.external.services.sphoto.viewer.gui.a;

/**
 * Hears the view state change when the zoom of the view changes.
 */
public interface ScaleFactorListener
{
	/**
	 * Called with the view state after the zoom of the view changed.
	 */
	void stateChanged(ViewState state);
}
