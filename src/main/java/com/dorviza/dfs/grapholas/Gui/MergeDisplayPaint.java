/*
 * Renders one item of a cluster into a display image and paints it on a target graphics context.
 * drawOneCdiPar builds an outer image with gap strips, crop marks, label and bevel frame around a
 * repeat image. drawRepeatedImages fills that repeat image by tiling the item's source image,
 * either row by row with a horizontal drop or column by column with a vertical stagger. Each tile
 * is built in drawOneImageWithGaps, which overlays vector tool data through drawAcmFile and
 * redraws tiles that cross an edge at the opposite edge so the pattern wraps. The finished image
 * is stored on the Par and drawn with optional translucency.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Gui.Plugins.AcmToVD;
import com.dorviza.dfs.grapholas.Gui.Plugins.RLine;
import com.dorviza.dfs.grapholas.Gui.Plugins.VArc;
import com.dorviza.dfs.grapholas.Gui.Plugins.VCMark;
import com.dorviza.dfs.grapholas.Gui.Plugins.VDrillHole;
import com.dorviza.dfs.grapholas.Gui.Plugins.VLine;
import com.dorviza.dfs.grapholas.Gui.Plugins.VirtualPlotDevice;
import com.dorviza.dfs.grapholas.Gui.io.LenImage;
import com.dorviza.dfs.grapholas.Tools.BSLTransformationObject;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.FreeTagObject;
import com.dorviza.dfs.grapholas.Tools.IBox;
import com.dorviza.dfs.grapholas.Tools.MyDoubleArc;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.geom.Arc2D;
import java.util.Vector;

/**
 * Keeps the display, main window, environment and scaling helper passed in at construction; dm
 * converts model lengths to canvas pixels for every tile and overlay position.
 */
public class MergeDisplayPaint {
    EnvironmentObject evo;

    SDisplay dp;
    GuiMain gui;
    
    DispMethods dm;
    int type = AlphaComposite.SRC_OVER;
    float alpha = 0.75f;
    /**
     * Used at 75% opacity when overlay mode (gui.evo.ovl_key) is on and the item is not the first
     * one, so underlying items stay visible; normal restores full opacity after each draw.
     */
    AlphaComposite composite = AlphaComposite.getInstance(type, alpha);
    AlphaComposite cmpo2 = AlphaComposite.getInstance(type, 0.2F);
    AlphaComposite cmpo3 = AlphaComposite.getInstance(type, 0.1F);
    AlphaComposite normal = AlphaComposite.getInstance(type, 1.0f);
    
    public MergeDisplayPaint(GuiMain gui, SDisplay dp, EnvironmentObject evo, DispMethods dm){
        this.dp=dp;
        this.evo=evo;
        this.gui=gui;
        this.dm=dm;
    }
    
    /**
     * Draws the item at its stored image position p.ximg_pos/p.yimg_pos.
     */
    public void drawOneCdiPar(Graphics gra, Par p, boolean tranform90, boolean first){
        drawOneCdiPar(gra, p, new Point(p.ximg_pos, p.yimg_pos), tranform90, first);

    }
    
