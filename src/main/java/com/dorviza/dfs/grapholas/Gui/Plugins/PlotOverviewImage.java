package com.dorviza.dfs.grapholas.Gui.Plugins;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.Models.EskoPatcherModel;
import com.dorviza.dfs.grapholas.Gui.Models.GroupImagesModel;
import com.dorviza.dfs.grapholas.Gui.Models.WFTemplate;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.IBox;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Arc2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Panel that draws a scaled overview of one sheet: outline, two sample patches with their marks,
 * the plot path and the job labels. It renders into an off-screen image.
 */
public class PlotOverviewImage extends JPanel {

    public final int frameY = 20;
    public final int kbframe = 20;
    public final int textFrame = 11;
    public final int bevelFrame = 8;
    public final int safeFrame = 12;
    public final int RESERVE = 15;

    /**
     * Pen ids compared with VLine.getPen() in drawLines.
     */
    public final int TOOL = 1;
    public final int PATCHA = 2;
    public final int PATCHB = 3;
    public final int ARROW = 4;
    public final int RM = 5;
    public final int DRILL = 6;
    public final int POSTCUT = 7;
    public final int IMAGEFRAME = 8;
    public final int FILMFRAME = 9;

    
    double holesize = 24;
    double rmS = 14;
    DPoint rSize=new DPoint(5,5);

    Vector <VLine> patchLines;
    Vector <Patch>patches;
    
    public Dimension size=new Dimension(600,250);
    final int txOffset = 45;
    // ======================================
    double film;

    Font f = new Font("Helvetica",Font.BOLD,14);
    Font fLabel = new Font("Courier",Font.PLAIN,11);

    String textL = "PATCH NAME";
    String textI = "PATCH";
    String textJ = "JOBNAME";

    private static final long serialVersionUID = 4398635472L;
    Dimension plateSize;
    
    Point[] pos;
    boolean isPremount = false;
    AlphaComposite composite;
    AlphaComposite cmpo2;
    AlphaComposite normal;
    AlphaComposite cmpo3;

   
    IBox imageBounds;
    IBox bevelBounds;
    IBox ftBounds;
    WFTemplate wf;
    Color bg;
    IBox frame;
    double zoom;
    DBox pframe;
    
    EnvironmentObject evo;
    VirtualPlotDevice vplo;
    DPoint plotOffset;
    IBox patchArea;
    /**
     * Sheet size in the same units as patches and plot lines, and zoom maps it to pixels.
     */
    DPoint mylarDimension=new DPoint(1470,600);
    
    boolean doPlot=false;
    float postStroke=6;
    boolean mylar=true;
    
    public PlotOverviewImage (WFTemplate wf,EnvironmentObject evo,Color bg,boolean m){
       this.evo=evo;
       this.bg=bg;
       mylar=m;
       setWorkflow(wf);
       
    }
    public void setWorkflow (WFTemplate wf){   
        try {
            this.wf = wf.clone();
        }
        catch (Exception e) {
        }
        size=new Dimension(600,280);
        isPremount = wf.doPremount;
        doubleBuffer=null;
        // On any device other than 0, the default frame of the cloned workflow is raised to at
        // least rmS (14).
        if (this.wf.ppDevice!=EskoPatcherModel.SPLIT && this.wf.getDefFrame() < rmS)
            this.wf.setDefFrame(rmS);
        
        
        frame=new IBox(20,20,20,20);
        if (mylar) {
            if (wf.landscape) 
                frame=new IBox(20,20,20,40); // L-R-T-B
            else 
                frame=new IBox(40,20,20,20); // L-R-T-B
        }
        // Shifts the plot path 40 units down in sheet coordinates.
        plotOffset=new DPoint(0,40);
        vplo=getPlot(evo);
        doPlot=true;
        // On device 5 the plot is drawn in colour only when doPMPlot is set, otherwise it is drawn
        // grey.
        if (this.wf.ppDevice==EskoPatcherModel.PREMOUNT) {
            doPlot=this.wf.doPMPlot;
        }
        repaint();
    }

