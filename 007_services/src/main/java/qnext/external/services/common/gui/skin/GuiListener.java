/*
 * Marker interface without methods; implementing it adds no obligations.
 */
package qnext.external.services.common.gui.skin;

public interface GuiListener {
}
