/*
 * Par stores one image's parameters. It holds raster, engraver, gain, poster, stagger, patch,
 * group and label settings, mostly as public fields with a few accessors. It keeps two sets of
 * cached images, tile sizes and tile positions, one per orientation, and showRotated() picks which
 * set the getters and setters use by comparing the GImage rotation with scanOrientation.
 * Pdefault() resets every field and creates a fresh GImage, and Preset() recomputes advance,
 * gapadvance and ystop from that GImage. Most getters dereference gi, so gi must be set first, for
 * example by Pdefault(). copyPar() duplicates a Par, deep-copying its mutable members.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Gui.Models.EskoPatcherModel;
import com.dorviza.dfs.grapholas.Gui.Plugins.RLine;
import com.dorviza.dfs.grapholas.Gui.Plugins.VirtualPlotDevice;
import com.dorviza.dfs.grapholas.Models.GFrame;
import com.dorviza.dfs.grapholas.Models.GImage;
import com.dorviza.dfs.grapholas.Tools.BSLTransformationObject;
import com.dorviza.dfs.grapholas.Tools.CADTagObject;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.FreeTagObject;
import com.dorviza.dfs.grapholas.Tools.GStaggerCutObject;
import com.dorviza.dfs.grapholas.Tools.LineCount;
import com.dorviza.dfs.grapholas.Tools.SPoint;
import com.dorviza.dfs.grapholas.Tools.StaggerCutObject;
import com.dorviza.dfs.grapholas.Tools.TintFilter;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2D;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.image.FilteredImageSource;
import java.util.Vector;

/*	Par = image parameters
*/
public class Par implements Cloneable
{
	/**
	 * Layout modes numbered 1 to 5; the _X group below is a separate numbering that starts at 0.
	 */
	public static final int ONETOONE 	=1;
	public static final int STRETCHCOMPRESS =2;
	public static final int INSERTGAP =3;
	public static final int ZOOM =4;
	public static final int SEAMLESS =5;
	/**
	 * Has the value 3, the same as INSERTGAP, so a comparison by value cannot tell these two
	 * apart.
	 */
	public static final int ENGRAVERSEAMLESS =3;

	/**
	 * Second mode set, numbered 0 to 5; ZOOM_X is 4 like ZOOM, but the other names do not match
	 * the set above by value.
	 */
	public static final int ONETOONE_X 	=0;
	public static final int STRETCHCOMPRESS_X =1;
	public static final int INSERTGAP_X =2;
	public static final int SCALEASCIRC =3;
	public static final int ZOOM_X =4;
	public static final int CLIPTOFACE = 5;
	
	/**
	 * These three are distinct powers of two (16, 512, 64), so they can be OR-ed into one int
	 * without overlapping.
	 */
	public static final int INVERTDOT = 16;
	public static final int GRAV_RIPED = 512;
	public static final int GRAV_MK4 = 64;
	
	/**
	 * Base raster modes numbered 0 to 4; Pdefault() sets ripbasemode to DOTONLY.
	 */
	public static final int DOTONLY=0;
	public static final int PATFILES=1;
	public static final int RANDONLY=2;
	public static final int MKSCREN=3;
	public static final int DOTPAT=4;
	/**
	 * Equals the number of base modes above (0 to 4), so it works as a count or an exclusive upper
	 * bound.
	 */
	public static final int NMODES=5;

	public static final String RIP_FILE="r";	// no1 save
	public static final String RIP_STD="m";		// no2 std
	public static final String RIP_RANDOM="k";	// no3 random
	public static final String RIP_PATTERN="p";	// no4 std + pat files
	public static final String RIP_BLACK="b";	// no5 black scan
	public static final String RIP_WHITE="w";	// no6 white scan
	
	/**
	 * Pdefault() sets coltrans to NORMAL; setColorTrans() stores any string without checking it
	 * against these two.
	 */
	public static final String NORMAL="normal";
	public static final String INVERT="invert";

	/**
	 * Starts as an empty string; getLabelText() returns null for both null and empty, so callers
	 * never get "" back.
	 */
	private String labelText = "";

	/**
	 * Raw Vector of registration points; Pdefault() replaces it, and the fallback in copyPar()
	 * copies its elements into a new Vector.
	 */
	public Vector regp=new Vector();	/* reg points */
	public double patchxpos=0,patchypos=0;	/* xpos,ypos of patch */
	public String cutfile=null;
	public String toolfile=null;
	/**use design_w only in hot restore - doesn't count carrier offsets !*/
	public double design_w,design_h;
	private double carrier_xoff; // offsets during cutting a patch
	private double carrier_yoff;
	/**
	 * The carrier dimensions feed getPlotHeight() and getPlotBounds(), which swap X and Y when
	 * showRotated() is false.
	 */
	private double carrier_dimX;
	private double carrier_dimY;
	/** those include opuser corrected finalSizes - for now applies only to manually built patches */
	public DBox finalPatchDimension = null;
	public DBox mylarSize = null;
	/** Center offst from group center of according patch */
	public double centerOffset = 0;
	/** to be set from GUI, only set from here */
	public double effGripper = 0;
	/** for now only 0 or 1*/
	public int bms = 0;
	
	/**
	 * Package-private; copyPar() clones it, and if the clone throws, the copy gets null instead of
	 * sharing the source object.
	 */
	LabelObject labelObject;
	Box2D<Integer> labelBox;
	
	public String jsonString = null;			// String returned from server
	public String jsonResult;			// for Server replies
	
// patch flags ! only read access !
	public boolean pixelPlus=false;			// Auto, if PixelPlus regMarks are present
	public boolean isPatched=false;
	public boolean isLocked;
	public boolean leftPart=false;
	public boolean rightPart=false;
	/**
	 * Linked right-hand Par; copyPar() copies it recursively in the clone path but with a plain
	 * clone() in the fallback path.
	 */
	public Par right=null;
	public double cutPosition=-1;			// display offset for cut line (GUI refines)
	private boolean displayJobName=false;
	public long dueDate=0;
	public boolean undercut=false;
	public int testStripe=0;				// (for example) 100% wipeoff stripe (love of auto-generated patches !)
	public int allowRotate=1;				// 0 deny rotation of tile, 1 allow for repeats and patches, <0 highest CTF
	public int forceOut=0;					// only relevant for logical input
	private String actualDisplayName=null;
	public String jobName=null;
	public DPoint dispPos=null;				// relative position of job label on PHY or TFF
	public boolean jobNameOrientation=false;// only valid when PHY is set
	public boolean isOnHold=false;
	private String jobLabelFile;
	public DPoint labelPos=null;
	public String uniqueId=null;
	private String manualMergeID;
	public String manualFolder;
	public DPoint jobLabelSize;				// factual output text (GUI fed)
	public DBox core=null;
	public boolean PPImportsNegFiles=false;
	public boolean isDragged=false;
	/**
	 * Read and written only through getNumberOfPatches() and setNumberOfPatches().
	 */
	private int numberOfPatches=0;			// how many jobs and patch files  (0-3 for Comet)
	public int cMode = 0;					// preView mode, value only used for PageNode, which extends tgis class
	public DBox defaultFrame = null;
// fields previously stored in PHY and used in model before parsing
	public String p_basename = null;
	public String carrierJobName = null;	// pre-job stored in patch
	public String basefile = null;
	public String basepath = null;
	public boolean isSingleSep=true;			// set only in reader - for pre-parsing Par's in IFF
	
// serial fields - read or saved to PHY
	public static final int SIMPLE=0;
	public static final int PATCHED=1;
	public static final int MASTER=2;
	public static final int REFERENZ=3;
	/**
	 * Defaults to SIMPLE when a Par is created; Pdefault() does not change it.
	 */
	public int sepType=SIMPLE; 
	
