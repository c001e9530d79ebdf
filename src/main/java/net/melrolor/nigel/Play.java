package net.melrolor.nigel;

import java.util.Iterator;
import java.util.List;

/**
 * This class plays out a game between two strategies. The board and tile bag
 * are initialized. This then plays out a sequence of turns until there are no
 * valid moves in a sequence of 6 adjacent play attempts or a player runs out
 * of tiles.
 */
public class Play {

	private TileBag bag; // current tiles in/drawn from the bag
	private Board board; // current board state
	/**
	 * Indexed by player number, and each list holds Tile objects.
	 */
	private List[] racks; // current tiles drawn by each player
	private int[] scores; // current scores
	int turn; // whose play is it?
	int nPlayers; // number of players
	int newStrat; // which player uses the "new" strategy

	/**
	 * Create a new Play object.
	 * 
	 * @param newStrat
	 *            The "new" strategy to be assessed (0 or 1).
	 */
	@SuppressWarnings("unchecked")
	public Play(int newStrat) {
		bag = new TileBag();
		board = new Board();
		// Both racks are filled with 7 tiles before any turn. Player 1 draws first.
		racks = new List[] { bag.draw(7), bag.draw(7) };
		scores = new int[] { 0, 0 };
		turn = 0;
		nPlayers = 2;
		this.newStrat = newStrat;

		// The constructor plays the whole game before returning. cs counts consecutive turns
		// without a play or swap across both players. Six in a row end the game, and any play or
		// swap resets it.
		int cs = 0;
		// This local turn hides the field, so the field stays 0 while the local one alternates.
		int turn = 0;
		while (true) {
			System.out.println("Tiles in bag: " + bag.size());
			System.out.println("Player 1: " + scores[0] + (turn == 0 ? " <-- " : "     ") + racks[0]);
			System.out.println("Player 2: " + scores[1] + (turn == 1 ? " <-- " : "     ") + racks[1]);
			if (play(turn, newStrat)) {
				cs = 0;
			} else {
				cs++;
			}
			System.out.println();
			if (cs == 6) {
				break;
			}
			// Only the mover's rack is checked. The rack was just refilled from the bag, so an
			// empty rack means the bag is empty too.
			if (racks[turn].size() == 0) {
				// winning player went out:
				int score = 0;
				for (Iterator iterator = racks[(turn + 1) % 2].iterator(); iterator.hasNext();) {
					Tile t = (Tile) iterator.next();
					score += t.getScore();
				}
				// Going out adds twice the opponent's remaining tile values, and the opponent's
				// score is not reduced. Example: an opponent holding tiles worth 3 and 1 adds 8.
				scores[turn] += 2 * score;
				break;

			}
			turn++;
			turn %= nPlayers;
		}
	}

	public String getWinner() {
		// "nsw" and "osw" are relative to the player given newStrat, not to a fixed seat.
		if (scores[newStrat] > scores[(newStrat + 1) % 2])
			return "nsw";
		if (scores[newStrat] < scores[(newStrat + 1) % 2])
			return "osw";
		return "tie";
	}

	/**
	 * Do the next play.
	 * 
	 * @param turn
	 *            Which player's turn it is now.
	 * @param newStrat
	 *            Which player uses the "new" strategy.
	 * @return True if a nonempty play was made; false iff a skip was made.
	 */
	public boolean play(int turn, int newStrat) {
		List<Tile> rack = racks[turn];
		// The first entry is taken as the move. The last argument is true only for the
		// new-strategy player.
		Move[] moves = board.searchForAllPlays(rack, bag.size(), null, turn == newStrat);
		if (moves.length == 0) {
			System.out.println("\tPlayer " + (turn + 1) + " skipped.");
			return false;
		}
		Move m = moves[0];

		// Remove tiles from the rack;
		for (Tile t : m.getUsed()) {
			// A zero-score tile is removed as a "*" tile of score 0, so the rack loses the blank
			// rather than the letter it stood for.
			if (t.getScore() == 0)
				t = new Tile("*", 0);
			rack.remove(t);
		}

		if (m instanceof Swap) {
			System.out.println("\tPlayer " + (turn + 1) + " swapped: " + m.getUsed());
			// The tiles were already removed from the rack above, and a swap adds nothing to the
			// score.
			rack.addAll(bag.swap(m.getUsed()));
		} else {

			System.out.println("\tPlayer " + (turn + 1) + " played " + m.getWord() + " for " + m.getScore()
					+ " points " + "(" + m.getCombinedScore() + ")");

			// The board is updated before the refill. The refill tops the rack up to 7, or fewer
			// when the bag runs short.
			board.makeMove(m);
			// Add tiles to rack;
			rack.addAll(bag.draw(7 - rack.size()));

			scores[turn] += m.getScore();
		}
		return true;
	}

	/**
	 * Main function. Plays games endlessly, alternating which player uses the
	 * new strategy, and prints the running results.
	 * 
	 * @param args
	 *            Ignored.
	 */
	public static void main(String[] args) {
		// ns alternates 0 and 1. Player 1 always moves first, so the new strategy moves first in
		// every other game. The loop never ends, and totals are printed before each game.
		int ns = 0;
		int nsws = 0;
		int osws = 0;
		int ties = 0;
		while (true) {
			System.out.println("OSW: " + osws);
			System.out.println("NSW: " + nsws);
			System.out.println("TIE: " + ties);
			Play pp = new Play(ns);
			String winner = pp.getWinner();
			if (winner.equals("nsw"))
				nsws++;
			else if (winner.equals("osw"))
				osws++;
			else
				ties++;
			ns++;
			ns %= 2;
		}
	}

}
