/*
 * Handles mouse input and drawing for lines of up to four box marks on a zoomed image, all kept in
 * pw.model.marks. A press hit-tests the mark centres in cursor pixels and records the hit in
 * selectedNode and drag_off. A drag then draws a black outline that moves along one axis only, and
 * the release writes the moved box into the line's mark3 or mark4. mousePressed must run before
 * mouseDragged or mouseReleased, because they read the selection and offset it sets. Boxes are
 * handled as corner pairs: the code uses the width and height values as the far x and y
 * coordinates, and saveUndoInfo/useUndoInfo keep one undo level.
 */
package com.dorviza.dfs.grapholas.Gui.Models;

import com.dorviza.dfs.grapholas.Gui.FreehandTool;
import com.dorviza.dfs.grapholas.Gui.MyGlobalKeys;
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
 * 
 *         handles mousepressed and mouserelease and mouse drag actions
 */
public class FreehandRegisterListener {

	/**
	 * Set on every press, left or right; mouseDragged uses it as the start point of the Ctrl
	 * ruler.
	 */
	Point drag_start; // last position
	/**
	 * Pixel offset from the press point to the selected mark's centre; it is only updated when a
	 * press hits a mark.
	 */
	Point drag_off; // draw offset for drag'n Drop
	/**
	 * Null when nothing is selected; doDeleteMark and useUndoInfo clear it, and every press
	 * overwrites it.
	 */
	public Point selectedNode; // mark selection: x = line index, y = mark index
	/**
	 * Set only by a drag that passes the lock checks, and cleared when mouseReleased commits the
	 * move.
	 */
	boolean nodeDragged; // for move selection of one mark

	double hsize = 5; // min handle size in pixel
	public double centerTolerance = 5.0;

	FreehandTool pw;
	/**
	 * Holds one saved level; hasUndo is cleared after a restore, so a second undo does nothing.
	 */
	Vector<RLine> undoL; // line list, copy of model coordinates for the "undo" function
	boolean hasUndo = false;

	public DBox cbounds = null;
	public DPoint imageDim;

	public FreehandRegisterListener(FreehandTool pw) {
		this.pw = pw;
	}

	/**
	 * Clears each line's highlighted slot, so drawMarks paints at most the newly selected mark
	 * red.
	 */
	private void resetSelection() {
		for (int n = 0; n < pw.model.marks.size(); n++) {
			RLine tmp = pw.model.marks.elementAt(n);
			tmp.selected = -1;
		}
	}

	public void mousePressed(Point pn, boolean left) {
		DPoint gp = pw.model.getImageposFromCursor(pn);
		if (left) {
			this.drag_start = pn;
			// select a point and set drag offset
			selectedNode = selectExistingPoint(gp, pw);
			if (selectedNode != null) {
				resetSelection();
				RLine tmp = pw.model.marks.elementAt(selectedNode.x);
				tmp.selected = selectedNode.y;
				VCMark v = getSelectedMark();
				DPoint center = RLine.getCenter(v);
				Point ph = pw.model.getCursorPosFromImagepos(center);
				// Example: the mark centre maps to cursor (120,80) and the press is at (115,83),
				// so drag_off is (5,-3); adding it to later cursor points gives the centre
				// position rather than the grab point.
				drag_off = new Point(ph.x - pn.x, ph.y - pn.y);
			}
		} else
			drag_start = pn;
		// Runs after every press, including misses, so the status label tracks the current
		// selection.
		setObjectStatus();
	}

