package qnext.external.services.games.go.a.a.d;

import com.qnext.skin.InstanceToggleIcon;

import java.awt.Image;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

import qnext.external.services.games.go.a.a.e.ClientSkin;
import qnext.external.services.games.go.a.c.GoBoard;

/**
 * class that extends JPanel to draw the game board and its component feature.
 */
final class BoardPanel extends JPanel
{
	/**
	 * Board Border thickness
	 */
	public static final int BORDER_THICKNESS = 9;

    /**
     * The size of the square containing a board feature.
     */
    private double m_squareWidth;

    /**
     * The board integer value fill. 0=no stone, 1=white, 2=black.
     */
    private int[][] m_board;

    /**
     * The size of the game board.
     */
    private int m_boardSize;

    /**
     * Board background texture.
     */
    private final java.awt.Image m_square;

    /**
     * Left side of the game board.
     */
    private BoardPart m_boardLeft;

    /**
     * Right side of the game board.
     */
    private BoardPart m_boardRight;

    /**
     * Top side of the game board.
     */
    private BoardPart m_boardTop;

    /**
     *Top left corner
     */
    private BoardPart m_tlCorner;

    /**
     * Top right corner
     */
    private BoardPart m_trCorner;

    /**
     * Bottom left corner in the board
     */
    private Image m_gridBLCorner;

    /**
     * Bottom right corner in the board
     */
    private Image m_gridBRCorner;

    /**
     * Top left corner in the board grid
     */
    private Image m_gridTLCorner;

    /**
     * Top right corner in the board grid
     */
    private Image m_gridTRCorner;

    /**
     * Pass button.
     */
    private AbstractButton m_passButton;

    /**
     * Give up button.
     */
    private AbstractButton m_giveUpButton;

    /**
     * Start new game button.
     */
    private AbstractButton m_startNewGameButton;

    /**
     * Done button.
     */
    private AbstractButton m_finishGameButton;

    private InstanceToggleIcon m_soundButton;

    /**
     * Left side of the game board.
     */
    private Image m_gridLeft;

    /**
     * Right side of the game board.
     */
    private Image m_gridRight;

    /**
     * Top side of the game board.
     */
    private Image m_gridTop;

    /**
     * Bottom side of the game board.
     */
    private Image m_gridBottom;

    /**
     * White board stone.
     */
    private java.awt.Image m_whiteBoardStone;

    /**
     * Black board stone.
     */
    private java.awt.Image m_blackBoardStone;

    /**
     * White dead stone.
     */
    private java.awt.Image m_whiteDeadStone;

    /**
     * Black dead stone.
     */
    private java.awt.Image m_blackDeadStone;

    /**
     * White last stone.
     */
    private java.awt.Image m_whiteLastStone;

    /**
     * Black last stone.
     */
    private java.awt.Image m_blackLastStone;

    /**
     * White territory marker.
     */
    private java.awt.Image m_whiteTeritory;

    /**
     * Black territory marker.
     */
    private java.awt.Image m_blackTeritory;

    /**
     * Star point in the game board.
     */
    private javax.swing.ImageIcon m_boardOrientationPoint;

    /**
     *  int that shows where to draw the star points
     */
    private int m_starPointsDist = 2;

    /**
     * BoardPart left side bottom bar that is same color as the game board
     */
    private BoardPart m_boardBorderInBottomLeft;

    /**
     * BoardPart right side bottom bar that is same color as the game board
     */
    private BoardPart m_boardBorderInBottomRight;

    /**
     * BoardPart center bottom bar that is same color as the game board
     */
    private BoardPart m_boardBorderInBottomCenter;

    /**
     * Board border (dark brown) part in the bottom of edge of the board
     */
    private BoardPart m_boardBorderOutBottomLeft;

    /**
     * Board border (dark brown) part in the bottom of edge of the board
     */
    private BoardPart m_boardBorderOutBottomRight;

