/*
 * A Swing editor for stroke-drawn letter fonts kept as text files named Font1.txt to Font9.txt in
 * one directory. The constructor asks for that directory and probes which of those names
 * evo.loadFonts accepts. It builds a Fonts menu, loads the first font into evo.map, and shows
 * three views: a clickable grid of every letter, a large gridded view of one letter, and a text
 * area holding that letter's drawing code. Each code line is parsed by getOneLetter into triples
 * resolved against the grid values set by init, which must run before any letter is parsed. Enter
 * or F1 re-parses the text into the map; F5 writes the whole map back to the font file and reloads
 * it.
 */
package com.dorviza.dfs.grapholas.Tools;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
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
import java.awt.geom.Arc2D;
import java.io.File;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.Document;

/**
 * used to create and alter the font of the EPS objects
 */
public class FontEdit extends JFrame implements ItemListener{
	private static final long serialVersionUID = 89536L;
	/**
	 * drawCircle reads x[16], x[8], y[16] and y[8], so the arrays need at least 17 entries.
	 */
	int          increments = 16; // horizontal + vertical grid to define a letter
	int          descendInc = 4;  // increments for negative values under zeroline
	/**
	 * Each array has one more slot than its increment count so both grid edges are stored; init
	 * fills them.
	 */
	double[]     x = new double[increments+1],
	             y = new double[increments+1],
	             d = new double[descendInc+1];
	// define the fixed graphical letter parameters
	final int Vertical=100; // standard vertical size of an ascended character
	          /**
	           * standard position of zero-line. draw the text on the pen-line.
	           */
	int       ZEROLINE = 20;
	final int    H = 48;  // standard horizontal size of a character
	/**
	 * All values use integer division: with ZEROLINE 20, V=80, V75=60, V752=30, V35=48, V3=26,
	 * H75=36, H5=9, H3=16. init recomputes the V values in caps mode.
	 */
	int          V = Vertical-ZEROLINE,
	             H75 = H*3/4, V75 = V*3/4, H2 = H/2, V2 = V/2, H4 = H/4, V4 = V/4,
	             V752 = V75/2, H5 = H/5, V5 = V/5, H3 = H/3, V3 = V/3, V35 = V*3/5,
	          /** position of the base line */
	             Base = ZEROLINE;

	EnvironmentObject evo;
	Utils        ut;
	String[]     fonts;
	public  JMenuBar mb = null;
	public  JMenu    m1, mh;
	public  JCheckBoxMenuItem[] mf;
	FontDisplay  fdisp;
	JPanel       pane;
	LetterDisplay lDi;
	JTextArea     ta;
	String        file = null;
	int           selFont = 0;
	String        selChar = "*";
	myMouse      ml;

	/**
	 * Reading args[0] inside try means a missing argument leaves file null, so the constructor
	 * asks for a path instead.
	 */
	public static void main(String[] args) {
		String file = null;
		try {
			if (args[0] != null) {
				file = args[0];
			}
		} catch (Exception ex) {
			file = null;
		}
		new FontEdit(file);
	}

	/**
	 * This constructor only fills the grid arrays; it builds no window and leaves evo unset.
	 */
	public FontEdit(boolean caps) {
		init(caps);
	}

