/*
 * Declares the user actions a Go client view must handle, on top of the skin GUI listener
 * callbacks it extends.
 */
package qnext.external.services.games.go.a.a;

import qnext.external.services.common.gui.skin.GuiListener;

public interface GoViewActions extends GuiListener {

    public void performPass();

    public void performResign();

    public void performToggleSound();

    public void performStartNewGame();

    public void performClick();

    public void performFinishGame();

    public void performSaveConfiguration();
}
