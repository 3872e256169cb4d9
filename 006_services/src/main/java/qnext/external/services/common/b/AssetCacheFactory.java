/*
 * Hands out shared, reference-counted asset caches keyed by role and prefix. receiver and sender
 * put "R" or "S" before the prefix, then reuse the live cache for that key or build a
 * CompositeAssetCache over the caller's CacheManager. Each reuse adds a reference and each release
 * removes one, and the cache is destroyed and forgotten when the count reaches zero. The public
 * methods are synchronized on the class, and that lock guards cacheIdMap for the protected
 * helpers.
 */
package qnext.external.services.common.b;

import com.qnext.cache.CacheManager;

import java.lang.reflect.Method;
import java.util.HashMap;

import qnext.services.api.ClientAPI;
import qnext.services.api.ConfigurationAPI;
import qnext.services.api.ServiceAPI;

public class AssetCacheFactory
{
  private static final String SENDER_PREF="S";
  private static final String RECEIVER_PREF="R";
  private static final String GET_CACHE_MANAGER_METHOD_NAME="getCacheManager";
  /**
   * Retry timing for createCacheManager: up to 100 attempts 10 ms apart, about one second in all.
   */
  private static final int DELAY_MS=10;
  private static final int TRY_CNT=100;

  public static final synchronized AssetCache receiver(final Object caller,final String cacheAssetIdPref)
  {
    final StringBuffer key=new StringBuffer();
    key.append(RECEIVER_PREF);
    key.append(cacheAssetIdPref);
    // A hit here already counts as a new reference.
    AssetCache cacheBase=getCacheManager(key.toString());
    if (null!=cacheBase)
      return cacheBase;
    final CacheManager cacheManager=createCacheManager(caller);
    AssetCache assetCacheBase=null;
    // If no CacheManager turns up after all retries, null is returned and nothing is stored, so
    // the next call tries again.
    if (null!=cacheManager)
    {
      assetCacheBase=AssetCacheFactory.create(cacheManager,key.toString());
      putCacheManager(key.toString(),assetCacheBase);
    }
    return assetCacheBase;
  }

  public static final synchronized AssetCache sender(final Object caller,final String cacheAssetIdPref)
  {
    final StringBuffer key=new StringBuffer();
    key.append(SENDER_PREF);
    key.append(cacheAssetIdPref);
    AssetCache cacheBase=getCacheManager(key.toString());
    if (null!=cacheBase)
      return cacheBase;
    final CacheManager cacheManager=createCacheManager(caller);
    AssetCache assetCacheBase=null;
    if (null!=cacheManager)
    {
      assetCacheBase=AssetCacheFactory.create(cacheManager,key.toString());
      putCacheManager(key.toString(),assetCacheBase);
    }
    return assetCacheBase;
  }

  public static final synchronized void release(final AssetCache assetCacheBase)
  {
    final AssetCacheBase assetBase=(AssetCacheBase)assetCacheBase;
    // create stored the full key, such as "Rimg", as the prefix, so this names the map entry the
    // cache was registered under; only caches built by this factory can be released.
    final String cacheAssetIdPref=assetBase.getConfigurator().getCacheAssetIdPref();
    releaseCacheManager(cacheAssetIdPref); 
  }

  protected static final AssetCache create(final Object object,final String cacheAssetIdPref)
  {
    final CacheManager cacheManager=(CacheManager)object;
    AssetCacheBase assetCacheBase=new CompositeAssetCache(cacheManager);
    // Stores the role-prefixed key, which release reads back later.
    assetCacheBase.getConfigurator().setCacheAssetIdPref(cacheAssetIdPref);
    return assetCacheBase;
  }