	public void mouseReleased(Point pp, boolean left) {
		if (!left)
			return;
		int what = pw.model.rm.getSelectedIndex();
		// A move is committed only when the selector index is 2, a mark is selected and a drag
		// happened since the press.
		if (selectedNode != null && what == 2 && nodeDragged) {
			RLine l = pw.model.marks.elementAt(selectedNode.x);
			VCMark v = getSelectedMark();
			// Width and height come from far corner minus near corner, because the box stores two
			// corners.
			double w = v.box.getWidth().doubleValue() - v.box.getX().doubleValue();
			double h = v.box.getHeight().doubleValue() - v.box.getY().doubleValue();
			Point resP = new Point(pp.x + drag_off.x, pp.y + drag_off.y);
			DPoint s = pw.model.getImageposFromCursor(resP);
			DBox area = null;
			// A vertical line keeps the box's x range and re-centres it on the new y; otherwise
			// the y range is kept. Example: box x 10..20, y 30..40, vertical, new centre y 55
			// gives the area (10,50,20,60).
			if (l.vert) {
				area = new DBox(v.box.getX().doubleValue(), s.getY().doubleValue() - h / 2.0,
						v.box.getWidth().doubleValue(), s.getY().doubleValue() + h / 2.0);

			} else {
				area = new DBox(s.getX().doubleValue() - w / 2.0, v.box.getY().doubleValue(),
						s.getX().doubleValue() + w / 2.0, v.box.getHeight().doubleValue());

			}
			// The moved box is stored in mark3 for slots 0 and 2 and in mark4 for slots 1 and 3,
			// so mark1 and mark2 themselves stay in place.
			if (selectedNode.y == 0 || selectedNode.y == 2) {
				l.mark3 = new VCMark(area, 6);
			} else if (selectedNode.y == 1 || selectedNode.y == 3)
				l.mark4 = new VCMark(area, 6);
			nodeDragged = false;
		}
	}

	/**
	 * mouseDragged #############################################
	 */

	public void mouseDragged(MouseEvent e, boolean left, Graphics2D g2) {
		if (!left)
			return;
		Point pp = e.getPoint();
		int x = drag_start.x;
		int y = drag_start.y;
		// drag
		if (selectedNode != null) {
			// The viewport is shifted by pw.frame, and drawMark uses it to skip ghosts that fall
			// partly outside the view.
			IBox viewPort = new IBox(pw.zoomDisplay.getX().intValue() + pw.frame,
					pw.zoomDisplay.getY().intValue() + pw.frame,
					pw.zoomDisplay.getWidth().intValue(),
					pw.zoomDisplay.getHeight().intValue());
			int what = pw.model.rm.getSelectedIndex();
			RLine l = pw.model.marks.elementAt(selectedNode.x);
			if (what == 2) {
				// A drag only proceeds when the lock flag for the line's orientation is true;
				// returning here leaves nodeDragged false, so the release then changes nothing.
				if (l.vert && pw.model.lockVert == false) {
					return;
				}
				if (!l.vert && pw.model.lockHor == false) {
					return;
				}
				MyGlobalKeys m = pw.getMgk();
				VCMark v = getSelectedMark();
				DPoint center = RLine.getCenter(v);
				double w = v.box.getWidth().doubleValue() - v.box.getX().doubleValue();
				double h = v.box.getHeight().doubleValue() - v.box.getY().doubleValue();
				Point resP = new Point(pp.x + drag_off.x, pp.y + drag_off.y);
				DPoint npos = pw.model.getImageposFromCursor(resP);
				// fix coordinate, depending on orientation
				if (l.vert) {
					npos = new DPoint(center.getX().doubleValue(), npos.getY().doubleValue());
				} else {
					npos = new DPoint(npos.getX().doubleValue(), center.getY().doubleValue());
				}

				// While Ctrl is held, a ruler is drawn from the press point to the offset cursor.
				if (m.ctrl) {
					pw.comp.doRuler(g2, new Point(x, y), resP, e, 1);
				}
				nodeDragged = true;
				pw.gr.setMousePosition(g2, resP);
				// The corners are the new centre plus and minus half the mark size; drawMark takes
				// the height as ost.y - est.y, so sp has to be the corner with the larger cursor
				// y.
				Point sp = pw.model.getCursorPosFromImagepos(new DPoint(
						npos.getX().doubleValue() - w / 2.0, npos.getY().doubleValue() - h / 2.0));
				Point ep = pw.model.getCursorPosFromImagepos(new DPoint(
						npos.getX().doubleValue() + w / 2.0, npos.getY().doubleValue() + h / 2.0));
				
				drawMarkGhost(g2, sp, ep,viewPort);
			}
		}
	}

	/**
	 * 
	 * @return current marker
	 */
	public VCMark getSelectedMark() {
		// selectedNode must be non-null here; slot values outside 0..3 return null.
		RLine l = pw.model.marks.elementAt(selectedNode.x);
		VCMark v = null;
		if (selectedNode.y == 0)
			v = l.mark1;
		else if (selectedNode.y == 1)
			v = l.mark2;
		else if (selectedNode.y == 2)
			v = l.mark3;
		else if (selectedNode.y == 3)
			v = l.mark4;
		return v;
	}