    /**
     * draw one item (of a "cluster")
     * @param gra graphics handler of the result image
     * @param p the Par object of that item
     * @param pos the position of that item (normally equal to p.ximg_pos and p.yimg_pos, except in the case of a preview while dragging)
     * @param tranform90	dummy
     * @param first	this marks the first item: it will not be overlaid over a predecessor
     */
    public void drawOneCdiPar(Graphics gra, Par p, Point pos, boolean tranform90, boolean first) {

        // The non-short-circuit operators evaluate every part. The method returns when a target
        // exists but the item's geometry is not positioned, or when the item is hidden or dragged.
        // With a null target an unpositioned item is still rendered, so its display image still
        // gets stored.
        if ((gra!=null &! p.gi.isPositioned()) | p.isHidden | p.isDragged) return;
        Color gapcolor = Color.lightGray;
       
        // Outer box of one repetition: the origin moves left by the side bevel fglr and up by rh
        // plus the top bevel fgtb. The width adds both bevels and the left and right gaps, e.g.
        // x_imgw_Gaps 100, fglr 5, fgxa 3 and fgxe 4 give 117; the height does the same with fgtb,
        // fgya and fgye.
        IBox oneImg = new IBox(pos.x-p.fglr, pos.y-p.rh-p.fgtb,
        		p.x_imgw_Gaps+2*p.fglr+p.fgxa+p.fgxe,
        		p.y_imgw_Gaps+2*p.fgtb+p.fgya+p.fgye);

        
        // This is the big image (with the repetitions)
        Image pic = dp.createImage(p.x_imgw_Gaps, p.y_imgw_Gaps);

        // .. and this is the final image single repetition including gap and rotation marks etc.
        // This image is created with the correct size for the graphics handler above
        if (oneImg.getWidth()<=0) oneImg.setWidth(1);
        // Both sizes are clamped to at least one pixel so createImage always receives a positive
        // size.
        if (oneImg.getHeight()<=0) oneImg.setHeight(1);

        Image oi = dp.createImage(oneImg.getWidth(),oneImg.getHeight());       //One image)
        Graphics gg = oi.getGraphics();                                                  //One gg
        Graphics gpic = pic.getGraphics();                                                  //One gg
                
        /**
         * We have to decide which is the appropriate LiImage on the database
         */
        int liIndex=0;
        // A LenImage with index 0 picks the source image that fits the current scale and the
        // item's view mode; this image is what gets tiled.
        LenImage li = new LenImage(gui, gui.evo, null, 0,null,liIndex,1,false);
        Image im = li.getUsedImage(gui,p, evo.getScale(), gui.evo.def.getViewMode(p));
        
        gg.setColor(gapcolor);
        // Gray gap strips inside the bevel: a left strip fgxa wide over the full height rh, then a
        // top strip fgye high running from the end of the left strip across the rest of rw.
        gg.fillRect(p.fglr, p.fgtb, p.fgxa, p.rh);
        gg.fillRect(p.fglr+p.fgxa, p.fgtb, p.rw-p.fgxa, p.fgye);
        
        // Top-left corner where the repeat image goes, just right of the left strip and below the
        // top strip.
        int xst=p.fglr + p.fgxa;
        int yst=p.fgtb + p.fgye;

        
        // Repeatition procedure:
        drawRepeatedImages(gpic, p, im, gapcolor);
        // The repeat image's graphics is released before pic is copied into the outer image.
        gpic.dispose();
        gg.drawImage(pic, xst, yst, dp);
      
        /**
         *  Bildbearbeitung
         * Gap image type I:  Draw right (moved to the right by Fgxa, Fggye) 
         * ..and bottom
         */        
        gg.setColor(gapcolor);
        // Right strip fgxe wide beside the repeat image and bottom strip fgya high, completing the
        // frame of gaps around the tiles.
        gg.fillRect(xst+p.x_imgw_Gaps, p.fgtb+ p.fgye,p.fgxe,p.rh-p.fgxa);
        gg.fillRect(xst,yst+p.rh-p.fgya- p.fgye,p.rw-p.fgxa-p.fgxe,p.fgya);
        
        // crd is the gap-framed area (repeat width plus left and right gaps, height rh); cr is its
        // lower-left corner in the outer image and serves as the reference for the marks and label
        // below.
        Dimension crd =  new Dimension(p.x_imgw_Gaps+p.fgxe+p.fgxa, p.rh);

        
        Point cr = new Point(p.fglr,p.fgtb + crd.height);
        
        /**
         * mark type I: cropmarks
         */   
        if (p.getCropMarks()){
            // Four crop-mark squares of side p.crop, one in each corner of the framed area,
            // measured from cr.
            gg.setColor(gui.evo.glf.cropMarks);
            gg.fillRect(cr.x, cr.y-crd.height,p.crop,p.crop);     //LO
            gg.fillRect(cr.x,cr.y-p.crop,p.crop,p.crop);          //LU
            gg.fillRect(cr.x+crd.width-p.crop,cr.y-crd.height,p.crop,p.crop);  //RO
            gg.fillRect(cr.x+crd.width-p.crop,cr.y-p.crop,p.crop,p.crop);      //RU

        };
        
        /**
         * mark type II: label
         */               
        
        if (p.useLabel() && gui.canUseLabel){
        	LabelObject lo=p.getLabelObject();
        	
            gg.setColor(gui.evo.glf.label);
            // Without label text the default label bar shrinks to zero length.
            int lablen = p.lablength;
            if (p.getLabelText()==null){  
                lablen=0;
            }
            
            // An enabled label object is shown green, otherwise the configured label color is
            // used.
            gg.setColor(lo!=null && lo.getEnabled()?Color.green:gui.evo.glf.label);
            
            // With an explicit label box, x is taken from the left edge and y is counted upward,
            // so the rectangle's top is the reference minus labelY minus labelH; vertical
            // orientation uses cr.y as the reference, horizontal uses crd.height.
            if (lo!=null && p.getLabelBoxI()!=null){
            	int labelX= p.getLabelBoxI().getX();
            	int labelY= p.getLabelBoxI().getY();
            	
            	int labelW= p.getLabelBoxI().getWidth();
            	int labelH= p.getLabelBoxI().getHeight();
            	
            	if (!p.getLabelOrientation()){
            		gg.fillRect(cr.x+labelX,crd.height-labelY-labelH,labelW,labelH);
            	}else{
            		gg.fillRect(cr.x+labelX,cr.y-labelY-labelH,labelW,labelH);
            	}
            	
            }else{
            	// Default label bar: centered in the top gap strip when horizontal, or in the left
            	// strip when vertical, with its length clamped to the side it sits on.
            	if (!p.getLabelOrientation()){
	            	if (lablen>crd.width) lablen=crd.width;
	                // Centering offset, e.g. a width of 117 and a label length of 40 give
	                // (117-40)/2 = 38.
	                int loff=(crd.width-lablen)/2;      //Label offset
	                gg.fillRect(cr.x+loff,cr.y-crd.height, lablen, p.fgye);
	            }else{
	            	if (lablen>crd.height) lablen=crd.height;
	                int loff=(crd.height-lablen)/2;      //Label offset
	                gg.fillRect(cr.x,cr.y-crd.height+loff,p.fgxa,lablen);
	            }
            }
            
        };
        
        
        Color bevelcolor = new Color(153,204,255);
        gg.setColor(bevelcolor);
        
        // The bevel frame is measured from the same framed area as the marks.
        cr = new Point(p.fglr,p.fgtb + crd.height);
        crd =  new Dimension(p.x_imgw_Gaps+p.fgxe+p.fgxa, p.rh);
        
        
        // With the kong option active, side bevels fglr wide are filled left and right of the
        // framed area, spanning its height plus both the top and bottom bevels.
        if (p.fglr > 0 && gui.evo.def.getKongActive()) {
        	gg.fillRect(cr.x - p.fglr,
        		  cr.y - crd.height - p.fgtb,
                  p.fglr, crd.height + 2*p.fgtb);
        	
        	gg.fillRect(cr.x + crd.width ,
          		  cr.y - crd.height - p.fgtb,
                  p.fglr, crd.height + 2*p.fgtb);
        }
        // Top and bottom bevels fgtb high span the full width including both side bevels, so the
        // corners are covered twice.
        if (p.fgtb > 0 && gui.evo.def.getKongActive()) {
        	gg.fillRect(cr.x - p.fglr,
           		  cr.y - crd.height - p.fgtb,
                  crd.width + 2*p.fglr, p.fgtb);
        	
        	gg.fillRect(cr.x - p.fglr,
           		  cr.y ,
                  crd.width + 2*p.fglr, p.fgtb);
         }
        
        
        gg.dispose();
        // The display image is stored on the Par even when there is no target to draw on.
        p.setDispImage(oi);
        if (gra!=null){
        	Graphics2D g2 = (Graphics2D)gra;
        	
        	// The translucent composite applies only to non-first items in overlay mode; the
        	// following reset makes later drawing on the same context opaque again.
        	if (gui.evo.ovl_key && !first) g2.setComposite(this.composite);
        	g2.drawImage(oi,oneImg.getX(),oneImg.getY(),dp);
        	g2.setComposite(this.normal);

        }else{         
        	System.out.println("Gra==null!");
        }
    }

