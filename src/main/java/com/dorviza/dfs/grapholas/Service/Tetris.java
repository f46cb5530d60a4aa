/*
 * Runs a falling-block puzzle game in a Swing window. The constructor builds the piece templates
 * and the walled board frame, pushes an event queue that turns key events into GameAction flags,
 * and starts a loop thread. On each tick of about 50 ms that thread applies the flags in
 * doGameAction, moves the falling stone and clears rows in updateGame, then draws everything
 * off-screen through display.update. The board is a flat array of colour indices, with row 0 at
 * the bottom and -1 for empty cells. After an idle countdown a demo plays itself, putting each
 * stone where findBestFit's simulation scores best, and high scores persist in a file under the
 * user's home directory.
 */
package com.dorviza.dfs.grapholas.Service;

import java.awt.AWTEvent;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * run() is the game loop on its own thread, while MyGlobalKeys runs on the event thread; the two
 * meet in the GameAction flags, which are guarded by this object's monitor.
 */
public class Tetris extends JFrame implements Runnable {

	private static final long serialVersionUID = 1897437783L;

	/**
	 * Templates for the eight playable pieces; throwStoneIntogame always clones one, because
	 * position, rotation and speed are changed on the falling copy.
	 */
	Stone stones[];

	public final int board_w = 10;
	public final int board_h = 20;
	/**
	 * Size in tiles of boardStone, the drawn frame: one wall column on each side and one floor
	 * row, so 12 by 21.
	 */
	int bow;
	int boh;

	/**
	 * One colour index per cell at board_w*y + x, with y = 0 the bottom row; backGroundIndex marks
	 * an empty cell, and initGame refills the whole array with it.
	 */
	int board[];
	int score = 0;
	int highScore = -1;
	int bonus = 0;

	/**
	 * Fall speed in pixels per millisecond, kept positive and negated into velocityY; at 0.05 and
	 * a 50 ms tick a stone sinks 2.5 px, so one 20 px row takes 8 ticks.
	 */
	float actualYspeed;
	/**
	 * Points earned since the last speed-up; addScore clears it once it passes speedUpScore.
	 */
	int diffScore;

	/**
	 * -1 matches no index into inks, so cells holding it count as empty and showBoard skips them.
	 */
	int backGroundIndex = -1;

	/**
	 * Indexed by a stone's c: entries 0 to 7 belong to the eight pieces built in generateStones,
	 * and entry 8 is the grey used for the board frame and HUD borders.
	 */
	Color inks[];
	Color inksFlat[];
	Color inksShadow[];
	Color inksHigh[];
	Color background = new Color(80, 59, 32);
	Color hbg = new Color(242, 185, 54);
	Color bhbg = new Color(66, 25, 5);

	/**
	 * Tile edge in pixels; every board stone and boardStone get it through defTile, so pixel
	 * positions divide by it into columns and rows.
	 */
	public final int frame = 20;
	public float defveloX = 0.2f;
	public float defveloY = 0.05f;
	public float maxveloY = 1.6f;

	/**
	 * Indexed by the number of rows cleared in one run minus one; no piece is taller than four
	 * cells, so one lock can complete at most four rows.
	 */
	public int[] row_score = { 100, 200, 400, 800 };
	public int allEmptyBonus = 2000;
	public int speedUpScore = 2000;
	public float speedUp = 0.01f;

	String hname;

	Thread loopThread;
	/**
	 * Target tick length in ms; the display timers (pcnt, bcnt, bbcnt, dcnt) also subtract this
	 * per drawn frame instead of the measured time.
	 */
	int speed = 50;
	display disp;

	/**
	 * Holds one of the state constants below; run() switches on it and the key handler uses it to
	 * decide which keys count.
	 */
	int gamestate = 0;

	final int STARTING = 0;
	final int PLAY = 1;
	final int PAUSE = 2;
	final int GAMEOVER = 3;
	final int ROWDELETE = 4;
	final int DEMOMODE = 5;

	int defTile = frame;
	/**
	 * Bevel width for board tiles, a fifth of a tile, so 4 px.
	 */
	int odx = defTile / 5;

	Stone nextStone = null;
	Stone actualStone = null;
	/**
	 * In demo mode, the placement chosen by findBestFit: its rot and its x in pixels are what
	 * doAutoControl steers the falling stone toward.
	 */
	Stone target = null;

	Stone boardStone;
	/**
	 * Set when a game starts or a stone locks; updateGame spawns the next stone only after any row
	 * clearing and bonus have been handled.
	 */
	public boolean requestNextStone = false;

	/**
	 * Key codes that the GameAction objects store as their type and that MyGlobalKeys compares
	 * against.
	 */
	int LEFT = KeyEvent.VK_LEFT;
	int RIGHT = KeyEvent.VK_RIGHT;
	int ROTCW = KeyEvent.VK_DOWN;
	int ROTCCW = KeyEvent.VK_UP;
	int DROP = KeyEvent.VK_SPACE;
	int GAPAUSE = KeyEvent.VK_P;
	int START = KeyEvent.VK_ENTER;

	GameAction left;
	GameAction right;
	GameAction rotcw;
	GameAction rotccw;
	GameAction drop;
	GameAction gapause;
	GameAction start;

	/**
	 * The bonus box border switches colour each time bbcnt drops through zero, that is every 250
	 * ms worth of frames.
	 */
	int bBlink = 250;
	int bbcnt = 0;

	/**
	 * The demo label is shown and hidden in turns, each phase lasting dBlink ms worth of frames.
	 */
	int dBlink = 1000;
	int dcnt;

	boolean demoShow = false;
	/**
	 * Toggled by releasing G; the target outline is drawn only while this is set and the demo
	 * runs.
	 */
	boolean ghost = false;

	/**
	 * Highlighted wall cell of the light running round the frame after a bonus; laOCnt counts its
	 * steps and is -1 while idle.
	 */
	Point laola;
	int laOCnt = -1;

