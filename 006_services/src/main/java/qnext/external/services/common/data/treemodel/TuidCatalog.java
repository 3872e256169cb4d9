/*
 * Maps a duid to the tuid used to create its node directly.
 */
package qnext.external.services.common.data.treemodel;

public interface TuidCatalog
{
  /**
   * A null result makes the caller queue the subscription until a parent is recorded.
   */
  public qnext.external.services.common.data.Tuid findTuid(qnext.external.services.common.data.Duid aDuid);
}
