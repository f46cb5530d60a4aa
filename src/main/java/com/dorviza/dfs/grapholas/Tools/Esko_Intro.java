/*
 * Shows a borderless splash window over a parent frame: a background image picked from an
 * application code and suite number, the UI and core version strings drawn right-aligned near the
 * top, and, when about lines are given, a scrolling text box. The constructor only checks for
 * per-pixel translucency. A caller must then call a public init, which picks the image, sizes the
 * window to it, builds the inner panel, packs, centers and shows the window. The panel reads w, h,
 * icon, about and coreVer, so init fills them before creating it. A mouse click hides the window,
 * while MyMouseListener and the key methods dispose it.
 */
package com.dorviza.dfs.grapholas.Tools;

import com.dorviza.dfs.grapholas.VersionInfo;
import com.dorviza.dfs.grapholas.framework.version.EGVersion;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JWindow;
import javax.swing.border.LineBorder;

public class Esko_Intro extends JWindow implements KeyListener {

    /**
     * Application codes passed as app to init; getMyImage, getMyOldImage and getCustomParams
     * switch on them, and codes without a case there, such as MERGE or PLATEPREP in getMyImage,
     * take the default branch.
     */
    public static final int MERGE = 0;
    public static final int EXPOSE = 1;
    public static final int SCREENVIEW = 2;
    public static final int PLATEPREP = 3;
    public static final int HOTFOLDER = 4;
    public static final int MEDIT = 5;
    public static final int BITBLT = 6;
    public static final int DLRG = 7;
    public static final int LENTOTIF = 8;
    public static final int EDITTEMPLATE = 9;
    public static final int PLATEPATCH_SO = 10;

    private static final String DEFFONT = "Helvetica";

    private EGVersion coreVer;

    String copyright = null;
    String title = null;
    String[] about;

    private JPanel pane;

    /**
     * Window width and height; init replaces the defaults with the image size and the panel
     * reports them as its size, so pack makes the window exactly as large as the image.
     */
    private int w = 300;
    private int h = 200;

    int gVersion;
    int iHPos;
    int iVPos;
    int iVPos2; // now version display has two lines...
    int iTxtBoxh = 96; // height of the about text box
    int application;

    GLF glf;

    Font font;
    boolean allowClick = true;

    String suite = null;
    int suitNo = -1;

    JFrame parnt = null;
    private ImageIcon icon;
    /**
     * Set once in the constructor; it decides whether the window background is made transparent
     * and is passed to Suite when the image name is chosen.
     */
    boolean isPerPixelTranslucencySupported = false;

    /**
     * Constructor
     * 
     * @param dw
     *            the parent frame
     */
    public Esko_Intro(GLF glf, JFrame dw, MyFormat myf) {
	super(dw);
	this.myf = myf;
	parnt = dw;
	this.glf = glf;

	// Version check: "1.6.0_45" starts with "1." and sorts below "1.7", so the device is not
	// queried; "1.8.0" sorts at or above "1.7" and "11.0.2" does not start with "1.", so both
	// query the default screen device.
	String ver = System.getProperty("java.version");
	if (!ver.startsWith("1.") || ver.compareTo("1.7") >= 0) {
	    GraphicsEnvironment ge = GraphicsEnvironment
		    .getLocalGraphicsEnvironment();
	    GraphicsDevice gd = ge.getDefaultScreenDevice();
	    isPerPixelTranslucencySupported = gd
		    .isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.PERPIXEL_TRANSLUCENT);
	}

