/*
 * Draws a two-pixel etched line across the whole canvas, vertical when built with VERTICAL and
 * horizontal for any other value. paint picks the direction from the size at paint time, and the
 * initial 2 by 2 size lets a layout stretch the canvas to the needed length.
 */
package qnext.external.services.http.qnextmypc.wwwroot.applet.widgets;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

public class Separator extends Canvas {

  public static final int VERTICAL = 1;
  public static final int HORIZONTAL = 0;

  private int orientation = HORIZONTAL;

  public Separator(int p_orientation) {
    super();
    orientation = p_orientation;

    setSize(2, 2);
  }

  public void paint(Graphics g) {
    super.paint(g);
    Dimension size = getSize();
    if (orientation == VERTICAL) {
      paintVLine(g, 0, 0, size.width, size.height);
    } else {
      paintHLine(g, 0, 0, size.width, size.height);
    }
  }

  public void paintHLine(Graphics g, int x, int y, int w, int h) {
    g.translate(x, y);
    // The line sits at mid-height, but at height 2 the offset 1 would put the second row at y = 2,
    // outside the canvas, so it drops to 0; height 10 draws rows 5 and 6.
    int off = h / 2;
    if (h == 2) off = 0;
    g.setColor(Color.gray);
    g.drawLine(0, off, w - 2, off);
    g.setColor(Color.gray);
    g.drawLine(0, off+1, w-1, off+1);
    g.drawLine(w-1, off, w-1, off+1);
    g.translate(-x, -y);
  }

  public void paintVLine(Graphics g, int x, int y, int w, int h) {
  g.translate(x, y);
    int off = w / 2;
    if (w == 2) off = 0;
    g.setColor(Color.gray);
    g.drawLine(off, 0, off, h - 2);
    // A white line right of the grey one, joined by the bottom pixel row, gives the vertical line
    // its etched look.
    g.setColor(Color.white);
    g.drawLine(off+1, 0, off+1, h-1);
    g.drawLine(off, h-1, off+1, h-1);
    g.translate(-x, -y);
  }
}
