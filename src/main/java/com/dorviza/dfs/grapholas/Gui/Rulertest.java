/*
 * Draws a test scene for the ruler: a fixed data rectangle is scaled to fit a 990x940 panel, and
 * one sample arc is mapped into it with its centre, start and end marked. findZoom picks the
 * largest scale that fits both dimensions and sets panelOffset to centre the scaled box.
 * getCanvasPoint combines zooM, panelOffset and zoomDisplay to turn data coordinates into pixels
 * with y flipped. paintComponent draws the view box, the arcs and an NRuler in translucent colour,
 * and main shows the panel in a frame.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Gui.Plugins.VArc;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.IBox;
import com.dorviza.dfs.grapholas.Tools.MyDoubleArc;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class Rulertest extends JPanel {
	private static final long serialVersionUID = 17865L;
	Dimension minSize;
	Dimension dim = new Dimension(990, 940);
	/**
	 * Source-over at 55% opacity, so everything painted after setComposite is translucent.
	 */
	AlphaComposite composite;
	double delta = 20;
	DBox pbounds = null;
	double zooM;
	Point panelOffset;
	Point rulerDim;
	Dimension resPanel;
	IBox zoomDisplay;
	EnvironmentObject evo;
	/**
	 * Pixel margin added around the drawing area and the ruler.
	 */
	int frame = 10;

	public Rulertest(EnvironmentObject evo) {
		this.evo = evo;
		minSize = dim;
		float alpha = 0.55F;
		composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);

		// The order matters: findZoom reads pbounds and resPanel, and the box below needs zooM.
		pbounds = getPBounds();
		rulerDim = new Point(35, 20);

		// With the defaults, resPanel is 990-20-35 by 940-20-20, which is 935 by 900.
		resPanel = new Dimension(minSize.width - (2 * frame) - rulerDim.x, minSize.height - (2 * frame) - rulerDim.y);
		zooM = findZoom();

		int disp_w = (int) (pbounds.getWidth() * zooM);
		int disp_h = (int) (pbounds.getHeight() * zooM);

		int cx, cy;
		cx = rulerDim.x + (resPanel.width - disp_w) / 2;
		cy = rulerDim.y + (resPanel.height - disp_h) / 2;
		// This assignment replaces the one above. With the defaults, zoomDisplay is (127, 0, 750,
		// 900), because cx = 35 + (935-750)/2.
		cy = (resPanel.height - disp_h) / 2;
		zoomDisplay = new IBox(cx, cy, disp_w, disp_h);
	}

	public Dimension getMinimumSize() {
		return minSize;
	}

	public Dimension getPreferredSize() {
		return getMinimumSize();
	} // public Dimension getPreferredSize()

	private DBox getPBounds() {
		// The fixed data area has origin (440, 90), width 50 and height 60.
		return new DBox(440, 90, 50, 60);
	}

	private double findZoom() {

		System.out.println("pbounds=" + pbounds);
		double image_w = pbounds.getWidth();
		double image_h = pbounds.getHeight();

		// The width is fitted first, and the height is used instead if the scaled height
		// overflows. With the defaults, 935/50 = 18.7 gives 1122 > 900, so zoom = 900/60 = 15, rw
		// = 750, rh = 900 and panelOffset = (92, 0).
		double zoom = (double) (resPanel.width) / image_w;
		int ylen = (int) (zoom * image_h + 0.5);
		if (ylen > resPanel.height) zoom = (double) (resPanel.height) / image_h;
		int rw = (int) (image_w * zoom + 0.5);
		int rh = (int) (image_h * zoom + 0.5);
		panelOffset = new Point((resPanel.width - rw) / 2, (resPanel.height - rh) / 2);
		System.out.println("zoom=" + zoom);
		return zoom;
	}

	private Point getCanvasPoint(DPoint p) {
		return getCanvasPoint(p.getX(), p.getY());
	}

	private Point getCanvasPoint(double x, double y) {
		// Adding 0.5 before the int cast rounds non-negative values to the nearest pixel.
		int px = (int) ((x - pbounds.getX()) * zooM + 0.5);
		// Y is flipped because canvas y grows downward. For (450,130): px = 10*15 = 150, py =
		// 900-40*15 = 300, giving canvas (287, 310).
		int py = zoomDisplay.getHeight() - (int) ((y - pbounds.getY()) * zooM + 0.5);
		System.out.println("minSize=" + this.minSize + " x,y=" + x + ", " + y + " p=" + px + ", " + py);
		// The ruler width shifts x only; y gets no ruler offset.
		return new Point(frame + rulerDim.x + panelOffset.x + px, frame + panelOffset.y + py);
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g); // Make sure background is cleared
		g.setColor(Color.white);
		// Only the fixed minimum size is painted white, even if the panel is larger.
		g.fillRect(0, 0, minSize.width, minSize.height);
		Graphics2D g2 = ((Graphics2D) g);
		g2.setComposite(composite);
		// The view box is zoomDisplay moved by the frame margin, which gives (137, 10, 750, 900)
		// with the defaults.
		IBox viewPort = new IBox(zoomDisplay.getX() + frame, zoomDisplay.getY() + frame, zoomDisplay.getWidth(), zoomDisplay.getHeight());
		g2.setColor(Color.black);
		g2.drawRect(viewPort.getX(), viewPort.getY(), viewPort.getWidth(), viewPort.getHeight());
		g2.setColor(Color.yellow);
		g2.drawLine(viewPort.getX(), viewPort.getY(), viewPort.getMaxX(), viewPort.getMaxY());
		g2.drawLine(viewPort.getMaxX(), viewPort.getY(), viewPort.getX(), viewPort.getMaxY());

		Vector<VArc> arc = getArcs();
		int n = 0;
		for (n = 0; n < arc.size(); n++)
			arcTest(g, arc.elementAt(n));

		boolean showRuler = true;
		if (showRuler) {
			Point frame = new Point(viewPort.getX(), viewPort.getY());
			IBox dim = new IBox(viewPort.getX(), viewPort.getY(), viewPort.getWidth(), viewPort.getHeight());
			;
			Point logoOff = new Point(30, 4);
			NRuler gr = new NRuler(evo, frame, dim, logoOff, this.getBackground(), new Point(0, 0), rulerDim);
			gr.setHOrientation(true);

			gr.drawRuler(g2, pbounds, zooM);
		}
		// findZoom recomputes the same zoom and panelOffset, since its inputs are unchanged.
		zooM = findZoom();
	}

	private Vector<VArc> getArcs() {
		Vector<VArc> arc = new Vector<>();

		// Start (450,130), end (460,120) and centre (450,120); both ends lie 10 units from the
		// centre.
		arc.addElement(new VArc(new DPoint(450, 130), new DPoint(460, 120), new DPoint(450, 120), false, 9, 0, -1));
		return arc;
	}

	public void arcTest(Graphics g3, VArc m) {
		g3.setColor(Color.red);
		DPoint s = new DPoint(m.start.getX(), m.start.getY());
		DPoint e = new DPoint(m.end.getX(), m.end.getY());
		DPoint c = new DPoint(m.center.getX(), m.center.getY());
		Point start = getCanvasPoint(s);
		Point stop = getCanvasPoint(e);
		Point center = getCanvasPoint(c);

		// The centre is passed as an offset from the start point, and the last argument is 0 when
		// m.b is true and 1 otherwise.
		new MyDoubleArc((Graphics2D) g3, start.x, start.y, stop.x, stop.y, center.x - start.x, center.y - start.y, ((m.b) ? 0 : 1));
		// Each marker is a circle of radius 5: blue at the centre, green at the start, red at the
		// end.
		int r = 5;
		g3.setColor(Color.blue);
		g3.drawArc(center.x - r, center.y - r, 2 * r, 2 * r, 0, 360);
		g3.setColor(Color.green);
		g3.drawArc(start.x - r, start.y - r, 2 * r, 2 * r, 0, 360);
		g3.setColor(Color.red);
		g3.drawArc(stop.x - r, stop.y - r, 2 * r, 2 * r, 0, 360);

	}

	/**
	 * Runs the panel on its own in a frame that exits the program when closed.
	 */
	public static void main(String s[]) {
		EnvironmentObject evo = new EnvironmentObject(null);
		evo.init();
		Rulertest pl = new Rulertest(evo);
		JFrame f = new JFrame();
		f.setTitle("Ruler Test");
		f.getContentPane().add(pl);
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.pack();
		f.setVisible(true);
	}
}
