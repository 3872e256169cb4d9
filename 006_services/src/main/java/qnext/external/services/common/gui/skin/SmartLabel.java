/*
 * Label that, when its text is wider than the space between its insets, draws "..." and clips the
 * text at the left, middle or right. The preferred size adds the horizontal insets and is capped
 * at the parent's width. The factories make labels with 4-pixel left and right insets and add them
 * to a panel; substituteWithSmartLabel puts one in place of an existing label, at the same index
 * and with its bounds and colors.
 */
package qnext.external.services.common.gui.skin;

import com.qnext.skin.ComponentBounds;
import com.qnext.skin.ComponentTemplate;
import com.qnext.skin.FrameLabel;
import com.qnext.skin.InstanceLabel;
import com.qnext.skin.InstancePanel;
import com.qnext.skin.SkinFrame;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import qnext.services.api.SkinAPI;

public class SmartLabel extends InstanceLabel
{
	private static final String DOTS = "...";
	
	public static final int DOTS_POSITION_LEFT = 0;
	public static final int DOTS_POSITION_MIDDLE = 1;
	public static final int DOTS_POSITION_RIGHT = 2;

	/**
	 * Kept for padding the text and background; the same insets also go to the superclass.
	 */
	private Insets insets;

	public SmartLabel(SkinFrame skinFrame, ComponentTemplate fct, FrameLabel label, Insets componentInsets)
	{
		super(skinFrame, fct, label, componentInsets);
		
		insets = componentInsets;
	}
	
	@Override
	public Dimension getPreferredSize(Graphics g)
	{
		// Example: super width 100 with insets 4 and 4 gives 108, cut to 80 when the parent is 80
		// wide.
		Dimension size = super.getPreferredSize(g);
		
		if(null == size)
			return null;
		
		if(null == getParent())
			return size;

		size.width += insets.left + insets.right;

		if(getParent().getWidth() < size.width)
			size.width = getParent().getWidth();
		
		return size;
	}
	
	@Override
	public void paintComponent(Graphics g)
	{
		g.setColor(getBackground());
		if( isOpaque() )
		{
			g.fillRect(insets.left, insets.top, 
					getWidth() - (insets.left + insets.right), 
					getHeight() - (insets.top + insets.bottom));
		}

		int selfWidth = getWidth();
		g.setColor( getForeground() );
		FontMetrics fm = getFontMetrics(getFont());
		Rectangle2D dotsRect = fm.getStringBounds(DOTS, g);
		Rectangle2D textRect = fm.getStringBounds(getText(), g);
		
		int dotsWidth = (int)dotsRect.getWidth();

		int x = insets.left;
		int y = insets.top + fm.getAscent();
		// Truncation applies when the text plus both insets overflows, e.g. text 120 with insets 8
		// in an 80-wide label.
		if(selfWidth < textRect.getWidth() + insets.left + insets.right)
		{
			Shape oldClip = g.getClip();
			switch (dotsPosition)
			{
			// Text is right-aligned to the right inset and clipped to start just after the dots:
			// width 80, text 120 and inset 4 give x = -44; dots 12 wide put the clip start at 4 +
			// 12 + 1 = 17.
			case DOTS_POSITION_LEFT:
				g.setClip(x + dotsWidth + 1,0, selfWidth, getHeight());
				g.drawString(getText(), selfWidth - ((int) textRect.getWidth()) - insets.right, y);
				g.setClip(oldClip);
				g.drawString(DOTS, x, y);
				break;
			// Text starts at the left inset and is clipped just before the dots, which end at the
			// label's right edge: 80 - 12 - 1 = 67.
			case DOTS_POSITION_RIGHT:
				g.setClip(0, 0, selfWidth - (int)dotsRect.getWidth() - 1, getHeight());
				g.drawString(getText(), x, y);
				g.setClip(oldClip);
				g.drawString(DOTS, selfWidth - (int)dotsRect.getWidth(), y);
				break;
			// The text is drawn twice, its start in the left half and its end right-aligned in the
			// right half, with the dots between. Example: (80 - 12) / 2 = 34, so the left clip
			// stops at 33, the right clip starts at 47 and the dots sit at 34.
			case DOTS_POSITION_MIDDLE:
				int width = (selfWidth - (int)dotsRect.getWidth()) / 2;
				g.setClip(0, 0, width - 1, getHeight());
				g.drawString(getText(), x, y);
				g.setClip(width + (int)dotsRect.getWidth() + 1, 0, selfWidth, getHeight());
				g.drawString(getText(), selfWidth - (int)textRect.getWidth() - insets.right, y);
				g.setClip(oldClip);
				g.drawString(DOTS, width, y);
			}
		} else
		{
			g.drawString(getText(), x, y);
		}
	} // paintComponent

