package com.dorviza.dfs.grapholas.Gui.io;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.NetTbl;
import com.dorviza.dfs.grapholas.Tools.NilsC;
import com.dorviza.dfs.grapholas.Tools.ProgressInterface;
import com.dorviza.dfs.grapholas.Tools.RotateFilter;
import com.dorviza.dfs.grapholas.Tools.TintFilter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributeView;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.Timer;

/**
 * Provide creation data and screen display for the len image file images are
 * disolved in tiles.<br>
 * The image can be glimmed if specification wanted.
 */
public class LenImage implements ActionListener {

	/**
	 * No seperate thread
	 */
	boolean                SEQUENTIAL=true;
	final boolean		DUMMY=false ;

	/**
	 * Gif filepath
	 */
	private String           gif_Path ;

	/**
	 * Len filepath.
	 */
	public String len_Path;

	/**
	 * Base name of the len file.
	 */
	private String           g_file ;

	private String           gif_File ;
	private boolean          can_View=false ;
	private Color            imagecolor ;
	private Color            imagecoff ;
	public Image              orig ;
	public String SystemPath;
	int	         error ;
	public Par            p ;
	int 	         index ;
	double   scl ;
	double	 MAXTHUMB=1.00D;
	String   gif_file ;
	String   gif_color ;
	Font     font ;
	EnvironmentObject  evo;
	JFrame parnt ;
	int    mode ;
	double scale ;
	double percent ;
	double step ;
	ProgressInterface pi=null;
	Timer     timer;
	boolean   patcher ;
	FileTime ft=null;

	public LenImage(EnvironmentObject evo) {
		imagecolor=evo.glf.imagecolor   ;
		imagecoff=evo.glf.imagecoff   ;
		font=new Font("Helvetica",Font.PLAIN,12) ;
		this.evo=evo;
	}
	
	public LenImage(JFrame parnt,EnvironmentObject evo,ProgressInterface pi, double scale,
			                    Par p, int index, int mode,	boolean patcher) {
		this.evo=evo ;
		this.patcher=patcher ;
		this.parnt=parnt ;
		this.scale=scale ;
		this.pi=pi ;
		imagecolor=evo.glf.imagecolor   ;
		imagecoff=evo.glf.imagecoff   ;
		font=new Font("Helvetica",Font.PLAIN,12) ;
		this.mode=mode ;
		percent=0D ;
		// With p null, only the display fields are set. convert and setImage need p and the paths.
		if (p==null) return ;
		setBar(0) ;
		PREZOOM = 1./PREZOOM1 ;
		this.SEQUENTIAL= true ;

		this.evo.converting=true;
		this.p = p;
		this.index = index;
		p.converting=false ;
		gif_color=evo.dProp.gifColor ;
		g_file = Converter.getBaseName(p.images);
		System.out.println("LenImage :p.ipath="+p.ipath) ;
		String gifname=evo.getGifThumbnailName(p.images) ;
		new NetTbl() ;
		String localPath=NetTbl.toLocalPath(p.ipath);
		String gifPath=localPath ;
		// In len tool mode, the gif is written to the len tool target path instead of beside the
		// len.
		if (evo.getLenTool()) gifPath=evo.lenToolTargetPath ;
		gif_Path = gifPath+gifname ;
		len_Path = localPath+p.images ;

	}

	/**
	 * provide a Progressbar for update mode
	 * @param v
	 */
	private void setBar(int v) {// provide a Progressbar for update mode
		if (pi!=null) {
			pi.updateWork(v) ;
		}
	}

	/**
	 * Sets the image and rebuilds the tile images.<br>
	 * @param image New image for tile set.
	 */
	public void setImage(BufferedImage image) {
		p.setLenImage(image) ;
		Component Co=parnt ;
		p=setTileImage(Co,p,  scale,0,evo.img_Tile_w);
	}

