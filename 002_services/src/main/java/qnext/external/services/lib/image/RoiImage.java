/*
 * Pairs a RoiParam with the ImageVariant for that region; destroy only clears both references and
 * does not call destroy on the ImageVariant.
 */
package qnext.external.services.lib.image;

import qnext.external.services.lib.e.a.f.Destroyable;

public class RoiImage	implements Destroyable
{
  private RoiParam roiParam;
  private ImageVariant imageVariant;

  public RoiImage()
  {
  }
  public RoiParam getRoiParam()
  {
    return roiParam;
  }
  public RoiParam setRoiParam( RoiParam newROIParam )
  {
    return this.roiParam = newROIParam;
  }
  public ImageVariant getImageVariant()
  {
    return imageVariant;
  }
  public void setImageVariant( ImageVariant newImageVariant )
  {
    this.imageVariant = newImageVariant;
  }

  public void destroy()
  {
    this.roiParam = null;
    this.imageVariant = null;
  }
}
