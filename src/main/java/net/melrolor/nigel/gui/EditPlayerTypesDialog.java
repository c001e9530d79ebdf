/*
 * Shows a dialog, centred on a parent component, with one row per player name, each holding a
 * label and a Human/Nigel choice. OK writes every choice back into the caller's playerTypes array
 * in place, closes the dialog, and then passes the OK event to the finished listener, so the
 * listener sees the updated array.
 */
package net.melrolor.nigel.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class EditPlayerTypesDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	private int width = 300;
	private int height = 0;

	private String[] playerTypes;
	private ActionListener finishedAction;

	private JPanel content = new JPanel(new BorderLayout());

	private JPanel top = new JPanel();
	private JPanel[] playerPanels;
	private JComboBox[] boxes;

	private JPanel bottom = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	private JButton ok = new JButton("OK");

	public EditPlayerTypesDialog(Component parent, String[] playerNames, String[] playerTypes, ActionListener finishedAction) {
		this.playerTypes = playerTypes;
		this.finishedAction = finishedAction;

		setTitle("Edit Player Types");

		// The height grows with the player count; for example, two players give 2 * 30 + 70 = 130
		// pixels.
		height = playerNames.length * 30 + 70;
		int centerX = parent.getX() + parent.getWidth() / 2;
		int centerY = parent.getY() + parent.getHeight() / 2;
		Rectangle bounds = new Rectangle(centerX - width / 2, centerY - height / 2, width, height);
		setBounds(bounds);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setResizable(false);

		setContentPane(content);
		content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		content.add("Center", top);
		top.setLayout(new GridLayout(playerNames.length, 1, 0, 5));
		playerPanels = new JPanel[playerNames.length];
		boxes = new JComboBox[playerNames.length];
		for (int player = 0; player < playerNames.length; player++) {
			playerPanels[player] = new JPanel(new BorderLayout());
			playerPanels[player].add("Center", new JLabel(playerNames[player], SwingConstants.LEFT));
			boxes[player] = new JComboBox(new String[] {"Human", "Nigel"});
			// Preselects Nigel for a name that contains "nigel" in any letter case and does not
			// contain the word excluded alongside it. Every other row starts as Human.
			if (playerNames[player].toLowerCase().contains("nigel") && !playerNames[player].toLowerCase().contains("richards")) {
				boxes[player].setSelectedIndex(1);
			}
			playerPanels[player].add("East", boxes[player]);
			top.add(playerPanels[player]);
		}

		content.add("South", bottom);
		bottom.add(ok);
		ok.addActionListener(new OkAction());
		getRootPane().setDefaultButton(ok);

		setVisible(true);
	}

	private class OkAction implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			// Loops over playerTypes.length, so playerTypes must be no longer than playerNames or
			// the loop runs past the end of boxes. The stored values are "Human" or "Nigel".
			for (int player = 0; player < playerTypes.length; player++) {
				playerTypes[player] = (String) boxes[player].getSelectedItem();
			}

			dispose();
			finishedAction.actionPerformed(e);
		}
	}
}
