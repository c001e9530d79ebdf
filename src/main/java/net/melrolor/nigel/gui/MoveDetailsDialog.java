/*
 * Shows a read-only summary of one recorded turn: the player, whether it was a play, a swap or a
 * skip, the rack beforehand, the tiles used, the word, its position and the scores. A null move
 * counts as a skip and a Swap instance as a swap, and these two flags decide which rows show real
 * values and which show "N/A" or zero. Two helpers turn tile lists into text, one sorting a rack
 * and one keeping a word in play order. The dialog is centred on the given parent and closes only
 * when dismissed.
 */
package net.melrolor.nigel.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import net.melrolor.nigel.Move;
import net.melrolor.nigel.Swap;
import net.melrolor.nigel.Tile;

/**
 * Display the contents of a move, or skip.
 *
 */
public class MoveDetailsDialog extends JDialog {
   private static final long serialVersionUID = 1L;
   
   private Move move;
   private ArrayList<Tile> rack;
   
   private int width = 400, height = 200; /* Hardcoded, no exposures */
   
   /* Content Containers */
   private JPanel content = new JPanel(new BorderLayout());
   
   private JPanel center = new JPanel(new GridLayout(4, 2));
   private JPanel namePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
   private JLabel nameLabel = new JLabel("Player: ");
   private JPanel typePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
   private JLabel typeLabel = new JLabel("Play Type: ");
   private JPanel rackPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
   private JLabel rackLabel = new JLabel("Rack:");
   private JPanel usedPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
   private JLabel usedLabel = new JLabel("Used Tiles:");
   private JPanel wordPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
   private JLabel wordLabel = new JLabel("Word: ");
   private JPanel posPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
   private JLabel posLabel = new JLabel("Position: ");
   private JPanel pscorePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
   private JLabel pscoreLabel = new JLabel("Player Score:");
   private JPanel wscorePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
   private JLabel wscoreLabel = new JLabel("Word Score:");
   
   private JPanel bottom = new JPanel(new BorderLayout());
   private JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
   private JButton close = new JButton("Close");
   
