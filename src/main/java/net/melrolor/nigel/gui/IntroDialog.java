/*
 * Builds and shows the startup window: a title, a tabbed pane with a cycling tips page and an
 * about page, and Quit, Open Game and New Game buttons. The constructor centres the window on the
 * screen, loads the tip lines from a bundled resource and picks one at random, then lays out the
 * components and shows the window. The previous and next buttons step a shared index through the
 * loaded tips with wrap-around. Each bottom button either ends the program or hands control to
 * another window before closing this one.
 */
package net.melrolor.nigel.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.util.ArrayList;
import java.util.Scanner;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * <code>IntroDialog</code> is shown on startup, offering tips, information
 * about Nigel, and buttons to start a new game, open a game or quit.
 *
 */
public class IntroDialog extends JDialog {
   private static final long serialVersionUID = 1L;

   // Sundry non-Swing variables
   private int width = 600, height = 350; // No exposures
   
   /**
    * One entry per line of the tips resource, filled once by getTips; the navigation actions
    * assume it holds at least one entry.
    */
   private ArrayList<String> tips = new ArrayList<String>();
   /**
    * Zero-based position of the shown tip; the counter label shows it plus one, so index 0 of 12
    * tips reads "1 / 12".
    */
   private int tipIndex = 0; // current tip
   
   /* Content Containers */
   private JPanel content = new JPanel(new BorderLayout());
   
   private JPanel top = new JPanel(new BorderLayout());
   private JLabel title = new JLabel("Welcome to Nigel!", JLabel.CENTER);
   
   private JTabbedPane infoTabs = new JTabbedPane();
   
   private JPanel tipsTab = new JPanel(new BorderLayout());
   private JPanel tipsTop = new JPanel(new FlowLayout(FlowLayout.LEFT));
   private JLabel tipsLabel = new JLabel("Tips for using Nigel:");
   private JTextArea tipText = new JTextArea("Help Text");
   
   private JPanel tipsButtons = new JPanel(new BorderLayout());
   private JButton prev = new JButton("Previous");
   private JLabel curr = new JLabel("", JLabel.CENTER);
   private JButton next = new JButton("Next");
   
   private JPanel aboutTab = new JPanel(new BorderLayout());
   private JTextArea aboutText = new JTextArea("About Text");
   private JScrollPane aboutScroll = new JScrollPane(aboutText);
   
   private JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
   private JButton quit = new JButton("Quit");
   private JButton openGame = new JButton("Open Game");
   private JButton newGame = new JButton("New Game");
   
   /**
    * Initializes the <code>IntroDialog</code> window.
    */
   public IntroDialog() {
      // Centres the fixed 600 by 350 window on the screen: on a 1440 by 900 screen the top-left
      // corner lands at 720 - 300 = 420 and 450 - 175 = 275.
      Dimension screen = getToolkit().getScreenSize();
      
      Rectangle bounds = new Rectangle((int)screen.getWidth()/2 - width/2, (int)screen.getHeight()/2 - height/2, width, height);
      setBounds(bounds);
      
      setTitle("Welcome to Nigel!");
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      
      // The tip text area and counter label already exist as field initialisers, so the first tip
      // can be set here before constructGUI places them in the layout.
      getTips();
      
      constructGUI();
      
      setVisible(true);
   }
   
   private void constructGUI() {
      // Repaints the content panel whenever the window gains or loses focus; the tab listener
      // below does the same on every tab switch.
      addWindowFocusListener(new WindowFocusListener() {
         public void windowLostFocus(WindowEvent e) {
            content.repaint();
         }
   
         public void windowGainedFocus(WindowEvent e) {
            content.repaint();
         }
      });
      
      setContentPane(content);
      content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
      
      content.add("North", top);
      top.setOpaque(false);
      top.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
      top.add(title);
      title.setFont(title.getFont().deriveFont(Font.BOLD, 24));
      
      content.add("Center", infoTabs);
      infoTabs.setBackground(Color.WHITE);
      infoTabs.addChangeListener(new ChangeListener() {
         public void stateChanged(ChangeEvent e) {
            content.repaint();
         }
      });
      
      infoTabs.add("Tips", tipsTab);
      tipsTab.setOpaque(false);
      tipsTab.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      tipsTab.add("North", tipsTop);
      tipsTop.setOpaque(false);
      tipsTop.add(tipsLabel);
      tipsLabel.setFont(tipsLabel.getFont().deriveFont(16.0f));
      
      tipsTab.add("Center", tipText);
      tipText.setBorder(BorderFactory.createMatteBorder(5, 5, 5, 5, Color.WHITE));
      tipText.setLineWrap(true);
      tipText.setWrapStyleWord(true);
      tipText.setEditable(false);
      
      tipsTab.add("South", tipsButtons);
      tipsButtons.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
      tipsButtons.setOpaque(false);
      tipsButtons.add("West", prev);
      prev.addActionListener(new PrevAction());
      
      tipsButtons.add("Center", curr);
      
      tipsButtons.add("East", next);
      next.addActionListener(new NextAction());
      
      infoTabs.add("About", aboutTab);
      aboutTab.setOpaque(false);
      aboutTab.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      aboutTab.add("Center", aboutScroll);
      aboutScroll.setBorder(BorderFactory.createMatteBorder(5, 5, 5, 5, Color.WHITE));
      
      aboutText.setOpaque(false);
      aboutText.setText(getAboutText());
      aboutText.setLineWrap(true);
      aboutText.setWrapStyleWord(true);
      aboutText.setEditable(false);
      
      content.add("South", buttons);
      
      buttons.setOpaque(false);
      buttons.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
      buttons.setOpaque(false);
      
      buttons.add(quit);
      quit.setOpaque(false);
      quit.addActionListener(new QuitAction());
      
      buttons.add(openGame);
      openGame.setOpaque(false);
      openGame.addActionListener(new OpenGameAction());
      
      buttons.add(newGame);
      newGame.setOpaque(false);
      newGame.addActionListener(new NewGameAction());
      
      getRootPane().setDefaultButton(newGame);
      
      content.repaint();
   }
   
