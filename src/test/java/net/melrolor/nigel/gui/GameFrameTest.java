/*
 * Drives the game window as a user would, through the Ui helpers: clicking squares, typing,
 * pressing buttons and menu items, and queuing replies to dialogs before they appear. Each test
 * then reads the window's private fields by name to check the board, racks, scores, bag and move
 * list. Most tests use one human player with a rack they set themselves, so they know exactly
 * which tiles can be typed. Some use two players, and others add a computer player that moves on
 * its own, which they wait for.
 */
package net.melrolor.nigel.gui;

import static net.melrolor.nigel.gui.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

import net.melrolor.nigel.Board;
import net.melrolor.nigel.Move;
import net.melrolor.nigel.Swap;
import net.melrolor.nigel.Tile;
import net.melrolor.nigel.TileBag;

public class GameFrameTest {

	/**
	 * Parallel arrays of names and player types. The one-entry pair makes a single human player,
	 * so every turn comes back to player 0.
	 */
	private static final String[] ANN = { "Ann" }, HUMAN = { "Human" };

	/**
	 * JUnit runs this after each test, whether it passes or fails.
	 */
	@After
	public void settle() {
		Ui.settle();
	}

	/**
	 * Starts a one-player game and replaces player 0's rack with the given letters.
	 */
	private static GameFrame annWithRack(String letters) {
		GameFrame game = game(ANN, HUMAN);
		rack(game, 0, letters);
		return game;
	}

	/**
	 * Reads one board row as text, with a dash for each empty square, so a play can be checked as
	 * a string such as -------CAT-----.
	 */
	private static String boardRow(GameFrame game, int row) {
		Board board = get(game, "board");
		String s = "";
		for (Tile t : board.getBoardArray()[row])
			s += t == null ? "-" : t.getLetter();
		return s;
	}

	/**
	 * Sets every letter's remaining count to 0 and writes the map back, so no rack can be refilled
	 * after the next play.
	 */
	private static void emptyBag(GameFrame game) {
		TileBag bag = get(game, "bag");
		HashMap<String, Integer> none = bag.getRemainingMap();
		for (String letter : none.keySet())
			none.put(letter, 0);
		bag.setRemainingMap(none);
	}

	@Test(timeout = 60000)
	public void humanTypesAWordAndPlaysIt() throws Exception {
		GameFrame game = annWithRack("CATSDOG");
		JLabel score = get(game, "currWordScore");
		// Row 7, column 7 is the centre square.
		square(game, 7, 7);
		// X is not on the rack, so only C and A land. CA shows 8, the centre doubling its letters,
		// in the colour for a word that is not valid.
		type(game, "cax");
		assertEquals("8", score.getText());
		assertEquals(GameFrame.INVALID, score.getForeground());
		// T and S land, and the backspace takes the S back off. That leaves CAT at 10 in the valid
		// colour and D, O, G and S on the rack.
		type(game, "ts\b");
		assertEquals("10", score.getText());
		assertEquals(GameFrame.VALID, score.getForeground());
		assertEquals("DOGS", letters((List<?>) get(game, "currRack")));

		// Playing puts CAT on row 7 from column 7, credits its 10 points and refills both the
		// player's stored rack and the shown rack back to seven.
		click(game, "play");
		assertEquals("-------CAT-----", boardRow(game, 7));
		assertEquals(10, ((int[]) get(game, "playerScores"))[0]);
		LinkedList<Move> moves = get(game, "moves");
		assertEquals("CAT", moves.getLast().getWord());
		GameFrame.PlayerInfo[] infos = get(game, "playerInfos");
		assertEquals(7, infos[0].rack.size());
		assertEquals(7, ((List<?>) get(game, "currRack")).size());

		// On a board of 17 squares a side, a word typed on the last row is still one line.
		File file = File.createTempFile("board", ".txt");
		file.deleteOnExit();
		// Seventeen lines of seventeen dashes. The same file is passed as both Board arguments.
		Files.write(file.toPath(), "-----------------\n".repeat(17).getBytes());
		BoardPanel big = new BoardPanel(new Board(file, file));
		// Places the typing arrow on the last row, row 16, at column 3, pointing across.
		big.setArrow(16, 3, true);
		big.typeLetter(Board.getTile("A"));
		big.typeLetter(Board.getTile("T"));
		// The two typed tiles score 2, and the move built from them starts at row 16, column 3.
		assertEquals(2, big.score());
		Move at = big.getMove(null, 2);
		assertEquals("AT 16 3", at.getWord() + " " + at.getRow() + " " + at.getCol());
	}

