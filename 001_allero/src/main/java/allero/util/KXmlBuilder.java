package allero.util;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;

/**
* KXmlBuilder.
* TODO: Most of the buildXml functions could be migrated to IXmlBuild impl.
*/
public final class KXmlBuilder
{
	private static DocumentBuilder cachedDocBuilder;

	/**
	* Builds Entry list via map.
	* You must call saveXML() later on root's document to save the stuff
	* to file.
	* @param root Root element.
	* @param map Entries to write.
	* @param tagMap If not null, the entries are stuffed inside a tag of their own.
	* Note that this element is stuffed into main element (root).
	* For each entry a element is created.
	* @param tagEntry Tag for each entry.
	* @param tagKey Tag for key values, may be null for not stuffing.
	* @param tagValue Tag for value values, may be null for not stuffing.
	* @param asAttributes If true, value is set as tag-option,
	* else complete tag for option is created.
	*/
	public static final void buildXml(Element root, Map map,
		String tagMap, String tagEntry, String tagKey, String tagValue,
		boolean asAttributes)
	{
		// Any failure is logged and the loop stops; entries appended so far stay in the document.
		try
		{
			Document doc = root.getOwnerDocument();
			Element elemNew = root;
			// With tagMap null the entries go straight under root, alongside whatever root already
			// holds.
			if( null != tagMap )
			{
				elemNew = doc.createElement( tagMap );
				root.appendChild(elemNew);
			}

			Set set = map.entrySet();
			Iterator it = set.iterator();
			Map.Entry entry;
			Object value;
			Element elemChild;
			while ( it.hasNext() )
			{
				entry = (Map.Entry)it.next();
				value = entry.getValue();
				elemChild = doc.createElement( tagEntry );
				if( null != tagKey )
				{
					// With asAttributes both key and value become attributes of the entry element,
					// and "" + ... turns a null key or value into the text "null". Otherwise each
					// becomes a child element via insertNode.
					if( asAttributes )
						elemChild.setAttribute( tagKey, "" + entry.getKey() );
					else
						insertNode( doc, elemChild, tagKey, entry.getKey() );
				}
				if( null != tagValue )
				{
					if( true == asAttributes )
						elemChild.setAttribute( tagValue, "" + value);
					else
					{
						insertNode( doc, elemChild, tagValue, value );
					}
				}
				elemNew.appendChild(elemChild);
			}
		}
		catch( Throwable exp )
		{
			KDbg.traceErr(exp,KDbg.Level.WARNING);
		}
	}

	/**
	* Inserts a single node into parent.
	*/
	public static Element insertNode( Document doc, Node nodeParent, String tag, Object value )
	{
		// Passing null for doc takes the owner of the parent, so nodeParent must then be a node
		// with an owner document.
		if( null == doc )
			doc = nodeParent.getOwnerDocument();
		Element nodeNew = doc.createElement( tag );
		nodeParent.appendChild( nodeNew );

		// IXmlBuild values build their own content inside the new element; a null value leaves an
		// empty element, unlike addXmlElement which writes "!null!".
		if( value instanceof IXmlBuild )
			((IXmlBuild)value).buildXml(nodeNew);
		else
			if( null != value )
			{
				Text nodeValue = doc.createTextNode( value.toString() );
				nodeNew.appendChild( nodeValue );
			}

		return nodeNew;
	}

	/**
	* Creates new element with tag under root element.
	*/
	public static final Element buildXml(Element root, String tag)
	{
		Document doc = root.getOwnerDocument();
		Element elemNew = doc.createElement( tag );
		root.appendChild( elemNew );
		return elemNew;
	}

	/**
	* Inserts string for given tag.
	* @param root The tag value tupel will be inserted under root.
	* @param tag Name of element.
	* @param value Value of element.
	*/
	public static final Element buildXml(Element root, String tag, String value)
	{
		return insertNode( null, root, tag, value );
	}

	/**
	* Checks whether object is of type IXmlBuild, and calls it buildXml.
	* Else, it is added as string
	*/
	public final static void addXmlElement(Element elem, Object object)
	{
		if( object instanceof IXmlBuild )
			((IXmlBuild)object).buildXml(elem);
		else
			if( null != object )
				elem.setAttribute("value", object.toString());
			else
				elem.setAttribute("value", "!null!");
	}

	public static final Element buildXml(Element root, String tag, Object value)
	{
		return insertNode( null, root, tag, value );
	}

