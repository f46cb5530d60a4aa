package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Gui.Models.FreehandBagListener;
import com.dorviza.dfs.grapholas.Gui.Models.FreehandHoleListener;
import com.dorviza.dfs.grapholas.Gui.Models.FreehandLineListener;
import com.dorviza.dfs.grapholas.Gui.Models.FreehandModell;
import com.dorviza.dfs.grapholas.Gui.Models.FreehandRegisterListener;
import com.dorviza.dfs.grapholas.Gui.Plugins.BitMapToVector;
import com.dorviza.dfs.grapholas.Gui.Plugins.RLine;
import com.dorviza.dfs.grapholas.Gui.Plugins.VDrillHole;
import com.dorviza.dfs.grapholas.Gui.Plugins.VLine;
import com.dorviza.dfs.grapholas.Gui.Ui.FreehandUi;
import com.dorviza.dfs.grapholas.Gui.io.LenImage;
import com.dorviza.dfs.grapholas.Models.GImage;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.FreeTagObject;
import com.dorviza.dfs.grapholas.Tools.IBox;
import com.dorviza.dfs.grapholas.Tools.KeyInterface;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.ProgressCallbackListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The free hand editor of an image: line editor (mode "0"), video drill holes ("1"), center
 * lines ("2") and micro crosses ("3"), see FreehandModell. mod holds the image (path and file),
 * the mode and the caller. The lines, holes and marks are kept in the free hand tag of the len
 * file: OK writes them into the image, Apply into the image and into the other images of the job
 * (otherImages, in the same folder). The caller (MergeToolBar) then reads error, justApply, lh,
 * applyToJob and appliedFiles.
 *
 * The display comp shows the image, y upwards, inside a margin of frame pixels; model converts
 * between its pixels and image millimetres with scale, x_res, y_res, zoomDisplay and the window
 * of getHistory.
 */
public class FreehandTool extends JFrame implements ValueChangeListener, KeyInterface {

	private static final long serialVersionUID = 1L;
	/** defaults of the free hand editor in the home folder */
	public static final String DEFNAME = ".gui.free";

	public EnvironmentObject evo;
	public FreehandModell model;
	public FreehandUi ui;
	public FreeDefaults def;
	public Display comp;
	public GRuler gr;
	public FreehandLineListener fhll;
	public FreehandHoleListener fhhl;
	FreehandBagListener fhbl;
	FreehandRegisterListener fhrl;
	public JFrame fframe;
	public MyGlobalKeys mgk;
	public JButton applyTempl;
	/** margin around the image in pixels */
	public int frame = 20;
	/** size of a node handle in pixels */
	public int height = 8;
	public double x_res = 1.0, y_res = 1.0, scale = 1.0;
	/** the image on the display, in pixels inside the margin */
	public IBox zoomDisplay = new IBox(0, 0, 1, 1);
	public Image lenimage;
	/** the image first, then the other images of the job */
	public Vector<String> job = new Vector<String>();
	public Par p;
	public LenHead lh;
	public boolean contourBusy = false;
	public boolean error = false, justApply = false, applyToJob = false;
	public Vector<String> appliedFiles = new Vector<String>();
	ProgressCallbackListener parent;
	ClipDialog cd;
	String path;
	/** part of the image in view (mm) */
	DBox window;

