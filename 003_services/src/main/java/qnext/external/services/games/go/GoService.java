/*
 * Hosts a two-player Go game as a broadcast service, reporting its names and version strings from
 * GoConstants and handing game traffic to a GameManager. initializeService must run first: it
 * rebuilds a Profile from the serialized text, or falls back to a default one, and creates the
 * manager from the service api and that profile. After that, parseData passes incoming Message and
 * Profile objects to the manager, and node join and leave events update the superclass and then
 * the manager's registrations. Every exception in these paths is printed and swallowed, so the
 * service keeps running.
 */
package qnext.external.services.games.go;

import javax.swing.Icon;

import qnext.external.services.games.go.c.GameManager;
import qnext.external.services.games.go.common.GoConstants;
import qnext.external.services.games.go.common.config.Profile;
import qnext.external.services.games.go.common.data.Message;
import qnext.services.DefaultServer;
import qnext.services.api.BroadcastNode;

public class GoService extends DefaultServer {
  private final static boolean IS_DEBUG = false;
  /**
   * Set only in initializeService; until then the calls in parseData, threadAdded and
   * threadRemoved throw NullPointerException inside their try blocks, and the exception is only
   * printed.
   */
  private GameManager clientHandler;
  private Icon serviceIcon;
  private qnext.external.services.games.go.common.config.ProfileSerializer parser;

  public String getName() {
    return qnext.external.services.games.go.common.a.GoStrings.getStaticString(qnext.external.services.games.go.common.a.GoStrings.IDS_GO_SERVICE_NAME);
  }

  public String getIdentification() {
    return GoConstants.getConstants().getServerIdentification();
  }

  public String getVersion() {
    return GoConstants.getConstants().getServerVersion();
  }

  public String getClientIdentification() {
    return GoConstants.getConstants().getClientIdentification();
  }

  public String getClientVersion() {
    return GoConstants.getConstants().getClientVersion();
  }

  public String getConfigurationIdentification() {
    return GoConstants.getConstants().getConfigIdentification();
  }

  public String getConfigurationVersion() {
    return GoConstants.getConstants().getConfigurationVersion();
  }

  public Icon getConfigurationIcon() {
    // The icon is looked up on the first call and cached, so later calls return the same instance.
    if (null == serviceIcon)
      serviceIcon = GoConstants.getConstants().getImageIcon(getClass());
    return serviceIcon;
  }

  public boolean initializeService(String serializedProfile, String extra) {
    parser = new qnext.external.services.games.go.common.config.ProfileSerializer();
    Object readObject = null;
    Profile profile = null;
    try {
      // A null or empty string skips loading and leaves readObject null, which leads to a fresh
      // default Profile below.
      if (serializedProfile != null && serializedProfile.length() > 0)
        readObject = parser.load(serializedProfile);

      if (readObject != null) {
        if (readObject instanceof Profile) profile = (Profile) readObject;
      } else
        profile = new Profile();
    } catch (Exception e) {
      e.printStackTrace();
      // Any failure while parsing the stored profile falls back to a default Profile, so a bad
      // saved configuration does not stop the service from starting.
      profile = new Profile();
    }

    try {
      clientHandler = new GameManager(api, profile);
    } catch (Exception e) {
      e.printStackTrace();
      return true;
    }
    return true;
  }

  public void closeService() {
  }

  public boolean parseData(BroadcastNode sender, Object data) {
    try {
      // Messages and Profiles go to separate proceedMessage overloads; any other payload is
      // ignored, and true is returned in every case, even after an exception.
      if (data instanceof Message) {
        Message message = (Message) data;
        clientHandler.proceedMessage(sender, message);
      } else if (data instanceof Profile) {
        clientHandler.proceedMessage(sender, (Profile) data);
      }

    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return true;
  }

  @Override
  public void threadAdded(BroadcastNode newNode, int index) {
    try {
      // The superclass records the node before the manager registers it, so the manager sees a
      // node the server already knows about.
      super.threadAdded(newNode, index);
      clientHandler.register(newNode, index);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  @Override
  public void threadRemoved(BroadcastNode oldNode, int index) {
    try {
      // The superclass drops the node before the manager unregisters it; a failure in either step
      // is printed and the event is otherwise lost.
      super.threadRemoved(oldNode, index);
      clientHandler.unregister(oldNode, index);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

}
