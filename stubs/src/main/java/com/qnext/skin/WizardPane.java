/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package com.qnext.skin;

import javax.swing.tree.TreeModel;

/** One page of a Wizard; the wizard's buttons reach it as processNext, processBack and the like. */
public abstract class WizardPane implements ApplicationCallback
{
    protected Wizard wizard;

    public WizardPane(Wizard wizard)
    {
        this.wizard = wizard;
    }

    public void initialize()
    {
    }

    public void processNext()
    {
    }

    public void processBack()
    {
    }

    public void processFinish()
    {
    }

    public void processCancel()
    {
    }

    public void processClose()
    {
    }

    /** The pane is shown in its wizard or dialog. */
    public void activate()
    {
    }

    /** The pane is taken out of its wizard or dialog. */
    public void deactivate()
    {
    }

    public boolean performSelect(String paneId)
    { return false; }

    public TreeModel getPanelsTreeModel()
    { return null; }

    /** Close and Cancel (the action's last word) cancel the pane, as the host's buttons do. */
    public void parseAction(InstanceQuery source, String[] tokens, int count)
    {
        if (count > 0 && (tokens[count - 1].equals("Close") || tokens[count - 1].equals("Cancel")))
            processCancel();
    }
}
