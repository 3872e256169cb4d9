/*
 * Builds and updates a three-dimensional view of the checkers board in the panel's move panel,
 * using per-square weights from BoardWeights to pick square tiles and to name highlight markers.
 * The constructor crops square and piece icons from skin strips. build() must follow, because it
 * initialises the weights and adds a hidden turn marker, 64 square images, 64 hidden markers and
 * finally a board base image. refresh() shows piece icons on occupied squares, hides empty ones
 * and caches each square's state in its name, while updateSquare() and hideMarkers() toggle marker
 * visibility. The panel's boardDirty flag decides whether refresh() may skip unchanged squares.
 */
package qnext.external.services.checkers.display;

import com.qnext.skin.InstanceImage;
import com.qnext.skin.SkinFrame;

import java.lang.ref.WeakReference;

import javax.swing.ImageIcon;

import qnext.external.services.checkers.CheckersPanel;
import qnext.external.services.chess.layout3dA.Board8x8Layout3D;

public class BoardView3D
{

   /**
    * Holds the single Board3D skin component, whose icon becomes boardBase.
    */
   public InstanceImage[] boardImages;
   /**
    * Whole-board picture added last in build(), after all squares and markers.
    */
   public InstanceImage boardBase = null;

   /**
    * Indexed [tile][colour]; both columns of a row are cropped from the same tile, so light and
    * dark squares with the same weight index show the same image.
    */
   ImageIcon[][] squareIcons;

   /**
    * Piece images per square, indexed [x][y]; refresh() hides them on empty squares.
    */
   public InstanceImage[][] squares;
   /**
    * Highlight images per square, indexed [x][y], named with weightsKey() and hidden until
    * updateSquare() shows them.
    */
   public InstanceImage[][] markers;

   public InstanceImage[] turnMarkers;
  

   /**
    * Same layout as in the 2D view: [player][plain, highlighted, result][pawn, king].
    */
   ImageIcon[][][] pieceIcons;  


   double depth;
   
   /**
    * Per-square weights filled by initWeights() in build(); entries 0 to 6 form the marker name
    * and entry 7 selects the square tile row.
    */
   BoardWeights weights;

   IconCropper cropper;   

   public Board8x8Layout3D layout = null;

   CheckersPanel panel;
  

   /**
    * Looks up skin images by name with boardNumIn appended and crops every icon; nothing is added
    * to the panel until build().
    */
   public BoardView3D(CheckersPanel panelIn, SkinFrame frameIn, int boardNumIn)
   {
      panel = panelIn;
      weights = new BoardWeights();
      new WeakReference<>(weights);
      cropper = new IconCropper();
      new WeakReference<>(cropper);
      squareIcons = new ImageIcon[8][2];
      new WeakReference<>(squareIcons);
      turnMarkers = new InstanceImage[2];
      squares = new InstanceImage[8][8];
      new WeakReference<>(squares);
      markers = new InstanceImage[8][8];
      new WeakReference<>(markers);
      boardImages = new InstanceImage[1];
      pieceIcons = new ImageIcon[2][3][2];
      
      

      InstanceImage[] tmpBoardImages = new InstanceImage[6];
      new WeakReference<>(boardImages);
      new WeakReference<>(pieceIcons);
      new WeakReference<>(tmpBoardImages);

      // from frame get InstanceImage
      // from InstanceImage we get Icon
      boardImages[0] = (InstanceImage)frameIn.getSkinContentPane().findComponent("PLCHECKCLNT.Board3D."+
            boardNumIn, InstanceImage.class);
      new WeakReference<>(boardImages[0]);
      // crop squares
      tmpBoardImages[0] = (InstanceImage)frameIn.getSkinContentPane().findComponent("PLCHECKCLNT.Squares3D."+
            boardNumIn, InstanceImage.class);
      new WeakReference<>(tmpBoardImages[0]);
      
      // Tile i of the square strip goes to row i for both colours, for example squareIcons[5][0]
      // and squareIcons[5][1] both come from tile 5.
      for (int j=0;j<2;++j)
      {
         for (int i=0;i<8;++i)
         {
            // crop squares
            squareIcons[i][j] = cropper.cropIconToSquare(panel.skin, tmpBoardImages[0], i);
            new WeakReference<>(squareIcons[i][j]);
         }   
      }   
            
      tmpBoardImages[0] = (InstanceImage)frameIn.getSkinContentPane().findComponent("PLCHECKCLNT.Pawn3D."+
            boardNumIn, InstanceImage.class);
      tmpBoardImages[1] = (InstanceImage)frameIn.getSkinContentPane().findComponent("PLCHECKCLNT.King3D."+
            boardNumIn, InstanceImage.class);
      
      // Each piece strip is cut into 6 tiles; tiles 0 to 5 alternate player 0 and player 1 through
      // plain, highlighted and result, with a being 0 for pawns and 1 for kings.
      for (int a=0;a<2;++a)
      {
         // crop and assign piece
         pieceIcons[0][0][a] = cropper.cropIconToTiles(panel.skin, tmpBoardImages[a], 0, 6);
         pieceIcons[1][0][a] = cropper.cropIconToTiles(panel.skin, tmpBoardImages[a], 1, 6);
         pieceIcons[0][1][a] = cropper.cropIconToTiles(panel.skin, tmpBoardImages[a], 2, 6);
         pieceIcons[1][1][a] = cropper.cropIconToTiles(panel.skin, tmpBoardImages[a], 3, 6);
         pieceIcons[0][2][a] = cropper.cropIconToTiles(panel.skin, tmpBoardImages[a], 4, 6);
         pieceIcons[1][2][a] = cropper.cropIconToTiles(panel.skin, tmpBoardImages[a], 5, 6);
      }   
            
      // create the layout one time only
      layout = new Board8x8Layout3D();
   }


