/*
 * Shows a fixed-size About window centred on the screen, with an icon, title and version row above
 * a read-only, word-wrapped text area filled from a bundled text resource. The constructor sizes
 * the dialog, builds the components and then makes it visible, so the dialog appears as soon as it
 * is constructed. The background is a gradient from one of five colours, picked at random per
 * dialog, down to white.
 */
package net.melrolor.nigel.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Scanner;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class AboutDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	private int width = 400;
	private int height = 400;

	private static final Color[] COLORS = {
			new Color(0xEF, 0x55, 0x23),
			new Color(0x7F, 0xB9, 0x64),
			new Color(0x7C, 0xA1, 0xD5),
			new Color(0xDD, 0xED, 0xFA),
			new Color(0xF3, 0xDC, 0xB2)
		};
	/**
	 * Picked once per instance. Math.random() is below 1, so the index runs from 0 to 4 and stays
	 * inside COLORS.
	 */
	private int selection = (int) (Math.random() * COLORS.length);

	private ContentPanel content = new ContentPanel();

	private JPanel top = new JPanel(new BorderLayout());
	private JLabel topLeft = new JLabel(new ImageIcon(getClass().getResource("resources/icon-thumb.png")));
	private JLabel title = new JLabel(" Nigel", SwingConstants.LEFT);
	private JLabel version = new JLabel("Version 1.0.0", SwingConstants.RIGHT);

	private JTextArea aboutText = new JTextArea("About Text");
	private JScrollPane aboutScroll = new JScrollPane(aboutText);

	public AboutDialog() {
		Dimension screen = getToolkit().getScreenSize();
		// Centres the dialog on the screen. For a 1920x1080 screen, the 400x400 box starts at
		// (760, 340).
		Rectangle bounds = new Rectangle((int) screen.getWidth() / 2 - width / 2, (int) screen.getHeight() / 2 - height / 2, width, height);
		setBounds(bounds);
		setTitle("About Nigel");
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setResizable(false);

		constructGUI();

		setVisible(true);
	}

	private void constructGUI() {
		setContentPane(content);
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		add("North", top);
		top.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
		top.setOpaque(false);
		top.add("West", topLeft);
		topLeft.setOpaque(false);
		top.add("Center", title);
		title.setFont(title.getFont().deriveFont(Font.BOLD, 24f));
		top.add("East", version);

		add("Center", aboutScroll);
		aboutScroll.setBorder(BorderFactory.createMatteBorder(5, 5, 5, 5, Color.WHITE));
		aboutScroll.setOpaque(false);
		aboutScroll.getViewport().setOpaque(false);
		aboutText.setOpaque(false);
		aboutText.setText(getAboutText());
		aboutText.setLineWrap(true);
		aboutText.setWrapStyleWord(true);
		aboutText.setEditable(false);

		// Runs later on the event thread, after the text set above has been laid out, so the view
		// starts at the top.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				aboutScroll.getVerticalScrollBar().setValue(0);
			}
		});
	}

	/**
	 * Joins the resource's lines into paragraphs so that word wrap can reflow them. Each non-blank
	 * line is trimmed and followed by a space, and each blank line adds two newlines. For example,
	 * the lines "a", "b" and "" give "a b \n\n".
	 */
	private String getAboutText() {
		Scanner sc = new Scanner(getClass().getResourceAsStream("resources/about.txt"));

		String content = "";
		while (sc.hasNextLine()) {
			String line = sc.nextLine().trim();

			if (line.equals("")) {
				content += "\n\n";
			} else {
				content += line + " ";
			}
		}
		sc.close();

		return content;
	}

	private class ContentPanel extends JPanel {
		private static final long serialVersionUID = 1L;

		public ContentPanel() {
			super(new BorderLayout());
		}

		@Override
		public void paint(Graphics g) {
			super.paint(g);
			Graphics2D g2d = (Graphics2D) g;

			// The children are painted first and then covered by this full-panel fill, so
			// paintComponents below repaints them on top. The gradient cycles along the panel's
			// height.
			GradientPaint paint = new GradientPaint(0, 0, COLORS[selection], 0, getHeight(), Color.WHITE, true);
			g2d.setPaint(paint);
			g2d.fillRect(0, 0, getWidth(), getHeight());

			paintComponents(g);
		}
	}
}
