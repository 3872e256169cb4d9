/*
 * Keeps a chess game and its variations as a Swing table model, one MoveNode per row holding a
 * white and a black ply. Moves arrive through addMove, insertMove or a PgnParser load; each is
 * checked or parsed against the Game reached at a MoveCursor, and addNode either fills the empty
 * black column of the parent row or appends a new row linked to its parent by index. A MoveCursor
 * pairs a row with the color of the side that has just moved, and the cursor (-1, BLACK_SIDE)
 * stands for the starting position. Table events fire as rows change, except during a load, which
 * ends with one structure change.
 */
package qnext.external.services.chess.board;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

/**
 * Rows are only ever appended here, and a row's index is its identity: every parent and child link
 * between plies is stored as such an index, so removing or reordering rows would break those
 * links.
 */
public class MoveListModel extends AbstractTableModel {

    /**
     * Color codes carried by MoveCursor; many methods compare against the literals 1 and 2 instead
     * of these constants, so the constants must keep these values.
     */
    public static final int WHITE_SIDE = 1;
    public static final int BLACK_SIDE = 2;

    /**
     * Template game: each newGame call on it yields a fresh starting Game, used for the start
     * cursor and for branches created without a position.
     */
    public Game startPosition;
    // placeholder branch for a side that has not moved yet in a row
    public Branch rootBranch;

    private String blackLabel;
    private String whiteLabel;
    private String result;
    /**
     * One MoveNode per table row, in insertion order; mainline and variations are interleaved and
     * are told apart only through branch indexes.
     */
    private List rows;
    /**
     * When false, addNode skips its row and cell events; setNotifying(true) then fires one
     * structure change covering everything added meanwhile.
     */
    private boolean notifyEnabled;
    private String resultDetail;
    /**
     * Stays null until setTag or a PGN load assigns it, which is why getTag checks for null.
     */
    private Map tags;
    private String comment;

    public MoveListModel() {
        this.notifyEnabled = true;
        this.blackLabel = "Black";
        this.whiteLabel = "White";
        this.result = "No Result";
        this.rows = new ArrayList();
        this.comment = "";
        this.startPosition = new Game();
        // rootBranch gets index -2 so it never equals a real parent index, which is -1 for the
        // start position or a row number.
        this.rootBranch = new Branch(startPosition.newGame(), -2);
    }

    /**
     * Builds the same empty model as the default constructor, then fills it from the parser;
     * errors during the load are printed, not thrown.
     */
    public MoveListModel(PgnParser pgn) {
        this.notifyEnabled = true;
        this.blackLabel = "Black";
        this.whiteLabel = "White";
        this.result = "No Result";
        this.rows = new ArrayList();
        this.comment = "";
        this.startPosition = new Game();
        this.rootBranch = new Branch(startPosition.newGame(), -2);
        this.loadGame(pgn);
    }

    /**
     * Starts the move list from a given position instead of the standard start; the arguments go
     * straight to the Game constructor, and the resulting game becomes row 0.
     */
    public MoveListModel(Position position, String text, int number, boolean[] letters, char letter) {
        this.notifyEnabled = true;
        this.blackLabel = "Black";
        this.whiteLabel = "White";
        this.result = "No Result";
        this.rows = new ArrayList();
        this.comment = "";
        this.startPosition = new Game();
        this.rootBranch = new Branch(startPosition.newGame(), -2);

        Game fistGame = new Game(position, text, number, letters, letter);
        new WeakReference(fistGame);
        // A game with white to move is stored as if black had just moved: cursor (-1, 1) makes
        // addNode put it in the black column of row 0; any other status puts it in the white
        // column.
        byte startColor = fistGame.getStatus().compareTo("White to move") == 0 ? (byte) 1 : (byte) 2;
        this.addNode(fistGame, new MoveCursor(-1, startColor));
    }

    /**
     * Returns the cursor of the new ply, or the same cursor unchanged when the SAN text cannot be
     * parsed into a legal move.
     */
    public MoveCursor addMove(String san, MoveCursor cursor) {
        Game nextM = parseMove(this.positionAt(cursor), san, cursor);
        return nextM == null ? cursor : this.addNode(nextM, cursor);
    }

