/*
 * Draws a row of tiles over a blue gradient and lets the user change them with the mouse. In
 * normal mode a press lifts a tile and dragging moves it freely. Release reinserts the tile into
 * the tiles list at the slot under the pointer, so the caller's list is reordered in place. In
 * swap mode presses instead toggle a red highlight per slot, which getSelectedIndices reports.
 * Painting and the listener share selectedIndex, selectedTile and selectedX, which describe the
 * tile being dragged.
 */
package net.melrolor.nigel.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.util.LinkedList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

import net.melrolor.nigel.Tile;

/**
 * A panel that shows a rack
 *
 */
public class RackPanel extends JPanel {
    
    /** Required by the Serializable interface */
    private static final long serialVersionUID = 1L;

    public static final Color TILE = new Color(243, 220, 178);
    public static final Color LETTER_COLOR = Color.BLACK;
    public static final Color BORDER = Color.BLACK;
    public static final Font LETTER_FONT = new Font("Arial", Font.PLAIN, 15);
    public static final Color RACK_BACK_TOP = new Color(64, 64, 255);
    public static final Color RACK_BACK_BOTTOM = new Color(64, 64, 222);
    public static final Color BORDER_HIGHLIGHT = Color.RED;
    
    /**
     * Optional image drawn over each tile; it stays null when loading fails, and paint then skips
     * it.
     */
    private Image overlay;
    
    private List<Tile> tiles;
    
    private Listener listener = new Listener();
    /**
     * Index of the tile being dragged, or -1 when none; paint leaves its slot empty and draws it
     * at selectedX instead.
     */
    private int selectedIndex = -1;
    private Tile selectedTile = null;
    /**
     * Left edge in pixels of the dragged tile, following the mouse.
     */
    private int selectedX = 0;
    
    /**
     * Number of slots the panel width is divided into; it sets the tile size however many tiles
     * are present.
     */
    private int totalRackSize;
    
    /**
     * Turns on toggle-highlighting in place of dragging; only the list-and-boolean constructor
     * sets it.
     */
    private boolean swap = false;
    /**
     * One flag per slot, used only in swap mode.
     */
    private boolean[] selectedIndices = new boolean[7];

    public RackPanel(List<Tile> tiles) {
        this(tiles, 7);
    }

    public RackPanel(List<Tile> tiles, int totalRackSize) {
        this.tiles = tiles;
        this.totalRackSize = totalRackSize;
        // The resource is looked up relative to this class's package.
        try {
            this.overlay = ImageIO.read(getClass().getResource("resources/tile-overlay.png"));
        }
        catch (Exception e) {
            
        }
        addMouseListener(listener);
        addMouseMotionListener(listener);
    }

    public RackPanel(List<Tile> tiles, boolean swap) {
        this(tiles);
        this.swap = swap;
    }

    /** Called by JVM when the panel must be re-rendered */
    public void paint(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        GradientPaint paint = new GradientPaint(
                0, 0, RACK_BACK_TOP,
                0, getHeight(), RACK_BACK_BOTTOM);
        g2d.setPaint(paint);
        g2d.fillRect(0, 0, getWidth(), getHeight());
        
        // Tiles are square: with a 353 pixel wide panel and 7 slots, tileWidth is 50, xStart is
        // (353 - 350) / 2 = 1, and the row is centred vertically.
        int tileWidth = getWidth() / totalRackSize;
        
        int index = 0;
        
        int xStart = (getWidth() - tileWidth * totalRackSize) / 2;
        int yStart = (getHeight() - tileWidth) / 2;
                
        for (Tile t : tiles) {
            // The dragged tile's slot is skipped but still counted, so the tiles after it keep
            // their positions.
            if (index == selectedIndex) {
                index++;
                continue;
            }
            g.setColor(TILE);
            g.fillRect(xStart + index * tileWidth, yStart, tileWidth, tileWidth);
            
            // Tiles scoring zero get a plain face with no letter or number.
            if (t.getScore() != 0) {
                g.setColor(LETTER_COLOR);
                g.setFont(LETTER_FONT.deriveFont(0.6f * tileWidth));
                centerString(g, t.getLetter(), xStart + index * tileWidth, yStart, tileWidth, tileWidth, g.getFont());
                g.setFont(LETTER_FONT.deriveFont(0.3f * tileWidth));
                // The score sits in a box 0.3 tile widths square, starting 0.7 of the way across
                // and down; with tileWidth 50 that is a 15 pixel box at offset 35,35.
                centerString(g, String.valueOf(t.getScore()), xStart + (int) ((index + 0.7) * tileWidth), yStart + (int) (tileWidth * 0.7), (int) (0.3 * tileWidth), (int) ( 0.3 * tileWidth), g.getFont());
            }
            
            g.setColor(BORDER);
            // drawRect covers width plus one pixel, so with a single slot spanning the whole panel
            // the size is cut by one to keep the right and bottom edges visible.
            g.drawRect(xStart + index * tileWidth, yStart, tileWidth - (totalRackSize == 1 ? 1 : 0), tileWidth - (totalRackSize == 1 ? 1 : 0));
            
            if (overlay != null) g.drawImage(overlay, xStart + index * tileWidth, yStart, tileWidth, tileWidth, this);
            
            index++;
        }
        
        // Two nested rectangles give a two-pixel highlight on each toggled slot.
        for (index = 0; index < selectedIndices.length; index++) {
            if (selectedIndices[index]) {
                g.setColor(BORDER_HIGHLIGHT);
                g.drawRect(xStart + index * tileWidth, yStart, tileWidth, tileWidth);
                g.drawRect(xStart + index * tileWidth + 1, yStart + 1, tileWidth - 2, tileWidth - 2);
            }
        }
                
        // Drawn after everything else so the dragged tile floats above the rack.
        if (selectedIndex > -1) {
            g.setColor(TILE);
            g.fillRect(selectedX, yStart, tileWidth, tileWidth);
            g.setColor(LETTER_COLOR);
            if (selectedTile.getScore() != 0) {
                g.setColor(LETTER_COLOR);
                g.setFont(LETTER_FONT.deriveFont(0.6f * tileWidth));
                centerString(g, selectedTile.getLetter(), selectedX, yStart, tileWidth, tileWidth, g.getFont());
                g.setFont(LETTER_FONT.deriveFont(0.3f * tileWidth));
                // Works out to selectedX plus 0.7 tile widths, placing the score as on a resting
                // tile.
                centerString(g, String.valueOf(selectedTile.getScore()), (int) (((double) selectedX / tileWidth + 0.7) * tileWidth), yStart + (int) (tileWidth * 0.7), (int) (0.3 * tileWidth), (int) (0.3 * tileWidth), g.getFont());
            }
            g.setColor(BORDER);
            g.drawRect(selectedX, yStart, tileWidth - (totalRackSize == 1 ? 1 : 0), tileWidth - (totalRackSize == 1 ? 1 : 0));
            if (overlay != null) g.drawImage(overlay, selectedX, yStart, tileWidth, tileWidth, this);
        }
    }
    
