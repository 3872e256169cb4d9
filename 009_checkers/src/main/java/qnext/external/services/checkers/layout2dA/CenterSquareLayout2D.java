/*
 * Centres the container's only child as the largest square that fits inside the insets, and
 * renames that child "M". Any other number of children leaves the layout untouched.
 */
package qnext.external.services.checkers.layout2dA;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Hashtable;

/**
 * Centres a single child as the largest square that fits. Only invalidateLayout does any work;
 * layoutContainer calls it.
 */
public class CenterSquareLayout2D implements LayoutManager2, Serializable {

	private static final long serialVersionUID = 200L;
	int hgap;
	int vgap;
	Hashtable constraints;

	public CenterSquareLayout2D() {}
	public CenterSquareLayout2D(int hgap, int vgap) {}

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
	
	public void addLayoutComponent(String name, Component comp){}

	public void removeLayoutComponent(Component comp){}

	public Dimension preferredLayoutSize(Container parent) {
		return null;
	}

	public Dimension minimumLayoutSize(Container parent){
		return null;
	}

	public void layoutContainer(Container parent){ invalidateLayout(parent); }

	public void addLayoutComponent(Component comp, Object constraints){}

	public Dimension maximumLayoutSize(Container target){
		return null;
	}
	
	public float getLayoutAlignmentX(Container target) {
		return (float) 0.0;
	}

	public float getLayoutAlignmentY(Container target) {
		return (float) 0.0;
	}

  public void invalidateLayout(Container target) {
	int width=0;
    int height=0;
    int offsetX=0;
    int offsetY=0;
    Insets insets = target.getInsets();
    int componentCount = target.getComponentCount();
    Dimension dim = target.getSize();
    dim.width -= (insets.left + insets.right);
    dim.height -= (insets.top + insets.bottom);

    if(componentCount!=1)
        return;

    Component sq = target.getComponent(0);
    // The child is renamed on every layout pass, which replaces whatever name it had.
    sq.setName("M");

    // The shorter side sets the square. For an inner area of 300x200 the child is 200x200 with
    // offsetX = (300-200)/2 = 50. Equal sides take the else branch, so both offsets are 0.
    if(dim.width>dim.height)
    {
        width=dim.height;
        height=width;
        offsetX= (dim.width-width)/2;
    }
    else
    {
        width=dim.width;
        height=width;
        offsetY=(dim.height-height)/2;
    }
    sq.setLocation(offsetX+insets.left, offsetY+insets.top);
    sq.setSize(width, height);
  }



  Rectangle measureComponent(Component comp, boolean max){
	return null;
  }

  Dimension computeSize(Container target, boolean minimum){
	  return null;
  }

}
