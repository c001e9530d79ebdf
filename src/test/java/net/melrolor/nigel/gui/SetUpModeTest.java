/*
 * Checks set up mode end to end: a position typed onto the board takes its tiles out of the bag,
 * the prompted scores and next player are stored, and pressing play leaves set up with no moves
 * recorded.
 */
package net.melrolor.nigel.gui;

import static net.melrolor.nigel.gui.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Test;

import net.melrolor.nigel.Board;
import net.melrolor.nigel.Move;
import net.melrolor.nigel.Tile;
import net.melrolor.nigel.TileBag;

public class SetUpModeTest {

	@After
	public void settle() {
		Ui.settle();
	}

	@Test(timeout = 60000)
	public void aTypedPositionLeavesTheBagThenTheGameGoesOn() {
		// The answerer starts before the frame is built, so the message can be answered even if it
		// appears while edt is still waiting on the constructor.
		answer(JOptionPane.OK_OPTION); // the set up message
		GameFrame[] made = new GameFrame[1];
		edt(() -> made[0] = new GameFrame("Set", new String[] { "Nigel", "Ann" }, new String[] { "Nigel", "Human" },
				"resources/dictionaries/TWL06.txt", "TWL 2006", true, true, true, null));
		GameFrame game = made[0];
		TileBag bag = get(game, "bag");
		// The bag's side holds one Q, Z, T and blank.
		HashMap<String, Integer> remaining = get(game, "setupRemaining");
		for (String letter : Arrays.asList("Q", "Z", "T", "*"))
			remaining.put(letter, 1);
		// Counts every tile on the bag side, including the four letters just set to one, as the
		// base for the size check below.
		int onBagSide = 0;
		for (int n : remaining.values())
			onBagSide += n;

		square(game, 2, 2);
		answer("E");
		// The second z places nothing because only one Z is on the bag side, the blank takes the E
		// answered above as a zero-point tile, and the backspace takes back the T, so three tiles
		// leave the bag: Q, Z and the blank.
		type(game, "qzz*t\b");
		// The x is not a number, so Nigel's score is asked again, which is why that question is
		// recorded twice; 7 and 12 become the scores and Ann is chosen to move next.
		List<String> said = answer("x", "7", "12", "Ann");
		click(game, "play");

		Board board = get(game, "board");
		Tile[] row = board.getBoardArray()[2];
		assertEquals(Arrays.asList(Board.getTile("Q"), Board.getTile("Z"), new Tile("E", 0), null),
				Arrays.asList(row[2], row[3], row[4], row[5]));
		assertEquals(onBagSide - 3, bag.size());
		assertEquals(0, bag.getRemaining("Q") + bag.getRemaining("Z") + bag.getRemaining("*"));
		assertEquals(1, bag.getRemaining("T"));
		assertEquals(Arrays.asList("What is Nigel's score?", "What is Nigel's score?", "What is Ann's score?", "Whose turn is next?"), said);
		assertEquals(Arrays.asList(7, 12), Arrays.asList(((int[]) get(game, "playerScores"))[0], ((int[]) get(game, "playerScores"))[1]));
		assertFalse((Boolean) get(game, "setup"));
		// Nigel, first in turn, did not move during set up; Ann was chosen to move next.
		assertTrue(((LinkedList<Move>) get(game, "moves")).isEmpty());
		// Index 1 is Ann, the second name given to the frame.
		assertEquals(1, (int) (Integer) get(game, "currPlayer"));
	}
}
