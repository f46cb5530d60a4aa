/*
 * Draws a plate gauge: a grey trapezoid, a lime-green band between two limit heights taken from
 * the plate format, and a line for the current model value that is green when inside the limits
 * and red otherwise. The constructor fixes the image geometry from the panel size. setPlate turns
 * the format's thickness and limits into pixel heights and polygon corners. paintComponent draws
 * from the fields that setPlate leaves behind, so while pe is still null only the invalid-format
 * message appears.
 */
package com.dorviza.dfs.grapholas.HawkUV.UVComponents;

import com.dorviza.dfs.grapholas.Gui.Plugins.VLine;
import com.dorviza.dfs.grapholas.HawkUV.Com.PlateFormat;
import com.dorviza.dfs.grapholas.HawkUV.Com.UvPlateElement;
import com.dorviza.dfs.grapholas.HawkUV.Models.HawkUv_Model;
import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Motor.Ui.HawkLandF;
import com.dorviza.dfs.grapholas.Tools.DPoint;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;

import javax.swing.JPanel;

public class PlateDisplay extends JPanel {
	private static final long serialVersionUID = 98549786373635322L;
	/**
	 * Percent shares of imageW given to the left slope, the flat top and the right slope of the
	 * trapezoid.
	 */
	double L = 33.3, C = 33.3, R = 33.3;
	int imageW, imageH;
	/**
	 * Pixel widths of those three shares, fixed in the constructor.
	 */
	int l, c, r;
	DimensionModel upperLimit, bottomLimit;
	/**
	 * Where the value line meets the left and right slopes, in image coordinates with y counted
	 * upward from the base; set only when the format has limits.
	 */
	DPoint relL, relR;

	int frame = 2;
	/**
	 * Pixel height of the value line above the base; a later plate without limits leaves the
	 * previous value in place.
	 */
	int floor;
	/**
	 * min goes with the line at hBot and max with the line at hTop; paintComponent treats a value
	 * as in range when max <= value <= min.
	 */
	double min, max;
	Point offset;
	UvPlateElement pe = null;
	HawkUv_Model model;
	Dimension size;
	Point inputCorner; // Left context menu
	/**
	 * Screen corners of the grey trapezoid (px, py) and of the lime-green band (sx, sy); sx and sy
	 * stay null when the current format has no limits.
	 */
	int[] px, py, sx, sy;

	public PlateDisplay(HawkUv_Model model, Dimension size) {
		this.model = model;
		this.size = size;
		// Adding 0.5 before the int cast rounds to nearest: a 400x200 panel gives imageW 180 and
		// imageH 140.
		imageW = (int) ((0.45 * size.width) + 0.5);
		imageH = (int) ((0.7 * size.height) + 0.5);
		// With imageW 180, each 33.3% share is (int)(59.94 + 0.5) = 60, so the shares fill imageW;
		// for other widths their sum can fall a pixel short.
		l = (int) ((imageW * L / 100.) + 0.5);
		c = (int) ((imageW * C / 100.) + 0.5);
		r = (int) ((imageW * R / 100.) + 0.5);
		// Centres the image; for 400x200 the offset is (110, 30).
		offset = new Point((this.size.width - imageW) / 2, (this.size.height - imageH) / 2);
		setSize(size);

		// Both limit labels start out alike; setPlate later stores the limit values into them, and
		// paintComponent prints their text.
		upperLimit = new DimensionModel(0, 0, 50, model.g.evo.blang.getText(142), model.g.def.unit);
		upperLimit.setNewUnit(model.g.def.unit.equalsIgnoreCase("mm"), model.g.def.unit);
		upperLimit.includingUnit = true;
		upperLimit.showMil = true;

		bottomLimit = new DimensionModel(0, 0, 50, model.g.evo.blang.getText(142), model.g.def.unit);
		bottomLimit.setNewUnit(model.g.def.unit.equalsIgnoreCase("mm"), model.g.def.unit);
		bottomLimit.includingUnit = true;
		bottomLimit.showMil = true;
	}

	boolean missingFloorCheck = false;

	String format = "Default";

