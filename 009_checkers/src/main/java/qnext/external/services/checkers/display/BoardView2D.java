/*
 * Builds and updates the two-dimensional checkers board inside the panel's move panel, using tiles
 * cut from skin images. The constructor crops the square, highlight and piece icons once. build()
 * must then run before any update, because it fills the move panel with one turn marker, 64 square
 * images, 64 highlight images over them and 8 border pieces. refresh() redraws the square images
 * from the game's piece values and skips squares whose stored state name has not changed.
 * updateSquare() and updateSquareIcons() switch single squares between plain and highlighted
 * tiles, and refresh() reads and rewrites the panel's boardDirty flag to force or allow those
 * skips.
 */
package qnext.external.services.checkers.display;

import com.qnext.skin.InstanceImage;
import com.qnext.skin.InstanceLabel;
import com.qnext.skin.SkinFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.lang.ref.WeakReference;

import javax.swing.ImageIcon;

import qnext.external.services.checkers.CheckersPanel;
import qnext.external.services.checkers.layout2dA.Board8x8Layout2D;

public class BoardView2D
{
   /**
    * Pixel size given to each square-number label on the squares where isDark is true.
    */
   public static final int LABEL_WIDTH = 20;
   public static final int LABEL_HEIGHT = 15;

   /**
    * Cuts single tiles out of skin strip images; in this class it is used only by the constructor.
    */
   IconCropper cropper;

   /**
    * Only slot 0 is created, by build(); it stays hidden and carries "b" or "w" as its name.
    */
   public InstanceImage[] turnMarkers;
 
   /**
    * Bottom-layer image per square, indexed [x][y]; refresh() and updateSquare() set piece or tile
    * icons on it, and refresh() keeps its name as a state key such as "35-2".
    */
   public InstanceImage[][] squares;
   /**
    * Second layer of images, one per square and indexed [x][y], carrying the plain or highlighted
    * tile; updateSquare() names one "S" while it shows the highlighted variant.
    */
   public InstanceImage[][] pieces;
   /**
    * The eight border images added by build(), each showing the icon of the borderImages entry at
    * the same index.
    */
   InstanceImage[] borderSlots;

   /**
    * Skin components read only for their icons, in the order left-top corner, top, right-top
    * corner, right, right-bottom corner, bottom, left-bottom corner, left.
    */
   InstanceImage[] borderImages;
   /**
    * Indexed [player][variant][kind]: player 0 for values -1/-2 and 1 for values 1/2, variant 0
    * plain, 1 highlighted, 2 result, kind 0 pawn and 1 king.
    */
   public ImageIcon[][][] pieceIcons;
   /**
    * Indexed [variant][tile]: variant 0 is plain and 1 is highlighted; tile 1 is used where isDark
    * is true and tile 0 everywhere else.
    */
   ImageIcon[][] squareIcons;

   /**
    * Square-number labels; only entries where isDark is true are ever created.
    */
   InstanceLabel[][] coordLabels;
   public Board8x8Layout2D layout = null;
   CheckersPanel panel;
   
