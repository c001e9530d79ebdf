package net.melrolor.nigel.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.melrolor.nigel.Tile;

/**
 * The dialog that appears when a player selects the "swap" option.
 */
public class SwapDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * Holds this dialog's own list of tiles. The caller's list is read once through addAll; 7 is
	 * only the starting capacity.
	 */
	private List<Tile> tiles = new ArrayList<Tile>(7);

	private JDialog dialog;

	private JPanel content = new JPanel(new BorderLayout());
	private JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	private JLabel label = new JLabel("Swap Tiles");
	private RackPanel rack = new RackPanel(this.tiles, true);

	private JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	private JButton cancel = new JButton("Cancel");
	private JButton ok = new JButton("OK");

	/**
	 * This interface should be implemented by the calling class. After
	 * instantiating the <code>SwapDialog</code>, it's possible to do other
	 * things as the user decides which tiles to swap.
	 */
	public interface SwapActionEvent {

		public void swapAction(Integer[] selectedTiles);

	}

	public SwapDialog(Frame parent, List<Tile> tiles, final SwapActionEvent swapAction) {

		//Fill the rack's tile list
		this.tiles.addAll(tiles);
		//Create dialog
		int width = 400;
		int height = 162;
		dialog = new JDialog(parent, "Swap Tiles");
		// Centres the dialog on the parent. For a parent at x=100 with width 800, centerX=500 and
		// the dialog's left edge is 500-200=300.
		int centerX = parent.getX() + parent.getWidth() / 2;
		int centerY = parent.getY() + parent.getHeight() / 2;
		Rectangle bounds = new Rectangle(centerX - width / 2, centerY - height
				/ 2, width, height);
		dialog.setBounds(bounds);
		dialog.setResizable(false);
		
		//Create the gui
		dialog.setContentPane(content);
		content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		content.add(BorderLayout.NORTH, topPanel);
		topPanel.add(label);
		content.add(BorderLayout.CENTER, rack);
		content.add(BorderLayout.SOUTH, buttons);
		buttons.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
		buttons.add(cancel);
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		});
		buttons.add(ok);
		ok.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// The dialog closes before the callback runs. The callback receives rack indices,
				// not Tile objects. Cancel never calls back.
				dialog.dispose();
				swapAction.swapAction(rack.getSelectedIndices());
			}

		});
		
		//Display dialog
		dialog.getRootPane().setDefaultButton(ok);
		// The dialog is not modal, so the constructor returns at once. The result arrives only
		// through swapAction.
		dialog.setVisible(true);
	}

}
