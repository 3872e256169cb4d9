/*
 * Reads IRC alias definitions from XML text, a file or an already parsed element into a table
 * keyed by command, holding each command's match text. Every constructor ends in initFromXml.
 * Read, parse and layout failures are traced and leave the table empty instead of throwing. The
 * expected layout is the one AliasXmlWriter produces: an IRCAliases element holding alias elements
 * with command and match attributes.
 */
package qnext.external.services.irc.qnext.a.a;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import qnext.external.services.debug.DebugTrace;
import allero.util.KXmlBuilder;
import qnext.external.services.lib.external.util.FileUtils;

public class AliasParser
{

    // -------------------------------------------------------------
    // Data members
    // -------------------------------------------------------------
    /**
     * Maps each alias command to its match.
     */
    private Hashtable table = new Hashtable();

    // -------------------------------------------------------------
    // Init part
    // -------------------------------------------------------------
    private AliasParser()
    {
    }

    public AliasParser(String xmlData)
    {
        this();
        parse(xmlData);
    }

    public AliasParser(File xmlFile)
    {
        this();
        try
        {
            // A read failure is traced at WARNING and leaves the table empty.
            String xmlData = FileUtils.readTextFile(xmlFile, false);
            parse(xmlData);
        }
        catch (IOException e)
        {
            DebugTrace.traceErr(e, DebugTrace.TraceLevel.WARNING);
        }
    }

    public AliasParser(Element root)
    {
        this();
        initFromXml(root);
    }

    private void parse(String xmlData)
    {
        Document doc = null;
        try
        {
            doc = KXmlBuilder.readXML(xmlData);
        }
        catch (Exception e)
        {
            // Unparsable XML is traced only at INFO; doc stays null and no aliases are loaded.
            DebugTrace.traceErr(e, DebugTrace.TraceLevel.INFO);
        }

        if (null != doc)
        {
            initFromXml(doc.getDocumentElement());
        }
    }

    private void initFromXml(Element root)
    {
        Element currNode = root;
        // The root may itself be IRCAliases in any letter case. Otherwise exactly one descendant
        // named IRCAliases, matched with exact case by getElementsByTagName, must exist, or
        // nothing is loaded.
        if (false == "IRCAliases".equalsIgnoreCase(root.getNodeName()))
        {
            NodeList aliasesList = root.getElementsByTagName("IRCAliases");
            if ((aliasesList.getLength() != 1) || (false == (aliasesList.item(0) instanceof Element)))
            {
                DebugTrace.traceErr("Invalid aliases tag:" + root.getNodeName(), DebugTrace.TraceLevel.ERROR, true);
                return;
            }
            currNode = (Element) aliasesList.item(0);
        }
        // Finds alias elements at any depth below the chosen node, in document order.
        NodeList aliases = currNode.getElementsByTagName("alias");
        int size = aliases.getLength();
        for (int i = 0; i < size; i++)
        {
            Node n = aliases.item(i);
            if (n.getNodeType() != Node.ELEMENT_NODE)
            {
                continue;
            }
            NamedNodeMap attrs = n.getAttributes();
            String command = KXmlBuilder.getString(attrs, "command", null);
            String match = KXmlBuilder.getString(attrs, "match", null);
            // Entries lacking either attribute are skipped. A repeated command overwrites its
            // earlier match, so the last one in the document wins.
            if ((null == command) || (null == match))
            {
                continue;
            }
            else
            {
                table.put(command, match);
            }
        }
    }

    public Hashtable getAliases()
    {
        // Returns the live table, so changes the caller makes show up in this parser's state.
        return table;
    }
}
