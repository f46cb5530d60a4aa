/*
 * Holds the state of one plate job: an array of per-image Par settings, plate geometry, paths and
 * mode flags. It also computes frames, used areas and summary values across the images. Most loops
 * walk p only up to NumberOfImages, so every slot below that count must be filled. Many setters go
 * through checkPolicy() and change their value only while a job is being loaded or edited, or
 * while autoMode is below 1. Bulk setup methods such as setToDefault and presetJobObject raise
 * loadAJob first so their guarded writes go through, then lower it again.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Gui.Models.EskoPatcherModel;
import com.dorviza.dfs.grapholas.Gui.Models.XLDataModel;
import com.dorviza.dfs.grapholas.Gui.Patcher.RegPair;
import com.dorviza.dfs.grapholas.Gui.Patcher.RegisterMark;
import com.dorviza.dfs.grapholas.Models.GFrame;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.FreeTagObject;
import com.dorviza.dfs.grapholas.Tools.JDFListObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class JobObject implements  Cloneable {

	public JDFListObject tmpjlo = null;
	
	/**
	 * Capacity of p as set by the constructor; setToThisdefault() and setToDefault() fill exactly
	 * this many slots.
	 */
	public int max;  // image counter
	public int selected = 0;
	/**
	 * The constructor replaces this array with one of length max.
	 */
	public Par[] p = new Par[100];

	public String  drumName = null;
	public int drumType = 0;
	
	public int partType = 0;
	/**
	 * The initial -1 makes every loop over images run zero times and makes the frame getters
	 * return null.
	 */
	public int NumberOfImages = -1;
	public int plane = -1;
	public int plateDueDate = 0;
	public int selectedWorkflow = 5;
	public boolean pixelplus = false;
	public boolean fromPar = false;
	public String jobInfo = null;
	
	private int imageNr = 0;
	
	public JobObject template = null;
	public boolean wasSavedAsTemplate = false;
	
	public boolean closedCirc = false;
	public boolean jdf = false;
	public boolean secuId = false;
	public boolean isredir = false;

	public Vector <String> rec;

	public PlateElement pe = null;
	public int pf_left;
	public int pf_right;
	public int pf_bottom;
	public int pf_top;
	public int au_right;
	public int au_bottom;
	public int au_top;
	public int le_reserve;
	
	private int au_left;
	public int plIndex = 0;
	public int outType = 0;
	public String selectedXLWF = null;
	public int selXLWf = -1;
	public boolean kongActive = false;
	private  String name;
	private int mergeFont = 1;
	public String JobFile = null;// 	name of Job
	private String CustomPath = null;
	private String TargetPath= null;
	private String TargetHost= null;	
	public String tifoutTargetPath = null; 
	public String lenPath = null;	//  absolute path of the lens	
	public String lenFile = null;
	public String jPath;
	public String jFile;
	public String mylarItem;
	public String tapeItem;
	public String supportItem;
	public long jTime = 0;
	public int estTime = 0;
	