	public void convert(double quality) {
		Image i=null;
		Component Co=parnt;
		File fi = new File(p.ipath,p.images);
		long size=fi.length() ;
		MAXTHUMB=quality ;
		// A quality of 1 or more selects PREZOOM 1/5, and anything lower selects 1/19.
		if (quality>=1.00000D)
			PREZOOM = 1./PREZOOM2 ;
		else
		    PREZOOM = 1./PREZOOM1 ;

		int testsleep=0;
		double rate ;
		rate=10.0D ;
		// The progress estimate assumes 10 MB per second with a tick every 500 ms. Example: a 25
		// MB file takes 2.5 s, which gives 5 steps of 20 percent. A file under 1 MB gives 0 steps,
		// which are raised to 1 step of 100.
		int megabytes=(int)(size/1000000L) ;
		double duration=(megabytes/rate) + testsleep/1000;
		int interval=500 ;
		int steps=(int)(duration*1000.0D /interval) ;
		if (steps==0) steps=1 ;
		step=(100.0D/steps) ;
 		if (pi!=null) {
			if (steps>0) {
				timer=new Timer(interval,this);
				timer.start();
			}
		}
		if (evo.dProp.Cdi_Plate) {
			int vmode = 0 ;
			if (!patcher) vmode=evo.def.getViewMode(p) ;
			p=setTileImage(Co,p,  scale,vmode,evo.img_Tile_w);
			// converting is set here and cleared at the end of doIt.
			p.converting=true;
		}
		scl=scale;
		doIt();
		if (testsleep>0) Converter.doSleep(testsleep);
		stop() ;

	}

	private void stop() {// termonate the Progressbar
		if (timer !=null) {
			timer.stop() ;
			timer=null ;
		}
	}

	public void actionPerformed(ActionEvent e) {
		percent+=step ;
		// The bar is held at 99 while the timer runs.
		if (percent > 99.0D) percent=99.0D ;
		setBar( (int) percent) ;
	}

	/**
	 * enhances an image
	 * @param pathfile the image file to enhance
	 * @param prop
	 * @param enhance
	 * @return null if an error otherwise a path of the enhanced image file
	 */
	public String enhanceImage(String pathfile,DBox prop,int enhance){
		String path=Converter.getPath(pathfile) ;
		String file=Converter.getFileName(pathfile) ;
		String base=Converter.getBaseName(file) ;
		String ext=Converter.getFileType(file) ;
		String resfile=path+base+"_enh"+ext ;
		String controlfile=path+".enhance.bb" ;
		NilsC nilsc;
		File fdes=new File(controlfile) ;
		boolean isTIF=Converter.isImageType(pathfile,".tif") ;
		try {
			String command="" ;
			if (isTIF & false ) {
				if (evo.tiff_xmirr) command=command+" mirror=X ";
				if (evo.tiff_ymirr) command=command+" mirror=Y ";
			}
			boolean utf=true ;
			PrintWriter prs=EnvironmentObject.getPrintWriter(fdes,utf);
			String color="normal" ;
			int bg=0 ;
			// Negative imports are inverted.
			if (evo.def.PPImportsNegFiles) { color="invert" ; bg=0 ;  }
			prs.println("# Control File for Grapholasnt, GUI.");
			prs.println("# This file is generated automaticly, changes may be harmful!");
			prs.println("# Used to enhance a file and make line more heavy");
			prs.println("# ----------- Gui Control file for bitblt:");
			prs.println("# First dir:");
			prs.println( command+" color="+color+" offset=0.0:0.0");
			prs.println( "rop=or level=255 layer=0");
			// The source is ORed onto itself shifted by (+x,+y), (+x,-y), (-x,-y) and (-x,+y),
			// which thickens lines in all four diagonal directions.
			prs.println( "xrepeat="+enhance+":"+prop.getX()+":"+prop.getY());
			prs.println( "\""+pathfile+"\"");
			prs.println( "# second dir:");
			prs.println( command+" color="+color+" offset=0.0:0.0");
			prs.println( "rop=or level=255 layer=0");
			prs.println( "xrepeat="+enhance+":"+prop.getX()+":"+-prop.getY().doubleValue());
			prs.println( "\""+pathfile+"\"");
			prs.println( "# third dir:");
			prs.println( command+" color="+color+" offset=0.0:0.0");
			prs.println( "rop=or level=255 layer=0");
			prs.println( "xrepeat="+enhance+":"+-prop.getX().doubleValue()+":"+-prop.getY().doubleValue());
			prs.println( "\""+pathfile+"\"");
			prs.println( "# 4th dir:");
			prs.println( command+" color="+color+" offset=0.0:0.0");
			prs.println( "rop=or level=255 layer=0");
			prs.println( "xrepeat="+enhance+":"+-prop.getX().doubleValue()+":"+prop.getY());
			prs.println( "\""+pathfile+"\"");
			prs.println("==");
			prs.println( "size="+prop.getWidth()+":"+prop.getHeight());
			prs.println( "color=normal bg="+bg);
			prs.println("\""+resfile+"\"");
			prs.close();
		} catch (Exception e) {
			e.printStackTrace() ;
			return null ;
		}
		nilsc=new NilsC(null) ;
		String rt=nilsc.cscj("bitblt ","-f\""+controlfile+"\"") ;
		// The control file is deleted whether or not bitblt succeeded.
		fdes.delete() ;
		// A result starting with "!" counts as failure throughout this class.
		if (rt.startsWith("!")) return null ;
		return resfile ;
	}

