/*
 * Gives the nine star points of a square board as {a, b} pairs: four corners, four side midpoints
 * and the centre.
 */
package qnext.external.services.games.go.a.b.a;

public class StarPoints {

	public static int[][] getStarPoints(int boardSize) {
		int[][] starPoints;
		int starPoint = 2;

		// A board of 9 gets offset 2, giving points such as {6,2} and centre {4,4}. A board of 19
		// gets offset 3, giving {15,3} and {9,9}.
		if (boardSize > 11)
			starPoint++;

		starPoints = new int[][] { { boardSize - 1 - starPoint, starPoint },
				{ starPoint, boardSize - 1 - starPoint }, { boardSize - 1 - starPoint, boardSize - 1 - starPoint },
				{ starPoint, starPoint }, { starPoint, (boardSize - 1) / 2 },
				{ boardSize - 1 - starPoint, (boardSize - 1) / 2 }, { (boardSize - 1) / 2, starPoint },
				{ (boardSize - 1) / 2, boardSize - 1 - starPoint }, { (boardSize - 1) / 2, (boardSize - 1) / 2 } };
		return starPoints;
	}
}
