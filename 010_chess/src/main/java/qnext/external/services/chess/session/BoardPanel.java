/*
 * Builds and repaints a Swing-style 8x8 chessboard from themed skin images, keyed to the position
 * held by the ChessController. The constructor looks up the theme's template images in the frame
 * and crops them into tile, piece and king-status icons. buildBoard must run after that: it
 * installs the layout and adds the turn marker, square, overlay, edge and label components to the
 * controller's board panel. updateSquare, clearSelection and refreshPieces then redraw those
 * components from the current position. Overlay names serve as selection markers shared between
 * updateSquare and clearSelection.
 */
package qnext.external.services.chess.session;

import com.qnext.skin.InstanceImage;
import com.qnext.skin.InstanceLabel;
import com.qnext.skin.SkinFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.lang.ref.WeakReference;

import javax.swing.ImageIcon;

import qnext.external.services.chess.ChessController;
import qnext.external.services.chess.board.Piece;
import qnext.external.services.chess.board.PieceType;
import qnext.external.services.chess.board.Square;
import qnext.external.services.chess.layout2dA.Board8x8Layout2D;

/**
 * This class represents the chessboard.
 */
public class BoardPanel {
	/**
	 * Fixed pixel size given to every rank and file label in buildBoard.
	 */
	public static final int LABEL_WIDTH = 10;
	public static final int LABEL_HEIGHT = 15;
	/**
	 * Cuts single icons out of the larger template images found in the skin.
	 */
	ImageCropper slicer;
	public InstanceImage[] turnMarkers;
	/**
	 * Indexed [x][y] like Square.at(x, y); they carry the piece or tile icon, and their names hold
	 * the redraw key built in refreshPieces.
	 */
	public InstanceImage[][] squares;
	/**
	 * A second 8x8 grid laid over the squares; a name of "S" marks a highlighted square until
	 * clearSelection resets it.
	 */
	public InstanceImage[][] overlays;
	InstanceImage[] edgeImages;
	/**
	 * Template images found by theme name, in lookup order: left-top corner, top, right-top
	 * corner, right, right-bottom corner, bottom, left-bottom corner, left; buildBoard copies
	 * their icons into edgeImages by the same index.
	 */
	InstanceImage[] borderImages;

	/**
	 * pieceIcons[color][highlighted][type]: color 0=white 1=black, highlighted
	 * 1 for a selected square, type 0-5 -> pawn, bishop, knight, rook, queen, king.
	 * checkIcons[color][state]: color 0=white 1=black, state 0 for check or
	 * draw, 1 for a lost game.
	 */
	public ImageIcon[][][] pieceIcons;
	public ImageIcon[][] checkIcons;
	/**
	 * squareIcons[row][shade]: row 0 normal and row 1 highlighted tiles, shade 0 light and 1 dark,
	 * matching isDarkSquare.
	 */
	ImageIcon[][] squareIcons;
	InstanceLabel[] rankLabels;
	InstanceLabel[] fileLabels;
	public Board8x8Layout2D layout = null;
	/**
	 * Supplies the skin API, the target board panel, the current position, the result text and the
	 * needsRedraw and highlightPending flags.
	 */
	ChessController game;

