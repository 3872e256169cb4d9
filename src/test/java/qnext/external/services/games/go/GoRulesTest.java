/*
 * Tests go rules through a real board built on the view of a client who has joined the zone. Alice
 * joins once for the whole class, and each test builds a new 9x9 board with komi 6.5 from a
 * Profile. Moves alternate, black first, and each returns a legal or illegal code. The tests cover
 * capture, suicide, ko, double ko, a capture touching the move on several sides, Japanese and
 * Chinese counting, and handicap stones.
 */
package qnext.external.services.games.go;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import qnext.external.services.games.go.a.a.GoView;
import qnext.external.services.games.go.a.c.GoBoard;
import qnext.external.services.games.go.common.config.Profile;
import qnext.standin.Peer;
import qnext.standin.Zone;

/** The rules of go as the board of a joined client plays them. */
public class GoRulesTest
{
    /**
     * Shared by all tests; the client joins before the first test and leaves after the last one.
     */
    private static Zone zone;
    private static Peer alice;

    @BeforeClass
    public static void join() throws Exception
    {
        // Gives the zone a new temporary home so no saved settings carry over from earlier runs.
        System.setProperty("standin.home", Files.createTempDirectory("go").toString());
        zone = new Zone("go", "", "");
        alice = zone.join("Alice");
        zone.awaitIdle();
    }

    @AfterClass
    public static void leave() throws Exception
    {
        zone.leave(alice);
    }

    /** A new 9x9 board on Alice's view, with komi 6.5. */
    static GoBoard board(int ruleSet, int handicap) throws Exception
    {
        Profile profile = new Profile();
        profile.setBoardSize(9);
        profile.setRuleSet(ruleSet);
        profile.setKomi(6.5);
        profile.setHandicap(handicap);
        // The board draws on the board view of Alice's go window, which is read from the private
        // field "goGui".
        return new GoBoard(profile, ((GoView)GoTest.field(alice.client, "goGui")).getBoardView());
    }

    /** Plays the moves, black first, as pairs x, y; returns the result of the last. */
    static int play(GoBoard board, int... moves)
    {
        // Only the last move's result is returned, so a test that calls play checks just its final
        // move.
        int result = 0;
        for (int i = 0; i < moves.length; i += 2)
            result = board.setStone(moves[i], moves[i + 1]);
        return result;
    }

    @Test
    public void surroundedGroupIsCapturedAndSuicideIsRefused() throws Exception
    {
        // Rule set 1 without handicap; the ko and capture tests all use it.
        GoBoard board = board(1, 0);
        // White stones on (0,0) and (1,0) lose their last liberty when black plays (1,1), so they
        // are taken.
        assertEquals(GoBoard.LEGAL_MOVE, play(board, 2, 0, 0, 0, 0, 1, 1, 0, 1, 1));
        // Both captured points must read 0; the sum is 0 only if both are empty.
        assertEquals(0, board.logicBoard[0][0] + board.logicBoard[0][1]);
        // White plays elsewhere, and black fills (1,0), leaving (0,0) enclosed by black stones.
        assertEquals(GoBoard.LEGAL_MOVE, play(board, 8, 8, 1, 0));
        // A white stone on (0,0) would have no liberty and would take nothing, since the black
        // group still has liberties.
        assertEquals(GoBoard.ILLEGAL_SUICIDE, board.setStone(0, 0));
        assertEquals(GoBoard.ILLEGAL_NOT_EMPTY, board.setStone(1, 1));
    }

    @Test
    public void koIsRefused() throws Exception
    {
        GoBoard board = board(1, 0);
        // Black's last move (5,4) takes the single white stone on (4,4).
        assertEquals(GoBoard.LEGAL_MOVE, play(board, 4, 3, 5, 3, 3, 4, 6, 4, 4, 5, 5, 5, 0, 8, 4, 4, 5, 4));
        assertEquals(0, board.logicBoard[4][4]);
        // White may not take straight back at (4,4), since that would repeat the position.
        assertEquals(GoBoard.ILLEGAL_KO, board.setStone(4, 4));
    }

    @Test
    public void groupTouchingTheMoveOnTwoSidesIsCountedOnce() throws Exception
    {
        GoBoard board = board(1, 0);
        // The white stones on (0,0), (0,1), (1,0), (2,0) and (2,1) form one group whose only
        // liberty is (1,1).
        play(board, 0, 2, 0, 1, 2, 2, 0, 0, 3, 0, 1, 0, 3, 1, 2, 0, 8, 8, 2, 1);
        assertEquals(GoBoard.LEGAL_MOVE, board.setStone(1, 1));
        // The group touches (1,1) on more than one side, and all five stones must be counted once
        // each.
        assertEquals(5, GoTest.field(GoTest.field(board, "logic"), "blackPrisoners"));
    }

    @Test
    public void koTakenWhileAnotherKoIsOpenIsRefused() throws Exception
    {
        GoBoard board = board(1, 0);
        // The first ko is taken by black at (5,4); then white (2,1) takes black (1,1), which opens
        // a second ko at the lower left.
        play(board, 4, 3, 5, 3, 3, 4, 6, 4, 4, 5, 5, 5, 2, 0, 1, 0, 3, 1, 0, 1, 2, 2, 1, 2, 1, 1, 4, 4, 5, 4, 2, 1);
        assertEquals(0, board.logicBoard[1][1]);
        // Black may not take straight back at (1,1), even though the other ko is still open.
        assertEquals(GoBoard.ILLEGAL_KO, board.setStone(1, 1));
    }

    @Test
    public void japaneseRulesCountTerritoryAndDeadStonesChineseRulesStonesAndTerritory() throws Exception
    {
        // Rule set 1 counts the Japanese way and rule set 2 the Chinese way.
        GoBoard japanese = board(1, 0), chinese = board(2, 0);
        for (int y = 0; y < 9; y++)
        {
            // Black fills column 4 and white column 5, nine stones each, leaving 36 points on
            // black's side and 27 on white's side.
            play(japanese, 4, y, 5, y);
            play(chinese, 4, y, 5, y);
        }
        // A pass gives white the turn, so the stone on (1,1) inside black's area is white's; it is
        // then marked dead.
        japanese.pass();
        play(japanese, 1, 1);
        japanese.markDeadGroup(1, 1);
        // Japanese: black gets 36 points of territory plus 1 dead stone, and white gets 27 plus
        // komi.
        assertArrayEquals(new double[] { 37, 27 + 6.5 }, japanese.countPoints(), 0);
        // Chinese: each side's nine stones are added to its territory.
        assertArrayEquals(new double[] { 36 + 9, 27 + 9 + 6.5 }, chinese.countPoints(), 0);
    }

    @Test
    public void handicapPlacesAsManyBlackStones() throws Exception
    {
        // Covers each handicap from 2 to 9.
        for (int handicap = 2; handicap <= 9; handicap++)
        {
            GoBoard board = board(1, handicap);
            int stones = 0;
            for (int[] row : board.logicBoard)
                for (int point : row)
                    stones += point == 2 ? 1 : 0;
            assertEquals(handicap, stones);
        }
    }
}
