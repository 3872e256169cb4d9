package qnext.external.services.jukebox.a.a;

import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import qnext.external.services.common.data.Property;
import qnext.external.services.common.data.DataVersion;
import qnext.external.services.common.data.e.SubTreeSelector;
import qnext.external.services.common.data.Duid;
import qnext.external.services.common.data.SubTreeInfo;
import qnext.external.services.common.data.treemodel.TypeDataPair;

/**
 * Selects the children of a subtree: the main categories, the category values and the songs.
 */
public class ChildrenSelector extends SubTreeSelector {

	private List sharedPaths = null;
	private Duid parentDuid = null;
	private int childIndex = 0;
	private Map categoryConstraints = null;
	private Map childrenMap = null;

	/**
	 * Constructor of the ChildrenSelector class.
	 */
	public ChildrenSelector(Duid parentDuid, int childIndex, List sharedPaths, Map categoryConstraints, Map childrenMap) {
		super();
		
		this.parentDuid = parentDuid;
		this.childIndex = childIndex;
		this.sharedPaths = sharedPaths;
		this.categoryConstraints = categoryConstraints;
		this.childrenMap = childrenMap;
	}

	protected void doSelectProperty(qnext.external.services.lib.a.a.a.TaskData pin) {
		
		// Assumes doSelectList already stored the child array for this parent; a parent never
		// listed, or an index beyond that array, fails here.
		qnext.external.services.common.data.c.PropertyPosition[] children = (qnext.external.services.common.data.c.PropertyPosition[])childrenMap.get(this.parentDuid);
		Property childProperty = children[this.childIndex].getProperty();
		this.getOutUpdateProperty().updateProperty(new qnext.external.services.lib.a.a.a.TaskData(childProperty));
	}

	protected void doSelectList(qnext.external.services.lib.a.a.a.TaskData pin) {
		
		//Gets children
		qnext.external.services.common.data.c.PropertyPosition[] children = this.getChildren();

		//Store the children for a later usage from ListItemSelector in the binder
		this.childrenMap.put(this.getSubTreeRootDuid(), children);
		
		//Return it upstream
		this.getOutUpdateList().updateList(new qnext.external.services.lib.a.a.a.TaskData(new SubTreeInfo(this.getSubTreeRootDuid(), children)));
	}

