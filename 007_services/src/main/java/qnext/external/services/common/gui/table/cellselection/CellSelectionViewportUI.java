package qnext.external.services.common.gui.table.cellselection;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicViewportUI;

import qnext.external.services.common.gui.SelectionWindowUI;

/**
 * Viewport UI that attaches the given SelectionWindowUI to the component on install and detaches it on
 * uninstall. It paints SelectionWindowUI after the viewport's own painting, so that drawing lies on top.
 */
public class CellSelectionViewportUI extends BasicViewportUI
{
	private SelectionWindowUI selectionWindowUI;

	public CellSelectionViewportUI(SelectionWindowUI selectionWindowUI)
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
