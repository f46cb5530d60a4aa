/*
 * Viewer for len files and other images, drawn as coloured layers over each other. The constructor
 * loads the settings, parses the arguments and reads every file once at a small scale for the pan
 * image and the percentages. It then builds the image panel and the DisplayWindow. The view is a
 * clip in file mm (cx, cy, cw, ch). getDisplayImage rasters each file's clip at the scale that
 * fits the panel, combine blends the layers and transform turns and mirrors the result. toMM runs
 * the last step backwards so that mouse positions can be shown in mm. Setting modifier to 6 makes
 * the next redraw reuse the layers already read.
 */
package com.dorviza.dfs.grapholas.View;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.GFileObject;
import com.dorviza.dfs.grapholas.Tools.GetSystemPath;
import com.dorviza.dfs.grapholas.Tools.Helper;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.NativeFile;
import com.dorviza.dfs.grapholas.Tools.PPColors;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Viewer window for len images (other image files are shown too). Several files are shown as
 * layers over each other, each in its own colour, and can be switched on and off in the
 * DisplayWindow. The arguments are file names, optionally in quotes, and an optional clip of the
 * form -cX:Y:W:H:TOTW (mm, y counted from the far edge) with -o&lt;scan orientation&gt; and
 * -r&lt;rotated&gt;, as GuiMain's image view sends them.
 */
public class ScreenView extends JFrame implements ActionListener, ItemListener, MouseListener {
	public static final String DEFFILE = ".view.def";
	public EnvironmentObject evo;
	public Defaults vdef;
	public VProperties prop;
	Helper hp;
	/**
	 * Toolbar images (on and off) in the order ToolPanel takes them.
	 */
	Image[] im, imo;
	Image icon;
	/**
	 * Help texts of the toolbar, by the index ToolPanel reads.
	 */
	String[] Str = new String[55];
	ToolPanel btpan;
	DisplayWindow diw;
	SImagePanel sip;
	JMenuItem mi1_2, mi1_3;
	JMenuItem mi2_1, mi2_2, mi2_3, mi2_4, mi2_5, mi2_6;
	JMenuItem mi3_1, mi3_2;
	boolean isReg = false;
	boolean sleevemode = false;
	boolean isChanging = false;
	boolean seeAsBW = false;
	boolean measureLineCount = false;
	boolean child = false;
	boolean invert, grid, rotated, xmirror, ymirror, seamWrap;
	/**
	 * 6 redraws from the layers already read, anything else reads them again for the clip.
	 */
	int modifier = 0;
	int selCol = 0;
	Dimension buttonSize = new Dimension(16, 16);
	Dimension panelSize;
	/**
	 * The files, their layer colours and their percentages.
	 */
	GFileObject[] gfo = new GFileObject[0];
	String[] paths = new String[0];
	LenHead[] heads;
	int[] colorList = new int[0];
	double[] b_val = new double[0];
	/**
	 * The file shown when layers are not overlaid.
	 */
	int actual = 0;
	/**
	 * Clip given with -c: x, y (from the far edge), width, height in mm, or null.
	 */
	double[] majorClip = null;
	Image panImage;
	ZImage zi = new ZImage();
	/**
	 * Shown part of the file in mm: x, y, width, height, and the display scale in pixels per mm.
	 */
	double cx, cy, cw, ch, scale = 1.;
	int[][] layers;
	int lw, lh;
	double[] hairMM = null;
	/**
	 * Layer n gets colour n mod 8, so a ninth file shares the first colour. A colour in the file's
	 * head overrides it, and with several files so does a colour that PPColors identifies.
	 */
	static final int[] DEFAULTCOLORS = {0x00aeef, 0xec008c, 0xfff200, 0x000000, 0xff0000, 0x00a651, 0x2e3192, 0xf7941d};

