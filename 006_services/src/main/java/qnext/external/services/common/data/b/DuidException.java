package qnext.external.services.common.data.b;

import qnext.external.services.common.data.Duid;

/**
 * Duid reference associated to data exception.
 *
 */
public class DuidException extends DataException
{
  /**
   * Kept so the failing item can be identified with the exception.
   */
  protected Duid duid;
  
  public DuidException( Duid duid)
  {
    this.duid = duid;
  }
  
}
