package net.melrolor.nigel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * This class represents the collection of Tile objects not held by any players.
 * Used for drawing tiles, and possibly for tile exchanges as well.
 */
public class TileBag {
	/**
	 * The head of the list is the next tile drawn.
	 */
	private LinkedList<Tile> tiles;
	/**
	 * Kept in step with tiles by draw and swap. total is set only in setup.
	 */
	private HashMap<String, Integer> remaining;
	private HashMap<String, Integer> total;
	private HashMap<String, Integer> score;

	/**
	 * Interface for an action to perform when the bag's size changes.
	 */
	public static interface SizeChangeAction {
		void sizeChange(int newSize);
	}

	private SizeChangeAction sizeChangeAction;

	/**
	 * Construct a bag with the set of letters and points from the bundled
	 * letter score and frequency resource.
	 */
	public TileBag() {
		tiles = new LinkedList<Tile>();
		remaining = new HashMap<String, Integer>();
		total = new HashMap<String, Integer>();
		score = new HashMap<String, Integer>();
		// The resource path is resolved relative to this class's package.
		setup(getClass().getResourceAsStream("resources/letter-scores-freqs.txt"));

	}

	/**
	 * Construct a bag with the set of letters and points as described in the
	 * given file. The file is assumed to be organized one letter per line. Each
	 * line has the letter then the score then the number, with fields being
	 * tab-delimited.
	 * 
	 * @param scoreFreqFile
	 *            A file containing letter, score, frequency triples.
	 * @throws FileNotFoundException
	 *             If the file cannot be opened.
	 */
	public TileBag(File scoreFreqFile) throws FileNotFoundException {
		tiles = new LinkedList<Tile>();
		remaining = new HashMap<String, Integer>();
		total = new HashMap<String, Integer>();
		score = new HashMap<String, Integer>();

		setup(new FileInputStream(scoreFreqFile));
	}

	/**
	 * Creates a TileBag from the bundled letter score and frequency resource
	 * that reports its size changes to a SizeChangeAction.
	 * 
	 * @param sizeChangeAction
	 *            A SizeChangeAction to perform when the tile bag changes size
	 */
	public TileBag(SizeChangeAction sizeChangeAction) {
		tiles = new LinkedList<Tile>();
		remaining = new HashMap<String, Integer>();
		total = new HashMap<String, Integer>();
		score = new HashMap<String, Integer>();
		this.sizeChangeAction = sizeChangeAction;

		setup(getClass().getResourceAsStream("resources/letter-scores-freqs.txt"));
	}

	/**
	 * Sets up the bag with TileBag file format (letter, tab, score, tab,
	 * frequency)
	 * 
	 * @param stream
	 *            An input stream of tilebag data
	 */
	private void setup(InputStream stream) {
		Scanner in = new Scanner(stream);
		while (in.hasNextLine()) {
			// Each line must be letter, tab, score, tab, count. Fewer fields throw
			// ArrayIndexOutOfBoundsException, and a non-number throws NumberFormatException. A
			// repeated letter overwrites the maps, but tiles from both lines stay in the bag.
			String[] sects = in.nextLine().split("\t");
			String letter = sects[0];
			int score = Integer.parseInt(sects[1]);
			int freq = Integer.parseInt(sects[2]);

			remaining.put(letter, freq);
			total.put(letter, freq);
			this.score.put(letter, score);
			for (int i = 0; i < freq; i++) {
				tiles.add(new Tile(letter, score));
			}
		}
		in.close();
		// Shuffled once here, so draw can always take from the front.
		shuffle();
	}

	/**
	 * Sets the map of how many tiles of each letter remaining there are
	 * <p>
	 * Side-effect: if the size of tiles in the bag changes, the size change
	 * action will be triggered
	 * 
	 * @param remaining
	 *            Map of string to Integer counts to change to
	 */
	public void setRemainingMap(HashMap<String, Integer> remaining) {
		// The size is taken before clearing, so the action fires only on a net change.
		int startSize = size();
		this.remaining.clear();
		this.remaining.putAll(remaining);
		tiles.clear();
		for (Map.Entry<String, Integer> entry : this.remaining.entrySet()) {
			String letter = entry.getKey();
			// Every letter must be a key of score, or unboxing the null from get throws
			// NullPointerException. One Tile object is shared by all copies of a letter.
			Tile tile = new Tile(letter, score.get(letter));
			for (int i = 0; i < entry.getValue(); i++) {
				tiles.add(tile);
			}
		}
		shuffle();
		if (size() != startSize && sizeChangeAction != null) {
			sizeChangeAction.sizeChange(size());
		}
	}

