/*
 * Chooses the computer's checkers move by a depth-limited minimax over a working copy of the game
 * board. findBestMove first scores every root move one step deep with rootSearchScore. It then
 * runs search, which recurses ply by ply with one MoveCache per ply, applies each move through
 * searcher and undoes it with performMove. When the deep result equals the one-step best,
 * pickBestIndex re-ranks the root moves with evaluateBoard. The fields ply, bestIndex, rootScores
 * and moveLists carry state between these calls, and findBestMove resets ply and rootScores before
 * each search.
 */
package qnext.external.services.checkers.moves;

import qnext.external.services.checkers.CheckersPanel;
import qnext.external.services.checkers.display.Board;

public class CheckersSearch {
	
  /**
   * Sets the number of per-ply move lists, so ply must stay below 15 during search.
   */
  public static final byte MAX_PLY		= 15;	// max searching level of plies
  public static final byte INFINITY	= 64;
  public static final int SCORE_BOUND	= 2400;
  
  CheckersPanel game;
  MoveGenerator searcher;
  Board boardState;
  int ply;					// keeps track of the current position in the search
  public MoveCache[] moveLists = null;// all the moves for every ply
  /**
   * Holds the deep score of each root move, indexed as in moveLists[0]. findBestMove resets all
   * 100 entries to -100.
   */
  public int[] rootScores;			// scores from ply 0 is saved for move
   
  byte bestIndex			= 0;
  /**
   * Depth limit. Expansion stops once ply exceeds this on the searching side's own non-jump turn,
   * so the default of 4 scores leaves at ply 5 or deeper.
   */
  public byte maxPly		= 4;

  public CheckersSearch(CheckersPanel game) {
    this.game     = game;
    boardState	= new Board();
    // searcher is built over boardState, which the copyFrom calls refresh from the game before
    // each search.
    searcher		= new MoveGenerator(boardState);
    moveLists		= new MoveCache[MAX_PLY];
    
    for ( byte i = 0; i < MAX_PLY; i++ ) {
      moveLists[i]		= new MoveCache();
    }

    rootScores	= new int[100];
  }

  /**
   * Each coordinate is 0-7, so the result has four digits: moving from (2,5) to (3,4) gives
   * "2534".
   */
  public String formatMove(int x, int y, int xx, int yy)
  {
    return new StringBuffer().append(Integer.toString(x, 10)).append(Integer.toString(y, 10)).append(Integer.toString(xx, 10)).append(Integer.toString(yy, 10)).toString();
  }

  
  
  /**
   * Collects moves into a new MoveCache and leaves moveLists unchanged. Across this class,
   * cacheFrom holds fromX, cacheTo holds fromY, cacheFromSaved holds toX and cacheToSaved holds
   * toY.
   */
  public MoveCache generateMoves(boolean opponentTurn, boolean continueJump, byte jumpX, byte jumpY)
  {
    MoveCache moves = new MoveCache();
    int count = 0;
    if(searcher.markLegalMoves(opponentTurn, continueJump, jumpX, jumpY) == 0)
    {
    	return moves;
    }
    for(byte fromX = 0; fromX < 8; fromX++)
    {
      for(byte fromY = 0; fromY < 8; fromY++)
      {
        if(!searcher.legalMoves[fromX][fromY])
        {
        	continue;
        }
        if(searcher.collectCaptures(opponentTurn, fromX, fromY) == 0)
        {
          return moves;
        }
        for(byte toX = 0; toX < 8; toX++)
        {
          for(byte toY = 0; toY < 8; toY++)
          {
            if(!searcher.captured[toX][toY])
            	continue;

            moves.cacheFrom[count]      = fromX;
            moves.cacheTo[count]      = fromY;
            moves.cacheFromSaved[count] = toX;
            moves.cacheToSaved[count]   = toY;
            count++;
          }
        }
      }
    }
    moves.moveCount = count;
    return moves;
  }

  
  /**
   * Runs the same scan as generateMoves but writes into moveLists[ply], so each recursion level
   * keeps its own list while deeper calls run.
   */
  public void fillMoves(boolean opponentTurn, boolean continueJump, byte jumpX, byte jumpY)
  {
    int count = 0;
    if(searcher.markLegalMoves(opponentTurn, continueJump, jumpX, jumpY) == 0)
    {
      moveLists[ply].moveCount = 0;
      return;
    }
    for(byte fromX = 0; fromX < 8; fromX++)
    {
      for(byte fromY = 0; fromY < 8; fromY++)
      {
        if(!searcher.legalMoves[fromX][fromY])
        {
        	continue;
        }
        if(searcher.collectCaptures(opponentTurn, fromX, fromY) == 0)
        {
          return;
        }
        for(byte toX = 0; toX < 8; toX++)
        {
          for(byte toY = 0; toY < 8; toY++)
          {
            if(!searcher.captured[toX][toY])
            	continue;

            moveLists[ply].cacheFrom[count]      = fromX;
            moveLists[ply].cacheTo[count]      = fromY;
            moveLists[ply].cacheFromSaved[count] = toX;
            moveLists[ply].cacheToSaved[count]   = toY;
            count++;
          }
        }

      }

    }

    moveLists[ply].moveCount = count;
  }

