/*
 * Draws a table header cell as a skinned text label followed by an up or down sort icon, tracking
 * one pushed column and its sort status. setPressedColumn picks the column and clears the status
 * when the column changes, setSelectedColumn cycles the status, and getState reports it.
 * getTableCellRendererComponent reads that state to choose the icon. The same panel is
 * reconfigured and returned for every header cell.
 */
package qnext.external.services.common.gui.table;

import com.qnext.skin.ComponentTable;
import com.qnext.skin.InstanceLabel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

import qnext.external.services.common.gui.skin.AbstractFileListLayout;

public class SortHeaderRenderer extends JPanel implements TableCellRenderer
{
	private static final int GAP_X = 5;
	private static final String SHORT_COLUMN_TEXT = "...";
	/**
	 * Column whose sort status is held; -1 means none, so no header shows an icon until
	 * setPressedColumn is called.
	 */
	private int pushedColumn;
	int pushedStatus = NONE; // up, down or none
	private ImageIcon downIcon, upIcon;
	private InstanceLabel textLabel;
	private JLabel imageLabel;
	
	public static final int NONE = 0;
	public static final int DOWN = 1;
	public static final int UP = 2;
	public static final int DEFAULT = UP;
	
	public SortHeaderRenderer(AbstractFileListLayout aHeaderInfo)
	{
		super();
		downIcon = aHeaderInfo.getSortDownIcon();
		upIcon = aHeaderInfo.getSortUpIcon();
		
		pushedColumn = -1;
	
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		
		
		// Takes colours and font from the skin's table template when it exists; otherwise the
		// panel keeps the look it got from the UI manager.
		ComponentTable ct = (ComponentTable)aHeaderInfo.getSkinApi().getSkin().findTemplate("Default.Table");
		
		if (null != ct)
		{
			setBackground(ct.getTitleBackground());
	        setForeground(ct.getTitleForeground());
	        setFont(ct.getAttributes().getFont());
		}
			

		// The negative vertical gap pulls the label and icon closer to the header's top and bottom
		// edges.
		setLayout(new FlowLayout(FlowLayout.CENTER,GAP_X,-2));

		textLabel = aHeaderInfo.getSkinApi().getUtility().createTemplateLabel();
		add(textLabel);
		imageLabel = new JLabel();
		add(imageLabel);
		
		int textHeight = textLabel.getFontMetrics(textLabel.getFont()).getHeight();		
		Dimension d = getPreferredSize();
		
		// An empty panel can report zero height, so the font's line height is used to keep the
		// header row from collapsing.
		if (d.height <= 0 )
		{
			d.height = textHeight;
			setPreferredSize(d);
		}				
	}
	
	
	
	public Component getTableCellRendererComponent(JTable aTable,Object value,boolean isSelected,boolean hasFocus,int row,int column)
	{
		String text = (value == null) ? "" : value.toString();
		ImageIcon imageIcon = null;
        String displayedText = text;
        
		// The pushed column is compared as a model index, so the icon stays on the same data
		// column after the user drags columns into a new order.
		int modelColumn = aTable.convertColumnIndexToModel(column);
		if (modelColumn >= 0)
		{			
			if (modelColumn == pushedColumn)
			{
				switch (pushedStatus)
				{
					case DOWN:
						imageIcon = downIcon;						
						break;
						
					case UP:
						imageIcon = upIcon;						
						break;
						
					default:
						imageIcon = null;						
				}
			}
		}
		
        int textWidth = textLabel.getFontMetrics(textLabel.getFont()).stringWidth(text);
        
        int columnWidth = aTable.getColumnModel().getColumn(column).getWidth();
        
        // Reserves room for the icon and three gaps when an icon is shown, e.g. text 40 px and
        // icon 10 px gives 40 + 15 + 10 = 65 px; the width of downIcon is used for either
        // direction.
        int totalWidth = textWidth;
        if (null != imageIcon)
        	totalWidth += 3*GAP_X +downIcon.getIconWidth();
        
        // A column too narrow for the full header shows only "..." and drops the icon; with the 65
        // px example, a 60 px column is shortened.
        if (columnWidth < totalWidth)
        {
        	displayedText = SHORT_COLUMN_TEXT;
        	imageIcon = null;
        }
        
        
        imageLabel.setIcon(imageIcon);
        textLabel.setText(displayedText);
        		
		return this;
	}
	
	public void setPressedColumn(int aColumn)
	{
		// Switching to another column clears the status, so the next setSelectedColumn on it
		// starts from NONE and goes to UP.
		if (aColumn != pushedColumn)
			pushedStatus = NONE;
		pushedColumn = aColumn;		
	}

	public void setSelectedColumn(int column)
	{
		// Cycles NONE to UP, UP to DOWN and DOWN to UP; calls for any column other than the pushed
		// one are ignored.
		if ((column >= 0) && (column == pushedColumn))
		{
			switch (pushedStatus)
			{
				case DOWN:
					pushedStatus = UP;
					break;
					
				case UP:
					pushedStatus = DOWN;
					break;
					
				default:
					pushedStatus = UP;
							
			}
		}
	}
	
	public int getState(int column)
	{
		if ((column >= 0) && (column == pushedColumn))
			return pushedStatus;
		else
			return NONE;	
	}
	
	public void reset()
	{
		// Keeps pushedColumn, so the same column can be sorted again and go from NONE to UP.
		pushedStatus = NONE;
	}

}
