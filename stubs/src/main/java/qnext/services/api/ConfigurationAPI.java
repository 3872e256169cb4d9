/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package qnext.services.api;

/** The configuration half's view: where the zone's settings are kept. */
public abstract class ConfigurationAPI extends CommonAPI
{
    public abstract void setData(String data);

    public abstract void setServerData(String data);

    /** The folder of the user's own files. */
    public abstract String getAccountPath();
}
