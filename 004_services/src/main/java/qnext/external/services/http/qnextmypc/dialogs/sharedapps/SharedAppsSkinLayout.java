/*
 * Skin layout for the shared-applications panel. initComponents finds the applications table and
 * the enable-control checkbox by id, then initTable gives the table a fresh SharedTableModel,
 * fixed column widths and a combo-box editor on column 0 listing every sharing type. SharedAppsGui
 * reaches the table and model through getInstanceTableApplications and sets the checkbox through
 * setSelectedCheckbox.
 */
package qnext.external.services.http.qnextmypc.dialogs.sharedapps;

import com.qnext.skin.InstanceCheckBox;
import com.qnext.skin.InstanceComboBox;
import com.qnext.skin.InstanceTable;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import qnext.external.services.common.gui.skin.FrameSkinIDs;
import qnext.external.services.table.renderer.AlignedCellRenderer;
import qnext.external.services.common.gui.b.c.ConfigPanel;
import qnext.external.services.http.qnextmypc.dialogs.SharedItem;
import qnext.external.services.http.qnextmypc.dialogs.SharedTableModel;

class SharedAppsSkinLayout extends ConfigPanel
{
	private InstanceTable instanceTableApplications;
	private InstanceComboBox comboBox = null;
	private InstanceCheckBox instanceCheckbox;

	protected FrameSkinIDs createSkinIDs()
	{
		return SharedAppsIds.getInstance();
	}
	
	protected void initComponents()
	{
		super.initComponents();
		// The cast holds because createSkinIDs returns SharedAppsIds.
		SharedAppsIds _ids = (SharedAppsIds)ids;
		instanceTableApplications = (InstanceTable)findComponent(_ids.ID_TABLE_APPLICATIONS);
		instanceCheckbox = (InstanceCheckBox)findComponent(_ids.ID_CHECKBOX_ENABLECONTROL);
		
		// Has to run after the lookups, since initTable configures the table found above.
		initTable();
	}
	
	InstanceTable getInstanceTableApplications()
	{
		return instanceTableApplications;
	}
	
	private void initTable()
	{
		// SharedAppsGui.initialize later takes this same model from the table and listens to it.
		SharedTableModel sharedAppsTableModel = new SharedTableModel();

		comboBox = getSkinFrame().getSkin().utility.createTemplateComboBox();
		// The editor lists SharedItem.sharingTypesStrings in array order, one item per entry.
		for (int i = 0; i < SharedItem.sharingTypesStrings.length; i++)
		{
			comboBox.addItem(SharedItem.sharingTypesStrings[i]);
		}	
		
		// Auto-resize is off so the column widths below hold; wider tables scroll instead of
		// shrinking.
		instanceTableApplications.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		instanceTableApplications.setDefaultRenderer(String.class, new AlignedCellRenderer());
		instanceTableApplications.setModel(sharedAppsTableModel);
		// Rows take the combo box's preferred height so the column-0 editor fits inside a row.
		instanceTableApplications.setRowHeight(comboBox.getPreferredSize().height);
		
		TableColumnModel columnModel = instanceTableApplications.getColumnModel();
        
		// Column 0 (sharing type) is at least 100 wide and not resizable; column 1 gets a minimum
		// of 200 and a preferred width of 400.
		TableColumn col = columnModel.getColumn(0);
		col.setMinWidth(100);
		col.setResizable(false); 
		col.setCellEditor(new DefaultCellEditor(comboBox));
			
		col = columnModel.getColumn(1);
		col.setMinWidth(200);
		col.setPreferredWidth(400);
	}
	
	/**
	 * Asks the skin to run the state action with this id on this panel's frame.
	 */
	public void performSelectEnableControl(String actionID)
	{
		getSkinApi().getSkin().performStateAction(getSkinFrame(), actionID);
	}
		
	public void setSelectedCheckbox(boolean state)
	{
		instanceCheckbox.setSelected(state);
	}
}