	// A fully transparent window background lets the transparent parts of the image show what lies
	// behind the window; without support the background stays opaque.
	if (isPerPixelTranslucencySupported)
	    setBackground(new Color(0, 0, 0, 0));
    }

    /**
     * Add listeners
     */
    private void addListeners() {

	// The listener goes on both the window and the panel, since the panel covers the window and
	// receives its own events; with allowClick false nothing is registered.
	MyMouseListener mml = new MyMouseListener();

	if (allowClick) {
	    addMouseListener(mml);
	    addKeyListener(this);
	    pane.addMouseListener(mml);
	    pane.addKeyListener(this);
	}
    }

    /**
     * Set the about box location
     */
    private void setLocation() {

	// Place the about box at the center of the parent or of the screen

	Dimension d = null;
	// Centering example: w = 300 and h = 200 with a 900 x 600 parent at (100, 50) give (100 + 300,
	// 50 + 200) = (400, 250).
	int px = 0;
	int py = 0;
	// The parent size is read only when about text is set; otherwise d stays null, reading d.width
	// throws, the empty catch swallows it and the screen is used. A null parent, or one narrower
	// than the box, also ends on the screen with the offset reset to 0, 0.
	try {
	    if (about != null)
		d = parnt.getSize();
	    if (d.width < w)
		d = null; // make sure about box shows up in first screen.
	    else {
		px = parnt.getX();
		py = parnt.getY();
	    }

	} catch (Exception e) {
	}
	if (d == null) {
	    d = Toolkit.getDefaultToolkit().getScreenSize();
	    px = 0;
	    py = 0;
	}
	setLocation(px + (d.width - w) / 2, py + (d.height - h) / 2);
    }

    /**
     * Call this method to initialize the about box
     * 
     * @param core
     *            the core version
     * @param suit
     *            the suite number
     * @param app
     *            the application type
     * @param gVer
     *            the gVersion
     */
    public void init(EGVersion core, int suit, int app, int gVer) {

	// Both public overloads pass true, so the box always hides on a mouse click.
	init(core, suit, app, gVer, null, true);
    }

    /**
     * Init with text display space
     * 
     * @param _about
     *            extra text to be displayed (as an array of Strings)
     */
    public void init(EGVersion core, int suit, int app, int gVer,
	    String[] _about) {
	init(core, suit, app, gVer, _about, true);
    }

    /**
     * Call this method to initialize the about box
     * 
     * @param app
     *            the application type
     * @param gVer
     *            the gVersion
     * @param mouseclick
     *            whether a click hides the about box
     */
    private void init(EGVersion core, int suit, int app, int gVer, String _about[],
	    boolean mouseclick) {

	about = _about;
	coreVer = core;
	suitNo = suit;
	gVersion = gVer;
	font = new Font(DEFFONT, Font.PLAIN, 11);
	allowClick = mouseclick;
	application = app;

	if (copyright == null) {
	    copyright = "\u00a9 Copyright Acme Imaging. All rights reserved.";
	}
	// getType must run before getCustomParams because it fills suite, which getCustomParams copies
	// into title for PLATEPREP.
	String imagename = getType(app, suit);
	Image bimage = getImage(imagename);

	icon = new ImageIcon(bimage);

	getCustomParams(app);

	// w and h must come from the icon before the panel is created and packed, since the panel's
	// size methods return them.
	w = icon.getIconWidth();

	h = icon.getIconHeight();
	setFont(font);

	// For suites these positions are set here, but paintComponent assigns iHPos and iVPos again on
	// every paint.
	if (suitNo > 0) {
	    iHPos = 455; // Text Location suites
	    iVPos = 28;
	}
	pane = new Grapholas_Splash();

	// creating about box from panel.

	getContentPane().add(pane);

	// Pack the window
	pack();
	validate();
	// SetExitOnClick only hides the window with setVisible(false); it does not dispose it.
	if (mouseclick)
	    SetExitOnClick();
	setLocation();
	setVisible(true);
    }

    public void SetExitOnClick() {
	this.addMouseListener(new MouseAdapter() {

	    @Override
	    public void mouseClicked(MouseEvent ev) {
		setVisible(false);
	    }

	});
    }

    /**
     * Class that make the about box (a simple panel contaning an image)
     */
    @SuppressWarnings("serial")
    private class Grapholas_Splash extends JPanel {

	private static final String COREVERPREFIX = "Core ";

	/**
	 * Constructor
	 */
	Grapholas_Splash() {
	    // Without about text a centered FlowLayout is used; with it the layout is null so the
	    // scroll pane's setBounds below places it at absolute coordinates over the image.
	    if (about == null) {
		setLayout(new java.awt.FlowLayout(FlowLayout.CENTER, 0, 0));
	    } else {
		setLayout(null);
	    }

	    if (about != null) {

		String text = "";
		// Joins the non-null about lines, each followed by a newline; null entries are skipped, so
		// {"A", null, "B"} yields "A", newline, "B", newline.
		for (int n = 0; n < about.length; n++) {
		    if (about[n] != null)
			text = text + about[n] + "\n";
		}

		Color tfg = new Color(136, 147, 150);
		Color tbg = new Color(233, 233, 233);
		// Only the second pair of colors takes effect: black text, and a blue frame and background
		// for the scroll pane.
		tfg = Color.black;
		tbg = new Color(12, 135, 184);
		JTextArea textarea = new JTextArea(text);
		textarea.setBackground(new Color(0, 0, 0, 0));
		textarea.setForeground(tfg);
		textarea.setEditable(false);
		textarea.setWrapStyleWord(true);
		textarea.setBorder(null);
		// Placing the text area at NORTH of a BorderLayout panel keeps it at its natural height at
		// the top of the scroll viewport, so the vertical scrollbar follows the text length.
		JPanel Esko_Licence = new JPanel(new BorderLayout());
		Esko_Licence.add(textarea, BorderLayout.NORTH);
		JScrollPane scrollPane = new JScrollPane(Esko_Licence);

		// offset is fixed false, so the box stays at (170, 162), 515 wide and iTxtBoxh tall.
		boolean offset = false;
		int x = 170;
		int y = 162;
		if (offset) {
		    x += 500;
		    y += 72;
		}
		scrollPane.setBounds(x, y, 515, iTxtBoxh);
		scrollPane.setBackground(tbg);
		scrollPane.setBorder(new LineBorder(tbg, 3));
		scrollPane
			.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane
			.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		textarea.setBounds(x, y, 515, iTxtBoxh);

		add(scrollPane);
	    }
	}

	/**
	 * Paint this panel: the splash image and the version strings
	 * 
	 * @param gr
	 */
	@Override
	public void paintComponent(Graphics gr) {

	    Graphics2D g = (Graphics2D) gr;

	    // Painting order: the image first, then a white 250 x 30 band at (160, 129), then the
	    // black version text on top.
	    g.drawImage(icon.getImage(), 0, 0, icon.getImageObserver());

	    g.setColor(Color.white);

	    g.fillRect(160, 129, 250, 30);

	    g.setColor(Color.black); // Text color under /over image
						      // background

	    g.setFont(font);

	    FontMetrics fms = g.getFontMetrics(font);

	    String coreVerStrd1 = "";
	    // The core line stays empty, and draws nothing, when coreVer is null or reports itself not
	    // valid.
	    if (coreVer != null && coreVer.isValid()) {
		coreVerStrd1 = COREVERPREFIX + coreVer.getVersionString();
	    }

	    boolean offset = false;

	    iHPos = 685;
	    iVPos = 28;

	    // The second line sits one font height plus 4 pixels below the first; with a 14-pixel font
	    // height it is drawn at y = 46.
	    iVPos2 = iVPos + fms.getHeight() + 4;
	    if (offset) {
		iHPos += 500;
		iVPos += 72;
	    }

	    // version strings are right aligned at iHPos
	    String uiVerStr = VersionInfo.getUiVersion().getVersionString();
	    // Right alignment: a string 60 pixels wide starts at x = 685 - 60 = 625, so its end lines
	    // up at iHPos.
	    g.drawString(uiVerStr, iHPos - fms.stringWidth(uiVerStr), iVPos);
	    g.drawString(coreVerStrd1, iHPos - fms.stringWidth(coreVerStrd1),
		    iVPos2);
	}

	/**
	 * return the minimum size
	 */
	@Override
	public Dimension getMinimumSize() {
	    // Reporting the image size as minimum and preferred size is what makes pack fit the window
	    // to the image.
	    return new Dimension(w, h);
	}

	/**
	 * return the preferred size
	 */
	@Override
	public Dimension getPreferredSize() {
	    return getMinimumSize();
	}
    }

    MyFormat myf;

    public String getType(int application, int suit) {
	Suite s = new Suite();
	boolean translucent = isPerPixelTranslucencySupported;
	boolean newStyle = true; // always use the new image set
	// newStyle is fixed true, so 16 is passed in place of gVersion; the returned suite name is
	// kept in the suite field for getCustomParams.
	suite = s.getSuiteName(suit, newStyle ? 16 : gVersion, translucent, myf);
	String in = "";
	if (newStyle) {
	    in = getMyImage(s);
	} else {
	    in = getMyOldImage(s);
	}
	return in;

    }

    /**
     * Maps the application code to a bundled image name; codes without a case, such as MERGE,
     * PLATEPREP and PLATEPATCH_SO, use the name Suite provides.
     */
    private String getMyImage(Suite s) {
	String image = "Merge_startup1.gif";

	switch (application) {
	case Esko_Intro.HOTFOLDER:
	    image = "Hotfolder.gif";
	    break;
	case Esko_Intro.SCREENVIEW:
	    image = "View_startup.gif";
	    break;
	case Esko_Intro.EXPOSE:
	    image = "Exposer_Grapholas.png";
	    break;
	case Esko_Intro.BITBLT:
	case Esko_Intro.MEDIT:
	case Esko_Intro.LENTOTIF:
	case Esko_Intro.EDITTEMPLATE:
	    image = "Merger_Grapholas.png";
	    break;
	case Esko_Intro.DLRG:
	    image = "Rollercut_startup.gif";
	    break;
	default:
	    image = s.imagename;

	}
	return image;

    }

    /**
     * Same mapping as getMyImage, except that BITBLT, MEDIT, LENTOTIF and EDITTEMPLATE get
     * Merge_startup1.gif.
     */
    private String getMyOldImage(Suite s) {
	String image = "Merge_startup1.gif";

	switch (application) {
	case Esko_Intro.HOTFOLDER:
	    image = "Hotfolder.gif";
	    break;
	case Esko_Intro.SCREENVIEW:
	    image = "View_startup.gif";
	    break;
	case Esko_Intro.EXPOSE:
	    image = "Exposer_Grapholas.png";
	    break;
	case Esko_Intro.BITBLT:
	case Esko_Intro.MEDIT:
	case Esko_Intro.LENTOTIF:
	case Esko_Intro.EDITTEMPLATE:
	    image = "Merge_startup1.gif";
	    break;
	case Esko_Intro.DLRG:
	    image = "Rollercut_startup.gif";
	    break;
	default:
	    image = s.imagename;

	}
	return image;

    }

    /**
     * Sets title from the application code; PLATEPREP takes the suite name filled in by getType,
     * and MERGE and unknown codes get "Merge".
     */
    private void getCustomParams(int application) {

	switch (application) {
	case PLATEPREP:
	    title = suite;
	    break;
	case HOTFOLDER:
	    title = "Hotfolder";
	    break;
	case SCREENVIEW:
	    title = "ScreenView";
	    break;
	case EXPOSE:
	    title = "Expose";
	    break;
	case MEDIT:
	    title = "Editor";
	    break;
	case BITBLT:
	    title = "Bitblt";
	    break;
	case DLRG:
	    title = "Step & Repeat";
	    break;
	case LENTOTIF:
	    title = "LenToTif";
	    break;
	case EDITTEMPLATE:
	    title = "EDIT Template";
	    break;
	case PLATEPATCH_SO:
	    title = "PlatePatcher";
	    break;
	default:
	    title = "Merge";
	    break;
	}

    }

    class MyMouseListener extends MouseAdapter {
	@Override
	public void mousePressed(MouseEvent e) {
	    // Any press disposes the window, unlike the click handler from SetExitOnClick, which only
	    // hides it.
	    if (e.getClickCount() >= 1) {
		doQuit();
	    }
	    super.mousePressed(e);
	}

    }

    public void doQuit() {
	dispose();

    }

    /**
     * Every key event, whether typed, pressed or released, disposes the window, so the first
     * keystroke ends it.
     */
    public void keyTyped(KeyEvent e) {
	doQuit();
    }

    public void keyPressed(KeyEvent e) {
	doQuit();

    }

    public void keyReleased(KeyEvent e) {
	doQuit();
    }

    public Image getImage() {
	return getImage("");
    }

    public Image getImage(String name) {
	// the image is loaded as a resource from the classpath

	Image i = null;
	try {
	    System.out.println("Try to load this image:" + name);
	    // If the requested image cannot be loaded, Merge_startup1.gif is tried; an exception from
	    // the loader is swallowed and null is returned.
	    i = Converter.loadResourceImage(this, name);
	    if (i == null) { // Image can not be loaded, so try fallback
		name = "Merge_startup1.gif";
		i = Converter.loadResourceImage(this, name);

	    }
	    System.out.println("esko_intro: used image=" + name);

	} catch (Exception e) {
	}
	return i;
    }

}