    /**
     * Returns the row holding the move, or -1 when it is rejected. The position before the move is
     * read at (row, opposite of the moving piece's color code), so row -1 with a white piece means
     * the start position.
     */
    public int insertMove(boolean place, int row, Move move, boolean insert) {
        if (move == null || move.getFrom() == null || move.getTo() == null) {
            throw new IllegalArgumentException("No move");
        } else if (row >= this.getRowCount()) {
            throw new IllegalArgumentException("The previous move subscript not less than the number of rows in the model: " + row + "!<" + this.getRowCount());
        } else if (move.getFrom().equals(move.getTo())) {
            System.out.println("No move");
            return -1;
        } else {
            byte color = this.getOppositeColor(move.getFrom().getColor());
            MoveCursor prevClr = new MoveCursor(row, color);
            new WeakReference(prevClr);
            Game prevThis = this.positionAt(prevClr);
            boolean legal = true;
            // Legality is tested only when place is true; otherwise a null result from playMove is
            // the only rejection.
            if (place) {
                legal = prevThis.isLegal(move);
            }

            if (!legal) {
                return -1;
            } else if (insert) {
                return 0;
            } else {
                Game next = prevThis.playMove(move);
                if (next == null) {
                    return -1;
                } else {
                    // If the same position already follows the same parent, its existing row is
                    // returned instead of adding a duplicate variation.
                    int found = this.findMoveRow(prevClr, next);
                    return found > -1 ? found : this.addNode(next, prevClr).getMoveIndex();
                }
            }
        }
    }

    /**
     * Same checks as insertMove, but legality is always tested, nothing is added, and every
     * failure, including a row out of range, yields -1 instead of an exception; 0 means the move
     * is playable.
     */
    public int validateMove(int row, Move mv, boolean insert) {
        if (mv == null || mv.getFrom() == null || mv.getTo() == null) {
            return -1;
        } else if (row >= this.getRowCount()) {
            return -1;
        } else if (mv.getFrom().equals(mv.getTo())) {
            return -1;
        } else {
            byte color = this.getOppositeColor(mv.getFrom().getColor());
            MoveCursor movePosition = new MoveCursor(row, color);
            new WeakReference(movePosition);
            Game curPosition = this.positionAt(movePosition);
            if (!curPosition.isLegal(mv)) {
                return -1;
            } else {
                Game finalPosition = curPosition.playMove(mv);
                return finalPosition == null ? -1 : 0;
            }
        }
    }

    /**
     * Scanning starts at the parent row because addNode appends children after their parent or,
     * for a black reply, in the parent's own row. Example: cursor (3, WHITE) looks for a black ply
     * whose parent index is 3 and whose position equals positionIn, starting at row 3.
     */
    private int findMoveRow(MoveCursor cursorIn, Game positionIn) {
        int rowCount = this.rows.size();
        byte side = this.getOppositeColor(cursorIn.getColor());
        int start = cursorIn.getMoveIndex();
        if (start < 0) {
            start = 0;
        }

        for (int i = start; i < rowCount; ++i) {
            MoveNode node = (MoveNode) this.rows.get(i);
            if (node.getBranchIndex(side) == cursorIn.getMoveIndex() && positionIn.equals(node.getPosition(side))) {
                return i;
            }
        }

        return -1;
    }

    public String getComment() {
        return this.comment;
    }

    public void setComment(String commentIn) {
        this.comment = commentIn;
    }

    /**
     * Any code other than 1 gives the black label.
     */
    public String getSideName(byte side) {
        return side == 1 ? this.whiteLabel : this.blackLabel;
    }

    /**
     * Strips the result from the front of the detail. Example: result "1-0" and detail "1-0 by
     * resignation" leave the detail " by resignation", leading space included.
     */
    public void setResult(String resultIn, String resultDetailIn) {
        this.result = resultIn;
        this.resultDetail = resultDetailIn;
        if (resultDetailIn.startsWith(this.result.toString())) {
            this.resultDetail = resultDetailIn.substring(this.result.toString().length());
        }

    }

    public String getResult() {
        return this.result;
    }

    /**
     * Creates the map on first use; putting a key again replaces its earlier value.
     */
    public void setTag(String key, String tag) {
        if (this.tags == null) {
            this.tags = new HashMap();
        }

        new WeakReference(this.tags);
        this.tags.put(key, tag);
    }

    public java.lang.Object getTag(String key) {
        return this.tags == null ? null : this.tags.get(key);
    }

    public Position getBoard(MoveCursor cursor) {
        return this.positionAt(cursor).getPosition();
    }

