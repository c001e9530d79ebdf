/*
 * Shows each letter A to Z and the blank "*" as a single drawn tile beside the number that the
 * given TileBag's getTotal reports for it, under a header comparing bag.size() with the sum of
 * those numbers. The constructor centers the fixed-size dialog on the parent, has constructGUI
 * fill every component, then makes it visible. Only CloseAction's dispose ends the dialog.
 */
package net.melrolor.nigel.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import net.melrolor.nigel.Board;
import net.melrolor.nigel.Tile;
import net.melrolor.nigel.TileBag;

/**
 * View the contents of a TileBag.
 * 
 */
public class TileBagViewDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * The fixed size is also used to center the dialog: for a parent at x=100 that is 800 wide,
	 * centerX is 500 and the dialog's left edge is 500 - 300 = 200.
	 */
	private int width = 600;
	private int height = 500;

	private TileBag bag;

	// Components
	private JPanel content = new JPanel(new BorderLayout());

	private JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));

	/**
	 * Five rows and 27 cells give six columns, filled row by row, so the last row holds only three
	 * letters.
	 */
	private JPanel center = new JPanel(new GridLayout(5, 6));

	/**
	 * The three arrays hold one slot for each of the 27 characters of the loop string, indexed in
	 * that order.
	 */
	private JPanel[] tilePanels = new JPanel[27];

	private RackPanel[] racks = new RackPanel[27];

	private JLabel[] total = new JLabel[27];

	private JPanel bottomSuper = new JPanel(new BorderLayout());

	private JPanel bottom = new JPanel(new FlowLayout(FlowLayout.RIGHT));

	private JButton close = new JButton("Close");

	public TileBagViewDialog(Component parent, TileBag bag) {
		this.bag = bag;
		int centerX = parent.getX() + parent.getWidth() / 2;
		int centerY = parent.getY() + parent.getHeight() / 2;
		Rectangle bounds = new Rectangle(centerX - width / 2, centerY - height
				/ 2, width, height);
		setBounds(bounds);
		setTitle("Tile Bag View");
		setResizable(false);
		// The GUI is built before setVisible so the dialog appears fully laid out.
		constructGUI();
		setVisible(true);
	}

	private void constructGUI() {
		this.setContentPane(content);
		content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		content.add(BorderLayout.CENTER, center);
		int i = 0;
		int totalTiles = 0;
		for (char c : "ABCDEFGHIJKLMNOPQRSTUVWXYZ*".toCharArray()) {
			String letter = c + "";
			// Sums every letter's total for the header, so the header can only be built after the
			// loop.
			totalTiles += bag.getTotal(letter);
			List<Tile> rack = new LinkedList<Tile>();
			// A one-tile list makes the RackPanel draw just this letter's tile.
			rack.add(Board.getTile(letter));
			// The panel to hold the tile and its count
			tilePanels[i] = new JPanel(new BorderLayout());
			tilePanels[i].setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
			// Create the racks
			racks[i] = new RackPanel(rack, 1);
			racks[i].setPreferredSize(new Dimension(51, 51));
			//Add the tile on the left
			JPanel left = new JPanel(new FlowLayout(FlowLayout.LEFT));
			left.add(racks[i]);
			// Create total labels
			total[i] = new JLabel(bag.getTotal(letter) + "", JLabel.LEFT);
			total[i].setVerticalAlignment(JLabel.CENTER);
			total[i].setFont(total[i].getFont().deriveFont(Font.BOLD, 18f));
			JPanel right = new JPanel(new FlowLayout(FlowLayout.LEFT));
			right.add(total[i]);
			// Add everything inside the tile panel
			tilePanels[i].add(BorderLayout.WEST, left);
			tilePanels[i].add(BorderLayout.CENTER, right);
			center.add(tilePanels[i]);
			i++;
		}
		content.add(BorderLayout.NORTH, top);
		top.add(new JLabel("The bag currently contains " + bag.size()
				+ " out of " + totalTiles
				+ " tiles. The distribution of tiles is:"));
		content.add(BorderLayout.SOUTH, bottomSuper);
		bottomSuper.add(BorderLayout.NORTH, new JSeparator());
		bottomSuper.add(BorderLayout.CENTER, bottom);
		bottom.add(close);
		// Pressing Enter closes the dialog.
		getRootPane().setDefaultButton(close);
		close.addActionListener(new CloseAction());
	}

	public class CloseAction implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			TileBagViewDialog.this.dispose();
		}

	}

}
