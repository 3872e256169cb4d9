/*
 * Builds and fills a skinned dialog that shows name/value pairs in a two-column table that cannot
 * be edited. The static factory prepares a PropertiesSkinLayout with the modal flag and the
 * parent's skin API and frame, then lets the layout create the dialog. jbInit makes Escape hide
 * the dialog and caches the layout and its file icon. It then sets up the table model, column
 * widths and renderers, and only then calls the onInit and updateProperties hooks that subclasses
 * override. Subclasses add rows through updateProperty, and every renderer reads the dialog's
 * defaultPropertyIcon.
 */
package qnext.external.services.common.gui.c;

import com.qnext.skin.InstanceTable;
import com.qnext.skin.SkinException;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Objects;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import qnext.external.services.common.gui.c.a.PropertiesSkinLayout;
import qnext.external.services.common.gui.skin.f;
import qnext.external.services.common.gui.skin.h;
import qnext.external.services.common.gui.skin.m;
import qnext.external.services.common.gui.skin.o;
import qnext.external.services.common.gui.skin.w;

/**
 * Skinned dialog that lists name/value properties in a read-only table.
 */
public class PropertiesDialog extends m {
    /**
     * Created in jbInit, so it is null until then and updateProperty must not run earlier.
     */
    private DefaultTableModel tableModel;
    protected PropertiesSkinLayout propertiesSkinLayout;
    protected w smartLabel;
    /**
     * When this is null, the first-column cells get the left inset border instead of an icon.
     */
    private Icon defaultPropertyIcon;

    public PropertiesDialog(o val) throws SkinException {
        super(val);
    }

    /**
     * The cast throws ClassCastException if dialogClass does not produce a PropertiesDialog.
     */
    public static PropertiesDialog createPropertiesDialog(f parent, boolean isModal, Class dialogClass) {
        PropertiesSkinLayout propertiesLayout = new PropertiesSkinLayout();
        // Modality and parent skin are set on the layout before creation so that the new dialog is
        // built with them.
        propertiesLayout.setModal(isModal);
        propertiesLayout.getSkinGuiParams().setSkinAPI(parent.getSkinApi());
        propertiesLayout.getSkinGuiParams().setFrame(parent.getSkinFrame().getFrame());
        return (PropertiesDialog) propertiesLayout.createCustomSkinDialog(dialogClass);
    }
    
    @Override
    public void jbInit() {
        //
        // default key handlers
        //
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // Only Escape is handled, and it hides the dialog rather than destroying it.
                switch (e.getKeyCode()) {
                    case KeyEvent.VK_ESCAPE:
                        setVisible(false);
                        break;
                }
            }
        });
        propertiesSkinLayout = (PropertiesSkinLayout) getSkinLayout();
        defaultPropertyIcon = propertiesSkinLayout.getFileIcon(); 
        //substitute the label
        smartLabel = w.substituteWithSmartLabel(
                propertiesSkinLayout.getFileNameLabel(), getSkinAPI(), getSkinLayout().getSkinFrame());
        
        InstanceTable table = ((PropertiesSkinLayout) getSkinLayout()).getPropertiesTable();
        table.setCellSelectionEnabled(false);
        table.setColumnSelectionAllowed(false);
        table.setRowSelectionAllowed(true);        
        // Every cell reports itself as not editable, so the table only displays values and rows
        // change only through updateProperty.
        tableModel = new DefaultTableModel() {
            // Disable cell editing            
            public boolean isCellEditable(int r, int c) {
                return false;
            }
        };
        table.setModel(tableModel);
        // Column 0 holds names and column 1 holds values, and updateProperty depends on this
        // order.
        tableModel.addColumn(getStringResource(h.IDS_PROPERTIES_COLUMN_PROPERTY));
        tableModel.addColumn(getStringResource(h.IDS_PROPERTIES_COLUMN_VALUE));
        
        TableColumnModel columnModel = table.getColumnModel();
        
        TableColumn propertyColumn = columnModel.getColumn(0);
        propertyColumn.setCellRenderer(new PropertyCellRenderer(this));
        
        propertyColumn.setWidth(115);
        
        //apply the width by laying out with this column as the header's resizing column
        table.getTableHeader().setResizingColumn(propertyColumn);
        table.doLayout();
        table.getTableHeader().setResizingColumn(null);
        
        TableColumn valueColumn = columnModel.getColumn(1);
        valueColumn.setCellRenderer(new PropertyCellRenderer(this));
        
        // onInit runs after the model exists and before updateProperties, so subclass hooks can
        // already add rows.
        onInit();
        
        updateProperties();
        
        // Runs after the rows are filled so that the skin layout sees the final content.
        getSkinContentPane().resizeComponents();
    }
    
    protected void onInit() {};
    
    protected void updateProperties() {};

    /**
     * Rows are scanned in order, and the first row whose name equals propertyName (a null matches
     * a null) gets the new value. Otherwise a row is appended. Example: with rows [Size, 10],
     * ("Size", "12") replaces 10, while ("Type", "txt") adds row 1.
     */
    protected void updateProperty(String propertyName, String property) {
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            if (Objects.equals(propertyName, tableModel.getValueAt(i, 0))) {
                tableModel.setValueAt(property, i, 1);
                return;
            }
        }
        Vector rowVector = new Vector();
        rowVector.add(propertyName);
        rowVector.add(property);
        tableModel.addRow(rowVector);
    }
    
    /**
     * Renders property cells: the first column gets the default property
     * icon when there is one, other cells get a small left inset.
     */
    protected static class PropertyCellRenderer extends DefaultTableCellRenderer {
        private Border emptyBorder;
        
        private final PropertiesDialog dialog;
        
        protected PropertyCellRenderer(PropertiesDialog dialog) {
            this.dialog = dialog;
            emptyBorder = new EmptyBorder(0, 4, 0, 0);
        }

        /**
         * The selected and focused flags are passed on as false, so cells never show a highlight
         * or focus border even though row selection is enabled.
         */
        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean selected,
                                                       boolean focused,
                                                       int row, int column) {

            //never selected!
            super.getTableCellRendererComponent(table, value, false, false, row, column);

            // Only column 0 gets the icon, and only when the dialog has one.
            if ((null != dialog.defaultPropertyIcon) && (0 == column)) {
                setIcon(dialog.defaultPropertyIcon);
            } else {
                setBorder(emptyBorder);
            }

            // The same renderer instance is returned for every cell.
            return this;
        }
    }
}