// stuff to identify edit mode from normal procedures
	private  boolean edit = false; 	
	public boolean newJob = true;
	
	public String StartPath ="";
	public String GuiPath ="";
	public boolean sleeve = false;
	public boolean View = true;	
	
	private  boolean removePositioned = false;
	public boolean cleanUp = false;
	public boolean suppressRoller = false;
	public boolean renameFlag = true;
	
	//  Policy
	private long lastAddedTime;
	private int maxLoad;
	private double Circumference;
	public double lastRes = 0;
	public double lastCirc;
	public  boolean isEnergySelect;
	//	Policy infos
	private boolean CDIMode = true;
	private int autoMode = 0;
	private boolean  loadAJob;
	private boolean  editMode;
	public int r_mode;	
	public boolean doTranform90 = false;
	private  boolean FullAutomated = false;
	
	public double plate_t;
	private int plate_type;
	private double plate_h;
	private double plate_w;
	public double min_plate_w;
	public double min_plate_h;
	private double global_img_dist = 0.;	
	public double plate_fgac;
	public double plate_fgec;
	private double plate_fgaa;
	public double plate_fgea;
	public double aux_right;
	public double aux_top;
	public double aux_bottom;
	private double aux_left;
	public int advb = -1;
	public double left_reserve;
	public int knifeType = 0;
	public double registerFontW;
	public double registerFontH;
	private double usedArea;
	private String plate_name = null;	
	public boolean CropMarks = false;
	private boolean fillAcross = false;
	private String ResultFolder = null;
	  /**
	   * Set together by setScale; presetJobObject shares these instances with the source job
	   * instead of copying them.
	   */
	  DPoint  mScale = new DPoint(0., 0.);
	  DPoint  dScale = new DPoint(0., 0.);
	  public int newImage = -1;	  
	  public double orig_pwr;
	  public double orig_rpm;
	  public boolean patchbottomleft = false;
	  public boolean fileModus = false;

	public double totalArea;
	public double totalUsedArea;
	  
  	/**
  	 * Sizes the image array to max, replacing the 100-slot default, and starts maxLoad at the same
  	 * capacity.
  	 */
  	public JobObject(int max) {
 		p = new Par[max];
		this.max = max;
		maxLoad = max;
 		template = null;
 		wasSavedAsTemplate = false;
 		orig_rpm = 0.;
 		orig_pwr = 0.;
	}
  	
  	
    @Override
    public JobObject clone() throws CloneNotSupportedException 
    { 
        // Object.clone makes a shallow copy, so the clone shares the p array, the scale points and
        // every other referenced object with this job.
        return (JobObject) super.clone(); 
    }
  	
  	public void flush() {
		// Releases the image data of each used slot and then drops the whole array. Afterwards p
		// is null, and only the no-argument setToThisdefault() makes the object usable again.
		for (int n = 0; n < NumberOfImages; n++) {
			p[n].flushImages();
		}
		p = null;   		
  	}
	
  	public long  getLastTime() {
  		return lastAddedTime;
  	}
  	public void setLastTime(long l) {
  		lastAddedTime = l;
  	}
  	
  	public int getMergeLabelFont() {
  		return mergeFont;
  	}
  	public void setMergeLabelFont(int font) {
  		mergeFont = font;
  	}
  	
  	public DPoint getMScale() {
  		return mScale;
  	}
  	public DPoint getDScale() {
  		return dScale;
  	}
  
  	public boolean getEdit() {
  		return edit;
  	}

  	public void setEdit(boolean tst) {
  		// The OR-assignment makes the flag sticky: passing false never clears it, only clearEdit()
  		// does.
  		edit |= tst;
  	}
  	public void clearEdit() {
 		edit = false;
   	}

  	public void setAutoMode(int m) {
  		autoMode = m;
  	}

  	public void  setEditMode(boolean m) {
  		editMode = m;
  	}

  	public void setCDIMode(boolean tmp) {
  		System.out.println("JobObject.setCDIMode() now change the CDIMode to "+ tmp );
  		CDIMode = tmp;
  	}

  	public void setLoadAJob(boolean m) {
  		loadAJob = m;
   	}
  	public void setPlateName(String name) {
  		plate_name =name;
  	}
   	public String  getPlateName() {
   		return plate_name;
  	}   	

  	public void setScale(DPoint d, DPoint m) {
  		dScale = d;
  		mScale = m;
  	}
  	
  	/**
  	 * Returns true while a job is being loaded or edited, or when autoMode is zero or negative.
  	 * Otherwise it returns false, and the guarded setters drop the new value; for example, with
  	 * autoMode 2 and no load or edit under way, setPlateHeight only logs the rejection.
  	 */
  	public boolean checkPolicy() {
  		boolean b = false;
  		if (loadAJob | editMode) return true;
  		
  		if (autoMode < 1)  return true;

  		return b;
  	}
 	
    public void setParAtIndex(Par p, int i) 
    { 
    	// Stores a copy made by copyPar, unlike setParAt, which stores the caller's instance
    	// itself.
    	this.p[i] = p.copyPar(p);
    }
    
    public int getImageNr() {
    	return imageNr;
    }
    
	public void setImageNr(int n) {
		imageNr = n;
	}
	
    public double getFGAC() {return plate_fgac;}
    public void setFGAC(double v) {plate_fgac = v;}
    
    public double getFGEC() {return plate_fgec;}
    public void setFGEC(double v) {plate_fgec = v;}
    
    public double getFGAA() {return plate_fgaa;}
    public void setFGAA(double v) {plate_fgaa = v;}

    public double getFGEA() {return plate_fgea;}
    public void setFGEA(double v) {plate_fgea = v;}
     
    public double getImageDistance() {
    	return getGlobal_img_dist();
    }
    public void setImageDistance(double  v) {
    	setGlobal_img_dist(v);
    }
    
    public void applyImageDistance(int index, int n) {
    	// Only GFrame.ALL is handled; any other index leaves image n unchanged.
    	switch (index) {
    	case GFrame.ALL:
    		p[n].gi.setImageDistance(new GFrame(getGlobal_img_dist()));
    		break;
    	}
    }
    
    
    public double getPlateWidth() {return plate_w;}
    public void setPlateWidth(double v) {plate_w = v;} 

   public double getPlateHeight() {return plate_h;}
    /**
     * Unlike setPlateWidth, this setter is guarded by checkPolicy; a rejected value is only
     * logged.
     */
    public void setPlateHeight(double v) {
    	if (checkPolicy()){
    		plate_h = v;
    	}
    	else {
    		System.out.println("JobObject.setPlateHeight() rejected to change to:"+v +" remains=" +getPlateHeight());
    	}
    }   
    
    public int getPlIndex() {
		return plIndex;
	}

	public void setPlIndex(int plIndex) {
		this.plIndex = plIndex;
	}
   
    /**
     * Valid only when fto is non-null and the collection for its mode holds at least one entry:
     * lines for bag and register solutions, holes for drill holes, vline for the line editor. Any
     * other mode gives false.
     */
    public boolean isValidFto(FreeTagObject fto) {
    	boolean valid = false;
   	if (fto != null) {
    	if (fto.mode == FreeTagObject.BAGSOLUTION) {
        		valid = fto.lines != null && fto.lines.size()>0;
        	}
        	else
     		if (fto.mode == FreeTagObject.REGSOLUTION) {
         		valid = fto.lines != null && fto.lines.size()>0;
     		}
     		else
     		if(fto.mode == FreeTagObject.DRILLHOLES) {
    			valid = fto.holes != null && fto.holes.size() > 0;
     		}
     		else
     		if(fto.mode == FreeTagObject.LINEEDITOR) {
    			valid = fto.vline != null && fto.vline.size() > 0;
     		}
    	}
    	return valid;
    }
    

	public void setCircumference(double v) {
		if (checkPolicy()) {
			// Acts only when the value changes, or always on a sleeve. On a sleeve with an
			// unchanged value the images receive the value again, but their ymode1 is not reset.
			if (Circumference!= v | sleeve) {
			boolean oldCirc = (Circumference == v)?true: false;
			Circumference = v;
			// Slot 0 is updated even when NumberOfImages is zero or negative, so a prepared first
			// image carries the new value.
			if (p [0]!= null)
				p[0].setCircumference(v);

			for (int n=0; n< NumberOfImages; n++) {
				p[n].setCircumference(v);
				if (!oldCirc) {
					p[n].gi.ymode1=1;
				}
			}

			// Plate height is clamped down to the circumference, or set to it on a sleeve. For
			// example, circumference 600 with height 650 gives height 600, while height 550 stays.
			// setPlateHeight repeats the policy check.
			if (v < getPlateHeight() || sleeve) setPlateHeight(v);

			}
		}
	}
    
	public double getCircumference() {return Circumference;}
 
	public String getCustomPath() {
		return CustomPath;
	}
	/**
	 * Like the guarded setters that follow, this one silently drops the value when checkPolicy()
	 * fails.
	 */
	public  void setCustomPath(String tmp) {
		if ( checkPolicy()) CustomPath = tmp;
	}
	
	
	public String getLenPath() {
		return lenPath;
	}
	public  void setLenPath(String tmp) {
		if ( checkPolicy()) lenPath = tmp;
	}
	
	
	public boolean getRemovePositioned() {
		return removePositioned;
	}
	public  void setRemovePositioned(boolean b) {
		if ( checkPolicy()) removePositioned = b;
	}
	
	public boolean getCleanUp() {
		return cleanUp;
	}
	public  void setCleanUp(boolean b) {
		if ( checkPolicy()) cleanUp = b;
	}
	
	public boolean getSuppressRoller() {
		return suppressRoller;
	}
	public  void setSuppressRoller(boolean b) {
		if ( checkPolicy()) suppressRoller = b;
	}
	
	public boolean getRenameFlag() {
		return renameFlag;
	}
	public  void setRenameFlag(boolean b) {
		if ( checkPolicy()) renameFlag = b;
	}
	
	public boolean getCropMarks() {
		return CropMarks;
	}
	public boolean getFillAcross() {
		return fillAcross;
	}

	public void setCropMarks(boolean b) {
		if ( checkPolicy())	CropMarks = b;
	}
	public void setFillAcross(boolean b) {
		if ( checkPolicy())	fillAcross = b;
	}
	
	public String getTargetPath() {
		return TargetPath;
	}
	public  void setTargetPath(String tmp) {
		if ( checkPolicy()) TargetPath = tmp;
	}  
	
   public String getName() {
    	return name;
    }

    public int getNumberOfImage() {return NumberOfImages;}
    
  /*
   * Shifts the y values od the image of the index and shiftvalue for v.
   */
    public void correctYStartAt(int index, double v) {
    	// The position is read and written back, so repeated calls add their shifts together.
    	DPoint pos = p[index].gi.getPosition();
    	p[index].gi.setYPosition(pos.getY().doubleValue()+v);
    }
    
    /*
     * Shifts the x values of the image at index i for shift v.
     */
    public void correctXStartAt(int index, double v) {
    	DPoint pos = p[index].gi.getPosition();
    	p[index].gi.setXPosition(pos.getX().doubleValue()+v);
    }   
    public void   setName(String tmp) {name = tmp;}
    public String getTargetHost() {
		return TargetHost;
	}
	public  void setTargetHost(String tmp) {
		// A null host is ignored, and the previous value stays.
		if ( checkPolicy() &  tmp != null) {
			try {
			tmp.length();
			TargetHost = tmp;
			}
			catch (NullPointerException e) {
				e.printStackTrace();
				TargetHost = null;
			}
		}
	}  
    
	public String getResultDir() {
		return ResultFolder;
	}
	public  void setResultDir(String tmp) {
		// A null folder is ignored, and the previous value stays.
		if ( checkPolicy() &  tmp != null) {
			try {
			tmp.length();
			ResultFolder = tmp;
			}
			catch (NullPointerException e) {
				e.printStackTrace();
				ResultFolder= null;
			}
		}
	}     	    
    
	public boolean getCDIMode() {
		return CDIMode;
	}

	public boolean getFullAutomated() {
		return FullAutomated;
	}

	public void setFullAutomated(boolean tmp) {
		System.out.println("JobObject.setFullAutomated() cdiMode="+ CDIMode+ " autoMode="+ autoMode+ " loadAJob="+ loadAJob+ " policy="+ checkPolicy()+ " now change FullAutomated to "+ tmp);

		// The deciding policy state is logged first; the change itself is dropped when
		// checkPolicy() fails.
		if ( checkPolicy()) FullAutomated = tmp;

	}

	public int getAutoMode() {
		return autoMode;
	}

	public int getMaxLoad() {
		return maxLoad;
	}
	
	public void setMaxLoad(int tmp) {
		if ( checkPolicy()) maxLoad = tmp;
	}
