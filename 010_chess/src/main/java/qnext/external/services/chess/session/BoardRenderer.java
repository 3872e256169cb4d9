/*
 * Builds and updates the 3D chess board view. The constructor finds the skin's board, square,
 * piece and king-check images by names that end in the instance number, and cuts them into icons.
 * build() then fills the controller's board panel: a hidden overlay, one square image and one
 * hidden highlight image per cell, and the board backdrop. refresh() and updateSquare() later
 * change those images' icons and visibility from the game's current position. Cell geometry comes
 * from a SquareTable, and encodeSquare() packs it into each highlight image's name. build() must
 * run before hideHighlights(), updateSquare() or refresh(), because until then the image arrays
 * hold only nulls.
 */
package qnext.external.services.chess.session;

import com.qnext.skin.InstanceImage;
import com.qnext.skin.SkinFrame;

import javax.swing.ImageIcon;

import qnext.external.services.chess.board.Piece;
import qnext.external.services.chess.board.PieceType;
import qnext.external.services.chess.board.Square;
import qnext.external.services.chess.ChessController;
import qnext.external.services.chess.layout3dA.Board8x8Layout3D;

public class BoardRenderer {

	// ----------------------------------------------------------------------
	// Members (Chess)
	// ----------------------------------------------------------------------

	ImageIcon[][] squareIcons;
	/**
	 * Backdrop image carrying the skin's board picture; build() creates it and adds it after every
	 * square and highlight.
	 */
	public InstanceImage boardLabel = null;

	/**
	 * Piece image per cell, indexed [rank][file]; refresh() stores rank, file and piece symbol in
	 * its name so that it can skip cells that have not changed.
	 */
	public InstanceImage[][] squareImages;
	/**
	 * Per-cell highlight image, hidden by default, whose name carries that cell's encodeSquare()
	 * string.
	 */
	public InstanceImage[][] highlightImages;
	/**
	 * build() fills slot 0 with a hidden template image, which it adds before any square.
	 */
	public InstanceImage[] overlayImages;

	/**
	 * Holds the board image found by name; build() copies its icon onto boardLabel.
	 */
	InstanceImage[] boardImages;  // board(s)
	/**
	 * The last index follows the constructor's lookup order: pawn, bishop, knight, rook, queen,
	 * king. The middle index is the picked flag that updateSquare() passes in.
	 */
	ImageIcon[][][] pieceIcons;   // [white,black],[normal,highlight],[piece]
	/**
	 * All four come from the single king-check strip, cut the same way as the pieces so that they
	 * line up colour for colour with pieceIcons.
	 */
	ImageIcon[][] resultIcons;    // [white,black],[check/draw,lose]

	/**
	 * Holds geometry and style per cell; build() re-initializes it to match the controller's
	 * orientation.
	 */
	SquareTable squareTable;

	ImageCropper imageCropper;
	ChessController controller;

	/**
	 * Created here but applied to the board panel only by build().
	 */
	public Board8x8Layout3D layout = null;

    // ----------------------------------------------------------------------
    // Constructor
    // ----------------------------------------------------------------------

