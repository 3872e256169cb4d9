package qnext.external.services.sphoto.sharer.gui;

import com.qnext.skin.InstanceImage;
import com.qnext.skin.SkinDialog;

import java.awt.Dimension;

import qnext.external.services.common.gui.ProgressDialog;
import qnext.external.services.common.gui.skin.SkinLayout;
import qnext.external.services.common.gui.skin.SkinGuiParams;
import qnext.external.services.sphoto.common.gui.b.SkinLocalePhoto;
import qnext.external.services.sphoto.sharer.gui.a.SharerIds;

/**
 * Defines the dialog for displaying config progress info.
 */

public class PreprocProgressDlg extends ProgressDialog
{

    /**
     * Cached class object of InstanceImage, loaded on first use.
     */
    
    static Class instanceImageClass;

    /**
     * Construct the dialog.
     *
     * @param skin the application skin
     * @param title the title of the dialog
     * @param size the size of the dialog
     * @param isModal the modal parameter
     */
    public PreprocProgressDlg(SkinGuiParams skin, String title, 
            Dimension size, boolean isModal)
    {
        super(skin.getSkinAPI(), title, size, isModal, skin.getFrame());
        // The cancel button is relabelled with the "prepare later" string, so cancelling here
        // means postponing rather than aborting.
        setCancelText(SkinLocalePhoto.getStringResource(
                skin.getSkinAPI(), SkinLocalePhoto.IDS_PH_CFG_BUTTON_PREP_LATER));
        qnext.external.services.common.gui.skin.SkinLayout skinLayout = skin.getSkinLayout();
        
        SkinDialog skinDialog = (SkinDialog) skinLayout.getSkinFrame();
        
        SharerIds skinIDs = (SharerIds) skinLayout.getSkinIDs();

        // The InstanceImage class is looked up once and kept in instanceImageClass, so later
        // dialogs reuse the cached class.
        setImage((InstanceImage) skinDialog.getSkinContentPane().findComponent(
                skinIDs.PREPROCESS_DIALOG_IMAGE, (instanceImageClass == null ? 
                    (instanceImageClass = loadClass("com.qnext.skin.InstanceImage")) : instanceImageClass)));
    }
    
    /**
     * Load a class by name.
     *
     * @param className the fully qualified class name
     * @return the loaded class
     * @exception NoClassDefFoundError if the class cannot be found
     */
   static Class loadClass(String className) {
        try {
            // The checked ClassNotFoundException is rethrown as an unchecked NoClassDefFoundError,
            // so the constructor needs no throws clause.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
