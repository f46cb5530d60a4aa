/*
 * Draws the actual job's plate and its images into an offscreen image, then copies that image onto
 * this panel and into a BufferedImage kept on the environment object. mach does the full redraw.
 * It sizes the offscreen buffer, derives the scale from the plate or image extents and paints the
 * plate, its borders, reserve bars and templates. It then paints each image in sorted order,
 * followed by register marks, the debug plot, optional job info, auxiliary borders and the ruler.
 * update only copies the stored image and overlays the selection, so a changed job shows only
 * after mach runs again. Mouse, key and drop events go to listener objects built in the
 * constructor, which share this panel and its DispMethods instance.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.DTree.CDropTargetListener;
import com.dorviza.dfs.grapholas.Gui.Patcher.GroupPanel;
import com.dorviza.dfs.grapholas.Gui.Patcher.PlatePatcher;
import com.dorviza.dfs.grapholas.Gui.Patcher.RegPair;
import com.dorviza.dfs.grapholas.Gui.Patcher.RegisterMark;
import com.dorviza.dfs.grapholas.Gui.io.HandlePar;
import com.dorviza.dfs.grapholas.Gui.io.LenImage;
import com.dorviza.dfs.grapholas.Gui.io.WriteOldPar;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.IBox;
import com.dorviza.dfs.grapholas.Tools.MyJToolTip;
import com.dorviza.dfs.grapholas.Tools.QSort;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Visualisation of the plate with its placed images, drawn into an offscreen image.
 */

public class SDisplay extends JPanel {
	//Display parameter
	final boolean COUNTRESERVE = false;
	/**
	 * Used only when cdi is false: mach sets dm.uao to (rymax-1)*(1-UA0), so 0 gives rymax-1 and 1
	 * gives 0.
	 */
	public double UA0 = 0;
	/**
	 * Composite used while auxiliary borders are drawn; changeRule replaces it, and the opaque
	 * default comes back only through changeRule(1).
	 */
	AlphaComposite ac=AlphaComposite.getInstance(AlphaComposite.SRC_OVER); //not transparent
	public float alpha = 0.3f;
	/**
	 * Static, so every instance shares it; the constructor sets d from getMinimumSize and sizes
	 * the panel from it.
	 */
	public static Dimension d,offD; //canvas dimension and offscreendim
	/**
	 * Filled on the first printJobInfo call and reused by later calls.
	 */
	public FontMetrics fm=null;
	public HandlePar job=null;
	public final boolean FIX=true;
	public double usedPercent=0;
	public boolean SERIAL=false;
	/**
	 * When true, mach paints a light grey background and plate and adds the job info box.
	 */
	public boolean doPrint=false;
	/**
	 * w and h are the canvas size used by mach; nw and nh are what is left after the plate offset,
	 * frame and ruler are subtracted, and getScale may shrink nh further.
	 */
	public int w,h,//canvas and size
					nw,nh;
	/**
	 * Size of the current offscreen image; mach builds a new one when w or h differ from these.
	 */
	int ow,oh; // actual dim of offscreen image
	int left_Button,right_Button;
	int button_now;
	double gapheight;
	GuiMain gui;
	double xoffset;
	double yoffset;
	double dy,dx;
	public double oldMaxRes=10;
	Image im1on=null;
	Image dispim;
	Image offImage;		//not on the screen
	Graphics2D offGraphics=null;
	Graphics2D gra;
	
	/**
	 * Picks the layout: true draws the whole plate with positioned images, false draws the images
	 * one after another along x; read from dProp.Cdi_Plate in the constructor.
	 */
	boolean cdi=true;
	/**
	 * Ruler thickness in pixels; mach overwrites both with NRuler sizes, or with zero when the
	 * ruler is hidden.
	 */
	int ruler_h=25;
	int ruler_w=35;
	Font rul=new Font("Helvetica",Font.PLAIN,10);
	/**
	 * Frame drawn around the plate, in pixels; mach also subtracts it from the canvas size.
	 */
	int frx=6,fry=6;
	public CDropTargetListener cdtl;
	EnvironmentObject evo;
	ACMDebugPlot adp;
	MyJToolTip mytt;
	public MergeDisplayListener mdl;
	public DispMethods dm;
	public MergeDisplayPaint mdp;

	public SDisplay(Frame gu,int left,int right){
		super();
			// The cast requires gu to be a GuiMain, and gui must be set before getMinimumSize
			// runs, since that reads gui.evo.def.
			gui=(GuiMain)gu;
			this.evo=gui.evo;
			left_Button=left;
			right_Button=right;
			// dm is built first because ACMDebugPlot and both merge helpers receive it, and all of
			// them then draw through the same instance.
			dm=new DispMethods(gui);
			adp=new ACMDebugPlot(dm,gui.evo.dProp.xlBCDebug);
			mdp=new MergeDisplayPaint (gui,this,gui.evo,dm);
			mdl=new MergeDisplayListener (gui,this,gui.evo,dm);
			d=this.getMinimumSize();
			im1on=null;
			gui.evo.log.writeLog("------------SDisplay Constructor.---------------------");
			this.addMouseListener(mdl);
			this.addMouseMotionListener(mdl);
			this.evo.ovl_key=false;
			this.addKeyListener(mdl);
			cdi=gui.evo.dProp.Cdi_Plate;
			// Each dimension shrinks by twice fry, which fits d to the frame drawn around the
			// plate.
			this.setSize(d.width-2*fry,d.height-2*fry);
			mytt=new MyJToolTip((JFrame)gu, evo.screenSize,this,"ToolTip",gui.evo.def.aHelp);
			mytt.setIgnore(true);
			cdtl =new CDropTargetListener(this,gui,gui);
			// Drops on this panel go to cdtl; the default actions accept both move and copy.
			DropTarget dropTarget= new DropTarget(this,cdtl );
			dropTarget.setDefaultActions(DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY);
		}	//End constructor

	/**
	 * Reloads the image of the selected plate item and repaints the display.
	 * @param gu
	 */
	public void getNewImage(final GuiMain gu){
		// When viewing is on and the selected image's view mode is 0, rebuilds its LenImage at the
		// current scale and view quality and stores the converted Par back. In every other case
		// the image is cleared. mach then redraws with the new state.
		JobObject jobO=gu.am.getActualJobObjectAndSetUI();
			if (gu.evo.dProp.doView && gu.evo.def.getViewMode(jobO.p[jobO.getImageNr()]) == 0){ //reload image when images are viewed
				LenImage li=new LenImage(gui,evo,null,evo.getScale(),jobO.p[jobO.getImageNr()],jobO.getImageNr(),gu.evo.def.getViewMode(jobO.p[jobO.getImageNr()]),false);
				li.convert(evo.dProp.viewQuality);
				jobO.p[jobO.getImageNr()]=li.p;
			}else jobO.p[jobO.getImageNr()].setLenImage(null);
	  gui=gu;
	  mach();
	}