   private void getTips() {
      // The resource path is resolved relative to this class's package.
      Scanner sc = new Scanner(getClass().getResourceAsStream("resources/tips.txt"));
      
      while(sc.hasNextLine()) {
         tips.add(sc.nextLine());
      }
      sc.close();
      
      // Math.random() lies in [0, 1), so the truncated product is an index from 0 to size - 1:
      // with 10 tips, 0.37 gives 3, shown as "4 / 10". With no tips the product is 0 and get(0)
      // throws, so the resource must not be empty.
      tipIndex = (int)(Math.random()*tips.size());
      tipText.setText(tips.get(tipIndex));
      curr.setText((tipIndex+1) + " / " + tips.size());
   }
   
   private String getAboutText() {
      // Joins the about resource into one string for the word-wrapping text area: each non-blank
      // line is trimmed and followed by a space, and each blank line becomes a paragraph break.
      // Lines "Nigel is", "a game", "" and "Enjoy" give "Nigel is a game \n\nEnjoy ". The local
      // content shadows the panel field of the same name.
      Scanner sc = new Scanner(getClass().getResourceAsStream("resources/about.txt"));
      String content = "";
      
      while(sc.hasNextLine()) {
         String line = sc.nextLine().trim();
         if(line.equals("")) {
            content += "\n\n";
         } else {
            content += line + " ";
         }
      }
      sc.close();
      
      return content;
   }
   
   private class PrevAction implements ActionListener {
      public void actionPerformed(ActionEvent e) {
         // Steps back with wrap-around: from index 0 it moves to the last tip, size - 1.
         tipIndex--;
         
         if(tipIndex < 0) {
            tipIndex = tips.size() - 1;
         }
         
         tipText.setText(tips.get(tipIndex));
         curr.setText((tipIndex+1) + " / " + tips.size());
         content.repaint();
      }
   }
   
   private class NextAction implements ActionListener {
      public void actionPerformed(ActionEvent e) {
         // Steps forward with wrap-around through the remainder: with 5 tips, index 4 becomes 5 %
         // 5 = 0.
         tipIndex++;
         tipIndex = tipIndex % tips.size();
         tipText.setText(tips.get(tipIndex));
         curr.setText((tipIndex+1) + " / " + tips.size());
         content.repaint();
      }
   }
   
   private class QuitAction implements ActionListener {
      public void actionPerformed(ActionEvent e) {
         // Ends the whole JVM with status 0 after closing this window.
         dispose();
         System.exit(0);
      }
   }
   
   private class OpenGameAction implements ActionListener {
      public void actionPerformed(ActionEvent e) {
         // The intro stays open unless openGame reports success, so the user can still pick
         // another action after an open that did not succeed.
         boolean success = StandardJMenuBar.openGame();
         
         if(success) {
            dispose();
         }
      }
   }
   
   private class NewGameAction implements ActionListener {
      public void actionPerformed(ActionEvent e) {
         // The new game window is created before this one is disposed.
         new NewGameDialog();
         dispose();
      }
   }
   
   /**
    * The entry point of the <code>IntroDialog</code> class: sets the
    * system look and feel and shows the dialog.
    * @param args Unused.
    */
   public static void main(String[] args) {
      /* LAF Initialization */
      try {
         // Sets the platform look and feel before any component is created; on failure the
         // exception is ignored and the default look and feel stays.
         UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      } catch(Exception e) {
         // custom look-and-feel failed to register, keep the default
      }
      // Apple Java properties that, on macOS, place menus in the screen menu bar and name the
      // application menu.
      System.setProperty("apple.laf.useScreenMenuBar", "true");
      System.setProperty("com.apple.mrj.application.apple.menu.about.name", "Nigel");
      
      new IntroDialog();
   }
}