	/**
	 * Inner zoom factor for preview calculation. Typicallay automaticly calculated
	 */
	public double PREZOOM=0.1234 ;
	public double PREZOOM1=19.0D ;
	public double PREZOOM2=5.0D ;
	public final int MATRIXZOOM=6 ;

	/**
	 * Translates a file to an awt.image if possible.
	 * @param pathfile the image file
	 * @param pzoom prezoom to use, if greater than 0
	 * @param enhance enhance repeat count, 0 for none
	 * @param forceGif regenerate the gif even if it exists
	 * @return the image or null on error
	 */
	public Image getOneImage(String pathfile,double pzoom,int enhance,boolean forceGif) {
		String rt,mirr="-Y ";
		Image i;
		String localPath,file,gifname,giFile ;
		NilsC nilsc;
		gif_color=evo.dProp.gifColor ;
		localPath = Converter.getPath(pathfile) ;
		file = Converter.getFileName(pathfile) ;
		gifname=evo.getGifThumbnailName(file) ;
		giFile=localPath+gifname ;
		File gif = new File(giFile) ;
		boolean enhanced=false ;
		// A new gif is made when none exists or when forceGif is set. Otherwise the existing one
		// is loaded.
		if (!(gif.exists()) | forceGif)	 {
			double prezoom= PREZOOM ;
			if (pzoom>0D) prezoom= pzoom ;
			int matrixzoom=MATRIXZOOM;
			LenHead lh=new LenHead(pathfile,evo.drives) ;
			if (lh.getError()) { 
				if (evo.log!=null)
					evo.log.writeLog("LenImage.getOneImage() Can not read headder from:"+pathfile) ;
				return null ;
			}
			DBox prop=new DBox(lh.getAdvance(),1.0D/lh.getYres(),
					lh.getXsize(),lh.getYsize()) ;
			if (enhance>0) {
				pathfile=enhanceImage(pathfile,prop,enhance) ;
				if (pathfile==null) return null ;
				enhanced=true ;				
			}
			nilsc=new NilsC(null) ;
			// Only types below 3 pass the matrix zoom option.
			if (lh.getType()<3)
				rt=nilsc.cscj("lentogif ",mirr+"-c "+gif_color+" -P"+prezoom+" -z"+matrixzoom+
						" \""+pathfile+"\" \""+giFile+"\"" ) ;
			else
				rt=nilsc.cscj("lentogif ",mirr+"-c "+gif_color+" -P"+prezoom+" \""+pathfile+"\" \""+giFile+"\"" ) ;
			
			// The temporary enhanced file is removed before the result is checked.
			if (enhanced) {
				File f=new File(pathfile) ;
				f.delete() ;
			}
			
			// A partly written gif is deleted so the next call regenerates it.
			if (rt.startsWith("!")) { 
				System.out.println("getOneImage() error generating the gif: "+giFile+" from "+pathfile) ;
				File f=new File(giFile) ;
				f.delete() ;
				return null ;
			}
		}
		// The frame only serves as the observer the MediaTracker needs.
		JFrame fr=new JFrame() ;
		Component Co = fr ;
		i=null ;
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		MediaTracker tracker = new MediaTracker(Co);
		File file2 = new File(giFile) ;
		
		i = toolkit.getImage(giFile);
		tracker.addImage(i, 0);
		try { tracker.waitForAll(); } catch (InterruptedException e) { 
				return null ;
		}
		// len_Path is overwritten with the gif path as a side effect.
		len_Path=giFile ;
		return i ;
	}
	
