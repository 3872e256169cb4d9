package qnext.external.services.lib.a.a;

/**
 * A graph of filters: the filters register with it, share its environment and follow its
 * life-cycle commands.
 */
public class BuildGraph extends FilterContainer
{
	/**
	 * ConnectControl is an inner class, so each control is bound to the graph that created it.
	 */
	protected FilterCommandControl createFilterCommandControl () {
		return new ConnectControl (this);
	}

	/**
	 * The graph's command control; graphs that build filters on connect extend it.
	 */
	public class ConnectControl extends FilterContainer.FilterControl
	{
		public ConnectControl (Filter filter) {
			super (filter);
		}
	}
}
