/*
 * Send-side filter graph that each JukeboxClient builds. It extends SendFilter's command processor
 * with a SearchManager tied to this graph and to the send notificator's protocol request input,
 * then turns off downloads on that processor. The dynamic filter is cast to KJBServerFilter while
 * the processor is created.
 */
package qnext.external.services.jukebox.a;

import qnext.external.services.common.data.d.SearchManager;
import qnext.external.services.common.data.e.DataService;
import qnext.external.services.common.data.e.SendFilter;
import qnext.external.services.jukebox.a.a.KJBServerFilter;

public class JBGraph extends SendFilter
{
	private Class clientServerPeerClass;
	
	public JBGraph( Class clientOutputType )
	{
		super( clientOutputType );
		
		// A JukeboxClient is built with all-null arguments only to get its Class.
		clientServerPeerClass = new JukeboxClient( null, null, null ).getClass();
	}
	
	protected DataService createSendCommandProcessor() 
	{
		DataService commandProc = super.createSendCommandProcessor();
		
		SearchManager manager = new SearchManager();
		manager.setBuildGraph( this );
		manager.init();
		// Search requests from the manager go into the notificator unit's protocol request input.
		manager.setOutDataProtocolRequest( getSendNotificatorUnit().getInDataProtocolRequest() );
		
		commandProc.setSearchManager( manager );
		
		commandProc.setAllowDownloads( false );
		
		KJBServerFilter serverFilter = ( KJBServerFilter )getDynamicFilter();
		
		serverFilter.getZoneConfiguration();
                
		return commandProc;
	}
}
