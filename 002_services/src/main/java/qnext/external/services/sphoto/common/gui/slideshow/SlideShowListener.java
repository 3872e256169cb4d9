/*
 * Marker interface for slideshow listeners that adds no members to Destroyable.
 */
package qnext.external.services.sphoto.common.gui.slideshow;

public interface SlideShowListener extends qnext.external.services.lib.e.a.f.Destroyable {	
}