   /**
    * Every skin lookup appends boardNumIn to the component name, so each board number reads its
    * own images; build() relies on squareIcons and pieceIcons being filled here.
    */
   public BoardView2D(CheckersPanel panelIn, SkinFrame frameIn, int boardNumIn, boolean flipIn)
   {
      panel = panelIn;
      cropper = new IconCropper();
      new WeakReference<>(cropper);
      squareIcons = new ImageIcon[3][2];
      new WeakReference<>(squareIcons);
      coordLabels = new InstanceLabel[8][8];
      new WeakReference<>(coordLabels);
      turnMarkers = new InstanceImage[2];
      new WeakReference<>(turnMarkers);
      squares = new InstanceImage[8][8];
      new WeakReference<>(squares);
      pieces = new InstanceImage[8][8];
      new WeakReference<>(pieces);
      borderSlots = new InstanceImage[8];
      new WeakReference<>(borderSlots);
      borderImages = new InstanceImage[8]; 
      new WeakReference<>(borderImages);
      pieceIcons = new ImageIcon[2][3][2];
      new WeakReference<>(pieceIcons);

      // get board2D and piece2D
      InstanceImage[] tmpBoardImages = new InstanceImage[2];
      new WeakReference<>(tmpBoardImages);
      
      // This square strip sits in tmpBoardImages[0], which is reused below for the pawn strip, so
      // the squares must be cropped before that lookup.
      tmpBoardImages[0] = (InstanceImage)frameIn.getSkinContentPane().findComponent("PLCHECKCLNT.Squares2D."+
            boardNumIn, InstanceImage.class);
      new WeakReference<>(tmpBoardImages[0]);
            
      // crop plain squares, a flipped board uses the alternate tiles
      if (flipIn == true)
      {
         // With flipIn true the plain tiles come from strip positions 4 and 5 instead of 0 and 1;
         // the highlighted tiles are the same for both orientations.
         squareIcons[0][0] = cropper.cropIconToSquare(panel.skin, tmpBoardImages[0], 4);
         squareIcons[0][1] = cropper.cropIconToSquare(panel.skin, tmpBoardImages[0], 5);
      }
      else
      {
         squareIcons[0][0] = cropper.cropIconToSquare(panel.skin, tmpBoardImages[0], 0);
         squareIcons[0][1] = cropper.cropIconToSquare(panel.skin, tmpBoardImages[0], 1);
      }      
      
      // crop highlighted squares
      squareIcons[1][0] = cropper.cropIconToSquare(panel.skin, tmpBoardImages[0], 2);
      squareIcons[1][1] = cropper.cropIconToSquare(panel.skin, tmpBoardImages[0], 3);
      
      // get images of corner etc.
      borderImages[0] = (InstanceImage)frameIn.getSkinContentPane().findComponent("PLCHECKCLNT.BoardLTCorner."+
            boardNumIn, InstanceImage.class);
      borderImages[1] = (InstanceImage)frameIn.getSkinContentPane().findComponent("PLCHECKCLNT.BoardTop."+
            boardNumIn, InstanceImage.class);
      borderImages[2] = (InstanceImage)frameIn.getSkinContentPane().findComponent("PLCHECKCLNT.BoardRTCorner."+
            boardNumIn, InstanceImage.class);
      borderImages[3] = (InstanceImage)frameIn.getSkinContentPane().findComponent("PLCHECKCLNT.BoardRight."+
            boardNumIn, InstanceImage.class);
      borderImages[4] = (InstanceImage)frameIn.getSkinContentPane().findComponent("PLCHECKCLNT.BoardRBCorner."+
            boardNumIn, InstanceImage.class);
      borderImages[5] = (InstanceImage)frameIn.getSkinContentPane().findComponent("PLCHECKCLNT.BoardButtom."+
            boardNumIn, InstanceImage.class);
      borderImages[6] = (InstanceImage)frameIn.getSkinContentPane().findComponent("PLCHECKCLNT.BoardLBCorner."+
            boardNumIn, InstanceImage.class);
      borderImages[7] = (InstanceImage)frameIn.getSkinContentPane().findComponent("PLCHECKCLNT.BoardLeft."+
            boardNumIn, InstanceImage.class);

      // get pieces2D
      tmpBoardImages[0] = (InstanceImage)frameIn.getSkinContentPane().findComponent("PLCHECKCLNT.Pawn2D."+
            boardNumIn, InstanceImage.class);
      tmpBoardImages[1] = (InstanceImage)frameIn.getSkinContentPane().findComponent("PLCHECKCLNT.King2D."+
            boardNumIn, InstanceImage.class);
      // Kind i is 0 for the pawn strip and 1 for the king strip; positions 0 to 5 alternate player
      // 0 and player 1 through plain, highlighted and result, so position 3 lands in
      // pieceIcons[1][1][i].
      for (int i=0;i<2;++i)
      {
         // crop piece2D
         pieceIcons[0][0][i] = cropper.cropIconToSquare(panel.skin, tmpBoardImages[i], 0);
         pieceIcons[1][0][i] = cropper.cropIconToSquare(panel.skin, tmpBoardImages[i], 1);
         pieceIcons[0][1][i] = cropper.cropIconToSquare(panel.skin, tmpBoardImages[i], 2);
         pieceIcons[1][1][i] = cropper.cropIconToSquare(panel.skin, tmpBoardImages[i], 3);
         pieceIcons[0][2][i] = cropper.cropIconToSquare(panel.skin, tmpBoardImages[i], 4);
         pieceIcons[1][2][i] = cropper.cropIconToSquare(panel.skin, tmpBoardImages[i], 5);
      }
      
      // create the 8x8 layout one time only
      layout = new Board8x8Layout2D();
      
   }

