package net.melrolor.nigel.gui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileFilter;

/**
 * The default menu bar for Nigel. Key: "^" = Ctrl or command key depending
 * on OS, "$" = shift, "***" = disabled by enableLimitations()
 * 
 * File -> New Game... (^N) Open Game... (^O) ---- Save (^S)*** Save As...
 * (^$S)*** ---- About Exit
 * 
 * Tiles*** Alphabetize (^A) Shuffle Recall (^R) ---- Swap Play (^Return)
 * 
 * Game*** Edit Game Data... ---- Show Previous Turn (left) Show Next Turn
 * (right)
 * 
 * Analysis*** Consult Nigel Generate Word List See Hidden Tiles See Opponent
 * Racks
 * 
 * Help Nigel Help
 */
public class StandardJMenuBar extends JMenuBar {

	private static final long serialVersionUID = 1L;

	/**
	 * IS_MAC is read once, when the class loads; the name is lower-cased first so capitalisation
	 * of os.name does not matter.
	 */
	public static final boolean IS_MAC = System.getProperty("os.name")
			.toLowerCase().startsWith("mac os x");

	/**
	 * Every accelerator in this bar uses this modifier, so the same letter shortcuts work with
	 * Command on Mac and Ctrl elsewhere.
	 */
	private static int MAIN_MODIFIER = IS_MAC ? InputEvent.META_DOWN_MASK
			: InputEvent.CTRL_DOWN_MASK;
	public static int NON_MAIN_MODIFIER = IS_MAC ? InputEvent.META_DOWN_MASK
			: InputEvent.CTRL_DOWN_MASK;

	public JMenu file = new JMenu("File");
	public JMenuItem newGame = new JMenuItem("New Game...");
	public JMenuItem openGame = new JMenuItem("Open Game...");
	public JMenuItem save = new JMenuItem("Save");
	public JMenuItem saveAs = new JMenuItem("Save As...");
	public JMenuItem about = new JMenuItem("About");
	public JMenuItem exit = new JMenuItem("Exit");

	public JMenu tiles = new JMenu("Tiles");
	public JMenuItem alpha = new JMenuItem("Alphabetize");
	public JMenuItem shuffle = new JMenuItem("Shuffle");
	public JMenuItem recall = new JMenuItem("Recall");
	public JMenuItem swap = new JMenuItem("Swap");
	public JMenuItem play = new JMenuItem("Play");

	public JMenu game = new JMenu("Game");
	public JMenuItem editData = new JMenuItem("Edit Game Data...");
	public JMenuItem showPreviousTurn = new JMenuItem("Show Previous Turn");
	public JMenuItem showNextTurn = new JMenuItem("Show Next Turn");

	public JMenu analysis = new JMenu("Analysis");
	public JMenuItem nigelPlay = new JMenuItem("Consult Nigel");
	public JMenuItem wordList = new JMenuItem("Generate Word List");
	public JMenuItem remaining = new JMenuItem("See Hidden Tiles");
	public JMenuItem racks = new JMenuItem("See Opponent Racks");

	public JMenu help = new JMenu("Help");
	public JMenuItem nigelHelp = new JMenuItem("Nigel Help");

