package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * Converts the outline of a text in a Java font to vector lines.<br>
 * Implementation only allows to return data as a VPD.<br>
 * Usage:
 * <ul><li>construct an object's instance
 * <li>use object.getPath(String) which returns a VirtualPlotDevice which can be
 * included into a bigger Job or used directly.
 * </ul>
 * All chars of a string are written with the same pen. <br>
 */
public class FontToVPD {
	Font font; // copied font
	/**
	 * Truncated to int in getPoints; it is the number of steps per curve.
	 */
	double quality; // no of iterations
	DPoint actual;
	int actualPen=1;
	Vector tooldata;
	
	public FontToVPD(Font f1, double quality, int pen) {
		// The font is always rescaled to size 20, whatever size f1had, and outline coordinates are
		// in that scale.
		int fhs = 20; // size for write
		String sf="KOI8-R";
		// If no font of this name is installed, Java substitutes its default font.
		if (f1==null)
			font = new Font(sf, Font.PLAIN, fhs); 
		else
			font=f1.deriveFont((float)fhs);
		this.quality=quality;
		actualPen=pen;
	}
	/**
	 * This is a constructor to debug the stuff: just showing a Font.
	 */
	public FontToVPD() {
		JFrame frame = new JFrame();
		frame.setSize(800, 300);
		frame.setContentPane(new JComponent() {
			public void paintComponent(Graphics g) {
				Graphics2D g2 = (Graphics2D) g;
				FontRenderContext c = g2.getFontRenderContext();
				String st="\u4e09\u677f";
				Font f1=new Font("KOI8-R", Font.PLAIN, 178);	
				g.setFont(f1);
				GlyphVector gv1=f1.createGlyphVector(c, st);
				g2.drawGlyphVector(gv1, 10, 200);
				Shape s = gv1.getOutline(370,200);
				AffineTransform trans=new AffineTransform();
				// With flatness 10 the iterator returns only straight segments, so the curve
				// branches of getPoints are not reached here.
				PathIterator it=s.getPathIterator(trans, 10);
				// list path items 
				getPoints(it);
				g2.draw(s);
			}
		});
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Closing the window ends the whole JVM.
				System.exit(0);
			}
		});
		frame.setVisible(true);
	}
	/**
	 * Returns a VPD containing a group of vector elements defining outlines of text.<br>
	 * @param text the string to be drawn on VPD
	 */
	public VirtualPlotDevice getPath(String text) {
		//since we have no Graphics2D instance, we use an image paint device
		BufferedImage bi = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
		// The 20 × 20 image only supplies a Graphics2D and its FontRenderContext; it does not
		// limit the text size.
		Graphics g=bi.getGraphics();
		Graphics2D g2 = (Graphics2D) g;
		FontRenderContext c = g2.getFontRenderContext();
		g.setFont(font);
		GlyphVector gv1=font.createGlyphVector(c, text);
		Shape s=gv1.getOutline();// get non-positioned outline
		AffineTransform trans=new AffineTransform();
		// Without a flatness argument the curves are kept and approximated by doBezier using
		// quality.
		PathIterator it=s.getPathIterator(trans);
		// list path items 
		System.out.println("quality="+quality);
		// getPoints replaces tooldata with a new Vector, so it must run before the bounding box is
		// inserted.
		getPoints(it);
		VirtualPlotDevice plo = new VirtualPlotDevice();
		plo.init(null);
		DBox bb=new DBox(0.0, 0.0, 0.0, 0.0);
		plo.setBoundingBox(bb);
		plo.setToolOffset(new DPoint(-bb.getX(), -bb.getY()));
		plo.setToolScale(new DPoint(1.0,1.0));
		// The bounding box goes first, ahead of the collected lines.
		tooldata.insertElementAt(bb, 0);
		plo.writeValueVector(tooldata);
		plo.mirrorTool(1);
		plo.setBoundingBox(bb);
		return plo;
	}
	private void setPosition(double x, double y) {
		actual=new DPoint(x, y);
	}
	public VLine getVLine(DPoint a, DPoint b) {
		double sx=a.getX(),sy=a.getY(),ex=b.getX(),ey=b.getY();
		return new VLine(new DPoint(sx, sy),new DPoint(ex, ey),actualPen, 0, 0, -1);
	}
	
	/**
	 * pi A PathIterator, where we can traverse along the shape and ask for
	 * points of it.<br>
	 * The segments are collected as lines in 'tooldata'.
	 */
	public void getPoints(PathIterator pi) {
		tooldata=new Vector();
		double coords[] = new double[6];
		// The first point of the current subpath, kept for SEG_CLOSE; null until a MOVETO.
		DPoint start=null;
		while (!pi.isDone()) {
			// coords holds up to three points, the most a cubic segment needs.
			int curseg = pi.currentSegment(coords);
			switch (curseg) {
			case PathIterator.SEG_MOVETO:
				Point2D.Double movepoint = new Point2D.Double(coords[0],
						coords[1]);
				System.out.println("MOVE TO:" + movepoint.x + " " + movepoint.y);
				setPosition(movepoint.x, movepoint.y);
				start=new DPoint(movepoint.x, movepoint.y);
				break;
			case PathIterator.SEG_LINETO:
				Point2D.Double linepoint = new Point2D.Double(coords[0],
						coords[1]);
				System.out.println("LINE TO:" + linepoint.x + " "
						+ linepoint.y);
				tooldata.addElement(getVLine(actual, new DPoint(linepoint.x, linepoint.y)));
				setPosition(linepoint.x, linepoint.y);
				break;
			case PathIterator.SEG_QUADTO:
				Point2D.Double quadpoint = new Point2D.Double(coords[0],
						coords[1]);
				Point2D.Double quadpoint2 = new Point2D.Double(coords[2],
						coords[3]);
				System.out.println("SEG_QUADTO:" + quadpoint.x + " "
						+ quadpoint.y + "; " + quadpoint2.x + " "
						+ quadpoint2.y);
				double point[] = new double[6];
				// the quad is drawn as the equivalent cubic curve
				point[0] = actual.getX() + 2.0 / 3.0 * (quadpoint.x - actual.getX()); // x1
				point[1] = actual.getY() + 2.0 / 3.0 * (quadpoint.y - actual.getY()); // y1
				point[2] = quadpoint2.x + 2.0 / 3.0 * (quadpoint.x - quadpoint2.x); // x2
				point[3] = quadpoint2.y + 2.0 / 3.0 * (quadpoint.y - quadpoint2.y); // y2
				point[4] = quadpoint2.x; // x3
				point[5] = quadpoint2.y; // y3
				doBezier(point, (int) quality);
				break;
			case PathIterator.SEG_CUBICTO:
				Point2D.Double cubicpoint = new Point2D.Double(coords[0],
						coords[1]);
				Point2D.Double cubicpoint2 = new Point2D.Double(coords[2],
						coords[3]);
				Point2D.Double cubicpoint3 = new Point2D.Double(coords[4],
						coords[5]);
				System.out.println("SEG_CUBICTO:" + cubicpoint.x + " "
						+ cubicpoint.y + "; " + cubicpoint2.x + " "
						+ cubicpoint2.y + "; " + cubicpoint3.x + " "
						+ cubicpoint3.y);
				double pOint[] = new double[6];
				pOint[0] = cubicpoint.x; // x1
				pOint[1] = cubicpoint.y; // y1
				pOint[2] = cubicpoint2.x; // x2
				pOint[3] = cubicpoint2.y; // y2
				pOint[4] = cubicpoint3.x; // x3
				pOint[5] = cubicpoint3.y; // y3
				doBezier(pOint, (int) quality);
				break;
			case PathIterator.SEG_CLOSE:
				System.out.println("CLOSE");
				// A closing line is added only if the path did not already end at its start.
				// Clearing start makes a repeated close add nothing.
				if (start!=null && !start.equals(actual)) {
					tooldata.addElement(getVLine(actual, start));
					setPosition(start.getX(), start.getY());
					start=null;
				}
				break;
			// Unknown segment types are reported and skipped.
			default:
				System.out.println("Undefined Seg type");
				break;
			}
			pi.next();
		}
	}
	private void doBezier(double[] point, int step) {
		//start at actual pos
		DPoint s = new DPoint(actual.getX(), actual.getY());
		if (point.length==4) {
			DPoint b1 = new DPoint(point[0], point[1]);
			DPoint e = new DPoint(point[2], point[3]);
			for (int i = 0; i <= step; i++) {
				double t = (double) i / (double) step;
				double x = eval(s.getX(), b1.getX(), e.getX(), t);
				double y = eval(s.getY(), b1.getY(), e.getY(), t);
				tooldata.addElement(getVLine(actual, new DPoint(x, y)));
				actual=new DPoint(x, y);
			}
		}
		else if (point.length==6) {
			DPoint b1 = new DPoint(point[0], point[1]);
			DPoint b2 = new DPoint(point[2], point[3]);
			DPoint e = new DPoint(point[4], point[5]);
			for (int i = 0; i <= step; i++) {
				double t = (double) i / (double) step;
				double x = eval(s.getX(), b1.getX(), b2.getX(), e.getX(), t);
				double y = eval(s.getY(), b1.getY(), b2.getY(), e.getY(), t);
				tooldata.addElement(getVLine(actual, new DPoint(x, y)));
				actual=new DPoint(x, y);
			}
		}
	}
	/**
	 * Cubic Bezier in Bernstein form: p1 is the start, p2 and p3 the control points, p4 the end.
	 */
	private double eval(double p1, double p2, double p3, double p4, double t) {
		double a=((1-t)*(1-t)*(1-t));
		double b=(t*t*t);
		double c=(3*t*(1-t)*(1-t));
		double d=(3*t*t*(1-t));
		return (p1*a)+(p2*c)+(p3*d)+(p4*b);
	}
	private double eval(double p1, double p2, double p3, double t) {
		double a=(t*t);
		double b=(2*t*(1-t));;
		double c=((1-t)*(1-t));
		return (p1*a)+(p2*b)+(p3*c);
	}
	/**
	 * test stuff
	 */
	public static void main(String args[]) {
		new FontToVPD(); // shows the debug frame
	}
}