    /**
     * draws the repeated images
     * @param gg
     * @param p
     * @param im
     * @param co
     */
    private void drawRepeatedImages(Graphics gg, Par p, Image im, Color co){
    	
    	// Row mode, chosen when there is a horizontal drop and at least two tiles per row:
    	// doRepeatsInX draws each row left to right, and the next row starts shifted by yDrop.
    	// Otherwise column mode tiles each column bottom to top with doRepeatsInY and a vertical
    	// stagger.
    	if (p.gi.yDrop!=0 && p.gi.getXRep()>=2){  //Rows offset
            double offset_x=0;
            double y=0,x=offset_x;
            double onex=p.gi.getClipWidth()+p.gi.getXGap();
            
            int rep=p.gi.getXRep();
            int gapy=0;

            
            int px=0;	//pixel x
            int py=0;	//pixel y

            for (int n=0;n<p.gi.getYRep();n++){
                // The last row gets no gap when there is no stagger; otherwise every row keeps
                // p.gapy.
                if (p.gi.getUsedStagger()==0 & n>=(p.gi.getYRep()-1)) gapy=0;
                else gapy=p.gapy;

            	// Tiles are tinted as lacking line count only when the item has no LPI entries and
            	// beam selection is on; a test form takes the yellow tint instead, see
            	// drawOneImageWithGaps.
            	boolean hasLCInfo=(p.getLPIs()!=null &&  p.getLPIs().length>0);
            	
                doRepeatsInX(gg, p, im, px, py, rep, gapy, co, p.isTestform, 
                		!hasLCInfo && gui.evo.doBeamSelection(false));

                // Shift the next row by the drop; diff is how far its start lies left (positive)
                // or right (negative) of the row origin. Differences below half a pixel of
                // horizontal resolution count as zero, so rounding does not drop a tile.
                x=x+p.gi.yDrop;
                
                double diff=offset_x-x;
                if (Math.abs(diff)<(p.getHorRes()/2.0)) diff=0;
                
                // A row starting left of the origin moves right by one tile and draws one tile
                // less. A row starting less than a tile to the right also draws one less, since
                // the wrapped copy fills the gap. A start a full tile or more to the right moves
                // back by one tile and rep keeps its previous value. With tile 50 and drop 20:
                // starts 0, 20, 40, then 60 is brought back to 10.
                if (diff>0)     {x=x+onex;rep=p.gi.getXRep()-1;}
                else if (diff<0)  {  if (-diff<onex) rep=p.gi.getXRep()-1; else x=x-onex;}
                else rep=p.gi.getXRep();
                
                // Positions are kept in model units and scaled to pixels each time, so rounding
                // does not accumulate over rows; y grows upward because tiles are flipped when
                // placed.
                px=dm.scaleToCanvas(x);
                y+=p.gi.getClipHeight()+p.gi.getYGap();
                py=dm.scaleToCanvas(y);

            }
            
        }else{
        	
            // Column mode starts at the geometry offset in model units, while the first pixel
            // position py comes from p.yoff.
            double offset_y=p.gi.getOffset();
            double y=offset_y,x=0;

        	
            double oney=p.gi.getClipHeight()+p.gi.getYGap();            
            int rep = p.gi.getYRep();
            int gapx=0;
            
            int px=0;      //pixel x
            int py=p.yoff; //pixel y
           
            for (int n=0;n<p.gi.getXRep();n++){
                // Only the last column loses its right gap, and only when there is no horizontal
                // drop.
                if (p.gi.yDrop==0 & n>=(p.gi.getXRep()-1 )) gapx=0;
                else gapx=p.gapx;
                
            	boolean hasLCInfo=(p.getLPIs()!=null &&  p.getLPIs().length>0);
            	
                doRepeatsInY(gg, p, im, px, py, rep, gapx, co, p.isTestform, 
                		!hasLCInfo && gui.evo.doBeamSelection(false), y);
                

                // The next column is raised by the stagger; diff compares its start with the
                // offset and snaps to zero within half a pixel of vertical resolution.
                y=y+p.gi.getUsedStagger();
                
                double diff=offset_y-y;
                if (Math.abs(diff)<(p.getVertRes()/2.0)) diff=0;
                              
                // Starting below the offset moves the column up one tile. Both this case and a
                // start less than one tile above the offset draw one tile less, except in seamless
                // mode or with plate stagger, which keep the count. A start one tile or more above
                // keeps the previous count.
                if (diff>0)     {
                	y=y+oney;
                	if (p.gi.ymode1!=Par.SEAMLESS && !p.gi.getPlateStagger())
                		rep=p.gi.getYRep()-1;
                }
                else if (diff<0)  {  
                	if (-diff<oney && p.gi.ymode1!=Par.SEAMLESS && !p.gi.getPlateStagger()) 
                		rep=p.gi.getYRep()-1;
                }
                else rep=p.gi.getYRep();
                
                // The start is wrapped into one tile period, e.g. a period of 100 and a stagger of
                // 30 give starts 30, 60, 90, then 120 becomes 20. Java's % keeps the sign, so a
                // negative y stays negative.
                y = y % oney;
                py=dm.scaleToCanvas(y);
                
                // The next column moves right by clip width plus gap, recomputed from model units.
                x=x+p.gi.getClipWidth()+p.gi.getXGap();
                px=dm.scaleToCanvas(x);
            }
        }
    }

    
    private void doRepeatsInY(Graphics gg, Par p, Image im, int px,int py, int rep, int gapx, Color co, 
    		boolean testform, boolean noLC, double oy){
        // Splits the drawable height of one column among rep tiles so the tile heights add up
        // exactly despite whole pixels.
        int gapy=0, height=0, gaps=0;
        double y=oy;
        //Here the image is created with the repetitions for Y drop:
        //take care: rounding problems!

		if (p.gi.hasLastGap()) {
			// Total gap height: one gap per tile with a last gap, otherwise one less.
			gaps = rep * p.gapy;
		}else{
			gaps = (rep-1) * p.gapy;
		}

		int draw_h= p.y_imgw_Gaps;
		
		       
		// Plate stagger uses the pure height with gaps instead of the full repeat image height.
		if (p.gi.getPlateStagger()){
            draw_h=p.pure_ywithGaps;
        }
        

        height=draw_h;
        // in this case (if original height and drawing height aren't
        // identical) we need to subtract the lower gap -> p.oney
        if (rep!=p.gi.getYRep()) 
        	height-=p.oney;
        
        // take care that we try to subtract first the gaps (rounding problem)

        height-=gaps;
        
        // Fractional tile height after the gaps are removed first, e.g. 301 pixels over 3 tiles
        // gives 100.333.
        double imy = (double)height/(double)rep;  //e.g. Height/1.5
        double err = 0;
        int res_y=0;
        // d_count counts the tiles drawn in this call.
        d_count=0;
        for (int n=0;n<rep;n++){
            // The last tile of a full column gets no gap unless there is a last gap; the test uses
            // the full YRep, not rep.
            if (!p.gi.hasLastGap() & n>=(p.gi.getYRep()-1)) gapy=0;
            else gapy=p.gapy;

			// Each tile takes the whole-number part of its share plus the carried remainder; with
			// 100.333 the heights are 100, 100 and 101, summing to 301.
			res_y= (int)(imy+err);

            drawOneImageWithGaps( gg, p, im, px, py, p.imx, res_y, p.x_imgw_Gaps, p.y_imgw_Gaps, gapx,gapy, co,co,testform, noLC);
            d_count++;
            
            // Tile positions advance in model units without the stagger and are scaled each time.
            y+=p.gi.getClipHeight()+p.gi.getYGap(); //hier wird der stagger nicht mitgezählt (richtig so!)
            py=dm.scaleToCanvas(y);
            // Carries the dropped fraction to the next tile; the tiny 1E-7 keeps a sum such as
            // 100.9999999 from truncating to 100.
            err=(imy+err)-res_y + (1E-7);
        }

    }
    /** just for debugging
     * 
     */
    int d_count=0;    
    /**
     * Draws rep tiles of size imx by imy in one row, each placed right of the previous one by tile
     * width plus gap.
     */
    private void doRepeatsInX(Graphics gg, Par p, Image im, int px,int py, int rep, int gapy, Color co, boolean testform, boolean noLC){
        int gapx=0;
        for (int n=0;n<rep;n++){
            if (p.gi.yDrop==0 & n>=(p.gi.getXRep()-1 )) gapx=0;
            else gapx=p.gapx;
            
            drawOneImageWithGaps( gg, p, im, px, py, p.imx, p.imy, p.x_imgw_Gaps, p.y_imgw_Gaps, gapx,gapy, co,co,testform, noLC);
            px=px+p.imx+gapx; 
        }
    }
    
