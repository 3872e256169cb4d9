/*
 * A skin dialog that acts as a graph node by passing every GraphNode accessor on to the Filter
 * returned by getGraphItem. Each call asks getGraphItem again, so the node's name, build graph and
 * dynamic filter are kept only in that filter.
 */
package qnext.external.services.common.a.a;

import qnext.external.services.common.gui.skin.SkinDialogViewer;
import qnext.external.services.lib.a.a.Filter;
import qnext.external.services.lib.a.a.BuildGraph;
import qnext.external.services.lib.a.a.DynamicFilter;

public abstract class FilterSkinGui extends SkinDialogViewer implements qnext.external.services.lib.a.a.GraphNode
{
  protected abstract Filter getGraphItem();

  public String getDbgName()
  {
    return getGraphItem().getDbgName();
  }
  
  public BuildGraph getBuildGraph()
  {
    return getGraphItem().getBuildGraph();
  }

  public void setBuildGraph(BuildGraph buildGraph)
  {
    getGraphItem().setBuildGraph(buildGraph);
  }


  public DynamicFilter getDynamicFilter()
  {
    return getGraphItem().getDynamicFilter();
  }

  public void setDynamicFilter(DynamicFilter filter)
  {
    getGraphItem().setDynamicFilter(filter);
  }
}