	/**
	 * Only loads icons and creates the layout; no component exists until buildBoard is called, so
	 * the update methods must not run before it.
	 */
	public BoardPanel(ChessController game, SkinFrame frame, int theme, boolean reverse) {
		this.game = game;

		slicer = new ImageCropper();
		new WeakReference<>(slicer);

		squareIcons = new ImageIcon[3][2];
		new WeakReference<>(squareIcons);

		rankLabels = new InstanceLabel[8];
		new WeakReference<>(rankLabels);
		fileLabels = new InstanceLabel[8];
		new WeakReference<>(fileLabels);
		turnMarkers = new InstanceImage[2];
		new WeakReference<>(turnMarkers);
		squares = new InstanceImage[8][8];
		new WeakReference<>(squares);
		overlays = new InstanceImage[8][8];
		new WeakReference<>(overlays);
		edgeImages = new InstanceImage[8];
		new WeakReference<>(edgeImages);
		borderImages = new InstanceImage[8];
		new WeakReference<>(borderImages);

		pieceIcons = new ImageIcon[2][2][6];
		new WeakReference<>(pieceIcons);
		checkIcons = new ImageIcon[2][2];
		new WeakReference<>(checkIcons);
		
		// extract the TEMPLATE images for getting the icons
		InstanceImage[] iconParts = new InstanceImage[7];
		new WeakReference<>(iconParts);

		// Each lookup appends the theme number to the component name, so the same code serves any
		// theme present in the skin; the Class argument is resolved once and cached in
		// instanceImageClass.
		iconParts[0] = (InstanceImage) (frame.getSkinContentPane()).findComponent("PLCHESSCLNT.Squares2D." + theme,
				instanceImageClass == null ? (instanceImageClass = classForName("com.qnext.skin.InstanceImage")) : instanceImageClass);
		new WeakReference<>(iconParts[0]);

		// Light and dark square tiles; a reversed board uses tiles 4 and 5.
		if (reverse) {
			// A reversed board takes its normal light and dark tiles from crop indices 4 and 5
			// instead of 0 and 1; the highlighted tiles do not change.
			squareIcons[0][0] = slicer.cropSquare(this.game.skinApi, iconParts[0], 4);
			squareIcons[0][1] = slicer.cropSquare(this.game.skinApi, iconParts[0], 5);
		} else {
			squareIcons[0][0] = slicer.cropSquare(this.game.skinApi, iconParts[0], 0);
			squareIcons[0][1] = slicer.cropSquare(this.game.skinApi, iconParts[0], 1);
		}

		// Highlighted tiles come from crop indices 2 and 3 whatever the orientation.
		squareIcons[1][0] = slicer.cropSquare(this.game.skinApi, iconParts[0], 2);
		squareIcons[1][1] = slicer.cropSquare(this.game.skinApi, iconParts[0], 3);

		// These eight images are not shown themselves; buildBoard creates new images that reuse
		// their icons.
		borderImages[0] = (InstanceImage) (frame.getSkinContentPane()).findComponent("PLCHESSCLNT.BoardLTCorner." + theme,
				instanceImageClass == null ? (instanceImageClass = classForName("com.qnext.skin.InstanceImage")) : instanceImageClass);
		borderImages[1] = (InstanceImage) (frame.getSkinContentPane()).findComponent("PLCHESSCLNT.BoardTop." + theme,
				instanceImageClass == null ? (instanceImageClass = classForName("com.qnext.skin.InstanceImage")) : instanceImageClass);
		borderImages[2] = (InstanceImage) (frame.getSkinContentPane()).findComponent("PLCHESSCLNT.BoardRTCorner." + theme,
				instanceImageClass == null ? (instanceImageClass = classForName("com.qnext.skin.InstanceImage")) : instanceImageClass);
		borderImages[3] = (InstanceImage) (frame.getSkinContentPane()).findComponent("PLCHESSCLNT.BoardRight." + theme,
				instanceImageClass == null ? (instanceImageClass = classForName("com.qnext.skin.InstanceImage")) : instanceImageClass);
		borderImages[4] = (InstanceImage) (frame.getSkinContentPane()).findComponent("PLCHESSCLNT.BoardRBCorner." + theme,
				instanceImageClass == null ? (instanceImageClass = classForName("com.qnext.skin.InstanceImage")) : instanceImageClass);
		borderImages[5] = (InstanceImage) (frame.getSkinContentPane()).findComponent("PLCHESSCLNT.BoardButtom." + theme,
				instanceImageClass == null ? (instanceImageClass = classForName("com.qnext.skin.InstanceImage")) : instanceImageClass);
		borderImages[6] = (InstanceImage) (frame.getSkinContentPane()).findComponent("PLCHESSCLNT.BoardLBCorner." + theme,
				instanceImageClass == null ? (instanceImageClass = classForName("com.qnext.skin.InstanceImage")) : instanceImageClass);
		borderImages[7] = (InstanceImage) (frame.getSkinContentPane()).findComponent("PLCHESSCLNT.BoardLeft." + theme,
				instanceImageClass == null ? (instanceImageClass = classForName("com.qnext.skin.InstanceImage")) : instanceImageClass);

		iconParts[0] = (InstanceImage) (frame.getSkinContentPane()).findComponent("PLCHESSCLNT.Pawn2D." + theme,
				instanceImageClass == null ? (instanceImageClass = classForName("com.qnext.skin.InstanceImage")) : instanceImageClass);
		iconParts[1] = (InstanceImage) (frame.getSkinContentPane()).findComponent("PLCHESSCLNT.Bishop2D." + theme,
				instanceImageClass == null ? (instanceImageClass = classForName("com.qnext.skin.InstanceImage")) : instanceImageClass);
		iconParts[2] = (InstanceImage) (frame.getSkinContentPane()).findComponent("PLCHESSCLNT.Knight2D." + theme,
				instanceImageClass == null ? (instanceImageClass = classForName("com.qnext.skin.InstanceImage")) : instanceImageClass);
		iconParts[3] = (InstanceImage) (frame.getSkinContentPane()).findComponent("PLCHESSCLNT.Rook2D." + theme,
				instanceImageClass == null ? (instanceImageClass = classForName("com.qnext.skin.InstanceImage")) : instanceImageClass);
		iconParts[4] = (InstanceImage) (frame.getSkinContentPane()).findComponent("PLCHESSCLNT.Queen2D." + theme,
				instanceImageClass == null ? (instanceImageClass = classForName("com.qnext.skin.InstanceImage")) : instanceImageClass);
		iconParts[5] = (InstanceImage) (frame.getSkinContentPane()).findComponent("PLCHESSCLNT.King2D." + theme,
				instanceImageClass == null ? (instanceImageClass = classForName("com.qnext.skin.InstanceImage")) : instanceImageClass);

		// Every piece template is cropped four ways, in index order white, black, highlighted
		// white, highlighted black; for example crop 3 of the Knight image becomes
		// pieceIcons[1][1][2].
		for (int i = 0; i < 6; i++) {
			pieceIcons[0][0][i] = slicer.cropSquare(this.game.skinApi, iconParts[i], 0);
			pieceIcons[1][0][i] = slicer.cropSquare(this.game.skinApi, iconParts[i], 1);
			pieceIcons[0][1][i] = slicer.cropSquare(this.game.skinApi, iconParts[i], 2);
			pieceIcons[1][1][i] = slicer.cropSquare(this.game.skinApi, iconParts[i], 3);
		}

		// A separate king image provides four crops: 0 and 1 are white and black kings for check
		// or draw, 2 and 3 are white and black kings for a lost game.
		iconParts[6] = (InstanceImage) (frame.getSkinContentPane()).findComponent("PLCHESSCLNT.King2DCheck." + theme,
				instanceImageClass == null ? (instanceImageClass = classForName("com.qnext.skin.InstanceImage")) : instanceImageClass);
		new WeakReference<>(iconParts[6]);
		
		// King icons for check, draw and lost games.
		checkIcons[0][0] = slicer.cropPiece(this.game.skinApi, iconParts[6], 0, 4);
		checkIcons[1][0] = slicer.cropPiece(this.game.skinApi, iconParts[6], 1, 4);
		checkIcons[0][1] = slicer.cropPiece(this.game.skinApi, iconParts[6], 2, 4);
		checkIcons[1][1] = slicer.cropPiece(this.game.skinApi, iconParts[6], 3, 4);
		// The layout is created here but attached to the panel only in buildBoard.
		layout = new Board8x8Layout2D();
	}