    /**
     * 
     * @param g1
     * @param p
     * @param im
     * @param x_pos
     * @param y_pos
     * @param imx
     * @param imy
     * @param w
     * @param h
     * @param xgap
     * @param ygap
     * @param xc
     * @param yc
     * @param testform
     * @param noLC
     */
    private void drawOneImageWithGaps( Graphics g1, Par p, Image im, int x_pos, int y_pos,int imx, int imy,
                                         int w, int h, int xgap, int ygap,Color xc,Color yc, boolean testform, boolean noLC) {
        
        int xdiff=0,ydiff=0;
        //Detect whether the image in one processed time is falling out at
        //the right and lower edge due to geometry issues
        int onex=imx+xgap;  
        int oney=imy+ygap;
        // Tiles lying entirely above or right of the repeat image, or more than one tile width
        // left of it, are skipped.
        if (y_pos>h || x_pos>w || x_pos<-(onex)) return;
                		
        Graphics2D g = (Graphics2D)g1;
        
        // ydiff and xdiff record how far the tile sticks out: positive past the top or right edge,
        // negative below the bottom or left of zero. A nonzero value triggers a wrapped second
        // copy.
        if ((y_pos+oney)>h){
                    ydiff=(y_pos+oney)-h;       //positiv side
                }else if (y_pos<0){
                    ydiff=y_pos;                //negative side
                }
        if ((x_pos+onex)>w){
                    xdiff=(x_pos+onex)-w;       //positiv side
        }else if (x_pos<0)  {          
                    xdiff=x_pos;                //negative side
        }

        //The image we are going to draw!
        Image oi = dp.createImage(onex,oney);       //One image)
        // The tile is built in its own image: the source image sits below a top gap band of height
        // ygap, with the x gap band on its right.
        Graphics gg = oi.getGraphics();         //One gg
        gg.drawImage(im,0,ygap,dp);
        gg.setColor(xc);
        if (xgap>0)gg.fillRect(imx,ygap,xgap,imy);
        gg.setColor(yc); 
        if (ygap>0)gg.fillRect(0,0,onex,ygap);
        
        //Now we like to put there the graphic form / script ("Acm file"):
        drawAcmFile(p,p.acmObject, p.bsltrans, gg,0, ygap,imy);
         
        // Vector overlays go into every tile: the item's tool file with its transformation, then
        // free tag data, then cut lines when wide web is allowed.
        if (p.fto!=null){       //free data is available...
            VirtualPlotDevice plo= writeFreeData(p.fto, p);
            drawAcmFile(p,plo,null, gg,0, ygap,imy);
        }

        if (p.cutLines!=null && gui.evo.dProp.allowWideWeb){	//Kongs are available...
            VirtualPlotDevice plo= writeCutLineData(p.cutLines, p);
            drawAcmFile(p,plo,null, gg,0, ygap,imy);
        }

        

        
        gg.dispose();
        //Now look to the destination image:
        int transfer_y = h-(y_pos+imy+ygap);
        
        
        // y_pos counts upward from the bottom, so the tile's top is h minus its upper edge, e.g. h
        // 300, y_pos 0, imy 90 and ygap 10 give 200.
        g.drawImage(oi,x_pos,transfer_y,dp);
        if (testform) indicateTestForm(g,x_pos,transfer_y,onex,oney); else if (noLC) indicateNoLinecount(g,x_pos,transfer_y,onex,oney);


        // A tile crossing the top or bottom is drawn again, shifted by the image height, so the
        // cut-off part shows at the opposite edge. With h 300, tile height 100 and y_pos 250,
        // ydiff is 50 and the copy lands at y_pos -50, filling the bottom 50 rows.
        if (ydiff!=0){
            int tmp_pos=y_pos;
            
            if (ydiff<0) y_pos=h+ydiff;
            else if(ydiff>0) y_pos=ydiff-oney;   
            
            transfer_y = h-(y_pos+imy+ygap);                  
            g.drawImage(oi,x_pos,transfer_y,dp);
            // y_pos is restored so the horizontal copy uses the original height.
            y_pos=tmp_pos;
            if (testform) indicateTestForm(g,x_pos,transfer_y,onex,oney); else if (noLC) indicateNoLinecount(g,x_pos,transfer_y,onex,oney);
            
        } 
        // The same wrap applied horizontally; x_pos is not restored, because the corner case
        // recomputes it from xdiff.
        if (xdiff!=0){
            int tmp_pos=x_pos;
            if (xdiff<0) x_pos=w+xdiff;
            else if(xdiff>0) x_pos=xdiff-onex;  
            
            transfer_y = h-(y_pos+imy+ygap);
            g.drawImage(oi,x_pos,transfer_y,dp);
            if (testform) indicateTestForm(g,x_pos,transfer_y,onex,oney); else if (noLC) indicateNoLinecount(g,x_pos,transfer_y,onex,oney);

        }
        // A tile crossing a corner needs a fourth copy shifted in both directions.
        if ((ydiff!=0) & (xdiff!=0)){
            if (xdiff<0) x_pos=w+xdiff;
            else if(xdiff>0) x_pos=xdiff-onex;
            
            if (ydiff<0) y_pos=h+ydiff;
            else if(ydiff>0) y_pos=ydiff-oney;  
            
            transfer_y = h-(y_pos+imy+ygap);                   

            g.drawImage(oi,x_pos,transfer_y,dp);


            if (testform) indicateTestForm(g,x_pos,transfer_y,onex,oney); else if (noLC) indicateNoLinecount(g,x_pos,transfer_y,onex,oney);
        }
        
    }
    
