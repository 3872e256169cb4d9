/*
 * Positions the squares and border of an 8x8 board inside a container whose children come in a
 * fixed order: a marker, 64 lower-layer squares, 64 upper-layer squares, then 8 border pieces. All
 * placement happens in invalidateLayout, which layoutContainer calls, and it does nothing unless
 * exactly 137 children are present. The board flips vertically when the marker is named "w", so
 * one child order serves both viewing sides.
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
 * Lays out a 2D board. Only invalidateLayout does any work; layoutContainer calls it. The other
 * LayoutManager2 methods are empty or return null or 0.
 */
public class Board8x8Layout2D implements LayoutManager2, Serializable {
  
	private static final long serialVersionUID = 200L;
	int hgap;// hgap and vgap is not used at all
	int vgap;
	Hashtable constraints;

	public Board8x8Layout2D() {}
	public Board8x8Layout2D(int hgap, int vgap) {}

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
      int thickness=8;  //thickness of the border around the board squares
      int componentCount;
      int squareSize;
      int size;
      Insets insets = target.getInsets();
      componentCount = target.getComponentCount();
      Dimension dim = target.getSize();
      dim.width -= (insets.left + insets.right);
      dim.height -= (insets.top + insets.bottom);

      // Square size comes from the inner width alone, less a border strip on each side. For an
      // inner width of 416, size is (416-16)/8 = 50 and squareSize is 400. Integer division drops
      // up to 7 pixels of remainder.
      size=(dim.width-thickness-thickness)/8;
      squareSize=8*size;

      // marker component, two layers of 64 squares and 8 border pieces
      if(componentCount!=8*8+8*8+1+8)
          return;
      boolean direction = false;
      // A marker named "w" puts row 0 at the bottom of the board; any other name puts it at the
      // top.
      if((target.getComponent(0).getName()).compareTo("w")==0)direction=true;

      for(int i=0;i<8*8;i++)
      {
          // Square i of each layer is child i+1 and child i+65, and both get the same bounds, so
          // the two layers overlap exactly.
          Component rSquare = target.getComponent(i+1);
          Component wSquare = target.getComponent(i+64+1);

          int currentY=i/8;
          // These two lines give currentX = i % 8. For i=7, (7+1)%8 is 0, which becomes 7; for
          // i=10, 11%8=3 becomes 2, with currentY = 1.
          int currentX=(i+1)%8;
          if(currentX==0)currentX=7; else currentX--;
          int x = size*currentX;

          int y;

          // With direction set, row 0 is drawn at y = 7*size, which is 350 for size 50.
          if (direction)
              y=size*(7-currentY);
          else
              y=size*(currentY);

          // Shifts the grid past the left and top border strips and the container insets.
          x+=thickness+insets.left;
          y+=thickness+insets.top;

          rSquare.setLocation(x, y);
          rSquare.setSize(size, size);
          wSquare.setLocation(x, y);
          wSquare.setSize(size, size);
      }
      // Border pieces 129-136 go clockwise from the top-left: corner, top edge, corner, right
      // edge, corner, bottom edge, corner, left edge. Corners are thickness pixels square, and
      // edges span squareSize along the board.
      Component sq = target.getComponent(129);
      sq.setLocation(insets.left, insets.top);
      sq.setSize(thickness, thickness);
      sq = target.getComponent(130);
      sq.setLocation(insets.left+thickness, insets.top);
      sq.setSize(squareSize, thickness);
      sq = target.getComponent(131);
      sq.setLocation(insets.left+squareSize+thickness, insets.top);
      sq.setSize(thickness, thickness);
      sq = target.getComponent(132);
      sq.setLocation(insets.left+squareSize+thickness, insets.top+thickness);
      sq.setSize(thickness, squareSize);
      sq = target.getComponent(133);
      sq.setLocation(insets.left+squareSize+thickness, insets.top+thickness+squareSize);
      sq.setSize(thickness, thickness);
      sq = target.getComponent(134);
      sq.setLocation(insets.left+thickness, insets.top+thickness+squareSize);
      sq.setSize(squareSize, thickness);
      sq = target.getComponent(135);
      sq.setLocation(insets.left, insets.top+thickness+squareSize);
      sq.setSize(thickness, thickness);
      sq = target.getComponent(136);
      sq.setLocation(insets.left, insets.top+thickness);
      sq.setSize(thickness, squareSize);

	}

	Rectangle measureComponent(Component comp, boolean max){
		return null;
	}
	
	Dimension computeSize(Container target, boolean minimum){
		return null;
	}
}