	/**
	 * Scales the gif image to a part of the screen size and sets it on the Par.
	 * @param i the gif image
	 * @param Co component to create the image of
	 * @param p a Par
	 * @param scale scale factor for the tiles
	 * @param faktor part of the screen size
	 * @return the Par
	 */
	private Par scaleGifImage(Image i,Component Co,
			                               Par p,double scale,double faktor) {
		Image oi=null;
		orig=i ;
		if  (Co==null) {
			JLabel l=new JLabel() ;
			Co=l ;
		}
		Dimension d=Toolkit.getDefaultToolkit().getScreenSize();
		// recalculate width and height
		d=new Dimension((int)(d.width*faktor),(int)(d.height*faktor)) ;
		int iw=d.width;
		int ih=d.height;
		if (ih<i.getHeight(Co)) {
			double s=((double)ih)/i.getHeight(Co) ;
			iw=(int)(s*i.getWidth(Co));
		}
		else
			if (iw<i.getWidth(Co)) {
				double s=((double)iw)/i.getWidth(Co) ;
				ih=(int)(s*i.getHeight(Co));
		    }
			else {
				iw=i.getWidth(Co) ;
				ih=i.getHeight(Co) ;
			}
		if (iw>d.width) {
			double s=((double)d.width)/iw ;
			iw=d.width ;
			ih=(int)(s*ih) ;
		}
			
		// When the image exceeds neither limit, it is drawn at its own size.
		oi=Co.createImage(iw,ih);
		
		Graphics gg=oi.getGraphics() ;
		gg.drawImage(i,0,0, iw, ih, Co);	
		orig=oi ;
		// The scaled image replaces all earlier images on the Par before the tiles are rebuilt.
		p.resetImages() ;
		p.setLenImage(orig) ;
		can_View=true;
		if (evo.dProp.Cdi_Plate) {
			int vmode=0 ;
			if (!patcher) vmode=evo.def.getViewMode(p) ;
			p=setTileImage(Co,p,  scale,vmode,evo.img_Tile_w);
		}
		return p ;
	}

	/**
	 * Rotates an image.
	 * @param Co component to create the image of
	 * @param sourceImage the image to rotate
	 * @param angle rotation angle
	 * @return the rotated image or null on error
	 */
	public static Image rotateImage(Component Co,Image sourceImage,int angle) {
		Image i;

		try {
			ImageFilter filter = new RotateFilter(angle) ;
			ImageProducer ip = sourceImage.getSource();
			ImageProducer producer = new FilteredImageSource(ip, filter);
			i=Co.createImage(producer);
	    }
	    catch (Exception e) {
	    	e.printStackTrace() ;
	    	i=null ;
	    }
	    return i ;
	}

	/**
	 * Gets an Image for a .gif file.
	 * @param p  A Par
	 * @param Co A Component for the Image.
	 * @param file a String
	 * @param path a String for it's path
	 * @return The requested Image
	 */
	private Image getTheGif(Par p,Component Co,String file,String path) {
		Image i;
		int vmode ;
		boolean isFtp=false ;
		i=null ;
		error=0 ;

		// The error codes read by doIt are 1 for ftp, 2 for a gif that is missing or failed to
		// generate, and 3 for a gif that cannot be read.
		if (p.ipath.startsWith("ftp://")) {
			// **** ToDo  implementation: ftp length
			System.out.println("No support of ftp gif images !!!") ;
			error=1 ;
			return null ;
		}
		isFtp=false ;
		File da = new File(path) ;
		vmode = 0 ;
		if (!patcher) vmode=evo.def.getViewMode(p) ;
		// A non-zero view mode returns null with error 0, so no alarm is shown and the symbolic
		// display is used.
		if (!(da.exists()) & (vmode==0)) {
			System.out.println("LenImage : No .gif image in .len path:"+path) ;
			p.setLenImage(null) ;
			can_View=false ;
			error=2 ;
			return null ;
		}
		if (vmode==0) {
			try {
                BufferedImage deck=ImageIO.read(new File(path));
                i=(Image)deck ;
			} catch (Exception ex) {
				p.setLenImage(null) ;
				can_View=false ;
				error=3 ;
				return null ;
			}
		}
		return i ;
	}


	public boolean getImageMode() {
		return can_View ;
	}

