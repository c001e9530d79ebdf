/*
 * Collects the settings for a new game and, on OK, hands them to a fresh GameFrame. The
 * constructor centres the fixed-size dialog on screen, builds the nested panels in constructGUI,
 * then shows it. The static open field points at the live dialog until it closes by any route. The
 * players table model is the single record of players: the inner listeners copy the selected row
 * into the name field and type box, and write edits back to that row. OkAction reads the rows,
 * optionally shuffles them and maps the chosen dictionary to a file path.
 */
package net.melrolor.nigel.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The dialog to set up and launch a game
 * 
 */
public class NewGameDialog extends JDialog {

    /** Indicates whether this dialog is open or not */
    public static NewGameDialog open = null;

    private static final long serialVersionUID = 1L;

    public NewGameDialog() {
        // Set before anything else so open refers to this dialog while it is being built and
        // shown; windowClosing, CancelAction and OkAction each reset it to null.
        open = this;
        Dimension screen = getToolkit().getScreenSize();
        // Centres the dialog: on a 1920 by 1080 screen the corner lands at 960 - 200 = 760 and 540
        // - 230 = 310.
        Rectangle bounds = new Rectangle((int) screen.getWidth() / 2 - width / 2, (int) screen.getHeight() / 2 - height / 2, width, height);
        setBounds(bounds);
        setTitle("New Game");
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setResizable(false);
        constructGUI();
        // Showing comes last so the dialog first appears with every component already in place.
        setVisible(true);
    }

    /**
     * Compile-time constants, so they already hold their values when the constructor uses them
     * even though they are declared after it.
     */
    private static final int width = 400;
    private static final int height = 460;

    private StandardJMenuBar menuBar = new StandardJMenuBar();
    private JPanel content = new JPanel(new BorderLayout());
    private JPanel top = new JPanel(new BorderLayout());
    
        private JPanel gameNamePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        private JTextField gameNameField = new JTextField("Untitled", 17);
    
    private JPanel playerChooser = new JPanel(new BorderLayout());
    
        private JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        
        /**
         * Holds one row per player, name in column 0 and type in column 1; the listeners and
         * OkAction read and write players through this model rather than through the widgets.
         */
        private NonEditableTableModel model = new NonEditableTableModel(new String[] {"Player name", "Player type"}, 0);
        private JTable playersTable = new JTable(model);
        private JScrollPane playersScroll = new JScrollPane(playersTable);
        private JPanel playerOpts = new JPanel(new GridLayout(2,1,0,5));
    
            private JPanel namePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            private JTextField nameField = new JTextField("Nigel", 13);
            /**
             * Its items must match the type strings stored in column 1, since TableListener
             * selects the box entry by the cell value.
             */
            private JComboBox typeBox = new JComboBox(new String[] {"Nigel", "Human"});
        
            private JPanel playerButtons = new JPanel(new GridLayout(1,2,5,0));
            private JButton add = new JButton("Add Player");
            private JButton rmv = new JButton("Remove Player");
    
    private JPanel bottom = new JPanel(new BorderLayout());
    
        private JPanel opts = new JPanel(new BorderLayout());
    
            private JPanel optsCenter = new JPanel(new GridLayout(2,2));
            
                private JCheckBox randomize = new JCheckBox("Randomize Player Order");
                private JCheckBox showNigelRack = new JCheckBox("Show Nigel's Racks");
                private JCheckBox analysis = new JCheckBox("Include Analysis Tools");
                private JCheckBox startSetup = new JCheckBox("Set Up Mode");
        
