/*
 * Lays out exactly 130 children for a perspective board. Child 129 is stretched over the whole
 * inner area, and 64 pairs (i+1 and i+65) are placed from integers stored in each i+65 child's
 * name. Those integers are scaled by the inner width over 635. Child 0 is not positioned. Work
 * happens in invalidateLayout via layoutContainer; the other interface methods return zero or
 * null, or do nothing.
 */
package qnext.external.services.chess.layout3dA;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * @see java.awt.LayoutManager2
 */
public class Board8x8Layout3D implements LayoutManager2, Serializable
{
   private static final long serialVersionUID = 200L;

    int hgap;
   int vgap;
   Hashtable constraints;

   public Board8x8Layout3D() {}

   public Board8x8Layout3D(int hGap, int vGap) {}

   public int getVgap() {
      return 0;
   }

   public void setHgap(int hgap) {}

   public int getHgap() {
      return 0;
   }

   public void setVgap(int vgap) {}

   public String toString() {
      return null;
   }

   public void addLayoutComponent(String name, Component comp) {}

   public void removeLayoutComponent(Component comp) {}

   public Dimension preferredLayoutSize(Container target) {
      return null;
   }

   public Dimension minimumLayoutSize(Container target) {
      return null;
   }

  public void layoutContainer(Container target) { invalidateLayout(target); }

  public void addLayoutComponent(Component comp, Object constraint) {}

   public Dimension maximumLayoutSize(Container target) { return null; }

  public float getLayoutAlignmentX(Container target) { return 0f; }

  public float getLayoutAlignmentY(Container target) { return 0f; }

  Rectangle getComponentBounds(Component comp, boolean isPreferred) { return null; }

  Dimension getLayoutSize(Container target, boolean isPreferred) { return null; }

  public void invalidateLayout(Container target)
  {
    Insets insets;
    int chessFontSize = 8;
    int heightSoFar = 0;
    int widthSoFar = 0;
    int ncomponents;

    insets = target.getInsets();
    ncomponents = target.getComponentCount();
    Dimension d = target.getSize();
    d.width -= (insets.left + insets.right);
    d.height -= (insets.top + insets.bottom);

    // Any other child count leaves the layout untouched.
    if(ncomponents != 130)
      return;
    // Child 129 fills the area inside the insets before any pair is placed.
    Component temp = target.getComponent(129);
    temp.setLocation(insets.left,insets.top);
    temp.setSize(d.width,d.height);

    // The scale uses width only, so both axes stretch equally. For example, an inner width of 1270
    // gives 2.0.
    double ratio = (d.width / 635.);  //scale relative to a 635 pixel wide board

    for(int i = 0; i < 64; i++) {
      Component white = target.getComponent(i+1);
      Component black = target.getComponent(i+65);

	  // The name must hold at least ten integers, separated by commas, spaces, tabs or semicolons,
	  // in the order read below. Fewer tokens throw NoSuchElementException, and non-numeric ones
	  // throw NumberFormatException.
	  String t = black.getName();
	  StringTokenizer st = new StringTokenizer(t,", \t;");
	  int x = Integer.valueOf(st.nextToken());
	  int blackX = Integer.valueOf(st.nextToken());
	  int z = Integer.valueOf(st.nextToken());
	  int blackY = Integer.valueOf(st.nextToken());
	  int height = Integer.valueOf(st.nextToken());
	  int width = Integer.valueOf(st.nextToken());
	  int width2 = Integer.valueOf(st.nextToken());
	  int ratio2 = Integer.valueOf(st.nextToken());
	  int height2 = Integer.valueOf(st.nextToken());
	  int shadow = Integer.valueOf(st.nextToken());
	  // A shadow flag of 1 nudges x left by a twentieth of the unscaled width before scaling. For
	  // example, width 60 moves x by 3.
	  if(shadow==1) {
		x -= width/20;
	  }
	  // A non-positive ratio2 makes this value unused because of the branch below.
	  double pheight = (double)height2/ratio2;
	  int scaledwidth = (int)(width2 * ratio);
	  int scaledheight = (int)(height * ratio);

      black.setLocation((int)(blackX*ratio),(int)((blackY*ratio)));
      black.setSize(scaledwidth,scaledheight);
      int pieceHeight;
      // The piece height keeps the height2:ratio2 proportion of the scaled width; otherwise the
      // piece is square.
      if(ratio2 > 0)
	      pieceHeight = (int)(scaledwidth*pheight);
      else
	      pieceHeight = scaledwidth;
      // The piece's bottom edge is pinned to z*ratio + scaledheight, so taller pieces grow upward.
      // For example, with ratio 1, z 100, scaledheight 40 and pieceHeight 90, y = 50 and the
      // bottom is at 140.
      white.setLocation((int)(x*ratio),(int)(z*ratio) - pieceHeight+scaledheight);
      white.setSize(scaledwidth,pieceHeight);
    }
  }
}