    public BoardRenderer (
		ChessController controller,
		SkinFrame skinFrame,
		int instance
		)
		{
        // Save the chess controller
        this.controller = controller;

        // Square table
        this.squareTable = new SquareTable();

        // Image cropper
        this.imageCropper = new ImageCropper();

        // Square icons
        this.squareIcons = new ImageIcon[8][2];

        // Overlay images
        this.overlayImages = new InstanceImage[2];

        // Square images
        this.squareImages = new InstanceImage[8][8];

        // Highlight images
        this.highlightImages = new InstanceImage[8][8];

        // Cropped images
        this.pieceIcons = new ImageIcon[2][3][6];
        this.resultIcons = new ImageIcon[2][2];

        // Get the board image
        this.boardImages = new InstanceImage[1];
        // The instance suffix lets several boards in one skin each find their own images.
        boardImages[0] = (InstanceImage) skinFrame.getSkinContentPane()
			.findComponent("PLCHESSCLNT.Board3D."+instance, InstanceImage.class);

        // Temporary image
        InstanceImage[] temp = new InstanceImage[6];

        // Extract squares
        temp[0] = (InstanceImage) skinFrame.getSkinContentPane()
			.findComponent("PLCHESSCLNT.Squares3D."+instance, InstanceImage.class);
        for (int i = 0; i < 2; i++) {
			for (int j = 0; j < 8; j++) {
				// Row j of squareIcons comes from cell j of the squares strip; cropSquare() takes
				// square cells along the longer side, so in a 480x60 strip cell 3 starts at x=180.
				squareIcons[j][i] = imageCropper.cropSquare(controller.skinApi, temp[0], j);
            }
        }

        // Get pawn
        temp[0] = (InstanceImage) skinFrame.getSkinContentPane()
			.findComponent("PLCHESSCLNT.Pawn3D."+instance, InstanceImage.class);

        // Get bishop
        temp[1] = (InstanceImage) skinFrame.getSkinContentPane()
			.findComponent("PLCHESSCLNT.Bishop3D."+instance, InstanceImage.class);

        // Get knight
        temp[2] = (InstanceImage) skinFrame.getSkinContentPane()
			.findComponent("PLCHESSCLNT.Knight3D."+instance, InstanceImage.class);

        // Get rook
        temp[3] = (InstanceImage) skinFrame.getSkinContentPane()
			.findComponent("PLCHESSCLNT.Rook3D."+instance, InstanceImage.class);

        // Get queen
        temp[4] = (InstanceImage) skinFrame.getSkinContentPane()
			.findComponent("PLCHESSCLNT.Queen3D."+instance, InstanceImage.class);

        // Get king
        temp[5] = (InstanceImage) skinFrame.getSkinContentPane()
			.findComponent("PLCHESSCLNT.King3D."+instance, InstanceImage.class);

        // Extract pieces
		for (int i = 0; i < 6; i++) {
			// Each strip is cut into 4 equal slices. Slices 0 (white) and 1 (black) form the
			// normal set [.][0], and slices 2 and 3 form the picked set [.][1]. In a 240x60 strip
			// each slice is 60 wide and slice 2 starts at x=120.
			pieceIcons[0][0][i] = imageCropper.cropPiece(controller.skinApi, temp[i], 0, 4);
			pieceIcons[1][0][i] = imageCropper.cropPiece(controller.skinApi, temp[i], 1, 4);
			pieceIcons[0][1][i] = imageCropper.cropPiece(controller.skinApi, temp[i], 2, 4);
			pieceIcons[1][1][i] = imageCropper.cropPiece(controller.skinApi, temp[i], 3, 4);
        }

        // King check image
        temp[0] = (InstanceImage) skinFrame.getSkinContentPane()
			.findComponent("PLCHESSCLNT.King3DCheck."+instance, InstanceImage.class);
        resultIcons[0][0] = imageCropper.cropPiece(controller.skinApi, temp[0], 0, 4);
        resultIcons[1][0] = imageCropper.cropPiece(controller.skinApi, temp[0], 1, 4);
        resultIcons[0][1] = imageCropper.cropPiece(controller.skinApi, temp[0], 2, 4);
        resultIcons[1][1] = imageCropper.cropPiece(controller.skinApi, temp[0], 3, 4);

		// Create 3D board layout
		layout = new Board8x8Layout3D();
    }

    // ----------------------------------------------------------------------
    // encodeSquare()
    // ----------------------------------------------------------------------

