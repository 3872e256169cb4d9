package qnext.external.services.table.editor;

import com.qnext.skin.FrameCheckBox;
import com.qnext.skin.InstanceCheckBox;
import com.qnext.skin.SkinUtility;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;

/** Custom TableCellEditor for a cell using a Checkbox. 
  * <p>
  * Editor for boolean cells.  It can be plugged into a table as the
  * default editor for the Boolean class and gives a checkbox cell
  * editor, skinned when a SkinUtility is given.
  */

public class CheckBoxCellEditor extends DefaultCellEditor
{
    /**
     * align is passed on unchanged: as a justification to the skinned frame, or as a
     * SwingConstants value to a plain JCheckBox.
     */
    public CheckBoxCellEditor (SkinUtility skinUtil, int align)
    {
        super (createCheckBox (skinUtil, align));
    }

    public CheckBoxCellEditor (SkinUtility skinUtil) 
    {
        // Zero is passed as the alignment, which is SwingConstants.CENTER for a plain JCheckBox.
        this (skinUtil, 0);
    }
    
    /**
     * Static because it has to run before the superclass constructor, which takes the finished
     * checkbox.
     */
    private final static JCheckBox createCheckBox (SkinUtility skinUtil, int align)
    {
        if (null != skinUtil)
        {
            InstanceCheckBox  template = skinUtil.createTemplateCheckBox ();
            // The cast assumes a skinned template checkbox always has a FrameCheckBox as its frame
            // component; any other type throws ClassCastException.
            FrameCheckBox frameTemplate = (FrameCheckBox)(template.getFrameComponent ());
            frameTemplate.setJustification (align);
            return template;
        }
        else
        {
            // Without a SkinUtility a plain Swing checkbox is used instead.
            JCheckBox rc = new JCheckBox ();
            rc.setHorizontalAlignment (align);
            return rc;
        }
    }
    
    /**
     * Perform any necessary configuration and return the component
     * that will be used to edit the value.
     * 
     * @param table     the table that is asking the editor to perform work
     * @param value     the value of the cell
     * @param isSelected    true if the cell is selected
     * @param row       the row of the cell being edited
     * @param column    the column of the cell being edited
     * @return          a reference to the component that will be used
     */
    public Component getTableCellEditorComponent (JTable table,
                                                  Object value,
                                                  boolean isSelected,
                                                  int row,
                                                  int column)
    {
        Component rc = super.getTableCellEditorComponent (table,
                                                          value,
                                                          isSelected,
                                                          row,
                                                          column);
        if (rc instanceof JCheckBox)
        {
            JCheckBox checkBox = (JCheckBox)rc;
            // An edited cell is painted in the table's selection colors, so it matches the
            // selected row while it is being edited.
            checkBox.setBackground (table.getSelectionBackground ());
            checkBox.setForeground (table.getSelectionForeground ());
        }
        
        return rc;
    }
    
    public static final void setDefaultEditor (SkinUtility util, JTable table)
    {
        
        // Only Boolean columns get this editor; every call builds a new editor and replaces the
        // one set before.
        table.setDefaultEditor (Boolean.class,
                                new CheckBoxCellEditor (util));
    }

    public static final void setDefaultEditor (JTable table)
    {
        CheckBoxCellEditor.setDefaultEditor (null, table);
    }
}
