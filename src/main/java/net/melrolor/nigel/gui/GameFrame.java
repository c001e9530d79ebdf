/*
 * Runs one word-tile board game in a Swing window. It owns the board, the tile bag, each player's
 * stored rack and score, and a per-turn history, and it passes turns between human players and
 * Nigel's background move search. A turn that is played, swapped or skipped first appends the
 * mover's rack to allRacks. It then goes through updateMovesList, which places the move on the
 * board and adds a clickable row, and during play through nextPlayer, which checks for the end of
 * the game and moves the turn on. printOutGCG writes the moves and allRacks lists back as a .gcg
 * text file, and the file constructor replays that file through the same updateMovesList path.
 * With analysis on, extra tabs run the search for any rack, count unseen tiles, and show or edit
 * every rack.
 */
package net.melrolor.nigel.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.PrintStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Scanner;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableCellRenderer;

import net.melrolor.nigel.Board;
import net.melrolor.nigel.Move;
import net.melrolor.nigel.Swap;
import net.melrolor.nigel.Tile;
import net.melrolor.nigel.TileBag;

/** The main Nigel game graphical interface. */
@SuppressWarnings("serial")
public class GameFrame extends CenteredJFrame {
	
	// The most recently opened game frame
	public static GameFrame open = null;
	
	// Necessary for Swing apps
	private static final long serialVersionUID = 1L;
	
	/** Valid or invalid move: color for words */
	public static final Color VALID = new Color(0, 150, 0);
	public static final Color INVALID = Color.RED;
	
	/** Color scheme for displaying scores, names and whose turn it is */
	public static final Color SELECTED_PLAYER_BG = Color.BLUE;
	public static final Color SELECTED_PLAYER_FG = Color.WHITE;
	public static final Color UNSELECTED_PLAYER_BG = SystemColor.window;
	public static final Color UNSELECTED_PLAYER_FG = Color.BLACK;
	public static final Color WINNER_BG = Color.RED;
	public static final Color WINNER_FG = Color.WHITE;
	
	/**
	 * Formats utility values for the results table. The integer part has no minimum digits, so a
	 * value below one prints without a leading zero: 0.5 becomes .5000 and 12.34567 becomes
	 * 12.3457.
	 */
	private DecimalFormat utilityFormat = new DecimalFormat("####.0000");
	
	// Game title: taken from file and can be edited
	private String title = "Untitled";
	
	// saved: Has the game been saved since the last change
	private boolean saved = false;
	/**
	 * Stays true until save or saveAs writes a file. EditGameDataAction reads it to decide whether
	 * the window title shows only the game title or "path : title".
	 */
	private boolean neverSaved = true;
	
	// Path of the file, if any
	private String filePath = null;
	
	// Description of the game
	private String description = "";
	
	// The "current player's" rack
	private ArrayList<Tile> currRack = new ArrayList<Tile>(7);
	
	// Tile bag
	private TileBag bag = new TileBag(new UpdateTileBagSize());
	
	// The names and types of each player
	private String[] playerNames;
	/**
	 * Each entry is compared against "Human" and "Nigel". "Human" turns on the turn alert and
	 * shows the rack, and "Nigel" starts an automatic search on that player's turn.
	 */
	private String[] playerTypes;
	/**
	 * Running totals per player. Plays add their score here before updateMovesList runs, and
	 * endOfGame adds the final bonus.
	 */
	private int[] playerScores;
	/**
	 * Set by setup from playerTypes.length. It sizes the score panels, the rack viewers and the
	 * arrays that every turn-rotation modulo uses.
	 */
	private int nPlayers;
	
	// All information for each player
	private PlayerInfo[] playerInfos;
	
	// Are we still waiting for the first move?
	private boolean firstMove = true;
	
	/**
	 * One entry per turn in play order: null for a skip, a Swap for an exchange, otherwise the
	 * placed move. The end-of-game leftover line from a file goes to endOfGame and is not added
	 * here.
	 */
	private LinkedList<Move> moves = new LinkedList<Move>();
	/**
	 * The rack each mover held before their turn, kept parallel to moves. printOutGCG pairs
	 * moves.get(i) with allRacks.get(i), and updateMovesList reads allRacks.getLast(), so every
	 * caller adds the rack before it calls updateMovesList.
	 */
	private LinkedList< ArrayList<Tile> > allRacks = new LinkedList< ArrayList<Tile> >();
	
	// Number of the current player
	private int currPlayer = 0;
	/**
	 * Turn number, starting at 1. nextPlayer adds one each time it passes the turn, except on the
	 * very first move. Each history row keeps its value so "Show board at turn" can restore that
	 * position.
	 */
	private int turn = 1;
	
	// Game over state
	private boolean isOver = false;
	/**
	 * Skips in a row. Any play or swap resets it to zero. When it reaches 3 * nPlayers (six skips
	 * with two players), nextPlayer and the file loader end the game.
	 */
	private int consecutiveSkips = 0;
	
	/**
	 * Results of the latest consultation, or null when there are none. PlaySortAction sorts this
	 * same array object in place, and the row-selection listener indexes that array by table row.
	 */
	private Move[] generatedMoves = null;
	
	/************************************************************
	 * ELEMENTS OF GUI
	 ************************************************************/
	// The menu bar
	private StandardJMenuBar menuBar = new StandardJMenuBar();
	
	// The main content area
	private JPanel content = new JPanel(new BorderLayout());
	
	// Left side: board
	private JPanel centerContent = new JPanel(new BorderLayout());
	
	private Board board = new Board();
	/**
	 * The panel is built on the same Board that updateMovesList passes every move to with
	 * makeMove, so placed moves appear in it.
	 */
	private BoardPanel boardPanel = new BoardPanel(board);
	
	//--- Progress Bar
	private JPanel progressPanel = new JPanel(new BorderLayout());
	/**
	 * The progress label, bar and Finish Now button are enabled only while a Nigel search runs,
	 * either a turn in nextPlayer or a consultation, and they are disabled again when the search
	 * returns.
	 */
	private JLabel progressLabel = new JLabel("Nigel's Progress: ");
	private JProgressBar bar = new JProgressBar();
	/**
	 * Wired to FinishNowAction, which calls the board's forceStop while a search is running.
	 */
	private JButton finishNow = new JButton("Finish Now");
	
	
	// Right side
	private JPanel rightPanel = new JPanel(new BorderLayout());
	
	// Top Panel: tabbed panes of moves, dictionary, solver, etc.
	private JPanel infoPanel = new JPanel(new BorderLayout());
	
	private JTabbedPane tabs = new JTabbedPane();
	
	//--- Moves tab
	private JPanel movesPanel = new JPanel(new BorderLayout());
	
	/**
	 * Built in constructGUI rather than here because their count depends on nPlayers, which is
	 * known only after setup.
	 */
	private JPanel scoresPanel;
	private JPanel[] scorePanels;
	private JLabel[] nameLabels;
	private JLabel[] scoreLabels;
	
	private JPanel movesList = new JPanel();
	/**
	 * Tracks the preferred height of movesList by hand. Each history row adds 55 (a 50-pixel row
	 * plus spacing), and the final-scores box adds 35 + 20 per player. The row count derived from
	 * this value (height / 55) also picks each row's background colour.
	 */
	private int movesListHeight = 0;
	private JScrollPane movesListScroll = new JScrollPane(movesList);
	
	//--- Dictionary tab
	private JPanel dictTab = new JPanel(new BorderLayout());
	private JScrollPane dictTabScroll = new JScrollPane(dictTab);
	
	private JPanel dictPanel = new JPanel(new GridLayout(2, 1));
	
	private JPanel dictPanelTop = new JPanel(new FlowLayout(FlowLayout.LEFT));
	private JLabel dictNameLabel = new JLabel();
	private JTextField dictField = new JTextField(10);
	
	private JPanel dictPanelBottom = new JPanel(new FlowLayout(FlowLayout.LEFT));
	private JButton dictButton = new JButton("Check");
	private JLabel dictWordLabel = new JLabel("");
	private JLabel dictValidLabel = new JLabel("");
	
	//--- Two letter list and tools
	private JPanel twoLetterSuperPanel = new JPanel(new BorderLayout());
	
	private JPanel twoLetterTop = new JPanel(new FlowLayout(FlowLayout.LEFT));
	
	// Two letter list highlight letter
		private JComboBox twoLetterRestrictBox = new JComboBox(new String[] { "None",
				"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
				"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" 
		});
	
	/**
	 * Filled in constructGUI with one label per two-letter word. The restrict box's listener
	 * recolours these labels by the letter chosen.
	 */
	private JPanel twoLetterPanel = new JPanel();
	
	//--- Analysis Tab
	private JPanel analysisPanel = new JPanel(new BorderLayout());
	
	// Analysis tab holds a tabbed pane of analysis tools
	private JTabbedPane analysisOpts = new JTabbedPane();
	
	//------- Nigel plays
	private JPanel nigelPlaysPanel = new JPanel(new BorderLayout());
	
	// Top of Nigel plays tab: enter rack
	private JPanel nigelEnterRackPanel = new JPanel(new GridLayout(1, 3));
	/**
	 * Takes 1 to 7 letters, ? or *. GenerateNigelMovesAction uppercases the text and checks it
	 * against that pattern before searching.
	 */
	private JTextField enterRack = new JTextField();
	private JButton generateMoves = new JButton("Consult");
	/**
	 * Copies the current player's stored rack into the text field, writing blanks as "*".
	 */
	private JButton fillFromRack = new JButton("Get Rack");
	
	// Bottom of Nigel plays tab: results
	private NonEditableTableModel nigelPlaysModel = new NonEditableTableModel( new String[] { "Coord", "Word", "Score", "Utility" }, 0);
	/**
	 * Columns Coord, Word, Score, Utility. Rows are added in the order of the moves array, so row
	 * index and array index match.
	 */
	private JTable nigelPlaysTable = new JTable(nigelPlaysModel);
	private JScrollPane nigelPlaysScroll = new JScrollPane(nigelPlaysTable);
	
	// Sort bar
	private JPanel nigelPlaySortPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	private JLabel nigelSortLabel = new JLabel("Sort: ");
	/**
	 * Index 1 means increasing; any other index gives decreasing, because PlaySortAction
	 * multiplies each comparison by -1.
	 */
	private JComboBox order = new JComboBox(new Object[] { "decreasing", "increasing" });
	/**
	 * The selected index is the case number in PlaySortAction's comparator, so the order of these
	 * entries must match cases 0 to 4. Index 2 (utility) is the default.
	 */
	private JComboBox sortMetric = new JComboBox(new Object[] { "raw score", "raw utility", "utility", "word length", "used tiles" });
	
	
	//------- Word List room: the generator's own content
	private JPanel wordListPanel = (JPanel) new WordListGeneratorFrame(false).getContentPane();
	
