/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package qnext.services.api;

import com.qnext.cache.CacheManager;

/** What the host hands every service object through its api field. */
public abstract class CommonAPI
{
    public SkinAPI skin;
    public ResourceAPI resource = new ResourceAPI();

    public abstract String getZoneName();

    public abstract CacheManager getCacheManager();
}
