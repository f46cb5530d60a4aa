package com.dorviza.dfs.grapholas.Gui.Models;

import com.dorviza.dfs.grapholas.Gui.FreehandTool;
import com.dorviza.dfs.grapholas.Gui.Plugins.RLine;
import com.dorviza.dfs.grapholas.Gui.Plugins.VCMark;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.IBox;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JLabel;

/**
 * Mouse handling and drawing for the marks of a FreehandTool. Each RLine holds mark1 and an
 * optional mark2, and a selection is a Point of (line index, end 0 or 1).
 */
public class FreehandBagListener {

	Point drag_start;			// position where dragging started
	Point drag_off;

	public Point selectedNode;			// contains the index of the selected mark (if any)
	boolean nodeDragged;

	// define some values to allow editing of the polygon by the user
	double hsize = 5;
	public double centerTolerance = 5;

	FreehandTool pw;
	
	Vector<RLine> undoL;
	boolean hasUndo=false;			// undo information available
	public DBox cbounds = null;
	public DPoint imageDim;
	
	public FreehandBagListener(FreehandTool pw) {
		this.pw = pw;
	}

	/**
	 * A value of -1 means nothing is selected. Clearing every line keeps at most one mark
	 * highlighted.
	 */
	private void resetSelection() {
		for (int n=0;n<pw.model.marks.size();n++) {
			RLine tmp = pw.model.marks.elementAt(n);
			tmp.selected=-1;
		}		
	}
	
	/**
	 * Selects the mark at the clicked position.
	 * 
	 * @param pn
	 *            position of mouse click in display coordinates
	 * @param left
	 *            is left mouse button pressed
	 */
	public void mousePressed(Point pn, boolean left) {

		DPoint gp = pw.model.getImageposFromCursor(pn);

		if (left) {
			
			drag_start = pn;
	        selectedNode = selectExistingPoint(gp,pw);
	        
	        if (selectedNode!=null) {
				resetSelection();
				RLine tmp = pw.model.marks.elementAt(selectedNode.x);
				tmp.selected=selectedNode.y;
	        }

		} else {
			drag_start = pn;
		}

		// The status bar is updated on every press, with either button.
		setObjectStatus();
		// selectedNode is in Vectorcoordinates. so its the index of the plugin marks
		// and the index of the place within this plugin
	}

	/**
	 * @param pp
	 * @param left
	 */
	public void mouseReleased(Point pp, boolean left) {

		if (!left) return;
		
		pw.model.rm.getSelectedIndex();
	}

	/**
	 * handles dragging with the mouse; does not modify the marks
	 */
	public void mouseDragged(MouseEvent e, boolean left, Graphics2D g2) {

		if (!left) return;

		e.getPoint();
		
		if (selectedNode!=null) {
			pw.model.rm.getSelectedIndex();
		}
	}


