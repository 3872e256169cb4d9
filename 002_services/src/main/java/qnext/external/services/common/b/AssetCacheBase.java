/*
 * Stores and fetches assets as byte arrays in a CacheManager, keyed by a storage id made of a
 * configured prefix plus the item id's string value. A nested Configurator holds that prefix, the
 * expiry and an optional password. The one-argument get and put forms pass the configured password
 * on, and a null password selects the CacheManager calls that take none. When the cache measure
 * debug tag is set and its get or put tag is on, the CacheManager call is timed in CPU ticks and
 * the difference is traced. The constructor creates the Configurator, so a subclass can override
 * createConfigurator to supply its own.
 */
package qnext.external.services.common.b;

import com.qnext.cache.CacheManager;

import qnext.external.services.common.DebugTags;
import qnext.external.services.develop.measure.NativeCpuMeasure;

public class AssetCacheBase implements AssetCache{

	private static boolean dbgMeasurePut;
    private static boolean dbgMeasureGet;

    static{
        dbgMeasurePut = false;
        dbgMeasureGet = false;
        
        // Both measurement flags stay false unless DBG_CACHE_MEAS is non-null, and the log stream
        // is added only when at least one of them is on.
        if(null != DebugTags.DBG_CACHE_MEAS){
            dbgMeasurePut = qnext.external.services.debug.DebugTrace.getTag("MeasCachePut",true);
            dbgMeasureGet = qnext.external.services.debug.DebugTrace.getTag("MeasCacheGet",true);
            
            if((true == dbgMeasurePut) || (true == dbgMeasureGet)){
                qnext.external.services.debug.DebugTrace.addStream(DebugTags.DBG_CACHE_MEAS, "S:\\services\\KDbg_Cache.log", 0);
            }
        }
        
    }
    
    /**
     * 3*24*60*60*1000 = 259,200,000 ms, which fits in int arithmetic before it is widened to long.
     */
    public static final long DEFAULT_EXPIRATION_TIME = (3*24*60*60*1000);  /*3 days in milliseconds*/
    
    protected CacheManager cacheManager;
    protected Configurator configurator;

    public AssetCacheBase(CacheManager cacheManager)
    {
        this.cacheManager  = cacheManager;
        
        // The overridable factory runs inside the constructor, so an override executes before any
        // subclass constructor body and cannot rely on subclass fields.
        createConfigurator();
    }
    
    protected void createConfigurator() {
    	configurator = new Configurator();
    }
    
    public Configurator getConfigurator() {
		return configurator;
	}

	public void setConfigurator(Configurator configurator) {
		this.configurator = configurator;
	}

	//create the ID used in the storage
    protected String itemIdToStr(CacheItemId itemId) {
        // The storage key is the prefix followed by the id, e.g. prefix "img_" and id "42" give
        // "img_42"; the same item id always maps to the same key for a given prefix.
        return new StringBuffer().append(configurator.getCacheAssetIdPref()).append(itemId.getStringValue()).toString();
    }
    
    //====================================================================================================
    // public  
    //====================================================================================================
    public boolean assetExists(CacheItemId itemId) { 
        String  cacheItemIdStr = itemIdToStr(itemId);
        
        return cacheManager.assetExists(cacheItemIdStr);
    }
    
    public boolean getAsset(LoadableCacheItem item) {
    	
    	return getAsset(item,	configurator.getPassword());    	
    }
    
     public boolean getAsset(LoadableCacheItem item,String password) {
        String cacheItemIdStr = itemIdToStr(item.getCacheItemId());
        
        
        long measureTick = 0;
        byte[] itemAsArray;
        if((null != DebugTags.DBG_CACHE_MEAS) && (true == dbgMeasureGet)){        	
        	measureTick = NativeCpuMeasure.getCpuTick();
        }
        // A null password, which the Configurator holds until setPassword is called, selects the
        // CacheManager lookup without a password.
        if (null != password) {
        	itemAsArray = cacheManager.getAsset(cacheItemIdStr, password);
		} else {
			itemAsArray = cacheManager.getAsset(cacheItemIdStr);	
		}
        
        if((null != DebugTags.DBG_CACHE_MEAS) && (true == dbgMeasureGet)){
        	measureTick = NativeCpuMeasure.getCpuTick()-measureTick;
        	qnext.external.services.debug.DebugTrace.traceln(DebugTags.DBG_CACHE_MEAS,"<- "+measureTick);
        }
        
        
        boolean res = false;

        // A missing asset gives false without calling init; otherwise the result is whatever
        // item.init reports for the bytes.
        if (null != itemAsArray) {
            res = item.init(itemAsArray);
        }

        return res;
    }
     