    /**
     * Covers a tile with yellow at 20% opacity through the display's shared composite, then sets
     * that composite back to full opacity.
     */
    private void indicateTestForm(Graphics2D g,int x_pos,int y_pos,int onex, int oney){
        dp.changeRule(0.2F);
        g.setColor(Color.yellow);
        g.setComposite(dp.ac);
        g.fillRect(x_pos,y_pos,onex,oney);
        dp.changeRule(1.0F);
        g.setComposite(dp.ac);
    }

    /**
     * Red variant of the same 20% overlay, used for tiles without line count information.
     */
    private void indicateNoLinecount(Graphics2D g,int x_pos,int y_pos,int onex, int oney){
        dp.changeRule(0.2F);
        g.setColor(Color.red);
        g.setComposite(dp.ac);
        g.fillRect(x_pos,y_pos,onex,oney);
        dp.changeRule(1.0F);
        g.setComposite(dp.ac);
    }

    
    /**
     * Draws the tool elements of a plot device onto one tile in green. The tools are added to a
     * fresh device, which gets the image bounding box and the optional transformation. Coordinates
     * go from model space through rotation, clip shift, scaling and a y flip, with ypos+height as
     * the tile's bottom in pixels.
     */
    private void drawAcmFile(Par p, VirtualPlotDevice acmObject, BSLTransformationObject bsltrans,  Graphics g3, int xpos, int ypos, int height){
    	
    	
    	
        // Nothing is drawn without a device or when cutSeamlessFile is set.
        if (acmObject!=null && !gui.evo.dProp.cutSeamlessFile){
            VirtualPlotDevice vplo= new VirtualPlotDevice();
            vplo.init(null);
            vplo.addTool(acmObject.getTool(),true);

            // The transformation runs only when it has at least one entry.
            if (bsltrans!=null && bsltrans.t.size()>0){
            	vplo.doBslTransformation(gui.evo, bsltrans);
            }
            
            Vector tool = vplo.getTool();
            
            DPoint dim=p.gi.getUnclippedImageDimension(false);
            
            DBox bounds= new DBox(0D,0D, dim.getX(), dim.getY());
            vplo.setBoundingBox(bounds);

            
            boolean rot=false;

            DPoint clipS = p.gi.getClipStart();

            if (p.gi.getRotation()) rot=true;  //need to handle this to get the right drawing                
            
            g3.setColor(Color.green);
            for (int n=0;n<tool.size();n++){
                Object o=tool.elementAt(n);
                
                if (o instanceof VLine){

                    VLine m=(VLine) o;
                    DPoint s=new DPoint(m.start.getX(), m.start.getY());
                    DPoint e=new DPoint(m.end.getX(), m.end.getY());
                    
                    // Rotation maps (x, y) to (y, W + 2·bx − x); with the box at the origin and W
                    // 200, the point (50, 30) becomes (30, 150).
                    if (rot){
                        s=new DPoint(m.start.getY(), 
                        (bounds.getWidth() + 2*bounds.getX() - m.start.getX()));
                        e=new DPoint(m.end.getY(), 
                        (bounds.getWidth() + 2*bounds.getX() - m.end.getX()));
                    }
                    
                    // Subtracting the clip start makes the coordinates relative to the visible
                    // part of the image.
                    s.setX(s.getX()-clipS.getX());
                    s.setY(s.getY()-clipS.getY());
                    
                    e.setX(e.getX()-clipS.getX());
                    e.setY(e.getY()-clipS.getY());
                    
                    Point start = new Point(dm.scaleToCanvas(s.getX()),dm.scaleToCanvas(s.getY()));
                    Point stop = new Point(dm.scaleToCanvas(e.getX()),dm.scaleToCanvas(e.getY()));
                    
                    // Pixel y counts upward, so it is flipped against the tile's bottom at
                    // ypos+height.
                    start.y = ypos+height-start.y;
                    stop.y = ypos+height-stop.y;
                    g3.drawLine(xpos+start.x, start.y, xpos+stop.x, stop.y);

                }else if (o instanceof VArc){
                    VArc m=(VArc) o;

                    DPoint s=new DPoint(m.start.getX(), m.start.getY());
                    DPoint e=new DPoint(m.end.getX(), m.end.getY());
                    DPoint c=new DPoint(m.center.getX(), m.center.getY());
                    
                    if (rot){
                        s=new DPoint(m.start.getY(), 
                        (bounds.getWidth() + 2*bounds.getX() - m.start.getX()));
                        e=new DPoint(m.end.getY(), 
                        (bounds.getWidth() + 2*bounds.getX() - m.end.getX()));
                        c=new DPoint(m.center.getY(), 
                        (bounds.getWidth() + 2*bounds.getX() - m.center.getX()));
                    }
                    
                    s.setX(s.getX()-clipS.getX());
                    s.setY(s.getY()-clipS.getY());
                    
                    e.setX(e.getX()-clipS.getX());
                    e.setY(e.getY()-clipS.getY());
                    
                    c.setX(c.getX()-clipS.getX());
                    c.setY(c.getY()-clipS.getY());
                    Point start = new Point(dm.scaleToCanvas(s.getX()),dm.scaleToCanvas(s.getY()));
                    Point stop = new Point(dm.scaleToCanvas(e.getX()),dm.scaleToCanvas(e.getY()));

                    // The arc receives its center as an offset from the start point, and m.b
                    // chooses the flag passed as its last argument.
                    Point center = new Point(dm.scaleToCanvas(c.getX()),dm.scaleToCanvas(c.getY()));
                    start.y = ypos+height-start.y;
                    stop.y = ypos+height-stop.y;
                    center.y = ypos+height-center.y;
                    // the arc draws itself on construction
                    new MyDoubleArc((Graphics2D)g3, start.x, start.y, stop.x, stop.y, center.x-start.x,center.y-start.y, m.b?1:0);
                    
                    
                }else if (o instanceof VDrillHole){
                    VDrillHole m=(VDrillHole) o;
                    DPoint s=new DPoint(m.box.getX(), m.box.getY());

                                                                
                    if (rot){
                        s=new DPoint(m.box.getY(), 
                        				(bounds.getWidth() + 2*bounds.getX() - m.box.getX()));
                    }
                    
                    s.setX(s.getX()-clipS.getX());
                    s.setY(s.getY()-clipS.getY());
                    
                    Point start = new Point(dm.scaleToCanvas(s.getX()),
                    						dm.scaleToCanvas(s.getY()));
                    
                    start.y = ypos+height-start.y;
                    // A drill hole is drawn at its box corner, sized by the box width scaled to
                    // pixels.
                    drawHole((Graphics2D)g3, start,dm.scaleToCanvas(m.box.getWidth()));
                    
                    
                }
            }            
        
        };
    }

