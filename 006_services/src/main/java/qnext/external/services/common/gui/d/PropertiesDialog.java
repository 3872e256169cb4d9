/*
 * Shows file properties as a read-only two-column name/value table inside a skinned dialog. The
 * static factory prepares a PropertiesSkinLayout with the caller's skin API and frame and has it
 * build a dialog of the requested class. Once jbInit runs, it reads the table, file-name label and
 * icon from that layout, installs a table model, and then calls the onInit and updateProperties
 * hooks. Subclasses override those hooks and fill rows through updateProperty, and the shared cell
 * renderer reads the dialog's default icon.
 */
package qnext.external.services.common.gui.d;

import com.qnext.skin.InstanceTable;
import com.qnext.skin.SkinException;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import qnext.external.services.common.gui.d.a.PropertiesSkinLayout;
import qnext.external.services.common.gui.skin.SkinLayout;
import qnext.external.services.common.gui.skin.SkinLocale;
import qnext.external.services.common.gui.skin.SkinGuiParamsDialog;
import qnext.external.services.common.gui.skin.SkinGuiParams;
import qnext.external.services.common.gui.skin.SmartLabel;

public class PropertiesDialog extends SkinGuiParamsDialog
{
    private DefaultTableModel tableModel;
	protected PropertiesSkinLayout propertiesSkinLayout;
    protected SmartLabel smartLabel;
    private Icon defaultPropertyIcon;

    public PropertiesDialog( SkinGuiParams skinDescriptor)
            throws SkinException
    {
        super( skinDescriptor);
    }

    /**
     * The result is cast to PropertiesDialog, so propertiesDialogClass must be this class or a
     * subclass, or the cast throws ClassCastException.
     */
    public static PropertiesDialog createPropertiesDialog( SkinLayout skinContext, boolean isModal, Class propertiesDialogClass)
    {
        PropertiesSkinLayout propertiesSkinLayout = new PropertiesSkinLayout();
        propertiesSkinLayout.setModal( isModal);
        propertiesSkinLayout.getSkinGuiParams().setSkinAPI( skinContext.getSkinApi() );
        propertiesSkinLayout.getSkinGuiParams().setFrame( skinContext.getSkinFrame().getFrame() );

        return (PropertiesDialog)propertiesSkinLayout.createCustomSkinDialog( propertiesDialogClass);
    }

    public void jbInit()
    {
        this.addKeyListener( new KeyAdapter(){
            public void keyPressed( KeyEvent e) {
                switch( e.getKeyCode()) {
                    case KeyEvent.VK_ESCAPE:
                        PropertiesDialog.this.setVisible(false);
                        break;
                }
            }
        });        
		// The cast assumes the dialog was built from a PropertiesSkinLayout, as
		// createPropertiesDialog arranges. The label returned by substituteWithSmartLabel is kept
		// in the protected smartLabel for subclasses.
		this.propertiesSkinLayout = (PropertiesSkinLayout)this.getSkinLayout();
        
        this.defaultPropertyIcon = this.propertiesSkinLayout.getFileIcon();
        this.smartLabel = SmartLabel.substituteWithSmartLabel(
                this.propertiesSkinLayout.getFileNameLabel(),
                this.getSkinAPI(),
                this.getSkinLayout().getSkinFrame() );

		InstanceTable propertiesTable = ((PropertiesSkinLayout)this.getSkinLayout()).getPropertiesTable();
		
        propertiesTable.setCellSelectionEnabled( false);
        propertiesTable.setColumnSelectionAllowed( false);
        propertiesTable.setRowSelectionAllowed( true);
        
		// No cell can be edited in the table, so rows change only through updateProperty.
		tableModel = new DefaultTableModel()
        {
            public boolean isCellEditable(int rowIndex, int mColIndex)
            {
				return false;
            }
        };
        
        propertiesTable.setModel( tableModel);
        // Column order matters: updateProperty matches names in column 0 and writes values in
        // column 1.
        tableModel.addColumn(getStringResource(SkinLocale.IDS_PROPERTIES_COLUMN_PROPERTY));
        tableModel.addColumn(getStringResource(SkinLocale.IDS_PROPERTIES_COLUMN_VALUE));
        
        // set default column widths - 1st property name column holds the icons
        TableColumnModel colModel = propertiesTable.getColumnModel();
        TableColumn col = colModel.getColumn(0);
        col.setCellRenderer( new PropertyCellRenderer( this));
        col.setWidth( 115 );
        // While the header names a resizing column, JTable's doLayout keeps that column's width
        // and spreads the rest over the other columns. Clearing it afterwards lets later layouts
        // treat every column normally.
        propertiesTable.getTableHeader().setResizingColumn(col);
        propertiesTable.doLayout();
        propertiesTable.getTableHeader().setResizingColumn(null);
        col = colModel.getColumn(1);
        col.setCellRenderer( new PropertyCellRenderer( this));

        // Both hooks run only after the model exists, so updateProperty calls made from them do
        // not hit a null tableModel. Subclass setup in onInit comes before the rows are filled.
        onInit();
        
        updateProperties();
        //*** force the intial layout to run ***
        getSkinContentPane().resizeComponents();
    }

    protected void onInit() {}

    protected void updateProperties()
    {
        // override me
    }

    /**
     * Scans rows linearly by name. With a row "Size"/"1 KB", updateProperty("Size", "2 KB")
     * overwrites that row's value, while "Type" appends a new row. A null name never matches, so
     * each call with null adds another row. Calling this before jbInit fails because tableModel is
     * still null.
     */
    protected void updateProperty( String propertyName, String propertyValue)
    {
        // see if this property name is currently in the table
        // - if so, updated it
        // - if not, add it
        for(int ii=0; ii<tableModel.getRowCount(); ++ii)
        {
            if( null != propertyName && propertyName.equals( tableModel.getValueAt(ii, 0)))
            {
                // property found - update it
                tableModel.setValueAt( propertyValue, ii, 1);
                return;
            }
        }

        // property not found - add it
        Vector row = new Vector();
        row.add( propertyName);
        row.add( propertyValue);
        tableModel.addRow( row);
    }

    /**
     * One instance per column. It passes false for the selected and focus flags, so cells never
     * draw selection or focus highlighting.
     */
    protected static class PropertyCellRenderer  extends DefaultTableCellRenderer {
        private Border emptyBorder;
        private final PropertiesDialog dialog;

        protected PropertyCellRenderer( PropertiesDialog dialog) {
            this.dialog = dialog;
            emptyBorder = new EmptyBorder( 0, 4, 0, 0);
        }

        public Component getTableCellRendererComponent(JTable table, Object oValue, boolean isSelected, boolean hasFocus, int row, int column) {
            super.getTableCellRendererComponent(table, oValue, false, false, row, column);
            // Column 0 gets the default icon when one exists. Otherwise, including for column 0
            // when the icon is null, the cell gets a 4-pixel left padding.
            if( null != dialog.defaultPropertyIcon && 0 == column) {
                setIcon( dialog.defaultPropertyIcon);
            }
            else {
                setBorder( this.emptyBorder);
            }

            return this;
        }
    }
}
