/*
 * Draws a square word-game board with lettered column labels, numbered row labels, multiplier
 * squares, placed tiles, a red outline on the last move and a typing arrow, and lets the player
 * type tiles onto it. A mouse click on an empty square sets the arrow. typeLetter then writes
 * tiles straight into the Board's array and records each tile and its square on two parallel
 * stacks, which delete unwinds. score checks the typed tiles for one straight gap-free line,
 * dictionary words and connection, and getMove builds a Move from the same stacks, so both must
 * run before clearTypeRecords. Separately, revertToTurn switches painting to a past turn's
 * occupancy until revertToCurrent.
 */
package net.melrolor.nigel.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.LinkedList;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

import net.melrolor.nigel.Board;
import net.melrolor.nigel.Coordinate;
import net.melrolor.nigel.Move;
import net.melrolor.nigel.Swap;
import net.melrolor.nigel.Tile;
import net.melrolor.nigel.WordScorePair;

/**
 * Panel holds the Board it draws and changes; all geometry is recomputed from the panel size at
 * each paint, and clicks are mapped with the values left by the last paint.
 */
public class BoardPanel extends JPanel {

    private static final long serialVersionUID = 1L;
    public static final Color BORDER = Color.BLACK;
    public static final Color BORDER_HIGHLIGHT = Color.RED;
    public static final Color EMPTY = new Color(221, 237, 250);
    public static final Color TILE = new Color(243, 220, 178);
    public static final Color LETTER_COLOR = Color.BLACK;
    public static final Color LETTER_COLOR_GONE = Color.WHITE;
    public static final Color BLANK_COLOR = Color.RED;
    public static final Color BLANK_COLOR_GONE = Color.WHITE;
    public static final Font LETTER_FONT = new Font("Arial", Font.PLAIN, 15);
    public static final Color TRIPLE_WORD = new Color(239, 85, 35);
    public static final Color DOUBLE_WORD = new Color(206, 33, 39);
    public static final Color QUAD_WORD = new Color(255, 212, 0);
    public static final Color TRIPLE_LETTER = new Color(127, 185, 100);
    public static final Color DOUBLE_LETTER = new Color(124, 161, 213);
    public static final Color QUAD_LETTER = new Color(48, 193, 204);
    public static final Color MULTIPLIER_COLOR = Color.WHITE;
    public static final Font MULTIPLIER_FONT = new Font("Arial", Font.BOLD, 15);
    public static final Color COORD_BACK = new Color(73, 73, 73);
    public static final Color COORD_FORE = Color.WHITE;
    public static final Font COORD_FONT = new Font("Arial", Font.BOLD, 15);
    /**
     * Shared with the rest of the program: typing writes tiles into its array, so typed tiles are
     * visible to any code reading that array.
     */
    private Board board;
    /**
     * Move outlined in red by paint; a Swap is never outlined, and any click clears it.
     */
    private Move lastMove = null;
    /**
     * Texture drawn over label cells, empty squares and tiles; it stays null if loading fails, and
     * paint then skips it.
     */
    private Image overlay;
    /**
     * Result of the checks in the most recent score call, read through wordValid().
     */
    private boolean wordValid = false;

    public BoardPanel(Board board) {
        this.board = board;
        try {
            // Resources resolve relative to this class's package; an exception from one read skips
            // the later reads, leaving those images null.
            overlay = ImageIO.read(this.getClass().getResource("resources/tile-overlay.png"));
            horizArrow = ImageIO.read(this.getClass().getResource("resources/horiz-arrow.png"));
            vertArrow = ImageIO.read(this.getClass().getResource("resources/vert-arrow.png"));
        } catch (Exception exc) {
        }

        // Field initializers run before the constructor body whatever their position in the class,
        // so listener is already set here.
        this.addMouseListener(listener);
    }

    /**
     * Pixel size of one square and offset of the first square; the half-square offset leaves room
     * for the label strips. Set by updateDimVars and used by paint and the click handler.
     */
    private int colScl, rowScl;
    private int colStart, rowStart;

    public void setLastMove(Move lastMove) {
        this.lastMove = lastMove;
    }

