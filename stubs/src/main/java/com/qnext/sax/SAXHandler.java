/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package com.qnext.sax;

import java.awt.Color;

import org.xml.sax.SAXException;

/** Receives the text of each element from a Parser, with the path of tags it stands in. */
public abstract class SAXHandler
{
    /** Indexes into the parser's tag names of the elements open now, outermost first. */
    int[] path = new int[0];

    public SAXHandler()
    {
    }

    /** The text of the current element. */
    public abstract void characters(String text) throws SAXException;

    /** Whether the open elements are exactly the tags of these indexes. */
    public boolean tokenPath(int[] tags)
    { return java.util.Arrays.equals(path, tags); }

    /** A colour written "#rrggbb" (the "#" may be left out), or black. */
    public Color parseEncodedColor(String text)
    {
        try
        {
            String hex = text.trim();
            return new Color(Integer.parseInt(hex.startsWith("#") ? hex.substring(1) : hex, 16));
        }
        catch (NumberFormatException e)
        {
            return Color.black;
        }
    }
}
