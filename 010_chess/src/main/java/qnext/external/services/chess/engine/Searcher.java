package qnext.external.services.chess.engine;

import java.util.Iterator;
import java.util.List;

import qnext.external.services.chess.board.Game2;
import qnext.external.services.chess.board.GameTableController;
import qnext.external.services.chess.board.Move;
import qnext.external.services.chess.board.Piece;
import qnext.external.services.chess.board.PieceOnSquare;
import qnext.external.services.chess.board.PieceType;
import qnext.external.services.chess.board.Position;
import qnext.external.services.chess.board.Square;

/**
 * Scores the position that the engine has replayed on its board, for the side to move, within
 * ChessEngine's MIN_SCORE..MAX_SCORE, and leaves the position's status in result (RESULT_NONE,
 * RESULT_CHECK, RESULT_CHECKMATE or RESULT_STALEMATE).
 */
public class Searcher{
	public int result=ChessEngine.RESULT_NONE;
	Game2 game;
	GameTableController board;
	
	public Searcher(Game2 game,GameTableController board){
		this.game=game;
		this.board=board;
	}
	/**
	 * depth 0 scores the position as it stands; depth 1 also tries every legal move of the side
	 * to move and keeps the best position it reaches.
	 */
	public int search(int depth){
		Position position=game.getMoves().getPosition();
		// The side to move is taken as the opposite of the cursor's colour.
		byte side=board.opposite(board.getCursor().getColor());
		String status=board.getModel().getSideToMove(board.getCursor());
		result=ChessEngine.RESULT_NONE;
		// Mate and stalemate come from the status text's suffix: checkmate scores MIN_SCORE for
		// the side to move, stalemate scores 0.
		if(status.endsWith("(Checkmate)")){
			result=ChessEngine.RESULT_CHECKMATE;
			return ChessEngine.MIN_SCORE;
		}
		if(status.endsWith("(Stalemate)")){
			result=ChessEngine.RESULT_STALEMATE;
			return 0;
		}
		// RESULT_CHECK is kept even when a depth-1 score is returned.
		if(position.countAttackers(null,side,1)>0)
			result=ChessEngine.RESULT_CHECK;
		if(depth<=0)
			return evaluate(position,side);
		// If no legal move is found, best stays MIN_SCORE.
		int best=ChessEngine.MIN_SCORE;
		for(Iterator iter=position.placements();iter.hasNext();){
			PieceOnSquare from=(PieceOnSquare)iter.next();
			if(from.getColor()!=side)
				continue;
			List targets=from.getType().candidateSquares(from.getSquare(),side);
			for(int i=0;i<targets.size();i++){
				Square target=(Square)targets.get(i);
				Move move=new Move(from,new PieceOnSquare(target,from.getPiece()));
				if(!board.isLegal(move))
					continue;
				// a pawn reaching the last rank is taken as a queen, as the engine promotes
				if(from.getType()==PieceType.PAWN&&(target.getRank()==0||target.getRank()==7))
					move=new Move(from,new PieceOnSquare(target,PieceType.QUEEN.pieceFor(side)));
				Position after=position.afterMove(move);
				// Negated because evaluate scores for the side it is given. Only one ply is tried,
				// so a depth above 1 acts as 1.
				int score=-evaluate(after,board.opposite(side));
				if(score>best)
					best=score;
			}
		}
		return best;
	}
	/**
	 * Material in hundredths of a pawn, plus a little for advanced pawns (twice as much on the
	 * centre files) and for knights and bishops on the centre squares, for side less its opponent.
	 */
	int evaluate(Position position,byte side){
		int score=0;
		for(Iterator iter=position.placements();iter.hasNext();){
			PieceOnSquare placed=(PieceOnSquare)iter.next();
			Piece piece=placed.getPiece();
			Square square=placed.getSquare();
			int value=piece.getValue()*100;
			// Files 2 to 5 count as the centre.
			boolean centre=square.getFile()>=2&&square.getFile()<=5;
			if(piece.getType()==PieceType.PAWN)
				value+=(centre?10:5)*(piece.getColor()==1?square.getRank()-1:6-square.getRank());
			else if(piece.getType()==PieceType.KNIGHT||piece.getType()==PieceType.BISHOP){
				if(centre&&square.getRank()>=2&&square.getRank()<=5)
					value+=10;
			}
			score+=piece.getColor()==side?value:-value;
		}
		return score;
	}
}
