/*
 * Accepts a data item paired with a data command object.
 */
package qnext.external.services.common.data.interf;

public interface IDataCommandable {

  public void setDataCommand(qnext.external.services.common.data.a.k data,
                      qnext.external.services.common.data.f.c dataCommand);
}
