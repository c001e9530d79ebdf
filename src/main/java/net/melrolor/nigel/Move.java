package net.melrolor.nigel;

import java.util.List;

/**
 * Data values of a single move.
 */
public class Move implements Comparable<Move> {
	/**
	 * The tiles placed in this move.
	 */
	protected Tile[] tiles;

	private String word;
	private int row;
	private int col;
	private boolean horizontal;
	private int score;
	private List<Tile> used;

	/**
	 * The utility score of the move.
	 */
	protected double utilityScore;

	/**
	 * Annotations for this move.
	 */
	private String note = "";

	/**
	 * Create a new Move object.
	 * 
	 * @param tiles
	 *            The tiles placed in this move (in order of placement).
	 * @param word
	 *            The text of the word resulting from the play.
	 * @param row
	 *            The row of the play (0-based).
	 * @param col
	 *            The column of the play (0-based).
	 * @param horizontal
	 *            If true, then the word is played horizontally; otherwise
	 *            vertically.
	 * @param score
	 *            The score of the move.
	 * @param used
	 *            The tiles actually added to the board's held set obtained by
	 *            deleting tiles already held.
	 * @param utilityScore
	 *            The utility score.
	 */
	public Move(Tile[] tiles, String word, int row, int col,
			boolean horizontal, int score, List<Tile> used, double utilityScore) {
		// The array and list are stored as given, so callers that later change them also change
		// this move.
		this.tiles = tiles;
		this.word = word;
		this.row = row;
		this.col = col;
		this.horizontal = horizontal;
		this.score = score;
		this.used = used;
		this.utilityScore = utilityScore;
	}

	/**
	 * Returns the tiles placed onto the board (in the order in which they
	 * should be played).
	 */
	public Tile[] getTiles() {
		return this.tiles;
	}

	/**
	 * Returns the word formed by this play.
	 */
	public String getWord() {
		return word;
	}

	/**
	 * Returns the row for the upper leftmost corner of this move.
	 */
	public int getRow() {
		return row;
	}

	/**
	 * Returns the column of the upper leftmost corner of this move.
	 */
	public int getCol() {
		return col;
	}

	/**
	 * Returns the row and column in standard Scrabble notation. Example values
	 * would be "8G" and "N2".
	 */
	public String getStdCoord() {
		// Horizontal plays put the row number first, vertical plays the column letter first. For
		// example, row 7 and column 6 give "8G" horizontally and "G8" vertically. col must be 0 to
		// 14, or charAt throws StringIndexOutOfBoundsException.
		if (horizontal) {
			return (row + 1) + ("" + "ABCDEFGHIJKLMNO".charAt(col));
		} else {
			return "" + "ABCDEFGHIJKLMNO".charAt(col) + (row + 1);
		}
	}

	/**
	 * Returns true iff the major axis of the word is horizontal.
	 */
	public boolean isHorizontal() {
		return horizontal;
	}

	/**
	 * Returns the score of this move.
	 */
	public int getScore() {
		return score;
	}

	/**
	 * Returns the list of tiles actually used from the current held set (that
	 * is, the tiles to be discarded).
	 * 
	 * @return The tiles to be deleted from the player's holdings.
	 */
	public List<Tile> getUsed() {
		return this.used;
	}

	/**
	 * Return the utility score.
	 */
	public double getUtilityScore() {
		return this.utilityScore;
	}

	/**
	 * Return the combined score for comparing.
	 */
	public double getCombinedScore() {
		// Example: a score of 12 and a utility of 3.5 give 15.5.
		return score + utilityScore;
	}

	@Override
	public String toString() {
		// Row and column are shown 1-based. The figure in parentheses is the combined score.
		return "\"" + word + "\" at row " + (row + 1) + ", column "
				+ (col + 1) + " going "
				+ (horizontal ? "horizontally" : "vertically") + " for "
				+ score + " points. (" + (utilityScore + score) + ")";
	}

	@Override
	public int compareTo(Move o) {
		// Orders by score only, highest first, so sorting puts the best-scoring move at index 0.
		// Utility is ignored, and moves with equal scores compare as 0 even when they differ.
		if (this.score < o.score)
			return 1;
		if (this.score > o.score)
			return -1;
		return 0;
	}

	/**
	 * Returns the annotation for this move. If no annotation has been set, this
	 * returns the empty string.
	 */
	public String getNote() {
		return this.note;
	}

	/**
	 * Set the annotation for this move.
	 */
	public void setNote(String note) {
		// Null is stored as given. getNote returns "" only until a note is set.
		this.note = note;
	}

}
