package qnext.external.services.lib.image;

import qnext.external.services.lib.e.a.f.Destroyable;

public class l	implements Destroyable
{
  private e roiParam;
  private m imageVariant;

  public l()
  {
  }
  public e getRoiParam()
  {
    return roiParam;
  }
  /**
   * Returns the value just assigned, so calls can be chained.
   */
  public e setRoiParam( e newROIParam )
  {
    return this.roiParam = newROIParam;
  }
  public m getImageVariant()
  {
    return imageVariant;
  }
  public void setImageVariant( m newImageVariant )
  {
    this.imageVariant = newImageVariant;
  }

  /**
   * Only drops references; the held objects are not destroyed.
   */
  public void destroy()
  {
    this.roiParam = null;
    this.imageVariant = null;
  }
}
