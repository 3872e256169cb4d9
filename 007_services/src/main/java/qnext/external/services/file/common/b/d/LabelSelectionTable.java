package qnext.external.services.file.common.b.d;

import com.qnext.skin.ComponentTable;
import com.qnext.skin.FrameTable;
import com.qnext.skin.InstanceTable;
import com.qnext.skin.Skin;

import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Point;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import qnext.services.api.SkinAPI;

/**
 * Table that, for bottom-aligned label cells, tells whether a press landed outside the icon and
 * text of an item, so that a selection window can start there.
 */
public class LabelSelectionTable extends qnext.external.services.common.gui.table.cellselection.CellSelectionTable {

	public LabelSelectionTable (SkinAPI skin, InstanceTable model) {
		super (skin, model);
	}

	public LabelSelectionTable (Skin skin, ComponentTable compModel,
			FrameTable systemTable, Insets inset) {

		super (skin, compModel, systemTable, inset);
	}

	public boolean isSelectionWindowStartLocation (Point p) {

		boolean ret = super.isSelectionWindowStartLocation (p);

		// Create Window when not clicked on item

		// Determine here only if we are on item, is danger only in 
		// the case of JLabel based tables
		Object res;
		// The hit test runs only when label text sits below the icon, as in the icon views;
		// otherwise the superclass result stands.
		if (((DefaultTableCellRenderer)getDefaultRenderer
				(JLabel.class)).
				getVerticalTextPosition () == SwingConstants.BOTTOM) {
				
			int rheight = getRowHeight ();
			// Row comes from the fixed row height: with a row height of 80, y = 170 is row 2.
			int irow = p.y / rheight;
			int icolumn = columnAtPoint (p);
			int pnty = p.y;
			// Get the FontMetrix
			FontMetrics fm = getGraphics ().getFontMetrics ();
			
			res = (irow < getRowCount () && -1 != icolumn) ? getValueAt (irow , icolumn) : null;
			if (res != null && res instanceof JLabel) {
				
				JLabel jcur = (JLabel)res;
				Icon icon = jcur.getIcon ();
				String txt = jcur.getText ();
				int iconHeight = icon.getIconHeight ();
				int iconWidth = icon.getIconWidth ();										
				
				int textHeight = fm.getHeight ();
				// Width is measured on the default-charset bytes of the text and its character
				// count.
				int textWidth = fm.bytesWidth (txt.getBytes (), 0, txt.length ());

				int colWidth = (int)((float)getSize ().width / getColumnCount ());
				// Vertical align is bottom and Horizontal is Center as we just stated
				// the spare height is split equally above and below the item
				int vertI = (rheight - (iconHeight + textHeight + jcur.getIconTextGap ())) / 2;

				// Check if the point belongs to icon (or text)
				
				// check icon for inside and upper of text
				int iconPntX1 = icolumn * colWidth + colWidth / 2 - iconWidth / 2;
				int iconPntX2 = iconPntX1 + iconWidth;
				int iconPntY1 = irow * rheight + vertI;
				int iconPntY2 = iconPntY1 + iconHeight;
				boolean inIcon = false;
				if (checkForInside (iconPntX1, 
						iconPntX2, 							 
						p.x, 
						iconPntY1, 
						iconPntY2, 							 
						pnty)) {
					
					inIcon = true;
				} else {
					// check for text
					int textPntX1 = icolumn * colWidth + colWidth / 2 - textWidth / 2;
					int textPntX2 = textPntX1 + textWidth;
					int textPntY1 = iconPntY2 + jcur.getIconTextGap ();
					int textPntY2 = textPntY1 + textHeight;
					if (checkForInside (textPntX1, 
							textPntX2, 							 
							p.x, 
							textPntY1, 
							textPntY2, 							 
							pnty)) {
						
						inIcon = true;							
					}
				}
				// did NOT hit THIS item
				ret = !inIcon;
			}		
		}
		return ret;
	}
	
	private boolean checkForInside (int x1, int x2,
									int pointx,
									int y1, int y2,
									int pointy) {
		boolean ret = false;
		// Bounds are exclusive, so a point on an edge counts as outside.
		if (x1 < pointx && x2 > pointx &&
			y1 < pointy && y2 > pointy) {
			
			ret = true;
		}
		
		return ret;
	}

}
