/*
 * Holds the string ids that name each skinned element of the go client frame: board tiles and
 * borders, stones, labels, buttons and tables. It also holds the ids of the frame's menu items and
 * of its sounds. Element ids are literals that repeat the frame prefix "PLGOCLNT.", so renaming
 * the frame means editing each literal as well as the two constants. Menu ids use their own
 * "Go.MenuItem." prefix, and sound ids are static under "Go.", so neither depends on the frame
 * prefix. The overridden getPreffixId hands the frame prefix to the FrameSkinIds base class.
 */
package qnext.external.services.games.go.a.a.e;

import qnext.external.services.b.a.a.FrameSkinIds;

public class ClientSkinIds extends FrameSkinIds {
	/**
	 * Frame token without the trailing dot; it must stay equal to ID_PREFFIX minus its last
	 * character, because the two are written separately.
	 */
	public static final String FRAME_ID = "PLGOCLNT";
	/**
	 * Package-private, so code outside this package reads it only through getPreffixId.
	 */
	static final String ID_PREFFIX = "PLGOCLNT.";

	// frame elements
	public final String MOVES_HISTORY_TABLE = "PLGOCLNT.Table.MoveHistory";
	/**
	 * The element ids below are instance fields, not static ones, so callers need an instance of ClientSkinIds
	 * to read them.
	 */
	public final String MOVES_HISTORY_PANE = "PLGOCLNT.Pane.MoveHistory";
	/**
	 * Each id follows the pattern prefix, widget kind, then role, for example "Table" for the
	 * observers list read by ObserversView.
	 */
	public final String OBSERVERS_LIST = "PLGOCLNT.Table.Observers";
	public final String STATUS_FIELD_RED = "PLGOCLNT.TextField.Notifications";
	public final String STATUS_LABEL = "PLGOCLNT.Label.Status";
	public final String WHITE_POINTS_LABEL = "PLGOCLNT.Label.Player.White.Points";
	public final String BLACK_POINTS_LABEL = "PLGOCLNT.Label.Player.Black.Points";
	public final String WHITE_NAME_LABEL = "PLGOCLNT.Label.Player.White.Name";
	public final String BLACK_NAME_LABEL = "PLGOCLNT.Label.Player.Black.Name";
	public final String RULE_SET_LABEL = "PLGOCLNT.Label.Ruleset";
	public final String KOMI_LABEL = "PLGOCLNT.Label.Komi";
	public final String BLACK_STONE_BOARD = "PLGOCLNT.Stone.Black.Board";
	public final String WHITE_STONE_BOARD = "PLGOCLNT.Stone.White.Board";
	public final String BLACK_STONE_DEAD = "PLGOCLNT.Stone.Black.Dead";
	public final String WHITE_STONE_DEAD = "PLGOCLNT.Stone.White.Dead";
	public final String BLACK_STONE_LAST = "PLGOCLNT.Stone.Black.Last";
	public final String WHITE_STONE_LAST = "PLGOCLNT.Stone.White.Last";
	public final String BLACK_TERITORY = "PLGOCLNT.Teritory.Black";
	public final String WHITE_TERITORY = "PLGOCLNT.Teritory.White";
	public final String ARROW_WHITE = "PLGOCLNT.Player.White.Arrow";
	public final String ARROW_BLACK = "PLGOCLNT.Player.Black.Arrow";
	public final String SOUND_TOGGLE = "PLGOCLNT.Toggle.Sound";
	public final String PASS_BUTTON = "PLGOCLNT.Button.Pass";
	public final String GIVE_UP_BUTTON = "PLGOCLNT.Button.GiveUp";
	public final String RESTART_BUTTON = "PLGOCLNT.Button.NewGame";
	public final String DONE_BUTTON = "PLGOCLNT.Button.Done";
	/**
	 * BOARD names the pane that holds the board, while BOARD_COMPONENT names the component drawn
	 * inside it.
	 */
	public final String BOARD = "PLGOCLNT.Pane.Board";
	public final String BOARD_COMPONENT = "PLGOCLNT.Board.Component";
	/**
	 * The eight grid ids cover the four corners and four edges of the line grid; the inner points
	 * use BOARD_STAR_POINT or plain grid art.
	 */
	public final String BOARD_GRID_BOTTOM_LEFT_CORNER = "PLGOCLNT.Board.Grid.BottomLeft";
	public final String BOARD_GRID_BOTTOM_RIGHT_CORNER = "PLGOCLNT.Board.Grid.BottomRight";
	public final String BOARD_GRID_TOP_LEFT_CORNER = "PLGOCLNT.Board.Grid.TopLeft";
	public final String BOARD_GRID_TOP_RIGHT_CORNER = "PLGOCLNT.Board.Grid.TopRight";
	public final String BOARD_GRID_BOTTOM = "PLGOCLNT.Board.Grid.Bottom";
	public final String BOARD_GRID_RIGHT = "PLGOCLNT.Board.Grid.Right";
	public final String BOARD_GRID_LEFT = "PLGOCLNT.Board.Grid.Left";
	public final String BOARD_GRID_TOP = "PLGOCLNT.Board.Grid.Top";
	public final String BOARD_LEFT = "PLGOCLNT.Board.Left";
	public final String BOARD_RIGHT = "PLGOCLNT.Board.Right";
	public final String BOARD_TOP = "PLGOCLNT.Board.Top";
	public final String BOARD_TOP_LEFT_CORNER = "PLGOCLNT.Board.TopLeft";
	public final String BOARD_TOP_RIGHT_CORNER = "PLGOCLNT.Board.TopRight";
	/**
	 * Image drawn at the points that StarPoints.getStarPoints computes for the current board size.
	 */
	public final String BOARD_STAR_POINT = "PLGOCLNT.Board.Star.Point";
	public final String BOARD_BUTTONS_PANEL_LEFT = "PLGOCLNT.Board.ButtonsLeft";
	public final String BOARD_BUTTONS_PANEL_RIGHT = "PLGOCLNT.Board.ButtonsRight";
	public final String BOARD_BUTTONS_PANEL_MIDDLE = "PLGOCLNT.Board.ButtonsMiddle";