	public Cursor mouseMoved(MouseEvent e) {
		
		Point pp = e.getPoint();
        int what = pw.model.rm.getSelectedIndex();
 
        Cursor c = pw.getCustomCursor();
		DPoint pn = pw.model.getImageposFromCursor(pp);
        Point sel = selectExistingPoint(pn,pw);
        // The default cursor appears over a mark only while tool index 1 or 2 is selected;
        // otherwise the tool's custom cursor is kept.
        if (sel!=null) {
        	if ((what==2) || (what==1))
        		c = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);  
        }
        return c;
	}

	public void doDeleteMark() {
		// find out wether to remove a point from a line and define the line
		// what to do when the line consists of only two points.
		if (selectedNode!=null) {
			RLine tmp = pw.model.marks.elementAt(selectedNode.x);
			tmp.removeMark(selectedNode.y);
	        // A line is dropped once its count reaches zero. The selection is cleared because
	        // later indices may shift.
	        if (tmp.cnt<=0) 
	        	pw.model.marks.removeElementAt(selectedNode.x);
	        selectedNode=null;
		}	
	}

	/**
	 * internally checks if the mousedown position is at the location of any point from any RLine 
	 *
	 * @param pt
	 * @param pw
	 * @return Point values: x = index in marks vector and y = index 0/1 within mark.
	 */
	public Point selectExistingPoint(DPoint pt, FreehandTool pw) {
        // The hit test runs in screen pixels. Half the visible diameter of mark1 is the tolerance
        // for both ends, compared with a strict less-than. Example: a diameter of 10 accepts
        // offsets up to 4 pixels. The first hit wins, mark1 before mark2.
        Point p1 = pw.model.getCursorPosFromImagepos(pt);
        if (pw.model.marks==null) return null;
		for (int n=0;n<pw.model.marks.size();n++) {
	        RLine tmp = pw.model.marks.elementAt(n);
	        int h = getVisibleHoleDiameter(tmp.mark1)/2;
	        Point pp = pw.model.getCursorPosFromImagepos(RLine.getCenter(tmp.mark1));
	        int diff= Math.abs(pp.x-p1.x);
	        if (diff<h) {
	        	diff= Math.abs(pp.y-p1.y);
	        	if (diff<h) {
	        		return new Point(n,0);
	        	}
	        }
	        if (tmp.mark2!=null) {
	        	pp = pw.model.getCursorPosFromImagepos(RLine.getCenter(tmp.mark2));
		        diff= Math.abs(pp.x-p1.x);
		        if (diff<h) {
		        	diff= Math.abs(pp.y-p1.y);
		        	if (diff<h) {
		        		return new Point(n,1);
		        	}
		        }
	        }
		}
		return null;
	}

	/**
	 * does not draw anything
	 * @param g2
	 * @param lst
	 * @param est
	 * @param viewPort
	 */
	private void drawMarkGhost(Graphics2D g2, Point lst, Point est, IBox viewPort) {
	}
	
	/**
	 * draws the clip areas inside the viewport
	 * @param g2
	 * @param viewPort
	 * @param clip
	 */
	public void showClips(Graphics2D g2, IBox viewPort, DBox clip) {
		g2.setColor(Color.green);

		Point lst = pw.model.getCursorPosFromImagepos(new DPoint(clip.getX(),clip.getY()));
		// Width and height of the box are used as the opposite corner's coordinates, not as sizes.
		Point pe = pw.model.getCursorPosFromImagepos(new DPoint(clip.getWidth(),clip.getHeight()));

		// In screen coordinates lst is the lower-left corner and pe the upper-right. Each corner
		// is clamped to the viewport.
		if (lst.x<viewPort.getX()) lst.x = viewPort.getX();
		if (lst.y>viewPort.getMaxY()) lst.y = viewPort.getMaxY();

		if (pe.x>viewPort.getMaxX()) pe.x = viewPort.getMaxX();
		if (pe.y<viewPort.getY()) pe.y = viewPort.getY();

		// A clip entirely outside the viewport yields a negative width or height, and fillRect
		// then draws nothing.
		g2.fillRect(lst.x, pe.y, pe.x-lst.x, lst.y-pe.y);
		
	}

	/**
	 * called whenever the marks have to be drawn
	 * @param g2
	 * @param viewPort
	 */
	public void drawMarks(Graphics2D g2, IBox viewPort) {
		if (pw.model.marks==null) return;
		for (int n=0;n<pw.model.marks.size();n++) {
			Point lst2 = null;
			Point pe2 = null;
			RLine l = pw.model.marks.elementAt(n);
			VCMark v = l.mark1;
			Point lst = pw.model.getCursorPosFromImagepos(new DPoint(v.box.getX(),v.box.getY()));
			Point pe = pw.model.getCursorPosFromImagepos(new DPoint(v.box.getWidth(),v.box.getHeight()));
			drawMark(g2, lst, pe, l.selected==0, pw.height, viewPort, false);

			v = l.mark2;
			if (v!=null) {
				lst2 = pw.model.getCursorPosFromImagepos(new DPoint(v.box.getX(),v.box.getY()));
				pe2 = pw.model.getCursorPosFromImagepos(new DPoint(v.box.getWidth(),v.box.getHeight()));
				drawMark(g2, lst2, pe2, l.selected==1, pw.height, viewPort, false);

				// The connecting line is red for vertical lines and blue otherwise.
				if (l.vert) 
					g2.setColor(Color.red);
				else
					g2.setColor(Color.blue);
					

				DPoint cc1 = RLine.getCenter(l.mark1);
				DPoint cc2 = RLine.getCenter(l.mark2);

				Point c1 = pw.model.getCursorPosFromImagepos(cc1);
				Point c2 = pw.model.getCursorPosFromImagepos(cc2);
				g2.drawLine(c1.x, c1.y, c2.x, c2.y);
			}
		}
		
		
	}

	public int getVisibleHoleDiameter(VCMark v) {
		
		// The diameter never drops below pw.height, so tiny marks stay clickable. Example: 3
		// pixels with a height of 8 gives 8.
		int h = pw.model.getCursorSizeFromImagepos((v.box.getWidth()-v.box.getX()));
		if (h<pw.height) 
			h = pw.height;
		return h;
	}

	/**
	 * already converted values
	 * @param g2
	 * @param ost
	 * @param est
	 * @param sel
	 */
	private void drawMark(Graphics2D g2, Point ost, Point est, boolean sel, int h, IBox viewPort, boolean ghost) {
		
		// A mark with either corner outside the viewport is skipped entirely, not clipped.
		if ((ost.x<viewPort.getX()) || (ost.x>viewPort.getMaxX()))
			return;
		if ((ost.y<viewPort.getY()) || (ost.y>viewPort.getMaxY()))
			return;

		if ((est.x<viewPort.getX()) || (est.x>viewPort.getMaxX()))
			return;
		if ((est.y<viewPort.getY()) || (est.y>viewPort.getMaxY()))
			return;

		int rw = est.x-ost.x;
		int rh = ost.y-est.y;
		
		// if the graph is too small, recalculate position of the corners so that the mark
		// is big enough to click into.
		// ost is lower left and est upper right
		// now the position must be modified and so the fill
		if ((rw<h)||(rh<h)) {
			// Grows the mark to an h by h square around its centre and moves the passed corner
			// points in place. Example: rw 4 and h 10 give xdif 3.
			int xdif = (h-rw)/2;
			int ydif = (h-rh)/2;
			rw = h; rh = h;
			ost.x-=xdif; ost.y+=ydif;
			est.x+=xdif; est.y-=ydif;
		}

		if (!ghost) {
			g2.setColor(sel ? Color.red : Color.green);
			// ost is the lower-left corner, so the rectangle starts at its top edge, ost.y-rh.
			g2.fillRect(ost.x,ost.y-rh,rw,rh);
			g2.drawLine(ost.x, ost.y, est.x, est.y);
			g2.drawLine(ost.x, est.y, est.x, ost.y);
		} else {
			g2.setColor(Color.black);
		}
		
        g2.setColor(Color.black);
	}

	/**
	 * prepare the status bar
	 */
    public void setObjectStatus() {
    	
    	boolean showObject = false;
    	
    	// Visibility follows pw.fhhl.selectedNode, not this class's selectedNode.
    	if (pw.fhhl.selectedNode>=0) {
    		showObject = true;
    	}
    	JLabel[] status = pw.ui.status;
    	status[1].setText("Hole");
    	status[1].setVisible(showObject);
	}

    public void saveUndoInfo() {
    	// The undo list is rebuilt from mark1, tolerance, cnt, vert and mark2 of each line. The
    	// selection state is not kept.
    	undoL = new Vector<RLine>();
   		if (pw.model.marks==null) {
    		// A null marks list is saved as a null undo list, so restoring sets marks back to
    		// null.
    		undoL = null;
    	} else {
			for (int n=0;n<pw.model.marks.size();n++) {
				RLine l = pw.model.marks.elementAt(n);
				VCMark d2 = l.mark2;
				RLine tmp = new RLine(l.mark1,l.tolerance);
				tmp.cnt = l.cnt;
				tmp.vert = l.vert;
				if (d2!=null) 
					tmp.mark2=d2;
				else
					tmp.mark2 = null;
				undoL.addElement(tmp);
			}
    	}
    	this.hasUndo=true;
    }

    public void useUndoInfo() {
    	// Undo works once; hasUndo is cleared afterwards until saveUndoInfo runs again.
    	if (!this.hasUndo) return;
    	selectedNode = null;
    	// no marks existed when the undo information was saved
    	if (undoL == null) {
    		pw.model.marks = null;
    		hasUndo=false;
    		return;
    	}
    	// New RLine objects are built, so the model does not share the undo list's line objects.
    	pw.model.marks = new Vector<RLine>();
		for (int n=0;n<undoL.size();n++) {
			RLine l = undoL.elementAt(n);
			
			VCMark d2 = l.mark2;
			RLine tmp = new RLine(l.mark1,l.tolerance);
			tmp.cnt = l.cnt;
			tmp.vert = l.vert;
			if (d2!=null) 
				tmp.mark2=d2;
			else
				tmp.mark2 = null;
			pw.model.marks.addElement(tmp);
		}
    	hasUndo=false;
    }
}
