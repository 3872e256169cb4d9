package qnext.external.services.sphoto.common.a;

import qnext.external.services.common.b.AssetCache;
import qnext.external.services.common.b.CompositeAssetCache;
import qnext.external.services.common.b.AssetCacheBase;

public class CacheConfigurator {

    private static final int DEFAULT_INITIAL_SIZE = 86;

    /**
     * Assumes the cache passed in also implements AssetCacheBase and that its configurator is a CompositeAssetCache.Configurator; any other
     * cache type fails with ClassCastException.
     */
    public static void initCache(AssetCache cache)
    {
        CompositeAssetCache.Configurator configurator = (CompositeAssetCache.Configurator)((AssetCacheBase)cache).getConfigurator();
        configurator.setInitialSize(DEFAULT_INITIAL_SIZE);
    }

}