	/**
	 * An image that really can be used as a frame is returned, <br>
	 * respect zoom ratios, selections, mirror, mode & scale
	 *
	 *@param  Co     a Component to create the Image of
	 *@param  p      a Par
	 *@param  scale  a double for the scale factor
	 *@param  mode   a int for the mode
	 *@return        A Image, specific if possible
	 */
	public Image getUsedImage(Component Co,Par p,double scale,int mode) {
		return getUsedImage(Co,p,scale,mode,false) ;
	}

	/**
	 * An image that really can be used as a frame is returned, <br>
	 * respect zoom ratios, selections, mirror, mode & scale
	 *
	 *@param  Co     a Component to create the Image of
	 *@param  p      a Par
	 *@param  scale  a double for the scale factor
	 *@param  mode   a int for the mode
	 *@param  tile   a boolean -true for show, false for not
	 *@return the image, specific if possible
	 */
	public Image getUsedImage(Component Co,Par p,double scale,int mode,boolean tile) {
		Image im,outImg ;
		int iw,ih,cw,ch,cax,cay ;
		double xz,yz;
		DPoint cstart ;
		xz=p.gi.getXZoom() ;
		yz=p.gi.getYZoom() ;
		iw=(int)(xz*scale*p.gi.getImageWidth()) ;
		ih=(int)(yz*scale*p.gi.getImageHeight());
		cw=(int)(p.gi.getClipWidth()*scale) ;
		ch=(int)(p.gi.getClipHeight()*scale)  ;
		cstart=p.gi.getClipStart() ;
		cax=(int)(xz*cstart.getX().doubleValue()*scale) ;
		cay=(int)(yz*cstart.getY().doubleValue()*scale) ;
		// The clip start counts up from the bottom, while image rows count down from the top.
		// Example: ih=100, cay=10, ch=30 gives 60.
		cay=ih-cay-ch ;
		// Every size is kept at 1 or more, so createImage and CropImageFilter never get a zero or
		// negative size.
		if (cw<1)cw=1;
		if (ch<1)ch=1;
		if (iw<1)iw=1;
		if (ih<1)ih=1;
		im=p.getLenImage() ;
		// In mode 0 with an image, the whole image is scaled, the clip is cropped out, and the
		// result is stretched to imx by imy. Any other mode, or no image, gives the symbolic
		// image.
		if ((mode==0) & (im!=null)) {
			Image oi=Co.createImage(iw,ih);
			Graphics gg=oi.getGraphics() ;
			gg.drawImage(im,0,0,iw,ih,Co);
			Image iTmp=Co.createImage(new FilteredImageSource(oi.getSource(),
					                           new CropImageFilter(cax,cay,cw,ch) ));
			outImg=Co.createImage(p.imx,p.imy) ;
			gg=outImg.getGraphics();
			gg.drawImage(iTmp,0,0,p.imx,p.imy,Co);
		}		
		else {
			Image oi ;
			oi=getSmybolicImage(p,imagecolor,imagecoff) ;
			outImg=oi ;
		}
		outImg=addName(mode,font,Co,outImg,p,tile,evo.def.displayname) ;
		return outImg;
	}
	
	public Image addName(int mode,Font font,Component Co,Image outImg,Par p,
			           boolean tile,boolean disp) {		
		Graphics gg=outImg.getGraphics();
		if (!tile & disp) {
			if (mode==0) gg.setColor(Color.blue);
			else
				gg.setColor(Color.blue) ;
			gg.setFont(font) ;
			String base=Converter.getBaseName(p.images) ;
			int h,w,l,msw,t1,t2,maxl;
			String wert="" ;
			FontMetrics fm = gg.getFontMetrics(font);
			h = fm.getHeight();
			l=base.length() ;
			w=fm.stringWidth(base) ;
			maxl=p.imx-2 ;
			if (w>maxl) {
				// msw is the number of characters that fit, scaled by width. Example: maxl=100, a
				// 40-character name 200 pixels wide gives 20. That keeps 16 leading characters,
				// then "...", then the last 3.
				msw=maxl*l/w ; // max string length allowed
				// If 5 or fewer characters would fit, wert stays empty and no name is drawn.
				if (msw>5) {	
					t1=msw-4 ;  // length of left part
					t2=l-3 ;    // start of right part
					if ((t1 > 0)) wert=wert+base.substring(0,t1) ;
					if ((t2>=0)) wert=wert+"..."+base.substring(t2,l) ;
				}
			}
			else
				wert=base ;
			// A tile less than two text lines high shows no name.
			if (p.imy<(2*h)) wert="" ;
			if (wert !=null & wert.length()>0) {
				gg.setColor(new Color(250,250,250,200)) ;
				gg.fillRect(1,fm.getDescent(),fm.stringWidth(wert),h);
				gg.setColor(Color.blue)	;
				gg.drawString(wert,1,h);
			}
		}
		return outImg ;
	}