   /**
    * Must run once after the constructor, since the other methods use squares and pieces, which
    * are created only here; components go into movePanel as marker, 64 squares, 64 highlight
    * images, then 8 border slots, and that add order fixes their container indices.
    */
   public void build()
   {
      // lay out the move panel as the board
      panel.movePanel.setLayout(layout);

      // create turn marker, set black/white according to the inputLocked flag
      turnMarkers[0] = panel.skin.getUtility().createTemplateImage();      
      new WeakReference<>(turnMarkers[0]);
      turnMarkers[0].setVisible(false);
      // The marker's name records the input lock at build time: "b" when locked, "w" otherwise.
      if (panel.inputLocked)
      {
         turnMarkers[0].setName("b");
      }
      else
      {   
         turnMarkers[0].setName("w");
      }   
      panel.movePanel.add(turnMarkers[0], null);
            
      // build underlying board images
      for (int y=0; y<8; ++y)
      {
         for (int x=0; x<8; ++x)
         {
            // create images per region
            squares[x][y] = panel.skin.getUtility().createTemplateImage();
            new WeakReference<>(squares[x][y]);
            squares[x][y].setFocusable(true);
            // Example: (0,0) has an even sum, so it gets the tile-1 icon and a number label; (1,0)
            // gets the tile-0 icon and no label.
            if (isDark(x, y) == true)
            {
               squares[x][y].setIcon(squareIcons[0][1]);
               // add sub label to square
               squares[x][y].setLayout(new BorderLayout());
               coordLabels[x][y] = panel.skin.getUtility().createTemplateLabel();
               coordLabels[x][y].setForeground(Color.GRAY);
               coordLabels[x][y].setFocusable(false);
               coordLabels[x][y].setSize(LABEL_WIDTH, LABEL_HEIGHT); 
               // set initial text
               int numberIn = panel.getSquareNumber(x, y);            
               coordLabels[x][y].setText(Integer.toString(numberIn));
               // "Before" is the BorderLayout constraint for the start of the line, so the number
               // sits at the square's leading edge.
               squares[x][y].add(coordLabels[x][y], "Before");               
            }
            else
            {
               squares[x][y].setIcon(squareIcons[0][0]);
            }   
            
            // add to container
            panel.movePanel.add(squares[x][y], null);
         }
      }

      // build highlight squares
      for (int y=0; y<8; ++y)
      {
         for (int x=0; x<8; ++x)
         {
            // Each starts with the same plain tile as the square beneath it; updateSquare() later
            // swaps in highlighted tiles.
            pieces[x][y] = panel.skin.getUtility().createTemplateImage();
            new WeakReference<>(pieces[x][y]);
            pieces[x][y].setFocusable(true);
            if (isDark(x, y)==true)
            {
               pieces[x][y].setIcon(squareIcons[0][1]);
            }
            else
            {
               pieces[x][y].setIcon(squareIcons[0][0]);
            }   
            // add to container
            panel.movePanel.add(pieces[x][y], null);
         }
      }   
         
      // build board edge border
      for (int y=0; y<8; ++y)
      {
         // create images per region
         borderSlots[y] = panel.skin.getUtility().createTemplateImage();
         // Slot y takes the icon of borderImages[y], so all eight components found in the
         // constructor must exist.
         borderSlots[y].setIcon(borderImages[y].getIcon());
         panel.movePanel.add(borderSlots[y], null);
         borderSlots[y].setVisible(true);
      }

      // bind mouse again
      panel.bindMouse3D();
   }

   // reset every named highlight square to its plain square icon
   public void updateSquareIcons()
   {
      for (int y=0; y<8; ++y)
      {
         for (int x=0; x<8; ++x)
         {
            // The loop indexes [y][x], the reverse of the other methods; both counters run 0 to 7
            // and isDark is symmetric, so every square still gets its matching tile.
            String tmpName = pieces[y][x].getName();
            // A non-empty name, such as the "S" set by updateSquare(), marks an image to reset to
            // its plain tile; unnamed images are left alone, and names are not cleared here.
            if ((tmpName != null) && (tmpName != ""))
            {
               if (isDark(y, x)==true)
               {
                  pieces[y][x].setIcon(squareIcons[0][1]);
               }
               else
               {
                  pieces[y][x].setIcon(squareIcons[0][0]);
               }
            }
         }
      }
   }

