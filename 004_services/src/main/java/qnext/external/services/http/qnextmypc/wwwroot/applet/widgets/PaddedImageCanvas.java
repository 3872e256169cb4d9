/*
 * Draws one image offset by fixed horizontal and vertical padding and reports a preferred size
 * with that padding on both sides. Painting and sizing wait for the image under tracker ID 0.
 */
package qnext.external.services.http.qnextmypc.wwwroot.applet.widgets;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;

public class PaddedImageCanvas extends Canvas implements Cloneable
{
	private MediaTracker tracker = new MediaTracker(this);
	private Image image;
	int horizontalPad;
	int verticalPad;

	/**
	 * The copy shares the original's tracker and image. The tracker made by the field initializer
	 * is replaced right away.
	 */
	private PaddedImageCanvas( PaddedImageCanvas other )
	{
		tracker       = other.tracker;
		image         = other.image;
		horizontalPad = other.horizontalPad;
		verticalPad   = other.verticalPad;
	}

	public PaddedImageCanvas( Image normal, int horizontalPad, int verticalPad )
	{
		image         = normal;
		this.horizontalPad = horizontalPad;
		this.verticalPad   = verticalPad;
		if( normal != null ) tracker.addImage( normal, 0 );
	}

	public void paint( Graphics g )
	{
		try
		{
			if( ! tracker.checkID(0) )
				tracker.waitForID( 0 );

			if( ! tracker.isErrorID( 0) )
				g.drawImage( image, horizontalPad, verticalPad, this );
		}
		catch( InterruptedException e )
		{
			e.printStackTrace();
		}
	}

	public Dimension getPreferredSize()
	{
		Dimension d = new Dimension();
		try
		{
			if( !tracker.checkID(0) )
				tracker.waitForID( 0 );

			if( image != null && ! tracker.isErrorID( 0) )
			{
				// Padding counts on both sides; for example, a 20x10 image with pads 3 and 2 gives
				// 26x14. With no image, or a load error, the size stays 0x0.
				d.width = horizontalPad + image.getWidth( this )+ horizontalPad;
				d.height = verticalPad + image.getHeight( this ) + verticalPad;
			}
		}
		catch( InterruptedException e )
		{
			e.printStackTrace();
		}
		return d;
	}

	public Object clone()
	{
		return new PaddedImageCanvas( this );
	}
}
