/*
 * Swing panel that draws circular arcs and, over them, the cubic Bezier segments that ArcToBezier
 * builds for each arc, so the two can be compared by eye. setData stores the arcs. Each
 * paintComponent call runs findZoom, which sets pbounds, zooM, usable and panelOffset;
 * getCanvasPoint and shift need those values to map world points to pixels with the y axis
 * flipped. Every drawn y is then moved by dy. The getTestData and getData methods build sample arc
 * lists, and main shows one of them in a window.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Path2D;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class BezierTest extends JPanel 
	{
	/**
	 * Default panel size; the constructor uses it as both the minimum and the preferred size.
	 */
	Dimension dim = new Dimension(800,500);
	private static final long serialVersionUID = 17866L;
	Dimension minSize, usable;
	AlphaComposite composite;
	DBox pbounds;
	/**
	 * Scale factor from findZoom, read by scaleToCanvas; it holds no useful value until the first
	 * paint.
	 */
	double zooM;
	Point panelOffset;
	/**
	 * Pixel offset added to every drawn y coordinate; -80 draws the whole picture 80 pixels
	 * higher.
	 */
	int dy = -80;
	Vector<VArc> data;
	Vector<VArc> result;
	
	public BezierTest() 
		{
		minSize = dim;
		float alpha = 0.55f;
		composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
	}

	@Override
	public Dimension getMinimumSize() 
	{
		return minSize;
	}

	@Override
	public Dimension getPreferredSize() {
		return getMinimumSize();
	}
	
	/**
	 * Bounding box of the start, end and center points of every arc, in world units. The
	 * ±1,000,000 start values let the first point replace them. The 30 extra units of height add
	 * headroom at the top, so points from 0 to 100 give the box (0,0,100,130).
	 */
	private DBox getPBounds()
	{
		if (data==null)
			return null;
		int max = data.size();
		double xmin = 1000000;
		double xmax = -xmin;
		double ymin = xmin;
		double ymax = -xmin;
		
		for (int i = 0; i < max; i++)
		{
			VArc l = data.elementAt(i);
			
			DPoint b = l.start;
			if (b.getX() < xmin) xmin = b.getX();
			if (b.getX() > xmax) xmax = b.getX();
			if (b.getY() < ymin) ymin = b.getY();
			if (b.getY() > ymax) ymax = b.getY();
			b = l.end;
			if (b.getX() < xmin) xmin = b.getX();
			if (b.getX() > xmax) xmax = b.getX();
			if (b.getY() < ymin) ymin = b.getY();
			if (b.getY() > ymax) ymax = b.getY();
			b = l.center;
			if (b.getX() < xmin) xmin = b.getX();
			if (b.getX() > xmax) xmax = b.getX();
			if (b.getY() < ymin) ymin = b.getY();
			if (b.getY() > ymax) ymax = b.getY();
		}
		
		ymax += 30;
		return new DBox(xmin,ymin,xmax-xmin,ymax-ymin);
	}
	
	/**
	 * Fits the box into the panel less a 10-pixel frame on each side, first by width and, if that
	 * is too tall, by height. For an 800x500 panel and a 100x130 box: usable is 780x480; zoom 7.8
	 * gives 1014 rows, which is too tall, so zoom becomes 480/130 ≈ 3.69; rw=369, rh=480 and the
	 * offset is (215,10). usable is set before the null check because paintComponent uses it even
	 * without data.
	 */
	private double findZoom() 
	{
		int delta = 0;
		pbounds = getPBounds();
		int frame=10;
		usable = new Dimension(minSize.width-2*frame,minSize.height-2*frame);
		if (pbounds == null)
			return 1;
		double image_w = pbounds.getWidth()+0;
		double image_h = pbounds.getHeight()+delta;
		double zoom = usable.width/image_w;
		int ylen = (int) ((zoom*image_h) + 0.5);
		if (ylen>usable.height)
		{
			zoom = usable.height/image_h;
		}

	
		int rw = (int) ((image_w*zoom) + 0.5);
		int rh = (int) ((image_h*zoom) + 0.5);
		panelOffset = new Point((minSize.width-rw)/2,(minSize.height-rh)/2);
		return zoom;
	}	
	
	/**
	 * Adding 0.5 and truncating rounds to the nearest pixel for positive values; negative values
	 * truncate toward zero, so -2.7 gives -2.
	 */
	public int scaleToCanvas(double x)
	{
		return (int) ((x*zooM)+0.5);
	}
	
	private Point getCanvasPoint(DPoint p)
	{
		return getCanvasPoint(p.getX(),p.getY());
	}
	
	/**
	 * Subtracting the box origin puts the lowest world x and y at pixel 0 before scaling.
	 */
	private Point getCanvasPoint(double x,double y)
	{
		Point pt = new Point(scaleToCanvas(x-pbounds.getX()),scaleToCanvas(y-pbounds.getY()));
		return shift(pt);
	}
	
	// flips the y axis and moves the point into the centered drawing area
	private Point shift(Point pt)
	{
		int px = pt.x;
		// Flips y so the bottom of the box ends up at the bottom of the drawing area; in the
		// example above, world y=0 becomes 480+10=490.
		int py = scaleToCanvas(pbounds.getHeight()) - pt.y;
		return new Point(panelOffset.x + px, panelOffset.y + py);
	}
	
	/**
	 * The raw Vector is stored as Vector<VArc>, so any element that is not a VArc fails with
	 * ClassCastException when it is read. findZoom recomputes pbounds on each paint anyway.
	 */
	public void setData(Vector v)
	{
		data = v;
		pbounds = getPBounds();
		repaint();
	}

	/**
	 * Each BArc from createArc is one cubic segment: start, control points b1 and b2, and end. All
	 * four are converted to canvas points, optionally marked, and then drawn as a Path2D curve in
	 * blue.
	 */
	public void drawBezierM(Graphics g, VArc l, int dy)
	{
		ArcToBezier ab = new ArcToBezier();
		Vector<BArc> v = ab.createArc(l);
		for (int m=0; m < v.size();m++)
		{
			BArc ba = v.elementAt(m);
			Point bp = getCanvasPoint(ba.end.getX(),ba.end.getY());
			Point pos = getCanvasPoint(ba.start.getX(),ba.start.getY());
			Point b1 = getCanvasPoint(ba.b1.getX(),ba.b1.getY());
			Point b2 = getCanvasPoint(ba.b2.getX(),ba.b2.getY());

			if (showBs)
			{
				g.setColor(Color.blue);
				int r = 6;
				int d=2;
				g.drawArc(b1.x-r/2,b1.y+dy-r/2,r,r,0,360);//b1 bezier
				g.drawArc(b2.x-r/2,b2.y+dy-r/2,r,r,0,360);//b2 bezier
				g.drawString("B1",b1.x+d,b1.y+dy);//b1 bezier
				g.drawString("B2",b2.x+d,b2.y+dy);//b2 bezier
				g.setColor(Color.black);
				g.drawArc(bp.x-r/2,bp.y+dy-r/2,r,r,0,360);//end point
				g.drawString("E",bp.x+d,bp.y+dy);//end point
			}
			
			g.setColor(Color.blue);

				Path2D bez = new Path2D.Double();
				// The points are shifted in place only after the markers are drawn; the markers
				// add dy on their own, and shifting earlier would move them by twice dy.
				pos.y += dy;
				b1.y += dy;
				b2.y += dy;
				bp.y += dy;
				bez.moveTo(pos.x,pos.y);
				bez.curveTo(b1.x, b1.y, b2.x, b2.y, bp.x, bp.y);
				((Graphics2D) g).draw(bez); 
			
		}
	}
	
	@Override
	public void paintComponent(Graphics g) 
	{
		// Fills only the minSize area. The composite with alpha 0.55 lets the red arc stay visible
		// under the blue Bezier curves.
		super.paintComponent(g);		
		g.setColor(Color.white);
		g.fillRect(0, 0, minSize.width, minSize.height);
		
		Graphics2D g2 = (Graphics2D) g;
		g2.setComposite(composite);
		
		// Must run before any getCanvasPoint call, because it sets the bounds and the offset that
		// the mapping reads.
		zooM = findZoom();
		
		DPoint origin = new DPoint(0,0);
		// Gray axes through the world origin: x runs right to usable.width and y runs up to the
		// top edge.
		Point or = getCanvasPoint(origin.getX(),origin.getY());
		
		g.setColor(Color.gray);
		g.drawLine(or.x,or.y+dy,usable.width,or.y+dy);
		g.drawLine(or.x,or.y+dy,or.x,0);
		
		
		ArcToBezier atb = new ArcToBezier();
		if (data!=null)
		{
			int max = data.size();
			for (int n=0; n < max; n++)
			{
				VArc l = data.elementAt(n);
				g.setColor(Color.gray);
				Point bp = getCanvasPoint(l.end.getX(),l.end.getY());
				Point pos = getCanvasPoint(l.start.getX(),l.start.getY());
				Point center = getCanvasPoint(l.center.getX(),l.center.getY());
				
				g.drawLine(pos.x, pos.y+dy, bp.x, bp.y+dy);
		
				g.setColor(Color.red);
				double rd = l.getRadius();
				
				int rad = scaleToCanvas(rd)*2;
				int a1,a2, da;
				
				// getAngles returns the start and end angles in radians as x and y; they are
				// rounded to whole degrees for Graphics.drawArc, where positive sweeps turn
				// counterclockwise.
				DPoint ang = atb.getAngles(l.start, l.center, l.end,rd);
				a1 = (int) ((ang.getX()*360/(2*Math.PI))+0.5);
				a2 = (int) ((ang.getY()*360/(2*Math.PI))+0.5);
				
				// When l.b is true, sweeps over 180 become negative: a1=10 and a2=350 give 340,
				// then -20. Otherwise negative sweeps wrap to positive: a1=90 and a2=0 give 270.
				da = a2-a1;
				if (l.b)
				{
					if (da >180) da = da-360;
				}
				else
				{
					if (da < 0)
					da = 360+da;
				}

				
				// rad holds the diameter in pixels; drawArc takes the top-left corner of the
				// bounding square, so half of it is subtracted from the center.
				g.drawArc(center.x-rad/2, center.y+dy-rad/2, rad, rad, a1, da);
				g.setColor(Color.gray);
				int r = 4;
				int dcenter = 15;

				g.drawArc(bp.x-r/2,bp.y+dy-r/2,r,r,0,360);//end point
				g.drawArc(pos.x-r/2,pos.y+dy-r/2,r,r,0,360);//start point
				g.drawLine(center.x,center.y+dy,center.x+dcenter,center.y+dy);
				g.drawLine(center.x,center.y+dy,center.x,center.y+dy-dcenter);
				g.setColor(Color.green);
				g.drawArc(center.x-r/2, center.y+dy-r/2, r, r, 0, 360);
				drawBezierM(g,l,dy);		
			}
		}
	
		
	}

	/**
	 * Four quarter arcs of radius 50 around (50,50), with b true, each starting where the previous
	 * one ends, so together they close a circle.
	 */
	public Vector<VArc> getTestData()
	{
		Vector<VArc> v = new Vector<VArc>();
		
		int pen = 8;
		boolean b = true;
		int or = 0;
		
		v.addElement(new VArc(new DPoint(0,50),new DPoint(50,100),new DPoint(50,50),b,pen,or,-1));
		v.addElement(new VArc(new DPoint(50,100),new DPoint(100,50),new DPoint(50,50),b,pen,or,-1));
		v.addElement(new VArc(new DPoint(100,50),new DPoint(50,0),new DPoint(50,50),b,pen,or,-1));
		v.addElement(new VArc(new DPoint(50,0),new DPoint(0,50),new DPoint(50,50),b,pen,or,-1));

		return v;
	}
	
	/**
	 * The same circle split at the diagonal points; of = sin(π/4)·50 ≈ 35.36.
	 */
	public Vector<VArc> getTestData2()
	{
		Vector<VArc> v = new Vector<VArc>();
		
		int pen = 8;
		boolean b = true;
		double r = 50;
		double of = Math.sin(Math.PI/4.0)*r;
		DPoint c = new DPoint(50.0,50.0);
		int or = 0;
		v.addElement(new VArc(new DPoint(c.getX()-of,c.getY()+of),new DPoint(c.getX()+of,c.getY()+of),c,b,pen,or,-1));
		v.addElement(new VArc(new DPoint(c.getX()+of,c.getY()+of),new DPoint(c.getX()+of,c.getY()-of),c,b,pen,or,-1));
		v.addElement(new VArc(new DPoint(c.getX()+of,c.getY()-of),new DPoint(c.getX()-of,c.getY()-of),c,b,pen,or,-1));
		v.addElement(new VArc(new DPoint(c.getX()-of,c.getY()-of),new DPoint(c.getX()-of,c.getY()+of),c,b,pen,or,-1));

		return v;
	}

	/**
	 * The same diagonal points visited in the opposite order, with b false.
	 */
	public Vector<VArc> getTestData3()
	{
		Vector<VArc> v = new Vector<VArc>();
		
		int pen = 8;
		boolean b = false;
		double r = 50;
		double ang = Math.PI/4.0;
		double of = Math.sin(ang)*r;
		DPoint c = new DPoint(50.0,50.0);
		int or = 0;
		v.addElement(new VArc(new DPoint(c.getX()-of,c.getY()+of),new DPoint(c.getX()-of,c.getY()-of),c,b,pen,or,-1));
		v.addElement(new VArc(new DPoint(c.getX()-of,c.getY()-of),new DPoint(c.getX()+of,c.getY()-of),c,b,pen,or,-1));
		v.addElement(new VArc(new DPoint(c.getX()+of,c.getY()-of),new DPoint(c.getX()+of,c.getY()+of),c,b,pen,or,-1));
		v.addElement(new VArc(new DPoint(c.getX()+of,c.getY()+of),new DPoint(c.getX()-of,c.getY()+of),c,b,pen,or,-1));

		return v;
	}
	
	public Vector<VArc> getTestData4()
	{
		Vector<VArc> v = new Vector<VArc>();
		
		int pen = 8;
		DPoint c = new DPoint(0.0,0.0);
		int or = 0;
		boolean b = false;
		v.addElement(new VArc(new DPoint(7.3,1.3),new DPoint(-2.5,6.9),c,b,pen,or,-1));
		b = true;
		v.addElement(new VArc(new DPoint(-2.5,6.9),new DPoint(-1,13),new DPoint(1.3,9.2),b,pen,or,-1));
		b = true;

		b = true;

		return v;
	}
	
	/**
	 * Points at -10°, 30°, 100° and 240° on a circle of radius 50 around (30,20), chained from p4
	 * back to p1.
	 */
	public Vector<VArc> getTestData5()
	{
		Vector<VArc> v = new Vector<VArc>();
		
		int pen = 8;
		double r = 50;
		double twoPI = 2*Math.PI;
		DPoint c = new DPoint(30.0,20.0);
		double ang = -10*twoPI/360;
		DPoint p1 = new DPoint((r*Math.cos(ang)) + c.getX(),(r*Math.sin(ang)) + c.getY());
		ang = 30*twoPI/360;
		DPoint p2 = new DPoint((r*Math.cos(ang)) + c.getX(),(r*Math.sin(ang)) + c.getY());
		ang = 100*twoPI/360;
		DPoint p3 = new DPoint((r*Math.cos(ang)) + c.getX(),(r*Math.sin(ang)) + c.getY());
		ang = 240*twoPI/360;
		DPoint p4 = new DPoint((r*Math.cos(ang)) + c.getX(),(r*Math.sin(ang)) + c.getY());
		int or = 0;
		
		boolean b = true;
		v.addElement(new VArc(p4,p3,c,b,pen,or,-1));
		v.addElement(new VArc(p3,p2,c,b,pen,or,-1));
		v.addElement(new VArc(p2,p1,c,b,pen,or,-1));

		
		return v;
	}

	/**
	 * Ten chained random arcs; each one starts at a copy of the previous end.
	 */
	public Vector<VArc> getTestData6()
	{
		Vector<VArc> v = new Vector<VArc>();
		DPoint start = new DPoint(0,0);
		for(int n = 0; n < 10; n++)
		{
			VArc a = this.getRandomArc(start);
			v.addElement(a);
			start = new DPoint(a.end.getX(),a.end.getY());
		}
		return v;
	}
	
	private static double getRandom(double range)
		{
		return Math.random()*range;
	}
	
	/**
	 * The center lies at a random angle, radius away from start, and the end lies at another
	 * random angle on the same circle, so start and end share the radius, which falls in [1,51).
	 */
	public VArc getRandomArc(DPoint start)
	{
		int pen = 9;
		double twoPI = 2*Math.PI;
		
		double radius = 1+getRandom(50.0);
		double sa = getRandom(360);
		double a = sa*twoPI/360;
		DPoint center = new DPoint(start.getX()+radius*Math.cos(a),start.getY()+radius*Math.sin(a));
		double sb = getRandom(360);
		double b = sb*twoPI/360;
		DPoint end = new DPoint(center.getX()+radius*Math.cos(b),center.getY()+radius*Math.sin(b));
		
		boolean clock = false;
		return new VArc(start,end,center,clock,pen,0,-1);
	}

	/**
	 * The list returned holds two arcs with fixed coordinates; the second one ends at the start of
	 * the first.
	 */
	public Vector<VArc> getData1()
	{
		Vector<VArc> v = new Vector<VArc>();
		
		int or = 0;
		DPoint start = new DPoint(591.88,991.18);
		DPoint end = new DPoint(595,988.24);
		DPoint center = new DPoint(end.getX()-3.12,end.getY()-0.13);
		VArc a = new VArc(start,end,center,true,8,or,-1);
		start = new DPoint(246.94,1073.11);
		end = new DPoint(252.5,1086.28);
		center = new DPoint(233.49,1086.29);
		a = new VArc(start,end,center,false,9,or,-1);
		v.addElement(a);
		start = new DPoint(233.5,1067.66);
		end = new DPoint(246.94,1073.11);
		center = new DPoint(233.5,1086.3);
		a = new VArc(start,end,center,false,9,or,-1);
		v.addElement(a);
		return v;
	}
	
	public static void main(String[] args) 
	{
		BezierTest disp = new BezierTest();
		disp.setData(disp.getData1());
		JFrame f = new JFrame();
		f.setTitle("Beziertest");
		f.getContentPane().add(disp);
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// pack sizes the frame from getPreferredSize, which is 800x500.
		f.pack();
		f.setVisible(true);
	}
	/**
	 * When true, drawBezierM also marks each segment's control points and end point.
	 */
	boolean showBs = false;

}
