/*
 * A progress bar styled from the current skin, using a SelectableProgressBarUI, taking its border
 * and foreground color from the skin's defaults, and letting callers replace its reported insets
 * and text color.
 */
package qnext.external.services.common.gui;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.JProgressBar;

import qnext.external.services.common.gui.skin.SkinDefaults;
import qnext.services.api.SkinAPI;

public class SkinProgressBar extends JProgressBar
{
	/**
	 * Filled in before the constructor sets the skin border, so getInsets keeps returning these
	 * earlier insets until setInsets replaces them.
	 */
	protected Insets insets = super.getInsets();

	
	protected SkinAPI skinAPI = null;
	
	public SkinProgressBar(
		SkinAPI skinAPI
	)
	{
		SelectableProgressBarUI selectableUI = null;
		this.skinAPI = skinAPI;
		
		selectableUI = new SelectableProgressBarUI();
		
		setUI(selectableUI);
		selectableUI.installUI(this);
		setBorder(SkinDefaults.getBorderDefault(skinAPI.getSkin()));
		
		this.setForeground(SkinDefaults.getColorFocus(skinAPI.getSkin()));
		
		
		
	}
	
	public Insets getInsets()
	{
		return this.insets;
	}

	public void setInsets(Insets insets)
	{
		this.insets = insets;
	}
	
	
	/**
	 * Needs the installed UI to still be a SelectableProgressBarUI, or the cast fails.
	 */
	public void setColorString(Color theColor)
	{
		((SelectableProgressBarUI) getUI()).setColorString(theColor);
	}
	

}