    /**
     * Draws a circle of radius h/2 and a cross through the center; h2 takes the odd pixel, e.g. h
     * 7 gives arms from x-3 to x+4.
     */
    private void drawHole(Graphics2D g3, Point ost, int h){
        Arc2D Hole = new Arc2D.Double();
        
        int h1= h / 2;
        int h2= h - h1;
        
        double radius= h1; 
        
        Hole.setArcByCenter(ost.x, ost.y, radius,0,360, 0);
        
        g3.setColor(Color.green);
        g3.draw(Hole);
        
        g3.drawLine(ost.x-h1, ost.y, ost.x+h2, ost.y);
        g3.drawLine(ost.x, ost.y-h1, ost.x, ost.y+h2);
                
    }    
    
    /**
     * Builds a plot device from free tag data. Which elements it holds depends on the mode and on
     * the matching feature flag; if that flag is off, the device gets only the bounding box.
     */
    private VirtualPlotDevice writeFreeData(FreeTagObject fto, Par p){
        
        AcmToVD atv = new AcmToVD(evo);

        atv.init();        
        VirtualPlotDevice plo= new VirtualPlotDevice();
     
        plo.init(null);

        DPoint dim=p.gi.getUnclippedImageDimension(false);
        DBox bb= new DBox(0D,0D,dim.getX(), dim.getY());

        // Element 0 of the vector is the bounding box, followed by the tool elements.
        Vector tooldata = new Vector();

        tooldata.addElement(bb);
        plo.setBoundingBox(bb);
        if (fto.mode==FreeTagObject.DRILLHOLES && evo.hasVideoDrill){		//video drill holes
            for (int n=0;n<fto.holes.size();n++){
                tooldata.addElement(new VDrillHole(fto.holes.elementAt(n), 13));
            }
        }else if (fto.mode==FreeTagObject.BAGSOLUTION && evo.hasCenterLines){		//center lines
            FreeHandTools fht=new FreeHandTools(evo);
            for (int n=0;n<fto.lines.size();n++){
                RLine tmp = fto.lines.elementAt(n);
                VCMark v=tmp.mark1;
                // Only lines with both marks become center lines, running between the mark
                // centers; with a clip they are first converted into result image coordinates.
                if (tmp.mark2!=null){
                    VCMark v2=tmp.mark2;
                    DPoint s= RLine.getCenter(v);
                    DPoint e=RLine.getCenter(v2);

                    if (fto.clip!=null){
                        DPoint npos=fht.translateOrigCoordsToResImageCoords(s, fto);
                        DPoint epos=fht.translateOrigCoordsToResImageCoords(e, fto);
                        tooldata.addElement(new VLine(npos,epos,6,0,6,-1));
                    }else{
                        tooldata.addElement(new VLine(s,e,6,0,6,-1));
                    }

                } 
            }
                    
        }else if (fto.mode==FreeTagObject.REGSOLUTION && evo.hasMicroCross){		//micro crosses
            FreeHandTools fht=new FreeHandTools(evo);
            int pen=6;
            for (int n=0;n<fto.lines.size();n++){
                RLine tmp = fto.lines.elementAt(n);
                
                // Crosses are generated for mark3 and mark4 independently, differing in the
                // boolean after isFirstOfItsKind, and use the image width and height with pen 6.
                if (tmp.mark3!=null){
                    Vector<VLine> lis;

                    lis =fht.generateCross(tmp.mark3, tmp.vert, new DPoint(p.gi.getImageWidth(), p.gi.getImageHeight()),fto,fht.isFirstOfItsKind(tmp,fto.lines),true,pen, false);
                    tooldata.addAll(lis);
                    
                }
                
                if (tmp.mark4!=null){
                    Vector<VLine> lis;
                    lis =fht.generateCross(tmp.mark4, tmp.vert, new DPoint(p.gi.getImageWidth(), p.gi.getImageHeight()),fto,fht.isFirstOfItsKind(tmp,fto.lines),false,pen, false);
                    tooldata.addAll(lis);
                }
            }
            
        }else if (fto.mode==FreeTagObject.LINEEDITOR && evo.hasLineEditor){		//line editor

            // Line editor mode copies the stored lines unchanged.
            for (int n=0;n<fto.vline.size();n++){
                tooldata.addElement(fto.vline.elementAt(n));
            }
                    
        }
        
        // Zero offset and unit scale keep the tool coordinates exactly as collected.
        plo.setToolOffset(new DPoint(0.0,0.0));
        plo.setToolScale(new DPoint(1.0,1.0));
        
        // Slot 0 is set to bb again before writing, so the device always gets the unclipped image
        // box.
        tooldata.setElementAt(bb, 0);		//reinsert a correct bounding box!
        
        
        plo.writeValueVector(tooldata);
        
        plo.setBoundingBox(bb);
        
        return plo;
    }