	/**
	 * Creates a symbolic Image (rectangle with a diagonal cross and a filled
	 * marker showing rotation and mirroring) for the screen display.
	 * @param p a Par
	 * @param imagecolor  A Color for the Image.
	 * @param imagecoff   A Color for the symbol.
	 * @return the symbolic image
	 */
	public Image getSmybolicImage(Par p,Color imagecolor,Color imagecoff) {
		Image outImg;
		Graphics gg ;
		BufferedImage bi=null;
		try {
			bi=new BufferedImage(p.imx,p.imy,BufferedImage.TYPE_INT_ARGB);
		} catch ( Exception ex) {
			ex.printStackTrace();
		}
		outImg = bi;
		gg=outImg.getGraphics() ;
		gg.setColor(imagecolor);
		gg.fillRect(0,0,p.imx,p.imy);
		gg.setColor(imagecoff);
		// The border is drawn only above 4 pixels. The cross and the rotation or mirror marker are
		// drawn only above 6.
		if (p.imx>4 & p.imy>4) {
			gg.drawRect(0,0,p.imx,p.imy);
		}
		int [] xP=new int[4] ;
		int [] yP=new int[4] ;
		if (p.imx>6 & p.imy>6) {
			gg.drawLine(0,0,p.imx,p.imy);
			gg.drawLine(0,p.imy,p.imx,0);
			xP[1]=p.imx/2 ;
			yP[1]=p.imy/2 ;
			// The marker polygon runs from a corner edge to the centre point. Its side follows
			// rotation, and mirroring flips it.
			if (!p.gi.getRotation()) {
				xP[3]=0;
				xP[0]=0;
				xP[2]=p.imx ;
				if (p.mirror==false) {
					yP[3]=p.imy ;
					yP[2]=p.imy ;
					yP[0]=p.imy ;
				} else {
					yP[3]=0 ;
					yP[2]=0 ;
					yP[0]=0 ;
				}
				
			}
			else {
				yP[0]= yP[3]=p.imy ;
				yP[2]=0 ;
				if (p.mirror==false) {
					xP[2]=p.imx ;
					xP[3]=p.imx ;
					xP[0]=p.imx;
				}
				else {
					xP[2]=0 ;
					xP[3]=0 ;
					xP[0]=0;
				}
			}
			gg.setColor(imagecoff);
			gg.fillPolygon(xP,yP,4);
		}
		return outImg ;
	}

	/**
	 * Sets the four versions of the scaled images (double x 0° and 90°) for
	 * click action.<br>
	 *
	 *@param  Co     component to create the image of
	 *@param  p      a Par
	 *@param  scale  scale factor
	 *@param  mode   int for file mode
	 *@return        the Par
	 */
	public Par setTileImage(Component Co,Par p,double scale,int mode,int tile_width) {
		// The unrotated tiles are built first and the 90 degree ones second. Both read the image
		// returned by getOLenImage.
		p=setTiles(Co,false,p, scale,mode,tile_width);
		return   setTiles(Co,true,p,scale,mode,tile_width);
	  }

