package net.melrolor.nigel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Holds one game grid with its multipliers and play order, plus the shared static state every
 * instance uses: tile scores, the dictionary and the leave-value tables.
 */
public class Board {

	
	////////////////////////////////////////////////////////////////////
	// The comparator used to compare two moves based on the score of 
	// the play and the utility value after the move. 
	////////////////////////////////////////////////////////////////////
	
	private class MoveComparator implements Comparator<Move> {

		/*
		 * In this case, we prefer higher scoring moves (according to the
		 * Move class's getCombinedScore() function) more than lower scoring
		 * moves. 
		 */
		@Override
		public int compare(Move o1, Move o2) {
			// Nulls sort after every real move, so any null entries end up at the tail of a sorted
			// array.
			if(o1 == null && o2 == null)
				return 0;
			if(o1 == null)
				return 1;
			if(o2 == null)
				return -1;

			// The order is descending: a move with a higher combined score compares as smaller and
			// so sorts first.
			if(o1.getCombinedScore() < o2.getCombinedScore())
				return 1;
			if(o1.getCombinedScore() > o2.getCombinedScore())
				return -1;
			return 0;
		}
		
	} 
	

	

	// Flag for whether or not this is the first time that the
	// Board class has been instantiated. 
	private static boolean firstInstantiation = true;

	// Side length of the game board.
	private int side = 15;

	// The TreeMap used to store each of the different Tiles possible. 
	private static TreeMap<String,Tile> tileMap = new TreeMap<String,Tile>();


	// If this flag is set to true, the search for legal moves will stop.  
	private volatile boolean FORCE_STOP = false;

	// Name of dictionary that is loaded in
	private static String dictionaryName = "TWL06";
	
	//////////////////////////////////////////////////////////////////////////
	// List containing all of the words in the selected dictionary. 
	//////////////////////////////////////////////////////////////////////////
	private static ArrayList<String> dictList;


	// The dictionary sorted in alphabetical order, created from a TreeSet. 
	public static TreeSet<String> dictionary = new TreeSet<String>();

	// The grid for Scrabble; it is filled by character from a file.
	public char[][] multipliers = new char[side][side];

	// The board filled with Tiles.
	private Tile[][] board = new Tile[side][side];

	// A marking of the order of play for each index on the board. 
	private int[][] playOrder = new int[side][side];

	// The highest value for playOrder on the board right now. 
	private int highestValue = 0;

	// A hash map used to store the cached values for utility scores of
	// one letter racks. 
	// Sorted by alphabetical order, stringified.
	private static HashMap<String,Double> oneLetterExpectations = new HashMap<String,Double>();


	// A hash map used to store the cached values for utility scores of
	// two letter racks. 
	// Sorted by alphabetical order, stringified.
	private static HashMap<String,Double> twoLetterExpectations = new HashMap<String,Double>();


	// A hash map used to store the cached values for utility scores of
	// three letter racks. 
	// Sorted by alphabetical order, stringified.
	// e.g. "AAA"
	private static HashMap<String,Double> threeLetterExpectations = new HashMap<String,Double>();


	// A hash map used to store the cached values for utility scores of
	// four letter racks. 
	// Sorted by alphabetical order, stringified.
	private static HashMap<String,Double> fourLetterExpectations = new HashMap<String,Double>();

	
	// A hash map used to store the cached values for utility scores of
	// five letter racks. 
	// Sorted by alphabetical order, stringified.
	private static HashMap<String,Double> fiveLetterExpectations = new HashMap<String,Double>();

	// A hash map used to store the cached values for utility scores of
	// four letter racks. 
	// VCB is a data structure representing how many vowels, consonants,
	// and blanks to a certain rack.
	private static HashMap<VCBEntry,Double> fourLetterVCExpectations = new HashMap<VCBEntry,Double>(120,0.1f);

	// A hash map used to store the cached values for utility scores of
	// five letter racks. 
	// VCB is a data structure representing how many vowels, consonants,
	// and blanks to a certain rack.
	private static HashMap<VCBEntry,Double> fiveLetterVCExpectations = new HashMap<VCBEntry,Double>(150,0.1f);

	// A hash map used to store the cached values for utility scores of
	// six letter racks. 
	// VCB is a data structure representing how many vowels, consonants,
	// and blanks to a certain rack.
	private static HashMap<VCBEntry,Double> sixLetterVCExpectations = new HashMap<VCBEntry,Double>(180,0.1f);

	
	/**
	 * Filled by loadDictionary with every two-letter word, in the dictionary's read order.
	 */
	public static LinkedList<String> twoLetterWordList = new LinkedList<String>();
	/**
	 * Fixed at 15x15 whatever the board side is; coordScoreAvg.txt must only name rows and columns
	 * 0 to 14.
	 */
	public static double[][] scoreAverages = new double[15][15];

	public Board() {
		setup(null,null);
	}

	public Board(File boardFile) throws FileNotFoundException {
		setup(new FileInputStream(boardFile),null);
	}

	public Board(InputStream stream) {
		setup(stream,null);
	}

	public Board(File boardFile, File baseFile) throws FileNotFoundException {
		setup(new FileInputStream(boardFile),new FileInputStream(baseFile));
	}


