/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package com.qnext.skin;

import java.awt.Font;

import javax.swing.UIManager;

/** A component template of the skin: the look that components of one kind share. */
public class ComponentTemplate
{
    private final Attributes attributes = new Attributes();

    public Attributes getAttributes()
    { return attributes; }

    /** The template's font and border. */
    public static class Attributes
    {
        public Font getFont()
        { return UIManager.getFont("Label.font"); }

        public String getBorder()
        { return null; }
    }
}
