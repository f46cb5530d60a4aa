/*
 * Modal dialog that steps through a list of image files in one directory and lets the user give
 * each one a color name and an RGB color, stored in a PPColors object. The constructor checks the
 * files with checkFiles, builds PPColors, may close at once when the names already match and
 * editing is off, then builds a top panel of fields and a bottom panel of navigation buttons. The
 * field index selects the current file: every listener changes ppc for that index and then calls
 * setValues, which reloads all widgets from ppc. doQuit writes the user database if addToDatabase
 * ran, then disposes the dialog or exits the JVM depending on whether a parent frame was given.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.ColorButton;
import com.dorviza.dfs.grapholas.Tools.ColorCodes;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.GetColor;
import com.dorviza.dfs.grapholas.Tools.GetSystemPath;
import com.dorviza.dfs.grapholas.Tools.JBorderPanel;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.NKButton;
import com.dorviza.dfs.grapholas.Tools.PPColors;
import com.dorviza.dfs.grapholas.View.ColorPicker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.IllegalComponentStateException;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.MemoryImageSource;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ColorChooser extends JDialog implements MouseListener,
		ActionListener, FocusListener {

	final String UNKNOWN = "Unknown";

	/**
	 * Kept as a reference only; the dialog itself is placed by relocate, not relative to this
	 * window.
	 */
	Window wi; // Parent Window

	int w = 300; // Window width
	int h = 200; // Window height
	int x, y; // Window location

	int fontsize = 12;
	boolean child = false;

	/**
	 * Both masks come from GetSystemPath and are compared against MouseEvent modifiers in
	 * mouseReleased.
	 */
	int left_Button; // Bit mask or event id for left mousebutton
	int right_Button; // --"-- for right mousebutton

	final Dimension buttonSize = new Dimension(20, 20);

	String title;

	JBorderPanel pane;
	Dimension screenD;

	JPanel body;
	JPanel top;
	JPanel bottom;

	int bt_style = 6;
	int sw_style = 22;

	/*
	 * Buttons and other elements
	 */
	JLabel la, la1, la2, la3;
	JButton bt1, bt2; // ok, Farbe in DB übernehmen
	ColorButton colc;
	NKButton nbt;
	NKButton nbt1; // <=
	NKButton nbt2; // =>
	JComboBox ch, ch1;

	JTextField tf; // Farbname
	JTextField tf1, tf2, tf3;

	/**
	 * File names relative to sDir, one per combobox entry; index is a position in this array.
	 */
	String[] gfo;

	PPColors ppc;

	String sDir;
	/**
	 * Set from checkFiles in the constructor, so callers can read whether the image set was
	 * rejected.
	 */
	public boolean error = true;

	/**
	 * Position of the current file, kept between 0 and gfo.length - 1 by the navigation buttons
	 * and the combobox.
	 */
	int index; // index in combobox

	/**
	 * OR-accumulated in checkInput, so it becomes true once any input was accepted and never goes
	 * back to false here.
	 */
	boolean State;
	/**
	 * Set only by addToDatabase; doQuit saves the user database only when this is true.
	 */
	boolean databaseChanged = false;
	/**
	 * Stays true until the constructor has built all widgets, so the action events fired while
	 * combo boxes are filled are ignored.
	 */
	boolean isChanging = true; // Hilfsvariable, keine Events wärend der
								// Initialisierung
	long when = 0; // Hilfsvariable, wg.doppelter Bestätigung

	EnvironmentObject evo;

	JFrame parent;
	/**
	 * Holds the color shown to the ColorPicker and, if the picker was confirmed, the color it
	 * returned.
	 */
	public int selCol = 0;

	/**
	 * Filled by init; index 0 is the back image for nbt1 and index 1 the forward image for nbt2.
	 */
	Image im[];

	/* **********************************************************
	 * Konstruktor
	 * 
	 * - parent: JFrame, kann NULL sein
	 **************************************************************/

	public ColorChooser(JFrame parent, EnvironmentObject evo, String sDir,
			String[] g, boolean editMode, boolean compare) {
		// Modal dialog; with a null parent, doQuit ends the program instead of disposing.
		super(parent, true);
		this.evo = evo; // all Parameters
		this.parent = parent;
		child = (parent != null);

		// init reads evo and parent, so both must be assigned before this call, and it must run
		// before getBottomPanel uses im.
		init();
		title = evo.blang.getText(323); // Define Color
		Point p = new Point(0, 0); // Defaults

		GetSystemPath gsp = new GetSystemPath(null);
		// checkFiles works on the parameters directly because gfo and sDir are assigned only
		// afterwards.
		error = !checkFiles(sDir, g);
		if (error) {
			doQuit();
		}
		gfo = g;
		this.sDir = sDir;

		// Systemmausknöpfe finden
		left_Button = gsp.getLeftButtonMask();
		right_Button = gsp.getRightButtonMask();

		// Den Fensterursprung übernehmen (nur wenn jFrame != null)
		if (parent != null) {
			try {
				p = parent.getLocationOnScreen();
			} catch (IllegalComponentStateException e) {
				x = 0;
				y = 0;
			}

			x = p.x + 20;
			y = p.y + 30;
			child = true;
		}

		// getNames reads gfo, which is set just above.
		String[] col_names = getNames();
		ppc = new PPColors(evo.Home);
		// ppc must exist before topPanel, which reads names and colors from it for index 0.
		if (ppc.checkNames(col_names, compare) && !editMode) {
			/*
			 * Die Colornames sind schon vorhanden und sind den Files richtig
			 * zugeordnet
			 */
			this.doQuit();
		}

		index = 0; // Bild Nr.0 anzeigen

		// Überschrift für Dialoge
		super.setTitle(title);

		// Pane initialisieren
		pane = new JBorderPanel();
		pane.setBackground(evo.glf.bg);
		pane.setForeground(evo.glf.fg);
		pane.setLayout(new BorderLayout());

		// Top und Bottom Panels initialisieren
		top = topPanel();
		pane.add("North", top);

		bottom = getBottomPanel();
		pane.add("South", bottom);

		getContentPane().add(pane);

		// Closing the window goes through doQuit so a changed database is saved before the dialog
		// goes away.
		addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosing(WindowEvent e) {
				doQuit();
			}

		});

		/* frame anordnen */
		setEnable(true);
		isChanging = false;
		// relocate packs first, so it must come after all panels are added.
		relocate();
	}

	/**
	 * Loads the two navigation images listed in evo.glf through Converter into im.
	 */
	public void init() {
		String[] images = new String[2];
		images[0] = evo.glf.zoom_back;
		images[1] = evo.glf.zoom_ff;
		im = Converter.loadResourceImages(parent, images);

	}

	/**
	 * Builds the grid of labels, the file combobox ch, the name field tf, the three RGB fields,
	 * the color preview button colc and the base color combobox ch1, all filled from ppc for the
	 * current index.
	 */
	private JPanel topPanel() {
		/*
		 * 
		 * Zuordnung Dateien --> Farben
		 * 
		 * +--------------------+--------------------+ | comboBox-Dateiauswahl |
		 * | |
		 * +--------------------+--------------------+ | Name der Farbe | |
		 * +--------------------+--------------------+ | R= G= B= | zugeordnete
		 * Farbe | +--------------------+ Grundfarbe | | comboBox-Grundfarbe |
		 * 
		 * +---------------------------------------------------------+
		 */
		JPanel bp = new JPanel();
		bp.setBackground(evo.glf.bg);
		GridBagLayout gridbag = new GridBagLayout();
		bp.setLayout(gridbag);
		GridBagConstraints c = new GridBagConstraints();
		Insets top = new Insets(4, 2, 0, 2);
		Insets bott = new Insets(0, 2, 4, 2);

		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridwidth = 1;
		c.gridheight = 1;

		c.insets = top;
		int row = 0;

		// --- Zeile 0,row:
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 1;
		// Adding items below would fire actionPerformed, which returns early while isChanging is
		// still true.
		la = new JLabel(evo.blang.getText(176), JLabel.LEFT); // Dateiauswahl:

		gridbag.setConstraints(la, c);
		bp.add(la);

		c.gridx = 0;
		c.gridy = row + 1;
		c.insets = bott;
		ch = new JComboBox<>();
		ch.setBackground(evo.glf.cbg);
		gridbag.setConstraints(ch, c);
		ch.addActionListener(this);

		int i;
		for (i = 0; i < gfo.length; i++) {
			ch.addItem(gfo[i]);
		}

		ch.setSelectedIndex(index);
		bp.add(ch);

		// --- Zeile 1,row+2:

		row += 2;
		c.gridx = 0;
		c.gridy = row;
		c.gridwidth = 1;

		c.insets = top;

		la1 = new JLabel(evo.blang.getText(341), JLabel.LEFT); // Name der Farbe
																// :
		gridbag.setConstraints(la1, c);
		bp.add(la1);

		c.gridx = 0;
		c.gridy = row + 1;
		c.insets = bott;
		String name = ppc.getColorName(index);
		if (name == null) {
			name = UNKNOWN;
		}
		tf = new JTextField(name);
		tf.setBackground(evo.glf.tbg);
		gridbag.setConstraints(tf, c);
		tf.addActionListener(this); // --> Eintrag in PP_Colors prüfen !
		tf.addFocusListener(this); // --> Eintrag in PP_Colors prüfen !
		bp.add(tf);

		c.gridx = 2;
		c.gridy = row;
		c.gridwidth = 1;
		c.insets = top;
		la2 = new JLabel(evo.blang.getText(342), JLabel.LEFT); // Zugeordnete
																// Farbe :
		gridbag.setConstraints(la2, c);
		bp.add(la2);

		c.gridx = 2;
		c.gridy = row + 1;
		c.insets = bott;
		JPanel cp = new JPanel();
		cp.setBackground(evo.glf.bg);
		// The assigned color is packed as 0xRRGGBB; for 0x102030 the fields show 16, 32 and 48.
		int col = (ppc.getAssignedColor(index) >> 16) & 0xff;
		JLabel lr = new JLabel("R");
		JLabel lg = new JLabel("G");
		JLabel lb = new JLabel("B");
		tf1 = new JTextField(Integer.toString(col), 4);
		col = (ppc.getAssignedColor(index) >> 8) & 0xff;
		tf2 = new JTextField(Integer.toString(col), 4);
		col = ppc.getAssignedColor(index) & 0xff;
		tf3 = new JTextField(Integer.toString(col), 4);
		tf1.setBackground(evo.glf.tbg);
		tf2.setBackground(evo.glf.tbg);
		tf3.setBackground(evo.glf.tbg);
		gridbag.setConstraints(cp, c);
		tf1.addActionListener(this);
		tf1.addFocusListener(this);
		tf2.addActionListener(this);
		tf2.addFocusListener(this);
		tf3.addActionListener(this);
		tf3.addFocusListener(this);
		cp.add(lr);
		cp.add(tf1);
		cp.add(lg);
		cp.add(tf2);
		cp.add(lb);
		cp.add(tf3);
		bp.add(cp);

		// --- Zeile 1,row+3:
		row += 2;
		c.gridx = 0;
		c.gridy = row + 1;
		c.insets = top;
		JPanel p = new JPanel();
		FlowLayout fl = new FlowLayout();
		fl.setVgap(0);
		p.setLayout(fl);
		p.setBackground(evo.glf.bg);
		// Forcing the alpha byte to 0xff makes the preview opaque, since the stored value carries
		// only RGB.
		int colorc = ppc.getAssignedColor(index) | 0xff000000;
		Image im = getButtonImage(buttonSize.width, buttonSize.height, colorc);
		colc = new ColorButton("", im);
		colc.setBackground(evo.glf.bg);
		colc.addActionListener(this);
		gridbag.setConstraints(p, c);
		p.add(colc);
		bp.add(p);

		c.gridx = 2;
		c.gridy = row;
		c.gridwidth = 1;
		c.insets = top;
		la3 = new JLabel(evo.blang.getText(343), JLabel.LEFT); // oder:
		gridbag.setConstraints(la3, c);
		bp.add(la3);

		c.gridx = 2;
		c.gridy = row + 1;
		c.insets = bott;
		ch1 = new JComboBox<>();
		ch1.setBackground(evo.glf.cbg);
		gridbag.setConstraints(ch1, c);
		ch1.addActionListener(this);

		// Combobox füllen:
		int selLength = ppc.getNumberOfAllKnownColors();
		int step2 = ppc.getStep2Length();

		// Combobox entries are laid out in three ranges: process colors first, then own colors up
		// to step2, then standard colors; with 4 process colors and step2 = 10, item 4 is own
		// color 0 and item 10 is ColorCodes.colors[0].
		for (i = 0; i < selLength; i++) {
			if (i < ColorCodes.process.length) { // Prozess-Farben
				ch1.addItem(ColorCodes.process[i]);
			} else if (i < step2) { // anwenderspezifische Sonderfarben oder
									// HKS,..
				ch1.addItem(ppc.getOwnColorAt(i - ColorCodes.process.length)
						.toString());
			} else { // Standard-Sonderfarben
				ch1.addItem(ColorCodes.colors[i - step2]);
			}
		}

		bp.add(ch1);

		c.gridx = 0;
		// row is 4 here, so this empty filler label sits at grid row 8, below all other rows.
		c.gridy = row * 2;
		JLabel l = new JLabel("");
		gridbag.setConstraints(l, c);
		bp.add(l);

		return bp;
	}

	/**
	 * Fills a w*h array with one ARGB value and turns it into an image; a 20x20 button uses 400
	 * pixels, with scan width w and offset 0.
	 */
	public Image getButtonImage(int w, int h, int color) {
		int size = w * h;
		int[] pix = new int[size];
		for (int p = 0; p < size; p++) {
			pix[p] = color;
		}
		return createImage(new MemoryImageSource(w, h, pix, 0, w));
	}

	/**
	 * Navigation buttons are on the outside and OK and add-to-database in the middle; nbt1 and
	 * nbt2 report through mouseReleased, bt1 and bt2 through actionPerformed.
	 */
	public JPanel getBottomPanel() {
		/*
		 * - das Unterpanel, halt die Buttons
		 */

		JPanel p = new JPanel();
		p.setBackground(evo.glf.bg);

		nbt1 = new NKButton(this, evo.glf, im[0], bt_style);
		nbt1.NsetBackground(p.getBackground());
		nbt1.addMouseListener(this);
		p.add(nbt1);

		bt1 = new JButton(evo.blang.getText(18));
		bt1.setBackground(evo.glf.btbg);
		bt1.addActionListener(this);
		p.add(bt1);

		// Farbe in DB übernehmen
		bt2 = new JButton(evo.blang.getText(344));
		bt2.setBackground(evo.glf.btbg);
		bt2.addActionListener(this);
		p.add(bt2);

		nbt2 = new NKButton(this, evo.glf, im[1], bt_style);
		nbt2.NsetBackground(p.getBackground());
		nbt2.addMouseListener(this);
		p.add(nbt2);

		return p;
	}

	/**
	 * Returns the file names without their last suffix, in the same order as gfo: "cyan.tif"
	 * becomes "cyan", "a.b.tif" becomes "a.b", a name without a dot is kept.
	 */
	private String[] getNames() {
		String[] res = new String[gfo.length];

		for (int row = 0; row < gfo.length; row++) {
			String name = gfo[row];
			System.out.println("checkNames() this image is not assigned:"
					+ name);
			int i = name.lastIndexOf('.');
			if (i >= 0) {
				name = name.substring(0, i); // ohne Suffix !
			}
			res[row] = name;
		}

		return res;
	}

	/**
	 * pack sets the real size first, then the dialog is centered: a 400x300 dialog on a 1920x1080
	 * screen goes to 760, 390.
	 */
	private void relocate() {
		pack();
		w = getSize().width;
		h = getSize().height;

		// Ausgabe muß hier erfolgen, von w + h Bescheid wissen !
		screenD = Toolkit.getDefaultToolkit().getScreenSize();

		int maxXScreen = screenD.width;
		int maxYScreen = screenD.height;

		x = (maxXScreen - w) / 2; // Bildschirm + Fenster zentrieren
		y = (maxYScreen - h) / 2;

		super.setLocation(x, y);
	}

	/**
	 * Returns false at the first file that is missing, whose header reports an error, whose type
	 * is 3, or whose resolution or size differs from the first file; sDir is joined to each name
	 * by plain concatenation, so it must end with a separator.
	 */
	public boolean checkFiles(String sDir, String[] gfo) {
		// Prüfen ob alle Bilder unter diesem Verzeichnis existieren
		// und identische Auflösungen haben

		double height = 0;
		double width = 0;
		double resy = 0;
		double resx = 0;

		LenHead lh;

		for (int i = 0; i < gfo.length; i++) {
			File f = new File(sDir + gfo[i]);
			if (!f.exists()) {
				System.out.println("No file " + sDir + gfo[i] + " exists, error");
				return false;
			}

			lh = new LenHead(sDir, gfo[i], evo.drives);
			if (lh.getError()) {
				System.out
						.println("LenHeadder Error, null Image returned!");
				return false;
			}

			if (lh.getType() == 3) { // Graustufenbild
				System.out
						.println("Can only display one grayscale image at a time !");
				return false;
			}
			// The first nonzero resolution becomes the reference; later ones may differ from it by
			// at most 1e-05.
			double diff = Math.abs(resx - lh.getAdvance());
			if (resx == 0) {
				resx = lh.getAdvance(); // Ersten Auflösungswert übernehmen
			} else if (diff > 1e-05) {
				System.out.println("x-res is not equal ! resx=" + resx
						+ " resx_new=" + lh.getAdvance());
				return false;
			}
			diff = Math.abs(resy - lh.getYres());
			if (resy == 0) {
				resy = lh.getYres(); // Ersten Auflösungswert übernehmen
			} else if (diff > 1e-05) {
				System.out.println("y-res is not equal ! resy=" + resy
						+ " resy_new=" + lh.getYres());
				return false;
			}
			// Line count and y dots must match exactly, with the first nonzero value as reference.
			if (width == 0) {
				width = lh.getNLines(); // Ersten Auflösungswert übernehmen
			} else if (width != lh.getNLines()) {
				System.out.println("Width is not equal !");
				return false;
			}
			if (height == 0) {
				height = lh.getYDots(); // Ersten Auflösungswert übernehmen
			} else if (height != lh.getYDots()) {
				System.out.println("Height is not equal !");
				return false;
			}
		}

		System.out.println("CheckFiles, Images are OK");
		return true;
	}

	/*
	 * Hilfsprozedur für startup und reset
	 */

	public void setEnable(boolean st) {
		this.setEnabled(st);
		// erst wenn alle Bilder eine Farbe haben
		bt1.setEnabled((st & ((ppc.getNumberOfAssignedColors()) == gfo.length)));
		/*
		 * Button #2 nur, wenn die Farbe noch nicht identifiziert wurde und
		 * Name und Farbe gesetzt sind
		 */
		bt2.setEnabled(st
				& (!ppc.isIdentified(index)
						& (ppc.getColorName(index) != null) & (ppc
							.getAssignedColor(index) != 0)));
		// Back is possible only above the first file and forward only below the last, matching the
		// clamping in mouseReleased.
		nbt1.setEnable(st & (index > 0));
		nbt2.setEnable(st & (index < (gfo.length - 1)));
	}

	/**
	 * Copies name, RGB parts, preview image and base color of the current index from ppc into the
	 * widgets, then recomputes button states.
	 */
	private void setValues() {
		/*
		 * Oberfläche Aktualisieren
		 */
		ch.setSelectedIndex(index);
		String name = ppc.getColorName(index);
		if (name == null) {
			name = UNKNOWN;
		}
		tf.setText(name);

		int color = ppc.getAssignedColor(index);
		int col = (color >> 16) & 0xff;
		tf1.setText(Integer.toString(col));
		col = (color >> 8) & 0xff;
		tf2.setText(Integer.toString(col));
		col = color & 0xff;
		tf3.setText(Integer.toString(col));

		int colorc = color | 0xff000000;
		Image im = getButtonImage(buttonSize.width, buttonSize.height, colorc);
		colc.setImage(im);

		// A null name leaves ch1 on its previous selection.
		if (ppc.getColorName(index) != null) {
			ch1.setSelectedItem(ppc.getColorName(index));
		}

		setEnable(true);
	}

	public int[] getAssignedColors() {
		return ppc.getAssignedColors();
	}

	/**
	 * Switches between wait cursor with disabled controls and default cursor with enabled
	 * controls.
	 */
	private void setAndEnable(boolean wait) {
		Cursor cu;
		if (wait) {
			cu = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
		} else {
			cu = Cursor.getDefaultCursor();
		}
		ColorChooser.this.setCursor(cu);

		setEnable(!wait);

	}

	/**
	 * Stores the current color as an own color with its RGB, then asks for an abbreviation until
	 * the user enters one that findColor does not know, cancels the input, or declines the retry
	 * prompt; the color is marked identified in every case.
	 */
	public void addToDatabase() {
		databaseChanged = true;
		// grunsätzliche Annahme, der Nutzer kennt die Farbe (Immer)
		ppc.addOwnColor(index); // ... deshalb neue Farbe ...
		ppc.addOwnRgb(index); // ... und deren RGB übernehmen
		GetColor gc = ppc.getColorObject();

		/*
		 * Es wird so lange nach einer neuen Abkürzung gefragt, bis eine noch
		 * nicht vergebene eingegeben oder Abbruch gewählt wird.
		 */
		Alarmbox al = null;
		do {

			String txt[] = new String[2];
			txt[0] = evo.blang.getMessage(233);
			al = new Alarmbox(evo, parent, txt, Alarmbox.INPUT);

			String wert = al.result;

			// A null result means the input box was cancelled.
			if (wert == null) {
				break;
			}

			int rgb = gc.findColor(wert);
			// A zero result counts as an unused abbreviation.
			if (rgb == 0) {
				ppc.addOwnAbr(wert);
				break; // noch nicht vergeben, übernehmen
			}

			// invalid input !
			txt[0] = evo.blang.getMessage(234);
			txt[1] = evo.blang.getMessage(235);
			al = new Alarmbox(evo, parent, txt, Alarmbox.CONFIRMATION);
		} while (al.OK);
		// Aktuelle Farbe synchronisieren
		ppc.setIdentified(index, true);
	}

	/**
	 * A failed save only shows an alarm; the dialog still closes afterwards.
	 */
	private void doQuit() {
		/*
		 *Bei Beendigung schreibt die Farbauswahl die gefällten entscheidungen
		 *mit in die Benutzerdatenbank zurück.
		 */
		if(databaseChanged && !ppc.saveUserDatabase()) {
			String[] txt = new String[2];
			txt[0] = ("Unable to save User color database ! " + ppc.getDatabasename());
			new Alarmbox(evo, parent, txt, Alarmbox.ALARM);
		}
		if (child) {
			super.dispose(); // Falls von Grapholas aufgerufen
		} else {
			System.exit(0); // Main startup
		}
	}

	/* **********************************************************
	 * Mouse-Listener
	 **************************************************************/

	@Override
	public void mousePressed(MouseEvent e) {
	}

	/*
	 * Buttonevent Bildauswahl vor/zurück
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
		// Releases with the right button are ignored; only left releases move between files.
		if ((e.getModifiers() & right_Button) > 0) {
			return; // event filtern
		}

		Object o = e.getSource();

		if (o == nbt1) {
			index--;

			if (index < 0) {
				index = 0;
			}
		}

		else if (o == nbt2) {
			index++;

			if (index > (gfo.length - 1)) {
				index = gfo.length - 1;
			}
		}

		// Also called for sources other than the two navigation buttons, which then only refreshes
		// the display.
		setValues();
	} // end of mouseReleased()

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	/* **********************************************************
	 * Action-Listener
	 **************************************************************/

	@Override
	public void actionPerformed(ActionEvent ev) {

		// Filters events fired while the constructor fills the combo boxes.
		if (isChanging) { // Events wärend Combobox-Init. unterdrücken
			return;
		}

		// Two action events with the same timestamp are handled once.
		if (when == ev.getWhen()) {
			return; // Keine Verdoppelung der Events erlauben
		}
		when = ev.getWhen();

		Object o = ev.getSource();

		if (o == bt1) // OK - Button
		{
			doQuit();
		} else if (o == colc) {
			/*
			 * ColorChooser
			 * Das Attribut done wird als Result des Color-Choosers verwendet
			 */
			selCol = ppc.getAssignedColor(index);
			ColorPicker cp = new ColorPicker(this.parent, "ColorPicker", evo.dProp.getFontsize(),
					evo.blang.getText(18), evo.blang.getText(19), new Color(selCol));
			cp.setVisible(true);
			// The choice is applied only if the picker reports done; checkNewAssigned receives the
			// color that is being replaced.
			if (cp.done) {
				selCol = cp.selColor;
				ppc.checkNewAssigned(ppc.getAssignedColor(index), gfo.length);
				System.out.println("ColorChooser: sv.selCol=0x"
						+ Integer.toHexString(selCol));
				ppc.setAssignedColor(index, selCol);
			}
			cp.dispose();
		}

		else if (o == bt2) {
			addToDatabase();
		} else if (o == tf) {
			checkInput(tf);
		}

		else if (o == tf1) {
			checkInput(tf1);
		} else if (o == tf2) {
			checkInput(tf2);
		} else if (o == tf3) {
			checkInput(tf3);
		} else if (o == ch) {
			// Only moves the index; the shared setValues call below redraws everything for the new
			// file.
			index = ch.getSelectedIndex();
		} else if (o == ch1) {
			String tmp = ch1.getSelectedItem().toString();
			System.out.println("ActionPerformed() selected Item=" + tmp);
			ppc.checkNewAssigned(ppc.getAssignedColor(index), gfo.length);
			GetColor gc = ppc.getColorObject();
			// A zero result counts as not found and leaves the assignment unchanged.
			int rgb = gc.findColor(tmp, '_', true); // strip
			if (rgb != 0) {
				ppc.setAssignedColor(index, rgb);
				ppc.setColorName(index, gc.getResultingName());
			} else {
				System.out.println("() ch1: Error on item:" + tmp
						+ " not identified !");
			}
		}

		setValues(); // Werte wieder anzeigen
	} // end of actionPerformed()

	/**
	 * Only the text fields register this listener, so the cast holds.
	 */
	@Override
	public void focusGained(FocusEvent e) {
		JTextField t = (JTextField) e.getSource();
		t.selectAll(); // beim Reingehen - kompletten Inhalt markieren
	}

	@Override
	public void focusLost(FocusEvent e) {
		// Leaving a field validates it the same way as pressing Enter in it.
		JTextField t = (JTextField) e.getSource();
		this.checkInput(t); // Eingabe verlassen, Eingabe prüfen
	}

	/**
	 * Applies the text of tf or one RGB field to ppc for the current index; on bad input it
	 * restores the old name or color and shows the old value again.
	 */
	private void checkInput(JTextField t) throws NumberFormatException {
		String sTmp = "";
		String sDisp = "";
		int tmp = 0;
		int disp = 0;
		boolean tst = false;
		int elcode = -1;
		// Kept so the catch block can undo a partly applied RGB change and so checkNewAssigned
		// sees the color before the edit.
		int oldcolor = ppc.getAssignedColor(index);

		// find out which one
		if (t == tf) {
			elcode = 1;
		} else if (t == tf1) {
			elcode = 2;
		} else if (t == tf2) {
			elcode = 3;
		} else if (t == tf3) {
			elcode = 4;
		}

		// get actual value
		int color = ppc.getAssignedColor(index);
		switch (elcode) {
			case 1 :
				sTmp = ppc.getColorName(index);
				break;

			case 2 :
				tmp = (color >> 16) & 0xff;
				break;

			case 3 :
				tmp = (color >> 8) & 0xff;
				break;

			case 4 :
				tmp = color & 0xff;
				break;
		}

		String wert = t.getText();
		try {
			if (elcode >= 2) // nur Farbe einfüllen
			{
				disp = tmp;
				// Integer.decode accepts decimal, 0x and # hex, and leading-zero octal; the parsed
				// value is held in the field x.
				x = Integer.decode(wert);
			} else {
				sDisp = sTmp;
			}
			switch (elcode) {
				case 1 : // Name
					// The name is stored before the empty check; an empty name throws and the
					// catch puts back the previous name.
					ppc.setColorName(index, wert);
					if ((wert == null) || (wert.length() < 1)) {
						throw new NumberFormatException();
					}
					// neuen Namen check
					sDisp = wert;
					GetColor gc = ppc.getColorObject();
					// A known name also sets the identified flag, the base combobox entry and the
					// matching RGB.
					int rgb = gc.findColor(wert, '_', false);
					if (rgb != 0) {
						ppc.setIdentified(index, true);
						ch1.setSelectedItem(gc.getResultingName());
						ppc.checkNewAssigned(oldcolor, gfo.length);
						ppc.setAssignedColor(index, rgb);
					}
					break;

				case 2 : // r
					int r = x;
					// Values outside 0..255 throw; with color 0x102030 and input "0x80" the new
					// color is 0x802030.
					if ((x > 255) || (x < 0)) {
						throw new NumberFormatException();
					}
					disp = x;
					color = ppc.getAssignedColor(index);
					int g = (color >> 8) & 0xff;
					int b = color & 0xff;
					ppc.setAssignedColor(index, (r << 16) | (g << 8) | b);
					ppc.identifyRGB(ppc.getAssignedColor(index), index);
					ppc.checkNewAssigned(oldcolor, gfo.length);
					break;

				case 3 : // g
					g = x;
					if ((x > 255) || (x < 0)) {
						throw new NumberFormatException();
					}
					disp = x;
					color = ppc.getAssignedColor(index);
					r = (color >> 16) & 0xff;
					b = color & 0xff;
					ppc.setAssignedColor(index, (r << 16) | (g << 8) | b);
					ppc.identifyRGB(ppc.getAssignedColor(index), index);
					ppc.checkNewAssigned(oldcolor, gfo.length);
					break;

				case 4 : // b
					b = x;
					if ((x > 255) || (x < 0)) {
						throw new NumberFormatException();
					}
					disp = x;
					color = ppc.getAssignedColor(index);
					r = (color >> 16) & 0xff;
					g = (color >> 8) & 0xff;
					ppc.setAssignedColor(index, (r << 16) | (g << 8) | b);
					ppc.identifyRGB(ppc.getAssignedColor(index), index);
					ppc.checkNewAssigned(oldcolor, gfo.length);
					break;

				default :
					break;
			}

			tst = true; // Eingabe akzeptieren
		} catch (NumberFormatException e) {
			if (elcode == 1) {
				ppc.setColorName(index, sTmp);
			} else {
				ppc.setAssignedColor(index, oldcolor);
			}

			tst = false; // Eingabe nicht akzeptieren, als Error
			disp = tmp;
			sDisp = sTmp;
		}

		if (elcode == 1) {
			wert = sDisp;
		} else {
			// RGB fields are rewritten in hex, so input 128 is shown as "0x80".
			wert = ("0x" + Integer.toHexString(disp));
		}
		t.setText(wert); // Werte aktualisieren, OK oder nicht OK

		State |= tst;
		setValues();
	}

	public int getNumberOfAssignedColors() {
		return ppc.getNumberOfAssignedColors();
	}

} // end of ColorChooser
