/*
 * Shows an enlarged view of an image buffer in an undecorated window laid exactly over the
 * patcher's job component, with registration marks, their labels and optional drag marks drawn on
 * top. A caller passes a centre point and a buffer through setPosition, which also re-fits the
 * window with relocate and repaints. wheelUp and wheelDown change the shared zoom factor mag and
 * repaint. The inner panel copies a w/mag by h/mag section around the point onto the whole window.
 * It converts every image position to window pixels by subtracting the section origin and
 * multiplying by mag.
 */
package com.dorviza.dfs.grapholas.Gui.Patcher;

import com.dorviza.dfs.grapholas.Gui.DispMethods;
import com.dorviza.dfs.grapholas.Gui.Models.EskoPatcherModel;
import com.dorviza.dfs.grapholas.Gui.Models.GroupImagesModel;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.IBox;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.border.LineBorder;

public class MagnifyWindow extends JWindow {

		/**
		 * Current window size in pixels; relocate overwrites both with the job component's size,
		 * and painting divides them by mag to get the source section.
		 */
		int w = 300, h = 300;
		EskoPatcher ep;
		BufferedImage buf;
		Point p, pn, pp;
		Image pim, plot;
		vPanel pan;
		/**
		 * Zoom factor; one image pixel becomes mag by mag window pixels.
		 */
		int mag = 5;
		int imw,imh; // Dimensions of original buf
		Stroke plain, thindashed; 
		boolean showMarks;
		/**
		 * Boxes drawn as extra crosses only while set through the three-argument setPosition; the
		 * two-argument form clears them.
		 */
		IBox[] dragMarks;
		/**
		 * drawText replaces this with a Helvetica font for each label it draws, so the Monospaced
		 * font from the constructor does not stay in use.
		 */
		Font font;
		/**
		 * Base font size in points; drawText adds to it above mag 3.
		 */
		int fs = 9;
		
