/*
 * Extends GuiListener with the two calls GoConfigDialog implements to apply or drop its settings.
 */
package qnext.external.services.games.go.b.a;

import qnext.external.services.common.gui.skin.GuiListener;

/**
 * <p/>
 * Provides handling Config dialog
 */

public interface GoConfigHandler extends GuiListener {
    public void performOk();

    public void performCancel();
}