    public void updateDimVars() {
        // The board needs side squares plus a half-square label strip, hence side + 0.5. For an
        // 800 by 600 panel and side 15: 800 / 15.5 gives 51 and 600 / 15.5 gives 38.
        colScl = (int) (getWidth() / (board.getSide() + 0.5));
        rowScl = (int) (getHeight() / (board.getSide() + 0.5));
        // Both scales take the smaller value so squares stay square.
        colScl = Math.min(colScl, rowScl);
        rowScl = colScl;
        // Continuing the example, both scales become 38, so the first square starts 19 pixels in
        // from each edge.
        colStart = (int) (colScl * 0.5);
        rowStart = (int) (rowScl * 0.5);
    }
    /**
     * Typing cursor: shown flag, square and direction. Typing writes at this square and then moves
     * it forward along arrowHoriz.
     */
    private boolean showArrow = false;
    private Image horizArrow, vertArrow;
    private int arrowRow, arrowCol;
    private boolean arrowHoriz;
    /**
     * Parallel stacks of each typed tile and the square it went to, pushed together by typeLetter
     * and popped together by delete.
     */
    private LinkedList<Tile> tileStack = new LinkedList<Tile>();
    private LinkedList<Coordinate> coordStack = new LinkedList<Coordinate>();

    @Override
    public void paint(Graphics g) {
        // Geometry is refreshed first so the drawing matches the current panel size.
        updateDimVars();

        g.setColor(COORD_BACK);
        // Dark background under the whole board area, labels included; ceil covers the fraction
        // lost when the scale was truncated.
        g.fillRect(0, 0, (int) Math.ceil(colScl * (board.getSide() + 0.5)),
                (int) Math.ceil(rowScl * (board.getSide() + 0.5)));

        g.setColor(BORDER);
        // Corner cell where the label row and the label column meet.
        g.drawRect(0, 0, (int) (colScl * 0.5), (int) (rowScl * 0.5));

        // Label font is 30% of a square, e.g. 11.4 points for 38-pixel squares.
        g.setFont(COORD_FONT.deriveFont(0.3f * Math.min(rowScl, colScl)));
        // Column labels are taken from this string by index, so the drawing assumes side is at
        // most 26; a larger side makes charAt throw.
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        for (int col = 0; col < board.getSide(); ++col) {
            g.setColor(BORDER);
            if (overlay != null) {
                g.drawImage(overlay, colStart + col * colScl, 0, colScl, (int) (rowScl * 0.5), this);
            }
            g.drawRect(colStart + col * colScl, 0, colScl, (int) (rowScl * 0.5));
            g.setColor(COORD_FORE);
            centerString(g, "" + alphabet.charAt(col), colStart + col * colScl, 0, colScl, (int) (rowScl * 0.5), g.getFont());
        }
        // Rows are labelled from 1, so row index 0 shows as 1.
        for (int row = 0; row < board.getSide(); ++row) {
            g.setColor(BORDER);
            if (overlay != null) {
                g.drawImage(overlay, 0, rowStart + row * rowScl, (int) (colScl * 0.5), rowScl, this);
            }
            g.drawRect(0, rowStart + row * rowScl, (int) (colScl * 0.5), rowScl);
            g.setColor(COORD_FORE);
            centerString(g, "" + (row + 1), 0, rowStart + row * rowScl, (int) (colScl * 0.5), rowScl, g.getFont());
        }

        for (int row = 0; row < board.getSide(); ++row) {
            for (int col = 0; col < board.getSide(); ++col) {

                // Square background is drawn when the square is empty, or when viewing a past turn
                // at which it was still empty. occupiedAtTurn is read only when current is false,
                // which only revertToTurn sets, after filling it.
                if ((board.getBoardArray()[row][col] == null) || (!current && !occupiedAtTurn[row][col])) {
                    String letters = "";
                    // Multiplier codes: B, C and D are double, triple and quadruple letter; 2, 3
                    // and 4 are the same for words; '-' is a plain square.
                    switch (board.multipliers[row][col]) {
                        case 'B':
                            g.setColor(DOUBLE_LETTER);
                            letters = "DL";
                            break;
                        case '2':
                            g.setColor(DOUBLE_WORD);
                            letters = "DW";
                            break;
                        case 'C':
                            g.setColor(TRIPLE_LETTER);
                            letters = "TL";
                            break;
                        case '3':
                            g.setColor(TRIPLE_WORD);
                            letters = "TW";
                            break;
                        case 'D':
                            g.setColor(QUAD_LETTER);
                            letters = "QL";
                            break;
                        case '4':
                            g.setColor(QUAD_WORD);
                            letters = "QW";
                            break;
                        case '-':
                            g.setColor(EMPTY);
                    }

                    g.fillRect(colStart + col * colScl, rowStart + row * rowScl, colScl, rowScl);

                    /*
                     * If the tile is the center, draw a star
                     */
                    if ((row == (int) (board.getSide() / 2.0)) && (col == (int) (board.getSide() / 2.0)) && board.getBoardArray()[row][col] == null) {
                        // Center square has index (int)(side / 2.0), 7 for side 15; the star shows
                        // only while that square holds no tile.
                        int centerX = (int) (colStart + (col + 0.5) * colScl);
                        int centerY = (int) (rowStart + (row + 0.5) * rowScl);

                        int[] xpts = new int[10];
                        int[] ypts = new int[10];
                        for (int index = 0; index < 10; ++index) {
                            // Ten points, 36 degrees apart, alternate between an outer radius of
                            // 0.4 and an inner radius of 0.15 square. Theta starts at 3π/2, where
                            // sine is -1, so with screen y growing downward the first point is
                            // straight up.
                            double theta = index * Math.PI * 2 / 10 + 3 * Math.PI / 2;
                            double rad = (index % 2 == 0) ? colScl * 0.4 : colScl * 0.15;
                            xpts[index] = centerX + (int) (rad * Math.cos(theta));
                            ypts[index] = centerY + (int) (rad * Math.sin(theta));
                        }
                        g.setColor(Color.WHITE);
                        g.fillPolygon(xpts, ypts, xpts.length);

                    } else if (!letters.equals("") && (board.getBoardArray()[row][col] == null)) {
                        // Multiplier label is drawn only on empty squares; a past-turn square
                        // holding a later tile shows the multiplier colour with the tile's white
                        // letter instead.
                        g.setColor(MULTIPLIER_COLOR);
                        g.setFont(MULTIPLIER_FONT.deriveFont(0.4f * rowScl));
                        centerString(g, letters, colStart + col * colScl, rowStart + row * rowScl,
                                colScl, rowScl, g.getFont());
                    }

                    if ((overlay != null) && (board.getBoardArray()[row][col] == null)) {
                        g.drawImage(overlay, colStart + col * colScl, rowStart + row * rowScl, colScl, rowScl, this);
                    }
                }



                // Tiles in the live array are always drawn. The tile colour fills the square only
                // when the tile counts at the shown turn; otherwise the multiplier background
                // painted above stays and the letter uses the gone colour.
                if (board.getBoardArray()[row][col] != null) {
                    g.setColor(TILE);
                    if (current || occupiedAtTurn[row][col]) {
                        g.fillRect(colStart + col * colScl, rowStart + row * rowScl, colScl, rowScl);
                    }
                    if (overlay != null) {
                        g.drawImage(overlay, colStart + col * colScl, rowStart + row * rowScl, colScl, rowScl, this);
                    }

                    Tile t = board.getBoardArray()[row][col];

                    // Blanks are all red
                    if (t.getScore() == 0) {
                        // Viewing history, a tile not yet placed at that turn is drawn in the gone
                        // colour over the empty-square background.
                        if (!current && !occupiedAtTurn[row][col]) {
                            g.setColor(BLANK_COLOR_GONE);
                        } else {
                            g.setColor(BLANK_COLOR);
                        }
                        // Letters are 60% of a square high.
                        g.setFont(LETTER_FONT.deriveFont(0.6f * rowScl));
                        centerString(g, t.getLetter(), colStart + col * colScl, rowStart + row * rowScl, colScl, rowScl, g.getFont());
                    } else {
                        if (!current && !occupiedAtTurn[row][col]) {
                            g.setColor(LETTER_COLOR_GONE);  // Color when not on current board
                        } else {
                            g.setColor(LETTER_COLOR);  // Color when on current board
                        }
                        g.setFont(LETTER_FONT.deriveFont(0.6f * rowScl));
                        centerString(g, t.getLetter(), colStart + col * colScl, rowStart + row * rowScl, colScl, rowScl, g.getFont());
                        // Tile value goes in a box 0.3 square wide that starts 0.7 into the
                        // square, i.e. the bottom-right corner; for 38-pixel squares in column 0
                        // that box starts 26 pixels in and is 11 wide.
                        g.setFont(LETTER_FONT.deriveFont(0.3f * rowScl));
                        centerString(g, String.valueOf(t.getScore()),
                                colStart + (int) ((col + 0.7) * colScl),
                                rowStart + (int) ((row + 0.7) * rowScl),
                                (int) (0.3 * colScl), (int) (0.3 * rowScl),
                                g.getFont());

                    }
                }

                // Border is drawn last so it sits over the fills and the overlay.
                g.setColor(BORDER);
                g.drawRect(colStart + col * colScl, rowStart + row * rowScl, colScl, rowScl);

            }
        }

        /*
         * Draw the last move, if there is one, but not swaps
         */
        if ((lastMove != null) && !(lastMove instanceof Swap)) {
            // Outline walks from the move's start square, one step per tile in the move's
            // direction; each square gets two nested rectangles, giving a two-pixel border.
            int row = lastMove.getRow();
            int col = lastMove.getCol();
            g.setColor(BORDER_HIGHLIGHT);
            for (int index = 0; index < lastMove.getTiles().length; ++index) {
                g.drawRect(colStart + col * colScl, rowStart + row * rowScl, colScl, rowScl);
                g.drawRect(colStart + col * colScl + 1, rowStart + row * rowScl + 1, colScl - 2, rowScl - 2);

                if (lastMove.isHorizontal()) {
                    col++;
                } else {
                    row++;
                }
            }
        }

        /*
         * Draw the arrow if showing
         */
        if (showArrow) {
            // Arrow image fills the cursor square, and its picture follows arrowHoriz.
            g.drawImage(arrowHoriz ? horizArrow : vertArrow, colStart + arrowCol * colScl, rowStart + arrowRow * rowScl, colScl, rowScl, this);
        }

    }

