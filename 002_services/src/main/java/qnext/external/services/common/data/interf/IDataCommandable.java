package qnext.external.services.common.data.interf;

/**
 * Attaches a data command to a data node.
 */
public interface IDataCommandable {

  public void setDataCommand(qnext.external.services.common.data.treemodel.TypeDataPair data,
                      qnext.external.services.common.data.f.c dataCommand);
}
