/*
 * Provides a JFrame whose constructors that take a width and height place the window centred
 * either on the screen or on a given parent component. Each such constructor first delegates to a
 * matching JFrame constructor and then sets the bounds. The constructors without a size leave
 * placement to JFrame.
 */
package net.melrolor.nigel.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.HeadlessException;
import java.awt.Rectangle;

import javax.swing.JFrame;

public class CenteredJFrame extends JFrame {
	private static final long serialVersionUID = 1L;

	/**
	 * Captured once when the frame is created, so later screen-size changes are not seen by
	 * initBounds.
	 */
	private Dimension screen = getToolkit().getScreenSize();

	public CenteredJFrame() throws HeadlessException {
		super();
	}
	
	public CenteredJFrame(GraphicsConfiguration gc) {
		super(gc);
	}
	
	public CenteredJFrame(String title) throws HeadlessException {
		super(title);
	}
	
	public CenteredJFrame(String title, GraphicsConfiguration gc) {
		super(title, gc);
	}
	
	public CenteredJFrame(int width, int height) {
		super();
		initBounds(width, height);
	}

	public CenteredJFrame(GraphicsConfiguration gc, int width, int height) {
		this(gc);
		initBounds(width, height);
	}
	
	public CenteredJFrame(String title, int width, int height) {
		this(title);
		initBounds(width, height);
	}
	
	public CenteredJFrame(String title, GraphicsConfiguration gc, int width, int height) {
		this(title, gc);
		initBounds(width, height);
	}
	
	public CenteredJFrame(Component parent, int width, int height) {
		super();
		initBounds(parent, width, height);
	}

	public CenteredJFrame(GraphicsConfiguration gc, Component parent, int width, int height) {
		this(gc);
		initBounds(parent, width, height);
	}
	
	public CenteredJFrame(String title, Component parent, int width, int height) {
		this(title);
		initBounds(parent, width, height);
	}
	
	public CenteredJFrame(String title, GraphicsConfiguration gc, Component parent, int width, int height) {
		this(title, gc);
		initBounds(parent, width, height);
	}
	
	private void initBounds(int width, int height) {
		// For example, a 1280x800 screen and a 600x400 frame give x = 640 - 300 = 340 and y = 400
		// - 200 = 200.
		Rectangle bounds = new Rectangle((int) screen.getWidth() / 2 - width / 2, (int) screen.getHeight() / 2 - height / 2, width, height);
		setBounds(bounds);
	}
	
	private void initBounds(Component parent, int width, int height) {
		// A null parent falls back to centring on the screen. Otherwise the frame is centred on
		// the parent's x, y, width and height as reported.
		if (parent != null) {
			int centerX = parent.getX() + parent.getWidth() / 2;
			int centerY = parent.getY() + parent.getHeight() / 2;
			Rectangle bounds = new Rectangle(centerX - width / 2, centerY - height / 2, width, height);
			setBounds(bounds);
		} else {
			initBounds(width, height);
		}
	}

	public void setParent(Component parent) {
		// Keeps the current size and recentres the frame on the new parent.
		initBounds(parent, getWidth(), getHeight());
	}

	public void setCenteredSize(int width, int height) {
		initBounds(width, height);
	}

	public void setCenteredLocation(int x, int y) {
		
	}
}