	/**
	 * Paints at once through update on the panel's own Graphics, without waiting for a scheduled
	 * repaint.
	 */
	public void setValues() {
		Graphics g = getGraphics();
		update(g);
	}
	/**
	 * For debugging show Image states and positions
	 */
  public void showImages(JobObject jobO) {
	  // Prints each image's name and whether it is positioned, for debugging only.
	  for (int n = 0; n < jobO.NumberOfImages; n++) {
		  System.out.println(jobO.p[n].images + " isPositioned=" + jobO.p[n].gi.isPositioned());
	  }
  }

  /**
   * Size comes from the SdCgrx and SdCgry settings; the preferred size is the same value.
   */
  public Dimension getMinimumSize(){
	    return new Dimension(gui.evo.def.SdCgrx,gui.evo.def.SdCgry);
  }
  public Dimension getPreferredSize() {  return getMinimumSize();  }


  public void paintComponent(Graphics g) {
    super.paintComponent(g);
    update(g);
  }
/**
 * Paints the offscreen image and the current selection.
 */
	public void update(Graphics g) {
		// Outside merger mode nothing is drawn over the cleared background.
		if (!gui.isMerger()) return;
 
		Graphics2D g2 = (Graphics2D) g;
		// offImage stays null until mach has run once.
		if (offImage != null) g2.drawImage(offImage, 0, 0, this);
		JobObject jobO=gui.am.getActualJobObjectAndSetUI();
		if (jobO != null && jobO.NumberOfImages > 0) this.showSelected(g2);
	}
	
