/*
 * Renders a text string with an AWT font into an off-screen image, trims the empty rows above the
 * glyphs and scales the result so its height matches a target height. It then turns the black
 * pixels into a byte bitmap that NativeFile().bitmapToLen writes as a .len file. initialiseFont
 * must run first, since it sets the font, the metrics fm, hres, the index and the target height
 * that setStringLength and convertText read. convertText drives the chain: setStringLength renders
 * and crops, the pixels are mirrored in Y and packed into bytes, and debug images and dumps are
 * written next to the output while log is set. The frame only shows the last cropped image in its
 * CompPanel.
 */
package com.dorviza.dfs.grapholas.Tools;

import com.dorviza.dfs.grapholas.Gui.Par;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class JavaLenFont extends JFrame {

	private static final long serialVersionUID = 29876264L;

	/**
	 * Target text heights chosen by Par.smallFont, e.g. index 2 gives 3.5; an index outside 0..4
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static double[] fontSizes = { 5d, 4d, 3.5d, 2d, 1.75d };

	/**
	 * The 60-point working font set by setFontType or initialiseFont; setFontSize, setStringLength
	 * and isValid depend on it.
	 */
	private Font font = null;
	/**
	 * Optional font from the caller; when it is null, initialiseFont falls back to monoFontName.
	 */
	private Font f = null;
	FontMetrics fm;
	private double actualFontHeight;// of one character
	private double actualTextWidth;// of the string
	Dimension fontDimension;

	Dimension minSize;

	public int index;
	public int fontIndex;
	public String lenfile;
	public String binFile1;
	public String binFile2;
	public String binFile4;
	public String binFile5;

	double hres;//input values
	/**
	 * Example: a target of 5 over a cropped height of 50 px gives 0.1, and convertText then passes
	 * 1/gres = 10 to bitmapToLen.
	 */
	double gres;//scale factor from font to target (used to scale up or down)
	/**
	 * Target height from initialiseFont or setActualFHeight; setStringLength divides it by the
	 * cropped pixel height.
	 */
	double actualFHeight;//after scaling
	public String home;

	public LogFile log;
	boolean abortOnError = false;
	CompPanel cp = null;
	String monoFontName;

	/**
	 * Builds the window around a CompPanel whose preferred size is minSize, so pack() sizes the
	 * frame around a 1024x700 panel. Closing the window ends the process through doQuit.
	 */
	public JavaLenFont(Font f, String monoFontName) {
		super();

		this.f = f;
		this.monoFontName = monoFontName;
		log = null;
		JPanel pane = new JPanel();
		minSize = new Dimension(1024, 700);
		cp = new CompPanel();
		pane.add(cp);
		setContentPane(pane);

		/* Add a WindowListener for the close box also */
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				doQuit();
			}
		});

		pack();
	}

	public String getFontName() {
		return f.getName();
	}

	/**
	 * Requires font to be set already by setFontType or initialiseFont, otherwise font is null
	 * here. Only font and fm change; fontDimension keeps its old values.
	 */
	public void setFontSize(int fs) {
		font = font.deriveFont((float) fs);
		// A tiny scratch image supplies a Graphics only to obtain FontMetrics; nothing is drawn on
		// it.
		BufferedImage bi = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
		Graphics g = bi.getGraphics();
		fm = g.getFontMetrics(font);
	}

	public void doQuit() {
		dispose();
		System.exit(0);
	}

	/**
	 * Reports true once setFontType or initialiseFont has created the working font.
	 */
	public boolean isValid() {
		return (font != null);
	}
