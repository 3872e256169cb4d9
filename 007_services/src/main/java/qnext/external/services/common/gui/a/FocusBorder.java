package qnext.external.services.common.gui.a;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.border.EmptyBorder;

/**
 * A focus border: a one pixel frame in the given colour around insets that the text keeps.
 */
public class FocusBorder extends EmptyBorder {

    private final Color color;

    public FocusBorder(Color color, int top, int left, int bottom, int right) {
        super(top, left, bottom, right);
        this.color = color;
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        // A null colour paints nothing, but the insets still take their space.
        if (null != color) {
            // The graphics colour is restored so later painting keeps its own colour.
            Color old = g.getColor();
            g.setColor(color);
            // drawRect covers width+1 by height+1 pixels. For a 100 pixel width this draws x to
            // x+99.
            g.drawRect(x, y, width - 1, height - 1);
            g.setColor(old);
        }
    }
}
