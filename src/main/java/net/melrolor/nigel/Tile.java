package net.melrolor.nigel;

/**
 * One game tile: its letter ("*" for an unplayed blank) and its score. Tiles are equal when both
 * letter and score are, so a blank played as a letter (score 0) differs from the real letter.
 */
public class Tile implements Comparable<Tile>, Cloneable {

	private String letter;
	private int score;

	public Tile(String letter, int score) {
		this.letter = letter;
		this.score = score;
	}

	public String getLetter() {
		return letter;
	}

	public int getScore() {
		return score;
	}

	@Override
	public Tile clone() {
		return new Tile(letter, score);
	}

	@Override
	public int hashCode() {
		return 31 * letter.hashCode() + score;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof Tile))
			return false;
		Tile other = (Tile) obj;
		return score == other.score && letter.equals(other.letter);
	}

	// Orders by letter, so a sorted rack reads alphabetically with blanks first.
	@Override
	public int compareTo(Tile o) {
		return letter.compareTo(o.letter);
	}

	@Override
	public String toString() {
		return letter;
	}

}