	private Par setTiles(Component Co,boolean rotate,Par p,double scale,int mode,int tile_width) {
		Image oi,ptim,poffim,im;
		int ptilew,ptileh;
		if  (Co==null) {
			JLabel l=new JLabel() ;
			Co=l ;
		}
		im= p.getOLenImage() ;
		if (im!=null & rotate ) {
			im=rotateImage(Co, im, 90);
			p.setRotImage(im) ;
		}
		ptilew = tile_width;
		DPoint dim=p.gi.getUnclippedImageDimension(false);
		double ih=dim.getY().doubleValue() ;
		double iw=dim.getX().doubleValue() ;
		// For the rotated tile, width and height are swapped.
		if (rotate  ) {
			ih=dim.getX().doubleValue() ;
			iw=dim.getY().doubleValue() ;
		}
		// The tile height follows the aspect ratio, with a minimum of 4. If it would exceed
		// tile_width, the height is capped and the width is derived instead. Example: tile_width
		// 100, iw 200, ih 400 gives 100 high and 50 wide.
		double d=ih/iw ;
		ptileh=(int)(d*ptilew) ;
		if (ptileh<=4) ptileh=4 ;
		if (ptileh>tile_width) {
			ptileh=tile_width ;
			d=iw/ih ;
			ptilew=(int)(d*ptileh) ;
			if (ptilew<=4) ptilew=4 ;
		}
		
		// Mode 2 always draws the symbolic image, even when a len image exists.
		if (mode==2) im=null ;  // use symbolic
		
		// imx and imy must be set before getUsedImage, because the symbolic image and the crop
		// target are sized from them.
		if (im==null) {
			p.imx=ptilew ;
			p.imy=ptileh;
			im=getUsedImage(Co, p,scale,mode,true);
			ptim=im ;
		} else {
			oi=Co.createImage(ptilew,ptileh);
			Graphics gg=oi.getGraphics() ;
			gg.drawImage(im,0,0,ptilew, ptileh, Co);
			ptim=oi;
		}
		// A tinted dark-gray copy of each tile is stored alongside it.
		poffim=Co.createImage(new  FilteredImageSource(ptim.getSource(),
      			                      new TintFilter(Color.darkGray,1,2)));
		if (!rotate) p.setTileImage(ptim,poffim,ptilew, ptileh);
		else
		   p.setTileImageRot(ptim,poffim,ptilew, ptileh);
		return p;
	}

	private void doIt() {

		// Do it if gif_file does not exist or .len is newer
		ft=null ;
		File gi =new File(gif_Path);
		File li=new File(len_Path) ;
		long gif_time=0L;
		long len_time=li.lastModified() ;
		try {
			ft=getCreationTime(li);
		} catch (Exception ex) { } ;
		Date d=new Date(len_time) ;
		System.out.println("Date="+d) ;
		if (gi.exists()) gif_time=gi.lastModified() ;
		boolean  nogif=false ;
		String   rt ;
		NilsC    nilsc;
		double  prezoom= PREZOOM ;
		int matrixzoom=MATRIXZOOM;
		String mirr="-Y " ;
		Image img=null ;

		// Check if sensible data area to convert
		double resultzoom=((double)matrixzoom)/prezoom ;
		int x_pixel=(int)(p.gi.getImageWidth()/(p.getHorRes()*resultzoom)+0.5) ;
		int y_pixel=(int)(p.gi.getImageHeight()/(p.getVertRes()*resultzoom)+0.5) ;
		// If either side would be under 2 pixels, no gif is made. An image of at least 8x8 filled
		// with one opaque colour is built instead. If memory runs out, img stays null and nogif
		// stays false, so the normal conversion runs.
		if (x_pixel<2 | y_pixel<2) {
			if (x_pixel<8) x_pixel=8 ;
			if (y_pixel<8) y_pixel=8 ;
			try {
				int [] pi=new int [x_pixel*y_pixel] ;
				for (int pointer=0; pointer<x_pixel*y_pixel; pointer++) {
					pi[pointer]=0xff808000 ;
				}
				img = Toolkit.getDefaultToolkit ().createImage (
					new MemoryImageSource (x_pixel,y_pixel,pi,0,x_pixel) );
				nogif=true ;
			} catch (OutOfMemoryError e) { }
		}

		// force renew if gif is missing, reuse is off or the .len is newer
		int vmode=0 ;
		if (!patcher) vmode=evo.def.getViewMode(p) ;
		// The gif is regenerated only in view mode 0 and only when it is missing, reuse is off, or
		// the len was modified after the gif.
		if (!nogif && (vmode==0) && (!(gi.exists())|!(evo.dProp.reuseGif) | (len_time>gif_time))) {
			// The old gif is deleted first, so a failed run leaves no stale gif behind for the
			// later exists check.
			gi.delete() ;
			nilsc=new NilsC(null) ;
			if (p.type<3) {
				String command=mirr+"-c "+gif_color+" -P"+prezoom+" -z"+matrixzoom+
						" \""+len_Path+"\" \""+gif_Path+"\"" ;
				System.out.println("lentogif "+command) ;
				rt=nilsc.cscj("lentogif ",command) ;
			}
			else
				rt=nilsc.cscj("lentogif ",mirr+"-c "+gif_color+" -P"+prezoom+" \""+len_Path+"\" \""+gif_Path+"\"" ) ;
			if (rt.startsWith("!")) error=2 ;
		}

		// overwrite creation date
    	File f=new File(gif_Path) ;
		if (f.exists()) try {
			setFileCreationDate(gif_Path,ft) ;
		} catch (Exception ex) { System.out.println("Not possible to change creation date of the gif-file "+gif_Path); } ;

		// get gif image
		Component Co=parnt ;
		if (!nogif) img=getTheGif( p, Co, gif_File, gif_Path) ;
		if (!evo.getLenTool()) {
			if (img!=null) p=scaleGifImage(img,Co,p,scl,MAXTHUMB);
			else
			   if (error>0) {
				   // The alarm text is built from error: 1 uses message 106, 2 uses 107 and 109,
				   // and 3 uses 108 and 109.
				   String [] txt=new String[3] ;
				   txt[0]=evo.blang.getMessage(105)+" "+gif_Path ;
				   if (error==1) txt[1]=evo.blang.getMessage(106) ;
				   else
				   if (error==2) {
					   txt[1]=evo.blang.getMessage(107) ;
					   txt[2]=evo.blang.getMessage(109) ;
				   }
				   if (error==3) {
					   txt[1]=evo.blang.getMessage(108);
					   txt[2]=evo.blang.getMessage(109) ;
				   }
				   new Alarmbox(evo,parnt,txt,Alarmbox.ALARM);
			   }
		}
		// The image is set even when it is null, so an earlier image does not stay on the Par.
		p.setLenImage(img) ;
		p.converting=false ;
	}
	
