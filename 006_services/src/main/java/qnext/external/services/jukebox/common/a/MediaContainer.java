/*
 * Holds the single tree of audio files behind the media library and makes it persistable. A lazily
 * created singleton extends FileResourceTree with a root named "#", an AudioFileResourceFactory
 * and a filter that admits only Vorbis or MPEG extensions. Searches go through a fixed list of
 * title, name, author, album and genre tags. The tree is saved as XML under the root tag
 * KJBMediaContainer, either to a file or as a byte array for a persistent cache, and is restored
 * from either. createContainer must run before the tag-based search methods, because it fills the
 * tag list.
 */
package qnext.external.services.jukebox.common.a;

import java.io.File;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

class MediaContainer extends qnext.external.services.lib.data.a.FileResourceTree implements qnext.external.services.common.b.PersistentCacheItem {
	/**
	 * Root tag of the saved XML, and also the cache key string that ContainerId returns.
	 */
	private static final String TAG_CONTAINER_ROOT = "KJBMediaContainer";
	private static final String NAME_ROOT = "#";
	private static MediaContainer self = null;
	private static final qnext.external.services.common.b.CacheItemId assetCacheId = new ContainerId();

	private static final qnext.external.services.lib.e.c.WildcardFilter filterAudio;
	static {
		// Joins the two extension patterns with "|" so the wildcard filter admits files of either
		// codec; any other file stays out of the tree.
		String listPattern = new StringBuffer()
		.append(qnext.external.services.ext.audiocodecs.c.a.c.VorbisFilePattern.getValidExtensionPattern())
		.append("|") 
		.append(qnext.external.services.ext.audiocodecs.c.a.a.MpegFilePattern.getValidExtensionPattern()).toString();
		filterAudio = new qnext.external.services.lib.e.c.WildcardFilter(listPattern);
	}

	private MediaContainer(qnext.external.services.lib.data.c.UidGenerator dataResourceMeta, qnext.external.services.lib.data.c.a.PathTranslator dataRoot) {
		super(new qnext.external.services.lib.audio.a.AudioFileResourceFactory(dataRoot, dataResourceMeta), NAME_ROOT, dataRoot, filterAudio);
	}
	/**
	 * Synchronized so that concurrent first calls build only one container; later calls return the
	 * same instance without building new path or uid objects.
	 */
	static final synchronized MediaContainer createContainer() {
		if(null == self) {
			final qnext.external.services.lib.data.c.a.PathTranslator root = new qnext.external.services.lib.data.c.a.PathTranslator(NAME_ROOT);
			final UidFactory res = new UidFactory();
			self = new MediaContainer(res, root);
			// The search tag list is filled only here, after the instance exists.
			listTagSearch = createListTagsForSearch();
		}
		return self;
	}
	private static List createListTagsForSearch() {
		final qnext.external.services.lib.audio.c.TagsAudio tagsAudio = qnext.external.services.lib.audio.c.TagsAudio.getTagsAudio();
		final List result = new LinkedList();
		result.add(tagsAudio.TAG_TITLE);
		result.add(tagsAudio.TAG_NAME);
		result.add(tagsAudio.TAG_AUTHOR); 
		result.add(tagsAudio.TAG_ALBUM);
		result.add(tagsAudio.TAG_GENRE);
		return result;
	}
	
	/**
	 * Stays null until createContainer runs; both search helpers below pass it on as an
	 * enumeration.
	 */
	private static List listTagSearch = null;
	private static final String SEPARATOR_SEARCH_STRING = "\n";
	
	/**
	 * Restricts the keyword search to the five search tags instead of every property.
	 */
	void getListProperty(List result, String searchKey, Collection listFound) {
		getListProperty(
			result,
			qnext.external.services.lib.data.d.EnumerationUtils.createEnumeration(listTagSearch),
			searchKey, listFound);
	}
	/**
	 * Uses the same five tags and separates the pieces of the parsed content with "\n".
	 */
	final void getContentsAsString(List result, StringBuffer contentToParse) {
		getContentsAsString(
			result, 
			qnext.external.services.lib.data.d.EnumerationUtils.createEnumeration(listTagSearch),
			SEPARATOR_SEARCH_STRING, contentToParse);
	}
	
	//// CACHE INFO
	synchronized public boolean init(byte[] dataList) {
		// Returns true only when the bytes parse into a document whose root was applied. A null
		// document, or any exception while parsing or applying, is traced as a warning and gives
		// false, and MediaLibrary then drops the cached asset.
		try {
			final Document docRead = allero.util.KXmlBuilder.readXMLByteArray(dataList);
			if(null != docRead) {
				final Element elRoot = docRead.getDocumentElement();
				initFromXml(elRoot);
				return true;
			} else {
				qnext.external.services.debug.DebugTrace.traceErr("Cannot load document from byte array",
						qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
			}
		} catch (Exception e) {
			qnext.external.services.debug.DebugTrace.traceErr(e,
					qnext.external.services.debug.DebugTrace.TraceLevel.WARNING);
		}
		return false;
	}
	
	public qnext.external.services.common.b.CacheItemId getCacheItemId() {
		return assetCacheId;
	}
	public byte[] toByteArr() {
		return allero.util.KXmlBuilder.saveXML(TAG_CONTAINER_ROOT, this);
	}
	
	/////// SAVE/RESTORE
	// Cache key of the container, its string value is the root tag name
	private static class ContainerId implements qnext.external.services.common.b.CacheItemId {
		public String getStringValue() {
			return toString();
		}
		/**
		 * Compares by the tag name: a String or any CacheItemId is compared through
		 * String.valueOf, so an id whose toString is "KJBMediaContainer" gives 0; any other object
		 * gives -1.
		 */
		public int compareTo(Object o) {
			if(o instanceof String || o instanceof qnext.external.services.common.b.CacheItemId) {
				return toString().compareTo(String.valueOf(o));
			}
			return -1;
		}		
		public String toString() {
			return TAG_CONTAINER_ROOT;
		}
	}
	
	// LOAD
	synchronized final void loadFromXml(File file) {
		// A file that yields no document leaves the tree unchanged, with no trace.
		final Document docRead = allero.util.KXmlBuilder.readXML(file);
		if(null != docRead) {
			final Element elRoot = docRead.getDocumentElement();
			initFromXml(elRoot);
		}
	}
	final void saveToXml(File file) {
		allero.util.KXmlBuilder.saveXML(TAG_CONTAINER_ROOT, file, this);
	}	
	/**
	 * Builds a fresh document rooted at KJBMediaContainer and lets the tree fill it.
	 */
	Element buildXml() {
		final Element elRoot = allero.util.KXmlBuilder.createDoc(TAG_CONTAINER_ROOT);
		buildXml(elRoot);
		return elRoot;
	}
}