    BufferedImage doubleBuffer=null;
    @Override
    public void update(Graphics g){
        Dimension dim=size;
        // The off-screen image is redrawn only when it is null or its size differs from the size
        // field, not the real component size. Any state change must null doubleBuffer, as
        // setWorkflow does, or the old picture keeps showing.
        if (doubleBuffer==null 
            || doubleBuffer.getWidth(this)!=dim.width
            || doubleBuffer.getHeight(this)!=dim.height){
            doubleBuffer= new BufferedImage(dim.width,dim.height, BufferedImage.TYPE_INT_ARGB);
            
            Graphics g2=doubleBuffer.getGraphics();
            updateOffImage(g2);
            g2.dispose();
        }
    
        if (doubleBuffer!=null)
        g.drawImage(doubleBuffer,0,0,null);
    }
    @Override
    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        update(g);
    }

    // ======================================
    public Color IMAGEBG=Color.white;
    public Color BEVEL=new Color(180,180,255);
    public Color FRONT=new Color(210,210,210);
    public Color PLOT= new Color(GroupImagesModel.PLOTCOLOR);
    public Color RESERVECOL= Color.yellow;
    public Color JOBNAMECOLOR= Color.black;
    public Color IMAGENAMECOLOR= Color.blue;
    public Color SAFEFRAME=FRONT;
    public Color PATCHBG=Color.lightGray;
    public Color FILMBG = Color.blue;
    public Color PLATE=FRONT;
    
    // ======================================
    public void updateOffImage(Graphics g) {
        g.setColor(bg);
        g.fillRect(0,0,size.width,size.height);

        patches = new Vector<Patch>();
        
        // The four frame values are used as margins: getX left, getY right, getWidth top,
        // getHeight bottom.
        IBox dispArea=new IBox(frame.getX().intValue(), frame.getWidth().intValue(),
                size.width-frame.getX().intValue()-frame.getY().intValue(),
                size.height-frame.getWidth().intValue()-frame.getHeight().intValue());
        // Zoom comes from width only, and the height follows the mylar aspect. For example, at
        // 600x280 with a landscape frame, dispArea is 560 wide, zoom = 560/1470 ≈ 0.381, and the
        // patch area becomes 560x229.
        zoom = (double )dispArea.getWidth()/mylarDimension.getX();
        Point iDim=translateLenCoordsToViewPort(mylarDimension);
        
        patchArea=new IBox(dispArea.getX(),dispArea.getY(),iDim.x,iDim.y);
        
        g.setColor(IMAGEBG);
        g.fillRect(patchArea.getX(),patchArea.getY(),
                patchArea.getWidth(),patchArea.getHeight());
        
        
        
        if (mylar) {
            if (wf.cutMylar)
                g.setColor(Color.red);
            else
                g.setColor(Color.black);
        } else
            g.setColor(Color.black);
        Graphics2D g2d= (Graphics2D )g;
        g2d.setStroke(new BasicStroke(2));
        boolean round= mylar && this.wf.ppCutCorner;

        if (!round)
            g2d.drawRect(patchArea.getX(),patchArea.getY(),
                patchArea.getWidth(),patchArea.getHeight());
        else {
            g2d.draw(new RoundRectangle2D.Double(patchArea.getX(),patchArea.getY(),
                patchArea.getWidth(),patchArea.getHeight(), 30,30));
        }
        
        g2d.setStroke(new BasicStroke(1));
       
       boolean drill=wf.ppDevice==EskoPatcherModel.HOLES;
       
       // The patch frame is twice the default frame, clamped to 30..80. For example, 20 gives 40
       // and 10 gives 30.
       double def=wf.getDefFrame()*2;
       if (def<30) def = 30;
       if (def>80) def = 80;
      
      pframe = new DBox(def,def,def,def);
      // The film gap is doubled and capped at 50, with no lower clamp.
      film=wf.filmGap*2;
      if (film > 50) film = 50;
     
      // x offset, y offset, x size, y size
      Patch pat=null;
      // Patch boxes are given in sheet coordinates.
      if (mylar)
        pat = getPatch(new DBox(170,202,430,250),drill);
      else
        pat = getPatch(new DBox(170,202,430,250), drill);
      patches.addElement(pat);
      if (mylar)
    	  pat = getPatch(new DBox(800,178,500,300),drill);
      else
          pat = getPatch(new DBox(800,178,500,300),drill);
          
      patches.addElement(pat);

       
      patchLines=new Vector<VLine>();
      for (int n=0;n<patches.size();n++) {
          patchLines.addAll(getOneImage(patches.elementAt(n)));
      }

      if (mylar)
          patchLines.addAll(getArrow());

      drawAll(g);
      
      if (mylar) {
        Graphics2D g2= (Graphics2D )g;
        g2.setColor(Color.gray);
        // normal is set in drawAll, which has already run by this point.
        g2.setComposite(normal);
        Arc2D arc=null;
        // Gray half-ellipse, 40 pixels deep, on the left edge in portrait and below the bottom
        // edge in landscape.
        if (!wf.landscape)
            arc = new Arc2D.Double(frame.getX()-20   ,patchArea.getY(),
                  40,patchArea.getHeight(),90,180,Arc2D.OPEN);
        else
            arc = new Arc2D.Double(frame.getX(),patchArea.getMaxY()-20,
                  patchArea.getWidth(),40,180,180,Arc2D.OPEN);
        g2d.fill(arc);
      }

      
    }

     

    public Patch getPatch(DBox size, boolean drill){
      Patch pat = new Patch(size,pframe,film);

      boolean makro=wf.ppDevice==EskoPatcherModel.MACROFLEX;
      boolean split=wf.ppDevice==EskoPatcherModel.SPLIT;
      
      boolean IVmarks=wf.plotWithFourmarks;
      DBox bounds = pat.getBounds();
      if (!split) {
        double filmOffset = film + 2;
        if (drill) {
          // Drill marks sit one per side, moved inward by film+2 plus half the frame. They fall at
          // 1/3 height on the left, 1/3 width on top, 1/2 height on the right and 2/3 width on the
          // bottom.
          pat.addMark(new DPoint(filmOffset+pframe.getX()/2,bounds.getHeight()/3.0));
          pat.addMark(new DPoint( bounds.getWidth()/3.0,
                                  filmOffset+pframe.getWidth()/2));
          pat.addMark(new DPoint( bounds.getWidth()-filmOffset-pframe.getY()/2,
                                  bounds.getHeight()/2));
          pat.addMark(new DPoint( 2.0*bounds.getWidth()/3.0,
                                  bounds.getHeight()-filmOffset-pframe.getHeight()/2));
        }
        else {
          // With opaque tape the marks lie exactly on the patch edge. misc (1 left, 3 right, 2 and
          // 4 for the y edges) tells getOneImage which way to draw the stub.
          if (wf.opaqueTape) {
              DPoint pl=new DPoint(0, bounds.getHeight() / 2.0);
              pl.misc=1;
              pat.addMark(pl);
              DPoint pr=new DPoint(bounds.getWidth(), bounds.getHeight() / 2.0);
              pr.misc=3;
              pat.addMark(pr);
          } else {
              pat.addMark(new DPoint(filmOffset + holesize / 2,
                                     bounds.getHeight() / 2.0));
              pat.addMark(new DPoint(bounds.getWidth() - filmOffset - holesize /
                                     2,
                                     bounds.getHeight() / 2.0));
          }
          if (makro || IVmarks) {
              if (!wf.opaqueTape) {
                  pat.addMark(new DPoint(bounds.getWidth() / 2.0,
                                         filmOffset + holesize / 2));
                  pat.addMark(new DPoint(bounds.getWidth() / 2.0,
                                         bounds.getHeight() - filmOffset -
                                         holesize / 2));
              }
              else {
                  DPoint po=new DPoint(bounds.getWidth() / 2.0,
                                         bounds.getHeight() );                  
                  po.misc = 2;
                  pat.addMark(po);
                  DPoint pu=new DPoint(bounds.getWidth() / 2.0,
                                         0) ;                  
                  pu.misc = 4;
                  pat.addMark(pu);

              }
          }
        }
      }
      return pat;
    }
  
  public void drawAll (Graphics g) {
    Graphics2D g2 = (Graphics2D )g;
    // The composites are created here, before drawLines and drawTool use them. updateOffImage also
    // reads normal after this call, so drawAll must run first.
    int type=AlphaComposite.SRC_OVER;
    float alpha=.25f;
    composite = AlphaComposite.getInstance(type, alpha);
    cmpo2 = AlphaComposite.getInstance(type, .2f);
    cmpo3 = AlphaComposite.getInstance(type, .1f);
    normal = AlphaComposite.getInstance(type, 1f);

    Vector<VLine> plo=new Vector<VLine>();
    for (int n = 0; n<vplo.getTool().size();n++) {
        Object o=vplo.getTool().elementAt(n);
        if (o instanceof VLine) {
          VLine m=(VLine)o;
          plo.addElement(
              new VLine (
                  new DPoint(plotOffset.getX()+m.start.getX(),
                             plotOffset.getY()+m.start.getY()),
                  new DPoint(plotOffset.getX()+m.end.getX(),
                             plotOffset.getY()+m.end.getY()),
                  m.getPen(),m.mode,m.origin,m.workflow));
        }
    }
    
    boolean mirrorX=false;
    boolean mirrorY=false;
    // Mirroring applies only on mylar. Grip on top flips Y, and also X when emulsion is up. Grip
    // at the bottom flips X only when emulsion is down.
    if (mylar) {
        if (wf.gripTop) {
            mirrorY=true;
            if (!wf.emulsionDown)
                mirrorX=true;
        }
        else
            if (wf.emulsionDown)
                mirrorX=true;
    }
    // Bit 1 is the X flip and bit 2 the Y flip, matching doMirror and mirrorBox.
    int mode=mirrorX?1:0;
    mode +=mirrorY?2:0;
    DBox imageBox = new DBox(0,0,mylarDimension.getX(),mylarDimension.getY());
    Vector<VLine> plotL=plo;
    Vector<VLine> lines=patchLines;
    if (mirrorX) {
        plotL=mirrorTool(plo,0,imageBox);
        lines=mirrorTool(patchLines,0,imageBox);
    }
    // Because mirrorTool mutates plo and patchLines, this second call combines with the X flip
    // above. Both flips end up applied, not just the Y flip.
    if (mirrorY) {
        plotL=mirrorTool(plo,1,imageBox);
        lines=mirrorTool(patchLines,1,imageBox);
    }
    drawLines(g2,lines);

     DBox bo;   
     if (wf.jobNumberOnRegMark) {
        g.setColor(Color.black);
        g.setFont(fLabel);
        for (int n = 0; n < patches.size(); n++) {
            Patch pa = patches.elementAt(n);
            DBox image = pa.getBounds();
            image = mirrorBox(mode, image, imageBox);
            // The job label goes at the lower-left corner of each mirrored patch, moved in by film
            // unless mylar, then 5 pixels right and 2 up.
            DPoint sp = new DPoint(image.getX() + film,
                                   image.getMaxY() - film);
            if (mylar)
                sp = new DPoint(image.getX(), image.getMaxY());
            Point start = translateLenCoordsToViewPort(sp);
            int x = start.x + 5;
            int y = start.y;
            g.drawString(textJ, patchArea.getX() + x, patchArea.getY() + y - 2);
        }
    }
    // Plot name
    if (mylar) {
        g2.setColor(Color.black);
        g2.setFont(f);
        // Bounds are taken after mirroring, so the label follows the flipped plot.
        bo=VirtualPlotDevice.findBoundsFromVector(plotL);
        Point sp=translateLenCoordsToViewPort(
            new DPoint(bo.getX(),bo.getY()));
        Point dp=translateLenCoordsToViewPort(new DPoint(bo.getWidth(),bo.getHeight())) ;
        IBox plot=new IBox(sp.x,sp.y,dp.x,dp.y);
        int  x = patchArea.getX()+plot.getX() + 5;
        int  y = patchArea.getY()+plot.getMaxY() ;
        g2.drawString(textJ, x, y - 2);
    }
    // The plot path is drawn at 25% alpha over the patches.
    g2.setComposite(composite);

    drawTool(g2,plotL);
    
  }
  /**
   * The box is re-anchored at the mirrored far corner, and its size is kept. For example, x 170
   * and width 430 in a 1470-wide box become x 870.
   */
  private DBox mirrorBox (int mode,DBox image,DBox bounds) {
     boolean mirrorX = (mode&1)>0;
     boolean mirrorY = (mode&2)>0;
    if (mirrorX) {
        DPoint a=doMirror(1,new DPoint(image.getX(),image.getY()),bounds);
        DPoint b=doMirror(1,new DPoint(image.getMaxX(),image.getMaxY()),bounds);
        image = new DBox(b.getX(),a.getY(),image.getWidth(),image.getHeight());
    }
    if (mirrorY) {
        DPoint a=doMirror(2,new DPoint(image.getX(),image.getY()),bounds);
        DPoint b=doMirror(2,new DPoint(image.getMaxX(),image.getMaxY()),bounds);
        image = new DBox(a.getX(),b.getY(),image.getWidth(),image.getHeight());
    }
    return image;
  }
  /**
   * 
   * @param v Vector<VLine>
   * @param w int 0=x 1=y
   * @return Vector<VLine>
   */
  public Vector<VLine> mirrorTool (Vector<VLine> v,int w, DBox bounds) {
      int mi= (w==0)?1:2;
      Vector<VLine> r=new Vector<VLine>();
      for (int n=0;n<v.size();n++) {
          Object o=v.elementAt(n);
          if (o instanceof VLine) {
              VLine m=(VLine)o;
              // Reassigns the endpoints of the passed lines in place and returns those same
              // objects. A second call on the same vector therefore applies its flip on top of the
              // first.
              m.start=doMirror(mi,m.start,bounds);
              m.end=doMirror(mi,m.end,bounds);
              r.addElement(m);
          }
      }
      return r;
  }
  /**
   * Reflects within dim: x' = maxX - (x - minX). For example, x 170 in 0..1470 becomes 1300.
   */
  private DPoint doMirror(int mirr,DPoint in, DBox dim) {
      double x=in.getX();
      double y=in.getY();
      if ((mirr &1) > 0 ) {
         double tmp=x-dim.getX();
         x = dim.getMaxX() - tmp;
      }
      if ((mirr &2) > 0  ) {
          double tmp=y-dim.getY();
          y=dim.getMaxY()-tmp;
      }
      return new DPoint(x,y);
      
  }


  public void drawLines (Graphics2D g,Vector<VLine> li) {
      for (int n=0;n<li.size();n++) {
          VLine v = li.elementAt(n);
          if (v.getPen()==DRILL) drawHole(g,v);
          else if (v.getPen()==FILMFRAME)  {
              g.setColor(Color.blue);
              g.setComposite(cmpo2);
              drawLenRect(g,v);
          } else if (v.getPen()==IMAGEFRAME)  {
              g.setColor(Color.lightGray);
              g.setComposite(cmpo2);
              drawLenRect(g,v);
          } else {
          // Pens not matched below keep the colour and stroke left by the previous line.
          g.setComposite(normal);
          if (v.getPen()==PATCHA) {
              if (!wf.ppDoImageBox) g.setComposite(cmpo3);
              g.setStroke(new BasicStroke(1));
              g.setColor(Color.blue);
          } else if (v.getPen()==PATCHB) {
              if (!wf.ppDoImageBox) g.setComposite(cmpo3);
              g.setStroke(new BasicStroke(1));
              g.setColor(Color.black);
          } else if (v.getPen()==ARROW) {
              g.setStroke(new BasicStroke(2));
              g.setColor(Color.green);
          }

          else if (v.getPen()==RM) {
              g.setStroke(new BasicStroke(1));
              if (wf.frontReg)
                g.setColor(Color.red);
              else
                  g.setColor(Color.blue);
          }
          else if (v.getPen()==POSTCUT) {
              g.setStroke(new BasicStroke(postStroke));
              g.setColor(Color.red);
              g.setComposite(cmpo2);
          }

          drawLenLine(g,v);
          }
      }
      // Resets the composite and stroke so the text drawn next is opaque and one pixel wide.
      g.setComposite(normal);
      g.setStroke(new BasicStroke(1));
  }
  
  /**
   * Arrow at end of Reg Edge
   * @return Vector<VLine>
   */
  private Vector<VLine> getArrow() {
      Vector<VLine> v = new Vector<VLine>();
      
      DBox bounds=new DBox(0,0, mylarDimension.getX(),mylarDimension.getY());
      boolean usePlot = wf.useSchnitt;
      // With useSchnitt the arrow follows the plot bounds, shifted by plotOffset like the drawn
      // plot.
      if (usePlot) {

        DBox bo = vplo.getBoundingBox();
        bounds = new DBox(bo.getX()+plotOffset.getX(),
                        bo.getY()+plotOffset.getY(),
                        bo.getWidth(),bo.getHeight());
      }
      double x=bounds.getX()+bounds.getWidth()/2;
      double e=bounds.getMaxY()-1;
      double a=bounds.getY()+1;
      double w=30,h=50;
      // The shaft runs 1 unit inside the top and bottom, and the head points to maxY. For example,
      // on the bare mylar the shaft is at x 735, y 1..599, and the head base runs from 705 to 765
      // at y 549.
      v.addElement(new VLine(new DPoint(x,a),new DPoint(x,e),ARROW,0,0,-1));
      v.addElement(new VLine(new DPoint(x,e),new DPoint(x-w,e-h),ARROW,0,0,-1));
      v.addElement(new VLine(new DPoint(x,e),new DPoint(x+w,e-h),ARROW,0,0,-1));
      v.addElement(new VLine(new DPoint(x-w,e-h),new DPoint(x+w,e-h),ARROW,0,0,-1));
      return v;
        
  }
  
  /**
   * Patch lines, Reg Cross, Image bounds
   * @param patch Patch
   * @return Vector<VLine>
   */
  public Vector<VLine> getOneImage (Patch patch) {
      
      Vector<VLine>  v = new Vector<VLine>();
      DBox bounds = patch.getBounds();
      
      // Outer Frame
      v.addAll(getRectLines(bounds,PATCHA));
      // Film strips are drawn only when the sheet is not mylar.
      if (!mylar)
          v.addAll(getRectLines(bounds,FILMFRAME,film,film));
      
      if (wf.premountShrink!=0 && mylar) {
        // A negative premountShrink puts the post-cut box 8 units inside the patch, and a positive
        // one puts it 8 units outside. Zero draws no post-cut box.
        double shrink=wf.premountShrink<0?8:-8;
        DBox image = new DBox (bounds.getX()+shrink,bounds.getY()+shrink,
                bounds.getWidth()-2*shrink,bounds.getHeight()-2*shrink);
        v.addAll(getRectLines(image, POSTCUT));
      }

      
      
      // Image Frame
      double inset=patch.frame.getX()+patch.film;
      double h2=holesize/2;
      // Frame of the contained images
      DBox image = new DBox (bounds.getX()+inset,
                                bounds.getY()+inset,
                                bounds.getWidth()-2*inset,
                                bounds.getHeight()-2*inset);
      v.addAll(getRectLines(image,PATCHB));
      
      
      if (!mylar)
          v.addAll(getImageRectLines(image,IMAGEFRAME,pframe.getX(),pframe.getY()));

      // Marks
      for (int n=0;n<patch.rms.size();n++)
      {
          // This shifts the DPoint stored in patch.rms itself from patch-relative to mylar
          // coordinates. It must run only once per patch, or the marks drift by the patch origin
          // again.
          DPoint center = patch.rms.elementAt(n);
          center.setX(center.getX()+bounds.getX());
          center.setY(center.getY()+bounds.getY());
          int mode=0;
          
        if (wf.ppDevice!=EskoPatcherModel.SPLIT) {
          if (wf.ppDevice==EskoPatcherModel.HOLES)
              v.addElement(new VLine(center,center,DRILL,mode,1,-1));
          else if (wf.opaqueTape) {
              // Each stub runs holesize units from the mark outward, away from the patch edge it
              // sits on.
              switch (center.misc) {
              case 1:
                    v.addElement(new VLine(
                      new DPoint(center.getX()-holesize,center.getY()),
                      new DPoint(center.getX(),center.getY()),RM,mode,0,-1));

                  break;
              case 2:
                v.addElement(new VLine(
                  new DPoint(center.getX(), center.getY()+holesize),
                  new DPoint(center.getX(),center.getY()),RM,mode,0,-1));

                  break;
              case 3:
                v.addElement(new VLine(
                  new DPoint(center.getX()+holesize,center.getY()),
                  new DPoint(center.getX(),center.getY()),RM,mode,0,-1));

                  break;
              case 4:
                v.addElement(new VLine(
                  new DPoint(center.getX(), center.getY()-holesize),
                  new DPoint(center.getX(),center.getY()),RM,mode,0,-1));

                 break;

              }
          }
          else {

              v.addElement(new VLine(
                      new DPoint(center.getX()-h2,center.getY()),
                      new DPoint(center.getX()+h2,center.getY()),RM,mode,0,-1));
              v.addElement(new VLine(
                      new DPoint(center.getX(),center.getY()-h2),
                      new DPoint(center.getX(),center.getY()+h2),RM,mode,0,-1));
          }
      }

      }
      return v;
  }


  

  private Vector<VLine> getRectLines (DBox b, int ch) {
      Vector<VLine> v=new Vector<VLine>();
      int mode=0;
      v.addElement(new VLine(new DPoint(b.getX(),b.getMaxY()),
                      new DPoint(b.getMaxX(),b.getMaxY()),ch,mode,0,-1));
      v.addElement(new VLine(new DPoint(b.getMaxX(),b.getY()),
              new DPoint(b.getX(),b.getY()),ch,mode,0,-1));
      
      // Post-cut vertical sides stop 16 units short of each corner, leaving gaps there.
      if (ch==POSTCUT) {
          int dif=(int)postStroke;
          dif=16;
        v.addElement(new VLine(new DPoint(b.getX(),b.getY()+dif),
            new DPoint(b.getX(),b.getMaxY()-dif),ch,mode,0,-1));
        v.addElement(new VLine(new DPoint(b.getMaxX(),b.getMaxY()-dif),
            new DPoint(b.getMaxX(),b.getY()+dif),ch,mode,0,-1));
        
      }
      else {
      v.addElement(new VLine(new DPoint(b.getX(),b.getY()),
              new DPoint(b.getX(),b.getMaxY()),ch,mode,0,-1));
      v.addElement(new VLine(new DPoint(b.getMaxX(),b.getMaxY()),
              new DPoint(b.getMaxX(),b.getY()),ch,mode,0,-1));
      }
        
      return v;
  }

  private Vector<VLine> getRectLines (DBox b, int ch,double w,double h) {
      Vector<VLine> v=new Vector<VLine>();
      int mode=0;
      // Edge direction decides which side drawLenRect fills. With bottom left-to-right, top
      // right-to-left, left top-to-bottom and right bottom-to-top, all four strips land inside the
      // box.
      VLine l=new VLine(new DPoint(b.getX(),b.getMaxY()),
                      new DPoint(b.getMaxX(),b.getMaxY()),ch,mode,0,-1);
      l.misc = new DPoint(0,h);
      v.addElement(l);
      l=new VLine(new DPoint(b.getMaxX(),b.getY()),
              new DPoint(b.getX(),b.getY()),ch,mode,0,-1);
      l.misc = new DPoint(0,h);
      v.addElement(l);
      l=new VLine(new DPoint(b.getX(),b.getY()),
              new DPoint(b.getX(),b.getMaxY()),ch,mode,0,-1);
      l.misc = new DPoint(w,0);
      v.addElement(l);
      l=new VLine(new DPoint(b.getMaxX(),b.getMaxY()),
              new DPoint(b.getMaxX(),b.getY()),ch,mode,0,-1);
      l.misc = new DPoint(w,0);
      v.addElement(l);
         
      return v;
  }


  private Vector<VLine> getImageRectLines (DBox b,int ch,double w, double h) {
      Vector<VLine> v=new Vector<VLine>();
      int mode=0;
      // The box is grown outward by w and h, and the edges keep the same directions as
      // getRectLines. The strips therefore fill the ring between the image box and the grown box.
      VLine l = new VLine(new DPoint(b.getX()-w,b.getMaxY()+h),
                  new DPoint(b.getMaxX()+w,b.getMaxY()+h),ch,mode,0,-1);
      l.misc = new DPoint(0,h);
      v.addElement(l);
      l = new VLine(new DPoint(b.getMaxX()+w,b.getY()-h),
              new DPoint(b.getX()-w,b.getY()-h),ch,mode,0,-1);
      l.misc = new DPoint(0,h);
      v.addElement(l);
      l= new VLine(new DPoint(b.getX()-w,b.getY()-h),
              new DPoint(b.getX()-w,b.getMaxY()+h),ch,mode,0,-1);
      l.misc = new DPoint(w,0);
      v.addElement(l);
      l= new VLine(new DPoint(b.getMaxX()+w,b.getMaxY()+h),
              new DPoint(b.getMaxX()+w,b.getY()-h),ch,mode,0,-1);
      l.misc = new DPoint(w,0);
      v.addElement(l);
      return v;

  }


  /**
   * Scales lengths to pixels relative to patchArea, so callers add the patchArea origin. The +0.5
   * rounds non-negative values, for example 1470 gives 560 at zoom 0.381.
   */
  public Point translateLenCoordsToViewPort (DPoint s) {
      return new Point((int)(s.getX()*zoom+0.5),(int)(s.getY()*zoom+0.5));
  }
  
  private void drawLenLine (Graphics2D g,VLine v) {
      Point start = translateLenCoordsToViewPort(v.start);
      Point stop = translateLenCoordsToViewPort(v.end);
      g.drawLine(patchArea.getX()+start.x,patchArea.getY()+start.y,
                 patchArea.getX()+stop.x,patchArea.getY()+stop.y);    
  }
  /**
   * Fills a strip along the line from v.start to v.end; v.misc holds the strip width in x or y.
   * @param g Graphics2D
   * @param v VLine
   */
  private void drawLenRect (Graphics2D g,VLine v) {
      Point start = translateLenCoordsToViewPort(v.start);
      Point stop = translateLenCoordsToViewPort(v.end);
      Point size = translateLenCoordsToViewPort(v.misc);
      // If misc rounds to 0 in both x and y, nothing is drawn.
      if (size.x != 0 ) {
          // Vertical strips are shortened by the strip width at both ends, so they do not overlap
          // the horizontal strips at the corners. At 20% alpha an overlap would show darker. This
          // uses size.x for both insets, which matches only when w equals h.
          int h=Math.abs(stop.y - start.y);
          if (stop.y > start.y) {
              g.fillRect(patchArea.getX()+start.x,patchArea.getY()+start.y+size.x,
                         size.x,h-2*size.x);      //l-r-width-height
              
          }
          else {
              g.fillRect(patchArea.getX()+start.x-size.x,patchArea.getY()+start.y-h+size.x,
                        size.x,h-2*size.x);      //l-r-width-height
              
          }
      }
      else if (size.y != 0) {
          int w=Math.abs(stop.x - start.x);
          if (stop.x > start.x) {
              g.fillRect(patchArea.getX()+start.x,patchArea.getY()+start.y-size.y,
                         stop.x-start.x,size.y);      //l-r-width-height
              
          } else {
              g.fillRect(patchArea.getX()+start.x-w,patchArea.getY()+start.y,w,size.y);      //l-r-width-height
          }
          
          
      }
      
  }

  public void drawTool (Graphics2D g,Vector tool) {
    Color tc = new Color(GroupImagesModel.PLOTCOLOR);
    g.setColor(doPlot ? tc : Color.lightGray);
    for (int n = 0; n<tool.size();n++) {
        Object o=tool.elementAt(n);
        if (o instanceof VLine) {
          VLine m=(VLine)o;
          drawLenLine(g,m);
        }
    }
  }

  public void drawHole (Graphics g,VLine p) {
      // The hole is centred on p.start, for example 24 units at zoom 0.381 gives a 9-pixel circle.
      double dia=holesize;
      Point s=translateLenCoordsToViewPort(new DPoint(dia,dia));
      int xw = s.x;
      int r = xw / 2;
      g.setColor(Color.black);
      Point pos = translateLenCoordsToViewPort(p.start); 
      pos.x -= r;
      pos.y -= r;
      g.fillOval(patchArea.getX()+pos.x,patchArea.getY()+pos.y,xw,xw); // elipse inside a rectangle x/y/width/height
  }

  @Override
  public Dimension getMinimumSize() {
      return size;
  }
  @Override
  public Dimension getPreferredSize() {
      // pack() sizes the frame from the size field, 600x280 after setWorkflow.
      return getMinimumSize();
  }
  