    /**
     * Board border (dark brown) part in the bottom of edge of the board
     */
    private BoardPart m_boardBorderOutBottom;

    /**
     * Board border (dark brown) edge part on the left of the board
     */
    private BoardPart m_boardBorderOutLeft;

    /**
     * Board border (dark brown) edge part on the right of the board
     */
    private BoardPart m_boardBorderOutRight;

    /**
     * The x coordinate of the last set stone.
     */
    private int m_lastSetStoneXCoordinate;

    /**
     * The y coordinate of the last set stone.
     */
    private int m_lastSetStoneYCoordinate;

    /**
     * Creates new board panel from skin.
     *
     * @param skin the skin.
     * @param boardSize the size of the board.
     */
    BoardPanel(ClientSkin skin, int boardSize)
    {
        m_square = skin.getBoardComponent().getIcon().getImage();

        setBoardSize(boardSize);

        setLayout(null);

    	m_boardLeft = new BoardPart(skin.getBoardLeft().getIcon());
        m_boardRight = new BoardPart(skin.getBoardRight().getIcon());
        m_boardTop = new BoardPart(skin.getBoardTop().getIcon());
        m_tlCorner = new BoardPart(skin.getTlCorner().getIcon());
        m_trCorner = new BoardPart(skin.getTrCorner().getIcon());

        m_boardBorderInBottomCenter = new BoardPart(skin.getBoardBorderInBottomCenter().getIcon());
        m_boardBorderInBottomLeft = new BoardPart(skin.getBoardBorderInBottomLeft().getIcon());
        m_boardBorderInBottomRight = new BoardPart(skin.getBoardBorderInBottomRight().getIcon());

        m_boardBorderOutBottom = new BoardPart(skin.getBoardBorderOutBottom().getIcon());
        m_boardBorderOutBottomLeft = new BoardPart(skin.getBoardBorderOutBottomLeft().getIcon());
        m_boardBorderOutBottomRight = new BoardPart(skin.getBoardBorderOutBottomRight().getIcon());
        m_boardBorderOutLeft = new BoardPart(skin.getBoardBorderOutLeft().getIcon());
        m_boardBorderOutRight = new BoardPart(skin.getBoardBorderOutRight().getIcon());

        m_blackDeadStone = skin.getBlackDeadStone().getImage();
        m_blackLastStone = skin.getBlackLastStone().getImage();
        m_blackBoardStone = skin.getBlackBoardStone().getImage();
        m_blackTeritory = skin.getBlackTeritoryIcon().getImage();

        m_whiteDeadStone = skin.getWhiteDeadStone().getImage();
        m_whiteLastStone = skin.getWhiteLastStone().getImage();
        m_whiteBoardStone = skin.getWhiteBoardStone().getImage();
        m_whiteTeritory = skin.getWhiteTeritoryIcon().getImage();

        m_gridBLCorner = skin.getGridBLCorner().getIcon().getImage();
        m_gridBRCorner = skin.getGridBRCorner().getIcon().getImage();
        m_gridTLCorner = skin.getGridTLCorner().getIcon().getImage();
        m_gridTRCorner = skin.getGridTRCorner().getIcon().getImage();

        m_gridTop = skin.getGridTop().getIcon().getImage();
        m_gridBottom = skin.getGridBottom().getIcon().getImage();
        m_gridLeft = skin.getGridLeft().getIcon().getImage();
        m_gridRight = skin.getGridRight().getIcon().getImage();
        m_boardOrientationPoint = skin.getBoardOrientationPoint().getIcon();

        m_passButton = skin.getPassButton();
        m_giveUpButton = skin.getGiveUpButton();
        m_startNewGameButton = skin.getStartNewGameButton();
        m_finishGameButton = skin.getDoneButton();
        m_soundButton = skin.getSoundToggle();
    }