    /**
     * Centres s in the given box using the string bounds of font f. drawString takes a baseline,
     * so the ascent is added to the top of the centred text; e.g. box height 38 and text height 14
     * put the text top 12 pixels down.
     */
    private static void centerString(Graphics g, String s, int xStart, int yStart, int width, int height, Font f) {
        FontMetrics fm = g.getFontMetrics(f);

        Rectangle2D rect = fm.getStringBounds(s, g);

        int textHeight = (int) rect.getHeight();
        int textWidth = (int) rect.getWidth();

        int x = xStart + (width - textWidth) / 2;
        int y = yStart + (height - textHeight) / 2 + fm.getAscent();

        g.drawString(s, x, y);
    }

    /**
     * Only clicks matter; the pressed, released, entered and exited handlers do nothing.
     */
    private class Listener implements MouseListener {

        public void mouseClicked(MouseEvent e) {
            // Any click clears the last-move highlight, even a click outside the board.
            setLastMove(null);

            // floorDiv rounds toward negative infinity, so a click in the label strip gives -1
            // rather than 0; e.g. y = 10 with rowStart 19 and rowScl 38 gives floorDiv(-9, 38) =
            // -1, which the check below rejects.
            int row = Math.floorDiv(e.getY() - rowStart, rowScl);
            int col = Math.floorDiv(e.getX() - colStart, colScl);

            if ((row < 0) || (col < 0) || (row >= board.getSide()) || (col >= board.getSide())) {
                return;
            }

            if (board.getBoardArray()[row][col] != null) {
                return;  // ignore mouse clicks on occupied squares
            }

            // Clicking the arrow's own square flips its direction, another empty square moves it
            // there, and the first click shows it pointing horizontally.
            if (showArrow) {
                if ((row == arrowRow) && (col == arrowCol)) {
                    arrowHoriz = !arrowHoriz;
                } else {
                    arrowRow = row;
                    arrowCol = col;
                }
            } else {
                showArrow = true;
                arrowHoriz = true;
                arrowRow = row;
                arrowCol = col;
            }

            repaint();

        }

