package qnext.external.services.common.gui.table.cellselection;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicViewportUI;

import qnext.external.services.common.gui.b_2;

/**
 * Viewport UI that attaches the given b_2 to the component on install and detaches it on
 * uninstall. It paints b_2 after the viewport's own painting, so that drawing lies on top.
 */
public class CellSelectionViewportUI extends BasicViewportUI
{
	private b_2 selectionWindowUI;

	public CellSelectionViewportUI(b_2 selectionWindowUI)
	{
		this.selectionWindowUI = selectionWindowUI;
	}

	public void installUI(JComponent component)
	{
		selectionWindowUI.attachToComponent(component);

		super.installUI(component);
	}

	public void uninstallUI(JComponent component)
	{
		selectionWindowUI.detachFromComponent(component);

		super.uninstallUI(component);
	}

	public void paint(Graphics g, JComponent component)
	{
		super.paint(g,component);

		selectionWindowUI.paint(g, component);
	}
}
