/*
 * Supplies cache policy for jukebox assets held in a composite asset cache: per-item expiry times
 * in milliseconds, an initial size for chunk containers, and a stored asset id prefix and
 * password. initCache installs this object on a cache and takes over the prefix of the
 * configurator it replaces.
 */
package qnext.external.services.jukebox.common.d;

import qnext.external.services.common.b.CompositeAssetCache;
import qnext.external.services.common.b.AssetCacheBase;
import qnext.external.services.common.b.StorableCacheItem;
import qnext.external.services.jukebox.common.f.a.ChunkContainer;
import qnext.external.services.jukebox.common.f.a.Category;

public class CacheConfigurator extends CompositeAssetCache.Configurator {

  public static final long CATEGORY_EXPIRATION_TIME = 60 * 60 * 1000; // one hour

  /**
   * 240 hours is 864,000,000 ms; the chunk value below, 72 hours, is 259,200,000 ms.
   */
  public static final long PLAYLIST_EXPIRATION_TIME = 240 * CATEGORY_EXPIRATION_TIME; // 10 days

  public static final long CHUNK_EXPIRATION_TIME = 72 * CATEGORY_EXPIRATION_TIME; // 3 days

  private String cacheAssetIdPref;

  public void initCache(AssetCacheBase media) {
    // The old prefix must be read before setConfigurator replaces the configurator it comes from.
    cacheAssetIdPref = media.getConfigurator().getCacheAssetIdPref();
    media.setConfigurator(this);
  }

  public String getCacheAssetIdPref() {
    return cacheAssetIdPref;
  }

  public void setCacheAssetIdPref(String cacheAssetIdPref) {
    this.cacheAssetIdPref = cacheAssetIdPref;

  }

  /**
   * Playlists keep for ten days and other categories for one hour. Every item that is not a
   * Category keeps for three days.
   */
  public long getExpiry(StorableCacheItem cacheNode) {

    if (cacheNode instanceof Category) {

      if (true == ((Category) cacheNode).isPlaylist()) {
        return PLAYLIST_EXPIRATION_TIME;
      } else {
        return CATEGORY_EXPIRATION_TIME;
      }
    } else {
      return CHUNK_EXPIRATION_TIME;
    }
  }

  private String password;

  public void setPassword(String pw) {
    password = pw;
  }

  public String getPassword() {
    return password;
  }

  public int getInitialSize(StorableCacheItem cacheNode) {
    if (cacheNode instanceof ChunkContainer) {
      // One more than the seek info size; any other node is traced as a warning and gets 0.
      return ((ChunkContainer) cacheNode).getSeekInfo().getSize() + 1;

    } else {
      qnext.external.services.debug.DebugTrace.traceErr("Try to put in composite cache an unsuported node: " + cacheNode,
          qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, true);
      return 0;
    }
  }
}
