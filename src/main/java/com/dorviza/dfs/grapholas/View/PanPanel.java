/*
 * Shows a thumbnail of the pan image scaled to fit a 150-pixel square, outlines the parent view's
 * current clip on it, and turns mouse drags into a new clip handed to parent.zoomFromPan.
 * getImageIcon rebuilds the whole thumbnail on each redraw and, through getImageSize, resets
 * scale, which the two translate methods then use to map between thumbnail pixels and image units.
 * A press decides whether the drag moves the existing clip box (press inside it) or draws a new
 * one. Drags redraw live, and only a release after a drag zooms. The blink timer repaints twice a
 * second so the clip outline alternates colour.
 */
package com.dorviza.dfs.grapholas.View;

import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.JBorderPanel;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class PanPanel extends JBorderPanel implements MouseListener, MouseMotionListener {
	ScreenView parent;
	Image pan;
	JLabel la;
	Dimension panelSize;
	/**
	 * Thumbnail pixels per image unit, recomputed by getImageSize from the longer side of imageDim
	 * on every redraw.
	 */
	double scale = 1.;
	DPoint imageDim;
	Point cur;
	ZImage zi;
	boolean zoom=false;
	boolean inside=false, dragging=false;
	boolean busy, toggle;
	/**
	 * Thumbnail position and size of the clip outline as last drawn; isInside tests the pointer
	 * against these.
	 */
	Point clipStart, clipDim;
	Point dragStart = null;
	/**
	 * insideDist is the grab offset from the clip corner at press time; actualDrag is the current
	 * drag point, or, while moving the box, its far corner.
	 */
	Point insideDist, actualDrag;
	Timer timer;
	/**
	 * Starts with no ZImage, so imageDim falls back to 150 by 150 until setImage is called with
	 * one.
	 */
	public PanPanel(ScreenView dw) {
		parent = dw;
		busy = false;
		pan = dw.panImage;
		panelSize = new Dimension(150,150);
		setImage(pan,null);
		setSize(panelSize);
		// java.util.Timer runs on its own thread, not the Swing event thread. Every 500 ms it
		// hands a redraw to the event thread, so the clip colour alternates.
		timer = new Timer();
		timer.schedule(new BlinkTask(), 0 , 500);
	}
	public void setImage(Image im, ZImage zi) {
		this.zi = zi;
		DPoint imageDim;
		if (zi == null) imageDim = new DPoint(150., 150.);
		else {
			DBox full;
			if (parent.majorClip == null) full = new DBox(0., 0., zi.getX_size(), zi.getY_size());
			else {
				// The major clip's y is flipped to count from the top: a y size of 1000,
				// majorClip[1] of 200 and a height of 300 give ny 500.
				double ny = zi.getY_size() - parent.majorClip[1] - parent.majorClip[3];
				full = new DBox(parent.majorClip[0], ny, parent.majorClip[2], parent.majorClip[3]);
			}
			imageDim = new DPoint(full.getWidth(), full.getHeight());
		}
		// Drops the old label so the panel holds only one. An "Empty" label gets no mouse
		// listeners, so nothing on it can be dragged.
		if (la != null) remove(la);
		this.imageDim = imageDim;
		pan = im;
		if (pan==null|panelSize.width==0|panelSize.height==0) la = new JLabel("Empty");
		else {
			ImageIcon ic = getImageIcon(pan);
			la = new JLabel(ic);
			la.setBorder(BorderFactory.createLineBorder(Color.black, 1));
			la.addMouseListener(this);
			la.addMouseMotionListener(this);
		}
		add(la);
	}
	public ImageIcon getImageIcon(Image i) {
		// getImageSize also resets scale, so it has to run before the translate calls below.
		Dimension si = getImageSize();
		if (si.width<=0) si.width=1;
		if (si.height<=0) si.height=1;
		Image i1 = createImage(si.width, si.height);
		Graphics gg = i1.getGraphics();
		if (i==null) return new ImageIcon(i1);
		gg.drawImage(i, 0, 0, si.width, si.height, this);
		if (cur!=null) { 
			gg.setColor(Color.blue);
			if (inside) gg.drawString("Inside", cur.x, cur.y);
			else gg.drawString("Out", cur.x, cur.y);
		}
		DPoint dim = new DPoint(zi.getClip_w(), zi.getClip_h());
		Point d = translateToPanCoords(dim);
		if (!dragging) {
			DPoint st;
			DPoint visibleImageDimension; 
			if (parent.majorClip == null) {
				st = new DPoint(zi.getClip_x(), zi.getClip_y());
				visibleImageDimension = new DPoint(zi.getX_size(), zi.getY_size());
			}
			else {
				double ny = zi.getY_size() - parent.majorClip[1] - parent.majorClip[3];
				st = new DPoint(zi.getClip_x() - parent.majorClip[0], zi.getClip_y() - ny);
				visibleImageDimension = new DPoint(parent.majorClip[2], parent.majorClip[3]); 
			}
			// The outline is drawn only when the clip is smaller than the visible area in at least
			// one direction; otherwise zoom is false and clipStart keeps its last value.
			if (visibleImageDimension.getX()>dim.getX()|visibleImageDimension.getY()>dim.getY()) {
				if (toggle) {
					gg.setColor(Color.blue);  
					toggle = false;
				}
				else {
					toggle = true;
					gg.setColor(Color.green);
				}
				zoom=true;
				Point p = translateToPanCoords(st);
				// Keeps the outline at least 2 pixels wide and high so a deep zoom still shows.
				if (d.x<2) d.x=2; if (d.y<2) d.y=2;  
				gg.drawRect(p.x, p.y, d.x, d.y);
				clipStart = p; clipDim = d;
			}
			else zoom=false;
		}
		else {
			if (!inside) gg.setColor(Color.red);
			else {gg.setColor(Color.green); 
				// Moving the box: its corner follows the pointer minus the grab offset, and the
				// far corner stays one clip size away, so the box keeps its size.
				dragStart = new Point(actualDrag.x - insideDist.x, actualDrag.y - insideDist.y);
				actualDrag = new Point(dragStart.x + d.x, dragStart.y + d.y);
			}
			Rectangle r = checkDrag();
			gg.drawRect(r.x, r.y, r.width, r.height);
		}
		return new ImageIcon(i1);
	}
	/**
	 * busy makes the blink task skip while an update runs. The blink task and mouse events call
	 * this method, both on the event thread.
	 */
	public synchronized void updateIcon() {
		busy = true;
		if (pan!=null) la.setIcon(getImageIcon(pan));
		busy = false;
	}
	private Dimension getImageSize() {
		double h = imageDim.getY();
		double w = imageDim.getX();
		scale = 1.;
		// Fits the longer side to the panel: w 300 and h 600 give scale 0.25 and a 75 by 150
		// thumbnail.
		if (h>w) scale = panelSize.height/h;
		else scale = panelSize.width/w;
		return new Dimension((int)(w*scale), (int)(h*scale));
	}
	public void mouseEntered(MouseEvent e) {
	}
	public void mouseExited(MouseEvent e) {
	}
	public void mouseClicked(MouseEvent e) {
	}
	private boolean isInside(Point p) {
		// Half-open test on the last drawn outline; false before any outline has been drawn.
		return (clipStart==null?false:(p.x>=clipStart.x)&(p.x<(clipStart.x+clipDim.x))&(p.y>=clipStart.y)&(p.y<(clipStart.y+clipDim.y)));
	}
	public void mousePressed(MouseEvent e) {
		Point p = e.getPoint();
		// Resets dragging, so a click without movement does not zoom on release.
		dragging = false;
		inside = isInside(p);
		if (inside) {
			insideDist = new Point (p.x - clipStart.x, p.y - clipStart.y);
			dragStart = new Point(p.x - insideDist.x, p.y - insideDist.y);
		}
		else dragStart = p;
	}
	public Rectangle checkDrag() {
		// Normalises the two drag corners into a rectangle with positive size: dragStart (50,40)
		// and actualDrag (20,60) give x 20, y 40, width 30, height 20.
		Point p = new Point(dragStart.x , dragStart.y);
		if (dragStart.x>actualDrag.x) p.x = actualDrag.x;  
		if (dragStart.y>actualDrag.y) p.y = actualDrag.y;
		Dimension d = new Dimension(Math.abs(dragStart.x - actualDrag.x), 
				Math.abs(dragStart.y - actualDrag.y));
		return new Rectangle(p,d);
	}
	public void mouseReleased(MouseEvent e) {
		if (dragging) {
			Rectangle r = checkDrag();
			// Past the top or left edge, a new box is cut by the overshoot, while a moved box
			// keeps its size and is pushed back to 0.
			if (r.y<0) {if (!inside) r.height += r.y; r.y = 0;}
			if (r.x<0) {if (!inside) r.width += r.x; r.x = 0;}
			DPoint st = translateToImageCoords(new Point(r.x, r.y));
			DPoint dim = new DPoint(r.width/scale, r.height/scale);
			if (st.getY()<0) st.setY(0.);
			if (st.getX()<0) st.setX(0.);
			// The same rule against the far edges in image units: a new box is trimmed, a moved
			// box is shifted back inside but not below 0.
			if (st.getY() + dim.getY() > imageDim.getY())
				if (!inside) dim.setY(imageDim.getY() - st.getY());
				else {st.setY(imageDim.getY() - dim.getY());
					if (st.getY()<0) st.setY(0.);
				}
			if (st.getX() + dim.getX() > imageDim.getX())
				if (!inside) dim.setX(imageDim.getX() - st.getX());
				else {st.setX(imageDim.getX() - dim.getX());
					if (st.getX()<0) st.setX(0.);
				}
			// The zoom box is never smaller than ten times the image resolution in either
			// direction.
			double mul = 10.;
			if (dim.getX()<mul * zi.getX_res()) dim.setX(mul * zi.getX_res());
			if (dim.getY()<mul * zi.getY_res()) dim.setY(mul * zi.getY_res());
			DBox b = new DBox(st.getX(), st.getY(), dim.getX(), dim.getY());
			// Turns the box from major-clip coordinates into full-image ones: x is offset, and y
			// uses the same flip as setImage.
			if (parent.majorClip!=null) {
				System.out.println("PanPanel.mouseReleased() majorClip="+parent.majorClip[0]+", "+parent.majorClip[1] 
				                        +" w,h="+parent.majorClip[2]+", "+parent.majorClip[3]);
				b.setX(b.getX()+parent.majorClip[0]);
				b.setY(zi.getY_size() - parent.majorClip[1]-parent.majorClip[3] + b.getY());
			}
			parent.zoomFromPan(b);
			dragging = false;
			updateIcon();
		}
	}
	public void mouseDragged(MouseEvent e) {
		Point p = e.getPoint();
		dragging = true;
		actualDrag = p;
		updateIcon();
	}
	public void mouseMoved(MouseEvent e) {
		Cursor cu;
		if (isInside(e.getPoint())) cu = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
		else cu = Cursor.getDefaultCursor();
		setCursor(cu);
	}
	public DPoint translateToImageCoords(Point p) {
		return new DPoint(p.x/scale, p.y/scale);
	}
	public Point translateToPanCoords(DPoint p) {
		// Adding 0.5 before the cast rounds non-negative values to the nearest pixel.
		return new Point((int)(p.getX() * scale + 0.5), (int)(p.getY() * scale + 0.5));
	}
	class BlinkTask extends TimerTask {
		int numWarningBeeps = 3;

		public void run() {
			// Skip while an update runs or a drag is in progress, so the drag box is not redrawn
			// in between. The redraw runs on the event thread, as the drag and setImage do.
			SwingUtilities.invokeLater(() -> {
				if (busy|dragging) return;
				updateIcon();
			});
		}
	}

}