            private JPanel dictPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    
                /**
                 * Item order matters: OkAction picks the file name by getSelectedIndex from a
                 * parallel array with the same four positions.
                 */
                private JComboBox dictBox = new JComboBox(new String[] {"TWL 2006", "Sowpods", "ODS5", "Zingarelli 2005"});
    
        
        private JPanel subButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        
            private JButton cancel = new JButton("Cancel");
            private JButton ok = new JButton("OK");
        
    
    private void constructGUI() {
        // Closing with the window's close button bypasses CancelAction, so on that route this
        // listener is what clears open.
        addWindowListener(new WindowAdapter() {
            @Override public void windowClosing(WindowEvent e) {
                open = null;
            }
        });
        
        // Switches the shared menu bar into its limited state and turns off its new and open game
        // items while this dialog is up.
        menuBar.enableLimitations();
        menuBar.newGame.setEnabled(false);
        menuBar.openGame.setEnabled(false);
        setJMenuBar(menuBar);
        
        setContentPane(content);
        content.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        
            content.add("North", top);
            
                top.add("Center", gameNamePanel);
                
                    gameNamePanel.add(new JLabel("Game Name: "));
                    gameNamePanel.add(gameNameField);
                    
            content.add("Center", playerChooser);
            
                playerChooser.add("North", labelPanel);
                
                    labelPanel.add(new JLabel("Players:", JLabel.LEFT));
                    
                playerChooser.add("Center", playersScroll);
                playersScroll.setPreferredSize(new Dimension(400, 100));
                // Seeds one default row so the table starts non-empty; RmvAction keeps at least
                // one row from then on.
                model.addRow(new String[] {"Nigel", "Nigel"});
                playersTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                playersTable.setColumnSelectionAllowed(false);
                // Selects row 0 before the listener is attached, so the editors start out showing
                // the seeded player's values without a selection event.
                playersTable.getSelectionModel().setSelectionInterval(0, 0);
                playersTable.getSelectionModel().addListSelectionListener(new TableListener());
                playerChooser.add("South", playerOpts);
                
                    playerOpts.add(namePanel);
                    
                        namePanel.add(new JLabel("Name: "));
                        namePanel.add(nameField);
                        nameField.addActionListener(new NameUpdateAction());
                        // Besides the Enter-triggered action above, every key press, type and
                        // release copies the field text into the selected row, so the table tracks
                        // typing live.
                        nameField.addKeyListener(new NameLiveUpdate());
                        namePanel.add(new JLabel(" Type: "));
                        namePanel.add(typeBox);
                        typeBox.addActionListener(new TypeUpdateAction());
                        
                    playerOpts.add(playerButtons);
                    
                        playerButtons.add(add);
                        add.addActionListener(new AddAction());
                        playerButtons.add(rmv);
                        rmv.addActionListener(new RmvAction());
            
            content.add("South", bottom);
            
                bottom.add("North", opts);
                
                    opts.add("Center", optsCenter);
                    
                        optsCenter.add(randomize);
                        optsCenter.add(startSetup);
                        optsCenter.add(showNigelRack);
                        showNigelRack.setSelected(true);
                        optsCenter.add(analysis);
                        analysis.setSelected(true);
                        
                    opts.add("South", dictPanel);
                    
                        dictPanel.add(new JLabel("Dictionary: "));
                        dictPanel.add(dictBox);
                    
                bottom.add("Center", new JSeparator());
                
                bottom.add("South", subButtons);
                
                    subButtons.add(cancel);
                    cancel.addActionListener(new CancelAction());
                    subButtons.add(ok);
                    ok.addActionListener(new OkAction());
                    // Makes OK the root pane's default button, so Enter can trigger OkAction.
                    getRootPane().setDefaultButton(ok);
    }
    