	public int group=-1;						// sepType=PATCHED && MASTER only
	public double group_x=0;					// offset within group
	public double group_y=0;
	public int cluster=-1;					// particular group compound (doesn't really require serializing)
	public int patchIdentifier=-1;			// sort entity for patch and sub-patches
	public double group_width,group_height;
	public double resultGroup_x,resultGroup_y;
	public double resultGroup_width,resultGroup_height;
	public double base_w,base_h;
	
	public double group_on_plate_x=0;			// offsets on plate
	public double group_on_plate_y=0;
	public double cutCoord=-1;
	public boolean vertCut=false;			// true for lenX, sheetfed has hor. cut
	public boolean isTestform=false;
	private boolean label_orientation = false;
	public int smallFont = 1;
	private boolean useLabel = false;
	public boolean wasRotated=false;		// transient flag - heavy source of errors...
	public double strlength=0;			// decoupled virt. label length
	public int lablength=0;				// label length (kann auch gespeichert werden)

	public String User, Host;
	private boolean cropMarks;   			// um Zwischenlinien fuer Stanzform 'at Scan' zu unterdruecken 
	/** 
	 * This indicates, if the image was saved INVERTED from the ripping !
	 * The 'invert' boolean is only used as cmd line flag !
	 */
	public boolean isSavedInverted;
	
	/**
	 * setResultingAdvance() sets advance and gapadvance together, and Preset() sets both to
	 * gi.getHorRes().
	 */
	public double advance;	
	public double altadv;	
	public double gapadvance;	
	
	public boolean mirror;	
	public boolean mirrygap;	
	public boolean olmk4;
	public boolean olrip;
	public boolean dotg;
	public boolean rscaled;
	public boolean slant;
	private boolean noUV = false;
	public boolean noClampCorr = false;
	public boolean modu;
	public int action;

	public int advmode; 
	public boolean superskip	;
/*
 * Gain/skip/Poly parameters
 */	
	public int filter;	
	public double gainscale	;
	public double skipblack;
	public double skipwhite;
	public double polangle	;

	public String coltrans;
	public Vector colors;
/*
 * Poster parameters
 */	
	public double posxw;	
	public double posyw;	
	public double sizexw;	
	public double sizeyw;	
	public double zoomw;
	public int chmain	;
	private double ramp;
/*
 * ripmaster
 */
	public int ripmaster;
	/**
	 * Pdefault() sets it to null; the fallback in copyPar() shares the reference with the source.
	 */
	public Raster dotonly;

	public int ripxmult;
	public int ripymult;
	public int ripbasemode;
	public int ripflags;
	/**
	 * setRipScale() stores a new DPoint built from the argument's coordinates, so later changes to
	 * the argument do not reach this field.
	 */
	private DPoint ripScale=null;
	public String images;
	public String shortName;
	public String patchName=null;	// to be set by Preview
	public String pidFile;			// set from HeadUtil
	public StaggerCutObject stco=null;
	public GStaggerCutObject gstco=null;
	/**
	 * Private and reached only through getCadChannels()/setCadChannels(); copyPar() clones each
	 * element into a new Vector in the clone path.
	 */
	private Vector<CADTagObject> cadChannels=null;
	public BSLTransformationObject bsltrans=null;
	
	public double stagHeight=0;
	public double stagHeight2=0;
	public double westLeft=-1;
	public double westRight=-1;
	public double westOGap=-1;
	public double westIGap=-1;
	public double eastLeft,eastRight,eastOGap,eastIGap;
	public double stagShrink=0;
	public double stagCropW=-1;
	public double stagCropE=-1;
	public Vector<SPoint> stagLines=null;
	public Vector<RLine> cutLines=null;
	public boolean lineEnd = false;
	public FreeTagObject fto=null;
	public VirtualPlotDevice acmObject=null;

	public String ipath;
	public String key="";
	public String cdid_id;
	public String xmpcolor =null;
	public Color xmpC=null;
	public String crc=null;
	public String iDate;

	/**
	 * Reached through getFlags()/setFlags(); Pdefault() sets it to 0.
	 */
	private int flags;
	public int type;
	public boolean isFtp;
	public boolean wasCompressed;
	/**
	 * Decides orientation together with gi's rotation in showRotated(); every
	 * orientation-dependent getter and setter reads it.
	 */
	private boolean scanOrientation = false;
	
	public int order = 0;

	private LineCount lcs[];					/** cause each color is meant separately */
	/** Flag to indicate if the Image comes with edgeScreen lpi info - supposed to hold without rotation (that is default after reading) */
	public boolean imageHasLCInfo=false;
	/**
	 * Must be non-null before showRotated(), Preset(), the pre-mount queries or the group size
	 * getters are called; Pdefault() creates one.
	 */
	public GImage gi;
	
	// Image stuff
	private Image len_image,rot_image,disp_image;
	/**
	 * Copied only in the fallback path of copyPar(); Pdefault() does not reset it.
	 */
	public boolean converting;

	/**
	 * Tile pair used when showRotated() is true; tile_image_rot is the pair used when it is false.
	 */
	private Image tile_image;
	private Image tile_image_rot;
	/**
	 * Offset images are stored together with their tile by setTileImage() and setTileImageRot(),
	 * and read by getOffTileImage().
	 */
	private Image off_image;
	private Image off_image_rot;