//	 Collection of default and Reset statements
    public void setToThisdefault(int anz) {
    	
 	// Overwrites only the first anz slots of the existing array, so anz must not exceed its
 	// length; later slots keep their contents.
 	for (int i = 0; i < anz; i++) {
  		this.p[i] = getDefaultPar();
  		p[i].resetImages();
   	}
    }   

    public void setToThisdefault() {
      	// Allocates a fresh array of max default entries and resets estTime; this is the path that
      	// restores p after flush().
      	p = null;
      	estTime = 0;
      	System.gc();
    	p = new Par[max];
    	for (int i = 0; i < max; i++) {
    		this.p[i] = getDefaultPar();
    		p[i].resetImages();
    	}
    }
    
    public DBox[] getAllFramesNewFinalFrame(double v) {
        // Builds one box per image from its knife frames plus the supplied final frame v instead
        // of the image's own. For example, KBLR 2, v 1 and getFrame(3) 5 give a first value of 8;
        // the fourth value is getFrame(2) without any offset.
        if (NumberOfImages <= 0) return null;
    
         DBox[] oldF = new DBox[NumberOfImages]; 
        for (int n = 0; n < NumberOfImages; n++) {
        	double efx = p[n].gi.getKBLR() + v;
        	double efy = p[n].gi.getKBTB() +v;
        	oldF[n] = new DBox ( efx + p[n].gi.getFrame(3),  efx + p[n].gi.getFrame(1),  
        			efy + p[n].gi.getFrame(0),  p[n].gi.getFrame(2));

        }
      return oldF;
    }  
    
    public DBox[] getAllFrames() {
        if (NumberOfImages <= 0) return null;
    
         DBox[] oldF = new DBox[NumberOfImages]; 
        for (int n = 0; n < NumberOfImages; n++) {
        	// Same box layout as getAllFramesNewFinalFrame, but each image adds its own final
        	// frame.
        	double efx = p[n].gi.getKBLR() + p[n].gi.getFinalFrame();
        	double efy = p[n].gi.getKBTB() +p[n].gi.getFinalFrame();
        	oldF[n] = new DBox ( efx + p[n].gi.getFrame(3),  efx + p[n].gi.getFrame(1),  
        			efy + p[n].gi.getFrame(0),  p[n].gi.getFrame(2));

        }
      return oldF;
    }        
    
    /**
     * @param evo EvironmentObject
     * @param ff  Value forfinal frame
     * @return  true if a warning to restrict beveling of square holes is needed.
     */
    public boolean setExternalFrames(EnvironmentObject evo, double ff) {
    	// Recomputes each image's knife frames, stores ff as its final frame, then checks patches
    	// whose film gap is thinner than the plate. The return value says whether a bevel warning
    	// should be shown.
    	if (NumberOfImages <=0) return false;

    	double filmgap;
    	boolean isPatched=false;
    	double patchFrame=0.;
    		
    	// Position correction runs before the knife frames are recomputed. The same flag decides
    	// below whether enlarged frames unposition images.
    	if (evo.correctPositions) {
  		  evo.correctPosition(this, plate_t,ff, 1, 1) ;
  		}
     	for (int n= 0; n<NumberOfImages; n++) {


    	  	 isPatched = false;
     	  	 patchFrame = 0.;

    		 // A patch may inhibit knife frames; its film gap is then subtracted from both frames.
    		 if (p[n].gi.pto != null) {
    	   		 isPatched = evo.inhibitFramesForPatches(p[n].gi.pto);
    	   		 patchFrame = p[n].gi.pto.filmgap;
    		 }

    		 double nx, ny;
    		 nx = getKongFrame(knifeType, plate_t, false, n);
    		 ny = getKongFrame(knifeType, plate_t, true, n);

   	  	 // The reduction stops at zero: frame 3 with gap 1 gives 2, while gap 4 gives 0.
   	  	 if (isPatched) {
    	 		if (nx < patchFrame){
    	 			nx = 0.;
    	 			}
    	 		else {
    	 			nx -= patchFrame;
    	 		}

    	 		if (ny < patchFrame) {
    	 			ny = 0.;
    	 		}
    	 		else {
    	 			ny -= patchFrame;
    	 		}
   	  	 }
    		 
    		 // Without position correction, an image whose frames or final frame would grow past
    		 // the stored values is marked unpositioned; shrinking keeps it positioned.
    		 if (!evo.correctPositions) {
    			 if (nx > p[n].gi.getKBLR() || ny > p[n].gi.getKBTB() || ff > p[n].gi.getFinalFrame() ) {
     				p[n].gi.setPositioned(false);
     			 }
    			}

      		p[n].gi.setKBLR(nx);
      		p[n].gi.setKBTB( ny);      		
    		p[n].gi.setFinalFrame( ff);
    	}
		boolean warning = false;
		filmgap = 0.;
    	// The warning fires only while bevelWarningCount is zero or less, and only for the first
    	// positioned image whose patch film gap is below the plate thickness. Incrementing the
    	// count suppresses the warning on later calls while the count stays positive.
    	if (knifeType != 0 && evo.bevelWarningCount <= 0) {  

    		  for (int no=0; no< NumberOfImages; no++) {
        		if (p[no].gi.isPositioned()) {
        			filmgap = 0.;
        			if (p[no].gi.pto != null) {
        				filmgap = p[no].gi.pto.filmgap;
        				if (filmgap < plate_t) {
        					warning = true;
        					evo.bevelWarningCount++;
        					break;
        				}
        			}
        		}
        	}
    	}

    	// When beveled frames are not allowed for patches, each thin-gap patch image is
    	// unpositioned if a knife is selected, whether or not a warning was raised.
    	if (!evo.allowBevelFrameForPatch) {  
  		  for (int no=0; no< NumberOfImages; no++) {
    		if (p[no].gi.pto != null) {
    			filmgap = p[no].gi.pto.filmgap;
    			if (filmgap < plate_t) {
    				if (knifeType > 0) p[no].gi.setPositioned(false);
    			}
    		}
    	  }
    	}
    	// The warning is reported only when kong is active in evo's defaults.
    	return warning & evo.def.getKongActive();
    }



	/**
	 * Returns thickness divided by the tangent of the knife angle; for example, thickness 1.14 at
	 * 45 degrees gives 1.14. The result is zero with no knife, or when the image's patch film gap
	 * is at least plate_t. The top flag does not enter the result, and any exception, such as a
	 * knifeType outside kAngles, yields 0.
	 */
	public double getKongFrame(int knifeType, double thickness, boolean top, int no) {
		double frame = 0.;
		try {

	    	double filmgap = 0.;
	    	if (p[no].gi.pto != null) {
	   			filmgap = p[no].gi.pto.filmgap;
	     	}
	   	   	if (knifeType == 0) {
	   	   		frame = 0.;
	   	   	}
	   	   	else
	   	   	if (filmgap >= plate_t) {
	   	   		frame = 0.;
	   	   	}
	   	   	else {
	   	   		double angle = XLDataModel.kAngles[knifeType];
	   	   		frame = thickness/ Math.tan(Math.PI * angle / 180.0);
	   	   	}
		}
		catch(Exception e) {};
   	   return frame;
	}
    
	public void resetDispImage() {
		for (int n = 0; n < NumberOfImages; n++) {
			p[n].setDispImage(null);
		}
	}
	
	
	 public double[] getUsedAreas(boolean kongActive) {
		 
		 // Returns used area, plate area and border-frame area, all in square metres from
		 // millimetre inputs, and stores the first two in totalUsedArea and totalArea. Only the Y
		 // value (mode 0) of getMyArea is read.
		 DPoint a = getMyArea( kongActive);
		 totalUsedArea =a.getY()/1000000.;  // in m2
		 totalArea = this.getPlateWidth()*this.getPlateHeight() / 1000000.;
		 // The fgac and fgec borders run along the width, and fgaa and fgea along the height. For
		 // example, fgac 10 on width 1000 adds 10000 mm², which is 0.01 m².
		 double allRedFrames = this.plate_fgac* getPlateWidth();
		 allRedFrames += this.plate_fgec*getPlateWidth();
		 allRedFrames += this.plate_fgaa*getPlateHeight();
		 allRedFrames += this.plate_fgea*getPlateHeight();
		 allRedFrames /= 1000000.;
		 double[] res = new double[3];

		 res[0] = totalUsedArea;
		 res[1] = totalArea;
		 res[2] = allRedFrames;
		 return res;
	 }

	 public double getUsed(Par p, int mode, boolean kongActive) {

		// Knife frames count only when the caller asks for them and a knife is selected.
		boolean active = kongActive & knifeType > 0;
		double w = p.gi.getXLength (mode, active, p.gi.getFinalFrame() );
        double h = p.gi.getYLength(mode, active, p.gi.getFinalFrame(),true);
    	return (w*h);
	 } 
	
	private double getUsedSpace(int mode, boolean kongActive) {
		// Sums getUsed over positioned images only.
		double res = 0.;
		for (int n = 0; n < NumberOfImages; n++) {
			if (p[n].gi.isPositioned()) {
            	res += getUsed(p[n], mode, kongActive);
			}
		}
		return res;
	}
	
	
	private DPoint getMyArea(boolean kongActive) {
		// X holds the mode 1 total and Y the mode 0 total.
		DPoint r = new DPoint(0., 0.);
		r.setX(getUsedSpace(1, kongActive));
		r.setY(getUsedSpace(0, kongActive ));
		return r;
	}
	
	/**
	 * @param area used area of every part in m2
 	 * @return returns the used area in % depending on the total area of the plate
	 */
	public double getAreaInPercent(double area) {
		 // Converts m² back to mm² before dividing by plate height and width; for example, 0.25 m²
		 // on a 1000 by 500 plate gives 50. A zero plate size yields infinity or NaN rather than
		 // an exception.
		 area *= 1000000;
		 return 100.*area / getPlateHeight() / getPlateWidth();
	 }
	
	/**
	 * @param area used area of every part
	 * @param maxArea total area the used area should relate to
	 * @return returns the used area in % depending on the total area
	 */
	public double getAreaInPercent(double area, double maxArea) {
		// maxArea must be in the same unit as area; zero gives infinity or NaN.
		return  100.*area/maxArea;
	}
	
	public Par getDefaultPar() { 	
    	// A fresh default Par that also takes the job's current image distance, crop mark flag and
    	// circumference.
    	Par p = new Par();
      	p.Pdefault();
      	p.gi.setImageDistance(getGlobal_img_dist());
      	p.setCropMarks(CropMarks);
      	p.setCircumference(getCircumference());
      	return p;
    }
    
    public  void setToDefault(FixedSet fs) {

    	// loadAJob is raised so the guarded setters below accept the fixed set's values, and it is
    	// lowered again at the end.
    	setLoadAJob(true); 
    	// The circumference is set before the loop so that each new Par picks it up through
    	// getCircumference().
    	setCircumference(fs.Circumference);
		// Fills all max slots with fresh Par objects, regardless of NumberOfImages.
		for (int i = 0; i < max; i++) {
  		  this.p[i] = new Par ();  		
  		  this.p[i].Pdefault(); // do default
  			// now go to material specific settings	
  		this.p[i].setCircumference(getCircumference());
  		this.p[i].engraveRPM = fs.defSpeed;
  		this.p[i].Focusoffset =0;
  		this.p[i].mirror = fs.defMirror;
  		this.p[i].gi.setImageDistance(fs.img_dist);
  		this.p[i].setCropMarks(fs.CropMarks);
  		this.p[i].cutfile = fs.cutfile;
   		}
   		 setPlateHeight(fs.plate_h);
   		 plate_w = fs.plate_w;
   		 setGlobal_img_dist(fs.img_dist);
   		 plate_fgac = fs.plate_fgac;
   		 plate_fgec = fs.plate_fgec; 
   		 plate_fgaa = fs.plate_fgaa;
    	 plate_fgea = fs.plate_fgea;    	
    	 left_reserve = fs.left_reserve;
    	 knifeType = fs.knifeType;
    	 plate_name  = fs.plate_name;
 		 lenPath  = fs.WorkingDir;
 		 setResultDir(fs.ResultFolder);
     	 setLoadAJob(false);
 	}
     
    public Par getParAt(int i) { 
    	return p[i];
    }
    
    public void setParAt(Par p, int i) {
    	this.p[i] = p;
     }

    public void setNumberOfImage(int n) {
		NumberOfImages = n;
	} 
    
    public void setJPath(String v) {jPath=v;}
    public void setJFile(String v) {jFile=v;}
    
    
	public String 	getJobName() {
		// Builds a file name from the current time with spaces turned into underscores, then an
		// underscore, a random number from 0 to 9999 and the .cdi extension. The month
		// abbreviation follows the default locale of SimpleDateFormat.
		String wert = "";
		SimpleDateFormat datef = new SimpleDateFormat ("dd MMM yyyy HH_mm_ss");
		long millis = (new Date()).getTime();
		wert += datef.format(new Date(millis));
		// add an extra random number
		wert +=  "_"+ (int)(10000.*Math.random());
		if (wert != null)
			wert = wert.replace(' ', '_');
		wert +=  ".cdi";

		return  wert;
	}
	
	/**
	 * @return returns a string with the base name of the cdi file plus "@", the current time in ms
	 * modulo 100000000 and a random number below 1000
	 */
	public String 	getUnigueJobId() {
	
		String wert = "";
		wert = Converter.getBaseName(jFile);
		long millis = (new Date()).getTime();
		millis =(millis % 100000000);
		// Time and random part are joined without a separator, so the suffix length varies; for
		// example, time 12345678 and random 42 give base@1234567842.
		wert += "@" +millis + (int)(1000.*Math.random());
		return  wert;
	}

  	public void presetJobObject(JobObject o) {
  		// Copies settings from another job but not its Par array. Order matters: the plate height
  		// is set before the circumference, so setCircumference may clamp it afterwards.
  		System.out.println("JobObject.presetJobObject() CustomPath="+o.CustomPath );
		setLoadAJob(true);
  		CustomPath 	=  o.CustomPath ;
  		lenPath 		=  o.lenPath ;
  		drumName		= o.drumName;
  		drumType = o.drumType;
  		partType = o.partType;
   		lenFile 	=  o.lenFile;
  		jPath 	=  o.jPath; 
  		jFile 		=  o.jFile;
  		jTime 		=  o.jTime;
  		mylarItem 		=  o.mylarItem;
  		tapeItem 	=  o.tapeItem;
  		supportItem=   o.supportItem;
  		edit 		=  o.edit; 
  		newJob 	=  o.newJob;  	
   		StartPath 	=  o.StartPath;
   		GuiPath 	=  o.GuiPath;
   		JobFile = o.JobFile;
  		TargetPath 	=  o.TargetPath;
  		this.tifoutTargetPath = o.tifoutTargetPath;
  		setTargetHost( o.getTargetHost());
  		setResultDir(o.getResultDir());
   		cleanUp 		=  o.cleanUp ;
   		setRemovePositioned(o.getRemovePositioned());
     	plIndex = o.plIndex;
    	plate_t 		=  o.plate_t ;
    	plate_type 		=  o.getPlate_type() ;
    	setPlateHeight(o.getPlateHeight()) ;
    	plate_w 		=  o.getPlateWidth() ;
    	setGlobal_img_dist(o.getGlobal_img_dist());
    	plate_fgac 		=  o.plate_fgac ;
    	plate_fgec 		=  o.plate_fgec ;
    	plate_fgaa 		=  o.plate_fgaa ;
    	plate_fgea		=  o.plate_fgea ;
    	plate_name		= o.plate_name;
     	patchbottomleft	= o.patchbottomleft;
      	// These references are shared, not copied.
      	mScale = o.mScale;
      	dScale = o.dScale;
      	aux_left = o.aux_left;
      	aux_right = o.aux_right;
      	aux_top = o.aux_top;
      	aux_bottom = o.aux_bottom;
    	advb =o.advb;
       	left_reserve = o.left_reserve;
       	knifeType = o.knifeType;
     	registerFontW = o.registerFontW;
    	registerFontH = o.registerFontH;
     	usedArea = o.usedArea;
     	CDIMode = o.CDIMode;
     	setName(o.getName());
     	setCircumference(o.getCircumference());
     	System.out.println("presetJobObject CDIMode="+CDIMode+ " Circumference="+ getCircumference());

     	// The source's loadAJob and autoMode are copied here, but the final setLoadAJob(false)
     	// then sets loadAJob to false whatever the source held.
     	loadAJob = o.loadAJob;
     	autoMode = o.autoMode;
     
      	r_mode = o.r_mode;
      	doTranform90 = o.doTranform90;
    	setLoadAJob(false);
  	}
  	
  	
  	public void checkTransForm90() {
  		// Clears the scan orientation on each image that has it when r_mode is not 1. The field
  		// keeps the result for the last image only, and false when there are no images.
  		boolean doTranform90 = false;
  		for (int i = 0; i < NumberOfImages; i++){
      		doTranform90 =  r_mode  != 1 & p[i].getScanOrientation();
      		if (doTranform90)  p[i].setScanOrientation(false);  
         	}
       	this.doTranform90 = doTranform90;
  	} 
     
  	public void printContent() { //nur zum test
    	RegisterMark rm;
 	// Prints each image's file and, when register pairs exist, the colour letter of the left mark
 	// of the first pair.
 	for (int i = 0; i < NumberOfImages; i++){
 			System.out.print("JobObject() printContent image nr."+ i+" = "+ p[i].images); 
 			if (p[i].regp != null) {
 				// only the first register pair is printed
 				int n = 0;
 				if (n < p[i].regp.size()) {
 					RegPair rp = (RegPair) p[i].regp.elementAt(n);
 					rm = rp.getLeft();
 	    			System.out.println(" "+rm.colorLetter);
 				}
 			}
 			else System.out.println("");
  			   		
     	}     	
    	
  	}
  	
      public  boolean isPChildPositioned(int no) {
      	// True when any positioned premount child other than image no exists.
      	boolean isPChildPositioned = false;
      	for (int q = 0; q < NumberOfImages; q++) {
      		if (q != no && p[q].gi.isPositioned() && p[q].isPreMountChild()) {
      			isPChildPositioned = true;
      			break;
      		}
      	}
      	return isPChildPositioned;
      }

      public  boolean isPMotherPositioned(int no) {
        	// True when any positioned premount mother other than image no exists.
        	boolean isPMotherPositioned = false;
        	for (int q = 0; q < NumberOfImages; q++) {
        		if (q != no && p[q].gi.isPositioned() && p[q].isPreMountMother()) {
        			isPMotherPositioned = true;
        			break;
        		}
        	}
        	return isPMotherPositioned;
        }

	public boolean isHDFlexo() {
      // True as soon as one positioned image is HD flexo.
      boolean hd = false;
    for (int n = 0; n < NumberOfImages; n++) {
	  if (p[n].gi.isPositioned() && p[n].isHDFlexo()) {
	     hd = true;
	     break;
	  }    
     }
 	return hd;
  	}

  	   public int getImageType(boolean pp) {
    	 // Highest type among non-hidden images, counting only positioned ones unless pp is true.
    	 // The result is 0 when none qualify, so negative types never appear.
    	 int max_type = 0;  
    	    for (int n = 0; n < NumberOfImages; n++) {
    		  if (!p[n].isHidden && (p[n].gi.isPositioned() ||  pp )){ //if only considering positioned images
    			  	if ( p[n].type > max_type) max_type = p[n].type;
    		  }    
    	     }
    	 	return max_type;
      	}

  	   public int[] findFilesInJob(String in) {
  		   // Compares base names case-insensitively and returns each matching image index in
  		   // ascending order, or null rather than an empty array when none match.
  		   String inBase = Converter.getBaseName(in);
  		   Vector <Integer> res = new Vector <Integer> (); 
  		   String name;
  		   for (int n = 0; n < NumberOfImages; n++) {
  			  name = Converter.getBaseName(p[n].images);
  			  if (inBase.equalsIgnoreCase(name)) {
  				 res.addElement(new Integer(n)); 
  			  }
  			   
  		   }
  		   if (res.size()<=0) return null;
  		   int[] r = new int[res.size()];
  		   for (int n=0; n < res.size(); n++) {
  		       r[n] = res.elementAt(n).intValue();
  		   }
  		   return r;
  	   }

  	   public int choosePremountKnife(Par p) {
    		// Returns -1 when the image has no patch or its patch is not a premount; otherwise 0
    		// for post-cut patches and 1 for the rest.
    		boolean premount = false;
    		int ret =-1;
    		if (p.gi.pto != null) {
    			premount = (p.gi.pto.ppDev== EskoPatcherModel.PREMOUNT)?true:false;
    			if (premount) {
    				ret = (p.gi.pto.postCut)? 0 : 1; 
    			}
    		}
    		return ret;
    	}
  	   
  	 public boolean isMixedPmChild(int no) {
 		 // True when image no is a premount patch and some positioned premount patch has a
 		 // different postCut setting. Image no itself cannot trigger this, because its postCut
 		 // equals its own.
 		 boolean premount = false;
 		 boolean postCut = false;
 		 boolean premountPatch = false;
   		if (p[no].gi.pto != null) {
   			premountPatch = (p[no].gi.pto.ppDev == EskoPatcherModel.PREMOUNT) ?true:false;
   			postCut = p[no].gi.pto.postCut;
   		}
 		 if (!premountPatch) return false;    // only check if image no is a pm patch 
 		 for (int n = 0; n < NumberOfImages; n++) {
	    		if (p[n].gi.isPositioned()) {
	    			if (p[n].gi.pto != null) {
	        			premount = (p[n].gi.pto.ppDev  == EskoPatcherModel.PREMOUNT)?true:false;
	        			if (premount) {
	        				boolean pc = p[n].gi.pto.postCut;
	        				if (pc != postCut) return true; 
	        			}
	        		}
	    			
	    		}
 		 }
		return false;  	  		 
  	 }

	public double getPlate_fgaa() {
		return plate_fgaa;
	}

	public void setPlate_fgaa(double plate_fgaa) {
		this.plate_fgaa = plate_fgaa;
	}

	public long getDueDate() {
			// Earliest positive due date among positioned images; Long.MAX_VALUE means none has
			// one.
			long dd = Long.MAX_VALUE;
  	    for (int n = 0; n < NumberOfImages; n++) {
  		  if (p[n].gi.isPositioned() &&  p[n].dueDate >0 && p[n].dueDate < dd ){
  			  dd = p[n].dueDate;
  		  }
  	     }
  	 	return dd;
			
			
		}
	

	public void setAux_left(double aux_left) {
		this.aux_left = aux_left;
	}

	public double getAux_left() {
		return aux_left;
	}

	public void setAu_left(int au_left) {
		this.au_left = au_left;
	}

	public int getAu_left() {
		return au_left;
	}
	/**
	 * Image numbers kept without duplicates by addSetPos.
	 */
	Vector <Integer>  posIm = new Vector <Integer>();
	
	public void  addSetPos (int no, boolean on) {
		
		// Adds no when on is true and no is absent, and removes it when on is false and no is
		// present. Repeated calls leave posIm unchanged.
		int idx = -1;
		idx = hasImage(no);

		if (!on ) {
			if ( idx >= 0) posIm.removeElementAt(idx);
		}
		else 
			if (idx < 0) posIm.addElement(new Integer(no));	
	}
	
 	private int hasImage(int no) {
		Integer tmp;
		// Linear search that returns the position of no in posIm, or -1.
		int ok = -1;
		for (int n = 0; n < posIm.size(); n++) {
			tmp = posIm.elementAt(n);
			if (tmp.intValue() == no) {
				ok = n; 
				break;
			}
		}
		return ok;
	}
 	
	public int getPlate_type() {
		return plate_type;
	}

	public void setPlate_type(PlateElement pe) {
			this.plate_type = pe.type;
	}

	public  void setPlatePropertiese(PlateElement pe) {
		// plate_t feeds the knife frame and bevel checks in setExternalFrames and getKongFrame.
		this.plate_type = pe.type;
		this.plate_t = pe.thickness;
	}
	
	public boolean isFlexoPlate() {
		return getPlate_type() != Plates.FILM;  // is not a plexi flate
	}

	public int getNumberOfPositionedImages() {
		// Counts only images marked positioned, among the first NumberOfImages slots.
		int nr = 0;

		for (int no = 0; no < NumberOfImages; no++) {
			if (p[no].gi.isPositioned()) {
				nr++;
			}
		}

		return nr;
	}

	public double getGlobal_img_dist() {
		return global_img_dist;
	}

	public void setGlobal_img_dist(double global_img_dist) {
		this.global_img_dist = global_img_dist;
	}


}