	@Test(timeout = 60000)
	public void playChecksTheWordsTheCentreAndOffersToSkip() {
		GameFrame game = annWithRack("CAT*DOG");
		LinkedList<Move> moves = get(game, "moves");

		// Row 2, column 2 is far from the centre, so this first play is refused, and the queued OK
		// dismisses the message.
		square(game, 2, 2);
		type(game, "cat");
		List<String> said = answer(JOptionPane.OK_OPTION);
		click(game, "play");
		assertEquals("First play must pass through the center square.", said.get(0));
		// Recall takes the typed tiles back to the rack before the next try.
		click(game, "recall");

		square(game, 7, 7);
		// TAC crosses the centre but is not a word, so it is refused and nothing is added to the
		// move list.
		type(game, "tac");
		said = answer(JOptionPane.OK_OPTION);
		click(game, "play");
		assertEquals("Invalid Move.", said.get(0));
		click(game, "recall");
		assertTrue(moves.isEmpty());

		// Recall left the arrow on 8H, so this click turns it down; each space turns it again.
		square(game, 7, 7);
		// After the two turns the arrow points down again, so D goes on the centre and the word
		// runs down column 7.
		type(game, "  d");
		// The reply is queued first because typing * on the next line asks which letter the blank
		// stands for, and O is the answer.
		answer("O");
		type(game, "*g");
		click(game, "play");
		Board board = get(game, "board");
		// The blank lands on row 8 as an O worth 0, so DOG's 8 is the centre's double of D and G
		// alone.
		assertEquals(new Tile("O", 0), board.getBoardArray()[8][7]);
		assertEquals("DOG", moves.getLast().getWord());
		assertEquals(8, moves.getLast().getScore());

		// Pressing play with no tiles placed asks whether to skip. Yes records the skip as a null
		// entry, the second in the list.
		said = answer(JOptionPane.YES_OPTION);
		click(game, "play");
		assertEquals("Would you like to skip your turn?", said.get(0));
		assertNull(moves.getLast());
		assertEquals(2, moves.size());
	}