	/**
	 * Returns a map of string to Integer counts of how many tiles of each
	 * letter remain
	 * 
	 * @return map of string to Integer counts
	 */
	public HashMap<String, Integer> getRemainingMap() {
		return new HashMap<String, Integer>(remaining);
	}

	/**
	 * Shuffles the bag.
	 */
	private void shuffle() {
		Tile[] tiles = new Tile[this.tiles.size()];
		tiles = this.tiles.toArray(tiles);
		// Each position is swapped with a random position from itself to the end. Example: length
		// 5 at index 1 picks 1 to 4. Math.random() is below 1, so the index never reaches the
		// length.
		for (int index = 0; index < tiles.length - 1; index++) {
			int swapIndex = (int) (Math.random() * (tiles.length - index) + index);
			if (swapIndex != index) {
				Tile swap = tiles[swapIndex];
				tiles[swapIndex] = tiles[index];
				tiles[index] = swap;
			}
		}

		this.tiles.clear();
		this.tiles.addAll(Arrays.asList(tiles));
	}

	/**
	 * Returns the number of a given tile letter remaining in the tile bag
	 * 
	 * @param letter
	 *            The letter desired
	 * @return The number of that letter remaining in the bag
	 */
	public int getRemaining(String letter) {
		// An unknown letter gives null from get, which throws NullPointerException on unboxing.
		return remaining.get(letter);
	}

	/**
	 * Returns the total number of a given tile letter
	 * 
	 * @param letter
	 *            The letter desired
	 * @return The total number of that letter there are in the game
	 */
	public int getTotal(String letter) {
		return total.get(letter);
	}

	/**
	 * Returns the number of tiles remaining in the bag.
	 * 
	 * @return Number of Tiles in the bag.
	 */
	public int size() {
		return tiles.size();
	}

	/**
	 * Draw a Tile from the bag. The bag is shuffled when initialized.
	 * 
	 * @return A Tile from the bag, or null if the bag is empty.
	 */
	private Tile draw() {
		if (tiles.isEmpty())
			return null;
		return tiles.remove();
	}

	/**
	 * Returns a list of n tiles drawn from the bag. These tiles are deleted
	 * from the bag.
	 * 
	 * @param n
	 *            The number of Tiles to be drawn.
	 * @return A List of n Tiles. If n is larger than the bag size, then the
	 *         returned list is shorter than n.
	 */
	public List<Tile> draw(int n) {

		// A negative n throws IllegalArgumentException here. Drawing stops adding tiles once the
		// bag is empty, and the action fires only when at least one tile was drawn.
		List<Tile> result = new ArrayList<Tile>(n);

		for (int i = 0; i < n; i++) {
			Tile t = draw();
			if (t != null) {
				result.add(t);
				int value = remaining.get(t.getLetter());
				remaining.put(t.getLetter(), value - 1);
			}
		}

		if (result.size() > 0 && sizeChangeAction != null) {
			sizeChangeAction.sizeChange(size());
		}
		return result;
	}

	/**
	 * Swap the list of Tiles <code>swapTiles</code> for others from the bag.
	 * The bag is shuffled after this operation. If there are insufficient tiles
	 * in the bag, fewer tiles are returned than were thrown in.
	 * 
	 * @param swapTiles
	 *            List of Tiles to be thrown back into the bag.
	 * @return List of Tiles drawn to replace those thrown in.
	 */
	public List<Tile> swap(List<Tile> swapTiles) {
		// Drawing happens before the returned tiles go back, so a player cannot redraw their own
		// tiles. A short bag returns fewer tiles than were thrown in.
		List<Tile> result = draw(swapTiles.size());
		tiles.addAll(swapTiles);
		for (Tile t : swapTiles) {
			// Each returned letter must already be a key of remaining.
			int value = remaining.get(t.getLetter());
			remaining.put(t.getLetter(), value + 1);
		}
		shuffle();
		// The draw above reported the bag without the tiles thrown back in.
		if (sizeChangeAction != null) {
			sizeChangeAction.sizeChange(size());
		}
		return result;
	}

}
