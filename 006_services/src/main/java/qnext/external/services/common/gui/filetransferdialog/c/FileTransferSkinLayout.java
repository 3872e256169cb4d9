/*
 * Finds the file table and the button components inside the skin loaded from filetransfer.xml,
 * using ids under the "FileTransfer" prefix such as "FileTransfer.Button.Pause". initComponents
 * must run before any getter or setTableModel, because the fields are filled only there. It hides
 * the six optional buttons. The dialog then shows the ones it uses by position and reaches some of
 * them through typed getters. The close button is never hidden here.
 */
package qnext.external.services.common.gui.filetransferdialog.c;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import qnext.external.services.common.gui.skin.SkinIds;
import qnext.external.services.common.gui.skin.SkinLayoutBase;

/**
 * The skin layout of the file transfer dialog: the table of files and its buttons (add, accept,
 * remove, pause, view, auto-accept by position, and close).
 */
public class FileTransferSkinLayout extends SkinLayoutBase
{
    public static final String FRAME_ID = "FileTransfer";
    /**
     * The array order fixes the positions used by showButton and by the button getters.
     */
    private static final String[] BUTTONS = { "Add", "Accept", "Remove", "Pause", "View", "AutoAccept" };

    private JTable table;
    private final AbstractButton[] buttons = new AbstractButton[BUTTONS.length];
    private AbstractButton closeButton;

    protected void initComponents()
    {
        super.initComponents();
        table = (JTable) findComponent(FRAME_ID + ".Table");
        for (int i = 0; i < BUTTONS.length; i++)
        {
            buttons[i] = (AbstractButton) findComponent(FRAME_ID + ".Button." + BUTTONS[i]);
            // Each optional button starts hidden until showButton makes it visible.
            buttons[i].setVisible(false);
        }
        closeButton = (AbstractButton) findComponent(FRAME_ID + ".Button.Close");
    }

    public SkinIds getSkinIDs()
    {
        // Returns a new empty id set on every call.
        return new SkinIds() {};
    }

    public String getFrameID()
    {
        return FRAME_ID;
    }

    public String getDefaultSkinResourceLocation()
    {
        return "qnext/external/services/common/gui/filetransferdialog";
    }

    public String getDefaultSkinResourceFile()
    {
        return "filetransfer.xml";
    }

    public JTable getTable()
    {
        return table;
    }

    public void setTableModel(TableModel model)
    {
        // Requires initComponents to have run, since the table is null before that.
        table.setModel(model);
    }

    /** Shows the button at the position: 0 add, 1 accept, 2 remove, 3 pause, 4 view, 5 auto-accept. */
    public void showButton(int position)
    {
        // The position must be 0 to 5; any other value throws from the array.
        buttons[position].setVisible(true);
    }

    public AbstractButton getAcceptButton()
    {
        return buttons[1];
    }

    public AbstractButton getRemoveButton()
    {
        return buttons[2];
    }

    public AbstractButton getPauseButton()
    {
        return buttons[3];
    }

    public AbstractButton getViewButton()
    {
        return buttons[4];
    }

    public AbstractButton getCloseButton()
    {
        return closeButton;
    }
}
