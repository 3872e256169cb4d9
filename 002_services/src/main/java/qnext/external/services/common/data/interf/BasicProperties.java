/*
 * String keys for basic properties (name, source URL, byte size, modified date), each paired with
 * a default value, plus ALL, given as "*".
 */
package qnext.external.services.common.data.interf;

public interface BasicProperties {
	public static 		final String NAME_DEFAULT = "NOT AVAILABLE";
	public static final String NAME = "Name";
	public static final String SOURCE_URL_DEFAULT = "";
	public static final String SOURCE_URL = "url";
	public static final String SIZE_BYTES_DEFAULT = "0";
	public static final String SIZE_BYTES = "Size [Bytes]";
	
	public static final String DATE_MODIFIED = "DateModified";
	public static final String DATE_MODIFIED_DEFAULT = "0";
	
	public static final String ALL = "*";
}
