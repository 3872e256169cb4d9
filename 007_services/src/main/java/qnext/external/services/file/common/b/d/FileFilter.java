package qnext.external.services.file.common.b.d;

import qnext.external.services.file.common.io.PersistentFile;

/**
 * FileFilter base class. 
 */
public abstract class FileFilter {

	/**
	 * State of filter for Music content
	 */
	public static final int
	STATE_FILTER_MUSIC = 0;
	/**
	 * State of filter for Picture content
	 */
	public static final int
	STATE_FILTER_PICTURES = 1;
	/**
	 * State of filter for Movie content
	 */
	public static final int
	STATE_FILTER_MOVIES = 2;
	/**
	 * State of filter for Software Archive content
	 */
	public static final int
	STATE_FILTER_SOFTWARE_ARCH = 3;
	/**
	 * State of filter for Document content
	 */
	public static final int
	STATE_FILTER_DOCUMENTS = 4;
	/**
	 * State of filter for all content
	 */
	public static final int
	STATE_FILTER_ALL = 5;
	/**
	 * State of filter for SEARCH content
	 */
	public static final int
	STATE_FILTER_SEARCH = 6;

	/**
	 * One of the STATE_FILTER_ constants; subclasses decide in isFileOK what each one means.
	 */
	protected int type;
	protected String searchString;

	abstract public boolean isFileOK (PersistentFile file_);

	protected FileFilter () {
		this (STATE_FILTER_ALL);
	}

	protected FileFilter (int type_) {
		this.type = type_;
	}

	/**
	 * Apply filter type STATE_FILTER_SEARCH
	 * 
	 * @param searchString_ Search parameter 
	 */
	public FileFilter (String searchString_) {
		this (STATE_FILTER_SEARCH);
		searchString = searchString_;
	}

	public FileFilter (int type_, String searchString_) {
		this (type_);
		this.searchString = searchString_;
	}

	//-----------------------------------------------------------------------
	/**
	 * Get filter type.
	 */
	public int getType(){
		return this.type;
	}

	/**
	 * Set filter type.
	 */
	public void setType(int type_) {
		this.type = type_;
	}

	/**
	 * Get search parameter. 
	 */
	public String getSearchString(){
		return this.searchString;
	}

	/**
	 * Set search parameter.
	 */
	public void setSearchString(String searchString_){
		// Setting a search string always switches the type to STATE_FILTER_SEARCH.
		this.type = STATE_FILTER_SEARCH;
		this.searchString = searchString_;
	}
	
	/**
	 * Set all parameters together
	 */
	public void setAll (int type_, String searchString_) {
		
		setSearchString (searchString_);
		// The type is set after the search string, so the given type wins over the search type
		// that setSearchString forces.
		setType (type_);
	}
}