    /**
     * Keeps the name field and type box in step with the table selection.
     */
    private class TableListener implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
            int row = playersTable.getSelectedRow();
            // A cleared or out-of-range selection, such as the index left past the end after
            // removing the bottom row, is pushed back to row 0; that change fires this listener
            // again with a valid row.
            if (row < 0 || row >= model.getRowCount()) {
                playersTable.getSelectionModel().setSelectionInterval(0, 0);
                return;
            }
            // Setting the type box can fire its action listener, which writes the same value back
            // into this row.
            nameField.setText((String) model.getValueAt(row, 0));
            typeBox.setSelectedItem(model.getValueAt(row, 1));
            nameField.repaint();
            typeBox.repaint();
        }
    }
    
    private class NameUpdateAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            int row = playersTable.getSelectedRow();
            // Enter in the name field stores the text into the selected row's name column.
            model.setValueAt(nameField.getText(), row, 0);
        }
    }
    
    private class NameLiveUpdate implements KeyListener {
        private void update() {
            int row = playersTable.getSelectedRow();
            model.setValueAt(nameField.getText(), row, 0);
        }
        public void keyPressed(KeyEvent e) { update(); }
        public void keyTyped(KeyEvent e) { update(); }
        public void keyReleased(KeyEvent e) { update(); }
    }
    
    private class TypeUpdateAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            int row = playersTable.getSelectedRow();
            // Stores the chosen type into column 1 of the selected row, the value OkAction later
            // passes on.
            model.setValueAt(typeBox.getSelectedItem(), row, 1);
        }
    }
            
    private class AddAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // New players start as a Human named Name; the new row is not selected, so the editors
            // keep showing the current player.
            model.addRow(new String[] {"Name", "Human"});
            model.fireTableRowsInserted(model.getRowCount()-1, model.getRowCount()-1);
        }
    }
    
    private class RmvAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // Refuses to drop the last remaining row, so a game always has at least one player.
            if (model.getRowCount() > 1) {
                int row = playersTable.getSelectedRow();
                model.removeRow(row);
                model.fireTableRowsDeleted(row, row);
                // Selects the row that moved up into the removed slot; removing row 2 of 3 leaves
                // index 2 past the end, and TableListener resets it to row 0.
                playersTable.getSelectionModel().setSelectionInterval(row, row);
            }
        }
    }
    
    private class CancelAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            open = null;
            // Without a game window behind it, cancelling returns to the intro dialog rather than
            // leaving no window open.
            if (GameFrame.open == null) new IntroDialog();
            dispose();
        }
    }
    
    private class OkAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // Blank or whitespace-only game names are rejected and the dialog stays open for
            // correction.
            if (gameNameField.getText().trim().equals("")) {
                JOptionPane.showMessageDialog(NewGameDialog.this, "Please enter a game name.", "Alert", JOptionPane.PLAIN_MESSAGE, null);
                return;
            }
            String[] playerNames = new String[model.getRowCount()];
            String[] playerTypes = new String[model.getRowCount()];
            // Copies the rows into parallel arrays so index i of playerNames and playerTypes
            // describes the same player; a blank player name aborts before any game is created.
            for (int row=0; row<model.getRowCount(); row++) {
                if (((String) model.getValueAt(row, 0)).trim().equals("")) {
                    JOptionPane.showMessageDialog(NewGameDialog.this, "All players must be named.", "Alert", JOptionPane.PLAIN_MESSAGE, null);
                    return;
                }
                playerNames[row] = (String) model.getValueAt(row, 0);
                playerTypes[row] = (String) model.getValueAt(row, 1);
            }
            if (randomize.isSelected()) {
                // Fisher-Yates shuffle: each position swaps with a random position from itself to
                // the end, moving names and types together. With three players, index 0 draws from
                // 0 to 2 and index 1 from 1 to 2; the last position needs no draw.
                for (int index=0; index<playerNames.length-1; index++) {
                    // Math.random is below 1, so the product truncates to at most length - 1.
                    int swapIndex = (int) (Math.random() * (playerNames.length - index) + index);
                    if (swapIndex == index) continue;
                    String swap = playerNames[swapIndex];
                    playerNames[swapIndex] = playerNames[index];
                    playerNames[index] = swap;
                    swap = playerTypes[swapIndex];
                    playerTypes[swapIndex] = playerTypes[index];
                    playerTypes[index] = swap;
                }
            }
            String dictName = (String) dictBox.getSelectedItem();
            // Maps the selected item by position to a file base name, then to a path under
            // resources/dictionaries with a .txt suffix; dictName keeps the displayed label.
            String dictionary = new String[] {"TWL06", "sowpods", "ODS5", "zingarelli2005"}[dictBox.getSelectedIndex()];
            dictionary = "resources/dictionaries/" + dictionary + ".txt";
            // An open game window is disposed first; the last argument passes GameFrame.open's
            // bounds while that field is still set, otherwise null.
            if (GameFrame.open != null) GameFrame.open.dispose();
            new GameFrame(gameNameField.getText(), playerNames, playerTypes, dictionary, dictName, showNigelRack.isSelected(), analysis.isSelected(), startSetup.isSelected(), GameFrame.open == null ? null : GameFrame.open.getBounds());
            // Clears open before disposing, as the other close paths do.
            open = null;
            dispose();
        }
    }

}
