package qnext.external.services.common.data.b;

import qnext.external.services.common.data.h;

/**
 * Duid reference associated to data exception.
 *
 */
public class DuidException extends DataException
{
  /**
   * Kept so the failing item can be identified with the exception.
   */
  protected h duid;
  
  public DuidException( h duid)
  {
    this.duid = duid;
  }
  
}
