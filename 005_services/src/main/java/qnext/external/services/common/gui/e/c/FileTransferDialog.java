/*
 * Binds the file-transfer dialog's skin components to fields. initComponents looks up the six task
 * buttons, the file table, the close button and the file icon by the IDs in FileTransferSkinIDs,
 * then collapses the task buttons so each stays collapsed until showButton gives it a size.
 * Getters hand these components to callers, which also set the table model and drive named states
 * through setVisible. initComponents must run before any getter, since the fields stay null until
 * then.
 */
package qnext.external.services.common.gui.e.c;

import com.qnext.skin.InstanceButton;
import com.qnext.skin.InstanceCheckBox;
import com.qnext.skin.InstanceQuery;
import com.qnext.skin.InstanceTable;
import com.qnext.skin.Skin;

import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

import qnext.external.services.common.gui.skin.SkinDescriptor;
import qnext.external.services.common.gui.skin.SkinIdentifiedLayout;

public class FileTransferDialog extends SkinIdentifiedLayout {
    public final static int INDEX_BTN_ADD = 0;
    public final static int INDEX_BTN_ACCEPT = 1;
    public final static int INDEX_BTN_REMOVE = 2;
    public final static int INDEX_BTN_PAUSE = 3;
    public final static int INDEX_BTN_VIEW = 4;
    public final static int INDEX_BTN_AUTOACCEPT = 5;

    public final static int BUTTON_COUNT = 6;

    // buttons
    private JComponent[] taskButtons = new JComponent[BUTTON_COUNT];

    private AbstractButton closeButton;

    // table
    private InstanceTable table;

    // table icon
    private ImageIcon fileIcon;

    protected void initComponents() {
        setInterfaceMode(SkinDescriptor.DIALOG_INTERFACE_MODE);

        // The cast holds because createSkinIDs supplies a FileTransferSkinIDs instance.
        FileTransferSkinIDs ids = (FileTransferSkinIDs)this.ids;

        taskButtons[INDEX_BTN_REMOVE] = (InstanceButton)findComponent(ids.REMOVE_BUTTON);
        taskButtons[INDEX_BTN_PAUSE] = (InstanceButton)findComponent(ids.PAUSE_BUTTON);
        taskButtons[INDEX_BTN_VIEW] = (InstanceButton)findComponent(ids.VIEW_BUTTON);
        taskButtons[INDEX_BTN_ADD] = (InstanceButton)findComponent(ids.ADD_BUTTON);
        taskButtons[INDEX_BTN_ACCEPT] = (InstanceButton)findComponent(ids.ACCEPT_BUTTON);

        taskButtons[INDEX_BTN_AUTOACCEPT] = (InstanceCheckBox)findComponent(ids.AUTOACCEPT_CHECKBOX);

        // Runs after every lookup so it sees the components found; any slot whose lookup gave null
        // is skipped.
        hideTaskButtons();

        table = (InstanceTable)findComponent(ids.FILE_TABLE);

        closeButton = (AbstractButton)findComponent(ids.CLOSE_BUTTON);

        // icons
        fileIcon = Skin.findImage(ids.FILE_ICON);
    }

    public AbstractButton getRemoveButton() {
        return (AbstractButton)taskButtons[INDEX_BTN_REMOVE];
    }

    protected qnext.external.services.common.gui.skin.FrameSkinIDs createSkinIDs() {
        return FileTransferSkinIDs.getInstance();
    }

    /**
     * Sends the action and state joined by an equals sign, so setVisible("Pause", true) performs
     * "Pause=true" on the frame.
     */
    public void setVisible(String action, boolean state) {
        getSkinApi().getSkin().performStateAction(getSkinFrame(), action + "=" + state);
    }

    public AbstractButton getPauseButton() {
        return (AbstractButton)taskButtons[INDEX_BTN_PAUSE];
    }

    public ImageIcon getFileIcon() {
        return fileIcon;
    }

    public AbstractButton getViewButton() {
        return (AbstractButton)taskButtons[INDEX_BTN_VIEW];
    }

    public void setTableModel(qnext.external.services.common.gui.filetransferdialog.a.FileTransferTableModel model) {
        table.setModel(model);
    }

    public AbstractButton getAcceptButton() {
        return (AbstractButton)taskButtons[INDEX_BTN_ACCEPT];
    }

    public InstanceCheckBox getAutoAcceptButton() {
        return (InstanceCheckBox)taskButtons[INDEX_BTN_AUTOACCEPT];
    }

    public AbstractButton getCloseButton() {
        return closeButton;
    }

    public InstanceTable getTable() {
        return table;
    }

    /**
     * Builds a new one-element vector holding the file icon on each call.
     */
    public Vector getTableIcons() {
        Vector icons = new Vector();
        icons.add(fileIcon);

        return icons;
    }

    /**
     * Out-of-range indexes are ignored. Otherwise the button keeps its x and y, and its width and
     * height become "0" in place of the "-1" written by hideTaskButtons.
     */
    public void showButton(int index) {
        if (0 > index || taskButtons.length <= index) {
            return ;
        }

        InstanceQuery btn = (InstanceQuery)taskButtons[index];
        setComponentBounds(btn, btn.getFrameComponent().getBounds().getX(),
            btn.getFrameComponent().getBounds().getY(), "0", "0");
    }

    /**
     * Writes "-1" as the width and height into each found button's frame bounds and revalidates
     * it; showButton is what later replaces these values.
     */
    private void hideTaskButtons() {
        for (int i = 0; i < taskButtons.length; ++i) {
            if (null != taskButtons[i]) {
                InstanceQuery btn = (InstanceQuery)taskButtons[i];
                btn.getFrameComponent().getBounds().setWidth("-1");
                btn.getFrameComponent().getBounds().setHeight("-1");
                taskButtons[i].validate();
            }
        }
    }

    public AbstractButton getAddButton() {
        return (AbstractButton)taskButtons[INDEX_BTN_ADD];
    }
}