	public FreehandTool(String[] mod, EnvironmentObject evo, String[] otherImages, ProgressCallbackListener parent,
			boolean visible) {
		this.evo = evo;
		this.parent = parent;
		fframe = this;
		path = Converter.getPath(mod[0]);
		String file = Converter.getFileName(mod[0]);
		job.addElement(file);
		for (int n = 0; otherImages != null && n < otherImages.length; n++)
			job.addElement(otherImages[n]);

		def = new FreeDefaults();
		def.loadDef(evo.Home + File.separator + DEFNAME);
		lh = new LenHead(path, file, evo.drives, 1);
		error = lh.getError();
		p = new Par();
		p.images = file;
		p.ipath = path;
		p.gi = new GImage(lh.getXsize(), lh.getYsize(), false);
		p.fto = lh.fto;
		try {
			lenimage = new LenImage(evo).getOneImage(mod[0], 0D, 0, false);
		} catch (Exception e) {
			lenimage = null;
		}
		window = new DBox(0.0, 0.0, p.gi.getImageWidth(), p.gi.getImageHeight());

		model = new FreehandModell(evo, this, mod[1], def);
		readTag(lh.fto);
		fhll = new FreehandLineListener(this);
		fhhl = new FreehandHoleListener(this);
		fhbl = new FreehandBagListener(this);
		fhrl = new FreehandRegisterListener(this);
		mgk = new MyGlobalKeys(this);
		Toolkit.getDefaultToolkit().getSystemEventQueue().push(mgk);

		setTitle(model.title + " - " + file);
		comp = new Display();
		gr = new GRuler(evo, new Point(frame, frame), new IBox(0, 0, 600, 600), new Point(0, 0), Color.white,
				new Point(frame, frame), new Point(frame, frame));
		ui = new FreehandUi(model);
		applyTempl = new JButton(evo.blang.getText(419));
		applyTempl.addActionListener(e -> doApplyTemplate());
		model.addChangeListener(this);

		ui.doMyLayout(model);
		JPanel tools = new JPanel(new BorderLayout());
		tools.add("Center", ui);
		tools.add("South", applyTempl);
		JPanel pane = new JPanel(new BorderLayout());
		pane.add("Center", comp);
		pane.add("East", tools);
		pane.add("South", ui.getStatusBar(model));
		setContentPane(pane);
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				doQuit();
			}
		});
		model.setValues();
		pack();
		setVisible(visible);
	}

	/** The lines, holes and marks of a free hand tag replace those of the editor. */
	private void readTag(FreeTagObject fto) {
		if (fto == null)
			return;
		model.lines.removeAllElements();
		model.holes.removeAllElements();
		model.marks.removeAllElements();
		if (fto.vline != null)
			model.lines.addAll(fto.vline);
		if (fto.holes != null) {
			for (DBox b : fto.holes)
				model.holes.addElement(new VDrillHole(b, 6));
		}
		if (fto.lines != null)
			model.marks.addAll(fto.lines);
		model.lockHor = fto.lockHor;
		model.lockVert = fto.lockVert;
		model.bleedx = fto.bleedx;
		model.bleedy = fto.bleedy;
		model.crossgap = fto.crossgap;
	}

	private FreeTagObject createTag() {
		FreeTagObject fto = (lh.fto != null) ? lh.fto : new FreeTagObject();
		int[] modes = { FreeTagObject.LINEEDITOR, FreeTagObject.DRILLHOLES, FreeTagObject.BAGSOLUTION,
				FreeTagObject.REGSOLUTION };
		fto.mode = modes[model.mode];
		fto.vline = new Vector<VLine>(model.lines);
		fto.holes = new Vector<DBox>();
		for (VDrillHole h : model.holes)
			fto.holes.addElement(h.box);
		fto.lines = new Vector<RLine>(model.marks);
		fto.lockHor = model.lockHor;
		fto.lockVert = model.lockVert;
		fto.bleedx = model.bleedx;
		fto.bleedy = model.bleedy;
		fto.crossgap = model.crossgap;
		fto.protectImage = def.protectImage;
		fto.fixedRM = def.fixedRM;
		fto.imageDim = new DPoint(p.gi.getImageWidth(), p.gi.getImageHeight());
		return fto;
	}

	/** Writes the tag into file; false when its header cannot be read or written. */
	private boolean writeTag(String file, FreeTagObject fto) {
		LenHead h = file.equals(lh.file) ? lh : new LenHead(path, file, evo.drives, 1);
		if (h.getError())
			return false;
		h.writeFreeInfo(fto);
		return h.writeAllTags(h.path, h.file);
	}

	/**
	 * OK (toAll false) or Apply (toAll true): the tag goes into the image and, with toAll, into
	 * the other images of the job. Then the editor ends.
	 */
	void doApply(boolean toAll) {
		FreeTagObject fto = createTag();
		justApply = writeTag(lh.file, fto);
		error = !justApply;
		if (toAll) {
			for (int n = 1; n < job.size(); n++) {
				if (writeTag(job.elementAt(n), fto))
					appliedFiles.addElement(job.elementAt(n));
				else
					error = true;
			}
			applyToJob = appliedFiles.size() > 0;
		}
		def.saveDef(evo.Home + File.separator + DEFNAME, evo.User);
		doQuit();
	}

	/**
	 * Takes the lines, holes and marks of the template of the image: the file in Home/FTPL that
	 * FreeHandTools.identifyTemplate finds for its name.
	 */
	void doApplyTemplate() {
		String tpl = new FreeHandTools(evo).identifyTemplate(lh.file);
		if (tpl == null)
			return;
		LenHead th = new LenHead(Converter.getPath(tpl), Converter.getFileName(tpl), evo.drives, 1);
		if (th.getError() || th.fto == null)
			return;
		fhll.saveUndoInfo();
		readTag(th.fto);
		model.setValues();
	}

	public void valueChanged(ValueChangeEvent e) {
		if (model.ignoreEvents)
			return;
		Object o = e.getSource();
		if (o == model.bm[model.OK])
			doApply(false);
		else if (o == model.bm[model.APPLY])
			doApply(true);
		else if (o == model.bm[model.CANCEL])
			model.doCancel();
		else if (o == model.bm[model.ZOOMALL]) {
			window = new DBox(0.0, 0.0, p.gi.getImageWidth(), p.gi.getImageHeight());
			model.setEnabled(true);
		} else if (o == model.bm[model.RESETPOINTS]) {
			fhll.saveUndoInfo();
			model.lines.removeAllElements();
			model.holes.removeAllElements();
			model.marks.removeAllElements();
		} else if (o == model.dm[model.LEFT])
			model.doSetCutRect(model.dm[model.LEFT].getModelValue(), model.LEFT);
		else if (o == model.dm[model.RIGHT])
			model.doSetCutRect(model.dm[model.RIGHT].getModelValue(), model.RIGHT);
		else if (o == model.dm[model.TOP])
			model.doSetCutRect(model.dm[model.TOP].getModelValue(), model.TOP);
		else if (o == model.dm[model.BOTTOM])
			model.doSetCutRect(model.dm[model.BOTTOM].getModelValue(), model.BOTTOM);
		else if (o == model.dm[model.LINEDIST])
			def.distance = model.dm[model.LINEDIST].getModelValue();
		else if (o == model.dm[model.BLEEDX])
			model.bleedx = model.dm[model.BLEEDX].getModelValue();
		else if (o == model.dm[model.BLEEDY])
			model.bleedy = model.dm[model.BLEEDY].getModelValue();
		else if (o == model.dm[model.CROSSGAP])
			model.crossgap = model.dm[model.CROSSGAP].getModelValue();
		else if (o == model.tog[model.TLAVERTICAL])
			model.lockVert = model.tog[model.TLAVERTICAL].getModelValue();
		else if (o == model.tog[model.TLAHORIZONTAL])
			model.lockHor = model.tog[model.TLAHORIZONTAL].getModelValue();
		else if (o == model.tog[model.TMOVEMARKS])
			def.protectImage = model.tog[model.TMOVEMARKS].getModelValue();
		repaint();
	}

	public void processKey(KeyEvent e, boolean pressed) {
	}

	/** Ends the editor and reports to the caller, which then reads the results. */
	public void doQuit() {
		dispose();
		if (parent != null)
			parent.updateBar(100);
		if (cd != null)
			cd.repaint();
	}

	/** The crop dialog that opened the editor is repainted when it ends. */
	public void setClipDialog(ClipDialog cd) {
		this.cd = cd;
	}

	public MyGlobalKeys getMgk() {
		return mgk;
	}

	/** The window of the image in view (mm), its origin is the lower left corner. */
	public DBox getHistory() {
		return window;
	}

	public boolean isZoom() {
		return window.getWidth() < p.gi.getImageWidth() || window.getHeight() < p.gi.getImageHeight();
	}

	public Cursor getCustomCursor() {
		int what = model.rm.getSelectedIndex();
		if (what == model.ZOOMIN && model.c_zoomIn != null)
			return Toolkit.getDefaultToolkit().createCustomCursor(model.c_zoomIn.getImage(), new Point(7, 7), "zoom");
		return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
	}

	/**
	 * Traces the outline of the image content found from pn (BitMapToVector, 600 dpi, at the line
	 * distance of the defaults) and adds it as an auto contour. Runs in its own thread;
	 * contourBusy keeps further clicks off until it ends.
	 */
	public void doFollowContour(final DPoint pn) {
		contourBusy = true;
		new Thread("FreehandTool contour") {
			public void run() {
				BitMapToVector bmv = new BitMapToVector();
				try {
					if (bmv.init(path, lh.file, def.distance, 600) && bmv.find(pn.getX(), pn.getY())) {
						Vector<VLine> v = bmv.getLines(bmv.filterForLineEditor(), FreehandLineListener.AUTOKONTOUR);
						SwingUtilities.invokeLater(() -> {
							fhll.saveUndoInfo();
							model.lines.addAll(v);
							repaint();
						});
					}
				} finally {
					bmv.finalizeIt();
					contourBusy = false;
					repaint();
				}
			}
		}.start();
	}

	/**
	 * The image area of the editor. The mouse goes to the listener of the mode.
	 */
	public class Display extends JPanel {

		private static final long serialVersionUID = 1L;
		public IBox viewPort = new IBox(0, 0, 1, 1);

		Display() {
			setBackground(Color.white);
			MouseAdapter ma = new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					boolean left = SwingUtilities.isLeftMouseButton(e);
					Graphics2D g2 = (Graphics2D) getGraphics();
					if (model.mode == FreehandModell.LINES)
						fhll.mousePressed(e.getPoint(), g2, left, FreehandTool.this);
					else if (model.mode == FreehandModell.HOLES)
						fhhl.mousePressed(e.getPoint(), left);
					else if (model.mode == FreehandModell.BAG)
						fhbl.mousePressed(e.getPoint(), left);
					else
						fhrl.mousePressed(e.getPoint(), left);
				}

				public void mouseReleased(MouseEvent e) {
					boolean left = SwingUtilities.isLeftMouseButton(e);
					if (model.mode == FreehandModell.LINES)
						fhll.mouseReleased(e.getPoint(), left, FreehandTool.this);
					else if (model.mode == FreehandModell.HOLES)
						fhhl.mouseReleased(e.getPoint(), left);
					else if (model.mode == FreehandModell.BAG)
						fhbl.mouseReleased(e.getPoint(), left);
					else
						fhrl.mouseReleased(e.getPoint(), left);
					model.setValues();
					repaint();
				}

				public void mouseDragged(MouseEvent e) {
					boolean left = SwingUtilities.isLeftMouseButton(e);
					repaint();
					Graphics2D g2 = (Graphics2D) getGraphics();
					if (model.mode == FreehandModell.LINES)
						fhll.mouseDragged(e, viewPort, left, g2, FreehandTool.this);
					else if (model.mode == FreehandModell.HOLES)
						fhhl.mouseDragged(e, left, g2);
					else if (model.mode == FreehandModell.BAG)
						fhbl.mouseDragged(e, left, g2);
					else
						fhrl.mouseDragged(e, left, g2);
				}

				public void mouseMoved(MouseEvent e) {
					boolean left = SwingUtilities.isLeftMouseButton(e);
					if (model.mode == FreehandModell.LINES) {
						fhll.mouseMoved(e, left, (Graphics2D) getGraphics(), FreehandTool.this);
						setCursor(getCustomCursor());
					} else if (model.mode == FreehandModell.HOLES)
						setCursor(fhhl.mouseMoved(e));
					else if (model.mode == FreehandModell.BAG)
						setCursor(fhbl.mouseMoved(e));
					else
						setCursor(fhrl.mouseMoved(e));
				}
			};
			addMouseListener(ma);
			addMouseMotionListener(ma);
		}

		public Dimension getPreferredSize() {
			Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
			return new Dimension(d.width * 2 / 3, d.height * 2 / 3);
		}

		/** Fits the window of the image into the display; sets scale, zoomDisplay and viewPort. */
		void layoutImage() {
			x_res = y_res = 1.0;
			double w = Math.max(1e-6, window.getWidth()), h = Math.max(1e-6, window.getHeight());
			scale = Math.min((getWidth() - 2 * frame) / w, (getHeight() - 2 * frame) / h);
			if (scale <= 0)
				scale = 1;
			zoomDisplay = new IBox(0, 0, (int) (w * scale), (int) (h * scale));
			viewPort = new IBox(frame, frame, (int) (w * scale), (int) (h * scale));
		}

		void paintImage(Graphics g) {
			layoutImage();
			g.setColor(Color.white);
			g.fillRect(0, 0, getWidth(), getHeight());
			if (lenimage == null)
				return;
			// the whole image drawn so that the window fills the display
			Point a = model.getCursorPosFromImagepos(new DPoint(0.0, p.gi.getImageHeight()));
			Point b = model.getCursorPosFromImagepos(new DPoint(p.gi.getImageWidth(), 0.0));
			g.drawImage(lenimage, a.x, a.y, b.x - a.x, b.y - a.y, this);
		}

		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			paintImage(g);
			Graphics2D g2 = (Graphics2D) g;
			g2.setColor(Color.gray);
			g2.drawRect(viewPort.getX().intValue(), viewPort.getY().intValue(), viewPort.getWidth().intValue(),
					viewPort.getHeight().intValue());
			if (model.mode == FreehandModell.LINES)
				fhll.drawLines(g2, viewPort);
			else if (model.mode == FreehandModell.HOLES)
				fhhl.drawHoles(g2, viewPort);
			else if (model.mode == FreehandModell.BAG)
				fhbl.drawMarks(g2, viewPort);
			else
				fhrl.drawMarks(g2, viewPort);
		}

		/** A node stays inside the image. */
		public DPoint correctDNodePosition(DPoint pn) {
			double x = Math.max(0, Math.min(pn.getX(), p.gi.getImageWidth()));
			double y = Math.max(0, Math.min(pn.getY(), p.gi.getImageHeight()));
			return new DPoint(x, y);
		}

		/**
		 * A line end inside the image; with the vertical or horizontal tool the line keeps the x
		 * or y of its other end.
		 */
		public DPoint correctLineDragPosition(DPoint pt, DPoint other) {
			DPoint d = correctDNodePosition(pt);
			int what = model.getWhat();
			if (what == model.VERTICAL || what == model.ADDVLINE)
				d.setX(other.getX());
			else if (what == model.HORIZONTAL || what == model.ADDHLINE)
				d.setY(other.getY());
			return d;
		}

		/** Draws a line from start to end with its length in the unit of the merger. */
		public void doRuler(Graphics2D g2, Point start, Point end, MouseEvent e, int mode) {
			DPoint a = model.getImageposFromCursor(start), b = model.getImageposFromCursor(end);
			double len = Math.hypot(b.getX() - a.getX(), b.getY() - a.getY());
			g2.setColor(Color.magenta);
			g2.drawLine(start.x, start.y, end.x, end.y);
			g2.drawString(evo.formatUValue(len) + " " + evo.def.unit, end.x + 5, end.y - 5);
		}
	}
}
