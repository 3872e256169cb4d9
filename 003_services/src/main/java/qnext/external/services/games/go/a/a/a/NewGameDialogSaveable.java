/*
 * A GuiListener that can also be told to save its settings.
 */
package qnext.external.services.games.go.a.a.a;

import qnext.external.services.common.gui.skin.GuiListener;

public interface NewGameDialogSaveable extends GuiListener
{
    public void performSave();
}