    /**
     * The start cursor yields a new starting game on every call; any other cursor must name an
     * existing row, and its color picks that row's white or black position.
     */
    private Game positionAt(MoveCursor cursor) {
        MoveCursor moveCursor = new MoveCursor(-1, (byte) BLACK_SIDE);
        new WeakReference<>(moveCursor);
        return moveCursor.equals(cursor) ? startPosition.newGame() : ((MoveNode) this.rows.get(cursor.getMoveIndex())).getPosition(cursor.getColor());
    }

    public String getRowNotation(int rowIndex) {
        return rowIndex >= 0 && rowIndex < this.rows.size() ? ((MoveNode) this.rows.get(rowIndex)).getText() : "";
    }

    /**
     * Returns the cursor of the position this ply was played from. Example: a black reply filled
     * into row 3 has parent 3, giving (3, WHITE); a white ply in row 0 with parent -1 gives the
     * start cursor (-1, BLACK).
     */
    public MoveCursor getPairedPly(MoveCursor cursor) {
        byte clr = (byte)(cursor.getColor() == 1 ? 0 : 1);
        int row = cursor.getMoveIndex();
        row = this.findPairedRow(row, clr);
        clr = this.getOppositeColor(cursor.getColor());
        return new MoveCursor(row, clr);
    }

    /**
     * sideIndex 0 reads the white branch and any other value the black branch; an index outside
     * the rows gives -1.
     */
    private int findPairedRow(int index, int sideIndex) {
        return index >= 0 && index < this.rows.size() ? ((MoveNode) this.rows.get(index)).getBranchIndex(sideIndex == 0 ? (byte) 1 : (byte) 2) : -1;
    }

    public String getSideToMove(MoveCursor cursor) {
        Game outcome = this.positionAt(cursor);
        return (outcome != null ? outcome.getStatus() : "No Result");
    }

    public String getMoveNotation(MoveCursor cursor) {
        return this.positionAt(cursor).getNotation();
    }

    /**
     * Fires the comment cell event even while notifications are off, unlike addNode.
     */
    public void setNotation(int index, String text) {
        if (index >= 0 && index < this.rows.size()) {
            MoveNode node = (MoveNode) this.rows.get(index);
            node.setText(text);
            this.fireTableCellUpdated(index, 3);
        }
    }

    public int getMoveNumber(MoveCursor cursor) {
        return this.positionAt(cursor).getMoveCount();
    }

    /**
     * Notifications are switched off so the bulk load fires one structure change at the end. If an
     * exception is caught, they are switched back on.
     */
    private void loadGame(PgnParser pgn) {
        try {
            this.setNotifying(false);
            this.setComment(pgn.getMoveText());
            this.tags = pgn.getTags();
            // Only the start of the Result tag is examined, so any value beginning with '0' is
            // recorded as a black win, and an unrecognised value leaves "No Result".
            String result = (String)this.tags.get("Result");
            if (result != null) {
                if (result.charAt(0) == '0') {
                    this.result = "0-1 (Checkmate)";
                }
                else if (result.startsWith("1-0")) {
                    this.result = "1-0 (Checkmate)";
                }
                else if (result.startsWith("1/2")) {
                    this.result = "Draw (By agreement)";
                }
            }

            int moveCount = pgn.getEntryCount();
            // Each entry carries up to two plies, white then black, each with the row index of the
            // ply it follows.
            for (int i = 0; i < moveCount; ++i) {
                PgnParser.MoveEntry moveEntry = pgn.getEntry(i);
                String comment = moveEntry.getComment();
                MoveCursor last = null;

                for (int clr = 0; clr < 2; ++clr) {
                    int index = moveEntry.getParentIndex(clr);
                    String moveSan = moveEntry.getMoveSan(clr);
                    // The white ply (clr 0) is always played from a black cursor, the start cursor
                    // when its parent is -1; the black ply uses a white cursor, except that a
                    // parent of -1 also gives the start cursor.
                    byte color = (byte)(clr != 0 && index != -1 ? WHITE_SIDE : BLACK_SIDE);
                    MoveCursor cursor = new MoveCursor(index, color);
                    // A "..." placeholder stands for a ply absent from the move text.
                    if (!"...".equals(moveSan.trim())) {
                        Game board = this.positionAt(cursor);
                        Game nextMove = parseMove(board, moveSan, cursor);
                        // A ply that cannot be parsed is kept only as text prefixed to the entry's
                        // comment and reported on standard output; for the last entry an empty
                        // line is printed instead.
                        if (nextMove == null) {
                            comment = moveSan + " " + comment;
                            System.out.println(i == moveCount - 1 ? "" : "Illegal move after " + board.getMoveCount() + " " + board.getNotation() + " " + moveSan + (comment == null ? "" : " " + comment));
                        }
                        else {
                            last = this.addNode(nextMove, cursor);
                        }
                    }
                    else if (clr == 0) {
                        // A missing white ply still takes a row, whose white column holds a fresh
                        // starting game, so the entry's comment has a row to attach to.
                        last = this.addNode((Game)null, cursor);
                    }
                }

                // The comment goes on the row of the last ply added for this entry.
                int row = last.getMoveIndex();
                if (row >= 0) {
                    ((MoveNode) this.rows.get(row)).setText(comment);
                }
            }

            this.setNotifying(true);
        }
        catch (Exception e) {
            e.printStackTrace();
            this.setNotifying(true);
        }

    }