	public boolean putAsset(StorableCacheItem item) {
		return putAsset(item,configurator.getPassword());
	}
    
    public boolean putAsset(StorableCacheItem item,String password) {
        byte[] asByteArray = item.toByteArr();
        
        // An item that serializes to null is rejected before any key or expiry is computed.
        if (null == asByteArray) {
            return false;
        }
        
        boolean retVal = false;
        
        // Any Throwable from building the key, reading the expiry or the CacheManager call is
        // printed and reported as false, not propagated.
        try{
            String cacheItemIdStr = itemIdToStr(item.getCacheItemId());
	        long expiry = configurator.getExpiry(item);
	        long measureTick = 0;
	        if (null != password) {
	        	
	        	if((null != DebugTags.DBG_CACHE_MEAS) && (true == dbgMeasurePut))
	        		measureTick = NativeCpuMeasure.getCpuTick();	        			        	
	        	
	        	retVal = cacheManager.putAsset(cacheItemIdStr, asByteArray,expiry,password);
	        	
	        	if((null != DebugTags.DBG_CACHE_MEAS) && (true == dbgMeasurePut)){
	            	measureTick = NativeCpuMeasure.getCpuTick()-measureTick;
	            	qnext.external.services.debug.DebugTrace.traceln(DebugTags.DBG_CACHE_MEAS,"-> Pass "+measureTick);
	            }
	        	
	        	
			} else {
				if((null != DebugTags.DBG_CACHE_MEAS) && (true == dbgMeasurePut))
		        	measureTick = NativeCpuMeasure.getCpuTick();
		        retVal = cacheManager.putAsset(cacheItemIdStr, asByteArray,expiry);
		        if((null != DebugTags.DBG_CACHE_MEAS) && (true == dbgMeasurePut)){
		        	measureTick = NativeCpuMeasure.getCpuTick()-measureTick;
		        	qnext.external.services.debug.DebugTrace.traceln(DebugTags.DBG_CACHE_MEAS,"-> "+measureTick);
		        }
			}
        }catch (Throwable e) { 
            e.printStackTrace();
            retVal = false;
        }
        
        return retVal;         
    }
    
    public void removeAsset (CacheItemId itemId) {
        String cacheItemIdStr = itemIdToStr(itemId);
        
        cacheManager.removeAsset(cacheItemIdStr);     
    }
    
    public void setAssetExpiry (CacheItemId  itemId,
                                long expiry)
    {
        String cacheItemIdStr = itemIdToStr(itemId);
        
        cacheManager.setAssetExpiry(cacheItemIdStr, expiry);
        
    }
    
    //====================================================================================================
    // public static class Configurator
    //====================================================================================================
    public static class Configurator {
        
        private long expiry = DEFAULT_EXPIRATION_TIME;    
    	private String cacheAssetIdPref = "";
    	private String password;
    	
    	
    	public void setExpiry(long Expiry) {		
    		this.expiry = Expiry;
    	}
    	
    	public void setCacheAssetIdPref(String cacheAssetIdPref) {
    		this.cacheAssetIdPref = cacheAssetIdPref;    		
    	}
    	   	
    	public void setPassword(String password) {
    		this.password = password;
    	}
    	
        /**
         * Returns the single configured expiry for every item, three days unless setExpiry changed
         * it; the item argument is not consulted.
         */
        public long getExpiry(StorableCacheItem item){
            return expiry;
        }

    	public String getCacheAssetIdPref() {
    		return cacheAssetIdPref;
    	}
    	
    	public String getPassword() {
    		return password;
    	}
    }
    
}
