/*
 * Gives a channel or other IRC source the current server nick, and queues /nick and user /mode
 * commands on that source through EventDispatcher.
 */
package qnext.external.services.irc.qnext;

import qnext.external.services.irc.a.EventDispatcher;
import qnext.external.services.irc.a.Source;

public abstract class IrcSourceBase
{
  public abstract Source getSource();
  
  public synchronized String getNick()
  {
    return getSource().getServer().getNick();
  }
  
  public synchronized void setNick(String nick)
  {
    EventDispatcher.dispatchEventAsync(getSource(), "sendString", new Object[] { "/nick " + nick });
  }
  
  public void setInvisibleMode(boolean invisible)
  {
    String nick = getNick();
    String sign = invisible ? "+" : "-";
    
    // Uses the nick known at call time to build a user-mode command such as "/mode nick +i".
    EventDispatcher.dispatchEventAsync(getSource(), "sendString", new Object[] { "/mode " + nick + " " + sign + "i" });
  }
}