/**
 * Builds a fixed sample job that AcmToVD converts. The overview shows this same path regardless of
 * the workflow.
 */
public static VirtualPlotDevice getPlot (EnvironmentObject evo) {
    Vector <String>v=new Vector<String>();
v.addElement("M37");
v.addElement("%%C 179252_Test_1_PP_y");
v.addElement("P9");
v.addElement("G1X144450Y17820D2");
v.addElement("G1X145450Y16864D1");
v.addElement("G1X145450Y28665D2");
v.addElement("G1X145450Y15909D1");
v.addElement("G1X142450Y14953D1");
v.addElement("D1");
v.addElement("G3X142150Y14666I150J-443");
v.addElement("G1X142150Y3487D1");
v.addElement("G1X118550Y3487D1");
v.addElement("G1X118550Y14666D1");
v.addElement("D1");
v.addElement("G3X118250Y14953I-300J-13");
v.addElement("D1");
v.addElement("G3X117950Y14666I0J-300");
v.addElement("G1X117950Y3487D1");
v.addElement("G1X74250Y3487D1");
v.addElement("G1X74250Y14666D1");
v.addElement("D1");
v.addElement("G3X73950Y14953I-300J-13");
v.addElement("D1");
v.addElement("G3X73650Y14666I0J-300");
v.addElement("G1X73650Y3487D1");
v.addElement("G1X49950Y3487D1");
v.addElement("G1X49950Y14666D1");
v.addElement("D1");
v.addElement("G3X49650Y14953I-300J-13");
v.addElement("D1");
v.addElement("G3X49350Y14666I0J-300");
v.addElement("G1X49350Y3487D1");
v.addElement("G1X5550Y3487D1");
v.addElement("G1X5550Y14953D1");
v.addElement("G1X5550Y28665D1");
v.addElement("G1X142450Y28665D2");
v.addElement("G1X142450Y14953D1");
v.addElement("G1X5550Y14953D1");
v.addElement("G1X142450Y42376D2");
v.addElement("G1X5550Y42376D1");
v.addElement("G1X142450Y28665D2");
v.addElement("G1X142450Y42376D1");
v.addElement("G1X5550Y42376D2");
v.addElement("G1X5550Y28665D1");
v.addElement("G1X5550Y53842D2");
v.addElement("G1X5550Y42376D1");
v.addElement("G1X49350Y53842D2");
v.addElement("G1X5550Y53842D1");
v.addElement("D2");
v.addElement("X49650Y42376D2");
v.addElement("D1");
v.addElement("G2X49350Y42663I0J300");
v.addElement("G1X49350Y53842D1");
v.addElement("G1X49950Y53842D2");
v.addElement("G1X49950Y42663D1");
v.addElement("D1");
v.addElement("G2X49650Y42376I-300J13");
v.addElement("G1X73650Y53842D2");
v.addElement("G1X49950Y53842D1");
v.addElement("D2");
v.addElement("X73950Y42376D2");
v.addElement("D1");
v.addElement("G2X73650Y42663I0J300");
v.addElement("G1X73650Y53842D1");
v.addElement("G1X74250Y53842D2");
v.addElement("G1X74250Y42663D1");
v.addElement("D1");
v.addElement("G2X73950Y42376I-300J13");
v.addElement("G1X117950Y53842D2");
v.addElement("G1X74250Y53842D1");
v.addElement("D2");
v.addElement("X118250Y42376D2");
v.addElement("D1");
v.addElement("G2X117950Y42663I0J300");
v.addElement("G1X117950Y53842D1");
v.addElement("G1X118550Y53842D2");
v.addElement("G1X118550Y42663D1");
v.addElement("D1");
v.addElement("G2X118250Y42376I-300J13");
v.addElement("G1X142150Y53842D2");
v.addElement("G1X118550Y53842D1");
v.addElement("D2");
v.addElement("X142450Y42376D2");
v.addElement("D1");
v.addElement("G2X142150Y42663I150J443");
v.addElement("G1X142150Y53842D1");
v.addElement("G1X145450Y41420D2");
v.addElement("G1X142450Y42376D1");
v.addElement("G1X145450Y28665D2");
v.addElement("G1X145450Y41420D1");
v.addElement("G1X118250Y14953D2");
v.addElement("G1X118250Y42376D1");
v.addElement("G1X73950Y14953D2");
v.addElement("G1X73950Y42376D1");
v.addElement("G1X49650Y14953D2");
v.addElement("G1X49650Y42376D1");
v.addElement("M0");
        AcmToVD atv=new AcmToVD(evo);
        atv.init();
        
     return atv.convert(v);
  }