  // Temporarily records the move to check whether it reverses an earlier one
  boolean tryMove(int fromX, int fromY, int toX, int toY)
  {
    // Appends the candidate to the game's history and compares it with the entry two moves back,
    // but only when getRepetitionState reports at least 2. It then restores moveCount. With
    // moveCount 5, slot 5 is written and compared with slot 3.
    boolean repeated = false;
    int savedCount = game.moveCount;
    int repetitions = game.getRepetitionState();
    game.fromX[game.moveCount] = fromX;
    game.fromY[game.moveCount] = fromY;
    game.toX[game.moveCount] = toX;
    game.toY[game.moveCount] = toY;
    game.moveCount++;
    if(repetitions >= 2 && game.isReverseMove(game.moveCount - 1, game.moveCount - 3))
    {
      repeated = true;
    }
    game.moveCount = savedCount;
    return repeated;
  }


  public String findBestMove()
  {
    // Clears every root score, so entries for moves the search never reaches read -100.
    for(byte index = 0; index < 100; index++)
    {
    	rootScores[index] = -100;
    }
    ply = 0;
    int rootScore = rootSearchScore();
    // rootSearchScore leaves the board after its last trial step, so the board is reloaded before
    // the deep search.
    boardState.copyFrom(game.game.timers);
    int searchScore = search(false, game.multiJump, game.toRow, game.toCol);
    // Root moves are re-ranked with evaluateBoard only when the deep search ties the best one-step
    // material count. Otherwise the index chosen inside search stands.
    if(rootScore == searchScore)
    {
    	bestIndex = pickBestIndex(searchScore);
    }
    return formatMove(moveLists[0].cacheFrom[bestIndex], moveLists[0].cacheTo[bestIndex], moveLists[0].cacheFromSaved[bestIndex], moveLists[0].cacheToSaved[bestIndex]);
  }

