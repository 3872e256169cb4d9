/*
 * Stores many items inside one cache asset. The outer id names an asset file, opened as a
 * RecordsFile, and each inner item is a record keyed by its own id. Every operation runs under one
 * lock shared by all instances and goes through access, which opens files lazily and keeps them in
 * openedStoragesMap with their last access time. A StorageSynchronizer thread, started on the
 * first open, closes idle files and stops once none remain open; destroy closes them all at once.
 */
package qnext.external.services.common.b;

import com.qnext.cache.CacheManager;

import java.io.File;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class CompositeAssetCache extends AssetCacheBase implements qnext.external.services.lib.external.util.e.Destroyable
{
  /**
   * Idle time in milliseconds after which an open file is closed, and also the synchronizer's wait
   * between passes.
   */
  private static final long ACCESS_TIME_THREASHOLD=10000;
  protected Map openedStoragesMap=new HashMap();
  protected StorageSynchronizer storageSynchronizer;
  /**
   * Class object used as the lock shared by every instance, so the open files and the synchronizer
   * field are guarded together.
   */
  private static final Class compositeAssetCacheClass=new CompositeAssetCache(null).getClass();

  public static class Configurator extends AssetCacheBase.Configurator
  {
    private int initialSize=20;
    /**
     * Returns the same size for every item, 20 unless setInitialSize changed it, and is used only
     * when a new asset file is created.
     */
    public int getInitialSize(StorableCacheItem assetCacheBase)
    {
      return initialSize;
    }

    public void setInitialSize(int initialSize)
    {
      this.initialSize = initialSize;
    }
  }

  protected void createConfigurator()
  {
    configurator=new Configurator();
  }

  public CompositeAssetCache(final CacheManager cacheManager)
  {
    super(cacheManager);
  }

  /**
   * False when the asset is missing, its file cannot be opened, or no record has the inner id.
   */
  public boolean assetExists(final CacheItemId assetBase,final CacheItemId cacheBase) throws java.io.IOException,qnext.external.services.lib.e.b.RecordsFileException
  {
    final String key=itemIdToStr(assetBase);
    synchronized (compositeAssetCacheClass)
    {
      if (false == cacheManager.assetExists(key))
        return false;
      qnext.external.services.lib.e.b.RecordsFile recordsFile=access(key,false,null);
      if (null==recordsFile)
        return false;
      final String recordKey=itemIdToStr(cacheBase);
      return recordsFile.recordExists(recordKey);
    }
  }

  public boolean getAsset(
                          final CacheItemId assetBase,
                          final LoadableCacheItem cacheBase
                         ) throws java.io.IOException,qnext.external.services.lib.e.b.RecordsFileException
  {
    final String key=itemIdToStr(assetBase);
    synchronized (compositeAssetCacheClass)
    {
      if (false == cacheManager.assetExists(key))
        return false;
      qnext.external.services.lib.e.b.RecordsFile recordsFile=access(key,false,null);
      if (null==recordsFile)
        return false;
      final String recordKey=itemIdToStr(cacheBase.getCacheItemId());
      if (false==recordsFile.recordExists(recordKey))
        return false;
      final qnext.external.services.lib.e.b.RecordsFileRecord record=recordsFile.readRecord(recordKey);
      final byte[] bytes=record.getData();
      boolean res;
      // A record with no data counts as not loaded; otherwise the item's own init decides the
      // result.
      if (null!=bytes)
        res=cacheBase.init(bytes);
      else
        res=false;
    return res;
    }
  }

  public boolean putAsset(
                          final CacheItemId assetBase,
                          final StorableCacheItem cacheBase
                         ) throws java.io.IOException,qnext.external.services.lib.e.b.RecordsFileException
  {
    final String key=itemIdToStr(assetBase);
    synchronized (compositeAssetCacheClass)
    {
      // With create true a missing file is made, so this call, unlike the readers, gets a file
      // back rather than null.
      qnext.external.services.lib.e.b.RecordsFile recordsFile=access(key,true,cacheBase);
      final String recordKey=itemIdToStr(cacheBase.getCacheItemId());
      final boolean exists=recordsFile.recordExists(recordKey);
      final qnext.external.services.lib.e.b.RecordsFileRecord record=new qnext.external.services.lib.e.b.RecordsFileRecord(recordKey);
      final byte[] bytes=cacheBase.toByteArr();
      final OutputStream outs=record.getOutputStream();
      outs.write(bytes);
      // A repeated put of the same inner id goes through updateRecord instead of inserting a
      // second record.
      if (true==exists)
        recordsFile.updateRecord(record);
      else
      recordsFile.insertRecord(record);
    }
    return true;
  }


  /**
   * Missing files or records are ignored, so removing the same item twice does nothing the second
   * time.
   */
  public void removeAsset(final CacheItemId assetBase,final CacheItemId cacheBase) throws java.io.IOException,qnext.external.services.lib.e.b.RecordsFileException
  {
    final String key=itemIdToStr(assetBase);
    synchronized (compositeAssetCacheClass)
    {
      final qnext.external.services.lib.e.b.RecordsFile recordsFile=access(key,false,null);
      if (null==recordsFile)
        return;
      final String recordKey=itemIdToStr(cacheBase);
      if (false==recordsFile.recordExists(recordKey))
        return;

      recordsFile.deleteRecord(recordKey);
    }
  }

  protected qnext.external.services.lib.e.b.RecordsFile access(final String inputKey,final boolean create,StorableCacheItem cacheBase) throws java.io.IOException,qnext.external.services.lib.e.b.RecordsFileException
  {
    // An already open file only gets its access time refreshed, which keeps the synchronizer from
    // closing it yet.
    OpenedStorage openedStorage=(OpenedStorage)openedStoragesMap.get(inputKey);
    if (null!=openedStorage)
    {
      openedStorage.lastAccessTime=System.currentTimeMillis();
      return openedStorage.recordsFile;
    }
    final boolean assetExists=cacheManager.assetExists(inputKey);
    // Readers pass create false and get null for an unknown key instead of an empty new file.
    if (false==assetExists && false==create)
      return null;

    File file=null;
    if (false==create)
    {
      file=cacheManager.resolveAsset(inputKey,false,-1);
    }
    else
      file=cacheManager.resolveAsset(inputKey,true,configurator.getExpiry(cacheBase));

    qnext.external.services.lib.e.b.RecordsFile recordsFile;
    // An existing file is reopened read-write; a new one is created with the configured initial
    // size.
    if (true==assetExists)
      recordsFile=new qnext.external.services.lib.e.b.RecordsFile(file,"rw");
    else
    {
      int initialSize=((CompositeAssetCache.Configurator)configurator).getInitialSize(cacheBase);
      recordsFile=new qnext.external.services.lib.e.b.RecordsFile(file,initialSize);
    }

    openedStorage=new OpenedStorage();
    openedStorage.recordsFile=recordsFile;
    openedStorage.lastAccessTime=System.currentTimeMillis();
    openedStoragesMap.put(inputKey,openedStorage);
    // This is checked under the same lock the synchronizer holds when it clears the field, so a
    // file opened here is either seen by a running thread or starts a new one.
    if (null==storageSynchronizer)
    {
      storageSynchronizer=new StorageSynchronizer(this);
      storageSynchronizer.start();
    }
    return recordsFile;
  }

  protected static class OpenedStorage
  {
    public long lastAccessTime;
    public qnext.external.services.lib.e.b.RecordsFile recordsFile;
  }

  /**
   * Closes open files and drops them from the map: all of them when force is set, otherwise those
   * idle longer than the threshold. For example, a file last touched at 1000 is closed at 12000
   * (idle 11000) but kept at 11000 (idle exactly 10000). Close errors are printed and the entry is
   * dropped anyway.
   */
  private void commitChanges(final boolean force)
  {
    final long currentTime=System.currentTimeMillis();
    LinkedList removingList=null;
    for (Iterator iter=openedStoragesMap.entrySet().iterator();true==iter.hasNext();)
    {
      final Map.Entry me=(Map.Entry)iter.next();
      final OpenedStorage openedStorage=(OpenedStorage)me.getValue();
      if (true==force || (ACCESS_TIME_THREASHOLD<(currentTime-openedStorage.lastAccessTime)))
      {
        if (null==removingList)
          removingList=new LinkedList();
        try
        {
          openedStorage.recordsFile.close();
        }
        catch (java.io.IOException ex)
        {
          ex.printStackTrace();
        }
        catch (qnext.external.services.lib.e.b.RecordsFileException ex)
        {
          ex.printStackTrace();
        }
        removingList.add(me.getKey());
      }
    }
    // Keys are removed after the iteration ends, because removing from the HashMap while iterating
    // its entry set would make the iterator fail.
    if (null!=removingList)
    {
      for(Iterator iter=removingList.iterator();true==iter.hasNext();)
      {
          Object key=iter.next();
          openedStoragesMap.remove(key);
      }
    }
  }
  private int destroyState=STATE_NOT_DESTROYED;

  /**
   * A second call returns early; the first call marks the state and then force-closes every open
   * file under the shared lock.
   */
  public synchronized void destroy()
  {
      if (STATE_NOT_DESTROYED==destroyState)
    {
      synchronized(this)
      {
          if (STATE_NOT_DESTROYED==destroyState)
            destroyState=STATE_DESTROYED;
      }
    }
    else
    if (STATE_DESTROYED==destroyState)
      return;

    synchronized (compositeAssetCacheClass)
    {
      commitChanges(true);
    }
  }

  protected static class StorageSynchronizer extends Thread
  {
    private final CompositeAssetCache owner;

    protected StorageSynchronizer(final CompositeAssetCache owner)
    {
      this.owner=owner;
    }

    public void run()
    {
      for(;;)
      {
        // When no files remain open, the thread clears its field and ends, and the next access
        // starts a new one.
        synchronized (compositeAssetCacheClass)
        {
          owner.commitChanges(false);
          int size=owner.openedStoragesMap.size();
          if (0==size)
          {
            owner.storageSynchronizer=null;
            break;
          }
        }
        // The wait is on this thread's own monitor, outside the shared lock, so cache operations
        // are not blocked between passes; an interrupt is printed and the loop goes on.
        synchronized(this)
        {
          try
          {
            wait(ACCESS_TIME_THREASHOLD);
          }
          catch (InterruptedException ex)
          {
            ex.printStackTrace();
          }
        }
      }
    }
  }
}