	/**
	 * The shorter forms pass null, so mach uses the actual job object and the panel's current
	 * size.
	 */
	public void mach() { mach(null, null); }
	public void mach(final Dimension d) { mach(null, d); }
	public void mach(JobObject jobO,final Dimension d) {
		// No drawing while headless, outside merger mode, or while automatic placement runs.
		if (evo.getHeadless()) return;
		if (gui.isMerger() == false || gui.busyAutoPlace) return;
		if (jobO == null) jobO = gui.am.getActualJobObjectAndSetUI();
		if (gui.evo.def.showRuler) {
			// ruler_h takes the NRuler height plus 2 pixels of spacing.
			Point rulerDim = NRuler.getDimension(gui.evo.def.unit.equalsIgnoreCase("mm"));
			ruler_h = rulerDim.y + 2;
			ruler_w = rulerDim.x;
		} else { ruler_h = 0;ruler_w = 0; }
		try {
			if (d==null) {
				w = this.getSize().width;
				h = this.getSize().height; // size of canvas
			} else {
				w = d.width;
				h = d.height; // size of canvas
			}
			// Top-left plate offset starts at 10 pixels in x and fry in y, then adds the ruler
			// width, and the ruler height only when the ruler is on top. Example: ruler 35 by 25
			// on top gives (45, 31).
			Dimension off = new Dimension(10, fry);
			if (evo.def.showRuler) {
				off.width += ruler_w;
				if (!gui.rulerAtBottom) off.height += ruler_h;
			}
			dm.setMinx(off.width);
			dm.setMiny(off.height);
			// Example: w=800, h=600, minx=45, miny=31, frx=fry=6, ruler_h=25 gives nw=749 and
			// nh=600-31-6-25=538.
			nw = w - dm.getMinx() - frx;
			nh = h - dm.getMiny() - fry-ruler_h; // new canvas size
			// The offscreen image is built only on the first call or after a size change. The old
			// Graphics is disposed only after its replacement exists.
			if (offGraphics == null || w != ow || h != oh) {
        ow = w;
        oh = h;// create offimage
				try {
					offImage = createImage(ow, oh);
					Graphics2D prevGraphics = offGraphics;
					offGraphics = (Graphics2D) offImage.getGraphics();
					if (prevGraphics != null) prevGraphics.dispose();
				} catch (Exception ex) {
					return;
				}
			}
			if (!doPrint) {
				offGraphics.setColor(gui.pane.getBackground());
			} else {
				offGraphics.setColor(new Color(245,245,245));
			}
			// In manual mode, with model flag 18 set, the background turns green.
			if (gui.evo.manualAEMerger){ //paint green
				if (gui.mtb.model.sm[18].getModelValue()) {
					offGraphics.setColor(new Color(153, 255, 153));
				}
			}
			offGraphics.fillRect(0,0,w,h);
			offGraphics.setColor(gui.evo.glf.fg);
			// Sets evo's scale from nw and nh and may shrink nh and move miny; the returned width
			// is not needed here.
			this.getScale();
			int xpo=0;
			// The plate height in pixels is set first so the spare height can be measured.
			dm.setRymax(dm.scaleToCanvas(jobO.getPlateHeight()));
			int bh=nh-dm.getRymax();
	//centering of the plate among merger regarding the available height
			if(bh>=2) dm.setMiny(dm.getMiny()+bh/2);
			JobObject templ=null;
			if (!cdi) {
				dm.getPixels();
				dm.uao=(int)((dm.getRymax()-1.0)*(1.0-this.UA0));
			} else {
				// Template pixels are computed first, and errors there are ignored. getCdiPixels
				// resets dm's extents and origin, so the job's own call must come last to leave
				// them set for the job.
				try { 
					if (jobO.template!=null) templ=jobO.template;
					templ=this.getCdiPixels(templ);
				} catch (Exception e) {};
				this.getCdiPixels(jobO);
				dm.uao=dm.getRymax()-1;
			}
			// Plate height plus one pixel; used for the plate rectangles and stored in evo.dH.
			int fy=dm.getRymax()+1;
			boolean dispNeg=gui.evo.def.getDispNeg();
			offGraphics.setColor(gui.evo.glf.plateCol);
			// The raised outer rectangle includes the frame margin; the lowered inner one is the
			// plate itself.
			offGraphics.fill3DRect(dm.getMinx()-frx,dm.getMiny()-fry,dm.getRxmax()+2*frx,fy+2*fry,true);
			offGraphics.fill3DRect(dm.getMinx(),dm.getMiny(),dm.getRxmax(),fy,false);	//Paint Plate
			// Plate top-left and height in pixels are stored on evo for use outside this panel.
			evo.dOff=new Point(dm.getMinx(),dm.getMiny());
			evo.dH=fy;
			if (dispNeg){
				offGraphics.setColor(gui.evo.glf.plateCol_neg);
				offGraphics.fillRect(dm.getMinx(),dm.getMiny(),dm.getRxmax(),fy);
			}
			if (doPrint){
				offGraphics.setColor(new Color(240,240,240));
				offGraphics.fillRect(dm.getMinx(),dm.getMiny(),dm.getRxmax(),fy);
			}
				
			if (cdi) {  //paint borders of plate
	// get color for frame, paint above the plate
				Color negFrameCol=gui.evo.glf.negframecol;
				if (evo.def.getDispNeg()) negFrameCol=Color.black;
				// The left and right margins use the negative-frame colour when negativeFrame is
				// set, and black in negative display. Top and bottom always use rescol.
				offGraphics.setColor(evo.def.negativeFrame?negFrameCol:gui.evo.glf.rescol);
				// The side strips stop short of the top and bottom margins, so each corner is
				// painted once, by the top or bottom strip.
				offGraphics.fillRect(dm.getMinx(),dm.getMiny()+jobO.pf_top,jobO.pf_left,dm.getRymax()-1-jobO.pf_bottom-jobO.pf_top);								//left
				offGraphics.fillRect(dm.getMinx()+dm.getRxmax()-jobO.pf_right-1,dm.getMiny()+jobO.pf_top,jobO.pf_right,dm.getRymax()-1-jobO.pf_bottom-jobO.pf_top);//right
				offGraphics.setColor(gui.evo.glf.rescol);
				offGraphics.fillRect(dm.getMinx(),dm.getMiny(),dm.getRxmax()-1,jobO.pf_top);           																					//top
				offGraphics.fillRect(dm.getMinx(),dm.getMiny()+dm.getRymax()-jobO.pf_bottom-1,dm.getRxmax()-1,jobO.pf_bottom);										
				// Reserve bars are drawn only when the reserve is positive and the related
				// definition flag is active.
				if( jobO.left_reserve>0.0 && gui.evo.def.getKongActive()){
					offGraphics.setColor(gui.evo.glf.reserveColor);
					if(gui.evo.def.getVertical_Alignment()==true) {
						// Vertical alignment puts the bar just inside the left margin, le_reserve
						// pixels wide; with bothSides a second bar sits against the right margin.
						offGraphics.fillRect(dm.getMinx()+jobO.pf_left,dm.getMiny()+jobO.pf_top,jobO.le_reserve,dm.getRymax()-1-jobO.pf_bottom-jobO.pf_top);
						if(gui.evo.def.bothSides){
							// The second bar turns green when allowToImageinSecondBar is set.
							if (evo.def.allowToImageinSecondBar) offGraphics.setColor(Color.green);
							offGraphics.fillRect(dm.getMinx()+dm.getRxmax()-jobO.le_reserve-jobO.pf_right,dm.getMiny()+jobO.pf_top,jobO.le_reserve,dm.getRymax()-1-jobO.pf_bottom-jobO.pf_top);
						}
					} else {
						// Otherwise the bar lies just above the bottom margin, le_reserve pixels
						// high; with bothSides a second bar sits below the top margin.
						offGraphics.fillRect(dm.getMinx()+jobO.pf_left,dm.getMiny()+dm.getRymax()-jobO.pf_bottom-1-jobO.le_reserve,dm.getRxmax()-jobO.pf_left-jobO.pf_right-1,jobO.le_reserve);
						if(gui.evo.def.bothSides){
							if (evo.def.allowToImageinSecondBar) offGraphics.setColor(Color.green);
							offGraphics.fillRect(dm.getMinx()+jobO.pf_left,dm.getMiny()+jobO.pf_top,dm.getRxmax()-jobO.pf_left-jobO.pf_right-1,jobO.le_reserve);
						}
					}
				}
			}	// end cdi
			//Templates on Cdi only
			if (templ!=null)for(int n=0; n<templ.NumberOfImages; n++) this.drawOneTemplateArea(offGraphics,templ.p[n],n);

			if(jobO.NumberOfImages>0){
				int[] index=new int[jobO.NumberOfImages];
				int[] order=new int[jobO.NumberOfImages];
				//(re)order images
				for(int n=0;n<jobO.NumberOfImages;n++){
					// index starts as 0..n-1 and is handed to QSort together with each image's
					// order value, then to correctOrdering. The result is the drawing sequence,
					// and later images cover earlier ones.
					index[n]=n;
					order[n]=jobO.p[n].order;
				}
				QSort qs=new QSort();
				qs.sort(order,index);
				DisplayRules dr=new DisplayRules(gui,gui.evo,gui);
				index=DispMethods.correctOrdering (jobO,index);
				for (int sn=0; sn<jobO.NumberOfImages; sn++){
					try {
						int n=index[sn];
						// Pixel data is fetched only when viewing is on and the image's view mode
						// is 0; otherwise im1on is null.
						if (gui.evo.dProp.doView && gui.evo.def.getViewMode(jobO.p[n]) == 0) im1on=dm.getImage(n);
						else im1on=null;
						if (!cdi) {
							dm.drawOnePar(offGraphics,im1on,(xpo),n);
							// In the non-cdi layout each image starts where the previous one
							// ended, at its scaled x length.
							xpo+=dm.scaleToCanvas(jobO.p[n].gi.getXLength());
						} else {
							// An image that breaks the plate borders is not drawn. Message 75 goes
							// to the status line and an Alarmbox, and the image is marked
							// unpositioned, with addSetPos recording the change.
							if (!dr.checkPlateBorders(jobO.p[n],jobO.getPlateWidth(),jobO.getPlateHeight(),jobO.knifeType)){ //plate borders violated: message 75
								gui.mess.setMessage(gui.evo.blang.getMessage(75),1,5);
								String txt[]=new String[1];
								txt[0]=gui.evo.blang.getMessage(75);
								new Alarmbox(gui.evo,gui ,txt,Alarmbox.MESSAGE);
								jobO.p[n].gi.setPositioned(false);
								jobO.addSetPos(n, false);
							} else {
								// A positioned group master first gets a filled group area, inset
								// by its frame sizes. Positions are bottom-left, so the top is
								// ygroup_pos-gh+fgye. Example: ygroup_pos=500, gh=100, fgye=5
								// gives a top of 405.
								if (jobO.p[n].gi.isMaster&&jobO.p[n].gi.isPositioned()) {
									offGraphics.setColor(gui.evo.glf.group_color);
									offGraphics.fillRect(
										jobO.p[n].xgroup_pos+jobO.p[n].fgxa,
										jobO.p[n].ygroup_pos-jobO.p[n].gh+jobO.p[n].fgye, //pos are bottom-left!
										jobO.p[n].gw-jobO.p[n].fgxa-jobO.p[n].fgxe,
										jobO.p[n].gh-jobO.p[n].fgya-jobO.p[n].fgye);
								}
								// The last argument is true only for the first image in the
								// drawing sequence.
								mdp.drawOneCdiPar(offGraphics,jobO.p[n],jobO.doTranform90,sn==0);
							}
						}
					} catch (ArrayIndexOutOfBoundsException ex) {ex.printStackTrace();}
				}

				// Register marks are drawn in a second pass, so they lie above every image.
				for (int sn=0; sn<jobO.NumberOfImages; sn++){
					try {
						int n=index[sn];
						if (jobO.p[n].gi.isMaster|jobO.p[n].group<0 &&	jobO.p[n].gi.isPositioned()) this.drawRegisterMarks(offGraphics,jobO.p[n],jobO.doTranform90);				//Register marks
					} catch (ArrayIndexOutOfBoundsException excp) {}
				}
				// The debug plot is drawn only after setLinesVector has supplied lines.
				if(adp.lines!=null)adp.drawKongsbergPlot(offGraphics);				//Kongsberg plot
				if (doPrint) {
					// The job info box is laid out within the drawable area nw by nh.
					IBox pbox=new IBox(dm.getMinx(),dm.getMiny(),nw,nh);
					this.printJobInfo(offGraphics,jobO,pbox);
				}
			}
			// Auxiliary borders get translucent red fills at alpha 0.20 first, then opaque green
			// edge lines at their inner limits.
			if(cdi&gui.evo.dProp.enableAuxBorders){
				int left     =dm.getMinx()+jobO.getAu_left();
				int right    =dm.getMinx()+dm.getRxmax()-jobO.au_right-1;
				int top      =dm.getMiny()+jobO.au_top;
				int bot      =dm.getMiny()+dm.getRymax()-jobO.au_bottom-1;
				int plain_w  =dm.getRxmax()-jobO.getAu_left()-jobO.au_right-1;
	//paint the aux_ elements in transparent foreground
				this.changeRule((float)0.20);
				offGraphics.setColor(Color.red);
				offGraphics.setComposite(ac);
				if (jobO.getAu_left()>0)   offGraphics.fillRect(dm.getMinx()	,dm.getMiny()	,jobO.getAu_left()	-1,dm.getRymax()-1);
				if (jobO.au_right>0) offGraphics.fillRect(right	,dm.getMiny()	,jobO.au_right	,dm.getRymax()-2);
				if (jobO.au_top>0)   offGraphics.fillRect(left		,dm.getMiny()	,plain_w				,jobO.au_top	-1);
				if (jobO.au_bottom>0)offGraphics.fillRect(left		,bot					,plain_w				,jobO.au_bottom-1);
	//paint opaque front lines
				this.changeRule(1);
				offGraphics.setComposite(ac);
				offGraphics.setColor(Color.green);
				if (jobO.getAu_left()>0)   offGraphics.drawLine(left,dm.getMiny(),left ,dm.getMiny()+dm.getRymax()-1);
				if (jobO.au_right>0) offGraphics.drawLine(right,dm.getMiny(),right,dm.getMiny()+dm.getRymax()-1);
				if (jobO.au_top>0)   offGraphics.drawLine(
					dm.getMinx(),top,dm.getMinx()+dm.getRxmax()-1,top);
				if (jobO.au_bottom>0)offGraphics.drawLine(
					dm.getMinx(),bot,dm.getMinx()+dm.getRxmax()-1,bot);
			}	// end enableAuxBorders
			if(gui.evo.def.showRuler) {  // Raster are grid and text
				Point frame = new Point(dm.getMinx(), dm.getMiny());	//central plate zero
				IBox dim = new IBox(dm.getMinx(), dm.getMiny(), dm.getRxmax(), dm.getRymax());
				Point logoOff = new Point(frx + 22, fry + 2);
				// A new NRuler is built on each redraw and kept in gr.
				gr = new NRuler(evo, frame, dim, logoOff,gui.pane.getBackground(),new Point(frx,fry),new Point(ruler_w,ruler_h));
				gr.setHOrientation(gui.rulerAtBottom);
				gr.drawRuler(offGraphics, new DBox(0.0,0.0,jobO.getPlateWidth(),jobO.getPlateHeight()),evo.getScale());
			}
			// A fresh RGB copy of the finished image is stored on evo.sDisplay on each mach call.
			gui.evo.sDisplay = new BufferedImage(this.offImage.getWidth(this), this.offImage.getHeight(this),BufferedImage.TYPE_INT_RGB);
			Graphics2D gbi = gui.evo.sDisplay.createGraphics();
			gbi.drawImage(offImage, 0, 0, this);
			gbi.dispose();
			// Draws straight onto the screen so the result shows without waiting for paint.
			Graphics gra = (Graphics2D) getGraphics();
			gra.drawImage(offImage, 0, 0, this);
			gra.dispose();
			System.gc(); //call the garbageCollector

		}catch(Exception e){}
	}