    /**
     * Configure a BoardPanel that includes all the components it needs to contain.
     */
    public void configure(int skipLeftButtons)
    {
        setOpaque(false);

        setLayout(null);

        add(m_boardBorderOutRight);
        add(m_boardBorderOutBottomRight);
        add(m_boardBorderOutBottom);
        add(m_boardBorderOutBottomLeft);
        add(m_boardBorderOutLeft);

        add(m_boardBorderInBottomCenter);
        add(m_boardBorderInBottomRight);
        add(m_boardBorderInBottomLeft);

        add(m_boardRight);
        add(m_trCorner);
        add(m_boardTop);
        add(m_boardLeft);
        add(m_tlCorner);

        // No last stone is marked until a move is reported through repaint(int, int).
        m_lastSetStoneXCoordinate  = m_boardSize;
        m_lastSetStoneYCoordinate  = m_boardSize;

		// Bounds are set here so the border parts have positions before the first paint.
		// paintComponent sets them again on every paint to follow size changes.
		setComponentBounds(getComponentWidth());
    }

    /**
     * Paints a playing board.
     *
     * @param g the swing graphics context.
     */
    public void paintComponent(java.awt.Graphics g)
    {
        super.paintComponent(g);

        java.awt.Graphics2D g2d = (java.awt.Graphics2D)g;
        g2d.setRenderingHint(java.awt.RenderingHints.KEY_INTERPOLATION, java.awt.RenderingHints.VALUE_INTERPOLATION_BILINEAR);

        // Width and layout are recomputed on every paint, so resizing the panel rescales the board
        // without any other call.
        m_squareWidth = getComponentWidth();

        setComponentBounds(m_squareWidth);

        // The cast applies to m_squareWidth alone, so the half is taken with integer division of
        // the truncated width. For a width of 21 this gives 10.
        int halfSquareWidth = (int) m_squareWidth / 2;

		int boardStartX = m_boardTop.getX() + halfSquareWidth;
		// Grid origin is the intersection of the first row and column: half a square in from the
		// inside corner of the top and left border parts. Every stone, star point and grid tile
		// below is offset from this point.
		int boardStartY = m_boardLeft.getY() + halfSquareWidth;

		g.drawImage(m_gridTLCorner, m_boardTop.getX(), m_boardLeft.getY(), halfSquareWidth, halfSquareWidth, null);

		for( int i = 0; i < m_boardSize - 1; i++ )
        {
            for( int j = 0; j < m_boardSize - 1; j++ )
            {
				// Height and width come from the difference of two truncated products rather than
				// from (int) m_squareWidth, so the tiles add up with no gaps. With a square width
				// of 24.5, tiles alternate 24 and 25 pixels and end exactly at (int)(n * 24.5).
				int height = ( int )( (i + 1) * m_squareWidth) - (int) (i * m_squareWidth);
                int width = ( int )( (j + 1) * m_squareWidth) - (int) (j * m_squareWidth);
                g.drawImage( m_square, (int) (j * m_squareWidth) + boardStartX, (int) (i * m_squareWidth) + boardStartY, width, height, null);
            }
        }
        
        g.drawImage( m_gridTop, m_boardTop.getX()+ halfSquareWidth, m_boardLeft.getY(),
				(int) ((m_boardSize - 1) * m_squareWidth), halfSquareWidth, null);

		g.drawImage( m_gridLeft, m_boardTop.getX(), m_boardLeft.getY() + halfSquareWidth,
				halfSquareWidth, (int) ((m_boardSize - 1) * m_squareWidth), null);

		// The right column of grid images fills from the last grid line to the left edge of the
		// right border part. Its width takes up whatever rounding left over from the truncated
		// square sizes.
		g.drawImage( m_gridTRCorner, m_boardTop.getX() + halfSquareWidth +
						(int) ((m_boardSize - 1) * m_squareWidth), m_boardRight.getY(),
				m_boardRight.getX() - (m_boardTop.getX() + halfSquareWidth +
						(int) ((m_boardSize - 1) * m_squareWidth)), halfSquareWidth, null);

		g.drawImage( m_gridRight, m_boardTop.getX()+ halfSquareWidth +
								(int) ((m_boardSize - 1) * m_squareWidth), m_boardRight.getY() + halfSquareWidth,
								m_boardRight.getX() - (m_boardTop.getX() + halfSquareWidth +
								(int) ((m_boardSize - 1) * m_squareWidth)),
								(int) ((m_boardSize - 1) * m_squareWidth), null);

		// The bottom row of grid images reaches down to the top of the inner bottom border, so its
		// height absorbs the same rounding.
		g.drawImage( m_gridBLCorner, m_boardTop.getX(),
				(int) ((m_boardSize - 1) * m_squareWidth) +
						halfSquareWidth + m_boardLeft.getY(), halfSquareWidth,
				m_boardBorderInBottomLeft.getY() - ((int) ((m_boardSize - 1) * m_squareWidth) +
						halfSquareWidth + m_boardLeft.getY()), null);

		g.drawImage( m_gridBottom, m_boardTop.getX() + halfSquareWidth,
				(int) ((m_boardSize - 1) * m_squareWidth) +
						halfSquareWidth + m_boardLeft.getY(), (int) ((m_boardSize - 1) * m_squareWidth),
				m_boardBorderInBottomLeft.getY() - ((int) ((m_boardSize - 1) * m_squareWidth) +
						halfSquareWidth + m_boardLeft.getY()), null);
		
		g.drawImage( m_gridBRCorner, m_boardTop.getX() + halfSquareWidth +
						(int) ((m_boardSize - 1) * m_squareWidth),
						(int) ((m_boardSize - 1) * m_squareWidth)+ halfSquareWidth + m_boardLeft.getY(),
				m_boardRight.getX() - (m_boardTop.getX() + halfSquareWidth +
						(int) ((m_boardSize-1) * m_squareWidth)),
				m_boardBorderInBottomLeft.getY() - ((int) ((m_boardSize - 1) * m_squareWidth) +
						halfSquareWidth + m_boardLeft.getY()), null);

		int boardMiddle = (m_boardSize - 1) / 2;

		for(int i = m_starPointsDist; i < m_boardSize - 1; i += m_starPointsDist )
        {
            for(int j = m_starPointsDist; j < m_boardSize - 1; j += m_starPointsDist )
            {
                // Star points lie only where both the row and the column are the near edge line,
                // the middle line or the far edge line, at m_starPointsDist from the edge. For a
                // 19x19 board with a distance of 3 these are lines 3, 9 and 15, giving nine
                // points. An even board size makes the middle line fall off the stepping grid, and
                // then only the corner points are drawn.
                if((i == m_starPointsDist || i == boardMiddle || i == (m_boardSize - 1) - m_starPointsDist )
					&&(j == m_starPointsDist || j == boardMiddle || j == (m_boardSize - 1) - m_starPointsDist))
                {
                    java.awt.Image image = m_boardOrientationPoint.getImage();

                    int starLength = m_boardOrientationPoint.getIconWidth();

                    int starX = (int)(j * m_squareWidth) + boardStartX  - starLength / 2 - 1;
                    int starY = (int)(i * m_squareWidth) + boardStartY - starLength / 2;

                    g.drawImage(image, starX,  starY, starLength, starLength, null);
                }
            }
        }

        for(int i = 0; i < m_boardSize; i++ )
        {
            for(int j = 0; j < m_boardSize; j++ )
            {
                java.awt.Image image = null;
                int difference = 0;

                // The last set stone is skipped here and drawn after the loop with its own image,
                // so it ends up on top of everything else. When the coordinates equal m_boardSize,
                // no cell matches and nothing is skipped.
                if( m_lastSetStoneXCoordinate == j && m_lastSetStoneYCoordinate == i )
                {
                    continue;
                }

                if( GoBoard.BLACK_STONE == m_board[i][j] )
                {
                    image = m_blackBoardStone;
                }
                else if( GoBoard.WHITE_STONE == m_board[i][j] )
                {
                    image = m_whiteBoardStone;
                }
                else if( GoBoard.BLACK_STONE_DEAD == m_board[i][j] )
                {
                    image = m_blackDeadStone;
                }
                else if( GoBoard.WHITE_STONE_DEAD == m_board[i][j] )
                {
                    image = m_whiteDeadStone;
                }
                else if( GoBoard.BLACK_TERITORY == m_board[i][j] )
                {
                    image = m_blackTeritory;
                    // Territory markers are drawn half a square smaller than stones, with the same
                    // centring, so they sit centred on the intersection.
                    difference = halfSquareWidth;
                }
                else if( GoBoard.WHITE_TERITORY == m_board[i][j] )
                {
                    image = m_whiteTeritory;
                    difference = halfSquareWidth;
                }

                if( null != image )
                {
                    int componentSize = (int)m_squareWidth;

                    // The image is centred on the intersection, and the extra - 1 shifts it one
                    // pixel left, the same offset used for star points and the last stone. With a
                    // square width of 20, a stone at column 0 is drawn at boardStartX - 11 and is
                    // 20 pixels wide.
                    int imgX = (int)(j * m_squareWidth) + boardStartX  - (componentSize - difference) / 2 - 1;
                    int imgY = (int)(i * m_squareWidth) + boardStartY - (componentSize - difference) / 2;

                    g.drawImage(image, imgX, imgY, componentSize - difference,
                            componentSize - difference, null);
                }
			}
        }

        // Coordinates of m_boardSize or more mean that no last stone is marked. setBoardSize,
        // configure and repaint(int) all set them to that value.
        if( m_boardSize <= m_lastSetStoneXCoordinate ||
            m_boardSize <= m_lastSetStoneYCoordinate )
        {
            return;
        }

        java.awt.Image image = null;

        // A last-stone marker is drawn only for a live black or white stone. Any other
        // value at that point, including a dead stone or territory, draws nothing.
        if( GoBoard.BLACK_STONE == m_board[m_lastSetStoneYCoordinate][m_lastSetStoneXCoordinate] )
        {
            image = m_blackLastStone;
        }
        else if( GoBoard.WHITE_STONE == m_board[m_lastSetStoneYCoordinate][m_lastSetStoneXCoordinate] )
        {
            image = m_whiteLastStone;
        }
        else
        {
            return;
        }

        int componentSize = (int)m_squareWidth;

        int imgX = (int)(m_lastSetStoneXCoordinate * m_squareWidth) + boardStartX
                - componentSize / 2 - 1;
        int imgY = (int)(m_lastSetStoneYCoordinate * m_squareWidth) + boardStartY
                - componentSize / 2;
        
        g.drawImage(image, imgX, imgY, componentSize, componentSize, null);
    }

