/*
 * Turns a window of a raster file into an offset outline. The window is read at a chosen pixel
 * size into an int buffer, and each column's first black pixel from the scan side is found. A
 * rectangular pen the size of the offset distance is painted in red around that pixel, and the
 * first red pixel in each column then gives a polyline that keeps that distance from the black
 * shape. Windows that need more pixels than evo.dProp.maxBufferSize are cut into vertical stripes,
 * whose points are appended in order to result while progress is reported as a running percentage.
 * Calls must go init, then scan: scan resets result and the progress fields that doSscan reads and
 * adds to, and DispPanel draws the buffer, c_dim and data left by the last stripe.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.NativeFile;
import com.dorviza.dfs.grapholas.Tools.NilsC;
import com.dorviza.dfs.grapholas.Tools.ProgressCallbackListener;
import com.dorviza.dfs.grapholas.Tools.SPoint;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.MemoryImageSource;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class RasterToVector {

	/**
	 * Demo run: reads the file header, scans one window with both scan variants, draws the two
	 * closed outlines with different pens into a virtual plot device, writes it out for the viewer
	 * and finally shows the raster panel.
	 */
	public static void main(String argv[]) {
		EnvironmentObject evo = new EnvironmentObject(null);
		evo.init();

		String path = "D:\\files\\work\\";
		String file = "1555_cApla_400_skr1_C.len";
		// Scan window as x, y, width and height, in the units the header sizes use (the split
		// message calls them mm).
		DBox sbox = new DBox(7, 379.411, 50, 58.256);

		LenHead lh = new LenHead(path, file, evo.drives, 1);
		if (!lh.getError()) {
			RasterToVector rtv = new RasterToVector(evo, null);

			DBox size = new DBox(0, 0, lh.getXsize(), lh.getYsize());
			DPoint res = new DPoint(lh.getAdvance(), lh.getYres());
			rtv.init(path + file, size, res);

			double distance;
			distance = 1.0;
			// Pixel size 0.1 and offset 1.0 give a pen radius of 10 pixels; true scans each column
			// from the top row downwards.
			rtv.scan(sbox, 0.100, distance, true);

			VirtualPlotDevice tvp = new VirtualPlotDevice();
			tvp.init(null);
			int pen = 4;

			tvp.setBoundingBox(new DBox(0, 0, 800, 800));
			Vector<DPoint> pts = new Vector<DPoint>();
			for (int n = 0; n < rtv.result.size(); n++) {
				pts.addElement(new DPoint(rtv.result.elementAt(n).getX(), rtv.result.elementAt(n).getY()));
			}

			Vector<VLine> li = rtv.getLines(pts, pen);
			tvp.addTool(li, true);

			StaggeredScan sts = new StaggeredScan(evo, null);
			sts.init(path + file, size, res);
			// Second variant with 0.1 as column step and the header's x resolution as the third
			// argument, so its outline can be compared with the first one.
			sts.scan(sbox, 0.100, rtv.res.getX(), distance);

			Vector<DPoint> npts = new Vector<DPoint>();
			for (int n = 0; n < sts.result.size(); n++) {
				npts.addElement(new DPoint(sts.result.elementAt(n).getX(), sts.result.elementAt(n).getY()));
			}

			// Pen 11 against pen 4 above keeps the two outlines apart in the plot.
			Vector<VLine> nli = rtv.getLines(npts, 11);
			tvp.data.addAll(nli);

			evo.debugAcm("d:\\files\\work\\", "001staggered.acm", tvp);

			String what = "d:\\files\\work\\001staggered.acm";
			new NilsC(null).cscj("runw.exe dfsview ", what);

			// Shows only the buffer and trace of the last stripe that rtv scanned.
			rtv.display();
		}
	}

	/**
	 * Pixel width and height of the current buffer; getScaledBitMap sets it only when a buffer was
	 * allocated, so it stays null until the first read.
	 */
	Dimension c_dim;

	/**
	 * Draws the current buffer scaled to fit the panel and centred on a grey background, with the
	 * traced pixel points as a blue polyline on top.
	 */
	public class DispPanel extends JPanel {
		private static final long serialVersionUID = 17865L;
		Dimension minSize;
		Dimension usable;
		AlphaComposite composite;
		DBox pbounds;
		double zooM;
		Point panelOffset;

		public DispPanel(Dimension dim) {
			minSize = dim;
			float alpha = .55f;
			composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
		}

		public Dimension getMinimumSize() {
			return minSize;
		}

		public Dimension getPreferredSize() {
			return getMinimumSize();
		}

		/**
		 * Fits the image into the panel by trying the width ratio first and falling back to the
		 * height ratio if the scaled height would not fit. Example: panel 900x600 and image
		 * 1000x500 give zoom 0.9, a 900x450 image and an offset of (0, 75). Returns 1 without
		 * touching panelOffset when no buffer was ever read.
		 */
		private double findZoom() {
			usable = new Dimension(minSize.width, minSize.height);
			if (c_dim == null)
				return 1;

			double image_w = c_dim.width;
			double image_h = c_dim.height;

			double zoom = usable.width / image_w;
			int ylen = (int) (zoom * image_h + 0.5);
			if (ylen > usable.height)
				zoom = usable.height / image_h;

			int rw = (int) (image_w * zoom + 0.5);
			int rh = (int) (image_h * zoom + 0.5);
			panelOffset = new Point((minSize.width - rw) / 2, (minSize.height - rh) / 2);
			System.out.println("zoom=" + zoom);
			return zoom;
		}

		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			g.setColor(Color.gray);
			g.fillRect(0, 0, minSize.width, minSize.height);

			double zoom = findZoom();

			if (buffer != null) {
				// MemoryImageSource reads the ints with the default ARGB model, so the high byte
				// is alpha; painted pixels carry 0xFF there and are opaque.
				Image i = createImage(new MemoryImageSource(c_dim.width, c_dim.height, buffer, 0, c_dim.width));
				Point zdim = getZoomedPoint(new Point(c_dim.width, c_dim.height), zoom);
				g.drawImage(i, panelOffset.x, panelOffset.y, zdim.x, zdim.y, this);
			}
			// draw the lines
			if ((data != null) && (data.size() > 0)) {
				Point p = data.firstElement();
				g.setColor(Color.blue);
				for (int n = 1; n < data.size(); n++) {
					Point p1 = data.elementAt(n);
					Point a = getZoomedPoint(p, zoom);
					Point b = getZoomedPoint(p1, zoom);
					g.drawLine(panelOffset.x + a.x, panelOffset.y + a.y, panelOffset.x + b.x, panelOffset.y
							+ b.y);
					p = p1;
				}
			}
		}

		/**
		 * Rounds to the nearest pixel, the same rounding findZoom uses for the image size.
		 */
		private Point getZoomedPoint(Point p, double zoom) {
			int rw = (int) (p.x * zoom + 0.5);
			int rh = (int) (p.y * zoom + 0.5);
			return new Point(rw, rh);
		}
	}

	/**
	 * Compared only against the low 24 bits of a pixel; painting ORs in 0xFF000000 for full alpha.
	 */
	public final int WHITE = 0X00FFFFFF;
	public final int BLACK = 0X00000000;
	public final int RED = 0X00FF0000;
	public final int BLUE = 0X000000FF;

	/**
	 * One ARGB int per pixel, row-major with row length c_dim.width, so pixel (x, y) is at y *
	 * c_dim.width + x and row 0 is the top (largest world y).
	 */
	int[] buffer; // Buffer int[] type
	EnvironmentObject evo;
	String file;
	DBox size;

	DPoint res;
	Vector<Point> data;
	/**
	 * Reset to 1 by each doSscan; the scan methods work with their own step parameter instead.
	 */
	int step = 0;
	/**
	 * Needed pixel count divided by the allowed buffer size; above 1 the scan window is split into
	 * stripes.
	 */
	double factor;
	/**
	 * Progress already finished by earlier stripes; each doSscan adds its own share so updateBar
	 * keeps growing over all stripes.
	 */
	double percent = 0;
	double totalWidth = 0;
	/**
	 * Negative offsets are turned into this downward shift of the output y values, with the pen
	 * distance set to 0.
	 */
	double shift = 0;

	ProgressCallbackListener pcl;

	public RasterToVector(EnvironmentObject evo, ProgressCallbackListener pcl) {
		this.evo = evo;
		this.pcl = pcl;
	}

	/**
	 * Reads the header for size and resolution; returns false and leaves the fields unset when the
	 * header has an error.
	 */
	public boolean init(String path, String file) {
		boolean ret = false;
		LenHead lh = new LenHead(path, file, evo.drives, 1);
		if (!lh.getError()) {
			DBox size = new DBox(0, 0, lh.getXsize(), lh.getYsize());
			DPoint res = new DPoint(lh.getAdvance(), lh.getYres());
			init(path + file, size, res);
			ret = true;
		}
		return ret;
	}

	public void init(String file, DBox size, DPoint res) {
		this.file = file;
		this.size = size;
		this.res = res;
	}

	/**
	 * Finds the first base line (in order) that crosses any contour line within both segments.
	 * Without a crossing, contour is appended to base in place and base itself is returned. With
	 * one, a new list is built from whole lines: open keeps the base lines before the crossing
	 * plus the contour from the crossing line on, closed keeps the base from the crossing line on
	 * plus the contour lines before it.
	 */
	public Vector<VLine> addContour(Vector<VLine> base, Vector<VLine> contour, boolean close) {
		int clipIndexA = -1;
		int clipIndexB = -1;

		DPoint cross = null;
		for (int n = 0; n < base.size(); n++) {
			VLine l = base.elementAt(n);
			l.setLine();
			int cpi = hasCrosspoint(l, contour);
			if (cpi < 0)
				continue;
			VLine c = contour.elementAt(cpi);

			cross = l.getCrossPoint(c);
			System.out.println("Valid cross=" + cross);
			System.out.println("l=" + l);
			System.out.println("c=" + c);
			clipIndexA = n;
			clipIndexB = cpi;
			System.out.println("clipIndexA=" + clipIndexA + " clipIndexB=" + clipIndexB);
			break;
		}

		Vector<VLine> ret = base;

		if (clipIndexA >= 0) {
			// cut it
			ret = new Vector<VLine>();

			if (close == false) {
				for (int n = 0; n < clipIndexA; n++)
					ret.addElement(base.elementAt(n));
				for (int n = clipIndexB; n < contour.size(); n++) {
					ret.addElement(contour.elementAt(n));
				}
			} else {
				for (int n = clipIndexA; n < base.size(); n++)
					ret.addElement(base.elementAt(n));
				for (int n = 0; n < clipIndexB; n++) {
					ret.addElement(contour.elementAt(n));
				}
			}

		} else {
			base.addAll(contour);
		}
		return ret;
	}

	/**
	 * Returns the index of the first contour line whose cross point with l lies on both segments,
	 * or -1; a null cross point is skipped.
	 */
	private int hasCrosspoint(VLine l, Vector<VLine> contour) {
		int ret = -1;
		for (int n = 0; n < contour.size(); n++) {
			VLine c = contour.elementAt(n);
			c.setLine();
			DPoint p = l.getCrossPoint(c);
			if (p != null) {
				if (l.isOnLine(p)) {
					if (c.isOnLine(p)) {
						ret = n;
						break;
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Single-pixel-column scan: step is the pixel size and di the offset distance. It returns
	 * false when the window leaves the file area, and otherwise returns true only when every
	 * stripe succeeded. With dir false each column is searched from the bottom, and the finished
	 * point list is reversed.
	 */
	public boolean scan(DBox port, double step, double di, boolean dir) {
		if ((port.getX() < size.getX()) || (port.getMaxX() > size.getMaxX()))
			return false;
		if ((port.getY() < size.getY()) || (port.getMaxY() > size.getMaxY()))
			return false;

		System.out.println("RasterToVector port=" + port + " size=" + size);

		result = new Vector<SPoint>();
		double r = step;
		int siz = getBufferSize(port, r);
		int maxBufferSize = evo.dProp.maxBufferSize;
		factor = (double) siz / (double) maxBufferSize;

		boolean ok = false;
		percent = 0;
		totalWidth = port.getWidth();
		shift = 0;
		if (di < 0) {
			shift = di;
			di = 0;
		}

		if (factor > 1) {
			// we must split the port into stripes
			double w = port.getWidth() / factor;
			double x = port.getX();
			System.out.println("Too big for Memory: split every " + w + " mm");
			boolean last = false;

			ok = true;
			while (!last) {
				if (x + w > port.getMaxX()) {
					w = port.getMaxX() - x;
					last = true;
				}
				// &= still runs the remaining stripes after one fails.
				ok &= doSscan(new DBox(x, port.getY(), w, port.getHeight()), r, di, dir);
				x += w;
			}
		} else {
			ok = doSscan(port, r, di, dir);
		}

		if (!dir) {
			Vector<SPoint> rev = new Vector<SPoint>();
			for (int n = result.size() - 1; n >= 0; n--) {
				SPoint p = result.elementAt(n);
				rev.addElement(p);
			}
			result = rev;
		}
		return ok;
	}

	/**
	 * Works in three passes over the buffer: paint the pen, trace the red edge and convert it to
	 * world points.
	 */
	public boolean doSscan(DBox port, double step, double di, boolean dir) {
		if ((port.getX() < size.getX()) || (port.getMaxX() > size.getMaxX()))
			return false;
		if ((port.getY() < size.getY()) || (port.getMaxY() > size.getMaxY()))
			return false;

		System.out.println("RasterToVector port=" + port + " size=" + size);

		// Pen radius in pixels, rounded, e.g. di 1.0 at step 0.1 gives 10.
		int dist = (int) (di / step + 0.5);

		this.step = 1;
		if (!createBuffer(port, step))
			return false;
		int px = dist;
		int py = dist;

		int z = 0;
		int ch = c_dim.height - 1;

		double per = 0;
		// Each column adds this share of 100; e.g. a 20-wide stripe of a 50-wide window with 200
		// columns gives 0.2 per column, about 40 for the stripe.
		double dstep = 100 * port.getWidth() / totalWidth / c_dim.width;
		// Red painted by earlier columns does not stop this search, only a pixel whose low 24 bits
		// are 0 does; without one, z ends at the last row searched. The painted rectangles
		// therefore add up to the envelope of all columns' pens.
		for (int x = 0; x < c_dim.width; x++) {
			for (int y = 0; y < c_dim.height; y++) {
				z = y;
				if (!dir)
					z = ch - y;
				int pointer = z * c_dim.width + x;
				int pix = buffer[pointer] & 0X00FFFFFF;
				if (pix == 0)
					break;
			}
			// paintInto paints py rows upwards from its y, so from the bottom the start is moved
			// py rows down to put the pen below the black pixel.
			paintInto(x, dir ? z : z + py, px, py);
			if (pcl != null) {
				per = x * dstep;
				pcl.updateBar(percent + per);
			}
		}

		data = new Vector<Point>();
		Point old = new Point(-1, 0);
		int ody = 100000000;
		Point actual = null;
		// Off here, so every column with a red pixel yields a point; columns without red yield
		// none.
		boolean lenCompression = false;
		for (int x = 0; x < c_dim.width; x++) {
			for (int y = 0; y < c_dim.height; y++) {
				z = y;
				if (!dir)
					z = ch - y;

				int pointer = z * c_dim.width + x;
				int pix = buffer[pointer] & 0X00FFFFFF;
				if (pix == RED) {
					Point p = new Point(x, z);

					int dy = p.y - old.y;
					// When the step in y equals the previous step, the point only replaces the
					// held one. Example: rows 5, 6, 7, 8, 8 keep the points with 5, 6, 8 and the
					// final 8 and drop the one with 7; the huge ody start makes sure the first
					// point is always kept.
					if (lenCompression && old != null && dy == ody) {
						// same slope as before: only remember the latest point
						actual = new Point(p.x, p.y);
					} else {
						if (actual != null) {
							data.addElement(actual);
							actual = null;
						}
						data.addElement(p);
					}

					old = p;
					ody = dy;

					break;
				}
			}
		}

		if (actual != null)
			data.addElement(actual);

		for (int n = 0; n < data.size(); n++) {
			Point p = data.elementAt(n);
			// Flips the y axis: row 0 maps to port.y + height * step, the top of the window, and
			// the shift moves the point down. A result below 0 is clamped to 0.
			double xs = port.getX() + p.x * step;
			double ys = port.getY() + (c_dim.height - p.y) * step + shift;
			if (ys < 0)
				ys = 0;
			result.addElement(new SPoint(xs, ys, true));
		}

		percent += per;
		return true;
	}

	/**
	 * Output points in world coordinates. Each scan call recreates it and every doSscan appends to
	 * it, so doSscan must not run before a scan has created it.
	 */
	public Vector<SPoint> result;

	/**
	 * Sets factor from the full pixel count against maxBufferSize minus room for two pen widths of
	 * rows. Example: res 0.1, pen 1 and height 58.256 reserve 2 * 10 * 583 = 11660 pixels.
	 */
	private int getScanWidth(DBox port, double res, double pen) {
		// max possible size
		int siz = getBufferSize(port, res);
		// pen width
		int pen_w = (int) (pen / res + 0.5);
		int res_h = (int) (port.getHeight() / res + 0.5);
		int reservedBufferSize = 2 * pen_w * res_h;
		int maxBufferSize = evo.dProp.maxBufferSize - reservedBufferSize;
		factor = (double) siz / (double) maxBufferSize;
		return maxBufferSize;
	}

	/**
	 * Column-band scan from the top: step is the band width, res the pixel size and di the offset.
	 * Each stripe is widened by di on both sides inside doSscan.
	 */
	public boolean scan(DBox port, double step, double res, double di) {
		double limit = 2 * di;

		if ((port.getX() < size.getX()) || (port.getMaxX() > size.getMaxX()))
			return false;
		if ((port.getY() < size.getY()) || (port.getMaxY() > size.getMaxY()))
			return false;

		System.out.println("---> RasterToVector port=" + port + " size=" + size);
		DBox tmp = new DBox(port.getX(), port.getY(), port.getWidth(), port.getHeight());
		tmp.setX(tmp.getX() - di);
		if (tmp.getX() < 0)
			tmp.setX(0.0);
		tmp.setWidth(tmp.getWidth() + 2 * di);
		if (tmp.getWidth() > size.getWidth())
			tmp.setWidth(size.getWidth());

		result = new Vector<SPoint>();
		getScanWidth(port, res, di);

		boolean ok = false;
		percent = 0;
		totalWidth = port.getWidth();
		shift = 0;
		if (di < 0) {
			shift = di;
			di = 0;
		}

		if (factor > 1) {
			// we must split the port into stripes
			double w = port.getWidth() / factor;
			if (w < limit)
				return ok;
			// The stripe width is rounded down to whole bands (at least one) so bands do not
			// straddle stripes; stripes narrower than twice the offset make the scan return false.
			double q = w / step;
			int li = Math.max(1, (int) q);
			w = li * step;
			System.out.println("RasterToVector.scan() w=" + w);

			double x = port.getX();
			System.out.println("Too big for Memory: split every " + w + " mm");
			boolean last = false;
			
			ok = true;
			while (!last) {
				if (x + w > port.getMaxX()) {
					w = port.getMaxX() - x;
					last = true;
				}
				ok &= doSscan(new DBox(x, port.getY(), w, port.getHeight()), step, res, di);
				x += w;
			}
		} else {
			ok = doSscan(port, step, res, di);
		}

		return ok;
	}

	/**
	 * First row, from the top, with a black pixel anywhere in columns x to x + w - 1 (clipped to
	 * the buffer width); h means none. Reads the buffer field.
	 */
	private int findBlackBottom(int x, int h, int w, int[] pixbu) {
		for (int y = 0; y < h; y++) {
			for (int xn = x; xn < x + w && xn < c_dim.width; xn++) {
				int pointer = y * c_dim.width + xn;
				int pix = buffer[pointer] & 0X00FFFFFF;
				if (pix == BLACK)
					return y;
			}
		}
		return h;
	}

	/**
	 * Same search as findBlackBottom, for red pixels.
	 */
	private int findRedBottom(int x, int h, int w, int[] pixbu) {
		for (int y = 0; y < h; y++) {
			for (int xn = x; xn < x + w && xn < c_dim.width; xn++) {
				int pointer = y * c_dim.width + xn;
				int pix = buffer[pointer] & 0X00FFFFFF;
				if (pix == RED)
					return y;
			}
		}
		return h;
	}

	/**
	 * Widens the given port in place by di on each side as far as the file area allows. In the
	 * unsplit case that is the caller's own box. The width clamp assumes size starts at 0, as init
	 * builds it.
	 */
	public boolean doSscan(DBox port, double step, double res, double di) {
		if ((port.getX() < size.getX()) || (port.getMaxX() > size.getMaxX()))
			return false;
		if ((port.getY() < size.getY()) || (port.getMaxY() > size.getMaxY()))
			return false;

		System.out.println("---- RasterToVector (Scan2) port=" + port + " size=" + size);
		double leftBorder = di;
		double rightBorder = di;
		double leftX = port.getX() - leftBorder;
		if (leftX < 0) {
			leftBorder = port.getX();
			port.setX(0.0);
		} else
			port.setX(leftX);

		double width = port.getWidth() + rightBorder + leftBorder;
		double pend = port.getX() + width;
		if (pend > size.getMaxX()) {
			// port.x has already moved left by leftBorder, so this is the room right of the
			// original window.
			rightBorder = size.getMaxX() - port.getX() - port.getWidth() - leftBorder;
			port.setWidth(size.getWidth() - port.getX());
		} else
			port.setWidth(width);
		// Border widths in pixels; e.g. di 1.0 at res 0.1 gives 10 on each side when there is
		// room.
		int lbgL = (int) (leftBorder / res + 0.5);
		int lbgR = (int) (rightBorder / res + 0.5);
		int dist = (int) (di / res + 0.5);

		this.step = 1;
		if (!createBuffer(port, res))
			return false;
		int px = dist;
		int py = dist;
		int z = 0;

		double per = 0;
		double dstep = 100 * (port.getWidth() - leftBorder - rightBorder) / totalWidth / c_dim.width;

		// Band width in pixels, e.g. step 0.5 at res 0.1 gives 5.
		int w = (int) (step / res + 0.5);
		// Border bands are painted so that pens from just outside the stripe shape its edge, but
		// only the inner bands are traced, which keeps neighbouring stripes consistent.
		for (int x = 0; x < lbgL; x += w) {
			z = findBlackBottom(x, c_dim.height, w, buffer);
			paintNInto(x, z, w, px, py, true);
		}

		for (int x = lbgL; x < c_dim.width; x += w) {
			z = findBlackBottom(x, c_dim.height, w, buffer);
			paintNInto(x, z, w, px, py, false);

			if (pcl != null) {
				per = x * dstep;
				pcl.updateBar(percent + per);
			}
		}

		data = new Vector<Point>();
		Point old = new Point(-1, 0);
		int ody = 100000000;
		Point actual = null;
		boolean lenCompression = true;
		int max = c_dim.width - lbgR;
		for (int x = lbgL; x < max; x += w) {
			// A band with no red gives z equal to the height, which converts to the bottom of the
			// window.
			z = findRedBottom(x, c_dim.height, w, buffer);
			Point p = new Point(x, z);

			int dy = p.y - old.y;
			if (lenCompression && old != null && dy == ody) {
				// same slope as before: only remember the latest point
				actual = new Point(p.x, p.y);
			} else {
				if (actual != null) {
					data.addElement(actual);
					actual = null;
				}
				data.addElement(p);
			}
			old = p;
			ody = dy;
		}

		if (actual != null)
			data.addElement(actual);

		for (int n = 0; n < data.size(); n++) {
			Point p = data.elementAt(n);
			double xs = port.getX() + p.x * res;
			// Same flip and clamp as the other doSscan, scaled by res, with p.x already past the
			// left border so x lands back inside the original window.
			double ys = port.getY() + (c_dim.height - p.y) * res + shift;
			if (ys < 0)
				ys = 0;
			result.addElement(new SPoint(xs, ys, true));
		}

		percent += per;
		return true;
	}

	/**
	 * Shows the last buffer and trace in a 900x600 frame; closing it ends the program.
	 */
	private void display() {
		// display
		DispPanel dp = getPanel(new Dimension(900, 600));
		JFrame f = new JFrame();
		f.setTitle("Vector Test");
		f.getContentPane().add(dp);
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.pack();
		f.setVisible(true);
	}

	/**
	 * Paints red in rows y - penry to y, x - penrx to x + penrx, clipped to the buffer, leaving
	 * black and red pixels unchanged. The pen is at least one band wide, and with penry 0 a single
	 * row is painted, moved up from y equal to the height.
	 */
	private void paintNInto(int x, int y, int w, int penrx, int penry, boolean border) {

		if (penrx < w)
			penrx = w;
		int redPen = border?RED:RED;
		if (penry == 0) {
			if (y == c_dim.height)
				y = c_dim.height - 1;

			for (int rx = x - penrx; rx < x + penrx; rx++) {
				if (rx >= 0 && rx < c_dim.width) {
					int pointer = y * c_dim.width + rx;
					buffer[pointer] = 0XFF000000 | redPen;
				}
			}
		} else {
			for (int sy = 0; sy <= penry; sy++) {
				int ry = y - sy;
				if (ry >= 0 && ry < c_dim.height) {
					int ptr = ry * c_dim.width;
					boolean b = false;
					for (int sx = -penrx; sx <= penrx; sx++) {
						int rx = x + sx;
						if (rx >= 0 && rx < c_dim.width) {
							int pointer = ptr + rx;
							int pix = buffer[pointer] & 0X00FFFFFF;
							if (pix != BLACK && pix != redPen)
								buffer[pointer] = 0XFF000000 | redPen;
						} else {
							// Logging only: reports the first clipped column on the right of a row
							// when x is 0.
							if (((x == 0) & (sx > 0) & !b)) {
								System.out
										.println("First Reject paint x border limit: x=" + x + " c_dim.width="
												+ c_dim.width + " sx=" + sx + " rx=" + rx + " ry=" + ry);
								b = true;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Rectangular pen: rows y - py to y, columns x - px to x + px, clipped, never overwriting
	 * black. With no pen, y equal to the height (no black found) is moved to the last row.
	 */
	private void paintInto(int x, int y, int px, int py) {
		boolean cir = false;
		if (cir) {
			paintCircInto(x, y, px, py);
			return;
		}
		if (px == 0 && py == 0) {
			if (y == c_dim.height)
				y = c_dim.height - 1;

			int pointer = y * c_dim.width + x;
			buffer[pointer] = 0XFFFF0000;
		} else
			for (int sy = 0; sy <= py; sy++) {
				int ry = y - sy;
				if (ry >= 0 && ry < c_dim.height) {
					int ptr = ry * c_dim.width;
					for (int sx = -px; sx <= px; sx++) {
						int rx = x + sx;
						if (rx >= 0 && rx < c_dim.width) {
							int pointer = ptr + rx;
							int pix = buffer[pointer] & 0X00FFFFFF;
							if (pix != BLACK)
								buffer[pointer] = 0XFFFF0000;
						}
					}
				}
			}
	}

	private void paintCircInto(int x, int y, int px, int py) {
		if (px == 0 && py == 0) {
			if (y == c_dim.height)
				y = c_dim.height - 1;

			int pointer = y * c_dim.width + x;
			buffer[pointer] = 0XFFFF0000;
		} else {
			double r = px;
			int d = 2 * px;
			// buffer bottom half
			int[] penBuffer = new int[2 * px * px];
			for (double cx = 0; cx <= d; cx += 1) {
				double cy = Math.sqrt(r * r - (cx - r) * (cx - r));
				int ry = (int) (cy + 0.5);
				for (int ty = 0; ty <= ry; ty++) {
					int pointer = ty * px + (int) cx;
					penBuffer[pointer] = 0X000000FF;
				}
			}

			for (int sx = 0; sx <= d; sx++) {
				for (int my = 0; my <= py; my++) {
					int pointer = my * px + sx;
					int penpix = penBuffer[pointer];
					if (penpix == 0)
						continue;
					int im_x = x + sx - px;
					if (im_x < 0 || im_x >= c_dim.width)
						continue;
					int im_y = y + my;
					if (im_y >= 0 && im_y < c_dim.height) {
						pointer = im_y * c_dim.width + im_x;
						int pix = buffer[pointer] & 0X00FFFFFF;
						if (pix != BLACK)
							buffer[pointer] = 0XFFFF0000;
					}
					im_y = y - my;
					if (im_y >= 0 && im_y < c_dim.height) {
						pointer = im_y * c_dim.width + im_x;
						int pix = buffer[pointer] & 0X00FFFFFF;
						if (pix != BLACK)
							buffer[pointer] = 0XFFFF0000;
					}
				}
			}

		}
	}

	/**
	 * Reads the view port into buffer at the given pixel size and returns false when the buffer
	 * could not be allocated.
	 */
	public boolean createBuffer(DBox viewPort, double res) {
		buffer = getScaledBitMap(file, viewPort.getY(), viewPort.getMaxY(), viewPort.getX(), viewPort
				.getMaxX(), res);
		return (buffer != null ? true : false);
	}

	/**
	 * Pixel counts round to nearest; the int buffer, area and size are handed to NativeFile.cfile.
	 * c_dim changes only on success, so after a failure it still describes the previous buffer.
	 */
	private int[] getScaledBitMap(String file, double ys, double ye, double x, double xe, double res) {
		double s = res;
		double xa = x;
		if (xa < 0)
			xa = 0;
		double wid = xe - xa;
		int w = (int) (wid / s + 0.5);
		int h = (int) ((ye - ys) / s + 0.5);
		int[] pixbu = allocateBuffer(w, h);
		if (pixbu != null) {
			// Transform
			double hei = ye - ys;
			new NativeFile().cfile(file, xa, ys, wid, hei, w, h, 0, pixbu);
			c_dim = new Dimension(w, h);
		}
		return pixbu;
	}

	/**
	 * Pixel count for a window, e.g. 50 x 58.256 at 0.1 gives 500 * 583 = 291500.
	 */
	private int getBufferSize(DBox viewPort, double res) {
		double s = res;
		double xa = viewPort.getX();
		if (xa < 0)
			xa = 0;
		double wid = viewPort.getWidth();
		int w = (int) (wid / s + 0.5);
		int h = (int) (viewPort.getHeight() / s + 0.5);
		return w * h;
	}

	/**
	 * Returns null instead of throwing when the Java heap cannot hold w * h ints.
	 */
	private int[] allocateBuffer(int w, int h) {
		int[] pi = null;
		try {
			pi = new int[w * h]; // allocate buffer
			System.out.println("Size w=" + w + " h=" + h + " =" + w * h);
			return pi;
		} catch (java.lang.OutOfMemoryError e) {
			e.printStackTrace();
			System.out.println("Size w=" + w + " h=" + h + "=" + w * h + " Exception " + e);
		}
		return null;
	}


	public DispPanel getPanel(Dimension f) {
		return new DispPanel(f);
	}

	/**
	 * Builds a closed polygon: one line per consecutive pair plus a last line back to the first
	 * point. A single point gives one zero-length line, and an empty list throws from
	 * firstElement.
	 */
	public Vector<VLine> getLines(Vector<DPoint> in, int pen) {
		Vector<VLine> res = new Vector<VLine>();
		DPoint old = new DPoint(in.firstElement().getX(), in.firstElement().getY());
		for (int n = 1; n < in.size(); n++) {
			DPoint act = in.elementAt(n);
			res.addElement(new VLine(old, act, pen, 0, 0, -1));
			old = act;
		}
		res.addElement(new VLine(old, in.firstElement(), pen, 0, 0, -1));
		return res;
	}

}
