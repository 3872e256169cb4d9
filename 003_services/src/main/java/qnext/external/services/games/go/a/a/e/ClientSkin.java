package qnext.external.services.games.go.a.a.e;

import com.qnext.skin.InstanceImage;
import com.qnext.skin.InstanceLabel;
import com.qnext.skin.InstanceTable;
import com.qnext.skin.InstanceTextField;
import com.qnext.skin.InstanceToggleIcon;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

import qnext.external.services.b.a.a.FrameSkinIds;
import qnext.external.services.common.gui.skin.SkinLayout;

/**
 * Skin for the main game frame "PLGOCLNT". It caches the stone and territory icons, the board
 * border images, the labels, the tables and the buttons that are looked up by id in client.xml.
 */
public class ClientSkin extends SkinLayout {
	// Used when getting the resource.
	private static final String defaultResourceLocation = "qnext/external/services/games/go";

	private static final String defaultResourceFile = "client.xml";

	private ImageIcon whiteBoardStone, blackBoardStone;

	private ImageIcon whiteDeadStone, blackDeadStone;

	private ImageIcon whiteTeritory, blackTeritory;

	private ImageIcon whiteLastStone, blackLastStone;

	private InstanceImage boardComponent, arrowB, arrowW, boardLeft, boardRight, boardTop, gridLeft, gridRight,
			gridTop, boardOrientationPoint, boardButtonsLeft, boardButtonsRight, boardButtonsMiddle, gridBottom;

	private InstanceLabel blackPointsLabel, whitePointsLabel, blackPlayerNameLabel, whitePlayerNameLabel,
			rulesetLabel, komiLabel;

	private InstanceTable movesHistoryTable, observersList;

	private InstanceLabel statusLabel;

	private InstanceTextField notificationField;

	private AbstractButton passButton, giveUpButton, startNewGameButton, doneButton;

	private InstanceToggleIcon soundToggle;

	private JPanel board;

	private ClientSkinIds ids;

	private InstanceImage tlCorner, trCorner, gridBLCorner, gridBRCorner, gridTLCorner, gridTRCorner,
			movesHystoryPanel, boardBorderInBottomRight, boardBorderInBottomLeft, boardBorderInBottomCenter,
			panelButtonsBackLeft, panelButtonsBackCenter, panelButtonsBackRight, boardBorderOutBottomLeft,
			boardBorderOutBottomRight, boardBorderOutBottom, boardBorderOutLeft, boardBorderOutRight;

	public InstanceLabel getWhitePlayerNameLabel() {
		return whitePlayerNameLabel;
	}

	public InstanceLabel getBlackPlayerNameLabel() {
		return blackPlayerNameLabel;
	}