    /**
     * Reads SAN left to right, keeping the last file and rank seen and, one step behind each, the
     * previous ones as disambiguation hints; piece letters, digits, files and castling are
     * recognised and other characters such as x, + and = are skipped. Returns the new Game, or
     * null when the text does not resolve to a legal move.
     */
    private Game parseMove(Game game, String san, MoveCursor cursor) {
        if (san.length() < 2) {
            return null;
        }
        else {
            cursor.getMoveIndex();
            char prevPiece = ' ';
            char fileHint = ' ';
            char rank = ' ';
            char file = ' ';
            // side is the color about to move, the opposite of the cursor's color.
            byte side = this.getOppositeColor(cursor.getColor());
            // type of the moving piece and type after the move (they differ on promotion)
            PieceType currentType1 = null;
            PieceType currentType2 = null;
            String castling = "O-O-O";
            int naalamaa = 0;

            scan:
            while (true) {
                if (naalamaa >= san.length()) {
                    // Two piece types are accepted only when the first is a pawn, as in e8=Q,
                    // where currentType1 ends up PAWN and currentType2 QUEEN.
                    if (currentType1 != null && currentType1 != PieceType.PAWN) {
                        return null;
                    }

                    // With a single piece letter, the moving piece and the resulting piece are the
                    // same type.
                    if (currentType1 == null) {
                        currentType1 = currentType2;
                    }

                    if (file != ' ' && rank != ' ') {
                        // A pawn move with no source file, such as e4, searches only the target
                        // file.
                        if (currentType1 == PieceType.PAWN && fileHint == ' ') {
                            fileHint = file;
                        }

                        Square target = Square.fromAlgebraic(file, rank);
                        Piece piece = currentType2.pieceFor(side);
                        PieceOnSquare destination = new PieceOnSquare(target, piece);
                        new WeakReference(destination);
                        // Candidates are pieces of the moving type, while destination carries the
                        // resulting type, so a promotion lands as the new piece.
                        Piece pawn = currentType1.pieceFor(side);
                        PieceOnSquare src = this.findCandidate(game, destination, pawn, prevPiece, fileHint);
                        Move move;
                        if (src != null) {
                            move = new Move(src, destination);
                            return game.applyMove(move, san);
                        }

                        System.out.println("No move" + san);
                        return null;
                    }

                    return null;
                }

                // Trace of Nbd7: N sets KNIGHT, b sets file b, d moves b into fileHint and sets
                // file d, and 7 sets the rank, giving a knight from the b-file to d7.
                char ch = san.charAt(naalamaa);
                switch (ch) {
                // Castling written with zeros or letters ends the scan with naalamaa at its first
                // character; castling then holds the matching five-character long form.
                case '0':
                    castling = "0-0-0";
                    break scan;
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                    // A second digit pushes the first into prevPiece, which findCandidate uses as
                    // the rank hint, as in R1e2.
                    prevPiece = rank;
                    rank = ch;
                    break;
                case 'B':
                    currentType1 = currentType2;
                    currentType2 = PieceType.BISHOP;
                    break;
                // Unlike the other piece letters, K leaves currentType1 unchanged.
                case 'K':
                    currentType2 = PieceType.KING;
                    break;
                case 'N':
                    currentType1 = currentType2;
                    currentType2 = PieceType.KNIGHT;
                    break;
                case 'O':
                    break scan;
                case 'Q':
                    currentType1 = currentType2;
                    currentType2 = PieceType.QUEEN;
                    break;
                case 'R':
                    currentType1 = currentType2;
                    currentType2 = PieceType.ROOK;
                    break;
                case 'a':
                case 'b':
                case 'c':
                case 'd':
                case 'e':
                case 'f':
                case 'g':
                case 'h':
                    fileHint = file;
                    file = ch;
                    break;
                default:
                    break;
                }
                // Until a piece letter is seen, any non-space character makes the piece a pawn, so
                // a later piece letter reads as a promotion.
                if (ch != ' ' && currentType2 == null) {
                    currentType2 = PieceType.PAWN;
                }
                naalamaa++;
            }

            // castling: the king moves from the e-file to the c- or g-file on its back rank
            int backRank = side == 1 ? 0 : 7;
            PieceType.ROOK.pieceFor(side);
            Piece pieceKing = PieceType.KING.pieceFor(side);
            // The long form is tested first because its first three characters are also the short
            // form; if canCastleTo refuses, null is returned rather than trying the other
            // castling.
            if (san.regionMatches(naalamaa, castling, 0, 5)) {
                Square target = Square.at(2, backRank);
                if (game.canCastleTo(target)) {
                    PieceOnSquare moveDestination = new PieceOnSquare(Square.at(4, backRank), pieceKing);
                    PieceOnSquare destinationInside = new PieceOnSquare(target, pieceKing);
                    Move switchboardMove = new Move(moveDestination, destinationInside);
                    return game.applyMove(switchboardMove, san);
                }
            } else if (san.regionMatches(naalamaa, castling, 0, 3)) {
                Square target = Square.at(6, backRank);
                if (game.canCastleTo(target)) {
                    PieceOnSquare moveDestination = new PieceOnSquare(Square.at(4, backRank), pieceKing);
                    PieceOnSquare destinationInside = new PieceOnSquare(target, pieceKing);
                    Move switchboardMove = new Move(moveDestination, destinationInside);
                    return game.applyMove(switchboardMove, san);
                }
            }
            return null;
        }
    }