    /**
     * Takes a white or black value and tries to place a stone on the board.
     *
     * @param x The x coordinate.
     * @param y The y coordinate.
     * @param value Integer value to set.
     * @return Returns true if is possible to place the stone.
     */
    public boolean setStone(int x, int y, int value)
    {
        try
        {
            // Only an empty cell can take a stone. The bounds exception below turns
            // coordinates outside the board into a false return instead of an error.
            if(GoBoard.EMPTY != m_board[y][x])
            {
                return false;
            }
            m_board[y][x] = value;
            return true;
        }
        catch(java.lang.ArrayIndexOutOfBoundsException exception)
        {
            return false;
        }
    }

    /**
     *get the size of space in the component
     *
     * @return double filed as size of the component space.
     */
    double getComponentWidth()
    {
    	if( 0 ==m_boardSize )
			return 0.0;

		// 36 is twice the 18-pixel corner width used in setComponentBounds, so the squares fill
		// the width left between the left and right border parts. For a 200-pixel wide panel and a
		// 9x9 board each square is (200 - 36) / 9 = 18 pixels. The division is integer division
		// before the widening to double, so the result is always a whole number.
		return ( getWidth() - 36 )/ m_boardSize;
	}

    /**
     * Set the bounds of all the inside components.
     *
     * @param width the width of one board square.
     */
    private void setComponentBounds(double width)
    {
    	int totalWidth = ( int )( width * m_boardSize );

    	// The corners are fixed at 18x18. The side parts are as long as the board (square width
    	// times board size), so the grid area is totalWidth square between them.
    	m_tlCorner.setBounds( 0, 0, 18,
				18 );
    	m_boardLeft.setBounds( m_tlCorner.getX(), m_tlCorner.getY() + m_tlCorner.getHeight(),
				m_tlCorner.getWidth(),	totalWidth );
    	m_boardTop.setBounds( m_tlCorner.getX()+ m_tlCorner.getWidth(), m_tlCorner.getY(), 
				totalWidth, m_tlCorner.getHeight() );
    	m_trCorner.setBounds( m_boardTop.getX() + m_boardTop.getWidth(), m_boardTop.getY(),
				m_tlCorner.getWidth(), m_boardTop.getHeight() );
    	m_boardRight.setBounds( m_trCorner.getX(), m_trCorner.getY() + m_trCorner.getHeight(),
				m_trCorner.getWidth(), totalWidth );
    	
        // The inner bottom corner pieces are BORDER_THICKNESS wide and sit inside the 18-pixel
        // side strips. The outer pieces fill the rest of each strip, 18 - 9 = 9 pixels, and the
        // second bottom row below.
        m_boardBorderInBottomLeft.setBounds( m_boardLeft.getX()+ m_boardLeft.getWidth() - BORDER_THICKNESS,
				m_boardLeft.getY() + m_boardLeft.getHeight(), BORDER_THICKNESS, BORDER_THICKNESS );

		m_boardBorderInBottomRight.setBounds( m_boardRight.getX(), m_boardRight.getY() + m_boardRight.getHeight(),
				BORDER_THICKNESS, BORDER_THICKNESS );

		m_boardBorderInBottomCenter.setBounds( m_boardBorderInBottomLeft.getX() + m_boardBorderInBottomLeft.getWidth(),
				m_boardBorderInBottomLeft.getY(), totalWidth, BORDER_THICKNESS );

		m_boardBorderOutLeft.setBounds( m_boardLeft.getX(), m_boardLeft.getY() + m_boardLeft.getHeight(),
				m_boardLeft.getWidth() - m_boardBorderInBottomLeft.getWidth(), m_boardBorderInBottomCenter.getHeight() );

		m_boardBorderOutBottomLeft.setBounds( m_boardLeft.getX(), m_boardBorderOutLeft.getY() + m_boardBorderOutLeft.getHeight(),
				m_boardLeft.getWidth(), BORDER_THICKNESS );

		m_boardBorderOutBottom.setBounds(
				m_boardBorderOutBottomLeft.getX() + m_boardBorderOutBottomLeft.getWidth(),
				m_boardBorderOutBottomLeft.getY(), m_boardBorderInBottomCenter.getWidth(),
				m_boardBorderOutBottomLeft.getHeight() );

		m_boardBorderOutBottomRight.setBounds( m_boardRight.getX(), m_boardBorderOutBottom.getY(),
				m_boardRight.getWidth(), m_boardBorderOutBottom.getHeight() );

		m_boardBorderOutRight.setBounds( m_boardRight.getX() + m_boardBorderInBottomRight.getWidth(),
				m_boardRight.getY() + m_boardRight.getHeight(), m_boardRight.getWidth() -
				m_boardBorderInBottomRight.getWidth(), BORDER_THICKNESS );
	}

