/*
 * Represents a tile exchange as a Move with no board position, word or score, holding only the
 * tiles returned and a utility score.
 */
package net.melrolor.nigel;

import java.util.List;

public class Swap extends Move {
	public Swap(List<Tile> used, double utilityScore) {
		super(null, "", -1, -1, false, 0, used, utilityScore);
	}

	public String toString() {
		String result = "Swap: ";
		for (Tile t : tiles) {
			result += t.getLetter();
		}
		result += " (" + utilityScore + ")";
		return result;
	}

}