        public void mousePressed(MouseEvent e) {
        }

        public void mouseReleased(MouseEvent e) {
        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }
    }
    private Listener listener = new Listener();
    /**
     * History view state: when current is false, paint uses the occupancy in occupiedAtTurn for
     * showTurn instead of the live board.
     */
    private boolean current = true;
    private int showTurn;
    private boolean[][] occupiedAtTurn;

    /**
     * Takes from Board the grid of squares occupied at that turn and repaints; no tiles leave the
     * array, they are only drawn differently.
     */
    public void revertToTurn(int turn) {
        current = false;
        showTurn = turn;
        occupiedAtTurn = board.getOccupiedAt(showTurn);
        repaint();
    }

    public int getShownTurn() {
        return showTurn;
    }

    /**
     * Steps only while already in history view; from the live view nothing happens.
     */
    public void nextTurn() {
        if (!current) {
            revertToTurn(showTurn + 1);
        }
    }

    /**
     * From the live view with highestTurn above zero, shows turn highestTurn - 1; otherwise steps
     * back one shown turn, stopping at turn 0.
     */
    public void prevTurn(int highestTurn) {
        if (current && (highestTurn > 0)) {
            revertToTurn(highestTurn - 1);
        } else if (showTurn > 0) {
            revertToTurn(showTurn - 1);
        }
    }

