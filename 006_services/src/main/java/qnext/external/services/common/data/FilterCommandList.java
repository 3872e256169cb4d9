package qnext.external.services.common.data;

import qnext.external.services.lib.a.a.k;
import qnext.external.services.lib.a.a.m;

/**
 * This class represents and implements the list of {@link k}.
 */
public class FilterCommandList extends m {

	/**
	 * Adds the {@link k} of the given
	 * {@link qnext.external.services.lib.a.a.h} to the list.
	 * @param filterCommand a {@link qnext.external.services.lib.a.a.h}
	 * whose {@link k} has to be added to the list.
	 */
	public void add(qnext.external.services.lib.a.a.h filterCommand) {
		k filterCommandControl = filterCommand.getFilterCommandControl();
		add(filterCommandControl.getStart(), filterCommandControl);
	}

}
