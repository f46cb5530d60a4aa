/*
 * Lets the user add, move and delete drill holes on a FreehandTool canvas. The action comes from
 * the selected index of pw.model.rm: 3 adds a hole, 2 moves one and 1 deletes one. A press picks
 * the hole under the cursor and loads its position into dm[0] and dm[1]. A drag draws an outline
 * ghost, and the release commits the change. selectedNode, drag_start and drag_off are set on
 * press and read by drag and release, and a one-level snapshot of the hole list is saved before a
 * move so it can be undone.
 */
package com.dorviza.dfs.grapholas.Gui.Models;

import com.dorviza.dfs.grapholas.Gui.FreehandTool;
import com.dorviza.dfs.grapholas.Gui.MyGlobalKeys;
import com.dorviza.dfs.grapholas.Gui.Plugins.VDrillHole;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.IBox;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Arc2D;
import java.util.Vector;

public class FreehandHoleListener {
	/**
	 * Index into pw.model.holes of the hole picked on the last left press, or -1 when no hole is
	 * selected.
	 */
	public int selectedNode = -1;
	boolean nodeDragged;
	/**
	 * Image-space width and height given to newly added holes.
	 */
	public double hsize = 5;
	FreehandTool pw;
	/**
	 * Copy of the hole list taken by saveUndoInfo; hasUndo says whether it can still be restored.
	 */
	Vector<VDrillHole> undoL;
	boolean hasUndo = false;
	
	public FreehandHoleListener(FreehandTool pt) {
		pw = pt;
		// selectedNode starts at -1, so both position fields start disabled.
		pw.model.dm[0].setEnabled(selectedNode >= 0);		
		pw.model.dm[1].setEnabled(selectedNode >= 0);		
	}

	public void mousePressed(Point pn, boolean left) {
			DPoint gp = pw.model.getImageposFromCursor(pn);
			if (left) {
				drag_start= pn;
				nodeDragged = false;
				selectedNode = selectExistingPoint(gp, pw);
				if (selectedNode >=0) {
					VDrillHole tmp = pw.model.holes.elementAt(selectedNode);
					Point ph = pw.model.getCursorPosFromImagepos(new DPoint (tmp.box.getX(),tmp.box.getY()));
					// Screen offset from the grab point to the hole centre, so the hole keeps the
					// same grab point while moving; for example, a centre at (100,50) pressed at
					// (104,47) gives (-4,3).
					drag_off = new Point(ph.x-pn.x, ph.y-pn.y);
					pw.model.dm[0].setValue(tmp.box.getX(),true);
					pw.model.dm[1].setValue(tmp.box.getY(),true);
				}
				pw.model.dm[0].setEnabled(selectedNode >= 0);		
				pw.model.dm[1].setEnabled(selectedNode >= 0);	
			} else {
				// The right button only records the press point and leaves the selection
				// unchanged.
				drag_start= pn;
			}
			setObjectStatus();
		}

	Point drag_start;
	Point drag_off;
	public void mouseReleased(Point pp, boolean left) {

		if (!left) return;
		int what = pw.model.rm.getSelectedIndex();
		// Each action block returns or clears the selection, so one release does at most one
		// action; a hole is added only when the press hit no hole, at the click point snapped by
		// correctDNodePosition.
		if (selectedNode < 0)
			if (what == 3) {
				DPoint pn = pw.model.getImageposFromCursor(pp);
				pn = pw.comp.correctDNodePosition(pn);
				VDrillHole h = new VDrillHole(new DBox(pn.getX(), pn.getY(), hsize, hsize),13);

				if (pw.model.holes== null)
					pw.model.holes= new Vector<VDrillHole>();
				pw.model.holes.addElement(h);
				return;
			}
		// A move commits only after a real drag; the pointer plus drag_off gives the new centre,
		// and the snapshot is taken before the box changes.
		if (selectedNode >= 0 && nodeDragged)
			if (what == 2) {
				Point resP = new Point(pp.x + drag_off.x, pp.y + drag_off.y);
				DPoint pn = pw.model.getImageposFromCursor(resP);
				pn = pw.comp.correctDNodePosition(pn);
				saveUndoInfo();
				VDrillHole sel = pw.model.holes.elementAt(selectedNode);
				sel.box.setX(pn.getX());
				sel.box.setY(pn.getY());
				pw.model.holes.setElementAt(sel,selectedNode);
				return;
			}
		// Deleting clears the selection and disables the position fields, because the index no
		// longer refers to a hole.
		if (selectedNode >= 0)
			if (what == 1) {
				pw.model.holes.removeElementAt(selectedNode);
				selectedNode = -1;
				pw.model.dm[0].setEnabled(false);
				pw.model.dm[1].setEnabled(false);
				setObjectStatus();
			}

	}


	public void mouseDragged(java.awt.event.MouseEvent e, boolean left, Graphics2D g2) {

		if (!left) return;
		Point pp = e.getPoint();
		// The press point is the ruler origin when ctrl is held.
		int x = drag_start.x;
		int y = drag_start.y;
		if (selectedNode >= 0) {
			IBox viewPort = new IBox(pw.zoomDisplay.getX() + pw.frame, pw.zoomDisplay.getY() + pw.frame, pw.zoomDisplay.getWidth(), pw.zoomDisplay.getHeight());
			int what = pw.model.rm.getSelectedIndex();
			if (what == 2) {
				MyGlobalKeys m = pw.getMgk();
				Point resP = new Point(pp.x + drag_off.x, pp.y + drag_off
						.y);
				if (m.ctrl) {

					pw.comp.doRuler(g2, new Point(x, y), resP, e, 1);
				}
				// Marks the drag so mouseReleased commits the move.
				nodeDragged = true;
				pw.gr.setMousePosition(g2, resP);
				drawHoleGhost(g2, resP, viewPort);
			}
		}

	}