	@Override
	protected void initComponents() {
		// Used for fast referencing the needed ids of the frame
		ids = new ClientSkinIds();

		// Initialize the board stones
		whiteBoardStone = ((InstanceImage) findComponent("PLGOCLNT.Stone.White.Board")).getIcon();
		blackBoardStone = ((InstanceImage) findComponent("PLGOCLNT.Stone.Black.Board")).getIcon();

		// Initialize the dead stone on board
		whiteDeadStone = ((InstanceImage) findComponent("PLGOCLNT.Stone.White.Dead")).getIcon();
		blackDeadStone = ((InstanceImage) findComponent("PLGOCLNT.Stone.Black.Dead")).getIcon();

		// Initialize the last move stones
		whiteLastStone = ((InstanceImage) findComponent("PLGOCLNT.Stone.White.Last")).getIcon();
		blackLastStone = ((InstanceImage) findComponent("PLGOCLNT.Stone.Black.Last")).getIcon();

		// Arrows displaying the users turn
		arrowB = (InstanceImage) findComponent("PLGOCLNT.Player.Black.Arrow");
		arrowW = (InstanceImage) findComponent("PLGOCLNT.Player.White.Arrow");

		// Represents the board separators
		boardLeft = (InstanceImage) findComponent("PLGOCLNT.Board.Left");
		boardRight = (InstanceImage) findComponent("PLGOCLNT.Board.Right");
		boardTop = (InstanceImage) findComponent("PLGOCLNT.Board.Top");

		// The left, right, top and bottom of the grid
		gridLeft = (InstanceImage) findComponent("PLGOCLNT.Board.Grid.Left");
		gridRight = (InstanceImage) findComponent("PLGOCLNT.Board.Grid.Right");
		gridTop = (InstanceImage) findComponent("PLGOCLNT.Board.Grid.Top");
		gridBottom = (InstanceImage) findComponent("PLGOCLNT.Board.Grid.Bottom");

		// Corners of the board and of the grid
		tlCorner = (InstanceImage) findComponent("PLGOCLNT.Board.TopLeft");
		trCorner = (InstanceImage) findComponent("PLGOCLNT.Board.TopRight");
		gridBLCorner = (InstanceImage) findComponent("PLGOCLNT.Board.Grid.BottomLeft");
		gridBRCorner = (InstanceImage) findComponent("PLGOCLNT.Board.Grid.BottomRight");
		gridTLCorner = (InstanceImage) findComponent("PLGOCLNT.Board.Grid.TopLeft");
		gridTRCorner = (InstanceImage) findComponent("PLGOCLNT.Board.Grid.TopRight");

		// Star point marking of the board
		boardOrientationPoint = (InstanceImage) findComponent("PLGOCLNT.Board.Star.Point");

		// Buttons component for the board
		boardButtonsLeft = (InstanceImage) findComponent("PLGOCLNT.Board.ButtonsLeft");
		boardButtonsRight = (InstanceImage) findComponent("PLGOCLNT.Board.ButtonsRight");
		boardButtonsMiddle = (InstanceImage) findComponent("PLGOCLNT.Board.ButtonsMiddle");

		// Bottom border panel image
		boardBorderInBottomLeft = (InstanceImage) findComponent("PLGOCLNT.Board.Border.In.Bottom.Left");
		boardBorderInBottomRight = (InstanceImage) findComponent("PLGOCLNT.Board.Border.In.Bottom.Right");
		boardBorderInBottomCenter = (InstanceImage) findComponent("PLGOCLNT.Board.Border.In.Bottom.Center");

		// Bottom panel first top image
		panelButtonsBackLeft = (InstanceImage) findComponent("PLGOCLNT.Panel.Buttons.Back.Left");
		panelButtonsBackCenter = (InstanceImage) findComponent("PLGOCLNT.Panel.Buttons.Back.Center");
		panelButtonsBackRight = (InstanceImage) findComponent("PLGOCLNT.Panel.Buttons.Back.Right");

		// Bottom border under bottom panel image
		boardBorderOutBottomLeft = (InstanceImage) findComponent("PLGOCLNT.Board.Border.Out.Bottom.Left");
		boardBorderOutBottomRight = (InstanceImage) findComponent("PLGOCLNT.Board.Border.Out.Bottom.Right");
		boardBorderOutBottom = (InstanceImage) findComponent("PLGOCLNT.Board.Border.Out.Bottom");

		// Left and right outer border images
		boardBorderOutLeft = (InstanceImage) findComponent("PLGOCLNT.Board.Border.Out.Left");
		boardBorderOutRight = (InstanceImage) findComponent("PLGOCLNT.Board.Border.Out.Right");

		// Territory icons are kept as ImageIcon rather than InstanceImage, like the stones,
		// because only the picture is needed when painting points on the board.
		whiteTeritory = ((InstanceImage) findComponent("PLGOCLNT.Teritory.White")).getIcon();
		blackTeritory = ((InstanceImage) findComponent("PLGOCLNT.Teritory.Black")).getIcon();

		// Unlike the stones, the board and border images are kept as InstanceImage components, so
		// callers get the component itself, not just its icon.
		boardComponent = (InstanceImage) findComponent("PLGOCLNT.Board.Component");

		blackPointsLabel = (InstanceLabel) findComponent("PLGOCLNT.Label.Player.Black.Points");
		whitePointsLabel = (InstanceLabel) findComponent("PLGOCLNT.Label.Player.White.Points");
		blackPlayerNameLabel = (InstanceLabel) findComponent("PLGOCLNT.Label.Player.Black.Name");
		whitePlayerNameLabel = (InstanceLabel) findComponent("PLGOCLNT.Label.Player.White.Name");
		rulesetLabel = (InstanceLabel) findComponent("PLGOCLNT.Label.Ruleset");
		komiLabel = (InstanceLabel) findComponent("PLGOCLNT.Label.Komi");

		movesHistoryTable = (InstanceTable) findComponent("PLGOCLNT.Table.MoveHistory");
		observersList = (InstanceTable) findComponent("PLGOCLNT.Table.Observers");

		statusLabel = (InstanceLabel) findComponent("PLGOCLNT.Label.Status");
		notificationField = (InstanceTextField) findComponent("PLGOCLNT.TextField.Notifications");

		// The board is cast to a plain JPanel rather than a skin instance type, so the skin file
		// must define this id as a panel.
		board = (JPanel) findComponent("PLGOCLNT.Pane.Board");
		// Although it is named a pane, the move history pane is cast to InstanceImage, so the skin
		// file must define this id as an image.
		movesHystoryPanel = (InstanceImage) findComponent("PLGOCLNT.Pane.MoveHistory");

		// The buttons are cast to AbstractButton, so any button-like component from the skin file
		// can serve here.
		passButton = (AbstractButton) findComponent("PLGOCLNT.Button.Pass");
		giveUpButton = (AbstractButton) findComponent("PLGOCLNT.Button.GiveUp");
		startNewGameButton = (AbstractButton) findComponent("PLGOCLNT.Button.NewGame");
		doneButton = (AbstractButton) findComponent("PLGOCLNT.Button.Done");

		// The sound toggle is the last lookup. Nothing in this method depends on the order of the
		// lookups, except that ids is created first.
		soundToggle = (InstanceToggleIcon) findComponent("PLGOCLNT.Toggle.Sound");
	}

