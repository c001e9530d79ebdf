/*
 * Writes game records as .gcg text into temporary files, opens them in a game window and checks
 * what was loaded: players, moves, notes, racks, scores and whether the game is over. Saving a
 * loaded game must give back the same text that was read in. The File menu must keep the open game
 * when a file fails to load and replace it when a file loads.
 */
package net.melrolor.nigel.gui;

import static net.melrolor.nigel.gui.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import net.melrolor.nigel.Move;
import net.melrolor.nigel.Swap;

public class GcgTest {

	@After
	public void settle() {
		Ui.settle();
	}

	private static File gcg(String text) throws Exception {
		File file = File.createTempFile("game", ".gcg");
		file.deleteOnExit();
		Files.write(file.toPath(), text.getBytes());
		return file;
	}

	private static GameFrame open(String text) throws Exception {
		File file = gcg(text);
		// A one-slot array lets the lambda pass out the frame it builds on the event thread. The
		// constructor's checked exceptions are rethrown unchecked so the lambda can run there.
		GameFrame[] game = new GameFrame[1];
		edt(() -> {
			try {
				game[0] = new GameFrame(file, null);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		return game[0];
	}

	/** File > Open Game in that game's window, picking this file. */
	private static void openFromMenu(GameFrame game, File file) {
		JMenuItem item = ((StandardJMenuBar) get(game, "menuBar")).openGame;
		// The click is queued on the event thread and not waited for, so this thread can go on to
		// find the Open dialog and approve the file in it.
		SwingUtilities.invokeLater(() -> item.doClick(0));
		JFileChooser chooser = (JFileChooser) window(JDialog.class, "Open").getContentPane().getComponent(0);
		edt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	private static String saved(GameFrame game) throws Exception {
		// The save must succeed, and the file it wrote is then read back from the frame's
		// filePath.
		assertTrue(game.save());
		return new String(Files.readAllBytes(new File((String) get(game, "filePath")).toPath()));
	}

	@Test(timeout = 60000)
	public void anOpenedGameSavesAsItWasRead() throws Exception {
		// Three players, a note after the first move, an exchange, two passes and a play with a
		// blank (the lowercase s). The #rack lines hold each player's rack at the end.
		String text = "#player1 Ann Ann\n"
				+ "#player2 Bob_Lee Bob Lee\n"
				+ "#player3 Cy Cy\n"
				+ "#title Test game\n"
				+ "#description A close game\n"
				+ ">Ann: ACDGOST 8H CAT +10 10\n"
				+ "#note good start\n"
				+ ">Bob_Lee: EEIRSTU -EEU +0 0\n"
				+ ">Cy: EILNOR? - +0 0\n"
				+ ">Ann: DGOSEIN - +0 10\n"
				+ ">Bob_Lee: AEIRST? I7 TAs +2 2\n"
				+ "#rack1 DGOSEIN\n"
				+ "#rack2 AEIRSXY\n"
				+ "#rack3 EILNOR?\n";
		GameFrame game = open(text);
		assertTrue(game.getTitle().endsWith(" : Test game"));
		LinkedList<Move> moves = get(game, "moves");
		// Five move lines give five entries: the exchange becomes a Swap and a pass is stored as
		// null.
		assertEquals(5, moves.size());
		assertEquals("good start", moves.get(0).getNote());
		JPanel list = get(game, "movesList");
		// Waits until the moves list holds all five rows and they have been laid out.
		waitFor(() -> list.getComponentCount() == 5 && list.getComponent(4).getWidth() > 0);
		assertTrue(moves.get(1) instanceof Swap);
		assertNull(moves.get(3));
		GameFrame.PlayerInfo[] infos = get(game, "playerInfos");
		assertEquals("DGOSEIN", letters(infos[0].rack));
		assertEquals("AEIRSXY", letters(infos[1].rack));

		// The player types are chosen after loading; then the game goes on.
		List<String> said = answer(JOptionPane.OK_OPTION);
		click(window(EditPlayerTypesDialog.class, "Edit Player Types"), "ok");
		waitFor(() -> said.size() == 1);
		assertEquals("It is now Cy's turn.\nPress OK when ready.", said.get(0));
		// Five moves among three players leave the turn with the third player.
		assertEquals(6, (int) get(game, "turn"));
		assertEquals(text, saved(game));
	}

	@Test(timeout = 60000)
	public void aFinishedGameComesBackFinished() throws Exception {
		// The last line gives the leftover tiles: 10 for CAT plus 40 makes the expected 50. The
		// text has no final newline, and the save must match that too.
		String text = "#player1 Ann Ann\n"
				+ "#player2 Bob Bob\n"
				+ "#title Done\n"
				+ ">Ann: CAT 8H CAT +10 10\n"
				+ ">Ann: (QZ) +40 50";
		GameFrame game = open(text);
		assertTrue((Boolean) get(game, "isOver"));
		assertEquals(50, ((int[]) get(game, "playerScores"))[0]);
		assertEquals(1, (int) get(game, "turn"));
		assertEquals(text, saved(game));

		// Three rounds of skips: the bonus goes to the last to skip, as in play.
		String skips = ">Ann: QZ - +0 0\n>Bob: AE - +0 0\n";
		// Every move line scores 0, so the 40 the second player ends with comes from the end of
		// the game alone.
		game = open("#player1 Ann Ann\n#player2 Bob Bob\n" + skips + skips + skips);
		assertTrue((Boolean) get(game, "isOver"));
		assertEquals(40, ((int[]) get(game, "playerScores"))[1]);
	}

	@Test(timeout = 60000)
	public void fileMenuOpensAGameAndExitOffersToSave() throws Exception {
		GameFrame game = game(new String[] { "Ann" }, new String[] { "Human" });
		rack(game, 0, "CATSDOG");
		square(game, 7, 7);
		type(game, "cat");
		click(game, "play");

		// A file that fails to load leaves the game that was open.
		List<String> said = answer(JOptionPane.OK_OPTION, JOptionPane.CANCEL_OPTION);
		// OK is queued for the load error and Cancel for the save prompt that Exit raises later.
		// This file's move line stops after its position, so it fails to load.
		openFromMenu(game, gcg("#player1 Ann Ann\n>Ann: CAT 8H\n"));
		waitFor(() -> said.size() == 1);
		assertEquals("Could not open this file.", said.get(0));
		// After the failed open the same frame is still the open game, and it is the only game
		// window showing.
		assertTrue(GameFrame.open == game && game.isShowing());
		int shown = 0;
		for (Window w : Window.getWindows())
			if (w instanceof GameFrame && w.isShowing())
				shown++;
		assertEquals(1, shown);

		// Exit offers to save, and Cancel keeps the game.
		edt(() -> new StandardJMenuBar.ExitAction().actionPerformed(null));
		assertTrue(said.get(1).startsWith("There are unsaved moves."));
		assertTrue(game.isShowing());

		// A good file replaces the game once it has loaded.
		File good = gcg("#player1 Cy Cy\n#title Next\n>Cy: CAT 8H CAT +10 10\n");
		// No declines saving the current game, and the old frame stops being displayable once the
		// new file has loaded.
		answer(JOptionPane.NO_OPTION);
		openFromMenu(game, good);
		waitFor(() -> !game.isDisplayable());
		// The new frame's title is the file path, then " : ", then the file's #title.
		assertTrue(GameFrame.open.getTitle().equals(good.getPath() + " : Next"));
	}
}
