/*
 * A Swing progress-bar look whose text colors over the filled and empty parts start from the
 * look-and-feel defaults, can be replaced at run time, and are read back while painting through
 * the overridden getters.
 */
package qnext.external.services.common.gui;

import java.awt.Color;

import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicProgressBarUI;

public class SelectableProgressBarUI extends BasicProgressBarUI
{
	protected Color selectionForeground;

	protected Color selectionBackground;

	public SelectableProgressBarUI()
	{
		// Defaults to cells 4 pixels long with no gap between them.
		this(4, 0);
	}

	public SelectableProgressBarUI(int cellLength, int cellSpacing)
	{
		super();
		super.setCellLength(cellLength);
		super.setCellSpacing(cellSpacing);
		selectionForeground = UIManager.getColor("ProgressBar.selectionForeground");
		selectionBackground = UIManager.getColor("ProgressBar.selectionBackground");
	}

	/**
	 * Gives the text one color whether it lies over the filled or the empty part of the bar.
	 */
	public void setColorString(Color theColor)
	{
		setSelectionBackground(theColor);
		setSelectionForeground(theColor);
	}

	public void setSelectionForeground(Color selectionForeground)
	{
		this.selectionForeground = selectionForeground;
	}

	public void setSelectionBackground(Color selectionBackground)
	{
		this.selectionBackground = selectionBackground;
	}

	protected Color getSelectionBackground()
	{
		return selectionBackground;
	}

	protected Color getSelectionForeground()
	{
		return selectionForeground;
	}
}