	public Tetris() {

		board = new int[board_w * board_h];

		// Must come before new display(), whose constructor reads boardStone.tile_width.
		generateStones();

		disp = new display();

		MyGlobalKeys mgk = new MyGlobalKeys();
		// Pushing replaces the system queue, so every AWT event goes through
		// MyGlobalKeys.dispatchEvent before normal dispatch.
		Toolkit.getDefaultToolkit().getSystemEventQueue().push(mgk);

		setContentPane(disp);

		// Sizes the window from display.getPreferredSize.
		pack();

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				doExit();
			}
		});

		left = new GameAction(LEFT);
		right = new GameAction(RIGHT);
		rotcw = new GameAction(ROTCW);
		rotccw = new GameAction(ROTCCW);
		drop = new GameAction(DROP);
		gapause = new GameAction(GAPAUSE);
		start = new GameAction(START);

		disp.requestFocus();

		// Started last so the loop thread sees every field set up; the game begins in STARTING,
		// where only the text box is drawn.
		start();
	}

	public void start() {
		// A second call while the loop runs does nothing, so there is only ever one loop thread
		// from here.
		if (loopThread == null) {
			loopThread = new Thread(this);
			loopThread.start();
		}
	}

	public void stop() {
		if (loopThread != null) {
			// The run loop keeps going only while the current thread equals loopThread, so
			// clearing the field also ends it.
			loopThread.stop();
			loopThread = null;
		}
	}

	public void run() {

		// Low priority leaves the event thread free to deliver key events promptly.
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
		long startTime = System.currentTimeMillis();
		long currTime = startTime;
		long testPeriod = 50;

		while (Thread.currentThread() == loopThread) {

			long mystart = System.currentTimeMillis();
			// Real milliseconds since the previous tick; updateGame multiplies velocity by it, so
			// fall distance follows the clock rather than the frame count.
			long elapsedTime = mystart - currTime;
			currTime += elapsedTime;

			switch (gamestate) {
			case STARTING:
			case GAMEOVER:
				// Demo mode
				democount -= elapsedTime;
				// democount counts real ms down in STARTING and GAMEOVER: 2000 after initGame,
				// 4000 after a game over, then the demo starts.
				if (democount <= 0) {
					gamestate = DEMOMODE;
					initGame(DEMOMODE);
				} else
					doGameAction();
				break;
			case PLAY:
				// Input is applied before the update, so a move or rotation takes effect in this
				// same tick.
				doGameAction();
				updateGame((int) elapsedTime);
				break;
			case DEMOMODE:
				doGameAction();
				updateGame((int) elapsedTime);
				break;
			case PAUSE:
				// Only input is handled, so P and Enter still work while the stone and timers of
				// updateGame stand still.
				doGameAction();
				break;
			}

			// The loop renders actively on its own thread; display.paint is empty, so ordinary
			// Swing repaints draw nothing.
			Graphics dg = disp.getGraphics();
			disp.update(dg);
			if (dg != null)
				dg.dispose();
			try {
				long diff = System.currentTimeMillis() - mystart;
				// Sleeps only for what is left of the speed period; a tick that took longer runs
				// the next one at once.
				long sleep = speed - diff;
				if (sleep > 0)
					Thread.sleep(sleep);
			} catch (InterruptedException ex) {
			}
		}
	}

	public void doExit() {
		// Called from the window's closing handler and ends the JVM with status 1.
		System.exit(1);
	}

	public void generateStones() {

		int lo = 0;
		inks = new Color[] { new Color(0xce, lo, 0x42), new Color(lo, 0x8c, 0xce), new Color(0xce, 0xce, lo),
				new Color(lo, 0xce, lo), new Color(0x63, lo, 0xce), new Color(0x63, 0x52, 0x10),
				new Color(0xce, 0x52, lo), new Color(0xce, lo, 0xda), new Color(0x8c, 0x8c, 0x8c) };
		inksFlat = new Color[] { new Color(0x9c, lo, 0x31), new Color(lo, 0x52, 0x8c), new Color(0x8c, 0x8c, lo),
				new Color(lo, 0x8c, lo), new Color(0x42, lo, 0x8c), new Color(0x42, 0x31, lo),
				new Color(0x8c, 0x31, lo), new Color(0x8c, lo, 0x96), new Color(0x52, 0x52, 0x52) };
		// darker variants, used for the 3D tiles
		inksShadow = new Color[] { new Color(0x52, lo, 0x21), new Color(lo, 0x42, 0x52), new Color(0x52, 0x52, lo),
				new Color(lo, 0x52, lo), new Color(0x20, lo, 0x52), new Color(0x31, 0x21, lo),
				new Color(0x52, 0x21, lo), new Color(0x52, lo, 0x5a), new Color(0x32, 0x32, 0x32) };
		// highlights
		inksHigh = new Color[] { new Color(0xff, 0xbe, 0xde), new Color(0x42, 0xce, 0xff), new Color(0xff, 0xff, 0x42),
				new Color(0x42, 0xff, 0x42), new Color(0xad, 0x42, 0xff), new Color(0xbd, 0xbd, 0x63),
				new Color(0xff, 0xad, 0x42), new Color(0xfa, 0x42, 0xff), new Color(200, 200, 200) };

		// Each pattern lists w cells per row with row 0 first; drawPStone draws rows upward, so
		// the first row appears lowest on screen.
		pattern pat_0 = new pattern(2, 1, new int[] { 1, 1 });
		pattern pat_1 = new pattern(4, 1, new int[] { 1, 1, 1, 1 });
		pattern pat_2 = new pattern(3, 2, new int[] { 1, 1, 1, 0, 0, 1 });
		pattern pat_3 = new pattern(3, 2, new int[] { 1, 1, 0, 0, 1, 1 });
		pattern pat_4 = new pattern(3, 2, new int[] { 1, 1, 1, 0, 1, 0 });
		pattern pat_5 = new pattern(2, 2, new int[] { 1, 1, 1, 1 });
		pattern pat_6 = new pattern(3, 2, new int[] { 0, 1, 1, 1, 1, 0 });
		pattern pat_7 = new pattern(3, 2, new int[] { 1, 1, 1, 1, 0, 0 });

		// The last argument is the points a locked stone scores, for example 40 for stones[2] and
		// stones[7].
		stones = new Stone[8];
		stones[0] = new Stone(pat_0, 0, 0, defTile, 20);
		stones[1] = new Stone(pat_1, 1, 0, defTile, 30);
		stones[2] = new Stone(pat_2, 2, 0, defTile, 40);
		stones[3] = new Stone(pat_3, 3, 0, defTile, 30);
		stones[4] = new Stone(pat_4, 4, 0, defTile, 30);
		stones[5] = new Stone(pat_5, 5, 0, defTile, 20);
		stones[6] = new Stone(pat_6, 6, 0, defTile, 30);
		stones[7] = new Stone(pat_7, 7, 0, defTile, 40);

		// The frame is the board plus one wall column on each side and one floor row.
		bow = board_w + 2;
		boh = board_h + 1;
		int b[] = new int[bow * boh];
		int x = 0;
		for (int y = 0; y < boh; y++) {
			// Left wall at column 0 and right wall at column bow-1, all the way up.
			b[bow * y + x] = 1;
			b[bow * y + bow - 1] = 1;
		}
		// Row 0 of the frame is the floor, since rows are drawn bottom upward.
		for (x = 0; x < bow; x++)
			b[x] = 1;
		// Colour 8 is the grey entry of inks; nextLaOla later changes single wall cells of this
		// pattern to 2.
		boardStone = new Stone(bow, boh, b, 8, 0, defTile, 0);
	}

	/**
	 * Debug output that prints row 0 first, so the piece appears upside down compared with the
	 * screen.
	 */
	private void printStone(Stone s) {
		int w = s.getWidth();
		int h = s.getHeight();
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int p = s.getPixel(x, y);
				System.out.print(p == 1 ? "#" : " ");
			}
			System.out.println("");
		}
		System.out.println("----------------------");
	}

	/**
	 * Resets board, speed, score and counters for a new game or demo; the first stone is spawned
	 * by the next updateGame because requestNextStone is set.
	 */
	private void initGame(int state) {
		board = new int[board_w * board_h];
		for (int n = 0; n < board.length; n++)
			board[n] = backGroundIndex;
		actualYspeed = defveloY;
		diffScore = 0;
		democount = 2000; // before going into demomode
		score = 0;

		target = null;

		nextStone = getRandomStone();
		// The file is read only for real games; any failure, such as no file yet, leaves -1, and
		// the HUD shows the high score only when it is above 0.
		if (state != DEMOMODE) {
			try {
				highScore = loadHighScore();
			} catch (Exception ex) {
				highScore = -1;
			}
		}
		requestNextStone = true;
		gamestate = state;
	}

	int stCnt = 0;
	int democount = 2000;
	boolean doBreak;

	public void throwStoneIntogame() {
		// Clears movement and rotation flags so keys pressed during row clearing do not act on the
		// new stone.
		resetActions();
		actualStone = nextStone.clone();
		float wi = board_w * actualStone.tile_width;
		float sw = actualStone.getWidth() * actualStone.tile_width;
		// Centres the stone horizontally in pixels: a 3-wide stone gives (200 - 60) / 2 = 70,
		// which drawStone shows in column 3.
		actualStone.x = (float) ((wi - sw) / 2.0);
		// Spawns in the top row, row 19; cells above it read as empty in getBoard, so the stone
		// does not collide there.
		actualStone.y = (board_h - 1) * actualStone.tile_width;
		actualStone.velocityY = -actualYspeed;
		nextStone = getRandomStone();
		stCnt++;

		// The demo plans one target per stone, from the board as it is at spawn time.
		if (gamestate == DEMOMODE)
			target = findBestFit(actualStone);
	}

	private void resetActions() {
		left.reset();
		right.reset();
		drop.reset();
		rotcw.reset();
		rotccw.reset();
	}

	private void addScore(int p) {
		// Example: diffScore 1990 plus a 30-point stone gives 2020 > 2000, so speed rises from
		// 0.05 to 0.06 and diffScore restarts at 0, dropping the 20 extra points.
		score += p;
		diffScore += p;
		if (diffScore > speedUpScore) {
			diffScore = 0;
			actualYspeed += speedUp;
		}
	}

	int rowInARow = 0;
	int bcnt = 0;
	int pcnt = 0;
	int pts;
	String bText = null;
	String pText;

	/**
	 * Each call does exactly one of four things, in this priority: delete one full row, award the
	 * bonus after a run of deletions, spawn a stone, or move the falling stone. Clearing three
	 * rows therefore takes three ticks, plus one for the bonus.
	 */
	private void updateGame(int elapsedTime) {
		
		int full_y = checkForFullRow();
		if (full_y >= 0) {
			// Counts consecutive ticks that found a full row, which is the number of rows cleared
			// by the last lock.
			rowInARow++;
			deleteRow(full_y);
		} else {
			// start a LA!OLA!
			if (rowInARow > 0) {
				// Example: three cleared rows give row_score[2] = 400.
				bonus = row_score[rowInARow - 1];
				switch (rowInARow) {
				case 1:
					bText = "Single Row";
					break;
				case 2:
					bText = "Double Row";
					break;
				case 3:
					bText = "Triple Row";
					break;
				case 4:
					bText = "Quad Row";
					break;
				}
				rowInARow = 0;

				// Checked after the rows are gone; an empty board adds allEmptyBonus to the row
				// bonus.
				if (checkBoardEmpty()) {
					bText = "All empty !";
					bonus += allEmptyBonus;
				}
				addScore(bonus);
				// The bonus text stays visible for 3000 ms worth of frames.
				bcnt = 3000;
				bbcnt = bBlink;
				initBoardLaOla();
			} else {
				if (requestNextStone) {
					throwStoneIntogame();
					requestNextStone = false;
				} else {
					if (actualStone != null) {

						float oldX = actualStone.x;
						float oldY = actualStone.y;
						// diffx is set by doGameAction to plus or minus one tile per accepted key
						// and used here once.
						float newX = oldX + actualStone.diffx;
						float rightBorder = board_w * actualStone.tile_width;
						float wi = actualStone.getWidth() * actualStone.tile_width;
						// Clamping to the walls also pulls back an x that a rotation pushed past
						// either side.
						if (newX < 0)
							newX = 0;
						else if (newX + wi > rightBorder)
							newX = rightBorder - wi;

						int bx = (int) (newX / actualStone.tile_width);
						int by = (int) (oldY / actualStone.tile_width);

						// The sideways move is tested at the old row; if it overlaps settled
						// blocks the stone keeps its old x.
						if (stoneBoardCollision(bx, by, actualStone))
							newX = oldX;
						actualStone.x = newX;
						boolean yCollision = false;
						float dy = actualStone.velocityY;
						// velocityY is negative, so the stone moves down; at -0.05 and 50 ms it
						// drops 2.5 px.
						float newY = oldY + dy * elapsedTime;
						// test for bottom border
						if (newY <= 0) {
							newY = 0;
							actualStone.velocityY = 0;
							yCollision = true;
						}

						bx = (int) (newX / actualStone.tile_width);
						by = (int) (newY / actualStone.tile_width);
						int oby = (int) (oldY / actualStone.tile_width);

						// Every row from the old one down to the new one is tested, so a drop at
						// 1.6 px/ms (80 px, four rows, per tick) cannot pass through blocks.
						int cy = stoneBoardYCollision(bx, by, oby, actualStone);
						if (cy >= 0) {
							// The stone rests one row above the colliding row; for example a
							// collision at row 3 gives y = 4 * 20 = 80.
							newY = (cy + 1) * actualStone.tile_width;
							yCollision = true;
						}

						actualStone.y = newY;
						// A stone locks on the tick it touches, with no delay for sliding.
						if (yCollision)
							endOfLifeForStone();
						// Cleared after use, so one key press moves the stone one column.
						actualStone.diffx = 0;

					}
				}
			}
		}
	}

	/**
	 * The light starts at the top of the left wall.
	 */
	private void initBoardLaOla() {
		laOCnt = 0;
		laola = new Point(0, boh - 1);
		setBPixel(laola.x, laola.y, true);
	}

	/**
	 * Moves the light one cell per call: down the left wall for the first boh - 1 steps, along the
	 * floor to the right wall, then up it; once y passes the top, laOCnt becomes -1. Each
	 * moved-from cell goes back to 1.
	 */
	private void nextLaOla() {
		setBPixel(laola.x, laola.y, false);
		laOCnt++;
		if (laOCnt < boh)
			laola.y--;
		else if (laOCnt < boh + bow - 1)
			laola.x++;
		else
			laola.y++;
		if (laola.y >= boh) {
			laOCnt = -1;
			return;
		}
		setBPixel(laola.x, laola.y, true);
	}

	/**
	 * Each row above full_y takes the contents of the row above it. The top row is not rewritten;
	 * it stays empty because endOfLifeForStone never locks a cell there.
	 */
	private void deleteRow(int full_y) {

		// move every row above the full one down by one
		for (int y = full_y; y < board_h - 1; y++) {
			for (int x = 0; x < board_w; x++) {
				setBoard(x, y, getBoard(x, y + 1));
			}
		}
	}

	public String doInputPane(String text) {
		return JOptionPane.showInputDialog(text);
	}

	/**
	 * Locks the stone into the board and scores it, or ends the game if the stone does not fit
	 * below the top row.
	 */
	private void endOfLifeForStone() {

		// test if stone is inside game Area
		Point p = getPoint();
		// Example: a stone 2 high at row 17 fills rows 17 and 18 and locks, but at row 18 it would
		// reach row 19, so the game ends.
		if (p.y < board_h - 1 && p.y + actualStone.getHeight() < board_h) {
			// Writes into board itself and returns that same array.
			board = copyStoneIntoBoard(p.x, p.y, actualStone);

			requestNextStone = true;
			pText = "Stone " + actualStone.getWidth() + "x"
					+ actualStone.getHeight();
			pcnt = 2000;
			pts = actualStone.points;
			addScore(actualStone.points);
		} else {
			// GAME OVER
			if (gamestate != DEMOMODE) {
				if (highScore < score) {
					highScore = score;
					// The modal dialog runs on the loop thread and blocks it until closed, so the
					// game stands still meanwhile.
					String name = doInputPane("Enter your Initials (max. 4 letters");
					if (name != null && name.length() > 0) {
						// Names longer than four characters are cut to four; if the dialog is
						// cancelled or left empty nothing is saved, though the higher highScore
						// stays in memory.
						if (name.length() > 4)
							name = name.substring(0, 4);
						hname = name;
						try {
							saveHighScore();
						} catch (Exception e) {
						}
					}
				}
				gamestate = GAMEOVER;
				// A longer wait than the 2000 ms after start before the demo takes over.
				democount = 4000;
			} else {
				// Demo results only change the in-memory high score, labelled Demo, and the demo
				// restarts at once.
				if (highScore < score) {
					highScore = score;
					hname = "Demo";
				}
				initGame(DEMOMODE);
				gamestate = DEMOMODE;
			}
		}
	}

	private int checkForFullRow() {
		// Returns the lowest full row; after deleteRow shifts the board, the next tick scans again
		// from the bottom.
		for (int y = 0; y < board_h; y++) {
			if (isFullRow(board, y))
				return y;
		}
		return -1;
	}

	private boolean isFullRow(int bd[], int y) {
		for (int x = 0; x < board_w; x++) {
			int c = getBoard(bd, x, y);
			if (c == backGroundIndex)
				return false;
		}
		return true;
	}

	private boolean checkBoardEmpty() {
		for (int y = 0; y < board_h; y++) {
			boolean e = isEmptyRow(board, y);
			if (!e)
				return false;
		}
		return true;
	}

	private boolean isEmptyRow(int bd[], int y) {
		for (int x = 0; x < board_w; x++) {
			int c = getBoard(bd, x, y);
			if (c != backGroundIndex)
				return false;
		}
		return true;
	}

	// *****************************************************************************************************
	// board helpers
	// *****************************************************************************************************

	private void setBoard(int x, int y, int c) {
		setBoard(board, x, y, c);
	}

	private int getBoard(int x, int y) {
		return getBoard(board, x, y);
	}

	private void setBoard(int bd[], int x, int y, int c) {
		int bptr = board_w * y + x;
		// Writes beyond the array are skipped, so cells of a stone that stick out above the top
		// row are dropped instead of failing. Example: x 3, y 20 gives 203, which is at least 200.
		if (bptr >= board.length)
			return;
		bd[bptr] = c;
	}

	private int getBoard(int bd[], int x, int y) {
		// Rows above the board read as empty, so a stone spawned partly above the top does not
		// collide there.
		if (y >= board_h)
			return backGroundIndex;
		int bptr = board_w * y + x;
		return bd[bptr];
	}

	// *****************************************************************************************************
	// Stone helpers
	// *****************************************************************************************************

	private int[] copyStoneIntoBoard(int bx, int by, Stone s) {
		return copyStoneIntoBoard(board, bx, by, s);
	}

	private int[] copyStoneIntoBoard(int bd[], int bx, int by, Stone s) {
		int w = s.getWidth();
		int h = s.getHeight();
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				int p = s.getPixel(x, y);
				// Only the stone's set cells are written, so board cells under its empty corners
				// keep their values.
				if (p == 1)
					setBoard(bd, bx + x, by + y, (p == 1) ? s.c : backGroundIndex);
			}
		}
		return bd;
	}

	private int stoneBoardYCollision(int bx, int by, int oby, Stone s) {
		// Scans downward from the old row and returns the first, that is the highest, row where
		// the stone overlaps blocks, or -1.
		for (int y = oby; y >= by; y--)
			if (stoneBoardCollision(bx, y, s))
				return y;
		return -1;
	}

	/**
	 * True when any set cell of the stone, placed with its lower-left corner at column bx and row
	 * by, lands on a non-empty board cell.
	 */
	private boolean stoneBoardCollision(int bx, int by, Stone s) {
		for (int x = 0; x < s.getWidth(); x++) {
			for (int y = 0; y < s.getHeight(); y++) {
				int p = s.getPixel(x, y);
				if (p != 0) {
					int ny = by + y;
					if (getBoard(bx + x, ny) != backGroundIndex)
						return true;
				}
			}
		}
		return false;
	}

	private Point getPoint() {
		// All board stones share defTile, so dividing by boardStone's tile width gives the same
		// column and row as the stone's own.
		int x = (int) (actualStone.x / boardStone.tile_width);
		int y = (int) (actualStone.y / boardStone.tile_width);
		return new Point(x, y);
	}

	private Stone getRandomStone() {
		int n = getRandom(stones.length);
		return stones[n];
	}

	private int getRandom(int range) {
		double f = Math.random();
		// Truncation maps f*range to an index from 0 to range-1, each taking 1/range of draws.
		return (int) (f * range);
	}

	/**
	 * Synchronized on the game object, like GameAction.change and reset, so a key event cannot
	 * change a flag halfway through this pass.
	 */
	public synchronized void doGameAction() {
		if (actualStone != null) {
			if (gamestate == DEMOMODE)
				doAutoControl();

			// A press sets a one-tile move and a release clears it; either way the flag is
			// consumed so it acts once.
			if (left.active) {
				if (left.state)
					actualStone.diffx = -boardStone.tile_width;
				else
					actualStone.diffx = 0;
				left.reset();
			}
			if (right.active) {
				if (right.state)
					actualStone.diffx = boardStone.tile_width;
				else
					actualStone.diffx = 0;
				right.reset();
			}
			if (rotcw.active) {
				if (rotcw.state) {
					// rotate must run before rot changes, because it reads the old width and
					// height to keep the centre in place.
					actualStone.rotate(true);
					actualStone.rot += 90;
					// Keeps rot within 0 to 270 in steps of 90, wrapping 360 to 0 and -90 to 270.
					if (actualStone.rot > 270)
						actualStone.rot = 0;
				}
				rotcw.reset();
			}
			if (rotccw.active) {
				if (rotccw.state) {
					actualStone.rotate(false);
					actualStone.rot -= 90;
					if (actualStone.rot < 0)
						actualStone.rot = 270;
				}
				rotccw.reset();
			}
			if (drop.active && drop.state) {
				// The drop speed lasts until the stone locks; the next stone starts again at
				// -actualYspeed.
				actualStone.velocityY = -maxveloY;
				drop.reset();
			}
		}
		if (start.active && start.state) {
			// Enter begins a real game from the start screen, after game over or during the demo;
			// in PLAY or PAUSE it is only consumed.
			if (gamestate == STARTING || gamestate == GAMEOVER || gamestate == DEMOMODE)
				initGame(PLAY);
			start.reset();
		}
		if (gapause.active && gapause.state) {
			if (gamestate == PLAY)
				gamestate = PAUSE;
			else if (gamestate == PAUSE)
				gamestate = PLAY;
			gapause.reset();
		}
	}

	private void setBPixel(int x, int y, boolean on) {
		// 2 draws the cell in highlight colour 3 through drawPStone, and 1 draws it as normal
		// wall.
		if (on)
			boardStone.pattern0[bow * y + x] = 2;
		else
			boardStone.pattern0[bow * y + x] = 1;
	}

	/**
	 * Drives the demo by raising the same flags the keyboard would: at most one column step and
	 * one clockwise quarter turn per tick until column and rotation match the target.
	 */
	private void doAutoControl() {
		if (target != null) {
			int sx = (int) (actualStone.x / actualStone.tile_width);
			int tx = (int) (target.x / actualStone.tile_width);
			int dx = sx - tx;
			if (dx != 0) {
				if (dx > 0)
					left.change(true);
				else
					right.change(true);
			}
			// Only clockwise turns are used, so reaching the target can take up to three ticks.
			int dr = target.rot - actualStone.rot;
			if (dr != 0)
				rotcw.change(true);
		}
	}

	/**
	 * A piece shape as w by h cells, 1 for filled, read row by row from the bottom row.
	 */
	class pattern {
		int cells[];
		int w;
		int h;

		public pattern(int w, int h, int cells[]) {
			this.cells = cells;
			this.h = h;
			this.w = w;
		}
	}

	/**
	 * A piece or tiled picture with its four rotated cell grids; board pieces also carry pixel
	 * position, speed and points.
	 */
	class Stone {

		int w = 0;
		int h = 0;
		/**
		 * Pixel position of the lower-left corner, x from the left wall and y upward from the
		 * floor.
		 */
		float x;
		float y;
		/**
		 * Pending sideways step in pixels, used and cleared by updateGame.
		 */
		float diffx;
		/**
		 * Colour index into inks.
		 */
		int c;
		/**
		 * Current rotation in degrees, 0, 90, 180 or 270; selects the grid in getPixel and swaps
		 * width and height at 90 and 270.
		 */
		int rot = 0;
		float velocityX;
		/**
		 * Vertical speed in pixels per ms; negative means falling.
		 */
		float velocityY;
		int points;
		int tile_width = 20;
		/**
		 * pattern0 is the caller's array itself, so changes made through setBPixel show up when
		 * the stone is drawn.
		 */
		private int[] pattern0;
		private int[] pattern90;
		private int[] pattern180;
		private int[] pattern270;

		public Stone(pattern p, int c, int rot, int tw, int pts) {
			this(p.w, p.h, p.cells, c, rot, tw, pts);
		}

		public Stone(int w, int h, int pattern[], int c, int rot, int tw, int pts) {
			points = pts;
			this.w = w;
			this.h = h;
			this.pattern0 = pattern;
			// Each quarter turn swaps the dimensions, so the 90 and 270 grids are h wide and w
			// tall and the 180 grid is w wide again.
			pattern90 = rot90(pattern0, w, h);
			pattern180 = rot90(pattern90, h, w);
			pattern270 = rot90(pattern180, w, h);
			this.c = c;
			this.rot = rot;
			tile_width = tw;
		}

		/**
		 * Copies shape, colour, rotation, tile size and points but not position or speed, which
		 * start at zero.
		 */
		public Stone clone() {
			return new Stone(w, h, pattern0, c, rot, tile_width, points);
		}

		public int getWidth() {
			// At 90 or 270 the grid is turned, so the width is the stored height.
			return (rot == 90 || rot == 270) ? h : w;
		}

		public int getHeight() {
			return (rot == 90 || rot == 270) ? w : h;
		}

		/**
		 * Moves x and y so the centre stays put as width and height swap. Example: a 4x1 at (60,
		 * 200) with 20 px tiles has centre (100, 210); it moves to (90, 170), and as 1x4 its
		 * centre is again (100, 210).
		 */
		public void rotate(boolean cw) {
			float dx = (float) getWidth() * tile_width / 2;
			float dy = (float) getHeight() * tile_width / 2;
			float cx = x + dx;
			float cy = y + dy;
			x = cx - dy;
			y = cy - dx;

		}

		/**
		 * 90 and 270 grids are h cells wide, hence the row stride h; 0 and 180 use w.
		 */
		public int getPixel(int x, int y) {
			int res = 0;
			switch (rot) {
			case 90:
				res = pattern90[h * y + x];
				break;
			case 180:
				res = pattern180[w * y + x];
				break;
			case 270:
				res = pattern270[h * y + x];
				break;
			default:
				res = pattern0[w * y + x];
				break;
			}
			return res;
		}

		/**
		 * Turns a w-by-h grid into an h-by-w one: cell (x, y) moves to (y, w - x - 1). Example:
		 * {1, 0} as 2x1 becomes {0, 1} as 1x2.
		 */
		private int[] rot90(int[] in, int w, int h) {
			int res[] = new int[w * h];
			for (int x = 0; x < w; x++) {
				for (int y = 0; y < h; y++) {
					int xs = y;
					int ys = w - x - 1;
					res[h * ys + xs] = in[w * y + x];
				}
			}
			return res;
		}
	}

	/**
	 * The game's only panel; it draws the board, the falling stone, the HUD and overlays into an
	 * image buffer and copies that onto the screen.
	 */
	class display extends JPanel {

		Image doubleBuffer = null;
		public int gameDisplayWidth = 180;

		/**
		 * Letter shapes for the HUD, stored like all patterns with the bottom row first.
		 */
		pattern pat_t = new pattern(3, 5, new int[] { 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 1, 1, 1 });
		pattern pat_e = new pattern(3, 5, new int[] { 1, 1, 1, 1, 0, 0, 1, 1, 1, 1, 0, 0, 1, 1, 1 });
		pattern pat_r = new pattern(3, 5, new int[] { 1, 0, 1, 1, 0, 1, 1, 1, 0, 1, 0, 1, 1, 1, 1 });
		pattern pat_s = new pattern(3, 5, new int[] { 1, 1, 1, 0, 0, 1, 1, 1, 1, 1, 0, 0, 1, 1, 1 });
		pattern pat_b = new pattern(3, 5, new int[] { 1, 1, 0, 1, 0, 1, 1, 1, 0, 1, 0, 1, 1, 1, 0 });
		pattern pat_y = new pattern(3, 5, new int[] { 0, 1, 0, 0, 1, 0, 0, 1, 0, 1, 1, 1, 1, 0, 1 });
		pattern pat_n = new pattern(4, 5, new int[] { 1, 0, 0, 1, 1, 0, 0, 1, 1, 0, 1, 1, 1, 1, 0, 1, 1, 0, 0, 1 });
		pattern pat_i = new pattern(1, 5, new int[] { 1, 1, 1, 1, 1 });
		pattern pat_k = new pattern(4, 5, new int[] { 1, 0, 0, 1, 1, 0, 1, 0, 1, 1, 0, 0, 1, 0, 1, 0, 1, 0, 0, 1 });

		pattern pat_d = new pattern(3, 5, new int[] { 1, 1, 0, 1, 0, 1, 1, 0, 1, 1, 0, 1, 1, 1, 0 });
		pattern pat_m = new pattern(5, 5,
				new int[] { 1, 0, 0, 0, 1, 1, 0, 0, 0, 1, 1, 0, 1, 0, 1, 1, 1, 1, 1, 1, 1, 1, 0, 1, 1 });
		pattern pat_o = new pattern(4, 5, new int[] { 0, 1, 1, 0, 1, 0, 0, 1, 1, 0, 0, 1, 1, 0, 0, 1, 0, 1, 1, 0 });

		private static final long serialVersionUID = 16243782L;
		Dimension size;

		boolean drawTarget;

		public display() {
			gameDisplayWidth = 250;
			// Board width plus margins plus the HUD column, and 21 rows plus 40 px: 200 + 20 + 250
			// = 470 by 420 + 40 = 460.
			size = new Dimension(board_w * boardStone.tile_width + 10 + 10 + gameDisplayWidth, (board_h + 1) * boardStone.tile_width + 40);
		}

		public Dimension getMinimumSize() {
			return size;
		}

		public Dimension getPreferredSize() {
			return getMinimumSize();
		}

		public void update(Graphics g) {

			Dimension size_ = getSize();

			// The buffer is rebuilt only when the panel's size changes; createImage can return
			// null before the panel is shown, in which case nothing is drawn.
			if (doubleBuffer == null || doubleBuffer.getWidth(this) != size_.width
					|| doubleBuffer.getHeight(this) != size_.height) {
				doubleBuffer = createImage(size_.width, size_.height);
			}

			if (doubleBuffer != null) {
				Graphics g2 = doubleBuffer.getGraphics();
				updateOffImage(g2);
				g2.dispose();
				g.drawImage(doubleBuffer, 0, 0, null);
			}
		}

		/**
		 * Left empty so Swing's own repaints do not draw over the loop's rendering.
		 */
		public void paint(Graphics g) {

		}

		/**
		 * Redraws the whole scene each frame: background, board backdrop and grid, frame, HUD,
		 * then what the current state shows.
		 */
		public void updateOffImage(Graphics g) {

			int start_y;
			int start_x;

			drawTarget = ghost && gamestate == DEMOMODE;
			start_y = size.height - 20;
			start_x = 20;

			int tile_width = boardStone.tile_width;

			g.setColor(background);
			g.fillRect(0, 0, size.width, size.height);

			int wi = board_w * tile_width;

			int hi = board_h * tile_width;
			g.setColor(bhbg);
			// The playfield starts one tile right of start_x to leave room for the left wall.
			g.fillRect(start_x + tile_width, start_y - tile_width - hi, wi, hi);

			g.setColor(Color.lightGray);
			for (int n = 0; n < board_w; n++) {
				int gx = start_x + tile_width + tile_width * n;
				g.drawLine(gx, start_y, gx, start_y - tile_width * (board_h + 1));
			}
			for (int n = 0; n <= board_h; n++) {
				int gy = start_y - tile_width - tile_width * n;
				g.drawLine(start_x, gy, start_x + tile_width * (board_w + 1), gy);
			}

			Graphics2D g2d = (Graphics2D) g;

			// Frame tiles are drawn from start_y upward, floor row first.
			drawPStone(g2d, boardStone, false, start_x, start_y);

			int bx = start_x + (board_w + 2) * tile_width;
			int bw = size.width - bx;
			// Runs in every state, so the HUD timers and the wall light keep moving even while
			// paused.
			showHUD(g, bx, bw, size.height - 40);

			if (gamestate == PLAY || gamestate == DEMOMODE) {

				// Counts down by the nominal tick, so the demo label switches every 20 frames.
				dcnt -= speed;
				if (dcnt <= 0) {
					dcnt = dBlink;
					demoShow = !demoShow;
				}

				if (doBreak) {
					target = findBestFit(actualStone);
					doBreak = false;
				}

				// Board row 0 has its lower edge one tile above start_y, the top of the floor row.
				showBoard(g, start_x + tile_width, start_y - 2 * tile_width, tile_width);
				if (actualStone != null) {
					drawStone(g, actualStone, false, start_x, start_y);
				}
				// The target is drawn as a white outline at its final position.
				if (target != null && drawTarget)
					drawStone(g, target, true, start_x, start_y);

				if (gamestate == DEMOMODE && demoShow) {
					int w = boardStone.getWidth() * tile_width;
					int h = boardStone.getHeight() * tile_width;
					int size = 8;
					Point demoDim = getDemoSize(size);
					// Centres the label over the frame. Example: frame 240 px wide and label
					// (3+3+5+4+6) * 8 = 168 px gives 20 + 36 = 56 before the extra 7.
					int dx = start_x + (w - demoDim.x) / 2;
					int dy = start_y - (h - demoDim.y) / 2;
					drawDemo(g, dx + 7, dy, size);
				}

			} else if (gamestate == STARTING) {

				g.setFont(new Font("Helvetica", Font.PLAIN, 12));

				String text[] = { "Tetris Game", " ", "Press Enter to start", " Use arrow keys to move", "and rotate",
						"P to pause game,", "Space to drop stone" };
				showTextBox(g, text);

			} else if (gamestate == PAUSE) {
				showBoard(g, start_x + tile_width, start_y - 2 * tile_width, tile_width);
				if (actualStone != null) {
					drawStone(g, actualStone, false, start_x, start_y);
				}
				String text[] = { "Game Paused" };
				showTextBox(g, text);

			} else if (gamestate == GAMEOVER) {
				showBoard(g, start_x + tile_width, start_y - 2 * tile_width, tile_width);
				if (actualStone != null) {
					drawStone(g, actualStone, false, start_x, start_y);
				}
				String text[] = { "Game Over", "Press Enter to start ", "another game" };
				showTextBox(g, text);
			}
		}

		/**
		 * Fills a box rounded to whole tiles, borders it with st's tiles and centres the text in
		 * it; returns the size in tiles so callers can place the next box below.
		 */
		private Point showHudRect(Graphics g, int x, int y, int w, int h, Stone st, String text, Color c) {

			// Rounds to the nearest whole tile: 170 px at 12 px gives 14.17 + 0.5, so 14 tiles.
			int no_hor = (int) (((double) w / (double) st.tile_width) + 0.5);
			int no_vert = (int) (((double) h / (double) st.tile_width) + 0.5);
			int wi = st.tile_width;

			g.setColor(c);
			g.fillRect(x, y, no_hor * wi, no_vert * wi);
			int dix = wi / 5;
			for (int dx = 1; dx < no_hor - 1; dx++)
				drawSingleTile(g, x + dx * wi, y, dix, wi, st.c);
			for (int dx = 1; dx < no_hor - 1; dx++)
				drawSingleTile(g, x + dx * wi, y + no_vert * wi, dix, wi, st.c);
			int vy = y;
			for (int dy = 0; dy <= no_vert; dy++)
				drawSingleTile(g, x, vy + dy * wi, dix, wi, st.c);
			for (int dy = 0; dy <= no_vert; dy++)
				drawSingleTile(g, x + (no_hor - 1) * wi, vy + dy * wi, dix, wi, st.c);
			if (text != null) {
				g.setColor(Color.black);
				FontMetrics fm = g.getFontMetrics();
				int tw = fm.stringWidth(text);
				int th = fm.getHeight();
				int cx = x + (no_hor * wi - tw) / 2;
				int cy = y + (no_vert * wi - th) / 2;
				// Text is centred both ways inside the filled box.
				g.drawString(text, cx, cy + th / 2);
			}
			return new Point(no_hor, no_vert);
		}

		boolean bon = true;

		/**
		 * Stacks the next-stone preview, score, last stone, bonus and high score boxes down the
		 * right column, then the tiled title and byline.
		 */
		private void showHUD(Graphics g, int bx, int bw, int h) {

			int stbg = 8;
			// A 1x1 stone with 12 px tiles, used only as the border tile; its colour is changed
			// per box.
			Stone st = new Stone(1, 1, new int[] { 1 }, stbg, 0, 12, 0);
			int dix = st.tile_width / 5;

			// Next Stone box
			int preview_tile_box_width = bw - 10 - 30;
			// Four board tiles high, enough for the tallest piece.
			int preview_tile_box_height = 4 * boardStone.tile_width;
			int pbx = bx + (bw - preview_tile_box_width) / 2;
			int pby = 40;
			Point pt = showHudRect(g, pbx, pby, preview_tile_box_width, preview_tile_box_height, st, null, hbg);
			if (nextStone != null) {
				int nxw = nextStone.getWidth() * nextStone.tile_width;
				int nxh = nextStone.getHeight() * nextStone.tile_width;
				// Centres the preview; the y given is the lower edge, as drawPStone draws upward.
				drawPStone(g, nextStone, pbx + (preview_tile_box_width - nxw) / 2,
						pby + preview_tile_box_height - (preview_tile_box_height - nxh) / 2);
			}

			// Score box
			g.setFont(new Font("Helvetica", Font.PLAIN, 18));
			// Moves below the previous box by its height in tiles plus one.
			pby += (pt.y + 1) * st.tile_width;
			int sh = 2 * boardStone.tile_width;
			String text = "" + score + " Score";
			st.c = 1;
			pt = showHudRect(g, pbx, pby, preview_tile_box_width, sh, st, text, hbg);

			// last realized stone
			st.c = stbg;

			// PText Box
			pby += (pt.y + 2) * st.tile_width;
			text = "" + pts + "pts " + pText;
			g.setFont(new Font("Helvetica", Font.PLAIN, 14));
			pcnt -= speed;
			// The last-stone text stays for 2000 ms worth of frames after a lock, and is hidden
			// before any stone has locked.
			if (pText == null || pcnt <= 0)
				text = null;
			pt = showHudRect(g, pbx, pby, preview_tile_box_width, sh, st, text, hbg);
			// A row of border tiles as a divider above the box.
			for (int n = 0; n < pt.x; n++) {
				drawSingleTile(g, pbx + n * st.tile_width, pby - st.tile_width, dix, st.tile_width, st.c);
			}

			// Bonus box
			pby += (pt.y + 2) * st.tile_width;
			text = "" + bonus + "pts " + bText;
			// The wall light moves one cell per drawn frame, about a cell every 50 ms.
			if (laOCnt >= 0)
				nextLaOla();

			bcnt -= speed;
			bbcnt -= speed;
			if (bbcnt <= 0) {
				bbcnt = bBlink;
				bon = !bon;
			}
			// When the bonus text expires the border stays in its first colour.
			if (bText == null || bcnt <= 0) {
				text = null;
				bon = true;
			}

			for (int n = 0; n < pt.x; n++) {
				drawSingleTile(g, pbx + n * st.tile_width, pby - st.tile_width, dix, st.tile_width, st.c);
			}
			// Alternates border colour between inks 8 and 3 every bBlink ms.
			st.c = bon ? 8 : 3;
			pt = showHudRect(g, pbx, pby, preview_tile_box_width, sh, st, text, hbg);

			// High Score box
			pby += (pt.y + 2) * st.tile_width;
			st.c = stbg;
			text = null;
			// A value of 0 or -1, meaning no loaded or earned score, leaves the box empty.
			if (highScore > 0)
				text = "" + hname + " " + highScore;
			for (int n = 0; n < pt.x; n++) {
				drawSingleTile(g, pbx + n * st.tile_width, pby - st.tile_width, dix, st.tile_width, st.c);
			}
			st.c = 4;
			pt = showHudRect(g, pbx, pby, preview_tile_box_width, sh, st, text, hbg);

			// Draw the TETRIS name
			pby += (pt.y + 2) * st.tile_width;

			int cr = pbx;

			pby += 33;

			int si = 8;

			// Title letters with 8 px tiles, each starting 4 tiles (32 px) after the last, 2 tiles
			// after the narrow one.
			Stone st_t = new Stone(pat_t, 4, 0, si, 0);
			drawPStone(g, st_t, pbx, pby);
			pbx += 4 * st_t.tile_width;
			Stone st_e = new Stone(pat_e, 5, 0, si, 0);
			drawPStone(g, st_e, pbx, pby);
			pbx += 4 * st_t.tile_width;
			st_t.c = 7;
			drawPStone(g, st_t, pbx, pby);
			pbx += 4 * st_t.tile_width;
			Stone st_r = new Stone(pat_r, 2, 0, si, 0);
			drawPStone(g, st_r, pbx, pby);
			pbx += 4 * st_t.tile_width;
			Stone st_i = new Stone(pat_i, 1, 0, si, 0);
			drawPStone(g, st_i, pbx, pby);
			pbx += 2 * st_t.tile_width;
			Stone st_s = new Stone(pat_s, 6, 0, si, 0);
			drawPStone(g, st_s, pbx, pby);

			// draw the byline below the name
			pbx = cr + 20;
			pby += 47;

			si = 6;
			st_t = new Stone(pat_b, 5, 0, si, 0);
			drawPStone(g, st_t, pbx, pby);
			// The byline uses 6 px tiles and places each letter one or two tiles after the
			// previous letter's width.
			pbx += (st_t.w + 1) * st_t.tile_width;

			st_t = new Stone(pat_y, 5, 0, si, 0);
			drawPStone(g, st_t, pbx, pby);
			pbx += (st_t.w + 2) * st_t.tile_width;

			st_t = new Stone(pat_n, 2, 0, si, 0);
			drawPStone(g, st_t, pbx, pby);
			pbx += (st_t.w + 1) * st_t.tile_width;

			st_t = new Stone(pat_i, 2, 0, si, 0);
			drawPStone(g, st_t, pbx, pby);
			pbx += (st_t.w + 1) * st_t.tile_width;

			st_t = new Stone(pat_k, 2, 0, si, 0);
			drawPStone(g, st_t, pbx, pby);

		}

		/**
		 * Draws the demo label in colour 3 with size px tiles, left edge at pbx and baseline at
		 * pby.
		 */
		private void drawDemo(Graphics g, int pbx, int pby, int size) {
			int si = size;
			int co = 3;
			Stone st_t;
			st_t = new Stone(pat_d, co, 0, si, 0);
			drawPStone(g, st_t, pbx, pby);
			pbx += (st_t.w + 1) * st_t.tile_width;

			st_t = new Stone(pat_e, co, 0, si, 0);
			drawPStone(g, st_t, pbx, pby);
			pbx += (st_t.w + 2) * st_t.tile_width;

			st_t = new Stone(pat_m, co, 0, si, 0);
			drawPStone(g, st_t, pbx, pby);
			pbx += (st_t.w + 1) * st_t.tile_width;

			st_t = new Stone(pat_o, co, 0, si, 0);
			drawPStone(g, st_t, pbx, pby);

		}

		private Point getDemoSize(int s) {
			// Width of the label in tiles, the letter widths plus 6 tiles of gaps, and its height,
			// both scaled by s pixels.
			int x = pat_d.w + pat_e.w + pat_m.w + pat_o.w + 6;
			return new Point(x * s, pat_d.h * s);
		}

		private void showBoard(Graphics g, int ox, int oy, int tile_width) {
			for (int x = 0; x < board_w; x++) {
				for (int y = 0; y < board_h; y++) {
					int c = getBoard(x, y);
					int dx = ox + x * tile_width;
					// Row 0 is drawn lowest and each row one tile higher; empty cells are skipped
					// so the backdrop shows through.
					int dy = oy - y * tile_width + tile_width;
					if (c != backGroundIndex)
						drawSingleTile(g, dx, dy, odx, tile_width, c);
				}
			}
		}

		/**
		 * A 200 by 140 box in the middle of the panel with each line centred on its own.
		 */
		private void showTextBox(Graphics g, String text[]) {
			int w = 200;
			int h = 140;
			int x = (size.width - w) / 2;
			int y = (size.height - h) / 2;
			g.setColor(Color.yellow);
			g.fillRect(x, y, w, h);
			g.setColor(Color.black);
			g.drawRect(x, y, w, h);
			FontMetrics fm = g.getFontMetrics();
			int fh = fm.getHeight() + 1;
			int tmp = text.length * (fm.getHeight() + 5);
			// Centres the block of lines vertically, using a line step of font height plus one.
			int ty = y + (h - tmp) / 2 + fh;
			for (int n = 0; n < text.length; n++) {
				int dx = (w - fm.stringWidth(text[n])) / 2;
				g.drawString(text[n], x + dx, ty + n * fh);
			}
		}

		private void drawStone(Graphics g, Stone st, boolean b, int start_x, int start_y) {
			Point apos = new Point((int) st.x, (int) st.y);
			// x snaps down to whole columns while y stays exact, so sideways moves jump a column
			// and falling is smooth. Example: x 47 with 20 px tiles draws at 40.
			apos.x = (apos.x / st.tile_width) * st.tile_width;
			// The stone's y is its lower edge, while drawPStone expects the edge below which it
			// draws, hence one tile added.
			apos.y += st.tile_width;
			drawPStone(g, st, b, start_x + st.tile_width + apos.x, start_y - apos.y);
		}

		public void drawPStone(Graphics g, Stone s, int x, int y) {
			drawPStone(g, s, false, x, y);
		}

		/**
		 * Draws cell (sx, sy) with its lower-left corner at x + sx*tile and y - sy*tile; 1 draws
		 * in the stone's colour, 2 in highlight colour 3, and 0 draws nothing.
		 */
		public void drawPStone(Graphics g, Stone s, boolean b, int x, int y) {
			int dx = s.tile_width / 5;
			for (int sx = 0; sx < s.getWidth(); sx++) {
				int ox = sx * s.tile_width;
				for (int sy = 0; sy < s.getHeight(); sy++) {
					int oy = -sy * s.tile_width;
					int p = s.getPixel(sx, sy);
					if (p == 1) {
						drawSingleTile(g, x + ox, y + oy, dx, s.tile_width, s.c, false, b);
					} else if (p == 2) {
						// laola
						drawSingleTile(g, x + ox, y + oy, dx, s.tile_width, s.c, true, b);
					}
				}
			}
		}

		private void drawSingleTile(Graphics g, int stx, int sty, int dx, int tile_width, int ci) {
			drawSingleTile(g, stx, sty, dx, tile_width, ci, false, false);
		}

		/**
		 * Draws a tile whose lower-left corner is (stx, sty), filling the square above sty; targ
		 * draws only an outline and b swaps in colour 3.
		 */
		private void drawSingleTile(Graphics g, int stx, int sty, int dx, int tile_width, int ci, boolean b, boolean targ) {

			int mode = 0;
			if (mode == 0) {
				if (!targ) {

					Color co = inks[b ? 3 : ci];
					g.setColor(co);

					g.fillRect(stx, sty - tile_width, tile_width, tile_width);

					doStoneShadow(g, stx, sty, dx, tile_width, co);

				} else {
					Graphics2D g2d = (Graphics2D) g;
					// A 3 px stroke for the outline, set back to 1 px so later drawing is not
					// thickened.
					g2d.setStroke(new BasicStroke(3));
					g.setColor(Color.white);
					g.drawRect(stx, sty - tile_width, tile_width, tile_width);
					g2d.setStroke(new BasicStroke(1));
				}

			} else {

				Color light = inksHigh[ci];
				Color top = inks[ci];
				Color flat = inksFlat[ci];
				Color shadow = inksShadow[ci];

				int px[] = new int[7];
				int py[] = new int[7];
				dx = tile_width / 4;

				// 0--2
				// |-1
				px[0] = stx;
				py[0] = sty;
				px[1] = stx;
				py[1] = sty - tile_width;
				px[2] = stx + tile_width;
				py[2] = py[1];

				// draw background shadow
				g.setColor(shadow);
				g.fillRect(stx, sty - tile_width, tile_width, tile_width);

				// draw upper edge
				g.setColor(top);
				g.fillPolygon(px, py, 3);

				// draw flat side
				g.setColor(flat);
				int upperY = sty - tile_width + dx;
				int rightX = stx + tile_width - dx;
				int leftX = stx + dx;
				int bottomY = sty - dx;
				int iw = rightX - leftX;
				int ih = bottomY - upperY;
				g.fillRect(leftX, upperY, iw, ih);

				// draw light edge
				g.setColor(light);
				// left vert
				g.drawLine(stx, sty - 1, stx, sty - tile_width);
				// upper horiz
				g.drawLine(stx, sty - tile_width, stx + tile_width - 1, sty - tile_width);
				// inner left vert
				g.drawLine(leftX, bottomY, leftX, upperY);
				// inner upper horiz
				g.drawLine(leftX, upperY, rightX, upperY);
				// diag
				g.drawLine(leftX, upperY, stx, sty - tile_width);

			}
		}

		/**
		 * Adds a bevel inside the tile square: a lighter band along the left and top edges, a
		 * darker one along the bottom and right, each outlined in black, and a small white
		 * triangle near the inner top-left corner.
		 */
		private void doStoneShadow(Graphics g, int stx, int sty, int dx, int tile_width, Color c) {

			int px[] = new int[7];
			int py[] = new int[7];

			Color pc = c.brighter();
			px[0] = stx;
			py[0] = sty;

			px[1] = stx + dx;
			py[1] = sty - dx;

			px[2] = px[1];
			// The six points trace the left and top bands: outer bottom-left, inner bottom-left,
			// inner top-left, inner top-right, outer top-right, outer top-left.
			py[2] = sty - tile_width + dx;

			px[3] = stx + tile_width - dx;
			py[3] = py[2];

			px[4] = stx + tile_width;
			py[4] = sty - tile_width;

			px[5] = stx;
			py[5] = py[4];

			px[6] = px[0];
			py[6] = py[0];

			g.setColor(pc);
			g.fillPolygon(px, py, 6);
			g.setColor(Color.black);
			g.drawPolygon(px, py, 6);

			pc = c.darker();

			// Changing points 2 and 5 turns the same outline into the bottom and right bands.
			px[2] = stx + tile_width - dx;
			py[2] = py[1];

			px[5] = stx + tile_width;
			py[5] = sty;

			g.setColor(pc);
			g.fillPolygon(px, py, 6);
			g.setColor(Color.black);
			g.drawPolygon(px, py, 6);

			g.setColor(Color.white);
			px[0] = stx + dx + 2;
			py[0] = sty - tile_width + dx + 2;

			px[1] = px[0] + 2;
			py[1] = py[0];

			px[2] = px[0];
			py[2] = py[0] + 2;

			g.fillPolygon(px, py, 3);

		}
	}

	/**
	 * A latched key event: active means not yet handled and state means pressed; the loop thread
	 * reads and clears it, the event thread sets it.
	 */
	class GameAction {

		boolean active;
		boolean state;
		int type;

		public GameAction(int type) {
			this.type = type;
			active = false;
		}

		/**
		 * Marks the action handled; locking the game object keeps both fields consistent with
		 * doGameAction.
		 */
		public void reset() {
			synchronized (Tetris.this) {
				active = false;
				state = false;
			}
		}

		/**
		 * Records the latest event; several events before the next tick collapse into one.
		 */
		public void change(boolean b) {
			synchronized (Tetris.this) {
				active = true;
				state = b;
			}
		}
	}

	/**
	 * One simulated placement in findBestFit: rotation, column and landing row, with the rows it
	 * completes, the holes it adds, how many of its empty cells are filled by board blocks, and
	 * its height in cells.
	 */
	class DropStone {

		int used_rot;
		int used_y;
		int used_x;

		int holes;
		int blocks;
		int fullRows;

		int height;

		public DropStone(int used_rot, int used_x, int used_y, int fullRows, int holes, int blocks, int height) {
			this.used_rot = used_rot;
			this.used_y = used_y;
			this.used_x = used_x;
			this.holes = holes;
			this.blocks = blocks;
			this.fullRows = fullRows;
			this.height = height;
		}
	}

	// always first in the eventqueue
	class MyGlobalKeys extends EventQueue {

		public boolean ctrl = false;
		public boolean shift = false;
		public boolean alt = false;

		/**
		 * Updates action flags for the game keys the current state accepts, then always passes the
		 * event on for normal dispatch.
		 */
		protected void dispatchEvent(AWTEvent event) {
			boolean consumed = false;

			if (event instanceof KeyEvent) {
				KeyEvent ev = (KeyEvent) event;
				ctrl = ev.isControlDown();
				shift = ev.isShiftDown();
				alt = ev.isAltDown();

				KeyEvent kev = (KeyEvent) event;
				int key = kev.getKeyCode();

				// Released keys give false; key-typed events carry no key code, so they match no
				// binding.
				boolean pressed = (kev.paramString().startsWith("KEY_PRESSED"));

				// Moves and rotations count only in PLAY, pause only in PLAY or PAUSE, Enter in
				// every state.
				if (key == left.type && gamestate == PLAY)
					left.change(pressed);
				else if (key == right.type && gamestate == PLAY)
					right.change(pressed);
				else if (key == drop.type && gamestate == PLAY)
					drop.change(pressed);
				else if (key == start.type) {
					start.change(pressed);
				} else if (key == gapause.type && (gamestate == PLAY || gamestate == PAUSE)) {
					gapause.change(pressed);
				} else if (key == rotcw.type && gamestate == PLAY)
					rotcw.change(pressed);
				else if (key == rotccw.type && gamestate == PLAY)
					rotccw.change(pressed);
				else if (key == KeyEvent.VK_G && !pressed) {
					// Acts on release, so holding G toggles only once.
					ghost = !ghost;
				}
				key = 0;
			}

			try {
				// Exceptions from normal dispatch are printed and do not end the event thread.
				if (!consumed)
					super.dispatchEvent(event);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
	}

	/**
	 * Writes the score and then the name; loadHighScore reads them in the same order, so the two
	 * must change together.
	 */
	private void saveHighScore() throws Exception {

		if (hname == null)
			return;

		String defpa = System.getProperty("user.home");
		File fi = new File(defpa, "tetris.high");
		FileOutputStream ostream = new FileOutputStream(fi);
		ObjectOutputStream p = new ObjectOutputStream(ostream);

		p.writeInt(highScore);
		p.writeObject(hname);
		p.flush();
		ostream.close();
	}

	/**
	 * Throws when the file is missing or unreadable; initGame turns that into -1. Also sets hname
	 * from the file.
	 */
	private int loadHighScore() throws Exception {
		int i = -1;
		String defpa = System.getProperty("user.home");
		File fi = new File(defpa, "tetris.high");
		FileInputStream istream = new FileInputStream(fi);
		try {
			ObjectInputStream p = new ObjectInputStream(istream);
			i = p.readInt();
			hname = (String) p.readObject();
		} finally {
			istream.close();
		}
		return i;
	}

	// ********************************************************************************************************

	private void printBoard(int bd[]) {
		// Prints from the top row down, so the console matches the screen; - marks an empty cell,
		// otherwise the colour index.
		System.out.println("------------------------");
		for (int y = board_h - 1; y >= 0; y--) {
			for (int x = 0; x <= board_w - 1; x++) {
				int c = getBoard(bd, x, y);
				if (c < 0)
					System.out.print("-|");
				else
					System.out.print(c + "|");
				if (x == board_w - 1)
					System.out.println("");
			}
		}
		System.out.println("------------------------");
	}

	/**
	 * Positions in the array that findHoles returns.
	 */
	int ROWS = 0;
	int HOLES = 1;
	int BLOCKS = 2;

	/**
	 * Tries every rotation and every column that fits, drops the stone straight down on a copy of
	 * the board, scores each result, and returns a clone set to the placement evaluate chooses.
	 */
	private Stone findBestFit(Stone st) {

		int besthole = 100;
		int bestblock = 0;
		int miny = 20;
		int bestrows = 0;
		int mirror[] = new int[board.length];

		Stone work = st.clone();
		int[] pt_orig = findHoles(board, work, 0, 0);
		// Holes already on the board, so each candidate is judged only by the holes it adds.
		final int offsetHoles = pt_orig[HOLES];
		Vector<DropStone> v = new Vector<DropStone>();

		for (int rot = 0; rot < 360; rot += 90) {
			work.rot = rot;
			// Columns run so the rotated stone stays inside the walls: a 3-wide stone tries
			// columns 0 to 7.
			for (int x = 0; x <= board_w - work.getWidth(); x++) {
				int y = dropStone(work, x);
				for (int n = 0; n < board.length; n++)
					mirror[n] = board[n];
				mirror = copyStoneIntoBoard(mirror, x, y, work);

				boolean print = false;

				if (print)
					printBoard(mirror);
				int res[] = findHoles(mirror, work, x, y);

				if (print) {
					System.out.print(" x=" + x + " y=" + y + " rot=" + rot);
					System.out.println(" fullRow=" + res[ROWS] + " holes=" + res[HOLES] + " cov.Blocks=" + res[BLOCKS]);
				}

				if (y < miny)
					miny = y;

				if (res[ROWS] > bestrows)
					bestrows = res[ROWS];

				if (res[BLOCKS] > bestblock)
					bestblock = res[BLOCKS];

				int diffHoles = res[HOLES] - offsetHoles;
				if (diffHoles < besthole)
					besthole = diffHoles;

				// Candidates are stored rotation by rotation, columns left to right; evaluate
				// takes the first match, so ties go to the lowest rotation, then the leftmost
				// column.
				v.addElement(new DropStone(rot, x, y, res[ROWS], diffHoles, res[BLOCKS], work.getHeight()));
			}
		}

		// find best values
		work = evaluate(work, v, besthole, bestblock, miny, bestrows);
		return work;
	}

	/**
	 * Carries a threshold between the filters: getAllMinHoleObjects leaves the largest block count
	 * in it, getAllMaxBlockObjects the lowest top row.
	 */
	int best = 0;

	/**
	 * Prefers placements that complete the most rows; otherwise keeps those adding fewest holes,
	 * then those covering most board blocks, then those with the lowest top. Example: A (0 holes,
	 * 1 block, top 4) and B (0 holes, 2 blocks, top 5) leave B.
	 */
	private Stone evaluate(Stone work, Vector<DropStone> v, int minHole, int maxBlock, int minY, int maxFull) {

		DropStone res = null;

		// always fullRows
		if (maxFull > 0) {
			Vector<DropStone> f = new Vector<DropStone>();
			for (int n = 0; n < v.size(); n++) {
				DropStone d = v.elementAt(n);
				if (d.fullRows >= maxFull)
					f.addElement(d);
			}
			if (f.size() > 0) {
				// Takes the first candidate reaching the largest full-row count.
				res = f.firstElement();
			}
		}

		if (res == null) {

			// always minHole
			Vector<DropStone> a = getAllMinHoleObjects(v, minHole);

			// always maxBlock
			Vector<DropStone> b = getAllMaxBlockObjects(a, best);

			// always minY
			Vector<DropStone> c = getAllMinYObjects(b, best);

			// The filters run in order because each reads best as set by the one before.
			if (c.size() > 0) {
				res = c.firstElement();
			} else
				System.out.println("ERROR !!!!");
		}

		if (res != null) {
			work.rot = res.used_rot;
			// Converts the chosen column and row into pixels, as the falling stone's x and y are
			// kept.
			work.x = ((res.used_x) * work.tile_width);
			work.y = ((res.used_y) * work.tile_width);
		}
		return work;
	}

	/**
	 * Keeps candidates at the fewest added holes and records the largest block count among them in
	 * best.
	 */
	private Vector<DropStone> getAllMinHoleObjects(Vector<DropStone> v, int minHole) {
		Vector<DropStone> a = new Vector<>();
		best = 0;
		for (int n = 0; n < v.size(); n++) {
			DropStone d = v.elementAt(n);
			if (d.holes <= minHole) {
				if (d.blocks > best)
					best = d.blocks;
				a.addElement(d);
			}
		}
		return a;
	}

	/**
	 * Keeps candidates with at least maxBlock covered blocks and records the lowest top row,
	 * landing row plus height, in best.
	 */
	private Vector<DropStone> getAllMaxBlockObjects(Vector<DropStone> v, int maxBlock) {
		Vector<DropStone> b = new Vector<>();
		best = 20;
		for (int n = 0; n < v.size(); n++) {
			DropStone d = v.elementAt(n);
			if (d.blocks >= maxBlock) {
				int top = d.used_y + d.height;
				if (top < best)
					best = top;
				b.addElement(d);
			}
		}
		return b;
	}

	/**
	 * Keeps candidates whose top row is at most minY.
	 */
	private Vector<DropStone> getAllMinYObjects(Vector<DropStone> v, int minY) {
		Vector<DropStone> c = new Vector<>();
		for (int n = 0; n < v.size(); n++) {
			DropStone d = v.elementAt(n);
			int top = d.used_y + d.height;
			if (top <= minY)
				c.addElement(d);
		}
		return c;
	}

	/**
	 * Counts cells inside the stone's bounding box that the stone leaves empty but the board
	 * fills, a measure of how closely the stone fits.
	 */
	private int findBlocks(int mirror[], Stone st, int px, int py) {
		int w = st.getWidth();
		int h = st.getHeight();
		int cnt = 0;

		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				int c = st.getPixel(x, y);
				if (c == 0) {
					c = getBoard(mirror, px + x, py + y);
					if (c != backGroundIndex)
						cnt++;
				}
			}
		}
		return cnt;
	}

	private int[] findHoles(int mirror[], Stone st, int px, int py) {
		int holes = 0;
		int full_rows = 0;
		// Counts full rows below the top one; the top row never fills, as endOfLifeForStone never
		// locks a cell there.
		for (int y = 0; y < board_h - 1; y++)
			if (isFullRow(mirror, y))
				full_rows++;

		// In each column, every empty cell below the highest filled cell counts as a hole.
		for (int x = 0; x < board_w; x++) {
			boolean flag = false;
			for (int y = board_h - 1; y >= 0; y--) {
				int c1 = getBoard(mirror, x, y);
				if (!flag) {
					if (c1 != backGroundIndex)
						flag = true;
				} else {
					if (c1 == backGroundIndex)
						holes++;
				}
			}
		}
		int block = findBlocks(mirror, st, px, py);
		int[] res = new int[3];
		res[ROWS] = full_rows;
		res[HOLES] = holes;
		res[BLOCKS] = block;
		return res;
	}

	public int findFirstEmptyinStone(Stone st, int x) {
		int y = 0;
		for (y = st.getHeight(); y >= 0; y--)
			if (st.getPixel(x, y) == 1)
				break;
		if (--y < 0)
			return 0;
		for (int y1 = st.getHeight(); y1 >= 0; y1--)
			if (st.getPixel(x, y1) == 0) {
				y = y1;
				break;
			}
		if (y < 0)
			return 0;
		return y;
	}

	/**
	 * Scans downward from the top for the first row where the stone overlaps blocks and returns
	 * the row above it, or 0 if it reaches the floor. Example: blocks in rows 0 to 2 under a flat
	 * stone collide at 2, giving 3.
	 */
	private int dropStone(Stone st, int x) {

		int by = board_h;

		int y = by;
		for (y = by; y >= 0; y--) {
			if (y == 0) {
				if (stoneBoardCollision(x, y, st)) {
					y++;
				} else
					y = 0;
				break;
			}
			if (stoneBoardCollision(x, y, st)) {
				y++;
				break;
			}
		}
		return y;
	}

	public static void main(String[] args) {
		// The constructor already starts the loop thread; this only makes the window visible.
		Tetris t = new Tetris();
		t.setVisible(true);
	}
}
