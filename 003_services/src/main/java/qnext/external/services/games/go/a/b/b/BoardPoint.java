package qnext.external.services.games.go.a.b.b;

/**
 * A point of the board: column x and row y. Two points are equal when they stand on the same
 * place.
 */
public class BoardPoint {
	private int x;

	private int y;

	public BoardPoint() {
	}

	public BoardPoint(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public boolean equals(Object other) {
		return other instanceof BoardPoint && ((BoardPoint) other).x == x && ((BoardPoint) other).y == y;
	}

	/**
	 * Equal points always hash equally; for example (3,15) hashes to 108. A point changed after it
	 * was put in a hash set or map is no longer found there.
	 */
	public int hashCode() {
		return 31 * x + y;
	}
}