	public static FileTime getCreationTime(File file) throws IOException {
		Path p = Paths.get(file.getAbsolutePath());
		BasicFileAttributes view
		= Files.getFileAttributeView(p,BasicFileAttributeView.class)
		.readAttributes();
		FileTime fileTime = view.creationTime();
		return fileTime ;
	}
	
	public static void  setFileCreationDate(String filePath,FileTime time) throws IOException {
		BasicFileAttributeView attributes = Files.getFileAttributeView(
		    Paths.get(filePath), BasicFileAttributeView.class);
		// The arguments are last modified, last access and creation time.
		attributes.setTimes(null, null, time);
	}

	/**
	 * Converts an image file to a gif.<br>	
	 * @param gif_Path target gif file
	 * @param len_Path source image file
	 * @param w
	 * @param h
	 * @param xRes
	 * @param yRes
	 * @param type image type
	 * @param gif_color gif color option
	 * @return the gif file name or null if not created
	 */
	public String convertImageToGif(String gif_Path,String len_Path,double w,double h,
			double xRes,double yRes,int type,String gif_color) {
		String   rt ;
		NilsC    nilsc ;
		File gi =new File(gif_Path);
		double  prezoom= PREZOOM ;
		int matrixzoom=MATRIXZOOM;
		gi.delete() ;
		String mirr="-Y " ;
		nilsc=new NilsC(null) ;
		if (type<3)
			rt=nilsc.cscj("lentogif ",mirr+"-c "+gif_color+" -P"+prezoom+" -z"+matrixzoom+
					" \""+len_Path+"\" \""+gif_Path+"\"" ) ;
		else
			rt=nilsc.cscj("lentogif ",mirr+"-c "+gif_color+" -P"+prezoom+" \""+len_Path+"\" \""+gif_Path+"\"" ) ;
		if (rt.startsWith("!")) error=2 ;
		String res=null ;		
		if (gi.exists()) {
			res=Converter.getFileName(gif_Path) ;
			try {
					// This stamps the gif_Path parameter with the creation time of len_Path.
					setFileCreationDate(gif_Path,getCreationTime(new File(len_Path))) ;
			} catch (Exception ex) { System.out.println("Not possible to change creation date of the gif-file "+gif_Path); } ;
	   }
		return res ;
	}
	
	
}
