package net.melrolor.nigel;

/**
 * A square of the board, usable as a hash key. Coordinates are equal when row and column match.
 */
public class Coordinate {

	private int row;
	private int col;

	public Coordinate(int row, int col) {
		this.row = row;
		this.col = col;
	}

	public int getRow() {
		return row;
	}

	public int getCol() {
		return col;
	}

	@Override
	public int hashCode() {
		return 31 * row + col;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Coordinate))
			return false;
		Coordinate other = (Coordinate) obj;
		return row == other.row && col == other.col;
	}

}