		public MagnifyWindow(EskoPatcher _ep) {
			ep = _ep;
			this.toFront();
			pan = new vPanel();
			font = new Font("Monospaced",Font.PLAIN,fs);
			pan.setBorder(new LineBorder(Color.blue));
			this.getContentPane().add(pan,"Center");
			// The window gets its bounds before it is shown, so it appears right over the job
			// component.
			relocate();
			this.setVisible(true);
			plain = new BasicStroke(1f,BasicStroke.CAP_BUTT,BasicStroke.JOIN_BEVEL);
			thindashed = 
			new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 1, new float[] {8, 8}, 0);
		}
		/** Increments magnifying factor 
		 * 
		 */
		public void wheelUp() {
			// Capped at the smaller window dimension, so w/mag and h/mag stay at least 1 and the
			// source section is never empty.
			if (mag < Math.min(w, h)) mag++;
			pan.repaint();
		}
		/** Decrements magnifying factor 
		 * 
		 */
		public void wheelDown() {
			// Decrements first and then clamps, so mag never drops below 1 and the divisions by
			// mag in painting stay valid.
			if (--mag < 1) mag = 1;
			pan.repaint();
		}
		/** Reposition the window according to original
		 * 
		 */
		public void relocate() {
			// Swing's getLocationOnScreen needs the job component to be showing and throws
			// otherwise; its screen location replaces the parent-relative position from getBounds.
			Rectangle r = ep.epui.job.getBounds();
			Point pr = ep.epui.job.getLocationOnScreen();
			r.x=pr.x;r.y=pr.y;
			w = r.width;
			h = r.height;
			setBounds(r);
		}
		/** Show an image buffer in the AOI of an original image buffer 
		 * 
		 * @param pn Center point
		 * @param im Image buffer
		 */
		public void setPosition(Point pn,BufferedImage im) {
			relocate();
			buf = im;
			imw = im.getWidth();
			imh = im.getHeight();
			p = pn;
			showMarks = !ep.getGroupImages().noMarks;
			dragMarks = null;
			pan.repaint();
		}
		/**
		 * Same as the two-argument form, but keeps the given boxes so paintComponent draws them as
		 * drag marks.
		 */
		public void setPosition(Point pn, BufferedImage im, IBox[] dm) {
			relocate();
			buf = im;
			imw = im.getWidth();
			imh = im.getHeight();
			p = pn;
			dragMarks = dm;
			showMarks = !ep.getGroupImages().noMarks;
			pan.repaint();
		}
		/** Inline class: Magnifying window content 
		 * 
		 *
		 */
		class vPanel extends JPanel {
			vPanel() {
				
			}
			@Override
			public void paintComponent(Graphics gg) {
				try {
				Graphics2D g = (Graphics2D)gg;
				g.setColor(Color.white);
				g.fillRect(0, 0, getWidth(), getHeight());
				// Until setPosition supplies a buffer, only the white fill is drawn.
				if (buf == null) return;
				IBox dest = new IBox(0, 0, w, h);
				// Example: a 300 by 300 window at mag 5 shows a 60 by 60 image section centred on
				// p, from p.x-30 to p.x+30.
				int ow = w/mag, oh = h/mag; // Size of section
				IBox src = new IBox(p.x-ow/2, p.y-oh/2, ow, oh);
				Rectangle re = ep.getGroupImages().getGroupPanel().getBounds();
				int off_y = ep.getGroupImages().getGroupPanel().off_y;
				int off_x = ep.getGroupImages().getGroupPanel().off_x;
				if (off_x < 0) off_x = 0;
				// The test area starts at 0,0 and is shrunk by the panel offsets on both sides.
				// With an 800 by 600 panel, off_x 50 and off_y 20, p must lie inside 700 by 560.
				// Only a negative off_x is raised to zero.
				re.x = 0; re.y = 0;
				re.width -= 2*off_x;
				re.height -= 2*off_y;
				if (re.contains(p)) { 	
				g.drawImage(buf,dest.getX().intValue(),dest.getY().intValue(),dest.getMaxX().intValue(),dest.getMaxY().intValue(),
						src.getX().intValue(),src.getY().intValue(),src.getMaxX().intValue(),src.getMaxY().intValue(),null);
				g.setColor(Color.black);
				paintMarks(g,src,mag);
				if (dragMarks != null) paintDragMarks(g,src,mag);
				MagnifyWindow.this.toFront();
				} else {
					// When p leaves the area, the window is sent behind others instead of showing
					// a section.
					MagnifyWindow.this.toBack();
				}
				}
				catch(Exception ee) {
					// Any failure while painting is only printed, so the panel may stay white or
					// partly drawn.
					ee.printStackTrace();
				}
			}
			private void paintDragMarks(Graphics2D g, IBox src,
					int mag2) {
				if (dragMarks == null) return;
				// Line width grows with zoom: mag 3 gives 2 pixels, mag 5 about 3.3.
				float th = mag2*2f/3f;
				Stroke st = new BasicStroke(th, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);
				g.setStroke(st);
				g.setColor(Color.black);
				for (int n = 0; n < dragMarks.length;n++) {
					drawRegmark(g,dragMarks[n],src,mag2);
				}
				g.setStroke(plain);
			}
			private void paintMarks(Graphics2D g, IBox src, int mag2) {
				GroupImagesModel gim = ep.getGroupImages().gim;
				int in[] = gim.toArray(gim.all);
				in = DispMethods.correctOrdering(gim.jobO, in);
				for (int i = 0;i < in.length;i++) {
					int n = in[i];
					int enaCol = ep.getGroupImages().getGroupPanel().getSepCol(n);
					// A separation column of -1 marks a disabled page, whose marks are skipped.
					boolean isEnabled = enaCol != -1 ? true : false;
					if (!gim.jobO.p[n].isHidden && isEnabled) {
						// A page in a cluster draws the marks of the cluster's first master, and a
						// reference-mark page draws those of the first reference page, instead of
						// its own.
						if (gim.jobO.p[n].cluster >= 0) {
							n = ep.getGroupImages().getGroupPanel().getFirstMastersOfACluster(in, gim.jobO.p[n].cluster);
						} else {
							if (gim.jobO.p[n].isRefMark()) {
								n = ep.getGroupImages().getGroupPanel().getFirstRef(in);
							}
						}
						drawRegMarks(gim.jobO.p[n],n, g, src, mag2);
					}
				}
				
			}
			/** Draw registration marks of a page
			 * 
			 * @param p Par structure
			 * @param n Number of page in Par array
			 * @param gbi Graphics object 
			 * @param src source area in image (for clipping, if necessary)
			 * @param mag magnifying factor
			 * @return Collisions
			 */
			private int drawRegMarks(Par p,int n,Graphics2D gbi,IBox src,int mag) {
				DPoint start = new DPoint(0.0,0.0);
				double fontW = 0;
				double height = 0;
				boolean master = p.sepType == Par.MASTER;
				int no_coll = 0;
				float th = mag*2f/3f;
				Stroke st = new BasicStroke(th, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);
				gbi.setStroke(st);
				Color dr = GroupPanel.RM_COLOR;
				boolean pmwf = ep.epm.gui.evo.def.ppDevice == EskoPatcherModel.PREMOUNT;
				for (int s = 0;s < p.regp.size();s++) {
					RegPair rp = (RegPair)p.regp.elementAt(s);
					for (int q = 0;q < rp.getSize();q++) {
						RegisterMark rm = rp.getMarkAt(q);
						if (rm == null) continue;
						/* Suppress marks on empty pages in master separation, but determine font size */
						boolean displayit = rm.dummy ? false : (master == true && rm.masterMark == false ? false: true) && 
							!ep.epm.gui.noMarkWF();
						fontW = rm.getTextFontDimension().getX().doubleValue();
						if (!displayit) continue;
						start = new DPoint(rm.getOrig_X(),rm.getOrig_Y());
						// The mark's box is converted to image pixel coordinates; its x and y are
						// later treated as the centre of the cross.
						IBox ib = ep.getGroupImages().gz.getImageBox(new DBox(start.getX().doubleValue(),start.getY().doubleValue(),
								rm.getXSize(),rm.getYSize()));
						height = rm.getYSize();
						dr = GroupPanel.RM_COLOR;
						if (rm.collision) {
							dr = GroupPanel.RM_COLLISION_COLOR;
						}
						gbi.setColor(dr);
						// On a holes device every mark uses the reserve colour, overriding the
						// collision colour.
						if (ep.epm.gui.evo.def.ppDevice == EskoPatcherModel.HOLES) {
							gbi.setColor(GroupPanel.RM_RESERVE_COLOR);
						}
						drawRegmark(gbi,ib,src,mag);
						if (rm.hasLabel) {
							DBox label = ep.getGroupImages().getGroupPanel().getLabelBox(rm,start);
							if (label != null) {
								// The label moves down by a quarter of the mark's height before
								// conversion.
								label.setY(Double.valueOf(label.getY().doubleValue()+rm.getYSize()/4.0));

								ib = ep.getGroupImages().gz.getImageBox(label);
								drawText(gbi,ib,src,rm.getText(),mag,dr,false);									
							}
						}
					}
				}
				// The job name uses the font width and height of the last mark processed; with no
				// marks both stay 0.
				if (p.getDisplayJobName()) {
					double leng = 0;
					if (p.getActualDisplayName() != null) {
						leng = ep.getGroupImages().getTextLength(p.getActualDisplayName(),fontW);
						IBox ib = ep.getGroupImages().gz.getImageBox(new 
								DBox(p.dispPos.getX().doubleValue(),p.dispPos.getY().doubleValue(),leng,height));
						dr = GroupPanel.RM_COLOR;
						drawText(gbi,ib,src,p.getActualDisplayName(),mag,dr,true);				
					}
				}
				gbi.setStroke(plain);
				return no_coll;
			}
			private void drawText(Graphics2D gbi, IBox ib, IBox src, String txt, int mag,Color dr,
				boolean job) {
				// Font size is 9 points up to mag 3; above that pl is added, so mag 5 gives 9 + 6
				// = 15.
				int si = fs, pl = (int)(mag*4d/3d);
				if (mag > 3) si = fs + pl;
				font = new Font("Helvetica", Font.PLAIN, si);
				int rw = ib.getWidth().intValue()*mag, rh = ib.getHeight().intValue()*mag;
				// Offset of the box from the section origin, scaled to window pixels.
				int rpx = (ib.getX().intValue()-src.getX().intValue())*mag,rpy = (ib.getY().intValue()-src.getY().intValue())*mag;
				// A box of zero width or height cannot be turned into an image, so its text is
				// not drawn.
				if (rw <= 0 || rh <= 0) return;
				BufferedImage img = new BufferedImage(rw,rh,BufferedImage.TYPE_INT_ARGB);
				Graphics2D g2 = (Graphics2D)img.getGraphics();
				g2.setFont(font);
				g2.setColor(dr);
				int oy = 0;
				FontMetrics fm = g2.getFontMetrics();
				int fh = fm.getHeight();
				// Mark labels are turned a quarter turn so they run downward; when the box is
				// wider than a line, oy shifts the rotated line sideways to centre it across the
				// box width.
				if (!job) {
					AffineTransform at = new AffineTransform();
					at.setToRotation(Math.PI/2);
					g2.setTransform(at);
					if (rw > fh) oy = (rw-fh)/2;
				} else {
					// Job names stay unrotated; a negative ascent puts the baseline one ascent
					// below the top, so the text starts at the image's top edge.
					oy = -fm.getAscent();
				}
				g2.drawString(txt,0,-oy);
				// The transparent image is centred horizontally on the box's x and hangs down from
				// its y, matching the cross centre used by drawRegmark.
				gbi.drawImage(img,rpx-rw/2,rpy, this);
			}

			/** Draw a register mark 
			 * 
			 * @param gbi Graphics2D object
			 * @param ib pixel Registermark size
			 * @param src source area in image
			 * @param mag magnifying factor
			 */
			private void drawRegmark(Graphics gbi,IBox ib,IBox src,int mag) {
				// Marks whose centre lies outside the source section are skipped; the section
				// edges count as inside.
				if (ib.getX().intValue() < src.getX().intValue() || ib.getX().intValue() > src.getMaxX().intValue()) return;
				if (ib.getY().intValue() < src.getY().intValue() || ib.getY().intValue() > src.getMaxY().intValue()) return;
				// Example: box at 110,105 of size 4 by 4, section at 100,100, mag 5 gives rw 20
				// and centre 50,25, so the horizontal line runs from 40 to 60 and the vertical one
				// from 15 to 35.
				int rw = ib.getWidth().intValue()*mag, rh = ib.getHeight().intValue()*mag;
				int rpx = (ib.getX().intValue()-src.getX().intValue())*mag,rpy = (ib.getY().intValue()-src.getY().intValue())*mag;
				int vx = rpx-rw/2,vy = rpy; // Draw center of registermark
				gbi.drawLine(vx,vy,vx+rw,vy);		
				vx = rpx; vy = rpy-rh/2; // Draw center of registermark
				gbi.drawLine(vx,vy,vx,vy+rh);
			}
		}
}