	/**
	 * Builds lines for the job, plate, size, type, circumference, speed and power, plus the base
	 * names of images that are positioned, not patched and not hidden. Sizes a box from the widest
	 * line and the line count and draws it at the top right of pbox. When the lines need more than
	 * pbox's height minus 10, the list is cut and ends with the clipped marker.
	 */
	private void printJobInfo(Graphics2D offGraphics,JobObject jobO, IBox pbox){
	Font fon=this.gui.evo.glf.getKFont();
	if (fm==null)
		fm=offGraphics.getFontMetrics(fon);

	offGraphics.setFont(fon);
	int max_w=0;
	int h=fm.getHeight();
	String text="Job Info";
	int w=fm.stringWidth(text);
	String errorcode="Clipped...";
	double circ=jobO.p[0].getCircumference();
	int type=jobO.getPlate_type();
	if (job==null) job=new HandlePar(gui,gui,gui.evo);
	// A user-selected partial plate always reports type 4.
	if (evo.userSelectedPartialPlate)type=4;
	Vector<String> txt=new Vector<String>();
	txt.addElement("Job Name: "+jobO.jFile);
	txt.addElement("Plate: "+jobO.getPlateName());
	txt.addElement("Plate Width: "+(gui.evo.formatValueWithUnit(jobO.getPlateWidth())));
	txt.addElement("Plate Height: "+(gui.evo.formatValueWithUnit(jobO.getPlateHeight())));
	txt.addElement("Type: "+WriteOldPar.identifyPlateType(type));
	txt.addElement("Circumference: "+(gui.evo.formatValueWithUnit(circ)));
	txt.addElement("Speed: "+jobO.p[0].engraveRPM+" RPM");
	txt.addElement("Power: "+(gui.evo.formatValue(jobO.p[0].laserPower)+" W"));
	txt.addElement("Images:");
	for (int n=0;n<jobO.NumberOfImages;n++)
		if (!jobO.p[n].isPatched&jobO.p[n].gi.isPositioned()&!jobO.p[n].isHidden)
		  txt.addElement(Converter.getBaseName(jobO.p[n].images));
	// Two line heights for the title and margin, plus one per text line. Example: 12 lines with
	// h=14 give 28+168=196.
	int maxH=2*h;
	for (int n=0;n<txt.size();n++){
		String tmp=txt.elementAt(n).toString();
		if (tmp!=null) {
			if (max_w<fm.stringWidth(tmp)) { max_w=fm.stringWidth(tmp);}
			maxH+=h;
		}
	}
	if (jobO.NumberOfImages<=0) return; //exit
	int frame=4;
	max_w+=2*frame+2;
	// Available height is pbox height minus 10; the box uses maxH when that fits and otherwise is
	// clipped.
	int height=pbox.getHeight().intValue()-10;
	boolean clipped=false;
	if (maxH<=height) height=maxH;
	else {		clipped=true;}
	// The box is right-aligned 4 pixels inside pbox's right edge, 1 pixel below its top.
	IBox pDisplay=new IBox(pbox.getMaxX().intValue()-max_w-4,pbox.getY().intValue()+1,max_w,height);
	// Centers the title within the box width; x is relative to the box's left edge.
	int x=(pDisplay.getWidth().intValue()-w)/2;
	int y=pDisplay.getY().intValue()+h;
	// Last usable baseline, which leaves room for one more line and the frame.
	int ymax=pDisplay.getMaxY().intValue()-h-frame;
	offGraphics.setColor(Color.gray);
	offGraphics.fill3DRect(pDisplay.getX().intValue(),pDisplay.getY().intValue(),pDisplay.getWidth().intValue(),pDisplay.getHeight().intValue(),true);
	offGraphics.setColor(Color.white);
	offGraphics.fillRect(pDisplay.getX().intValue()+frame,pDisplay.getY().intValue()+frame,pDisplay.getWidth().intValue()-2*frame,pDisplay.getHeight().intValue()-2*frame);
	offGraphics.setColor(Color.black);
	y=printLine(offGraphics,text,pDisplay.getX().intValue()+x,y,h);
	// If the title alone passes ymax, only the clipped marker follows.
	if (y>ymax) {printLine(offGraphics,errorcode,pDisplay.getX().intValue()+x,y,h);return;}
	// Body lines start just inside the frame.
	x=frame+1;
	for (int n=0;n<txt.size();n++){
		String tmp=txt.elementAt(n).toString();
		if (tmp!=null) {
			y=printLine(offGraphics,tmp,pDisplay.getX().intValue()+x,y,h);
			// When clipped, the first line drawn past ymax is followed by the marker and the
			// method stops.
			if (clipped) if (y>ymax) {printLine(offGraphics,errorcode,pDisplay.getX().intValue()+x,y,h);return;}
		}
	}
}
/**
 * Draws one line and returns the next baseline, y plus dy.
 */
private int printLine(Graphics2D offGraphics, String text,int x, int y, int dy){
			offGraphics.drawString(text,x,y);
			y+=dy;
			return y;
		}