	public void setPlate(UvPlateElement pe, String format) {
		this.pe = pe;
		this.format = format;
		// Trapezoid corners are bottom-left, top-left, top-right and bottom-right, so the top edge
		// spans only the middle share c.
		px = new int[4];
		py = new int[4];
		px[0] = offset.x;
		py[0] = offset.y + imageH;
		px[1] = offset.x + l;
		py[1] = offset.y;
		px[2] = offset.x + l + c;
		py[2] = offset.y;
		px[3] = offset.x + imageW;
		py[3] = offset.y + imageH;
		sx = null;

		// Slanted sides in image coordinates with y growing upward: the left side climbs from
		// (0,0) to (l,imageH), the right from (imageW,0) to (imageW-r,imageH).
		VLine left = new VLine(new DPoint(0, 0), new DPoint(l, imageH), 11, 0, 0, -1); // Divider left Rect
		left.setLine();
		VLine right = new VLine(new DPoint(imageW, 0), new DPoint(imageW - r, imageH), 11, 0, 0, -1);
		right.setLine();

		PlateFormat pf = pe.getPlateFormat(format);
		if (pf != null) { // if the plate format is present...
			DPoint borders = pf.getMinMaxFloor(); // low and high wall thickness
			// A format without floor limits leaves the band and the value line undrawn, and
			// paintComponent shows a message instead.
			missingFloorCheck = (borders == null); // plate without relief

			if (!missingFloorCheck) {
				min = pf.getThickness() - borders.getX();
				max = pf.getThickness() - borders.getY();
				upperLimit.setValue(max, true);
				bottomLimit.setValue(min, true);
				// Limits scale linearly into heights above the base: thickness 1.7, border y 1.0
				// and imageH 140 give hTop of about 82.4 pixels.
				double hTop = borders.getY() * imageH / pf.getThickness(); // real pixel
				double hBot = borders.getX() * imageH / pf.getThickness(); // real pixel

				// The value line is read once here, so it moves only when setPlate runs again,
				// while paintComponent rereads the value for its range test; value 1.0 with
				// thickness 1.7 gives act 0.7 and Rel of about 57.6.
				double act = pf.getThickness() - model.manage_model.dm.getModelValue();
				double Rel = act * imageH / pf.getThickness(); // relief pixel

				VLine upper = new VLine(new DPoint(0, hTop), new DPoint(imageW, hTop), 11, 0, 0, -1);
				upper.setLine();
				VLine bottom = new VLine(new DPoint(0, hBot), new DPoint(imageW, hBot), 11, 0, 0, -1);
				bottom.setLine();
				VLine relief = new VLine(new DPoint(0, Rel), new DPoint(imageW, Rel), 11, 0, 0, -1);
				relief.setLine();

				// Crossing the limit lines with the slanted sides gives the band's four corners,
				// so the band follows the trapezoid outline.
				DPoint ul = left.getCrossPoint(upper);
				DPoint uR = right.getCrossPoint(upper);
				DPoint bl = bottom.getCrossPoint(left);
				DPoint bR = bottom.getCrossPoint(right);
				relL = relief.getCrossPoint(left);
				relR = relief.getCrossPoint(right);
				floor = relL.getY().intValue();

				sx = new int[4];
				sy = new int[4];
				// Each corner is shifted by offset and flipped with offset.y + imageH - y to turn
				// upward heights into screen rows; the order is upper-left, upper-right,
				// lower-right, lower-left.
				sx[0] = offset.x + ul.getX().intValue(); // color area
				sy[0] = offset.y + imageH - ul.getY().intValue();
				sx[1] = offset.x + uR.getX().intValue();
				sy[1] = offset.y + imageH - uR.getY().intValue();
				sx[2] = offset.x + bR.getX().intValue();
				sy[2] = offset.y + imageH - bR.getY().intValue();
				sx[3] = offset.x + bl.getX().intValue();
				sy[3] = offset.y + imageH - bl.getY().intValue();
			}
		}
		repaint();
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g); // clear

		// Fixed screen point where the leader line to the value line starts.
		inputCorner = new Point(140, 128); // Left-hand LHResult panel

		Graphics2D g2a = model.lf.getGraphics2D(g);
		g2a.setFont(model.lf.manualTaskFont);
		g2a.setColor(model.lf.displayBg);
		g2a.fillRect(0, 0, size.width, size.height); // clear
		FontMetrics fm = g.getFontMetrics();