    /**
     * Returns the first piece of the moving type whose square matches the hints and whose move to
     * the target is legal, or null; when several match, the order from placementsOf decides.
     */
    PieceOnSquare findCandidate(Game game, PieceOnSquare piecetosearch,
                                Piece movingPiece, char rankHint, char fileHint) {
        piecetosearch.getType();
        List placements = game.getPosition().placementsOf(movingPiece);

        for (int i = 0; i < placements.size(); ++i) {
            PieceOnSquare candidate = (PieceOnSquare)placements.get(i);
            if (candidate.getSquare().matchesName(fileHint, rankHint)) {
                Move move = new Move(candidate, piecetosearch);
                new WeakReference(move);
                if (game.isLegal(move)) {
                    return candidate;
                }
            }
        }

        return null;
    }

    public boolean isSquareAttacked(MoveCursor cursor, Square square) {
        return this.positionAt(cursor).isCastlingBlocked(square);
    }

    /**
     * Walks back from the cursor through earlier positions after the same side's ply, two plies at
     * a time, while the set of pieces stays the same. Three equal positions, the current one
     * counted first, give a repetition draw, and more than 50 such steps give a fifty-move draw;
     * both outcomes overwrite result as a side effect.
     */
    public boolean checkRepetitionDraw(MoveCursor cursor) {
        int row = cursor.getMoveIndex();
        if (row == -1) {
            return false;
        } else {
            boolean draw = false;
            byte color = cursor.getColor();
            MoveNode node = (MoveNode) rows.get(row);
            Game current = node.getPosition(color);
            int samePieceCount = 0;
            int repeats = 0;
            String positions = "Duplicate_positions";

            int index = cursor.getMoveIndex();
            while (index != -1) {
                MoveNode entry = (MoveNode) rows.get(index);
                Game earlier = entry.getPosition(color);
                if (!current.getPosition().samePieces(earlier.getPosition())) {
                    break;
                }
                ++samePieceCount;
                if (earlier.equals(current)) {
                    ++repeats;
                    // The first pass compares current with itself, so repeats is 1 there. Example:
                    // matches at move counts 20, 16 and 12 give the detail Duplicate_positions20,
                    // 16, 12.
                    positions = positions + (repeats == 1 ? "" : ", ") + earlier.getMoveCount();
                    if (repeats == 3) {
                        result = "Draw (Repetition)";
                        resultDetail = positions;
                        draw = true;
                        break;
                    }
                }

                // step back two plies to the previous position with the same side to move
                index = entry.getBranchIndex(color);
                if (index != -1) {
                    index = ((MoveNode) rows.get(index)).getBranchIndex(this.getOppositeColor(color));
                }
            }

            // samePieceCount counts one position per two plies, the current one included.
            if (samePieceCount > 50) {
                draw = true;
                this.result = "Draw (50 moves)";
            }

            return draw;
        }
    }