	// Shared setup for all constructors.
	private void setup(InputStream boardFile, InputStream baseFile) {
		// Must run before the tile map is filled and the board is read, because it loads the
		// dictionary and the leave tables.
		firstInstanceSetup();
		
		// Each line is a letter, a tab and an integer score; any later columns are ignored.
		// Re-reading on every construction just overwrites the same keys in the static map.
		Scanner in = new Scanner(this.getClass().getResourceAsStream("resources/letter-scores-freqs.txt"));
		while(in.hasNextLine()) {
			String[] parts = in.nextLine().split("\t");
			String letter = parts[0];
			int score = Integer.parseInt(parts[1]);
			
			tileMap.put(letter, new Tile(letter,score));
		}
		in.close();

		// Board file format: one line per row, '-' for an empty square, a lowercase letter for a
		// normal tile, any other character for a zero-score tile.
		if(boardFile != null) {
			in = new Scanner(boardFile);
			LinkedList<String> board = new LinkedList<String>();
			while(in.hasNextLine()) {
				String line = in.nextLine();
				board.add(line);
			}
			in.close();

			// The side comes from the line count, so each line must have at least that many
			// characters or charAt throws.
			side = board.size();
			this.board = new Tile[side][side];
			playOrder = new int[side][side];

			// Preloaded tiles get play order 1, so the first makeMove on this board records turn
			// 2.
			highestValue = 1;
			int row = 0;
			for(String line : board) {
				for(int col = 0; col < side; col++) {
					char ch = line.charAt(col);

					if(ch != '-') {
						// The lowercase letter is uppercased to find its score; it must be a key
						// from letter-scores-freqs.txt or get() returns null and clone() throws.
						if(ch >= 'a' && ch <= 'z') {
							String letter = String.valueOf(ch).toUpperCase();
							this.board[row][col] = tileMap.get(letter).clone();
						}
						else {
							// Any other non-dash character is kept as its own letter with score 0.
							this.board[row][col] = new Tile(String.valueOf(ch),0);
						}

						// All tiles read from the file count as one turn, so getOccupiedAt(1) marks
						// them all.
						playOrder[row][col] = 1;
					}
				}
				row++;
			}	

		}
		else {
			// With no board file the grid is an empty standard 15x15.
			side = 15;
			this.board = new Tile[side][side];
			playOrder = new int[side][side];

		}




		// Read in multiplers.
		if(baseFile == null) {
			// When no base file is given the standard multiplier layout resource is used.
			baseFile = this.getClass().getResourceAsStream("resources/scrabble-board.txt");
		}

		in = new Scanner(baseFile);
		LinkedList<String> base = new LinkedList<String>();


		String currRow;
		while(in.hasNextLine()) {
			currRow = in.nextLine();
			base.add(currRow);
		}
		in.close();

		// The side is overwritten by the base file's row count, so the board file and base file
		// must have the same number of rows.
		side = base.size();
		multipliers = new char[side][side];


		int row = 0;
		for(String line : base) {
			for(int col = 0; col < side; col++) {
				// Multiplier codes: '2' to '9' multiply the word by that digit, and 'B' to 'Z'
				// multiply one letter by ch - '@', so 'B' gives 2 and 'C' gives 3. Any other
				// character is a plain square.
				multipliers[row][col] = line.charAt(col);
			}
			row++;
		}
	}

	
	private void firstInstanceSetup() {
		// The static dictionary and tables are loaded only once, by the first instance
		// constructed.
		if(!firstInstantiation) return;
		firstInstantiation = false;
		
		// The name must differ from the initial dictionaryName ("TWL06") or loadDictionary returns
		// at once and the dictionary stays empty.
		loadDictionary(this.getClass().getResourceAsStream("resources/dictionaries/TWL06.txt"), "TWL 2006");

		// Load in expected values for one letter tiles. 
		Scanner in = new Scanner(this.getClass().getResourceAsStream("resources/expectations/1.txt"));
		while(in.hasNextLine()) {
			String[] parts = in.nextLine().split("\t");
			// Keys are uppercased to match the strings sortTiles builds from tile letters.
			oneLetterExpectations.put(parts[0].toUpperCase(), Double.parseDouble(parts[1]));
		}

		// Load in expected values for two letter tiles. 
		in = new Scanner(this.getClass().getResourceAsStream("resources/expectations/2.txt"));
		while(in.hasNextLine()) {
			String[] parts = in.nextLine().split("\t");
			twoLetterExpectations.put(parts[0].toUpperCase(), Double.parseDouble(parts[1]));
		}

		// Load in expected values for three letter tiles. 
		in = new Scanner(this.getClass().getResourceAsStream("resources/expectations/3.txt"));
		while(in.hasNextLine()) {
			String[] parts = in.nextLine().split("\t");
			threeLetterExpectations.put(parts[0].toUpperCase(), Double.parseDouble(parts[1]));
		}

		// Load in expected values for four letter tiles. 
		in = new Scanner(this.getClass().getResourceAsStream("resources/expectations/4.txt"));
		while(in.hasNextLine()) {
			String[] parts = in.nextLine().split("\t");
			fourLetterExpectations.put(parts[0].toUpperCase(), Double.parseDouble(parts[1]));
		}
		
		// Load in expected values for five letter tiles. 
		in = new Scanner(this.getClass().getResourceAsStream("resources/expectations/5.txt"));
		while(in.hasNextLine()) {
			String[] parts = in.nextLine().split("\t");
			fiveLetterExpectations.put(parts[0].toUpperCase(), Double.parseDouble(parts[1]));
		}


		// Load in expected values for four letter tiles with VCB.
		in = new Scanner(this.getClass().getResourceAsStream("resources/expectations/4vc.txt"));
		while(in.hasNextLine()) {
			String[] parts = in.nextLine().split("\t");
			// Columns are vowel count, consonant count, blank count and value, in the order
			// getVCBEntry builds its keys.
			fourLetterVCExpectations.put(new VCBEntry(Integer.parseInt(parts[0]),Integer.parseInt(parts[1]),Integer.parseInt(parts[2])), Double.parseDouble(parts[3]));
		}

		// Load in expected values for five letter tiles with VCB.
		in = new Scanner(this.getClass().getResourceAsStream("resources/expectations/5vc.txt"));
		while(in.hasNextLine()) {
			String[] parts = in.nextLine().split("\t");
			fiveLetterVCExpectations.put(new VCBEntry(Integer.parseInt(parts[0]),Integer.parseInt(parts[1]),Integer.parseInt(parts[2])), Double.parseDouble(parts[3]));
		}

		// Load in expected values for six letter tiles with VCB.
		in = new Scanner(this.getClass().getResourceAsStream("resources/expectations/6vc.txt"));
		while(in.hasNextLine()) {
			String[] parts = in.nextLine().split("\t");
			sixLetterVCExpectations.put(new VCBEntry(Integer.parseInt(parts[0]),Integer.parseInt(parts[1]),Integer.parseInt(parts[2])), Double.parseDouble(parts[3]));
		}

		
		// Read in coordinate score averages.
		in = new Scanner(this.getClass().getResourceAsStream("resources/coordScoreAvg.txt"));

		while(in.hasNextLine()) {
			String[] parts = in.nextLine().split("\t");
			int row = Integer.parseInt(parts[0]);
			int col = Integer.parseInt(parts[1]);
			scoreAverages[row][col] = Double.parseDouble(parts[2]);

		}


	}


	/**
	 * Returns a clone of the Tile desired.
	 * 
	 * @param letter	String of the Tile's letter. 
	 * 
	 * @return	A clone of the Tile desired. 
	 */
	public static Tile getTile(String letter) {
		// Each call hands out a fresh clone, so callers can change it without touching the shared
		// map entry. A letter missing from the map makes clone() throw.
		return tileMap.get(letter).clone();
	}

	/**
	 * Only tiles are removed; playOrder and highestValue keep their values.
	 */
	public void clear() {
		for(int row = 0; row < side; row++) {
			for(int col = 0; col < side; col++) {
				board[row][col] = null;
			}
		}
	}

	/**
	 * loadDictionary updates the lexicon used by the Board class. 
	 * Words with two letters are added to twoLetterWordList to
	 * test perpendicular words more efficiently.
	 * Nothing is reloaded if the named dictionary is already loaded.
	 * 
	 * @param stream	Stream holding one word per line.
	 * @param name		Name of the file for GUI to display. 
	 */
	public static void loadDictionary(InputStream stream, String name) {
		// Calling again with the current name is a no-op, even with a different stream.
		if(dictionaryName.equals(name)) return;
		
		dictionaryName = name;
		
		dictionary.clear();
		twoLetterWordList.clear();
		
		Scanner in = new Scanner(stream);


		while(in.hasNextLine()) {

			// Words are stored uppercase, so lookups must use uppercase too.
			String word = in.nextLine().toUpperCase();
			if(word.length() == 2) {
				twoLetterWordList.add(word);
			}
			dictionary.add(word);


		}

		// dictList is a sorted copy of the set with duplicates already removed. The searches walk
		// it by index, so it has to be rebuilt every time the set changes.
		dictList = new ArrayList<String>(dictionary);
	}

