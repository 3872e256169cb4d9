package qnext.external.services.common.data.treemodel;

public interface j
{
  /**
   * Returns null when no tuid is known for the duid; callers then queue the request.
   */
  public qnext.external.services.common.data.g findTuid(qnext.external.services.common.data.h aDuid);
}