	public FontEdit(String fi) {
		file = fi;
		evo = new EnvironmentObject(null);
		// A positive result from evo.init() is only reported; construction carries on.
		if (evo.init() > 0) {
			System.out.println("evo not initialised!");
		}
		if (file == null) {
			file = Utils.askForAPath(this, evo.Home, "Select a path where the font-files are located");
			if (file == null) {
				new Alarmbox(evo, this, "You need to define a path with the font-files", Alarmbox.MESSAGE);
				System.exit(1);
			}
		}
		// The trailing separator lets later file+name concatenations form a path.
		if (!file.endsWith(File.separator)) {
			file += File.separator;
		}
		System.out.println("Selected path="+file);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(1);
			}
		});
		/**
		 * Now find all fonts at the path
		 * [FontN => N=1..9]
		 */
		fonts = findFonts(file);
		if ((fonts == null) || (fonts.length < 1)) {
			new Alarmbox(evo, this, "No font files found at that location:"+file, Alarmbox.MESSAGE);
			System.exit(1);
			return;
		}
		ml = new myMouse();
		/*
		 * The Font-menu is used to switch between the different fonts
		 */
		if (fonts.length > 0) {
			mb = new JMenuBar();
			m1 = new JMenu("Fonts");
			mb.add(m1);
			mf = new JCheckBoxMenuItem[fonts.length];
			for (int n=0; n<fonts.length; n++) {
				// Only the entry at selFont, initially 0, starts checked, matching doSwitchFont(0)
				// below.
				mf[n] = new JCheckBoxMenuItem(fonts[n], n == selFont);
				m1.add(mf[n]);
				mf[n].addItemListener(this);
			}
		}
		// add the help menu
		mh = new JMenu("Help");
		mb.add(mh);
		JMenuItem mih = new JMenuItem("Help");
		mih.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				String s = "F1 to refresh the actual character,\n";
				s += "F5 to save this font to disk\n";
				s += "\n";
				s += "Keys that can be used in the TextArea:\n";
				s += "Draw commands: \n";
				s += "M, x, y to move the pen to a location\n";
				s += "R, x, y to move the pen relative from the last position\n";
				s += "Horizontal position values:\n";
				s += "Base : The base-line of the chars\n";
				s += "H    : total width of a char\n";
				s += "H2   : H/2\n";
				s += "H3   : H/3\n";
				s += "H4   : H/4\n";
				s += "H5   : H/5\n";
				s += "H75  : H*3/4\n";
				s += "Vertical position values:\n";
				s += "V    : total height of a char\n";
				s += "V2   : V/2\n";
				s += "V3   : V/3\n";
				s += "V4   : V/4\n";
				s += "V5   : V/5\n";
				s += "V75  : V*3/4\n";
				s += "V752 : V75/2\n";
				s += "V35  : V*3/5\n";
				s += "\n";
				s += "New codes with array index [n = 0..8] :\n";
				s += "x[n] : horizontal value\n";
				s += "y[n] : vertical value for ascending chars\n";
				s += "d[n] : vertical, below base-line value. [n=0,1,2]\n";
				s += "Example: to move to the lower right base-line position:\n";
				s += "M, H, Base\n";
				s += "To go up from there half the height of the ascending char:\n";
				s += "R, 0, V2\n";
				new Alarmbox(evo, FontEdit.this, s, Alarmbox.MESSAGE);
			}
		});
		mh.add(mih);
		setJMenuBar(mb);

		// init must run before FontDisplay and LetterDisplay are built, because getOneLetter
		// resolves x, y and d values from the arrays it fills.
		boolean caps = false;
		init(caps);

		/**
		 * all fonts found, now switch to the first font
		 */
		doSwitchFont(0);
		EpsChar  ec = null;
		selChar = "*";
		// "*" is preferred as the first letter shown; otherwise the smallest key in sorted order
		// is used, and an empty map makes first() throw.
		ec = evo.map.get(selChar);
		if (ec == null) {
			selChar = new TreeSet<String>(evo.map.keySet()).first();
			ec = evo.map.get(selChar);
		}
		pane = new JPanel();
		// The large view is 300 by 500 plus a 15-pixel frame on each side, so 330 by 530.
		lDi = new LetterDisplay(ec, new Dimension(300,500), 15, true);
		pane.setLayout(new BorderLayout());
		fdisp = new FontDisplay(); // the font grid
		pane.add("North", fdisp);
		pane.add("West", lDi);

		// the text to manually enter the drawing code
		ta = new JTextArea(20, 40);
		// Enter and F1 re-parse the text area into the current letter; F5 saves the whole font.
		ta.addKeyListener(new KeyListener(){
			public void keyPressed(KeyEvent e) {
				if ((e.getKeyCode()==KeyEvent.VK_ENTER) || (e.getKeyCode()==KeyEvent.VK_F1)) {
					readTa();
				} else if (e.getKeyCode()==KeyEvent.VK_F5) {
					replaceCharInMap();
				}
			}
			public void keyReleased(KeyEvent arg0) {
			}
			public void keyTyped(KeyEvent arg0) {
			}
		});
		JScrollPane scrollP = new JScrollPane(ta);
		pane.add("East", scrollP);
		setContentPane(pane);
		setChar(ec);
		pack();
		setVisible(true);
	}

	/**
	 * update the actual edited char into the map and into the font.
	 */
	public void replaceCharInMap() {
		// Stores the edited letter, writes every letter in key order as a "letter=" line followed
		// by its code lines, then reloads the file so the map and grid show what was actually
		// saved.
		evo.map.put(lDi.cha.ch, lDi.cha);
		File   f = new File(file);
		String path = f.getPath();
		if (!path.endsWith(File.separator)) {
			path += File.separator;
		}
		String name = fonts[selFont];
		SortedSet<String> sortedset = new TreeSet<String>(evo.map.keySet());
		Iterator<String>  it = sortedset.iterator();
		Vector<String> s = new Vector<String>();
		// first add the tailing letters for every font
		s.addElement("#öäüß");
		while (it.hasNext()) {
			EpsChar ch = evo.map.get(it.next());
			s.addElement("letter="+ch.ch);
			s.addAll(ch.codes);
		}
		System.out.println("Save font:"+file+name);
		Utils.save(path+name,"UTF-8", s);
		// now read the saved file again
		doSwitchFont(selFont);
		// rebuild display
		pane.remove(fdisp);
		fdisp  = new FontDisplay();
		pane.add("North", fdisp);
		EpsChar ec = evo.map.get(selChar);
		// lDi.setChar ignores null, so if selChar is missing from the reloaded font the large view
		// keeps its old letter.
		lDi.setChar(ec);
		pack();
	}

	/**
	 * Splits the text area on newlines into a new EpsChar with the same character, shows it and
	 * puts it in the map; any exception is ignored, so unparsable text leaves no error message.
	 */
	private void readTa() {
		Document doc = ta.getDocument();
		try {
			String  l = doc.getText(0, doc.getLength());
			String[] li = Utils.getSeparatedValuesS(l, "\n".getBytes()[0]);

			System.out.println(doc.getText(0, doc.getLength()));
			Vector<String> code = new Vector<String>();
			for (int n=0; n<li.length; n++) {
				code.addElement(li[n]);
			}
			EpsChar c = new EpsChar(lDi.cha.ch, code);
			lDi.edit = true;
			lDi.setChar(c);
			evo.map.put(lDi.cha.ch, c);
		} catch( Exception e ) {
		}
	}

	/**
	 * Replaces the text area contents with one code line per row, moves the caret to the end and
	 * refreshes the large view.
	 */
	private void setChar(EpsChar e) {
		Document doc = ta.getDocument();
		try {
			doc.remove(0, doc.getLength());
		} catch( Exception e1 ) {
		}
		for (int n=0; n<e.codes.size(); n++) {
			ta.append(e.codes.elementAt(n)+"\n");
		}
		ta.setCaretPosition(ta.getDocument().getLength());
		lDi.setChar(e);
	}

	/**
	 * Display all the letters of the font in this selection panel
	 *
	 */
	class FontDisplay extends JPanel {
		/**
		 * Lays letters out 20 per row in key order; with 45 letters rows = 45/20+1 = 3, giving a
		 * preferred size of 220+30*20 = 820 by 50+80*3 = 290.
		 */
		Dimension size = new Dimension(200,500),
		              oneLetter = new Dimension(30,80);
		public FontDisplay() {
			LetterDisplay dis;
			int cols=20;
			int max = evo.map.size();
			int rows = (max/cols)+1;
			setLayout(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			int x = 0, y = 0;
			SortedSet<String> sortedset = new TreeSet<String>(evo.map.keySet());
			Iterator<String> it = sortedset.iterator();
			while (it.hasNext()) {
				EpsChar ch = evo.map.get(it.next());
				dis = new LetterDisplay(ch, oneLetter, 5, false);
				// Every small view shares the one myMouse listener, which tracks the last clicked
				// view.
				dis.addMouseListener(ml);
				c.gridx = x;
				c.gridy = y;
				add(dis, c);
				if (++x >= cols) {
					x = 0;
					y++;
				}
			}
			size.width = 220+oneLetter.width*cols;
			size.height = 50+oneLetter.height*rows;
		}
		public Dimension getMinimumSize() {
			return size;
		}
		public Dimension getPreferredSize() {
			return size;
		}
	}

	/**
	 * display a single letter
	 *
	 */
	class LetterDisplay extends JPanel {
		Dimension msize = new Dimension(200,500);
		int       Frame = 15;
		double[]  letter  = null;
		boolean   showGrid;
		boolean   edit = false;
		EpsChar   cha;
		boolean   sel;
		/**
		 * 0.2 alpha tints the background of a selected letter, 0.5 draws the strokes, and 1.0
		 * restores opaque drawing.
		 */
		AlphaComposite ac = AlphaComposite.getInstance(
			AlphaComposite.SRC_OVER, 0.2f),
			acl= AlphaComposite.getInstance(
			AlphaComposite.SRC_OVER, 0.5f),
			acs= AlphaComposite.getInstance(
			AlphaComposite.SRC_OVER, 1.0f);
		public LetterDisplay(EpsChar c, Dimension si, int frame, boolean showGrid) {
			cha = c;
			// The size is copied so adding the frame does not grow the caller's Dimension, such as
			// the shared oneLetter.
			msize = new Dimension(si.width, si.height);
			this.showGrid = showGrid;
			this.Frame = frame;
			// getOneLetter returns null for an empty code list.
			letter = getOneLetter(cha.codes);
			msize.width  += 2*Frame;
			msize.height += 2*Frame;
			setSize(msize);
		}
		public void setSelected(boolean b) {
			sel = b;
			repaint();
		}
		public void setChar(EpsChar ch) {
			if (ch != null) {
				cha = ch;
				letter = getOneLetter(cha.codes);
				edit  = false;
				repaint();
			}
		}
		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			Graphics2D g2 = (Graphics2D) g;
			Dimension all = getSize();
			Dimension di = new Dimension(all.width-2*Frame, all.height-2*Frame);
			g2.setColor(sel?Color.blue:Color.white);
			if (sel) {
				g2.setComposite(ac);
			}
			g2.fillRect(0,0, all.width, all.height);
			if (sel) {
				g2.setComposite(acs);
			}
			g2.setColor(Color.white);
			g2.fillRect(Frame, Frame, di.width, di.height);
			g2.setColor(Color.lightGray);
			g2.drawRect(Frame, Frame, di.width, di.height);
			if (showGrid) {
				// Vertical lines are H/16 = 3 letter units apart; column labels use x[n], the same
				// positions.
				double gx = 0, dx = (double)H/increments;
				for (int n=0; n<  increments; n++) {
					g2.setColor(Color.lightGray);
					drawLine(g2, new DPoint(gx,0), new DPoint(gx,Vertical));
					gx+= dx;
					g2.setColor(Color.black);
					if (n > 0) {
						drawString(g2, new DPoint(x[n]+1,97), ""+n);
					}
				}
				// Horizontal lines start at Base and are V/16 apart, so they cover only the
				// ascending part.
				double dy = (double)V/increments, gy = 0;
				for (int n=0; n<  increments; n++) {
					g2.setColor(Color.lightGray);
					drawLine(g2, new DPoint(0,gy+Base), new DPoint(H,gy+Base));
					gy+= dy;
					g2.setColor(Color.black);
					drawString(g2, new DPoint(1,y[n]+Base+1), ""+n);
				}
				// The descender area from 0 to Base is split into descendInc bands: with Base 20,
				// lines every 5 units.
				gy = 0; dy = (double)Base/descendInc;
				for (int n=0; n<  descendInc; n++) {
					g2.setColor(Color.lightGray);
					drawLine(g2, new DPoint(0,gy), new DPoint(H,gy));
					gy+= dy;
				}
				// In caps mode ZEROLINE is 0, so no green zero line is drawn.
				if (ZEROLINE > 0) {
					g2.setColor(Color.green);
					drawLine(g2, new DPoint(0, ZEROLINE), new DPoint(H, ZEROLINE));
				}
			}
			drawLetter(g2);
		}

		/**
		 * Walks the triples with a pen starting at (0,0): command 1 moves the pen absolutely, 3
		 * draws a quarter arc and moves the pen to its end, and any other value draws a line by
		 * the relative offset.
		 */
		public void drawLetter(Graphics2D g) {
			double x = 0, y = 0, ox, oy;
			float lineThickness = 4.0f;
			g.setColor(Color.black);
			g.setStroke(new BasicStroke(lineThickness));
			g.setComposite(acl);
			for (int n=0; n<  letter.length; n+=3) {
				if (letter[n] == 1.0) {
					x = letter[n+1];
					y = letter[n+2];
				} else if (letter[n] == 3.0) {
					ox = x; oy = y;
					DPoint e = drawCircle(g, new DPoint(ox,oy), (int)letter[n+1]);
					x = e.getX();
					y = e.getY();
				} else {
					ox = x; oy = y;
					x += letter[n+1];
					y += letter[n+2];
					drawLine(g, new DPoint(ox,oy), new DPoint(x,y));
				}
			}
			g.setStroke(new BasicStroke(1.0f));
			if (!showGrid) {
				g.setColor(Color.blue);
				String st = cha.ch;
				if (cha.ch.equals("@")) {
					st = "undef";
				}
				g.drawString(st,Frame+2, getSize().height-8);
			}
			g.setComposite(acs);
		}
		public void drawLine(Graphics2D g, DPoint s, DPoint e) {
			Point sp = scaleToCanvas(s);
			Point ep = scaleToCanvas(e);
			g.drawLine(sp.x, sp.y, ep.x, ep.y);
		}
		/**
		 * draw an arc circle.
		 *
		 * @param s = starting position
		 * @param q = Quadrant [1,2,3,4]
		 * @return the end position of the drawn segment
		 */
		public DPoint drawCircle(Graphics2D g, DPoint s, int q) {
			// Each quadrant sets the arc box corner offset (dx, dy) from the pen, a start angle
			// and a -90 degree sweep, and the pen end point half a box away. Example q=1 from
			// (0,20) with V=80: end (0+24, 20+40) = (24,60). Other q values draw a 90 degree arc
			// at the pen and leave the pen where it is.
			double dx=0, dy=0, sa=0, da=90;
			DPoint  res = new DPoint(s.getX(), s.getY());
			switch(q) {
			case 1:
				dx = 0;
				dy = y[8];
				sa = 180; da = -90;
				res.setX(res.getX() + x[8]);
				res.setY(res.getY() + y[8]);
				break;
			case 2:
				dx = -x[8] ;
				dy = 0;
				sa = 90 ; da = -90;
				res.setX(res.getX() + x[8]);
				res.setY(res.getY() - y[8]);
				break;
			case 3:
				dx = -x[16] ;
				dy = y[8];
				sa = 0; da = -90;
				res.setX(res.getX() - x[8]);
				res.setY(res.getY() - y[8]);
				break;
			case 4:
				dx = -x[8] ;
				dy = y[16];
				sa = 270; da = -90;
				res.setX(res.getX() - x[8]);
				res.setY(res.getY() + y[8]);
				break;
			}
			DPoint ksp = new DPoint(s.getX() + dx, s.getY() + dy);
			// The arc box spans x[16] by y[16], which is H by V letter units, scaled to pixels
			// below.
			DPoint dd  = new DPoint(x[16], y[16]);
			DPoint ot   = new DPoint(ksp.getX() + dd.getX(), ksp.getY() + dd.getY());
			Point sp = scaleToCanvas(ksp);
			Point dp = scaleToCanvas(ot);
			double cw = dp.x - sp.x,
			       ch = sp.y - dp.y;
			g.draw(new java.awt.geom.Arc2D.Double(sp.x, sp.y, cw, ch, sa, da, Arc2D.OPEN));
			return res;
		}
		public void drawString(Graphics2D g, DPoint s, String t) {
			Point sp = scaleToCanvas(s);
			g.drawString(t, sp.x, sp.y);
		}
		/**
		 * Maps letter units onto the inner area: width H and height Vertical, with y flipped so
		 * larger values go up. Example large view: xs=300/48=6.25, ys=5; (24,60) gives
		 * x=15+150=165, y=530-(15+300)=215.
		 */
		public Point scaleToCanvas(DPoint p) {
			double xs = (double)(msize.width-2*Frame)/H;
			double ys = (double)(msize.height-2*Frame)/Vertical;
			int x = Frame+(int)(xs*p.getX()+0.5);
			int y = Frame+(int)(ys*p.getY()+0.5);
			return new Point(x, msize.height-y);
		}
		public Dimension getMinimumSize() {
			return msize;
		}
		public Dimension getPreferredSize() {
			return msize;
		}

	}

	/**
	 * Set while a selection is handled, because unchecking the other menu items fires item events
	 * back into this listener.
	 */
	boolean busy = false;
	public void itemStateChanged(ItemEvent e) {
		if (busy) {
			return;
		}
		busy = true;
		Object o = e.getSource();
		boolean sel = e.getStateChange()==ItemEvent.SELECTED;
		// Only a newly checked item switches fonts; unchecking an item does nothing else.
		if (sel) {
			/*
			 * disselect all other fonts when selected a new one
			 */
			for (int n=0; n<mf.length; n++) {
				if (o == mf[n]) {
					doSwitchFont(n);
					// rebuild display
					pane.remove(fdisp);
					fdisp  = new FontDisplay();
					pane.add("North", fdisp);
					SortedSet<String> sortedset = new TreeSet<String>(evo.map.keySet());
					Iterator<String>  it = sortedset.iterator();
					// After a switch, the first letter in key order becomes the edited letter.
					if (it.hasNext()) {
						EpsChar ec = evo.map.get(it.next());
						selChar = ec.ch;
						setChar(ec);
					}
					pack();
				} else {
					mf[n].setSelected(false);
				}
			}
		}
		busy = false;
	}

	/**
	 * Clears evo.map and loads the font at index n; file must already end with a separator, which
	 * the constructor ensures.
	 */
	public void doSwitchFont(int n) {
		System.out.println("Now switch to font "+file+fonts[n]);
		this.setTitle("FontEditor  Selected font: "+fonts[n]);
		evo.map = null;
		evo.loadFonts(file, fonts[n]);
		selFont = n;
	}

	/**
	 * get all possible fonts at this path.
	 * @param file the path of the font files
	 * @return the names of the fonts found
	 */
	private String[] findFonts(String file) {
		// find all fonts at this path
		String base = "Font", fo;
		Vector<String> re = new Vector<String>();
		// Probes exactly Font1.txt to Font9.txt and keeps each name for which loading reports
		// success, in numeric order.
		for (int n=1; n< 10; n++) {
			fo = base+n+".txt";
			if (file != null) {
				if (evo.loadFonts(file, fo)) {
					re.addElement(fo);
				}
			} else {
				if (evo.loadFonts(fo)) {
					re.addElement(fo);
				}
			}
		}
		String[] res = new String[re.size()];
		re.copyInto(res);
		return res;
	}

	/**
	 * Reads a text file as ASCII into an EpsChar for "a"; returns null when the path is null or
	 * does not exist.
	 */
	public EpsChar  readFile(String file) {
		EpsChar letter = null;

		if (file != null) {
			File fi = new File(file);
			if (fi.exists()) {
				Vector raw = Utils.readTextFile(fi, "ASCII", true);
				letter = new EpsChar("a", raw);
			}
		}
		return letter;
	}

	/**
	 * Each code line takes three slots. A three-field line whose first field ends with R gives 2.0
	 * and with M gives 1.0, for example "M, H, Base" gives 1.0, 48, 20. A line starting with Q
	 * gives 3.0, the quadrant and 0. Other lines are skipped, so trailing slots stay 0 and are
	 * drawn as zero-length relative lines.
	 */
	public double[] getOneLetter(Vector<String> raw) {
		double[]               res  = null;
		if (raw.size() > 0) {
			res = new double[raw.size()*3];
			int index = 0;
			for (int n=0; n < raw.size(); n++) {
				String line = raw.elementAt(n).trim();
				// Dropping a trailing comma keeps "M, H, Base," at three fields.
				if (line.endsWith(",")) {
					line = line.substring(0, line.length()-1);
				}
				String[] k  = Utils.getSeparatedValuesS(line, ",".getBytes()[0]);
				if (k.length == 3) {
					if (k[0].endsWith("R")) {
						res[index++] = 2.0;
					}
					else if (k[0].endsWith("M")) {
						res[index++] = 1.0;
					} else {
						continue;
					}
					res[index++] = doArithmetic(k[1].trim());
					res[index++] = doArithmetic(k[2].trim());
				} else if ((k.length > 0) && (k[0].startsWith("Q"))) {
					/*
					 * draw a circle/arc segment  with one of four predefined shapes
					 * Q<n>: n = Quadrant [1,2,3,4]
					 *
					 *     4      1
					 *     _      _
					 *      \    /
					 *       \  /
					 *    3   \/   2
					 *
					 */
					res[index++] = 3.0;
					String s = "1";
					try {
						s = k[0].substring(1, k[0].length());
					} catch (Exception ex) {}
					res[index++] = Converter.getInt(s, 1);
					res[index++] = 0;
				}
			}
		}
		return res;
	}

	/**
	 * replace all arithmetic statements of the x, y values with the results
	 * Scan the x-y coordinates of every line and add/subsbtract the values.
	 * example: (-H75-H5), (0 + V)
	 */
	private double doArithmetic(String line) {
		double res = 0;
		int    minus = line.indexOf('-', 1);
		int    pi    = line.indexOf("+");
		if ((pi < 0) && (minus < 0)) {
			res = decodeCoordinates(line);
		} else if (pi > 0) {
			String p1 = line.substring(0,pi);
			String p2 = line.substring(pi+1, line.length());
			res = decodeCoordinates(p1) + decodeCoordinates(p2);
		} else if (minus > 0) {
			String p1 = line.substring(0,minus);
			String p2 = line.substring(minus+1, line.length());
			res = decodeCoordinates(p1) - decodeCoordinates(p2);
		}
		return res;
	}

	/**
	 * return the x/y coordinate-value
	 *
	 * @param i = String starting with x or y and optional negative value signal
	 * @return the decoded value of an x/y entry
	 */
	private double decodeCoordinates(String i) {
		double res = 0, neg = 1;
		i = i.trim();
		if (i.startsWith("-")) {
			neg = -1;
			i = i.substring(1, i.length());
		}
		if (i.equalsIgnoreCase("0")) {
			res = 0;
		} else if (i.equalsIgnoreCase("V")) {
			res = V;
		} else if (i.equalsIgnoreCase("V2")) {
			res = V2;
		} else if (i.equalsIgnoreCase("V3")) {
			res = V3;
		} else if (i.equalsIgnoreCase("V4")) {
			res = V4;
		} else if (i.equalsIgnoreCase("V5")) {
			res = V5;
		} else if (i.equalsIgnoreCase("V75")) {
			res = V75;
		} else if (i.equalsIgnoreCase("V752")) {
			res = V752;
		} else if (i.equalsIgnoreCase("H")) {
			res = H;
		} else if (i.equalsIgnoreCase("H2")) {
			res = H2;
		} else if (i.equalsIgnoreCase("H3")) {
			res = H3;
		} else if (i.equalsIgnoreCase("H4")) {
			res = H4;
		} else if (i.equalsIgnoreCase("H5")) {
			res = H5;
		} else if (i.equalsIgnoreCase("V35")) {
			res = V35;
		} else if (i.equalsIgnoreCase("H75")) {
			res = H75;
		} else if (i.equalsIgnoreCase("Base")) {
			res = Base;
		} else if (i.startsWith("x")) {
			int idx = Converter.getInt(i.substring(1, i.length()), 0);
			res = x[idx];
		} else if (i.startsWith("y")) {
			int idx = Converter.getInt(i.substring(1, i.length()), 0);
			res = y[idx];
		} else if (i.startsWith("d")) {
			int idx = Converter.getInt(i.substring(1, i.length()), 0);
			res = d[idx];
		} else if (i.startsWith("q")) {
			int idx = Converter.getInt(i.substring(1, i.length()), 0);
			res = d[idx];
		}
		return res*neg;
	}

	/**
	 * x is always 3*n for H=48. Caps mode moves the zero line to 0, so V becomes 100 and the
	 * derived V values are recomputed before y and d are filled. With Base 0, every d[n] is 0.
	 */
	private void init(boolean caps) {
		// defines the positions of vertical lines
		for (int n=0; n<= increments; n++) {
			x[n] = (n*H/increments);
		}
		if (caps) {
			/**
			 * in capital mode all positions are defined to sit upon the
			 * zero-line.
			 */
			ZEROLINE = 0;
			V = Vertical-ZEROLINE;
			V75 = V*3/4; V2 = V/2; V4 = V/4;
			Base = ZEROLINE;
			V752 = V75/2; H5 = H/5; V5 = V/5; H3 = H/3; V3 = V/3; V35 = V*3/5;
		}
		// defines the positions of horizontal lines
		for (int n=0; n<= increments; n++) {
			y[n] = (V*n/increments);
		}
		for (int n=0; n<= descendInc; n++) {
			d[n] = (Base*n/descendInc);
		}
	}

	/**
	 * The last clicked small view, unselected when another is clicked.
	 */
	LetterDisplay old = null;
	/**
	 * Clicking a small letter view highlights it and makes its letter the one edited in the text
	 * area and large view.
	 */
	class myMouse extends MouseAdapter {
			public void mousePressed(MouseEvent e) {
				Object o = e.getSource();
				if (o instanceof LetterDisplay) {
					if (old != null) {
						old.setSelected(false);
					}
					LetterDisplay ld = (LetterDisplay)o;
					ld.setSelected(true);
					selChar = ld.cha.ch;
					setChar(ld.cha);
					old = ld;
				}
			}
	}
}