   /**
    * Builds the marker name that Board8x8Layout3D reads: the seven weights for one square in the
    * order 1,0,3,2,6,4,5, then a piece width, height and shadow flag of 0 (a square piece, no
    * shadow); for example weights 1..7 at indices 0..6 give "2,1,4,3,7,5,6,0,0,0;".
    */
   public String weightsKey(int xIn, int yIn)
   {
      // define string related to weights
      String tmpName = "";
      tmpName += Integer.toString(weights.weights[xIn][yIn][1])+",";
      tmpName += Integer.toString(weights.weights[xIn][yIn][0])+",";
      tmpName += Integer.toString(weights.weights[xIn][yIn][3])+",";
      tmpName += Integer.toString(weights.weights[xIn][yIn][2])+",";
      tmpName += Integer.toString(weights.weights[xIn][yIn][6])+",";
      tmpName += Integer.toString(weights.weights[xIn][yIn][4])+",";
      tmpName += Integer.toString(weights.weights[xIn][yIn][5])+",0,0,0;";
      return tmpName;
   }
      

   /**
    * Must run once after the constructor and before refresh(), updateSquare() or hideMarkers(),
    * which all use the images created here.
    */
   public void build()
   {
      // lay out the move panel as the board
      panel.movePanel.setLayout(layout); 
      
      // create hidden turn marker
      turnMarkers[0] = panel.skin.getUtility().createTemplateImage();      
      new WeakReference<>(turnMarkers[0]);
      turnMarkers[0].setVisible(false);
      panel.movePanel.add(turnMarkers[0], null);
            
            
      // calculate weights
      weights.initWeights(panel.inputLocked);
      
      // build underlying board images
      for (int y=0; y<8; ++y)
      {
         for (int x=0; x<8; ++x)
         {
            // create images per region
            squares[x][y] = panel.skin.getUtility().createTemplateImage();
            new WeakReference<>(squares[x][y]);
            squares[x][y].setFocusable(true);
            squares[x][y].setVisible(false);
            // This read needs initWeights() to have run above; entry 7 picks the tile row, so a
            // value of 3 gives squareIcons[3][0] or squareIcons[3][1].
            int index = weights.weights[x][y][7];
            if (isDark(x, y) == true)
            {
               squares[x][y].setIcon(squareIcons[index][1]);
            }
            else
            {
               squares[x][y].setIcon(squareIcons[index][0]);
            }
            squares[x][y].setVisible(true);
            panel.movePanel.add(squares[x][y], null);
         }   
      }
  
   
      // build highlight markers
      for (int y=0; y<8; ++y)
      {
         for (int x=0; x<8; ++x)
         {
            markers[x][y] = panel.skin.getUtility().createTemplateImage();
            new WeakReference<>(markers[x][y]);
            int index = weights.weights[x][y][7];
            if (isDark(x, y)==true)
            {
               markers[x][y].setIcon(squareIcons[index][1]);

            }
            else
            {
               markers[x][y].setIcon(squareIcons[index][0]);
            }  
            // Each marker carries its square's weights as its name, taken from the same weights
            // entry as the tile chosen above.
            String weightsIn = weightsKey(x, y);            
            
            markers[x][y].setName(weightsIn);
            panel.movePanel.add(markers[x][y], null);
            // Markers stay hidden until updateSquare() shows a highlighted square.
            markers[x][y].setVisible(false);
         }
      }   
       
      // build covering board base image
      boardBase = panel.skin.getUtility().createTemplateImage();
      // The base image only copies the Board3D component's icon and is added after every square
      // and marker.
      boardBase.setIcon(boardImages[0].getIcon());
      panel.movePanel.add(boardBase, null);
      boardBase.setVisible(true);
           
      // bind mouse again
      panel.bindMouse2D();
   }