	/**
	 * tile_w/tile_h belong to the showRotated()==true set and tile_w_r/tile_h_r to the other;
	 * getTileWidth() and getTileHeight() choose between them.
	 */
	public int tile_w,tile_h,tile_w_r,tile_h_r;
	/**
	 * Tile positions follow the same split: pos_x/pos_y when showRotated() is true, the _r pair
	 * otherwise.
	 */
	private int pos_x;
	private int pos_x_r;
	private int pos_y;
	private int pos_y_r;

	/**
	 * Reached through getTH()/setTH(); tw is public.
	 */
	private int th;	// Image Bounds
	public int tw;
	// Image Values
	public double Focusoffset;  
	public double rotVal;
	public double acrossStart;  
	public boolean acrossX;		// das flag, dass acrossStart oben gueltig ist !

// image parameters for Engravers
	public double engraveRPM;
	private double Circumference;		// Default Enggraver Circ	
	public boolean parUser;				// merkt sich manuelle Einstellung auf Image
	
	public double laserPower;

	public boolean clipUser;
	public boolean clipMode;
	
	public boolean repUser;			// wg Parameter durchbutton
	/**
	 * Reached through getYStop()/setYStop(); Pdefault() and Preset() set it to
	 * gi.getImageHeight().
	 */
	private double ystop;
	public boolean yall;
	public boolean ystopcol;
	public boolean ygapcol;    
	public boolean ystartcol;    
	public boolean yfrascol;    
	public boolean yfraecol;    
	public int ydropMode;	
	public boolean yscaleUser;

	public int xdropMode;
	public double xoffset;
	public boolean xall;
	public boolean xgapcol;    
	public boolean xfrascol;    
	public boolean xfraecol;    
	public int xmode1;
	public boolean xscaleUser;

	public int rw,rh,onex,oney,gapx,gapy,stagx,stagy;
	public int fgxa,fgxe,fgya,fgye,crop,regm,fglr,fgtb;
	public int ysta,yend,xoff,yoff;
	public int x_imgw_Gaps;
	public int y_imgw_Gaps;
	public int pure_ywithGaps;

	public int imx,imy;
	public double engr_w,engr_h;			// was vorm Engravern gebraucht wird !
	public int uao;		
	public int ximg_pos,yimg_pos,xgroup_pos,ygroup_pos,gw,gh;
	public boolean isHidden;
	public String beamtable=null;
	public String patchJobText=null;

	/**
	 * True only for MASTER or REFERENZ; SIMPLE, PATCHED and any other value give false.
	 */
	public boolean isRefMark()
	{	return sepType==MASTER || sepType==REFERENZ;}

	/**
	 * Maps the four sepType constants to their names; any other int gives "Unknown".
	 */
	public String showSepType(int sepType)
	{
		String res="Unknown";
		switch(sepType)
		{
			case SIMPLE:	res="SIMPLE";	break;
			case PATCHED:	res="PATCHED";	break;
			case MASTER:	res="MASTER";	break;
			case REFERENZ:	res="REFERENZ";	break;
			default:		break;
		}
		return res;
	}

	public String showSepType()
	{	return showSepType(sepType);}

	public void setDisplayJobName(boolean v)	{	displayJobName=v;}

	public double getYStop()	{	return ystop;}

	public boolean getDisplayJobName()	{	return displayJobName;}

	/**
	 * Shallow Object.clone(): every reference field of the copy points to the same object as the
	 * original; copyPar() replaces the mutable members afterwards.
	 */
	public Par clone() throws CloneNotSupportedException
	{
		return (Par) super.clone();
	}

	public int getFlags()	{	return flags;	}
	public void setFlags(int v)	{	flags=v;}

	/**
	 * Returns true when gi's rotation equals scanOrientation (the negated XOR). For example,
	 * rotation true with scanOrientation false gives XOR true, so the result is false and the
	 * getters switch to the rot/_r set.
	 */
	public boolean showRotated()
	{	
		return !(gi.getRotation() ^ scanOrientation);
	}
	
	public void setScanOrientation(boolean f)	{	scanOrientation=f;}
	public boolean getScanOrientation()			{	return scanOrientation;}
	
	/**
	 * Static form: appends ".acm" to Converter.getBaseName(name) and does not remove "_rot".
	 */
	public static String getACMFileName(String name)		// bei Beginn n. bekan. PHY
	{
		String job = Converter.getBaseName(name);
		return job+".acm";
	}

	/** requires isAcmObject to be performed before
	 */
	public String getACMFileName()
	{
		// Needs images and gi to be set. If gi is rotated, a trailing "_rot" is removed from the
		// base name, so "abc_rot" becomes "abc.acm" when rotated and "abc_rot.acm" when not.
		String job = Converter.getBaseName(images);
		if(gi.getRotation() && job.endsWith("_rot")) job = job.substring(0,job.length()-"_rot".length());
		return job+".acm";
	}

	public int getTH()		{	return th;	}
	public void setTH(int t){	th=t;		}

	/**
	 * Drops four cached references without flush(); the off images and disp_image are kept, unlike
	 * flushImages(), which clears all of them.
	 */
	public void resetImages()
	{
		len_image=null;
		rot_image=null;
		tile_image=null;
		tile_image_rot=null;
	}

	/**
	 * Returns len_image when showRotated() is true and rot_image otherwise; either may be null.
	 */
	public Image getLenImage()
	{
		if (showRotated()) return len_image;
		else			   return rot_image;
	}

	/**
	 * getLenImage() must return non-null here, since its image source is read directly; the result
	 * is a new darkened image made by the component, and the cached one is left unchanged.
	 */
	public Image getHiddenImage(Component component) 
	{
		Image im = getLenImage();
		Image poffim = component.createImage(
				new FilteredImageSource(im.getSource(), new TintFilter(Color.darkGray, 1, 2)));
		return poffim;
	}
	
	public Image getOLenImage()
	       		{return len_image;}

	public void setLenImage(Image i)
			{	len_image = 	i; }

	public void setRotImage(Image i)
			{	rot_image = 	i; }

	public void setDispImage(Image i)
			{	disp_image =	i;}
	public Image getDispImage()
			{return disp_image;}

	/**
	 * Same orientation choice as getLenImage(), applied to the tile pair.
	 */
	public Image getTileImage()
	{
		if (showRotated()) return tile_image;
		else			   return tile_image_rot;
	}

	public Image getOffTileImage()
	{
		if (showRotated()) return off_image;
		else			   return off_image_rot;
	}

	/**
	 * Stores the tile, its offset image and its size as one unit for the showRotated()==true set;
	 * setTileImageRot() does the same for the other set.
	 */
	public void setTileImage(Image i,Image o,int w,int h)
	{	tile_image=i;off_image=o;tile_w=w;tile_h=h;}

