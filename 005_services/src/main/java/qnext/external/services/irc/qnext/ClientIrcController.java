/*
 * Runs the full IRC client behind a KIRCClientGui, with sound, emoticon icons and URL opening. As
 * with the channel-list controller, loadIRC and closeIRC run their private counterparts on the
 * event thread, directly or by queued method name. reloadIRC closes, swaps the parameter provider
 * and loads again.
 */
package qnext.external.services.irc.qnext;

import qnext.client.menu.messaging.EmoticonManager;
import qnext.external.services.debug.DebugTrace;
import qnext.external.services.irc.a.ParameterProvider;
import qnext.external.services.irc.a.IRCConfigurationLoader;
import qnext.external.services.irc.a.EventDispatcher;
import qnext.external.services.irc.a.IRCConfiguration;
import qnext.external.services.irc.qnext.gui.qnext.client.KIRCClientGui;
import qnext.services.api.SkinAPI;

public class ClientIrcController
  extends IrcServiceBase
{
  private KIRCClientGui clientGui;
  private EmoticonManager emoticonManager;
  private SkinAPI skinAPI;
  private String downloadPath;
  
  public ClientIrcController(ParameterProvider provider, SkinAPI skin, KIRCClientGui gui)
  {
    super(provider);
    
    clientGui = gui;
    // The download path is read once here and applied after every load.
    downloadPath = gui.getUserAccountPath();
    skinAPI = skin;
  }
  
  public synchronized void setEmoticonManager(EmoticonManager manager)
  {
    // The manager is read when loadIRCprivate builds the loader, so a change takes effect on the
    // next load or reload.
    emoticonManager = manager;
  }
  
  public synchronized void loadIRC(boolean startup)
    throws Throwable
  {
    if (true == EventDispatcher.isEventThread()) {
      loadIRCprivate(new Boolean(startup));
    } else {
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
    throws Throwable
  {
    // Errors are not caught here, unlike in the channel-list controller; they propagate to the
    // caller or the dispatcher.
    IRCConfigurationLoader loader = new IRCConfigurationLoader(paramProvider, new qnext.external.services.irc.qnext.a.SoundPlayer(),
        new qnext.external.services.irc.qnext.a.EmoticonIcons(emoticonManager), new qnext.external.services.irc.qnext.a.UrlLauncher());
    
    loader.setSkinAPI(skinAPI);
    IRCConfiguration ircConfig = loader.loadIRCConfiguration();
    qnext.external.services.irc.a.StartupConfiguration startupConfig = loader.loadStartupConfiguration(startup);
    
    ircApplication = new IrcApplication(ircConfig, startupConfig);
    ircApplication.setSkinAPI(skinAPI);
    // The skin and GUI are attached before init(), and the download path is set only after it.
    ircApplication.initGUI(clientGui);
    ircApplication.init();
    ircApplication.setDownloadPath(downloadPath);
  }

  public void closeIRCprivate()
  {
    if (ircApplication != null) {
      try
      {
        ircApplication.uninitGUI();
        ircApplication.uninit();
      } catch (Throwable e) {
        DebugTrace.traceErr(e, DebugTrace.TraceLevel.ERROR);
      } finally {
        ircApplication = null;
      }
    }
  }
  
  public synchronized void reloadIRC(ParameterProvider provider)
    throws Throwable
  {
    closeIRC();
    // The provider is swapped before loadIRC, so the new load builds its loader from it, with
    // startup set to false.
    paramProvider = provider;
    loadIRC(false);
  }
}
