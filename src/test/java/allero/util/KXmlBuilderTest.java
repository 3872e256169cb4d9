/*
 * Round-trips values through KXmlBuilder. A document built from a string, an integer, a boolean
 * and a map is saved to a temporary file, read back and checked value by value. Broken input and
 * missing values are checked to fall back to null or the given defaults. A parsed document is
 * turned into Swing tree nodes in both its plain and its XML form.
 */
package allero.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class KXmlBuilderTest
{
    /**
     * TemporaryFolder gives each test a fresh directory and removes it afterwards, so the saved
     * file does not outlive the run.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void valuesSavedToFileReadBackTheSame() throws Exception
    {
        Element root = KXmlBuilder.createDoc("settings");
        KXmlBuilder.buildXml(root, "name", "zone one");
        KXmlBuilder.buildXml(root, "port", new Integer(4711));
        KXmlBuilder.buildXml(root, "enabled", Boolean.TRUE);
        // Each map entry becomes a user child of a users element; the callback below reads each
        // entry back from the name and right attributes, so that is where the entries must be
        // written.
        Map map = new LinkedHashMap();
        map.put("alice", "rw");
        map.put("bob", "r");
        KXmlBuilder.buildXml(root, map, "users", "user", "name", "right", true);

        File file = tmp.newFile("settings.xml");
        KXmlBuilder.saveXML(root.getOwnerDocument(), file);
        Document doc = KXmlBuilder.readXML(file);

        Element read = doc.getDocumentElement();
        assertEquals("zone one", KXmlBuilder.getString(KXmlBuilder.getFirstChild(read, "name"), null));
        assertEquals(4711, KXmlBuilder.getInt(KXmlBuilder.getFirstChild(read, "port"), 0));
        assertTrue(KXmlBuilder.getBoolean(KXmlBuilder.getFirstChild(read, "enabled"), false));

        final Map readBack = new LinkedHashMap();
        KXmlBuilder.initFromXml((Element)KXmlBuilder.getFirstChild(read, "users"), null, "user", new IXmlInit() {
            public void initFromXml(Element elem) {
                readBack.put(KXmlBuilder.getString(elem.getAttributes(), "name", null),
                             KXmlBuilder.getString(elem.getAttributes(), "right", null));
            }});
        assertEquals(map, readBack);
    }

    @Test
    public void brokenXmlReadsAsNullAndMissingValuesTakeDefaults()
    {
        // Malformed XML comes back as null instead of throwing.
        assertEquals(null, KXmlBuilder.readXML("<open><unclosed></open>"));
        Node empty = KXmlBuilder.readXML("<a><b/></a>").getDocumentElement().getFirstChild();
        // An element without text yields the default, and so does a string that does not parse as
        // a number.
        assertEquals("def", KXmlBuilder.getString(empty, "def"));
        assertEquals(7, KXmlBuilder.getInt("seven", 7));
        assertFalse(KXmlBuilder.getBoolean((String)null, false));
    }

    @Test
    public void documentsWithDoctypeAndNamedElementsBecomeTrees()
    {
        Document doc = KXmlBuilder.readXML("<!DOCTYPE list><list><item name=\"first\">text</item></list>");
        // Without the XML form, the item's first child node shows its attribute value; with it,
        // the node shows the element name and the attribute as name = value.
        DefaultMutableTreeNode plain = KXmlBuilder.xmlTreeToMutableTree(doc, false);
        assertEquals("first", plain.getChildAt(0).getChildAt(0).toString());
        DefaultMutableTreeNode xml = KXmlBuilder.xmlTreeToMutableTree(doc.getDocumentElement(), true);
        assertEquals("item", xml.getChildAt(0).toString());
        assertEquals("name = first", xml.getChildAt(0).getChildAt(0).toString());
    }
}
