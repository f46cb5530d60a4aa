/*
 * Swing panel that draws a preview of one XLTemplate: a plate on a table, the picture with
 * optional safe and bevel frames, a cut outline, an image-name label and yellow reserve bars with
 * black cross marks. Painting runs update, then updateOffImage, which renders once into a cached
 * ARGB buffer that is reused until setWorkflow clears it. updateOffImage calls getOneImage first,
 * because that call sets result, safeOffset, bevelOffset, cx and cy, which drawCutLine reads. It
 * then rotates or mirrors the picture, centres it on the plate and draws the cut line and bars on
 * top. Labels are rendered into small tiles, turned or flipped by copying pixels, and keyed so
 * only pixels of the exact text colour stay opaque.
 */
package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Gui.Models.XLTemplate;
import com.dorviza.dfs.grapholas.Tools.IBox;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.image.BufferedImage;
import java.awt.image.MemoryImageSource;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class XlOverviewImage extends JPanel {
    /**
     * Fixed panel size, also returned as minimum and preferred size; imgSize and plateSize are
     * derived from it only once, so assigning a new size later does not resize them.
     */
    public Dimension size = new Dimension(400,300);
    /**
     * Picture area; with the default 400x300 size it is 220 wide and 120 high.
     */
    Dimension imgSize =  new Dimension(size.height-80,size.height-180);
    /**
     * Distance the sample word in getOneImage is raised above the vertical centre of the picture.
     */
    final int txOffset = 45;
    public final int frameY = 10;
    public final int frameX = 35;
    public final int textFrame = 12;
    public final int bevelFrame = 8;
    public final int safeFrame = 12;
    /**
     * Thickness in pixels of the reserve bars drawn by drawBars.
     */
    public final int RESERVE = 15;
    /**
     * Longest corner cut in pixels; getOneImage scales the shorter of cx and cy from it.
     */
    double cmax = 15;
    public Color TABLE = Color.lightGray;
    public Color BEVEL = new Color(180,180,255);
    public Color FRONT = new Color(210,210,210);
    public Color RESERVECOL = Color.yellow;
    public Color JOBNAMECOLOR = Color.black;
    public Color IMAGENAMECOLOR = Color.blue;
    public Color SAFEFRAME  = FRONT;
    public Color PLATE = FRONT;
    Font f = new Font("Helvetica",Font.BOLD,26);
    Font fLabel = new Font("Courier",Font.PLAIN,12);
 /**
  * Fixed sample texts: textL is the image-name label, textI the word inside the picture, textJ the
  * text in the reserve bar.
  */
 String textL = "IMAGE NAME";
        String textI = "IMAGE";
        String textJ = "JOBNAME TEXT";

    private static final long serialVersionUID = 43986362L;

    /**
     * Plate area on the table: 400-35-10 by 300-2*10, so 355x280 with the default size.
     */
    Dimension plateSize;
 Point[] pos;

 boolean isPremount = false;
 
 AlphaComposite composite;
 /**
  * Outer, bevel and front rectangles of the image built by getOneImage, in that image's own
  * coordinates.
  */
 IBox imageBounds,bevelBounds,ftBounds;
 XLTemplate wf;
Color bg;
 public XlOverviewImage(XLTemplate wf,Color bg) {
	 super();
	 this.wf = wf;
	 // Premount templates are recognised only by this name prefix; such templates get no bevel
	 // frame in getOneImage.
	 isPremount = wf.name.startsWith("Premount");
	 this.bg = bg;
     plateSize = new Dimension(size.width-frameX-frameY,size.height-2*frameY);
	 
	 float alpha = 0.55f;
	composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER,alpha);
 }
 /**
  * Also refreshes isPremount, as the constructor does. Dropping the cached buffer makes
  * the next paint redraw with the new settings.
  */
 public void setWorkflow(XLTemplate wf) {
	 this.wf = wf;
	 isPremount = wf.name.startsWith("Premount");
	 doubleBuffer = null;
	 repaint();
 }
 
 /**
  * Cached rendering of the whole panel; null means it is rebuilt on the next paint.
  */
 BufferedImage doubleBuffer = null;
 /**
  * Frame widths used by the last getOneImage call, 0 when that frame is off; drawCutLine reads
  * them.
  */
 int bevelOffset,safeOffset;
 /**
  * Corner cut sizes from the last getOneImage call, used to place the label and to shape the
  * octagonal cut line.
  */
 int cx,cy;
 /**
  * Size of the framed image from getOneImage before any rotation; drawCutLine swaps its sides for
  * rotated templates.
  */
 Dimension result;

 /**
  * Since size stays the same unless reassigned, the buffer is normally rebuilt only after
  * setWorkflow sets it to null; otherwise the cached picture is just copied at the origin.
  */
 @Override public void update( Graphics g ) {
         Dimension currentSize = size;
         if (doubleBuffer == null
                         || doubleBuffer.getWidth( this ) != currentSize.width
                         || doubleBuffer.getHeight( this ) != currentSize.height) {
                 doubleBuffer = new BufferedImage( currentSize.width, currentSize.height, BufferedImage.TYPE_INT_ARGB);
                 Graphics g2 = doubleBuffer.getGraphics();
                 updateOffImage(g2);
                 g2.dispose();
         }
         if (doubleBuffer != null)
                    g.drawImage( doubleBuffer, 0, 0, null);
         }

 @Override public void paintComponent(Graphics g) {
	 super.paintComponent( g );
	 update(g);
 }
