package qnext.external.services.irc.qnext.gui;

/**
 * Interface implemented by things that can performe action
 * on the IRC QN GUI
 *
*/

public interface SourceActions  {

	/** Copies the current selection. */
    public void doCopy();
	
	/** Selects all content. */
	public void doSelectAll();
	
	/** Joins a channel. */
    public void doJoinChannel();
	/** Adds the current source to the favorites. */
	public String 	doAddToFavorites();
}