   /**
    * Hides all 64 markers without touching the piece images; updateSquare() shows them again one
    * square at a time.
    */
   public void hideMarkers()
   {
      for (int x=0; x<8; ++x)
      {
         for (int y=0; y<8; ++y)
         {
            // turn off state markers visibility
            markers[x][y].setVisible(false);
         }
      }
   }   
      
   /**
    * Here highlighting only toggles the marker: every call past the range check shows it when
    * highlightIn and darkIn are both true and hides it otherwise; only negative coordinates are
    * rejected, so both must stay below 8.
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
      
      if (stateOut == 0 && highlightIn == true)
      {
         if (highlightIndex == 1)
         {
            markers[xIn][yIn].setVisible(true);
         }
         else
         {
            markers[xIn][yIn].setVisible(false);
         }
      }
      else
      {
         // get player of piece
         int playerIndex = 0;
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
            // Values -2 and 2 are kings (kind 1); the variant row follows darkIn, so a
            // dark-highlighted pawn of panel player 1 gets pieceIcons[0][1][0].
            if (stateOut == -2 || stateOut == 2)
            {
               squares[xIn][yIn].setIcon(pieceIcons[playerIndex][highlightIndex][1]);
            }   
            else
            {
               squares[xIn][yIn].setIcon(pieceIcons[playerIndex][highlightIndex][0]);
            }   
         }
         
         // show or hide the highlight marker
         if (highlightIn == true && highlightIndex == 1)
         {
           markers[xIn][yIn].setVisible(true);
         }   
         else
         {
           markers[xIn][yIn].setVisible(false);
         }   
      }
   }
   
   /**
    * Walks the board row by row and redraws a piece image only when boardDirty is set or its
    * cached name, such as "35-2" for x 3, y 5, value -2, differs; empty squares are hidden instead
    * of showing the tile set in build().
    */
   public void refresh()
   {
      String stateOut = "";
      int playerIndex = 0;
      int blackHighlightIndex = 0;
      int whiteHighlightIndex = 0;
      byte value = 0;

      // choose the result piece icons once the game has a result
      if (panel.game.result != "")
      {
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
      
      // query current board state and set piece icons accordingly
      for (byte y=0; y<8; ++y)
      {
         for (byte x=0; x<8; ++x)
         {
            // get state
            value = panel.game.timers.getPiece(x, y);
            
            String xStr = Integer.toString(x);

            stateOut = xStr+Integer.toString(y)+
               Integer.toString(value);
            if (panel.boardDirty || squares[x][y].getName().compareTo(stateOut) != 0)
            {
               squares[x][y].setName(stateOut);
               if (value == 0)
               {
                  squares[x][y].setVisible(false);
               }
               else
               {
                  squares[x][y].setVisible(true);

                  // get color for piece
                  if (panel.getPlayerOf(value) == 1)
                  {
                     playerIndex = 0;
                  }   
                  else
                  {
                     playerIndex = 1;
                  }   
                 
                  if (panel.getPlayerOf(value) == 1)
                  {
                     playerIndex = 0;
                  }
                  else
                  {
                     playerIndex = 1;
                  }

                  // -1 and -2 take player row 0 with the negative side's variant, 1 and 2 take row
                  // 1 with the positive side's; any other nonzero value leaves tmpIcon null, so
                  // the visible image shows no icon.
                  ImageIcon tmpIcon = null;
                  if (value == -1)
                  {
                     tmpIcon = pieceIcons[0][blackHighlightIndex][0];
                  }
                  else if (value == -2)
                  {
                    tmpIcon = pieceIcons[0][blackHighlightIndex][1];
                  }
                  else if (value == 1)
                  {
                     tmpIcon = pieceIcons[1][whiteHighlightIndex][0];
                  }
                  else if (value == 2)
                  {
                     tmpIcon = pieceIcons[1][whiteHighlightIndex][1];
                  }
                  squares[x][y].setIcon(tmpIcon);
               }   
            }
         }
      }
      // keep forcing a full refresh while a result is set
      if (panel.game.result != "")
      { 
         // While a result exists, every call redraws all 64 squares.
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
        // Even coordinate sums count as dark, for example (2,4) is dark and (2,5) is not.
        return (x + y) % 2 == 0;
   }
}