	/**
	* Builds Entry list of values via list (must be providing element objects).
	* You must call saveXML() later on root's document to save the stuff
	* to file.
	* @param root Root element.
	* @param tagMain Main tag.
	*/
	public static final void buildXml(Element root, List list, String tagMain, String tagElement)
	{
		buildXml( root, list.iterator(), tagMain, tagElement );
	}

	/**
	* Builds Entry list of values via list (must be providing element objects).
	* You must call saveXML() later on this elements document to save the stuff
	* to file.
	* @param root Root element.
	* @param tagMain Main tag.
	*/
	public static final void buildXml(Element root, Iterator it, String tagMain, String tagElement)
	{
		Document doc = root.getOwnerDocument();
		Element elemNew = root;
		if( null != tagMain )
		{
			elemNew = doc.createElement( tagMain );
			root.appendChild( elemNew );
			// From here root means the wrapper, so every element is appended under tagMain instead
			// of the caller's root.
			root = elemNew;
		}

		while( it.hasNext() )
		{
			insertNode( doc, root, tagElement, it.next() );
		}
	}
	/**
	* Builds Entry list of values via list (must be providing element objects).
	* You must call saveXML() later on this elements document to save the stuff
	* to file.
	* @param root 		Root element.
	* @param enumList Enumaration list to write.
	* @param tagMain where to store enumation list.
	*/
	public static final void buildXml(Element root, Enumeration enumList, String tagMain, String tagElement)
	{
		Document doc = root.getOwnerDocument();
		Element elemNew = root;
		if( null != tagMain )
		{
			elemNew = doc.createElement( tagMain );
			root.appendChild( elemNew );
			// Same switch as the iterator version: items go under the tagMain wrapper when one is
			// given.
			root = elemNew;
		}

		while( enumList.hasMoreElements() )
		{
			insertNode( doc, root, tagElement, enumList.nextElement() );
		}
	}


	/**
	* Creates a new doc which can be stuffed into.
	* Return main element with given name.
	* Creates main element too.
	*/
	public final static Element createDoc(String elementMain)
	{
		DocumentBuilderFactory docBuilderFactory = null;
		try
		{
			// The builder is created once and reused for every later document; only newDocument is
			// called on it here, never parse, so the entity settings of readXML do not apply to
			// it.
			if( cachedDocBuilder == null )
			{
				docBuilderFactory = DocumentBuilderFactory.newInstance();
				cachedDocBuilder = docBuilderFactory.newDocumentBuilder();
			}
			Document doc = cachedDocBuilder.newDocument();
			Element root = doc.createElement( elementMain );
			doc.appendChild( root );
			return root;
		}
		catch ( ParserConfigurationException e1)
		{
			KDbg.traceErr(e1, KDbg.Level.ERROR);
			// Callers get null when no builder can be configured, and must check for it before
			// using the root.
			return null;
		}
	}

    public final static String saveXML(Document doc) {
        // Return data as string.
        StringWriter buffer = new StringWriter();

        StreamResult streamResult = new StreamResult(buffer);
        saveXML(doc,streamResult);

        // The writer holds the whole document once transform returns; on a logged failure the
        // result may be empty or partial.
        String xmlString = buffer.getBuffer().toString();
        return xmlString;
    }

	public final static void saveXML(Document doc, File fileOut) {
		StreamResult streamResult = new StreamResult(fileOut);
		saveXML(doc, streamResult);
	}
	
	public final static void saveXML(Document doc, StreamResult streamResult) {
		try
		{
			TransformerFactory tFactory = TransformerFactory.newInstance();
			Transformer transformer;

			transformer = tFactory.newTransformer();
			DOMSource source = new DOMSource(doc);

			// Write XML and indent with 4 spaces.
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// This key is read by the Apache-based transformer in the JDK; other transformers may
			// ignore it and keep their own indent.
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");

			// transform the data
			transformer.transform(source, streamResult);
		}
		catch( Throwable exp )
			{ KDbg.traceErr(exp,KDbg.Level.ERROR); }
	}

	/**
	* Writes complete structure to given file. Main tag is given by parameter.
	* @param build object implementing xml build.
	*/
	public final static void saveXML( String tagMain, File fileOut, IXmlBuild build )
	{
		// A null root from createDoc would make buildXml fail here; nothing catches that.
		Element root = KXmlBuilder.createDoc( tagMain );
		build.buildXml( root );
		Document doc = root.getOwnerDocument();
		KXmlBuilder.saveXML(doc, fileOut );
	}

