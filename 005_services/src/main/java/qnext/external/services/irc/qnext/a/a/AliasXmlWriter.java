/*
 * Turns alias definitions, given either as "command match" strings or as a Set of Alias objects,
 * into an XML document. The document has an IRCAliases root and one alias element per entry with
 * command and match attributes, the layout AliasParser reads back. Each save form builds a DOM
 * through export and buildXml and serializes it with KXmlBuilder; the File forms then write that
 * text out. Bad entries are traced and skipped one at a time, so the remaining entries are still
 * written.
 */
package qnext.external.services.irc.qnext.a.a;

import java.io.File;
import java.util.Iterator;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import qnext.external.services.debug.DebugTrace;
import allero.util.KXmlBuilder;
import qnext.external.services.lib.external.util.FileUtils;

public final class AliasXmlWriter
{

    // -------------------------------------------------------------
    // Constructor to forbid instantiation of this class
    // -------------------------------------------------------------

    private AliasXmlWriter()
    {
    }

    // -------------------------------------------------------------
    // Static procedures
    // -------------------------------------------------------------

    /**
     * Converts given String[] of alias definitions to XML aliases data
     * @param aliases - String[] of aliases in given format {"command1 match1", "command2", "command3 match3"}
     * @return A String containing XML data.
     */
    public static final String save(String[] aliases)
    {
        Document doc = export(aliases);
        return KXmlBuilder.saveXML(doc);
    }

    /**
     * Saves given String[] of alias definitions to XML formated - aliases file
     * @param aliases - String[] of aliases in given format {"command1 match1", "command2", "command3 match3"}
     * @param aliasesFile Java file object to write aliases into.
     */
    public static final void save(String[] aliases, File aliasesFile)
    {
        String xmlData = save(aliases);
        FileUtils.saveTextFile(xmlData, aliasesFile, false);
    }

    public static final String save(Set aliasSet)
    {
        Document doc = export(aliasSet);
        return KXmlBuilder.saveXML(doc);
    }

    public static final void save(Set aliasSet, File aliasesFile)
    {
        String xmlData = save(aliasSet);
        FileUtils.saveTextFile(xmlData, aliasesFile, false);
    }

    // -------------------------------------------------------------
    // Local helper procedures
    // -------------------------------------------------------------

    /**
     * Insert given aliases as an DOM into newly created document.
     */
    private static final Document export(String[] aliases)
    {
        // createDoc returns the root element, and its owner document is what export hands back for
        // serializing.
        Element root = KXmlBuilder.createDoc("IRCAliases");
        buildXml(aliases, root);
        return root.getOwnerDocument();
    }

    private static final Document export(Set aliasSet)
    {
        Element root = KXmlBuilder.createDoc("IRCAliases");
        buildXml(aliasSet, root);
        return root.getOwnerDocument();
    }

    private static final void buildXml(String[] aliases, Element ircAliases)
    {
        Document doc = ircAliases.getOwnerDocument();
        Element aliasNode;
        
        // Entries are written in array order. The array itself must not be null, since
        // aliases.length is read outside the try and would throw out of save.
        for (int tmpInt = 0; tmpInt < aliases.length; tmpInt++)
        {
            try
            {
                // An empty string adds nothing. A null entry throws here, is traced by the catch
                // below and is skipped.
                if (aliases[tmpInt].equals(""))
                {
                    continue;
                }
                String command;
                String match;

                // Only the first space splits: "j /join #x" gives command "j" and match "/join
                // #x". A string with no space, such as "j", gives match "", and a leading space
                // gives an empty command.
                int indxBlank = aliases[tmpInt].indexOf(' ');
                if (indxBlank == -1)
                {
                    command = aliases[tmpInt];
                    match = "";
                }
                else
                {
                    command = aliases[tmpInt].substring(0, indxBlank);
                    match = aliases[tmpInt].substring(indxBlank + 1);
                }

                aliasNode = doc.createElement("alias");
                aliasNode.setAttribute("command", command);
                aliasNode.setAttribute("match", match);
                ircAliases.appendChild(aliasNode);
            }
            catch (Throwable e)
            {
                // Catching Throwable for each entry keeps one bad entry from stopping the rest.
                DebugTrace.traceErr(e, DebugTrace.TraceLevel.WARNING);
            }
        }
    }

    private static final void buildXml(Set  aliasSet, Element ircAliases)
    {
        Document doc = ircAliases.getOwnerDocument();
        Iterator it;
        Element aliasNode;
        
        // A null set still yields an empty IRCAliases document instead of failing.
        if (aliasSet == null)
        {
            return;
        }
        // Element order is whatever order the set's iterator yields.
        it = aliasSet.iterator();
        while (it.hasNext())
        {
            try
            {
                // Items that are not Alias objects raise ClassCastException, are traced at WARNING
                // and are skipped; any other error on an item is handled the same way.
                qnext.external.services.irc.qnext.b.Alias alias = (qnext.external.services.irc.qnext.b.Alias)it.next();
                String command = alias.getAliasCommand();
                String match = alias.getAliasMatch();

                aliasNode = doc.createElement("alias");
                aliasNode.setAttribute("command", command);
                aliasNode.setAttribute("match", match);
                ircAliases.appendChild(aliasNode);
            }
            catch (ClassCastException e)
            {
                DebugTrace.traceErr(e, DebugTrace.TraceLevel.WARNING);
            }
            catch (Throwable e)
            {
                DebugTrace.traceErr(e, DebugTrace.TraceLevel.WARNING);
            }
        }
    }

}
