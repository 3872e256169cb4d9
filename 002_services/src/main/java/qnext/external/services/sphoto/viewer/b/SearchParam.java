/*
 * Holds one search string, set at construction and only read afterward.
 */
package qnext.external.services.sphoto.viewer.b;

public class SearchParam {

	private String searchParam;

	public SearchParam(String param) {
		searchParam = param;
	}

	public String getSearchParam() {
		return searchParam;
	}
}