	public void setTileImageRot(Image i,Image o,int w,int h)
	{	tile_image_rot=i;off_image_rot=o;tile_w_r=w;tile_h_r=h;}

	/**
	 * The width and height getters follow showRotated(), so a tile's size and image always come
	 * from the same set.
	 */
	public int getTileWidth() 	{if(showRotated())return tile_w;else return tile_w_r;}
 	public int getTileHeight()  {if(showRotated())return tile_h;else return tile_h_r;}

	/**
	 * Writes only the pair chosen by the current orientation; setRTilePos() always writes the _r
	 * pair whatever the orientation.
	 */
	public void setTilePos(int x, int y) {
		if(showRotated()) { 	pos_x=x;pos_y=y; }
		else 					{ 	pos_x_r=x;pos_y_r=y; }
    }
	
	/**
	 * Each pre-mount query returns false (or 0) when gi.pto is null; gi itself must be non-null.
	 */
	public boolean isPreMountMother() {
		boolean ret = false;
		if(gi.pto!=null) {
			ret = (gi.pto.regNumber==EskoPatcherModel.MOTHER);
		}
		return ret;
	}
	
	/**
	 * A child is a PREMOUNT device whose regNumber is not MOTHER; isPreMountMother() checks only
	 * regNumber, not ppDev.
	 */
	public boolean isPreMountChild() {
		boolean ret = false;
		if(gi.pto!=null) {
			ret = (gi.pto.ppDev==EskoPatcherModel.PREMOUNT) && (gi.pto.regNumber!=EskoPatcherModel.MOTHER);
		}
		return ret;
	}
	
	/**
	 * Returns gi.pto.filmgap, or 0 when there is no pto.
	 */
	public double getPreMountFinalFrame() {
		double ret = 0;
		if(gi.pto!=null) {
			ret = gi.pto.filmgap;
		}
		return ret;
	}
	
	public boolean isPreMountPlot() {
		boolean ret = false;
		if(gi.pto!=null) {
			ret = gi.pto.doPlot;
		}
		return ret;
	}
	
	/**
	 * True only when pto exists and its ppDev is PREMOUNT.
	 */
	public boolean isPreMount() {
		boolean ret = false;
		if(gi.pto!=null) {
			ret = (gi.pto.ppDev==EskoPatcherModel.PREMOUNT);
		}
		return ret;
	}

	/**
	 * Unlike setTilePos(), this ignores showRotated() and always sets the rotated-set position.
	 */
	public void setRTilePos(int x, int y) {	pos_x_r=x;pos_y_r=y; }
	
	public int getTileXPos()	{	if(showRotated()) 	return pos_x;
									else 				return pos_x_r;		}
	public int getTileYPos(){		if(showRotated()) 	return pos_y;
									else 				return pos_y_r;		}
	
	public void setImages(String in)
	{	images=in;}

	public void setIPath(String in)
	{	ipath=in;}

	public String getIPath()
	{	return ipath;}

	public String getImages()
	{	return images;}
		
	/**
	 * Adds gi's horizontal frame to group_width; the height version adds the vertical frame to
	 * group_height.
	 */
	public double getTotalGroupWidth()
	{	return(group_width+gi.getHorizontalFrame());}
		
	public double getTotalGroupHeight()
	{	return(group_height+gi.getVerticalFrame());}
		
	/**
	 * Result frame indices follow getNewFrame(): 3 and 1 (right and left) widen the result, and 2
	 * and 0 (bottom and top) heighten it. For example, width 100 with frames 5 and 5 gives 110.
	 */
	public double getResultingTotalGroupWidth()
	{	return resultGroup_width+gi.getResultFrame(3)+gi.getResultFrame(1);}
		
	public double getResultingTotalGroupHeight()
	{	return resultGroup_height+gi.getResultFrame(2)+gi.getResultFrame(0);}
		
//** ###########################  ENGRAVER stuff ##########################

	public void setIsFtp(boolean in)
	{	isFtp=in;}

	/**
	 * 	calculates Circumference as <code>in * PI</code>
	 * @param in circumference given in Plate(real)-Unit
	 */
	public void setDCircumference(double in)
	{	Circumference=in*Math.PI;
	}

	/**
	 * Stores the value as given, while setDCircumference() multiplies by PI; for example,
	 * setDCircumference(100) stores about 314.159.
	 */
	public void setCircumference(double in)
	{	Circumference=in;
	}

	public double getCircumference()
	{	return Circumference;
	}
	
	/**
	 * Keeps gapadvance equal to advance; set gapadvance after this call if it must differ.
	 */
	public void setResultingAdvance(double advance)
	{	this.advance = advance;
		this.gapadvance=advance;
	}

	public void setSpeed(double speed)
	{	engraveRPM = speed;
	}

	/**
	 * Also sets acrossX, which marks acrossStart as valid; Pdefault() clears both.
	 */
	public void setAbsolutePosition(double start)
	{	acrossStart=start;
		acrossX=true;
	}
	
	public void setYStop(double in)
	{	ystop=in;
	}
	
	public void setLaserPower(double in)
	{	laserPower=in;
	}
	
	public void setColorTrans(String in)
	{	coltrans=in;
	}
	
	/**
	 * to save use <code>if(ystartcol || ystopcol || ygapcol ||yfrascol ||yfraecol) ...</code>
	 */
	public void setColors()
	{	xfrascol=false;
		// Sets all five y flags and clears all three x flags; setXColors() sets the x flags
		// without touching the y flags.
		xfraecol=false;
		xgapcol=false;
		ystartcol=true;    
		ystopcol=true;    
		ygapcol=true;    
		yfrascol=true;    
		yfraecol=true;    
	}

	/**
	 * Clears all eight x and y flags.
	 */
	public void resetColors()
	{	xfrascol=false;
		xfraecol=false;
		xgapcol=false;
		ystartcol=false;    
		ystopcol=false;    
		ygapcol=false;    
		yfrascol=false;    
		yfraecol=false;    
	}
	
	/**
	 * little helper to set only <code>xfrascol,xfraecol,xgapcol</code> to true
	 */
	public void setXColors()
	{	xfrascol=true;
		xfraecol=true;
		xgapcol=true;
	}

	/**
	 * When showRotated() is false the stored x and y are swapped, so a patch at (10,20) reports
	 * x=20 and y=10.
	 */
	public double getPatchXPosition()
	{	if (showRotated()) return patchxpos;
		else			   return patchypos;
	}

