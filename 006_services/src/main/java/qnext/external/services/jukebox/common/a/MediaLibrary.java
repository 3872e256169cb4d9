/*
 * Coordinates one process-wide media library: consumers register lists of items, which are added
 * to the shared MediaContainer and scanned by a MediaLibraryExecutor. The first registration
 * restores the container from a CacheManager, and the last unregistration writes it back, closes
 * the manager and drops queued tasks. setCacheManager should therefore be called before any
 * consumer registers; without it, each cache step is only traced as an error. A finished scan that
 * updated items rebuilds the roots of the registered server trees. Repeating scans reschedule
 * items using the smallest consumer delay, and a reference count yields one reschedule per item
 * when scans overlap.
 */
package qnext.external.services.jukebox.common.a;

import com.qnext.cache.CacheManager;

import java.io.File;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.w3c.dom.Element;

import qnext.external.services.common.data.SubscriptionList;
import qnext.external.services.jukebox.common.FeatureFlags;
import qnext.external.services.lib.data.c.PropertyHolder;
import qnext.services.api.SkinAPI;

//MAIN CLASS, SINGLE INSTANCE, MEDIA_LIBRARY in TERMS of Kjb
public class MediaLibrary {
	private static final boolean toTRACE_REG = false;
	/**
	 * Delay value meaning timed rescans are off; ConsumerEntry accepts it besides non-negative
	 * delays, and requestUpdateTimeout schedules nothing for it.
	 */
	public static final long TIME_INFINITE = -1L;
		
	private static MediaLibrary self = null;
	
	final private MediaLibraryExecutor poolExecutor = new MediaLibraryExecutor();
	/**
	 * Obtained from MediaContainer.createContainer, so this library always works on the one shared
	 * tree.
	 */
	private MediaContainer container = null;
	private CacheManager cacheManager = null;
	/**
	 * Maps each consumer object to its ConsumerEntry; it is guarded by synchronizing on the table
	 * itself, and whether it is empty decides whether the library is started.
	 */
	final private Hashtable listConsumer;
	/**
	 * True while at least one consumer is registered; comparing its old and new values detects the
	 * first registration and the last unregistration.
	 */
	private AtomicBoolean isInit = new AtomicBoolean(false);

	private final String[] categoriesMain = new String[]{
			qnext.external.services.lib.audio.c.TagsAudio.getTagsAudio().TAG_ALBUM,
			qnext.external.services.lib.audio.c.TagsAudio.getTagsAudio().TAG_AUTHOR,
			qnext.external.services.lib.audio.c.TagsAudio.getTagsAudio().TAG_GENRE};
	
	public Enumeration getCategoriesMain() {
		return qnext.external.services.lib.data.d.EnumerationUtils.createEnumeration(categoriesMain);
	}
	
	/**
	 * Upper bound for the cached container bytes: 10*1024*1024 = 10485760, and arrays of that
	 * length or longer are rejected.
	 */
	private final static int MAX_ARRAY_CACHED = 10*1024*1024;
	
	private MediaLibrary() {
		container = MediaContainer.createContainer();
		listConsumer = new Hashtable();
	}
	/**
	 * Lazy, synchronized singleton; creating it also creates or fetches the shared container.
	 */
	public static final synchronized MediaLibrary getInstance() {
		if(null == self) {
			self = new MediaLibrary();
		}
		return self;
	}

