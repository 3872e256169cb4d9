/*
 * Shows a one-to-one IRC query. It keeps the window title in step with the partner's name and
 * whois data, and it reports the partner's away message. Files dropped on the history pane become
 * a send command addressed to the partner. The constructor registers this object as a query
 * listener and as a reply listener on the query's server. release() removes both registrations, so
 * it must be called when the window goes away.
 */
package qnext.external.services.irc.qnext.gui;

import java.io.File;

import qnext.external.services.irc.a.Query;
import qnext.external.services.irc.a.ReplyServerListener;
import qnext.external.services.irc.a.IRCServer;
import qnext.external.services.irc.a.EventDispatcher;

public class QueryGUI extends SourceGUI  implements qnext.external.services.irc.a.QueryListener, ReplyServerListener, qnext.external.services.common.gui.c.FileCollector
{		
	public QueryGUI( GUIConfiguration gc,Query query )
	{
		super(gc, query);
		query.addQueryListener( this );	
    query.getIRCServer().addReplyServerListener( this );
    // Wraps this object in a FileDropHandler on sourceHistory, so a dropped file arrives at
    // add(File).
    this.setDnDFileHandler(this);
    this.setTopic("");

    // Sets the first title here, because nickChanged and whoisChanged only fire on later changes.
    title();
	}
  
	public void release()
	{
		((Query)source).removeQueryListeners( this );
    ((Query)source).getIRCServer().removeReplyServerListener( this );
    
		super.release();
	}
  
  private void setDnDFileHandler(qnext.external.services.common.gui.c.FileCollector fileDropHandler){
    qnext.external.services.common.gui.c.FileDropHandler transferHandler=new qnext.external.services.common.gui.c.FileDropHandler(fileDropHandler);
    sourceHistory.setTransferHandler(transferHandler);
  }

	private void title()
	{
		String whois = ((Query)source).getWhois();
	  // With an empty whois the title is just the name; otherwise, for a query named "bob", it
	  // becomes "bob (" plus the formatted whois plus ")".
	  if( whois.length() > 0 )
		  setTitle( source.getName() + " (" + 
              guiConfiguration.
              getIRCConfiguration().
                    formatASL( whois ) + ")" );
	  else
		  setTitle( source.getName() );
	}
	
	public void nickChanged( String oldNick, Query query )
	{
		title();
	}
	
	public void whoisChanged( String nickname, Query query )
	{
		title();
	}
		
	public Boolean replyReceived(String prefix, String replyCode, String parameters[],IRCServer source)
	{
		// Only reply code 301, the IRC away reply, is handled; every other code falls through.
		if( replyCode.equals("301") )
		{
			// Compares ignoring case, so an away reply about any nick other than this query's
			// partner is ignored.
			if( parameters[1].toLowerCase().equals( this.source.getName().toLowerCase() ))
			{		
				String line = getText(IrcGuiConstants.SOURCE_AWAY,parameters[1])+" :";

				// Joins the parameters from index 2 onward, each with a leading space; for
				// example, parameters {"me","Bob","gone","home"} give the away text followed by "
				// : gone home".
				for( int i = 2; i < parameters.length; i++ )
					line += " " + parameters[i] ;
							
				this.source.report( line );
			}		
		}
		
		// Returns FALSE for every reply, handled or not.
		return Boolean.FALSE;
	}
    public boolean add(File file) {// called when a file is dropped onto the history pane
      // Uses the first DCC_SEND template followed by the file's path; the nick is filled in later
      // by actionPerformedDnD.
      String command=CommandTemplates.DCC_SEND[0]+" "+file.getPath();
      // Hands the command to actionPerformedDnD by method name through EventDispatcher's async
      // dispatch, and reports every drop as accepted.
      EventDispatcher.dispatchEventAsync(this,"actionPerformedDnD",new Object[]{command});
      return true;
    }
    public void actionPerformedDnD(String command){
        if(command != null){
          String selectedUser = ((Query)source).getName();
          // With no query name, only a warning is traced and nothing is sent.
          if(null == selectedUser){
            qnext.external.services.debug.DebugTrace.traceErr("No selected nick", qnext.external.services.debug.DebugTrace.TraceLevel.WARNING,true);
            return;
          }
          command = CommandTemplates.putParameters(command, selectedUser);
          source.sendString(command);
        }
        else{
          qnext.external.services.debug.DebugTrace.traceErr("Empty command: ", qnext.external.services.debug.DebugTrace.TraceLevel.WARNING,true);
        }
    }
}