    /**
     * Sets the board size.
     *
     * @param boardSize the size to set.
     */
    private void setBoardSize(int boardSize)
    {
        m_boardSize = boardSize;

        // An existing array is kept, not reallocated. When called from setBoard, the array passed
        // in is already set, so its size must match boardSize. When called from the constructor,
        // the array is created at the given size.
        if( null == m_board )
        {
            m_board = new int[ m_boardSize ][ m_boardSize ];
        }

        // Boards larger than 11 put the star points on the fourth line (index 3), smaller boards
        // on the third line (index 2).
        if( 11 < m_boardSize )
			m_starPointsDist = 3;
		else
			m_starPointsDist = 2;

        m_lastSetStoneXCoordinate = m_boardSize;
        m_lastSetStoneYCoordinate = m_boardSize;
    }

    public void repaint()
    {
        // This redraws the whole panel while keeping the current last-stone marker.
        repaint(m_lastSetStoneXCoordinate, m_lastSetStoneYCoordinate);
    }

    /**
     * The argument is not used. This overload clears the last-stone marker and then redraws
     * everything.
     */
    public void repaint(int size)
    {
         m_lastSetStoneXCoordinate  = m_boardSize;
         m_lastSetStoneYCoordinate  = m_boardSize;
         m_squareWidth = getComponentWidth();
         repaint(0, 0, getWidth(), getHeight());
    }