   /**
    * darkIn selects variant 1, the highlighted tiles and pieces, and highlightIn decides whether
    * the highlight layer changes; only negative coordinates are rejected, so callers must keep
    * both below 8.
    */
   public void updateSquare(boolean darkIn, boolean highlightIn, boolean pieceIn, byte xIn, byte yIn)
   {
      int highlightIndex = 0;
      
      // check range
      if (xIn < 0 || yIn < 0)
      {
         return;
      }   

      // check highlight
      if (darkIn == true)
      {
         highlightIndex = 1; 
      }
      
      // get board state
      byte stateOut = panel.game.timers.getPiece(xIn, yIn);
         
      // Example: (2,3) empty with darkIn and highlightIn true has the odd sum 5, so squares[2][3]
      // gets squareIcons[1][0] and the highlight layer is untouched.
      if (stateOut == 0 && highlightIn == true)
      {
         // highlight board only
         if (isDark(xIn, yIn)==true)
         {
            squares[xIn][yIn].setIcon(squareIcons[highlightIndex][1]);
         }
         else
         {   
            squares[xIn][yIn].setIcon(squareIcons[highlightIndex][0]);
         }   
      }
      else
      {
         // get player of piece
         int playerIndex = 0;
         // Panel player 1 maps to row 0 of pieceIcons and any other result to row 1; an empty
         // square with highlightIn false also lands here but draws no piece because of the check
         // below.
         if (panel.getPlayerOf(stateOut) == 1)
         {
            playerIndex = 0;
         }
         else
         {
            playerIndex = 1;
         }
               
         // set icon
         if (stateOut != 0 && pieceIn == true)
         {
            // Values -2 and 2 are kings and use kind 1; any other nonzero value uses the pawn
            // icon.
            if (stateOut == -2 || stateOut == 2)
            {
               squares[xIn][yIn].setIcon(pieceIcons[playerIndex][highlightIndex][1]);
            }   
            else
            {
               squares[xIn][yIn].setIcon(pieceIcons[playerIndex][highlightIndex][0]);
            }   
         }
         
         // set board or highlight board
         if (highlightIn == true)
         {
            if (isDark(xIn, yIn)==true)
            {
               pieces[xIn][yIn].setIcon(squareIcons[highlightIndex][1]);
            }
            else
            {
               pieces[xIn][yIn].setIcon(squareIcons[highlightIndex][0]);
            }
            // set highlighted blocks for fast comparisons
            if (highlightIndex == 1)
            {
               pieces[xIn][yIn].setName("S");
            }
            else
            {
               pieces[xIn][yIn].setName("");
            }
         }   
      }
   }
   
   /**
    * Each square's name caches x, y and value as one string, for example x 3, y 5, value -2 gives
    * "35-2"; a square is redrawn only when boardDirty is set or its cached key differs.
    */
   public void refresh()
   {
      String stateOut = "";
      int blackHighlightIndex = 0;
      int whiteHighlightIndex = 0;
      byte value = 0;

      // choose the result piece icons once the game has a result
      if (panel.game.result != "")
      {
         // The winner's pieces show the result variant (the game's white moves the negative
         // pieces); a draw gives it to both.
         if (panel.game.isBlackWin())
         {
            // the positive pieces won: select their result icon       
            whiteHighlightIndex = 2;
         }
         else if (panel.game.isWhiteWin())
         {
            // the negative pieces won: select their result icon
            blackHighlightIndex = 2;
         }
         else if (panel.game.isDraw())
         {
            // a draw: select the result icons for both colors
            blackHighlightIndex = 2;
            whiteHighlightIndex = 2;
         }
      }
      
      // query current board state
      for (byte x=0; x<8; ++x)
      {
         for (byte y=0; y<8; ++y)
         {
            // get state
            value = panel.game.timers.getPiece(x, y);
          
            stateOut = Integer.toString(x)+Integer.toString(y)+
               Integer.toString(value);
            if (panel.boardDirty || squares[x][y].getName().compareTo(stateOut) != 0)
            {      
               squares[x][y].setName(stateOut); 
               // -1 and -2 use player row 0 with the negative side's variant, 1 and 2 use row 1
               // with the positive side's variant; any other value, including 0, shows the plain
               // square tile.
               if (value == -1)
               {
                  squares[x][y].setIcon(pieceIcons[0][blackHighlightIndex][0]); 
               }
               else if (value == -2)
               {
                  squares[x][y].setIcon(pieceIcons[0][blackHighlightIndex][1]); 
               }
               else if (value == 1)
               {
                  squares[x][y].setIcon(pieceIcons[1][whiteHighlightIndex][0]); 
               }
               else if (value == 2)
               {
                  squares[x][y].setIcon(pieceIcons[1][whiteHighlightIndex][1]); 
               }
               else 
               {
                  if (isDark(x, y)==true)
                  {
                     squares[x][y].setIcon(squareIcons[0][1]); 
                     
                  }
                  else
                  {
                     squares[x][y].setIcon(squareIcons[0][0]);
                  }
               }
            }
         }
      }
      // keep forcing a full refresh while a result is set
      if (panel.game.result != "")
      {
         // While a result exists, every call redraws all squares, so the result icons stay
         // current.
         panel.boardDirty = true;
      }
      // else only changed squares are redrawn next time
      else
      {
         panel.boardDirty = false;
      }
   }

   public boolean isDark(int x, int y)
   {
        // Even coordinate sums count as dark: (0,0) and (1,1) are dark, (0,1) is not.
        return (x + y) % 2 == 0;
   }
}
