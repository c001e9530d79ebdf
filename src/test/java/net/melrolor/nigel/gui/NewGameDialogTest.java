/*
 * Drives the new-game dialog: editing, adding and removing player rows, refusing blank player
 * names or a blank game name, and going back to the welcome dialog on Cancel. For each word-list
 * choice, starting the game must load exactly the words in that list's resource file.
 */
package net.melrolor.nigel.gui;

import static net.melrolor.nigel.gui.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.List;
import java.util.Scanner;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

import net.melrolor.nigel.Board;

public class NewGameDialogTest {

	@After
	public void settle() {
		Ui.settle();
	}

	private static NewGameDialog dialog() {
		edt(() -> new NewGameDialog());
		return window(NewGameDialog.class, "New Game");
	}

	@Test(timeout = 60000)
	public void playersAreEditedAndBlankNamesRefused() {
		NewGameDialog dialog = dialog();
		JTable players = get(dialog, "playersTable");
		JTextField name = get(dialog, "nameField");
		JTextField gameName = get(dialog, "gameNameField");
		// Two added rows and one removed leave two rows, so the table starts with one. The row
		// left at index 1 is a fresh one named Name.
		click(dialog, "add");
		click(dialog, "add");
		edt(() -> players.getSelectionModel().setSelectionInterval(1, 1));
		edt(() -> name.setText("Ann"));
		// The name is applied when the field fires its action, as pressing Enter would.
		edt(() -> name.postActionEvent());
		assertEquals("Ann", players.getValueAt(1, 0));
		edt(() -> ((JComboBox<?>) get(dialog, "typeBox")).setSelectedItem("Nigel"));
		assertEquals("Nigel", players.getValueAt(1, 1));
		click(dialog, "rmv");
		assertEquals(2, players.getRowCount());
		assertEquals("Name", players.getValueAt(1, 0));

		// A name of a single space counts as blank.
		edt(() -> name.setText(" "));
		edt(() -> name.postActionEvent());
		List<String> said = answer(JOptionPane.OK_OPTION);
		click(dialog, "ok");
		assertEquals("All players must be named.", said.get(0));
		edt(() -> gameName.setText(""));
		said = answer(JOptionPane.OK_OPTION);
		click(dialog, "ok");
		assertEquals("Please enter a game name.", said.get(0));
		// Both refusals leave the dialog open.
		assertTrue(dialog.isShowing());

		click(dialog, "cancel");
		assertNotNull(window(IntroDialog.class, "Welcome to Nigel!"));
	}

	@Test(timeout = 120000)
	public void eachDictionaryChoiceLoadsItsList() {
		String[] files = { "sowpods", "ODS5", "zingarelli2005", "TWL06" };
		// Each index in choices goes with the word-list file at the same position in files.
		int[] choices = { 1, 2, 3, 0 };
		for (int i = 0; i < files.length; i++) {
			NewGameDialog dialog = dialog();
			edt(() -> ((JComboBox<?>) get(dialog, "typeBox")).setSelectedItem("Human"));
			JComboBox<?> dictBox = get(dialog, "dictBox");
			final int choice = choices[i];
			edt(() -> dictBox.setSelectedIndex(choice));
			// From the second pass on a game is already open, and starting another asks whether to
			// save it.
			if (GameFrame.open != null)
				answer(JOptionPane.NO_OPTION); // the open game is not saved
			click(dialog, "ok");
			assertNotNull(window(GameFrame.class, "Untitled"));
			assertEquals(dictBox.getSelectedItem(), Board.getDictionaryName());

			InputStream list = Board.class.getResourceAsStream("resources/dictionaries/" + files[i] + ".txt");
			Scanner in = new Scanner(list);
			int words = 0;
			while (in.hasNextLine()) {
				// Every line of the chosen list must be in the loaded dictionary, and the
				// dictionary's size must match the number of lines.
				assertTrue(Board.dictionaryContains(in.nextLine()));
				words++;
			}
			assertEquals(words, Board.dictionary.size());
		}
	}
}