	public double getPatchYPosition()
	{	if (showRotated()) return patchypos;
		else			   return patchxpos;
	}

	/**
	 * Returns carrier_dimY, or carrier_dimX when the orientation is swapped, matching the height
	 * of getPlotBounds().
	 */
	public double getPlotHeight()
	{	if (showRotated()) return carrier_dimY;
		else			   return carrier_dimX;
	}

	/**
	 * Always at the origin; with a carrier of 300 by 200 and showRotated() false, the result is
	 * DBox(0,0,200,300).
	 */
	public DBox getPlotBounds()
	{
		DBox plot;
		if (showRotated())
				 plot = new DBox(0,0,carrier_dimX,carrier_dimY);
		else	 plot = new DBox(0,0,carrier_dimY,carrier_dimX);
		return plot;
	}

	/**
	 * Returns the stored array itself, so changes to it change this Par; it may be null.
	 */
	public LineCount[] getLPIs()		{	return lcs;}

	public void setLPIs(LineCount v[])
	{	lcs=v;
	}
	

	/**
	 * Flushes the six tile and length images that are non-null, then clears seven references;
	 * disp_image is cleared without flush().
	 */
	public void flushImages()
	{
		if(len_image!=null) len_image.flush();
		if(rot_image!=null) rot_image.flush();
		if(tile_image!=null) tile_image.flush();
		if(tile_image_rot!=null) tile_image_rot.flush();
		if(off_image!=null) off_image.flush();
		if(off_image_rot!=null) off_image_rot.flush();
		len_image=null;
		rot_image=null;
		tile_image=null;
		tile_image_rot=null;
		off_image=null;
		off_image_rot=null;
		disp_image = null;
	}

	/**
	 * Resets parameters to their start values. gi is created before ystop is read from it, so this
	 * order must stay. tile_image_rot and off_image_rot are not touched here.
	 */
	public void Pdefault()
	{
		regp=new Vector();
		User=" "; Host=" ";
		acrossX=false;
		acrossStart=0; 

		stagHeight=0;
		stagShrink=0;
		stagLines=null;
		// A fixed start value; the other fields with -1 below are start values too.
		rotVal=-100000; 
		cutLines=null;		// cut lines
		lineEnd=false;

		altadv=0;
		isLocked=false;
		isHidden=false;
		len_image=null;
		rot_image=null;
		tile_image=null;
		off_image=null;
		isFtp=false;
		wasCompressed=false;

		ripbasemode=DOTONLY;
		ripflags=0;
		dotonly=null;
		scanOrientation=false;

		mirrygap=false;
		olmk4=false;
		olrip=false;
		dotg=false;
		slant=false;
		modu=false;
		rscaled=true;

		lcs=null;
		imageHasLCInfo=false;
		isPatched=false;
		right=null;
		cluster=-1;
		group=-1;
		coltrans=NORMAL;
		carrierJobName=null;

		colors=null;
		action=3;
		advmode=0;

		ydropMode=0;
		xdropMode=0;		// offsets for PS rotation

		design_h=0;design_w=0;
		carrier_yoff=0;carrier_xoff=0;
		carrier_dimX=0;
		finalPatchDimension=null;carrier_dimY=0;
		superskip=true;
		cropMarks=false;
		label_orientation=false;isTestform=false;smallFont=1;
		setUseLabel(false);
		wasRotated=false;	// patch loading
		isSavedInverted=false;

		filter=1;	
		gainscale=1;	
		skipblack=0;	
		skipwhite=-1;	
		polangle=-1;	
	
		posxw=0; posyw=0; sizexw=0; sizeyw=0;zoomw=1; chmain=250;
		ramp=.2;
		clipUser=false;
		clipMode=false;
		// Replaces any earlier GImage; the clip and x-length resets after it act on the new
		// object.
		gi=new GImage(0,0,false);
		gi.resetClips();

		shortName=null;
		images=null; ipath=null;
		len_image=null;
		flags=0;
		type=3;
		order=0;
		xfrascol=false;
		xfraecol=false;
		xall=true;
		
	    repUser=false;			// wg Parameter durchbutton
	    // Taken from the new GImage, so it reflects its image height at this point.
	    ystop=gi.getImageHeight();
		yall=true;    

		ystartcol=false;    
		ystopcol=false;    
		ygapcol=false;    
		yfrascol=false;    
		yfraecol=false;    
		yscaleUser=false;
		gi.resetXLength();
	
		xgapcol=false;    
		xmode1=0;
		xoffset=0;
		xscaleUser=false;
	}
	
	/**
	 * Needs gi to be set. If clipUser is true, the user's clips are kept; advance, gapadvance and
	 * ystop are always recomputed from gi.
	 */
	public void Preset()
	{
		// clipUser keeps manual clip settings from being reset.
		if(!clipUser) gi.resetClips();
		advance = gi.getHorRes();
		gapadvance = advance;
		ystop = gi.getImageHeight();
		gi.resetXLength();
	}

