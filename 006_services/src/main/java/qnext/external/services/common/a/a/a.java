package qnext.external.services.common.a.a;

import qnext.external.services.common.gui.skin.z;
import qnext.external.services.lib.a.a.f;
import qnext.external.services.lib.a.a.l;
import qnext.external.services.lib.a.a.p;

public abstract class a extends z implements b
{
  protected abstract f getGraphItem();

  public String getDbgName()
  {
    return getGraphItem().getDbgName();
  }
  
  public l getBuildGraph()
  {
    return getGraphItem().getBuildGraph();
  }

  public void setBuildGraph(l buildGraph)
  {
    getGraphItem().setBuildGraph(buildGraph);
  }


  public p getDynamicFilter()
  {
    return getGraphItem().getDynamicFilter();
  }

  public void setDynamicFilter(p filter)
  {
    getGraphItem().setDynamicFilter(filter);
  }
}