	public static String getDictionaryName() {
		return dictionaryName;
	}

	public Tile[][] getBoardArray() {
		return board;
	}

	public int getSide() {
		return side;
	}

	/**
	 * Returns a boolean determining whether or not a Dictionary
	 * contains the String word parameter. 
	 * 
	 * @param word String corresponding to the word to be tested.
	 * 
	 * @return	True if the word is in the lexicon, false otherwise.
	 */
	public static boolean dictionaryContains(String word) {
		// This is an exact match against uppercase words; lowercase input is never found.
		return dictionary.contains(word);
	}

	/**
	 * Updates the board with the move being made. 
	 *
	 * @param move  The move to be made on this board, or null for a skip
	 */
	public void makeMove(Move move) {
		// One increment per turn, so every tile placed by this move shares one turn number. A swap
		// or a skip counts as a turn and leaves the board unchanged.
		highestValue++;
		if(move == null || move instanceof Swap) return;

		int row = move.getRow();
		int col = move.getCol();

		for(Tile tile : move.getTiles()) {
			// getTiles includes the tiles already on the board that the word runs through; writing
			// a clone of the same letter there leaves them as they were.
			board[row][col] = tile.clone();
			// A square keeps the turn it was first filled on; reused board tiles keep their
			// earlier turn.
			if(playOrder[row][col] == 0)
				playOrder[row][col] = highestValue;
			
			if(move.isHorizontal()) {
				col++;
			}
			else {
				row++;
			}
		}
	}


	/*
	 * Marks every square whose play order is at most the given turn.
	 * Empty squares have play order 0 and are therefore always marked.
	 * 
	 * @param turn	The turn to compare play orders against.
	 * 
	 * @return	A grid represented by a two-dimensional array of booleans.
	 */
	public boolean[][] getOccupiedAt(int turn) {

		boolean[][] occupied = new boolean[side][side];

		for(int row = 0; row < side; row++) {
			for(int col = 0; col < side; col++) {
				occupied[row][col] = (playOrder[row][col] <= turn);
			}
		}

		return occupied;
	}

	/**
	 * A function to simply print out the board to the console 
	 * (mainly used for debugging).
	 */
	public void print() {
		for(int row = 0; row < side; row++) {
			for(int col = 0; col < side; col++) {
				if(board[row][col] == null) {
					System.out.print("-");
				}
				else {
					System.out.print(board[row][col].getLetter());
				}
			}
			System.out.println();
		}
	}

	/**
	 * Function that returns a List of subsets of a List of Tiles. 
	 * Used to calculate every possible move of a Swap. 
	 * 
	 * @param tiles The List of Tiles to be split up. 
	 * 
	 * @return	A List of Lists of Tiles; each one is a unique subset of the 'tiles' parameter. 
	 */
	private static List<List<Tile>> allSubsets(List<Tile> tiles) {
		/*
		 * This will return a list of length 2^n - 1 (every non-empty subset),
		 * where each bit of the counter selects one tile.
		 */

		ArrayList<List<Tile>> rVal = new ArrayList<List<Tile>>((int) Math.pow(2, tiles.size()) - 1);

		// Each value of i from 1 to 2^n - 1 is one subset. For 3 tiles, i = 5 (binary 101) selects
		// tiles 0 and 2, and 7 subsets are built in all.
		for(int i = 1; i <= (int) Math.pow(2, tiles.size()) - 1; i++) { // rVal's loop must exclude empty set
			ArrayList<Tile> temp = new ArrayList<Tile>(tiles.size());
			int val = i;

			int index = 0;
			while(val > 0) {
				// The lowest bit picks the tile at the current index, and halving moves on to the
				// next tile.
				if(val % 2 == 1) {
					temp.add(tiles.get(index));
				}

				val /= 2;
				index++;
			}
			rVal.add(temp);
		}

		return rVal;

	}

	/**
	 * A  function to effectively join an array of Strings together as
	 * one String. 
	 * 
	 * @param array Array to be compounded into a String. 
	 * 
	 * @return The array compounded into a single String. 
	 */
	private static String concat(String[] array) {
		StringBuilder builder = new StringBuilder();
		for(String s : array) {
			builder.append(s);
		}

		return builder.toString();

	}

	/**
	 * Function to calculate subsets for expectations. 
	 * 
	 * @param key Four letter String to find subsets for. 
	 * 
	 * @return Array of the four three letter subsets of the String. 
	 */
	private static String[] getSubsets(String key) {

		// Drops one character at a time: "ABCD" gives ABC, ABD, ACD and BCD. The key is already
		// sorted, so each subset stays sorted and matches a threeLetterExpectations key.
		return new String[] {
				"" + key.charAt(0) + key.charAt(1) + key.charAt(2),
				"" + key.charAt(0) + key.charAt(1) + key.charAt(3),
				"" + key.charAt(0) + key.charAt(2) + key.charAt(3),
				"" + key.charAt(1) + key.charAt(2) + key.charAt(3)
		};

	}


	/**
	 * A function to obtain a VCBEntry from a List of Tiles. 
	 * 
	 * @param tiles List of tiles to calculate the VCB data. 
	 * 
	 * @return The VCB data for the corresponding list of Tiles. 
	 */
	private static VCBEntry getVCBEntry(List<Tile> tiles) {

		int v = 0;
		int c = 0;
		int b = 0;

		for(Tile tile : tiles) {
			String letter = tile.getLetter();
			// "*" is the blank. Only A, E, I, O and U count as vowels, so Y counts as a consonant:
			// A, *, T, Y gives v=1, c=2, b=1.
			if(letter.equals("*")) {
				b++;
			}
			else if("AEIOU".contains(letter)) {
				v++;
			}
			else {
				c++;
			}
		}

		return new VCBEntry(v, c, b);
	}

	/**
	 * Returns an alphabetically sorted String array for a List
	 * of Tiles. 
	 * 
	 * @param tiles List of tiles to represent as an array. 
	 * 
	 * @return Sorted array (lexicographically) of the corresponding list of Tiles. 
	 */
	private static String[] sortTiles(List<Tile> tiles) {
		String[] array = new String[tiles.size()];
		int index = 0;
		for(Tile tile : tiles) {
			array[index] = tile.getLetter();
			index++;
		}
		// Natural String order puts "*" before the letters, so E, *, A becomes "*AE", the same
		// form as the expectation keys.
		Arrays.sort(array);

		return array;
	}