	///////// CENTRAL - STARTS CONSUMER ////
	final
	private boolean registerInList(
			boolean registerElseUnregister, boolean toLookupContent,
			Object consumer, List list, long timeUpdateSec) {
		// The ConsumerEntry is built first, so invalid arguments throw before the table changes,
		// on registration only. Registering a known consumer is traced and then replaces its
		// entry; unregistering an unknown one is only traced. Returns whether any consumer
		// remains.
		synchronized (listConsumer) {
			if(registerElseUnregister) {
				final ConsumerEntry entry = new ConsumerEntry(consumer, list, toLookupContent, timeUpdateSec);
				if(null != listConsumer.get(consumer)) {
					qnext.external.services.debug.DebugTrace.traceErr("Consumer is already registered: "+consumer, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
				}
				listConsumer.put(consumer, entry);
			} else {
				if(null == listConsumer.remove(consumer)) {
					qnext.external.services.debug.DebugTrace.traceErr("Cannot find a Consumer for unregistered: "+consumer, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
				}
			}
			return listConsumer.size() > 0;
		}
	}
	/**
	 * Example: consumer A registers on an empty library, so the cache is read and a garbage
	 * collect is queued. B registers with no cache step. When A leaves, a collect is queued. When
	 * B leaves, the table empties, so the container is written to the cache, a collect is queued
	 * and clearAll runs.
	 */
	final
	private synchronized void registerInternal(
			boolean registerElseUnregister, boolean toLookupContent,
			Object consumer, List list, long timeUpdateSec) {
		final boolean isStart = registerInList(registerElseUnregister, toLookupContent, consumer, list, timeUpdateSec);
		final boolean prevState = isInit.getAndSet(isStart);
		
		if(isStart != prevState) {
			cacheContainer(isStart); //read cache on start, write it on stop
		}
		
		// Items missing from the container are gathered only when registering with content lookup.
		List nonExisting = new LinkedList();
		for(Iterator iter = list.iterator(); iter.hasNext(); ) {
			final Object itemIter = iter.next();
			if(registerElseUnregister) {
					container.registerItem(itemIter);
					if(true == toLookupContent) {
						if(false == container.isExist(itemIter)) {
							nonExisting.add(itemIter);
						}
					}					
			} else {
				container.unregisterItem(itemIter);
			}
		}
		if(true == registerElseUnregister && true == toLookupContent) {
			// Example: with 2 of 5 items missing, the first timed scan comes after 20000 ms,
			// whatever the consumer delays. With none missing, it uses getTimeDelayUpdate, and
			// TIME_INFINITE schedules nothing.
			final long timeWait = nonExisting.size()>0 ? 20000L : getTimeDelayUpdate(); //Forcefully update non-existing items!
			requestUpdateTimeout(list, timeWait);
		}
		// Collects after every unregistration and on the first start, but not when another
		// consumer joins a running library.
		if(false == registerElseUnregister || true == isStart && isStart != prevState) {
			requestGarbageCollect();
		}
		if(false == isStart && isStart != prevState) {
			clearAll();
		}
	}
	public void registerConsumer(boolean toLookupContent, Object consumer, List list, long timeUpdateSec) {
		registerInternal(true, toLookupContent, consumer, list, timeUpdateSec);
	}
	public void unregisterConsumer(boolean toLookupContent, Object consumer, List list, long timeUpdateSec) {
		registerInternal(false, toLookupContent, consumer, list, timeUpdateSec);
	}
	
	/**
	 * A one-off scan: no extra callback, zero timeout, no waiting and no repeat.
	 */
	public Future requestUpdate(List refreshList, qnext.external.services.lib.b.ProgressListener worker) {
		return requestUpdate(refreshList, worker, null, 0L, false, false);
	}
	/**
	 * Each item's pending count is raised before the task is queued; the private
	 * requestUpdate(List) lowers it when a repeating scan ends. With isWait the call blocks until
	 * the task ends, and it traces interruption or task failure instead of throwing; the future is
	 * returned either way.
	 */
	Future requestUpdate(
			List refreshList, qnext.external.services.lib.b.ProgressListener worker, 
			qnext.external.services.lib.b.UpdateListener callback, long timeTimeout, 
			boolean isWait, boolean isRepeat) {
		for(Iterator iter = refreshList.iterator(); iter.hasNext(); ) {
			final Object item = iter.next();
			pendingScans.registerItem(item); //unregistered in requestUpdate(List)
		}
		
		final UpdateListener callbackRefresh = new UpdateCallback(callback, refreshList, isRepeat);
		final Future future = poolExecutor.requestUpdate(container, refreshList, worker, callbackRefresh, timeTimeout);
		
		if(true == isWait) {
			try {
				future.get();
			} catch(InterruptedException e) {
				qnext.external.services.debug.DebugTrace.traceErr(e, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
			} catch(ExecutionException e) {
				qnext.external.services.debug.DebugTrace.traceErr(e, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
			}
		}
		return future;
	}
	
	void requestGarbageCollect() {
		// Queues a collection with 120000 ms passed as its time and does not wait for it.
		requestGarbageCollect(120*1000L, false);
	}
    private void requestGarbageCollect(long time, boolean isWait) {
    	final FutureTask future = poolExecutor.requestGarbageCollect(container, time);
		if(true == isWait) {
			try {
				future.get();
			} catch(InterruptedException e) {
				qnext.external.services.debug.DebugTrace.traceErr(e, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
			} catch(ExecutionException e) {
				qnext.external.services.debug.DebugTrace.traceErr(e, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
			}
		}
	}
	
	
	//*** CONTAINER ***
	//// SERVERS, connected to logic
	private List serversList = new LinkedList();
	/**
	 * Servers kept here have their roots rebuilt by notifyUpdate after scans that changed items.
	 */
	public void registerServer(qnext.external.services.common.data.treemodel.NodeSet serv) {serversList.add(serv);}
	public void unregisterServer(qnext.external.services.common.data.treemodel.NodeSet serv) {serversList.remove(serv);}
	
	//// SERVERS
	public qnext.external.services.lib.data.c.Resource getResourceByUid(qnext.external.services.lib.b.ResourceUid uidKey) {
		return container.getResourceById(uidKey);
	}
	public File getFileByUid(qnext.external.services.lib.b.ResourceUid uidKey) {
		return container.getPathById(uidKey);
	}
	public void getListProperty(List result, 
			PropertyHolder type,
			Object userKey, 
			Collection listFound) {
		container.getListProperty(result, type, userKey, listFound);
	}
	public void getListPropertyKeyword(List result, 
			String keyword, 
			Collection listFound) {
		container.getListProperty(result, keyword, listFound);
	}
	
	//// SEARCH
	public void getContentsAsString(List result, StringBuffer contentToParse) {
		container.getContentsAsString(result, contentToParse);
	}
	
	// Counts the audio resources among the uids, other items are counted only when requested
	public static int getSongCount(Collection listItem, boolean toCountOther) {
		final MediaLibrary instance = getInstance();
		int count = 0;
		// Example: for a list holding an audio uid, a uid resolving to a non-audio resource and a
		// plain String, the count is 1, or 2 with toCountOther. A uid with no resource is never
		// counted.
		for(Iterator iter = listItem.iterator(); iter.hasNext(); ) {
			final Object item = iter.next();
			if(item instanceof qnext.external.services.lib.b.ResourceUid) {
				if(instance.getResourceByUid((qnext.external.services.lib.b.ResourceUid)item) instanceof qnext.external.services.lib.audio.a.AudioFileResource) {
					count++;
				}
			} else if(true == toCountOther) {
				count++;
			}
		}
		return count;
	}
	
	/////// CACHE INFO, PERSISTENCE
	public void destroy() {
		//Media container is SINGLE, so there is ONLY ONE USER that can destroy it!! 
		serversList.clear();
		// Shuts down only when the executor is neither terminating nor terminated; every
		// other state is traced as already destroyed.
		if(false == poolExecutor.isTerminated() && false == poolExecutor.isTerminating()) {
			poolExecutor.shutdown();
		} else {
			qnext.external.services.debug.DebugTrace.traceErr("Executor is already destroyed!",
				qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, true);
		}
	}

	final public void setCacheManager(CacheManager cacheManager) {
		// A null manager throws. A second, different manager is traced and ignored, so the first
		// stays in use; setting the same one again changes nothing.
		if(null == cacheManager)  {
			throw new NullPointerException("Invalid CacheManager!");
		}
		if(null != this.cacheManager && 
			this.cacheManager!=cacheManager) {
			qnext.external.services.debug.DebugTrace.traceErr("Cache manager is already set with different value: "+this.cacheManager+
					"!="+cacheManager, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, true);
			return;
		}
		this.cacheManager = cacheManager;
	}	
	
	/**
	 * Reads the container from the cache when toRead, otherwise writes it. A read that passes the
	 * size check but fails to load removes the asset so it is not reused. A write closes the
	 * manager afterwards, even when the data was rejected. The return value is the size check
	 * result.
	 */
	private synchronized boolean cacheContainer(boolean toRead) {
		boolean result;
		if(null == cacheManager) {
			qnext.external.services.debug.DebugTrace.traceErr("Cache manager is not init!", qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
			return false;
		}

		String msgPostfix;
		
		final String keyCached = container.getCacheItemId().getStringValue();
		if(toRead) {
			final byte[] dataRead = cacheManager.getAsset(keyCached);
			result = validateCacheItem(dataRead, keyCached);
			if(true == result && false == container.init(dataRead)) {
				cacheManager.removeAsset(keyCached);
			}
			msgPostfix = "<- Get";
		} else {
			final byte[] dataWrite = container.toByteArr();
			result = validateCacheItem(dataWrite, keyCached);
			if(result) {
				cacheManager.putAsset(keyCached, dataWrite, FeatureFlags.TIME_MEDIA_LIBRARY_CACHE_EXPIRATION);
			}
			msgPostfix = "-> Put";
			cacheManager.close();
		}
		if(false == result) {
			qnext.external.services.debug.DebugTrace.traceErr(msgPostfix+" Media library cache operation failed", qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
		}
		return result;
	}
	/**
	 * Null gives false without a trace. An array at or over MAX_ARRAY_CACHED is traced and its key
	 * removed from the cache, on reads and writes alike.
	 */
	private boolean validateCacheItem(byte[] item, String itemKey) {
		boolean result = false;
		if(item != null) {
			final int sizeValid = MAX_ARRAY_CACHED;
			
			if(item.length < sizeValid) {
				result = true;
			} else {
				qnext.external.services.debug.DebugTrace.traceErr("Too huge cache item for JBMediaLibrary: "+item.length, 
					qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, false);
				cacheManager.removeAsset(itemKey);
			}
		}
		return result;
	}
	
	public void registerGlobalKeyListener(SkinAPI skin) {
		qnext.external.services.jukebox.common.a.MediaLibraryTree.registerGlobalKeyListener(skin);
	}
	/**
	 * Does nothing until a cache manager is set.
	 */
	final void clearCache() {
		if(cacheManager == null) {
			return;
		}
		final String keyCached = container.getCacheItemId().getStringValue();
		cacheManager.removeAsset(keyCached);
	}
	void clearAll() {
		clearAll(true);
	}
	/**
	 * Unregistering the last entry ends the library, which writes the cache and calls clearAll
	 * again on an already empty table. The lock on listConsumer is reentrant, so this nests.
	 * Queued executor tasks are removed afterwards.
	 */
	void clearAll(boolean toClearAll) {
		synchronized (listConsumer) {
			//iterate over a copy, unregistering removes entries from listConsumer
			for(Iterator iter = new LinkedList(listConsumer.values()).iterator(); iter.hasNext(); ) {
				final ConsumerEntry entryIter = (ConsumerEntry)iter.next();
				unregisterConsumer(
						true, 
						entryIter.getConsumerId(), 
						entryIter.getListItem(), 
						entryIter.getTimeDelayUpdate());
			}
		}
		poolExecutor.removeAll();
	}	
	
	//// PERSISTENCE (XML)
	final Element buildXml() {
		return container.buildXml();
	}
	final void loadFromXml(File file) {
		container.loadFromXml(file);
	}
	final void saveToXml(File file) {
		container.saveToXml(file);
	}
	final
	void loadFromXml(byte[] xmlContent) {
		// The success flag returned by init is discarded here.
		container.init(xmlContent);
	}
	final
	byte[] saveToXml() {
		return container.toByteArr();
	}
	////// TRACE
	public String toString() {
		// Besides reading fields, this asks the cache manager whether the container asset exists
		// and computes the current update delay.
		final StringBuffer buffer = new StringBuffer()
		.append("instance=").append(hashCode()).append("\n")
		.append("\tisInit").append(":").append(isInit.get())		
		.append(qnext.external.services.debug.DebugTrace.toString("\n\tRegistered consumers: ", listConsumer.values(), 2))
		.append("\n\tTask pool: ").append(poolExecutor)
		.append("\n\tContainer: ").append(container)
		.append("\tCached: ").append(null==cacheManager?"null":cacheManager.assetExists(container.getCacheItemId().getStringValue())+"")
		.append("\n\tTime update: ").append(getTimeDelayUpdate())
		;
		return buffer.toString();
	}
	// Recreates the root of every registered server with an increased version
	private final void notifyUpdate() {
		// The subscription list is taken from the old root before removal and applied to the new
		// root, so subscribers carry over; a server with no root is skipped.
		for(Iterator iter = serversList.iterator(); true == iter.hasNext(); ) {
			final qnext.external.services.common.data.treemodel.NodeSet value = (qnext.external.services.common.data.treemodel.NodeSet)iter.next();
			final qnext.external.services.common.data.treemodel.RootNode root = (qnext.external.services.common.data.treemodel.RootNode)value.getRoot();
			if(null == root) { 
				continue;
			}
			final SubscriptionList subscrRef = root.getNodeSubscriptionList(); //The same pointer!
			final qnext.external.services.common.data.DataVersion vNext = root.getVersion().getIncreasedVersion(1);
			value.removeNode(qnext.external.services.common.data.treemodel.RootNode.DUID);
			qnext.external.services.common.data.treemodel.RootNode temp = null;
			try {
				temp = value.createRoot();
			} catch (qnext.external.services.common.data.b.DataException e) {
				e.printStackTrace();
			}
			temp.setVersion(vNext);
			temp.getNodeSubscriptionList().apply(subscrRef);
		}
	}
	////// PENDING SCANS
	private final qnext.external.services.lib.data.simple.RefCountRegistry pendingScans = new qnext.external.services.lib.data.simple.RefCountRegistry();
	////////////////////////////////////////////////////////////////////
	private/*final?*/ class UpdateCallback implements UpdateListener {		
		/**
		 * Optional outside listener that receives each per-item update.
		 */
		private final qnext.external.services.lib.b.UpdateListener listenerUpdate;
		private final List listItem; 
		private final boolean toRequestNextUpdate;
		/**
		 * Counts update calls whether or not a listener is set; zero means no server is notified.
		 */
		private long countUpdated;
		public UpdateCallback(qnext.external.services.lib.b.UpdateListener listenerUpdate, List listItem,
				boolean toRequestNextUpdate) {
			this.countUpdated = 0;
			this.listenerUpdate = listenerUpdate;
			this.listItem = listItem;
			this.toRequestNextUpdate = toRequestNextUpdate;
		}
		public void update(Object arg, Object info) {
			if(null != listenerUpdate) {
				listenerUpdate.update(arg, info);
			}
			countUpdated++;
		}
		/**
		 * Only a terminated run has any effect: with at least one update the server roots are
		 * rebuilt, and with repeat the private requestUpdate(List) reschedules each item.
		 */
		public void updateFinished(boolean isTerminated) {
			if(true == isTerminated) {
				if(countUpdated > 0) {
					qnext.external.services.debug.DebugTrace.traceln("JB updated items: "+countUpdated);
					
					//REINIT notify in all!!!
					notifyUpdate();		
				}
				if(true == toRequestNextUpdate) {
					requestUpdate(listItem);
				}
			}
		}
		
	}
	
	////////////////////////////////////////////////////////////////////////
	
	private static class ConsumerEntry {
		private final Object consumerId;
		private final List listItem;
		
		/**
		 * Holds the toLookupContent flag; only toString reads it.
		 */
		private final boolean isDirect;
		private final long timeDelayUpdate;
				
		public ConsumerEntry(Object consumerId, List listItem, boolean isDirect,
				long timeDelayUpdate) {
			super();
			// Accepts delays of 0 or more, or exactly TIME_INFINITE, so -5 throws; a null id or a
			// null or empty list throws too.
			if(!(timeDelayUpdate >= 0 || timeDelayUpdate == TIME_INFINITE)) {
				throw new IllegalArgumentException("Invalid delay for timeout update: "+timeDelayUpdate);
			}
			if(null == consumerId) {
				throw new NullPointerException("Consumer ID should be set!");
			}
			if(null == listItem || true == listItem.isEmpty()) {
				throw new IllegalArgumentException("Shared list cannot be empty!"+listItem);
			}

			this.consumerId = consumerId;
			this.listItem = listItem;
			this.isDirect = isDirect;
			this.timeDelayUpdate = timeDelayUpdate;

		}
		public long getTimeDelayUpdate() {
			return timeDelayUpdate;
		}
		public Object getConsumerId() {
			return consumerId;
		}
		public List getListItem() {
			return listItem;
		}
		public int hashCode() {
			return consumerId.hashCode();
		}
		/**
		 * Equality and hashCode use only the consumer id; comparing with anything other than a
		 * ConsumerEntry, null included, throws ClassCastException instead of returning false.
		 */
		public boolean equals(Object otherArg) {
			if(otherArg instanceof ConsumerEntry) {
				return consumerId.equals(((ConsumerEntry) otherArg).consumerId);
			} else {
				throw new ClassCastException("Cannot compare with: "+otherArg);
			}	
		}
		public String toString() {
			final String sepNorm = qnext.external.services.lib.external.util.OsUtil.lineSepar;
			final String result = consumerId+"; instance="+consumerId.hashCode()+"; isDirect="+isDirect + "; timeUpdate="+timeDelayUpdate+"; Shares:"+sepNorm
					+qnext.external.services.debug.DebugTrace.toString(null, listItem, 3);
			return result;
		}
	}
	//////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Delay of the timeout update: the "TimeMediaLibraryHddScan" tag (at least 1000ms) if set,
	 * otherwise the smallest delay of the registered consumers, or TIME_INFINITE if there are none.
	 * @return delay in ms or TIME_INFINITE
	 */
	public long getTimeDelayUpdate() {
		// Example: a tag of 500 is raised to 1000 with an info trace. Without the tag, consumers
		// at 5000 and 30000 give 5000, but a consumer at TIME_INFINITE (-1) is the smallest value
		// and so turns timed scans off for all. Delays of Integer.MAX_VALUE or more never lower
		// the minimum and read like no consumers.
		long tagValue = qnext.external.services.debug.DebugTrace.getTag("TimeMediaLibraryHddScan", -1L);
		if(tagValue != -1) {
			if(tagValue < 1000L) {
				qnext.external.services.debug.DebugTrace.traceErr("Time is too small: "+tagValue+"ms (>=1000ms)", qnext.external.services.debug.DebugTrace.TraceLevel.INFO, false);
				tagValue = 1000L;
			}
		} else {
			long timeMin = Integer.MAX_VALUE;
			synchronized (listConsumer) {
				for(Iterator iter = listConsumer.values().iterator(); iter.hasNext(); ) {
					final ConsumerEntry entry = (MediaLibrary.ConsumerEntry)iter.next();
					final long timeIter = entry.getTimeDelayUpdate();
					if(timeIter < timeMin) {
						timeMin = timeIter;
					}
				}
			}
			if(timeMin != Integer.MAX_VALUE) {
				tagValue = timeMin;
			} else {
				tagValue = TIME_INFINITE;
			}
		}	
		return tagValue;
	}
	/**
	 * Called when a repeating scan ends. An item is skipped unless the count returned from the
	 * registry is zero. A remaining item that still exists is queued alone with the current delay;
	 * an item gone from the container is traced and not rescheduled.
	 */
	private final void requestUpdate(List refreshList) {
		for(Iterator iter = refreshList.iterator(); true==iter.hasNext(); ) {
			final Object item = iter.next();
			final int count = pendingScans.unregisterItem(item);
			if(count != 0) {
				continue;
			}
			if(true == container.isExist(item)) {
				final List refreshElement = new LinkedList();
				refreshElement.add(item);
				requestUpdateTimeout(refreshElement, getTimeDelayUpdate());				
			} else {
				qnext.external.services.debug.DebugTrace.traceErr("Item does not exist anymore: "+item, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
			}
		}
	}
	private final void requestUpdateTimeout(List refreshList, long timeUpdate) {
		// Any other delay queues a repeating scan with that delay as its timeout; TIME_INFINITE
		// queues nothing and only traces when task tracing is on.
		if(timeUpdate != TIME_INFINITE) {
			requestUpdate(refreshList, null, null, timeUpdate, false, true);
		} else {
			if(false != MediaLibraryExecutor.toTRACE_TASKS) {
				qnext.external.services.debug.DebugTrace.traceln(MediaLibraryExecutor.DBG_STREAM_TASKS,
					qnext.external.services.debug.DebugTrace.toString(" Timeout update was disabled: ", refreshList, 1));
			}
		}
	}
}
