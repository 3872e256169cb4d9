/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package com.qnext.sax;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses XML for a SAXHandler: elements are known by their index in the tag names; an element of
 * another name is -1 in the path. Empty input is a document without elements.
 */
public class Parser
{
    private final SAXHandler handler;
    private final String[] tagNames;

    public Parser(SAXHandler handler, String[] tagNames)
    {
        this.handler = handler;
        this.tagNames = tagNames;
    }

    public void parse(byte[] xml) throws SAXException, IOException
    {
        if (new String(xml, "UTF-8").trim().length() == 0)
            return;
        final List open = new ArrayList();
        final StringBuilder text = new StringBuilder();
        DefaultHandler sax = new DefaultHandler() {
            public void startElement(String uri, String local, String qName, Attributes attributes) throws SAXException {
                flush();
                int index = -1;
                for (int i = 0; i < tagNames.length; i++)
                    if (tagNames[i].equalsIgnoreCase(qName))
                        index = i;
                open.add(Integer.valueOf(index));
                setPath();
            }
            public void endElement(String uri, String local, String qName) throws SAXException {
                flush();
                open.remove(open.size() - 1);
                setPath();
            }
            public void characters(char[] ch, int start, int length) {
                text.append(ch, start, length);
            }
            private void flush() throws SAXException {
                String s = text.toString().trim();
                text.setLength(0);
                if (s.length() > 0)
                    handler.characters(s);
            }
            private void setPath() {
                int[] path = new int[open.size()];
                for (int i = 0; i < path.length; i++)
                    path[i] = ((Integer)open.get(i)).intValue();
                handler.path = path;
            }};
        try
        {
            SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(xml), sax);
        }
        catch (ParserConfigurationException e)
        {
            throw new SAXException(e);
        }
    }
}