    /**
     * x is the column and y the row, matching m_board[y][x].
     */
    public void repaint(int x, int y)
    {
        m_lastSetStoneXCoordinate = x;
        m_lastSetStoneYCoordinate = y;
        m_squareWidth = getComponentWidth();
        repaint(0, 0, getWidth(), getHeight());
    }

    /**
     *Returns the integer filed value of the given point.
     *@param xpoint The xcoordinate.
     *@param ypoint The y coordinate.
     *@return the value stored at the point.
     */
    public int getPointAt(int xpoint, int ypoint)
    {
        // The array is indexed row first, so ypoint selects the row. Coordinates outside the board
        // throw ArrayIndexOutOfBoundsException.
        return m_board[ypoint][xpoint];
    }

    /**
     * Sets a new board.
     *
     * @param board the new board.
     */
    public void setBoard(int[][] board)
    {
        m_board = board;
        if(null != m_board)
        {
            // The size is taken from the number of rows only, so a non-square array gives a size
            // that may not match the row lengths.
            setBoardSize(m_board.length);
        }
    }

    
    /**
     * Clears the board.
     */
    public void clear()
    {
        // This zeroes the current array in place, so any caller holding the array passed to
        // setBoard sees the change. The board size and last-stone marker are left as they are.
        for( int upStair = 0; upStair < m_board.length; upStair++ )
        {
            for( int downStair = 0; downStair < m_board[upStair].length; downStair++ )
            {
                m_board[upStair][downStair] = GoBoard.EMPTY;
            }
        }
    }

    /**
     * return the state of give up button enabled
     */
    public boolean isGiveUpButtonEnabled()
    {
        return m_giveUpButton.isEnabled();
    }

    /**
     * return the state of finish game button enabled
     */
    public boolean isFinishGameButtonEnabled()
    {
        return m_finishGameButton.isEnabled();
    }

    public InstanceToggleIcon getSoundToggle()
    {
        return m_soundButton;
    }

    /**
     * return the state of that start new game button enabled
     */
    public boolean isStartNewGameButtonEnabled()
    {
        return m_startNewGameButton.isEnabled();
    }

    /**
     * return the state of pass button enabled
     */
    public boolean isPassButtonEnabled()
    {
        return m_passButton.isEnabled();
    }

    /**
     * return the board size
     */
    public int getBoardSize()
    {
        return m_boardSize;
    }

	public int getOffseX()
    {
    	return 0;
    }

	public int getOffseY()
    {
    	return 0;
    }
}