    public String getResultDetail() {
        return this.resultDetail == null ? "" : this.resultDetail;
    }

    /**
     * Stores game as the ply played after the cursor and returns the cursor of that ply; a null
     * game is stored as a fresh starting position.
     */
    private MoveCursor addNode(Game game, MoveCursor cursor) {
        int size = rows.size();
        int prevIndex = cursor.getMoveIndex();
        String status = game == null ? null : game.getStatus();
        byte color = cursor.getColor();

        // The new ply is made by the opposite of the cursor's color, so the resulting status must
        // name the cursor's color as the side to move; a mismatch means the game would land in the
        // wrong column.
        if (status != null && (status.compareTo("Black to move") == 0 && color != 2
                || status.compareTo("White to move") == 0 && color != 1)) {
            throw new IllegalArgumentException("adding node to the wrong column");
        }

        // After a white ply, the black reply fills the parent row's empty black column instead of
        // starting a new row. The placeholder is found by identity with rootBranch.
        if (color == 1) {
            if (prevIndex > -1) {
                MoveNode last = (MoveNode) rows.get(prevIndex);
                // the parent row still has an empty black column: fill it
                if (last.blackBranch == rootBranch) {
                    last.setBlackMove(game, prevIndex);
                    if (notifyEnabled) {
                        this.fireTableCellUpdated(prevIndex, 2);
                    }

                    return new MoveCursor(prevIndex, (byte)BLACK_SIDE);
                }
            } else if (rows.size() != 0) {
                throw new IllegalArgumentException("subscript is negative while prev move color is WHITE");
            }
        }

        // Otherwise a new row is appended with only the new ply filled; its branch records
        // prevIndex as parent, and the parent's branch for the cursor color lists the new row as a
        // child. Example: a second black reply to row 3 becomes a new row holding only a black ply
        // with parent 3.
        if (rows.add(new MoveNode(this.getOppositeColor(color), game, prevIndex))) {
            int row = rows.size() - 1;
            if (prevIndex > -1) {
                ((MoveNode) rows.get(prevIndex)).addChildIndex(color, row);
            }

            if (notifyEnabled) {
                this.fireTableRowsInserted(row, row);
            }

            return new MoveCursor(row, this.getOppositeColor(color));
        }
        throw new RuntimeException("failed to add Move data " + game.toString());
    }

    /**
     * Only the comment column is editable, and setValueAt routes edits there to setNotation.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return columnIndex == 3;
    }

    public void setValueAt(java.lang.Object aValue, int rowIndex, int columnIndex) {
        if (columnIndex == 3) {
            this.setNotation(rowIndex, aValue == null ? null : aValue.toString());
        }
    }

    private void setNotifying(boolean enabled) {
        if (this.notifyEnabled != enabled) {
            this.notifyEnabled = enabled;
            if (enabled) {
                this.fireTableStructureChanged();
            }
        }

    }

    /**
     * Column 0 is the move number, 1 and 2 the white and black notation, 3 the comment.
     * getColumnCount reports four columns, so a table asks only for 0 to 3; 4 and 5 return the
     * Game objects to direct callers.
     */
    public java.lang.Object getValueAt(int rowIndex, int columnIndex) {
        if (rowIndex < 0) {
            return null;
        } else {
            switch(columnIndex) {
            case 0:
                MoveCursor cursor = new MoveCursor(rowIndex, (byte) WHITE_SIDE);
                int number = this.getMoveNumber(cursor);
                if (number == 0) {
                    cursor = new MoveCursor(rowIndex, (byte) BLACK_SIDE);
                    number = this.getMoveNumber(cursor);
                }

                return new StringBuffer().append(String.valueOf(number)).append('.').toString();
            case 1:
                MoveCursor moveCursor = new MoveCursor(rowIndex, (byte) WHITE_SIDE);
                return this.getMoveNotation(moveCursor);
            case 2:
                MoveCursor moveCursor2 = new MoveCursor(rowIndex, (byte) BLACK_SIDE);
                return this.getMoveNotation(moveCursor2);
            case 3:
                return this.getRowNotation(rowIndex);
            case 4:
                MoveNode node = (MoveNode) rows.get(rowIndex);
                return node.getPosition((byte)WHITE_SIDE);
            case 5:
                MoveNode node2 = (MoveNode) rows.get(rowIndex);
                return node2.getPosition((byte)BLACK_SIDE);
            default:
                return null;
            }
        }
    }