    /** A listener class to allow tile dragging */
    private class Listener implements MouseListener, MouseMotionListener {
        /**
         * Distance from the tile's left edge to the press point, kept so the tile does not jump
         * under the cursor while dragged.
         */
        int xOffset = 0;

        public void mouseClicked(MouseEvent e) {

        }

        public void mousePressed(MouseEvent e) {
            if (!swap) {
                int tileWidth = getWidth() / totalRackSize;
                
                // Slot under the pointer, ignoring xStart: a press at x 130 with 50 pixel tiles
                // hits slot 2, giving xOffset 30 and selectedX 100.
                int index = e.getX() / tileWidth;
                
                // Presses past the last tile, for example on an empty slot, cancel any pick-up.
                if (index >= 0 && index < tiles.size()) {
                    xOffset = e.getX() % tileWidth;
                    selectedX = e.getX() - xOffset;
                    selectedIndex = index;
                    selectedTile = tiles.get(selectedIndex);
                }
                else {
                    selectedIndex = -1;
                    selectedTile = null;
                }
                repaint();
            }
            else {
                int tileWidth = getWidth() / totalRackSize;
                
                int index = e.getX() / tileWidth;
                
                if (index >= 0 && index < tiles.size()) {
                    // Each press flips the slot, so clicking it twice deselects it.
                    selectedIndices[index] = !selectedIndices[index]; 
                    repaint();
                }
            }
        }

        public void mouseReleased(MouseEvent e) {
            if (!swap) {
                int tileWidth = getWidth() / totalRackSize;
                
                if (selectedIndex >= 0) {
                    int newIndex = e.getX() / tileWidth;
                    // Removal shifts later tiles down, so newIndex is compared with the shortened
                    // list: dropping tile 2 of 7 at x 320 gives newIndex 6, equal to the new size
                    // 6, so the tile is appended. Integer division truncates toward zero, so drops
                    // left of the panel give 0 or a negative index and insert at the front.
                    tiles.remove(selectedIndex);
                    if (newIndex >= tiles.size()) tiles.add(selectedTile);
                    else if (newIndex <= 0) tiles.add(0, selectedTile);
                    else tiles.add(newIndex, selectedTile);
                }
                // Reset on every release, including one where no tile was lifted.
                selectedIndex = -1;
                selectedTile = null;
                repaint();
            }
        }

        public void mouseEntered(MouseEvent e) {
    
        }
    
        public void mouseExited(MouseEvent e) {
    
        }
    
        public void mouseDragged(MouseEvent e) {
            // Only a tile lifted in normal mode moves; swap mode and empty presses ignore
            // dragging.
            if (!swap && selectedIndex != -1) {
                selectedX = e.getX() - xOffset;
                repaint();
            }
        }
    
        public void mouseMoved(MouseEvent e) {
    
        }
    
    }
    
    /** Draws the string centered in the given rectangle */
    private static void centerString(Graphics g, String s, int xStart, int yStart, int width, int height, Font f) {
        // Centres by the string's bounds, then adds the ascent because drawString takes a baseline
        // y; a 20 pixel wide label in a 50 pixel box starts 15 pixels in.
        FontMetrics fm = g.getFontMetrics(f);
        Rectangle2D rect = fm.getStringBounds(s, g);
        int textHeight = (int) rect.getHeight();
        int textWidth = (int) rect.getWidth();
        int x = xStart + (width - textWidth) / 2;
        int y = yStart + (height - textHeight) / 2 + fm.getAscent();
        g.drawString(s, x, y);
    }
    
    public Integer[] getSelectedIndices() {
        // Returns the toggled slots in ascending order, an empty array if none are toggled, or
        // null when the panel is not in swap mode.
        if (swap) {
            LinkedList<Integer> selected = new LinkedList<Integer>();
            for (int i = 0; i < selectedIndices.length; i++) {
                if (selectedIndices[i]) selected.add(i);
            }
            Integer[] array = new Integer[selected.size()];
            array = selected.toArray(array);
            return array;
        }
        else return null;
    }

}