	/**
	 * Shows the default cursor while hovering over any mark in selector index 1 or 2, and the
	 * tool's custom cursor otherwise.
	 */
	public Cursor mouseMoved(MouseEvent e) {
		Point pp = e.getPoint();
		int what = pw.model.rm.getSelectedIndex();
		Cursor c = pw.getCustomCursor();
		DPoint pn = pw.model.getImageposFromCursor(pp);
		Point sel = selectExistingPoint(pn, pw);
		// marker selection change
		if (sel != null && (what == 2 || what == 1)) {
			c = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
		}
		return c;
	}

	/**
	 * delete within an freehand mask image the selected mark
	 */
	public void doDeleteMark() {
		if (selectedNode != null) {
			RLine tmp = pw.model.marks.elementAt(selectedNode.x);
			tmp.removeMark(selectedNode.y);
			// Once the line has no marks left (cnt at or below zero) the whole line is removed,
			// which shifts the indices of later lines; that is why the selection is dropped.
			if (tmp.cnt <= 0) {
				pw.model.marks.removeElementAt(selectedNode.x);
			}
			selectedNode = null;
		}
	}

	/**
	 * checks position in list if point pt is inside one of the marks
	 * 
	 * @param pt
	 * @return Point, that selects index of object (x) and mark selection (y), null if not found
	 */
	public Point selectExistingPoint(DPoint pt, FreehandTool pw) {
		// Returns the first hit in list order, checking mark1 to mark4 within each line. The test
		// is a square of half-size h around each centre, using strict comparisons. Example: h 6,
		// centre (100,100) and cursor (104,97) give diffs 4 and 3, so it is a hit.
		int diff, h;
		Point p1 = pw.model.getCursorPosFromImagepos(pt);
		Point pp;
		if (pw.model.marks == null)
			return null;
		for (int n = 0; n < pw.model.marks.size(); n++) {
			RLine tmp = pw.model.marks.elementAt(n);
			 // The half-size comes from mark1 alone and is reused for mark2 to mark4 of the same
			 // line; mark1 is assumed non-null.
			 h = getVisibleHoleDiameter(tmp.mark1)/2;
			pp = pw.model.getCursorPosFromImagepos(RLine.getCenter(tmp.mark1));
			diff = Math.abs(pp.x - p1.x);
			if (diff < h) {
				diff = Math.abs(pp.y - p1.y);
				if (diff < h) {
					// found collision for D1
					return new Point(n, 0);
				}
			}
			if (tmp.mark2 != null) {
				pp = pw.model.getCursorPosFromImagepos(RLine.getCenter(tmp.mark2));
				diff = Math.abs(pp.x - p1.x);
				if (diff < h) {
					diff = Math.abs(pp.y - p1.y);
					if (diff < h) {
						// found collision for D2
						return new Point(n, 1);
					}
				}
			}
			if (tmp.mark3 != null) {
				pp = pw.model.getCursorPosFromImagepos(RLine.getCenter(tmp.mark3));
				diff = Math.abs(pp.x - p1.x);
				if (diff < h) {
					diff = Math.abs(pp.y - p1.y);
					if (diff < h) {
						// found collision for D3
						return new Point(n, 2);
					}
				}
			}
			if (tmp.mark4 != null) {
				pp = pw.model.getCursorPosFromImagepos(RLine.getCenter(tmp.mark4));
				diff = Math.abs(pp.x - p1.x);
				if (diff < h) {
					diff = Math.abs(pp.y - p1.y);
					if (diff < h) {
						// found collision for D4
						return new Point(n, 3);
					}
				}
			}

		} // for
		return null;
	}

	// -------------------------------- Drawing functions
	// ------------------------------------------

	private void drawMarkGhost(Graphics2D g2, Point lst, Point est,IBox viewPort) {
		// A ghost is drawn unselected with no colour, because drawMark's ghost branch draws in
		// black only.
		drawMark(g2, lst, est, false, pw.height,viewPort, true,null);
	}

