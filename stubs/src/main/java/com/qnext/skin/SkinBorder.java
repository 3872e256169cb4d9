/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package com.qnext.skin;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/** An empty border with the insets of a skin border, plus any margin added. */
public class SkinBorder extends AbstractBorder
{
    private final Insets insets;

    public SkinBorder(FrameBorder border)
    {
        Insets i = border == null ? new Insets(0, 0, 0, 0) : border.insets;
        insets = new Insets(i.top, i.left, i.bottom, i.right);
    }

    public void addMargin(Insets margin)
    {
        insets.top += margin.top;
        insets.left += margin.left;
        insets.bottom += margin.bottom;
        insets.right += margin.right;
    }

    public Insets getBorderInsets(Component c)
    { return new Insets(insets.top, insets.left, insets.bottom, insets.right); }
}
