package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Gui.Plugins.RLine;
import com.dorviza.dfs.grapholas.Gui.io.LenImage;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.LineFilterMethods;
import com.dorviza.dfs.grapholas.Tools.SPoint;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The crop dialog of the merger and, with doStag, the editor of the staggered cut of the current
 * image. It edits jobO.p[no] in place: the side panels (ClipPanel with ClipModel and ClipToolUi)
 * hold the fields and buttons, the display comp shows the image, the clip, the staggered cut and
 * the cut lines and takes the mouse, the Overview shows the whole image and the part in view.
 * Apply and Cancel end through MergeToolBar.finalizeClip; closing the window counts as Cancel.
 *
 * Coordinates are millimetres of the image, x to the right and y downwards, as on the display.
 * The staggered cut is p.stagLines: the points of the top line (state true) from west to east,
 * then those of the bottom line (state false), which generateBottomLine derives from the top line.
 */
public class ClipDialog extends JFrame {

	private static final long serialVersionUID = 1L;
	public GuiMain gui;
	public JobObject jobO;
	public Par p;
	public ClipPanel cp;
	public Display comp;
	public Overview ov;
	public boolean cancel = true;
	public boolean validImage = false;
	public boolean askToResize = true;
	public boolean extStaggeredCut = false;
	public boolean smallScreen = false;
	public double cutWidth = 0.0;
	public double leftMargin = 0.0, rightMargin = 0.0;
	/** the clip may not become smaller than this box (image content), null for no limit */
	public DBox minBounds = null;
	public Dimension minSize;
	public int rightBorder = 300, bottomBorder = 50;
	public Vector<Integer> selNodes = new Vector<Integer>();
	/** true once the dialog is laid out for an image */
	public boolean isInited = false;
	/** part of the image in view (image mm) */
	DBox viewPort = new DBox(0.0, 0.0, 1.0, 1.0);
	Image image;
	String imageOf;
	boolean filtered = false;
	private Vector<SPoint> undoLines;

