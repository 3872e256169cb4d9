package qnext.external.services.common.gui.skin;

import com.qnext.skin.InstanceToolIcon;
import com.qnext.skin.Skin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;

/**
 * This class delivers some common methods and variable initialisations, which
 * could be inherited from.
 * 
 */
public abstract class SkinLayoutBase extends AbstractFileListLayout {

    // ========== Member Variables ==========
    protected InstanceToolIcon instanceState;

    protected ImageIcon sortUpIcon;

    protected ImageIcon sortDownIcon;

    protected ImageIcon fileIcon;

    protected AbstractButton selectAll;

    protected AbstractButton selectView;

    private AbstractButton remove;

    // ========== Constructors/Destructors ==========

    public SkinLayoutBase() {
        super();
    }

    // ========== Getters ==========

    /**
     * Sets up the private members.
     * 
     */
    protected void initComponents() {
        // Each lookup must run after the skin is loaded, and a missing component leaves its field
        // null.
        instanceState = (InstanceToolIcon) findComponent(getFrameID() + "." + "InstanceState");
        selectView = (AbstractButton) findComponent(SkinIds.SELECTVIEW);
        selectAll = (AbstractButton) findComponent(SkinIds.SELECTALL);
        remove = (AbstractButton) findComponent(SkinIds.REMOVE);
        sortUpIcon = Skin.findImage(SkinIds.SORT_UP);
        sortDownIcon = Skin.findImage(SkinIds.SORT_DOWN);
        fileIcon = Skin.findImage(SkinIds.FILE_ICON);
    }

    public InstanceToolIcon getInstanceState() {
        return instanceState;
    }

    public AbstractButton getSelectAll() {
        return selectAll;
    }

    public AbstractButton getSelectView() {
        return selectView;
    }

    public ImageIcon getSortUpIcon() {
        return sortUpIcon;
    }

    public ImageIcon getSortDownIcon() {
        return sortDownIcon;
    }

    public ImageIcon getFileIcon() {
        return fileIcon;
    }

    public AbstractButton getRemove() {
        return remove;
    }

    /**
     * Method reads the property string from the given FrameComponent with the
     * specified key.
     * 
     * @param key
     *            key value to the specific property
     * @return string of the key
     * 
     * @see com.qnext.skin.Skin#findFrameComponent
     * @see com.qnext.skin.SkinFrameComponent#getProperty
     * @see com.qnext.skin.InstanceQuery#getFrameComponent
     */
    public String getInstanceProperty(String key) {
        return getInstanceState().getFrameComponent().getProperty(key);
    }

    /**
     * Method set the property with the given value to the given FrameComponent
     * object.
     * 
     * @param key
     *            key of the property wanted to set
     * @param value
     *            value for setting to the property
     * 
     * @see com.qnext.skin.Skin#findFrameComponent
     * @see com.qnext.skin.SkinFrameComponent#putProperty
     * @see com.qnext.skin.InstanceQuery#getFrameComponent
     */
    public void setInstanceProperty(String key, String value) {
        getInstanceState().getFrameComponent().putProperty(key, value);
    }

    public boolean updateInstanceProperty(String key, String value) {

        // Throws if value is null; a true return means the property changed.
        if (true == value.equals(getInstanceProperty(key))) {
            return false;
        }
        setInstanceProperty(key, value);
        return true;
    }

    /**
     * Method called, if any gui control has changed and GUI should invoke a
     * repaint event.
     * 
     * @see com.qnext.skin.InstanceToolIcon
     * @see com.qnext.skin.Skin#findFrameComponent
     */
    public void updateGui() {
        ActionListener actionListeners[] = getInstanceState().getActionListeners();

        for (int index = 0; index < actionListeners.length; index++) {
            // A new event for each listener, with the state icon as source, makes the GUI refresh.
            actionListeners[index].actionPerformed(new ActionEvent(getInstanceState(), ActionEvent.ACTION_PERFORMED, null));
        }
    }

    /**
     * Enables/disables the GUI controls and updates the GUI state.
     * 
     * @param enabledGUI
     */
    public void performEnableGuiControlsStateAction(boolean enabledGUI) {
        // The GUI is refreshed even when the property did not change.
        updateInstanceProperty(SkinIDs.PROPERTY_GUI_ENABLED, String.valueOf(enabledGUI));
        updateGui();
    }
}
