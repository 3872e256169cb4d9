package qnext.external.services.irc.qnext.a.c;

/**
* Class with the tags definition for The XML schema
*/
public final class PropertyTags
{
    /**
     * Root element name; the reader matches it ignoring case.
     */
    public final static String TAG_XML_PROPERTIES = "IRCProperties";
    public final static String TAG_XML_PROPERTY = "property";
    public final static String TAG_XML_PROPERTY_NAME = "name";
    public final static String TAG_XML_PROPERTY_VALUE = "value";
}
