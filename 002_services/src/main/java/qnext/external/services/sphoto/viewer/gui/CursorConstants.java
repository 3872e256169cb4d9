/*
 * Cursor names and a size constant used when CursorTable builds custom cursors; zoom-in and
 * zoom-into share one name string.
 */
package qnext.external.services.sphoto.viewer.gui;

public interface CursorConstants
{
	String RESOURCES					= "";
	int DEFAULT_CURSOR_32     			= 32;
	String PAN_PRESSED_CURSOR			= "PanPressed";
	String PAN_RELEASED_CURSOR			= "PanReleased";
	String ZOOMOUT_RELEASED_CURSOR		= "zoomout";
	String ZOOMIN_RELEASED_CURSOR		= "zoomin";
	String ZOOM_MAX_RELEASED_CURSOR 	= "zoom_max";
	String ZOOMINTO_RELEASED_CURSOR    	= "zoomin";
}
