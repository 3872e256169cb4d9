/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package qnext.services.api;

import qnext.client.implement.LiveZonePanel;

/** What the host hands a live-zone extension: its panels and its stored settings. */
public abstract class LiveZoneAPI extends CommonAPI
{
    public abstract LiveZonePanel create(String identification, Object arg);

    public abstract void add(LiveZonePanel panel);

    public abstract void activate(LiveZonePanel panel);

    public abstract void close(LiveZonePanel panel);

    public abstract void remove(LiveZonePanel panel);

    public abstract LiveZonePanel[] getInstances(String identification);

    public abstract String getConfiguration(String identification);

    public abstract void setConfiguration(String identification, String configuration);

    /** The folder of the user's own files. */
    public abstract String getAccountPath();

    public abstract qnext.client.menu.messaging.EmoticonManager getEmoticonManager();
}