		// Only a set plate whose current format exists and reports valid gets the gauge; anything
		// else shows the red text from getText(1215).
		boolean valid = (pe != null); // must be defined
		if (valid) {
			PlateFormat pf = pe.getPlateFormat(format); // after whitening of the area (does not work in panel else)..
			valid &= pf != null && pf.isValid();
		}
		if (valid) { // for indicator

			g2a.setColor(Color.gray); 
			// Grey block from the value line down to the base across the panel, with the trapezoid
			// drawn over it.
			g2a.fillRect(frame, offset.y + imageH - floor, size.width - frame, floor); // solid floor
			g2a.fillPolygon(px, py, px.length); // grey wedge

			g2a.setColor(Color.black);
			g2a.fillRect(0, offset.y + imageH, size.width, 4); // base line

			if (!missingFloorCheck) {
				g2a.setColor(HawkLandF.limeGreen);
				g2a.fillPolygon(sx, sy, sx.length); // color area
			}

			/* Manage: thickness; zero-point */
			g2a.setColor(Color.black);
			String header = model.g.evo.blang.getText(142);
			header += " " + model.manage_model.thDm.toString();
			int l = size.width;
			int x = (l - fm.stringWidth(header)) / 2; 
			int y = 20;// Center upper area
			g2a.drawString(header, x, y);

			/* Value */
			boolean ok = false; // status
			if (!missingFloorCheck) {
				// Screen row of the value line, flipped the same way as sy.
				y = offset.y + imageH;
				if (relL != null)
					y -= relL.getY().intValue();
				double val = model.manage_model.dm.getModelValue();
				// Example with min 1.2 and max 0.7: 1.0 is ok; 0.5 lies below max and fills the
				// whole band; 1.5 lies above min and fills nothing.
				ok = (val >= max && val <= min); // within limits
				g2a.setColor(HawkLandF.limeGreen);
				// Out of range at or below max, the band is filled from the upper to the lower
				// limit line; in range, only from the value line down to the lower limit line.
				if (!ok) {
					if (val <= max)
						g2a.fillRect(frame, sy[0], size.width - frame, sy[3] - sy[0]); // Bottom shows if value is (already)
						                                                           // smaller. Do not draw anything, if value is larger
				} else
					g2a.fillRect(frame, y, size.width - frame, sy[3] - y); 
			}
			g2a.setColor(Color.black);

			 
				
			
			String t = bottomLimit.toString(); 
			int x1 = offset.x;
			// Limit labels sit 2 pixels above their lines, the lower at the left edge and the
			// upper right-aligned; the thick strokes extend each limit line from the band out to
			// the panel edge.
			if (!missingFloorCheck && sy != null && sx != null) {
				g2a.drawString(t, frame, sy[3] - 2);

				 
				t = upperLimit.toString(); 
				l = fm.stringWidth(t);
			
				g2a.drawString(t, size.width - frame - l, sy[0] - 2);

				 
				g2a.setStroke(new BasicStroke(2));
				g2a.drawLine(frame, sy[3], sx[3], sy[3]); 

				g2a.drawLine(sx[1], sy[0], size.width - frame, sy[0]);

				/* Current relief */
				t = model.manage_model.dm.toString();
				// x and x1 become the screen ends of the value line; without limits they keep
				// older values, but the else branch below then draws only the message.
				x = offset.x + relL.getX().intValue();
				x1 = offset.x + relR.getX().intValue();
			}
			g2a.setColor(ok ? Color.green : Color.red); 

			if (!missingFloorCheck) {
				g2a.drawLine(x, y, x1, y);  
				// Leader from inputCorner to the left end of the value line.
				g2a.drawLine(inputCorner.x, inputCorner.y, x, y); 
			} else {
								
				// Format without limits: a centred red message replaces the value line.
				g2a.setColor(Color.red); 								
				g2a.setStroke(new BasicStroke(2));
				String iv = model.g.evo.blang.getMessage(992);
				l = fm.stringWidth(iv);
				x = (size.width - l) / 2; 
				y = (size.height - fm.getHeight()) / 2; 
				g2a.drawString(iv, x, y);
			}
		} else { // Invalid plate format: red "Invalid format" message

		
			g2a.setColor(Color.red); 		
					
			g2a.setStroke(new BasicStroke(2));
			String iv = model.g.evo.blang.getText(1215);
			int l = fm.stringWidth(iv);
			int x = (size.width - l) / 2; 
			int y = (size.height - fm.getHeight()) / 2; 
			g2a.drawString(iv, x, y);

	
		}
	}
}