	public StandardJMenuBar() {
		add(file);

		// File menu
		file.add(newGame);

		newGame.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N,
				MAIN_MODIFIER));
		newGame.addActionListener(new NewGameAction());

		file.add(openGame);

		openGame.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,
				MAIN_MODIFIER));
		openGame.addActionListener(new OpenGameAction());

		file.addSeparator();
		file.add(save);
		save.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, MAIN_MODIFIER));
		file.add(saveAs);
		// Save As uses the same S key as Save and differs from it only by adding Shift to the main
		// modifier.
		saveAs.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,
				MAIN_MODIFIER | ActionEvent.SHIFT_MASK));

		file.addSeparator();
		file.add(about);
		about.addActionListener(new AboutAction());
		file.add(exit);
		exit.addActionListener(new ExitAction());

		// Tiles menu
		add(tiles);
		tiles.add(alpha);
		alpha.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A,
				MAIN_MODIFIER));
		tiles.add(shuffle);
		tiles.add(recall);
		recall.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R,
				MAIN_MODIFIER));
		tiles.addSeparator();
		tiles.add(swap);
		tiles.add(play);
		play.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,
				MAIN_MODIFIER));

		// Game menu
		add(game);
		game.add(editData);
		game.addSeparator();
		game.add(showPreviousTurn);
		showPreviousTurn.setAccelerator(KeyStroke.getKeyStroke(
				KeyEvent.VK_LEFT, MAIN_MODIFIER ));
		game.add(showNextTurn);
		showNextTurn.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT,
				MAIN_MODIFIER));

		// Analysis menu
		add(analysis);
		analysis.add(nigelPlay);
		analysis.add(wordList);
		analysis.add(remaining);
		analysis.add(racks);

		// Help menu
		add(help);
		help.add(nigelHelp);
		nigelHelp.addActionListener(new HelpAction());

	}

	/** Disable menu items as appropriate */
	public void enableLimitations() {
		// Disabling a whole menu also blocks its items, so only the two save items need disabling
		// one by one; the rest of File stays usable.
		analysis.setEnabled(false);
		game.setEnabled(false);
		tiles.setEnabled(false);
		save.setEnabled(false);
		saveAs.setEnabled(false);
	}

	public static class NewGameAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// NewGameDialog.open acts as a single-instance guard, so choosing New Game again while
			// the dialog is showing does nothing.
			if (NewGameDialog.open == null) //Only create a new one if one isn't already open
				new NewGameDialog();
		}
	}

	public static class OpenGameAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// The intro dialog appears only when no game was opened and no game window exists, so
			// cancelling at startup still leaves a window on screen.
			if (!openGame()) // if we didn't open a new game...
				if (GameFrame.open == null) // and there isn't one open already
					new IntroDialog(); // then open a new intro dialog.
		}
	}

	public static class AboutAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			new AboutDialog();
		}
	}

	public static class HelpAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// The intro dialog's tips are the program's help.
			new IntroDialog();
		}
	}

	public static class ExitAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// An open game window is closed as by its close box: it offers to save, and Cancel keeps
			// it open.
			if (GameFrame.open != null)
				GameFrame.open.dispatchEvent(new WindowEvent(GameFrame.open, WindowEvent.WINDOW_CLOSING));
			else
				System.exit(0);
		}
	}

	/**
	 * Open a scrabble file. If it opens successfully, it returns true.
	 */
	public static boolean openGame() {

		// Lets the user pick one .gcg file and builds a GameFrame from it. Returns false on cancel
		// or when loading throws, and true otherwise. The game already open is disposed only once
		// the new one has loaded.
		JFileChooser chooser = new JFileChooser();
		chooser.setMultiSelectionEnabled(false);
		chooser.setFileFilter(new FileFilter() {

			public String getDescription() {
				return "Game Files (*.gcg)";
			}

			public boolean accept(File f) {
				// The extension test ignores case, so "GAME.GCG" is listed as well.
				return f.getPath().toLowerCase().endsWith(".gcg");
			}

		});
		// With "All Files" removed, the .gcg filter is the only choice offered.
		chooser.setAcceptAllFileFilterUsed(false);
		// The chooser is centred on the game window when one is open; with no parent it uses the
		// platform default position.
		Component parent = GameFrame.open;
		int result = chooser.showOpenDialog(parent);
		if (result == JFileChooser.CANCEL_OPTION)
			return false; // Return false immediately, as they're canceling this
							// operation
		GameFrame old = GameFrame.open;
		try {
			new GameFrame(chooser.getSelectedFile(),
					old == null ? null : old.getBounds());
		} catch (Exception e) {
			// The frame that failed to load is hidden and is no open game; the one before it
			// stays open.
			GameFrame.open.setVisible(false);
			GameFrame.open = old;
			JOptionPane.showMessageDialog(parent, "Could not open this file.", "Error", JOptionPane.PLAIN_MESSAGE);
			return false;
		}
		if (old != null)
			old.dispose();
		return true;
	}
}
