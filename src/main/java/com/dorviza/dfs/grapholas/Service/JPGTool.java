/*
 * Provides a Swing window for filtering JPEG files: the user picks files, sees a thumbnail grid,
 * and sees the chosen image above its filtered version, with sliders and checkboxes feeding the
 * filter settings. Menu and button events go through actionPerformed. Loading and saving are
 * handed to start(), whose worker thread either filters and writes files itself or posts thumbnail
 * building back to the event thread. The frame's fields are shared by every listener: the file
 * list gfo, the directory CustomPath, the three image stages and the filter flags. The changeing
 * flag stops listeners from reacting to changes the code makes itself. Settings are read from a
 * key=value file in the home directory at startup and written back on quit.
 */
package com.dorviza.dfs.grapholas.Service;

import com.dorviza.dfs.grapholas.Tools.Alarmbox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

/**
 * One frame acts as its own listener for the checkboxes, menus and buttons, resizes and sliders,
 * and also serves as the worker thread's body.
 */
public class JPGTool extends JFrame implements ItemListener, ActionListener,
		ComponentListener,ChangeListener,Runnable {

	// ============================== Declarations ==============================
	// ======================================================================
	final int OPEN = KeyEvent.VK_O;
	/**
	 * Key codes here and on the line above become Ctrl accelerators in setMenubar.
	 */
	final int SAVE = KeyEvent.VK_S;
	final int SAVEAS = KeyEvent.VK_A;
	final int QUIT = KeyEvent.VK_Q;
	final int RENAME = KeyEvent.VK_R;

	public final int LOADED = 0;
	public final int CONVERTED = 1;
	public final int ERROR = 2;

	/**
	 * Each constant is a distinct bit, so doRGBFilter can add them into one mode value for
	 * MyRGBFilter; ROTATERIGHT has the lower bit (0x04), below ROTATELEFT (0x08).
	 */
	public final static int GRAY = 0x01;
	public final static int RGB = 0x02;
	public final static int ROTATELEFT = 0x08;
	public final static int ROTATERIGHT = 0x04;
	public final static int BLEND = 0x10;

	/**
	 * Settings file name, read in the constructor and written in doQuit, inside the Home
	 * directory.
	 */
	public final String DEFAULTSNAME = "jpgtool.def";
	/**
	 * Edge in pixels of the square that getMyIcon fits each thumbnail into.
	 */
	public final int THUMBSIZE = 60;

	boolean utf = true;
	JMenu m1, m2, m3;
	JMenuBar mb;
	JMenuItem mi1_1, mi1_2, mi1_3, mi1_5, mi3_3;
	JComboBox<?> ch;
	JCheckBox cb[];
	JSlider slider[];
	JButton jbt;
	/**
	 * thumbs[n] shows gfo[n]; it stays null until the first load, which getThumbPanel checks for.
	 */
	JButton[] thumbs;

	ImageIcon[] icon;

	int ch_index = 1;
	int count = 0;
	boolean busy = true;

	JFrame parent;
	JProgressBar progressBar;

	JPanel pane;
	/**
	 * Directory holding the settings file.
	 */
	String Home;
	String Host;

	Font font;
	Font btFont;
	Color bg = Color.lightGray;

	/**
	 * Formats the last-modified times stored in each GFileObject.
	 */
	SimpleDateFormat datef;

	JScrollPane pTh;
	/**
	 * Size of the image panel; it is persisted, and ImagePanel copies it at construction and again
	 * in refreshMy.
	 */
	Dimension fsize;

	ImagePanel ip;
	Property def;
	/**
	 * Directory of the current images; selectFiles and doRenameDir store it with a trailing
	 * separator because file names are appended to it directly.
	 */
	String CustomPath;

	/**
	 * Files chosen in the last successful Open; null until then.
	 */
	GFileObject[] gfo;
	/**
	 * Indexes into gfo that processIt filters and saves, in this order.
	 */
	int[] processList;

	int[] modeList;

	/**
	 * gfo index of the image shown in the panel; Save writes this one.
	 */
	int index = 0;
	/**
	 * Time in milliseconds of the last resize handled, used for the 500 ms throttle in
	 * componentResized.
	 */
	long ctime;

	/**
	 * Full-size decoded file; originalImage below is its scaled display copy (top half), and
	 * filteredImage is the filter applied to that copy (bottom half).
	 */
	Image sourceImage;
	Image originalImage;
	Image filteredImage;

	/**
	 * True while the constructor builds the UI and while itemStateChanged changes checkboxes
	 * itself, so the listeners ignore the events this causes.
	 */
	boolean changeing = false; // for i/o Action
	boolean Cchangeing = false; // for Componentlistener

	int red, green, blue, gray;
	int angle = 90;

	JPanel tp; // ToolPanel

	/**
	 * Worker handle; run() loops only while this still refers to the running thread, and start()
	 * reads it from the event thread.
	 */
	private volatile Thread evoThread = null;

	boolean halt = false;
	int runMode = 0; // 0= filter, 1= load

	/**
	 * These mirror the five checkboxes; doRGBFilter turns them into mode bits, and setEnable ties
	 * slider enabling to rgb and blend.
	 */
	boolean bgray, rotl, rotr, rgb, blend; // is one Filter selected?

	// ============================== Constructors ==============================
	// ===================================================================
	boolean scaleFlag = true;

	/**
	 * Order matters: settings must be read before getToolPanel uses them as slider and checkbox
	 * values. ImagePanel must exist before getToolPanel, because getThumbPanel asks it for its
	 * size. changeing is kept true until the end so that initial selections do not trigger
	 * filtering.
	 */
	public JPGTool() {
		parent = this;
		changeing = true;

		// Set before any component is created so the look and feel applies to all of them.
		setLF();
		datef = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
		slider = new JSlider[4];
		originalImage = null;

		String f_type = "Helvetica";
		font = new Font(f_type, Font.PLAIN, 14);
		btFont = new Font(f_type, Font.PLAIN, 10);
		// Reads the JVM system property HOME, not an environment variable, falling back to user.home.
		Home = System.getProperty("HOME", System.getProperty("user.home"));
		System.out.println("Home=" + Home);
		def = new Property();
		fsize = new Dimension(400, 300);

		// read returns false if the file is missing or cannot be read; the filter fields then keep
		// their Java defaults of zero and false.
		boolean vdefloaded = def.read(Home + File.separator, DEFAULTSNAME);
		if (vdefloaded) {
			CustomPath = def.CustomPath;
			// A saved directory that no longer exists falls back to Home.
			File fd = new File(CustomPath);
			if (fd.exists() == false) {
				CustomPath = Home;
			}
			// A separate Dimension is created here, so the frame and def do not share one object
			// until doQuit assigns it back.
			fsize = new Dimension(def.fsize.width, def.fsize.height);
			red = def.red;
			green = def.green;
			blue = def.blue;
			gray = def.gray;
			bgray = def.bgray;
			rotl = def.rotl;
			rotr = def.rotr;
			rgb = def.rgb;
			blend = def.blend;

		} else {
			System.out.println("Could not load a user path !");
			CustomPath = Home;
		}

		mb = new JMenuBar();
		mb.setBackground(bg);
		mb.setFont(font);
		setJMenuBar(mb);
		setMenubar();

		pane = new JPanel();
		pane.setLayout(new BorderLayout());

		// ImagePanel copies fsize in its field initializer, so fsize must be final by this point.
		ip = new ImagePanel();
		pane.add("Center", ip);

		tp = getToolPanel();
		pane.add("East", tp);

		// Closing goes through MDListener, which asks for confirmation first; declining leaves the
		// window open.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new MDListener());
		addComponentListener(this);
		this.getContentPane().add(pane);

		progressBar = new JProgressBar();
		progressBar.setString("Progressbar");
		progressBar.setValue(0);
		progressBar.setStringPainted(true);
		pane.add("South", progressBar);

		// pack sizes the frame from ImagePanel's preferred size, which is fsize.
		pack();

		// With gfo still null this disables Save and Save All; sliders follow the loaded rgb and
		// blend flags.
		setEnable(true);
		changeing = false;

	}

	/**
	 * Builds a labelled vertical 0 to 100 slider, stores it in slider[index] and registers this
	 * frame as its change listener.
	 */
	private JPanel getSlider(int index, int val, String tit) {

		JPanel p = new JPanel();
		p.setBackground(bg);
		p.setLayout(new BorderLayout());
		JLabel la = new JLabel(tit);
		p.add("North", la);

		// val must lie in 0..100, because JSlider throws IllegalArgumentException for an initial
		// value outside its range.
		slider[index] = new JSlider(JSlider.VERTICAL, 0, 100, val);
		slider[index].setBackground(bg);
		slider[index].addChangeListener(this);
		slider[index].setMajorTickSpacing(10);
		slider[index].setMinorTickSpacing(1);
		slider[index].setPaintLabels(true);
		slider[index].setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 10));
		p.add("Center", slider[index]);

		return p;
	}

	/**
	 * Builds the east column: thumbnails on top, four sliders in the centre, checkboxes and Save
	 * All at the bottom. itemStateChanged and setEnable rely on the cb indexes 0 Gray, 1 RGB, 2
	 * Rotate Left, 3 Rotate Right, 4 Blend.
	 */
	public JPanel getToolPanel() {
		JPanel pane = new JPanel();
		pane.setLayout(new BorderLayout());
		pane.setBackground(bg);

		// At construction thumbs is null, so this is an empty scroll pane that loading replaces
		// later.
		pTh = getThumbPanel();
		pane.add("North", pTh);

		JPanel ps = new JPanel();
		ps.setBackground(bg);

		ps.add(getSlider(0, red, "R"));
		ps.add(getSlider(1, green, "G"));
		ps.add(getSlider(2, blue, "B"));
		ps.add(getSlider(3, gray, "Gray"));
		pane.add("Center", ps);

		cb = new JCheckBox[5];

		cb[0] = new JCheckBox("Gray");
		cb[0].setBackground(bg);
		cb[0].addItemListener(this);

		cb[1] = new JCheckBox("RGB");
		cb[1].setBackground(bg);
		cb[1].addItemListener(this);

		cb[2] = new JCheckBox("Rotate Left");
		cb[2].setBackground(bg);
		cb[2].addItemListener(this);

		cb[3] = new JCheckBox("Rotate Right");
		cb[3].setBackground(bg);
		cb[3].addItemListener(this);
		cb[4] = new JCheckBox("Blend");
		cb[4].setBackground(bg);
		cb[4].addItemListener(this);

		// The listeners are already attached, so these calls fire item events; changeing is true
		// during construction, so itemStateChanged returns early.
		cb[0].setSelected(bgray);
		cb[1].setSelected(rgb);
		cb[2].setSelected(rotl);
		cb[3].setSelected(rotr);
		cb[4].setSelected(blend);

		JPanel tls = new JPanel(); // panel with checkboxes and save button
		tls.setBackground(bg);
		tls.setLayout(new BorderLayout());
		JPanel pc = new JPanel();
		pc.setBackground(bg);
		pc.add(cb[0]);
		pc.add(cb[1]);
		pc.add(cb[4]);
		JPanel pcc = new JPanel();

		pcc.setBackground(bg);
		pcc.add(cb[2]);
		pcc.add(cb[3]);

		tls.add("North", pc);
		tls.add("Center", pcc);

		JPanel btp = new JPanel();
		btp.setBackground(bg);
		jbt = new JButton("Save All");
		jbt.addActionListener(this);
		btp.add(jbt);

		tls.add("South", btp);
		pane.add("South", tls);

		return pane;
	}

	// marks the selected thumb button

	public void setSelected(int idx) {
		// Paints thumbs[idx] green and every other button in the background colour; an idx outside
		// the range clears all of them. thumbs must be non-null.
		for (int n = 0; n < thumbs.length; n++) {
			Color c = bg;
			if (idx == n) {
				c = Color.green;
			}
			thumbs[n].setBackground(c);

		}
	}

	/**
	 * Runs on the event dispatch thread in load mode. gfo must hold at least one entry, because the first
	 * file is shown right after the thumbnails are built.
	 */
	public boolean loadThumbsAndButtons() {
		// array of thumbs and button array
		icon = new ImageIcon[gfo.length];
		// Buttons are rebuilt on every load; the old ones go away with the old thumbnail panel.
		thumbs = new JButton[gfo.length];
		startABar(gfo.length, "Loading...");

		for (int n = 0; n < icon.length; n++) {
			// getMyIcon returns null when the file cannot be read or scaled, and the button then
			// shows only its text.
			icon[n] = getMyIcon(n, THUMBSIZE);
			updateBar(n);

			thumbs[n] = new JButton(getBaseName(gfo[n].getFilename()), icon[n]);
			thumbs[n].setFont(btFont);
			thumbs[n].setVerticalTextPosition(SwingConstants.BOTTOM);
			thumbs[n].setHorizontalTextPosition(SwingConstants.CENTER);

			thumbs[n].setMargin(new Insets(1, 1, 1, 1));
			thumbs[n].addActionListener(this);
		}

		// actionPerformed already removed the old pTh before start(), so this new panel takes the
		// empty North slot.
		pTh = getThumbPanel();
		tp.add("North", pTh);
		index = 0;
		String image = CustomPath + gfo[index].getFilename();
		System.out.println("Now display this:" + image);
		try {
			// If reading throws, sourceImage and originalImage keep their previous values. If
			// ImageIO returns null for an unreadable format, getDisplayImage draws the crossed-out
			// placeholder instead.
			sourceImage = ImageIO.read(new File(image));
			originalImage = ip.getDisplayImage(sourceImage, true);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		setSelected(index);
		// The filter runs on the scaled display copy, not on the full-size file.
		filteredImage = doRGBFilter(originalImage);

		// pack resizes the frame for the new thumbnail panel, which can itself trigger
		// componentResized.
		pack();
		stopABar();
		setEnable(true);
		return true;

	}

	/**
	 * Lays the thumbnails out in three columns inside a scroll pane that is 250 pixels wide and
	 * half the image panel's height. Before the panel is laid out its height is 0.
	 */
	public JScrollPane getThumbPanel() {
		int cols = 3;
		JPanel p = new JPanel();
		p.setBackground(bg);
		if (thumbs != null) {
			// The row count adds one to the integer quotient: 7 files give 3 rows, and 6 files
			// also give 3 rows, the last one empty. It reads gfo.length, so gfo must match thumbs,
			// as it does after loadThumbsAndButtons.
			int rows = (gfo.length / cols) + 1;
			p.setLayout(new GridLayout(rows, cols));
			System.out
					.println("getThumbPanel() this.thumbs.length=" + thumbs.length);
			for (int n = 0; n < thumbs.length; n++) {
				p.add(thumbs[n]);
			}
		}

		JScrollPane scrollPane = new JScrollPane(p);
		int height = ip.getSize().height / 2;
		scrollPane.setPreferredSize(new Dimension(250, height));
		return scrollPane;
	}

	/**
	 * Reads the full file and draws it scaled into a width by width square, keeping the aspect
	 * ratio and rounding: 4000x3000 into 60 gives a scale of 0.015, so 60x45. Any exception,
	 * including a null image from ImageIO, yields a null icon.
	 */
	private ImageIcon getMyIcon(int idx, int width) {
		ImageIcon icon = null;
		String image = CustomPath + gfo[idx].getFilename();
		Image im;
		try {
			im = ImageIO.read(new File(image));
			Dimension im_dim = new Dimension(im.getWidth(this),
					im.getHeight(this));
			Dimension d = new Dimension(width, width);
			double scale = ip.getScale(im_dim, d);
			Dimension resDim = new Dimension((int) ((im_dim.width * scale) + 0.5),
					(int) ((im_dim.height * scale) + 0.5));
			// Component.createImage returns null while the frame is not displayable; the null then
			// fails in the next line and is caught as an exception.
			Image drawIm = createImage(resDim.width, resDim.height);
			Graphics gg = drawIm.getGraphics();
			gg.drawImage(im, 0, 0, resDim.width, resDim.height, this);
			icon = new ImageIcon(drawIm);
		} catch (Exception e) {
		}
		return icon;
	}

	// ============================= Utilities ==============================

	public void updateBar(int val) {
		// processIt calls this from the worker thread, not the event thread.
		System.out.println("updateBar " + val);
		progressBar.setValue(val);
	}

	/**
	 * Resets the bar to 0 of max and shows the title as its text.
	 */
	public void startABar(int max, String title) {
		System.out.println("startABar max=" + max);
		progressBar.setValue(0);
		progressBar.setString(title);
		progressBar.setMaximum(max);
		progressBar.setStringPainted(true);
	}

	public void stopABar() {
		progressBar.setValue(0);
		progressBar.setStringPainted(false);
	}

	public JMenuItem getMItem(String label, int shortCut, Color bg, Font f,
			ActionListener al) {
		JMenuItem mi = new JMenuItem(label);
		if (shortCut != 0) {
			mi.setAccelerator(KeyStroke.getKeyStroke(shortCut,
					java.awt.Event.CTRL_MASK));
		}
		mi.setBackground(this.bg);
		mi.setFont(f);
		mi.addActionListener(al);
		return mi;
	}

	/**
	 * Builds File (Open, Save, Rename Directory, Quit, with Ctrl+O, S, R and Q) and About.
	 * actionPerformed identifies the source by comparing it with these fields.
	 */
	public void setMenubar() {

		// 1.MenuItem
		m1 = new JMenu("File", true);
		m1.setFont(font);
		m1.setBackground(bg);
		mb.add(m1);
		mi1_1 = getMItem("Open", OPEN, bg, font, this);
		m1.add(mi1_1);
		mi1_1.setEnabled(true);
		mi1_2 = getMItem("Save", SAVE, bg, font, this);
		m1.add(mi1_2);
		mi1_2.setEnabled(true);
		m1.addSeparator();
		mi1_3 = getMItem("Rename Directory", RENAME, bg, font, this);
		m1.add(mi1_3);
		mi1_3.setEnabled(true);
		m1.addSeparator();
		mi1_5 = getMItem("Quit", QUIT, bg, font, this);
		m1.add(mi1_5);
		mi1_5.setEnabled(true);

		// 3.MenuItem
		m3 = new JMenu("About", true);
		m3.setBackground(bg);
		m3.setFont(font);
		mb.add(m3);
		mi3_3 = getMItem("About", 0, bg, font, this);
		m3.add(mi3_3);
		mi3_3.setEnabled(true);
	}

	/**
	 * Returns the parent directory of the last selected file with a trailing separator. It returns
	 * null on cancel or if any selected file does not exist.
	 */
	public String askForAPath(String title) {
		JFileChooser fc = new JFileChooser();
		File cdir = new File(CustomPath);
		fc.setDialogTitle(title);
		fc.setCurrentDirectory(cdir);
		fc.setMultiSelectionEnabled(true);
		fc.setFileFilter(new ImageFilter());
		String sDir = null;
		int returnVal = fc.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File[] file = fc.getSelectedFiles();
			for (int fl = 0; fl < file.length; fl++) {
				if (file[fl].exists() == false) {
					return null;
				}
				sDir = file[fl].getParent();
			}

			if (sDir.endsWith(File.separator) == false) {
				sDir += File.separator;
			}
			return sDir;
		}
		return null;
	}

	/**
	 * Prints the current call stack by dereferencing a null string and printing the caught
	 * exception's trace.
	 */
	public void doBreak() {
		String t = null;
		try {
			t.length();
		} catch (Exception e) {
			System.out.println("Debug:");
			e.printStackTrace();
		}
	}

	/**
	 * Filters originalImage with the current settings.
	 */
	public Image doRGBFilter() {
		return doRGBFilter(null);
	}

	/**
	 * Builds the mode from the selected filter flags; a null input means originalImage. Because
	 * each flag is a distinct bit, the sum equals their OR: Gray plus Rotate Left gives 0x09.
	 * Returns null on any exception.
	 */
	public Image doRGBFilter(Image in) {
		if (in == null) {
			in = originalImage;
		}
		Image im = null;
		try {
			int mode = 0;
			if (bgray) {
				System.out
						.println("doRGBFilter() this.bgray=" + this.bgray);
				mode += GRAY;
			}
			if (rgb) {
				mode += RGB;
			}
			if (rotl) {
				mode += ROTATELEFT;
			}
			if (rotr) {
				mode += ROTATERIGHT;
			}
			if (blend) {
				mode += BLEND;
			}
			// Slider values from 0 to 100 are passed as they are, with the mode bits built above;
			// for example Gray with RGB gives 0x03.
			java.awt.image.ImageFilter filter = new MyRGBFilter(mode, red,
					green, blue, gray);
			// The local ip here is the source image producer and hides the panel field. The filter
			// is applied when the produced image is drawn or measured, not at this line.
			ImageProducer ip = in.getSource();
			ImageProducer producer = new FilteredImageSource(ip, filter);
			// If in is still null because no image is loaded, getSource throws, the catch returns
			// null, and drawAnImage simply skips the filtered half.
			im = this.createImage(producer);
		} catch (Exception e) {
			e.printStackTrace();
			im = null;
		}
		return im;
	}

	/**
	 * Runs on the worker thread. The bar's maximum is gfo.length even when processList holds only
	 * one entry, so Save shows 1 of 5 with five files loaded. Processing stops at the first file
	 * that fails, and later files are not written.
	 */
	public void processIt() {
		setEnable(false);
		startABar(gfo.length, "Processing...");
		for (int n = 0; n < processList.length; n++) {
			updateBar(n + 1);
			if (doFilterAndSaveOneImage(processList[n]) == false) {
				stopABar();
				setEnable(true);
				return; // An Error occurred !
			}
		}
		setEnable(true);
		stopABar();
	}

	/**
	 * Reads the full-size file, filters it, copies the result into a BufferedImage of the source's
	 * pixel type, and writes it next to the source as base_filter plus the original extension:
	 * cat.jpeg becomes cat_filter.jpeg. Only an IOException turns into false.
	 */
	public boolean doFilterAndSaveOneImage(int index) {
		boolean ok = true;
		try {
			// read and filter image
			String image = CustomPath + gfo[index].getFilename();

			BufferedImage buf = ImageIO.read(new File(image));
			int type = buf.getType();
			// Highlights the thumbnail being processed, called here from the worker thread.
			setSelected(index); // mark selected Button
			Image fi = doRGBFilter(buf);
			Dimension dim = new Dimension(fi.getWidth(this), fi.getHeight(this));
			System.out.println("Save: filtered Image =" + fi);
			BufferedImage resImage = new BufferedImage(dim.width, dim.height,
					type);
			Graphics2D gbi = resImage.createGraphics();
			gbi.drawImage(fi, 0, 0, this);
			String ext = getFileType(gfo[index].getFilename());
			String targetFile = getBaseName(gfo[index].getFilename()) + "_filter"
					+ ext;
			// The format is always jpg, whatever the extension in the name.
			ImageIO.write(resImage, "jpg", new File(CustomPath + targetFile));

		} catch (IOException ix) {
			ix.printStackTrace();
			ok = false;
		}
		return ok;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		Object o = e.getSource();
		if (o == slider[0]) {
			if (!slider[0].getValueIsAdjusting() & !changeing) {
				red = slider[0].getValue();
				filteredImage = doRGBFilter();
			}
		} else if (o == slider[1]) {
			if (!slider[1].getValueIsAdjusting() & !changeing) {
				green = slider[1].getValue();
				filteredImage = doRGBFilter();
			}
		} else if (o == slider[2]) {
			if (!slider[2].getValueIsAdjusting() & !changeing) {
				blue = slider[2].getValue();
				filteredImage = doRGBFilter();
			}
		} else if (o == slider[3]) {
			if (!slider[3].getValueIsAdjusting() & !changeing) {
				gray = slider[3].getValue();
				filteredImage = doRGBFilter();
			}
		}
		ip.repaint();
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		if (changeing) {
			return;
		}
		Object o = e.getSource();
		changeing = true;
		boolean st = (e.getStateChange() == ItemEvent.SELECTED);

		if (o == cb[0]) {
			bgray = st;
			// Blend is cleared whether Gray was checked or unchecked.
			blend = false; // disable last chooser
			cb[4].setSelected(false);
		} else if (o == cb[1]) {
			rgb = st;
		} else if (o == cb[2]) {
			rotl = st;
			if (rotl) {
				rotr = false;
				cb[3].setSelected(false);
			}
		} else if (o == cb[3]) {
			rotr = st;
			if (rotr) {
				rotl = false;
				cb[2].setSelected(false);
			}
		} else if (o == cb[4]) {
			// Unchecking Blend also clears Gray and RGB.
			blend = st;
			bgray = false; // disable last chooser
			rgb = false;
			cb[1].setSelected(false);
			cb[0].setSelected(false);
		}
		filteredImage = doRGBFilter();
		ip.repaint();
		setEnable(true);
		changeing = false;
	}

	// ============================ ActionListener ==========================

	@Override
	public void actionPerformed(ActionEvent e) {
		// The wait cursor goes on first. Paths that call start() stay disabled until processIt or
		// loadThumbsAndButtons re-enables the frame; the other paths re-enable it here.
		Object o = e.getSource();

		setEnable(false);
		if (o == mi1_5) {
			doQuitWithInquire();
			setEnable(true);
		} else if (o == mi1_1) {
			// gfo and CustomPath change only when the dialog is approved with existing files.
			boolean ok = selectFiles(CustomPath);
			if (gfo != null && ok) {
				setEnable(false);
				// The old thumbnail panel is removed now; loadThumbsAndButtons adds the new one.
				tp.remove(pTh);
				runMode = 1; // Mode loading
				start();
			} else {
				setEnable(true);
			}
		} else if (o == mi1_2) { // save current file
			// Save processes only the image currently shown.
			processList = new int[1];
			processList[0] = index;
			runMode = 0;
			start();
		} else if (o == mi1_3) {
			doRenameDir();
			setEnable(true);
		} else if (o == jbt) { // Save All
			// Save All lists every loaded file; setEnable enables this button only when gfo is
			// non-empty.
			processList = new int[gfo.length];
			for (int n = 0; n < gfo.length; n++)
				processList[n] = n;
			runMode = 0;
			start();
		} else { // Thumb Chooser
			// The About item also lands here; it matches no thumbnail, so the only effect is
			// re-enabling.
			if (gfo != null) {
				for (int n = 0; n < thumbs.length; n++) {
					if (o == thumbs[n]) { // Thumb button
						index = n; // Thumb selected
						// Reloads the clicked file and rescales it into the top half; the filter
						// is then reapplied to the new display copy.
						String image = CustomPath + gfo[index].getFilename();
						try {
							sourceImage = ImageIO.read(new File(image));
							originalImage = ip.getDisplayImage(sourceImage,
									true);

						} catch (Exception ex) {
							ex.printStackTrace();
						}
						setSelected(index);
						filteredImage = doRGBFilter(originalImage);
					}
				}
			}
			setEnable(true);
		}
		ip.repaint();
	}

	// ====================== ComponentListener =========================

	class MDListener extends WindowAdapter {
		@Override
		public void windowClosing(WindowEvent ev) {
			// Only Yes in the confirmation quits.
			if (ev.getID() == WindowEvent.WINDOW_CLOSING) {
				doQuitWithInquire();
			}
		}
	}

	@Override
	public void componentMoved(ComponentEvent e) {
		return;
	}

	@Override
	public void componentHidden(ComponentEvent e) {
		return;
	}

	@Override
	public void componentResized(ComponentEvent e) {

		// Ignores events that arrive within 500 ms of the last handled one, and events caused by
		// pack() below while Cchangeing is set. Events at 0, 300 and 700 ms handle 0 and 700, so a
		// final resize inside the window is dropped.
		long time = new Date().getTime();
		if (Cchangeing || (time - ctime) < 500) {
			return;
		}
		ctime = time;
		Cchangeing = true;
		if (e.getSource() == this) {
			// Before any file is loaded, a crossed-out placeholder fills the top half.
			if (originalImage == null) {
				originalImage = ip.getDisplayImage(null, true);
			}
			// The new panel size becomes fsize and is persisted at quit; refreshMy rescales
			// originalImage from sourceImage to fit it.
			fsize = ip.getSize();
			ip.refreshMy(); // tells ip the chosen size !
			tp.remove(pTh);
			// The thumbnail panel is rebuilt so its height follows half the new panel height.
			pTh = getThumbPanel();
			tp.add("North", pTh);
			filteredImage = doRGBFilter(originalImage);
			pack();
			ip.repaint();
		}
		Cchangeing = false;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		return;
	}

	// ================= Common Methods ================

	private void setAndEnable(Component Co, boolean ena) {
		// Only the cursor changes: a wait cursor when disabling, the default cursor when enabling.
		Cursor cu;
		if (ena == false) {
			cu = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
		} else {
			cu = Cursor.getDefaultCursor();
		}
		Co.setCursor(cu);
	}

	/**
	 * Save and Save All also need at least one loaded file. The R, G and B sliders need rgb, and
	 * the gray slider needs blend. With b true, rgb false and blend true, only slider[3] is
	 * active.
	 */
	private void setEnable(boolean b) {
		setAndEnable(this, b);
		setAndEnable(ip, b);
		setAndEnable(tp, b);
		pane.setEnabled(b);
		ip.setEnabled(b);
		boolean hasImage = false;
		if (gfo != null) {
			hasImage = gfo.length > 0;
		}
		mi1_2.setEnabled(hasImage & b); // save
		jbt.setEnabled(b & hasImage); // Save All
		// filter
		slider[0].setEnabled(b & rgb);
		slider[1].setEnabled(b & rgb);
		slider[2].setEnabled(b & rgb);
		slider[3].setEnabled(b & blend); // gray slider

		for (int n = 0; n < cb.length; n++) {
			cb[n].setEnabled(b);
		}
	}

	// renames all equal documenttyps in the dir
	private boolean doRenameDir() {
		// The user picks one file. Every file in its directory with the same extension, compared
		// ignoring case, is renamed to base_NN plus that extension. CustomPath moves to that
		// directory even if the rename is cancelled later.
		JFileChooser fc = new JFileChooser();
		File cdir = new File(CustomPath);
		fc.setCurrentDirectory(cdir);
		fc.setMultiSelectionEnabled(false);
		fc.setFileFilter(new ImageFilter());
		int returnVal = fc.showOpenDialog(this);
		if (returnVal != JFileChooser.APPROVE_OPTION) {
			return false;
		}
		File file = fc.getSelectedFile();
		String parent = file.getParent();
		Vector to_rename = new Vector();
		if (parent == null) {
			return false;
		}
		CustomPath = parent.endsWith(File.separator) ? parent : parent + File.separator;
		// The extension keeps its dot and case, such as .JPG. For a name without a dot the whole
		// name is returned, so only files with exactly that name match.
		String ext = getFileType(file.getName());
		// File.list gives no guaranteed order, and the numbering follows whatever order it
		// returns.
		String[] files = new File(parent).list();

		for (int n = 0; n < files.length; n++) {
			file = new File(parent, files[n]);
			if (getFileType(file.getName()).equalsIgnoreCase(ext)) {
				to_rename.addElement(file);
			}
		}

		String[] txt = new String[2];
		txt[0] = "Please enter a new base name :";
		Alarmbox al = new Alarmbox(null, this, txt, Alarmbox.INPUT);
		// A null or empty result cancels the rename.
		String wert = al.result;
		if (wert == null || wert.length() < 1) {
			return false;
		}
		String text = parent + "\n Really rename all " + ext + " files to "
				+ wert + "_xxx ?";
		// Only Yes, option index 0, proceeds.
		if (doConfirmationPane(text) != 0) {
			return false;
		}

		return doRenameDir_(to_rename, parent, ext, wert);
	}

	/**
	 * Numbers come from the list position, padded by getNumber to the size of the list: with 25
	 * files the fourth becomes base_03.jpg. An existing different target file aborts the rename
	 * rather than being overwritten. The loop stops at the first failure, so files renamed before
	 * it keep their new names.
	 */
	private boolean doRenameDir_(Vector files, String path, String ext,
			String base) {
		for (int n = 0; n < files.size(); n++) {
			File f = (File) files.elementAt(n);
			if (f.exists()) {
				String tmp = base + "_" + getNumber(n, files.size()) + ext;
				File fdes = new File(path, tmp);
				if ((fdes.exists() && !fdes.equals(f)) || f.renameTo(fdes) == false) {
					doMessagePane("Not possible to rename file:" + f
							+ "\n This file may be Read-Only !");
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Zero-pads n to the digit count of the band max falls in. Below 10 there is no padding; from
	 * 10 to 99 two digits; from 100 to 999 three digits, so n 7 gives 007 and n 42 gives 042. A
	 * max of 100000 or more returns an empty string.
	 */
	private String getNumber(int n, int max) {
		String res = "";
		if (max < 10) {
			res = (new Integer(n)).toString();
		} else if (max < 100) {
			if (n < 10) {
				res += "0";
			}
			res += (new Integer(n)).toString();
		} else if (max < 1000) {
			if (n < 10) {
				res += "0";
			}
			if (n < 100) {
				res += "0";
			}
			res += (new Integer(n)).toString();
		} else if (max < 10000) {
			if (n < 10) {
				res += "0";
			}
			if (n < 100) {
				res += "0";
			}
			if (n < 1000) {
				res += "0";
			}
			res += (new Integer(n)).toString();
		} else if (max < 100000) {
			if (n < 10) {
				res += "0";
			}
			if (n < 100) {
				res += "0";
			}
			if (n < 1000) {
				res += "0";
			}
			if (n < 10000) {
				res += "0";
			}
			res += (new Integer(n)).toString();
		}
		return res;
	}

	/**
	 * Builds one GFileObject per chosen file with its name, size and formatted modification date.
	 * All files are taken to share one directory, and CustomPath becomes the parent of the last
	 * one. A missing file or a cancelled dialog returns false and leaves gfo unchanged.
	 */
	private boolean selectFiles(String path) {
		String sDir = null;
		String sFile = null;
		int nn = 0;

		boolean ok = true;
		JFileChooser fc = new JFileChooser();
		File cdir = new File(CustomPath);
		fc.setCurrentDirectory(cdir);
		fc.setMultiSelectionEnabled(true);
		fc.setFileFilter(new ImageFilter());
		int returnVal = fc.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File[] file = fc.getSelectedFiles();
			GFileObject[] sel = new GFileObject[file.length];
			for (int fl = 0; fl < file.length; fl++) {
				if (file[fl].exists() == false) {
					return false;
				}
				sDir = file[fl].getParent();
				sFile = file[fl].getName();
				File fd = new File(sDir, sFile);
				long mil = fd.lastModified();
				Date time = new Date(mil);
				sel[fl] = new GFileObject(sFile, file[fl].length(), false,
						datef.format(time));
				sel[fl].setIsChanging(0);
			}
			// Replaces the previous selection completely.
			gfo = sel;

			if (sDir.endsWith(File.separator) == false) {
				sDir += File.separator;
			}
			nn = gfo.length;
			if (sDir != null) {
				CustomPath = sDir;
			}
		} else {
			ok = false;
			return ok;
		}
		System.out.println("doLoad() Directory: sDir=" + sDir
				+ " Amount of selected images:" + gfo.length);
		if (path != null) {
			sDir = path;
		} else {
			sDir = CustomPath;
		}

		nn = gfo.length;

		modeList = new int[nn];

		return ok;
	}

	// ======================================= EXIT ===========================
	// ================================================================

	public boolean checkState(String tm) {
		// Compares ignoring case: true, on, yes and 1 give true, so YES gives true. Any other
		// text, or null through the caught exception, gives false.
		boolean b = false;
		try {
			tm = tm.toLowerCase();
			if (tm.equals("true") || tm.equals("on") || tm.equals("yes")
					|| tm.equals("1")) {
				b = true;
			}
		} catch (NullPointerException e) {
		}

		return b;
	}

	private void doQuitWithInquire() {
		// showOptionDialog returns 0 for Yes, 1 for No and -1 when the dialog is closed; only 0
		// quits.
		if (doConfirmationPane("Do you really want to quit ?") != 0) {
			return;
		} else {
			doQuit();
		}
	}

	/**
	 * Copies the frame settings into def, writes them, and exits the JVM even if the save failed.
	 */
	private void doQuit() { // saves the current settings
		def.CustomPath = CustomPath;
		// From here on def.fsize and the frame share one Dimension object.
		def.fsize = this.fsize;
		def.red = this.red;
		def.green = this.green;
		def.blue = this.blue;
		def.gray = this.gray;
		def.bgray = this.bgray;
		def.rotl = rotl;
		def.rotr = rotr;
		def.rgb = rgb;
		def.blend = blend;

		if (def.save(Home + File.separator, DEFAULTSNAME) == false) {
			System.out
					.println("JPGTool() :Can not save default setting !");
		}
		super.dispose();
		System.exit(0);
	}

	// *********************************** some more Tools *************

	public String getBaseName(String in) {
		// Cuts at the last dot, so a.b.jpg gives a.b. A name whose only dot is at position 0, such
		// as .jpg, is returned whole; null comes back as null through the catch.
		String base = in;
		try {
			int n = in.lastIndexOf(".");
			if (n > 0) {
				base = in.substring(0, n);
			}
		} catch (Exception e) {
		}
		return base;
	}

	/**
	 * Returns the text from the last dot on, including the dot: x.JPG gives .JPG. With no dot, or
	 * a dot only at position 0, the whole name is returned.
	 */
	public static String getFileType(String in) {
		String ext = in;
		try {
			int n = in.lastIndexOf(".");
			if (n > 0) {
				ext = in.substring(n, in.length());
			}
		} catch (Exception e) {
		}
		return ext;
	}

	/**
	 * Shows Yes and No buttons and returns the chosen index, or -1 if the dialog is closed.
	 */
	private int doConfirmationPane(String text) {
		// Custom button text
		Object[] options = { "Yes", "No" };
		return JOptionPane.showOptionDialog(this, text, "Confirmation Box",
				JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null,
				options, options[0]);
	}

	private int doMessagePane(String text) {
		// Custom button text
		Object[] options = { "OK" };
		return JOptionPane.showOptionDialog(this, text, "Message Box",
				JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null,
				options, options[0]);
	}

	// ======================= IMAGEFILTER ==================

	public class ImageFilter extends FileFilter {
		/**
		 * Directories are always listed so the user can navigate into them.
		 */
		@Override
		public boolean accept(File f) {
			if (f.isDirectory()) {
				return true;
			} else {
				return isValidImage(f.getName());
			}
		}

		@Override
		public String getDescription() {
			return "Just Images";
		}

		/**
		 * Matches any name ending in jpg or jpeg, ignoring case, including names without a dot
		 * before it.
		 */
		public boolean isValidImage(String in) {
			in = in.toLowerCase();
			return in.endsWith("jpg") | in.endsWith("jpeg");
		}
	}

	// ================== IMAGEPANEL (inner class !) =========================

	class ImagePanel extends JPanel {

		/**
		 * Off-screen buffer, recreated on every paint.
		 */
		BufferedImage buffImg;
		/**
		 * Starts as the frame's fsize and is the panel's minimum and preferred size; refreshMy
		 * reassigns it.
		 */
		Dimension minSize = fsize;
		/**
		 * Drawing area inside a 2 px border, less the gap; each of the two images gets half of its
		 * height.
		 */
		Dimension oneImageDimension;
		Image fi;
		int imagegap = 5;
		/**
		 * Last display scale; getDisplayImage reuses it when called with mode false.
		 */
		double scale = 1.0;

		public ImagePanel() {
			fi = null;
			oneImageDimension = new Dimension(minSize.width - 2, minSize.height - 2
					- imagegap);
		}

		/**
		 * Call after fsize changes so the layout sizes and the display copy follow it.
		 */
		public void refreshMy() {
			minSize = fsize;
			oneImageDimension = new Dimension(minSize.width - 2, minSize.height - 2
					- imagegap);
			originalImage = getDisplayImage(sourceImage, true);
		}

		/**
		 * Fits im inside d while keeping its aspect ratio and never enlarges it. For 800x600 into
		 * 200x100 the width gives 0.25, but 150 would exceed 100, so the scale becomes 100/600,
		 * giving 133x100.
		 */
		public double getScale(Dimension im, Dimension d) {
			double scale = 1.0;
			if (im.width > d.width || im.height > d.height) {
				if (im.width > d.width) {
					scale = (double) d.width / (double) im.width;
					if ((int) (im.height * scale) > d.height) {
						scale = (double) d.height / (double) im.height;
					}
				} else if (im.height > d.height) {
					scale = (double) d.height / (double) im.height;
					if ((int) (im.width * scale) > d.width) {
						scale = (double) d.width / (double) im.width;
					}
				}
			}
			return scale;
		}

		/**
		 * A null source becomes a white image crossed in red, the size of oneImageDimension. With
		 * mode true the image is fitted into the full width and half the height: fsize 400x300
		 * gives a 398x146 box. Rounding adds 0.5 before truncating.
		 */
		public Image getDisplayImage(Image sourceImage, boolean mode) {
			Image drawIm = null;
			if (sourceImage == null) {
				// Produce a crossed-out placeholder image
				Dimension dim = new Dimension(oneImageDimension.width,
						oneImageDimension.height);
				sourceImage = createImage(dim.width, dim.height);
				Graphics g1 = sourceImage.getGraphics();
				g1.setColor(Color.white);
				g1.fillRect(0, 0, dim.width, dim.height);
				g1.setColor(Color.red);
				g1.drawLine(0, 0, dim.width, dim.height);
				g1.drawLine(0, dim.height, dim.width, 0);
			}
			try {
				Dimension dim = new Dimension(sourceImage.getWidth(this), sourceImage
						.getHeight(this));
				if (mode) {
					scale = getScale(dim, new Dimension(oneImageDimension.width,
							oneImageDimension.height / 2));
				}
				System.out.println("getDisplayImage() scale=" + scale);
				Dimension resDim = new Dimension(
						(int) ((dim.width * scale) + 0.5),
						(int) ((dim.height * scale) + 0.5));
				drawIm = createImage(resDim.width, resDim.height);
				Graphics gg = drawIm.getGraphics();
				gg.drawImage(sourceImage, 0, 0, resDim.width, resDim.height, this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return drawIm;
		}

		// draw one new Image with given offset on my Panel
		private void drawAnImage(Graphics2D gbi, Point off) {
			// The original goes at the offset, the filtered copy below it at half the height plus
			// the gap: with a height of 293 and offset 1 it starts at y 152.
			if (originalImage == null) {
				return;
			}
			gbi.drawImage(originalImage, off.x, off.y, this);

			if (filteredImage != null) {
				gbi.drawImage(filteredImage, off.x, off.y
						+ (oneImageDimension.height / 2) + imagegap, this);
			}
		}

		/**
		 * Draws into an ARGB buffer of minSize: gray background, both images, a black frame, then
		 * copies the buffer to the screen with an outer border.
		 */
		@Override
		public void paintComponent(Graphics g) {
			// paint super to gain the background
			super.paintComponent(g);
			Graphics2D g2 = (Graphics2D) g;
			Dimension d = minSize;
			int b = 1; // borders
			// Produce the whole image
			buffImg = new BufferedImage(minSize.width, minSize.height,
					BufferedImage.TYPE_INT_ARGB);
			Graphics2D gbi = buffImg.createGraphics();
			// paint the background
			gbi.setColor(Color.gray);
			gbi.fillRect(0, 0, minSize.width, minSize.height);
			Point off = new Point(b, b);
			Dimension imageDimension = d;

			drawAnImage(gbi, off);
			// frame around the image area
			gbi.setColor(Color.black);
			gbi.drawRect(off.x, off.y, imageDimension.width, imageDimension.height);

			g2.drawImage(buffImg, null, 0, 0);
			g2.setColor(Color.black);
			g2.drawRect(0, 0, minSize.width - 1, minSize.height - 1);
		}

		/**
		 * Pinning the minimum and preferred size to minSize makes pack size the panel to fsize.
		 */
		@Override
		public Dimension getMinimumSize() {
			return minSize;
		}

		@Override
		public Dimension getPreferredSize() {
			return getMinimumSize();
		}
	}

	// ============================== PROPERTY ==========================
	// ==========================================================

	public class Property {
		/**
		 * Mirrors the frame settings written to and read from the settings file.
		 */
		String CustomPath;
		Dimension fsize = new Dimension(400, 300);
		int red, green, blue, gray;
		boolean bgray, rotl, rotr, rgb, blend;

		/**
		 * Resets the defaults first (zero values, bgray and rgb on), so keys missing from the file
		 * keep them and unknown keys are ignored. Integer keys with non-numeric or missing values
		 * throw NumberFormatException out of this method.
		 */
		public boolean read(String PropPath, String PropFile) {
			String res0;

			String path = PropPath + PropFile;
			File fdes = new File(path);
			if (fdes.exists() == false) {
				System.out.println("read: Can not read the file :" + path);
				return false;
			}
			FileInputStream fis;
			try {
				fis = new FileInputStream(fdes);
			} catch (FileNotFoundException ex) {
				return false;
			}
			BufferedReader br = null;
			InputStreamReader isr = new InputStreamReader(fis);
			br = new BufferedReader(isr);
			gray = 0;
			blue = 0;
			green = 0;
			red = 0;
			bgray = true;
			rotl = false;
			rotr = false;
			rgb = true;
			blend = false;

			try {

				while ((res0 = br.readLine()) != null) {
					// The value is everything after the first equals sign, so CustomPath=/a=b
					// yields /a=b.
					String pair[] = getKeyPair(res0, "=");
					if (pair[0].equalsIgnoreCase("CustomPath")) {
						CustomPath = pair[1];
						continue;
					}
					if (pair[0].equalsIgnoreCase("fsizeWidth")) {
						fsize.width = Integer.parseInt(pair[1]);
						continue;
					}
					if (pair[0].equalsIgnoreCase("fsizeHeight")) {
						fsize.height = Integer.parseInt(pair[1]);
						continue;
					}
					if (pair[0].equalsIgnoreCase("Red")) {
						red = Integer.parseInt(pair[1]);
						continue;
					}
					if (pair[0].equalsIgnoreCase("Green")) {
						green = Integer.parseInt(pair[1]);
						continue;
					}
					if (pair[0].equalsIgnoreCase("Blue")) {
						blue = Integer.parseInt(pair[1]);
						continue;
					}
					if (pair[0].equalsIgnoreCase("Gray")) {
						gray = Integer.parseInt(pair[1]);
						continue;
					}
					if (pair[0].equalsIgnoreCase("bgray")) {
						bgray = checkState(pair[1]);
						continue;
					}
					if (pair[0].equalsIgnoreCase("rotl")) {
						rotl = checkState(pair[1]);
						continue;
					}
					if (pair[0].equalsIgnoreCase("rotr")) {
						rotr = checkState(pair[1]);
						continue;
					}
					if (pair[0].equalsIgnoreCase("rgb")) {
						rgb = checkState(pair[1]);
						continue;
					}
					if (pair[0].equalsIgnoreCase("blend")) {
						blend = checkState(pair[1]);
						continue;
					}
				}
				br.close();
				return true;
			} catch (IOException e) {
				System.out.println("Read(): " + e);
				return false;
			} finally {
				try {
					// Closes again in every case; closing a reader twice has no further effect.
					br.close();
				} catch (IOException e) {
				}
			}
		}

		/**
		 * Overwrites the file with one key=value line per setting. PrintWriter does not throw on
		 * write errors, so only failing to open the file returns false.
		 */
		public boolean save(String PropPath, String PropFile) {
			File fdes = new File(PropPath, PropFile);
			PrintWriter prs;
			try {
				prs = new PrintWriter(new FileOutputStream(fdes));
				prs.println("CustomPath=" + CustomPath);
				prs.println("fsizeWidth=" + fsize.width);
				prs.println("fsizeHeight=" + fsize.height);
				prs.println("Red=" + red);
				prs.println("Green=" + green);
				prs.println("Blue=" + blue);
				prs.println("Gray=" + gray);
				prs.println("bgray=" + bgray);
				prs.println("rotl=" + rotl);
				prs.println("rotr=" + rotr);
				prs.println("rgb=" + rgb);
				prs.println("blend=" + blend);
				prs.close();
				return true;
			} catch (IOException e) {
				System.out.println("PropertyFile: " + e);
				return false;
			}
		}

		/**
		 * Splits at the first occurrence of sep; without sep the value slot res[1] stays null.
		 */
		public String[] getKeyPair(String in, String sep) {
			String res[] = new String[2];
			int q = in.indexOf(sep);
			if (q >= 0) {
				int i = in.length();
				res[1] = in.substring(q + 1, i);
				res[0] = in.substring(0, q);
			} else {
				res[0] = in;
			}
			return res;
		}
	}

	// ============================ IBox ==============
	// ========================================

	public class IBox {
		public int x;
		public int y;
		public int w;
		public int h;

		public IBox(int x, int y, int w, int h) {
			this.x = x;
			this.y = y;
			this.w = w;
			this.h = h;
		}

		public int getXEnd() {
			return x + w;
		}

		public int getYEnd() {
			return y + h;
		}

		/**
		 * Uses half-open bounds: box (0,0,10,10) contains (9,9) but not (10,0).
		 */
		public boolean isInBox(Point p) {
			boolean in = false;
			if (p.x >= x && p.x < getXEnd() && p.y >= y && p.y < getYEnd()) {
				in = true;
			}
			return in;
		}

		@Override
		public String toString() {
			return "IBox[" + x + ", " + y + ", " + w + ", " + h + "]";
		}
	}

	// ============================ GFILE-Object ==============
	// ========================================

	public class GFileObject {
		/**
		 * Only the bare file name is stored; callers prepend CustomPath.
		 */
		public String filename;
		public long filesize;
		public boolean isDir;
		public String date;
		public int isChanging;

		/**
		 * A size of -1 and an empty date mark an entry without file data.
		 */
		public GFileObject() {
			this(null, -1, false, "");
		}

		public GFileObject(String name, long size, boolean dir, String date) {
			this(name, size, dir, date, 0);
		}

		public GFileObject(String name, long size, boolean dir, String date,
				int change) {
			filename = name;
			filesize = size;
			this.isDir = dir;
			this.date = date;
			this.isChanging = change;
		}

		public String getFilename() {
			return filename;
		}

		public long getFilesize() {
			return filesize;
		}

		/**
		 * Returns the directory flag.
		 */
		public boolean getType() {
			return this.isDir;
		}

		public String getDate() {
			return this.date;
		}

		public int getIsChanging() {
			return this.isChanging;
		}

		public void setIsChanging(int b) {
			isChanging = b;
		}

		public void setFilename(String b) {
			filename = b;
		}

		@Override
		public String toString() {
			return filename;
		};

	}

	/* *********************************** THREAD-STUFF *************** */
	// Thread-Stuff
	public void start() {
		// A Thread can be started only once, so reusing a finished one throws
		// IllegalThreadStateException. The catch then joins it, clears the handle and starts a
		// fresh thread. Since run() clears evoThread when done, a new thread is normally created
		// each time, and the title is fixed at creation.
		halt = false;
		try {
			if (evoThread == null) {
				String tit = " Filter Images....";
				if (runMode == 1) {
					tit = " Loading...";
				}

				evoThread = new Thread(this, tit);
			}

			if (evoThread != null) {
				evoThread.start();

			}

		} catch (java.lang.IllegalThreadStateException ex) {
			// join blocks the calling thread, normally the event thread, until the previous run
			// ends.
			Thread t = evoThread;
			if (t != null) {
				try {
					t.join();
				} catch (InterruptedException ie) {
					return;
				}
			}
			evoThread = null;
			start();
		}

	}

	/**
	 * run() ends once evoThread no longer refers to the running thread.
	 */
	public void stop() {
		evoThread = null;
	}

	@Override
	public void run() {
		// The loop makes a single pass, because stop() clears evoThread. Save work runs here on
		// the worker thread, while loading only posts loadThumbsAndButtons to the event thread, so
		// this thread ends before loading finishes.
		Thread thisThread = Thread.currentThread();
		while (evoThread == thisThread) {
			if (runMode == 0) {
				processIt();
			} else {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						loadThumbsAndButtons();
					}
				});
			}
			halt = true;
			stop(); // stop thread
		}
	}

	/* *********************************** END THREAD-STUFF *************** */

	public void setLF() {
		// Where the Windows look and feel is unavailable, the exception is ignored and the default
		// stays.
		try {
			UIManager
					.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");

		} catch (Exception e) {
		}
	}

	// =============================== main() ===================================
	// ==========================================================================
	public static void main(String[] argv) {

		// Builds the frame on the main thread and shows it.
		JPGTool jt = new JPGTool();
		jt.setVisible(true);
	}
}
