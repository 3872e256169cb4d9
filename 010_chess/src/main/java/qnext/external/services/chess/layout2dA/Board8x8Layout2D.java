/*
 * Lays out a container of exactly 153 children as a flat chess board and ignores any other count.
 * Children 1–64 and 65–128 are paired square components that share bounds, 129–136 form the frame,
 * 137–144 are rank labels and 145–152 are file labels. Child 0's name decides orientation. All
 * placement happens in invalidateLayout, which layoutContainer calls; the other LayoutManager2
 * methods return zero or null, or do nothing.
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
public class Board8x8Layout2D implements LayoutManager2, Serializable
{
   private static final long serialVersionUID = 200L;

    int hgap;
   int vgap;
   Hashtable constraints;

   public Board8x8Layout2D() {}

   public Board8x8Layout2D(int hGap, int vGap) {}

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

  /**
   * Delegating here means every layout pass recomputes all 153 bounds from the current container
   * size.
   */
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
    int labelHeight = 10;
    int labelWidth = 15;
    int borderWidth = 15;
    int heightSoFar = 0;
    int widthSoFar = 0;
    int sizesize;
    int ncomponents, place;
    boolean wFlipped;

    insets = target.getInsets();
    ncomponents = target.getComponentCount();
    Dimension d = target.getSize();
    d.width -= (insets.left + insets.right);
    d.height -= (insets.top + insets.bottom);
    // The square size comes from the width alone: two font margins of 8 and one border of 15 are
    // removed and the rest is split eight ways. For example, an inner width of 431 gives
    // (431-8-8-15)/8 = 50. Height is never consulted.
    sizesize = (d.width - chessFontSize - chessFontSize - borderWidth) / 8;

    // Every index used below assumes exactly this child count; any other count leaves children
    // where they are.
    if(ncomponents != 153)
      return;

    // A name of exactly "w" on child 0 selects the flipped orientation.
    if(target.getComponent(0).getName().compareTo("w")==0)  //is flipped
      wFlipped = true;
    else
      wFlipped = false;

    for(int i = 0; i < 64; i++) {
      Component white = target.getComponent(i+1);
      Component black = target.getComponent(i+65);

      // The ctr/fr steps reduce to fr = i % 8. For example, i=7 gives ctr 8, then 0, mapped to 7;
      // i=8 gives ctr 9, then 1, minus 1, giving 0.
      int r = i/8;
      int ctr = i+1;
      int fr = ctr%8;
      if(fr==0)
        fr=7;
      else
        fr=fr-1;

      int x = fr*sizesize;
      int y;
      // When flipped, rank 0 is drawn at the bottom instead of the top; otherwise the board is
      // turned round, the files too, as the labels below are.
      if(wFlipped)
        y = sizesize*(7-r);
      else {
        y = r*sizesize;
        x = (7-fr)*sizesize;
      }

      // Squares start after the border and one font-sized margin. For example, with sizesize 50,
      // zero insets and fr 2 unflipped: x = (7-2)*50 + 8 + 15 = 273.
      x = chessFontSize + x + insets.left + borderWidth;
      y = chessFontSize + y + insets.top + borderWidth;

      // The paired components get identical bounds, so they overlap exactly on each square.
      white.setLocation(x,y);
      white.setSize(sizesize,sizesize);
      black.setLocation(x,y);
      black.setSize(sizesize,sizesize);
    }


	//the border around the board
	//top row:
    int x = borderWidth + insets.left;
    int y = borderWidth + insets.top;
    // The top edge is a corner of chessFontSize, a strip as wide as the eight squares, and a
    // second corner; the right, bottom and left pieces continue clockwise round the board.
    Component temp = target.getComponent(129);
      temp.setLocation(x,y);
      temp.setSize(chessFontSize,chessFontSize);
    temp = target.getComponent(130);
      temp.setLocation(x+chessFontSize,y);
      temp.setSize(sizesize*8,chessFontSize);
    temp = target.getComponent(131);
      temp.setLocation(x+sizesize*8+chessFontSize,y);
      temp.setSize(chessFontSize,chessFontSize);
    //right
    temp = target.getComponent(132);
      temp.setLocation(x+sizesize*8+chessFontSize,y+chessFontSize);
      temp.setSize(chessFontSize,sizesize*8);
    temp = target.getComponent(133);
      temp.setLocation(x+sizesize*8+chessFontSize,y+chessFontSize+sizesize*8);
      temp.setSize(chessFontSize,chessFontSize);
    //bottom
    temp = target.getComponent(134);
      temp.setLocation(x+chessFontSize,y+chessFontSize+sizesize*8);
      temp.setSize(sizesize*8,chessFontSize);
    temp = target.getComponent(135);
      temp.setLocation(x,y+chessFontSize+sizesize*8);
      temp.setSize(chessFontSize,chessFontSize);
    //left
    temp = target.getComponent(136);
      temp.setLocation(x,y+chessFontSize);
      temp.setSize(chessFontSize,sizesize*8);

    //start the numbers...
    for(int i = 0; i < 8; i++) {
      if(wFlipped)
        place = 144-i;
      else
        place = 137+i;
      temp = target.getComponent(place);
      temp.setLocation(insets.left+4,
                       y+i*sizesize+sizesize/2);
      // Arguments are width then height, so each label is 10 wide and 15 tall.
      temp.setSize(labelHeight,labelWidth);
    }
    //the chess letters
    for(int i = 0; i < 8; i++) {
      if(wFlipped)
        place = 145+i;
      else
        place = 152-i;
      temp = target.getComponent(place);
      temp.setLocation(x+4+i*sizesize+sizesize/2,insets.top);
      temp.setSize(labelHeight,labelWidth);
    }
  }
}