// Create the font we will use and its metrics:
	public void setFontType(String fname) {
		String sf = fname;
		// Always 60 pt regardless of the target height; scaling to the target happens later
		// through gres.
		int fhs = 60;

		font = new Font(sf, Font.PLAIN, fhs);

		BufferedImage bi = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
		Graphics g = bi.getGraphics();
		fm = g.getFontMetrics(font);
		fontDimension = new Dimension(fm.getHeight(), fm.charWidth('A'));
	}

	public boolean initialiseFont(Par par, int index) {
		// Maps par.smallFont to a height through fontSizes and keeps par's horizontal resolution
		// as hres.
		return initialiseFont(par.getHorRes(), fontSizes[par.smallFont], index);
	}

	/**
	 * Sets the target height, the working font and metrics, hres and the file index. It returns
	 * true on every path, so callers cannot detect a failure here.
	 */
	public boolean initialiseFont(double hres, double fh, int index) {
		actualFHeight = fh;

		BufferedImage bi = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
		Graphics g = bi.getGraphics();

		int fhs = 60;
		String sf = monoFontName;
		// Either way the font is 60 pt; fh only sets the scaling target, not the rendered size.
		if (f == null) {
			font = new Font(sf, Font.PLAIN, fhs);
		}
		else {
			font = f.deriveFont((float) fhs);
		}
		System.out.println("Used Font name =" + font.getName() + " fhs=" + fhs);
		fm = g.getFontMetrics(font);
		fontDimension = new Dimension(fm.getHeight(), fm.charWidth('A'));
		this.index = index;
		this.hres = hres;
		return true;
	}

	public void setActualFHeight(double fh) {
		actualFHeight = fh;
	}

	public double getActualFHeight() {
		return actualFHeight;
	}

	/*
	 * cuts out the empty rows on top so the letters always start at the top border
	 */
	private MyImage verticalAutoCropImage(MyImage src) {

		// Finds the first row from the top that holds an exactly opaque black pixel (0xFF000000)
		// and copies that row and all rows below it into a new image; rows under the glyphs are
		// kept. Example: a 60-row image whose first black pixel is in row 12 becomes 48 rows high.
		// Anti-aliased grey pixels do not count as black.
		boolean r = false;
		int[] rgbs = allocateBuffer(src.w, src.h);
		if (rgbs == null) {
			if (log != null)
				log.writeLog("verticalAutoCropImage() error to create buffer! w=" + src.w + " h=" + src.h);
			if (abortOnError) {
				return null;
			}
		}
		int y = -1;
		try {
			src.image.getRGB(0, 0, src.w, src.h, rgbs, 0, src.w);
			r = false;
			// After the loop y is the first row with black, or src.h when no row has any.
			for (y = 0; y < src.h; y++) {
				int pt = y * src.w;
				for (int x = 0; x < src.w; x++) {
					int col = rgbs[pt + x];
					if (col == 0xFF000000) {
						r = true;
						break;
					}
				}
				if (r)
					break;
			}
		}
		catch (Exception ex) {
			if (log != null)
				log.writeLog("verticalAutoCropImage() Exception finding empty frame y=" + y);
		}
		// With no black pixel at all, e.g. only blanks, nothing is cut.
		int cy = (y < src.h) ? y : 0;
		int nH = src.h - cy;
		int index = 0;

		MyImage res = new MyImage(src.w, nH);
		res.create();
		if (y >= 0) {
			if (log != null)
				log.writeLog("Now crop the new image. y=" + y + " nh=" + nH + " old h=" + src.h);
			// index counts destination rows, so source row cy lands in row 0 of the result.
			for (y = 0; y < src.h; y++) {
				if (y < cy)
					continue;
				int pt = y * src.w;

				for (int x = 0; x < src.w; x++) {
					int col = rgbs[pt + x];
					res.image.setRGB(x, index, col);
				}
				index++;
			}
		}

		return res;
	}

	/**
	 * Writes the image as JPEG to home plus the base name of dFile plus the suffix, e.g.
	 * "_001.jpg". Returns that path, or null if ImageIO throws an IOException.
	 */
	private String saveBufferedImage(String dFile, String name, MyImage bi) {

		String t = Converter.getBaseName(dFile);
		t += name;
		String pf = home + t;
		try {
			File outputfile = new File(pf);
			ImageIO.write(bi.image, "jpg", outputfile);
		}
		catch (IOException e) {
			pf = null;
		}
		return pf;
	}

	/**
	 * Draws text at the baseline offset fm.getAscent(), in black on a white canvas exactly
	 * fm.stringWidth wide and fm.getHeight high. It then crops the empty top rows, shows the
	 * result in the panel and derives gres, actualFontHeight and actualTextWidth from the cropped
	 * size. dFile is only read for the debug image names.
	 */
	public MyImage setStringLength(String text, String dFile, boolean debug) {
		MyImage cimage = null;
		MyImage bimage = null;
		int xlen = fm.stringWidth(text);//maximum width
		int yh = fm.getHeight();//maximum hight of a character
		int y = fm.getAscent();//baseline offset from the top
		if (debug && (log != null))
			log.writeLog("setStringLength() text=" + text + " hres=" + Converter.formatDouble(hres) + " xlen=" + xlen
					+ " yh=" + yh + " y=" + y);
		// A zero width, e.g. for an empty string, skips rendering; the result is then null and the
		// previous measurements stay.
		if (xlen > 0) {
			try {
				bimage = new MyImage(xlen, yh);
				bimage.create();
				Graphics g = bimage.getGraphics();
				g.setFont(font);
				g.setColor(Color.white);
				g.fillRect(0, 0, xlen, yh);
				g.setColor(Color.black);
				g.drawString(text, 0, y);
				if (debug && (log != null)) {
					binFile4 = saveBufferedImage(dFile, "_001.jpg", bimage);
				}

			}
			catch (Exception ex) {
				if (debug && (log != null))
					log.writeLog("setStringLength() Error creating bimage!");
				if (abortOnError) {
					return null;
				}
			}
			cimage = verticalAutoCropImage(bimage);

			if (cimage == null) {
				if (debug && (log != null))
					log.writeLog("setStringLength() Error bimage =null! verticalAutoCropImage did not work");
				if (abortOnError) {
					return null;
				}
			}
			if (debug && (log != null)) {
				binFile5 = saveBufferedImage(dFile, "_002.jpg", cimage);
			}
			cp.setImage(cimage);

			int ih = cimage.h;

			if (debug && (log != null))
				log.writeLog("setStringLength() xlen=" + xlen + " ih=" + ih);
			if (debug && (log != null))
				log.writeLog("setStringLength() w=" + cimage.w + " h=" + cimage.h);

			// Example: a target of 5 and a cropped image 50 px high and 300 px wide give gres 0.1,
			// actualFontHeight 5 and actualTextWidth 30. The height thus always equals the target;
			// only the width carries new information.
			gres = actualFHeight / cimage.h; //scale faktor from font to target
			actualFontHeight = cimage.h * gres;//the final result after scaling
			actualTextWidth = cimage.w * gres;//the final result after scaling
			if (debug && (log != null))
				log.writeLog("setStringLength() ih=" + ih + " w=" + cimage.w + " h=" + cimage.h + " actualFontHeight="
						+ Converter.formatDouble(actualFontHeight) + " actualTextWidth="
						+ Converter.formatDouble(actualTextWidth));

		}
		if (abortOnError) {
			return null;
		}

		return cimage;
	}

	/**
	 * Returns null instead of throwing when the w*h int buffer cannot be allocated; the
	 * OutOfMemoryError is printed and logged.
	 */
	private int[] allocateBuffer(int w, int h) {
		int[] buf = null;
		try {
			buf = new int[w * h];
		}
		catch (OutOfMemoryError e) {
			e.printStackTrace();
			if (log != null)
				log.writeLog("allocateBuffer() Size tried:" + (w * h) + " Exception " + e);
			return null;
		}

		return buf;
	}

	/**
	 * Byte version of allocateBuffer with the same null-on-OutOfMemoryError rule.
	 */
	private byte[] allocateBufferB(int w, int h) {
		byte[] buf = null;
		try {
			buf = new byte[w * h];
		}
		catch (OutOfMemoryError e) {
			e.printStackTrace();
			if (log != null)
				log.writeLog("allocateBufferB() Size tried:" + (w * h) + " Exception " + e);
			return null;
		}
		return buf;
	}

	/**
	 * Example: idx 3 gives textToLen_3_ followed by the current epoch milliseconds and .len. Two
	 * calls with the same idx in the same millisecond yield the same name.
	 */
	public static String getTempName(int idx) {
		long millis = new Date().getTime();
		String tS = "" + millis;
		String name = "textToLen_";
		return name + idx + "_" + tS + ".len";
	}

	/**
	 * Writes text as a .len file named by getTempName in home, stores that path in lenfile and
	 * advances index so the next call gets a different name. Returns false when rendering produced
	 * no image, e.g. for an empty string. Otherwise the result of bitmapToLen is passed back only
	 * when abortOnError is set, and true is returned in every other case.
	 */
	public boolean convertText(String text, String home, boolean upper) {

		this.home = home;
		if (upper) {
			// toUpperCase uses the default locale.
			text = text.toUpperCase();
		}
		String outname = home;
		// Ensures exactly one separator between home and the file name; dPath, used for the debug
		// dumps, is home without this step.
		if (!home.endsWith(File.separator)) {
			outname += File.separator;
		}
		String dFile = getTempName(index);
		outname += dFile;
		String dPath = home;

		MyImage cimage = setStringLength(text, dFile, true);

		if (cimage == null) {
			if (log != null)
				log.writeLog("Error creating initial bimage!");
			return false;
		}
		int[] rgbs = allocateBuffer(cimage.w, cimage.h);
		if (rgbs == null) {
			if (abortOnError) {
				return false;
			}
		}
		cimage.image.getRGB(0, 0, cimage.w, cimage.h, rgbs, 0, cimage.w);

		// With a log present, the raw ARGB ints are dumped via Java serialization to a _003.dbg
		// file, and its path is kept in binFile1.
		if (log != null) {
			log.writeLog("BitMap=" + outname);
			String t = Converter.getBaseName(dFile);
			t += "_003.dbg";
			storeFC(rgbs, dPath + t);
			log.writeLog("RGBS=" + t + " w=" + cimage.w + ":h=" + cimage.h);
			binFile1 = dPath + t;
		}

		//convert black to index
		byte[] pix = allocateBufferB(cimage.w, cimage.h);
		// Row y of the image goes to row mh - y, so the first image row becomes the last bitmap
		// row; e.g. with h 3, row 0 lands in row 2. Only pure opaque black becomes 0xFF; white and
		// anti-aliased grey become 0.
		int mh = cimage.h - 1;
		for (int y = 0; y < cimage.h; y++) {
			for (int x = 0; x < cimage.w; x++) {
				pix[(mh - y) * cimage.w + x] = (byte) ((rgbs[y * cimage.w + x] == 0xFF000000) ? 0xFF : 0);//invert also

			}
		}

		if (log != null)
			log.writeLog("Copy, convert and mirror in Y: h=" + cimage.h + " w=" + cimage.w);
		if (log != null) {
			String t = Converter.getBaseName(dFile);
			t += "_004.dbg";
			storeFC(pix, dPath + t);
			log.writeLog("PIX=" + t + " w=" + cimage.w + ":h=" + cimage.h);
			binFile2 = dPath + t;
		}

		// The same 1/gres is passed for both axes, so pixels scale equally in x and y. The stride
		// equals the width because pix is packed row after row.
		boolean error = new NativeFile().bitmapToLen(outname, 1d / gres, 1d / gres, 0, 0, cimage.w, cimage.h, cimage.w,
				pix);
		if (log != null) {
			log.writeLog("BitmapToLen(" + outname + ", " + 1d / gres + ", " + 1d / gres + "0, 0, " + cimage.w + ", "
					+ cimage.h + ", " + cimage.w + ", pix)");
			log.writeLog("BitmapToLen returns=" + error);
			log.writeLog("------------------------------------------------");
		}

		// index advances even when bitmapToLen reports an error.
		index++;
		lenfile = outname;
		if (abortOnError) {
			return error;
		}
		return true;

	}

	/**
	 * Serializes the given array with ObjectOutputStream and turns an IOException into an
	 * unchecked RuntimeException. The finally block closes the stream if writing fails before
	 * close.
	 */
	private void storeFC(Object ints, String pathfile) {
		ObjectOutputStream outputStream = null;
		try {
			outputStream = new ObjectOutputStream(new FileOutputStream(pathfile));
			outputStream.writeObject(ints);
			outputStream.close();
		}
		catch (IOException e) {
			throw new RuntimeException(e);
		}
		finally {
			safeClose(outputStream);
		}
	}

	/**
	 * Closes quietly, ignoring null and any IOException.
	 */
	private void safeClose(OutputStream out) {
		try {
			if (out != null) {
				out.close();
			}
		}
		catch (IOException e) {
		}
	}

	/**
	 * Pairs an image with its width and height; the constructor only records the size, and image
	 * stays null until create() succeeds.
	 */
	class MyImage {
		BufferedImage image;
		int w, h;

		public MyImage(int w, int h) {
			this.w = w;
			this.h = h;
		}

		/**
		 * Returns false and leaves image null when construction throws, e.g. for a zero width or
		 * height.
		 */
		public boolean create() {
			boolean ok = true;
			try {
				image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
			}
			catch (Exception ex) {
				ok = false;
				ex.printStackTrace();
			}
			return ok;
		}

		public Graphics getGraphics() {
			return image.getGraphics();
		}
	}

	/**
	 * Measures in without debug output and returns the scaled width. For text of zero width it
	 * returns the width left by the previous measurement.
	 */
	public double getStringLength(String in) {
		setStringLength(in, null, false);
		return actualTextWidth;
	}

	/**
	 * Panel that draws the last image passed to setImage at its top-left corner, sized by the
	 * frame's minSize.
	 */
	class CompPanel extends JPanel {

		IBox image;
		MyImage bimage = null;
		int frame = 5;

		private static final long serialVersionUID = 9874553623L;

		public void paintComponent(Graphics g) {
			System.out.println("Paint!");
			try {
				if (bimage != null) {
					Graphics2D g2 = (Graphics2D) g;
					g2.drawImage(bimage.image, 0, 0, null);
				}
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		/**
		 * Stores the image and schedules a repaint; paintComponent draws nothing while it is null.
		 */
		public void setImage(MyImage im) {
			bimage = im;
			repaint();
		}

		public Dimension getMinimumSize() {
			return minSize;
		}

		public Dimension getPreferredSize() {
			return getMinimumSize();
		}
	}

	public double getActualFontHeight() {
		return actualFontHeight;
	}

	public double getActualTextWidth() {
		return actualTextWidth;
	}

	//test main entry
	public static void main(String[] args) {
		// Defaults used when no argument overrides them: the text, an output folder and name, a
		// height of 5 and a resolution of 4000.
		String t = "Hallo Ben3";
		String path = "c:\\temp\\";
		String name = "myFile.len";
		double size = 5f;
		int res = 4000;
		try {
			// Each argument is a two-character prefix followed directly by its value, e.g. -s3.5
			// sets the height to 3.5, while -o with a path sets both folder and name. -? prints
			// the usage and exits.
			for (int n = 0; n < args.length; n++) {
				String tmp = args[n];
				if (tmp != null) {
					System.out.println("Par[" + n + "]=" + tmp);
					if (tmp.startsWith("-i")) {
						t = tmp.substring(2, tmp.length()).trim();
					}
					else if (tmp.startsWith("-s")) {
						String s = tmp.substring(2, tmp.length()).trim();
						size = Converter.getDouble(s, 5d);

					}
					else if (tmp.startsWith("-r")) {
						String s = tmp.substring(2, tmp.length()).trim();
						res = Converter.getInt(s, 2540);
					}
					if (tmp.startsWith("-o")) {
						String pathName = tmp.substring(2, tmp.length()).trim();
						if (pathName.length() > 0) {
							path = Converter.getPath(pathName);
							name = Converter.getFileName(pathName);
						}
					}
					else if (tmp.startsWith("-?")) {
						System.out.println("LenTools parameter usage:");
						System.out.println("com.dorviza.dfs.grapholas.Tools.JavaLenFont // with the following parameter:");
						System.out.println("-itext\t\t\t\t// text=Text to convert e.g. 'Hallo Ben'");
						System.out.println("-oname \t\t\t// name=path and name of the resulting file");
						System.out.println("-ssize \t\t\t// size=text height in [mm] e.g. 5.0");
						System.out.println("-rres \t\t\t// res=resolution e.g. 2540");
						System.out.println("Default is 5mm text-height at 4000DPI for c:\\temp\\MyFile.len");
						System.exit(0);
					}

				}

			}

		}
		catch (Exception ex) {
			System.out.println("Error, exception ");
			ex.printStackTrace();
			System.exit(0);
		}
		JavaLenFont jlf = new JavaLenFont(new Font("Helvetica", Font.PLAIN, 40), "Courier New");
		// hres is given as the reciprocal of the resolution, e.g. 4000 becomes 0.00025.
		jlf.initialiseFont(1d / res, size, 0);
		// Failure exits with status 0 before any rename. Success renames the temp .len file to the
		// requested name and exits with status 1.
		if (!jlf.convertText(t, path, false)) {
			System.exit(0);
		}
		String what = jlf.lenfile;
		File fi = new File(what);
		File nfi = new File(path + name);
		fi.renameTo(nfi);
		System.exit(1);
	}
}
