package net.melrolor.nigel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class BoardTest {

	private static List<Tile> rack(String letters) {
		new Board(); // loads the tile map
		List<Tile> rack = new ArrayList<Tile>();
		for (char c : letters.toCharArray())
			rack.add(Board.getTile(c + ""));
		return rack;
	}

	private static boolean offers(Move[] moves, String word, int row, int col, boolean horiz, int score) {
		for (Move m : moves) {
			if (!(m instanceof Swap) && m.getWord().equals(word) && m.getRow() == row && m.getCol() == col
					&& m.isHorizontal() == horiz && m.getScore() == score)
				return true;
		}
		return false;
	}

	@Test
	public void firstPlaysCrossTheCentreBestFirstAndScoredByTheLayout() {
		Board board = new Board();
		Move[] moves = board.searchForAllPlays(rack("ACERTSD"), 86);
		boolean swaps = false;
		for (int i = 0; i < moves.length; i++) {
			if (i > 0)
				assertTrue(moves[i - 1].getCombinedScore() >= moves[i].getCombinedScore());
			Move m = moves[i];
			if (m instanceof Swap) {
				swaps = true;
				continue;
			}
			int first = m.isHorizontal() ? m.getCol() : m.getRow();
			assertEquals(7, m.isHorizontal() ? m.getRow() : m.getCol());
			assertTrue(m.getWord(), first <= 7 && 7 < first + m.getWord().length());
		}
		assertTrue(swaps);
		// The centre doubles the word; DARTS also ends on a double letter square (8L).
		assertTrue(offers(moves, "CAT", 7, 7, true, 10));
		assertTrue(offers(moves, "DARTS", 7, 7, true, 14));

		for (Move m : board.searchForAllPlays(rack("ACERTSD"), 6))
			assertFalse(m instanceof Swap);

		// The new strategy's ripeness term: on the empty board swaps get a number too, so the
		// list still sorts best first.
		moves = board.searchForAllPlays(rack("ACERTSD"), 86, null, true);
		for (int i = 1; i < moves.length; i++)
			assertTrue(moves[i - 1].getCombinedScore() >= moves[i].getCombinedScore());
	}

	@Test
	public void crossWordsAreScoredAndMustBeWords() {
		Board board = new Board();
		Move cat = null;
		for (Move m : board.searchForAllPlays(rack("CAT"), 0))
			if (m.getWord().equals("CAT") && m.getCol() == 7 && m.isHorizontal())
				cat = m;
		board.makeMove(cat);

		Move[] moves = board.searchForAllPlays(rack("ASX"), 0);
		// AS down column K forms CATS across: 2 + 6.
		assertTrue(offers(moves, "AS", 6, 10, false, 8));
		for (Move m : moves)
			assertFalse(m.getWord() + " makes CATX", m.getWord().equals("AX") && m.getCol() == 10 && !m.isHorizontal());
	}

	@Test
	public void aPlayEndingAgainstABoardTileCoversItsWholeWord() {
		Board board = new Board();
		board.makeMove(new Move(new Tile[] { Board.getTile("U") }, "U", 7, 7, true, 0, rack("U"), 0));
		board.makeMove(new Move(new Tile[] { Board.getTile("E") }, "E", 7, 9, true, 0, rack("E"), 0));
		// TUN through the U runs on into the E: it is recorded as TUNE, as is TUNE itself.
		Move[] moves = board.searchForAllPlays(rack("TN"), 0);
		assertEquals("TUNE", moves[0].getWord());
		for (Move m : moves) {
			String tiles = "";
			for (Tile t : m.getTiles())
				tiles += t.getLetter();
			assertEquals(m.getWord(), tiles);
		}
	}
}