	NRuler gr=null;

	/**
	 * Fills bounds with a solid colour and centers a two-line label in a 40-point font:
	 * Plate/Patcher when standalone, File/Mode otherwise. The second word is indented by the width
	 * of "Pl".
	 */
	public void drawMPPDummy(Graphics2D offGraphics,IBox bounds){
		offGraphics.setColor(new Color(0x303B41));
		offGraphics.fillRect(bounds.getX().intValue(),bounds.getY().intValue(),bounds.getWidth().intValue(),bounds.getHeight().intValue());
		offGraphics.setColor(new Color(0x9FB90C));
		String texta="Plate";
		if (!gui.isPPStandalone()) texta="File";
		Font fon=new Font("Helvetica", Font.PLAIN, 40);
		offGraphics.setFont(fon);
		FontMetrics f=offGraphics.getFontMetrics(fon);
		int h=f.getHeight();
		String textb="Patcher";
		if (!gui.isPPStandalone()) //in merger-mode
			textb="Mode";
		int w2=f.stringWidth(textb);
		int offx=f.stringWidth("Pl");

		// ox centers the second line plus its indent; oy centers both lines, giving the baseline
		// of the first.
		int ox=(bounds.getWidth().intValue()-(offx+w2))/2;
		int oy=(bounds.getHeight().intValue()-(2*h))/2+h;
		offGraphics.drawString(texta,bounds.getX().intValue()+ox,bounds.getY().intValue()+oy);
		offGraphics.drawString(textb,bounds.getX().intValue()+ox+offx,bounds.getY().intValue()+oy+h);
	}

	/**
	 * Scale is first taken from the height, nh over the maximum circumference. If the width at
	 * that scale does not fit into nw-1, the scale is taken from the width, nh is recomputed and
	 * miny moves down by half the lost height. Example: nh=538, height 400, width 1000, nw=749
	 * gives 1.345 first; 1345 exceeds 748, so the scale becomes 0.748, nh becomes 300 and miny
	 * rises by 119.
	 */
	private double getScale() {
		double batx = this.getBatWidth();
		double scale = (double) nh / this.getMaxCirc();
		if ((scale * batx) > (nw - 1)) { //else scaling on Batwidth plate
			scale = (double) (nw - 1) / batx;  // reduce nh
			int onh = nh;
			nh = (int) ((scale * this.getMaxCirc()) + 1);
			dm.setMiny(dm.getMiny() + ((onh - nh) / 2)); // center on y
			// If the recomputed nh is larger than the old one, 0 is returned as the width.
			if(nh>onh) {
				batx = 0;
			}
		}
		evo.setScale(scale);
		return batx;
	}
	/**
	 * In the cdi layout this is the plate width; otherwise it is the sum of all image x lengths,
	 * or -1 with no images.
	 */
	private double getBatWidth(){
	  double x=0;
	  JobObject jobO=gui.am.getActualJobObjectAndSetUI();
	  if (cdi) return jobO.getPlateWidth();
	  else {
			if(jobO.NumberOfImages>0) for(int n=0;n<jobO.NumberOfImages;n++) x+=jobO.p[n].gi.getXLength();
			else x=-1;
	  }
	  return x;
	}

