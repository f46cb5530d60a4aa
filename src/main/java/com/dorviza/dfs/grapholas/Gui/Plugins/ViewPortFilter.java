/*
 * A test panel for integer Line segments clipped against a single IBox view port. main creates
 * random lines and clips each one with ClipToViewPort; the panel then draws the view port in
 * yellow, the input in gray and the clipped output in blue. paintComponent calls findZoom first,
 * which sets pbounds, panelOffset and zooM for getCanvasPoint. Unlike ViewPortDoubleTest, scaling
 * uses the whole 800x500 area with no frame, and y is not flipped, so larger y values are drawn
 * lower on screen.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Tools.ClipToViewPort;
import com.dorviza.dfs.grapholas.Tools.IBox;
import com.dorviza.dfs.grapholas.Tools.Line;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class ViewPortFilter extends JPanel {
	
	Dimension dim=new Dimension(800,500);

	private static final long serialVersionUID = 17866L;
	Dimension minSize;
	AlphaComposite composite;

	
	IBox pbounds;
	double zooM;
	Point panelOffset;
	Vector<Line> data,result;
	IBox viewPort; 
	
	public ViewPortFilter(Vector v,IBox viewPort) {
		data=v;
		minSize=dim;
		float alpha=0.55f;
		composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);  
		this.viewPort=viewPort;
	}
	
	@Override
	public Dimension getMinimumSize() {
		return minSize;
	}
	
	@Override
	public Dimension getPreferredSize() {		
		return getMinimumSize();
	}
	
	/**
	 * Runs the same bounds scan over integer points. The end point is rebuilt as a Point from
	 * getXEnd and getYEnd. An empty vector yields a box at (100000000,100000000) with a width and
	 * height of -200000000.
	 */
	private IBox getPBounds() {
		if (data==null) return null;
		int xmin=100000000;
		int xmax=-100000000;
		int ymin=100000000;
		int ymax=-100000000;
		for (int n=0;n<data.size();n++) {
			Line l=data.elementAt(n);
			Point b=l.start;
			if (b.x<xmin) xmin=b.x;
			if (b.x>xmax) xmax=b.x;
			if (b.y<ymin) ymin=b.y;
			if (b.y>ymax) ymax=b.y;
			b=new Point(l.getXEnd(),l.getYEnd());
			if (b.x<xmin) xmin=b.x;
			if (b.x>xmax) xmax=b.x;			
			if (b.y<ymin) ymin=b.y;
			if (b.y>ymax) ymax=b.y;			
		}
		return new IBox(xmin,ymin,xmax-xmin,ymax-ymin);
	}
	
	/**
	 * Example: a 500x500 bound gives zoom 800/500=1.6; its height of 800 exceeds 500, so zoom
	 * becomes 500/500=1.0, rw=rh=500 and panelOffset=(150,0). A zero image_w makes the double
	 * division yield infinity.
	 */
	private double findZoom() {
		
		int delta=0;
		
		pbounds=getPBounds();
		
		System.out.println("pbounds="+pbounds);
		
		if (pbounds==null) return 1;
		int image_w=pbounds.getWidth(); 
		int image_h=pbounds.getHeight()+delta;
		double zoom=(double)minSize.width/(double)image_w;
		int ylen=(int)(zoom*image_h+0.5);
		if (ylen>minSize.height) zoom=(double)minSize.height/(double)image_h;
		int rw=(int)(image_w*zoom+0.5);
		int rh=(int)(image_h*zoom+0.5);
		panelOffset=new Point((minSize.width-rw)/2,(minSize.height-rh)/2);
		System.out.println("zoom="+zoom);
		return zoom;
	}
	
	private Point getCanvasPoint(Point p) {
		return getCanvasPoint(p.x,p.y);
	}
	
	/**
	 * Integer offsets from pbounds are scaled and rounded half up, and y is not inverted. Example:
	 * with zoom 1.0, pbounds at (0,0) and offset (150,0), the point (10,20) maps to (160,20).
	 */
	private Point getCanvasPoint(int x,int y) {
		int px=(int)((x-pbounds.getX())*zooM+0.5);
		int dy=(y-pbounds.getY());
		int py=(int)(dy*zooM+0.5);
		return new Point(panelOffset.x+px,panelOffset.y+py);
	}
	
	public void setData(Vector v) {
		data=v;
		pbounds=getPBounds();
		repaint();
	}
	
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.setColor(Color.white);
		g.fillRect(0,0,minSize.width,minSize.height);

		Graphics2D g2=(Graphics2D)g;
		g2.setComposite(composite);
		
		zooM=findZoom();
		// Every shape is shifted 40 pixels down when drawn.
		int dy=40;
		
		g.setColor(Color.yellow);
	
		// With an unflipped y axis, (x,y) maps to the top-left corner and (maxX,maxY) to the
		// bottom-right corner, so the box keeps a positive size.
		Point sp=getCanvasPoint(viewPort.getX(),viewPort.getY());
		Point ep=getCanvasPoint(viewPort.getMaxX(),viewPort.getMaxY());
		IBox vbox=new IBox(sp.x,sp.y,ep.x-sp.x,ep.y-sp.y);
		g.fillRect(vbox.getX(),vbox.getY()+dy,vbox.getWidth(),vbox.getHeight());
		g.setColor(Color.black);
		

		if (data!=null) {
			int max=data.size();
			for (int n=0;n<max;n++) {
				Line l=data.elementAt(n);
				g.setColor(Color.gray);
				Point bp=getCanvasPoint(l.getXEnd(),l.getYEnd());
				Point pos=getCanvasPoint(l.start.x,l.start.y);
				g.drawLine(pos.x,pos.y+dy,bp.x,bp.y+dy);
				// Marks the end point with a 4x4 circle whose top-left corner sits on that point.
				g.drawArc(bp.x,bp.y+dy,4,4,0,360);					
			}
		}
			
		if (result!=null) {
			int max=result.size();
			int dist=0;
			for (int n=0;n<max;n++) {
				Line l=result.elementAt(n);
				g.setColor(Color.blue);
				Point bp=getCanvasPoint(l.getXEnd(),l.getYEnd());
				Point pos=getCanvasPoint(l.start.x,l.start.y);
				g.drawLine(pos.x+dist,pos.y+dy,bp.x+dist,bp.y+dy);
			}
		}
		
	}
	
	/**
	 * Coordinates are truncated to ints in the range [0,500).
	 */
	public static Vector<Line> getRandomData(int anz) {
		Vector<Line> v=new Vector<Line>();
		for (int n=0;n<anz;n++) {
			Point p1=new Point(getRandom(500),getRandom(500));
			Point p2=new Point(getRandom(500),getRandom(500));
			Line l=new Line(p1,p2,11);
			v.addElement(l);
		}
		return v;
	}
	
	private static int getRandom(int range) {
		return (int)(Math.random()*range);
	}
	
	public static Vector getTestData() {
		Vector<Line> v=new Vector<Line>();
		v.addElement(new Line(new Point(100,200), new Point(420,93), 11));
		v.addElement(new Line(new Point(46,490), new Point(460,385), 11));
		v.addElement(new Line(new Point(158,5), new Point(144,162), 11));
		v.addElement(new Line(new Point(300,500), new Point(450,350), 11));
		v.addElement(new Line(new Point(180,220), new Point(130,20), 11));
		v.addElement(new Line(new Point(0,432), new Point(432,0), 11));
		v.addElement(new Line(new Point(0,0), new Point(432,458), 11));
		v.addElement(new Line(new Point(50,80), new Point(32,58), 11));
		v.addElement(new Line(new Point(100,60), new Point(200,300), 11));
		v.addElement(new Line(new Point(50,0), new Point(30,90), 11));
		v.addElement(new Line(new Point(10,200), new Point(450,250), 11));
		v.addElement(new Line(new Point(450,300), new Point(50,250), 11));
		v.addElement(new Line(new Point(350,200), new Point(350,150), 11));
		v.addElement(new Line(new Point(100,0), new Point(450,150), 11));
		return v;
	}
	
	/**
	 * testNeg selects clipNegative, which returns an array that may be null and whose entries may
	 * also be null. Otherwise clip is used, which returns one line or null. Only non-null lines
	 * reach result.
	 */
	public static void main(String argv[]) {
		boolean testNeg=true;
		boolean random=true;
		Vector<Line> orig=null;
		if (!random) orig=getTestData();
		else orig=getRandomData(120);
		// The view port spans x from 150 to 400 and y from 100 to 400.
		IBox viewPort=new IBox(150,100,250,300);
		
		ClipToViewPort cvp=new ClipToViewPort(viewPort);
		Vector<Line> result=new Vector<Line>();
		
		if (testNeg) {
			for (int n=0;n<orig.size();n++) {
				Line[] l=cvp.clipNegative(orig.elementAt(n));
				if (l!=null) {
					for (int q=0;q<l.length;q++) {
						if (l[q]!=null) result.addElement(l[q]);
					}
				}
			}
		}
		else {
			for (int n=0;n<orig.size();n++) {
				Line l=cvp.clip(orig.elementAt(n));
				if (l!=null) result.addElement(l);
			}
		}
		
		ViewPortFilter disp=new ViewPortFilter(orig,viewPort);
		disp.result=result;
		
		JFrame f=new JFrame();
		f.setTitle("ClipToViewPort using Lines");
		f.getContentPane().add(disp);
		f.setDefaultCloseOperation (JFrame.EXIT_ON_CLOSE);
		f.pack();
        f.setVisible(true);	
		
	}
	
	
}
