/*
 * Opens the word list generator through its main method and checks that generate lists exactly the
 * dictionary words meeting all its conditions, in dictionary order, and that a row's minus button
 * removes both its panel and its condition.
 */
package net.melrolor.nigel.gui;

import static net.melrolor.nigel.gui.Ui.*;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

import net.melrolor.nigel.Board;

public class WordListGeneratorTest {

	@After
	public void settle() {
		Ui.settle();
	}

	private static WordListGeneratorFrame frame() {
		edt(() -> WordListGeneratorFrame.main(null));
		WordListGeneratorFrame frame = window(WordListGeneratorFrame.class, "Word List Generator");
		// The frame is its own application window, so closing it ends the program.
		assertEquals(JFrame.EXIT_ON_CLOSE, frame.getDefaultCloseOperation());
		return frame;
	}

	/**
	 * Component 1 of a row picks the kind and component 2 holds the letters; as the expected lists
	 * show, kind 0 means starts with, 1 ends with and 2 contains, matched against upper-case words
	 * although the letters are typed lower case.
	 */
	private static void condition(WordListGeneratorFrame frame, int row, int kind, String letters) {
		List<JPanel> rows = get(frame, "conditionPanels");
		edt(() -> {
			((JComboBox<?>) rows.get(row).getComponent(1)).setSelectedIndex(kind);
			((JTextField) rows.get(row).getComponent(2)).setText(letters);
		});
	}

	private static List<Object> generated(WordListGeneratorFrame frame) {
		click(frame, "generate");
		// click waits on the event thread, so the model already holds the new list when it is
		// copied.
		return Collections.list(((DefaultListModel<Object>) get(frame, "model")).elements());
	}

	@Test(timeout = 60000)
	public void generateListsTheWordsThatMeetEveryCondition() {
		WordListGeneratorFrame frame = frame();
		condition(frame, 0, 0, "c");
		click(frame, "addCond");
		List<JPanel> rows = get(frame, "conditionPanels");
		// The new row is filled only once it has been laid out.
		waitFor(() -> rows.get(1).getWidth() > 0);
		condition(frame, 1, 1, "t");
		List<Object> expected = new ArrayList<Object>();
		for (String word : Board.dictionary)
			if (word.startsWith("C") && word.endsWith("T"))
				expected.add(word);
		// The expected list comes from the dictionary the frame loaded, checked here to be TWL
		// 2006.
		assertEquals("TWL 2006", Board.getDictionaryName());
		assertEquals(expected, generated(frame));
	}

	@Test(timeout = 60000)
	public void minusRemovesItsRow() {
		WordListGeneratorFrame frame = frame();
		click(frame, "addCond");
		condition(frame, 0, 2, "q");
		condition(frame, 1, 2, "z");
		List<JPanel> rows = get(frame, "conditionPanels");
		JPanel first = rows.get(0);
		// Component 0 of a row is its minus button; removing the first row leaves only the z
		// condition.
		edt(() -> ((JButton) first.getComponent(0)).doClick(0));
		assertEquals(1, rows.size());
		assertEquals(1, ((JPanel) get(frame, "conditions")).getComponentCount());
		List<Object> expected = new ArrayList<Object>();
		for (String word : Board.dictionary)
			if (word.contains("Z"))
				expected.add(word);
		// A non-empty list keeps the comparison below from passing on two empty lists.
		assertEquals(true, expected.size() > 0);
		assertEquals(expected, generated(frame));
	}
}