	/**
	 * Show Process area
	 * 
	 * @param g2
	 * @param viewPort
	 * @param clip
	 */
	public void showClips(Graphics2D g2, IBox viewPort, DBox clip) {
		// lst is the clip's lower-left point (larger cursor y) and pe its upper-right point; each
		// is clamped to the viewport before filling.
		g2.setColor(Color.green);
		Point lst = pw.model.getCursorPosFromImagepos(new DPoint(clip.getX()
				.doubleValue(), clip.getY().doubleValue()));
		Point pe = pw.model.getCursorPosFromImagepos(new DPoint(clip.getWidth()
				.doubleValue(), clip.getHeight().doubleValue()));
		// check
		if (lst.x < viewPort.getX().intValue())
			lst.x = viewPort.getX().intValue();
		if (lst.y > viewPort.getMaxY().intValue())
			lst.y = viewPort.getMaxY().intValue();

		if (pe.x > viewPort.getMaxX().intValue())
			pe.x = viewPort.getMaxX().intValue();
		if (pe.y < viewPort.getY().intValue())
			pe.y = viewPort.getY().intValue();

		// The fill starts at the top edge pe.y and spans lst.y - pe.y pixels downward.
		g2.fillRect(lst.x, pe.y, (pe.x - lst.x), (lst.y - pe.y));
	}


	/**
	 * Freehand mask object draw within ZOOM <br> for an freehand mask image
	 */

	public void drawMarks(Graphics2D g2, IBox viewPort) {

		// Per line, mark1 and mark2 are drawn green and joined centre to centre, red for vertical
		// lines and blue otherwise; mark3 and mark4 are drawn blue; the selected slot is drawn
		// red.
		if (pw.model.marks != null) {

			for (int n = 0; n < pw.model.marks.size(); n++) {
				RLine l = pw.model.marks.elementAt(n);
				VCMark v = l.mark1;
				Point lst = pw.model.getCursorPosFromImagepos(new DPoint(v.box.getX()
						.doubleValue(), v.box.getY().doubleValue()));
				Point pe = pw.model.getCursorPosFromImagepos(new DPoint(v.box
						.getWidth().doubleValue(), v.box.getHeight().doubleValue()));
				drawMark(g2, lst, pe, l.selected == 0, pw.height,viewPort, false,Color.green);
				v = l.mark2;
				if (v != null) {
					Point lst2 = pw.model.getCursorPosFromImagepos(new DPoint(v.box.getX()
							.doubleValue(), v.box.getY().doubleValue()));
					Point pe2 = pw.model.getCursorPosFromImagepos(new DPoint(v.box
							.getWidth().doubleValue(), v.box.getHeight()
							.doubleValue()));
					drawMark(g2, lst2, pe2, l.selected == 1, pw.height, viewPort, false,Color.green);
					if (l.vert) {
						g2.setColor(Color.red);
					} else {
						g2.setColor(Color.blue);
					}
					DPoint cc1 = RLine.getCenter(l.mark1);
					DPoint cc2 = RLine.getCenter(l.mark2);
					Point c1 = pw.model.getCursorPosFromImagepos(cc1);
					Point c2 = pw.model.getCursorPosFromImagepos(cc2);
					g2.drawLine(c1.x, c1.y, c2.x, c2.y);
				}
				v = l.mark3;
				if (v != null) {
					Point lst2 = pw.model.getCursorPosFromImagepos(new DPoint(v.box.getX()
							.doubleValue(), v.box.getY().doubleValue()));
					Point pe2 = pw.model.getCursorPosFromImagepos(new DPoint(v.box
							.getWidth().doubleValue(), v.box.getHeight()
							.doubleValue()));
					drawMark(g2, lst2, pe2, l.selected == 2, pw.height, viewPort, false,Color.blue);
				}
				v = l.mark4;
				if (v != null) {
					Point lst2 = pw.model.getCursorPosFromImagepos(new DPoint(v.box.getX()
							.doubleValue(), v.box.getY().doubleValue()));
					Point pe2 = pw.model.getCursorPosFromImagepos(new DPoint(v.box
							.getWidth().doubleValue(), v.box.getHeight()
							.doubleValue()));
					drawMark(g2, lst2, pe2, l.selected == 3, pw.height, viewPort, false,Color.blue);
				}

			} // for
		} // if

	}
	
	/**
	 * Converts the box width from image units to pixels, with pw.height as the minimum. Example: a
	 * width that maps to 3 pixels with pw.height 8 returns 8.
	 */
	public int getVisibleHoleDiameter(VCMark v) {
		int h = pw.model.getCursorSizeFromImagepos(v.box.getWidth().doubleValue() - v.box.getX().doubleValue());		
		if (h<pw.height) h=pw.height;
		return h;
	}

