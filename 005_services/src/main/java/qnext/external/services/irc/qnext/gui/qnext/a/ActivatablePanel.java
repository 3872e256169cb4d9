/*
 * Lets the wizard controller mark a panel active or enabled.
 */
package qnext.external.services.irc.qnext.gui.qnext.a;

public interface ActivatablePanel
{
    public void setActive(boolean active);
    
    public void setEnabled(boolean enabled);
    
    public boolean isEnabled();
}