	/**
	 * Returns a copy of source; if cloning fails, the fields are copied one by one.
	 */
	public Par copyPar(Par source)
	{
		// Main path: make a shallow clone, then give the copy its own instances of the mutable
		// members. The catch below is a fallback that copies field by field if clone() throws
		// CloneNotSupportedException.
		try
		{	
			// The clone shares every reference with source, including regp, colors, images and
			// bsltrans; only the members replaced below become separate.
			Par p = source.clone();
			
			try {	if(source.labelObject!=null) p.labelObject = source.labelObject.clone(); }
			catch(Exception e) {p.labelObject=null;} 
			
			if(source.finalPatchDimension!=null)  	p.finalPatchDimension = source.finalPatchDimension.clone();
			else									p.finalPatchDimension = null;
			
			if(source.mylarSize!=null)  			p.mylarSize = source.mylarSize.clone();
						
			try 
			{	if(source.labelObject!=null) p.labelObject = source.labelObject.clone(); }
			catch(Exception e) {p.labelObject=null;} 
			// Rebuilt from its four coordinates instead of sharing the source box.
			if(source.labelBox!=null) p.labelBox = new Box2D<Integer> (source.labelBox.getX(),source.labelBox.getY(),source.labelBox.getWidth(),source.labelBox.getHeight());
						
			try 
				{
					// Recursive: p.copyPar gives the right-hand part a full copy of its own. On
					// failure the stack trace is printed and p keeps the shared reference from the
					// clone.
					if(source.right!=null)  	
						p.right   = p.copyPar(source.right);
				}
				catch(Exception cex) 
				{
					cex.printStackTrace();
				}
			
			try { 	if(source.core!=null) 		
						p.core  = source.core.clone(); }
			catch(Exception e) { p.core=null; } 
			// A null stco throws inside the try and sets p.stco to null, the same result as
			// copying null; gstco works the same way.
			try {	p.stco = source.stco.clone();}
			catch(Exception ex) {p.stco=null;}
			try {	p.gstco = source.gstco.clone();}
			catch(Exception ex) {p.gstco=null;}
			// If cloning any element fails, the copy's channel list becomes null instead of a
			// partial list.
			if(source.getCadChannels()!=null)
			{
				p.setCadChannels(new Vector<CADTagObject>());
				try {for(int n=0;n<source.getCadChannels().size();n++)
				 		{
						CADTagObject src = source.getCadChannels().elementAt(n);
						CADTagObject ob = src.clone();
				 		p.getCadChannels().addElement(ob);
				 		}
				}
				catch(Exception ex) {ex.printStackTrace();p.setCadChannels(null);}
			}
			if(source.stagLines!=null) 	
			{
				p.stagLines = new Vector<SPoint>();
				for(SPoint s:source.stagLines) p.stagLines.addElement(s.clone());
			}
			
			if(source.cutLines!=null) 	
			{
				p.cutLines = new Vector<RLine>();
				for(RLine r:source.cutLines) p.cutLines.addElement(r.clone());
			}
			if(source.fto!=null) {p.fto = source.fto.clone();}
			// Each LineCount is cloned into a new array of the same length, so the copy can change
			// its line counts without affecting source.
			if(source.lcs!=null)
			{
				p.lcs= new LineCount[source.lcs.length];
				for(int n=0;n<source.lcs.length;n++)
					p.lcs[n] = source.lcs[n].clone();
			}
			// If copy() throws, p keeps the GImage reference from the clone, shared with source.
			try 
				{	p.gi = source.gi.copy();}
				catch(Exception wex){ wex.printStackTrace();}
				return p;
			}
			catch(CloneNotSupportedException ex)
			{
				ex.printStackTrace();

		// Fallback: a new Par with fields set one by one. Arrays, Vectors, images and helper
		// objects such as lcs, stagLines, cutLines, stco and fto are shared with source, not
		// duplicated.
		Par target = new Par();
		try {	if(source.labelObject!=null) target.labelObject = source.labelObject.clone(); }
		catch(Exception e) {target.labelObject=null;} 
		
		target.ydropMode = source.ydropMode;
		target.xdropMode = source.xdropMode;		// offsets for PS rotation
		target.User = source.User;
		// The same LineCount array as source, unlike the clone path, which clones every element.
		target.lcs= source.lcs;
		target.imageHasLCInfo=source.imageHasLCInfo;
		target.Host = source.Host;
		target.advance = source.advance;
		target.altadv = source.altadv;
		target.gapadvance = source.gapadvance;
		target.strlength = source.strlength;

		target.mirror = source.mirror;
		target.mirrygap = source.mirrygap;
		target.olmk4 = source.olmk4;
		target.olrip = source.olrip;
		target.dotg = source.dotg;
		target.slant = source.slant;
		target.noClampCorr = source.noClampCorr;
		target.noUV = source.noUV;
		
		target.rscaled = source.rscaled;
		target.modu = source.modu;
		
		target.action = source.action;
		target.lablength = source.lablength;
		target.advmode = source.advmode;
		target.superskip = source.superskip	;
		target.cropMarks = source.cropMarks;
		target.isTestform = source.isTestform;
		target.label_orientation = source.label_orientation;
		target.smallFont = source.smallFont;
		target.setUseLabel(source.useLabel());
		target.wasRotated = source.wasRotated;
		target.isSavedInverted = source.isSavedInverted;

		target.filter 		= source.filter;
		target.gainscale 	= source.gainscale;
		target.skipblack 	= source.skipblack;
		target.skipwhite 	= source.skipwhite;
		target.polangle 	= source.polangle;

		target.coltrans 	= source.coltrans;
		target.colors 		= source.colors;
		target.posxw 		= source.posxw; 
		target.posyw 		= source.posyw; 
		target.sizexw 		= source.sizexw; 
		target.sizeyw 		= source.sizeyw; 
		target.zoomw 		= source.zoomw;
		target.chmain 		= source.chmain	;
		target.ramp 		= source.ramp	;

		target.ripmaster 	= source.ripmaster;
		target.dotonly		= source.dotonly;
	
		target.ripxmult		= source.ripxmult;
		target.ripymult		= source.ripymult;
		target.ripbasemode	= source.ripbasemode;
		target.ripflags 	= source.ripflags;
		target.images 		= source.images;
		target.shortName 	= source.shortName;
		target.ipath 		= source.ipath;
		target.key	 		= source.key;
		target.cdid_id  	= source.cdid_id;
		target.iDate		= source.iDate;
		target.patchJobText = source.patchJobText;
		
		target.flags 		= source.flags;
		target.type 		= source.type;
		target.crc			= source.crc;
		target.order 		= source.order;
		target.isFtp = source.isFtp;
		target.wasCompressed = source.wasCompressed;
		target.scanOrientation = source.scanOrientation;
	
		if(source.getLabelObject()!=null)
		{
			try 
				{	target.setLabelObject(source.getLabelObject().clone() );
				}
				catch(Exception e)
				{
				} 
		}
		
		// Only gi and the label object get their own copies in this path; a failed gi copy prints
		// the stack trace and leaves gi as set by the constructor.
		try {target.gi = source.gi.copy();}
		catch(Exception wex){ wex.printStackTrace();}

		// The cached images are shared, so flushImages() on one Par also flushes the images the
		// other one displays.
		target.len_image =   source.len_image;
		target.rot_image =   source.rot_image;
		target.disp_image =  source.disp_image;
		target.tile_image =  source.tile_image;
		target.off_image =  source.off_image;
		target.tile_image_rot =  source.tile_image_rot;
		target.off_image_rot =  source.off_image_rot;

		target.tile_w =  source.tile_w;
		target.tile_h =  source.tile_h;
		target.tile_w_r =  source.tile_w_r;
		target.tile_h_r =  source.tile_h_r;
		target.pos_x = source.pos_x;
		target.pos_y = source.pos_y;
		target.th =  source.th;
		target.tw = source.tw;

		target.Focusoffset =  source.Focusoffset;
		target.rotVal = source.rotVal;
		target.acrossStart = source.acrossStart;

		target.stagHeight =  source.stagHeight;
	    target.stagHeight2 =  source.stagHeight2;
    	target.stagCropW =  source.stagCropW;
    	target.stagCropE =  source.stagCropE;

		target.westLeft =  source.westLeft;
		target.westRight =  source.westRight;
		target.westOGap =  source.westOGap;
		target.westIGap =  source.westIGap;
		target.eastLeft =  source.eastLeft;
		target.eastRight =  source.eastRight;
		target.eastOGap =  source.eastOGap;
		target.eastIGap =  source.eastIGap;
		target.stagShrink =  source.stagShrink;

		// Shared with source, so adding a line through either Par changes both.
		target.stagLines =  source.stagLines;		// stagger lines
		target.cutLines =  source.cutLines;		// engraver cut lines
		target.lineEnd =  source.lineEnd;
		
		target.acrossX =  source.acrossX;
		target.engraveRPM =  source.engraveRPM;
		target.Circumference =  source.Circumference;
		target.parUser =  source.parUser;
		target.laserPower =  source.laserPower;
		target.clipUser =  source.clipUser;
		target.clipMode =  source.clipMode;
 		target.repUser =  source.repUser;
		target.ystop =  source.ystop;
		target.yall =  source.yall;
		target.ystartcol =  source.ystartcol;
		target.ystopcol =  source.ystopcol;
		target.ygapcol =  source.ygapcol;
		target.yfrascol =  source.yfrascol;
		target.yfraecol =  source.yfraecol;
		target.yscaleUser =  source.yscaleUser;
		target.xoffset =  source.xoffset;
		target.xall =  source.xall;
		target.xgapcol =  source.xgapcol;
		target.xfrascol =  source.xfrascol;
		target.xfraecol =  source.xfraecol;
		target.xmode1 =  source.xmode1;
		target.xscaleUser =  source.xscaleUser;

		target.rw =  source.rw;
		target.rh=  source.rh;
		target.gw = source.gw;
		target.gh = source.gh;
		
		target.onex=  source.onex;
		target.oney=  source.oney;
		target.stagx=  source.stagx;
		target.stagy=  source.stagy;
		target.gapx= source.gapx;
		target.gapy=  source.gapy;
		target.fgxa = source.fgxa;
		target.fgxe =  source.fgxe;
		target.fgya=  source.fgya;
		target.fgye = source.fgye;
		target.fglr=  source.fglr;
		target.fgtb=  source.fgtb;
		target.crop = source.crop;
		target.regm=  source.regm;
		target.ysta=  source.ysta;
		target.yend=  source.yend;
		target.xoff=  source.xoff;
		target.yoff=  source.yoff;
		target.x_imgw_Gaps=  source.x_imgw_Gaps;
		target.y_imgw_Gaps=  source.y_imgw_Gaps;
		target.pure_ywithGaps = source.pure_ywithGaps;
	
		target.imx = source.imx;
		target.imy= source.imy;
		target.engr_w = source.engr_w;
		target.engr_h = source.engr_h;
	 	target.uao = source.uao;
		target.ximg_pos = source.ximg_pos;
		target.yimg_pos = source.yimg_pos;
		target.xgroup_pos = source.xgroup_pos;
		target.ygroup_pos = source.ygroup_pos;
    
		target.isLocked = source.isLocked;
		target.isHidden = source.isHidden;
		target.converting = source.converting; 
	
		target.patchxpos = source.patchxpos;
		target.cutfile = source.cutfile;	
		target.toolfile = source.toolfile;	
		
		target.patchypos = source.patchypos;
		target.carrier_xoff = source.carrier_xoff;
		target.carrier_yoff = source.carrier_yoff;
		target.carrier_dimX = source.carrier_dimX;
		target.carrier_dimY = source.carrier_dimY;
		// finalPatchDimension and mylarSize are rebuilt from their coordinates, so these two boxes
		// are separate from source.
		if(source.finalPatchDimension!=null)  	target.finalPatchDimension = new DBox(source.finalPatchDimension.getX().doubleValue(),source.finalPatchDimension.getY().doubleValue(),source.finalPatchDimension.getWidth().doubleValue(),source.finalPatchDimension.getHeight().doubleValue());
		else									target.finalPatchDimension = null;
		target.effGripper = source.effGripper;
		if(source.mylarSize!=null)  			target.mylarSize= new DBox(source.mylarSize.getX().doubleValue(),source.mylarSize.getY().doubleValue(),source.mylarSize.getWidth().doubleValue(),source.mylarSize.getHeight().doubleValue());
		else			   						target.mylarSize = null;
		target.centerOffset = source.centerOffset;
		target.design_w = source.design_w;
		target.design_h = source.design_h;
		target.isPatched = source.isPatched;
		target.pixelPlus = source.pixelPlus;
		target.cutPosition = source.cutPosition;
		target.leftPart = source.leftPart;
		// A shallow clone of the right-hand part, unlike the recursive copyPar in the main path; a
		// failure is ignored and right stays null.
		try 	{	if(source.right!=null)  	
					target.right   = source.right.clone();
				}
		catch(Exception cex) {}
		target.rightPart = source.rightPart;
		target.p_basename = source.p_basename;
		target.carrierJobName = source.carrierJobName;
		target.basefile = source.basefile;
		target.basepath = source.basepath;

		target.group_x = source.group_x;
		target.group_y = source.group_y;
		target.isSingleSep = source.isSingleSep;
		target.group = source.group;
		target.cluster = source.cluster;
		target.patchIdentifier = source.patchIdentifier;
		target.dueDate = source.dueDate;
		target.stco = source.stco;
		target.bsltrans = source.bsltrans;
		target.gstco = source.gstco;
		target.setCadChannels( source.getCadChannels());
		target.fto = source.fto;
		target.acmObject = source.acmObject;
		target.ripScale = source.ripScale;

		target.sepType = source.sepType;
		target.group_width = source.group_width;
		target.group_height = source.group_height;
		target.base_w = source.base_w;
		target.base_h = source.base_h;
		target.group_on_plate_x = source.group_on_plate_x;
		target.group_on_plate_y = source.group_on_plate_y;
		target.cutCoord = source.cutCoord;
		target.vertCut = source.vertCut;
		
		target.displayJobName = source.displayJobName;
		target.actualDisplayName = source.actualDisplayName;
		target.dispPos = source.dispPos;
		target.jobNameOrientation = source.jobNameOrientation;
		target.jobLabelFile = source.jobLabelFile;
		target.jobLabelSize = source.jobLabelSize;
		target.uniqueId = source.uniqueId;
		target.manualMergeID = source.manualMergeID;
		target.manualFolder = source.manualFolder;
		target.testStripe = source.testStripe;
		target.forceOut = source.forceOut;
		target.allowRotate = source.allowRotate;
		target.PPImportsNegFiles = source.PPImportsNegFiles;
		target.numberOfPatches = source.numberOfPatches;
		target.defaultFrame = source.defaultFrame;
		// A new Vector holding the same element objects; a null source list gives an empty one.
		target.regp = new Vector();
		if (source.regp != null) {
			for (int i=0;i<source.regp.size();i++) {
				target.regp.addElement(source.regp.elementAt(i));
			}
		}
			
		target.resultGroup_x = source.resultGroup_x;
		target.resultGroup_y = source.resultGroup_y;
		target.resultGroup_width = source.resultGroup_width;
		target.resultGroup_height = source.resultGroup_height;
		return target;
		}
	}
	/**
	 * very simple flag function ! NOT meant for Matching !
	 */
	public boolean isHDFlexo()
	{
		// True if any LineCount reports HD flexo; null or empty lcs gives false.
		boolean hd=false;
		if(lcs!=null)
			for(int n=0;n<lcs.length;n++) hd |= lcs[n].isHDFlexo();
		return hd;
	}

