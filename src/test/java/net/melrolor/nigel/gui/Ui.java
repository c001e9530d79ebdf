/*
 * Helpers that let tests reach into the real Swing windows: reflection reads and writes private
 * fields, and actions run on the event thread through edt, which waits for them to finish. The
 * polling helpers retry every 50 ms for up to 600 tries, about thirty seconds, while waiting for
 * windows, buttons, prompts or layout. answer starts a background thread that answers the next
 * option-pane dialogs in order and records their messages. settle, run after each test, interrupts
 * those threads, disposes every window and clears the static open fields.
 */
package net.melrolor.nigel.gui;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Drives the real windows in tests: private state, clicks, keys and prompts. */
class Ui {

	/**
	 * Searches the owner's class and then each superclass, so inherited fields are found and the
	 * nearest declaration wins; an unknown name throws IllegalArgumentException. The cast is
	 * unchecked, so a wrong T fails only where the caller uses the value.
	 */
	@SuppressWarnings("unchecked")
	static <T> T get(Object owner, String name) {
		try {
			for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					if (f.getName().equals(name)) {
						f.setAccessible(true);
						return (T) f.get(owner);
					}
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		throw new IllegalArgumentException(name);
	}

	/**
	 * Unlike get, only the owner's own class is searched, so an inherited field is not found and
	 * the resulting NoSuchFieldException comes back wrapped in a RuntimeException.
	 */
	static void set(Object owner, String name, Object value) {
		try {
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			f.set(owner, value);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Blocks until the event thread has run the task, so later reads see its effects; it must be
	 * called off the event thread, which invokeAndWait refuses to wait on.
	 */
	static void edt(Runnable r) {
		try {
			SwingUtilities.invokeAndWait(r);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static void click(Object owner, String button) {
		final AbstractButton b = get(owner, button);
		edt(new Runnable() {
			public void run() {
				b.doClick(0);
			}
		});
	}

	static void waitFor(Callable<Boolean> condition) {
		try {
			// 600 tries with a 50 ms sleep give about thirty seconds; an exception from the
			// condition, or an interrupt during the sleep, ends the wait as a RuntimeException.
			for (int i = 0; i < 600; i++) {
				if (condition.call())
					return;
				Thread.sleep(50);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		assertTrue("timed out", false);
	}

	/** The showing window of that type whose title starts with the given text. */
	@SuppressWarnings("unchecked")
	static <T extends Window> T window(final Class<T> type, final String title) {
		final List<T> found = new ArrayList<T>();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Window w : Window.getWindows()) {
					// Only frames and dialogs have titles; any other window gets the empty text
					// and so matches only an empty title.
					String t = w instanceof Frame ? ((Frame) w).getTitle() : w instanceof Dialog ? ((Dialog) w).getTitle() : "";
					if (w.isShowing() && type.isInstance(w) && t.startsWith(title)) {
						found.add((T) w);
						return true;
					}
				}
				return false;
			}
		});
		return found.get(0);
	}

	/** Clicks the showing button or menu item with that text, in that window or in any. */
	static void item(final Window window, final String text) {
		final List<AbstractButton> found = new ArrayList<AbstractButton>();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Window w : Window.getWindows())
					if (w.isShowing() && (window == null || w == window))
						find(w, text, found);
				return !found.isEmpty();
			}
		});
		edt(new Runnable() {
			public void run() {
				found.get(0).doClick(0);
			}
		});
	}

	/**
	 * Depth first and by exact text; buttons are containers too, so their children are searched as
	 * well.
	 */
	private static void find(Container c, String text, List<AbstractButton> found) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && child.isShowing() && text.equals(((AbstractButton) child).getText()))
				found.add((AbstractButton) child);
			if (child instanceof Container)
				find((Container) child, text, found);
		}
	}

	static JOptionPane pane(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JOptionPane)
				return (JOptionPane) child;
			// Returns the first option pane found depth first; the child is searched a second time
			// to return its pane.
			if (child instanceof Container && pane((Container) child) != null)
				return pane((Container) child);
		}
		return null;
	}

	/**
	 * Answers the next prompts in turn from another thread: a String is typed into an input prompt,
	 * anything else is the option chosen. The messages shown are collected in the returned list.
	 */
	private static List<Thread> answering = new ArrayList<Thread>();

	/** Ends what a test left behind: its prompt answerers and its windows. */
	static void settle() {
		// An answerer waiting in a sleep is interrupted there and ends, so it cannot answer a
		// prompt from the next test.
		for (Thread t : answering)
			t.interrupt();
		answering.clear();
		edt(new Runnable() {
			public void run() {
				for (Window w : Window.getWindows()) {
					if (w instanceof GameFrame)
						set(w, "saved", true);
					w.dispose();
				}
				// These static fields outlive the disposed windows, so they are cleared for the
				// next test.
				GameFrame.open = null;
				NewGameDialog.open = null;
			}
		});
	}

	/**
	 * Returns at once; the list fills as each prompt is answered, so it is complete only after the
	 * last prompt has closed. For example, answer("x", 7) types x into the first prompt and
	 * chooses option 7 on the second.
	 */
	static List<String> answer(final Object... values) {
		final List<String> messages = new ArrayList<String>();
		Thread answerer = new Thread() {
			public void run() {
				for (final Object value : values) {
					final List<Window> prompt = new ArrayList<Window>();
					waitFor(new Callable<Boolean>() {
						public Boolean call() {
							for (Window w : Window.getWindows())
								if (w.isShowing() && w instanceof Dialog && pane(w) != null)
									prompt.add(w);
							return !prompt.isEmpty();
						}
					});
					final Window d = prompt.get(0);
					final JOptionPane p = pane(d);
					// String.valueOf records non-text messages as their text form.
					messages.add(String.valueOf(p.getMessage()));
					edt(new Runnable() {
						public void run() {
							if (value instanceof String)
								p.setInputValue(value);
							// A String is first set as the input value and then confirmed with
							// OK_OPTION; any other value is set directly as the chosen option.
							p.setValue(value instanceof String ? JOptionPane.OK_OPTION : value);
						}
					});
					// Waiting for this dialog to close keeps the next value from being given to
					// the same prompt.
					waitFor(new Callable<Boolean>() {
						public Boolean call() {
							return !d.isShowing();
						}
					});
				}
			}
		};
		answering.add(answerer);
		answerer.start();
		return messages;
	}

	static void key(GameFrame game, int code, char ch) {
		final KeyListener l = get(game, "listener");
		// The event goes straight to the frame's listener, so no window needs keyboard focus.
		final KeyEvent e = new KeyEvent(game, KeyEvent.KEY_PRESSED, 0, 0, code, ch);
		edt(new Runnable() {
			public void run() {
				l.keyPressed(e);
			}
		});
	}

	static void type(GameFrame game, String text) {
		for (char ch : text.toCharArray()) {
			// Space and backspace get their own key codes, so "a\b" sends VK_A and then
			// VK_BACK_SPACE.
			int code = ch == ' ' ? KeyEvent.VK_SPACE : ch == '\b' ? KeyEvent.VK_BACK_SPACE : KeyEvent.getExtendedKeyCodeForChar(ch);
			key(game, code, ch);
		}
	}

	/** Clicks a board square as a user would. */
	static void square(GameFrame game, int row, int col) {
		final BoardPanel panel = get(game, "boardPanel");
		// Before layout the width is zero, the scale would be zero and every click would land at
		// 0, 0.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return panel.getWidth() > 0;
			}
		});
		// The board fits 15.5 cells into the smaller side: at 620 px the scale is 40, and column 2
		// gives x = 20 + 80 + 20 = 120, the centre of that cell after a half-cell margin.
		int scale = (int) (Math.min(panel.getWidth(), panel.getHeight()) / 15.5);
		int x = scale / 2 + col * scale + scale / 2, y = scale / 2 + row * scale + scale / 2;
		final MouseEvent e = new MouseEvent(panel, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false);
		edt(new Runnable() {
			public void run() {
				panel.dispatchEvent(e);
			}
		});
	}

	/** A new game as the New Game dialog starts it, with TWL 2006 and analysis tools. */
	static GameFrame game(String[] names, String[] types) {
		final GameFrame[] game = new GameFrame[1];
		edt(new Runnable() {
			public void run() {
				game[0] = new GameFrame("Test", names, types, "resources/dictionaries/TWL06.txt", "TWL 2006", true, true, false, null);
			}
		});
		return game[0];
	}

	/** Puts these tiles on a player's rack, and on the shown rack when it is that player's turn. */
	static void rack(final GameFrame game, final int player, final String letters) {
		edt(new Runnable() {
			public void run() {
				setRack(game, player, letters);
			}
		});
	}

	@SuppressWarnings("unchecked")
	private static void setRack(GameFrame game, int player, String letters) {
		// The player's rack is replaced; when that player is to move, the shown rack gets the same
		// tile objects too.
		GameFrame.PlayerInfo[] infos = get(game, "playerInfos");
		infos[player].rack.clear();
		infos[player].rack.addAll(GameFrame.stringRackToList(letters));
		if ((Integer) get(game, "currPlayer") == player) {
			List<?> currRack = get(game, "currRack");
			currRack.clear();
			((List<Object>) currRack).addAll(infos[player].rack);
		}
	}

	/**
	 * Joins each tile's text form; an empty list gives "".
	 */
	static String letters(List<?> tiles) {
		String s = "";
		for (Object t : tiles)
			s += t;
		return s;
	}
}
