/*
 * A test panel that draws double-precision VLine segments, a set of clip rectangles and an
 * optional result vector, all scaled to fit an 800 by 500 area. Each paint first calls findZoom,
 * which recomputes pbounds from data and sets usable, panelOffset and the zoom that getCanvasPoint
 * needs. Clip boxes are filled yellow, input lines gray with a small circle at each end point, and
 * result lines blue, all through a translucent composite. main builds random lines, runs them
 * through ClipViewPorts and shows the panel in a frame.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.IBox;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class ViewPortDoubleTest extends JPanel {
	
	Dimension dim=new Dimension(800,500);

	private static final long serialVersionUID = 17866L;
	Dimension minSize;
	Dimension usable;
	AlphaComposite composite;

	
	DBox pbounds;
	double zooM;
	Point panelOffset;
	Vector<VLine> data,result;
	Vector<DBox> clips;
	
	/**
	 * The Vector is raw, and its elements are cast to VLine only when painting, so any other
	 * element type fails there with a ClassCastException. The 0.55 alpha lets overlapping yellow
	 * boxes and lines show through each other.
	 */
	public ViewPortDoubleTest(Vector v,Vector<DBox> clip) {
		data=v;
		minSize=dim;
		float alpha=0.55f;
		composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);  
		clips=clip;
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
	 * Scans both end points of every line for the minimum and maximum x and y. An empty vector
	 * leaves the sentinels in place, which gives a box at (1000000,1000000) with a width and
	 * height of -2000000.
	 */
	private DBox getPBounds() {
		if (data==null) return null;
		int max=data.size();
		double xmin=1000000;
		double xmax=-1000000;
		double ymin=1000000;
		double ymax=-1000000;
		for (int n=0;n<max;n++) {
			VLine l=data.elementAt(n);
			DPoint b=l.start;
			if (b.getX()<xmin) xmin=b.getX();
			if (b.getX()>xmax) xmax=b.getX();
			if (b.getY()<ymin) ymin=b.getY();
			if (b.getY()>ymax) ymax=b.getY();
			b=l.end;
			if (b.getX()<xmin) xmin=b.getX();
			if (b.getX()>xmax) xmax=b.getX();			
			if (b.getY()<ymin) ymin=b.getY();
			if (b.getY()>ymax) ymax=b.getY();			
		}
		return new DBox(xmin,ymin,xmax-xmin,ymax-ymin);
	}
	
	/**
	 * Fits pbounds into usable, which is the 800x500 size less a 10-pixel frame on each side
	 * (780x480). Width decides the zoom unless the scaled height exceeds 480. Example: a 500x500
	 * bound gives 780/500=1.56; the height of 780 is too tall, so zoom becomes 480/500=0.96,
	 * rw=rh=480 and panelOffset=((800-480)/2,(500-480)/2)=(160,10).
	 */
	private double findZoom() {
		
		int delta=0;
		
		pbounds=getPBounds();
		
		System.out.println("pbounds="+pbounds);
		
		int frame=10;
		usable=new Dimension(minSize.width-2*frame,minSize.height-2*frame);
		
		// usable is set before this return, so it exists even when there is no data.
		if (pbounds==null) return 1;
		double image_w=pbounds.getWidth(); 
		double image_h=pbounds.getHeight()+delta;
		// If every point shares one x, image_w is 0 and this double division yields infinity.
		double zoom=usable.width/image_w;
		int ylen=(int)(zoom*image_h+0.5);
		if (ylen>usable.height) zoom=(double)usable.height/image_h;
		int rw=(int)(image_w*zoom+0.5);
		int rh=(int)(image_h*zoom+0.5);
		panelOffset=new Point((minSize.width-rw)/2,(minSize.height-rh)/2);
		System.out.println("zoom="+zoom);
		return zoom;
	}
	
	private Point getCanvasPoint(DPoint p) {
		return getCanvasPoint(p.getX(),p.getY());
	}
	
	/**
	 * Maps model coordinates to pixels. x grows to the right from pbounds.getX(), while y is
	 * flipped by subtracting it from usable.height, so larger y values are drawn higher. Both
	 * values are rounded by adding 0.5 before truncation. Example: with zoom 0.96, pbounds at the
	 * origin and offset (160,10), the point (0,0) maps to (160,490).
	 */
	private Point getCanvasPoint(double x,double y) {
		int px=(int)((x-pbounds.getX())*zooM+0.5);
		int py=usable.height-(int)((y-pbounds.getY())*zooM+0.5);
		return new Point(panelOffset.x+px,panelOffset.y+py);
	}
	
	/**
	 * Recomputes pbounds and requests a repaint. The zoom and offset are recomputed only when
	 * paintComponent runs.
	 */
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
		
		// This call must come before any getCanvasPoint call, because it sets pbounds, usable,
		// panelOffset and zooM.
		zooM=findZoom();
		// Every shape is shifted 40 pixels down when drawn.
		int dy=40;
		
		for (int n=0;n<clips.size();n++) {
			g.setColor(Color.yellow);
			DBox viewPort=clips.elementAt(n);
			// Because the y axis is flipped, the box's top-left corner on screen comes from (x,
			// maxY) and its bottom-right corner from (maxX, y). This keeps the width and height
			// positive.
			Point sp=getCanvasPoint(viewPort.getX(),viewPort.getMaxY());
			Point ep=getCanvasPoint(viewPort.getMaxX(),viewPort.getY());
			IBox vbox=new IBox(sp.x,sp.y,ep.x-sp.x,ep.y-sp.y);
			g.fillRect(vbox.getX(),vbox.getY()+dy,vbox.getWidth(),vbox.getHeight());
			g.setColor(Color.black);
		

		}
		
		if (data!=null) {
			int max=data.size();
			for (int n=0;n<max;n++) {
				VLine l=data.elementAt(n);
				g.setColor(Color.gray);
				Point bp=getCanvasPoint(l.end.getX(),l.end.getY());
				Point pos=getCanvasPoint(l.start.getX(),l.start.getY());
				g.drawLine(pos.x,pos.y+dy,bp.x,bp.y+dy);
				// Marks the end point with a 4x4 circle whose top-left corner sits on that point.
				g.drawArc(bp.x,bp.y+dy,4,4,0,360);					
			}
		}
			
		if (result!=null) {
			int max=result.size();
			// dist is a horizontal offset for the result lines; at 0 they are drawn exactly over
			// their input positions.
			int dist=0;
			for (int n=0;n<max;n++) {
				VLine l=result.elementAt(n);
				g.setColor(Color.blue);
				Point bp=getCanvasPoint(l.end.getX(),l.end.getY());
				Point pos=getCanvasPoint(l.start.getX(),l.start.getY());
				g.drawLine(pos.x+dist,pos.y+dy,bp.x+dist,bp.y+dy);
			}
		}
		
	}
	
	/**
	 * Both end points of each line are uniform random values in [0,500) on each axis.
	 */
	public static Vector<VLine> getRandomData(int anz) {
		Vector<VLine> v=new Vector<VLine>();
		for (int n=0;n<anz;n++) {
			DPoint p1=new DPoint(getRandom(500),getRandom(500));
			DPoint p2=new DPoint(getRandom(500),getRandom(500));
			VLine l=new VLine(p1,p2,11,0,0,-1);
			v.addElement(l);
		}
		return v;
	}
	
	private static double getRandom(double range) {
		return Math.random()*range;
	}
	
	public static Vector<VLine> getTestData() {
		Vector<VLine> v=new Vector<VLine>();

		int orig=0;
		int mode=0;
		
		v.addElement(new VLine(new DPoint(100,200), new DPoint(420,93), 11,mode,orig,-1));
		v.addElement(new VLine(new DPoint(46,490), new DPoint(460,385), 11,mode,orig,-1));
		v.addElement(new VLine(new DPoint(158,5), new DPoint(144,162), 11,mode,orig,-1));
		v.addElement(new VLine(new DPoint(300,500), new DPoint(450,350), 11,mode,orig,-1));
		v.addElement(new VLine(new DPoint(180,220), new DPoint(130,20), 11,mode,orig,-1));
		v.addElement(new VLine(new DPoint(0,432), new DPoint(432,0), 11,mode,orig,-1));
		v.addElement(new VLine(new DPoint(0,0), new DPoint(432,458), 11,mode,orig,-1));
		v.addElement(new VLine(new DPoint(10,200), new DPoint(450,250), 11,mode,orig,-1));
		v.addElement(new VLine(new DPoint(50,80), new DPoint(32,58), 11,mode,orig,-1));
		v.addElement(new VLine(new DPoint(100,60), new DPoint(200,300), 11,mode,orig,-1));
		v.addElement(new VLine(new DPoint(50,0), new DPoint(30,90), 11,mode,orig,-1));
		v.addElement(new VLine(new DPoint(450,300), new DPoint(50,250), 11,mode,orig,-1));
		v.addElement(new VLine(new DPoint(350,200), new DPoint(350,150), 11,mode,orig,-1));
		v.addElement(new VLine(new DPoint(100,0), new DPoint(450,150), 11,mode,orig,-1));
		return v;
	}
	
	
	
	/**
	 * random and testNeg choose between fixed and random input and between ClipViewPorts.cut and
	 * keep. The 220 random lines are processed before the panel is built. result is assigned
	 * straight to the field, so paint draws it in blue.
	 */
	public static void main(String argv[]) {

		boolean testNeg=false;
		boolean random=true;
		Vector<VLine> orig=null;
		if (!random) orig=getTestData();
		else orig=getRandomData(220);
		
		
		Vector<DBox> clip=new Vector<DBox>();
		clip.addElement(new DBox(50,50,170,83));
		clip.addElement(new DBox(250,100,180,90));
		clip.addElement(new DBox(250,320,130,120));
		
		Vector<VLine> result=null;
		ClipViewPorts cvp=null;
		
		if (testNeg) {
			cvp=new ClipViewPorts(clip,0.05);
			result=cvp.cut(orig);
		}
		else {
			cvp=new ClipViewPorts(clip,0.05);
			result=cvp.keep(orig);
		}
		
		ViewPortDoubleTest disp=new ViewPortDoubleTest(orig,clip);
		disp.result=result;
		
		JFrame f=new JFrame();
		f.setTitle("ClipToViewPort using Lines");
		f.getContentPane().add(disp);
		f.setDefaultCloseOperation (JFrame.EXIT_ON_CLOSE);
		f.pack();
        f.setVisible(true);	
		
	}
	
	
}