/**
 * Stand-alone preview with a landscape mylar workflow.
 */
public static void main(String[] args) {
    JFrame f=new JFrame();
    EnvironmentObject evo=new EnvironmentObject(null);
    evo.init();
    WFTemplate wf=new WFTemplate();
    wf.ppDevice=1;
    wf.filmGap=20;
    wf.useFrameWithSplit=false;
    wf.reg_distance=200;
    wf.setDefFrame(20);
    wf.opaqueTape=true;
    wf.smallFont=0;
    wf.jobNumberOnRegMark=true;
    wf.patchFrame=30;
    wf.regmarkName="reg_5015_h3.len";
    wf.gripTop=false;
    wf.emulsionDown=false;
    wf.frontText=false;
    wf.frontReg=true;
    wf.doPremount=false;
    wf.pmwfg=10;
    wf.plotWithFourmarks=true;
    wf.landscape=true;
    wf.minRegDistance=100;
    wf.pmMinSizeX=150;
    wf.pmMinSizeY=200;
    wf.premountShrink=-4;
    wf.doPMPlot=true;
    wf.cutMylar=false;
    PlotOverviewImage panel =new PlotOverviewImage(wf,evo,Color.lightGray,true);
    f.setContentPane(panel);
    
    f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    f.pack();
    f.setVisible(true);
}

    
} // - EoC
