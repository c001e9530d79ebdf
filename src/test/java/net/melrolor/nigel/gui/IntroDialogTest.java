/*
 * Drives the welcome dialog. Stepping back from the first tip wraps to the last, stepping forward
 * wraps to the first, the about text names the program, and New Game replaces the dialog with the
 * new-game one.
 */
package net.melrolor.nigel.gui;

import static net.melrolor.nigel.gui.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Test;

public class IntroDialogTest {

	@After
	public void settle() {
		Ui.settle();
	}

	@Test(timeout = 60000)
	public void tipsWrapAndNewGameOpensItsDialog() {
		edt(() -> new IntroDialog());
		IntroDialog intro = window(IntroDialog.class, "Welcome to Nigel!");
		List<String> tips = get(intro, "tips");
		JTextArea tip = get(intro, "tipText");
		set(intro, "tipIndex", 0);
		click(intro, "prev");
		assertEquals(tips.get(tips.size() - 1), tip.getText());
		click(intro, "next");
		assertEquals(tips.get(0), tip.getText());
		assertTrue(((JTextArea) get(intro, "aboutText")).getText().contains("Nigel"));

		click(intro, "newGame");
		assertNotNull(window(NewGameDialog.class, "New Game"));
		assertFalse(intro.isShowing());
	}
}