    /**
     * Builds a plot device of straight lines from cut line data; each element must be an RLine
     * whose mark1 and mark2 are set. Lines run between the box origins of the two marks, not their
     * centers, in model coordinates.
     */
    private VirtualPlotDevice writeCutLineData(Vector cutLines, Par p){
        
        AcmToVD atv = new AcmToVD(evo);

        atv.init();        
        VirtualPlotDevice plo= new VirtualPlotDevice();
     
        plo.init(null);

        DPoint dim=p.gi.getUnclippedImageDimension(false);
        DBox bb= new DBox(0D,0D, dim.getX(), dim.getY());

        Vector tooldata = new Vector();

        tooldata.addElement(bb);
        plo.setBoundingBox(bb);

	    for (int n=0;n<cutLines.size();n++){
	        RLine tmp = (RLine)cutLines.elementAt(n);
	        VCMark v=tmp.mark1;
	        VCMark v2=tmp.mark2;
	        DPoint s= new DPoint((double)v.box.getX(), (double)v.box.getY());
	        DPoint e= new DPoint((double)v2.box.getX(), (double)v2.box.getY());
	        tooldata.addElement(new VLine(s,e,6,0,6,-1));
	    }
        
        plo.setToolOffset(new DPoint(0.0,0.0));
        plo.setToolScale(new DPoint(1.0,1.0));
        
        tooldata.setElementAt(bb, 0);		//reinsert a correct bounding box!
        
        
        plo.writeValueVector(tooldata);

                
        plo.setBoundingBox(bb);
        
        return plo;
    }
   
    

}