	private void drawMark(Graphics2D g2, Point ost, Point est, boolean sel,
			int h, IBox viewPort, boolean ghost, Color col) {

		// A mark with any corner outside the viewport is skipped entirely rather than clipped.
		if (ost.x < viewPort.getX().intValue() || ost.x > viewPort.getMaxX().intValue())
			return;
		if (ost.y < viewPort.getY().intValue() || ost.y > viewPort.getMaxY().intValue())
			return;
		if (est.x < viewPort.getX().intValue() || est.x > viewPort.getMaxX().intValue())
			return;
		if (est.y < viewPort.getY().intValue() || est.y > viewPort.getMaxY().intValue())
			return;

		int rw = est.x - ost.x;
		int rh = ost.y - est.y;
		// correct width if to small
		if (rw < h || rh < h) {
			int xdif = (h - rw) / 2;
			int ydif = (h - rh) / 2;
			rw = rh = h;
			ost.x = ost.x - xdif;
			ost.y = ost.y + ydif;
			est.x = est.x + xdif;
			est.y = est.y - ydif;
		}
		if (!ghost) {
			if (sel)
				g2.setColor(Color.red);
			else
				g2.setColor(col);
		
			// The top-left corner is (ost.x, ost.y - rh); the two diagonals draw an X over the
			// box.
			g2.fillRect(ost.x, ost.y - rh, rw, rh);
			g2.drawLine(ost.x, ost.y, est.x, est.y);
			g2.drawLine(ost.x, est.y, est.x, ost.y);
		} else {
			g2.setColor(Color.black);
			g2.drawRect(ost.x, ost.y - rh, rw, rh);
			g2.drawLine(ost.x, ost.y, est.x, est.y);
			g2.drawLine(ost.x, est.y, est.x, ost.y);
		}
		// Leaves the graphics colour black for later drawing.
		g2.setColor(Color.black);

	}

	/**
	 * set status
	 */

	public void setObjectStatus() {
		boolean showObject = false;
		// The check reads pw.fhhl.selectedNode, not this listener's selectedNode field.
		if (pw.fhhl.selectedNode >= 0) {
			showObject = true;
		}
		JLabel[] status = pw.ui.status;
		status[1].setText("Hole");
		status[1].setVisible(showObject);
	}

	/**
	 * save modelstate for undo
	 */

	public void saveUndoInfo() {
		// One level of undo. Only mark1, mark2, tolerance, cnt and vert are kept, so mark3, mark4 and
		// the selection are lost. A null marks list is recorded as a null undoL.
		undoL = new Vector<RLine>();
		if (pw.model.marks == null)
			undoL = null;
		else {

			for (int n = 0; n < pw.model.marks.size(); n++) {
				RLine l = pw.model.marks.elementAt(n);
				VCMark d2 = l.mark2;
				RLine tmp = new RLine(l.mark1, l.tolerance);
				tmp.cnt = l.cnt;
				tmp.vert = l.vert;
				if (d2 != null) {
					tmp.mark2 = d2;
				} else
					tmp.mark2 = null;
				// Copies only keep mark2 by reference, so later changes made to those VCMark
				// objects also show up in the saved state.
				undoL.addElement(tmp);

			} // for

		}
		hasUndo = true;
	}

	/**
	 * use last model for undo
	 */

	public void useUndoInfo() {
		// Without a saved state nothing happens; a restore rebuilds fresh RLine objects, so
		// undoL's entries are never inserted into the model themselves.
		if (hasUndo == false)
			return;
		// Cleared because the restored list may not match the old line or slot indices.
		selectedNode = null;
		// saved state had no marks
		if (undoL == null) {
			pw.model.marks = null;
			hasUndo = false;
			return;
		}
		pw.model.marks = new Vector<RLine>();
		for (int n = 0; n < undoL.size(); n++) {
			RLine l = undoL.elementAt(n);
			VCMark d2 = l.mark2;
			RLine tmp = new RLine(l.mark1, l.tolerance);
			tmp.cnt = l.cnt;
			tmp.vert = l.vert;
			if (d2 != null) {
				tmp.mark2 = d2;
			} else
				tmp.mark2 = null;
			pw.model.marks.addElement(tmp);
		}
		hasUndo = false;
	}

} // class
