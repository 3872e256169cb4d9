package qnext.external.services.games.go.a.a.a;

import qnext.external.services.common.gui.skin.g;

/**
 * Lets the dialog's skin callback ask it to save the chosen settings.
 */
public interface NewGameDialogSaveable extends g
{
    public void performSave();
}