	/**
	 * In the cdi layout this is the plate height; otherwise it is the first image's circumference,
	 * or -1 with no images.
	 */
	private double getMaxCirc(){
		JobObject jobO=gui.am.getActualJobObjectAndSetUI();
		double x=0;
		if (cdi) return jobO.getPlateHeight();
		else {
			if(jobO.NumberOfImages>0) x=jobO.p[0].getCircumference();
			else x=-1;
		}
		return x;
	}

	/**
	 * Converts the plate margins, auxiliary borders and reserve into pixels at the current scale
	 * and writes them into jobO. It then sets the plate extents, puts the origin at the plate's
	 * bottom-left and recalculates each image within the area inside the margins. The scale must
	 * be set by getScale before this runs.
	 */
	public JobObject getCdiPixels(JobObject jobO){
			dm.setRxmax(0);dm.setRymax(0);  //reset height and width
			jobO.pf_left  =dm.scaleToCanvas(jobO.getPlate_fgaa());
			jobO.pf_right =dm.scaleToCanvas(jobO.plate_fgea);
			jobO.pf_bottom=dm.scaleToCanvas(jobO.plate_fgac);
			jobO.pf_top   =dm.scaleToCanvas(jobO.plate_fgec);
			jobO.setAu_left	 (dm.scaleToCanvas(jobO.getAux_left()));
			jobO.au_right =dm.scaleToCanvas(jobO.aux_right);
			jobO.au_top   =dm.scaleToCanvas(jobO.aux_top);
			jobO.au_bottom=dm.scaleToCanvas(jobO.aux_bottom);
			jobO.le_reserve = dm.scaleToCanvas(jobO.left_reserve);
			dm.setRymax(dm.scaleToCanvas(jobO.getPlateHeight()));
			dm.setRxmax(dm.scaleToCanvas(jobO.getPlateWidth()));
			// Origin is the bottom-left plate corner, since image positions are stored
			// bottom-left.
			dm.setOrigin(dm.getMinx(),dm.getMiny()+dm.getRymax());
			// Menu item mi1_12 is disabled each time pixels are recalculated.
			gui.mi1_12.setEnabled(false);
			double used=0;
			for (int no=0;no<jobO.NumberOfImages;no++){
				jobO.p[no]=dm.calculateOneImage(
				jobO.p[no],
				jobO.getPlateWidth()-jobO.getPlate_fgaa()-jobO.plate_fgea,
				jobO.getPlateHeight()-jobO.plate_fgac-jobO.plate_fgec,
				jobO.getPlateHeight(),
				jobO.getMergeLabelFont());
				used+=dm.getUsed();
			}
			return jobO;
		}

	/**
	 * Same per-image calculation as getCdiPixels, for one Par, using the job's area inside the
	 * margins.
	 */
	public Par getOneCdiPixelSet(Par p,JobObject jobO){
		return dm.calculateOneImage(
				p,
				jobO.getPlateWidth()-jobO.getPlate_fgaa()-jobO.plate_fgea,
				jobO.getPlateHeight()-jobO.plate_fgac-jobO.plate_fgec,
				jobO.getPlateHeight(),
				jobO.getMergeLabelFont());
	}

	public void drawOneTemplateArea(Graphics gra,Par p,int no){
		gra.setColor(new Color(255,255,153));
		// yimg_pos is the bottom edge, so the area's top is yimg_pos-rh.
		gra.fillRect(p.ximg_pos,p.yimg_pos-p.rh,p.rw,p.rh);
		gra.setColor(Color.black);
	}

	/**
	 * Prints the position and frame values of a group master, for debugging only.
	 */
	private void doInfo( Par p){
		if (p.gi.isMaster&true) {
			DPoint pos=p.gi.getPosition();
			System.out.println("doInfo()----------> Master:"+p.gi.isMaster+" "+p.images+" group_width="+p.group_width+" group_height="+p.group_height);
			System.out.println("doInfo()"+" p.x_plate_pos="+pos.getX()+" p.ystart="+pos.getY());
			System.out.println("doInfo()"+" p.group_on_plate_x="+p.group_on_plate_x+" diff="+(pos.getX().doubleValue()-p.group_on_plate_x));
			System.out.println("doInfo()"+" p.ximg_pos="+p.ximg_pos+" p.yimg_pos="+p.yimg_pos);
			System.out.println("doInfo() p.xgroup_pos="+p.xgroup_pos+" p.ygroup_pos="+p.ygroup_pos);
			System.out.println("doInfo() XFramea="+p.gi.getFrame(3)+" XFramee="+p.gi.getFrame(1));
			System.out.println("doInfo() YFramea="+p.gi.getFrame(2)+" YFramee="+p.gi.getFrame(0));
		}
	}
	/**
	 * Draws marks only for patched images or sepType 2, and only when marks are enabled. Each
	 * mark's offset from the patch origin is moved onto the frame origin, scaled to pixels and
	 * placed from the bottom-left of the group box (master) or the image box.
	 */
	private void drawRegisterMarks(Graphics gra,Par p, boolean tranform90) {
		boolean noMarks=gui.hasNoMarks();
		if ((p.isPatched||p.sepType==2)&&!noMarks){
			DBox patch = new DBox(0.0,0.0,0.0,0.0);//filmrand
			DBox frame = new DBox(0.0,0.0,0.0,0.0);//imgrand
			PlatePatcher.setBounds(p, tranform90, frame, patch,p.gi.isMaster);
			IBox cr;
			if (p.gi.isMaster) {
				cr=new IBox(p.xgroup_pos,p.ygroup_pos,p.gw,p.gh);
			} else {
				cr=new IBox(p.ximg_pos,p.yimg_pos,p.x_imgw_Gaps+p.fgxe+p.fgxa,p.rh);
			}
			for (int z=0;z<p.regp.size();z++){
				RegPair rp=(RegPair)p.regp.elementAt(z);
				for (int q=0;q<rp.getSize();q++) {
					RegisterMark rm=rp.getMarkAt(q);
					if(rm!=null&&!rm.dummy){
						if (rm.collision)
							gra.setColor(GroupPanel.RM_COLLISION_COLOR);
						else
							gra.setColor(GroupPanel.RM_COLOR);
						// Offset of the mark from the patch origin, in plate units.
						DPoint vB= new DPoint(rm.getOrig_X()- patch.getX().doubleValue(), rm.getOrig_Y()- patch.getY().doubleValue());		//vector to rMark from origin
						DPoint markV=new DPoint(frame.getX().doubleValue()+ vB.getX().doubleValue(), frame.getY().doubleValue()+ vB.getY().doubleValue());
						Point mV=new Point(dm.scaleToCanvas(markV.getX().doubleValue()),dm.scaleToCanvas(markV.getY().doubleValue()));//im in pixels
						// Canvas y grows downward, so the y offset is subtracted. Example: box at
						// (100,500), mV=(20,30), regm=6 gives reg_x=117 and reg_y=473, so the
						// square's top is 467.
						int reg_x= cr.getX().intValue() + mV.x-p.regm/2; //orientierung: untere Linke Ecke
						int reg_y= cr.getY().intValue() - mV.y+p.regm/2;
						gra.fillRect(reg_x,reg_y-p.regm,p.regm,p.regm);
					}
				}
			}
		}
	}
	