/**
 * Draws background, table, plate, a grey half-disc at the left edge, the framed picture, its cut
 * line and the reserve bars, in that order; each later step paints over the earlier ones.
 */
public void updateOffImage(Graphics g) {
    g.setColor(bg);
	 g.fillRect(0, 0, size.width, size.height);
	 int gap = 10;
	 // The table starts 10 pixels left of the plate, at x=25 with the default frameX.
	 int kl = frameX - gap;
	 g.setColor(TABLE);
	 g.fillRect(kl, 0, size.width-kl, size.height);
	 g.setColor(Color.gray);
	 g.drawRect(kl, 0, size.width-kl-1, size.height-1);
	 
	 g.setColor(PLATE);
	 g.fillRect(frameX,frameY,plateSize.width,plateSize.height);
	 Graphics2D g2 = (Graphics2D) g;
	 g2.setColor(Color.gray);
	 // Left half of a 50-wide, full-height ellipse centred on x=25, filling the strip left of the
	 // table.
	 Arc2D arc = new Arc2D.Double(0,0,2*kl,size.height,90,180,Arc2D.OPEN);
	 g2.fill(arc);

	 BufferedImage one = getOneImage();
	 // When rotated, only mirrorX is applied afterwards, as a top-bottom flip (the quarter turn
	 // makes the X mirror a Y mirror, as in VDToAcm). Unrotated, mirrorX
	 // gives a left-right flip and mirrorY a top-bottom one, and mirrorX wins if both are set.
	 if (wf.kong_rotate) {
		one = rotateImage(one);
		if (wf.kong_mirrorX)
		one = mirrorImage(one,true);
	 } else {
		 if (wf.kong_mirrorX)
			one = mirrorImage(one,false);
		 else if (wf.kong_mirrorY)
		one = mirrorImage(one,wf.kong_mirrorY);
	 }
	 int w = one.getWidth();
	 int h = one.getHeight();
	 // Centres the picture on the plate; in the demo in main a 232x120 image turns into 120x232
	 // and lands at (152,34).
	 Point imagePos = new Point(frameX + (plateSize.width - w)/2,frameY + (plateSize.height - h)/2);
	 drawOneImage(g2,one,imagePos);
 	 drawCutLine(g2,imagePos);
 	 	drawBars(g2);
 }
 /**
  * Draws bars only when left_reserve is positive. A vertical bar RESERVE wide covers the plate's
  * left edge with Vertical_Alignment and no rotation, or with rotation and no Vertical_Alignment;
  * with neither flag it runs along the plate bottom, and with both no bar is drawn. bothSides adds
  * a second, unlabelled bar on the opposite edge.
  */
 private void drawBars(Graphics2D g2) {
	 	 FontMetrics fml = g2.getFontMetrics(fLabel);
 	 int fw = fml.stringWidth(textJ);
 	 int fh = fml.getHeight();
 	 Color c = JOBNAMECOLOR;
 	 	 if (wf.left_reserve > 0) {
				g2.setColor(RESERVECOL);

				if (wf.Vertical_Alignment) {
		 		 if (!wf.kong_rotate) {
		 			 IBox b = new IBox(frameX,frameY,RESERVE,plateSize.height);
		 			 drawOneFrame(g2,b,wf.kong_rotate);
		 			 // The label will be rotated, so its footprint is fh wide and fw high; this
		 			 // centres that footprint in the bar.
		 			 Point tx = new Point(b.getX().intValue()+(b.getWidth().intValue()-fh)/2,b.getY().intValue()+(b.getHeight().intValue()-fw)/2);

			 	 	BufferedImage lab = getStringImage(textJ,fw,fh,c);
					 lab = rotateImage(lab);
					 // Mirrored when exactly one of mirrorJobname and kong_mirrorY is set; the
					 // label then moves left by the font descent, otherwise right.
					 boolean mirr = wf.mirrorJobname ^ wf.kong_mirrorY;
					 if (mirr) {
				 		lab = mirrorImage(lab,false);
				 		tx.x -= fml.getDescent();
					 } else
				 		tx.x += fml.getDescent();
					 Image i = setTransparent(lab,c.getRGB());
	 				 g2.drawImage(i,tx.x,tx.y,this);
	 				 
	 				 if (wf.bothSides) {
	 					 // Same box moved to the plate's right edge, x = frameX + plateSize.width
	 					 // - RESERVE.
	 					 b.setX(b.getX().intValue()+plateSize.width-RESERVE);
	 					drawOneFrame(g2,b,wf.kong_rotate);
	 				 }
		 		 }
				} else {
		 		 if (!wf.kong_rotate) {
		 			 // Horizontal bar along the plate bottom, full plate width.
		 			 IBox b = new IBox(frameX,frameY+(plateSize.height-RESERVE),plateSize.width,RESERVE);
		 			 drawOneFrame(g2,b,true);
		 			 Point tx = new Point(b.getX().intValue()+(b.getWidth().intValue()-fw)/2,b.getY().intValue()+(b.getHeight().intValue()-fh)/2);
			 	 	BufferedImage lab = getStringImage(textJ,fw,fh,c);
					 // Here kong_mirrorX is paired with mirrorJobname; both branches raise the
					 // label by the font descent.
					 boolean mirr = wf.mirrorJobname ^ wf.kong_mirrorX;
					 if (mirr) {
				 		lab = mirrorImage(lab,false);
				 		tx.y -= fml.getDescent();
					 } else
				 		tx.y -= fml.getDescent();
					 Image i = setTransparent(lab,c.getRGB());
	 				 g2.drawImage(i,tx.x,tx.y,this);
	 				 
	 				 if (wf.bothSides) {
	 					 // Moves the bar to the top of the plate, back to y = frameY.
	 					 b.setY(b.getY().intValue()-(plateSize.height-RESERVE));
	 					drawOneFrame(g2,b,true);
	 				 }
		 		 } else {
		 			 // Rotated templates get the left-edge vertical bar; the mirror choice uses
		 			 // kong_mirrorX.
		 			 IBox b = new IBox(frameX,frameY,RESERVE,plateSize.height);
		 			 drawOneFrame(g2,b,false);
		 			 Point tx = new Point(b.getX().intValue()+(b.getWidth().intValue()-fh)/2,b.getY().intValue()+(b.getHeight().intValue()-fw)/2);
		 	 	BufferedImage lab = getStringImage(textJ,fw,fh,c);
					 lab = rotateImage(lab);
					 boolean mirr = wf.mirrorJobname ^ wf.kong_mirrorX;
					 if (mirr) {
				 		lab = mirrorImage(lab,false);
				 		tx.x -= fml.getDescent();
					 } else
				 		tx.x += fml.getDescent();
					 Image i = setTransparent(lab,c.getRGB());
	 				 g2.drawImage(i,tx.x,tx.y,this);
	 				 
	 				 if (wf.bothSides) {
	 					 b.setX(b.getX().intValue()+plateSize.width-RESERVE);
	 					drawOneFrame(g2,b,false);
	 				 }
		 		 }
				}
 	 }
  
 }
 /**
  * Fills bounds in the reserve colour and draws two 2-pixel black plus marks, each a square whose
  * side is the bar thickness minus 2 (13 for RESERVE 15). hor puts the marks at the left and right
  * ends, otherwise at top and bottom. The second mark is offset by plateSize, so it meets the far
  * end only for a bar as long as the plate. The stroke is reset to 1 afterwards.
  */
 private void drawOneFrame(Graphics2D g, IBox bounds, boolean hor) {

	 g.setColor(RESERVECOL);
	 g.fillRect(bounds.getX().intValue(),bounds.getY().intValue(),bounds.getWidth().intValue(),bounds.getHeight().intValue());
	 g.setColor(Color.black);
	 int cw = bounds.getWidth().intValue()-2;
	 int ch = cw;

	 g.setStroke(new BasicStroke((float)2));
	 if (!hor) {
	 	 IBox cross = new IBox(bounds.getX().intValue()+1,bounds.getY().intValue()+1,cw,ch);
		// top
		 g.drawLine(cross.getX().intValue(),cross.getY().intValue() + cross.getHeight().intValue()/2, cross.getMaxX().intValue(),cross.getY().intValue() + cross.getHeight().intValue()/2);
		 g.drawLine(cross.getX().intValue() + cross.getWidth().intValue()/2,cross.getY().intValue(), cross.getX().intValue() + cross.getWidth().intValue()/2,cross.getMaxY().intValue());
		// bottom
		 cross.setY(cross.getY().intValue() + plateSize.height - cross.getHeight().intValue() - 1);
		 g.drawLine(cross.getX().intValue(),cross.getY().intValue() + cross.getHeight().intValue()/2, cross.getMaxX().intValue(),cross.getY().intValue() + cross.getHeight().intValue()/2);
		 g.drawLine(cross.getX().intValue() + cross.getWidth().intValue()/2,cross.getY().intValue(), cross.getX().intValue() + cross.getWidth().intValue()/2,cross.getMaxY().intValue());
	 } else {
		 cw = bounds.getHeight().intValue()-2;
		 ch = cw;
		// left
		 IBox cross = new IBox(bounds.getX().intValue()+1,bounds.getY().intValue()+1,cw,ch);
		 g.drawLine(cross.getX().intValue(),cross.getY().intValue() + cross.getHeight().intValue()/2, cross.getMaxX().intValue(),cross.getY().intValue() + cross.getHeight().intValue()/2);
		 g.drawLine(cross.getX().intValue() + cross.getWidth().intValue()/2,cross.getY().intValue(), cross.getX().intValue() + cross.getWidth().intValue()/2,cross.getMaxY().intValue());
		// right
		 cross.setX(cross.getX().intValue() + plateSize.width - cross.getWidth().intValue()-1);
		 g.drawLine(cross.getX().intValue(),cross.getY().intValue() + cross.getHeight().intValue()/2, cross.getMaxX().intValue(),cross.getY().intValue() + cross.getHeight().intValue()/2);
		 g.drawLine(cross.getX().intValue() + cross.getWidth().intValue()/2,cross.getY().intValue(), cross.getX().intValue() + cross.getWidth().intValue()/2,cross.getMaxY().intValue());

	 }
	 g.setStroke(new BasicStroke((float)1));
 }
 private void drawOneImage(Graphics2D g, BufferedImage i, Point p) {
		 g.drawImage(i,p.x,p.y,this);
 }

	/**
	 * Builds the unrotated framed image: a white picture with textI, wrapped in optional safe and
	 * bevel frames, with room and a position for the label. As side effects it sets result,
	 * safeOffset, bevelOffset, cx, cy and the three bounds boxes.
	 */
	private BufferedImage getOneImage() {
		// Any mirror flag forces the label to be drawn and takes part in its flip below.
		boolean mirror = wf.kong_mirrorX | wf.kong_mirrorY;
			BufferedImage gi = new BufferedImage(imgSize.width,imgSize.height,BufferedImage.TYPE_INT_RGB);
			Graphics gg = gi.getGraphics();
			gg.setFont(f);
			FontMetrics fm = gg.getFontMetrics();
		 int fh = fm.getAscent()+fm.getDescent();
		 int fw = fm.stringWidth(textI);

		 Graphics2D g = (Graphics2D) gg;
		 g.setColor(Color.white);
		 g.fillRect(0,0,imgSize.width,imgSize.height);
		 g.setColor(Color.black);

		 AffineTransform at = new AffineTransform();
		boolean rot = false;
		 int x,y;
			if (rot) {
			 at.setToRotation(-Math.PI/2);
			x = (imgSize.width-fh)/2-txOffset;
			 y = (imgSize.height - fw)/2;
			 g.setTransform(at);
			 g.drawString(textI,-y-fw,x+fm.getAscent());
			} else {
			 // drawString takes the baseline, so the ascent is added to the top edge computed
			 // here.
			 x = (imgSize.width-fw)/2;
			 y = (imgSize.height-fh)/2-txOffset;
			 g.drawString(textI,x,y+fm.getAscent());
			}

		// frame around image
			y = x=0;
			// result grows by each frame on both sides; with a safe frame, a bevel and a label
			// below (orientation 1) it becomes 220+24+16 by 120+24+16+12, i.e. 260x172, with the
			// picture at (20,20).
			result = new Dimension(imgSize.width,imgSize.height);
			Point imageOffset = new Point(0,0);
		safeOffset=0;
			if (wf.finalFrame > 0) {
			 safeOffset = safeFrame;
			 result.width += 2*safeOffset;
			 result.height += 2*safeOffset;
			 imageOffset.x += safeOffset;
			 imageOffset.y += safeOffset;
			}
		bevelOffset = 0;
			if (wf.knifeType > 0 && ! isPremount) {
			 bevelOffset = bevelFrame;
			 result.width += 2*bevelOffset;
			 result.height += 2*bevelOffset;
			 imageOffset.x += bevelOffset;
			 imageOffset.y += bevelOffset;
			}
		int textGap = 0;
			Point ftPos = new Point(0,0);
			FontMetrics fml = gg.getFontMetrics(fLabel);
			int fwL = fml.stringWidth(textL);
			// A textFrame-wide strip is reserved for the label only when mergeFronttext is set.
			textGap = wf.mergeFronttext ? textFrame : 0;
		 double q = 1;
			cx = (int) cmax;
			cy = (int) cmax;

			// The longer corner side gets cmax and the other is scaled by the ratio and rounded;
			// equal sides take the else branch and give cx=cy=15.
			if (wf.cornerX > wf.cornerY) {
			 q = wf.cornerY/wf.cornerX;
			 cy = (int) (q*cmax + 0.5);
			} else {
			 q = wf.cornerX/wf.cornerY;
			 cx = (int) (q*cmax + 0.5);
			}
			// Orientations 0 to 2 put the label under the picture at left, centre and right and
			// grow the height; 3 to 5 put it at the left at top, middle and bottom, grow the width
			// and push the picture right; the two centre cases overlay the picture. End positions
			// are inset by a corner cut, the other axis's one when rotated. Other values leave the
			// label at (0,0).
			switch (wf.kt_orientation) {
			 case 0:
			 ftPos.x = imageOffset.x;
			 if (wf.kong_rotate) {
				 ftPos.x += cy;
			 } else {
				 ftPos.x += cx;
			 }
			 ftPos.y = imageOffset.y + imgSize.height + textGap;
			 result.height += textGap;
			 break;
			 case 1:
			 ftPos.x = imageOffset.x + (imgSize.width - fwL)/2;
			 ftPos.y = imageOffset.y + imgSize.height + textGap;
			 result.height += textGap;
			 break;
			 case 2:
			 ftPos.x = imageOffset.x + imgSize.width - fwL;
			 if (wf.kong_rotate) {
				 ftPos.x -= cy;
			 } else {
				 ftPos.x -= cx;
			 }
			 ftPos.y = imageOffset.y + imgSize.height + textGap;
			 result.height += textGap;
			 break;
			 case 3:
			 ftPos.x = imageOffset.x;
			 ftPos.y = imageOffset.y;
			 if (wf.kong_rotate) {
				 ftPos.y += cx;
			 } else {
				 ftPos.y += cy;
			 }
			 imageOffset.x += textGap;
			 result.width += textGap;
			 break;
			 case 4:
			 ftPos.x = imageOffset.x;
			 ftPos.y = imageOffset.y + (imgSize.height - fwL)/2;
			 imageOffset.x += textGap;
			 result.width += textGap;
			 break;
			 case 5:
			 ftPos.x = imageOffset.x;
			 ftPos.y = imageOffset.y + imgSize.height - fwL;
			 if (wf.kong_rotate) {
				 ftPos.y -= cx;
			 } else {
				 ftPos.y -= cy;
			 }
			 imageOffset.x += textGap;
			 result.width += textGap;
			 break;
			 case XLText.CENTER:
			 ftPos.x = imageOffset.x + (imgSize.width - fwL)/2;
			 ftPos.y = imageOffset.y + imgSize.height/2;
			 break;
			 case XLText.VCENTER:
			 ftPos.x = imageOffset.x + imgSize.width/2;
			 ftPos.y = imageOffset.y + (imgSize.height - fwL)/2;
			 break;
			}
			// Background in the safe-frame colour, outlined by a grey dash of 10 on and 10 off.
			BufferedImage gim = new BufferedImage(result.width,result.height,BufferedImage.TYPE_INT_RGB);
			Graphics2D gr = (Graphics2D) gim.getGraphics();

			gr.setColor(SAFEFRAME);
			gr.fillRect(0, 0, result.width, result.height);
			final float dash[] = {10.0f,10};
			gr.setStroke(new BasicStroke(1,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER,10.0f,dash,0.0f));
			gr.setColor(Color.gray);
			gr.drawRect(0,0, result.width - 1, result.height - 1);

			imageBounds = new IBox(0,0,result.width, result.height);
			gr.setStroke(new BasicStroke(1));
			x = safeOffset;
			y = safeOffset;
			int w = result.width-2*safeOffset;
			int h = result.height-2*safeOffset;
			// Nested layers: bevel colour inset by safeOffset, front colour inset by bevelOffset
			// more; with both offsets 0 all three boxes coincide.
			gr.setColor(BEVEL);
			gr.fillRect(x, y, w, h);
			bevelBounds = new IBox(x, y, w, h);
			x += bevelOffset;
			y += bevelOffset;
			w -= 2*bevelOffset;
			h -= 2*bevelOffset;
			gr.setColor(FRONT);
			gr.fillRect(x, y, w, h);
			ftBounds = new IBox(x,y,w,h);

			// The picture is pasted after the frames, covering them with its white background.
			gr.drawImage(gi,imageOffset.x,imageOffset.y,this);
		 int tpx = ftPos.x;
		 int tpy = ftPos.y;
		 Color c = IMAGENAMECOLOR;

			if (wf.mergeFronttext || mirror) {
			int fhL = fml.getAscent()-1;
			BufferedImage lab = getStringImage(textL,fwL,fhL,c);
				// Side labels and the vertically centred label are turned a quarter turn clockwise
				// to run along the picture.
				if (wf.kt_orientation >= 3 && wf.kt_orientation < 6) {
					lab = rotateImage(lab);
				} else if (wf.kt_orientation == XLText.VCENTER) {
					lab = rotateImage(lab);

				}
				// Flipped left-right when exactly one of kong_text_mirror and the mirror flag is
				// set.
				boolean mirr = wf.kong_text_mirror ^ mirror;
				if (mirr) {
				 lab = mirrorImage(lab,false);
				} 
				Image i = setTransparent(lab,c.getRGB());
			int yof = 0;
				// Labels under the picture are raised by their own height so they end at ftPos.y,
				// the bottom of the text strip.
				if (wf.kt_orientation < 3) {
				 yof = fhL;
				}
				gr.drawImage(i,tpx,tpy-yof,this);

			}
			return gim;
	
	}
	 /**
	  * Draws the cut as a 2-pixel black polygon over the picture placed at pt: a rectangle, or an
	  * octagon when either corner value is positive. It covers result minus the safe frame, and
	  * stays outside the bevel unless the template mirrors. Rotated templates swap width and
	  * height to match the turned picture. A positive cutGap dashes it 100 on, 5 off.
	  */
	 private void drawCutLine(Graphics2D gr,Point pt) {
		 boolean mirror = wf.kong_mirrorX | wf.kong_mirrorY;

			if (wf.cutGap > 0) {
			 final float dash1[] = {100.0f,5};
			 gr.setStroke(new BasicStroke(2,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER,10.0f,dash1,0.0f));
			} else 
			gr.setStroke(new BasicStroke(2));        
			int max = 4;
			boolean oct = wf.cornerX > 0 || wf.cornerY > 0;
			// == binds tighter than |, so this is mirror or no bevel.
			boolean innerCut = mirror | bevelOffset == 0;

			if (oct) max = 8;
		 int[] ptx = new int[max];
		 int[] pty = new int[max];
		 Point off = new Point(safeOffset+pt.x,safeOffset+pt.y);
		 int w = result.width-2*safeOffset;
		 int h = result.height-2*safeOffset;
		 if (wf.kong_rotate) {
			 w = result.height-2*safeOffset;
			 h = result.width-2*safeOffset;
		 }
			if (innerCut) {

			 off.x += bevelOffset;
			 off.y += bevelOffset;
			 w -= 2*bevelOffset;
			 h -= 2*bevelOffset;
			}

			if (!oct) {
			 ptx[0] = off.x;
			 pty[0] = off.y;
			 ptx[1] = ptx[0] + w;
			 pty[1] = pty[0];
			 ptx[2] = ptx[1];
			 pty[2] = pty[0] + h;
			 ptx[3] = ptx[0];
			 pty[3] = pty[2];
			} else {
			 // Octagon points run clockwise from the top edge, each corner cut cx along x and cy
			 // along y; for cx=cy=15 on a 220-wide box the top edge runs from off.x+15 to
			 // off.x+205.
			 ptx[0] = off.x + cx;
			 pty[0] = off.y;
			 ptx[1] = off.x + w - cx;
			 pty[1] = pty[0];
			 ptx[2] = off.x + w;
			 pty[2] = pty[0] +  + cy;
			 ptx[3] = ptx[2];
			 pty[3] = pty[0] + h - cy;
			 ptx[4] = ptx[1];
			 pty[4] = pty[0] + h;
			 ptx[5] = ptx[0];
			 pty[5] = pty[4];
			 ptx[6] = off.x;
			 pty[6] = pty[3];
			 ptx[7] = ptx[6];
			 pty[7] = pty[2];
			}
			Polygon po = new Polygon(ptx,pty,ptx.length);
			gr.setColor(Color.black);
			gr.drawPolygon(po);
		
	 }

	 /**
	  * Renders text in the label font on an fw by fh tile of the front colour, baseline one pixel
	  * above the bottom edge; setTransparent later keys out the background.
	  */
	 private BufferedImage getStringImage(String text,int fw,int fh,Color c) {
		 BufferedImage lab = new BufferedImage(fw,fh,BufferedImage.TYPE_INT_RGB);
		 Graphics lg = lab.getGraphics();
		 lg.setFont(fLabel);
		 lg.setColor(FRONT);
		 lg.fillRect(0,0,fw,fh);
		lg.setColor(c);
	 	lg.drawString(text,0,fh-1);
	 	return lab;
	 }
	 
	 /**
	  * Returns a new RGB copy flipped top-bottom when mirry is true, left-right otherwise; the
	  * input is left as is.
	  */
	 private BufferedImage mirrorImage(BufferedImage in,boolean mirry) {
	 	int w = in.getWidth();
	 	int h = in.getHeight();
	 	int[] rgbs = new int[w*h];
	 	in.getRGB(0,0,w,h,rgbs,0,w);
			BufferedImage res = new BufferedImage(w,h,BufferedImage.TYPE_INT_RGB);
			int mh = h - 1;
			int mw = w - 1;
			for (int y=0;y<h;y++) {
			 for (int x=0;x<w;x++) {
				 if (mirry)
				res.setRGB(x,mh-y,rgbs[y*w+x]);
				 else
				res.setRGB(mw-x,y,rgbs[y*w+x]);

			 }
			}
			return res;
	 }
	 /**
	  * Returns a new h by w image turned a quarter turn clockwise: pixel (x,y) goes to (h-1-y, x),
	  * so the top-left corner ends at the top-right.
	  */
	 private BufferedImage rotateImage(BufferedImage in) {
	 	int w = in.getWidth();
	 	int h = in.getHeight();
	 	int[] rgbs = new int[w*h];
	 	in.getRGB(0,0,w,h,rgbs,0,w);
			BufferedImage res = new BufferedImage(h,w,BufferedImage.TYPE_INT_RGB);
			int mh = h - 1;
			for (int y=0;y<h;y++) {
			 for (int x=0;x<w;x++) {
				res.setRGB(mh-y,x,rgbs[y*w+x]);
			 }
			}
			return res;
	 }
	 
 /**
  * Builds an ARGB image for overlaying: pixels exactly equal to textColor stay opaque and every
  * pixel of another shade disappears.
  */
 private Image setTransparent(BufferedImage in,int textColor) {
 	int w = in.getWidth();
 	int h = in.getHeight();
 	int[] rgbs = new int[w*h];
 	int[] resu = new int[w*h];
 	in.getRGB(0,0,w,h,rgbs,0,w);
		for (int y=0;y<h;y++) {
		 for (int x=0;x<w;x++) {
			 int rgb1 = rgbs[y*w+x];
			 // everything except the text colour gets alpha 0
			 if (rgb1 != textColor) rgb1 = 0xffffff & rgb1;
			resu[y*w+x] = rgb1;
		 }
		}
		
		// MemoryImageSource without a colour model reads the ints as default ARGB, so the cleared
		// alpha bytes take effect.
		return createImage(new MemoryImageSource(w,h,resu,0,w));

	 }
 /**
  * Returns the size object itself, so layout sees the fixed 400x300.
  */
 @Override public Dimension getMinimumSize() {
	 return size;
 }
 @Override public Dimension getPreferredSize() {
	 return getMinimumSize();
 }
 
 /**
  * Demo window: rotated, X-mirrored template with corners, a dashed cut, the label at left top and
  * a reserve bar that the rotation places at the left edge.
  */
 public static void main (String[] args) {
	 JFrame f = new JFrame();

	 XLTemplate wf = new XLTemplate();

	 wf.bothSides = false;
	 wf.cornerX = 1;
	 wf.cornerY = 2;
	 wf.name = "test";
	 wf.cutGap = 5;
	 wf.finalFrame = 0;
	 wf.knifeType = 0;
	 wf.mergeFronttext = true;
	 wf.kt_orientation = 3;
	 wf.kong_mirrorX = true;
	 wf.kong_mirrorY = false;
	 wf.kong_rotate = true;
	 wf.left_reserve = 10;
	 wf.Vertical_Alignment = false;
	 wf.mirrorJobname = false;
	 wf.kong_text_mirror = false;

	 XlOverviewImage xi = new XlOverviewImage(wf,Color.lightGray);
	 
	 f.setContentPane(xi);
	 f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

	 f.pack();
	 f.setVisible(true);
 }
}
