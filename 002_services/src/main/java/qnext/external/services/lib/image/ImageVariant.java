/*
 * Wraps one image whose stored form may be an AWT Image, encoded bytes, another ImageVariant, or
 * an AbstractBufferedImage, and resolves it on demand to the form a caller asks for. getImage
 * follows nested variants and decodes bytes once, keeping the decoded result in place of the
 * bytes. getRoiCompressed and getAbstractBufferedImage return null and print a stack trace when
 * the stored form does not match. destroy releases the held data once and hands a stored
 * BufferedImage back to the ImageFactory.
 */
package qnext.external.services.lib.image;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

import qnext.external.services.lib.e.a.f.Destroyable;
import qnext.external.services.lib.e.a.f.Disposer;

/**
 * Holds one image in one of several forms: Image, encoded byte[], a nested ImageVariant, or an AbstractBufferedImage.
 */
public class ImageVariant	implements Destroyable
{
  /**
   * Holds any object passed to setImageData or null; a type outside the listed forms is only
   * reported when a getter reads it.
   */
  protected Object imageData;
	/**
	 * 0 until destroy first runs, then 1, so later destroy calls return at once.
	 */
	private int destroyState = 0;

	public ImageVariant()
	{
	}
  public void setImageData( Object newImageData )
  {
    this.imageData = newImageData;
  }

  protected void onUnsupportedImageBufferError()
  {
    // Throws and catches at once so the caller's stack trace is printed without propagating; the
    // calling getter then returns null.
    try
    {throw new Exception( "Unsupported image buffer." );}
    catch( Exception e )
    {
      e.printStackTrace();
    }
  }

  /**
   * @return Image
   */
  public Image getImage()
  {
    Image resultImage = null;

    if( null == this.imageData )
    {return null;}

    if( this.imageData instanceof Image )
    {resultImage = ( Image ) this.imageData;}
    else if( this.imageData instanceof byte[] )
    {
      // The decoded result replaces the bytes so later calls skip decoding, and the recursive call
      // then resolves whatever the codec returned.
      this.imageData = qnext.external.services.lib.image.c.ImageCodec.decodeToImageVariant( ( byte[] ) this.imageData, 0, 0 );
      resultImage = getImage();
    }
    else if( this.imageData instanceof ImageVariant )
    {
      resultImage = (( ImageVariant ) this.imageData).getImage();
    }
    else if( this.imageData instanceof AbstractBufferedImage )
    {
      resultImage = (( AbstractBufferedImage ) this.imageData).getImage();
    }
    else
    {
      this.onUnsupportedImageBufferError();
    }

    return resultImage;
  }

  /**
   *
   * @return byte[]
   */
  public byte[] getRoiCompressed()
  {
    byte[] compressedIroi = null;

    if( null != this.imageData )
    {
      if( this.imageData instanceof byte[] )
      {compressedIroi = ( byte[] ) this.imageData;}
      else
      {this.onUnsupportedImageBufferError();}
    }

    return compressedIroi;
  }

  /**
   *
   * @return AbstractBufferedImage
   */
  public AbstractBufferedImage getAbstractBufferedImage()
  {
    AbstractBufferedImage resultImage = null;

    if( null != this.imageData )
    {
      if( this.imageData instanceof AbstractBufferedImage )
      {resultImage = ( AbstractBufferedImage ) this.imageData;}
      else
      {this.onUnsupportedImageBufferError();}
    }

    return resultImage;
  }

  /**
   *
   * @return BufferedImage
   */
  public BufferedImage getBufferedImage()
  {
    BufferedImage resultImage = null;

    if( null != this.imageData )
    {
      if( this.imageData instanceof BufferedImage )
      {resultImage = ( BufferedImage ) this.imageData;}
      else
      {
        // Falls back to getImage, which may decode stored bytes and so replace imageData as a side
        // effect.
        final Image image = this.getImage();
        if( image instanceof BufferedImage )
        {
          resultImage = ( BufferedImage ) image;
        }
      }
    }

    return resultImage;
  }
  public static BufferedImage convertToBufferedImage( Image image )
  {
    // Needs an image whose width and height are already known, since both are read with a null
    // observer; the copy is opaque RGB, so alpha is not kept.
    BufferedImage newImage = new BufferedImage(
      image.getWidth( null ), image.getHeight( null ),
      BufferedImage.TYPE_INT_RGB );
    Graphics g = null;
    try
    {
      g = newImage.getGraphics();
      g.drawImage( image, 0, 0, image.getWidth( null ), image.getHeight( null ), null );
    }
    catch( Exception e )
    {
      e.printStackTrace();
    }
    finally
    {
      if( null != g )
      {g.dispose();}
    }

    return newImage;
  }
	public synchronized void destroy()
	{
		// The first call sets the state to 1 and goes on to release the data; any later call
		// returns before touching it.
		if( destroyState == 0 )
		{
			synchronized( this )
			{
				if( destroyState == 0 )
				{destroyState = 1;}
			}
		}
		else if( destroyState == 1 )
		{return;}

		Disposer.destroy(
			new Object[]
			{
				imageData
			}
		);

		// Checked after Disposer.destroy has run on the same object and before the field is
		// cleared.
		if( imageData instanceof BufferedImage )
		{ImageFactory.getImageFactory().releaseBufferedImage( ( BufferedImage ) imageData );}
		imageData = null;
	}
}