	/**
	 * Returns dots position constant.
	 * 
	 * @return dots position constant
	 * @see #setDotsPosition(int)
	 */
	public int getDotsPosition()
	{
		return dotsPosition;
	}

	/**
	 * paintComponent handles only the three DOTS_POSITION constants.
	 */
	private int dotsPosition = DOTS_POSITION_MIDDLE;
	
	/**
	 * Sets dots position of smart label.
	 * 
	 * @param dotsPosition - dots position.
	 * @see #getDotsPosition()
	 */
	public void setDotsPosition(int dotsPosition)
	{
		this.dotsPosition = dotsPosition;
		repaint();
	}
	
	/**
	 * Create smart label.
	 * 
	 * @param parent - parent panel.
	 * @param skinAPI - skin api.
	 * @param frame - skin frame.
	 * @return created SmartLabel
	 */
	public static SmartLabel createSmartLabel(InstancePanel parent, SkinAPI skinAPI, SkinFrame frame)
	{
		// Index 0 puts the label first in the parent.
		return createSmartLabel(parent, skinAPI, frame, 0);
	}

	/**
	 * Create smart label.
	 * 
	 * @param parent - parent panel.
	 * @param skinAPI - skin api.
	 * @param frame - skin frame.
	 * @param index - position in the parent panel.
	 * @return created SmartLabel
	 */
	public static SmartLabel createSmartLabel(InstancePanel parent, SkinAPI skinAPI, SkinFrame frame, int index)
	{
		ComponentTemplate fct = skinAPI.getUtility().getSkin().findTemplate("Default.Static");
		FrameLabel fc = new FrameLabel();
		SmartLabel smartLabel = new SmartLabel(frame, fct, fc, new Insets(0,4,0,4));
		smartLabel.getFrameComponent().setSkinBounded(true);
		parent.add(smartLabel, index);
		return smartLabel;
	}

	/**
	 * Substitute label with created label.
	 * 
	 * @param label - label for substituting.
	 * @param skinAPI - skin api.
	 * @param frame - skin frame.
	 * @return created SmartLabel
	 */
	public static SmartLabel substituteWithSmartLabel(InstanceLabel label, SkinAPI skinAPI, SkinFrame frame)
	{
		// The parent must be an InstancePanel. The new label takes the old one's index; null is
		// returned when the label isn't among its parent's components.
		InstancePanel parent = (InstancePanel)label.getParent();
		Component[] parentComponents = parent.getComponents();
		SmartLabel smartLabel = null;
		
		for(int i = 0; i < parentComponents.length; i++)
		{
			if(label == parentComponents[i])
			{
				parent.remove(label);
				smartLabel = createSmartLabel(parent, skinAPI, frame, i);
			}
		}
		
		if(null == smartLabel)
			return null;
		
		// Copies the bounds as stored by the skin, so the replacement keeps the same placement
		// rules.
		ComponentBounds cb1 = label.getComponentBounds();
		ComponentBounds cb2 = smartLabel.getComponentBounds();
		cb2.setX(cb1.getX());
		cb2.setY(cb1.getY());
		cb2.setWidth(cb1.getWidth());
		cb2.setHeight(cb1.getHeight());
		smartLabel.getFrameComponent().setSkinBounded(true);
		smartLabel.setForeground(label.getForeground());
		smartLabel.setBackground(label.getBackground());
		return smartLabel;
	}
}
