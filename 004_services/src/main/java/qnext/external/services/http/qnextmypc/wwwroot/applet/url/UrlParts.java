package qnext.external.services.http.qnextmypc.wwwroot.applet.url;

public class UrlParts {

  /**
   * Breaks the url into several parts.
   * <ul>
   * <li> Reference is split off the URL at the first '#'
   * <li> Query is split off the rest at the last '?'
   * <li> Path is what remains
   * </ul>
   */
  public UrlParts(String url) {

    // Grab the reference
    int refPos = url.indexOf('#');

    // Text after the first '#' goes to ref even if it contains '?' or further '#'; an empty tail
    // gives "" rather than null.
    ref = (refPos < 0) ? null : url.substring(refPos+1);

    // Grab the rest of the URL
    String rest = (refPos < 0) ? url : url.substring(0, refPos);

    // split off query
    int queryPos = rest.lastIndexOf('?');
    // lastIndexOf means "a?b?c" yields path "a?b" and query "c"; without '?' query stays null.
    if (queryPos != -1) {
      query = rest.substring(queryPos+1);
      path = rest.substring(0, queryPos);
    } else {
      path = rest;
    }
  }

	String   path;
  String ref;
	String   query;


	/**
	 * @return the query part, or null if the URL has none
	 */
	public String getQuery() {
		return query;
	}

	String getRef() {
		return ref;
	}

  /**
   * @return the URL without query and reference
   */
  String getPath() {
    return path;
  }

}
