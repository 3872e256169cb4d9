/*
 * Gives every child the same bounds: the largest square inside the container's insets, centred
 * along the longer side. It also renames each child "M". The work happens in invalidateLayout,
 * reached through layoutContainer; the other interface methods return zero or null, or do nothing.
 */
package qnext.external.services.chess.layout2dA;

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
public class CenterSquareLayout2D implements LayoutManager2, Serializable
{
   private static final long serialVersionUID = 200L;

    int hgap;
   int vgap;
   Hashtable constraints;

   public CenterSquareLayout2D() {}
   
   public CenterSquareLayout2D(int hGap, int vGap) {}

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
   	// Only one offset is set per call; the other stays 0, so the square touches both edges of the
   	// shorter side.
   	int voffset = 0;
   	int hoffset = 0;
    int sizesize;
    Insets insets = target.getInsets();
	int ncomponents;
  	
	ncomponents = target.getComponentCount();
    Dimension d = target.getSize();
	d.width -= (insets.left + insets.right);
	d.height -= (insets.top + insets.bottom);
	
	// All children are stacked on the same square; with no children nothing is changed.
	for(int i = 0; i < ncomponents; i++) {
		Component white = target.getComponent(i);
		
		// For example, an inner 500x300 area gives sizesize 300 and hoffset (500-300)/2 = 100.
		// Equal sides take the else branch with voffset 0.
		if(d.width > d.height) {
			sizesize = d.height;
			hoffset = (d.width - sizesize)/2;
		}
		else {
			sizesize = d.width;
			voffset = (d.height - sizesize)/2;
		}

		white.setLocation(hoffset+insets.left,voffset+insets.top);
		white.setSize(sizesize,sizesize);
		// This overwrites whatever name the child had.
		white.setName("M");
	}
  }
}
