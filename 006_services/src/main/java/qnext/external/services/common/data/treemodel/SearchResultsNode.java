/*
 * Container for search results whose type is registered with TreeModelFactory through a prototype
 * when the class loads. It reports itself as not cacheable.
 */
package qnext.external.services.common.data.treemodel;

import qnext.external.services.common.DataServiceConstants;

public  class SearchResultsNode extends NodeContainer
{
	private static final String NODE_ID = "SearchResults";
	private static final SearchResultsNode searchResultsPrototype =
		new SearchResultsNode(new NodeDescriptor(null,null,null,null));
	public static final qnext.external.services.common.data.Tuid TUID =
					TreeModelFactory.addNodeClass(searchResultsPrototype, new qnext.external.services.common.data.Tuid.PlainTuid(0L), DataServiceConstants.getConstants());

	public SearchResultsNode(NodeDescriptor info) {
		super(info);
	}
	public Object getNodeId() { return NODE_ID; }
	public qnext.external.services.common.data.Tuid getTuid() { return TUID; }

	/**
	 * Always false, unlike containers that keep the inherited answer.
	 */
	public boolean isCacheable() { return false; }


}