  /**
   * Returns the minimax value for the side to move: the minimum on the opponent's turn and the
   * maximum on the own turn. A move flagged by tryMove scores 0 without expansion.
   */
  public int search(boolean opponentTurn, boolean continueJump, byte jumpX, byte jumpY)
  {
    int  best=-INFINITY;
    short tieScore;
    
    
    if(opponentTurn)
    {
      best = INFINITY;
      tieScore = SCORE_BOUND;
    }
    else
    {
      best = -INFINITY;
      tieScore = -SCORE_BOUND;
    }
    int expand = 1;
    // Leaves are scored only on the own side's non-jump turn, so the opponent's reply and any jump
    // chain are always searched before material is counted.
    if(ply > maxPly && !continueJump && !opponentTurn)
    {
      expand = 0;
    }
    fillMoves(opponentTurn, continueJump, jumpX, jumpY);
    for(byte index = 0; index < moveLists[ply].moveCount; index++)
    {
      int score=0;
      byte toX = moveLists[ply].cacheFromSaved[index];
      byte toY = moveLists[ply].cacheToSaved[index];
      // The moved piece, and after makeStep the jumped piece and its square, are kept in locals
      // because nested search calls change searcher's fields. performMove needs these values to
      // undo this move.
      byte movedPiece = boardState.getPiece(moveLists[ply].cacheFrom[index], moveLists[ply].cacheTo[index]);
      
      
      boolean turnOver = searcher.makeStep(moveLists[ply].cacheFrom[index], moveLists[ply].cacheTo[index], moveLists[ply].cacheFromSaved[index], moveLists[ply].cacheToSaved[index], opponentTurn);
      
      byte jumpedPiece = searcher.jumpedPiece;
      byte jumpedCol = searcher.jumpedCol;
      byte jumpedRow = searcher.jumpedRow;
      
      
      if(tryMove(moveLists[ply].cacheFrom[index], moveLists[ply].cacheTo[index], moveLists[ply].cacheFromSaved[index], moveLists[ply].cacheToSaved[index]))
      {
        score = 0;
      } else
      if(expand != 0)
      {
        ply++;
        // makeStep returns false while a jump can continue. In that case the same side moves again
        // from the landing square.
        if(turnOver)
        {
          score = search(!opponentTurn, false, (byte) 0, (byte) 0);
        } 
        else
        {
          score = search(opponentTurn, true, toX, toY);
        }
        ply--;
      }
      else
      {
        score = searcher.sumPieces();
      }
      
      if(opponentTurn)
      {
      	best = Math.min(best, score);
      }
      else
      {
        // Among equal scores, the higher pieceScore wins. tieScore starts at -SCORE_BOUND, so the first
        // equal score always beats it.
        short tieBreak = searcher.pieceScore();
        if(best < score)
        {
          tieScore = tieBreak;
          if(ply == 0)
          {
          	bestIndex = index;
          }
          // At the root, a score already at INFINITY ends the search early. The remaining rootScores
          // entries then stay at -100.
          if(ply == 0 && best == INFINITY)
          {
          	return best;
          }
          best = score;
        } else
        if(best == score && tieBreak > tieScore)
        {
          tieScore = tieBreak;
          if(ply == 0)
          {
          	bestIndex = index;
          }
        }
      }
      
      // Undoing before the next index restores the board this level started from. At the root the
      // score is then recorded under the same index.
      searcher.performMove(movedPiece, moveLists[ply].cacheFrom[index], moveLists[ply].cacheTo[index], moveLists[ply].cacheFromSaved[index], moveLists[ply].cacheToSaved[index], jumpedPiece, jumpedCol, jumpedRow);
      
      if(ply == 0)
      {
      	rootScores[index] = score;
      }
    }

    return best;
  }

  public int rootSearchScore()
  {
    int best = -INFINITY;
    Object result = null;
    boardState.copyFrom(game.game.timers);
    // Each root move is tried on a fresh copy of the game board and scored by material after one
    // step, and the maximum is returned.
    MoveCache moves = generateMoves(false, game.multiJump, game.toRow, game.toCol);
    for(byte index = 0; index < moves.moveCount; index++) {
        boardState.copyFrom(game.game.timers);
        searcher.makeStep(moves.cacheFrom[index], moves.cacheTo[index], moves.cacheFromSaved[index], moves.cacheToSaved[index], false);
        short score = searcher.sumPieces();
        searcher.pieceScore();
        best = Math.max(best, score);
    }

    return best;
  }

  public byte pickBestIndex(int threshold)
  {
    // The hex literal is negative as an int. Only root moves whose deep score reaches the
    // threshold are candidates. On equal values the later index wins, because the equality check
    // follows Math.max. With no candidate, bestIndex keeps the value set by search.
    int best = 0xffffd8f0;
    for(byte index = 0; index < moveLists[0].moveCount; index++)
    {
    	if(rootScores[index] < threshold)
        {
        	continue;
        }
    
        boardState.copyFrom(game.game.timers);
        searcher.makeStep(moveLists[0].cacheFrom[index], moveLists[0].cacheTo[index], moveLists[0].cacheFromSaved[index], moveLists[0].cacheToSaved[index], false);
        short value = searcher.evaluateBoard();
        best = Math.max(best, value);
        if(best == value)
        {
        	bestIndex = index;
        }
    }

    return bestIndex;
  }

}
