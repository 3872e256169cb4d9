/*
 * A progress bar UI whose selection colors start from the ProgressBar look-and-feel defaults and
 * can be replaced at any time. The cell length and spacing are fixed by the constructor.
 */
package qnext.external.services.common.gui;

import java.awt.Color;

import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicProgressBarUI;

public class SelectionProgressBarUI extends BasicProgressBarUI
{
	
	protected Color selectionForeground;
	protected Color selectionBackground;
	
	/**
	 * Defaults to cells of length 4 with no spacing.
	 */
	public SelectionProgressBarUI()
	{
		this(4, 0);
	}

	public SelectionProgressBarUI(int cellLen, int cellSpac)
	{
		super();
		super.setCellLength(cellLen);
		super.setCellSpacing(cellSpac);
		selectionForeground = UIManager.getColor("ProgressBar.selectionForeground");
		selectionBackground = UIManager.getColor("ProgressBar.selectionBackground");
	}
	
	/**
	 * Sets the selection foreground and background to one color.
	 */
	public void setColorString(Color color) {
		setSelectionBackground(color);
		setSelectionForeground(color);
	}
	
	public void setSelectionForeground(Color color) {
		selectionForeground = color;
	}
	
	public void setSelectionBackground(Color color) {
		selectionBackground = color;
	}
	
	/**
	 * These getters override those of BasicProgressBarUI, so painting uses the fields above
	 * instead of the UIManager values.
	 */
	protected Color getSelectionBackground() {
		return selectionBackground;
	}
	protected Color getSelectionForeground() {
		return selectionForeground;
	}

}
