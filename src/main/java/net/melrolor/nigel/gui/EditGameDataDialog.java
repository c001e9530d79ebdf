/*
 * Shows a dialog, centred on a parent component, for editing a game's title and description, and
 * hands the edited values to a caller-supplied callback. The constructor builds the form, fills it
 * with the given values and shows it. OK trims both fields, replaces an empty title with
 * "Untitled", calls the callback and then closes. Cancel only closes, without calling the
 * callback.
 */
package net.melrolor.nigel.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class EditGameDataDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	private int width = 500;
	private int height = 250;

	private CloseAction action;

	private JPanel content = new JPanel(new BorderLayout());

	private JPanel top = new JPanel(new BorderLayout());
	private JPanel titlePanel = new JPanel(new BorderLayout());
	private JLabel titleLabel = new JLabel("Title:");
	private JTextField titleField = new JTextField();

	private JPanel descPanel = new JPanel(new BorderLayout());
	private JLabel descLabel = new JLabel("Description:");
	private JTextArea descArea = new JTextArea();
	private JScrollPane descScroll = new JScrollPane(descArea);

	private JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	private JButton cancel = new JButton("Cancel");
	private JButton ok = new JButton("OK");

	public EditGameDataDialog(Component parent, String title, String description, CloseAction action) {
		this.action = action;
		// The parent must not be null. The 500x250 box is centred on the parent's bounds; for
		// example, a parent at (100, 100) of size 800x600 gives a top-left corner of (250, 275).
		int centerX = parent.getX() + parent.getWidth() / 2;
		int centerY = parent.getY() + parent.getHeight() / 2;
		Rectangle bounds = new Rectangle(centerX - width / 2, centerY - height / 2, width, height);
		setBounds(bounds);
		setTitle("Edit Game Data");
		setResizable(false);

		setContentPane(content);
		content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		content.add("Center", top);
		top.add("North", titlePanel);
		titlePanel.add("West", titleLabel);
		titlePanel.add("Center", titleField);
		titleField.setText(title);
		top.add("Center", descPanel);
		descPanel.add("North", descLabel);
		descPanel.add("Center", descScroll);
		descArea.setLineWrap(true);
		descArea.setWrapStyleWord(true);
		descArea.setText(description);
		content.add("South", buttons);
		buttons.add(cancel);
		cancel.addActionListener(new CancelAction());
		buttons.add(ok);
		ok.addActionListener(new OkAction());
		// Lets the Enter key activate OK.
		getRootPane().setDefaultButton(ok);

		setVisible(true);
	}

	private class CancelAction implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			dispose();
		}
	}

	private class OkAction implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			String title = titleField.getText().trim();
			if (title.equals(""))
				title = "Untitled";
			String description = descArea.getText().trim();
			// The callback receives trimmed strings. A blank title arrives as "Untitled" and a
			// blank description as an empty string.
			action.perform(title, description);
			dispose();
		}
	}

	/**
	 * Implemented by callers to receive the result. perform runs only when OK is pressed, before
	 * the dialog is disposed.
	 */
	protected static abstract class CloseAction {
		public abstract void perform(String title, String description);
	}
}