	/**
	 * Returns the ids of the components of this skin.
	 * 
	 * @return the ids of the components of this skin.
	 */
	@Override
	public FrameSkinIds getSkinIDs() {
		return ids;
	}

	/**
	 * Return the resource location for the frames resources
	 * 
	 * @return resource location for the frames resources.
	 */
	@Override
	public String getDefaultSkinResourceLocation() {
		return defaultResourceLocation;
	}

	/**
	 * Return the name of the skin xml frame definitions file.
	 * 
	 * @return name of the definitions file.
	 */

	@Override
	public String getDefaultSkinResourceFile() {
		return defaultResourceFile;
	}

	/**
	 * returns the id of this frame
	 * 
	 * @return unique id representing this frame
	 */
	@Override
	public String getFrameID() {
		// This id is the prefix of every component id that initComponents looks up.
		return ClientSkinIds.FRAME_ID;
	}

	/**
	 * Returns the InstanceLabel components that stores the points for the black
	 * player.
	 * 
	 * @return the Label component that stores the points for the black player.
	 */
	public InstanceLabel getBlackPointsLabel() {
		return blackPointsLabel;
	}

	/**
	 * Returns the InstanceLabel components that stores the points for the white
	 * player.
	 * 
	 * @return the Label component that stores the points for the white player.
	 */
	public InstanceLabel getWhitePointsLabel() {
		return whitePointsLabel;
	}

	/**
	 * Returns the InstanceTable in the game where is the information for the
	 * players moves history.
	 * 
	 * @return the InstanceTable in the game where is the information for the players
	 *         moves history.
	 */
	public InstanceTable getMovesHistoryTable() {
		return movesHistoryTable;
	}

	/**
	 * Returns the InstanceTable in the game where is the information for the
	 * observers of the game.
	 * 
	 * @return the InstanceTable in the game where is the information for the observers
	 *         of the game.
	 */
	public InstanceTable getObserversList() {
		return observersList;
	}

	/**
	 * Returns the InstanceLabel components that stores the information for the status
	 * of the game.
	 * 
	 * @return the InstanceLabel components that stores the information for the status of
	 *         the game.
	 */
	public InstanceLabel getStatusLabel() {
		return statusLabel;
	}

	/**
	 * Returns the JPanel of the board.
	 * 
	 * @return the JPanel of the board.
	 */
	public JPanel getBoard() {
		return board;
	}

	/**
	 * Returns the ImageIcon representing the black board stone
	 * 
	 * @return ImageIcon representing the black board stone
	 */
	public ImageIcon getBlackBoardStone() {
		return blackBoardStone;
	}

	/**
	 * Returns the ImageIcon representing the white board stone
	 * 
	 * @return the ImageIcon representing the white board stone
	 */
	public ImageIcon getWhiteBoardStone() {
		return whiteBoardStone;
	}

	/**
	 * Returns the AbstractButton to performs pass step in the game.
	 * 
	 * @return the AbstractButton to performs pass step in the game.
	 */
	public AbstractButton getPassButton() {
		return passButton;
	}

	/**
	 * Returns the AbstractButton to give up the game.
	 * 
	 * @return the AbstractButton to give up the game.
	 */
	public AbstractButton getGiveUpButton() {
		return giveUpButton;
	}

	/**
	 * Returns the InstanceTextField where notification messages are placed.
	 * 
	 * @return the InstanceTextField where notification messages are placed.
	 */
	public InstanceTextField getNotificationField() {
		return notificationField;
	}

	/**
	 * Returns the ImageIcon representing a dead white stone icon
	 * 
	 * @return the ImageIcon representing a dead white stone icon
	 */
	public ImageIcon getWhiteDeadStone() {
		return whiteDeadStone;
	}