	/**
	* Keeps the parser from resolving external entities and DTDs.
	* Parsers lacking these features keep their defaults.
	*/
	private static void disableExternalEntities( DocumentBuilderFactory docBuilderFactory )
	{
		try
		{
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		}
		catch( ParserConfigurationException e )
		{
			// Feature not supported by this parser.
		}
	}

    /**
     * Read XML data from given file.
     * @param file Read data from here.
     * @return Document to read from, or null on error.
     */
	public static Document readXML(File file)
	{
        DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		// Turned off before newDocumentBuilder so the builder picks up the settings; both readXML
		// overloads share this setup.
		disableExternalEntities( docBuilderFactory );
		DocumentBuilder docBuilder = null;
		try
		{
			docBuilder = docBuilderFactory.newDocumentBuilder();
			Document doc = docBuilder.parse(file);
			return doc;
		}
		catch( Throwable exp )
			{ KDbg.traceErr(exp,KDbg.Level.ERROR); }

		return null;
    }

    /**
     * Read from given xml String.
     * @param string Parse this string for xml.
     * @return Document to read from, or null on error.
     */
    public static Document readXML( String string )
    {
		InputSource source = new InputSource(new  StringReader(string));
		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		disableExternalEntities( docBuilderFactory );
		DocumentBuilder docBuilder = null;
		try
		{
			docBuilder = docBuilderFactory.newDocumentBuilder();
			Document doc = docBuilder.parse(source);
        	return doc;
        }
		catch( Throwable exp )
		{
			KDbg.traceErr(exp, KDbg.Level.ERROR);
			// The failing input is logged as well, to show what did not parse.
			KDbg.traceErr( string, KDbg.Level.WARNING, false );
		}
        return null;
    }

	/**
	* Gets boolean from tag.
	*/
	public static final boolean getBoolean( NamedNodeMap namedNodeMap, String tag, boolean valueDef )
	{
		String strValue = getString(namedNodeMap,tag,null);
		return getBoolean(strValue, valueDef);
	}

	/**
	* Gets boolean from tag.
	*/
	public static final boolean getBoolean( String strValue, boolean valueDef )
	{
		if( null == strValue )
			return valueDef;
		// Only "true" or "false" in any case are recognised; other text such as "1" or "yes" gives
		// valueDef.
		if( 0 == strValue.compareToIgnoreCase("true") )
			return true;
		if( 0 == strValue.compareToIgnoreCase("false") )
			return false;
		return valueDef;
	}


    /**
	* Gets int from given string. On error, valueDef is returned.
	*/
	public static final int getInt( String strValue, int valueDef )
	{
		if( null != strValue )
		{
			try
			{
				// Surrounding spaces or a sign other than a leading '-' or '+' make the parse
				// fail, e.g. " 5" gives valueDef and a logged warning.
				int value = Integer.parseInt(strValue);
			 	return value;
			}
			catch( NumberFormatException e )
			{
				KDbg.traceErr( e, KDbg.Level.WARNING );
				return valueDef;
			}
		}
		return valueDef;
	}


	/**
	* Gets string from tag.
	*/
	public static final String getString( NamedNodeMap namedNodeMap, String tag, String valueDef )
	{
		// Attribute names are matched exactly here, unlike the case-insensitive tag matches
		// elsewhere in this class.
		Node node = namedNodeMap.getNamedItem(tag);
		if( null == node )
			return valueDef;
		String strValue = node.getNodeValue();
		if( null == strValue )
			return valueDef;
		return strValue;
	}


	/**
	* Creates a tree from given xml root. The texts of the xml document
	* are used as default names, or attringute like "name" or "tag" are used
	* to use them as names, instead.
	*/
	public static DefaultMutableTreeNode xmlTreeToMutableTree( Node rootXml )
	{
		return xmlTreeToMutableTree( rootXml, false );
	}


	/**
	* Creates a tree from given xml root. The texts of the xml document
	* are used as default names, or attringute like "name" or "tag" are used
	* to use them as names, instead.
	* The node of the tree is a KXmlTreeNode, if parameter is true.
	*/
	public static DefaultMutableTreeNode xmlTreeToMutableTree( Node rootXml, boolean xmlUserObject )
	{
		DefaultMutableTreeNode rootMutable = xmlTreeToMutableTreeRecursive( null, rootXml, xmlUserObject );
		return rootMutable;
	}