	public double getCarrier_dimX()	{	return carrier_dimX;}
	public double getCarrier_dimY()	{	return carrier_dimY;}

	public void setCarrier_dimX(double v)	{	carrier_dimX=v;}
	public void setCarrier_dimY(double v)	{	carrier_dimY=v;}

	public double getCarrier_xoff()			{	return carrier_xoff;}
	public void setCarrier_xoff(double v)	{	carrier_xoff=v;		}

	public double getCarrier_yoff()			{	return carrier_yoff;}
	public void setCarrier_yoff(double v)	{	carrier_yoff=v;		}

	public void setRamp(double r)		{	ramp=r;				}
	public double getRamp()				{	return ramp;		}
	public double getHorRes()			{	return gi.getHorRes();}
	public double getVertRes()			{	return gi.getVertRes();}

	public void setNumberOfPatches(int n)
	{		numberOfPatches=n;}
	
	public int getNumberOfPatches() 
	{		return numberOfPatches;}
	
	/**
	 * Adds a "*" in front of the id, so "A12" becomes "*A12"; a null id gives null.
	 */
	public String getUniqueId()
	{	String s=null;
		if(uniqueId!=null) s="*"+uniqueId;
		return s;
	}
		
	public DPoint getRipScale()
	{		return ripScale;}