	//------- Tiles used and unplayed tiles
	private JPanel remainingTilesPanel = new JPanel(new BorderLayout());
	/**
	 * One row per tile kind. Total is the bag's full count, Remaining is what the bag still holds,
	 * and Hidden is Remaining plus the copies on other players' racks, as filled in by
	 * updateHiddenTilesList.
	 */
	private NonEditableTableModel remainingTilesModel =  new NonEditableTableModel(new Object[] { "Letter", "Total", "Hidden", "Remaining" }, 0);
	/**
	 * Table subclass that stripes its rows so the long list of letters is easier to read.
	 */
	private JTable remainingTilesTable = new JTable(remainingTilesModel) {
		
		// Selected cells keep the table's selection colours. Otherwise even rows get light gray on
		// black and odd rows the table's defaults, so row 0 is gray and row 1 plain.
		public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int vColIndex) {
	        Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);
	        if(this.isCellSelected(rowIndex, vColIndex)) {
	            c.setBackground(getSelectionBackground());
	            c.setForeground(getSelectionForeground());
	        } else  if (rowIndex % 2 == 0) {
	        	c.setBackground(SystemColor.LIGHT_GRAY);
	        	c.setForeground(SystemColor.BLACK);
	        } else {
	            c.setBackground(getBackground());
	            c.setForeground(getForeground());
	        }
	        return c;
	    }

		private static final long serialVersionUID = 1L;
	};
	private JScrollPane remainingTilesScroll = new JScrollPane(remainingTilesTable);
	
	
	//------- Opponent's racks viewer
	private JPanel opponentsRacksPanel = new JPanel(new BorderLayout());
	private JPanel opponentsRacksBottom = new JPanel(new BorderLayout());
	private JButton setRackButton = new JButton("Edit Racks");
	private JPanel opponentsRacksBase = new JPanel();
	private JScrollPane opponentsRacksScroll = new JScrollPane(opponentsRacksBase);
	/**
	 * One panel per player, each with a name label above that player's rack viewer.
	 */
	private JPanel[] oppRackBasePanels;
	/**
	 * Each viewer is given the player's stored rack list itself, so a repaint after the list
	 * changes shows the new tiles.
	 */
	private RackPanel[] oppRackRackPanels;
	
	//------ Current player panel, tools, score, etc.
	private JPanel currPlayerInfo = new JPanel(new BorderLayout());
	private JPanel currPlayerInfoTop = new JPanel(new GridLayout(1, 2));
	private JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	private JLabel currPlayerLabel =  new JLabel("");
	
	private JPanel currWordPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	/**
	 * Set by updateScore to the typed word's score, green when the word is valid and red when it
	 * is not, or blank when the panel reports a negative score.
	 */
	private JLabel currWordScore = new JLabel();
	
	// Rack of the current player
	private RackPanel rackPanel = new RackPanel(currRack);
	
	// Move buttons and remaining tiles indicator
	private JPanel buttons = new JPanel(new GridLayout(3, 2));
	private JButton alpha = new JButton("Alphabetize");
	private JButton shuffle = new JButton("Shuffle");
	private JButton recall = new JButton("Recall");
	private JButton swap = new JButton("Swap");
	private JButton play = new JButton("Play");
	private JPanel remainingIndicator = new JPanel(new FlowLayout(FlowLayout.LEFT));
	/**
	 * Its text is rewritten by UpdateTileBagSize whenever the bag's size changes. Pressing it
	 * opens the tile distribution dialog.
	 */
	private JButton remainingButton = new JButton("100");
	
	
	// Mouse and key listener for typing on the board
	private Listener listener = new Listener();
	
	// Whether or not the currently entered rack in the Nigel Plays tab is the currently selected player's rack
	private boolean enteredRackIsPlayerRack = false;
	
	// All other basic frivolities
	private ImageIcon nigelIcon = new ImageIcon(getClass().getResource("resources/icon-thumb.png"));
	
	/**
	 * Set by setup when at most one player is "Human". The "It is now X's turn" dialog is then
	 * skipped.
	 */
	private boolean turnOffAlerts = false;
	
	/**
	 * When false, a Nigel player's tiles are not copied into the visible rack on its turn.
	 */
	private boolean showNigelRacks = false;
	/**
	 * Decides whether constructAnalysisTab runs and whether the Analysis menu is enabled. The
	 * analysis tables and rack viewers exist only when it was true at construction.
	 */
	private boolean enableAnalysis = false;
	/**
	 * In set up mode, typed letters are counted against setupRemaining instead of a rack, and Play
	 * calls finishSetup instead of making a move.
	 */
	private boolean setup = false;
	// Set up mode: what the bag holds less the tiles typed so far
	private HashMap<String, Integer> setupRemaining;
	/**
	 * True while a background search runs. Key presses, board clicks, swaps, consultations and
	 * rack edits check it and refuse to act.
	 */
	private boolean nigelPlaying = false;
	
	
	/**
	 * Constructor.
	 * 
	 * @param title
	 *            Title of game
	 * @param playerNames
	 *            Names of players
	 * @param playerTypes
	 *            Types of players ("Human" or "Nigel")
	 * @param dictionary
	 *            Resource path of the dictionary file
	 * @param dictName
	 *            Name of the dictionary
	 * @param showNigelRacks
	 *            Whether or not to show Nigel's rack.
	 * @param enableAnalysis
	 *            Whether or not the analysis tools are available
	 * @param setup
	 *            Whether we are in setup mode
	 * @param bounds
	 *            Bounds of the frame
	 */
	public GameFrame(String title, String[] playerNames, String[] playerTypes, String dictionary, String dictName, 
			boolean showNigelRacks, boolean enableAnalysis, boolean setup, Rectangle bounds) {
		
		// Call CenteredJFrame constructor
		super(title, 1000, 700);
		// Explicit bounds replace the centred 1000x700 size set by the superclass.
		if(bounds != null) setBounds(bounds);
			
		// Prevent close
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		
		// Records this frame in the static field as the most recently opened one.
		open = this;
		
		// Set properties
		this.title = title;
		this.showNigelRacks = showNigelRacks;
		this.enableAnalysis = enableAnalysis;
		this.playerNames = playerNames;
		this.playerTypes = playerTypes;
		this.setup = setup;
		
		// Load the dictionary
		Board.loadDictionary(Board.class.getResourceAsStream(dictionary), dictName);
		
		// Do all setting up of the game
		setup(true);
		
		// Must follow setup(true), because the score panels and rack viewers are sized from
		// nPlayers and playerInfos.
		constructGUI();
		
		this.setVisible(true);	
			
		// setupRemaining is copied from the bag after setup(true) has filled every rack. Set-up
		// typing can therefore only use tiles that are still in the bag.
		if(this.setup) {
			setupRemaining = bag.getRemainingMap();
			JOptionPane.showMessageDialog(this,
					  "You are now in set up mode. You may type anything that you wish on\n"
					+ "the board as long as their are enough tiles in the bag to make such a\n"
					+ "board possible. When you are finished, press play. At that time you\n"
					+ "will be prompted for the players scores, and the whose turn is next\n"
					+ "Then, the game will continue.",
					  "Set up mode",
					  JOptionPane.PLAIN_MESSAGE,
					  nigelIcon);
						
		}
		// firstMove is still true, so nextPlayer selects player 0 without advancing the turn. If
		// player 0 is Nigel and set up mode is off, its search starts at once.
		nextPlayer();
	}
		
	/**
	 * Constructor to load a game from a file.
	 * 
	 * @param gameFile
	 *            File to load.
	 */
	public GameFrame(File gameFile, Rectangle bounds) throws Exception {
		// Call CenteredJFrame constructor
		super("", 1000, 700);
		if(bounds != null) setBounds(bounds);
		
		// Prevent close
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		
		open = this;
		
		// Open up the file and start processing
		Scanner in = new Scanner(gameFile);
		// The path becomes part of the window title and is where a later plain save writes.
		filePath = gameFile.getPath();
		
		String line = "";
		
		LinkedList<String> players = new LinkedList<String>();
		LinkedList<String> plays = new LinkedList<String>();
		LinkedList<String> notes = new LinkedList<String>();
		
		LinkedList<String> currRacks = new LinkedList<String>();
		
		// Sorts the lines into lists first: "#player" lines, ">" move lines (each with an empty
		// note slot), and "#rack" lines. A "#note" replaces the slot of the latest move line.
		// "#title" and "#description" keep the text after the first word, so "#title Club final"
		// gives "Club final".
		while(in.hasNextLine()) {
			line = in.nextLine().trim();
			if(line.startsWith("#player")) {
				players.add(line);
			} else if(line.startsWith(">")) {
				plays.add(line);
				notes.add("");
			} else if(line.startsWith("#note")) {
				// The note is attached to the move line just before it, taking the place of that
				// line's empty slot.
				notes.removeLast();
				notes.addLast(line.substring(line.split("\\s+")[0].length()).trim());
			} else if(line.startsWith("#title")) {
				title = line.substring(line.split("\\s+")[0].length()).trim();
			} else if(line.startsWith("#description")) {
				description = line.substring(line.split("\\s+")[0].length()).trim();
			} else if(line.startsWith("#incomplete") || line.startsWith("#rack")) {
				// A "#incomplete" or "#rack" line clears the end flag, so the game can continue
				// after loading unless a later line ends it.
				isOver = false;
				if(line.startsWith("#rack")) currRacks.add(line); 
			}	
		}
		in.close();
		
		this.setTitle(filePath + " : " + title);
		
		// The array length is the number of "#player" lines. Each line's number after "#player"
		// picks its slot, so "#player2 Red_Team Red Team" fills index 1 with "Red Team". A line
		// with only a nickname uses the nickname as the name.
		playerNames = new String[players.size()];		
		for(String playerLine : players) {
			String[] parts = playerLine.split("\\s+");
			String concat = "";
			if(parts.length > 2) {
				for(int i = 2; i < parts.length; i++) concat += " " + parts[i];
				concat = concat.substring(1);
			} else {
				concat = parts[1];
			}
			playerNames[ (Integer.parseInt(parts[0].substring(7))-1) ] = concat;
		}
		
		// Every loaded player starts as "Human". EditPlayerTypesDialog, opened at the end for
		// unfinished games, lets the user change this.
		playerTypes = new String[playerNames.length];
		for(int player = 0; player < playerNames.length; player++) playerTypes[player] = "Human";
		
		// Loaded games always show every rack and build the analysis tab, whatever the original
		// game used.
		showNigelRacks = true;
		enableAnalysis = true;
		
		// Do all important setting up of the game
		setup(false);
		
		constructGUI();
		// Shown before the moves are added, so each row takes the list's width.
		setVisible(true);
		
		// Counts start from the full bag set up by setup(false). Each tile placed on the board,
		// each leftover tile and each rack tile from a #rack line subtracts one before the map is
		// written back to the bag.
		HashMap<String, Integer> remaining = bag.getRemainingMap();
		
		// The two iterators move together because each move line added exactly one note slot.
		Iterator<String> pItr = plays.iterator();
		Iterator<String> nItr = notes.iterator();
		
		// Each move line reads ">nick: RACK MOVE WORD +SCORE TOTAL". For ">Red_Team: AEINRST 8D
		// RETAINS +74 74", parts[1] is the rack, parts[2] the coordinate, parts[3] the word and
		// parts[4] "+74". A skip has "-" in parts[2] and a swap "-LETTERS".
		for(int index = 0; index < plays.size(); index++) {
			// Cleared on every line so that the later nextPlayer call advances from the last mover
			// instead of restarting at player 0.
			firstMove = false;
			String play = pItr.next();
			String note = nItr.next();
			
			String[] parts = play.split("\\s+");
		
			// Rack
			String rackStr = parts[1];
			boolean eog = false;
			// A rack in parentheses marks the end-of-game line that printOutGCG writes. Its
			// letters are the tiles left on the racks when someone went out.
			if(rackStr.startsWith("(") && rackStr.endsWith(")")) {
				eog = true;
				rackStr = rackStr.substring(1, rackStr.length()-1);
			}
			if(eog) isOver = true;
			// Each line after the first is the next player's turn, as nextPlayer moves on after
			// each move in play, so the loop ends on the player who made the last move.
			if(index > 0) {
				// The first line belongs to player 0 at turn 1, and each later line goes to the
				// next player in rotation.
				currPlayer++;
				turn++;
				currPlayer %= nPlayers;
			}
			ArrayList<Tile> rack = stringRackToList(rackStr);
			// An end-of-game line has "+bonus" in parts[2], so it is neither a skip nor a swap and
			// reaches the play branch.
			boolean skip = parts[2].equals("-");
			boolean swap = parts[2].startsWith("-") && !skip;
			if(skip) {
				consecutiveSkips++;
			} else {
				consecutiveSkips = 0;
			}
			// The mover's stored rack is set to the rack written for this turn. For the
			// end-of-game line this holds the leftover tiles, on the player after the one who went
			// out.
			playerInfos[currPlayer].rack.clear();
			playerInfos[currPlayer].rack.addAll(rack);
			
			// The end-of-game line is not a turn, so it adds no rack. This keeps allRacks paired
			// with moves.
			if(!eog) allRacks.add(rack);
			
			if(skip) {
				updateMovesList(null);
			} else if (swap) {
				// The letters after "-" are the exchanged tiles. The stored rack is not redrawn
				// here; the mover's next line sets it from the file.
				ArrayList<Tile> used = stringRackToList(parts[2].substring(1));
				Swap s = new Swap(used, 0);
				updateMovesList(s);
			} else {
				// The end-of-game branch takes no coordinate; it only counts the leftovers out of
				// the bag and scores the ending.
				if(eog) {
					// The end-of-game line is written under the player who went out, which is the
					// player before the one currPlayer was advanced to. Stepping back makes
					// endOfGame credit that player, on its turn. The leftover tiles were just
					// placed on the rack of the player after them.
					int lastPlayer = currPlayer - 1;
					if(lastPlayer < 0) lastPlayer = nPlayers - 1;
					currPlayer = lastPlayer;
					turn--;
					// Leftover tiles are no longer in the bag, so each one is taken off the
					// remaining counts.
					for(Tile t : rack) {
						int value = remaining.get(t.getLetter());
						remaining.put(t.getLetter(), value-1);
					}
					// With currPlayer now the player who went out, endOfGame adds twice the tile
					// values on the other racks. Those racks include the leftover tiles placed
					// just above.
					endOfGame();
				} else{
					// stringCoordToInt returns row, column and a 1 for horizontal.
					int[] coords = stringCoordToInt(parts[2]);
				
					int row = coords[0];
					int col = coords[1];
					boolean horiz = (coords[2] == 1);
				
					// The score comes from the file as written, "+74" giving 74; it is not
					// recalculated from the board.
					int score = Integer.parseInt(parts[4].substring(1));
					String wordStr = parts[3];
					Tile[] tiles = new Tile[wordStr.length()];
					LinkedList<Tile> used = new LinkedList<Tile>();
					int cRow = row;
					int cCol = col;
					int wIndex = 0;
					// Walks the word square by square from the start coordinate. A lowercase
					// letter is a blank, held as an uppercase tile with score 0 and counted under
					// "*". An uppercase letter is the normal tile. "ReTAINS" therefore uses a
					// blank for E.
					for( char tile : wordStr.toCharArray() ) {
						String letter;
						if( (tile+"").toLowerCase().equals( tile+"" )) {
							letter = "*";
							tiles[wIndex] = new Tile((tile+"").toUpperCase(), 0);
						} else {
							letter = tile+"";
							tiles[wIndex] = Board.getTile(tile+"");
						}
						// Only squares that are still empty count as used; updateMovesList places
						// the move. Letters already on the board are played through, but they stay
						// in the move's tiles array.
						if(board.getBoardArray()[cRow][cCol] == null) {
							// The board already holds every earlier line, since each goes through
							// updateMovesList and board.makeMove. A null square therefore means
							// the tile came from the rack.
							used.add(tiles[wIndex]);
							int value = remaining.get(letter);
							remaining.put(letter, value-1);
						}
						if(horiz) {
							cCol++;
						} else {
							cRow++;
						}
						wIndex++;
					}
					
					// The stored rack was set to exactly this rack above, so removing every
					// matching element empties it. The next line or a "#rack" line fills it again.
					playerInfos[currPlayer].rack.removeAll(rack);
					
					// The label is updated before updateMovesList so that the row captures the
					// total including this play.
					playerScores[currPlayer] += score;
					scoreLabels[currPlayer].setText(playerScores[currPlayer] + "");
					
					// The move keeps every letter of the word, including tiles played through, but
					// only newly placed tiles count as used.
					Move m = new Move(tiles, wordStr.toUpperCase(), row, col, horiz, score, used, 0);
					updateMovesList(m);
				}
			}
			// A non-empty note is set on the move that the latest updateMovesList call appended.
			if(!note.equals("")) {
				// Add the note
				moves.getLast().setNote(note);
			}
		}
		// Three full rounds of skips end the game. Swaps and plays reset the count in the loop, so
		// only back-to-back skips reach 3 * nPlayers.
		if(consecutiveSkips == 3 * nPlayers) {
			// There were 3 complete rounds with nobody playing
			isOver = true;
			endOfGame();
		}
		
		// An unfinished game takes its racks from the "#rack" lines, written as "#rack2 ABC" for
		// player index 1. The tiles are counted out of the bag before the bag is updated.
		if(!isOver) {
			for(String rackLine : currRacks) {
				String[] parts = rackLine.split("\\s+");
				
				int player = Integer.parseInt(parts[0].substring(5)) - 1;
				playerInfos[player].rack.clear();
				playerInfos[player].rack.addAll( stringRackToList(parts[1]) );
				
				for(Tile tile : playerInfos[player].rack) {
					int value = remaining.get(tile.getLetter());
					remaining.put(tile.getLetter(), value-1);
				}
			}
			
			// After this the bag holds the full set less the board tiles and every rack tile, as
			// counted above.
			bag.setRemainingMap(remaining);
			if(enableAnalysis) updateHiddenTilesList();
			
			// nextPlayer counts the last line's skip once more, as it does after a skip in play.
			if(consecutiveSkips > 0) consecutiveSkips--;
			
			// The dialog's callback runs nextPlayer. That call advances from the last mover, who
			// moved on the final line, to the player whose turn it is.
			new EditPlayerTypesDialog(this, playerNames, playerTypes, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					nextPlayer();
				}
			});
		} else {
			// A finished game only refreshes the bag and counts. No dialog or nextPlayer call
			// follows, so no turn starts.
			bag.setRemainingMap(remaining);
			if(enableAnalysis) updateHiddenTilesList();
		}
		
		// Paints each history row straight away with its own graphics, so the loaded list appears
		// without waiting for a repaint.
		for(Component c : movesList.getComponents()) c.paint(c.getGraphics());
		movesList.paint(movesList.getGraphics());
		movesListScroll.repaint();
	}
	
	
	/**
	 * '?' is treated as '*'. Any character whose lowercase form equals itself, meaning lowercase
	 * letters and '*', becomes a new tile of its uppercase form with score 0. Uppercase letters
	 * come from Board.getTile. "AB?e" gives A, B, a "*" blank and a score-0 E.
	 */
	public static ArrayList<Tile> stringRackToList(String rack) {
		ArrayList<Tile> rackList = new ArrayList<Tile>(rack.length());
		for( char tile : rack.toCharArray() ) {
			if(tile == '?') tile = '*';
			if( (tile+"").toLowerCase().equals( tile+"" )) {
				rackList.add(new Tile((tile+"").toUpperCase(), 0));
			} else {
				rackList.add(Board.getTile(tile+""));
			}
		}
		return rackList;
	}
	
	/**
	 * Returns {row, column, horizontal flag} for the 15 columns A to O, with rows written from 1.
	 * A letter first means vertical, so "D8" gives {7, 3, 0}. A number first means horizontal, so
	 * "8D" gives {7, 3, 1}.
	 */
	public static int[] stringCoordToInt(String coord) {
		coord = coord.toUpperCase();
		boolean horiz = true;
		int row, col;
		if("ABCDEFGHIJKLMNO".contains(coord.charAt(0) + "")) {
			horiz = false;
			row = Integer.parseInt(coord.substring(1)) - 1;
			col = "ABCDEFGHIJKLMNO".indexOf(coord.charAt(0) + "");
		} else {
			col = "ABCDEFGHIJKLMNO".indexOf(coord.charAt(coord.length() - 1) + "");
			row = Integer.parseInt(coord.substring(0, coord.length()-1)) - 1;
		}
		
		return new int[] { row, col, horiz ? 1 : 0 };
	}		
		
	/**
	 * Do lots of setup.
	 * 
	 * @param fill Whether or not to give the players tiles.
	 */
	private void setup(boolean fill) {
		// Fresh tile bag
		bag = new TileBag(new UpdateTileBagSize());
		// Counts "Human" players. With one or none there is nobody to hand the screen to, so turn
		// alerts are switched off.
		int h = 0;
		for(int player = 0; player < playerTypes.length; player++) if(playerTypes[player].equals("Human")) h++;
		if(h <= 1) turnOffAlerts = true;
		// nPlayers follows the types array, so both arrays passed to the constructor must be the
		// same length.
		nPlayers = playerTypes.length;
		playerScores = new int[nPlayers];
		playerInfos = new PlayerInfo[nPlayers];
		// With fill, players draw in index order from the new bag; the file constructor passes
		// false because racks come from the file.
		for (int player = 0; player < nPlayers; player++) {
			playerInfos[player] = new PlayerInfo();
			// Each rack is drawn up to seven from the bag that setup itself just replaced.
			if(fill) playerInfos[player].restock(bag);
		}
	}
	
	
	/** Overridden dispose() to close prompt if we need to save */
	public void dispose() {
		// The save prompt runs first, and super.dispose follows whatever the user answers.
		close();
		super.dispose();
	}
	
	/**
	 * Returns true when nothing is unsaved, when the user answers No, or when the chosen save
	 * succeeds. The window listener exits the program only on true.
	 */
	private boolean close() {
		if(!saved) {
			int result = JOptionPane.showConfirmDialog(this, 
					"There are unsaved moves.\n"
					+ "Do you want to save?", 
					"Unsaved changes", 
					JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.PLAIN_MESSAGE,
					nigelIcon);
			
			// Cancel, or a failed or cancelled save, returns false without further prompts.
			if(result == JOptionPane.CANCEL_OPTION) return false;
			
			// A save that is cancelled or fails returns false, so the window stays open.
			if(result == JOptionPane.YES_OPTION) {				
				boolean canceled = !save();
				if(canceled) return false;
			}
		}
		return true;
	}
	
	/** Construct GUI elements */
	private void constructGUI() {
		
		// Offer to save before exiting
		this.addWindowListener(new WindowAdapter() { public void windowClosing(WindowEvent e) { if(close()) System.exit(0); } });
		
		
		//------- Menu bar
		this.setJMenuBar(menuBar);
		
		// Game menu
		menuBar.save.addActionListener(new SaveAction());
		// The menu items share their action classes with the buttons below, so the menu and
		// buttons behave the same.
		menuBar.saveAs.addActionListener(new SaveAsAction());
		menuBar.alpha.addActionListener(new AlphabetizeAction());
		menuBar.play.addActionListener(new PlayAction());
		menuBar.recall.addActionListener(new RecallAction());
		menuBar.shuffle.addActionListener(new ShuffleAction());
		menuBar.swap.addActionListener(new SwapAction());
		
		menuBar.editData.addActionListener(new EditGameDataAction());
		menuBar.showPreviousTurn.addActionListener(new ShowPrevTurnAction());
		menuBar.showNextTurn.addActionListener(new ShowNextTurnAction());
		// The analysis view actions also check enableAnalysis, because the tabs they select exist
		// only when it is on.
		menuBar.analysis.setEnabled(enableAnalysis);
		menuBar.nigelPlay.addActionListener(new ConsultNigelViewAction());
		menuBar.wordList.addActionListener(new WordListViewAction());
		menuBar.remaining.addActionListener(new HiddenTilesViewAction());
		menuBar.racks.addActionListener(new OpponentRackViewAction());
		
		
		//------- Main content area
		this.setContentPane(content);
		content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	
			// Main content area splits into center (board) and right panel (controls/dictionary/etc.)
			content.add("Center", centerContent);
			
				// There is one content in the centercontent: the board
				centerContent.add("Center", boardPanel);
				// Clicking the board sends focus back to the frame, whose key listener does the
				// typing.
				boardPanel.addMouseListener(listener);
				
				// South area: progress bar, label and finish button
				centerContent.add("South", progressPanel);
				progressPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
				
				progressPanel.add("West", progressLabel);
				progressLabel.setOpaque(false);
				progressLabel.setEnabled(false);
				
				progressPanel.add("Center", bar);
				bar.setOpaque(false);
				bar.setEnabled(false);
				
				progressPanel.add("East", finishNow);
				finishNow.addActionListener(new FinishNowAction());
				finishNow.setEnabled(false);
			
			// Right panel: move information (scores, etc.), dictionary, Nigel's moves, word list, removed tiles
			content.add("East", rightPanel);
			rightPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));			
				
				// Top half: information (moves, dictionary, Nigel's moves, etc.)
				rightPanel.add("Center", infoPanel);
				infoPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
	
					// Tabbed pane: moves, dictionary, analysis
					infoPanel.add("Center", tabs);	
					// The tabs also forward key presses to the same listener, so typing works
					// while a tab has focus.
					tabs.addKeyListener(listener);
							
						//-----Scores and moves list
						tabs.addTab("Moves", movesPanel);
						movesPanel.setOpaque(false);
						movesPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
					
							// Top of moves panel: score panels
							scoresPanel = new JPanel(new GridLayout(1, nPlayers));
							movesPanel.add("North", scoresPanel);
							
							scorePanels = new JPanel[nPlayers];
							nameLabels = new JLabel[nPlayers];
							scoreLabels = new JLabel[nPlayers];
							
							// One panel per player, with the name above and a larger score below.
							// nextPlayer and endOfGame recolour these panels by index.
							for(int player = 0; player < nPlayers; player++) {
								scorePanels[player] = new JPanel(new BorderLayout());
								nameLabels[player] = new JLabel(playerNames[player], JLabel.CENTER);
								nameLabels[player].setFont(nameLabels[player].getFont().deriveFont(14f));
								scoreLabels[player] = new JLabel("0", JLabel.CENTER);
								scoreLabels[player].setFont(scoreLabels[player].getFont().deriveFont(20f));
								
								scoresPanel.add(scorePanels[player]);
								scorePanels[player].add("North", nameLabels[player]);
								scorePanels[player].add("Center", scoreLabels[player]);
							}
							
							// Bottom of moves panel: list of moves as panels
							movesPanel.add("Center", movesListScroll);
							new BoxLayout(movesList, BoxLayout.Y_AXIS);
							// The vertical bar always shows, so the list width does not change
							// when the first overflow appears.
							movesListScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
							
						//-----Dictionary tab
						tabs.addTab("Dictionary", dictTabScroll);
						dictTabScroll.setOpaque(false);
						dictTabScroll.getViewport().setOpaque(false);
						dictTabScroll.setBorder(null);
						dictTab.setOpaque(false);
						dictTab.add("North", dictPanel);
						dictPanel.setOpaque(false);
							
							dictPanel.add(dictPanelTop);
							dictPanelTop.setOpaque(false);
							dictPanelTop.add(dictNameLabel);
							dictNameLabel.setText("Dictionary: " + Board.getDictionaryName());
							dictPanelTop.add(dictField);
							dictField.addActionListener(new DictCheckAction());
							
							dictPanel.add(dictPanelBottom);
							dictPanelBottom.setOpaque(false);
							dictPanelBottom.add(dictButton);
							dictButton.addActionListener(new DictCheckAction());
							dictPanelBottom.add(dictWordLabel);
							dictPanelBottom.add(dictValidLabel);
							
						dictTab.add("Center", twoLetterSuperPanel);
						twoLetterSuperPanel.setOpaque(false);
						twoLetterSuperPanel.add("North", twoLetterTop);
						twoLetterTop.setOpaque(false);
						twoLetterTop.add( new JLabel("Two letter word list:"));
						twoLetterTop.add(twoLetterRestrictBox);
						// "None" sets every two-letter word to plain black. A letter makes the
						// words that contain it bold black and turns the rest white on the panel's
						// background.
						twoLetterRestrictBox.addItemListener(new ItemListener() {
							public void itemStateChanged(ItemEvent e) {
								String selected = (String) twoLetterRestrictBox.getSelectedItem();
								if(selected.equals("None")) {
									for(Component c : twoLetterPanel.getComponents()) {
										c.setForeground(Color.BLACK);
										c.setFont(c.getFont().deriveFont(Font.PLAIN));
									}
								} else {
									for(Component c : twoLetterPanel.getComponents()) {
										if(((JLabel)c).getText().contains(selected)) {
											c.setForeground(Color.BLACK);
											c.setFont(c.getFont().deriveFont(Font.BOLD));
										} else {
											c.setForeground(Color.WHITE);
											c.setFont(c.getFont().deriveFont(Font.PLAIN));
										}
									}
								}
							}
                        });
						twoLetterSuperPanel.add("Center", twoLetterPanel);
						twoLetterPanel.setOpaque(false);
						// Six words per row with one extra row: 107 words give 18 rows.
						twoLetterPanel.setLayout(new GridLayout(1 + Board.twoLetterWordList.size()/6, 6));
						for(String word : Board.twoLetterWordList) {
							twoLetterPanel.add(new JLabel(word, JLabel.CENTER));
						}
						
						// The preferred height grows by 20 for each full row of six words, so 60
						// words give 100 + 200 = 300.
						dictTab.setPreferredSize(new Dimension(2, (100 + (Board.twoLetterWordList.size()/6) * 20)));
						
						//-----Analysis tab
						if(enableAnalysis) constructAnalysisTab();
			
			// Lower half: current player information, rack, buttons, remaining indicator
			rightPanel.add("South", currPlayerInfo);

				// Very top: label indicating current player and score of word
				currPlayerInfo.add("North", currPlayerInfoTop);
				
					// Current player label on top left
					currPlayerInfoTop.add(labelPanel);
					labelPanel.add(new JLabel("Current Player:"));
					labelPanel.add(currPlayerLabel);
					currPlayerLabel.setFont(currPlayerLabel.getFont().deriveFont(Font.BOLD));
					// currPlayer is still 0 here; nextPlayer updates this label on each turn.
					currPlayerLabel.setText(playerNames[currPlayer]);
					
					// Score of current word on top right
					currPlayerInfoTop.add(currWordPanel);
					currWordPanel.add(new JLabel("Current Word:"));
					currWordPanel.add(currWordScore);
					currWordScore.setFont(currPlayerLabel.getFont().deriveFont(Font.BOLD));
					
				// Next row: current player's rack
				currPlayerInfo.add("Center", rackPanel);
				// A fixed preferred size keeps room for seven tiles however full the rack is.
				rackPanel.setPreferredSize(new Dimension(348, 50));
				rackPanel.repaint();
				
				// Next row: move buttons and remaining tiles indicator
				currPlayerInfo.add("South", buttons);
				buttons.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
				
					// 5 action buttons
					buttons.add(alpha);
					alpha.addActionListener(new AlphabetizeAction());
					buttons.add(shuffle);
					shuffle.addActionListener(new ShuffleAction());
					buttons.add(recall);
					recall.addActionListener(new RecallAction());
					buttons.add(swap);
					swap.addActionListener(new SwapAction());
					buttons.add(play);
					play.addActionListener(new PlayAction());
				
					// Indicator of the remaining tiles
					buttons.add(remainingIndicator);
					remainingIndicator.add(new JLabel("Tiles Left: "));
					remainingIndicator.add(remainingButton);
					remainingButton.setFont(remainingButton.getFont().deriveFont(Font.BOLD));
					remainingButton.addActionListener(new ShowTileDistributionAction());
	
		
		// Fixes the right column's width, so the board takes any extra window width.
		rightPanel.setPreferredSize(new Dimension(350, 400));
		
		movesListScroll.getVerticalScrollBar().setUnitIncrement(6);
		dictTabScroll.getVerticalScrollBar().setUnitIncrement(6);
		
		// Focus and the key listener go to the frame so typed letters reach Listener.keyPressed
		// without first clicking a component.
		this.requestFocus();
		this.requestFocusInWindow();
		
		content.addMouseListener(listener);
		content.addKeyListener(listener);
		this.addKeyListener(listener);
	}
	
	/**
	 * Builds the analysis tabs. It is called only with enableAnalysis, so the tables and rack
	 * viewers it fills exist only then.
	 */
	private void constructAnalysisTab() {
		// Sits at index 2 of tabs, after Moves and Dictionary. Its sub-tabs are added in the order
		// Nigel, Word List, Tiles, Racks, which the view actions select as indices 0 to 3.
		tabs.addTab("Analysis", analysisPanel);
		analysisPanel.setOpaque(false);
		analysisPanel.add("Center", analysisOpts);
		
			//------- Nigel plays
			analysisOpts.addTab("Nigel", 		nigelPlaysPanel		); nigelPlaysPanel.setOpaque(false);
			nigelPlaysPanel.add("North", 		nigelEnterRackPanel	); nigelEnterRackPanel.setOpaque(false);
			nigelEnterRackPanel.add(			enterRack			);
			nigelEnterRackPanel.add(			generateMoves		);	generateMoves.addActionListener(new GenerateNigelMovesAction());
			nigelEnterRackPanel.add(			fillFromRack		);	fillFromRack.addActionListener(new FillFromRackAction());
			nigelPlaysPanel.add("Center", 		nigelPlaysScroll	);	
			nigelPlaysTable.getColumnModel().getColumn(0).setPreferredWidth(40); nigelPlaysTable.getColumnModel().getColumn(2).setPreferredWidth(40);
			// Single selection is required because the row listener types one move at a time onto
			// the board.
			nigelPlaysTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			nigelPlaysPanel.add("South", 		nigelPlaySortPanel	); nigelPlaySortPanel.setOpaque(false);
			nigelPlaySortPanel.add(				nigelSortLabel		);
			nigelPlaySortPanel.add(				order				); order.addItemListener(new PlaySortAction());
			// The default index is set before the listener is added, so building the tab starts no
			// sort.
			nigelPlaySortPanel.add(				sortMetric			); sortMetric.setSelectedIndex(2); sortMetric.addItemListener(new PlaySortAction());
					
					
			//------- Word List
			analysisOpts.addTab("Word List", wordListPanel		); wordListPanel.setOpaque(false);
			// The tab is narrow, so the generator's list goes below its conditions.
			wordListPanel.add(BorderLayout.SOUTH, ((BorderLayout) wordListPanel.getLayout()).getLayoutComponent(BorderLayout.EAST));
			
			
			
			//------- Remaining tiles
			analysisOpts.addTab("Tiles", remainingTilesPanel	); remainingTilesPanel.setOpaque(false);
			remainingTilesPanel.add("Center", remainingTilesScroll); remainingTilesScroll.setOpaque(false);
			remainingTilesScroll.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
			
			// Rows follow the order of this string, and updateHiddenTilesList uses the same
			// string, so a letter's index is its row number. Hidden and Remaining both start at
			// the bag's count.
			String alpha = "*ABCDEFGHIJKLMNOPQRSTUVWXYZ";
			for(int i = 0; i < alpha.length(); i++) {
				String letter = "" + alpha.charAt(i);
				remainingTilesModel.addRow(new Object[] { letter, bag.getTotal(letter)+"", bag.getRemaining(letter)+"", bag.getRemaining(letter)+""});
			}
	
			
		
			//------- Opponent's racks
			analysisOpts.addTab("Racks", opponentsRacksPanel);	opponentsRacksPanel.setOpaque(false);
			opponentsRacksPanel.add("Center", opponentsRacksScroll);
			new BoxLayout(opponentsRacksBase, BoxLayout.Y_AXIS);
			opponentsRacksBase.setOpaque(false);
			opponentsRacksScroll.setOpaque(false);
			opponentsRacksScroll.getViewport().setOpaque(false);
			opponentsRacksScroll.setBorder(null);
			oppRackBasePanels = new JPanel[nPlayers];
			oppRackRackPanels = new RackPanel[nPlayers];
			for(int player = 0; player < nPlayers; player++) {
				oppRackBasePanels[player] = new JPanel(new BorderLayout());
					oppRackBasePanels[player].add("North", new JLabel(playerNames[player]));
					// The viewer shares the player's stored rack list, so edits and moves show
					// after a repaint.
					oppRackRackPanels[player] = new RackPanel(playerInfos[player].rack);
					oppRackBasePanels[player].add("Center", oppRackRackPanels[player]);
					oppRackBasePanels[player].setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
					oppRackBasePanels[player].setPreferredSize(new Dimension(285, 65));
					oppRackBasePanels[player].setOpaque(false);
				opponentsRacksBase.add(oppRackBasePanels[player]);
			}
			// Seventy pixels per player keeps all racks inside the scroll pane's height.
			opponentsRacksBase.setPreferredSize(new Dimension(285, 70*nPlayers));
			opponentsRacksScroll.getVerticalScrollBar().setUnitIncrement(6);
			opponentsRacksPanel.add("South", opponentsRacksBottom);	opponentsRacksBottom.setOpaque(false);
			opponentsRacksBottom.add(setRackButton);
			// Opens EditRacksDialog over every player's stored rack.
			setRackButton.addActionListener(new SetOpponentRackAction());
	}
	
	
	/**
	 * Lifts every typed tile back off the board, one at a time, until delete returns null. It then
	 * makes sure the visible rack holds the stored rack's tiles.
	 */
	public void recall() {
		// Recall to rack
		Tile last = null;
		do {
			// delete returns the last typed tile, or null once none are left, which ends the loop.
			last = boardPanel.delete();
			if(last != null) {
				if(setup) {
					// In set up mode a lifted tile goes back to the bag counts instead of a rack.
					setupCount(last, 1);
				} else if(last.getScore() == 0) {
					// A score-0 tile is a blank that carries its chosen letter on the board, so it
					// returns to the rack as a plain "*" tile.
					currRack.add(new Tile("*", 0));
				} else {
					currRack.add(last);
				}
			}
		} while(last != null);
		
		// If there are still tiles in the rack that shouldn't be
		if(currRack.size() < playerInfos[currPlayer].rack.size()) {
			// When the visible rack is shorter than the stored one, it is rebuilt from the stored
			// rack. With 5 visible and 7 stored, all 7 reappear in stored order.
			currRack.clear();
			currRack.addAll(playerInfos[currPlayer].rack);
		}
		
		rackPanel.repaint();
		// Refreshes the word-score label now that the board has no typed tiles.
		updateScore();
	}
	
	/** Set up mode: a typed tile leaves the bag's side, or goes back to it. A blank counts as "*". */
	private void setupCount(Tile tile, int change) {
		// Blanks are counted under "*" whatever letter they were typed as, matching how the bag
		// counts them.
		String letter = tile.getScore() == 0 ? "*" : tile.getLetter();
		setupRemaining.put(letter, setupRemaining.get(letter) + change);
	}
	
	/**
	 * Ends set up mode: the typed tiles stay on the board and leave the bag, each player's score is
	 * asked for, then who moves next, and the game goes on from that player.
	 */
	private void finishSetup() {
		// The typed tiles stay on the board as the starting position.
		boardPanel.clearTypeRecords();
		// The bag now holds the starting counts less every tile typed during set up.
		bag.setRemainingMap(setupRemaining);
		for(int player = 0; player < nPlayers; player++) {
			Object score = null;
			// Asks again until the answer is 1 to 9 digits, which always fits an int. Cancel
			// returns null and is asked again.
			while(score == null || !score.toString().trim().matches("\\d{1,9}")) {
				score = JOptionPane.showInputDialog(this, "What is " + playerNames[player] + "'s score?",
						"Set up mode", JOptionPane.PLAIN_MESSAGE, nigelIcon, null, "0");
			}
			// Set-up scores replace the totals; nothing is added to them.
			playerScores[player] = Integer.parseInt(score.toString().trim());
			scoreLabels[player].setText(playerScores[player] + "");
		}
		Object next = null;
		// Cancel returns null, so the question repeats until a player is chosen.
		while(next == null) {
			next = JOptionPane.showInputDialog(this, "Whose turn is next?", "Set up mode",
					JOptionPane.PLAIN_MESSAGE, nigelIcon, playerNames, playerNames[0]);
		}
		setup = false;
		// nextPlayer moves on to the chosen player, and the first move after set up is turn 1.
		currPlayer = (Arrays.asList(playerNames).indexOf(next) + nPlayers - 1) % nPlayers;
		// nextPlayer adds one, so the first move after set up is turn 1. The line above sets
		// currPlayer one behind the chosen player so nextPlayer lands on them: with 3 players and
		// index 0 chosen, currPlayer becomes 2 and nextPlayer moves it to 0.
		turn = 0;
		nextPlayer();
	}
	
	/**
	 * Callers must leave currPlayer on the player who went out, or on the last skipper when the
	 * skip limit is reached. That player gets the bonus.
	 */
	private void endOfGame() {
		saved = false;
		isOver = true;
		// Add all leftover tiles to the score of the first out player
		int firstOut = currPlayer;
		// scoreSum adds the tile values on every rack except firstOut's. Blanks add 0.
		int scoreSum = 0;
		for(int player = 0; player < nPlayers; player++) {
			scorePanels[player].setBackground(UNSELECTED_PLAYER_BG);
			scoreLabels[player].setForeground(UNSELECTED_PLAYER_FG);
			nameLabels[player].setForeground(UNSELECTED_PLAYER_FG);
			// Every panel is reset to unselected colours, and the winner's panel is recoloured
			// below.
			if(player != firstOut) for(Tile tile : playerInfos[player].rack) scoreSum += tile.getScore();
			scorePanels[player].repaint();
		}

		// Now for the first out player
		playerScores[firstOut] += 2*scoreSum;
		
		// Now figure out who was the winner
		int winner = 0;
		// A strictly greater score is needed to take the lead, so a tie goes to the lower player
		// index.
		for(int player = 0; player < nPlayers; player++) {
			if(playerScores[player] > playerScores[winner]) winner = player;
			scoreLabels[player].setText( playerScores[player] + "");
		}
		
		// Now paint the scores
		scorePanels[winner].setBackground(WINNER_BG);
		scoreLabels[winner].setForeground(WINNER_FG);
		nameLabels[winner].setForeground(WINNER_FG);
		
		// Add final scores box to moves list
		JPanel lastPanel = new JPanel(new BorderLayout());
		lastPanel.setBackground(Color.DARK_GRAY);
		lastPanel.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JLabel fLabel = new JLabel("Final Scores:");
		top.add(fLabel);
		fLabel.setForeground(Color.WHITE);
		top.setOpaque(false);
		
		JPanel center = new JPanel(new GridLayout(nPlayers, 1));
				
		for(int player = 0; player < nPlayers; player++) {
			JPanel panel = new JPanel(new GridLayout(1, 2));
			if(player == winner) {
				panel.setBorder(BorderFactory.createRaisedBevelBorder());
			} else {
				panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
			}
			JLabel name = new JLabel(playerNames[player]);
			name.setForeground(Color.WHITE);
			name.setFont(name.getFont().deriveFont(Font.BOLD));
			JLabel score = new JLabel();
			if(player == firstOut) {
				// The out player's line shows the sum, for example "300 + 2 * 7 = 314" when the
				// other racks hold 7 points.
				score.setText((playerScores[player]-2*scoreSum) + " + " + "2 * " + scoreSum + " = " + playerScores[player]);
			} else {
				score.setText(playerScores[player] + "");
			}
			score.setForeground(Color.WHITE);
			panel.add("West", name);
			panel.add("Center", score);
			panel.setBackground(Color.DARK_GRAY);
			center.add(panel);
		}
		
		lastPanel.add("North", top);
		lastPanel.add("Center", center);
		// The box is 30 pixels plus 20 per player tall, and the list height grows by 35 + 20 per
		// player to match.
		lastPanel.setPreferredSize(new Dimension(movesList.getWidth(), 30+20*nPlayers));
		movesListHeight += 35+20*nPlayers;
		
		movesList.add(lastPanel);
		movesList.setPreferredSize(new Dimension(movesList.getWidth(), movesListHeight));
		movesList.repaint();
		movesListScroll.repaint();
		
		// Scrolling is queued so it runs after the new row has been laid out and the bar's maximum
		// has grown.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JScrollBar jsb = movesListScroll.getVerticalScrollBar();
				jsb.setValue(jsb.getMaximum());
			}
		});
		movesList.repaint();
		movesListScroll.repaint();
	}
	
	/**
	 * Counts unseen tiles from the current player's view. Hidden is what the bag holds plus copies
	 * on other players' racks. With 2 E in the bag and 1 on an opponent's rack, E shows Hidden 3
	 * and Remaining 2.
	 */
	private void updateHiddenTilesList() {
		if(enableAnalysis) {
			String alpha = "*ABCDEFGHIJKLMNOPQRSTUVWXYZ";
			// One slot per character of alpha. A blank on a rack is "*" and lands in slot 0.
			int[] hiddenDelta = new int[alpha.length()];
			for(int player = 0; player < nPlayers; player++) {
				if(player != currPlayer) {
					for(Tile tile : playerInfos[player].rack) {
						hiddenDelta[alpha.indexOf(tile.getLetter())]++;
					}
				}
			}
			for(int index = 0; index < alpha.length(); index++) {
				int remaining = bag.getRemaining("" + alpha.charAt(index));
				int hidden = remaining + hiddenDelta[index];
				remainingTilesModel.setValueAt(hidden + "", index, 2);
				remainingTilesModel.setValueAt(remaining + "", index, 3);
			}
			remainingTilesTable.repaint();
			remainingTilesScroll.repaint();
		}
	}
	
	/**
	 * Ends the turn just recorded in moves, or the game, and starts the next player's turn. For a
	 * Nigel player it starts a search thread, which calls back here once its move is recorded.
	 */
	public void nextPlayer() {
		// Any earlier-turn view is put back to the current board before the turn changes.
		boardPanel.revertToCurrent();
		saved = false;
		
		// The latest history entry decides the skip count: a skip adds one and anything else
		// resets it.
		if(!moves.isEmpty()) {
			if(moves.getLast() == null) {
				consecutiveSkips++;
			} else {
				consecutiveSkips = 0;
			}
		}
		// The game ends when the mover's stored rack is empty or after 3 full rounds of skips. The
		// return leaves currPlayer on that mover, as endOfGame requires.
		if(playerInfos[currPlayer].rack.size() == 0 || consecutiveSkips == 3 * nPlayers) {
			// At least one out and we should end the game
			// Add all leftover tiles to the score of the first out player
			endOfGame();		
			return;
		}
		
		// The first call starts at player 0 without counting a turn. Every later call moves one
		// player on and adds to turn.
		if(firstMove) {
			currPlayer = 0;
		} else {
			currPlayer++;
			turn++;
			currPlayer %= nPlayers;
		}
		
		// Hidden counts depend on which player is current, so they are recomputed after the
		// change.
		updateHiddenTilesList();
		remainingButton.repaint();
		
		currPlayerLabel.setText(playerNames[currPlayer]);
		currPlayerLabel.repaint();
		
		// Update scores
		for(int player = 0; player < nPlayers; player++) {
			if(player == currPlayer) {
				scorePanels[player].setBackground(SELECTED_PLAYER_BG);
				scoreLabels[player].setForeground(SELECTED_PLAYER_FG);
				nameLabels[player].setForeground(SELECTED_PLAYER_FG);
			} else {
				scorePanels[player].setBackground(UNSELECTED_PLAYER_BG);
				scoreLabels[player].setForeground(UNSELECTED_PLAYER_FG);
				nameLabels[player].setForeground(UNSELECTED_PLAYER_FG);
			}
			scorePanels[player].repaint();
		}
		
		// The visible rack stays empty while the turn alert is up, so the next player's tiles
		// appear only after they press OK.
		currRack.clear();
		rackPanel.repaint();
		
		boardPanel.resetArrow();
		updateScore();

		
		if(firstMove) {
			firstMove = false;
		}
		
		if(playerTypes[currPlayer].equals("Human") && !turnOffAlerts) JOptionPane.showMessageDialog(this,
				 "It is now " + playerNames[currPlayer] + "'s turn.\n"
				+ "Press OK when ready.",
				 "Next Player",
				 JOptionPane.PLAIN_MESSAGE,
				 nigelIcon);
		
		// A Nigel player's tiles are copied in only when showNigelRacks is on.
		if(playerTypes[currPlayer].equals("Human") || showNigelRacks) 
			currRack.addAll(playerInfos[currPlayer].rack);
		
		rackPanel.repaint();
		
		// Set up mode never starts a search; finishSetup clears setup before it calls here.
		if(playerTypes[currPlayer].equals("Nigel") && !setup) {
			progressLabel.setEnabled(true);
			bar.setEnabled(true);
			finishNow.setEnabled(true);
			
			bar.setMinimum(0);
			// The bar runs from 0 to the dictionary size, and the search reports progress through
			// updateState.
			bar.setMaximum(Board.dictionary.size());
			repaint();
			
			// Get Nigel to generate a move
			new Thread() {
				// Runs off the Swing event thread so the window stays responsive during the
				// search. nigelPlaying blocks input in the meantime.
				public void run() {
					nigelPlaying = true;
					
					// The bag size is passed along with the rack, and the search returns its moves
					// as an array.
					Move[] moves = board.searchForAllPlays(playerInfos[currPlayer].rack, bag.size(), new Board.UpdateAction() {
						public synchronized void updateState(int value) {
							bar.setValue(value);
							bar.repaint();
						}
					});
		
					// The rack is saved before tiles are removed, so the history and file show
					// what Nigel held.
					allRacks.add(new ArrayList<Tile>(playerInfos[currPlayer].rack));
					
					// Nigel plays the first move found
					if(moves.length != 0) {
						// The move at index 0 of the returned array is played.
						Move m = moves[0];
						
						playerScores[currPlayer] += m.getScore();
						scoreLabels[currPlayer].setText(playerScores[currPlayer] + "");
						// Remove tiles from rack
						
						LinkedList<Tile> removed = new LinkedList<Tile>();
						for(Tile tile : m.getUsed()) {
							// Blanks are removed and returned as plain "*" tiles, whatever letter
							// they stood for.
							if(tile.getScore() == 0) {
								playerInfos[currPlayer].rack.remove(new Tile("*", 0));
								removed.add(new Tile("*", 0));
							} else {
								playerInfos[currPlayer].rack.remove(tile);
								removed.add(tile);
							}
						}
						// A swap returns the removed tiles to the bag and adds the replacements.
						// Any other move draws back up to seven.
						if(m instanceof Swap) { // Draw swapped tiles
							playerInfos[currPlayer].rack.addAll(bag.swap(removed));
						} else {
							playerInfos[currPlayer].restock(bag);
						}
						
						// Update moves
						updateMovesList(m);
						boardPanel.repaint();
					} else {
						// Nigel couldn't find a move, skip turn
						updateMovesList(null);
						boardPanel.repaint();
					}
					nigelPlaying = false;
					bar.setValue(0);
					bar.setEnabled(false);
					progressLabel.setEnabled(false);
					finishNow.setEnabled(false);
					progressPanel.repaint();
					
					// Called from this worker thread, so consecutive Nigel players chain one
					// search after another.
					nextPlayer();
				}
			}.start();
		}
	}
	
	/**
	 * Records one turn, passing null for a skip. It places the move on the board, adds a history
	 * row with a click menu, and highlights the move. Callers must have added the mover's rack to
	 * allRacks first.
	 */
	public void updateMovesList(Move m) {
		// Consultation results describe the old board, so they are cleared and sorting is disabled
		// until the next consultation.
		nigelPlaysModel.getDataVector().removeAllElements();
		nigelPlaysTable.repaint();
		nigelPlaysScroll.repaint();
		generatedMoves = null;
		// moves and the board both receive every turn, so the history and the board's turn count
		// stay aligned.
		moves.add(m); // may be null if it was a pass
		// Every turn reaches the board, so its play order stays the turn that each row keeps.
		board.makeMove(m);
		
		// Captured for the move-details dialog, since allRacks keeps growing.
		final ArrayList<Tile> currRackTemp = allRacks.getLast();
		
		JPanel thisMove = new JPanel(new BorderLayout());
		thisMove.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		JPanel top = new JPanel(new BorderLayout());
		top.setOpaque(false);
		JLabel pName = new JLabel(playerNames[currPlayer]);
		pName.setFont(pName.getFont().deriveFont(Font.BOLD));
		top.add(pName);
		thisMove.add("North", top);
		
		JPanel bottom = new JPanel(new GridLayout(1, 3));
		bottom.setOpaque(false);
		
		if(m == null || m instanceof Swap) {
			bottom.add(new JLabel("--", JLabel.LEFT));
			bottom.add(new JLabel(m == null ? "SKIP" : "SWAP", JLabel.LEFT));
			bottom.add(new JLabel("0", JLabel.LEFT));
		} else {
			bottom.add(new JLabel(m.getStdCoord(), JLabel.LEFT));
			bottom.add(new JLabel(m.getWord(), JLabel.LEFT));
			bottom.add(new JLabel(m.getScore() + "", JLabel.LEFT));
		}
		
		thisMove.add("Center", bottom);
		// The row keeps the turn number, the mover's total and name as they are now. Callers add
		// the move's score before calling, so the total includes this move.
		final int thisTurn = turn;
		final int playerScore = playerScores[currPlayer];
		final String playerName = playerNames[currPlayer];
		
		thisMove.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				JPopupMenu menu = new JPopupMenu();
				
				// Show on board
				JMenuItem showOnBoard = new JMenuItem("Show on board...");
				showOnBoard.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						boardPanel.revertToCurrent();
						// "Show on board" returns to the current board and highlights this move.
						boardPanel.setLastMove(m);
						boardPanel.repaint();
					}
				});
				
				JMenuItem showBoardAtTurn = new JMenuItem("Show board at turn...");
				showBoardAtTurn.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Shows the board as it stood at the stored turn, with this move
						// highlighted.
						boardPanel.revertToTurn(thisTurn);
						boardPanel.setLastMove(m);
					}
				});
				
				
				JMenuItem makeNote = new JMenuItem("Make a note...");
				makeNote.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						new NoteDialog(GameFrame.this, m);
					}
				});
				// A skip or swap has no squares to show. A skip also cannot take a note because it
				// has no Move object.
				if(m == null || m instanceof Swap) {
					showOnBoard.setEnabled(false);
				}
				menu.add(showOnBoard); menu.add(showBoardAtTurn);
				
				if(enableAnalysis) {
					JMenuItem showMoveDetails = new JMenuItem("Show move details...");
					
					menu.add(showMoveDetails);
					
					showMoveDetails.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							new MoveDetailsDialog(GameFrame.this, playerName, playerScore, m, currRackTemp );
						}
					});
				}
				
				if(m == null) {
					makeNote.setEnabled(false);
				}
				menu.add(makeNote);
				
				menu.show(thisMove, e.getX(), e.getY());
			}	
		});
		
		// movesListHeight / 55 is the number of rows so far, so rows alternate: 0 gives white, 55
		// gives gray.
		if((movesListHeight/55)%2 == 0) {
			thisMove.setBackground(Color.WHITE);
		} else {
			thisMove.setBackground(Color.LIGHT_GRAY);
		}
		
		// The row's width is the list's current width. The file constructor therefore shows the
		// window before it replays moves.
		thisMove.setPreferredSize(new Dimension(movesList.getWidth(), 50));
		movesListHeight += 55;
		movesList.add(thisMove);
		movesList.setPreferredSize(new Dimension(movesList.getWidth(), movesListHeight));
		movesList.revalidate();
		movesList.repaint();
		movesListScroll.repaint();
		
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JScrollBar jsb = movesListScroll.getVerticalScrollBar();
				jsb.setValue(jsb.getMaximum());
			}
		});
		movesList.repaint();
		movesListScroll.repaint();
		// Highlights the newest move. A null for a skip clears the highlight.
		boardPanel.setLastMove(m);
		boardPanel.repaint();
	}
	
	
	/**
	 * A negative score from the panel blanks the label; otherwise the score is shown in the valid
	 * or invalid colour.
	 */
	private void updateScore() {
		int score = boardPanel.score();
		boolean valid = boardPanel.wordValid();
		if(score < 0) {
			currWordScore.setText("");
		} else {
			currWordScore.setText(score + "");
			currWordScore.setForeground(valid ? VALID : INVALID);
		}
		currWordScore.repaint();
	}
	
	
	//-------- Save functions
	private void printOutGCG(PrintStream out) {
		// The nickname is the name with each run of spaces turned into "_", so "Red Team" becomes
		// "Red_Team". The "#player" line writes the nickname and then the full name, matching how
		// the loader reads it.
		String[] nicknames = new String[nPlayers];
		for(int player = 0; player < nPlayers; player++) {
			String[] parts = playerNames[player].split("\\s+");
			String concat = "";
			for(String part : parts) {
				concat += part + "_";
			}
			concat = concat.substring(0, concat.length()-1);
			nicknames[player] = concat;
		}
		for(int player = 0; player < nPlayers; player++) {
			String[] parts = playerNames[player].split("\\s+");
			out.print("#player" + (player+1) + " " + nicknames[player]);
			for(String part : parts) out.print(" " + part);
			out.println();
		}
		out.println("#title " + title);
		// Line breaks in the description are folded into spaces, because the loader reads it from
		// one line.
		if(!description.equals("")) out.println("#description " + description.replaceAll("\\s*\\n\\s*", " "));
		// Totals are recomputed from the moves rather than copied from playerScores, so each line
		// shows the running score after that move.
		int[] scores = new int[nPlayers];
		// Line i is written under player i mod nPlayers, starting from player 0, the same rotation
		// the loader uses.
		int turn = 0;
		
		for(int i = 0; i < moves.size(); i++) {
			Move m = moves.get(i);
			ArrayList<Tile> rack = allRacks.get(i);
			// Blanks in the rack are written as "?", which stringRackToList reads back as "*".
			out.print(">" + nicknames[turn] + ": ");
			for(Tile t : rack) {
				if(t.getScore() == 0) {
					out.print("?");
				} else {
					out.print(t.getLetter());
				}
			}
			out.print(" ");
			if(m == null) {
				// A skip is written as "- +0 total", and the loader recognises the lone "-".
				out.print("- +0 " + scores[turn]);
			} else {
				if (m instanceof Swap) {
					// Swapped
					out.print("-");
					// A swap is written as "-" followed by the exchanged tiles, for example "-QV
					// +0 55".
					for(Tile t : m.getUsed()) {
						if(t.getScore() == 0) {
							out.print("?");
						} else {
							out.print(t.getLetter());
						}
					}
					out.print(" +0 " + scores[turn]);
				} else {
					// A play is written as "coord WORD +score total". Blanks are written in
					// lowercase so the loader scores them 0.
					scores[turn] += m.getScore();
					out.print(m.getStdCoord() + " ");
					for(Tile t : m.getTiles()) {
						if(t.getScore() == 0) {
							out.print(t.getLetter().toLowerCase());
						} else {
							out.print(t.getLetter());
						}
					}
					out.print(" +" + m.getScore() + " " + scores[turn]);
				}
				
				// The note goes on the next line as "#note text", which the loader attaches to the
				// move line above it.
				if(!m.getNote().trim().equals("")) {
					// The note goes on its own line after the move
					out.println();
					out.print("#note " + m.getNote().trim());
				}
			}
			out.println();
			turn++;
			turn %= nPlayers;
		}
		
		// A finished game gets one more line in parentheses, which the loader reads as the
		// end-of-game line.
		if(isOver) {
			// Since the bag is empty, let's look for the person with no tiles
			int lastPlayer = -1;
			// All racks that still hold tiles are joined into one string. Blanks add "?" but no
			// points.
			String totalLastRack = "";
			int totalGained = 0;
			// If more than one rack is empty, the last one in index order is taken as the player
			// who went out.
			for(int player = 0; player < nPlayers; player++) {
				if(!playerInfos[player].rack.isEmpty()) {
					for(Tile t : playerInfos[player].rack) {
						if(t.getScore() == 0) {
							totalLastRack += "?";
						} else {
							totalLastRack += t.getLetter();
							totalGained += t.getScore();
						}
					}
				} else {
					lastPlayer = player;
				}
			}
			// No line is written when no rack is empty, as in a game ended by skips.
			if(lastPlayer != -1) {
				// Example: leftovers worth 7 and a running total of 300 give "(...) +14 314".
				out.print(">" + nicknames[lastPlayer] + ": (" + totalLastRack + ") +" + (totalGained * 2) + " " + (scores[lastPlayer] + totalGained * 2));
			}
		} else {
			// Game still in progress: record each player's rack
			for(int player = 0; player < nPlayers; player++) {
				// An unfinished game records each rack as "#rackN LETTERS", numbered from 1, for
				// the loader to restore.
				out.print("#rack" + (player+1) + " ");
				for(Tile t : playerInfos[player].rack) {
					if(t.getScore() == 0) {
						out.print("?");
					} else {
						out.print(t.getLetter());
					}
				}
				out.println();
				
			}
		}
		
		
	}
	private class SaveAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			save();
		}
	}
	/**
	 * Writes to the known path. Returns false if the write fails, leaving the unsaved flag as it
	 * was.
	 */
	public boolean save() {
		// No file chosen yet, so ask for one
		if(!saved && filePath == null) {
			// A game never given a file goes through the file chooser instead.
			return saveAs();
		}
		
		// PrintStream replaces the file's whole contents.
		File f = new File(filePath);
		
		try {
			PrintStream stream = new PrintStream(f);
			printOutGCG(stream);
			stream.close();
		} catch(Exception e) {
			// Any failure to open or write the file ends here with a message.
			JOptionPane.showMessageDialog(this,
					"Could not edit this file.",
					"Error",
					JOptionPane.PLAIN_MESSAGE,
					nigelIcon);
			return false;
		}
		
		saved = true;
		neverSaved = false;
		return true;
	}
	private class SaveAsAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			saveAs();
		}
	}
	/**
	 * Asks for a file until the user picks a new one or confirms an overwrite, then writes the
	 * game there. Cancel at the chooser returns false.
	 */
	public boolean saveAs() {
		File f = null;
		
		boolean stop = false;
		while(!stop) {
			// Select file
			JFileChooser chooser = new JFileChooser();
			chooser.setMultiSelectionEnabled(false);
			
			chooser.setFileFilter(new FileFilter() {
				public String getDescription() {
					return "Game Files (*.gcg)";
				}
				
				public boolean accept(File f) {
					// Only ".gcg" names are listed. A typed name is used as given, with no
					// extension added.
					return f.getPath().toLowerCase().endsWith(".gcg");
				}
			});
			
			chooser.setAcceptAllFileFilterUsed(false);
			
			int result = chooser.showSaveDialog(this);
			// Only an explicit cancel leaves the method here.
			if(result == JFileChooser.CANCEL_OPTION) return false;
			f = chooser.getSelectedFile();
			if(f.exists()) {
				int rval = JOptionPane.showConfirmDialog(this,
						"This file already exists. Overwrite?",
						"Overwrite",
						JOptionPane.YES_NO_OPTION,
						JOptionPane.PLAIN_MESSAGE,
						nigelIcon);
				if(rval == JOptionPane.YES_OPTION) stop = true;
			} else {
				stop = true;
			}
		}
		
		// Later plain saves write to this absolute path.
		filePath = f.getAbsolutePath();
		
		try {
			PrintStream stream = new PrintStream(f);
			printOutGCG(stream);
			stream.close();
		} catch(Exception e) {
			JOptionPane.showMessageDialog(this,
					"Could not edit this file.",
					"Error",
					JOptionPane.PLAIN_MESSAGE,
					nigelIcon);
			return false;
		}
		
		// The title shows the chosen path together with the game title.
		setTitle(f.getPath() + " : " + title);
		
		saved = true;
		neverSaved = false;
		return true;
	}
	
	private class FinishNowAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// The button is enabled only while a search is running.
			board.forceStop();
		}
	}
	
	private class DictCheckAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// An empty entry just clears the result. Any other word is looked up in uppercase,
			// then the field is cleared for the next word.
			String word = dictField.getText();
			if(word.equals("")) {
				dictWordLabel.setText("");
				dictValidLabel.setText("");
			} else {
				dictWordLabel.setText("  " + word);
				if(Board.dictionary.contains(word.toUpperCase())) {
					dictWordLabel.setForeground(VALID);
					dictValidLabel.setText(" is valid.");
				} else {
					dictWordLabel.setForeground(INVALID);
					dictValidLabel.setText(" is invalid.");			
				}
			}
			dictField.setText("");
			dictWordLabel.repaint();
			dictValidLabel.repaint();
		}
	}
	
	private class AlphabetizeAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Alphabetize the rack
			Tile[] array = new Tile[currRack.size()];
			array = currRack.toArray(array);
			// Sorts by the tiles' own ordering, then writes them back into the same visible list
			// that the rack panel draws.
			Arrays.sort(array);
			currRack.clear();
			currRack.addAll(Arrays.asList(array));
			rackPanel.repaint();
		}
	}
	private class ShuffleAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Swap each tile with a randomly chosen present or later tile
			for(int i = 0; i < currRack.size() - 1; i++) {
				// j is picked from i to the end of the list, so every order is equally likely.
				// With 7 tiles, i = 0 chooses among all 7.
				int j = ((int) (Math.random() * (currRack.size()-i))) + i;
				Tile temp = currRack.get(i);
				currRack.set(i, currRack.get(j));
				currRack.set(j, temp);
			}
			rackPanel.repaint();
		}
	}
	
	private class RecallAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			recall();
		}
	}
	
	private class SwapAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Swapping needs at least seven tiles in the bag.
			if(bag.size() >= 7) {
				// The refusal keeps a swap from changing the stored rack while a search is using
				// it.
				if(nigelPlaying) {
					JOptionPane.showMessageDialog(GameFrame.this,
			  				 "Please wait until Nigel is finished making his move.",
							 "Swap Denied",
							 JOptionPane.PLAIN_MESSAGE,
							 nigelIcon);
					return;
				}
				// The dialog works on the current player's stored rack, and the indices it returns
				// are positions in that list.
				new SwapDialog(GameFrame.this, playerInfos[currPlayer].rack, new SwapDialog.SwapActionEvent() {
					public void swapAction(Integer[] indices) {
						LinkedList<Tile> toSwap = new LinkedList<Tile>();
						// The tiles are collected before any removal, so removing one does not
						// shift the positions of the rest.
						for(int index : indices) {
							toSwap.add(playerInfos[currPlayer].rack.get(index));
						}
					
						// The rack is saved before the swap so the history shows what was
						// exchanged from.
						allRacks.add(new ArrayList<Tile>(playerInfos[currPlayer].rack));
						for(Tile tile : toSwap) {
							// Blanks are removed as plain "*" tiles, just as PlayAction removes
							// them.
							if(tile.getScore() == 0) {
								playerInfos[currPlayer].rack.remove(new Tile("*", 0));
							} else {
								playerInfos[currPlayer].rack.remove(tile);
							}
						}
					
				
						// Return and draw new letters
						playerInfos[currPlayer].rack.addAll(bag.swap(toSwap));
						// Any tiles typed on the board are lifted off before the swap is placed as
						// this turn.
						recall();
						
						// The swap scores 0.
						updateMovesList(new Swap(toSwap, 0));
				
						nextPlayer();
					}
				});
			
			} else {
				JOptionPane.showMessageDialog(GameFrame.this,
		  				 "You may not swap, there are too few tiles in the bag.",
						 "Swap Denied",
						 JOptionPane.PLAIN_MESSAGE,
						 nigelIcon);
			}
		}
	}
	
	private class PlayAction implements ActionListener {
		@SuppressWarnings("unchecked")
		public void actionPerformed(ActionEvent e) {
			if(isOver) {
				return; // No moves after game is over
			}
			if(setup) {
				finishSetup();
				return;
			}
			
			// Copies the rack before the move, for the history line and the file.
			ArrayList<Tile> tilesCopy = new ArrayList<Tile>(playerInfos[currPlayer].rack);
			
			int score = boardPanel.score();
			boolean valid = boardPanel.wordValid();
			// Nothing typed means a skip, which takes effect only after the user confirms it.
			if(boardPanel.getNumberOfTypedTiles() == 0) {
				int result = JOptionPane.showConfirmDialog(GameFrame.this,
						  "Would you like to skip your turn?",
						  "Skip Turn",
						  JOptionPane.YES_NO_OPTION,
						  JOptionPane.PLAIN_MESSAGE,
						  nigelIcon);
				
				if(result == JOptionPane.YES_OPTION) {
					allRacks.add(tilesCopy);
					updateMovesList(null);
					nextPlayer();
				}
			} else if(!valid) {
				JOptionPane.showMessageDialog(GameFrame.this,
		  				 "Invalid Move.",
						 "Invalid Move",
						 JOptionPane.PLAIN_MESSAGE,
						 nigelIcon);
			} else {
				// On an empty board the typed tiles must cover the centre square.
				if(boardPanel.boardIsEmpty() && !boardPanel.typedTilesPassThroughCenter()) {
					JOptionPane.showMessageDialog(GameFrame.this,
			  				 "First play must pass through the center square.",
							 "Invalid Move",
							 JOptionPane.PLAIN_MESSAGE,
							 nigelIcon);
				} else {
					// The move is built from the typed tiles, their scored value and the stored
					// rack.
					Move m = boardPanel.getMove(playerInfos[currPlayer].rack, score);
		
					// Remove tiles from rack
					for(Tile tile : m.getUsed()) {
						if(tile.getScore() == 0) {
							playerInfos[currPlayer].rack.remove(new Tile("*", 0));
						} else {
							playerInfos[currPlayer].rack.remove(tile);
						}
					}
		
					// Draw tiles to fill rack
					playerInfos[currPlayer].restock(bag);
					
					// The score is added before updateMovesList, so the history row captures the
					// new total.
					playerScores[currPlayer] += score;
					scoreLabels[currPlayer].setText(playerScores[currPlayer] + "");
					
					// The typed tiles are settled before the move is recorded and the turn passes.
					boardPanel.clearTypeRecords();
					// The rack is added first, since updateMovesList reads allRacks.getLast().
					allRacks.add(tilesCopy);
					updateMovesList(m);
					nextPlayer();
				}
			}
		}
	}
	
	private class ShowTileDistributionAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Opens a dialog over the live bag.
			new TileBagViewDialog(GameFrame.this, bag);
		}
	}
	
	private class UpdateTileBagSize implements TileBag.SizeChangeAction {
		public void sizeChange(int newSize) {
			// TileBag calls this with its new size, which becomes the Tiles Left button's text.
			remainingButton.setText(newSize + "");
		}
	}
	
	private class EditGameDataAction implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {	
			// The dialog hands back the edited title and description.
			new EditGameDataDialog(GameFrame.this, title, description, new EditGameDataDialog.CloseAction() {
				public void perform(String title, String description) {
					GameFrame.this.title = title;
					GameFrame.this.description = description;
					// Before any save the window shows just the title; after one it shows "path :
					// title".
					if(neverSaved) {
						GameFrame.this.setTitle(title);
					} else {
						GameFrame.this.setTitle( filePath + " : " + title );
					}
				}
			});
		}
	}

	private class ShowPrevTurnAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			boardPanel.setLastMove(null);
			// While play goes on, turn counts the turn not yet played. The last finished turn is
			// therefore turn - 1, or turn once the game is over.
			boardPanel.prevTurn(turn - (isOver ? 0 : 1));
		}
	}
	
	private class ShowNextTurnAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			int shownTurn = boardPanel.getShownTurn();
			boardPanel.setLastMove(null);
			// Steps forward through earlier turns. At the last finished turn it returns to the
			// live board, with the limit offset by one while play goes on.
			if(shownTurn < turn - (isOver ? 1 : 2)) {
				boardPanel.nextTurn();
			} else if (shownTurn == turn - (isOver ? 1 : 2)) {
				boardPanel.revertToCurrent();
			}
		}
	}
	
	private class ConsultNigelViewAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if(enableAnalysis) {
				// Selects Analysis and its Nigel sub-tab. The doClick below goes through
				// GenerateNigelMovesAction with its checks and search.
				tabs.setSelectedIndex(2);
				analysisOpts.setSelectedIndex(0);
				
				String rack = "";
				for(Tile tile : playerInfos[currPlayer].rack) {
					if(tile.getScore() != 0) {
						rack += tile.getLetter();
					} else {
						rack += "*";
					}
				}
				enterRack.setText(rack);
				generateMoves.doClick();
			}
		}
	}
	
	private class FillFromRackAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			String rack = "";
			for(Tile tile : playerInfos[currPlayer].rack) {
				if(tile.getScore() != 0) {
					rack += tile.getLetter();
				} else {
					rack += "*";
				}
			}
			// Only fills the field; no search starts.
			enterRack.setText(rack);
		}
	}
	
	private class GenerateNigelMovesAction implements ActionListener {
		
		/**
		 * The row-selection listener from the last search. It is removed before each new search,
		 * so old results never act on new rows.
		 */
		private ListSelectionListener last;
		
		@SuppressWarnings("unchecked")
		public void actionPerformed(ActionEvent e) {
			if(nigelPlaying) {
				JOptionPane.showMessageDialog(GameFrame.this,
		  				 "Please wait until Nigel is finished running his current process.",
						 "Patience",
						 JOptionPane.PLAIN_MESSAGE,
						 nigelIcon);
				return;
			}
			
			String rack = enterRack.getText().toUpperCase();
			// After uppercasing, the rack must be 1 to 7 letters, "*" or "?".
			if(!rack.matches("[A-Z\\*\\?]{1,7}")) {
				JOptionPane.showMessageDialog(GameFrame.this,
		  				 "Errors found in the rack you entered. The rack must consist of\n"
		  				+ "between 1 and 7 letters a through z (upper or lowercase) or\n"
		  				+ "question marks or asterisks (blank tiles).",
						 "Bad Rack Format",
						 JOptionPane.PLAIN_MESSAGE,
						 nigelIcon);
				return;
			}
			
			// The flag stays true only when the typed rack matches the stored rack tile for tile.
			// Each typed tile removes one copy, and any unmatched or left-over tile clears it.
			// Stored AEIRST* against typed AEIRST leaves "*" behind and gives false.
			enteredRackIsPlayerRack = true;
			LinkedList<Tile> copy = new LinkedList<Tile>(playerInfos[currPlayer].rack);
			
			for(char c : rack.toCharArray()) {
				if(c == '?') c = '*';
				Tile t = Board.getTile(c+"");
				if(copy.contains(t)) {
					copy.remove(t);
				} else {
					enteredRackIsPlayerRack = false;
				}
			}
			if(copy.size() > 0) {
				enteredRackIsPlayerRack = false;
			}
			// The search rack treats "?" as "*", like stringRackToList does.
			final ArrayList<Tile> tiles = new ArrayList<Tile>();
			for(char c : rack.toCharArray()) {
				if(c == '?') c = '*';
				tiles.add(Board.getTile(c+""));
			}
			
			progressLabel.setEnabled(true);
			bar.setEnabled(true);
			finishNow.setEnabled(true);
			
			bar.setMinimum(0);
			bar.setMaximum(Board.dictionary.size());
			repaint();
			
			new Thread() {
				public void run() {
					// Typed tiles are lifted off before the board is searched.
					recall();
					nigelPlaying = true;
					nigelPlaysModel.getDataVector().removeAllElements();
					generatedMoves = null;
					ListSelectionModel model = nigelPlaysTable.getSelectionModel();
					model.clearSelection();
					// The previous listener goes before new rows arrive, so clearing or refilling
					// the table cannot type an old move.
					model.removeListSelectionListener(last);
					// Runs on this worker thread with the same bag size that Nigel's own turns
					// pass.
					final Move[] moves = board.searchForAllPlays(tiles, bag.size(), new Board.UpdateAction() {
						public synchronized void updateState(int value) {
							bar.setValue(value);
							bar.repaint();
						}
					});
					
					// Resetting the boxes fires PlaySortAction, which finds generatedMoves still
					// null and does nothing.
					order.setSelectedIndex(0);
					order.repaint();
					sortMetric.setSelectedIndex(2);
					sortMetric.repaint();
					// Set once the boxes are reset, so their sort finds nothing to list and the
					// loop below lists each move once.
					generatedMoves = moves;
					for(Move m : moves) {
						if(m != null) {
							if(m instanceof Swap) {
								String word = "swap ";
								for(Tile tile : m.getUsed()) {
									word += tile.getLetter();
								}
								nigelPlaysModel.addRow(new Object[] { 
										"-",
										word,
										0,
										utilityFormat.format(m.getCombinedScore())
									});
							} else {
								nigelPlaysModel.addRow(new Object[] { 
										m.getStdCoord(),
										m.getWord(),
										m.getScore(),
										utilityFormat.format(m.getCombinedScore())
									});
							}
							// The table is told about each row as it is added.
							nigelPlaysModel.fireTableRowsInserted(nigelPlaysModel.getRowCount()-1, nigelPlaysModel.getRowCount()-1);
							}
					}
					
					last = new ListSelectionListener() {
						public void valueChanged(ListSelectionEvent e) {
							int row = nigelPlaysTable.getSelectedRow();
							// Ignores cleared selections and rows past the array.
							if(row < 0 || row >= moves.length) return;
							recall();
							Move move = moves[row];
							// A swap has nothing to place, so the board is left empty.
							if(move instanceof Swap) return;
							
							// Points the arrow at the move's start, then types each used tile and
							// takes it off the visible rack, blanks as "*". This is why the
							// listener is attached only when the entered rack is the player's real
							// rack.
							boardPanel.setArrow(move.getRow(), move.getCol(), move.isHorizontal());
							for(Tile tile : move.getUsed()) {
								boardPanel.typeLetter(tile);
								if(tile.getScore() == 0) {
									currRack.remove(new Tile("*", 0));
								} else {
									currRack.remove(tile);
								}
							}		
						}
					};
					// For any other rack the table is view-only.
					if(enteredRackIsPlayerRack) {
						nigelPlaysTable.getSelectionModel().addListSelectionListener(last);
					}
					nigelPlaysTable.repaint();
					
					nigelPlaying = false;
					bar.setValue(0);
					bar.setEnabled(false);
					progressLabel.setEnabled(false);
					finishNow.setEnabled(false);
					progressPanel.repaint();
					enteredRackIsPlayerRack = false;		
				}
			}.start();
		}
	}
	
	
	private class PlaySortAction implements ItemListener {
		public void itemStateChanged(ItemEvent e) {
			// Typed tiles from a selected row are lifted off before the rows are rebuilt.
			recall();
			// Nothing to sort until Nigel has been consulted
			if(generatedMoves == null) return;
			// -1 flips each comparison, so decreasing puts larger values first. For raw scores 10
			// and 20 the comparison returns 1, so 20 comes first.
			final int increasing = order.getSelectedIndex() == 1 ? 1 : -1;
			// Cases 0 to 4 match the order of the sortMetric entries; any other index leaves the
			// order unchanged.
			final int metric = sortMetric.getSelectedIndex();
			
			// Sorts generatedMoves itself, so the selection listener's array follows the new
			// order.
			Arrays.sort(generatedMoves, new Comparator<Move>() {
				public int compare(Move o1, Move o2) {
					switch(metric) {
					case 0:
						return Integer.compare(o1.getScore(), o2.getScore()) * increasing;
					case 1:
						return Double.compare(o1.getUtilityScore(), o2.getUtilityScore()) * increasing;
					case 2:
						return Double.compare(o1.getCombinedScore(), o2.getCombinedScore()) * increasing;
					case 3:
						return Integer.compare(o1.getWord().length(), o2.getWord().length()) * increasing;
					case 4:
						return Integer.compare(o1.getUsed().size(), o2.getUsed().size()) * increasing;
					default:
						return 0;
					}
				}
			});
			// The rows are rebuilt from the sorted array with the same formatting
			// GenerateNigelMovesAction uses.
			nigelPlaysModel.getDataVector().removeAllElements();
			for(Move m : generatedMoves) {
				if(m != null) {
					if(m instanceof Swap) {
						String word = "swap ";
						for(Tile tile : m.getUsed()) {
							word += tile.getLetter();
						}
						nigelPlaysModel.addRow(new Object[] { 
								"-",
								word,
								0,
								utilityFormat.format(m.getCombinedScore())
							});
					} else {
						nigelPlaysModel.addRow(new Object[] { 
								m.getStdCoord(),
								m.getWord(),
								m.getScore(),
								utilityFormat.format(m.getCombinedScore())
							});
					}
					nigelPlaysModel.fireTableRowsInserted(nigelPlaysModel.getRowCount()-1, nigelPlaysModel.getRowCount()-1);
					}
			}
			nigelPlaysTable.repaint();
		}
	}
	
	private class WordListViewAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if(enableAnalysis) {
				// Analysis is tab 2, and Word List is its sub-tab 1.
				tabs.setSelectedIndex(2);
				analysisOpts.setSelectedIndex(1);
			}
		}
	}
	
	private class HiddenTilesViewAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if(enableAnalysis) {
				tabs.setSelectedIndex(2);
				analysisOpts.setSelectedIndex(2);
			}
		}
	}
	
	private class OpponentRackViewAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if(enableAnalysis) {
				tabs.setSelectedIndex(2);
				analysisOpts.setSelectedIndex(3);
			}
		}
	}
	
	private class SetOpponentRackAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if(nigelPlaying) {
				JOptionPane.showMessageDialog(GameFrame.this,
		  				 "Please wait until Nigel is finished running his current process.",
						 "Patience",
						 JOptionPane.PLAIN_MESSAGE,
						 nigelIcon);
				return;
			}
			// Typed tiles go back to the rack before its contents can be edited.
			recall();
			// The dialog edits the stored racks and the bag directly. Its callback then redraws
			// everything that shows them.
			new EditRacksDialog(GameFrame.this, playerInfos, playerNames, bag, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					updateHiddenTilesList();
					for(int player = 0; player < nPlayers; player++) {
						oppRackRackPanels[player].repaint();
					}
					// The visible rack is reloaded from the edited stored rack, even for a Nigel
					// player.
					currRack.clear();
					currRack.addAll(playerInfos[currPlayer].rack);
					rackPanel.repaint();
				}
			});
		}
	}
	
	
	private class Listener extends MouseAdapter implements KeyListener {

		public void mouseClicked(MouseEvent e) {
			// A board click hands focus to the frame only when no search is running, so typing
			// cannot start mid-search.
			if(boardPanel.contains(e.getPoint()) && !nigelPlaying) {
				GameFrame.this.requestFocus();
			} else if(rackPanel.contains(e.getPoint())) {
				rackPanel.requestFocus();
			}
		}

		public void keyTyped(KeyEvent e) { }
		
		// Almost everything happens here..
		public void keyPressed(KeyEvent e) {
			// Every key is ignored while a search runs, including arrows and backspace.
			if(nigelPlaying) return; // Prevent keypresses while Nigel is playing
			
			// The typed character is uppercased, so "e" and "E" both type E.
			String letter = (String.valueOf(e.getKeyChar())).toUpperCase();
			// Letters type tiles, "*" types a chosen blank, backspace takes a tile back, space
			// flips the arrow and the arrow keys move it.
			if(letter.charAt(0) >= 'A' && letter.charAt(0) <= 'Z') {
				// Check if this letter is in the rack
				Tile tile = Board.getTile(letter);
				// A letter on the rack is typed as that tile. Otherwise a blank, if held, is typed
				// as that letter with score 0. In set up mode the letter comes from the bag.
				if(setup) {
					// In set up mode a letter comes from the bag's side. The count drops only when
					// the board accepted the tile.
					if(setupRemaining.get(letter) > 0 && boardPanel.typeLetter(tile)) setupCount(tile, -1);
				} else if(currRack.contains(tile)) {
					if(boardPanel.typeLetter(tile)) {
						currRack.remove(tile);
						rackPanel.repaint();
					}
				} else if(currRack.contains(Board.getTile("*"))) {
					// Without the letter on the rack, a held blank is typed as that letter with
					// score 0. With E and a blank held, typing E uses the E.
					tile = Board.getTile("*");
					if(boardPanel.typeLetter(new Tile(letter,0))) {
						currRack.remove(tile);
						rackPanel.repaint();
					}
				}
				updateScore();
			} else if(letter.equals("*")) {
				// Did they want a blank
				if((setup ? setupRemaining.get("*") > 0 : currRack.contains(new Tile("*", 0))) && boardPanel.canType()) {
					// Asked only when a blank is available and the board can take a tile. The
					// chosen letter is typed as a score-0 tile.
					String toType = (String) JOptionPane.showInputDialog(GameFrame.this, 
							"Please choose a letter for the blank tile:", "Blank Tile", 
							JOptionPane.PLAIN_MESSAGE, nigelIcon,
							new String[] {
							  "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
							  "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"
							}, "A");
					  // Make sure user didn't cancel
					  if(toType != null) {
						  // A cancelled choice types nothing and keeps the blank.
						  Tile blank = new Tile(toType, 0);
						  boardPanel.typeLetter(blank);
						  if(setup) setupCount(blank, -1); else currRack.remove(new Tile("*", 0));
						  rackPanel.repaint();
					  }
				}
				updateScore();
			} else if(e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
				// Take back the last typed tile
				Tile t = boardPanel.delete();
				// A taken-back tile returns to the bag counts in set up mode, or to the rack, a
				// blank going back as "*".
				if(t != null) {
					if(setup) {
						setupCount(t, 1);
					} else if(t.getScore() == 0) {
						currRack.add(new Tile("*", 0));
					} else {
						currRack.add(t);
					}
				}
				rackPanel.repaint();
				updateScore();
			} else if (e.getKeyCode() == KeyEvent.VK_SPACE) {
				// Change orientation of arrow
				boardPanel.switchArrowOrientation();
				boardPanel.repaint();
			} else if (e.getKeyCode() == KeyEvent.VK_LEFT) {
				// Change position of arrow left
				boardPanel.left();
				boardPanel.repaint();
			} else if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
				// Change position of arrow right
				boardPanel.right();
				boardPanel.repaint();
			} else if (e.getKeyCode() == KeyEvent.VK_UP) {
				// Change position of arrow up
				boardPanel.up();
				boardPanel.repaint();
			} else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
				// Change position of arrow down
				boardPanel.down();
				boardPanel.repaint();
			}
		}
		public void keyReleased(KeyEvent e) { }
	}
	
	
	/**
	 * Holds one player's stored rack. The rack viewers and EditRacksDialog share this list
	 * directly.
	 */
	protected class PlayerInfo {
		/**
		 * The stored rack, holding at most seven tiles.
		 */
		public ArrayList<Tile> rack = new ArrayList<Tile>(7);
		
		// Constructor: play with empty rack
		public PlayerInfo() {
			
		}
		
		// Fill out this player's rack with tiles from the bag
		public void restock(TileBag bag) {
			// Draws the difference up to seven, so a rack with 3 tiles draws 4.
			rack.addAll(bag.draw(7 - rack.size()));
		}
	}
}
