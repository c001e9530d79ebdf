package net.melrolor.nigel.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.melrolor.nigel.Board;

public class WordListGeneratorFrame extends CenteredJFrame {

	private static final long serialVersionUID = 1L;

	private JPanel content = new JPanel(new BorderLayout());

	// Word list
	private JPanel wordListPanel = new JPanel(new BorderLayout());
	private DefaultListModel model = new DefaultListModel();
	private JList wordList = new JList(model);
	private JScrollPane wlScroll = new JScrollPane(wordList);

	// Conditions
	private JPanel conditionsPanel = new JPanel(new BorderLayout());
	private JPanel topPanel = new JPanel(new BorderLayout());
		private JLabel condLabel = new JLabel("Conditions:", JLabel.CENTER);
		private JPanel conditions = new JPanel();
		private JScrollPane condScroll = new JScrollPane(conditions);
		/**
		 * Rows are kept here in the order they were added; the size of this list drives the panel
		 * height.
		 */
		private LinkedList<JPanel> conditionPanels = new LinkedList<JPanel>();
	
	private JPanel genPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		private JButton addCond = new JButton("Add Condition");
		private JButton generate = new JButton("Generate -->");
	

	/**
	 * A frame left hidden lends its content to the game's Word List tab.
	 */
	public WordListGeneratorFrame(boolean show) {
		super("Word List Generator", 600, 500);
		// Closing this frame ends the whole JVM, along with every other window.
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		constructGUI();
		this.setVisible(show);
	}

	private void constructGUI() {
		
		//The root / border
		this.setContentPane(content);
		content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		//Conditions shell
		content.add(BorderLayout.CENTER, conditionsPanel);
		//Conditions top panel
		conditionsPanel.add(BorderLayout.NORTH, topPanel);
		topPanel.add(BorderLayout.CENTER, condLabel);
		//Conditions panel
		conditionsPanel.add(BorderLayout.CENTER, condScroll);
		condScroll.setBorder(null);
		conditions.setLayout(new BoxLayout(conditions, BoxLayout.Y_AXIS));
		// The frame opens with one condition row already present.
		addNewCondition();
		//Conditions generator panel
		conditionsPanel.add(BorderLayout.SOUTH, genPanel);
		genPanel.add(addCond);
		addCond.addActionListener(new AddConditionAction());
		genPanel.add(generate);
		generate.addActionListener(new GenerateAction());
		//Word List panel
		content.add(BorderLayout.EAST, wordListPanel);
		wordListPanel.add(wlScroll);
		// Its width counts beside the conditions, its height below them in the game's Word List tab.
		wlScroll.setPreferredSize(new Dimension(150, 150));
	}
	
	/**
	 * Adds a row holding a "-" button, a combo box offering starts-with, ends-with or contains and
	 * a field for its letters, then resizes the panel.
	 */
	public void addNewCondition() {
		System.out.println("Adding new condition...");
		final JPanel newCondition = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JButton minus = new JButton("-");
		minus.setPreferredSize(new Dimension(20, 20));
		minus.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				conditions.remove(newCondition);
				conditionPanels.remove(newCondition);
				conditionsPanel.setPreferredSize(new Dimension(320, conditionPanels.size() * 35));
				conditionsPanel.revalidate();
				conditionsPanel.repaint();
			}
		});
		JComboBox box = new JComboBox(new Object[]{"Starts with", "Ends with", "Contains"});
		newCondition.add(minus);
		newCondition.add(box);
		newCondition.add(new JTextField(8));
		newCondition.setPreferredSize(new Dimension(320, 35));
		newCondition.setMaximumSize(new Dimension(320, 35));
		newCondition.setBackground(Color.WHITE);
		conditions.add(newCondition);
		conditionPanels.add(newCondition);
		// Preferred height grows by 35 px per row to match each row's height. For example, three
		// rows give 320x105.
		conditionsPanel.setPreferredSize(new Dimension(320, conditionPanels.size() * 35));
		conditionsPanel.revalidate();
		conditionsPanel.repaint();
	}
	
	private class AddConditionAction implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			addNewCondition();
		}
		
	}
	
	private class GenerateAction implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			// Lists every word of the loaded dictionary that meets all conditions.
			model.clear();
			for(String word : Board.dictionary) {
				boolean meets = true;
				for(JPanel condition : conditionPanels) {
					int kind = ((JComboBox) condition.getComponent(1)).getSelectedIndex();
					String letters = ((JTextField) condition.getComponent(2)).getText().toUpperCase();
					if(kind == 0 && !word.startsWith(letters) || kind == 1 && !word.endsWith(letters) || kind == 2 && !word.contains(letters)) {
						meets = false;
					}
				}
				if(meets) {
					model.addElement(word);
				}
			}
		}
		
	}
	
	/**
	 * Opens the generator on its own, without any game window, with the dictionary that Board loads
	 * first.
	 */
	public static void main(String[] args) {
		new Board();
		new WordListGeneratorFrame(true);
	}

}
