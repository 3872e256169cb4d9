package qnext.external.services.games.go.a.a.a;

import qnext.external.services.b.a.a.o;

/**
 * Lets the dialog's skin callback ask it to save the chosen settings.
 */
public interface NewGameDialogSaveable extends o
{
    public void performSave();
}