	public static class KXmlTreeNode extends DefaultMutableTreeNode
	{
		/**
		* Sets user Object. If Node, it is used for original ref. If either, string is
		* set via nodeValue - so you do NOT loose reference to document ore events.
		* If node and the text is changed, this node's text is also changed.
		*/
		public void setUserObject( Object userObject )
		{
			if( userObject instanceof Node )
				super.setUserObject(userObject);
			else
			{
				// Reached only for non-Node values; the stored Node stays in place and only its
				// text changes, so edits go straight into the owning document. Only text nodes
				// accept this; any other node type throws IllegalArgumentException.
				Node node = (Node)getUserObject();
				if( node.getNodeType() != Node.TEXT_NODE )
					throw new IllegalArgumentException("Cannot change node with type: " + node.getNodeType() );
				node.setNodeValue( (String)userObject );
			}
 		}

		public KXmlTreeNode( Node xmlNode )
		{
			super(xmlNode);
		}

		public String toString()
		{
			Node node = (Node)userObject;
			if( node.getNodeType() == Node.TEXT_NODE )
				return node.getNodeValue();
			return node.getNodeName();
		}
	}

	/**
	* Creates a tree from given xml root. The texts of the xml document
	* are used as default names, or attringute like "name" or "tag" are used
	* to use them as names, instead.
	*/
	private static DefaultMutableTreeNode xmlTreeToMutableTreeRecursive( DefaultMutableTreeNode rootMutable, Node rootXml, boolean xmlUserObject )
	{
		// A null root gives null; for children it cannot happen, since getChildNodes items are
		// never null.
		if( rootXml == null )
		{
			KDbg.traceErr( "Invalid parameter(s)", KDbg.Level.WARNING, true );
			return null;
		}

		DefaultMutableTreeNode thisNode = null;
		if( xmlUserObject )
			thisNode = new KXmlTreeNode(rootXml);
		else
			thisNode = new DefaultMutableTreeNode( rootXml.getNodeName() );

		// The new node is attached before its attributes and children are added, so the parent
		// sees it even if a later step fails.
		if( null != rootMutable )
			rootMutable.add( thisNode );

		String nameAttr,valueAttr;
		NamedNodeMap att = rootXml.getAttributes();
		if( att != null)
		{
			for (int i = 0; i < att.getLength(); i++)
			{
				try
				{
					Node value= att.item(i);
					nameAttr = value.getNodeName();
					valueAttr = value.getNodeValue();
					// An attribute named "tag" or "name" (any case) replaces this tree node's
					// label; with KXmlTreeNode the label stays the XML node's name and the
					// attribute is listed like any other. If both attributes exist, the later one
					// in the map order wins.
					if( !xmlUserObject && ( nameAttr.equalsIgnoreCase("tag") || nameAttr.equalsIgnoreCase("name") ) )
						thisNode.setUserObject( valueAttr );
					else
					{
						DefaultMutableTreeNode node = new DefaultMutableTreeNode( nameAttr + " = " + valueAttr );
						thisNode.add( node );
					}
				}
				catch( DOMException ex )
					{ KDbg.traceErr(ex, KDbg.Level.WARNING); }
			}
		}

		// Traverse child nodes (recursively, so the whole tree is read)
		NodeList child = rootXml.getChildNodes();
		if( child != null)
		{
			for (int i = 0; i < child.getLength(); i++)
			{
				Node kid = child.item(i);
				try
				{
					// Non-element children (text, comments, CDATA) become leaves; only elements
					// recurse, so depth follows element nesting.
					if( kid.getNodeType() != Node.ELEMENT_NODE )
					{
						DefaultMutableTreeNode node = null;
						// Plain trees drop whitespace-only text, so indentation between elements
						// adds no empty nodes. With xmlUserObject every non-element child is kept,
						// so the tree mirrors the document one to one.
						if( false == xmlUserObject )
						{
							String v = kid.getNodeValue();
							if( null != v && ( v = v.trim() ).length() > 0 )
								node = new DefaultMutableTreeNode( v );
						}
						else
							node = new KXmlTreeNode(kid);
						if( null != node )
							thisNode.add( node );
					}
					else
						// Element children are converted recursively
						xmlTreeToMutableTreeRecursive( thisNode, kid, xmlUserObject );
				}
				catch( DOMException ex )
					{ KDbg.traceErr(ex, KDbg.Level.WARNING); }
			}
		}
		return thisNode;
	}

	/**
	* Gets first child of given root matching search.
	*/
	public final static Node getFirstChild( Node root, String tagSearch )
	{
		NodeList listChildren = root.getChildNodes();
		Node nodeCur ;
		for( int i = 0; i < listChildren.getLength(); i++ )
		{
			nodeCur = listChildren.item(i);
			if( nodeCur.getNodeType() == Node.ELEMENT_NODE )
			{
	            // Tag names compare ignoring case, so "Entry" finds <entry>; only direct children
	            // are searched, not deeper levels.
	            if( nodeCur.getNodeName().equalsIgnoreCase( tagSearch ) )
					return nodeCur;
			}
		}
		return null;
	}

