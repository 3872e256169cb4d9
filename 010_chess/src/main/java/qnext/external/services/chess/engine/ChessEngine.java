/*
 * Chooses a computer move by replaying a move string on a fresh Game2 board and probing the
 * result. The string is a sequence of moves, each four digits (from row, from column, to row, to
 * column) plus an optional promotion letter and an underscore. selectBestMove lists every legal
 * move, then for each one replays it, lists and scores every reply with Searcher, and keeps the
 * move whose lowest reply score is highest. A move that mates, or that checks when the starting
 * score is negative, is taken at once. The methods share the board, the reachable and
 * selectedMoves grids, the selection and the side to move, so each probe must begin with
 * initialize and parseMoves.
 */
package qnext.external.services.chess.engine;

import java.lang.ref.WeakReference;

import javax.swing.JTable;

import qnext.external.services.chess.ChessController;
import qnext.external.services.chess.session.GameSession;
import qnext.external.services.chess.board.Game2;
import qnext.external.services.chess.board.GameTableController;
import qnext.external.services.chess.board.Move;
import qnext.external.services.chess.board.Piece;
import qnext.external.services.chess.board.PieceOnSquare;
import qnext.external.services.chess.board.Square;

public class ChessEngine{
	//search and evaluation
	public static final int MAX_MOVES = 100;
	/**
	 * Status codes come from Searcher.result and are stored per reply in MoveList codes.
	 */
	public static final byte RESULT_NONE=0;
	public static final byte RESULT_CHECKMATE=1;
	public static final byte RESULT_STALEMATE=2;
	public static final byte RESULT_CHECK=3;
	/**
	 * bestScore starts here, and a candidate must score strictly above it to replace the first
	 * candidate.
	 */
	public static final int MIN_SCORE = -5000;
	public static final int MAX_SCORE = 5000;
	public static final int SCORE_SENTINEL = 5001;
	public static final int MODE_SINGLE=0;
	public static final int MODE_MULTI=1;
	/**
	 * Capacity of candidates; collectCandidates writes one entry per legal move with no bound
	 * check, so a position must have at most this many moves.
	 */
	public static final int MAX_RESULTS  = 100;
	//
	ChessController context;
	public int resultCode;
	public GameSession evaluator;
	//
	GameTableController board;
	public Game2 game;
	private JTable table;
	//
	boolean sideToMove=false;
 	boolean hasSelection=false;
 	public boolean reachable[][];
	public boolean selectedMoves[][];
 	int selectedRow=-1;
 	int selectedCol=-1;
 	//
	String boardKey="";
	Searcher searcher;
	int lastResult;
	String moveKey;
	String encodedMove;
	int bestScore;
	MoveList[] candidates;
	int candidateCount;
	
