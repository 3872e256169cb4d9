package qnext.external.services.sphoto.sharer.data;

public interface KeywordSource {
    /**
     * Every keyword is followed by this separator, including the last one.
     */
    public static final String KEYWORD_SEPARATOR = "\n";

    /**
	 * Returns the keywords.
     * @return The keywords.
     */
	public String getKeywords();
	
	public void updateKeywords();
}
