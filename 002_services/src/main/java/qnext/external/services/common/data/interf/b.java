/*
 * Response callbacks: one for returned data items, one for duids reported missing.
 */
package qnext.external.services.common.data.interf;

public interface b {

  public void setDataAs(qnext.external.services.common.data.a.h[] datas);

  public void setDuidsNotExist(qnext.external.services.common.data.j[] duids);

}
