/*
 * Checks that the tile bag keeps its counts through a draw, a swap and an over-long draw: a full
 * bag holds 100 tiles, 12 of them E.
 */
package net.melrolor.nigel;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

public class TileBagTest {

	@Test
	public void drawAndSwapKeepTheCounts() {
		TileBag bag = new TileBag();
		assertEquals(100, bag.size());
		assertEquals(12, bag.getTotal("E"));

		List<Tile> drawn = bag.draw(7);
		assertEquals(7, drawn.size());
		assertEquals(93, bag.size());
		String letter = drawn.get(0).getLetter();
		int before = bag.getRemaining(letter);
		assertEquals(bag.getTotal(letter) - count(drawn, letter), before);

		List<Tile> back = drawn.subList(0, 3);
		List<Tile> got = bag.swap(back);
		assertEquals(3, got.size());
		assertEquals(93, bag.size());
		// Tiles handed back raise the letter's count and tiles received lower it, while the swap
		// leaves the bag size at 93.
		assertEquals(before + count(back, letter) - count(got, letter), bag.getRemaining(letter));

		// Asking for 200 yields only the 93 left.
		assertEquals(93, bag.draw(200).size());
		assertEquals(0, bag.size());
	}

	private static int count(List<Tile> tiles, String letter) {
		int n = 0;
		for (Tile t : tiles)
			if (t.getLetter().equals(letter))
				n++;
		return n;
	}
}