   /**
    * Inflate the <code>MoveDetailsDialog</code>, setting up the bounds and
    * fields to display.  A <code>null</code> move is shown as a skip.
    * @param parent Component used for centering.
    * @param playerName The name of the player that made the move.
    * @param playerScoreAfter The player's cumulative score after <code>move</code>.
    * @param move The <code>Move</code> played that interests the dialog.
    * @param rack The player's rack before <code>move</code>.
    */
   public MoveDetailsDialog(Component parent, String playerName, int playerScoreAfter, Move move, ArrayList<Tile> rack) {
      this.move = move;
      this.rack = rack;
      
      // The instanceof test runs only for a non-null move, so a skip is never also a swap.
      boolean skip = (this.move == null);
      boolean swap = (!skip && this.move instanceof Swap);
      
      // Subtracts the move's own score so the dialog shows the player's total before this turn:
      // 120 after a 35-point play shows 85. Skips and swaps subtract nothing, and the conditional
      // keeps a null move from being dereferenced.
      int playerScore = playerScoreAfter - ((skip || swap)? 0: move.getScore());
      
      setTitle("Move Details");
      
      // Centres the 400 by 200 dialog on the parent: a parent at x 100 that is 800 wide gives
      // centerX 500 and a left edge of 300.
      int centerX = parent.getX() + parent.getWidth()/2;
      int centerY = parent.getY() + parent.getHeight()/2;
      
      Rectangle bounds = new Rectangle(centerX - width/2, centerY - height/2, width, height);
      setBounds(bounds);
      
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      setResizable(false);
      
      setContentPane(content);
      content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      // The 4 by 2 grid fills row by row in add order, so the eight panels pair up as name and
      // type, rack and used tiles, word and position, then player score and word score.
      content.add("Center", center);
      
      center.add(namePanel);
      namePanel.add(nameLabel);
      nameLabel.setFont(nameLabel.getFont().deriveFont(Font.BOLD));
      
      namePanel.add(new JLabel(playerName));
      
      center.add(typePanel);
      typePanel.add(typeLabel);
      typeLabel.setFont(typeLabel.getFont().deriveFont(Font.BOLD));
      
      typePanel.add(new JLabel((skip)? "Skip": ((swap)? "Swap": "Play")));
      
      center.add(rackPanel);
      rackPanel.add(rackLabel);
      rackLabel.setFont(rackLabel.getFont().deriveFont(Font.BOLD));
      rackPanel.add(new JLabel(getRackAsString(this.rack)));
      
      center.add(usedPanel);
      usedPanel.add(usedLabel);
      usedLabel.setFont(usedLabel.getFont().deriveFont(Font.BOLD));
      
      // Plays and swaps both list the move's used tiles; for a swap the label is renamed because
      // the listed tiles are the swapped ones.
      if(!skip) {
         usedPanel.add(new JLabel(getRackAsString(this.move.getUsed())));
         if(swap) {
            usedLabel.setText("Swapped Tiles: ");
         }
      } else {
         usedPanel.add(new JLabel("N/A"));
      }
      
      center.add(wordPanel);
      wordPanel.add(wordLabel);
      wordLabel.setFont(wordLabel.getFont().deriveFont(Font.BOLD));
      
      if(skip || swap) {
         wordPanel.add(new JLabel("N/A"));
      } else {
         wordPanel.add(new JLabel(getWord(this.move.getTiles())));
      }
      
      center.add(posPanel);
      posPanel.add(posLabel);
      posLabel.setFont(posLabel.getFont().deriveFont(Font.BOLD));
      
      if(skip || swap) {
         posPanel.add(new JLabel("N/A"));
      } else {
         // Shows the move's standard coordinate followed by its direction.
         posPanel.add(new JLabel(this.move.getStdCoord() + ", " + ((this.move.isHorizontal())? "Horizontal": "Vertical")));
      }
      
      center.add(pscorePanel);
      pscorePanel.add(pscoreLabel);
      pscoreLabel.setFont(pscoreLabel.getFont().deriveFont(Font.BOLD));
      
      pscorePanel.add(new JLabel(playerScore+""));
      
      center.add(wscorePanel);
      wscorePanel.add(wscoreLabel);
      wscoreLabel.setFont(wscoreLabel.getFont().deriveFont(Font.BOLD));
      
      wscorePanel.add(new JLabel((skip || swap)? "0": move.getScore()+""));
      
      content.add("South", bottom);
      bottom.add("North", new JSeparator());
      bottom.add("Center", buttons);
      buttons.add(close);
      close.addActionListener(new CloseAction());
      // Pressing Enter closes the dialog.
      getRootPane().setDefaultButton(close);
      
      setVisible(true);
   }
   
   /**
    * Formats a <code>List</code> of <code>Tiles</code> to a <code>String</code>
    * representation of the rack for display in the various labels.
    * @param rack List of Tile objects to graphically display.
    * @return A <code>String</code> representation of the rack in alphabetical order.
    */
   private String getRackAsString(List<Tile> rack) {
      // A zero-score tile is written as '*' and any other tile as the first character of its
      // letter; the characters are then sorted, and because '*' sorts before every capital letter,
      // blanks come first. Tiles E, a zero-score tile and A give "*AE"; an empty list gives an
      // empty string.
      char[] rackArray = new char[rack.size()];
      int index = 0;
      
      for(Tile tile: rack) {
         if(tile.getScore() == 0) {
            rackArray[index] = '*';
         } else {
            rackArray[index] = tile.getLetter().charAt(0);
         }
         
         index++;
      }
      
      Arrays.sort(rackArray); // Put the rack in alphabetical order
      
      return new String(rackArray);
   }
   
   /**
    * Keeps the tiles in the given order and lowercases the letter of any zero-score tile so it
    * stands apart: tiles C, a zero-score A and T give "CaT".
    */
   private String getWord(Tile[] tiles) {
      String word = "";
      
      for(Tile tile: tiles) {
         if(tile.getScore() == 0) {
            word += tile.getLetter().toLowerCase();
         } else {
            word += tile.getLetter();
         }
      }
      
      return word;
   }
   
   private class CloseAction implements ActionListener {
      public void actionPerformed(ActionEvent e) {
         dispose();
      }
   }
}
