/*
 * Draws its child components in grayscale, except an optional logo that keeps its colors.
 * paintChildren paints the children into an offscreen image the size of the clip, records where
 * the logo falls in that image, then draws a copy filtered through GrayFilter. The filter reads
 * the logo rectangle straight from its owner panel, so computeLogoRegion has to run before the
 * filtered image is drawn. createGrayPanel makes a panel that fills its parent and adds it there.
 */
package qnext.external.services.common.gui.skin;

import com.qnext.skin.ComponentBounds;
import com.qnext.skin.ComponentTemplate;
import com.qnext.skin.FramePanel;
import com.qnext.skin.InstanceImage;
import com.qnext.skin.InstancePanel;
import com.qnext.skin.SkinFrame;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.image.FilteredImageSource;
import java.awt.image.RGBImageFilter;

import javax.swing.RepaintManager;

import qnext.services.api.SkinAPI;

public class GrayPanel extends InstancePanel
{
	public GrayPanel(SkinFrame skinFrame, ComponentTemplate fct, FramePanel fc, Insets insets)
	{
		super(skinFrame, fct, fc, insets);
	}

	/**
	 * Component left in color; while null, every pixel is grayed.
	 */
	private InstanceImage logo;
	
	public void setLogo(InstanceImage logo)
	{
		this.logo = logo;
	}
	
	/**
	 * Creates a gray panel filling the parent and adds it to the parent.
	 * @param parent - container for panel
	 * @param api - skin api
	 * @param frame - frame content
	 * @return Instance Panel with null layout for placing components within this panel
	 */
	public static GrayPanel createGrayPanel(Container parent, SkinAPI api, SkinFrame frame)
	{
		ComponentTemplate fct = api.getUtility().getSkin().findTemplate("Default.Static");

		FramePanel fc = new FramePanel();
		GrayPanel instancePanel = new GrayPanel( frame, fct, fc, new Insets(0,0,0,0));
		ComponentBounds cb = instancePanel.getComponentBounds();
		cb.setX("0");
		cb.setY("0");
		cb.setWidth("Parent.Width");
		cb.setHeight("Parent.Height");
		instancePanel.getFrameComponent().setSkinBounded(true);
		parent.add(instancePanel);
		return instancePanel;
	}
	
	/**
	 * Logo rectangle in offscreen-image pixels, half-open on the right and bottom, shared with
	 * GrayFilter.
	 */
	private int logoX1;
	private int logoY1;
	private int logoX2;
	private int logoY2;
	
    /**
     * Sums the x and y of the logo and of each ancestor up to this panel, then subtracts the clip
     * origin. Example: a 16x16 logo at (50,20) in the panel with the clip at (40,10) gives x
     * 10..26 and y 10..26. The walk stops only on reaching this panel, so the logo must lie inside
     * it.
     */
    private void computeLogoRegion(Rectangle dirty)
    {
        if(null == logo)
            return;
        
		int offsetX=0;
		int offsetY=0;

		java.awt.Container c = logo;
		do {
			offsetX += c.getX();
			offsetY += c.getY();
			c = c.getParent();
		}while(c != this);
		
		logoX1 = offsetX - dirty.x;
		logoY1 = offsetY - dirty.y;
		logoX2 = logoX1 + logo.getWidth();
		logoY2 = logoY1 + logo.getHeight();
    }

    private GrayFilter grayFilter = new GrayFilter(this);	
    
	@Override
	public void paintChildren(Graphics g)
	{
        java.awt.Rectangle clip = g.getClipBounds();
        
        Graphics childGraphics = null;
        Image childImage = createImage(clip.width, clip.height);
        Image grayImage = null;
        
        try
        {
            childGraphics = childImage.getGraphics();
            // Shifting by the clip origin puts the clip's top-left corner at pixel (0,0) of the
            // image while the children still paint in panel coordinates.
            childGraphics.translate(-clip.x, -clip.y);
            childGraphics.setClip(clip.x, clip.y, clip.width, clip.height);
            
            super.paintChildren(childGraphics);
    
            // Uses the same clip, so the logo rectangle is in the pixel coordinates that filterRGB
            // receives.
            computeLogoRegion(clip);
            
            grayImage = createImage(new FilteredImageSource(childImage.getSource(), grayFilter));
            g.drawImage(grayImage, clip.x, clip.y, this);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Both images are made anew on each paint, so they are released here even when
            // painting throws.
            if(null != childGraphics)
                childGraphics.dispose();
                
            if(null != grayImage)
                grayImage.flush();
                
            if(null != childImage)
                childImage.flush();
        }
        
        // Drops any pending dirty region for this panel now that the gray copy is drawn.
        javax.swing.RepaintManager.currentManager(this).markCompletelyClean(this);
	}

	
	static class GrayFilter extends RGBImageFilter
	{
		private final GrayPanel owner;
		
		GrayFilter(GrayPanel panel)
		{
			this.owner = panel;
		}
		
		/**
		 * Pixels inside the logo rectangle pass through; others become a weighted gray with alpha
		 * kept. Example: 0xFF804020 gives 0.262*128 + 0.707*64 + 0.031*32 = 79.776, truncated to
		 * 79, so 0xFF4F4F4F.
		 */
		public int filterRGB(int x, int y, int rgb)
		{
			if(null != owner.logo && x >= owner.logoX1 && x < owner.logoX2 && y >= owner.logoY1 && y < owner.logoY2)
				return rgb;
			
			int red = (rgb >> 16) & 0xFF;
			int green = (rgb >> 8) & 0xFF;
			int blue = (rgb >> 0) & 0xFF;
			
			int gray = (int)((0.262)*red+(0.707)*green+(0.031)*blue);
			
			rgb = (rgb & 0xFF000000) |
										(gray<<16) | (gray<<8) | (gray<<0);			
			return rgb;
		}
		
	}
}
