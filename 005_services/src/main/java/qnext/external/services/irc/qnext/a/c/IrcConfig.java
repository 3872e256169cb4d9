/*
 * Holds IRC parameters as a map from lowercased names to string values, loaded from XML text given
 * directly or read from a file, and written back out through PropertiesExporter. Loading finds the
 * IRCProperties element and copies each property element's name and value attributes into the
 * table. getParameter and setParameter lowercase names the same way, so lookups ignore case.
 * Export walks the names defined by ParamDefs and GUIParamDefaults and reads each value back
 * through getParameter, so entries stored under any other name never reach the output. Load
 * failures are traced and leave the table unchanged.
 */
package qnext.external.services.irc.qnext.a.c;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import qnext.external.services.irc.a.ParameterProvider;
import qnext.external.services.lib.external.util.FileUtils;

/**
* This class is the regular implementation for IRC parameters
*/
public class IrcConfig implements ParameterProvider
{
    /**
    * Specific member for storage
    */
    protected Hashtable table = new Hashtable();
    ///////////////////////////////////////////////////////////////
    // 				Constructor
    ///////////////////////////////////////////////////////////////
    /**
    * Constructor
    */
    protected IrcConfig()
    {}
    /**
    * Constructor - from a XML string
    */
    public IrcConfig(String xmlString)
    {
        this();
        // parse traces and returns on a null string, so a bad argument yields an empty
        // configuration rather than an exception.
        parse(xmlString);
    }
    /**
    * Constructor based on a property file
    */
    public IrcConfig(File file)
    {
        this();
        try
        {
            // An IOException is only traced as a warning, so the object is still built, with an
            // empty table.
            parse(FileUtils.readTextFile(file, false));
        }
        catch (IOException e)
        {
            qnext.external.services.debug.DebugTrace.traceErr(e, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING);
        }
    }
    ///////////////////////////////////////////////////////////////
    // 							access method
    ///////////////////////////////////////////////////////////////
    /**
    * Parse the XML string
    */
    private void parse(String configString)
    {
        if (null == configString)
        {
            qnext.external.services.debug.DebugTrace.traceErr("Null pointer configuration string", qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, true);
            return;
        }
        // When readXML returns null the table is left unchanged.
        Document doc = allero.util.KXmlBuilder.readXML(configString);
        if (null != doc)
        {
            initFromXml(doc.getDocumentElement());
        }
    }
    /**
    * Method to get the value based on the name
    */
    public String getParameter(String name)
    {
        // Lowercasing matches how initFromXml and setParameter store keys, so "Nick" and "NICK"
        // read the same entry. An absent key gives null, and a null name throws
        // NullPointerException.
        String key = name.toLowerCase();
        return (String) this.table.get(key);
    }
    /**
    * Method to save the value
    */
    public void setParameter(String name, String value)
    {
        // Null or empty names are ignored silently. A null value reaches Hashtable.put, which
        // throws NullPointerException.
        if (null == name || name.length() <= 0)
        {
            return;
        }
        String key = name.toLowerCase();
        this.table.put(key, value);
    }
    /**
    * Method to get the parameters based on a XML document
    */
    public void initFromXml(Element elementProperties)
    {
        Element documentElement = elementProperties;
        String tagName = elementProperties.getNodeName();
        // The root tag is compared ignoring case, but getElementsByTagName matches the tag exactly
        // and searches all descendants. Exactly one nested IRCProperties element is accepted; zero
        // or several are traced as an error and nothing is loaded.
        if (false == PropertyTags.TAG_XML_PROPERTIES.equalsIgnoreCase(tagName))
        {
            // Look for a single nested properties tag
            NodeList list = elementProperties.getElementsByTagName(PropertyTags.TAG_XML_PROPERTIES);
            if (1 == list.getLength() && list.item(0) instanceof Element)
            {
                documentElement = (Element) list.item(0);
            }
            else
            {
                qnext.external.services.debug.DebugTrace.traceErr("Invalid properties tag:" + tagName, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
                return;
            }
        }
        // Property elements are collected at any depth. A later element overwrites an earlier one
        // after lowercasing, so name="Port" value="1" followed by name="port" value="2" stores
        // port=2.
        NodeList list = documentElement.getElementsByTagName(PropertyTags.TAG_XML_PROPERTY);
        int count = list.getLength();
        for (int i = 0; i < count; i++)
        {
            Node node = list.item(i);
            if (Node.ELEMENT_NODE == node.getNodeType())
            {
                NamedNodeMap nnm = node.getAttributes();
                String name = allero.util.KXmlBuilder.getString(nnm, PropertyTags.TAG_XML_PROPERTY_NAME, null);
                String value = allero.util.KXmlBuilder.getString(nnm, PropertyTags.TAG_XML_PROPERTY_VALUE, null);
                // getString returns the null default when an attribute is absent, so a property
                // lacking a name or a value is skipped.
                if (null == name || null == value)
                {
                    continue;
                }
                this.table.put(name.toLowerCase(), value);
            }
        }
    }
    /**
    * Method to add the parameters as XML under the given element
    */
    public void buildXml(Element elementProperties, PropertiesExporter.ExportMode exportMode)
    {
        // The exporter calls getParameter for each defined name and skips names whose value is
        // null.
        PropertiesExporter.buildXml(this, elementProperties, exportMode);
    }

    public void buildXml(Element elementProperties)
    {
        PropertiesExporter.buildXml(this, elementProperties);
    }
    /**
    * Method to get the XML String - possible parameters
    */
    public String getConfigXMLString(PropertiesExporter.ExportMode exportMode)
    {
        return PropertiesExporter.save(this, exportMode);
    }
    /**
    * toString
    */
    public String toString()
    {
        return qnext.external.services.debug.DebugTrace.toString("", this.table, 0);
    }
    ///////////////////////////////////////////////////////////////
    // 								Cloneable
    ///////////////////////////////////////////////////////////////
    /**
    * Cloneable: shallow clone of the parameter table
    */
    public Object clone() throws CloneNotSupportedException
    {
        IrcConfig clone = (IrcConfig) super.clone();
        // The table is copied so that puts on the clone leave the original untouched; the string
        // values themselves are shared.
        clone.table = (Hashtable) this.table.clone();
        return clone;
    }
    /**
    * Method to get the XML String
    */
    public String getConfigXMLString()
    {
        // Uses the CONFIG export mode.
        return PropertiesExporter.save(this);
    }
    ///////////////////////////////////////////////////////////////
    // 						For the GUI parameters
    ///////////////////////////////////////////////////////////////

    protected static final String GUI_PREFIX = "gui:";
}