    public String encodeSquare(int rank, int file, int width, int height, int isKnight)
		{
		// Emits the cell's slots in the order x2, x1, slot 3, slot 2, index, y2, y1, then the
		// given width, height and knight flag. With the unmirrored table, rank 0 file 7 gives
		// "103,102,79,79,30,52,58,0,0,0;" when called from build().
		return
			Integer.toString(squareTable.data[rank][file][1])+","+
			Integer.toString(squareTable.data[rank][file][0])+","+
			Integer.toString(squareTable.data[rank][file][3])+","+
			Integer.toString(squareTable.data[rank][file][2])+","+
			Integer.toString(squareTable.data[rank][file][6])+","+
			Integer.toString(squareTable.data[rank][file][4])+","+
			Integer.toString(squareTable.data[rank][file][5])+","+
			Integer.toString(width)+","+
			Integer.toString(height)+","+
			Integer.toString(isKnight)+";";
    }

    // ----------------------------------------------------------------------
    // build()
    // ----------------------------------------------------------------------

    public void build()
		{
        // First, apply the 3D board layout
        controller.boardPanel.setLayout(layout);

		// Add the overlay image
		overlayImages[0] = controller.skinApi
			.getUtility().createTemplateImage();
		// Stays hidden and is added first, ahead of every square, highlight and the board label.
		overlayImages[0].setVisible(false);
		controller.boardPanel.add(overlayImages[0], null);

        // Add all squares
		squareTable.initialize(controller.highlightPending);
        // In flipped orientation the walk runs from (7,7) down to (0,0), so the panel receives the
        // cells in reverse order; the table was just re-initialized with the same flag, so its
        // geometry matches.
        for (int y = 0, rank, file; y < 8; y++) {
			for (int x = 0; x < 8; x++) {
				// Get the row and column
				if (controller.highlightPending) {
					rank = 7 - y;
					file = 7 - x;
				} else {
					rank = y;
					file = x;
				}

				// Create the square
	            squareImages[rank][file] = controller.skinApi
		        	.getUtility().createTemplateImage();
		        squareImages[rank][file].setFocusable(false);
		        // Slot 7 is the style and selects a row of squareIcons; column 1 is used for light
		        // cells. For example, rank 0 file 0 sums to 0, which is even, so column 1 is used.
		        int style = squareTable.data[rank][file][7];
		        if (isLightSquare(rank, file)) {
					squareImages[rank][file].setIcon(squareIcons[style][1]);
				} else {
					squareImages[rank][file].setIcon(squareIcons[style][0]);
				}
                // Square images start visible with a plain square icon; refresh() later hides
                // empty cells and puts piece icons on occupied ones.
                squareImages[rank][file].setVisible(true);

                // Add the panel to the board panel
                controller.boardPanel.add(squareImages[rank][file], null);
            }
        }

        // Add all highlight squares
        for (int y = 0, f1, f2; y < 8; y++) {
			for (int x = 0; x < 8; x++) {
				// Get the row and column
				if (controller.highlightPending) {
					f1 = 7 - y;
					f2 = 7 - x;
				} else {
					f1 = y;
					f2 = x;
				}

				// Create the highlight image
				highlightImages[f1][f2] = controller.skinApi
					.getUtility().createTemplateImage();
				// Highlights receive the same square icon as their cell but stay hidden until
				// updateSquare() shows them.
				highlightImages[f1][f2].setVisible(false);
				highlightImages[f1][f2].setFocusable(false);
				int style = squareTable.data[f1][f2][7];
				if (isLightSquare(f1, f2)) {
					highlightImages[f1][f2].setIcon(squareIcons[style][1]);
				} else {
					highlightImages[f1][f2].setIcon(squareIcons[style][0]);
				}
				// Width, height and the knight flag start at zero; refresh() rewrites this name
				// with the real icon size for occupied cells.
				String name = encodeSquare(f1,f2,0,0,0);
				highlightImages[f1][f2].setName(name);
				controller.boardPanel.add(highlightImages[f1][f2], null);
            }
        }

        // Add the board label
		boardLabel = controller.skinApi
			.getUtility().createTemplateImage();
		// Added after every square and highlight, so the board picture comes last in the panel's
		// child order.
		boardLabel.setIcon(boardImages[0].getIcon());
		controller.boardPanel.add(boardLabel, null);
		boardLabel.setVisible(true);

        // Bind the panel listener
		controller.bindBoard3DMouse();
    }