	public Cursor mouseMoved(MouseEvent e) {
		Point pp = e.getPoint();

		int what = pw.model.rm.getSelectedIndex();
		Cursor c = pw.getCustomCursor();
		DPoint pn = pw.model.getImageposFromCursor(pp);
		// Shows the default cursor over a hole in move or delete mode; otherwise the tool's custom
		// cursor.
		int sel = selectExistingPoint(pn, pw);
		if (sel >= 0)
			if (what == 2 ||what == 1) {
				c = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
			}
		return c;
	}

	/**
	 * Tests a square in screen pixels around each centre and returns the first hit, so overlapping
	 * holes resolve to the lowest index; a diameter of 10 gives h=5, which hits within 4 pixels on
	 * each axis.
	 */
	public int selectExistingPoint(DPoint pt, FreehandTool pw) {
		Point p1 = pw.model.getCursorPosFromImagepos(pt);
		if (pw.model.holes== null) return -1;
		for (int n = 0; n < pw.model.holes.size(); n++){
			VDrillHole tmp = pw.model.holes.elementAt(n);
			int h = getVisibleHoleDiameter(tmp)/2; 
			Point pp = pw.model.getCursorPosFromImagepos(new DPoint (tmp.box.getX(),tmp.box.getY()));
			int diff = Math.abs(pp.x - p1.x);
			if (diff < h) {
				diff = Math.abs(pp.y - p1.y);
				if (diff < h) {
					return n;
				}
			}
		}
		return -1;
	}
	
	private void drawHoleGhost(Graphics2D g2, Point lst, IBox viewPort) {
 		VDrillHole v = pw.model.holes.elementAt(selectedNode);
		// Same size rule as getVisibleHoleDiameter, so the ghost matches the drawn hole.
		int h = pw.model.getCursorSizeFromImagepos(v.box.getWidth());
		if (h < pw.height)
			h = pw.height;
		drawHole(g2, lst, h, viewPort, selectedNode, true);
	}


	public void drawHoles(Graphics2D g2, IBox viewPort ) {	
		if (pw.model.holes != null) for(int n=0;n<pw.model.holes.size();n++) {
			VDrillHole v =pw.model.holes.elementAt(n);
			Point lst = pw.model.getCursorPosFromImagepos(new DPoint (v.box.getX(),v.box.getY()));
			int h = getVisibleHoleDiameter(v);
			drawHole(g2, lst, h, viewPort, n, false);
		}
	}
	
	/**
	 * Converts the hole width to screen pixels, never less than pw.height, so small holes stay
	 * visible and clickable.
	 */
	public int getVisibleHoleDiameter(VDrillHole v) {
		int h = pw.model.getCursorSizeFromImagepos(v.box.getWidth());
		if (h < pw.height)
			h = pw.height;
		return h;
	}
	
	private void drawHole(Graphics2D g2, Point ost, int h, IBox viewPort, int node, boolean ghost) {
		// h2 takes the remainder so the crosshair spans exactly h pixels; for h=7, h1=3 and h2=4.
		int h1 = h/2;
		int h2 = h - h1;
 		
 		Arc2D Hole = new Arc2D.Double();
		Hole.setArcByCenter(ost.x, ost.y, h1, 0, 360, Arc2D.OPEN);
		
		// Holes whose centre lies outside the viewport are skipped.
		if (ost.x <viewPort.getX() || ost.x > viewPort.getMaxX() ||
			ost.y <viewPort.getY() || ost.y > viewPort.getMaxY() ) return;
		if (!ghost) {
			// The selected hole is drawn red, the others yellow with a blue outline; the ghost is
			// drawn as a black outline only.
			g2.setColor(selectedNode == node ? Color.red : Color.yellow);
			g2.fill(Hole);
			g2.setColor(selectedNode == node ? Color.red : Color.blue);
			g2.draw(Hole);
		} else {
			g2.setColor(Color.black);
			g2.draw(Hole);
		}
		g2.setColor(Color.red);
		g2.drawLine(ost.x-h1, ost.y, ost.x + h2, ost.y);
		g2.drawLine(ost.x, ost.y-h1, ost.x, ost.y + h2);
	}

	public void setObjectStatus() {
		boolean showObject = false;
		// Reads the selection through pw.fhhl rather than this instance.
		if (pw.fhhl.selectedNode >= 0) showObject=true;
		pw.ui.status[1].setText("Hole");
		pw.ui.status[1].setVisible(showObject);
	}
	
	public void saveUndoInfo() {
		// Builds new boxes from the current values, so later moves do not change the snapshot.
		undoL = new Vector<VDrillHole>();
		if (pw.model.holes == null) {
			undoL = null;
		} else {
			for (int n = 0; n < pw.model.holes.size(); n++) {
				VDrillHole d = pw.model.holes.elementAt(n);
				undoL.addElement( new VDrillHole(new DBox(d.box.getX(),d.box.getY(),d.box.getWidth(),d.box.getHeight()),13));
			}
		}
		hasUndo = true;
	}
	
	public void useUndoInfo() {
		// Rebuilds the list from the snapshot and then clears hasUndo, so each snapshot restores
		// only once.
		if (!hasUndo) return;
		pw.model.holes = new Vector<VDrillHole>();
		for(int n = 0; n< undoL.size(); n++) {
			VDrillHole d = undoL.elementAt(n);
			pw.model.holes.addElement( new VDrillHole(new DBox(d.box.getX(),d.box.getY(),d.box.getWidth(),d.box.getHeight()),13));
		}
		hasUndo = false;
	}
}