	/**
	 * Returns the ImageIcon representing a dead black stone icon
	 * 
	 * @return the ImageIcon representing a dead black stone icon
	 */
	public ImageIcon getBlackDeadStone() {
		return blackDeadStone;
	}

	/**
	 * Returns the ImageIcon representing a black teritory icon
	 * 
	 * @return the ImageIcon representing a black teritory icon
	 */
	public ImageIcon getBlackTeritoryIcon() {
		return blackTeritory;
	}

	/**
	 * Returns the ImageIcon representing a white territory icon
	 * 
	 * @return the ImageIcon representing a white territory icon
	 */
	public ImageIcon getWhiteTeritoryIcon() {
		return whiteTeritory;
	}

	/**
	 * Returns the ImageIcon representing a last black stone added icon
	 * 
	 * @return the ImageIcon representing a last black stone added icon
	 */
	public ImageIcon getBlackLastStone() {
		return blackLastStone;
	}

	/**
	 * Returns the ImageIcon representing a last white stone added icon
	 * 
	 * @return the ImageIcon representing a last white stone added icon
	 */
	public ImageIcon getWhiteLastStone() {
		return whiteLastStone;
	}

	public AbstractButton getStartNewGameButton() {
		return startNewGameButton;
	}

	public AbstractButton getDoneButton() {
		return doneButton;
	}

	/**
	 * Returns the InstanceToggleIcon button that disables or enables the sounds in the
	 * game.
	 * 
	 * @return the InstanceToggleIcon button that disables or enables the sounds in the
	 *         game.
	 */
	public InstanceToggleIcon getSoundToggle() {
		return soundToggle;
	}

	public InstanceImage getArrowB() {
		return arrowB;
	}

	public InstanceImage getArrowW() {
		return arrowW;
	}

	public InstanceImage getBoardComponent() {
		return boardComponent;
	}

	public InstanceImage getBoardLeft() {
		return boardLeft;
	}

	public InstanceImage getBoardRight() {
		return boardRight;
	}

	public InstanceImage getBoardTop() {
		return boardTop;
	}

	public InstanceImage getTlCorner() {
		return tlCorner;
	}

	public InstanceImage getTrCorner() {
		return trCorner;
	}

	public InstanceImage getGridBLCorner() {
		return gridBLCorner;
	}

	public InstanceImage getGridBRCorner() {
		return gridBRCorner;
	}

	public InstanceImage getGridTLCorner() {
		return gridTLCorner;
	}

	public InstanceImage getGridTRCorner() {
		return gridTRCorner;
	}

	public InstanceImage getBoardButtonsLeft() {
		return boardButtonsLeft;
	}

	public InstanceImage getBoardButtonsRight() {
		return boardButtonsRight;
	}

	public InstanceImage getBoardButtonsMiddle() {
		return boardButtonsMiddle;
	}

	public InstanceImage getGridBottom() {
		return gridBottom;
	}

	public InstanceImage getGridLeft() {
		return gridLeft;
	}

	public InstanceImage getGridRight() {
		return gridRight;
	}

	public InstanceImage getGridTop() {
		return gridTop;
	}

	public InstanceImage getBoardOrientationPoint() {
		return boardOrientationPoint;
	}

	public InstanceImage getMovesHystoryPanel() {
		return movesHystoryPanel;
	}

	public InstanceLabel getRulesetLabel() {
		return rulesetLabel;
	}

	public InstanceLabel getKomiLabel() {
		return komiLabel;
	}

	public InstanceImage getBoardBorderInBottomLeft() {
		return boardBorderInBottomLeft;
	}

	public InstanceImage getBoardBorderInBottomRight() {
		return boardBorderInBottomRight;
	}

	public InstanceImage getBoardBorderInBottomCenter() {
		return boardBorderInBottomCenter;
	}

	public InstanceImage getPanelButtonsBackCenter() {
		return panelButtonsBackCenter;
	}

	public InstanceImage getPanelButtonsBackLeft() {
		return panelButtonsBackLeft;
	}

	public InstanceImage getPanelButtonsBackRight() {
		return panelButtonsBackRight;
	}

	public InstanceImage getBoardBorderOutBottom() {
		return boardBorderOutBottom;
	}

	public InstanceImage getBoardBorderOutBottomLeft() {
		return boardBorderOutBottomLeft;
	}

	public InstanceImage getBoardBorderOutBottomRight() {
		return boardBorderOutBottomRight;
	}

	public InstanceImage getBoardBorderOutLeft() {
		return boardBorderOutLeft;
	}

	public InstanceImage getBoardBorderOutRight() {
		return boardBorderOutRight;
	}
}