	@Test(timeout = 60000)
	public void nigelPlaysItsBestMove() {
		// The computer player moves first, and the wait ends once the turn passes to the human at
		// index 1.
		GameFrame game = game(new String[] { "Nigel", "Ann" }, new String[] { "Nigel", "Human" });
		final LinkedList<Move> moves = get(game, "moves");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return (Integer) get(game, "currPlayer") == 1;
			}
		});
		// The first move's score must be player 0's whole score, and each letter of its word must
		// sit on the board in order from its start square, along its direction.
		Move m = moves.getFirst();
		assertEquals(m.getScore(), ((int[]) get(game, "playerScores"))[0]);
		Board board = get(game, "board");
		for (int i = 0; i < m.getWord().length(); i++) {
			Tile t = board.getBoardArray()[m.getRow() + (m.isHorizontal() ? 0 : i)][m.getCol() + (m.isHorizontal() ? i : 0)];
			assertEquals(m.getWord().charAt(i) + "", t.getLetter());
		}
		GameFrame.PlayerInfo[] infos = get(game, "playerInfos");
		// The computer player's rack is refilled to seven after its play.
		assertEquals(7, infos[0].rack.size());
	}

	@Test(timeout = 60000)
	public void rackToolsReorderAndRecall() {
		GameFrame game = annWithRack("TOGCADS");
		List<Tile> rack = get(game, "currRack");
		// Alpha sorts the rack by letter.
		click(game, "alpha");
		assertEquals("ACDGOST", letters(rack));
		// Shuffle may change the order but keeps the same seven tiles, which is checked by sorting
		// a copy.
		click(game, "shuffle");
		Tile[] shuffled = rack.toArray(new Tile[7]);
		Arrays.sort(shuffled);
		assertEquals("ACDGOST", letters(Arrays.asList(shuffled)));

		// Sorting again gives the known order ACDGOST before the drag.
		click(game, "alpha");
		RackPanel panel = get(game, "rackPanel");
		// Each rack slot is one seventh of the panel's width. Pressing in the middle of slot 0 and
		// releasing in the middle of slot 3 moves A from the front to just after C, D and G,
		// giving CDGAOST.
		int w = panel.getWidth() / 7;
		panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, 0, w / 2, 5, 1, false));
		panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_RELEASED, 0, 0, 3 * w + w / 2, 5, 1, false));
		assertEquals("CDGAOST", letters(rack));

		// Recall clears the three tiles typed on row 7 and returns them, so the rack is back to
		// seven.
		square(game, 7, 7);
		type(game, "dog");
		click(game, "recall");
		assertEquals("---------------", boardRow(game, 7));
		assertEquals(7, rack.size());
	}

	@Test(timeout = 60000)
	public void swapExchangesTheChosenTiles() {
		// With seven Q's every slot holds the same letter, so it does not matter which two are
		// picked.
		GameFrame game = annWithRack("QQQQQQQ");
		TileBag bag = get(game, "bag");
		int inBag = bag.size();
		click(game, "swap");
		JDialog dialog = window(JDialog.class, "Swap Tiles");
		// The swap dialog's rack panel is the second child of its content pane. Two presses on the
		// event thread, in slots 0 and 1, pick two tiles.
		final RackPanel panel = (RackPanel) dialog.getContentPane().getComponent(1);
		final int w = panel.getWidth() / 7;
		edt(new Runnable() {
			public void run() {
				panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, 0, w / 2, 5, 1, false));
				panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, 0, w + w / 2, 5, 1, false));
			}
		});
		item(dialog, "OK");
		LinkedList<Move> moves = get(game, "moves");
		// The swap is recorded with its two tiles as used. The bag takes two back and gives two
		// out, so its size and the number on the tiles-left button stay as they were.
		assertTrue(moves.getLast() instanceof Swap);
		assertEquals(2, moves.getLast().getUsed().size());
		assertEquals(inBag, bag.size());
		assertEquals(inBag + "", ((javax.swing.JButton) get(game, "remainingButton")).getText());
		assertEquals(7, ((List<?>) get(game, "currRack")).size());

		set(game, "nigelPlaying", true);
		// While the computer player is flagged as moving, swap is refused. The test waits for the
		// refusal to reach the queued reply before reading it.
		List<String> said = answer(JOptionPane.OK_OPTION);
		click(game, "swap");
		waitFor(() -> said.size() == 1);
		assertEquals("Please wait until Nigel is finished making his move.", said.get(0));
		set(game, "nigelPlaying", false);

		// Leaves the bag holding six E's and nothing else, and a swap is then refused because too
		// few tiles remain.
		HashMap<String, Integer> six = bag.getRemainingMap();
		for (String letter : six.keySet())
			six.put(letter, letter.equals("E") ? 6 : 0);
		bag.setRemainingMap(six);
		List<String> refused = answer(JOptionPane.OK_OPTION);
		click(game, "swap");
		assertEquals("You may not swap, there are too few tiles in the bag.", refused.get(0));
	}

	@Test(timeout = 60000)
	public void goingOutEndsTheGameWithTwiceTheLeftovers() {
		GameFrame game = game(new String[] { "Ann", "Nigel" }, new String[] { "Human", "Nigel" });
		// With the bag empty the racks cannot refill, so playing all of CAT empties player 0's
		// rack and ends the game.
		emptyBag(game);
		rack(game, 0, "CAT");
		// QZ on the other rack gives the 20 that is counted twice in the expected 10 + 2 * 20 =
		// 50.
		rack(game, 1, "QZ");
		square(game, 7, 7);
		type(game, "cat");
		click(game, "play");
		assertTrue((Boolean) get(game, "isOver"));
		assertEquals(10 + 2 * 20, ((int[]) get(game, "playerScores"))[0]);
		JPanel[] panels = get(game, "scorePanels");
		// The winner's score panel takes the winner background.
		assertEquals(GameFrame.WINNER_BG, panels[0].getBackground());
	}

	@Test(timeout = 60000)
	public void threeRoundsOfSkipsEndTheGame() {
		// An OK is queued before this two-human game is built, ready for a prompt that comes up as
		// the game starts.
		answer(JOptionPane.OK_OPTION);
		GameFrame game = game(new String[] { "Ann", "Bob" }, new String[] { "Human", "Human" });
		// Six skips make three rounds for two players. The sixth ends the game, so no next-turn
		// prompt follows it and only the skip question is answered.
		for (int i = 0; i < 6; i++) {
			// Each skip is confirmed, then the next player is told it is their turn.
			final int prompts = i < 5 ? 2 : 1;
			List<String> said = prompts == 2 ? answer(JOptionPane.YES_OPTION, JOptionPane.OK_OPTION) : answer(JOptionPane.YES_OPTION);
			click(game, "play");
			// Each skip waits until all of its prompts have been shown before the next one starts.
			waitFor(() -> said.size() == prompts);
		}
		assertTrue((Boolean) get(game, "isOver"));
	}

	@Test(timeout = 60000)
	public void movesListOffersItsActions() {
		GameFrame game = annWithRack("CATSDOG");
		square(game, 7, 7);
		type(game, "cat");
		click(game, "play");
		// A skip is confirmed between the two plays, so the move list holds CAT, a null skip and
		// A.
		answer(JOptionPane.YES_OPTION);
		click(game, "play");
		rack(game, 0, "AAAAAAA");
		// The A goes below CAT's T, at row 8, column 9, forming TA down the column.
		square(game, 8, 9);
		type(game, "a");
		click(game, "play");
		LinkedList<Move> moves = get(game, "moves");
		BoardPanel boardPanel = get(game, "boardPanel");
		// Row 0 of the moves list is the CAT play. Clicking it opens the popup whose items the
		// following steps choose.
		JPanel row = (JPanel) ((JPanel) get(game, "movesList")).getComponent(0);
		MouseEvent click = new MouseEvent(row, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false);

		edt(() -> row.dispatchEvent(click));
		item(null, "Show board at turn...");
		// Showing turn 1, the board after the first move, takes the panel out of its live view.
		assertFalse((Boolean) get(boardPanel, "current"));
		assertEquals(1, boardPanel.getShownTurn());
		// The skip's row shows CAT, and not the A played after it.
		JPanel skip = (JPanel) ((JPanel) get(game, "movesList")).getComponent(1);
		edt(() -> skip.dispatchEvent(new MouseEvent(skip, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)));
		item(null, "Show board at turn...");
		boolean[][] shown = get(boardPanel, "occupiedAtTurn");
		assertTrue(shown[7][9]);
		assertFalse(shown[8][9]);

		edt(() -> row.dispatchEvent(click));
		item(null, "Show on board...");
		// Show on board returns to the live board and marks the clicked move as the last move.
		assertTrue((Boolean) get(boardPanel, "current"));
		assertEquals(moves.getFirst(), get(boardPanel, "lastMove"));

		edt(() -> row.dispatchEvent(click));
		item(null, "Make a note...");
		JDialog note = window(NoteDialog.class, "Write a note");
		edt(() -> ((JTextArea) get(note, "text")).setText("good start"));
		// The text typed in the note dialog is stored on the move itself.
		click(note, "ok");
		assertEquals("good start", moves.getFirst().getNote());

		edt(() -> row.dispatchEvent(click));
		item(null, "Show move details...");
		assertNotNull(window(MoveDetailsDialog.class, ""));
	}

	@Test(timeout = 60000)
	public void gameMenuEditsDataAndStepsThroughTurns() {
		GameFrame game = annWithRack("CATSDOG");
		StandardJMenuBar menu = get(game, "menuBar");
		// The title set in the game data dialog becomes the window title.
		click(menu, "editData");
		EditGameDataDialog data = window(EditGameDataDialog.class, "");
		edt(() -> ((JTextField) get(data, "titleField")).setText("Final"));
		click(data, "ok");
		assertEquals("Final", game.getTitle());

		square(game, 7, 7);
		type(game, "cat");
		click(game, "play");
		rack(game, 0, "AAAAAAA");
		square(game, 8, 9);
		type(game, "a");
		click(game, "play");
		BoardPanel panel = get(game, "boardPanel");
		// After two plays by the one player, stepping back from the live board shows turn 1 and
		// then turn 0. Stepping forward from turn 1 goes straight back to the live board, not to a
		// turn 2.
		click(menu, "showPreviousTurn");
		assertEquals(1, panel.getShownTurn());
		click(menu, "showPreviousTurn");
		assertEquals(0, panel.getShownTurn());
		click(menu, "showNextTurn");
		assertEquals(1, panel.getShownTurn());
		click(menu, "showNextTurn");
		assertTrue((Boolean) get(panel, "current"));
	}

	@Test(timeout = 60000)
	public void dictionaryTabChecksWordsAndListsTwoLetterWords() {
		GameFrame game = annWithRack("CATSDOG");
		JTextField field = get(game, "dictField");
		JLabel valid = get(game, "dictValidLabel");
		// The label holds only the verdict text. After cat and then catx, checking the same
		// unchanged word a second time clears it.
		edt(() -> field.setText("cat"));
		click(game, "dictButton");
		assertEquals(" is valid.", valid.getText());
		edt(() -> field.setText("catx"));
		click(game, "dictButton");
		assertEquals(" is invalid.", valid.getText());
		click(game, "dictButton");
		assertEquals("", valid.getText());

		JPanel twoLetters = get(game, "twoLetterPanel");
		// There is one label per two-letter word, and choosing Q in the restrict box makes exactly
		// the labels containing Q bold.
		assertEquals(Board.twoLetterWordList.size(), twoLetters.getComponentCount());
		JComboBox<?> box = get(game, "twoLetterRestrictBox");
		edt(() -> box.setSelectedItem("Q"));
		for (java.awt.Component c : twoLetters.getComponents())
			assertEquals(((JLabel) c).getText(), ((JLabel) c).getText().contains("Q"), c.getFont().isBold());
	}

	@Test(timeout = 60000)
	public void consultNigelListsSortsAndShowsPlays() {
		GameFrame game = annWithRack("CATSDOG");
		JTextField rackField = get(game, "enterRack");
		JTable table = get(game, "nigelPlaysTable");
		// c4t holds a digit, so generating moves is refused with the rack error.
		edt(() -> rackField.setText("c4t"));
		List<String> said = answer(JOptionPane.OK_OPTION);
		click(game, "generateMoves");
		assertTrue(said.get(0).startsWith("Errors found in the rack you entered."));

		StandardJMenuBar menu = get(game, "menuBar");
		// The menu item asks for plays on the current rack, copies that rack into the rack field
		// and fills the table once the search is done.
		click(menu, "nigelPlay");
		waitFor(() -> table.getRowCount() > 0 && !(Boolean) get(game, "nigelPlaying"));
		assertEquals("CATSDOG", rackField.getText());
		JComboBox<?> metric = get(game, "sortMetric");
		JComboBox<?> order = get(game, "order");
		// Metric 0 sorts the table on column 2, highest first. Order 1 reverses that, so the first
		// row is no higher than the last.
		edt(() -> metric.setSelectedIndex(0));
		for (int row = 1; row < table.getRowCount(); row++)
			assertTrue((Integer) table.getValueAt(row - 1, 2) >= (Integer) table.getValueAt(row, 2));
		edt(() -> order.setSelectedIndex(1));
		assertTrue((Integer) table.getValueAt(0, 2) <= (Integer) table.getValueAt(table.getRowCount() - 1, 2));

		// Increasing raw score puts the swaps first; the first play after them is shown on the board.
		int play = 0;
		while (table.getValueAt(play, 0).equals("-"))
			play++;
		final int row = play;
		// Selecting a play places it on the board as typed tiles, one for each tile the move uses.
		edt(() -> table.getSelectionModel().setSelectionInterval(row, row));
		BoardPanel panel = get(game, "boardPanel");
		Move shown = ((Move[]) get(game, "generatedMoves"))[row];
		assertEquals(table.getValueAt(row, 1), shown.getWord());
		assertEquals(shown.getUsed().size(), panel.getNumberOfTypedTiles());
		assertTrue(panel.getNumberOfTypedTiles() > 0);

		// Consulting again after a sort change lists each move once.
		javax.swing.JButton finishNow = get(game, "finishNow");
		// finishNow is disabled once the new search has ended, and the table then has exactly one
		// row per generated move.
		click(game, "generateMoves");
		waitFor(() -> !finishNow.isEnabled());
		assertEquals(((Move[]) get(game, "generatedMoves")).length, table.getRowCount());
	}

	@Test(timeout = 60000)
	public void hiddenTilesCountTheBagAndOtherRacks() {
		answer(JOptionPane.OK_OPTION);
		GameFrame game = game(new String[] { "Ann", "Bob" }, new String[] { "Human", "Human" });
		rack(game, 0, "CATSDOG");
		rack(game, 1, "EEEEEEE");
		// Queued for the next-turn prompt that follows the play.
		answer(JOptionPane.OK_OPTION);
		square(game, 7, 7);
		type(game, "cat");
		click(game, "play");
		// Once the turn passes to player 1, the tiles table is filled from that player's view.
		waitFor(() -> (Integer) get(game, "currPlayer") == 1);
		TileBag bag = get(game, "bag");
		NonEditableTableModel tiles = get(game, "remainingTilesModel");
		// Row 5 is E; Bob sees the bag, and Ann's rack is hidden from him.
		assertEquals("E", tiles.getValueAt(5, 0));
		int annE = 0;
		for (Tile t : ((GameFrame.PlayerInfo[]) get(game, "playerInfos"))[0].rack)
			if (t.getLetter().equals("E"))
				annE++;
		// Column 3 counts the E's in the bag only. Column 2 adds those on player 0's rack, which
		// player 1 cannot see, but not the seven on player 1's own rack.
		assertEquals(bag.getRemaining("E") + "", tiles.getValueAt(5, 3));
		assertEquals(bag.getRemaining("E") + annE + "", tiles.getValueAt(5, 2));
	}

	@Test(timeout = 60000)
	public void editRacksChecksWhatTheBagHolds() {
		GameFrame game = annWithRack("CATSDO?");
		click(game, "setRackButton");
		EditRacksDialog dialog = window(EditRacksDialog.class, "Edit Players' Racks");
		JTextField field = ((JTextField[]) get(dialog, "fields"))[0];
		edt(() -> field.setText("ZZZ"));
		List<String> said = answer(JOptionPane.OK_OPTION);
		// ZZZ draws the invalid-racks message, while the digit 1 below draws the errors message
		// instead.
		click(dialog, "save");
		assertTrue(said.get(0).startsWith("The racks you entered are invalid"));
		edt(() -> field.setText("1"));
		said = answer(JOptionPane.OK_OPTION);
		click(dialog, "save");
		assertTrue(said.get(0).startsWith("Errors found in the racks you entered."));
		// '?' is a blank as well as '*'.
		edt(() -> field.setText("eas?"));
		click(dialog, "save");
		// The saved rack is upper-cased, and the blank is written as *.
		assertEquals("EAS*", letters((List<?>) get(game, "currRack")));
	}

	@Test(timeout = 60000)
	public void menusAndTilesLeftOpenTheirWindows() {
		GameFrame game = annWithRack("CATSDOG");
		// The tiles-left button opens the bag view, and each menu item opens its own window.
		click(game, "remainingButton");
		assertNotNull(window(TileBagViewDialog.class, "Tile Bag View"));
		StandardJMenuBar menu = get(game, "menuBar");
		click(menu, "about");
		assertNotNull(window(AboutDialog.class, "About Nigel"));
		click(menu, "newGame");
		assertNotNull(window(NewGameDialog.class, "New Game"));
		// The Word List tab holds the generator itself.
		click(menu, "wordList");
		item(game, "Generate -->");
		click(menu, "nigelHelp");
		assertNotNull(window(IntroDialog.class, "Welcome to Nigel!"));
	}
}