    /**
     * showTurn and occupiedAtTurn keep their old values; paint ignores them while current is true.
     */
    public void revertToCurrent() {
        current = true;
        repaint();
    }

    /**
     * Writes the tile at the arrow and records it. When no arrow is shown, it does nothing and
     * returns false, so the caller knows the tile was not placed.
     */
    public boolean typeLetter(Tile letter) {

        if (showArrow) {
            tileStack.addLast(letter);
            coordStack.addLast(new Coordinate(arrowRow, arrowCol));
            board.getBoardArray()[arrowRow][arrowCol] = letter;

            // The arrow then skips occupied squares; e.g. typing at column 3 with a tile already
            // at 4 moves it to 5. Running off the edge hides the arrow, so further typing returns
            // false until the arrow is set again.
            if (arrowHoriz) {
                ++arrowCol;
                while (arrowCol < board.getSide() && (board.getBoardArray()[arrowRow][arrowCol] != null)) {
                    ++arrowCol;
                }
                if (arrowCol >= board.getSide()) {
                    showArrow = false;
                }
            } else {
                ++arrowRow;
                while (arrowRow < board.getSide() && (board.getBoardArray()[arrowRow][arrowCol] != null)) {
                    ++arrowRow;
                }
                if (arrowRow >= board.getSide()) {
                    showArrow = false;
                }
            }

            repaint();
            return true;
        } else {
            return false;
        }
    }

    public boolean canType() {
        return showArrow;
    }

    /**
     * Undoes the last typed tile by clearing its square and returning the tile; returns null when
     * nothing was typed.
     */
    public Tile delete() {
        if (!tileStack.isEmpty()) {
            // Both stacks grow together in typeLetter; if no square is left for a remaining tile,
            // the tile is returned without touching the board.
            if (coordStack.isEmpty()) {
                return tileStack.removeLast();
            } else {
                Coordinate last = coordStack.removeLast();
                board.getBoardArray()[last.getRow()][last.getCol()] = null;
                // The square just cleared takes the arrow again, even after it ran off the edge.
                showArrow = true;
                if (!coordStack.isEmpty()) {
                    // The previous typed square still holds a tile, so stepping forward past
                    // filled squares in the arrow direction stops at the first empty square after
                    // it. That is the cleared square when the typed run was contiguous in that
                    // direction.
                    Coordinate penUlt = coordStack.getLast();
                    arrowRow = penUlt.getRow();
                    arrowCol = penUlt.getCol();
                    if (arrowHoriz) {
                        while (arrowCol >= 0 && board.getBoardArray()[arrowRow][arrowCol] != null) {
                            ++arrowCol;
                        }
                        if (arrowCol < 0) {
                            showArrow = false;
                        }
                    } else {
                        while (arrowRow >= 0 && board.getBoardArray()[arrowRow][arrowCol] != null) {
                            ++arrowRow;
                        }
                        if (arrowRow < 0) {
                            showArrow = false;
                        }
                    }
                } else {
                    // With no earlier typed tile left, the arrow goes back to the cleared square
                    // itself.
                    arrowRow = last.getRow();
                    arrowCol = last.getCol();
                }
                repaint();
                return tileStack.removeLast();
            }
        } else {
            return null;
        }
    }

    /**
     * Changes only the flag; nothing here repaints, so the new direction shows at the next paint.
     */
    public void switchArrowOrientation() {
        if (showArrow) {
            arrowHoriz = !arrowHoriz;
        }
    }

    /**
     * Moves the arrow to the nearest empty square on its left, skipping filled ones; e.g. from
     * column 5 with tiles at 4 and 3 it lands on 2. If every square to the left is filled it stays
     * put. It acts whether or not the arrow is shown and does not repaint.
     */
    public void left() {
        int arrowColStart = arrowCol;
        --arrowCol;
        while (arrowCol >= 0 && board.getBoardArray()[arrowRow][arrowCol] != null) {
            --arrowCol;
        }
        if (arrowCol < 0) {
            arrowCol = arrowColStart;
        }
    }

    /**
     * Rightward counterpart of left: nearest empty square to the right, or no move when none
     * exists before the edge.
     */
    public void right() {
        int arrowColStart = arrowCol;
        ++arrowCol;
        while (arrowCol < board.getSide() && board.getBoardArray()[arrowRow][arrowCol] != null) {
            ++arrowCol;
        }
        if (arrowCol >= board.getSide()) {
            arrowCol = arrowColStart;
        }
    }