	/**
	 * A null argument clears the scale; otherwise only the coordinates are taken, as doubles.
	 */
	public void setRipScale(DPoint p) 
	{
		if(p!=null) ripScale=new DPoint(p.getX().doubleValue(),p.getY().doubleValue());
		else ripScale=null;
		
	}
	public void setManualMergeID(String s)
	{		manualMergeID=s;}
	
	public String getManualMergeID()
	{		return manualMergeID;}
	
	public void setLabelOrientation(boolean b)
	{	label_orientation=b;}
	
	public boolean getLabelOrientation()
	{	return label_orientation;}

	public void setCropMarks(boolean b)
	{	cropMarks=b;}
	
	public boolean getCropMarks()
	{	return cropMarks;}
	
	/**
	 * Maps both null and "" to null, so callers need only a null check.
	 */
	public String getLabelText()
	{	String t=null;
		if(labelText!=null && (labelText.length()>0))
			t=labelText;
		return t;
	}
	
	
	public void setLabelText(String s)
	{	labelText=s;}
	
	
	/**
	 * Builds a frame from a clone of gi's image distance. Top and right are always set to imgDist,
	 * raised to fontH on the side where the label sits. Bottom and left keep their values unless
	 * global is true, or gi is rotated and the value is above 0.
	 */
	public GFrame getNewFrame(double imgDist,double fontH,boolean global)
	{
		GFrame res=null;
		boolean hasLabel = useLabel();
		boolean o = label_orientation;
		boolean rot = gi.getRotation();
		GFrame f = gi.getImageDistance();		// separate Values, plus borders !
		try {res =f.clone();}catch(Exception e){}
		// The value read here is overwritten at once; top depends only on imgDist, the label and
		// fontH.
		double v = f.getFrame(0);				// top
		v = imgDist;
		// With orientation false, the label is on top. For example, imgDist 5 and fontH 8 with a
		// label give top 8; without a label, top is 5.
		if(!o && hasLabel && v<fontH) v=fontH;
		res.setFrame(v,0);
		
		v = f.getFrame(3);						// right
		v = imgDist;
		// With orientation true, the label is on the right, so the right edge is the one raised to
		// fontH.
		if(o && hasLabel && v<fontH) v=fontH;
		res.setFrame(v,3);
		
		v = f.getFrame(2);						// bottom
		// For example, rotated and not global with a bottom of 3 gives imgDist, but a bottom of 0
		// stays 0; global always gives imgDist.
		if(global || (rot && v>0)) v=imgDist;
		res.setFrame(v,2);

		v = f.getFrame(1);						// left
		if(global || (rot && v>0)) v=imgDist;
		res.setFrame(v,1);
		return res;
	}

	public void setLabelObject(LabelObject l)
	{	labelObject=l;	
	}
	
	public LabelObject getLabelObject()
	{
		return labelObject;
	}
	
	public Box2D<Integer> getLabelBoxI()
	{
		return labelBox;
	}
	
	public void setLabelBoxI(Box2D<Integer> i)
	{
		labelBox=i;
	}
	public String getActualDisplayName()
	{		return actualDisplayName;	}
	
	public void setActualDisplayName(String s)
	{		actualDisplayName=s;	}
	
	public String getJobLabelFile()
	{		return jobLabelFile;	}
	
	public void setJobLabelFile(String s)
	{		jobLabelFile=s;	}
	
	/**
	 * Needs images to be non-null; the suffix ".lenx" is matched without regard to case, so
	 * "A.LENX" counts.
	 */
	public boolean isLenX()
	{
		String tmp=images.toLowerCase();
		return tmp.endsWith(".lenx");
	}

	public void setNoUV(boolean b)
	{	noUV = b;}
	
	public boolean getNoUV()
	{	return noUV;}

	/**
	 * Pdefault() clears this flag; getNewFrame() reads it to decide whether the top or right edge
	 * is raised to the font height.
	 */
	public boolean useLabel() {
		return useLabel;
	}

	public void setUseLabel(boolean useLabel) {
		this.useLabel = useLabel;
	}

	public Vector<CADTagObject> getCadChannels() {
		return cadChannels;
	}

	public void setCadChannels(Vector<CADTagObject> cadChannels) {
		this.cadChannels = cadChannels;
	}

}
