package qnext.external.services.common.gui;

import java.awt.Graphics;

import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * A SplitPane divider that doesn't draw anything.
 *
 */
public class BlankSplitPaneDivider extends BasicSplitPaneDivider 
{	
	public BlankSplitPaneDivider(BasicSplitPaneUI ui) 
	{
		// The border is removed as well, so the divider takes no visible space beyond its own
		// size.
		super( ui );
		
		setBorder( null );
	}

	/**
	 * Painting nothing leaves the area behind the divider showing through.
	 */
	public void paint(Graphics g)
	{
		// do nothing
	}	
}
