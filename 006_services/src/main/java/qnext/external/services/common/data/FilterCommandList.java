package qnext.external.services.common.data;

import qnext.external.services.lib.a.a.FilterCommandControl;
import qnext.external.services.lib.a.a.CommandChain;

/**
 * This class represents and implements the list of {@link k}.
 */
public class FilterCommandList extends CommandChain {

	/**
	 * Adds the {@link k} of the given
	 * {@link qnext.external.services.lib.a.a.FilterBase} to the list.
	 * @param filterCommand a {@link qnext.external.services.lib.a.a.FilterBase}
	 * whose {@link k} has to be added to the list.
	 */
	public void add(qnext.external.services.lib.a.a.FilterBase filterCommand) {
		FilterCommandControl filterCommandControl = filterCommand.getFilterCommandControl();
		add(filterCommandControl.getStart(), filterCommandControl);
	}

}
