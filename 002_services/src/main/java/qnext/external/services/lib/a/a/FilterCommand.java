package qnext.external.services.lib.a.a;

/**
 * One life-cycle command (init, connect, start, ...) run on a filter's command control.
 */
public interface FilterCommand
{
	/**
	 * Runs the command on target and returns the state it ends in.
	 */
	FilterState execute (FilterCommandControl target);
}