	/**
	 * Builds the components of the chess board.
	 */
	public void buildBoard() {
		// Components are added in a fixed order: the turn marker, 64 squares, 64 overlays, 8
		// edges, 8 rank labels and 8 file labels, which is the order the panel holds them.
		game.boardPanel.setLayout(layout);

		// The turn marker.
		turnMarkers[0] = game.skinApi.getUtility().createTemplateImage();
		new WeakReference<>(turnMarkers[0]);

		turnMarkers[0].setVisible(false);

		// The marker stays hidden here; only its name records which side it starts for.
		if (game.highlightPending) {
			turnMarkers[0].setName("b");
		} else {
			turnMarkers[0].setName("w");
		}

		game.boardPanel.add(turnMarkers[0], null);

		// The chessboard squares.
		for (int j = 0; j < 8; j++) {
			// The loops run y outer and x inner, so the squares are added as (0,0), (1,0) ...
			// (7,0), (0,1) and so on.
			for (int i = 0; i < 8; i++) {
				squares[i][j] = game.skinApi.getUtility().createTemplateImage();
				new WeakReference<>(squares[i][j]);
				squares[i][j].setFocusable(true);
				// Only dark squares also receive a BorderLayout.
				if (this.isDarkSquare(i, j)) {
					squares[i][j].setIcon(squareIcons[0][1]);
					squares[i][j].setLayout(new BorderLayout());
				} else {
					squares[i][j].setIcon(squareIcons[0][0]);
				}

				game.boardPanel.add(squares[i][j], null);
			}

		}

		// The chessboard overlays.
		for (int j = 0; j < 8; j++) {
			for (int i = 0; i < 8; i++) {
				// Overlays start with the same normal tile as the square beneath and with no
				// selection name.
				overlays[i][j] = game.skinApi.getUtility().createTemplateImage();
				new WeakReference<>(overlays[i][j]);
				overlays[i][j].setFocusable(true);
				if (this.isDarkSquare(i, j)) {
					overlays[i][j].setIcon(squareIcons[0][1]);
				} else {
					overlays[i][j].setIcon(squareIcons[0][0]);
				}

				game.boardPanel.add(overlays[i][j], null);
			}
		}

		// The chessboard edge icons.
		for (int i = 0; i < 8; i++) {
			// Edge image i takes the icon of borderImages[i], so both arrays need all eight
			// entries filled.
			edgeImages[i] = game.skinApi.getUtility().createTemplateImage();
			edgeImages[i].setIcon(borderImages[i].getIcon());
			game.boardPanel.add(edgeImages[i], null);
			edgeImages[i].setVisible(true);
		}

		// The ranks labels (1-8).
		for (int i = 0; i < rankLabels.length; i++) {
			// Both label arrays have length 8, so this loop fills the file labels too; their text
			// is set afterwards.
			rankLabels[i] = game.skinApi.getUtility().createTemplateLabel();
			fileLabels[i] = game.skinApi.getUtility().createTemplateLabel();
			fileLabels[i].setForeground(Color.GRAY);
			rankLabels[i].setForeground(Color.GRAY);
			rankLabels[i].setFocusable(false);
			fileLabels[i].setFocusable(false);
			fileLabels[i].setSize(LABEL_WIDTH, LABEL_HEIGHT);
			rankLabels[i].setSize(LABEL_WIDTH, LABEL_HEIGHT);
			// Rank labels read "1" to "8", from index 0 to 7.
			rankLabels[i].setText(Integer.toString(i + 1, 10));
			game.boardPanel.add(rankLabels[i], null);
		}

		// The files labels (A-H).
		fileLabels[0].setText("A");
		fileLabels[1].setText("B");
		fileLabels[2].setText("C");
		fileLabels[3].setText("D");
		fileLabels[4].setText("E");
		fileLabels[5].setText("F");
		fileLabels[6].setText("G");
		fileLabels[7].setText("H");

		// File labels are added only after all rank labels, keeping the add order stated above.
		for (int i = 0; i < fileLabels.length; i++) {
			game.boardPanel.add(fileLabels[i], null);
		}

		// Mouse binding happens last, after every square and overlay exists.
		game.bindBoard2DMouse();
	}

