/*
 * Shows a small modeless text editor centred on a parent component and prefilled with a Move's
 * note. The edited text is written back to that Move only when OK is pressed; Cancel or closing
 * the window leaves the note unchanged.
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

import net.melrolor.nigel.Move;

/**
 * A dialog to enter text into a note field
 * 
 */
public class NoteDialog extends JDialog {

    /** Required by the Serializable interface */
    private static final long serialVersionUID = 1L;
    
    /** The move to which this note is attached */
    private Move move;
    
    /**
     * Instance fields, but their initializers run before the constructor body reads them to
     * compute the bounds.
     */
    private int width = 300;
    private int height = 200;

    private JPanel content = new JPanel(new BorderLayout());
    
        private JPanel center = new JPanel(new BorderLayout());
    
            private JTextArea text = new JTextArea();
            private JScrollPane pane = new JScrollPane(text);
    
        private JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        
            private JButton cancel = new JButton("Cancel");
            private JButton ok = new JButton("OK");

    /** Creates the note dialog box */
    public NoteDialog(Component parent, Move move) {
        this.move = move;
        setTitle("Write a note");

        // Centres on the parent's middle point: a 600 by 400 parent at 100,100 gives centre
        // 400,300 and a dialog corner at 250,200.
        int centerX = parent.getX() + parent.getWidth() / 2;
        int centerY = parent.getY() + parent.getHeight() / 2;
        Rectangle bounds = new Rectangle(centerX - width / 2, centerY - height / 2, width, height);
        setBounds(bounds);
        
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setResizable(false);
        setContentPane(content);
        
        content.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
            content.add("North", new JLabel("Enter a note for this move:"));
            content.add("Center", center);
            
                center.setBorder(BorderFactory.createEmptyBorder(5,0,0,0));
                center.add("Center", pane);
                // Editing starts from the existing note, so OK saves a revision rather than fresh
                // text.
                text.setText(this.move.getNote());
                // Long lines wrap at word boundaries within the scroll pane's width.
                text.setLineWrap(true);
                text.setWrapStyleWord(true);
                
            content.add("South", buttons);
            
                buttons.setBorder(BorderFactory.createEmptyBorder(5,0,0,0));
                buttons.add(cancel);
                cancel.addActionListener(new CancelAction());
                buttons.add(ok);
                ok.addActionListener(new OkAction());
                getRootPane().setDefaultButton(ok);

        // Shown only at the end so the dialog appears fully assembled.
        setVisible(true);
    }
    
    private class CancelAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            dispose();
        }
    }
    
    private class OkAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // The text area keeps its content after dispose, so the text can still be read
            // afterwards.
            dispose();
            move.setNote(text.getText());
        }
    }

}