  protected static CacheManager createCacheManager(final Object caller)
  {
    CacheManager cacheManager=null;
    for(int i=0;i<TRY_CNT;++i)
    {
      CacheManager cm=null;
      // Known host APIs are asked directly, and any other caller is probed by reflection.
      if (caller instanceof ClientAPI)
      {
        ClientAPI clientAPI=(ClientAPI)caller;
        cm=clientAPI.getCacheManager();
      }
      else
      if (caller instanceof ServiceAPI)
      {
        ServiceAPI serviceAPI=(ServiceAPI)caller;
        cm=serviceAPI.getCacheManager();
      }
      else
      if (caller instanceof ConfigurationAPI)
      {
        ConfigurationAPI configurationAPI=(ConfigurationAPI)caller;
        cm=configurationAPI.getCacheManager();
      }
      else
      {
        qnext.external.services.debug.DebugTrace.traceln("Get cache manager through reflection");
        Method method=null;
        Class classCaller=caller.getClass();
        final Class cacheManagerCls=CacheManager.class;
        final Class methodSignature[]={};
        try
        {
          // First choice is a public no-argument method named getCacheManager.
          method=classCaller.getMethod(GET_CACHE_MANAGER_METHOD_NAME,methodSignature);
        }
        catch (NoSuchMethodException ex)
        {
          // Otherwise the first public no-argument method whose declared return type is exactly
          // CacheManager is used.
          Method methods[]=classCaller.getMethods();
          for(Method methodToMatch : methods)
          {
            final Class params[]=methodToMatch.getParameterTypes();
            if (methodSignature.length==params.length)
            {
              final Class retClass=methodToMatch.getReturnType();
              if (cacheManagerCls==retClass)
              {
                method=methodToMatch;
                break;
              }
            }
          }
        }
  
        if (null!=method)
        {
          final Object args[]={};
          Object result=null;
          try
          {
            result=method.invoke(caller,args);
          }
          catch(Exception exInner)
          {
            // A failed invoke leaves result null, so this attempt counts as a miss.
            exInner.printStackTrace();
          }
          cm=(CacheManager)result;
        }
      }
      if (null==cm)
      {
        System.out.println("Try to get CacheManager failed in "+caller+" #"+i);
        // Waiting needs the caller's monitor; the class lock stays held during the wait, so other
        // factory calls block until the retries end.
        synchronized(caller)
        {
          try
          {
            caller.wait(DELAY_MS);
          }
          catch (InterruptedException ex)
          {
            ex.printStackTrace();
          }
        }
      }
      else
      {
        cacheManager=cm;
        break;
      }
    }
    return cacheManager;
  }

  protected static AssetCache putCacheManager(final String key,final AssetCache assetCacheBase)
  {
    CacheEntry ce=new CacheEntry();
    ce.assetCacheBase=assetCacheBase;
    // A new entry starts with one reference, for the caller that created it.
    ce.referenceCount=1;
    CacheEntry previous=(CacheEntry)cacheIdMap.put(key,ce);
    if  (null!=previous)
      throw new IllegalStateException("Cache Manager already exists for "+key);
    return ce.assetCacheBase;
  }

  protected static AssetCache getCacheManager(final String key)
  {
    CacheEntry ce=(CacheEntry)cacheIdMap.get(key);
    if (null==ce)
      return null;
    // For example, receiver(c, "img") called twice gives "Rimg" a count of 2; two releases bring
    // it to 0 and destroy the cache.
    ce.referenceCount++;
    return ce.assetCacheBase;
  }

  protected static void releaseCacheManager(final String key)
  {
    CacheEntry ce=(CacheEntry)cacheIdMap.get(key);
    // Releasing a key that has no entry throws, for example a release after the count has already
    // reached zero.
    if (null==ce)
      throw new IllegalStateException("Cache Manager not found for "+key);
    ce.referenceCount--;
    // At zero, the cache is destroyed before its entry is removed, so a later receiver or sender
    // call builds a new one.
    if (0==ce.referenceCount)
    {
      ((qnext.external.services.lib.external.util.e.Destroyable)ce.assetCacheBase).destroy();
      cacheIdMap.remove(key);
    }
  }

  protected static class CacheEntry
  {
    public AssetCache assetCacheBase;
    public int referenceCount;
  }

  private static final HashMap cacheIdMap=new HashMap();
}
