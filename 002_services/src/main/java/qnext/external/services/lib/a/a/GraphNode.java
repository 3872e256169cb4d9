/*
 * Contract for a BuildGraph node: a debug name plus settable links to its BuildGraph and
 * DynamicFilter.
 */
package qnext.external.services.lib.a.a;

/**
*
* Узел, используемый в BuildGraph.
*
**/
public interface GraphNode
{
	public String getDbgName();

	public BuildGraph getBuildGraph();
	public void setBuildGraph(BuildGraph buildGraph);

	public DynamicFilter getDynamicFilter();
	public void setDynamicFilter(DynamicFilter dynamicFilter);
}