	public ScreenView(EnvironmentObject evo, String[] files) {
		super("ScreenView");
		this.evo = evo;
		vdef = new Defaults();
		vdef.loadDef(evo.Home + File.separator + DEFFILE);
		prop = new VProperties(evo.Home, System.getProperty("user.name"), File.separator);
		// In the shown code isReg is used only for the About box.
		isReg = new FPLic(null, evo.Home, GetSystemPath.LICFILE, GetSystemPath.DEFFILE).checkLicense(false);
		hp = new Helper(this, evo.glf, vdef.aHelpDelay, true);
		sleevemode = evo.enableSleeve;
		setTexts();
		loadImages();
		setIconImage(icon);
		parseArguments(files);
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// For a 1920 x 1080 screen, useMax gives 1620 x 880, otherwise 1280 x 720.
		panelSize = vdef.useMax ? new Dimension(d.width - 300, d.height - 200) : new Dimension(d.width * 2 / 3, d.height * 2 / 3);
		setJMenuBar(getMenu());
		JPanel pane = new JPanel(new BorderLayout());
		pane.setBackground(evo.glf.bg);
		btpan = new ToolPanel(im, imo, this);
		btpan.setBackground(evo.glf.bg);
		isChanging = false;
		pane.add("North", btpan);
		getContentPane().add(pane);
		// Runs before the image panel exists. The clip, heads and pan image it sets are what the
		// panel and the DisplayWindow start from.
		readFiles();
		// getScanline reads the head of the first file only.
		sip = new SImagePanel(this, getDisplayImage(), new Point(panelSize.width, panelSize.height), getScanline(), xmirror, ymirror);
		sip.addMouseListener(this);
		addCanvasListener();
		pane.add("Center", sip);
		// The pan panel gets its image only through updatePanPanel, together with the ZImage it
		// draws the clip of, and only once it is showing.
		Image pan = panImage;
		panImage = null;
		diw = new DisplayWindow(this, "Info", paths.length > 0 ? Converter.getFileName(paths[actual]) : null);
		panImage = pan;
		showInfo();
		setEnable();
		// Closing the window goes through doQuit, which saves the defaults and exits unless
		// setChild was called.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e) {
				diw.setVisible(true);
				diw.updatePanPanel(panImage, zi);
				diw.pack();
			}
			public void windowClosing(WindowEvent e) {
				doQuit();
			}
		});
	}

	/**
	 * Closing the window then only disposes it, the program goes on.
	 */
	public void setChild() {
		child = true;
	}

	private void setTexts() {
		Str[3] = "Full view";
		Str[10] = "Zoom in";
		Str[11] = "Zoom out";
		Str[12] = "Zoom 1:1";
		Str[13] = "Previous image";
		Str[20] = "Next image";
		Str[34] = "Measure (F12)";
		Str[35] = "Show the seam";
		Str[44] = "Invert";
		Str[45] = "Grid";
		Str[46] = "Wrap the image at the seam";
		Str[52] = "Rotate";
		Str[53] = "Mirror x";
		Str[54] = "Mirror y";
	}

	private void loadImages() {
		String[] on = {evo.glf.zoom_full, evo.glf.zoom_out, evo.glf.zoom_in, evo.glf.zoom_one, evo.glf.zoom_back,
				evo.glf.zoom_ff, evo.glf.line_me, evo.glf.seam, evo.glf.Getpercent, evo.glf.esko_logo_02, evo.glf.invert_sm,
				evo.glf.grid_sw, evo.glf.seam_r, evo.glf.v_rotate, evo.glf.v_x_mirror, evo.glf.v_y_mirror};
		String[] off = {evo.glf.zoom_full_o, evo.glf.zoom_out_o, evo.glf.zoom_in_o, evo.glf.zoom_one_o, evo.glf.zoom_back_o,
				evo.glf.zoom_ff_o, evo.glf.line_me_o, evo.glf.seam_o, evo.glf.Getpercent_o, evo.glf.esko_logo_02_o,
				evo.glf.invert_sm_o, evo.glf.grid_sw_o, evo.glf.seam_r_o, evo.glf.v_rotate_o, evo.glf.v_x_mirror_o,
				evo.glf.v_y_mirror_o};
		im = new Image[on.length];
		imo = new Image[off.length];
		for (int n = 0; n < on.length; n++) {
			im[n] = on[n] == null ? null : Converter.loadResourceImage(this, on[n]);
			imo[n] = off[n] == null ? null : Converter.loadResourceImage(this, off[n]);
			// A missing on-image becomes a 24 x 24 light grey swatch; a missing off-image stays
			// null.
			if (im[n] == null) im[n] = getButtonImage(24, 24, 0xffc0c0c0);
		}
		icon = Converter.loadResourceImage(this, evo.glf.viewi);
	}

	/**
	 * Names may stand in quotes and contain spaces; all arguments are read as one command line.
	 */
	private void parseArguments(String[] args) {
		// Each argument gets a trailing space, so the last token is always closed by a space. For
		// the arguments "my, file.len" and -r1 the line is "my file.len" -r1 and the tokens are my
		// file.len and -r1.
		String line = "";
		for (int n = 0; args != null && n < args.length; n++)
			line += args[n] + " ";
		Vector<String> tokens = new Vector<String>();
		String tok = "";
		boolean quote = false, has = false;
		for (int n = 0; n < line.length(); n++) {
			char c = line.charAt(n);
			if (c == '"') {
				quote = !quote;
				// A pair of quotes with nothing between them still yields a token, an empty one,
				// which the name loop below skips.
				has = true;
			} else if (c == ' ' && !quote) {
				if (has) tokens.addElement(tok);
				tok = "";
				has = false;
			} else {
				tok += c;
				has = true;
			}
		}
		Vector<String> names = new Vector<String>();
		for (int n = 0; n < tokens.size(); n++) {
			String t = tokens.elementAt(n);
			if (t.startsWith("-c")) {
				// For -c10:20:30:40:500, majorClip becomes {10, 20, 30, 40}; the fifth value is
				// not used. With fewer than four parts, majorClip keeps its earlier value.
				String[] v = t.substring(2).split(":");
				if (v.length >= 4) {
					majorClip = new double[4];
					for (int i = 0; i < 4; i++)
						majorClip[i] = Converter.getDouble(v[i], 0.0);
				}
			} else if (t.startsWith("-r")) {
				rotated = Converter.checkState(t.substring(2));
			} else if (t.startsWith("-o")) {
				// the scan orientation is already part of -r
			} else if (t.length() > 0) {
				names.addElement(t);
			}
		}
		paths = new String[names.size()];
		names.copyInto(paths);
		gfo = new GFileObject[paths.length];
		for (int n = 0; n < paths.length; n++)
			gfo[n] = new GFileObject(new File(paths[n]).getName(), new File(paths[n]).length(), false, " ");
	}

	private JMenuBar getMenu() {
		JMenuBar mb = new JMenuBar();
		JMenu m1 = new JMenu("File");
		mi1_2 = getItem(m1, "Print");
		mi1_3 = getItem(m1, "Colours");
		mb.add(m1);
		JMenu m2 = new JMenu("View");
		mi2_1 = getItem(m2, "Zoom in");
		mi2_2 = getItem(m2, "Zoom out");
		mi2_3 = getItem(m2, "Zoom 1:1");
		mi2_4 = getItem(m2, "Previous image");
		mi2_5 = getItem(m2, "Next image");
		mi2_6 = getItem(m2, "Full view");
		mb.add(m2);
		JMenu m3 = new JMenu("Window");
		mi3_1 = getItem(m3, "Info");
		mi3_2 = getItem(m3, "Percentage");
		mb.add(m3);
		return mb;
	}

	private JMenuItem getItem(JMenu m, String text) {
		JMenuItem mi = new JMenuItem(text);
		mi.addActionListener(this);
		m.add(mi);
		return mi;
	}

	/**
	 * Reads the heads, the colours and the whole images (for the pan panel and the percentages),
	 * then sets the clip to the full view.
	 */
	private void readFiles() {
		heads = new LenHead[paths.length];
		colorList = new int[paths.length];
		b_val = new double[paths.length];
		String[] names = new String[paths.length];
		for (int n = 0; n < paths.length; n++) {
			// A null head marks a file that is not len. Such a file is rastered through ImageIO
			// instead of the native library.
			heads[n] = isLen(n) ? new LenHead(Converter.getPath(paths[n]), Converter.getFileName(paths[n]), evo.drives) : null;
			names[n] = Converter.getBaseName(gfo[n].getFilename());
			colorList[n] = DEFAULTCOLORS[n % DEFAULTCOLORS.length];
			// A colour in the head overrides the default colour. PPColors, below, can override
			// both.
			if (heads[n] != null && heads[n].xmpColor != null) colorList[n] = heads[n].xmpColor.getRGB();
		}
		if (paths.length > 1) {
			PPColors ppc = new PPColors(evo.Home);
			ppc.checkNames(names, false);
			for (int n = 0; n < paths.length; n++)
				if (ppc.isIdentified(n)) colorList[n] = ppc.getAssignedColor(n);
		}
		if (paths.length > 0) {
			double[] size = getSize(0);
			// The last argument is the inverse of the pixel size, that is the pixels per mm in y.
			zi.setRealValues(size[0], size[1], size[2], 1. / size[3]);
			zi.rotated = rotated;
			setClip(0, 0, size[0], size[1]);
			// The whole file is rastered with its longer side at 150 pixels: 300 x 200 mm gives a
			// scale of 0.5 and 150 x 100 pixels. The percentages come from this small raster.
			int[][] full = renderLayers(150. / Math.max(size[0], size[1]));
			for (int n = 0; n < paths.length; n++)
				b_val[n] = getPercent(full[n]);
			panImage = transform(combine(full, false));
		}
		// Only resets the clip, to majorClip if one was given; no display yet, since sip does not
		// exist.
		doFullView(false);
	}

	private boolean isLen(int n) {
		return GetSystemPath.isLenFile(paths[n]);
	}

	/**
	 * @return width and height in mm and the pixel size in x and y in mm; an image without a
	 *         resolution in its head (LenHead reads that of a TIFF) counts as 72 dpi
	 */
	private double[] getSize(int n) {
		LenHead h = heads[n] != null ? heads[n] : new LenHead(Converter.getPath(paths[n]), Converter.getFileName(paths[n]), evo.drives);
		// Pixel size in mm falls back to 72 dpi. A 720 x 360 pixel image is then 254 x 127 mm with
		// 0.3528 mm pixels. An unreadable image counts as 100 x 100 mm with 1 mm pixels.
		if (!h.getError() && h.getAdvance() > 0 && h.getYres() > 0)
			return new double[] {h.getXsize(), h.getYsize(), h.getAdvance(), 1. / h.getYres()};
		try {
			BufferedImage b = ImageIO.read(new File(paths[n]));
			if (b != null) return new double[] {b.getWidth() * 25.4 / 72., b.getHeight() * 25.4 / 72., 25.4 / 72., 25.4 / 72.};
		} catch (Exception e) {
			System.out.println("ScreenView: " + e);
		}
		return new double[] {100., 100., 1., 1.};
	}

	private void setClip(double x, double y, double w, double h) {
		cx = x; cy = y; cw = w; ch = h;
		// zi gets the clip with its rotation flag cleared, so the values go in as file axes; the
		// flag is restored afterwards.
		boolean r = zi.rotated;
		zi.rotated = false;
		zi.setClip_x(x); zi.setClip_y(y); zi.setClip_w(w); zi.setClip_h(h);
		zi.rotated = r;
	}

	/**
	 * Renders the clip of every file at the given scale (pixels per mm).
	 */
	private int[][] renderLayers(double sc) {
		// A 200 mm clip at 3 pixels per mm gives 600 pixels; the size never drops below 1.
		int w = Math.max(1, (int) (cw * sc));
		int h = Math.max(1, (int) (ch * sc));
		int[][] res = new int[paths.length][];
		for (int n = 0; n < paths.length; n++) {
			res[n] = new int[w * h];
			// White fill, so a file that fails to read shows white and counts as 0 percent.
			java.util.Arrays.fill(res[n], 0xffffffff);
			if (heads[n] != null) {
				try {
					if (!new NativeFile().cfile(paths[n], cx, cy, cw, ch, w, h, 0, res[n]))
						System.out.println("ScreenView: can not read " + paths[n]);
				} catch (LinkageError e) {
					System.out.println("ScreenView: no native len library to read " + paths[n] + ": " + e);
				}
			} else {
				try {
					BufferedImage b = ImageIO.read(new File(paths[n]));
					double[] s = getSize(n);
					BufferedImage t = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
					t.setRGB(0, 0, w, h, res[n], 0, w);
					Graphics2D g = t.createGraphics();
					// The source rectangle is in file pixels: with 0.3528 mm pixels, cx = 25.4 mm
					// starts at pixel 72.
					g.drawImage(b, 0, 0, w, h, (int) (cx / s[2]), (int) (cy / s[3]), (int) ((cx + cw) / s[2]), (int) ((cy + ch) / s[3]), null);
					g.dispose();
					t.getRGB(0, 0, w, h, res[n], 0, w);
				} catch (Exception e) {
					System.out.println("ScreenView: " + e);
				}
			}
		}
		// lw and lh hold the size of the last raster. combine uses them, so it must be called on
		// the array most recently returned here.
		lw = w;
		lh = h;
		return res;
	}

	private boolean isSet(int argb) {
		int r = (argb >> 16) & 0xff, g = (argb >> 8) & 0xff, b = argb & 0xff;
		// Weighted brightness, 3 parts red, 6 green and 1 blue, out of 2550. Under 1280 counts as
		// ink: black gives 0 and is set, white gives 2550 and is not. Grey 127 gives 1270 and is
		// set, grey 128 gives 1280 and is not.
		return (r * 3 + g * 6 + b) < 1280;
	}

	private double getPercent(int[] pix) {
		int set = 0;
		for (int n = 0; n < pix.length; n++)
			if (isSet(pix[n])) set++;
		// An empty raster gives 0 instead of dividing by zero.
		return pix.length == 0 ? 0 : 100. * set / pix.length;
	}

	/**
	 * One file is shown as it is; several are printed over each other in their colours, each only
	 * where its layer button is on.
	 */
	private Image combine(int[][] lay, boolean useButtons) {
		BufferedImage b = new BufferedImage(lw, lh, BufferedImage.TYPE_INT_RGB);
		int[] out = new int[lw * lh];
		java.util.Arrays.fill(out, 0xffffff);
		boolean overlay = prop.overlay;
		for (int n = 0; n < lay.length; n++) {
			// Without overlay, only the file at actual is drawn.
			if (!overlay && n != actual) continue;
			// Layer buttons count only once the DisplayWindow exists and only with more than one
			// file. While readFiles runs, every layer is drawn.
			if (useButtons && diw != null && diw.cb != null && lay.length > 1 && !diw.cb[n].getState()) continue;
			if (lay.length == 1 || !overlay) {
				for (int i = 0; i < out.length; i++)
					out[i] = seeAsBW ? (isSet(lay[n][i]) ? 0 : 0xffffff) : lay[n][i] & 0xffffff;
				continue;
			}
			int col = seeAsBW ? 0 : colorList[n];
			// Multiplies each channel by the layer colour, like ink over ink. White under 0xec008c
			// gives 0xec008c. Adding 0x00aeef over it gives red 0, green 0 and blue 140 * 239 /
			// 255 = 131, so 0x000083.
			for (int i = 0; i < out.length; i++) {
				if (!isSet(lay[n][i])) continue;
				int o = out[i];
				int r = ((o >> 16) & 0xff) * ((col >> 16) & 0xff) / 255;
				int g = ((o >> 8) & 0xff) * ((col >> 8) & 0xff) / 255;
				int bl = (o & 0xff) * (col & 0xff) / 255;
				out[i] = (r << 16) | (g << 8) | bl;
			}
		}
		// Inverts after blending, so every layer colour is inverted together.
		if (invert)
			for (int i = 0; i < out.length; i++)
				out[i] = ~out[i] & 0xffffff;
		b.setRGB(0, 0, lw, lh, out, 0, lw);
		if (grid) {
			Graphics g = b.getGraphics();
			g.setColor(evo.glf.measurecol);
			// Lines start 10 mm apart and the step grows tenfold until they are at least 20 pixels
			// apart. At 0.5 pixels per mm, 10 mm is 5 pixels, so the step becomes 100 mm. The grid
			// is drawn before transform and so turns and mirrors with the image.
			double step = 10.;
			while (step * scale < 20) step *= 10;
			for (double x = Math.ceil(cx / step) * step; x < cx + cw; x += step)
				g.drawLine((int) ((x - cx) * scale), 0, (int) ((x - cx) * scale), lh);
			for (double y = Math.ceil(cy / step) * step; y < cy + ch; y += step)
				g.drawLine(0, (int) ((y - cy) * scale), lw, (int) ((y - cy) * scale));
			g.dispose();
		}
		return b;
	}

	private Image getDisplayImage() {
		if (paths.length == 0) return null;
		// With the panel axes swapped when rotated, the scale fits the clip with a 30 pixel
		// margin. A 1280 x 720 panel and a 200 x 100 mm clip give min(1250 / 200, 690 / 100) =
		// 6.25 pixels per mm.
		if (modifier != 6 || layers == null) {
			double sw = rotated ? panelSize.height : panelSize.width;
			double sh = rotated ? panelSize.width : panelSize.height;
			scale = Math.min((sw - 30) / cw, (sh - 30) / ch);
			layers = renderLayers(scale);
		}
		// Reset so that every later call reads again unless modifier is set to 6 before it.
		modifier = 0;
		return transform(combine(layers, true));
	}

	/**
	 * Turns the image a quarter clockwise when rotated, then mirrors it; toMM undoes this.
	 */
	private Image transform(Image b) {
		// Turning comes first and the mirrors follow; toMM undoes them in the reverse order.
		if (rotated) b = ZImage.rotateImage(this, b, 90);
		if (xmirror) b = ZImage.mirrorImage(this, b, true);
		if (ymirror) b = ZImage.mirrorImage(this, b, false);
		return b;
	}

	/**
	 * Draws the image again; with modifier 6 only the layers already read are combined anew.
	 */
	public void displayImage() {
		if (sip == null) return;
		sip.setNewImage(getDisplayImage());
		sip.getCanvas().showSeam(seamWrap);
		addCanvasListener();
		sip.revalidate();
		sip.repaint();
		showInfo();
		setEnable();
	}

	private void addCanvasListener() {
		MouseAdapter ma = new MouseAdapter() {
			public void mouseMoved(MouseEvent e) {
				showPosition(e.getPoint());
			}
			public void mouseDragged(MouseEvent e) {
				showPosition(e.getPoint());
			}
		};
		sip.getCanvas().addMouseMotionListener(ma);
	}

	/**
	 * Turns a point of the canvas into mm of the file, undoing rotation and mirrors.
	 */
	private double[] toMM(Point p) {
		SImageCanvas c = sip.getCanvas();
		// Canvas point to a pixel of the displayed image: the canvas's image offset is subtracted
		// and its tx, ty added.
		double px = p.x - c.disp_Img_offset.x + c.tx;
		double py = p.y - c.disp_Img_offset.y + c.ty;
		// The displayed image is lh wide and lw high when turned.
		int dw = rotated ? lh : lw, dh = rotated ? lw : lh;
		if (xmirror) px = dw - px;
		if (ymirror) py = dh - py;
		// Undoes the quarter turn. With lh = 100, displayed (30, 40) becomes raster (40, 70), and
		// then cx + 40 / scale mm.
		if (rotated) {
			double t = px;
			px = py;
			py = lh - t;
		}
		return new double[] {cx + px / scale, cy + py / scale};
	}

	private void showPosition(Point p) {
		if (diw == null || paths.length == 0 || !sip.checkPoint(p)) return;
		double[] mm = toMM(p);
		diw.setMouseX(mm[0]);
		diw.setMouseY(mm[1]);
		if (hairMM != null) {
			// Measured from the point pressed on the image. With the press at (0, 0) and the mouse
			// at (3, 4) mm: distance 5, angle 53.13 degrees, 2 lines per cm and 5.08 lines per
			// inch.
			double dx = mm[0] - hairMM[0], dy = mm[1] - hairMM[1];
			double dist = Math.sqrt(dx * dx + dy * dy);
			diw.setDistX(dx);
			diw.setDistY(dy);
			diw.setRad(dist);
			diw.setAng(Math.toDegrees(Math.atan2(dy, dx)));
			if (measureLineCount && dist > 0) {
				diw.setLPCM(10. / dist);
				diw.setLPI(25.4 / dist);
			}
		}
	}

	private void showInfo() {
		if (diw == null || paths.length == 0) return;
		double[] s = getSize(actual);
		diw.setWidth(s[0]);
		diw.setHeight(s[1]);
		diw.setRes(s[2]);
		diw.setFileInfo(Converter.getPath(paths[actual]), Converter.getFileName(paths[actual]));
		diw.setLinecountInfo(heads[actual] != null ? heads[actual].lcinfo : null);
	}

	private int getScanline() {
		// -1 when the first file has no len head.
		return heads != null && heads.length > 0 && heads[0] != null ? heads[0].scanLine : -1;
	}

	private void setEnable() {
		boolean has = paths.length > 0;
		// Previous and next make sense only when several files are shown one at a time.
		boolean step = has && !prop.overlay && paths.length > 1;
		mi2_1.setEnabled(has);
		mi2_2.setEnabled(has);
		mi2_3.setEnabled(has);
		mi2_4.setEnabled(step && actual > 0);
		mi2_5.setEnabled(step && actual < paths.length - 1);
		mi2_6.setEnabled(has);
		mi1_2.setEnabled(has);
		mi1_3.setEnabled(paths.length > 1);
		String n = has ? Converter.getFileName(paths[actual]) : "";
		setTitle("ScreenView " + n);
	}

	/**
	 * @return the value in the display unit (mm or inch) with the display digits
	 */
	public String formatUValue(double mm) {
		return Converter.formatDouble(Converter.mmToUnit(mm, vdef.unit), vdef.digits, vdef.getPost());
	}

	/**
	 * A swatch of the colour (ARGB) with a dark border.
	 */
	public Image getButtonImage(int w, int h, int color) {
		BufferedImage b = new BufferedImage(Math.max(1, w), Math.max(1, h), BufferedImage.TYPE_INT_ARGB);
		Graphics g = b.getGraphics();
		g.setColor(new Color(color, true));
		g.fillRect(0, 0, w, h);
		g.setColor(Color.darkGray);
		g.drawRect(0, 0, w - 1, h - 1);
		g.dispose();
		return b;
	}

	/**
	 * Shows the box chosen in the pan panel (mm of the display axes).
	 */
	public void zoomFromPan(DBox b) {
		// The box goes into zi with its rotation flag as it stands and is read back with the flag
		// cleared, in the axes setClip writes.
		zi.setClip_x(b.getX());
		zi.setClip_y(b.getY());
		zi.setClip_w(b.getWidth());
		zi.setClip_h(b.getHeight());
		boolean r = zi.rotated;
		zi.rotated = false;
		setClip(zi.getClip_x(), zi.getClip_y(), zi.getClip_w(), zi.getClip_h());
		zi.rotated = r;
		displayImage();
	}

	private void zoomAround(double f) {
		// Keeps the centre and caps the size at the full clip, then slides the clip inside it. A
		// zoom that would make a side smaller than 10 times the larger of zi's real x and y
		// resolution is ignored. For a full 200 x 100 clip, zooming in gives 100 x 50 at (50, 25).
		double mx = cx + cw / 2, my = cy + ch / 2;
		double w = cw * f, h = ch * f;
		double[] full = getFullClip();
		w = Math.min(w, full[2]);
		h = Math.min(h, full[3]);
		double minW = 10 * Math.max(zi.getRealXRes(), zi.getRealYRes());
		if (w < minW || h < minW) return;
		double x = Math.max(full[0], Math.min(mx - w / 2, full[0] + full[2] - w));
		double y = Math.max(full[1], Math.min(my - h / 2, full[1] + full[3] - h));
		setClip(x, y, w, h);
		displayImage();
	}

	private double[] getFullClip() {
		if (paths.length == 0) return new double[] {0, 0, 1, 1};
		double[] s = getSize(0);
		if (majorClip != null)
			return new double[] {majorClip[0], s[1] - majorClip[1] - majorClip[3], majorClip[2], majorClip[3]};
		return new double[] {0, 0, s[0], s[1]};
	}

	public void doZoomIn() {
		zoomAround(0.5);
	}

	public void doZoomOut() {
		zoomAround(2.);
	}

	/**
	 * One pixel of the file on one pixel of the screen.
	 */
	public void doZoomOne() {
		if (paths.length == 0) return;
		double[] s = getSize(actual);
		// The factor sets the clip to as many file pixels as the panel has pixels. Panel 1280,
		// pixel 0.02 mm and cw 200 mm give 1280 * 0.02 / 200 = 0.128, a 25.6 mm clip.
		zoomAround(Math.min(panelSize.width * s[2] / cw, panelSize.height * s[3] / ch));
	}

	public void doFullView() {
		doFullView(true);
	}

	private void doFullView(boolean show) {
		double[] f = getFullClip();
		setClip(f[0], f[1], f[2], f[3]);
		if (show) displayImage();
	}

	public void doBack() {
		if (actual > 0) {
			actual--;
			// The clip stays the same and only the shown layer changes, so the layers already read
			// are reused.
			modifier = 6;
			displayImage();
		}
	}

	public void doForward() {
		if (actual < paths.length - 1) {
			actual++;
			modifier = 6;
			displayImage();
		}
	}

	public void doAbout() {
		JOptionPane.showMessageDialog(this, "ScreenView\n" + paths.length + " image(s)\nRegistered options: " + isReg,
				"About", JOptionPane.INFORMATION_MESSAGE);
	}

	private void doColors() {
		ColorChooser cc = new ColorChooser(this, Converter.getPath(paths[0]), gfo, true, false);
		if (cc.error) return;
		cc.setVisible(true);
		int[] c = cc.getAssignedColors();
		for (int n = 0; c != null && n < c.length && n < colorList.length; n++)
			colorList[n] = c[n] | 0xff000000;
		diw.setLayerButton();
		diw.updateColorPanel();
		// The clip is unchanged, so only the blend is redone.
		modifier = 6;
		displayImage();
	}

	/**
	 * Prints the shown image fitted to the page, mirrored and with its name as vdef says.
	 */
	private void doPrint() {
		if (!vdef.notShowDialog) {
			PrintPropDialog pd = new PrintPropDialog(this, "Print", 0);
			if (pd.cancel) return;
		}
		// Re-rasters the current clip. This also clears a pending modifier 6.
		final Image img = getDisplayImage();
		final String name = Converter.getFileName(paths[actual]);
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintable(new Printable() {
			public int print(Graphics g, PageFormat pf, int page) {
				if (page > 0) return NO_SUCH_PAGE;
				Graphics2D g2 = (Graphics2D) g;
				g2.translate(pf.getImageableX(), pf.getImageableY());
				double w = img.getWidth(null), h = img.getHeight(null);
				// Fits the image to the page, keeping 20 points below it for the name, which is
				// drawn 15 points below the image.
				double f = Math.min(pf.getImageableWidth() / w, (pf.getImageableHeight() - 20) / h);
				if (vdef.mirrored) {
					// Flips around the image's right edge so that the mirror stays on the page. It
					// is undone before the name, so the text reads normally.
					g2.translate(w * f, 0);
					g2.scale(-1, 1);
				}
				g2.drawImage(img, 0, 0, (int) (w * f), (int) (h * f), null);
				if (vdef.mirrored) {
					g2.scale(-1, 1);
					g2.translate(-w * f, 0);
				}
				if (vdef.printName) g2.drawString(name, 0, (int) (h * f) + 15);
				return PAGE_EXISTS;
			}
		});
		if (job.printDialog()) {
			try {
				job.print();
			} catch (PrinterException e) {
				System.out.println("ScreenView: " + e);
				JOptionPane.showMessageDialog(this, "Printing failed: " + e.getMessage(), "Print", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	public void doQuit() {
		// The DisplayWindow's timer is stopped and the window disposed before the defaults are
		// saved and this window is disposed.
		diw.stopTimer();
		diw.dispose();
		vdef.saveDef(evo.Home + File.separator + DEFFILE, System.getProperty("user.name"));
		dispose();
		if (!child) System.exit(0);
	}

	public void actionPerformed(ActionEvent e) {
		Object o = e.getSource();
		if (o == mi1_2) doPrint();
		else if (o == mi1_3) doColors();
		else if (o == mi2_1) doZoomIn();
		else if (o == mi2_2) doZoomOut();
		else if (o == mi2_3) doZoomOne();
		else if (o == mi2_4) doBack();
		else if (o == mi2_5) doForward();
		else if (o == mi2_6) doFullView();
		else if (o == mi3_1) diw.setVisible(true);
		else if (o == mi3_2) new PercentDisplay(this, b_val).setVisible(true);
	}

	public void itemStateChanged(ItemEvent e) {
	}

	/**
	 * SImagePanel hands the events of its canvas on to its own listeners.
	 */
	private boolean onImage(Object o) {
		return sip != null && (o == sip || o == sip.getCanvas());
	}

	public void mousePressed(MouseEvent e) {
		// Sets the reference point that showPosition measures distances from, only where
		// sip.getState allows it for the point.
		if (onImage(e.getSource()) && sip.getState(e.getPoint())) {
			hairMM = toMM(e.getPoint());
		}
	}

	/**
	 * Toolbar clicks, and the end of a rectangle zoom or a right click on the image: a right
	 * click moves the view half a clip towards the clicked side.
	 */
	public void mouseReleased(MouseEvent e) {
		Object o = e.getSource();
		// Clicks are ignored while isChanging is set.
		if (isChanging) return;
		if (onImage(o)) {
			if (sip.checkZoom()) {
				Point[] pe = sip.getWindw();
				// Both corners of the dragged rectangle go to file mm, so the new clip is in file
				// axes whatever the turn or mirrors. A rectangle with no width or height is
				// ignored.
				double[] a = toMM(pe[0]), b = toMM(pe[1]);
				double x = Math.min(a[0], b[0]), y = Math.min(a[1], b[1]);
				double w = Math.abs(a[0] - b[0]), h = Math.abs(a[1] - b[1]);
				if (w > 0 && h > 0) {
					setClip(x, y, w, h);
					displayImage();
				}
			} else if (sip.getRight() != SImagePanel.NONE) {
				int f = sip.getRight();
				double dx = 0, dy = 0;
				// Moves by half the clip, clamped to the full clip. A 100 x 50 clip at (50, 25) in
				// a 200 x 100 file moves east to x = 100, its right limit.
				if (f == SImagePanel.WEST || f == SImagePanel.NORTHWEST || f == SImagePanel.SOUTHWEST) dx = -cw / 2;
				if (f == SImagePanel.EAST || f == SImagePanel.NORTHEAST || f == SImagePanel.SOUTHEAST) dx = cw / 2;
				if (f == SImagePanel.NORTH || f == SImagePanel.NORTHWEST || f == SImagePanel.NORTHEAST) dy = -ch / 2;
				if (f == SImagePanel.SOUTH || f == SImagePanel.SOUTHWEST || f == SImagePanel.SOUTHEAST) dy = ch / 2;
				double[] full = getFullClip();
				setClip(Math.max(full[0], Math.min(cx + dx, full[0] + full[2] - cw)),
						Math.max(full[1], Math.min(cy + dy, full[1] + full[3] - ch)), cw, ch);
				displayImage();
			}
			return;
		}
		if (o == btpan.bt) doFullView();
		else if (o == btpan.bt1) doZoomOut();
		else if (o == btpan.bt2) doZoomIn();
		else if (o == btpan.bt3) doZoomOne();
		else if (o == btpan.bt4) doBack();
		else if (o == btpan.bt5) doForward();
		else if (o == btpan.bt6) sip.setMeasure(btpan.bt6.getState());
		else if (o == btpan.bt7 && paths.length > 0) {
			ShowSeamDialog sd = new ShowSeamDialog(this, evo.blang, "Seam", Converter.getPath(paths[actual]), Converter.getFileName(paths[actual]),
					gfo[actual].getFilename(), evo.drives, rotated, true);
			// A dialog whose image could not be loaded has quit already.
			if (sd.body != null) sd.setVisible(true);
		}
		else if (o == btpan.bt9) doAbout();
		else if (o == btpan.bt10) {invert = btpan.bt10.getState(); modifier = 6; displayImage();}
		else if (o == btpan.bt11) {grid = btpan.bt11.getState(); modifier = 6; displayImage();}
		else if (o == btpan.bt12) {seamWrap = btpan.bt12.getState(); modifier = 6; displayImage();}
		else if (o == btpan.bt13) {rotated = btpan.bt13.getState(); zi.rotated = rotated; displayImage();}
		else if (o == btpan.bt14) {xmirror = btpan.bt14.getState(); modifier = 6; displayImage();}
		else if (o == btpan.bt15) {ymirror = btpan.bt15.getState(); modifier = 6; displayImage();}
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mouseClicked(MouseEvent e) {
	}
}
