package qnext.external.services.common.gui;

import com.qnext.skin.InstanceTextField;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

/**
 * A TableCellEditor that implements renaming functionality. It uses about the
 * same functionality and usage as the default editors. It only allows the
 * renaming of one JTextField.
 */
public abstract class RenameCellEditor extends DefaultCellEditor {
    /**
     * An optional textfield as editor component
     */
    protected InstanceTextField textField;

    /**
     * remembers the name before editing and for possible rollbacks.
     */
    protected String oldName;

    /**
     * Set by stopCellEditing so that the focus loss that follows an explicit stop does not stop
     * editing a second time; cleared on every focus loss.
     */
    public boolean ignoreLoseFocus;

    /**
     * constructs a default RenameCellEditor with a textfield with black border.
     */
    public RenameCellEditor(qnext.external.services.common.gui.skin.SkinLayout skin) {
        // Chains to the other constructor, so textField is set before the border and margin are
        // applied.
        this(skin.getSkinApi().getUtility().createTemplateTextField());
        textField.setBorder(new LineBorder(Color.BLACK, 1));
        textField.setMargin(new Insets(0, 5, 0, 2));
    }

    /**
     * constructs a RenameCellEditor using the supplied textfield for editing
     */
    public RenameCellEditor(InstanceTextField textField) {
        super(textField);
        this.textField = textField;

        // Three clicks start editing, so single and double clicks still reach the table.
        this.setClickCountToStart(3);

        // Replaces the default delegate so start, stop and cancel go through the rename logic.
        this.delegate = new RenameDelegate(this);

    }

    /**
     * Must be called once by users; the listeners are not added in the constructor.
     */
    public void init() {

        textField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    cancelCellEditing();
                }
            }
        });

        this.getComponent().addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent evt) {
            }

            public void focusLost(FocusEvent evt) {
                if (false == ignoreLoseFocus)
                    stopCellEditing();
                ignoreLoseFocus = false;
            }
        });

    }

    /**
     * Returns the current label of the renameable component, i.e. the name.
     */
    protected abstract String getName();

    /**
     * Notification that a rename action has been requested, i.e. editing was
     * stopped. The cell editor passes the old name (obtained at beginning of
     * edit action) and the trimmed new name. If false is returned and the name
     * was changed, showErrorDialog() is called.
     * 
     * @param oldName
     *            the old name obtained at #getName() before edit process,
     *            should be treated as "key to find the thing to rename"
     * @param newName
     *            the <b>new name </b> as obtained from the textfield after
     *            editing, should be treated as "new name" or the string to
     *            which the entity should be renamed to
     * @return true if the renaming happened properly
     */
    protected abstract boolean rename(String oldName, String newName);

    /**
     * This method is called in case rename(String, String) returns false for a
     * changed name.
     */
    protected abstract void showErrorDialog();

    /**
     * An delegate for editing
     */
    protected static class RenameDelegate extends EditorDelegate {

        /**
         * the editor this delegate belongs to
         */
        private final RenameCellEditor owner;

        /**
         * Contruct new delegate to be used in the specified component
         * (corresponding is the cell-editor.)
         * 
         * @param rco
         *            the owner component of this delegate
         */
        protected RenameDelegate(final RenameCellEditor rco) {
            // Qualified super call, because EditorDelegate is an inner class of DefaultCellEditor
            // and needs an enclosing instance.
            rco.super();
            owner = rco;
        }

        /**
         * Called when the cell value is being modified. Keep the old value
         * before editing for later usage.
         * 
         * @param e
         *            the event that starts editing
         * @return the result of the default delegate
         */
        public synchronized boolean startCellEditing(EventObject e) {
            // get old/initial name
            owner.oldName = owner.getName();

            // oldName is taken before the default start so the rollback name is the one shown when
            // editing began.
            return super.startCellEditing(e);
        }

        /**
         * Handle to rename on editing stop event
         */
        public boolean stopCellEditing() {
            owner.ignoreLoseFocus = true;

            Object value = ((JTextField) owner.editorComponent).getText();

            String nameToRenameFrom = null;
            nameToRenameFrom = owner.oldName;
            // oldName is null only if neither startCellEditing nor setValue ran before this stop.
            if (null == nameToRenameFrom)
                throw new NullPointerException(
                        "delegate.setValue() is not called properly!");
            final String newName = value.toString().trim();
            if (!owner.rename(nameToRenameFrom, newName)) {

                // A failed rename with an unchanged name counts as success with no dialog, e.g.
                // "a" renamed to " a " trims to "a".
                if (0 != nameToRenameFrom.compareTo(newName)) {
                    owner.showErrorDialog();
                    super.stopCellEditing();
                    return false;
                }
                super.stopCellEditing();

                return true;
            }

            /*
             * If the rename was ok, set the shown name to the new name.
             */
            setValue(newName);

            return super.stopCellEditing();
        }

        /**
         * Handle to rollback a text changes with escape key.
         */
        public void cancelCellEditing() {
            // Restores the text and oldName to the name from before editing.
            setValue(owner.oldName);
            super.cancelCellEditing();
        }

        /**
         * Override of set value. Hold these variables consistent.
         */
        public void setValue(Object value) {
            String text;
            // The field and oldName both use the JLabel's text, or value.toString() otherwise.
            if (value instanceof JLabel)// possible called from outside please
                // keep interface consistent
                text = ((JLabel) value).getText();
            else
                text = (value != null) ? value.toString() : "";
            ((JTextField) owner.editorComponent).setText(text);
            owner.oldName = text;

            super.setValue(value);
        }
    }

}