	/**
	 * Clear all highlighting (selections) from the overlays.
	 */
	public void clearSelection() {
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				String obj = overlays[i][j].getName();
				// Only overlays holding a name are reset; updateSquare names a highlighted overlay
				// "S", so this restores its normal tile and clears the mark.
				if ((obj != null) && (obj != "")) {
					if (isDarkSquare(i, j)) {
						overlays[i][j].setIcon(squareIcons[0][1]);
					} else {
						overlays[i][j].setIcon(squareIcons[0][0]);
					}

					overlays[i][j].setName("");
				}
			}
		}
	}

	/**
	 * Set the icon and name of a square at (x,y).
	 * 
	 * @param	black - TRUE -> Use the highlighted icons.
	 * @param	empty - TRUE -> Redraw the square background and overlay.
	 * @param	overlay - TRUE -> Redraw the piece on the square.
	 * @param x - The x axis of the square.
	 * @param y - The y axis of the square.
	 */
	public void updateSquare(boolean black, boolean empty, boolean overlay, int x, int y) {
		// Negative coordinates make the call a no-op; coordinates above 7 are not checked here.
		if ((x < 0) || (y < 0)) {
			return;
		}

		// Selects row 0 or 1 of squareIcons and the highlighted index of pieceIcons.
		int square = (black) ? 1 : 0;

		Piece piece = game.game.getMoves().getPosition().pieceAt(Square.at(x, y));
		// An empty square is repainted with its plain tile only when the empty flag is set; with
		// the flag clear it falls to the else branch, where nothing is drawn unless the piece
		// index is 0 or more.
		if ((piece.getSymbol() == 'e') && (empty == true)) {
			if (this.isDarkSquare(x, y)) {
				squares[x][y].setIcon(squareIcons[square][1]);
			} else {
				squares[x][y].setIcon(squareIcons[square][0]);
			}

		} else {

			// Here colour 2 selects the black icons and any other value the white ones.
			int pie = piece.getIndex();
			int blk = 0;
			if (piece.getColor() == 2)
				blk = 1;
			if (pie >= 0) {

				// Draw the piece on the square based on type.
				if (overlay == true) {
					// An unhighlighted king gets its status icon from getResultIcon; a highlighted
					// king always uses the plain highlighted king icon.
					if ((piece.getType() == PieceType.KING) && (square == 0)) {
						// Check the status of the king.
						squares[x][y].setIcon(getResultIcon(blk));
					
					} else {
						squares[x][y].setIcon(pieceIcons[blk][square][pie]);
					}
				}

			}

			// The tile is written to the overlay, not the square, and the "S" name is what later
			// lets clearSelection find and undo the highlight.
			if (empty == true) {
				if (this.isDarkSquare(x, y)) {
					overlays[x][y].setIcon(squareIcons[square][1]);
				} else {
					overlays[x][y].setIcon(squareIcons[square][0]);
				}

				if (square == 1) {
					overlays[x][y].setName("S");
				} else {
					overlays[x][y].setName("");
				}
			}
		}
	}

	/**
	 * Repaints every square from the position, skipping squares whose stored key is unchanged
	 * unless needsRedraw is set; it always uses the normal, unhighlighted icons.
	 */
	public void refreshPieces() {
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				Piece piece = game.game.getMoves().getPosition().pieceAt(Square.at(i, j));

				// The key is x, then y, then the piece symbol; a piece with symbol 'q' at (3,7)
				// gives "37q", so a square is redrawn when its symbol changes.
				String nposition = Integer.toString(i) + Integer.toString(j);
				char p = piece.getSymbol();

				nposition += p;

				// Kings are always repainted because their icon depends on check and game result,
				// which the key does not capture.
				if ((this.game.needsRedraw || (piece.getType() == PieceType.KING))
						|| (squares[i][j].getName().compareTo(nposition) != 0)) {
					squares[i][j].setName(nposition);

					// Colour 1 picks the white icons and every other value, empty squares
					// included, the black ones; an empty square ignores blk and falls through to
					// the plain tile below.
					int blk = (piece.getColor() == 1) ? 0 : 1;

					
					if (piece.getType() == PieceType.PAWN) {
						squares[i][j].setIcon(pieceIcons[blk][0][0]);
						
					} else if (piece.getType() == PieceType.BISHOP) {
						squares[i][j].setIcon(pieceIcons[blk][0][1]);
						
					} else if (piece.getType() == PieceType.KNIGHT) {
						squares[i][j].setIcon(pieceIcons[blk][0][2]);
						
					} else if (piece.getType() == PieceType.ROOK) {
						squares[i][j].setIcon(pieceIcons[blk][0][3]);
						
					} else if (piece.getType() == PieceType.QUEEN) {
						squares[i][j].setIcon(pieceIcons[blk][0][4]);
						
					} else if (piece.getType() == PieceType.KING) {
						squares[i][j].setIcon(pieceIcons[blk][0][5]);
						
					} else { // If this isn't a piece then it's a blank.

						// The icon chain runs in index order pawn 0 to king 5, matching the crop
						// order in the constructor.
						if (this.isDarkSquare(i, j)) {
							squares[i][j].setIcon(squareIcons[0][1]);
						} else {
							squares[i][j].setIcon(squareIcons[0][0]);
						}

					}

					if (piece.getType() == PieceType.KING) {
						// Check the status of the king.
						squares[i][j].setIcon(getResultIcon(blk));
					}

				}

			}
		}

		// Clear the redraw status.
		this.game.needsRedraw = false;
	}

	/**
	 * Get the correct icon based on the status of the match.
	 * 
	 * @param		black - 1 -> Use the black king icon, 0 -> the white one.
	 * @return	ImageIcon - The icon.
	 */
	ImageIcon getResultIcon(int black) {
		// Starts from the plain normal king and lets later rules override: check first, then a
		// draw, then a loss, so the last matching rule wins.
		ImageIcon icon = pieceIcons[black][0][5];
		String result = this.game.gameView.getModel().getResult();

		if (black == 0) {
			// Look at the white king.
			Square sq = game.game.getMoves().getPosition().kingSquare((byte) 1);
			// The king counts as in check only when countAttackers returns exactly 1 for its
			// square; any other count keeps the plain icon.
			if (game.game.getMoves().getPosition().countAttackers(sq, (byte) 1, 1) == 1) {
				icon = game.board2D.checkIcons[0][0];
			}
		} else {
			// Look at the black king.
			Square sq = game.game.getMoves().getPosition().kingSquare((byte) 2);
			if (game.game.getMoves().getPosition().countAttackers(sq, (byte) 2, 1) == 1) {
				icon = game.board2D.checkIcons[1][0];
			}
		}

		// Now show draw's.
		if ((result.compareTo("Draw (50 moves)") == 0)
				|| (result.compareTo("Draw (By agreement)") == 0)
				|| (result.compareTo("Draw (Material)") == 0)
				|| (result.compareTo("Draw (Repetition)") == 0)
				|| (result.compareTo("Draw (Stalemate)") == 0)) {
			
			// Every listed draw result, matched by exact text, gives both kings the check/draw
			// icon from the controller's board2D, not this instance's arrays.
			icon = game.board2D.checkIcons[black][0];
		}

		// Now show mates.
		if (black == 1) {
			// This is a black king.
			if ((result.compareTo("1-0 (Checkmate)") == 0)
					|| (result.compareTo("1-0 (White wins on time)") == 0)
					|| (result.compareTo("1-0 (Black Resigned)") == 0)) {
				
				// For example a black king with result "1-0 (Black Resigned)" gets
				// checkIcons[1][1], whatever the check test chose.
				icon = game.board2D.checkIcons[black][1];
			}
		} else {
			// This is a white king.
			if ((result.compareTo("0-1 (Checkmate)") == 0)
					|| (result.compareTo("0-1 (Black wins on time)") == 0)
					|| (result.compareTo("0-1 (White Resigned)") == 0)) {
				
				icon = game.board2D.checkIcons[black][1];
			}
		}

		return icon;
	}

	/**
	 * Squares whose coordinates sum to an even number are dark: (0,0) and (1,1) are dark, (0,1) is
	 * light.
	 */
	public boolean isDarkSquare(int i, int j) {
		return ((i + j) % 2 == 0);
	}

	static Class instanceImageClass; /* synthetic field */

	/* synthetic method */
	static Class classForName(String x0) {
		// Resolves a class by name for the findComponent lookups; a missing class is rethrown as
		// NoClassDefFoundError carrying the original message.
		try {
			return Class.forName(x0);
		} catch (ClassNotFoundException x1) {
			throw new NoClassDefFoundError(x1.getMessage());
		}
	}
}
