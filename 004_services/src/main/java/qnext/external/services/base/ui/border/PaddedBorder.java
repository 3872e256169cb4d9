package qnext.external.services.base.ui.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.border.EmptyBorder;

/** An empty border of the given paddings with a one pixel line of the given colour at its edge,
  * so a cell keeps the same insets whether the line is shown or not. A null colour draws no line.
  */

public class PaddedBorder extends EmptyBorder
{
    private final Color lineColor;

    public PaddedBorder(Color lineColor, int top, int left, int bottom, int right)
    {
        super(top, left, bottom, right);
        this.lineColor = lineColor;
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
    {
        if (null == lineColor)
            return;
        // The previous colour is put back so that later painting with g is unaffected.
        Color old = g.getColor();
        g.setColor(lineColor);
        // Drawing to width - 1 and height - 1 keeps the line inside the border's bounds; with
        // width 10 it covers x to x + 9.
        g.drawRect(x, y, width - 1, height - 1);
        g.setColor(old);
    }
}