	/**
	 * "In" pieces frame the inside of the bottom border and "Out" pieces frame the outside; Left,
	 * Right and Center split each strip into three.
	 */
	public final String BOARD_BORDER_IN_BOTTOM_LEFT = "PLGOCLNT.Board.Border.In.Bottom.Left";
	public final String BOARD_BORDER_IN_BOTTOM_RIGHT = "PLGOCLNT.Board.Border.In.Bottom.Right";
	public final String BOARD_BORDER_IN_BOTTOM_CENTER = "PLGOCLNT.Board.Border.In.Bottom.Center";
	public final String PANEL_BUTTONS_BACK_LEFT = "PLGOCLNT.Panel.Buttons.Back.Left";
	public final String PANEL_BUTTONS_BACK_RIGHT = "PLGOCLNT.Panel.Buttons.Back.Right";
	public final String PANEL_BUTTONS_BACK_CENTER = "PLGOCLNT.Panel.Buttons.Back.Center";
	public final String BOARD_BORDER_OUT_BOTTOM = "PLGOCLNT.Board.Border.Out.Bottom";
	public final String BOARD_BORDER_OUT_BOTTOM_LEFT = "PLGOCLNT.Board.Border.Out.Bottom.Left";
	public final String BOARD_BORDER_OUT_BOTTOM_RIGHT = "PLGOCLNT.Board.Border.Out.Bottom.Right";
	public final String BOARD_BORDER_OUT_LEFT = "PLGOCLNT.Board.Border.Out.Left";
	public final String BOARD_BORDER_OUT_RIGHT = "PLGOCLNT.Board.Border.Out.Right";

	// menu elements
	public final String MI_PREFIX = "Go.MenuItem.";
	/**
	 * Field initializers run in declaration order, so MI_PREFIX is already set here and this
	 * yields "Go.MenuItem.PlaceStone".
	 */
	public final String MI_SET_STONE = MI_PREFIX + "PlaceStone";
	public final String MI_MARK_DEAD = MI_PREFIX + "MarkDead";
	public final String MI_MARK_ALIVE = MI_PREFIX + "MarkAlive";
	public final String MI_PASS = MI_PREFIX + "Pass";
	public final String MI_GIVE_UP = MI_PREFIX + "GiveUp";
	public final String MI_START_NEW_GAME = MI_PREFIX + "StartNewGame";
	public final String MI_FINISH_GAME = MI_PREFIX + "FinishGame";
	public final String MI_TOGGLE_SOUND = MI_PREFIX + "SoundToggle";

	// sounds
	public static final String SOUND_WIN = "Go.Win";
	/**
	 * Sound ids are static, unlike the element ids, so callers can read them without an instance.
	 */
	public static final String SOUND_LOSE = "Go.Lose";
	public static final String SOUND_ILLEGALMOVE = "Go.IllegalMove";
	public static final String SOUND_BUTTONCLICK = "Go.ButtonClick";
	public static final String SOUND_SETSTONE = "Go.SetStone";

	/**
	 * Returns the package-private "PLGOCLNT." prefix to the base class.
	 */
	@Override
	protected String getPreffixId() {
		return ID_PREFFIX;
	}
}
