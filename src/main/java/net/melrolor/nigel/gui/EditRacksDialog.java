package net.melrolor.nigel.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import net.melrolor.nigel.Board;
import net.melrolor.nigel.Tile;
import net.melrolor.nigel.TileBag;

/**
 * <code>EditRacksDialog</code> displays a pop-dialog that allows the
 * user to directly edit the contents of the players' racks and the bag.  This
 * allows corrections to be made for players who played someone else's
 * move, or made some other administrative error.  
 * <br><br>
 * <i>There is no undo for this action.</i>
 *
 */

public class EditRacksDialog extends JDialog {
   private static final long serialVersionUID = 1L;
   
   /**
    * Width stays fixed at 200; the constructor overwrites the height default before the bounds are
    * set.
    */
   private int width = 200, height = 400; // Hardcoded, no exposures
   /**
    * Per-letter pool keyed by one-character strings ("*" for blanks, "A" to "Z"): tiles still in
    * the bag plus tiles on every rack. Save draws new racks from this pool.
    */
   private HashMap<String,Integer> counts = new HashMap<String,Integer>();
   
   private GameFrame.PlayerInfo[] infos;
   private String[] names;
   private TileBag bag;
   private ActionListener saveAction;
   
   /* Content Containers */
   private JPanel content = new JPanel(new BorderLayout());
   
   private JPanel racksEditPanel = new JPanel();
   private JPanel[] rows;
   private JLabel[] nameLabels;
   private JTextField[] fields;
   
   private JPanel buttonsSuper = new JPanel(new BorderLayout());
   private JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
   private JButton cancel = new JButton("Cancel");
   private JButton save = new JButton("Save");
   
   private ImageIcon nigelIcon = new ImageIcon(getClass().getResource("resources/icon-thumb.png"));
   
   /**
    * Construct the <code>EditRacksDialog</code>, setting up the
    * <code>PlayerInfo</code> and <code>TileBag</code> objects to
    * work on, and the action to perform when the user saves.
    * @param parent  Component used for centering.
    * @param infos   Array of PlayerInfo objects from <code>GameFrame</code>.
    * @param names   Array of player nicknames.
    * @param bag     Reference to the <code>Game</code>'s bag of tiles.
    * @param saveAction Action to take when user clicks 'Save'.
    */
   public EditRacksDialog(Component parent, GameFrame.PlayerInfo[] infos, String[] names, TileBag bag, ActionListener saveAction) {
      this.infos = infos;
      this.names = names;
      this.bag = bag;
      this.saveAction = saveAction;
      
      // Grows 50 px per player on top of 80 px for the buttons and border, e.g. 2 players give 180
      // px.
      height = 50*names.length + 80;
      
      // Centers on the parent, so the parent must be non-null.
      int centerX = parent.getX() + parent.getWidth()/2;
      int centerY = parent.getY() + parent.getHeight()/2;
      
      Rectangle bounds = new Rectangle(centerX - width/2, centerY - height/2, width, height);
      setBounds(bounds);
      
      setTitle("Edit Players' Racks");
      setResizable(false);
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      
      // Counts need the bag and infos assigned above. Building the GUI before setVisible means the
      // dialog appears complete.
      resetCounts();
      constructGUI();
      
      setVisible(true);
   }
   
   private void constructGUI() {
      setContentPane(content);
      content.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
      content.add("Center", racksEditPanel);
      
      racksEditPanel.setLayout(new GridLayout(names.length, 1));
      
      rows = new JPanel[names.length];
      nameLabels = new JLabel[names.length];
      fields = new JTextField[names.length];
      
      for(int player = 0; player < names.length; player++) {
         rows[player] = new JPanel(new BorderLayout());
         rows[player].setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
         
         nameLabels[player] = new JLabel(names[player] + ":");
         rows[player].add("North", nameLabels[player]);
         fields[player] = new JTextField(8);
         
         // Each field starts as the player's current rack letters joined together.
         String value = "";
         for(Tile tile: infos[player].rack) {
            value = value + tile.getLetter();
         }
         
         fields[player].setText(value);
         rows[player].add("Center", fields[player]);
         
         racksEditPanel.add(rows[player]);
      }
      
      content.add("South", buttonsSuper);
      buttonsSuper.add("North", new JSeparator());
      buttonsSuper.add("Center", buttons);
      
      buttons.add(cancel);
      cancel.addActionListener(new CancelAction());
      
      buttons.add(save);
      save.addActionListener(new SaveAction());
      
      // Enter in any field triggers Save.
      getRootPane().setDefaultButton(save);
   }
   
