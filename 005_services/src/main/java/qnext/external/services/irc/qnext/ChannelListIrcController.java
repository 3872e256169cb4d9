/*
 * Opens an anonymous IRC connection whose only startup command is /list, so the channel list
 * reaches the given ChannelListListener, and later closes it. loadIRC and closeIRC run their
 * private counterparts directly on the event thread and otherwise queue them there by method name.
 * ircApplication and channelGetter hold the live connection between load and close.
 */
package qnext.external.services.irc.qnext;

import qnext.external.services.debug.DebugTrace;
import qnext.external.services.irc.a.ParameterProvider;
import qnext.external.services.irc.a.IRCConfigurationLoader;
import qnext.external.services.irc.a.EventDispatcher;
import qnext.external.services.irc.a.IRCConfiguration;
import qnext.services.api.SkinAPI;

public class ChannelListIrcController
  extends IrcServiceBase
{
  private ChannelListListener chanListListener;
  private IrcServiceAdapter channelGetter;
  private SkinAPI skinAPI;
  private final String NICK = "QnextAnon???";
  private final String NICK_ALTERNATIVE = "QnextAnon????";
  private final String FULL_NAME = "QNEXT CLIENT";
  
  public ChannelListIrcController(ParameterProvider provider, SkinAPI skin, ChannelListListener listener)
  {
    super(provider);
    
    skinAPI = skin;
    chanListListener = listener;
  }
  
  public synchronized void loadIRC(boolean startup)
  {
    if (true == EventDispatcher.isEventThread()) {
      loadIRCprivate(new Boolean(startup));
    } else {
      // The private method is named by string here, so renaming loadIRCprivate means changing this
      // string too.
      EventDispatcher.dispatchEventAsync(this, "loadIRCprivate", new Object[] { new Boolean(startup) });
    }
  }
  
  public synchronized void closeIRC() {
    if (true == EventDispatcher.isEventThread()) {
      closeIRCprivate();
    } else {
      EventDispatcher.dispatchEventAsync(this, "closeIRCprivate", new Object[0]);
    }
  }
  

  public void loadIRCprivate(Boolean startup)
  {
    try
    {
      IRCConfigurationLoader loader = new IRCConfigurationLoader(paramProvider, null, null, null);
      
      loader.setSkinAPI(skinAPI);
      qnext.external.services.irc.a.StartupConfiguration startupConfig = loader.loadStartupConfiguration(startup);
      IRCConfiguration ircConfig = loader.loadIRCConfiguration();
      
      // Anonymous connection that only requests the channel list
      qnext.external.services.irc.a.StartupConfiguration listConfig = new qnext.external.services.irc.a.StartupConfiguration("QnextAnon???", "QnextAnon????", "QNEXT CLIENT", startupConfig.getPass(), startupConfig.getHost(), startupConfig.getPorts(), startupConfig.getAlias(), new String[] { "/list" }, new String[0]);
      
      // listConfig keeps the user's password, host, ports and alias but uses fixed nicks, a fixed
      // full name and "/list" as its only command.
      ircApplication = new IrcApplication(ircConfig, listConfig);
      
      channelGetter = new IrcServiceAdapter(chanListListener);
      
      // The adapter is registered before init(), so it is in place once the connection starts.
      ircApplication.initRetrieveChannelList(channelGetter);
      ircApplication.init();
    } catch (Throwable e) {
      // A failed load leaves the field null, so closeIRCprivate does nothing for it.
      ircApplication = null;
      DebugTrace.traceErr(e, DebugTrace.TraceLevel.ERROR); }
  }
  
  public void closeIRCprivate()
  {
    if (ircApplication != null) {
      try
      {
        // Teardown reverses loading; the finally clears the field even if a step throws, so a
        // second close is a no-op.
        ircApplication.uninitRetrieveChannelList(channelGetter);
        ircApplication.uninit();
      } catch (Throwable e) {
        DebugTrace.traceErr(e, DebugTrace.TraceLevel.ERROR);
      } finally {
        ircApplication = null;
      }
    }
  }
}
