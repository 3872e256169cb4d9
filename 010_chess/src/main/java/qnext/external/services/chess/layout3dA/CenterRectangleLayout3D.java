/*
 * Fits a single child into the largest rectangle of a fixed width-to-height ratio inside the
 * container's insets, centres it on the leftover axis, and renames it "M". Work happens in
 * invalidateLayout via layoutContainer; the other interface methods return zero or null, or do
 * nothing.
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

/**
 * @see java.awt.LayoutManager2
 */
public class CenterRectangleLayout3D implements LayoutManager2, Serializable
{
  private static final long serialVersionUID = 200L;

    int hgap;
  int vgap;
  Hashtable constraints;

  public CenterRectangleLayout3D() {}

  public CenterRectangleLayout3D(int hGap, int vGap) {}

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
   int voffset = 0;
   int hoffset = 0;
   Insets insets = target.getInsets();
   Component white;

   // Any count other than one leaves the child untouched.
   if(target.getComponentCount() != 1)
     return;
   Dimension d = target.getSize();
   d.width -= (insets.left + insets.right);
   d.height -= (insets.top + insets.bottom);

   int width, height;
   double ratio = 1.4597701149425288; //width to height ratio of the board
   // If the container is relatively taller than the board, the width fills and the height is
   // derived. For example, 730x600 gives height (int)(730/1.4598) = 500 and voffset 50.
   if(ratio > (d.width/(double)d.height)) {
     width = d.width;
     height = (int)(d.width/ratio);
     voffset = (d.height-height)/2;
   }
   else {
     // A relatively wider container fills the height instead. For example, 1000x400 gives width
     // (int)(400*1.4598) = 583 and hoffset 208.
     height = d.height;
     width = (int)(d.height*ratio);
     hoffset = (d.width-width)/2;
   }

   white = target.getComponent(0);

   white.setLocation(hoffset+insets.left,voffset+insets.top);
   white.setSize(width, height);
   // This overwrites any name the child had.
   white.setName("M");
 }
}
