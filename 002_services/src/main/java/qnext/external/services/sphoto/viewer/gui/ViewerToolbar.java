/*
 * Toolbar controller for the viewer. Building it runs jbInit, which creates an anonymous
 * AbstractViewerPhotoView whose button-state callback leads back to this toolbar and makes that
 * view the active one. jbInit then adds the views button and wires the save button. Each click on
 * save builds a new popup holding a save-view item, enabled only while the expanded viewer has a
 * photo connected, and a download-originals item, both dispatched to the ViewerGuiListener. The
 * save button is enabled only while the view has photos. destroy runs once: it destroys the photo
 * view and detaches the popup listener.
 */
package qnext.external.services.sphoto.viewer.gui;

import com.qnext.skin.InstanceMenuItem;
import com.qnext.skin.SkinMenu;
import com.qnext.skin.SkinPopupMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

import qnext.external.services.lib.e.a.f.Destroyable;
import qnext.external.services.sphoto.common.gui.ToolbarController;
import qnext.external.services.sphoto.viewer.gui.b.ViewerGuiListener;
import qnext.external.services.sphoto.viewer.gui.b.ViewerSkinLayout;

public class ViewerToolbar extends ToolbarController implements Destroyable {

    private ViewerSkinLayout skinLayout;

    private AbstractViewerPhotoView viewerPhotoView;
    private AbstractButton jSaveButton;
    private InstanceMenuItem miSaveView, miDownloadOriginal;
    private ActionListener showPopupActionListener;
    private int destroyState = 0;

    public ViewerToolbar(qnext.external.services.common.a.a.FilterSkinGui _gui) {
        super(_gui);

        skinLayout = (ViewerSkinLayout) _gui.getSkinLayout();
        // Exceptions from jbInit are printed and swallowed, so a failure leaves the toolbar partly
        // built rather than failing the constructor.
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    protected void jbInit() throws Exception {
        super.jbInit();

        // The anonymous subclass sends setActiveToolbarButtons back to this toolbar, so changes in
        // the view refresh the save button too.
        viewerPhotoView = new AbstractViewerPhotoView(gui) {

            @Override
            public void setActiveToolbarButtons() {
                ViewerToolbar.this.setActiveToolbarButtons();
            }
        };
        activePhotoView = viewerPhotoView;
        addViewsButton();
        addSaveButton();
    }

    public void addSaveMenuItems(JComponent parentMenuComponent) {

        SkinMenu skinMenu = gui.getSkinAPI().getUtility().getSkinMenu();
        ActionListener al = new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                Object source = arg0.getSource();
                if (source == miSaveView)
                    ((ViewerGuiListener) skinLayout.getGuiListener()).performSaveCurrentView();
                else if (source == miDownloadOriginal)
                    ((ViewerGuiListener) skinLayout.getGuiListener()).performSave(null);
            }
        };

        // The item fields are replaced on every popup build; the listener compares the event
        // source with the items from the latest popup.
        miSaveView = skinMenu.constructMenuItem("Photo.MenuItem.SaveView", null, al, parentMenuComponent, 0);

        // Read each time the popup is built, so the item shows the current connection state.
        boolean value = ((ViewerGui) gui).getExpandedViewerGui().isPhotoConnected();
        miSaveView.setEnabled(value);

        miDownloadOriginal = skinMenu.constructMenuItem("Photo.MenuItem.DownloadOriginals", null, al, parentMenuComponent, 0);

    }

    public void addSaveButton() {
        jSaveButton = ((ViewerSkinLayout) gui.getSkinLayout()).getSave();

        // The listener is created once and kept, so destroy can remove that same instance from the
        // button.
        if (null == showPopupActionListener) {

            showPopupActionListener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {

                    SkinMenu skinMenu = gui.getSkinAPI().getUtility().getSkinMenu();
                    SkinPopupMenu popup = new SkinPopupMenu();
                    skinMenu.initializePopup(popup);

                    addSaveMenuItems(popup);

                    viewerPhotoView.setActiveViewMenuItem();

                    popup.show(jSaveButton, 0, jSaveButton.getHeight());

                }
            };
        }
        jSaveButton.addActionListener(showPopupActionListener);
    }

    public void setActiveToolbarButtons() {

        super.setActiveToolbarButtons();
        List photoImages = this.viewerPhotoView.getPhotoImages();
        // Enabled for one or more photos; a null or empty list disables the button.
        boolean value = 0 < (null != photoImages ? photoImages.size() : 0);
        jSaveButton.setEnabled(value);

    }

    public qnext.external.services.sphoto.common.gui.PhotoView getActivePhotoView() {
        return viewerPhotoView;
    }

    public void setToolbarDisabled() {
        super.setToolbarDisabled();
        jSaveButton.setEnabled(false);
    }

    /**
     * @return the viewerPhotoView
     */
    public AbstractViewerPhotoView getViewerPhotoView() {
        return viewerPhotoView;
    }

    public void destroy() {
        if (destroyState == 0) {
            synchronized (this) {
                if (destroyState == 0) {
                    destroyState = 1;
                }
            }
        } else if (destroyState == 1) {
            return;
        }
        super.destroy();
        // The photo view is destroyed after the base toolbar cleanup, then the save button's popup
        // listener is removed.
        qnext.external.services.lib.e.a.f.Disposer.destroy(new Object[] { viewerPhotoView });
        if (null != jSaveButton)
            jSaveButton.removeActionListener(showPopupActionListener);

    }
}
