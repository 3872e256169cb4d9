/*
 * Declares the contract for an image buffer that is sized by init and filled through three
 * setSubImage overloads, which take a destination point, a destination box, or paired destination
 * and source corners. transform takes a rotation angle, scale factor and AffineTransform.
 * drawSubImage paints onto a Graphics for a region given as a RoiParam, and clear empties the
 * buffer.
 */
package qnext.external.services.lib.image;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;

public interface AbstractBufferedImage
{
  public void init( int imageWidth, int imageHeight );

  public boolean transform(
          int rotateAngle,
          int scaleFactor,
          AffineTransform affTrans );

  public void setBufferRoiParam( RoiParam newBufferROIParam );

  public BufferedImage getImage();

  public void setSubImage( Image subImageToDraw, int subImageX1, int subImageY1 );

  public void setSubImage( Image subImageToDraw,
          int subImageX1, int subImageY1, int subImageWidth, int subImageHeight );

  public void setSubImage( Image imageToDraw,
          int dstX1, int dstY1, int dstX2, int dstY2,
          int srcX1, int srcY1, int srcX2, int srcY2 );

  public boolean drawSubImage(
          RoiParam srcImageROIParam,
          boolean drawBufferedImage,
          Graphics g,
          int dstX, int dstY,
          int width, int height,
          ImageObserver observer );

  public void clear();
}