	/**
	 * Difference between the scaled value and an existing pixel value.
	 */
	private int getPixelError(double dval,double scale,int intval) {
		return dm.scaleToCanvas(dval)-intval;
	}
	/**
	 * Paints one image column repeated getYRep times from ysta+fgya downward, with gap strips
	 * coloured by ygapcol. A positive pyoff splits the column, so the first and last repeats are
	 * drawn as partial pieces.
	 */
	private void doCdiCircNorm(Graphics g,Image i,int x,int br,int no,int pyoff) {
		JobObject jobO=gui.am.getActualJobObjectAndSetUI();
		Color co;
		if (jobO.p[no].ygapcol==true)
			co=gui.evo.glf.gapon;
		else
			co=gui.evo.glf.gapoff;
		int ya=jobO.p[no].ysta+jobO.p[no].fgya;
		int y=ya;
	int h1im,h1ims,h1gap,h2im,h2ims,h2gap;
	if (pyoff>0) {
		int feil=0;

		// Offset inside the image: the top piece is imy-pyoff high and the bottom piece pyoff
		// high, clipped from source row imy-pyoff. Example: imy=50, pyoff=20 gives pieces of 30
		// and 20.
		if (pyoff <(jobO.p[no].imy+feil)){ //offset in first image
			h1im=jobO.p[no].imy-pyoff+feil;h1ims  =0;            //first image piece
			  h1gap=jobO.p[no].gapy       ;h2im  =pyoff-feil    ;//first gap
			h2ims=jobO.p[no].imy-pyoff        ;h2gap =0;           //second image piece
		} else { //offset in second image
			// Offset inside the gap: the column starts with the rest of that gap, oney-pyoff, and
			// ends with a full image plus a gap piece pyoff-imy high.
			h1im=0                    ;h1ims=0             ;//first image
			h1gap=jobO.p[no].oney-pyoff;h2im=jobO.p[no].imy;//first gap
			h2ims  =0 ;h2gap=pyoff-jobO.p[no].imy;//second image
		}
	}else {
		// Without an offset the first repeat is whole; the trailing pieces are used only with two
		// or more repeats.
		h1im=jobO.p[no].imy;h1ims=0;//one image
		h1gap=jobO.p[no].gapy  ;
		if(jobO.p[no].gi.getYRep()<2){
			h2im =0;h2ims=0;h2gap=0;
		}else {
			h2im =jobO.p[no].imy;h2ims=0;//one image
			h2gap=jobO.p[no].gapy;
		}
	}//yoff

		for (int n=1;n<=jobO.p[no].gi.getYRep();n++){ //use y-repeating, paint also one gap
			if(n==1){
			   if (h1im==jobO.p[no].imy) dm.drawImg(g,i,x,y,br,h1im,no);
			   else if (h1im>0) dm.drawClippedImg(g,i,x,y,0,h1ims,br,h1im,no);
			   y+=h1im;//first image
			   if (h1gap>0) dm.fillRect(g,co,x,y,br,h1gap,no);
			   y+=h1gap;
			}else if(n>1&&n<jobO.p[no].gi.getYRep()||pyoff>0){
				   dm.drawImg(g,i,x,y,br,jobO.p[no].imy,no);
				   y+=jobO.p[no].imy;
				   if(jobO.p[no].gapy>0)dm.fillRect(g,co,x,y,br,jobO.p[no].gapy,no);
				   y+=jobO.p[no].gapy;
			}
		} //noY
		//paint the last pieces
		if (h2im==jobO.p[no].imy) dm.drawImg(g,i,x,y,br,h2im,no);
		else if (h2im>0) dm.drawClippedImg(g,i,x,y,0,h2ims,br,h2im,no);
		y+=h2im;//second last image
		if (h2gap>0)dm.fillRect(g,co,x,y,br,h2gap,no);
		y+=h2gap;

	}
	private void setTileImage(int no) {
		JobObject jobO=gui.am.getActualJobObjectAndSetUI();
		new LenImage(evo).setTileImage(this, jobO.p[no], evo.getScale(), gui.evo.def.getViewMode(jobO.p[no]), gui.evo.img_Tile_w);
	}
	/**
	 * Gives every pre-mount child the symbolic tile image.
	 */
	public void setPremountChilds(){
		JobObject jobO=gui.am.getActualJobObjectAndSetUI();
		for(int no=0;no<jobO.NumberOfImages;no++){
			if (jobO.p[no].isPreMountChild()) this.setToSymbolicImage(no, jobO);
		}
	}
	
	/**
	 * View mode 2 is passed in place of the image's own view mode.
	 */
	private void setToSymbolicImage(int no,JobObject jobO) {
		new LenImage(evo).setTileImage(this,
			 																			jobO.p[no],
			 																			evo.getScale(),
			 																			2,
			 																			gui.evo.img_Tile_w);
	}
	private Image getUsedImage(Image i,int no) {
		JobObject jobO=gui.am.getActualJobObjectAndSetUI();
		return new LenImage(evo).getUsedImage(this,
			 																			jobO.p[no],
			 																			evo.getScale(),
			 																			gui.evo.def.getViewMode(jobO.p[no]));
	}

	/**
	 * Highlights either the selected image or every entry of mdl.multSel, then passes the same
	 * indices to dfsI and updates the toolbar's size display. Nothing happens while debug plot
	 * lines are set.
	 */
	public void showSelected(Graphics2D g){
		JobObject jobO=gui.am.getActualJobObjectAndSetUI();
		if (adp.lines==null&&jobO!=null){
			int [] arg=new int[1];
			if(mdl.multSel==null){
				this.showSelected(jobO.getImageNr(), jobO, g);
				arg=new int[1];
				arg[0]=jobO.getImageNr();
			}else{
				arg=new int[mdl.multSel.size()];
				for(int n=0;n<mdl.multSel.size();n++){
					int q=mdl.multSel.elementAt(n).intValue();
					this.showSelected(q, jobO, g);
					arg[n]=mdl.multSel.elementAt(n).intValue();
				}
			}
			evo.dfsI.setSelection(arg);
			gui.mstb.setImageSize(jobO);
		}
	}

