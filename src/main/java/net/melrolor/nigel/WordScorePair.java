package net.melrolor.nigel;

/**
 * A word formed by a play and the points it scores.
 */
public class WordScorePair {

	private String word;
	private int score;

	public WordScorePair(String word, int score) {
		this.word = word;
		this.score = score;
	}

	public String getWord() {
		return word;
	}

	public int getScore() {
		return score;
	}

}