	/**
	 * Similar to "contains" function for lists; corresponds to
	 * a letter String instead. 
	 * 
	 * @param tiles List of tiles potentially containing letter. 
	 * @param letter The letter String to be searched for. 
	 * 
	 * @return True if the List of Tiles contains the letter String, false otherwise. 
	 */
	private static boolean tilesContain(List<Tile> tiles, String letter) {
		for(Tile tile : tiles) {
			// Matching is by letter, not by object, so any tile showing that letter counts.
			if(tile.getLetter().equals(letter)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Tool to evaluate the value of a perpendicular word to form;
	 * uses the associated location to cycle "up/down" (or "left/right")
	 * accordingly to complete the word. 
	 * 
	 * @param tile	The tile to be assumed on the board at the corresponding location. 
	 * @param row	The row of the location of the play. 
	 * @param col	The column of the location of the play. 
	 * @param horizontal	Whether the perpendicular word runs horizontally. 
	 * @param ignoreValidity	If true, the word is not checked against the dictionary.
	 * 
	 * @return  The word that is formed, the total value as a WordScorePair.
	 */
	public WordScorePair scorePerpendicularWord(Tile tile, int row, int col, boolean horizontal, boolean ignoreValidity) {
		int startRow = row;
		int startCol = col;

		int wordMultiplier = 1;
		// Only the newly placed tile takes the square's letter multiplier; the existing neighbours
		// add their plain scores.
		int score = tile.getScore();
		char multiplier = multipliers[row][col];
		// A word multiplier on the placed square applies to the whole perpendicular word. For
		// example, a tile scoring 3 on a 'C' square counts 9; with neighbours worth 4, a '2'
		// square would make the total (3 + 4) * 2 = 14.
		if(multiplier >= '2' && multiplier <= '9') {
			wordMultiplier = multiplier - '0';
		}
		if(multiplier >= 'B' && multiplier <= 'Z') {
			score *= multiplier - '@';
		}

		/*
		 * If the perpendicular word is horizontal...
		 */
		if(horizontal) {

			String word = tile.getLetter();

			// Start checking left (col - 1 direction)
			if(startCol > 0) {
				col = startCol - 1;
				// Letters are prepended while walking left, so the word reads in board order.
				while(col >= 0 && board[startRow][col] != null) {
					word = board[startRow][col].getLetter() + word;
					score += board[startRow][col].getScore();
					col--;
				}
			}

			// Start checking right (col + 1 direction)
			if(startCol < side) {
				col = startCol + 1;
				while(col < side && board[startRow][col] != null) {
					word = word + board[startRow][col].getLetter();
					score += board[startRow][col].getScore();
					col++;
				}
			}

			/*
			 *  Final check before the Move is submitted for the game and this word actually forms. 
			 */
			if(!ignoreValidity && !dictionary.contains(word)) {
				// ("", -1) is the failure marker; calculatePlayScore checks the score for -1.
				return new WordScorePair("",-1);
			}

			/*
			 * Valid perpendicular word completed by the Move 
			 */
			return new WordScorePair(word,score * wordMultiplier);

		}
		/*
		 *  Just like the last list of commands, but for the vertical case now. 
		 *  The perpendicular word is vertical now ("up/down")...
		 */
		else {

			String word = tile.getLetter();

			// Start checking up (row - 1 direction)
			if(startRow > 0) {
				row = startRow - 1;
				while(row >= 0 && board[row][startCol] != null) {
					word = board[row][startCol].getLetter() + word;
					score += board[row][startCol].getScore();
					row--;
				}
			}

			// Start checking down (row + 1 direction)
			if(startRow < side) {
				row = startRow + 1;
				while(row < side && board[row][startCol] != null) { 
					word = word + board[row][startCol].getLetter();
					score += board[row][startCol].getScore();
					row++;
				}
			}

			/*
			 *  Final check before the Move is submitted for the game and this word actually forms. 
			 */
			if(!ignoreValidity && !dictionary.contains(word)) {
				return new WordScorePair("",-1);
			}

			/*
			 * Valid perpendicular word completed by the Move 
			 */
			return new WordScorePair(word,score * wordMultiplier);

		}

	}

	/**
	 * Calculates and returns a LinkedList of WordScorePair objects 
	 * parallel to the dimension the play is being played in. 
	 * 
	 * @param tileSeq A List of Tiles to be played by the Move. 
	 * @param row	The row the beginning play is to be played at. 
	 * @param col	The column the beginning play is to be played at. 
	 * @param horizontal	A boolean to check whether or not the move direction is horizontal. 
	 * 
	 * @return	A WordScorePair at index 0 of the array to be the main word of the play.
	 * All other indices are the perpendicular words and their corresponding values.
	 * Null if any word formed is not in the dictionary.
	 */
	private LinkedList<WordScorePair> calculatePlayScore(List<Tile> tileSeq, int row, int col, boolean horizontal) {

		LinkedList<WordScorePair> perpendicular = new LinkedList<WordScorePair>();

		String mainWord = "";

		int wordMultiplier = 1;
		int score = 0;

		int index = 0;
		// Start one square before the play, so any tiles already touching the front of the word
		// are included.
		int currRow = row - (horizontal ? 0 : 1);
		int currCol = col - (horizontal ? 1 : 0);

		/*
		 * Start with finding the tiles already existent on the board directly
		 * before the starting point; they form the front of the main word. 
		 */
		while(currRow >= 0 && currCol >= 0 &&
				board[currRow][currCol] != null) {
			mainWord = board[currRow][currCol].getLetter() + mainWord;
			score += board[currRow][currCol].getScore();

			if(horizontal) {
				currCol--;
			}
			else {
				currRow--;
			}
		}


		/*
		 * Now we start with the row and col ints being the starting
		 * location for the play. However, there may be Tile objects
		 * within the tileSeq parameter where an associated location
		 * is already occupied. However, this information is provided
		 * in the Board array board. 
		 */
		while(index < tileSeq.size()) {
			Tile currTile = tileSeq.get(index);

			// tileSeq holds only the tiles to place. Occupied squares are read from the board
			// without advancing index, so the loop runs until every new tile has landed.
			char multiplier = multipliers[row][col];
			int letterMultiplier = 1;
			if(multiplier >= 'B' && multiplier <= 'Z') {
				letterMultiplier = multiplier - '@';
			}

			// Multipliers count only on squares that are empty before the move; tiles already on
			// the board add their plain score.
			if(board[row][col] == null) {
				if(multiplier >= '2' && multiplier <= '9') {
					// Word multipliers stack: two '2' squares give x4 for the main word.
					wordMultiplier *= multiplier - '0';
				}

				mainWord += tileSeq.get(index).getLetter();
				score += letterMultiplier * currTile.getScore();

				// A perpendicular word is scored only when the new tile has a neighbour across the
				// play's direction. A horizontal play forms vertical cross-words, hence the false
				// argument.
				if(horizontal && (row > 0 && board[row - 1][col] != null || row < side - 1 && board[row + 1][col] != null)) { 
					// Any invalid cross-word rejects the whole play.
					WordScorePair perp = scorePerpendicularWord(currTile,row, col, false, false);
					if(perp.getScore() == -1) {
						return null;
					}
					perpendicular.add(perp);
				}
				else if(!horizontal && (col > 0 && board[row][col - 1] != null || col < side - 1 && board[row][col + 1] != null)) {
					WordScorePair perp = scorePerpendicularWord(currTile,row, col,true, false);
					if(perp.getScore() == -1) {
						return null;
					}
					perpendicular.add(perp);
				}

				index++;
			}
			else {
				// An existing tile is taken into the word at its plain score, and index does not
				// move.
				mainWord += board[row][col].getLetter();
				score += board[row][col].getScore();
			}


			if(horizontal) {
				col++;
			}
			else {
				row++;
			}



		}

		/*
		 *  Finally, collect any tiles already on the board directly
		 *  after the last placed tile; they form the end of the main word. 
		 */
		while(row < side && col < side && board[row][col] != null) {
			mainWord += board[row][col].getLetter();
			score += board[row][col].getScore();

			if(horizontal) {
				col++;
			}
			else {
				row++;
			}
		}



		// The main word includes any adjoining board tiles at both ends, so this may be longer
		// than the dictionary word being tried.
		if(!dictionary.contains(mainWord)) {
			return null;
		}



		// Main word score plus the score of every perpendicular word formed.
		int total = wordMultiplier * score;
		for(WordScorePair perpScore : perpendicular) {
			total += perpScore.getScore();
		}


		// Playing all seven tiles earns a 50 point bonus.
		perpendicular.addFirst(new WordScorePair(mainWord, ((tileSeq.size() == 7 ? 50 : 0) + total)));
		// Index 0 is the main word, whose score already includes the cross-words and the bonus;
		// the rest are the cross-words. With main 10 on a x2 square, one cross-word of 8 and seven
		// tiles placed, the total is 20 + 8 + 50 = 78.
		return perpendicular;
	}
	
	/*
	 * Function to get all legal horizontal starts for a given word size. 
	 * @param wordLength	The length of the word as an integer. 
	 * @param isEmpty	Whether the board is empty (the play must then cover the middle square).
	 * @return A HashSet of all possible starting positions for a play if a word length is
	 * the length of 'wordLength'; returned as Coordinate objects. 
	 */
	private HashSet<Coordinate> findLegalHorizontalStarts(int wordLength, boolean isEmpty) {
		
		HashSet<Coordinate> hstarts = new HashSet<Coordinate>(side*side*10, 0.1f);
		int i, j;
		
		if(isEmpty) {
			// On an empty board only the middle row is used; for side 15 that is row 7.
			i = (int) (side / 2.0);
			// Covers every start whose word passes over the middle column. For side 15 and length
			// 5, j runs from 3 to 7: starting at 3 covers columns 3 to 7, and starting at 7 covers
			// 7 to 11.
			for(j = Math.max((int) (side / 2.0 - wordLength + 1), 0); j < side / 2.0; j++) {
				hstarts.add(new Coordinate(i, j));
			}
		}
		else {
			for(int row = 0; row < side; row++) {
				for(int col = 0; col < side; col++) {
					if(board[row][col] != null) {
						i = row;
						// Same-row starts run from just before the occupied square, with the word
						// ending next to it, to just after it. Every start is capped so the word
						// fits inside the board.
						for(j = Math.max(col - wordLength, 0); j < Math.min(col + 2, side - wordLength + 1); j++) {
							hstarts.add(new Coordinate(i, j));
						}
						if(row != 0) {
							i = row - 1;
							// In an adjacent row the word must pass over the column of the
							// occupied square, so it can touch it.
							for(j = Math.max(col - wordLength + 1, 0); j < Math.min(col + 1, side - wordLength + 1); j++) {
								hstarts.add(new Coordinate(i, j));
							}
						}
						if(row != side - 1) {
							i = row + 1;
							for(j = Math.max(col - wordLength + 1, 0); j < Math.min(col + 1, side - wordLength + 1); j++) {
								hstarts.add(new Coordinate(i, j));
							}
						}
					}
				}
			}
		}

		
		// Drops any start directly right of an occupied square, because a word starting there
		// would run on from the tiles on its left.
		for(int row = 0; row < side; row++) {
			for(int col = 1; col < side; col++) {
				if(board[row][col - 1] != null) {
					if(hstarts.contains(new Coordinate(row, col))) {
						hstarts.remove(new Coordinate(row, col));
					}
				}
			}
		}
		
		return hstarts;

	}


	/*
	 * Function to get all legal vertical starts for a given word size. 
	 * @param wordLength	The length of the word as an integer. 
	 * @param isEmpty	Whether the board is empty (the play must then cover the middle square).
	 * @return A HashSet of all possible starting positions for a play if a word length is
	 * the length of 'wordLength'; returned as Coordinate objects. 
	 */




	private HashSet<Coordinate> findLegalVerticalStarts(int wordLength, boolean isEmpty) {

		HashSet<Coordinate> vstarts = new HashSet<Coordinate>(side*side*10, 0.1f);
		int i, j;
		
		if(isEmpty) {
			// Mirror of findLegalHorizontalStarts with rows and columns swapped; on an empty board
			// the middle column is used.
			j = (int) (side / 2.0);
			for(i = Math.max((int) (side / 2.0 - wordLength + 1), 0); i < side / 2.0; i++) {
				vstarts.add(new Coordinate(i, j));
			}
		}
		else {
			//Vertical starts
			for(int row = 0; row < side; row++) {
				for(int col = 0; col < side; col++) {
					if(board[row][col] != null) {
						j = col;
						for(i = Math.max(row - wordLength, 0); i < Math.min(row + 2, side - wordLength + 1); i++) {
							vstarts.add(new Coordinate(i, j));
						}
						if(col != 0) {
							j = col - 1;
							for(i = Math.max(row - wordLength + 1, 0); i < Math.min(row + 1, side - wordLength + 1); i++) {
								vstarts.add(new Coordinate(i, j));
							}
						}
						if(col != side - 1) {
							j = col + 1;
							for(i = Math.max(row - wordLength + 1, 0); i < Math.min(row + 1, side - wordLength + 1); i++) {
								vstarts.add(new Coordinate(i, j));
							}
						}
					}
				}
			}
		}

		// Drop starts directly below an occupied square, since a word
		// starting there would run on from the tiles above it. 
		for(int row = 1; row < side; row++) {
			for(int col = 0; col < side; col++) {
				if(board[row - 1][col] != null) {
					if(vstarts.contains(new Coordinate(row, col))) {
						vstarts.remove(new Coordinate(row, col));
					}
				}
			}
		}

		return vstarts;
	}


	/**
	 * Function to calculate the utility score based on the expectations learned
	 * for statistical data of the game. 
	 * 
	 * @param tiles The full rack before playing.
	 * @param remaining The tiles remaining after playing (either a Swap or a word play).
	 * @return The utility score of the tiles remaining on the rack.
	 */
	private double computeUtilityScore(List<Tile> tiles, List<Tile> remaining) {

		// For a rack under seven tiles the leave tables are skipped, and each kept tile costs
		// twice its score: kept tiles scoring 1 and 10 give -22.
		if(tiles.size() < 7) {
			int total = 0;
			for(Tile tile : remaining) {
				total -= 2 * tile.getScore();
			}
			return total;
		}
		// Every one- to three-letter leave must be a key in its table; a missing key makes get()
		// return null, which throws when unboxed to double.
		if(remaining.size() == 1) {
			return oneLetterExpectations.get(concat(sortTiles(remaining)));
		}
		if(remaining.size() == 2) {
			return twoLetterExpectations.get(concat(sortTiles(remaining)));
		}
		if(remaining.size() == 3) {
			return threeLetterExpectations.get(concat(sortTiles(remaining)));
		}

		// Four letter leaves that are not cached are estimated from the
		// average of their three letter subsets.
		if(remaining.size() == 4) {
			String key = concat(sortTiles(remaining));
			if(fourLetterExpectations.containsKey(key)) {
				return fourLetterExpectations.get(key);
			}
			// The fallback needs every three-letter subset present in threeLetterExpectations.
			String[] subsets = getSubsets(key);
			double total = 0;
			for(String subset : subsets) {
				total += threeLetterExpectations.get(subset);
			}
			total /= 4.0;

			// Linear rescale of the subset average: an average of 5.0 gives 5.0 * 1.5161 - 17.693
			// = -10.1125.
			return total * 1.5161 - 17.693;

		}
		if(remaining.size() == 5) {
			String key = concat(sortTiles(remaining));
			if(fiveLetterExpectations.containsKey(key)) {
				return fiveLetterExpectations.get(key);
			}

			// A five-letter leave not in the exact table falls back to its vowel, consonant and
			// blank counts.
			return fiveLetterVCExpectations.get(getVCBEntry(remaining));
		}

		if(remaining.size() == 6) {
			return sixLetterVCExpectations.get(getVCBEntry(remaining));
		}

		// Reached when nothing is kept, for example when all seven tiles are played.
		return 34.76;
	}
	
	private double[] computeBoardTotals() {
		double total = 0.0;
		int count = 0;
		
		for(int row = 0; row < 15; row++) {
			for(int col = 0; col < 15; col++) {
				if(board[row][col] != null) {
					total += scoreAverages[row][col];
					count++;
				}
			}
		}
		
		// The count is returned as a double so that callers can divide without casting.
		return new double[] {total, count};

	}
	
	private double computeRawRipeness() {
		double[] stats = computeBoardTotals();
		// An empty board has no ripeness, so a swap's utility stays a number.
		return stats[1] == 0 ? 0 : stats[0]/ stats[1];
	}
	
	private double computeRipeness(String word, int row, int col, boolean horiz) {
		
		double total = 0;
		int count = 0;
		
		for(int i = 0; i < word.length(); i++) {
			// Only squares this word newly covers are added; squares it reuses are already in the
			// board totals.
			if(board[row][col] == null) {
				total += scoreAverages[row][col];
				count++;
			}
			if(horiz) {
				col++;
			}
			else {
				row++;
			}
		}

		// Average over the newly covered squares together with the occupied ones.
		
		double[] stats = computeBoardTotals();
		// This is the average over the occupied squares plus the newly covered ones. Board total
		// 20 over 4 squares and new total 6 over 2 give 26 / 6, about 4.33.
		return (total + stats[0]) / (count + stats[1]);
		
	}
	
	private List<Swap> getSwapPossibilities(List<Tile> tiles, boolean ripeness) {
		double r = 0;
		if(ripeness) {
			r = computeRawRipeness();
		}

		// The empty subset is excluded, so a seven-tile rack gives 127 swaps, which fits the
		// initial capacity of 128.
		List<List<Tile>> swapPossibilities = allSubsets(tiles);
		List<Swap> moves = new ArrayList<Swap>(128);

		for(List<Tile> swap : swapPossibilities) {
			// The subsets hold the rack's own Tile objects, so remove() finds each one in this
			// copy.
			ArrayList<Tile> remaining = new ArrayList<Tile>(tiles);
			for(Tile tile : swap) {
				remaining.remove(tile);
			}

			moves.add(new Swap(swap,computeUtilityScore(tiles,remaining) + r));

		}

		return moves;
	}
	
	
	/**
	 * Searches the board to find all plays legal with current tiles existent on the rack. 
	 * Swaps are included when at least seven tiles are left in the bag.
	 * 
	 * @param tiles Tiles on the rack passed in as a List.
	 * @param tilesLeftInBag Number of tiles still in the bag.
	 * @return An array of all possible Moves, best first. 
	 */
	public Move[] searchForAllPlays(List<Tile> tiles, int tilesLeftInBag) {
		return searchForAllPlays(tiles,tilesLeftInBag, null, false);
	}
	
	public Move[] searchForAllPlays(List<Tile> tiles, int tilesLeftInBag, UpdateAction action) {
		return searchForAllPlays(tiles,tilesLeftInBag, action, false);
	}
	
	public Move[] searchForAllPlays(List<Tile> tiles, int tilesLeftInBag, UpdateAction action, boolean ripeness) {
		
		// Cleared first so that a forceStop from an earlier search does not end this one.
		FORCE_STOP = false;
		
		// An empty board switches both start finders to the middle-square rule and lets plays
		// through without touching existing tiles.
		boolean isEmpty = true;
		for(int i = 0; i < side; i++) {
			for(int j = 0; j < side; j++) {
				if(board[i][j] != null) {
					isEmpty = false;
				}
			}
		}
		
		TreeMap<Integer, HashSet<Coordinate>> horizLegalStartsDict = new TreeMap<Integer, HashSet<Coordinate>>();
		TreeMap<Integer, HashSet<Coordinate>> vertLegalStartsDict = new TreeMap<Integer, HashSet<Coordinate>>();
		// Start sets are built for lengths 2 to side only; a dictionary word outside that range
		// makes get() return null, and the loop over it throws.
		for(int i = 2; i <= side; i++) {
			horizLegalStartsDict.put(i, findLegalHorizontalStarts(i, isEmpty));
			vertLegalStartsDict.put(i, findLegalVerticalStarts(i, isEmpty));
		}
		
		// A LinkedList of moves, later turned into an array and
		// sorted with a MoveComparator. 
		LinkedList<Move> allMoves = new LinkedList<Move>();
		
		
		
		// The dictionary is split across one search per processor;
		// this thread takes the words starting at index 0.
		int processors = Runtime.getRuntime().availableProcessors();
		// processors - 1 helpers plus this thread. With a single processor the array is empty and
		// this thread scans the whole dictionary.
		SearchThread[] searchThreads = new SearchThread[processors - 1];
		for(int i = 1; i < processors; i++) {
			// Helper i scans indices i, i + processors and so on. With 4 processors this thread
			// takes 0, 4, 8 and helper 1 takes 1, 5, 9, so each word is scanned once.
			searchThreads[i - 1] = new SearchThread(i, processors, allMoves, horizLegalStartsDict, vertLegalStartsDict, tiles, isEmpty, ripeness);
			searchThreads[i - 1].start();
		}
		
		// The stop flag is checked only between words, so a word in progress is always finished.
		for(int wordIndex = 0; wordIndex < dictList.size() && !FORCE_STOP; wordIndex+=processors) {
			// This fires only at indices that are multiples of both 1000 and the stride: every
			// 1000 words with 4 processors, but only every 3000 with 3.
			if(action != null && wordIndex % 1000 == 0) {
				action.updateState(wordIndex);
			}
			String word = dictList.get(wordIndex);
			//Horizontal plays
			for(Coordinate coord : horizLegalStartsDict.get(word.length())) {
				
				

				// Only the column advances, since a horizontal word stays in its start row.
				int currCol = coord.getCol();
				
				ArrayList<Tile> tilesRemaining = new ArrayList<Tile>(tiles);

				boolean isPlayable = true;
				boolean usesLettersOnBoard = false;
				boolean usesTileLetter = false;

				LinkedList<Tile> tilesToPlay = new LinkedList<Tile>();
				LinkedList<Tile> allTiles = new LinkedList<Tile>();

				for(int letterIndex = 0; letterIndex < word.length(); letterIndex++) {

					String letter = String.valueOf(word.charAt(letterIndex));

					// A square already on the board must hold exactly this letter; it is reused
					// and no rack tile is spent.
					if(board[coord.getRow()][currCol] != null) {
						if(!board[coord.getRow()][currCol].getLetter().equals(letter)) {
							isPlayable = false;
							break;
						}

						usesLettersOnBoard = true;
						allTiles.add(board[coord.getRow()][currCol].clone());
					}
					else {
						// A real rack tile is used before the blank.
						if(tilesContain(tilesRemaining,letter)) {
							tilesToPlay.add(tileMap.get(letter).clone());
							allTiles.add(tileMap.get(letter).clone());
							// The rack copy holds different objects than tileMap, so this removal
							// depends on Tile.equals matching by value.
							tilesRemaining.remove(tileMap.get(letter));
							usesTileLetter = true;
						}
						else if(tilesContain(tilesRemaining,"*")) {
							// The blank takes the needed letter at score 0, so the placed tile
							// shows that letter rather than "*".
							Tile t = new Tile(letter,0);
							tilesToPlay.add(t);
							allTiles.add(t.clone());
							tilesRemaining.remove(new Tile("*",0));
							usesTileLetter = true;
						}
						else {
							isPlayable = false;
							break;
						}
					}

					currCol++;
				}

				// Plays that place no rack tile are skipped.
				if(!isPlayable || !usesTileLetter) {
					continue;
				}

				// Board tiles right after the word run on into the recorded word, so the move's
				// tiles cover them as well.
				while(currCol < side && board[coord.getRow()][currCol] != null) {
					allTiles.add(board[coord.getRow()][currCol++].clone());
				}

				// Only tilesToPlay is passed; calculatePlayScore reads reused squares from the
				// board itself.
				LinkedList<WordScorePair> score = calculatePlayScore(tilesToPlay,coord.getRow(), coord.getCol(), true);

				if(score != null) {
					// A play must reuse a board tile, form at least one cross-word, or be on an
					// empty board where the start set already forces the middle square.
					if(usesLettersOnBoard || score.size() > 1 || isEmpty) {
						
						double r = 0;
						if(ripeness) {
							r = computeRipeness(score.getFirst().getWord(), coord.getRow(), coord.getCol(), true);
							
						}
						
						// The recorded word comes from calculatePlayScore, so it includes any
						// board tiles touching either end.
						Move move = new Move(allTiles.toArray(new Tile[allTiles.size()]),
								score.getFirst().getWord(), 
								coord.getRow(), 
								coord.getCol(),
								true,
								score.getFirst().getScore(),
								tilesToPlay,
								computeUtilityScore(tiles, tilesRemaining) + r);

						// The helper threads add to the same list, so every add takes its lock.
						synchronized(allMoves) {
							allMoves.add(move);
						}
					}
				}
				
				
			}
			
			//Vertical plays
			for(Coordinate coord : vertLegalStartsDict.get(word.length())) {

				int currRow = coord.getRow();

				ArrayList<Tile> tilesRemaining = new ArrayList<Tile>(tiles);

				boolean isPlayable = true;
				boolean usesLettersOnBoard = false;
				boolean usesTileLetter = false;

				LinkedList<Tile> tilesToPlay = new LinkedList<Tile>();
				LinkedList<Tile> allTiles = new LinkedList<Tile>();

				for(int letterIndex = 0; letterIndex < word.length(); letterIndex++) {

					String letter = String.valueOf(word.charAt(letterIndex));
					if(board[currRow][coord.getCol()] != null) {
						if(!board[currRow][coord.getCol()].getLetter().equals(letter)) {
							isPlayable = false;
							break;
						}				
						usesLettersOnBoard = true;
						allTiles.add(board[currRow][coord.getCol()].clone());
					}
					else {
						if(tilesContain(tilesRemaining,letter)) {
							tilesToPlay.add(tileMap.get(letter).clone());
							allTiles.add(tileMap.get(letter).clone());
							tilesRemaining.remove(tileMap.get(letter));
							usesTileLetter = true;

						}
						else if(tilesContain(tilesRemaining,"*")) {
							Tile t = new Tile(letter,0);
							tilesToPlay.add(t);
							allTiles.add(t.clone());
							tilesRemaining.remove(new Tile("*",0));
							usesTileLetter = true;
						}
						else {
							isPlayable = false;
							break;
						}
					}

					currRow++;

				}

				if(!isPlayable || !usesTileLetter) {
					continue;
				}

				// Board tiles right after the word run on into the recorded word, so the move's
				// tiles cover them as well.
				while(currRow < side && board[currRow][coord.getCol()] != null) {
					allTiles.add(board[currRow++][coord.getCol()].clone());
				}

				LinkedList<WordScorePair> score = calculatePlayScore(tilesToPlay,coord.getRow(), coord.getCol(), false);



				if(score != null) {
					if(usesLettersOnBoard || score.size() > 1 || isEmpty) {
						
						double r = 0;
						if(ripeness) {
							r = computeRipeness(score.getFirst().getWord(), coord.getRow(), coord.getCol(), false);
						}
						
						Move move = new Move(allTiles.toArray(new Tile[allTiles.size()]),
								score.getFirst().getWord(), 
								coord.getRow(), 
								coord.getCol(),
								false,
								score.getFirst().getScore(),
								tilesToPlay,
								computeUtilityScore(tiles, tilesRemaining) + r);

						synchronized(allMoves) {
							allMoves.add(move);
						}
					}
				}
			}
	
			
		}
		
		// Waits until every helper has finished before allMoves is read without the lock.
		boolean done = false;
		while(!done) {
			done = true;
			for(SearchThread thread : searchThreads) {
				if(!thread.isDone()) {
					done = false;
					break;
				}
			}
		}
		
		// Swap possibilities are added when enough tiles remain in the bag. 
		if(tilesLeftInBag >= 7) {
			// Swaps are added only once all helpers are done, so no lock is needed here.
			allMoves.addAll(getSwapPossibilities(tiles, ripeness));
		}

		Move[] moveArray = allMoves.toArray(new Move[allMoves.size()]);
		// Sorting puts the best combined score first.
		Arrays.sort(moveArray, new MoveComparator());
		return moveArray;
	}
	
	////////////////////////////////////////////////////////////////////////////
	// A class to abstract some of the work from the parallel thread. 
	////////////////////////////////////////////////////////////////////////////
	private class SearchThread extends Thread {
		
		/**
		 * Set at the end of run and read by the searching thread through the synchronized isDone.
		 */
		private boolean done = false;
        private int startIndex;
        private int processors;
		private LinkedList<Move> allMoves;
		private TreeMap<Integer, HashSet<Coordinate>> horizLegalStartsDict, vertLegalStartsDict;
		private List<Tile> tiles;
		private boolean isEmpty, ripeness;
        public SearchThread(int startIndex, int processors, LinkedList<Move> allMoves, 
        		TreeMap<Integer, HashSet<Coordinate>> horizLegalStartsDict, TreeMap<Integer, HashSet<Coordinate>> vertLegalStartsDict, 
        		List<Tile> tiles, boolean isEmpty, boolean ripeness) {
		
        	this.startIndex = startIndex;
        	this.processors = processors;
        	this.allMoves = allMoves;
        	this.horizLegalStartsDict = horizLegalStartsDict;
        	this.vertLegalStartsDict = vertLegalStartsDict;
        	this.tiles = tiles;
        	this.isEmpty = isEmpty;
        	this.ripeness = ripeness;
        }
		
		
		@Override
		public void run() {
			// Same scan as in searchForAllPlays, over every processors-th word starting at
			// startIndex. Its only shared write is to allMoves, under that list's lock.
			for(int wordIndex = startIndex; wordIndex < dictList.size() && !FORCE_STOP; wordIndex+=processors) {
				String word = dictList.get(wordIndex);
				//Horizontal plays
				for(Coordinate coord : horizLegalStartsDict.get(word.length())) {
					
					int currCol = coord.getCol();

					ArrayList<Tile> tilesRemaining = new ArrayList<Tile>(tiles);

					boolean isPlayable = true;
					boolean usesLettersOnBoard = false;
					boolean usesTileLetter = false;

					LinkedList<Tile> tilesToPlay = new LinkedList<Tile>();
					LinkedList<Tile> allTiles = new LinkedList<Tile>();

					for(int letterIndex = 0; letterIndex < word.length(); letterIndex++) {

						String letter = String.valueOf(word.charAt(letterIndex));

						if(board[coord.getRow()][currCol] != null) {
							if(!board[coord.getRow()][currCol].getLetter().equals(letter)) {
								isPlayable = false;
								break;
							}

							usesLettersOnBoard = true;
							allTiles.add(board[coord.getRow()][currCol].clone());
						}
						else {
							if(tilesContain(tilesRemaining,letter)) {
								tilesToPlay.add(tileMap.get(letter).clone());
								allTiles.add(tileMap.get(letter).clone());
								tilesRemaining.remove(tileMap.get(letter));
								usesTileLetter = true;
							}
							else if(tilesContain(tilesRemaining,"*")) {
								Tile t = new Tile(letter,0);
								tilesToPlay.add(t);
								allTiles.add(t.clone());
								tilesRemaining.remove(new Tile("*",0));
								usesTileLetter = true;
							}
							else {
								isPlayable = false;
								break;
							}
						}

						currCol++;
					}

					if(!isPlayable || !usesTileLetter) {
						continue;
					}

					// Board tiles right after the word run on into the recorded word, so the move's
					// tiles cover them as well.
					while(currCol < side && board[coord.getRow()][currCol] != null) {
						allTiles.add(board[coord.getRow()][currCol++].clone());
					}

					LinkedList<WordScorePair> score = calculatePlayScore(tilesToPlay,coord.getRow(), coord.getCol(), true);

					if(score != null) {
						if(usesLettersOnBoard || score.size() > 1 || isEmpty) {
							
							double r = 0;
							if(ripeness) {
								r = computeRipeness(score.getFirst().getWord(), coord.getRow(), coord.getCol(), true);
								
							}
							
							Move move = new Move(allTiles.toArray(new Tile[allTiles.size()]),
									score.getFirst().getWord(), 
									coord.getRow(), 
									coord.getCol(),
									true,
									score.getFirst().getScore(),
									tilesToPlay,
									computeUtilityScore(tiles, tilesRemaining) + r);

							synchronized(allMoves) {
								allMoves.add(move);
							}
						}
					}
					
					
				}
				
				//Vertical evaluation
				for(Coordinate coord : vertLegalStartsDict.get(word.length())) {
					int currRow = coord.getRow();

					ArrayList<Tile> tilesRemaining = new ArrayList<Tile>(tiles);

					boolean isPlayable = true;
					boolean usesLettersOnBoard = false;
					boolean usesTileLetter = false;

					LinkedList<Tile> tilesToPlay = new LinkedList<Tile>();
					LinkedList<Tile> allTiles = new LinkedList<Tile>();

					for(int letterIndex = 0; letterIndex < word.length(); letterIndex++) {

						String letter = String.valueOf(word.charAt(letterIndex));

						
						if(board[currRow][coord.getCol()] != null) {
							if(!board[currRow][coord.getCol()].getLetter().equals(letter)) {
								isPlayable = false;
								break;
							}				
							usesLettersOnBoard = true;
							allTiles.add(board[currRow][coord.getCol()].clone());
						}
						else {
							if(tilesContain(tilesRemaining,letter)) {
								tilesToPlay.add(tileMap.get(letter).clone());
								allTiles.add(tileMap.get(letter).clone());
								tilesRemaining.remove(tileMap.get(letter));
								usesTileLetter = true;

							}
							else if(tilesContain(tilesRemaining,"*")) {
								Tile t = new Tile(letter,0);
								tilesToPlay.add(t);
								allTiles.add(t.clone());
								tilesRemaining.remove(new Tile("*",0));
								usesTileLetter = true;
							}
							else {
								isPlayable = false;
								break;
							}
						}

						currRow++;

					}

					if(!isPlayable || !usesTileLetter) {
						continue;
					}

					// Board tiles right after the word run on into the recorded word, so the move's
					// tiles cover them as well.
					while(currRow < side && board[currRow][coord.getCol()] != null) {
						allTiles.add(board[currRow++][coord.getCol()].clone());
					}

					LinkedList<WordScorePair> score = calculatePlayScore(tilesToPlay,coord.getRow(), coord.getCol(), false);

					if(score != null) {
						if(usesLettersOnBoard || score.size() > 1 || isEmpty) {
							
							double r = 0;
							if(ripeness) {
								r = computeRipeness(score.getFirst().getWord(), coord.getRow(), coord.getCol(), false);
							}
							
							Move move = new Move(allTiles.toArray(new Tile[allTiles.size()]),
									score.getFirst().getWord(), 
									coord.getRow(), 
									coord.getCol(),
									false,
									score.getFirst().getScore(),
									tilesToPlay,
									computeUtilityScore(tiles, tilesRemaining) + r);

							synchronized(allMoves) {
								allMoves.add(move);
							}
						}
					}
				}
				
				
			}
			
			// Set inside the lock so the waiting thread sees it through isDone.
			synchronized(this) {
				done = true;
			}

		}
		
		/**
		 * Synchronized on the thread object, matching the write in run.
		 */
		public synchronized boolean isDone() {
			return done;
		}
	}
	
	////////////////////////////////////////////////////////
	// Stand-alone interface to update the progress of 
	// search of legal moves. 
	////////////////////////////////////////////////////////
	public interface UpdateAction {
		
		/**
		 * Receives an index into the sorted dictionary list, not a count of words checked.
		 */
		public void updateState(int wordIndex);
		
	}
	
	// Method to stop searching the board for legal moves. 
	public synchronized void forceStop() {
		// The search still waits for its helpers, adds swaps and returns the sorted partial list.
		FORCE_STOP = true;
	}
}