	private void showSelected(int no,JobObject jobO,Graphics2D gra) {
		if (gra==null) gra=(Graphics2D)getGraphics();
		// A negative index or an empty job draws nothing.
		if (no<0 || jobO.NumberOfImages<=0) return;
		// The menu item is enabled only for unpatched images; an invalid index is ignored.
		try { gui.mi1_5.setEnabled(jobO.p[no].isPatched==false); } catch (Exception e) {}

		dm.nx=0;
		gra.setColor(gui.evo.glf.selcol);

		if (cdi==false) {
			// Non-cdi layout: x is the sum of rw of all earlier images.
			for (int n=0;n<no;n++)dm.nx+=jobO.p[n].rw;
			gra.draw3DRect(dm.getMinx()+dm.nx,dm.getMiny(),jobO.p[no].rw,jobO.p[no].rh,true);
		} else {
			Par p=null;try{p=jobO.p[no];}catch(Exception e){}
			if (p==null) return;
			int y=0,x=0,hi=0,wi=0;
			// Masters use the group box; ungrouped images use the image plus its frames; other
			// group members keep a zero box at 0,0.
			if (p.gi.isMaster) {
				wi=	p.gw;
				hi=p.gh;
				x=				p.xgroup_pos;
				y=	  		p.ygroup_pos-hi;
			} else	if (p.group<0){
				wi=	p.x_imgw_Gaps+p.fgxa+p.fgxe;
				hi=	p.y_imgw_Gaps+p.fgya+p.fgye;
				x=				p.ximg_pos;
				y=				p.yimg_pos-hi;
			}
			IBox ib=new IBox(x, y,wi,hi-1);
			// Style depends on selectMethod: 1 outlines the image bounds, 2 fills translucent
			// blue, 3 draws a double-width translucent blue outline, and anything else draws an
			// outline at the set line thickness.
			if (p.gi.isPositioned()&&!p.isHidden) {
				switch (evo.dProp.selectMethod) {
						case 1:
							{
							DPoint pos=p.gi.getPosition();
							DBox bounds=new DBox(pos.getX().doubleValue(),pos.getY().doubleValue(),p.gi.getXLength(),p.gi.getYLength());
							dm.showBounds(bounds.getX().doubleValue(),bounds.getY().doubleValue(),bounds.getWidth().doubleValue(),
								bounds.getHeight().doubleValue(),gra,true);	//image size
							}																																						break;
						case 2:
							{
							AlphaComposite ac=AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.15f);
							gra.setComposite(ac);
							gra.setColor(Color.blue);
							gra.fillRect(ib.getX().intValue(),ib.getY().intValue(),ib.getWidth().intValue(),ib.getHeight().intValue());
							ac=AlphaComposite.getInstance(AlphaComposite.SRC_OVER,1);
							gra.setComposite(ac);
							}
							break;
						default: {
							Stroke st=gra.getStroke();
							AlphaComposite ac=AlphaComposite.getInstance(AlphaComposite.SRC_OVER,(float)0.4);
							if (evo.dProp.selectMethod==3) {
								gra.setComposite(ac);
								gra.setStroke(new BasicStroke(gui.evo.dProp.Merge_line_thickness*2));
								gra.setColor(Color.blue);
							} else gra.setStroke(new BasicStroke(gui.evo.dProp.Merge_line_thickness));
							gra.drawRect(ib.getX().intValue(),ib.getY().intValue(),ib.getWidth().intValue(),ib.getHeight().intValue()-1);
							// Full opacity is restored after methods 3 and 4; the stroke is always
							// restored.
							if (evo.dProp.selectMethod==3 || evo.dProp.selectMethod==4){
								ac=AlphaComposite.getInstance(AlphaComposite.SRC_OVER,1);
								gra.setComposite(ac);
							}
							gra.setStroke(st);
						}
				}
			}
			// The toolbar canvas is redrawn after each highlight.
			gui.toolB.canvas.mach();
		}
	}

	/**
	 * Stores debug plot data without redrawing; while lines is set, the selection highlight is not
	 * drawn.
	 */
	public void setLinesVector(Vector lines,double increment,double zero_x,double zero_y){
		this.adp.lines=lines;
		this.adp.increment=increment;
		adp.zero_x=zero_x;
		adp.zero_y=zero_y;
		adp.showCut=false;
	}

	public void setDrillVector(Vector drill){
		adp.dho=drill;
	}

	public void setBarcodeVector(Vector blines){
		adp.blines=blines;
	}

	/**
	 * Sets text for debug drawing and repaints.
	 * @param tpo Vector containing text plot objects for painting text on the plate
	 */
	public void setTextVector(Vector tpo){
		this.adp.tpo=tpo;
		this.mach();
	}

	/**
	 * Sets plot text for debug drawing and repaints.
	 * @param tpo Vector containing text plot objects for painting text on the plate
	 */
	public void setPlotTextVector(Vector tpo){
		this.adp.vtpo=tpo;
		this.mach();
	}

	/**
	 * Checks the placement of an image and restores the old position if it is rejected.
	 */
	public boolean positionChecker(int no,double oldx,double oldy,boolean waspos){
	// With ovl_key set, the overlap placement is applied with no rejection path. Otherwise a
	// rejected placement restores the old positioned flag and position, to the group fields for a
	// master, and returns that old flag. An accepted one returns true.
	JobObject jobO=gui.am.getActualJobObjectAndSetUI();
	JobObject templ=jobO.template;
	DisplayRules dr=new DisplayRules(gui,gui.evo,gui);
	boolean onPlate=true;
		if (this.evo.ovl_key==true)	dr.setOvlImage(jobO,templ);
		else if (dr.setImage(jobO,templ)==false) {
			jobO.p[no].gi.setPositioned(waspos);
			jobO.addSetPos(no, waspos);
			if (jobO.p[no].gi.isMaster) {
				jobO.p[no].group_on_plate_x	= oldx; //restore old pos
				jobO.p[no].group_on_plate_y	= oldy;
			} else jobO.p[no].gi.setPosition(oldx,oldy);
			onPlate=waspos;
		}
		// The list model, when present, is updated with the final position either way.
		if (gui.rol.lend!=null) gui.rol.lend.model.setPosition(no,jobO);
		return onPlate;
	}

	/**
	 * Replaces ac with a source-over composite at alpha a and schedules a repaint.
	 */
	public void changeRule(float a) {
		alpha=a;
		ac=AlphaComposite.getInstance(AlphaComposite.SRC_OVER,alpha);
		repaint();
	}


}
