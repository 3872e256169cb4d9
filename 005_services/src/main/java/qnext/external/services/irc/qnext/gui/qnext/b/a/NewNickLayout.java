/*
 * Binds the new-nick skin's text field and OK button to fields when the skin layout initializes
 * its components, using ids from the shared NewNickSkinIds instance, and exposes them through
 * getters.
 */
package qnext.external.services.irc.qnext.gui.qnext.b.a;

import com.qnext.skin.InstanceButton;
import com.qnext.skin.InstanceTextField;

import qnext.external.services.common.gui.skin.SkinIdentifiedLayout;

/**
 * class represents layout implementation from <CODE>SkinIdentifiedLayout</CODE>.
 */
public class NewNickLayout extends SkinIdentifiedLayout
{
    private InstanceTextField newNickTextField;
    private InstanceButton newNickOkButton;

    protected qnext.external.services.common.gui.skin.FrameSkinIDs createSkinIDs() {
        return NewNickSkinIds.getInstance() ;
    }

    protected void initComponents() {
        // The base initialization runs first. Until this method has run, both fields stay null,
        // and so do the getters' results.
        super.initComponents() ;

        // This cast holds only while createSkinIDs returns a NewNickSkinIds.
        NewNickSkinIds skinIDs = (NewNickSkinIds) getSkinIDs() ;
        newNickTextField = (InstanceTextField) findComponent(skinIDs.NEWNICK_TEXTFIELD_ID) ;
        newNickOkButton  = (InstanceButton   ) findComponent(skinIDs.NEWNICK_OKBUTTON_ID) ;
    }

    /**
     * Method returns a SkinComponent as InstanceTextField.
     *
     * @return The newNickTextField.
     */
    public InstanceTextField getNewNickTextField() {
        return newNickTextField;
    }

    /**
     * Method returns a SkinComponent as InstanceButton.
     *
     * @return The newNickOkButton.
     */
    public InstanceButton getNewNickOkButton() {
        return newNickOkButton;
    }

}