	public ChessEngine(ChessController context){
		this.context=context;
		reachable=new boolean[8][8];
		selectedMoves=new boolean[8][8];
		candidates=new MoveList[MAX_RESULTS];
		//weak refs
		new WeakReference(reachable);
		new WeakReference(selectedMoves);
		new WeakReference(candidates);
	}
	public String computeBestMove(){

		String result="";
		
		// The settings value picks the mode: only 0, 1 and 2 produce a move, and any other value
		// returns an empty string.
		resultCode=context.settings.getThirdValue();
		
		//the sequence of moves played so far
		boardKey=context.moveLog;
				
		//only known modes get a move
		if(resultCode==MODE_SINGLE||resultCode==MODE_MULTI||resultCode==2){
			result=selectBestMove(boardKey,candidates);
		}
		return result;
	}
	//replays the key on a fresh board and returns
	//the score of the resulting position
	public int runSearch(String key){
		int result=0;
		lastResult=RESULT_NONE;
		initialize();
		parseMoves(key);
		searcher=new Searcher(game,board);
		new WeakReference(searcher);
		// Key length sets the search argument. A string under 100 characters (at most 19
		// five-character moves such as "1030_") calls search(0), and a longer one calls search(1).
		if(key.length()<ChessEngine.MAX_MOVES)
			result=searcher.search(0);
		else
			result=searcher.search(1);
		//status code of the searched position
		lastResult=searcher.result;
		return result;		
	}
	/**
	 * Fills results with one MoveList per legal move of the side to move, named by its move string
	 * such as "1030", and returns how many it wrote. For each marked square it sets the selection,
	 * fills selectedMoves and turns each marked target into a string.
	 */
	public int collectCandidates(String key,MoveList[] results){
		int j=0;
		initialize();
		parseMoves(key);
		computeReachable();
		for(int i=0;i<8;i++)
			for(int k=0;k<8;k++)
				if(reachable[i][k]){
					selectedRow=i;
					selectedCol=k;
					hasSelection=true;
					computeSelectedMoves();
					moveString(i,k);
					for(int m=0;m<8;m++)
						for(int n=0;n<8;n++)
							if(selectedMoves[m][n]){
								results[j]=new MoveList(moveString(m,n));
								new WeakReference(results[j]);
								j++;
							}
				}
			
		return j;
	}
	/**
	 * Replays key plus the candidate's own move, so the opponent is now to move, and appends each
	 * legal reply after any entries the list already has; returns the number added.
	 */
	public int collectInto(String key,MoveList results){
		int j=0;
		initialize();
		parseMoves(key+results.getKey());
		computeReachable();
		for(int i=0;i<8;i++)
			for(int k=0;k<8;k++)
				if(reachable[i][k]){
					selectedRow=i;
					selectedCol=k;
					hasSelection=true;
					computeSelectedMoves();
					moveString(i,k);
					for(int m=0;m<8;m++)
						for(int n=0;n<8;n++)
							if(selectedMoves[m][n]){
								results.add(moveString(m,n));
								j++;
							}
				}
			
		return j;
	}
	//
	//picks the candidate whose worst reply scores best,
	//or a candidate that gives mate or check right away.
	//
	public String selectBestMove(String key,MoveList[] results){
		bestScore=MIN_SCORE;
		String best="";
		String localKey="";
		String currentDepthKey="";
		//score of the incoming position
		int code=runSearch(key);
		//collect the candidate moves at this ply
		candidateCount=collectCandidates(key,results);
		int count=candidateCount;
		if(candidateCount<=0)
			return "";
		
		//select the first candidate as the best candidate so far
		best=results[0].getName();
		
		for(int i=0;i<count;i++){
			
			runSearch(key+results[i].getKey());
			// runSearch leaves the replayed candidate's status in lastResult.
			if(lastResult==RESULT_CHECKMATE){
				best=results[i].getName();
				return best;
			}
			else
			if(lastResult==RESULT_CHECK && code<0){
				best=results[i].getName();
				return best;
			}
			//collect the replies to this candidate and score each of them
			collectInto(key,results[i]);
			for(int j=0;j<results[i].getCount();j++){
				String candidateString=key+results[i].getKey()+results[i].getEntryKey(j);
				int score=runSearch(candidateString);
				results[i].setScore(j,score);
				results[i].setCode(j,lastResult);
			}
			//select the minimum score at this location
			results[i].selectMinimum();
			results[i].updateStatus();
			// A candidate whose reply status ends as stalemate is never chosen here, whatever its
			// score.
			if(results[i].getPosition()>bestScore
					&& results[i].getStatus()!=ChessEngine.RESULT_STALEMATE){
				bestScore=results[i].getPosition();
				best=results[i].getName();
			}
		}
		return best;
	}
	//create a board to track result of moves
	public void initialize(){
		// Every call builds a new table, game and controller, so nothing survives from an earlier
		// replay.
		table=new JTable();
		WeakReference temp=new WeakReference(table);
		game=new Game2();
		temp=new WeakReference(game);
		board=new GameTableController(game,table);
		temp=new WeakReference(board);
		board.reload(true);
		clearReachable();
		clearSelectedMoves();
	}
	//replay the incoming sequence of moves on the board
	public void parseMoves(String move){
		sideToMove=true;
		// A string shorter than four characters replays nothing but still resets the side to move.
		if(move.length()<4)return;
		String tempString=move;
		String tempPart="_";
		int endIndex=0;
		int startIndex=0;
		while(tempPart!=""){
			//each move is terminated by an underscore
			endIndex=tempString.indexOf("_",startIndex);
			if(endIndex<0)
				break;
			tempPart=tempString.substring(startIndex,endIndex);
			applyMove(tempPart);
			toggleSide();
			startIndex=endIndex+1;
		}
	}
	//a move is four digits (from row, from col, to row, to col)
	//optionally followed by a promotion letter
	public void applyMove(String tempMove){
		String place ="";
		if(tempMove.length()<4)return;
		// A fifth character is the promotion letter. It goes to fromString on the moving piece to
		// get the piece placed on the target square.
		if(tempMove.length()==5) place=tempMove.substring(4,5);
		// Each coordinate is one decimal digit, so a non-digit character makes parseInt throw
		// NumberFormatException.
		int row=Integer.parseInt(tempMove.substring(0,1), 10);
		int col=Integer.parseInt(tempMove.substring(1,2), 10);
		int row2=Integer.parseInt(tempMove.substring(2,3), 10);
		int col2=Integer.parseInt(tempMove.substring(3,4), 10);
		Square toSquare=Square.at(row2,col2);
		Square fromSquare=Square.at(row,col);
		Piece fromPiece=game.getMoves().getPosition().pieceAt(Square.at(row,col));
		Piece eSqu=fromPiece.fromString(place);
		PieceOnSquare fPOS=new PieceOnSquare(fromSquare,fromPiece);
		PieceOnSquare tPOS=new PieceOnSquare(toSquare,eSqu);
		new WeakReference(fPOS);
		new WeakReference(tPOS);
		Move move=new Move(fPOS,tPOS);
		new WeakReference(move);
		game.getMoves().addMove(move);
		board.advance(false);
	}
	public void toggleSide(){
		sideToMove = !sideToMove;
	}
	public void computeReachable(){
		clearReachable();
		for(byte i=0;i<8;i++)
			for(byte j=0;j<8;j++){
				//
				Piece fPiece=game.getMoves().getPosition().pieceAt(Square.at(i,j));
				// Squares whose piece symbol is 'e' are skipped, as are pieces of the side not to
				// move.
				if(fPiece.getSymbol()=='e')
					continue;
				if(fPiece.getColor()==2&&sideToMove)
					continue;
				if(fPiece.getColor()==1&&!sideToMove)
					continue;
				Square fromSQ=Square.at(i,j);
				//
				for(byte k=0;k<8;k++)
					for(byte m=0;m<8;m++){
						Square toSQ=Square.at(k, m);
						PieceOnSquare p1 = new PieceOnSquare(fromSQ, fPiece);
						PieceOnSquare p2 = new PieceOnSquare(toSQ, fPiece);
						new WeakReference(p1);
						new WeakReference(p2);
						Move move = new Move(p1,p2);
						new WeakReference(move);
						// All 64 targets are tried, and the move is built with the same piece at
						// both ends. Any legal target marks the source square.
						if(board.isLegal(move)){
							reachable[i][j]=true;
						}
					}
			}
	}
	void clearReachable(){
		for(byte i=0;i<8;i++)
			for(byte j=0;j<8;j++){
					reachable[i][j]=false;
			}
	}
	public void computeSelectedMoves(){
		clearSelectedMoves();
		// Reads selectedRow and selectedCol, so the selection must be set before this call.
		Piece fPiece=game.getMoves().getPosition().pieceAt(Square.at(selectedRow,selectedCol));
		Square from=Square.at(selectedRow,selectedCol);
		for(byte k=0;k<8;k++)
			for(byte m=0;m<8;m++){
				selectedMoves[k][m]=false;
				//
				Square toSQ=Square.at(k, m);
				PieceOnSquare p1 = new PieceOnSquare(from, fPiece);
				PieceOnSquare p2 = new PieceOnSquare(toSQ, fPiece);
				new WeakReference(p1);
				new WeakReference(p2);
				Move move = new Move(p1,p2);
				new WeakReference(move);
				if(board.isLegal(move)){
					selectedMoves[k][m]=true;
				}
			}
	}
	void clearSelectedMoves(){
		for(byte i=0;i<8;i++)
			for(byte j=0;j<8;j++){
				selectedMoves[i][j]=false;
			}
	}
	//builds the move string from the selected square to the
	//given square, empty if that square is not a legal target
	public String moveString(int row,int col){
		// Returns empty when nothing is selected or the target is unmarked. For example, selection
		// (1,0) and target (3,0) give "1030".
		String result="";
		if(hasSelection){
			if(!selectedMoves[row][col])
				return "";
			String special=getPromotionCode(selectedRow,selectedCol,row,col);
			result=new StringBuffer().append(Integer.toString(selectedRow,10))
			.append(Integer.toString(selectedCol,10))
			.append(Integer.toString(row,10))
			.append(Integer.toString(col,10))
			.append(special).toString();
		}
		return result;
	}
	public String getPromotionCode(int startRow,int startCol,int endRow,int endCol){
		String place="";
		Square toSQ=Square.at(endRow,endCol);
		Square from=Square.at(startRow,startCol);
		Piece fPiece=game.getMoves().getPosition().pieceAt(Square.at(startRow,startCol));
		int startValue=from.getRank();
		int endValue =toSQ.getRank();
		// Only a pawn going from rank 6 to 7 (white) or from rank 1 to 0 (black) gets a code, and
		// it is always a queen: "Q" for white, "q" for black.
		if(fPiece==Piece.WHITE_PAWN&&endValue==7&&startValue==6)
			place="Q";
		if(fPiece==Piece.BLACK_PAWN&&endValue==0&&startValue==1)
			place="q";
		return place; 
	}
}