    public int getRowCount() {
        return this.rows.size();
    }

    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    static Class stringClass;

    /**
     * Every column reports String; the Class object is looked up once and then cached in
     * stringClass.
     */
    public Class getColumnClass(int columnIndex) {
        return stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass;
    }

    public int getColumnCount() {
        return 4;
    }

    /**
     * Any value other than 1, including 0, maps to WHITE_SIDE.
     */
    public byte getOppositeColor(byte color) {
        if (color != 1) {
            return WHITE_SIDE;
        }
        return BLACK_SIDE;
    }

    /**
     * One ply: its resulting position, the row of the ply it follows (index), and the rows that
     * continue from it.
     */
    class Branch {
        private int index;
        private List childIndices;
        private Game position;

        Branch(Game game, int index) {
            this.childIndices = new ArrayList();
            new WeakReference(this.childIndices);
            if (game != null) {
                this.position = game;
            } else {
                this.position = startPosition.newGame();
            }

            this.index = index;
        }

        int getIndex() {
            return this.index;
        }

        Game getPosition() {
            return this.position;
        }

        void addChild(int child) {
            Integer boxed = new Integer(child);
            this.childIndices.add(boxed);
        }

        /**
         * Unboxes into a new array, so callers cannot change the stored list through the result.
         */
        int[] getChildIndices() {
            Integer[] boxed = (Integer[]) this.childIndices.toArray(new Integer[0]);
            int[] result = new int[boxed.length];

            for (int i = 0; i < boxed.length; ++i) {
                result[i] = boxed[i];
            }

            return result;
        }
    }

    /**
     * A table row: the white and black plies sharing one move number, either of which may be the
     * shared rootBranch placeholder.
     */
    class MoveNode {
        private Branch whiteBranch;
        private Branch blackBranch;
        String text;

        /**
         * color names the column that receives the new branch; the other column is set to
         * rootBranch, which addNode later recognises by identity.
         */
        public MoveNode(byte color, Game game, int index) {
            Branch branch = new Branch(game == null ? startPosition.newGame() : game, index);
            new WeakReference(branch);
            if (color == BLACK_SIDE) {
                this.blackBranch = branch;
                this.whiteBranch = rootBranch;
            } else {
                this.whiteBranch = branch;
                this.blackBranch = rootBranch;
            }

        }

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return this.text;
        }

        /**
         * index is this row's own number: the black reply's parent is the white ply in the same
         * row, and that white branch records the row as its child.
         */
        public void setBlackMove(Game game, int index) {
            this.blackBranch = new Branch(game == null ? startPosition.newGame() : game, index);
            new WeakReference(this.blackBranch);
            this.whiteBranch.addChild(index);
        }

        /**
         * Color codes other than 1 and 2 are ignored.
         */
        public void addChildIndex(byte color, int index) {
            if (color == 1) {
                this.whiteBranch.addChild(index);
            } else if (color == BLACK_SIDE) {
                this.blackBranch.addChild(index);
            }

        }

        public int[] getChildIndices(byte color) {
            return color == 1 ? this.whiteBranch.getChildIndices() : this.blackBranch.getChildIndices();
        }

        /**
         * Any code other than 1 selects the black branch, here and in the two methods above.
         */
        public Game getPosition(byte color) {
            return color == 1 ? this.whiteBranch.getPosition() : this.blackBranch.getPosition();
        }

        public int getBranchIndex(byte color) {
            return color == 1 ? this.whiteBranch.getIndex() : this.blackBranch.getIndex();
        }
    }
}