	/**
	 * Returns the children.<br>
	 * Only the two first children levels are possible: the categories of the KJBCategory tag type and the contained audio files.
	 * @return the child nodes.
	 */
	private qnext.external.services.common.data.c.PropertyPosition[] getChildren() {
		
		qnext.external.services.common.data.c.PropertyPosition[] children = null;
		
		qnext.external.services.jukebox.common.a.MediaLibrary dataContainer = qnext.external.services.jukebox.common.a.MediaLibrary.getInstance();
		
		// At the tree root only the main category list nodes are built; every other node lists
		// songs and category values found by an audio query.
		if ( true ==  qnext.external.services.common.data.treemodel.RootNode.DUID.equals( this.getSubTreeRootDuid() )) {
			// Getting the main categories ( ListArtist, ListAlbum, ListGenre )
			Enumeration element = dataContainer.getCategoriesMain();
			
			// The enumeration is walked twice, first to size the array and then to fill it, so
			// both walks must yield the same elements.
			int size = 0;
			while ( true == element.hasMoreElements() ) {
				element.nextElement();
				size++;
			}
			
			//Create the nodes
			children = new qnext.external.services.common.data.c.PropertyPosition[size];
			int index = 0;
			element = dataContainer.getCategoriesMain();
			Object categoryValue = null;
			while ( true == element.hasMoreElements() ) {
				categoryValue = element.nextElement();
				
				//Create the category name (ListAlbum/Album; ListArtist/Artist...)
				Property property = new Property();
				// Tags are compared by reference; a main category matching none of the three tags
				// gets an empty property but still takes a slot.
				if ( qnext.external.services.lib.audio.c.TagsAudio.getTagsAudio().TAG_AUTHOR == categoryValue) {
					property.update("CategoryName", "ListArtist");
					property.update("Name", "Artist");
				} else if ( qnext.external.services.lib.audio.c.TagsAudio.getTagsAudio().TAG_ALBUM == categoryValue ) {
					property.update("CategoryName", "ListAlbum");
					property.update("Name", "Album" );
				} else if ( qnext.external.services.lib.audio.c.TagsAudio.getTagsAudio().TAG_GENRE == categoryValue ) {
					property.update("CategoryName", "ListGenre");
					property.update("Name", "Genre" );
				}
				
				children[index] = new qnext.external.services.common.data.c.PropertyPosition(property,  
											new TypeDataPair( qnext.external.services.jukebox.common.f.a.Category.TUID),
										index, size);
				index++;
			}	
		}
		else {
			
			//Gets all the songs in constraint by the category subtreeRootDuid for the paths mPaths
			Comparator comparator = new Comparator(){
				public int compare(Object obj1, Object obj2){
					
					int returnValue = 0;
					// Objects of different classes order with Strings last, so category names sort
					// after the song identifiers, and Strings compare case-insensitively, so names
					// differing only in case count as one entry.
					if(obj1.getClass() == obj2.getClass()) {
						if (obj1 instanceof String) {
							returnValue = ((Comparator) String.CASE_INSENSITIVE_ORDER).compare(obj1, obj2);
						} else {
							returnValue = ((Comparable)obj1).compareTo(obj2);
						}
					} else {
						if (obj1 instanceof String) {
							returnValue = 1;
						} else {
							returnValue = -1;
						}
					}
					return returnValue;
				}
			};
			TreeSet resultList = new TreeSet(comparator);
				
			Map categories = new HashMap();
			// Fills the categories map with the query constraints and returns the tag whose values
			// should be collected alongside the songs, or null.
			Object tag = this.prepareQuery(categories);

			//the object that convert the categories in audio search constraints
		    qnext.external.services.lib.data.c.PropertyMap audioQuery = new qnext.external.services.lib.data.c.PropertyMap(categories);

			dataContainer.getListProperty(this.sharedPaths, audioQuery, tag, resultList);
			// With several constraints, a second query without a tag adds the songs themselves to
			// the same set, after the category values of the requested tag.
			if ( 1 < this.categoryConstraints.size()) {
				// If more than 1 category set, then build list of all matching categories
				// without restricting the extracted categories content to fit the others 
				// specifications
				// Collects songs + the requested tag properties
				if ( null != tag ) {
					//Collects the categories related to the contained songs
					dataContainer.getListProperty(this.sharedPaths, audioQuery, null, resultList);
				}
			}

			// The array is sized from the song count of the result set; index only advances for
			// entries that are stored, so skipped non-audio resources leave trailing null slots.
			int groupSize = qnext.external.services.jukebox.common.a.MediaLibrary.getSongCount(resultList, true);
			children = new qnext.external.services.common.data.c.PropertyPosition[groupSize];
			int index = 0;
			Iterator iter = resultList.iterator();
			while (true == iter.hasNext()){
				
				Object obj = iter.next();
				qnext.external.services.common.data.c.PropertyPosition resource = null;
				if (obj instanceof Duid) {
					Duid songDuid = (Duid)obj;
					
					Object containedSong = dataContainer.getResourceByUid((qnext.external.services.lib.b.ResourceUid)obj);
					// Identifiers that resolve to anything other than an audio file are dropped.
					if ( false == ( containedSong instanceof qnext.external.services.lib.audio.a.AudioFileResource) ) {
						//Only audio content files are treated.
						continue;
					}
					
					TypeDataPair type = new TypeDataPair( qnext.external.services.jukebox.common.f.a.Media.TUID, songDuid,  DataVersion.getStart() );
					Property childProperty = new Property();
					resource = new qnext.external.services.common.data.c.PropertyPosition(childProperty, type, index, groupSize);
				}
				else {
					TypeDataPair type = new TypeDataPair( qnext.external.services.jukebox.common.f.a.Category.TUID);
					Property childProperty = this.createProperty( obj, tag );
					resource =  new qnext.external.services.common.data.c.PropertyPosition( childProperty, type, index, groupSize);
				}

				children[index] = resource;
				index++;
			}
		}
		
		return children;
	}