    /**
     * Upward counterpart of left; the arrow keeps its row when no empty square lies above.
     */
    public void up() {
        int arrowRowStart = arrowRow;
        --arrowRow;
        while (arrowRow >= 0 && board.getBoardArray()[arrowRow][arrowCol] != null) {
            --arrowRow;
        }
        if (arrowRow < 0) {
            arrowRow = arrowRowStart;
        }
    }

    /**
     * Downward counterpart of left; the arrow keeps its row when no empty square lies below.
     */
    public void down() {
        int arrowRowStart = arrowRow;
        ++arrowRow;
        while (arrowRow < board.getSide() && board.getBoardArray()[arrowRow][arrowCol] != null) {
            ++arrowRow;
        }
        if (arrowRow >= board.getSide()) {
            arrowRow = arrowRowStart;
        }
    }

    /**
     * Scores the typed tiles as one play and sets wordValid. It returns -1 when they do not form a
     * single gap-free line; otherwise it returns a score even when wordValid ends up false.
     */
    public int score() {
        wordValid = true;

        // True when every tile on the board was typed this turn, i.e. the first play; such a play
        // needs no connection to earlier tiles.
        boolean empty = boardIsEmpty();

        int minRow = board.getSide(), maxRow = -1;
        int minCol = board.getSide(), maxCol = -1;
        int index = 0;
        // Bounding box of the typed squares; e.g. squares (7,5), (7,6) and (7,8) give row 7 only
        // and columns 5 to 8.
        for (Coordinate c : coordStack) {
            if (c.getRow() < minRow) {
                minRow = c.getRow();
            }
            if (c.getRow() > maxRow) {
                maxRow = c.getRow();
            }
            if (c.getCol() < minCol) {
                minCol = c.getCol();
            }
            if (c.getCol() > maxCol) {
                maxCol = c.getCol();
            }
            ++index;
        }

        // Typed tiles must share one row or one column. An empty stack also fails here, because
        // min stays at the side and max stays -1 for both rows and columns.
        if ((minRow != maxRow) && (minCol != maxCol)) {
            wordValid = false;
            return -1;
        }

        // Gap check covers the whole span, so squares between typed tiles may hold earlier tiles;
        // in the example, (7,7) must already be filled.
        if (minRow == maxRow) {
            /*
             * Make sure there are no gaps
             */
            for (int col = minCol; col <= maxCol; ++col) {
                if (board.getBoardArray()[minRow][col] == null) {
                    wordValid = false;
                    return -1;
                }
            }
        } else {
            /*
             * Make sure there are no gaps
             */
            for (int row = minRow; row <= maxRow; ++row) {
                if (board.getBoardArray()[row][minCol] == null) {
                    wordValid = false;
                    return -1;
                }
            }

        }

        /*
         * Are there any perpendicular words?
         */
        int numPerpWords = 0;

        // A single typed tile always takes this row branch, since one square gives minRow ==
        // maxRow.
        if (minRow == maxRow) {
            int wordMultiplier = 1;
            int mainScore = 0;
            int perpScore = 0;

            for (index = 0; index < coordStack.size(); ++index) {
                Coordinate c = coordStack.get(index);
                // Digit codes 2 to 9 are word multipliers. Only typed squares are visited, so only
                // those count, and the multipliers multiply together: two double-word squares give
                // 4.
                char mult = board.multipliers[minRow][c.getCol()];
                if ((mult >= '2') && (mult <= '9')) {
                    wordMultiplier *= (mult - '0');
                }
                // Board supplies the cross word through each typed tile; a one-letter result means
                // nothing touches the tile across, so it adds no score and no dictionary check.
                WordScorePair pair = board.scorePerpendicularWord(board.getBoardArray()[minRow][c.getCol()], minRow, c.getCol(), false, true);

                if (pair.getWord().length() != 1 && !Board.dictionaryContains(pair.getWord())) {
                    wordValid = false;
                }
                if (pair.getWord().length() != 1) {
                    numPerpWords++;
                    perpScore += pair.getScore();
                }
            }

            String word = "";
            int col = minCol;
            // Main word is read rightward from the leftmost typed column, then leftward from just
            // before it. Letter codes B to Z count only on typed squares, as code minus 'A' plus
            // 1, so B doubles, C triples and D quadruples.
            while ((col < board.getSide()) && (board.getBoardArray()[minRow][col] != null)) {
                Coordinate c = new Coordinate(minRow, col);
                word = word + board.getBoardArray()[minRow][col].getLetter();
                char mult = board.multipliers[minRow][c.getCol()];
                int letterMult = 1;
                if ((mult >= 'B' && mult <= 'Z') && coordStack.contains(c)) {
                    letterMult = mult - 'A' + 1;
                }
                mainScore += board.getBoardArray()[minRow][col].getScore() * letterMult;
                ++col;
            }
            col = minCol - 1;
            // Tiles left of minCol are all earlier tiles, since minCol is the leftmost typed
            // square, so they score at face value.
            while ((col >= 0) && (board.getBoardArray()[minRow][col] != null)) {
                word = board.getBoardArray()[minRow][col].getLetter() + word;
                mainScore += board.getBoardArray()[minRow][col].getScore();
                --col;
            }

            if (word.length() != 1 && !Board.dictionaryContains(word)) {
                wordValid = false;
            }

            // Connection check: with no cross word and a main word made only of typed tiles, the
            // play touches nothing on the board, which is invalid unless the board was empty.
            if (numPerpWords == 0 && word.length() == coordStack.size() && !empty) {
                wordValid = false;
            }

            // A one-letter main word means the single tile forms only a vertical word, so that
            // cross word's score alone is returned; if it scored 0, the usual total below applies.
            if (word.length() == 1) {
                if (perpScore != 0) {
                    return perpScore;
                }
            }

            // Example: typed tiles worth 1, 2 and 1, with DL under the 2 and DW under the last,
            // give (1 + 4 + 1) * 2 = 12. Cross-word scores are added after the main word's
            // multiplier, plus 50 when exactly 7 tiles were typed.
            return mainScore * wordMultiplier + perpScore + ((coordStack.size() == 7) ? 50 : 0);
        } else {
            // Column branch mirrors the row branch. It runs only when the typed tiles span several
            // rows of one column, so after the gap check the main word has at least two letters.
            int wordMultiplier = 1;
            int mainScore = 0;
            int perpScore = 0;

            for (index = 0; index < coordStack.size(); ++index) {
                Coordinate c = coordStack.get(index);
                char mult = board.multipliers[c.getRow()][minCol];
                if ((mult >= '2') && (mult <= '9')) {
                    wordMultiplier *= (mult - '0');
                }
                WordScorePair pair = board.scorePerpendicularWord(board.getBoardArray()[c.getRow()][minCol], c.getRow(), minCol, true, true);
                if ((pair.getWord().length() != 1) && !Board.dictionaryContains(pair.getWord())) {
                    wordValid = false;
                }
                if (pair.getWord().length() != 1) {
                    numPerpWords++;
                    perpScore += pair.getScore();
                }
            }

            String word = "";
            int row = minRow;
            while ((row < board.getSide()) && (board.getBoardArray()[row][minCol] != null)) {
                Coordinate c = new Coordinate(row, minCol);
                word = word + board.getBoardArray()[row][minCol].getLetter();
                char mult = board.multipliers[c.getRow()][minCol];
                int letterMult = 1;
                if ((mult >= 'B' && mult <= 'Z') && coordStack.contains(c)) {
                    letterMult = mult - 'A' + 1;
                }
                mainScore += board.getBoardArray()[row][minCol].getScore() * letterMult;
                ++row;
            }
            row = minRow - 1;
            while ((row >= 0) && (board.getBoardArray()[row][minCol] != null)) {
                word = board.getBoardArray()[row][minCol].getLetter() + word;
                mainScore += board.getBoardArray()[row][minCol].getScore();
                --row;
            }

            if (!Board.dictionaryContains(word)) {
                wordValid = false;
            }

            if (numPerpWords == 0 && word.length() == coordStack.size() && !empty) {
                wordValid = false;
            }

            return mainScore * wordMultiplier + perpScore + ((coordStack.size() == 7) ? 50 : 0);
        }
    }