	/**
	* Calls objectInit for each child element of root whose tag matches tagEntry.
	* @param root Root element.
	* @param tagEntry Tag of the entries to initialize from.
	*/
	public static final void initFromXml(Element root, String tagMap, String tagEntry, IXmlInit objectInit )
	{
		try
		{
			Element elem;
			NodeList list = root.getChildNodes();
			for(int i=0; i< list.getLength(); i++)
			{
				// A failure in one entry is logged and the loop goes on with the next, so one bad
				// entry does not stop the rest.
				try
				{
					Node child = list.item(i);
					if( child.getNodeType() == Node.ELEMENT_NODE )
					{
						// Matching ignores case; tagMap is not used, so entries are read straight
						// from root's children.
						if( tagEntry.equalsIgnoreCase( child.getNodeName() ) )
						{
							elem = (Element)child;
							objectInit.initFromXml( elem );
						}
					}
				}
				catch( Throwable exp )
					{ KDbg.traceErr(exp,KDbg.Level.ERROR); }
			}
		}
		catch( Throwable exp )
		{
			KDbg.traceErr(exp,KDbg.Level.WARNING);
		}
	}


	/**
	* Gets the value.
	* Value texts are inside the parent.
	*/
	public static String getString( Node node, String valueDef )
	{
		if( node != null )
		{
			Node nodeChild = node.getFirstChild();
			// Only the first child is looked at: an element starting with a comment or CDATA gives
			// valueDef, and text split into several nodes returns just the first part.
			if(      null != nodeChild
				  && nodeChild.getNodeType() == Node.TEXT_NODE )
				return nodeChild.getNodeValue();
		}
		return valueDef;
	}

	/**
	* Gets the value as boolean.
	*/
	public static boolean getBoolean( Node node, boolean valueDef )
	{
		String str=getString( node, null );
		return getBoolean(str,valueDef);
	}

	/**
	* Gets the value as int.
	*/
	public static int getInt( Node node, int valueDef )
	{
		String str=getString( node, null );
		return getInt(str,valueDef);
	}

	/**
	* Gets long from given string. On error, valueDef is returned.
	*/
	public static final long getLong( String strValue, long valueDef )
	{
		if( null != strValue )
		{
			try
			{
				return Long.parseLong(strValue);
			}
			catch( NumberFormatException e )
			{
				KDbg.traceErr( e, KDbg.Level.WARNING );
			}
		}
		return valueDef;
	}

	/**
	* Gets double from given string. On error, valueDef is returned.
	*/
	public static final double getDouble( String strValue, double valueDef )
	{
		if( null != strValue )
		{
			try
			{
				return Double.parseDouble(strValue);
			}
			catch( NumberFormatException e )
			{
				KDbg.traceErr( e, KDbg.Level.WARNING );
			}
		}
		return valueDef;
	}

	/**
	* Gets long from tag.
	*/
	public static final long getLong( NamedNodeMap namedNodeMap, String tag, long valueDef )
	{
		return getLong( getString( namedNodeMap, tag, null ), valueDef );
	}

	/**
	* Gets int from tag.
	*/
	public static final int getInt( NamedNodeMap namedNodeMap, String tag, int valueDef )
	{
		return getInt( getString( namedNodeMap, tag, null ), valueDef );
	}

	/**
	* Sets each entry of map as an attribute of root.
	*/
	public static final void buildXml( Element root, Map map )
	{
		for( Iterator it = map.entrySet().iterator(); it.hasNext(); )
		{
			Map.Entry entry = (Map.Entry)it.next();
			root.setAttribute( String.valueOf(entry.getKey()), String.valueOf(entry.getValue()) );
		}
	}

	/**
	* Read from given UTF-8 bytes.
	* @return Document to read from, or null on error.
	*/
	public static Document readXMLByteArray( byte[] data )
	{
		return readXML( new String( data, java.nio.charset.StandardCharsets.UTF_8 ) );
	}

	/**
	* Builds the complete structure under main tag tagMain and returns it as UTF-8 bytes.
	*/
	public final static byte[] saveXML( String tagMain, IXmlBuild build )
	{
		Element root = KXmlBuilder.createDoc( tagMain );
		build.buildXml( root );
		return saveXML( root.getOwnerDocument() ).getBytes( java.nio.charset.StandardCharsets.UTF_8 );
	}
}