	/**
	 * Creates the categories constraints for the audio query depending on the representation categories tree.
	 * The out parameter keys are the tags types values of the categories, and the categories list tags are mapped to null values. 
	 * @param categories the out map of the audio query constraints
	 * @return Object, the requested tag type corresponding to the more detailed categories listed in the categoryPath, if any, otherwise returns null.
	 */
	private Object prepareQuery(Map categories) {
		
		//the list of requested tags, if any
		Object requestedTag = null;
		
		// A single constraint means one category list was opened, so its tag goes in with a null
		// value, which the code treats as requesting all values; if more than one list key were
		// present the last one checked, the artist list, wins.
		if ( 1 == this.categoryConstraints.size() ) {
			
			String value = (String)this.categoryConstraints.get( "ListAlbum");
			if ( null != value) {
				categories.put( qnext.external.services.lib.audio.c.TagsAudio.getTagsAudio().TAG_ALBUM, null);
				requestedTag = ( qnext.external.services.lib.audio.c.TagsAudio.getTagsAudio().TAG_ALBUM );
			}
			value = (String)this.categoryConstraints.get( "ListGenre");
			if ( null != value) {
				categories.put( qnext.external.services.lib.audio.c.TagsAudio.getTagsAudio().TAG_GENRE, null);
				requestedTag = ( qnext.external.services.lib.audio.c.TagsAudio.getTagsAudio().TAG_GENRE );
			}
			value = (String)this.categoryConstraints.get( "ListArtist");
			if ( null != value) {
				categories.put( qnext.external.services.lib.audio.c.TagsAudio.getTagsAudio().TAG_AUTHOR, null);
				requestedTag = ( qnext.external.services.lib.audio.c.TagsAudio.getTagsAudio().TAG_AUTHOR );
			}
		}
		else {
			//Constructs the categories based on the categoryTree
			Iterator iter = this.categoryConstraints.entrySet().iterator();
			
			while ( true == iter.hasNext() ) {
				
				Map.Entry entry = (Map.Entry)iter.next();
				Object obj = (String)entry.getKey();
				//if it is a category list, it is ignored
				if ( ( ( !"ListAlbum".equals(obj) ) ) &&
						( (  !"ListArtist".equals(obj) ) ) &&
						( (  !"ListGenre".equals(obj) ) ) ) {
					
					String value = (String)this.categoryConstraints.get(obj);
				
					Object key =  null;
					if ( "Album".equals(obj) ) {
						key =  qnext.external.services.lib.audio.c.TagsAudio.getTagsAudio().TAG_ALBUM;
					}
					else if ( "Artist".equals(obj) ) {
						key =  qnext.external.services.lib.audio.c.TagsAudio.getTagsAudio().TAG_AUTHOR;
					}
					else if ( "Genre".equals(obj) ) {
						key =  qnext.external.services.lib.audio.c.TagsAudio.getTagsAudio().TAG_GENRE;
					}
					// A key other than the three names yields a null key in the constraint map.
					categories.put(key, value);
				} 
			}
			
			// Returns the requested tag type of the more detailed categories tree list
			if ( null != (String)this.categoryConstraints.get( "Album") ) {
				
				requestedTag = null;
			}
			else if ( null != (String)this.categoryConstraints.get( "Artist") ) {
				
				requestedTag =  ( qnext.external.services.lib.audio.c.TagsAudio.getTagsAudio().TAG_ALBUM );
			}
			else if ( null != (String)this.categoryConstraints.get( "Genre") ) {
				
				requestedTag = ( qnext.external.services.lib.audio.c.TagsAudio.getTagsAudio().TAG_AUTHOR );
			}
		}
		return requestedTag;
	}

	/**
	 * Creates the category property.
	 * @param obj the category value
	 * @param tag the category tag type enumeration 
	 * @return Property, the xml node property.
	 */
	private Property createProperty(Object obj, Object tag) {
		
		Property property = new Property();
		String nameValue = null;
		
		// Without a tag, or with a tag outside the three handled ones, the property stays empty.
		if ( null != tag ) {
		
			// The property includes both CategoryName and Name
			if ( qnext.external.services.lib.audio.c.TagsAudio.getTagsAudio().TAG_ALBUM == tag ) {
				nameValue = (String) obj;
				property.update("CategoryName", "Album");
				
			} else if ( qnext.external.services.lib.audio.c.TagsAudio.getTagsAudio().TAG_AUTHOR == tag ) {
				nameValue = (String) obj;
				property.update("CategoryName", "Artist");
				
			} else if ( qnext.external.services.lib.audio.c.TagsAudio.getTagsAudio().TAG_GENRE == tag ) {
				nameValue = (String) obj;
				property.update("CategoryName", "Genre");
			}
		} 
		
		if ( null != nameValue  ) {
			
			property.update( "Name", nameValue);
		}
		
		return property;
	}
}