	public ClipDialog(GuiMain gui, String title, JobObject jobO, boolean doStag) {
		super(title);
		this.gui = gui;
		this.jobO = jobO;
		p = jobO.p[Math.max(0, jobO.getImageNr())];
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		smallScreen = screen.height < 900;
		minSize = new Dimension(screen.width * 3 / 4, screen.height * 3 / 4);
		comp = new Display();
		new ClipPanel(gui, this, doStag);

		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				cp.doCancel();
				doQuit();
			}
		});
		// The staggered cut program starts without an image and asks for one; GuiMain.loadDone
		// calls startpart2 after the first one is loaded.
		if (jobO.NumberOfImages > 0)
			startpart2();
		else
			setContentPane(comp);
		pack();
		setLocationRelativeTo(gui);
		setVisible(true);
		if (gui.evo.stagSO && jobO.NumberOfImages <= 0)
			SwingUtilities.invokeLater(this::loadImageFile);
	}

	/** The image loader of the staggered cut program: the next image to cut. */
	void loadImageFile() {
		gui.mtb.doLoad(gui.am.getActualJobObjectAndSetUI());
	}

	/** Lays the dialog out for the image p. */
	public void startpart2() {
		extStaggeredCut = gui.evo.extStaggeredCut(p, gui.evo.hasStagEditInfo(p));
		cp.model.doInitStaggeredCut();
		loadImage();
		doZoomAll();
		JPanel pane = new JPanel(new BorderLayout());
		pane.add("Center", comp);
		pane.add("East", cp.getUTI());
		pane.add("South", cp.getUI());
		setContentPane(pane);
		cp.setValues();
		cp.setEnabled(true);
		isInited = true;
	}

	private void loadImage() {
		imageOf = p.ipath + p.images;
		try {
			image = new LenImage(gui.evo).getOneImage(imageOf, 0D, 0, false);
		} catch (Exception e) {
			image = null;
		}
		validImage = image != null && p.gi.getImageWidth() > 0 && p.gi.getImageHeight() > 0;
	}

	/** Shows window (image mm); another image of the job is read first. */
	public void addHistory(DBox window) {
		if (!(p.ipath + p.images).equals(imageOf))
			loadImage();
		viewPort = window;
		repaint();
	}

	/** Arrow keys move the view, Home shows the whole image. */
	public void processKeys(KeyEvent e, boolean press) {
		if (!press || !isInited)
			return;
		int k = e.getKeyCode();
		if (k == KeyEvent.VK_LEFT)
			doMoveLeft();
		else if (k == KeyEvent.VK_RIGHT)
			doMoveRight();
		else if (k == KeyEvent.VK_UP)
			doMoveUp();
		else if (k == KeyEvent.VK_DOWN)
			doMoveDown();
		else if (k == KeyEvent.VK_HOME)
			doZoomAll();
	}

	public void createOverView() {
		ov = new Overview();
	}

	/** Ends the dialog; unless Apply ended it already, it ends as Cancel. */
	public void doQuit() {
		dispose();
	}

	@Override
	public void dispose() {
		super.dispose();
		if (gui.mtb != null && gui.mtb.cd == this) {
			cancel = true;
			gui.mtb.finalizeClip(jobO, true, null);
		}
	}

	public void setToWait() {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public void setToNormal() {
		setCursor(Cursor.getDefaultCursor());
	}

	/** Toggles the split view: the overview beside the tools. */
	public void switchMode() {
		ov.setVisible(!ov.isVisible());
		validate();
	}

	public boolean isZoom() {
		return viewPort.getWidth() < p.gi.getImageWidth() || viewPort.getHeight() < p.gi.getImageHeight();
	}

	public boolean hasClip() {
		return p.gi.getClipWidth() != p.gi.getImageWidth() || p.gi.getClipHeight() != p.gi.getImageHeight();
	}

	/** Bands are the parts of a staggered cut with the second, greater height. */
	public boolean hasBands() {
		return p.stagLines != null && p.stagHeight2 > p.stagHeight;
	}

	public boolean hasStagCropInfo() {
		return p.stagCropW > -1 || p.stagCropE > -1;
	}

	public void doZoomAll() {
		viewPort = new DBox(0.0, 0.0, p.gi.getImageWidth(), p.gi.getImageHeight());
		repaint();
	}

	private void move(double dx, double dy) {
		double x = Math.max(0, Math.min(viewPort.getX() + dx * viewPort.getWidth(), p.gi.getImageWidth() - viewPort.getWidth()));
		double y = Math.max(0, Math.min(viewPort.getY() + dy * viewPort.getHeight(), p.gi.getImageHeight() - viewPort.getHeight()));
		viewPort = new DBox(x, y, viewPort.getWidth(), viewPort.getHeight());
		repaint();
	}

	public void doMoveLeft() {
		move(-0.5, 0);
	}

	public void doMoveRight() {
		move(0.5, 0);
	}

	public void doMoveUp() {
		move(0, -0.5);
	}

	public void doMoveDown() {
		move(0, 0.5);
	}

	/** The clip set in the dialog is the user's clip of par. */
	public void CropIt(Par par) {
		par.clipUser = true;
		cp.model.State = true;
		jobO.setEdit(true);
	}

	/** Keeps the staggered cut as it was before the next change. */
	public void saveUndoInfo() {
		undoLines = null;
		if (p.stagLines != null) {
			undoLines = new Vector<SPoint>();
			for (SPoint s : p.stagLines)
				undoLines.addElement(s.clone());
		}
	}

	/**
	 * Clips to the content of the image, as croplen finds it. Mode 3 looks at the whole image,
	 * modes 2 and 4 at the part in view.
	 */
	public void doAutoClip(int mode) {
		if (!validImage)
			return;
		DBox area = (mode == 3) ? new DBox(0.0, 0.0, p.gi.getImageWidth(), p.gi.getImageHeight()) : viewPort;
		// the result holds the edges: left, bottom, right, top
		DBox b = new FreeHandTools(gui.evo).doAutoClip(p.ipath + p.images, area,
				new DPoint(p.gi.getImageWidth(), p.gi.getImageHeight()), p.gi.getRotation());
		if (b == null)
			return;
		p.gi.setXClipStart(b.getX());
		p.gi.setXClipEnd(b.getWidth());
		p.gi.setYClipStart(b.getY());
		p.gi.setYClipEnd(b.getHeight());
		minBounds = new DBox(b.getX(), b.getY(), b.getWidth() - b.getX(), b.getHeight() - b.getY());
		cp.model.State = true;
		cp.setValues();
		repaint();
	}

	public void startAutocrop() {
		doAutoClip(3);
	}

	/** The top line of a staggered cut, without the derived bottom line. */
	private Vector<SPoint> topLine(Vector<SPoint> v) {
		Vector<SPoint> top = new Vector<SPoint>();
		for (int n = 0; v != null && n < v.size(); n++)
			if (v.elementAt(n).state)
				top.addElement(v.elementAt(n));
		return top;
	}

	/**
	 * Outside the west and east crop positions the top line lies stagHeight2 - stagHeight higher,
	 * so the bands there get the second height.
	 */
	public Vector<SPoint> doBands(Vector<SPoint> v) {
		if (v == null || !hasBands())
			return v;
		double d = p.stagHeight2 - p.stagHeight;
		double west = p.stagCropW > -1 ? p.stagCropW : 0.0;
		double east = p.stagCropE > -1 ? p.stagCropE : p.gi.getImageWidth();
		Vector<SPoint> res = new Vector<SPoint>();
		for (SPoint s : topLine(v)) {
			double y = s.getY();
			if (s.getX() < west || s.getX() > east)
				y -= d;
			res.addElement(new SPoint(s.getX(), y, true, s.type));
		}
		return res;
	}

	public void cropCutLines() {
		if (p.cutLines == null)
			return;
		DPoint s = p.gi.getClipStart(), e = p.gi.getClipEnd();
		for (int n = p.cutLines.size() - 1; n >= 0; n--) {
			RLine l = p.cutLines.elementAt(n);
			DBox b = l.mark1.box;
			if (b.getX() < s.getX() || b.getX() > e.getX() || b.getY() < s.getY() || b.getY() > e.getY())
				p.cutLines.removeElementAt(n);
		}
	}

	/** True when a point of the staggered cut lies outside the image. */
	public boolean checkForBounds() {
		if (p.stagLines == null)
			return false;
		for (SPoint s : p.stagLines) {
			if (s.getX() < 0 || s.getX() > p.gi.getImageWidth() || s.getY() < 0 || s.getY() > p.gi.getImageHeight())
				return true;
		}
		return false;
	}

	public boolean doCheckForFilter() {
		return filtered;
	}

	/** Reduces the nodes of the top line where it runs straight (3 degrees). */
	public void doFilter() {
		Vector<SPoint> top = topLine(p.stagLines);
		if (top.size() < 4)
			return;
		Vector<DPoint> in = new Vector<DPoint>(top);
		Vector<DPoint> out = new LineFilterMethods().nik2Reduktion(in, 3.0 * Math.PI / 180.0);
		Vector<SPoint> res = new Vector<SPoint>();
		for (DPoint d : out)
			res.addElement(new SPoint(d.getX(), d.getY(), true));
		p.stagLines = comp.generateBottomLine(res);
		filtered = true;
		repaint();
	}

	/**
	 * The image area of the dialog.
	 */
	public class Display extends JPanel {

		private static final long serialVersionUID = 1L;
		Point dragStart, dragNow;
		int dragNode = -1;

		Display() {
			setBackground(Color.white);
			MouseAdapter ma = new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					dragStart = e.getPoint();
					dragNode = findNode(toImage(e.getPoint()));
				}

				public void mouseDragged(MouseEvent e) {
					dragNow = e.getPoint();
					if (mode() == cp.model.MOVE && dragNode >= 0) {
						DPoint d = toImage(dragNow);
						SPoint s = p.stagLines.elementAt(dragNode);
						s.setX(d.getX());
						s.setY(d.getY());
					}
					repaint();
				}

				public void mouseReleased(MouseEvent e) {
					// without an image, a click asks for the next one
					if (gui.evo.stagSO && !validImage) {
						loadImageFile();
						return;
					}
					released(e.getPoint());
					dragStart = dragNow = null;
					dragNode = -1;
					repaint();
					ov.repaint();
				}
			};
			addMouseListener(ma);
			addMouseMotionListener(ma);
		}

		int mode() {
			return cp.model.rm.getSelectedIndex();
		}

		double scale() {
			double sx = getWidth() / viewPort.getWidth(), sy = getHeight() / viewPort.getHeight();
			return Math.min(sx, sy);
		}

		DPoint toImage(Point pt) {
			double s = scale();
			return new DPoint(viewPort.getX() + pt.x / s, viewPort.getY() + pt.y / s);
		}

		Point toScreen(double x, double y) {
			double s = scale();
			return new Point((int) ((x - viewPort.getX()) * s), (int) ((y - viewPort.getY()) * s));
		}

		int findNode(DPoint d) {
			if (p.stagLines == null)
				return -1;
			double tol = 5 / scale();
			for (int n = 0; n < p.stagLines.size(); n++) {
				SPoint s = p.stagLines.elementAt(n);
				if (Math.abs(s.getX() - d.getX()) < tol && Math.abs(s.getY() - d.getY()) < tol)
					return n;
			}
			return -1;
		}

		void released(Point pt) {
			DPoint a = toImage(dragStart), b = toImage(pt);
			double x0 = Math.max(0, Math.min(a.getX(), b.getX())), y0 = Math.max(0, Math.min(a.getY(), b.getY()));
			double x1 = Math.min(p.gi.getImageWidth(), Math.max(a.getX(), b.getX()));
			double y1 = Math.min(p.gi.getImageHeight(), Math.max(a.getY(), b.getY()));
			int m = mode();
			boolean area = x1 - x0 > 0 && y1 - y0 > 0 && dragStart.distance(pt) > 3;
			if (m == cp.model.ZOOMIN) {
				if (area)
					viewPort = new DBox(x0, y0, x1 - x0, y1 - y0);
				else
					viewPort = new DBox(Math.max(0, b.getX() - viewPort.getWidth() / 4), Math.max(0, b.getY() - viewPort.getHeight() / 4),
							viewPort.getWidth() / 2, viewPort.getHeight() / 2);
			} else if (m == cp.model.CROP && area) {
				p.gi.setXClipStart(x0);
				p.gi.setXClipEnd(x1);
				p.gi.setYClipStart(y0);
				p.gi.setYClipEnd(y1);
				cp.model.State = true;
				cp.setValues();
			} else if (m == cp.model.CREATE) {
				saveUndoInfo();
				Vector<SPoint> top = topLine(p.stagLines);
				top.addElement(new SPoint(b.getX(), b.getY(), true));
				p.stagLines = generateBottomLine(top);
				cp.setEnabled(true);
			} else if (m == cp.model.DELETEPOINT && dragNode >= 0) {
				saveUndoInfo();
				Vector<SPoint> top = topLine(p.stagLines);
				top.remove(p.stagLines.elementAt(dragNode));
				p.stagLines = generateBottomLine(top);
			} else if (m == cp.model.MOVE && dragNode >= 0) {
				p.stagLines = generateBottomLine(topLine(p.stagLines));
			} else if (m == cp.model.SELECTION) {
				selNodes = new Vector<Integer>();
				if (dragNode >= 0)
					selNodes.addElement(new Integer(dragNode));
				cp.setEnabled(true);
			}
		}

		/**
		 * The top line of v (sorted west to east) followed by the bottom line: the top line moved
		 * down by stagHeight less stagShrink, east to west. Null stays null.
		 */
		public Vector<SPoint> generateBottomLine(Vector<SPoint> v) {
			if (v == null)
				return null;
			Vector<SPoint> top = topLine(v);
			top.sort((s1, s2) -> Double.compare(s1.getX(), s2.getX()));
			Vector<SPoint> res = new Vector<SPoint>(top);
			double d = p.stagHeight - p.stagShrink;
			for (int n = top.size() - 1; n >= 0; n--) {
				SPoint s = top.elementAt(n);
				res.addElement(new SPoint(s.getX(), s.getY() + d, false, s.type));
			}
			return res;
		}

		public Dimension getPreferredSize() {
			return new Dimension(Math.max(200, minSize.width - rightBorder), Math.max(200, minSize.height - bottomBorder));
		}

		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			if (image != null) {
				Point a = toScreen(0, 0), b = toScreen(p.gi.getImageWidth(), p.gi.getImageHeight());
				g.drawImage(image, a.x, a.y, b.x - a.x, b.y - a.y, this);
			}
			DPoint s = p.gi.getClipStart(), e = p.gi.getClipEnd();
			Point a = toScreen(s.getX(), s.getY()), b = toScreen(e.getX(), e.getY());
			g.setColor(Color.red);
			g.drawRect(a.x, a.y, b.x - a.x, b.y - a.y);
			if (p.stagLines != null) {
				g.setColor(Color.blue);
				for (int n = 0; n < p.stagLines.size(); n++) {
					SPoint p0 = p.stagLines.elementAt(n);
					Point q0 = toScreen(p0.getX(), p0.getY());
					g.fillRect(q0.x - 2, q0.y - 2, 5, 5);
					if (n + 1 < p.stagLines.size() && p.stagLines.elementAt(n + 1).state == p0.state) {
						SPoint p1 = p.stagLines.elementAt(n + 1);
						Point q1 = toScreen(p1.getX(), p1.getY());
						g.drawLine(q0.x, q0.y, q1.x, q1.y);
					}
				}
			}
			if (p.cutLines != null) {
				g.setColor(Color.green);
				for (RLine l : p.cutLines) {
					Point q0 = toScreen(l.mark1.box.getX(), l.mark1.box.getY());
					Point q1 = toScreen(l.mark2.box.getX(), l.mark2.box.getY());
					g.drawLine(q0.x, q0.y, q1.x, q1.y);
				}
			}
			if (dragStart != null && dragNow != null && dragNode < 0) {
				g.setColor(Color.black);
				g.drawRect(Math.min(dragStart.x, dragNow.x), Math.min(dragStart.y, dragNow.y),
						Math.abs(dragNow.x - dragStart.x), Math.abs(dragNow.y - dragStart.y));
			}
		}
	}

	/**
	 * The whole image, small, with the part in view.
	 */
	public class Overview extends JPanel {

		private static final long serialVersionUID = 1L;
		double scale = 1;

		Overview() {
			init();
		}

		/** Fits the image into the overview size. */
		public void init() {
			double w = Math.max(1, p.gi.getImageWidth()), h = Math.max(1, p.gi.getImageHeight());
			scale = Math.min(200 / w, 150 / h);
			setPreferredSize(new Dimension((int) (w * scale) + 2, (int) (h * scale) + 2));
			repaint();
		}

		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			if (image != null)
				g.drawImage(image, 0, 0, (int) (p.gi.getImageWidth() * scale), (int) (p.gi.getImageHeight() * scale), this);
			if (viewPort != null) {
				g.setColor(Color.red);
				g.drawRect((int) (viewPort.getX() * scale), (int) (viewPort.getY() * scale),
						(int) (viewPort.getWidth() * scale), (int) (viewPort.getHeight() * scale));
			}
		}
	}
}