    /**
     * Reflects only the most recent score call; it is false before the first call.
     */
    public boolean wordValid() {
        return this.wordValid;
    }

    /**
     * True when the count of tiles on the board equals the count typed this turn, so the board
     * held nothing before this turn; also true when the board is entirely empty.
     */
    public boolean boardIsEmpty() {
        int tileFilledCount = 0;
        for (int row = 0; row < board.getSide(); ++row) {
            for (int col = 0; col < board.getSide(); ++col) {
                if (board.getBoardArray()[row][col] != null) {
                    ++tileFilledCount;
                }
            }
        }

        if (tileFilledCount == coordStack.size()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean typedTilesPassThroughCenter() {
        // Same centre index the star uses; contains relies on Coordinate's equals.
        int mid = (int) (board.getSide() / 2.0);
        return this.coordStack.contains(new Coordinate(mid, mid));
    }

    public int getNumberOfTypedTiles() {
        return this.coordStack.size();
    }

    /**
     * Forgets the typed tiles without lifting them off the board, so they stay as placed. score,
     * delete and getMove read these stacks, so they must run first.
     */
    public void clearTypeRecords() {
        coordStack.clear();
        tileStack.clear();
    }

    /**
     * Builds a Move for the whole main word, earlier tiles included, starting at its first
     * occupied square; the stacks give the typed squares and tiles.
     */
    public Move getMove(ArrayList<Tile> tiles, int score) {
        int minRow = board.getSide(), maxRow = -1;
        int minCol = board.getSide(), maxCol = -1;
        for (Coordinate c : coordStack) {
            if (c.getRow() < minRow) {
                minRow = c.getRow();
            }
            if (c.getRow() > maxRow) {
                maxRow = c.getRow();
            }
            if (c.getCol() < minCol) {
                minCol = c.getCol();
            }
            if (c.getCol() > maxCol) {
                maxCol = c.getCol();
            }
        }

        int startRow = -1;
        int startCol = -1;
        boolean horiz = true;
        LinkedList<Tile> wordTiles = new LinkedList<Tile>();
        String word = "";

        if (minRow == maxRow) {
            startRow = minRow;
            int col = minCol;
            while ((col < board.getSide()) && (board.getBoardArray()[minRow][col] != null)) {
                word = word + board.getBoardArray()[minRow][col].getLetter();
                wordTiles.addLast(board.getBoardArray()[minRow][col]);
                ++col;
            }
            col = minCol - 1;
            while ((col >= 0) && (board.getBoardArray()[minRow][col] != null)) {
                word = board.getBoardArray()[minRow][col].getLetter() + word;
                wordTiles.addFirst(board.getBoardArray()[minRow][col]);
                --col;
            }

            startCol = col + 1;

        }


        // A lone typed tile first reads its row; if that gives one letter it has no row
        // neighbours, so the word is read down its column instead, as when all typed squares share
        // one column.
        if ((word.length() == 1) || ((minCol == maxCol) && (minRow != maxRow))) {
            // vertical word detected
            word = "";
            wordTiles.clear();
            horiz = false;
            startCol = minCol;
            int row = minRow;
            while ((row < board.getSide()) && (board.getBoardArray()[row][minCol] != null)) {
                word = word + board.getBoardArray()[row][minCol].getLetter();
                wordTiles.addLast(board.getBoardArray()[row][minCol]);
                ++row;
            }
            row = minRow - 1;
            while ((row >= 0) && (board.getBoardArray()[row][minCol] != null)) {
                word = board.getBoardArray()[row][minCol].getLetter() + word;
                wordTiles.addFirst(board.getBoardArray()[row][minCol]);
                --row;
            }

            // The upward walk stops one above the first tile, hence row + 1; the horizontal start
            // column is found the same way.
            startRow = row + 1;
        }

        // Copy of the typed tiles in typing order, so clearing tileStack later leaves the Move's
        // list intact.
        LinkedList<Tile> usedTiles = new LinkedList<Tile>(tileStack);

        Tile[] wordArray = new Tile[wordTiles.size()];
        wordArray = wordTiles.toArray(wordArray);

        return new Move(wordArray, word, startRow, startCol, horiz, score, usedTiles, 0);
    }

    /**
     * Hides the arrow and points it horizontally again; typed tiles and stacks are left as they
     * are.
     */
    public void resetArrow() {
        showArrow = false;
        arrowHoriz = true;
        this.repaint();
    }

    /**
     * Shows the arrow at the given square, then steps forward in the given direction past occupied
     * squares to the first empty one.
     */
    public void setArrow(int row, int col, boolean horizontal) {
        showArrow = true;
        arrowHoriz = horizontal;
        arrowRow = row;
        arrowCol = col;
        while (board.getBoardArray()[arrowRow][arrowCol] != null) {
            if (horizontal) {
                ++arrowCol;
            } else {
                ++arrowRow;
            }
        }
        this.repaint();
    }
}