    // ----------------------------------------------------------------------
    // hideHighlights()
    // ----------------------------------------------------------------------

    public void hideHighlights()
		{
        // Hide all highlights
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                // Needs build() to have filled all 64 entries; any earlier call meets null
                // elements.
                highlightImages[i][j].setVisible(false);
            }
        }
    }

    // ----------------------------------------------------------------------
    // updateSquare()
    // ----------------------------------------------------------------------

    public void updateSquare(
		boolean draw,
		boolean showKing,
		boolean graphic,
		int rank,
		int file)
		{
        // Check for garbage index
		if (rank < 0 || file < 0) {
			// A negative index means no square, so the call does nothing.
			return;
		}

        // Convert picked flag
		int picked = draw ? 1 : 0;

        // Set the square image and icon
        Piece piece = controller.game
			.getMoves().getPosition().pieceAt(Square.at(rank, file));
        // An empty cell ('e', the symbol that refresh() also treats as empty) with showKing set
        // only toggles its highlight. An empty cell with showKing false falls into the else branch
        // and ends with its highlight hidden.
        if (piece.getSymbol() == 'e' && showKing) {
            if (picked == 1) {
                highlightImages[rank][file].setVisible(true);
            } else {
                highlightImages[rank][file].setVisible(false);
            }
        } else {
            // Set the index
			int index = piece.getIndex();

           	// Set the color index (black pieces use 1)
			int color = 0;
			if (piece.getColor() == 2) {
				color = 1;
			}

            // Update the image
			if (index >= 0 && graphic) {
				// Unpicked kings go through applyResultOverlay(), so a check, draw or loss icon
				// can replace the plain one; picked kings show the picked slice unchanged.
				if (piece.getType() == PieceType.KING && picked == 0) {
					squareImages[rank][file].setIcon(applyResultOverlay(
						color, pieceIcons[color][picked][index]));
				} else {
					squareImages[rank][file].setIcon(pieceIcons[color][picked][index]);
				}
			}

		    if (showKing && picked == 1) {
				highlightImages[rank][file].setVisible(true);
			} else {
				highlightImages[rank][file].setVisible(false);
			}
		}
    }

	// ----------------------------------------------------------------------
    // applyResultOverlay()
    // ----------------------------------------------------------------------

	ImageIcon applyResultOverlay(int color, ImageIcon checkIcon)
		{
		// Set to default
		ImageIcon icon = checkIcon;
		// Exact string matches against the model's result text decide the draw and loss cases
		// below.
		String str = controller.gameView.getModel().getResult();

		// Check for checked king
		if (color == 0) {
		    // The king is located by byte 1 for white and byte 2 for black; a count of exactly 1
		    // from countAttackers selects the check icon.
		    Square square = controller.game.getMoves().getPosition()
				.kingSquare((byte) 1);
			if (controller.game.
				getMoves().getPosition().countAttackers(square, (byte) 1, 1) == 1) {
				icon = controller.board3D.resultIcons[0][0];
			}
		} else {
			Square square = controller.game.getMoves().getPosition()
				.kingSquare((byte) 2);
			if (controller.game.
				getMoves().getPosition().countAttackers(square, (byte) 2, 1) == 1) {
				icon = controller.board3D.resultIcons[1][0];
			}
		}

		// Check for a draw
		if (str.compareTo("Draw (50 moves)") == 0 ||
			str.compareTo("Draw (By agreement)") == 0 ||
			str.compareTo("Draw (Material)") == 0 ||
			str.compareTo("Draw (Repetition)") == 0 ||
			str.compareTo("Draw (Stalemate)") == 0)
			{
			// A draw replaces any check icon chosen above; both use slot [color][0].
			icon = controller.board3D.resultIcons[color][0];
		}

		// Check for a lost game
		if (color == 1) {
			// Black (color 1) loses on the 1-0 results and white on the 0-1 results. This test
			// runs last, so a loss icon replaces both check and draw icons.
			if (str.compareTo("1-0 (Checkmate)") == 0 ||
				str.compareTo("1-0 (White wins on time)") == 0 ||
				str.compareTo("1-0 (Black Resigned)") == 0)
				{
				icon = controller.board3D.resultIcons[color][1];
			}
		} else {
			if (str.compareTo("0-1 (Checkmate)") == 0 ||
				str.compareTo("0-1 (Black wins on time)") == 0 ||
				str.compareTo("0-1 (White Resigned)") == 0)
				{
				icon = controller.board3D.resultIcons[color][1];
			}
		}

		return icon;
	}

    // ----------------------------------------------------------------------
    // refresh()
    // ----------------------------------------------------------------------

    public void refresh()
		{
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                Piece piece = controller.game.
					getMoves().getPosition().pieceAt(Square.at(i, j));
                char sym = piece.getSymbol();

				// The name is the rank digit, the file digit and the symbol, e.g. "34e" for an
				// empty rank 3 file 4. An unchanged name lets the cell be skipped.
				String str = Integer.toString(i) + Integer.toString(j);
				String newName = str+sym;

				// Kings are always redrawn, because their icon depends on check and result, which
				// can change while the cell's name stays the same.
				if (controller.needsRedraw ||
					piece.getType() == PieceType.KING ||
					squareImages[i][j].getName().compareTo(newName) != 0)
					{
                    squareImages[i][j].setName(newName);
					if (sym == 'e') {
						// Empty cells are only hidden; their highlight name keeps whatever it held
						// before.
						squareImages[i][j].setVisible(false);
					} else {
						int color; // Image color
						// Both values come out 0 for colour 1 and 1 otherwise. index selects the
						// colour row of pieceIcons, and color is passed to applyResultOverlay().
						if (piece.getColor() == 1) color = 0; else color = 1;
						int index; // Piece image index
						if (piece.getColor() == 1) index = 0; else index = 1;
						ImageIcon img = null;
						// The type-to-slot mapping matches the constructor's lookup order, and the
						// normal (unpicked) slice is always used here.
						if (piece.getType() == PieceType.PAWN) {
							img = pieceIcons[index][0][0];
						} else if (piece.getType() == PieceType.BISHOP) {
							img = pieceIcons[index][0][1];
						} else if (piece.getType() == PieceType.KNIGHT) {
							img = pieceIcons[index][0][2];
						} else if (piece.getType() == PieceType.ROOK) {
							img = pieceIcons[index][0][3];
						} else if (piece.getType() == PieceType.QUEEN) {
							img = pieceIcons[index][0][4];
						} else if (piece.getType() == PieceType.KING) {
							img = pieceIcons[index][0][5];
						}

						if (piece.getType() == PieceType.KING) {
							img = applyResultOverlay(color, img);
						}

						int isKnight = piece.getType() == PieceType.KNIGHT ? 1 : 0;

						// Size is read after any overlay swap, so the highlight name describes the
						// icon actually shown.
						int height = img.getIconHeight();
						int width = img.getIconWidth();

                        // Set the highlight string
						String strHighlight = encodeSquare(i, j, width, height, isKnight);
						highlightImages[i][j].setName(strHighlight);

						// Set the icon and make it visible
						squareImages[i][j].setIcon(img);
						squareImages[i][j].setVisible(true);
					}
                }
            }
        }

        // Reset redraw flag
		controller.needsRedraw = false;
    }

    // ----------------------------------------------------------------------
    // Utilities
    // ----------------------------------------------------------------------

    // Return true if i+j is even
    public boolean isLightSquare(int i, int j)
		{
		// For example, (0,0) gives true and (0,1) gives false.
		return (i+j)%2==0;
	}
}
