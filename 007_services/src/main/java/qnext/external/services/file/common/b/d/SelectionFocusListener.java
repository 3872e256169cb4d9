package qnext.external.services.file.common.b.d;

import java.awt.Color;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTable;

/**
 * Switches the table's selection colour between active and inactive when focus is gained or lost.
 */
public class SelectionFocusListener extends FocusAdapter {

	private Color activeColor;
	private Color inactiveColor;
	private JTable table;

	public SelectionFocusListener (qnext.external.services.file.client.gui.a.LiveSkin colors, JTable tbl) {
	
		activeColor = colors.getActiveSelectionColor ();
		inactiveColor = colors.getInactiveSelectionColor ();
		
		table = tbl;
	}

	/**
	 * Modifies the background color of the table to give 
	 * visual information to the user. 
	 */
	public void focusGained (FocusEvent e) {

		table.setSelectionBackground (activeColor);
	}

	/**
	 * Modifies the background color of the table to give
	 * visual information to the user.
	 */
	public void focusLost(FocusEvent e) {

		table.setSelectionBackground (inactiveColor);
	}
}
