package qnext.external.services.games.go.common.config;

import java.io.Serializable;

/**
 * The settings of a game of go, sent between the peers and saved as the zone's data: board size,
 * rule set (1 Japanese, 2 Chinese), komi and handicap, with the values the dialogs offer.
 */
public class Profile implements Serializable {

	public static final int[] BOARD_SIZE = { 9, 13, 19 };

	public static final double[] KOMI = { 0.0, 0.5, 5.5, 6.5, 7.5 };

	public static final int[] HANDICAP = { 0, 2, 3, 4, 5, 6, 7, 8, 9 };

	/**
	 * The defaults are board 19, rule set 1, komi 6.5 and handicap 0, and each of these is one of
	 * the offered values.
	 */
	private int boardSize = 19;

	private int ruleSet = 1;

	private double komi = 6.5;

	private int handicap = 0;

	public int getBoardSize() {
		return boardSize;
	}

	/**
	 * The setters store any value. Nothing checks it against BOARD_SIZE, KOMI or HANDICAP.
	 */
	public void setBoardSize(int boardSize) {
		this.boardSize = boardSize;
	}

	public int getRuleSet() {
		return ruleSet;
	}

	public void setRuleSet(int ruleSet) {
		this.ruleSet = ruleSet;
	}

	public double getKomi() {
		return komi;
	}

	public void setKomi(double komi) {
		this.komi = komi;
	}

	public int getHandicap() {
		return handicap;
	}

	public void setHandicap(int handicap) {
		this.handicap = handicap;
	}
}
