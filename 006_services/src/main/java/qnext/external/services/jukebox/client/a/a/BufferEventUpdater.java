/*
 * Callback that receives a ServerDataStatus event, such as a missing-server-data report.
 */
package qnext.external.services.jukebox.client.a.a;

public interface BufferEventUpdater
{
	public void updateEvent(qnext.external.services.jukebox.client.data.ServerDataStatus event);
}