   private class CancelAction implements ActionListener {
      public void actionPerformed(ActionEvent e) {
         dispose();
      }
   }
   
   /**
    * Reset the counts of tiles in the bag and in all racks back to normals.
    * This is used when errors are encountered while trying to save the
    * new tiles in the dialog.
    */
   public void resetCounts() {
      // Clearing first lets this run again after a failed save without counting rack tiles twice.
      counts.clear();
      
      String alpha = "*ABCDEFGHIJKLMNOPQRSTUVWXYZ";
      // The blank key "*" plus A to Z.
      for(int i = 0; i < alpha.length(); i++) {
         char letter = alpha.charAt(i);
         
         counts.put(letter+"", bag.getRemaining(letter+""));
      }
      
      // Rack tiles are added back so the pool covers every tile not on the board. Each rack letter
      // must be one of the 27 keys above.
      for(int player = 0; player < names.length; player++) {
         for(Tile tile: infos[player].rack) {
            int v = counts.get(tile.getLetter());
            counts.put(tile.getLetter(), v+1);
         }
      }
   }
   
   /**
    * Runs in two passes. First every rack is checked and drawn from counts, then racks and bag are
    * written. A rejected rack therefore leaves infos and bag unchanged.
    */
   private class SaveAction implements ActionListener {
      public void actionPerformed(ActionEvent e) {
         for(int player = 0; player < names.length; player++) {
            // Upper-casing lets lower-case input pass the check and the map lookup.
            String rack = fields[player].getText().toUpperCase();
            
            // One to seven characters, each a letter, '*' or '?'. An empty rack is rejected.
            if(!rack.matches("[A-Z\\*\\?]{1,7}")) {
               JOptionPane.showMessageDialog(EditRacksDialog.this, "Errors found in the racks you entered. The rack must consist of\nbetween 1 and 7 letters a through z (upper or lowercase) or\nquestion marks or asterisks (blank tiles).", "Invalid Racks", JOptionPane.PLAIN_MESSAGE, nigelIcon);
               // Earlier racks in this loop have already been subtracted, so the pool is rebuilt
               // before the user retries.
               resetCounts();
               return;
            }
            
            int value;
            char c;
            
            for(char ch: rack.toCharArray()) {
               c = ch;
               
               // Both blank symbols draw from the "*" entry.
               if(c == '?') { c = '*'; }
               
               value = counts.get(c+"");
               
               // The pool is shared across all racks. If one tile of a letter remains and two
               // racks each ask for it, the second request fails here.
               if(value == 0) {
                  JOptionPane.showMessageDialog(EditRacksDialog.this, "The racks you entered are invalid because there are not\nenough tiles of the right type left in the bag.", "Invalid Racks", JOptionPane.PLAIN_MESSAGE, nigelIcon);
                  resetCounts();
                  return;
               }
               
               counts.put(c+"", value-1);
            }
         }
         
         // Only reached when every rack passed. What is left in the pool becomes the bag's
         // contents.
         bag.setRemainingMap(counts);
         
         for(int player = 0; player < names.length; player++) {
            infos[player].rack.clear();
            
            // Racks are rebuilt from the field text, not from counts.
            for(char c: fields[player].getText().toUpperCase().toCharArray()) {
               if(c == '?') { c = '*'; }
               infos[player].rack.add(Board.getTile(c+""));
            }
         }
         
         // Called with a null event, so the listener cannot use its argument.
         saveAction.actionPerformed(null);
         dispose();
      }
   }
}
