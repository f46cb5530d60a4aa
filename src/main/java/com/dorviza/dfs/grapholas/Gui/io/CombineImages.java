/*
 * Builds the combined plate output for a job of positioned images. It loads and checks the job,
 * verifies resolutions and parameters, writes a blit control file through SaveControlFile and runs
 * the blit through StepIt. It then writes the parameter, cutting, mounting and preview files that
 * go with the result. After each SaveControlFile call, that object's outname, resLen, tagFile,
 * outputfile, marks and offsets are copied into fields here, and later steps such as
 * doSpecialOutput and addBatch read them. A normal run calls setParent, initJobO, then
 * calculatePlate or createBeamBatchJob, then doSpecialOutput; batch mode splits the job into
 * horizontal stripes, makes one parameter file per stripe and joins them.
 */
package com.dorviza.dfs.grapholas.Gui.io;

import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Gui.DispMethods;
import com.dorviza.dfs.grapholas.Gui.DisplayRules;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.GuiMain;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.LenFont;
import com.dorviza.dfs.grapholas.Gui.MainMethods;
import com.dorviza.dfs.grapholas.Gui.Models.EskoPatcherModel;
import com.dorviza.dfs.grapholas.Gui.Models.PlateIdResolution;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Gui.Patcher.AVObject;
import com.dorviza.dfs.grapholas.Gui.Patcher.HeafordObject;
import com.dorviza.dfs.grapholas.Gui.Patcher.MakroflexObject;
import com.dorviza.dfs.grapholas.Gui.Patcher.PlatePatcher;
import com.dorviza.dfs.grapholas.Gui.Patcher.RegPair;
import com.dorviza.dfs.grapholas.Gui.Patcher.RegisterMark;
import com.dorviza.dfs.grapholas.Gui.PlateIdBase;
import com.dorviza.dfs.grapholas.Gui.Plates;
import com.dorviza.dfs.grapholas.Gui.Plugins.KBJdfCreator;
import com.dorviza.dfs.grapholas.Gui.Plugins.KongsBerg;
import com.dorviza.dfs.grapholas.Gui.Plugins.KongsbergReserveObject;
import com.dorviza.dfs.grapholas.Gui.Plugins.VirtualPlotDevice;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.BSLTransformationObject;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.GFileObject;
import com.dorviza.dfs.grapholas.Tools.GStaggerCutObject;
import com.dorviza.dfs.grapholas.Tools.GetSystemPath;
import com.dorviza.dfs.grapholas.Tools.ImageObject;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.LenTag;
import com.dorviza.dfs.grapholas.Tools.LineCount;
import com.dorviza.dfs.grapholas.Tools.Microdot;
import com.dorviza.dfs.grapholas.Tools.NilsC;
import com.dorviza.dfs.grapholas.Tools.ProgressInterface;
import com.dorviza.dfs.grapholas.Tools.Quality;
import com.dorviza.dfs.grapholas.Tools.ReadText;
import com.dorviza.dfs.grapholas.Tools.SDBox;
import com.dorviza.dfs.grapholas.Tools.Utils;
import com.dorviza.dfs.grapholas.VersionInfo;
import com.dorviza.dfs.grapholas.framework.dfs.Orientation;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Area2D;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2D;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2DD;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.plateid.PlateIDPropertiesText;

import java.io.File;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.ProgressMonitor;

/**
 * One instance works on one job at a time. initJobO recreates the per-job collections, while
 * fields such as outsave, kongfile and the register-mark state keep their values across calls
 * until a later step overwrites them.
 */
public class CombineImages {

	public final static boolean doNew = true;
	/**
	 * Names of the raster-operation modes; doAddReserveFile writes two of them into its command
	 * list as "rop=fill" and "rop=or".
	 */
	public final static String[] modes = { "window", "replace", "fill", "transparent","overlay","xor","or","and","geq","leq" };
	ProgressMonitor progressMonitor;
	JFrame parent;
	
	/**
	 * Handed into each SaveControlFile and copied back from it afterwards, so the next control
	 * file starts from the value the previous one left.
	 */
	double stripeOutheight=0;
	Vector lpi, fileModeFiles, lcinfo;
	public Quality.Beamset bs;
	public double advance_res;
	boolean debug = false;

	/**
	 * Reset to empty in initJobO; bitBlt adds outputfile to allpositionedFiles only after a
	 * successful non-preview blit.
	 */
	Vector allpositionedFiles, allInputFiles, allImageKeys;
	/**
	 * One SDBox per positioned image, appended in calculatePlate; only initJobO clears it, so
	 * repeated calculatePlate calls on the same job keep adding entries.
	 */
	Vector<SDBox> allImagePositions;
	/**
	 * pImages collects the file names of the tif previews made in doSpecialOutput; mountFiles is
	 * passed into the mounting workflow objects and replaced by their list afterwards.
	 */
	Vector pImages, mountFiles;
	Vector<RmLabel> marksPerPatch;
	DPoint[] marksPosPerPatch;	
	
	Vector illuPatches = null, illuParent=null;
	/**
	 * File names without a directory, set by doSpecialOutput or calculateBatch when the .acm map
	 * file is written; kongfile2 is only set for dual output outside IScript mode.
	 */
	String kongfile = null, kongfile2 = null;
	String kf_jdf = null, kf_cgf = null;
	String outname, tagFile;
	Vector<String> myCropLines;
	String outjob, resLen;
	public VirtualPlotDevice cadObject = null;
	BSLTransformationObject bsltrans=null;
	/**
	 * Extra command-line option for StepIt: empty, or " -p" followed by a log file path, as set by
	 * doLogDir.
	 */
	String prot = "";
	boolean mother=false, pmChildren=false;
	long total_size;
	String outputfile;
	public MakroflexObject mfo;
	public HeafordObject hfo;
	public AVObject avo;
	int  opt;
	double actual_res;
	double timeFactor;
	double uioffset;
	boolean patched;
	boolean full, scanO[];
	boolean testform[], trans90;
	boolean previewOnce = false;
	boolean tiff_xmirr, tiff_ymirr;
	String ctrlFile, rt;
	/**
	 * tistr is an underscore plus the epoch seconds taken in setParent, used by doLogDir to give
	 * copied log files a unique name.
	 */
	String errorInfo[] = null, error, tistr;
	DPoint minPoint;
	EnvironmentObject evo;
	ProgressInterface pif;
	UpdateInterface ui;
	
	/**
	 * Only copies the TIFF mirroring flags; the remaining state is set up by setParent and
	 * initJobO.
	 */
	public CombineImages(EnvironmentObject evo, UpdateInterface ui){
		this.evo=evo;
		this.ui=ui;
		tiff_xmirr=evo.tiff_xmirr;          
		tiff_ymirr=evo.tiff_ymirr;          
	}
	
	/**
	 * Call this before bitBlt, because doLogDir appends tistr to copied file names and tistr stays
	 * null until this runs, which puts the text null into those names.
	 */
	public void setParent(JFrame par, ProgressInterface pif){
		parent=par;
		// Seconds since the epoch, so for 123456 s the suffix becomes "_123456".
		long time = new Date().getTime()/1000;
		tistr="_"+(new Long(time)).toString();
		illuPatches=null; illuParent=null;
		this.pif = pif;
	}
	
	
	/**
	 * Replaces co's command list with the commands that place the reserve files of one stripe,
	 * then adjusts co.outDimension and moves co.kb_start and co.kb_end into plate coordinates.
	 * When co.kro[index].vertical is set, the reserves are placed left and right along x;
	 * otherwise they go on top and bottom along y, with clipping when there is more than one
	 * stripe. co.kro must not be null, which calculatePlate only ensures when reserves were set
	 * up.
	 */
	public static CalcObject doAddReserveFile(PrintWriter prs, CalcObject co, JobObject jobO, DBox bounds) {
		System.out.println("---doAddReserveFile(): bounds="+bounds);
		
		co.setCommands(new Vector<String>());

		// A non-batch job has batch -1 and uses the first reserve object; in batch mode each
		// stripe uses the reserve object with its own index.
		int index=0;
		if(co.batch>=0) index=co.batch;
		
		DBox reserve = null;
		double cutPos = 0;
		
		if(co.kro[index].vertical){
			// horizontal direction => vertical reserves
			
			if(co.kro[index].reserveFileName1 !=null){
				// handle reserves on prefeed side
				reserve = new DBox(jobO.getFGAA(), jobO.getFGAC(), co.kro[index].reserveBounds1.getWidth(), co.kro[index].reserveBounds1.getHeight());
				
				// include e.g. kongsberg marks in the length-file
				co.getCommands().addElement("offset="+reserve.getX()+":"+reserve.getY());
				// Each placement is an "offset=x:y" line followed by the quoted file name, so the
				// file lands at the reserve origin.
				co.getCommands().addElement("\"" + co.kro[index].reserveFileName1 + "\"");
				 
				// adjust the real output size
				co.outDimension.setWidth(reserve.getX()+reserve.getWidth());
				// The output spans up to the reserve's right and top edges. For example, FGAA 10
				// and reserve width 30 give x 10 and width 40.
				co.outDimension.setHeight(reserve.getY()+reserve.getHeight());
				co.outDimension.setX(reserve.getX());
				
				// The map start and end points are relative to the reserve, so the reserve origin
				// is added: kb_start (2,3) with a reserve at (10,5) becomes (12,8).
				co.kb_start = new DPoint(reserve.getX()+co.kb_start.getX(), reserve.getY()+co.kb_start.getY());
				co.kb_end   = new DPoint(reserve.getX()+co.kb_end.getX(), reserve.getY()+co.kb_end.getY());
			}
			
			if(co.kro[index].reserveFileName2 !=null){
			
				
				// handle reserves on cutting side
				
				double xpos = bounds.getMaxX() - co.batchXoffset;
				// xpos is the job's right edge in stripe-local coordinates. With maxX 500 and
				// batchXoffset 200 it is 300; if overwriting the second border is allowed, a
				// reserve 20 wide moves left to 280 so it lies inside the job.
				if(co.allowToOverwrite2ndBorder) xpos -= co.kro[index].reserveBounds2.getWidth();
				
				reserve = new DBox(xpos, jobO.getFGAC(), co.kro[index].reserveBounds2.getWidth(), co.kro[index].reserveBounds2.getHeight());
				
				int fg=0;
				boolean doFill = false;
				
				// Mark boxes are filled with foreground 0 at positions relative to the reserve;
				// the second mark is only drawn on the last side.
				if(co.kro[index].firstMarkBox!=null){
					Box2DD b = co.kro[index].firstMarkBox;
					co.getCommands().addElement("rop=fill fg="+fg+
							" pos="+(reserve.getX()+b.getX())+":"+(reserve.getY()+b.getY())+ 
							" "+b.getWidth()+":"+b.getHeight());
					doFill|=true;
				}
				if(co.kro[index].secondMarkBox!=null && co.kro[index].lastSide){
					Box2DD b = co.kro[index].secondMarkBox;
					co.getCommands().addElement("rop=fill fg="+fg+
							" pos="+(reserve.getX()+b.getX())+":"+(reserve.getY()+b.getY())+ 
							" "+b.getWidth()+":"+b.getHeight());
					doFill|=true;
				}
				
				
				// If any box was filled, the raster op is switched to "or" before the reserve file
				// is placed, so the file is combined with the filled boxes.
				if(doFill) 	co.getCommands().addElement("rop=or");
				
				co.getCommands().addElement("offset="+reserve.getX()+":"+reserve.getY());
				co.getCommands().addElement("\"" + co.kro[index].reserveFileName2 + "\"");
								
			}
			
			// reserve is the last box built, meaning the cutting-side one if it exists. With
			// overwriting allowed, the output ends at the reserve's left edge; otherwise it ends
			// at its right edge.
			if(reserve!=null){
				if(co.allowToOverwrite2ndBorder){
					co.outDimension.setWidth(reserve.getX());
				} else {
					co.outDimension.setWidth(reserve.getX()+reserve.getWidth());
				}
				co.outDimension.setHeight(reserve.getY()+reserve.getHeight());
				
			} // else nothing changed
			
			
		} else {
			
			// handle reserves on prefeed side

			double finalFrame=0;
			// finalFrame comes from the first image; any exception while reading it leaves 0.
			try{
				finalFrame=jobO.p[0].gi.getFinalFrame();
			} catch(Exception e){
			}

			if(co.kro[index].reserveFileName1 !=null){
				DBox clip=null;
				// batch <= 0 covers both the non-batch case (-1) and the first stripe (0). The
				// clip width is the job width without batching, or maxX plus the final frame for
				// the first stripe: maxX 300 with a frame of 5 gives 305.
				if(co.batch<=0){
					double fep = bounds.getWidth();
					if(co.batch==0) {
						fep = bounds.getMaxX();
						if(finalFrame>0) fep+=finalFrame;
					} 

					// The clip starts at cutPos, which is 0 in this branch, so the first stripe
					// uses the reserve file from its left edge.
					clip = new DBox(cutPos, 0, fep, co.kro[index].reserveBounds1.getHeight());
					reserve = new DBox(jobO.getFGAA(), jobO.getFGAC(), bounds.getWidth(), co.kro[index].reserveBounds1.getHeight());

					co.kb_start = new DPoint(reserve.getX()+co.kb_start.getX(), reserve.getY()+co.kb_start.getY());
					co.kb_end   = new DPoint(reserve.getX()+co.kb_end.getX(), reserve.getY()+co.kb_end.getY());
				} else {

					// Later stripes start inside the reserve file at cutPos. For example,
					// batchXoffset 310 and FGAA 10 give cutPos 300; maxX 600 plus a frame of 5
					// gives cx 605, which is kept only if it does not exceed the reserve width.
					cutPos = co.batchXoffset - jobO.getFGAA();

					double cx = bounds.getMaxX();
					double bx = cx;
					if(finalFrame>0) {
						cx+=finalFrame;
						if(cx> co.kro[index].reserveBounds1.getWidth()){
							cx = bx;
						}
					}
					clip = new DBox(cutPos, 0, cx - jobO.getFGAA(), co.kro[index].reserveBounds1.getHeight());

					
					// Each stripe's output starts at its own origin, so the reserve is placed at x
					// 0 with the clipped width.
					reserve = new DBox(0, jobO.getFGAC(), clip.getWidth(), clip.getHeight());
				}

 
				co.getCommands().addElement("offset="+reserve.getX()+":"+reserve.getY());
				
				// The clip line is only written when the job has several stripes; a single stripe
				// places the whole reserve file.
				if(co.numberOfStripes>1) {
					co.getCommands().addElement("clip="+clip.getX()+":"+clip.getY()+":"+clip.getWidth()+":"+clip.getMaxY());
				}

				co.getCommands().addElement("\"" + co.kro[index].reserveFileName1 + "\"");
			
				// The output height grows to the bottom edge of the prefeed reserve.
				co.outDimension.setHeight(reserve.getY()+reserve.getHeight());
				
				if(co.kro[index].reserveFileName2 !=null){
					
					// The cutting-side reserve sits at the job's lower edge. With overwriting
					// allowed, it moves up by its own height, or by the clip height for later
					// stripes, so it overlaps the job instead of extending it.
					double ypos = co.getJobBounds().getMaxY();
					
					if(co.batch<=0){
						if(co.allowToOverwrite2ndBorder)
							ypos -= co.kro[index].reserveBounds2.getHeight() ;

						reserve = new DBox(jobO.getFGAA(), ypos, bounds.getWidth(), co.kro[index].reserveBounds2.getHeight());
					} else {
						if(co.allowToOverwrite2ndBorder)
							ypos -= clip.getHeight();
						
						reserve = new DBox(0, ypos, clip.getWidth(),  clip.getHeight());
					}
					int fg=0;
					boolean doFill = false;
							
					// The first mark is only drawn for the first stripe or a non-batch job,
					// because later stripes start to the right of it.
					if(co.kro[index].firstMarkBox!=null && co.batch<=0){
						Box2DD b= co.kro[index].firstMarkBox;
						
						co.getCommands().addElement("rop=fill fg="+fg+
							" pos="+(reserve.getX()+b.getX())+":"+(reserve.getY()+b.getY())+ 
							" "+b.getWidth()+":"+b.getHeight());
						doFill|=true;
					} 
					if(co.kro[index].secondMarkBox!=null && co.kro[index].lastSide){
						Box2DD b = co.kro[index].secondMarkBox;
						
						double x = reserve.getX()+b.getX();
						// In later stripes the mark's x is moved into stripe-local coordinates: a
						// mark at 450 with batchXoffset 310 is drawn at 140.
						if(co.batch>0) x = b.getX() - co.batchXoffset;
						
						co.getCommands().addElement("rop=fill fg="+fg+
							" pos="+x+":"+(reserve.getY()+b.getY())+ 
							" "+b.getWidth()+":"+b.getHeight());
						doFill|=true;
					}
					
					if(doFill)
						co.getCommands().addElement("rop=or");

					co.getCommands().addElement("offset="+reserve.getX()+":"+reserve.getY());
					
					if(co.numberOfStripes>1) {
						co.getCommands().addElement("clip="+clip.getX()+":"+clip.getY()+":"+clip.getWidth()+":"+clip.getMaxY());
					}

					co.getCommands().addElement( "\"" + co.kro[index].reserveFileName2 + "\"");

					// The final height is the job's maxY, plus the reserve height when the reserve
					// is appended instead of overlapping.
					if(co.allowToOverwrite2ndBorder)
						co.outDimension.setHeight(co.getJobBounds().getMaxY());
					else
						co.outDimension.setHeight(co.getJobBounds().getMaxY()+ reserve.getHeight());
				}
			
			}

			
			// Only the last stripe or a non-batch job sets the width. It is the reserve's right
			// edge minus the final frame and cutPos: a reserve at 0 that is 595 wide, with a frame
			// of 5 and cutPos 300, gives 290.
			if(co.batch==co.numberOfStripes-1 || co.batch<0) 
				co.outDimension.setWidth(reserve.getX()+ reserve.getWidth() - finalFrame - cutPos);

		}
		
		return co;
	}
	
	/**
	 * With no base name, every positioned image counts; with a base name, only images whose
	 * p_basename matches exactly count. Hidden images and images with isFtp set are always
	 * excluded.
	 */
	public static boolean useThisImage(Par p, String p_basename, CalcObject co){
		boolean allImgs=false;
		
		if(p_basename==null){
			allImgs = p.gi.isPositioned();
		} else {
			if(p.p_basename!=null)
				allImgs = p.p_basename.equals(p_basename);
			else 
				allImgs = false;
		}
		allImgs &= !p.isHidden;   
		 
		return (!p.isFtp & allImgs);
	}
	 
	/**
	 * Writes a header line, a COUNT line, then one "LC= A= S=" line per LineCount in lcinfo order,
	 * without UTF encoding. Any exception prints a stack trace and returns false.
	 */
	public static boolean writeTagInfo(String tagfile, Vector lcinfo){
	
		try{
			File fdes = new File(tagfile);
			boolean utf = false;
			PrintWriter pts = EnvironmentObject.getPrintWriter(fdes, utf);

			pts.println("_BSL_RIPINFO0");
			pts.println("COUNT="+lcinfo.size());
			for(int n=0; n < lcinfo.size(); n++){
				LineCount tmp  = (LineCount) lcinfo.elementAt(n);
				pts.println("LC="+tmp.lc+ " A="+tmp.angle+" S="+tmp.dotshape);
			}
			pts.close();

		} catch (Exception e){
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	
	/**
	 * Called by bitBlt after a successful blit; the result of delete is not checked.
	 */
	private void deleteTagFile(){
		if(tagFile!=null){
			File tfi = new File(tagFile);
			tfi.delete();
		}
	}
	
	/**
	 * Returns the colour letter of the first register mark of the first image whose file name
	 * starts with base, skipping images without marks. Because the match is by prefix, base "A"
	 * also matches "AB.len".
	 */
	public static String getColorindexFromBasename(JobObject jobO, String base){
		if(base==null) return null;
		
		for(int n=0; n < jobO.NumberOfImages; n++){
			if(jobO.p[n].images.startsWith(base)){
				
				RegisterMark rm = getFirstRegisterMark(jobO.p[n]);
				if(rm!=null) {
					return rm.colorLetter;
				} 
			}
		}
		return null;
	}

	/**
	 * Uses the same prefix match as getColorindexFromBasename and returns the first matching
	 * index; it returns -1 for a null base or when nothing matches.
	 */
	public static int getIndexFromBasename(JobObject jobO, String base){
		if(base==null) return -1;
		
		for(int n=0; n < jobO.NumberOfImages; n++){
			if(jobO.p[n].images.startsWith(base)){
				return n;
			}
		}
		return -1;
	}
	
	/**
	 * Deletes every regular file in evo.Home whose name starts with "cropLine_"; subdirectories
	 * are left alone.
	 */
	public void flushCropImages(){
		File fi = new File(evo.Home);
		String list[] = fi.list();

		for(int n=0; n < list.length; n++){
			File f=new File(evo.Home, list[n]);
			if(f.isFile()){
				if(list[n].startsWith("cropLine_")){
					f.delete();
				}
			}
		}
	}

	/**
	 * Loads the job and returns its image number.
	 * @param dir
	 * @param file
	 * @param job
	 * @param jobO1
	 * @return
	 */
	public int getNrOfImages(String dir, String file, HandlePar job, JobObject jobO1){
		// The job is loaded into a separate JobObject that takes its presets from jobO1.
		// getImageNr is the highest image index, which initJobO turns into a count by adding one,
		// so 3 here means four images.
		JobObject jobO= new JobObject(evo.dProp.MaxImages);
		jobO.setToThisdefault();
		jobO.presetJobObject(jobO1);

		jobO = job.loadJob(jobO, dir+file, false, 0);

		return jobO.getImageNr();
	}

	/**
	 * Recreates the per-job collections, loads the job, checks the final frames and prepares each
	 * image (rip scale, unique id, staggered cut, transforms, front text). It returns null when
	 * loading fails or a final frame does not match, and the caller must then stop or reload.
	 */
	public JobObject initJobO(JobObject jobO, HandlePar job, String dir, 
						String file, boolean firstPass, boolean isPP){

		allpositionedFiles = new Vector();
		allInputFiles = new Vector();
		allImageKeys = new Vector();
		allImagePositions = new Vector<SDBox>();
		pImages = new Vector();
		mountFiles = new Vector();
		previewOnce = false;
		full = false;
		if(debug){
			System.out.println("CombineImages.initJobO() [1]  jobO:");
			displayJobInfo(jobO);
		}
		
		int hotindex=0;
		// The job is always loaded at index 0 first and reloaded with job.selectedIndex only when
		// that index differs.
		jobO=job.loadJob(jobO, dir+file, false, hotindex);
		
		if(job.selectedIndex!=hotindex){
			jobO = job.loadJob(jobO, dir+file, false, job.selectedIndex);
		}
		
		// A negative image number means loading failed; only a log line is written before
		// returning null.
		if(jobO.getImageNr()<0){
			String txt[]= new String[1];
			txt[0]="Can not load "+dir+file;
			evo.log.writeLog("CombineImages:Error loading job.");
			return null;
		}

		PlateElement pe = evo.plates.elementAt(jobO.getPlateName());
		jobO.setPlatePropertiese(pe); 
		
		// getImageNr is the last index, so an image number of 3 gives NumberOfImages 4.
		jobO.NumberOfImages = jobO.getImageNr()+1;
		
		// test finalFrame consistency, skipped for PP
		double finalG=0;
		
		boolean mismatch=false;
		// Skipped for PP. The first image whose final frame differs from the default is
		// unpositioned and the loop stops; if reading a frame throws, finalG keeps the previous
		// value, starting at 0.
		if(!isPP){
			for(int nn=0; nn < jobO.NumberOfImages; nn++){
				try{
					finalG=jobO.p[nn].gi.getFinalFrame();
				} catch(Exception e){}

				if(finalG != evo.def.finalFrame){
					jobO.p[nn].gi.setPositioned(false);
					jobO.addSetPos(nn,false);
					mismatch=true;
					break;
				}
			}
		} 

		// On a mismatch the user sees the expected frame, the default frames are applied to the
		// job and null is returned, so the job has to be loaded again.
		if(mismatch){
			String txt[]= new String[3];
			txt[0]= evo.blang.getMessage(416);
			txt[1]= evo.formatValueWithUnit(evo.def.finalFrame);

			new Alarmbox(evo, parent, txt, Alarmbox.ALARM);
			jobO.setExternalFrames(evo, evo.def.finalFrame);
			txt= new String[2];

			txt[0]="Error loading file "+dir+file;
			txt[0]="Please try again.";
			evo.log.writeLog("CombineImages:Error loading job, because of wrong finalFrame.");
			return null;
		}


		// here we must slice the imported masters into the subtiles
		// if needed
		for(int n=0; n < jobO.NumberOfImages; n++){

			// checkImage works on a copy; only rip scale, unique id, transforms and bsltrans are
			// copied back into the job.
			Par tp = jobO.p[n].copyPar(jobO.p[n]);
			Par cp = job.checkImage(tp, evo.drives, tp.crc, jobO.jTime);
			jobO.p[n].setRipScale(cp.getRipScale());
			jobO.p[n].uniqueId= cp.uniqueId;

			// Only tif images with stagger lines get a stagger-cut object. An exception in
			// doStaggeredCut leaves jobO as it was, because the assignment is skipped.
			if(Converter.isImageType(jobO.p[n].images, ".tif")){
				GStaggerCutObject stco = new GStaggerCutObject();

				stco.stagHeight = jobO.p[n].stagHeight;
				stco.stagShrink = jobO.p[n].stagShrink;
				stco.stagLines  = jobO.p[n].stagLines;
				stco.lineEnd  = jobO.p[n].lineEnd;

				if(jobO.p[n].stagLines!=null && jobO.p[n].stagLines.size()>0)
					cp.gstco = stco;
			}

			try{
				jobO = evo.doStaggeredCut(jobO, n, cp, cp.gstco, false);
			} catch(Exception e){}
			jobO.p[n].gi.pto =cp.gi.pto;
			jobO.p[n].fto =cp.fto;

			jobO.p[n].bsltrans=cp.bsltrans;

			// Front text is turned on only when merge front text is enabled and this is not a PP
			// run.
			jobO.p[n].gi.setFrontText(evo.def.getMergeFronttext() & !isPP,
					evo.getMergeFont().getActualFontHeight(), evo.def.kt_orientation);
			
		}

		return jobO;
	}

	/**
	 * testform must hold at least NumberOfImages entries; isTestform is restored from it by index.
	 */
	public void resetTestForm(JobObject jobO){
		int max=jobO.NumberOfImages;
		
		for(int i=0; i < max; i++){
			jobO.p[i].isTestform = testform[i];
		}
	}
	
	/**
	 * Collects one image per batch output. It is created on the first addBatch call with room for
	 * numberOfStripes images and is never reset here.
	 */
	JobObject outsave=null;
	/**
	 * Appends the current outname as the next image of outsave, placed at x = batchXoffset. Size
	 * and resolution are read from its .len header, and the clip covers the whole image.
	 */
	public void addBatch(JobObject workJob, CalcObject co){

		if(outsave==null){
			outsave = new JobObject(co.numberOfStripes);
			outsave.presetJobObject(workJob);
			outsave.setToThisdefault();
			outsave.NumberOfImages=1;
			outsave.plane=workJob.plane;
			outsave.pixelplus=workJob.pixelplus;
			outsave.selectedWorkflow=workJob.selectedWorkflow;
			outsave.outType=workJob.outType;
			outsave.setImageNr(0);
		}	

		// getImageNr of outsave is the next free slot, because each call ends by setting both the
		// image number and NumberOfImages to n+1. After two calls both are 2.
		int n = outsave.getImageNr();

		outsave.p[n].images=outname;
		
		System.out.println("this.outname="+this.outname+" batchXoffset="+co.batchXoffset);
		
		// Stripe images sit side by side along x, at the offset where doAddReserveFile and
		// createBeamBatchJob placed them.
		outsave.p[n].gi.setPosition(co.batchXoffset,0);
		outsave.p[n].gi.setPositioned(true);
		outsave.addSetPos(n, true);
		
		outsave.p[n].gi.setImageDistance(0,0,0,0);

		evo.batchModeJobName = workJob.jFile;

		// If the header cannot be read, the image keeps its default size and resolution, and only
		// the position is set.
		LenHead lh = new LenHead(workJob.getCustomPath(), outname, evo.drives);
		if(!lh.error){
			outsave.p[n].gi.setImageRes(lh.getAdvance(), 1.0 / lh.getYres());
			outsave.p[n].gi.setUnclippedWidth(lh.getXsize());
			outsave.p[n].gi.setUnclippedHeight(lh.getYsize());
			
			outsave.p[n].gi.setClipStart(0,0);
			outsave.p[n].gi.setClipEnd(outsave.p[n].gi.getImageWidth(), outsave.p[n].gi.getImageHeight());
		}
		
		outsave.p[n].setCircumference(workJob.getCircumference());

		PlateElement tmp = new PlateElement();
		tmp.type = workJob.getPlate_type();
		outsave.setPlate_type(tmp);

		outsave.setPlateWidth(workJob.getPlateWidth());
		outsave.setPlateHeight(workJob.getPlateHeight());
		outsave.isredir=true;		
		n++;
		outsave.NumberOfImages=n;
		outsave.setImageNr(n);
	}
	
	/**
	 * Joins all story elements into one string and stores each char's low 8 bits as one byte, so
	 * size equals both the char and byte count. For example, U+00E9 becomes 0xE9 and U+20AC
	 * becomes 0xAC.
	 */
	public static LenTag createStoryTag(EnvironmentObject evo){

		String res="";
		for(int n=0; n < evo.story.size(); n++){
			res += evo.story.elementAt(n);
		}

		LenTag lt= new LenTag();
		lt.name="_BSL_STORY";
		lt.size=res.length();

		char c[] = res.toCharArray();
		lt.info = new byte[c.length];

		for(int n=0; n < c.length; n++)
			lt.info[n]=(byte)c[n];

		return lt;

	}	

	
	
	/**
	 * Verifies that the selected pictures have the same
	 * resolution
	 * @param jobO
	 * @param max
	 * @param mode
	 *
	 * @return 0 if accepted, otherwise the error number
	 */
	public int checkMResolution(JobObject jobO, int max, int mode){
		int error_no;
		String txt[];
		
		// verifyResolution returns 71 for unequal resolutions and -1 otherwise; this method maps
		// every result other than 71 to 0.
		error_no = verifyResolution(jobO.p, max);
		if(error_no == 71) {
			txt=new String[2];
			txt[0]=evo.blang.getMessage(error_no);

			// Unequal resolutions may only be confirmed when allowed and mode is 0; otherwise an
			// alarm is shown and 71 is returned. A declined confirmation also returns 71.
			if(!evo.dProp.getAllowUnequalResolutions() || mode!=0){ 
				txt[1]=evo.blang.getMessage(303)+" .....";
				Alarmbox al = new Alarmbox(evo, parent, txt, Alarmbox.ALARM);
				evo.log.writeLog("Error: Resolution of the images are not equal, rescaling in engraving could happen, aborting...");
				return error_no;
			}

			txt[1]=evo.blang.getMessage(59);
			Alarmbox al = new Alarmbox(evo, parent, txt, Alarmbox.CONFIRMATION);

			if(!al.OK) return error_no;

			evo.log.writeLog("Warning: Resolution of the images are not equal, rescaling in engraving will happen !");
		} 
		return 0;
	}

	/**
	 * True as soon as any of the first num images asks for crop marks; hasLabel below does the
	 * same for labels.
	 */
	public static boolean hasCropmarks(Par p[], int num) {
		for(int i=0; i < num; i++){
			if(p[i].getCropMarks()) return true;
		}
		return false;
	}
	
	
	
	public static boolean hasLabel(Par p[], int num) {
		for(int i=0; i < num; i++){
			if(p[i].useLabel()) return true;
		}
		return false;
	}
	
	/**
	 * Looks only at frame index 3 of each of the first num images.
	 */
	public boolean hasFrames(Par p[], int num) {
		for(int i=0; i < num; i++){
			if(p[i].gi.getFrame(3) > 0)
				return true;
		}
		return false;
	}

	/**
	 * Allows optimisation only when opt > 0, mode is set, there are at most 19 images, and no
	 * positioned visible image has a y drop, is rotated, or uses stagger with an x repeat above
	 * one (except ymode1 5). A single such image is enough; more images also need opt >= 2, full
	 * set, no overlap and separate x ranges.
	 */
	public static boolean checkOptimize(Par p[], int max, 
				int opt, boolean mode, int type, boolean full, EnvironmentObject evo, UpdateInterface ui)
	{
		if(opt<=0) return false;
		if(!mode) return false;
		if(max>19) return false;

		int pos=0;
		for(int n=0; n < max; n++){
			if(p[n].gi.isPositioned() && !p[n].isHidden) {
				pos++;
				
				if( (p[n].gi.yDrop != 0.0) || 
						(p[n].gi.getUsedStagger()!=0.0 
							&& p[n].gi.ymode1 !=5 
							&& p[n].gi.getXRep() >1)){
					System.out.println("CombineImages.checkOptimize() wrong stagger mode! n="+
										n+" yDrop="+p[n].gi.yDrop+
										" stagger="+p[n].gi.getUsedStagger()+
										" ymode="+p[n].gi.ymode1);
					return false;
				}

				// no rotated images for optimisation
				if(p[n].wasRotated ) return false;
			}
		}
		
		// With exactly one positioned visible image, no overlap or spacing checks are needed.
		if(pos==1) return true;
		
		if(opt<=1) return false;
		if(!full) return false;
		
		
		DisplayRules dr = new DisplayRules(null, evo, ui);
		for(int n=0; n < max; n++){
			if(p[n].gi.isPositioned() && !p[n].isHidden) {
				
				DPoint posi = p[n].gi.getPosition();
				
				// check if overlapping first
				DisplayRules.OverlapObject res = dr.checkOverlapping(p, n, max, type);
				if(res!=null){
					System.out.println("CombineImages.checkOptimize(): overlapping !");
					return false;
				}

				// im1a and im1e are the x start and end of image n; each later image is compared
				// with this range.
				double im1a = posi.getX();
				double im1e = posi.getX()+p[n].gi.getXLength();

				// now check left start/end => Overlaps are checked earlier

				for(int i=n+1; i<max; i++){
					if(p[i].gi.isPositioned() && !p[i].isHidden){
						double im2a = p[i].gi.getPosition().getX();
						double im2e = p[i].gi.getPosition().getX()+p[i].gi.getXLength();

						// Rejects a later image whose start or end falls inside image n's range.
						// With A at 0..100, B at 100..200 passes, while B starting at 50 fails.
						if(im2a < im1e && im2a >= im1a) return false;
						if(im2e >= im1a && im2e < im1e) return false;
					}
				}
			}
		}	
		return true;

	}
	
	/**
	 * Searches for all Separations where we have the complete
	 * picture for a certain separation.
	 * 
	 * @param jobO
	 * @return
	 */
	public Vector findAllPatchedSeparations(JobObject jobO){
		// Counts, for each base name, how many patched images or masters are present. Masters
		// expect 1 and patched images expect the patch count of the first one seen; only bases
		// whose count equals the expected number are returned. A base with 4 patches but only 3
		// present is left out.
		int max = 26,  cnt[], maxpat[], index=0, z, n;
		String codes[] = new String[max];
		
		cnt = new int[max];
		maxpat = new int[max];

		for(n=0; n < jobO.NumberOfImages; n++){

				if(jobO.p[n].isPatched || jobO.p[n].sepType == Par.MASTER){
					String base = jobO.p[n].p_basename;
					if(jobO.p[n].sepType==Par.MASTER) base = Converter.getBaseName(jobO.p[n].images); 
					
					// codes is filled from the front, so the search can stop at the first empty
					// slot.
					z = baseIsinVector(codes, base);
					if(z<0) {
						codes[index]=base;
						if(jobO.p[n].sepType==Par.MASTER)
							maxpat[index] = 1;
						else
							maxpat[index] = jobO.p[n].getNumberOfPatches();
						
						cnt[index++] = 1;
					} else {
						cnt[z]++;
					}
				}
		}

		Vector v = new Vector();
		// index is the number of distinct bases found; the first index entries of codes, cnt and
		// maxpat belong together.
		for(n=0; n < index; n++){
			if(cnt[n] == maxpat[n]) 
				v.addElement(codes[n]);
		}
		return v;
	}
	
	/**
	 * Returns the position of code, or -1 when an empty slot or the end of the array is reached
	 * first.
	 */
	private int baseIsinVector(String codes[], String code){
		for(int n=0; n < codes.length; n++){
			if(codes[n]==null) return -1;

			
			if(codes[n].equals(code))
				return n;
		}
		return -1;
	}

	
	/**
	 * Scans the register pairs in order and returns the first non-null left mark; it returns null
	 * when regp is null or has no left mark.
	 */
	public static RegisterMark getFirstRegisterMark(Par p){
		if(p.regp!=null){
			for(int z=0; z < p.regp.size(); z++){
				RegPair rp = (RegPair)p.regp.elementAt(z);
				RegisterMark trm = rp.getLeft();
				if(trm!=null) return trm;
			}
		}
		return null;
	}
	

	
	/**
	 * Case-insensitive; every element of v must be a String, or the cast fails.
	 */
	public static boolean isDuplicate(String name, Vector v)
	{
		for(int n=0; n < v.size(); n++){
			if(((String)v.elementAt(n)).equalsIgnoreCase(name)) return true;
		}
		return false;
	}
	
	/**
	 * Patched images take the job name from p_basename, other images from their file name.
	 */
	public static String getJobName(Par p){
		String jobname=null;
		
		if(p.isPatched){
			jobname = Converter.getJobName(p.p_basename);
		} else {
			jobname = Converter.getJobName(p.images);
		}
		
		return jobname;
	}
	
	/**
	 * Prints the mark count of each register pair and then exits the process with status 1, so it
	 * never returns.
	 */
	public void debugRegpairs(JobObject jobO){
		for(int n=0; n < jobO.NumberOfImages; n++){
			for (int i = 0; i < jobO.p[n].regp.size(); i++) {
				RegPair rp = (RegPair) jobO.p[n].regp.elementAt(i);
				System.out.println("CombineImages.debugRegpairs() rmNo="+rp.getSize());
								
			}
		}
				
		System.exit(1);
	}
	
	/**
	 * Asks PlatePatcher for the EPS file name, passing only the separations for which all patches
	 * are present.
	 */
	public String findEpsFileName(GuiMain gui, String pa, JobObject jobO ){
		Vector seps = findAllPatchedSeparations(jobO);

		PlatePatcher pp = new PlatePatcher(ui, parent, gui.evo);
		
		String t = pp.getEpsFileName(pa, seps, jobO);
		
		// free memory
		pp = null;
		
		return t;
	}

	/**
	 * Writes the cut/mounting output and the previews of the patched separations.
	 * 
	 * @param pif
	 * @param jobO
	 * @param job
	 * @param co
	 * @param so
	 * @param noProgress
	 * @param mode
	 * @return
	 */
	public CalcObject doSpecialOutput(ProgressInterface pif, JobObject jobO, HandlePar job,
			CalcObject co, StartObject so, boolean noProgress, int mode){
		// Runs after the main output. It writes the .acm map file when that is active, then makes
		// preview, mounting and optional HQ-tiff output for complete patched separations, and
		// finally deletes the temporary label files. outname is saved and restored around the
		// preview work, because each SaveControlFile call overwrites it.
		int i;
		boolean neg=evo.def.PPImportsNegFiles;
		
		String pa=so.pa;

		boolean noMarks = false;
		// noMarks is only asked for illu jobs; all other jobs count as having marks.
		if(co.illu) noMarks = ui.hasNoMarks();

		Par savepar = getSavePar(jobO);
		
		// check for patched images
		patched = false; mother = false; pmChildren = false;
		// The flags are ORed over all images; mother and pmChildren only count positioned images.
		for(i=0; i < jobO.NumberOfImages; i++){
			patched |= jobO.p[i].isPatched;
			mother |= jobO.p[i].gi.isPositioned() & jobO.p[i].isPreMountMother();
			pmChildren |= jobO.p[i].gi.isPositioned() & jobO.p[i].isPreMountChild();
		}
	 
		boolean drill = (evo.def.ppDevice==EskoPatcherModel.HOLES);
		if(drill && co.illu){
			System.out.println("CI.doSpecialOutput() this.drillV="+marksPerPatch);
		}
		

		
		boolean doKong = hasFrames(jobO.p, jobO.NumberOfImages) & evo.def.getKongActive();
		doKong = evo.def.getKongActive();
		
		// but we are prevented from Kong output if we are premount-mother
		doKong &= !mother;
		

		// The map file is only written for non-illu jobs that are not premount mothers, into pa +
		// jobbase + ".acm".
		if(doKong && !co.illu){
			// create the map file
			String kf= pa+co.jobbase+".acm";

			DPoint corner = new DPoint(evo.def.cornerX, evo.def.cornerY);

			
			// The zero points are the start and end points that doAddReserveFile moved into plate
			// coordinates.
			DPoint zero[]= new DPoint[2];
			zero[0] = co.kb_start;
			zero[1] = co.kb_end;
			
			// Offset vectors 3 and 4 are optional and stay null when co has none.
			DPoint offsetVector[]= new DPoint[4];
			offsetVector[0] = new DPoint(co.kb_offV1.getX(), co.kb_offV1.getY());
			offsetVector[1] = new DPoint(co.kb_offV2.getX(), co.kb_offV2.getY());
			if(co.kb_offV3!=null)
				offsetVector[2] = new DPoint(co.kb_offV3.getX(), co.kb_offV3.getY());
			if(co.kb_offV4!=null)
				offsetVector[3] = new DPoint(co.kb_offV4.getX(), co.kb_offV4.getY());

			System.out.println("CI.doSpecialOutput(): co.kb_offV1="+co.kb_offV1+" co.kb_offV2="+co.kb_offV2);
			
			boolean doShiftToZero = true;
			
			
			

			String tmp = "";
			// The illu flag passed to the writer comes from the TARGETTIFCONV bit of co.mode[0],
			// not from co.illu.
			boolean illu = (co.mode[0] & MainMethods.TARGETTIFCONV)>0;
			
			boolean ok = new KongsBerg(evo, ui).writePositionControlFile(
					doShiftToZero,
					kf, jobO, zero, offsetVector, evo.log, corner, evo.dProp.xlIncrement,
					(int)(evo.dProp.xlTolerance/evo.dProp.xlIncrement), false, mode, illu);
			
			// A failed map file returns at once with CUTFILEOUTPUTFAILED, skipping previews and
			// label cleanup.
			if(!ok) {
				co.ok=false;
				co.setError_no(JobCreationErrorCodes.CUTFILEOUTPUTFAILED);
				evo.log.writeLog("Can not save the Kongsberg plot file! "+kf );
				return co;
			} else {
				// Names are stored without a directory. In IScript mode the map name becomes
				// .dfscut and matching .jdf and .cgf names are set; otherwise those two are empty
				// strings.
				kongfile = co.jobbase+".acm";
				if(evo.def.IScript){
					kongfile = co.jobbase+".dfscut";
					kf_jdf = co.jobbase+".jdf";
					kf_cgf = co.jobbase+".cgf";
				} else {
					kf_jdf="";
					kf_cgf="";
				}
				
				tmp = outname;
			}

			
			// Dual output writes a rotated copy of the .acm file, but not in IScript mode.
			if(evo.def.dualout && !evo.def.IScript) {
				kongfile2= evo.rotateAcmFile(pa, kongfile, true);
			}

			
			evo.log.writeLog("KongsBerg map file done outname="+outname);
		} 

		// myOutname keeps the main output name so the preview loops can overwrite outname freely.
		String myOutname = outname;
		
		boolean pmwf = (evo.def.ppDevice==EskoPatcherModel.PREMOUNT);
		
		// When marks are suppressed, previews are still made for the premount device.
		boolean doOutPut = (!noMarks) | pmwf;
			
		// create the preview files of the patched separations
		if(patched & doOutPut & !previewOnce){
			previewOnce = true;
			
			String outf = resLen;
			jobO.doTranform90=trans90; 
			
			Vector seps = findAllPatchedSeparations(jobO);
			for(i=0; i < seps.size(); i++){
				String s = (String)seps.elementAt(i);
			}
			
			// The preview flag is added to co.mode[0] and stays set in co after this method
			// returns.
			if(evo.def.PreviewWithImages) co.mode[0]= co.mode[0]+MainMethods.PPPREVIEWWITHIMAGES;
			else co.mode[0]= co.mode[0]+MainMethods.PPPREVIEW;

			String p_basename=null;
			
			for(i=0; i < seps.size(); i++){
				p_basename = (String)seps.elementAt(i);
				
				// Each preview starts at x offset 0 with no crop lines carried over from the
				// previous one.
				co.batchXoffset=0;
				myCropLines=null;
				
				// SaveControlFile starts from the current mark and offset state; all its results
				// are copied back below before the next separation is processed.
				SaveControlFile scf = new SaveControlFile(evo, marksPerPatch, marksPosPerPatch,
					minPoint, lcinfo, uioffset,stripeOutheight, ui, debug);
				
				co = scf.saveControlFile(parent, co, jobO, savepar, evo.dProp.bitMem, job,
						evo.dProp.bit_mode, neg, p_basename, false);
				
				marksPerPatch = scf.marksPerPatch;
				marksPosPerPatch = scf.marksPosPerPatch;
				minPoint = scf.minPoint;
				lcinfo = scf.lcinfo;
				total_size = scf.total_size;
				uioffset = scf.uioffset;
				stripeOutheight = scf.stripeOutheight;
				
				outname = scf.outname;
				resLen  = scf.resLen;
				tagFile = scf.tagFile;
				outputfile = scf.outputfile;

				if(!co.ok) {
					evo.log.writeLog("CombineImages.calculatePlate() Can not create the preview control file !");
				} else {
					// The preview .len is blitted and then converted to tif from job.jPath +
					// resLen; only successful conversions add a name to pImages.
					bitBlt(co, jobO, pif, job, co.ctrlPath, true, noProgress);
					
					String rest = StartJob.convertLenToTif(evo, parent, this.pif, job.jPath + resLen, jobO, noProgress);
					if(rest==null)
						evo.log.writeLog("CombineImages.calculatePlate() Error converting to tif:"+co.jobbase+resLen);
					else
						pImages.add(Converter.getFileName(rest));
				}
			}
			// reset, as it was set to the value of the last preview file
			resLen=outf;
			
			// resLen was overwritten by each preview and is restored first. A null or empty result
			// then sets NOCUTFILESCREATED and returns before the HQ pass and label cleanup.
			co.allVds= writeMountingControlFiles(co, jobO, so, seps, co.allVds);
			if(co.allVds==null || co.allVds.size() <= 0 ){
				co.setError_no(JobCreationErrorCodes.NOCUTFILESCREATED);
				co.ok = false;
				return co;
			}

			// The HQ pass repeats the control file with the HQ flag set and blits it, without tif
			// conversion.
			if(evo.def.HQ_tiff){
				for(i=0; i < seps.size(); i++){
					p_basename = (String)seps.elementAt(i);

					// calculate the HQ-tiff file and make control file
					myCropLines=null;
					
					SaveControlFile scf = new SaveControlFile(evo, marksPerPatch, marksPosPerPatch,
							minPoint, lcinfo, uioffset,stripeOutheight, ui, debug);

					co = scf.saveControlFile(parent, co, jobO, savepar, evo.dProp.bitMem, job,
							evo.dProp.bit_mode, neg, p_basename, evo.def.HQ_tiff);

					marksPerPatch = scf.marksPerPatch;
					marksPosPerPatch = scf.marksPosPerPatch;
					minPoint = scf.minPoint;
					lcinfo = scf.lcinfo;
					total_size = scf.total_size;
					uioffset = scf.uioffset;
					stripeOutheight = scf.stripeOutheight;
					
					outname = scf.outname;
					resLen  = scf.resLen;
					tagFile = scf.tagFile;
					outputfile = scf.outputfile;
					
					if(!co.ok) {
						evo.log.writeLog("CombineImages.calculatePlate() Can not create the HQ-Tiff control file !");
					} else {
						bitBlt(co, jobO, pif, job, co.ctrlPath, true, noProgress);
					}
				}
			}
		}
		// The main output name is restored whether or not previews ran.
		outname = myOutname;

		// dispose of the generated label files
		int z, q;
		// Deletes each register mark's label file and the image's job label file; failed deletes
		// are only logged.
		for(i=0; i < jobO.NumberOfImages; i++){
			for(z=0; z < jobO.p[i].regp.size(); z++){
				RegPair rp = (RegPair) jobO.p[i].regp.elementAt(z);
				
				for(q=0; q < rp.getSize(); q++){
					RegisterMark trm = rp.getMarkAt(q);
					
					if(trm!=null && trm.getRegLabelFile()!=null){
						File fil = new File(trm.getRegLabelFile());
						if(!fil.delete()){
							evo.log.writeLog("CombineImages.calculatePlate() cannot remove temporary reg. file:"+trm.getRegLabelFile());
						}
					}
				} // end reg loop
			
				if(jobO.p[i].getJobLabelFile()!=null){
					File fil = new File(jobO.p[i].getJobLabelFile());
					if(!fil.delete()){
						evo.log.writeLog("CombineImages.calculatePlate() cannot remove temporary job-label file:"+jobO.p[i].getJobLabelFile());
					}
				}
			} // end regPair loop
		}
		
		return co;
	}



	/**
	 * Chooses the mounting workflow from evo.def.ppDevice and returns its list of output files;
	 * any other device value returns allVds unchanged. Each workflow's mountFiles list replaces
	 * this object's list.
	 */
	private Vector writeMountingControlFiles(CalcObject co, JobObject jobO,  StartObject so,Vector seps, Vector allVds) {
		// here we must write the mounting tapes...
		int mountingDevice=-1;
		boolean fmode=false;
		String pa= so.pa;
		

		mountingDevice = evo.def.ppDevice;
		for(int n=0; n < jobO.NumberOfImages; n++){
				if(jobO.p[n].isPatched && 
						(jobO.p[n].gi.isMaster || jobO.p[n].group<0)){
					fmode=ui.isIllu();
					break;
				}
		}
		
		String mf;
		mf=co.jobbase;
		
		PlatePatcher pp = new PlatePatcher(ui, parent, evo);
		
		DPoint mScale = jobO.getMScale();
		DPoint dScale = jobO.getDScale();
		System.out.println(
				"ci.writeMountingControlFiles() dScale.y="+dScale.getY()+
				" mScale.y="+mScale.getY());
		
		// The plot, premount, bifebi and hole-drilling devices share the plot workflow; the four
		// digital devices share the digital workflow, which also sets mfo, avo and hfo; mount-cut
		// has its own workflow.
		switch(mountingDevice){
			case EskoPatcherModel.PLOT:
			case EskoPatcherModel.PREMOUNT:
			case EskoPatcherModel.BIFEBI:
			case EskoPatcherModel.HOLES: // drillmachine
				OutPutPlotWF oppw = new OutPutPlotWF(evo, cadObject, so.centerLine, bsltrans, mountFiles, debug);
				allVds = oppw.doPlotWf(pp, jobO, pa, seps, allVds, scanO);
				mountFiles = oppw.mountFiles;
				break;
			case EskoPatcherModel.MACROFLEX:
			case EskoPatcherModel.AVFLEXOLOGIC:
			case EskoPatcherModel.HEAFORD:
			case EskoPatcherModel.FAMM:
				// The digital devices use jobbasename as the file base when it is set, and jobbase
				// otherwise.
				if(co.jobbasename!=null) mf = co.jobbasename;
				
				OutPutDigitalWF opdw = new OutPutDigitalWF(evo, cadObject, so.centerLine, bsltrans, mountFiles, debug);
				allVds = opdw.doDigitalMount(pp, jobO, pa, seps, allVds, mf, scanO);
				
				mountFiles = opdw.mountFiles;
				
				mfo= opdw.mfo;
				avo= opdw.avo;
				hfo= opdw.hfo;
				break;


			case EskoPatcherModel.MOUNTCUT:   
				OutPutMountWF opmw = new OutPutMountWF(evo, cadObject, so.centerLine, bsltrans, mountFiles, debug);
				allVds = opmw.doMountCut(pp, jobO, pa, seps, allVds);
				mountFiles = opmw.mountFiles;
				break;

		}
		pp=null;
		return allVds;
	}

	
	/**
	 * Percent-encodes a string: letters, digits and / - _ . * @ pass unchanged, a space becomes
	 * %20, and each other char is encoded as its UTF-8 bytes in lowercase hex. For example, "a bä"
	 * becomes "a%20b%c3%a4". It returns null for null input.
	 */
	public static String ToHex(String st){
		if(st==null) return null;
		
		StringBuffer retval = new StringBuffer(st.length() + 20);
		// alphanumerics and a few safe characters pass unmodified,
		// space and all other characters are percent-encoded as UTF-8
		
		char[] charArr= new char[1];
		
		for (int i=0; i<st.length(); i++) {
			char ch = st.charAt(i);

			if ((ch >= '0' && ch <= '9') || (ch >= 'a' && ch <= 'z') ||
					(ch>='A' && ch <= 'Z') || ch == '/' || ch == '-' ||
					ch=='_' || ch=='.' || ch=='*' || ch=='@')
				// if it's alphanum or even in the approved array
				retval.append(ch);
			else 
				if(ch==' ') retval.append("%20");
				else {
		
					try{

						charArr[0]=ch;
						// Each char is encoded on its own, so a char above 0x7F gives two or three
						// %xx groups.
						byte str [] = new String(charArr).getBytes("UTF8");
						for(int j=0; j < str.length; j++){
							String ss = Integer.toHexString(str[j]&0xff);

							retval.append('%');
							// A byte below 0x10 gets a leading zero, so a tab becomes "%09".
							if(ss.length()<2) retval.append("0");
							retval.append(ss);
						}


					} catch(Exception e){
						e.printStackTrace();
					}

			}
		}
		return retval.toString();
	}	
	
	/**
	 * Reads the bounds from the IPC file and builds a JDF from seven parameters, then zips the JDF
	 * with the existing base + ".cgf" into base + ".dfscut". It returns the zip name without its
	 * directory, or null when JDF creation or zipping fails. postcut selects the plate thickness
	 * and "Flexo Plate" instead of the fixed 1000.0 and carrier sheet.
	 */
	public static String createPPZipFile(EnvironmentObject evo, String aPath, String pfile, 
			  JobObject jobO, int wf, boolean postcut) {
		
		String path = aPath;
		String file = pfile;
		String base = Converter.getBaseName(file);
		// Returns null when the file has no bounds line, and that null is passed on to the
		// dimension helpers.
		DPoint box = getBoundsFromIpcFile(path+pfile);
		boolean mirr = evo.def.kong_mirrorX |  evo.def.kong_mirrorY;
		KBJdfCreator kbJdf = new KBJdfCreator(path, base+".jdf");
		boolean isFlexoPlate;
		
		String[] params = new String[7];
		
		String cfile = base+".cgf";
		params[0]= ToHex(cfile);
		// The parameters are filled out of order; their positions, not the order of the
		// statements, decide their meaning for KBJdfCreator.
		params[2]= (postcut ? evo.dProp.premountPostThickness+"" : "1000.0");
		params[3]= KBJdfCreator.getDimensionString(box);     
		params[5]= (mirr ? "1" : "0");
		params[1]= (postcut ? "Flexo Plate" : "Flexo Carrier Sheet" ); // mounting paper type part 1
		params[6]= "Flexo Carrier Sheet";   // mounting paper type part 2
		params[4]= evo.def.mapping;

		isFlexoPlate = postcut;
		
		Area2D<Double> dim = KBJdfCreator.getDimension(box);
		
		boolean ok=kbJdf.create(params, isFlexoPlate, dim);
		String zipfile = path+base+".dfscut";
		String pathfile= path+base+".cgf";
		
		if(ok){
			// The zip holds the .jdf and the .cgf from the same directory.
			if(kbJdf.zipFiles(path+base+".jdf", pathfile, zipfile, false)){
				return Converter.getFileName(zipfile);
			} else {
				System.out.println("Can not create the IPC zip file:"+zipfile);
			}
		}
		
		return null;
	}

	/**
	 * Returns the two values of the first "// #DFS_Bounds=" line that has exactly two
	 * comma-separated fields. "// #DFS_Bounds=210.5,297" gives (210.5, 297), and a field that
	 * cannot be parsed becomes 0. A line with another field count is skipped; no match returns
	 * null.
	 */
	public static	DPoint getBoundsFromIpcFile(String pfile) {
		DPoint ret = null;
		
		Vector<String> v = Utils.readTextFile(pfile, "UTF-8", false);
		
		String match = "// #DFS_Bounds=";
		
		if(v!=null && v.size()>0){
			for(int n=0; n < v.size(); n++){
				String line = v.elementAt(n);
				int i = line.indexOf(match);
				
				if(i>=0){
					String tmp = line.substring(i+match.length(), line.length());
					String t[] = Utils.getSeparatedValuesS(tmp, ',');
					if(t!=null && t.length==2){
						ret = new DPoint(Converter.getDouble(t[0], 0), 
								Converter.getDouble(t[1], 0) );
						
						return ret;
					}
				}
			}
		}
		
		return ret;
	}
	
	
	
	/**
	 * Runs one blit for the current control file and returns true when StepIt reports no error. It
	 * also updates evo.def.bitTimeFactor, deletes the tag file on success, records the output for
	 * non-preview runs and removes the images' IPC files.
	 */
	public boolean bitBlt(CalcObject co, JobObject jobO, ProgressInterface pif, 
			HandlePar job, String controlFile, boolean preview, boolean noProgress){

	
	timeFactor = evo.def.bitTimeFactor;

	
	ctrlFile = controlFile;
	
		long millis = new Date().getTime();
		// total_size is scaled to millions: 50,000,000 gives leng 50.
		double leng=total_size;
		leng/=1000000;

		// The estimated duration is leng times the stored factor, so 50 and 2 give 100.
		int dau = (int)(leng*timeFactor); 

		// copy the control file for later use
		doLogDir(Converter.getPath(controlFile), Converter.getFileName(controlFile), evo.logdir, co.jobbase+".bit");

		boolean doMulti=evo.isPP;
		
		// Before this, doLogDir copied the control file into evo.logdir and set prot, which StepIt
		// receives as an extra option.
		StepIt ste = 
			new StepIt (parent, evo, pif, evo.log,
					ctrlFile, prot, outputfile,
					total_size, noProgress, doMulti);
		
		// err is true when StepIt reports no error, despite its name.
		boolean err=!ste.getError();
	    ste = null;

	    // For jobs estimated at more than 2, the factor becomes the measured seconds per million;
	    // the millisecond count is divided as a long. For example, 40,500 ms for leng 50 gives
	    // 40/50 = 0.8. Smaller jobs reset the factor to 2.
	    if(dau>2){
	    	millis = (new Date().getTime())-millis;
	    	evo.def.bitTimeFactor=(millis/1000)/leng;
	    } else {
	    	evo.def.bitTimeFactor= 2;
	    }

	    // The tag file is only deleted after a successful blit.
	    if(err) deleteTagFile();
	    
		// Only final outputs go into allpositionedFiles; previews are left out.
		if(err & !preview) allpositionedFiles.addElement(outputfile);

		// remove IPC file no longer needed
		for(int n=0; n < jobO.NumberOfImages; n++){
			// IPC files are removed after every blit, including previews and failed runs.
			if(jobO.p[n].pidFile!=null){
				File fi = new File(jobO.p[n].ipath+jobO.p[n].pidFile);
				fi.delete();
			}
		}
		
		return err;
	
	}

	
	/**
	 * A crop-mark file path; doCropFile fills width and height from the file's .len header.
	 */
	static class CropFile {
		String cropfile;
		double width, height;
	}
	
	/**
	 * Returns the passed label file, rotated by 90 degrees
	 * for left or right orientation.
	 * 
	 * @param labelFile
	 * @param o
	 * @param home
	 * @return
	 */
	public static String convertTextToLen(EnvironmentObject evo, String error, String labelFile,	Orientation o, String home, boolean upperCase) {
	
		// Returns labelFile unchanged unless the orientation is LEFT or RIGHT. In that case the
		// external rotate command writes a 90-degree copy to labelFile + ".rot", which then
		// replaces the original; any failure returns null.
		String result = null, rt;
		
		boolean ok=true;
		
		if(ok){
			result = labelFile;
			
			
			// rotate it the right direction
			// but only if needed
			if(o==Orientation.RIGHT || o==Orientation.LEFT){

				rt=null;
				String rot_name = result+".rot";
				
				// The command result uses a leading "!" for failure, as the editlenhd call in
				// calculatePlate does.
				rt=new NilsC(null).cscj("rotate ", "-a90 -i\""+result+"\" -o\""+rot_name+"\"");

				if(rt.startsWith("!")){
					error = "Cannot create the text-.len file :"+rot_name;
					result = null;
				} else{
					// The original is deleted before the rename; a failed delete is only printed,
					// and the rename result alone decides success.
					File fil = new File(result);
					if(!fil.delete()){
						System.out.println("CombineImages.convertTextToLen() cannot remove temporary file:"+result);
					}
				
					
					fil = new File(rot_name);
					if(!fil.renameTo(new File(result))){
						error = "Cannot create the text-.len file :"+result;
						result = null;
					}
				}
			}
		}		
		return result;
	}

	/**
	 * A copy of the first image with the job's circumference; callers use it as the reference for
	 * machine parameters and for verifyParameter.
	 */
	public static Par getSavePar(JobObject jobO) {
		
		Par savepar=jobO.p[0].copyPar(jobO.p[0]);
		savepar.setCircumference(jobO.getCircumference());

		return savepar;
	}
	
	
	/**
	 * Prints clip, size and length values for each image; it only writes to standard output.
	 */
	public static void displayJobInfo(JobObject jobO){
		
		System.out.println(">>>>>>>>>>>>>>>>>> JobDebug Info <<<<<<<<<<<<<<<<<<<<<<<<<");
		
		for(int n=0; n < jobO.NumberOfImages; n++){
			
			DPoint end= jobO.p[n].gi.getClipEnd();
			System.out.println("JobObject="+jobO+" Index="+n);
			System.out.println("   Image="+jobO.p[n].images+" rot="+jobO.p[n].gi.getRotation());
			System.out.println("   width="+jobO.p[n].gi.getImageWidth()+" height="+jobO.p[n].gi.getImageHeight());
			System.out.println("   clipx="+end.getX()+" clipy="+end.getY());
			System.out.println("   xlength="+jobO.p[n].gi.getXLength()+" ylength="+jobO.p[n].gi.getYLength());
		}
		System.out.println(">>>>>>>>>>>>>>>>>> JobDebug DONE <<<<<<<<<<<<<<<<<<<<<<<<<");
	}

	
	
	
	/**
	 * Saves the positioned visible images as one batch parameter file and writes the .acm map when
	 * that is active. co.b_no reports the result: 0 on success, 1 when a rotated image or an
	 * over-tall y repeat blocks batching, -1 on a parameter, partial-plate or save error.
	 */
	public CalcObject calculateBatch(CalcObject co, 
			HandlePar job, JobObject jobO, String dir, Quality.Beamset qbs, int mode){

		int copyOfNOI=jobO.NumberOfImages, max = jobO.NumberOfImages;
		Par savepar = getSavePar(jobO);

		// illu here means TARGETTIFCONV conversion; verifyParameter and acceptPartialPlate both
		// skip their plate checks for it.
		boolean illu = (co.mode[0] & MainMethods.TARGETTIFCONV)>0;
		
		// An invalid parameter only stops the batch in CDI mode; otherwise the error code is
		// stored in co and processing goes on.
		JobCreationErrorCodes ec = verifyParameter(evo, savepar, jobO, evo.plates, jobO.doTranform90, illu);
		co.setError_no(ec);
		if(ec!=JobCreationErrorCodes.NOERROR && jobO.getCDIMode()){
			evo.log.writeLog("Batch:Some parameters in the image parameter for "+savepar.images+
					" are not valid ! err_no="+co.getError_no());
			co.b_no=-1;
			return co;
		}

		if(jobO.getCDIMode() && evo.dProp.CdiType != 4 && !illu) {
			co = acceptPartialPlate(evo, parent, co, jobO, savepar);
			if (!co.ok) {
				co.setError_no(JobCreationErrorCodes.USERABORT);
				co.b_no=-1;
				return co;
			}
		}
		
		// change name if we have a CDI
		int z=job.jFile.indexOf(".cdi");
		// outname is only changed when ".cdi" appears after the first char: "job.cdi" gives
		// "job_cdi.par". Otherwise it keeps its previous value.
		if(z>0) 
			outname =job.jFile.substring(0,z)+"_cdi"+".par";
		
		evo.log.writeLog("CombineImages.calculateBatch()  dir+file="+dir+outname);
		int pos=0;
		// Each positioned visible image met at index n moves the leftmost such image from n onward
		// into slot pos, by swapping copies, so the front of jobO.p ends up ordered by x.
		for(int n=0; n < max; n++){
			if(jobO.p[n].gi.isPositioned() && !jobO.p[n].isHidden){

				// exchange with the number at cell 'pos'
				int m = findLeftbound(jobO.p, n, max);

				// The swap uses copyPar so slots pos and m never share one Par object.
				Par tmp = jobO.p[pos].copyPar(jobO.p[pos]);
				jobO.p[pos] = jobO.p[pos].copyPar(jobO.p[m]);
				jobO.p[m] = jobO.p[m].copyPar(tmp);

				pos++;
			} 
		}
		
		// NumberOfImages is cut to the sorted images so saveJob only sees them; it is restored
		// after saveJob on both the failure and success paths.
		jobO.NumberOfImages = pos;
		
		// Every image gets the across start of the first image.
		double astart = savepar.acrossStart, y_len=0;
			for(int n=0; n < pos; n++){
				// we can NOT continue due to nec. rotation here !
				if(jobO.p[n].wasRotated){
					// A rotated image stops batching with b_no 1.
					co.b_no=1;
					return co;
				}
						
				// clamp negative y positions
				if(jobO.p[n].gi.getPosition().getY()  < 0)
					jobO.p[n].gi.setYPosition(0);
				// repeated images must fit onto the plate
				if(jobO.p[n].gi.getYRep()>1 && 
						jobO.p[n].gi.ymode1 !=5) {

					// Repeated images, except ymode1 5, must fit above the plate's lower margin.
					// For example, y 100 with length 200 and gap 10 gives y_len 210, and 310 must
					// not exceed the plate height minus plate_fgec.
					y_len = jobO.p[n].gi.getYLength()+jobO.p[n].gi.getYGap();
					if( (jobO.p[n].gi.getPosition().getY()+y_len) > (jobO.getPlateHeight()-jobO.plate_fgec) ){
						co.b_no=1;
						return co;
					}
					jobO.p[n].gi.setYLength(y_len);
					
				}
				// The y stop is the image's lower edge: y plus its length.
				jobO.p[n].setYStop(jobO.p[n].gi.getPosition().getY()+jobO.p[n].gi.getYLength());
				// XLength becomes the right edge coordinate, so x 50 with length 120 becomes 170.
				jobO.p[n].gi.setXLength(jobO.p[n].gi.getXLength()+jobO.p[n].gi.getPosition().getX());

				 
				 
				 
				// Machine settings come from savepar, so all images engrave with the first image's
				// user, speed, focus, circumference, power and colour start.
				jobO.p[n].User = evo.User;
				
				jobO.p[n].acrossX = savepar.acrossX;
				jobO.p[n].acrossStart =astart;
				
				jobO.p[n].engraveRPM = savepar.engraveRPM;

				jobO.p[n].Focusoffset = savepar.Focusoffset;
				jobO.p[n].setCircumference(savepar.getCircumference());
				
				jobO.p[n].laserPower = savepar.laserPower;
				jobO.p[n].ystartcol = savepar.ystartcol;
				
				jobO.p[n].resetColors();
			}
		

		// res[0] is the smallest horizontal value among positioned visible images and selects the
		// productivity beam below.
		double res[]= findMinMaxresolution(jobO.p, jobO.NumberOfImages);
		
		// now create savejob:
		
		HandlePar.SaveParams sap= job.makeSaveParams();

		DrumEntry de=null;
		// Premount drums copy the mylar, support and tape items into the job and set the radius
		// offset in the save parameters.
		if(evo.providesDrumParameter){
			de = evo.ps.getDrumElement(jobO.drumName);
			if((de.getDrumType() & DrumEntry.PREMOUNT)>0){
				jobO.mylarItem = evo.def.mylarItem;
				jobO.supportItem = evo.def.supportItem;
				jobO.tapeItem = evo.def.tapeItem;
				
				sap.setRadiusOffset(jobO);
			}
		} 

		// Without drum parameters, clamp stays false.
		boolean cl=false;
		if(de!=null) cl = de.isClamp();
		
		sap.secuflex=evo.dProp.enhanceRes;
		sap.cdi =false;
		sap.revertOutput=evo.revertOutput;
		sap.serverRunsLocal=evo.serverRunsLocal;
		sap.tpl =false;
		sap.add = false;
		sap.last=true;
		sap.enableFilm=evo.enableFilm;
		sap.clamp=cl;
		sap.useBeamSelectionProtokoll=evo.useBeamSelectionProtokoll;

		sap.disableUV=false;
		sap.disableBEUV=false;

		sap.rawPar=false;

		evo.setLaserColor(evo.hasTifOut, jobO);

		sap.laserOnCol=evo.laserOnCol;
		 
		sap.selected=0;
		sap.machineType=evo.machineType;
		sap.partialPlateRpm=evo.partSpeed;
		
		sap.singeTabBeam=
			evo.singeTabBeam;
		sap.productivityBeam = evo.getProductivityBeam(res[0]);
		sap.user =evo.User; 
		sap.Reversion=VersionInfo.getMajorVerString();
		sap.sDir=dir;
		sap.sFile=outname;
		sap.snap=evo.dProp.snap_threshold;
		sap.allImagePos=co.allImagePos;
		
		// here we get the speed from drumdatabase !
		PlateElement pe = evo.plates.elementAt(jobO.getPlateName());
		// The maximum speed depends on the drum entry and the plate thickness.
		sap.maxRpm = evo.getMaxRpm(0, de, pe.getThickness());
		

		sap.powerValues=evo.powerValues; 
		sap.bs=qbs;
		sap.powerTabMaxBeams=evo.powerTabMaxBeams;

		// A null result from saveJob stores the error description for the caller, restores the
		// image count and sets b_no -1.
		if((co.parfile = job.saveJob(evo.ps, evo.drives, jobO, sap, co))==null){
			evo.log.writeLog("CombineImages.calculateBatch() SaveJob of job : "+dir+outjob+" not possible !");
			jobO.NumberOfImages=copyOfNOI;
			
			errorInfo = job.getErrorDescription(evo.blang, job.error);
			co.b_no=-1;
			return co;
		}

		// After sorting, slot 0 holds the leftmost image, so resLen names its file.
		resLen=jobO.p[0].images;

		jobO.NumberOfImages=copyOfNOI;

		if(evo.def.getKongActive()){
			String kf= dir+co.jobbase+".acm";

			DPoint corner = new DPoint(evo.def.cornerX, evo.def.cornerY);

			boolean doShiftToZero=true;

			// Unlike doSpecialOutput, this map file has no zero points or offset vectors, and a
			// failure is only logged.
			boolean ok = new KongsBerg(evo, ui).writePositionControlFile(doShiftToZero,
					kf, jobO, null, null, evo.log, corner, evo.dProp.xlIncrement,
					(int)(evo.dProp.xlTolerance/evo.dProp.xlIncrement), false, mode, illu);

			if(!ok) {
				evo.log.writeLog("Can not save the Kongsberg plot file! "+kf);
			} else {
				kongfile = Converter.getBaseName(job.jFile)+".acm";
				if(evo.def.IScript){
					kf_jdf = Converter.getBaseName(job.jFile)+".jdf";
					kf_cgf = Converter.getBaseName(job.jFile)+".cgf";
				} else {
					kf_jdf="";
					kf_cgf="";
				}
			}

			if(evo.def.dualout && !evo.def.IScript){
				kongfile2 = evo.rotateAcmFile(dir, kongfile, true);
			}

			evo.log.writeLog("KongsBerg map file done outname="+outname);
		}
		
		co.b_no=0;

		return co;

	}
	
	/**
	 * Returns the index of the positioned visible image with the smallest x from i onward; it
	 * returns i when none is below 1,000,000.
	 */
	public int findLeftbound(Par p[], int i, int max){
		double min = 1000000;
		int m=i;
		
		for(int n=i; n < max; n++){
			if(p[n].gi.getPosition().getX() < min  && 
					p[n].gi.isPositioned() && !p[n].isHidden){
				min = p[n].gi.getPosition().getX();
				m=n;
			}
		}
		return m;
	}
	
	/**
	 * Scans only the indexes listed in nos and returns {min x, max x, min y, max y}. With no
	 * positioned visible image, the result stays at the starting values 100000, 0, 100000, 0.
	 */
	public static double[] findMinMaxresolution(Par[] p, int[] nos){
		double min_res_x = 100000;
		double max_res_x = 0;
		double min_res_y = 100000;

		double max_res_y = 0;
						
		for(int q=0; q < nos.length; q++){
			int n = nos[q];
			
			if(p[n].gi.isPositioned() && !p[n].isHidden){
				double hres = p[n].getHorRes();
				double vres = p[n].getVertRes();

				if(hres < min_res_x) min_res_x=hres;
				if(vres < min_res_y) min_res_y=vres;
				if(hres > max_res_x) max_res_x=hres;
				if(vres > max_res_y) max_res_y=vres;
			}
		}
		
		double[] res = new double[4];
		res[0]=min_res_x;
		res[1]=max_res_x;
		res[2]=min_res_y;
		res[3]=max_res_y;
		
		return res;
	}

	/**
	 * Same as the index-list version, but over the first max images.
	 */
	public static double[] findMinMaxresolution(Par[] p, int max){
		double min_res_x = 100000;
		double max_res_x = 0;
		double min_res_y = 100000;
		double max_res_y = 0;
				
		for(int n=0; n < max; n++){
			if(p[n].gi.isPositioned() && !p[n].isHidden){
				double hres = p[n].getHorRes();
				double vres = p[n].getVertRes();

				if(hres < min_res_x) min_res_x=hres;
				if(vres < min_res_y) min_res_y=vres;
				if(hres > max_res_x) max_res_x=hres;
				if(vres > max_res_y) max_res_y=vres;
			}
		}
		
		double[] res = new double[4];
		res[0]=min_res_x;
		res[1]=max_res_x;
		res[2]=min_res_y;
		res[3]=max_res_y;
		
		return res;
	}
	
	// verifies resolutions inside a stripe
	
	public int verifyResolution(Par p[], Stripe st){
		// Collects the image indexes of the stripe, stores its smallest horizontal resolution, and
		// returns 71 with mixedRes set when any positioned visible image differs.
		int[] nos = new int[st.size()];
		
		for(int n=0; n < st.size(); n++){
			nos[n] = ((ImageObject)st.elementAt(n)).no; 
		}
		
		
		
		// A stripe with one image stores that image's horizontal resolution; an empty stripe falls
		// back to image 0. Both return -1 without comparing.
		if(nos.length < 2) {
			st.setMinRes(p[nos.length > 0 ? nos[0] : 0].gi.getHorRes());
			return -1;
		}
		
		// Stripes with two or more images use the minimum from findMinMaxresolution.
		double[] res = findMinMaxresolution(p, nos);
		st.setMinRes(res[0]);
		for(int q=0; q < nos.length; q++){
			int n = nos[q];
		
			if(p[n].gi.isPositioned() && !p[n].isHidden){
				
				
				if(!resolutionIsEqual(p[n], res)){
					st.mixedRes|=true;
					return 71;
				}
			}
		}
		return -1;
	}
	
	/**
	 * Returns 71 when a positioned visible image among the first max does not match the range, and
	 * -1 otherwise, including when max is below 2.
	 */
	public int verifyResolution(Par p[], int max){
		if(max<2) return -1;

		double res[]= findMinMaxresolution(p, max);
		for(int n=0; n < max; n++){
			if(p[n].gi.isPositioned() && !p[n].isHidden){
				if(!resolutionIsEqual(p[n], res)) return 71;
			}
		}
		return -1;
	}

	/**
	 * Width is compared against the x range and height against the y range; both must pass.
	 */
	public boolean resolutionIsEqual(Par p, double res[]){
		if(resolutionIsEqual(p.gi.getImageWidth(), res[0], res[1]))
			return resolutionIsEqual(p.gi.getImageHeight(), res[2], res[3]);
		return false;
	}
	
	/**
	 * 
	 * @param length
	 * @param res1
	 * @param res2
	 * @return true if the length differs < 0.5
	 */

	public static	boolean resolutionIsEqual(double length, double res1, double res2){

		// Compares the inverted resolutions times the length; when length and resolution share a
		// unit, this is a difference in pixel count. Length 1 with 0.01 and 0.01004 gives 100 −
		// 99.60 = 0.40 < 0.5, so equal; length 10 gives 3.98, so not equal.
		double res10 = 1/res1;
		double res20 = 1/res2;

		double d1 = Math.abs(res10-res20);
	
		double ddiff = length * d1;

		return (ddiff < 0.5);
	}
	
	/**
	 * Converts the extremes to dpi as 25.4 divided by the value, so the smallest value gives the
	 * highest dpi: 0.0127 gives 2000. It returns 137 when either axis is outside [minRes, maxRes]
	 * and -1 otherwise.
	 */
	public int checkResolutionBounds(Par p[], int max, double maxRes, double minRes){
		
		double res[]= findMinMaxresolution(p, max);
		
		// res[1] is the largest horizontal value and therefore the lowest dpi; res[0] gives the
		// highest.
		double x_min_res = 25.4/res[1];
		double x_max_res = 25.4/res[0];
		double y_min_res = 25.4/res[3];
		double y_max_res = 25.4/res[2];

		// actual_res keeps the highest horizontal dpi for later use.
		actual_res=x_max_res;
		
		if(x_max_res > maxRes || y_max_res > maxRes)return 137;
		if(x_min_res < minRes || y_min_res < minRes)return 137;
		return -1;
	}
	


	/**
	 * Verifies that the resolution of all positioned images
	 * of the stripes is within the given bounds.
	 * 
	 * @param p
	 * @param stripes
	 * @param res  { lower bound, upper bound } in dpi
	 * @return
	 */
	
	public boolean testResolutionBounds(Par p[],  Stripe[] stripes,  double[] res){
		// Each positioned visible image's horizontal dpi must lie within [res[0], res[1]]; the
		// check stops after the first stripe with a failure.
		boolean match=true;

		for(int q=0; q < stripes.length; q++){
			Stripe st = stripes[q];
			int[] nos = new int[st.size()];
			
			for(int n=0; n < st.size(); n++){
				nos[n] = ((ImageObject)st.elementAt(n)).no; 
			}
			
			
			for(int n=0; n < nos.length; n++){
				int i = nos[n];
			
					if(p[i].gi.isPositioned() && !p[i].isHidden){
						
					
						double hres = p[i].getHorRes();
						double dpi  = 25.4/hres;
						
						// hres 0.01 gives 2540 dpi, which passes for bounds 2400 to 2600.
						match &= dpi>=res[0] && dpi <=res[1];
					}

			}
			if(!match) break;
		}
		return match; 
	}
	
	public boolean isResolution(Par p[],  Stripe[] stripes,  double res){

		// Images match when their horizontal dpi is within 100 of res: 2540 dpi against 2450
		// differs by 90 and matches.
		double tolerance = 100.0;

		boolean match=true;

		for(int q=0; q < stripes.length; q++){
			Stripe st = stripes[q];
			int[] nos = new int[st.size()];
			
			for(int n=0; n < st.size(); n++){
				nos[n] = ((ImageObject)st.elementAt(n)).no; 
			}
			
			
			for(int n=0; n < nos.length; n++){
				int i = nos[n];
			
					if(p[i].gi.isPositioned() && !p[i].isHidden){
						
						
						double hres = p[i].getHorRes();
						double dpi  = 25.4/hres;
						double diff = dpi-res;
						match &= Math.abs(diff) < tolerance;
					}
			}
			if(!match) break;
		}
		return match; 
	}
	
	/**
	 * Copy a file into another directory 
	 * 
	 * @param path
	 * @param file
	 * @param logdir
	 */
	
	public void doLogDir(String path, String file, String logdir){
		// Without an output name, the copy is named after the input file.
		doLogDir(path, file, logdir, null);
	}
	
	/**
	 * Copies file into logdir as its base name plus tistr plus its file type, then sets prot to
	 * point at a matching .bitp file. Any exception is swallowed and leaves prot unchanged. With
	 * no log directory, prot is cleared.
	 */
	public void doLogDir(String path, String file, String logdir, String ofile){
		String of=ofile;
		if(of==null) of=file;
		
		if(logdir!=null){
			try{
				
				// copyFile
				String base = Converter.getBaseName(file);
				String outname = base+tistr+Converter.getFileType(file);
				File in   = new File(path, file);
				File out  = new File(logdir, outname);
				
				GetSystemPath.copyFile(in, out);
				// With logdir "/log", base "job" and tistr "_123", prot becomes "
				// -p/log/job_123.bitp" where the separator is "/".
				prot=" -p"+logdir+File.separator+base+tistr+".bitp";
			} catch (Exception e){
			}
		} else {
			prot="";
		}
	}
	
	/**
	 * sortByPos marks every entry of noPos as used by setting its no to -1, so callers must not
	 * rely on noPos after this call.
	 */
	public Stripe[]	findStripes(ImageObject[] noPos, JobObject jobO){
		
	
		ImageObject[] sort =null;
	
		sort = sortByPos(jobO, noPos);
		
		return splitJobIntoStripes(jobO, sort);
	}
		
	/**
	 * Determines if batch mode for beamselection is used !
	 * @param jobO
	 * @param qa
	 * @param mode
	 * @param plane
	 * @return
	 */
	public	boolean canDoBatchMode(JobObject jobO, Quality qa, int mode[], int plane){
		// Batch mode needs all of these: no tif conversion, not illu, at least two image bounds,
		// beam selection active, the productivity and beam-batch options enabled, a plane other
		// than 1, and no lenticular output.
		boolean tif= (mode[0]&MainMethods.TARGETTIFCONV)>0;
		
		// The bounds are computed before the flags are tested, so this runs even when batch mode
		// is switched off.
		ImageObject[] noPos= DoBeamSelection.getAllBounds(evo, evo.OptikCode, jobO, qa);

		boolean isHorizontalKongsberg = (jobO.left_reserve > 0) && !evo.def.getVertical_Alignment();
		isHorizontalKongsberg=false;
		
		boolean illu = ui.isIllu();
		boolean ftrt = (plane==1);
		
		boolean ok;

		ok = !tif &&
			! illu &&          
			
			noPos.length > 1 && 
			
			evo.doBeamSelection(plane==1) && 

			!isHorizontalKongsberg && 
			
			evo.dProp.enableABSProductivityEnhancement && 
			evo.allowBeambatch && 
			!ftrt && 
			!evo.def.doLenti;
		
		return ok;
	}

	/**
	 * Splits the job into stripes and makes one parameter file per stripe with createCdiPar, each
	 * at its own x offset. It then joins the files into the first stripe's file, separated by "+"
	 * lines. With one stripe or none, it does a single createCdiPar instead; on every path through
	 * the join, jobO's images and count are restored from copies.
	 */
	public CalcObject createBeamBatchJob(ProgressInterface pif, ImageObject[] noPos, 
			JobObject jobO, CalcObject co, HandlePar job, String dir, 
			boolean noProgress, int plane, boolean noUV, 
			int kmode, StartObject so, PlateIDPropertiesText pidP, PlateIdBase pidO, 
			PlateIdResolution pidResolutions[]) {
		
		// 1. find stripes
		Stripe[] stripe = findStripes(noPos, jobO);
		// 2. revert to old batch mode if only one stripe
		Box2D<Double> bnds[] = DispMethods.findJobBounds(jobO, evo, true);

		// The job bounds are stored in co, where doAddReserveFile reads them for the lower reserve
		// edge.
		DBox b = new DBox(bnds[0].getX(), bnds[0].getY(), bnds[0].getWidth(), bnds[0].getHeight());
		co.setJobBounds(b);
		
		// One reserve slot is made per stripe, so doAddReserveFile can index co.kro by co.batch.
		co.kro = new KongsbergReserveObject[stripe.length];
		co.numberOfStripes = stripe.length;
		
		// Without several stripes, co.batch keeps its incoming value and the normal single
		// parameter file is made.
		if(stripe.length <= 1) {
			CreateCdiPar ccp = new CreateCdiPar(this);
			co=ccp.createCdiPar(jobO, co, pif, job, dir, noProgress, plane, noUV, kmode, so, pidP, pidO, pidResolutions);
			evo.debugName=outname;
				
			return co;
		}
		
		// 3. make a par for each stripe
		
		boolean ok=true;
		// orig_p keeps independent copies, because jobO.p is overwritten with each stripe's
		// subset.
		Par[] orig_p = new Par[jobO.NumberOfImages];

		for(int n=0; n < jobO.NumberOfImages; n++)
			orig_p[n] = jobO.p[n].copyPar(jobO.p[n]);

		int orig_no = jobO.NumberOfImages;
		
		Vector<StripeInfo> str = new Vector<StripeInfo>();
		
		String jobname = jobO.jFile; 
		
		for(int n=0; n < stripe.length; n++){
			Vector imgs = new Vector();
			
			// find master images, an get all group-children
			
			for(int i=0; i < stripe[n].size(); i++){
				ImageObject io = (ImageObject)stripe[n].elementAt(i);
				int no = io.no;

				// A master image brings all patches of its group into the stripe; other images are
				// added by index.
				if(orig_p[no].gi.isMaster){
					String name = orig_p[no].images;

					Vector pi = DispMethods.getAllPatchesOfOneImage(orig_p, orig_p.length, name, orig_p[no].group);
					for(int q=0; q < pi.size(); q++)
						imgs.addElement(pi.elementAt(q));
				} else 
					imgs.addElement(new Integer(no));
			}

			int nex = n+1;
			co.nextBatchStart =null;
			// nextBatchStart is the smallest x of the next stripe, and stays null for the last
			// stripe.
			double nextPos=100000000000.0;
			if(stripe.length > 1 && nex < stripe.length){
				for(int i=0; i < stripe[nex].size(); i++){
					ImageObject io = (ImageObject)stripe[nex].elementAt(i);
					if(io.bounds.getX() < nextPos)
						nextPos=io.bounds.getX();
				}
				co.nextBatchStart=new DPoint(nextPos, 0.0);
			}

			// jobO temporarily holds only this stripe's images, in slots 0 onward.
			jobO.NumberOfImages = imgs.size();
			for(int q=0; q < imgs.size(); q++){
				int nr=(Integer)imgs.elementAt(q);
				jobO.p[q] = orig_p[nr].copyPar(orig_p[nr]);
			}
			
			// co.batch tells doAddReserveFile and the other steps which stripe is being made.
			co.batch=n;
			
			CreateCdiPar ccp = new CreateCdiPar(this);
			co=ccp.createCdiPar(jobO, co, pif, job, dir, noProgress, plane, noUV, kmode, so, pidP, pidO, pidResolutions);
			
			
			// copy the changes back into orig_p
			for(int q=0; q < imgs.size(); q++){
				// Changes made while creating the stripe are copied back, so later stripes and the
				// final restore see them.
				int nr=(Integer)imgs.elementAt(q);
				orig_p[nr] = orig_p[nr].copyPar(jobO.p[q]);
			}
			
			ok&=co.ok;
			
			if(!ok) {
				break;
			} else {
				// Each stripe starts where the previous output ended: widths 300 and 250 put the
				// second stripe at 300 and the third at 550, added to co's starting offset.
				co.batchXoffset+=co.outDimension.getWidth();
				stripe[n].parfilename=co.parfile;
				str.addElement(new StripeInfo(co.outlenfile, co.outDimension.getWidth()));
			}
			
		}


		// The stripe info is combined before the success check, so debugName is set even after a
		// failed stripe.
		evo.debugName=StripeInfo.combine(str, dir, jobname);
		
		if(this.pif!=null) this.pif.updateWork(1);

		if(!ok) {
			co.ok=false;
			return co;
		} else {
			// combine the stripes to one
			File fdes=null;
			Vector cont=null;
			PrintWriter prs=null;
			
			String resFile=null;
			boolean utf = true;
			
			try {
				// The first stripe's file is read before the writer is opened on it, and its lines
				// are written back first; the other stripe files are read and then deleted.
				for(int n1=0; n1 < stripe.length; n1++){
					cont = ReadText.readTextFile(dir+stripe[n1].parfilename, utf);
					
					if(n1==0){
						resFile = stripe[n1].parfilename;
						fdes = new File(dir+stripe[n1].parfilename);
						prs =EnvironmentObject.getPrintWriter(fdes, utf);
					} else {
						File fi = new File(dir+stripe[n1].parfilename);
						fi.delete();
					}
					
					addParFile(prs, cont);
					// A "+" line separates stripes; none follows the last one.
					if(n1<stripe.length-1) prs.println("+");
				}
					
				prs.close();
				co.parfile=resFile;
			} catch(Exception e){
				// A failure while joining restores the original images and count and returns with
				// co.ok false.
				if(prs!=null) prs.close();
				for(int n1=0; n1 < orig_p.length; n1++)
					jobO.p[n1] = orig_p[n1].copyPar(orig_p[n1]);
				jobO.NumberOfImages = orig_no;
				co.ok=false;
				return co;
			}
		}
		
		for(int n=0; n < orig_p.length; n++)
			jobO.p[n] = orig_p[n].copyPar(orig_p[n]);
		
			
		jobO.NumberOfImages = orig_no;
		
		return co;
	}
	
	/**
	 * Writes each line of cont unchanged; every element must be a String.
	 */
	private void addParFile(PrintWriter prs, Vector cont) {
		for(int n=0; n < cont.size(); n++){
			prs.println((String)cont.elementAt(n));
		}
		
	}

	/**
	 * We split the job into stripes.
	 * 
	 * A stripe consists out of all patches/ designs/ etc 
	 * which overlap each other - horizontally. 
	 * 
	 * Only images where on left and right side we have a gap 
	 * (without designs) will divide the stripes.
	 * 
	 * @param jobO
	 * @param ios
	 * @return
	 */
	
	private	Stripe[] splitJobIntoStripes(JobObject jobO, ImageObject[] ios){
		// Expects images sorted by x. A stripe closes when an image starts at or past st_xpos, the
		// right edge of the first image in the stripe that does not overlap another. For example,
		// A at 0..100 sets st_xpos to 100, so B starting at 120 opens a new stripe.
		Vector res = new Vector();
		Stripe stripe = new Stripe();
		double st_xpos=-1;
		
		// While st_xpos is -1, every image joins the current stripe.
		for(int n=0; n < ios.length; n++){
			
			// no overlapping from design to design 
			// so we can start a new stripe
			if(st_xpos>=0 && ios[n].bounds.getX() >= st_xpos){
				res.addElement(stripe);
				stripe = new Stripe();
				st_xpos=-1;
			}
			
			// Both branches add the image; only a non-overlapping image can set the stripe's break
			// point.
			if(overlaps(ios, n)){ 
				stripe.addElement(ios[n]);
			} else { 
				stripe.addElement(ios[n]);
				if(st_xpos<0) st_xpos = ios[n].bounds.getMaxX();
			} 
		}

		// A final non-empty stripe is kept; with no images, the result is an empty array.
		if(stripe.size()>0) res.addElement(stripe);


		double xres=1000000;
		Vector lpi=null;
		
		for(int n=0; n < res.size(); n++){
			stripe = (Stripe) res.elementAt(n);
			lpi = null;
			
			int img[]= new int[stripe.size()];

			for(int i = 0; i < stripe.size(); i++){
				ImageObject io = (ImageObject)stripe.elementAt(i);
				if(jobO.p[io.no].getHorRes() < xres)
					xres = jobO.p[io.no].getHorRes();
				
				boolean isLinework = DoBeamSelection.isLineWork(jobO.p[io.no]);
				
				boolean singleForm = stripe.size()==1 && (jobO.p[io.no].isTestform | isLinework);
				
				if(!jobO.p[io.no].isTestform && isLinework) {
					lpi = DoBeamSelection.getLPIForOneImage(jobO.p[io.no], lpi);
				}
				
				img[i]=io.no;
			}
			
			res.setElementAt(stripe, n);
		}

		Stripe[] st= new Stripe[res.size()];
		res.copyInto(st);
		
		return st;
	}
		
	
	/**
	 * Does this image overlap indeed another image in horizontal
	 * direction in the given vector ?
	 * 
	 * @param ios
	 * @param no
	 * @return
	 */
	
	private boolean overlaps(ImageObject[] ios, int no){
	
		// Only tests whether this image's right edge lies strictly inside another image's x span.
		// A maxX of 150 against B at 100..200 overlaps; 200 against the same B does not.
		double xend = ios[no].bounds.getMaxX();
		
		for(int n=0; n < ios.length; n++){
			if(n!=no && xend>ios[n].bounds.getX() && 
					xend < ios[n].bounds.getMaxX())
						return true;
		}
		return false;
	}
	
	/**
	 * A selection sort by x that builds new ImageObjects, so the result does not share entries
	 * with noPos.
	 */
	private ImageObject[] sortByPos(JobObject jobO, ImageObject[] noPos){
		ImageObject[] res = new ImageObject[noPos.length];
		
		for(int n=0; n < noPos.length; n++){
			int no = getLeftBottomMember(jobO, noPos);
			res[n] = new ImageObject(noPos[no].bounds, noPos[no].no, noPos[no].beams);
			// Setting no to -1 marks the entry as used for getLeftBottomMember; the caller's array
			// keeps this change.
			noPos[no].no=-1;
		}
		
		return res;
	}
	
	/**
	 * Picks the unused entry with the smallest x and keeps the first one on ties. It returns -1
	 * when all entries are used.
	 */
	private int getLeftBottomMember(JobObject jobO, ImageObject[] noPos) {
		int res=-1;
		double minx=1000000, miny=1000000;
		
		for(int n=0; n < noPos.length; n++){
			int no = noPos[n].no;
			if(no>=0){
				if(noPos[n].bounds.getX() < minx){
					minx = noPos[n].bounds.getX(); 
					miny = noPos[n].bounds.getY();
					res=n;
				}
			}
		}
		return res;
	}

	/**
	 * Returns the whole group box for a positioned master, the inner bounds for a positioned
	 * ungrouped image, and null for anything else.
	 */
	public static	DBox getImageBounds(Par p, boolean bevel, double finalFrame) {
		DBox b=null; 
		
		if(p.gi.isPositioned() && (p.gi.isMaster | p.group<0)){
		
			if(p.gi.isMaster){
				b = new DBox(p.group_on_plate_x,
							p.group_on_plate_y,
							p.getTotalGroupWidth(),
							p.getTotalGroupHeight());
			} else {
				b = p.gi.getInnerBounds();
			}
		}
		return b;
	}
	
	public boolean doMicroCross8(Par p, PrintWriter prs, DPoint usedOffset){
		double size=0.4;
		double lineThickness=0.08;
		
		// Without micro-cross centers, nothing is written and false is returned.
		if(p.fto.centers==null || p.fto.centers.size() < 1) return false;
		
		int mode=0;
		
		mode += 16;
		 
		double dsize = size;
		// A positive microsize replaces the default size of 0.4.
		if(p.fto.microsize>0) dsize = p.fto.microsize;
		size=dsize;
		
		// The dot file comes from the image's directory; each center then gets an offset line and
		// a file line.
		Microdot md = new Microdot(size, lineThickness, p.getHorRes(), mode);
		String dot = md.getDot(p.ipath);

		for(int n=0; n < p.fto.centers.size(); n++){
			DPoint ctp = p.fto.centers.elementAt(n);
			
			// For rotated images each center becomes (y, clipHeight − x), changing the stored
			// DPoint itself: (3,5) with clip height 20 becomes (5,17).
			if(p.gi.getRotation()){
				double tmp = ctp.getX();
				ctp.setX(ctp.getY());
				ctp.setY(p.gi.getClipHeight()-tmp);
			}

			// The dot is centered on the point: offset (10,10), center (5,17) and size 0.4 give
			// (14.8, 26.8).
			DPoint lb = new DPoint(
					usedOffset.getX()+ ctp.getX() - size/2, 
					usedOffset.getY()+ ctp.getY() - size/2);
				
			
			prs.println("offset="+lb.getX()+":"+lb.getY());
			prs.println(p.ipath+dot);
			
		}
		return true;
	}
	
	/**
	 * Copies the output file into the backup directory.
	 * 
	 * @param evo
	 * @param parent
	 * @param jobO
	 * @param backupPath
	 * @param jobName
	 * @param filePath
	 * @param fileName
	 */
	public static void doBackupCopy(EnvironmentObject evo, JFrame parent, JobObject jobO, String backupPath, 
			   String jobName, String filePath, String fileName) {
		// With a job name, the copy goes into a subdirectory of backupPath with that name.
		File f = null;
		if(jobName!=null && jobName.length()>0){
			f = new File(backupPath, jobName);
		} else {
			f = new File(backupPath);
		}
		
		// mkdir creates one directory level only, and its result is not checked.
		if(!f.exists()) f.mkdir();
		
		boolean move=evo.getFileMove();
		boolean doMove=false;
		// File moving is switched off for the copy and restored from the saved value afterwards.
		evo.def.setDevMove(doMove);
		

		String t_path=f.getPath()+ File.separator;
		GFileObject gf = new GFileObject(fileName, 1, false, "");
		
		new MainMethods().doCopyOneFile(parent, evo, null, jobO, filePath, gf, t_path, true, evo.dProp.removeSpaceChar, true,
				false);

		evo.def.setDevMove(move);
	}



	/**
	 * 
	 * @param evo
	 * @param parent
	 * @param co
	 * @param jobO
	 * @param savepar
	 * 
	 * @return
	 */
	
	public static	CalcObject	acceptPartialPlate(EnvironmentObject evo, JFrame parent, CalcObject co, JobObject jobO, Par savepar) {
	
		// Decides between a partial plate and a closed circumference and sets evo.partSpeed for
		// it. It confirms the reduced speed and power with the user and returns co.ok false when
		// the user cancels. co.didAskForPartialPlate is set at the end, so later calls skip the
		// dialogs.
		co.ok=true;
		boolean isPMotherPositioned;

		// Without film support or with a premount child positioned, the method returns with ok
		// true and changes nothing.
		if(!evo.enableFilm) return co;

		boolean isPChildPositioned = jobO.isPChildPositioned(-1);
		if(isPChildPositioned) return co;	
		
		isPMotherPositioned = jobO.isPMotherPositioned(-1);
		
		// In aeMode 2 the preset choice replaces the user's selection, and no dialogs are shown.
		if(evo.aeMode==2)  evo.userSelectedPartialPlate=evo.hM_partial;
		if(evo.userSelectedPartialPlate){

			DrumEntry de=null;
			boolean hasClosedDrumSpeed=false, hasOpenDrumSpeed=false;
			
			// The drum's closed-circumference speeds are at index 1 and its open speeds at index
			// 2; without drum parameters both flags stay false.
			if(evo.providesDrumParameter){
				de=evo.ps.getDrumElement(jobO.drumName);
				hasClosedDrumSpeed = (de.getSpeedSize(1)>0);
				hasOpenDrumSpeed  = (de.getSpeedSize(2)>0);
			}
			
			// Open partial speed: the default rpm, or the drum's open speed for this plate when
			// one exists; a failed lookup keeps the default.
			evo.partSpeed=evo.partialPlateRpm;
			if(de!=null && hasOpenDrumSpeed) {
				try{
					evo.partSpeed=(int)de.getSpeedByPlate(2, jobO.plate_t);
				} catch(Exception e){}
			}

			// A closed circumference needs the option enabled, no premount mother positioned and,
			// with drum parameters, a closed speed on the drum.
			boolean doClosed = evo.dProp.enablePartialClosedCirc & !isPMotherPositioned;
			
			if(evo.providesDrumParameter){
				doClosed &= hasClosedDrumSpeed;
			}
			
			if(doClosed){
	
				
				// The user is only asked when the drum has both speeds; otherwise the mode is
				// chosen automatically.
				boolean hasToAsk = true;
				if(de!=null){
					hasToAsk =  (hasOpenDrumSpeed & hasClosedDrumSpeed);
				}
				
				String[] txt=new String[4];
				txt[0]= evo.blang.getMessage(284);

				// The choice is only needed when the design speed is above the partial speed, or
				// on a crystal machine.
				if(((savepar.engraveRPM > evo.partSpeed)) || evo.isCrystal){
					txt[1]=evo.blang.getMessage(304);
					String[] butt = new String[3];
					
					butt[0]= evo.blang.getText(664);
					butt[1]= evo.blang.getText(663);
					butt[2]= evo.blang.getText(19);
					
					// In aeMode 2 the mode comes from the preset flag, and no question is asked.
					if(evo.aeMode==2){
						co.didAskForPartialPlate=true;
						co.closedCirc=(evo.hM_partialCC ? PartialState.PARTIALCLOSEDCIRC : PartialState.PARTIALPLATE);
					}
										
					if(!co.didAskForPartialPlate) { 	
						co.closedCirc=PartialState.PARTIALPLATE;
						if(hasToAsk){
							Alarmbox al = new Alarmbox(evo, parent, txt, Alarmbox.CONFIRMATION, butt);

							// Button 1 selects closed circumference; button 2 cancels, leaving
							// co.ok false.
							co.closedCirc=(al.OKbt == 1 ? PartialState.PARTIALCLOSEDCIRC : PartialState.PARTIALPLATE);
							if(al.OKbt ==2) co.ok=false;

								
						} else {
							
							// Closed circumference is chosen whenever the drum has a closed speed.
							boolean hasClosedSpeed = 
								hasClosedDrumSpeed || (hasOpenDrumSpeed & hasClosedDrumSpeed);
							co.closedCirc = (hasClosedSpeed ? 
								PartialState.PARTIALCLOSEDCIRC : PartialState.PARTIALPLATE);
								
								
							// now we inform the user about the chosen mode
							txt=new String[4];
							txt[0]= evo.blang.getMessage(284);

							new Alarmbox(evo, parent, txt, Alarmbox.MESSAGE);
						}
	
						// partType 1 means closed circumference and 2 means partial plate.
						jobO.partType=(co.closedCirc==PartialState.PARTIALCLOSEDCIRC ? 1 : 2);
						System.out.println("closedCirc="+co.closedCirc+" jobO.partType="+jobO.partType);
					}

					// Closed circumference uses the across rpm, or the drum's closed speed for
					// this plate.
					if(co.closedCirc==PartialState.PARTIALCLOSEDCIRC){

						evo.partSpeed=evo.partialPlateRpm_across;
						if(de!=null && hasClosedDrumSpeed){
							try {
								evo.partSpeed=(int)de.getSpeedByPlate(1, jobO.plate_t);
							} catch (Exception e){}
						}
						
						// only when old
						boolean oldPar=evo.gversion<12.1;
						// Only for versions below 12.1, the speed is capped at the design speed.
						if(savepar.engraveRPM < evo.partSpeed && oldPar) evo.partSpeed = (int)savepar.engraveRPM;
					}
				} else {
					// Here only a confirmation is asked, and the design speed is kept.
					if(evo.aeMode==2) co.didAskForPartialPlate=true;
					if(!co.didAskForPartialPlate){
						Alarmbox al = new Alarmbox(evo, parent, txt, Alarmbox.CONFIRMATION);
						co.ok=al.OK;
					}
					evo.partSpeed=(int)savepar.engraveRPM;
				}
			}
				
			// start job with partial plate speed
			double leistung = savepar.laserPower;
			// The reduced power scales with the speed ratio: 200 W at 1000 rpm with a partial
			// speed of 400 gives 80 W.
			double drehzahl = evo.partSpeed;
			
			if((savepar.engraveRPM > evo.partSpeed) & co.ok ){
				
				double rpmRatio=evo.partSpeed/savepar.engraveRPM;
				leistung*=rpmRatio;
				String txt[] = new String[4];
				if(!evo.dProp.enablePartialClosedCirc){
					txt[0]= evo.blang.getMessage(284);
				} else 
					txt[0]=" ";
				
				txt[1]= evo.blang.getMessage(285)+" "+evo.formatValue(drehzahl)+" rpm";
				txt[2]= evo.blang.getMessage(286)+" "+evo.formatValue(leistung)+" W";
				txt[3]= evo.blang.getMessage(287);

				
				
				
				// The speed and power warning is skipped when the partial choice was already made.
				if(evo.dProp.doSpeedPowerWarning && !co.didAskForPartialPlate){
					Alarmbox al = new Alarmbox(evo, parent, txt, Alarmbox.CONFIRMATION);
					co.ok=al.OK;
				}
				if(co.ok) evo.log.writeLog("Partial plate was accepted by user.rpm="+drehzahl+" power="+leistung);
				
			}
			// Set even when nothing was asked, so later calls skip the dialogs.
			co.didAskForPartialPlate=true;
		} 
		
		return co;
	}
	
	/**
	 * Verifies if there is a missing parameter in the plate/ design values.
	 * 
	 * @param evo
	 * @param p
	 * @param jobO
	 * @param plates
	 * @param doTransform90
	 * @param isIllu
	 * @return the error code, NOERROR if all values are valid
	 */

	public static JobCreationErrorCodes verifyParameter(EnvironmentObject evo, Par p, JobObject jobO, Plates plates, boolean doTransform90, boolean isIllu){
		// Checks run in order and the first failure is returned. Illu jobs skip the speed,
		// circumference, plate, power and height-versus-circumference checks. On success, a
		// negative x position is moved to 0.
		double xlength = p.gi.getXLength();
		double ylength = p.gi.getYLength();
		
		// The allowed height difference is half the vertical resolution: 0.02 gives 0.01.
		double range = p.getVertRes()/2;
		
		double diff = Math.abs (ylength - p.getCircumference()); 

		System.out.println("verifyParameter: p.getCircumference()="+p.getCircumference()+ " ylength="+ylength+ " xlength="+xlength+" diff="+diff+ " range="+range+" isIllu="+isIllu);
		
		// Speed, circumference and laser power must be positive, except for illu jobs.
		if(p.engraveRPM <= 0 && !isIllu)        return JobCreationErrorCodes.WRONGSPEED;		// missing info for rpm
		
		if(p.getCircumference()<=0 && !isIllu)      return JobCreationErrorCodes.WRONGCIRCUMFERENCE;// missing info for Circumference

		// we don't need any plate info for an illu image
		if(!isIllu && (plates.isDefaultElement(jobO.getPlateName()) || jobO.getPlateName()==null || jobO.getPlateName().length()<=0)) return JobCreationErrorCodes.UNKNOWNPLATE; // missing plate info

		// Advance and both lengths are checked for every job, including illu jobs.
		if(p.laserPower <= 0 && !isIllu)           return JobCreationErrorCodes.WRONGLASERPOWER;	// missing info for power
		
		if(p.advance <= 0)           return JobCreationErrorCodes.WRONGADVANCE;
		
		if(xlength <= 0) { // missing info, we have no open image
			return JobCreationErrorCodes.WRONGIMAGEWIDTH;
		}		

		if(ylength <= 0) return JobCreationErrorCodes.WRONGIMAGEHEIGHT;

		// check against circumference +/- the vertical advance range !
		
		if(ylength > p.getCircumference() && !isIllu) {
			// Taller than the circumference is allowed only within range. Circumference 400, range
			// 0.01 and height 400.015 give a difference of 0.015, which fails.
			if( diff > range) {
				System.out.println("ylength="+ylength+" diff="+diff+"range="+range);
				return JobCreationErrorCodes.ILLEGALIMAGEHEIGHT;
			}
		} else {
			// ymode1 5 must match the circumference within range even when the image is shorter.
			if(p.gi.ymode1==5 && diff > range){
				return JobCreationErrorCodes.SEAMLESSERROR;
			} else {
				// With the sleeve option, the circumference must equal the plate height exactly.
				if(evo.def.sleeve_option && p.getCircumference() != jobO.getPlateHeight() && !isIllu)
					return JobCreationErrorCodes.INVALIDSLEEVEOPTION;
			}
		}
		
		// Only reached when all checks pass, so the x clamp only happens for valid parameters.
		if(p.gi.getPosition().getX() < 0) p.gi.setXPosition(0);
		return JobCreationErrorCodes.NOERROR;
	}

	/**
	 * Makes the single-pass plate output. In order: crop files, labels, reserve files, register
	 * labels, the control file, key and position collection, parameter and partial-plate checks,
	 * the blit, label cleanup, optional lenticular rescale and the CDI parameter file. It returns
	 * co with ok and the error code set; every early return leaves co.ok false or sets an error.
	 */
	public	CalcObject	calculatePlate(ProgressInterface pif, double min_res,
			CalcObject co, 
			HandlePar job, String pa, JobObject jobO, Quality.Beamset qbs, boolean noProgress, int plane, boolean noUv, PlateIDPropertiesText pidP, PlateIdBase pidO, PlateIdResolution pidResolutions[]){
		
		outputfile=null;
		
      if(debug){
    	System.out.println("CombineImages.calculatePlate() [1] start of method jobO:");
    	displayJobInfo(jobO);
      }
      // A forced plane of 0 or more overrides the plane argument.
      if(co.forcePlane>=0)
      	jobO.plane=co.forcePlane;
      else
      	jobO.plane=plane;

      // co.ok stays false until the control file or the blit sets it.
      co.ok=false;
		boolean neg=evo.def.PPImportsNegFiles;
		
		String croptop = evo.GrapholasTop+File.separator+"lib"+File.separator;
		boolean ok;
		
		// The 90-degree transform flag is settled here, before labels and the control file read
		// it.
		jobO.checkTransForm90();
		boolean framedebug = evo.isPP & evo.dProp.frameDebug;
		
		// do lines-file
		if(hasCropmarks(jobO.p, jobO.NumberOfImages) | framedebug){

			
			// Frame debugging forces crop mode 2, which selects the dotted crop files.
			int CropMode=evo.dProp.CropMode;
			if(framedebug) CropMode=2;
			
			// A missing or unreadable crop file stops the job with NOCROPFILEFOUND.
			co.cropfiles = doCropFile(job, evo.drives, croptop, CropMode);
			
			if(co.cropfiles==null ) {
				System.out.println("calculatePlate() ERROR no cropfiles found !!!");
				co.setError_no(JobCreationErrorCodes.NOCROPFILEFOUND); 
				return co;
			}
				
		}
 
		
		// error is passed in here and later set from the RegisterLabel result.
		ok = RegisterLabel.doLabel(evo, error, jobO, pidP, pidResolutions);
		// With hasSec, outside PP runs, every image must have a label object after labelling.
		if(evo.hasSec && ok && !evo.isPP){
			for(int n=0; n < jobO.NumberOfImages; n++){
				if(jobO.p[n].getLabelObject()==null) {
					co.setError_no(JobCreationErrorCodes.NOLABELOBJECT);
					return co;
				}
			}
		}
			
		if(!ok) {
			co.setError_no(JobCreationErrorCodes.ERRORCREATINGLABEL);
			return co;
		}	
		
		System.out.println("calculatePlate() co.batch="+co.batch);
		
		// Reserve files are only set up with a left reserve, outside illu jobs and with cutting
		// output active. Otherwise co.kro is set to null, and doAddReserveFile must not be called.
		if (jobO.left_reserve > 0 && !co.illu && evo.def.getKongActive()){
			String grapholasTop = evo.GrapholasTop;
			if(!grapholasTop.endsWith(File.separator)) grapholasTop+=File.separator;
			String libtop = grapholasTop+"lib"+File.separator;
			KongsBerg kb = new KongsBerg(evo, ui);
			
			LenFont mf = evo.getMergeFont();

			// here we create another LenFont object instead of using the merge font directly
			LenFont lf = new LenFont(mf.getJavaLenFont().getFont(), mf.monoFontName);
			// The copy is initialised for min_res, the resolution the reserve files are made for.
			lf.initialiseFont(min_res, mf.getJavaLenFont().fontIndex, mf.getJavaLenFont().index);

			co = kb.setReserveFiles(co, lf, min_res, libtop, job.jFile, jobO, evo.Home );
		} else {
			co.kro=null;
		}
			
		boolean noMarks = false;
		if(co.illu) noMarks = ui.hasNoMarks();
		
		// The progress monitor is only shown with progress enabled and is closed on both the
		// success and the failure path.
		if(!noMarks){
			if(!noProgress){
				progressMonitor = new ProgressMonitor(parent, "Generating register marks...", "", 0, 100);
				progressMonitor.setMillisToDecideToPopup(10);
				progressMonitor.setProgress(0);
			}

			System.out.println("CombineImages.calculatePlate() ----------now create the RegisterLabel-images:");
			RegisterLabel rl = new RegisterLabel(evo, debug, ui, progressMonitor);
			
			boolean rok = rl.doRegisterLabel(jobO, jobO.doTranform90, progressMonitor);
			error=rl.error;
			

			if(!rok) {
				co.setError_no(JobCreationErrorCodes.ERRORCREATINGINSCRIPTION);
				if(progressMonitor!=null) progressMonitor.close();
				return co;
			}
			if(progressMonitor!=null) progressMonitor.close();
		}

		// the savepar is created after the labels are done
		
		Par savepar=getSavePar(jobO);
		
		if(debug){
			System.out.println("CombineImages.calculatePlate() [3] cropmark und label, savepar applied jobO:");
			displayJobInfo(jobO);
		}
		// trans90 is stored for doSpecialOutput, which writes it back into the job before making
		// previews.
		this.trans90 = jobO.doTranform90;

		// recalculateSize may return a different JobObject, and the rest of the method uses that
		// one.
		jobO = ui.recalculateSize(jobO);

		
		myCropLines=null;		
		// A null base name builds the control file for all positioned images, not for one
		// separation.
		SaveControlFile scf = new SaveControlFile(evo, marksPerPatch, marksPosPerPatch,
			minPoint, lcinfo, uioffset,stripeOutheight, ui, debug);
		

		
		co = scf.saveControlFile(parent, co, jobO, savepar, evo.dProp.bitMem, job,
				evo.dProp.bit_mode, neg, null, false);
		

		// These copies feed later calls: doSpecialOutput and bitBlt read outname, resLen, tagFile,
		// outputfile and total_size from the fields.
		marksPerPatch = scf.marksPerPatch;
		marksPosPerPatch = scf.marksPosPerPatch;
		minPoint = scf.minPoint;
		lcinfo = scf.lcinfo;
		total_size = scf.total_size;
		uioffset = scf.uioffset;
		stripeOutheight = scf.stripeOutheight;
		
		outname = scf.outname;
		resLen  = scf.resLen;
		tagFile = scf.tagFile;
		outputfile = scf.outputfile;
	

		if(!co.ok) {
			evo.log.writeLog("CombineImages.calculatePlate() Can not create the control file !");
			return co;
		}



		// SPECIAL variable KEY
		boolean jdf= false;
		// A key equal to "null" in any case, or shorter than two chars, is cleared: "A" becomes
		// null, "AB" is kept.
		for(int i=0; i < jobO.NumberOfImages; i++){
			if(jobO.p[i].key!=null && (jobO.p[i].key.equalsIgnoreCase("null")
					|| jobO.p[i].key.length() < 2))
				jobO.p[i].key=null;
			
			// patched is ORed onto its previous value; only doSpecialOutput resets it.
			patched |= jobO.p[i].isPatched;

			if(jobO.p[i].gi.isPositioned()){
				// JDF output is set when JDF is available and any positioned image keeps a key.
				jdf|= evo.hasJDF && jobO.p[i].key!=null;

				DPoint pos = jobO.p[i].gi.getPosition();
				
				// The sizes include the final frame and the knife setting, so the stored box is
				// the space the image takes on the plate.
				double yheight = jobO.p[i].gi.getYLength(0, jobO.knifeType>0,jobO.p[i].gi.getFinalFrame(),false);
				double xwidth = jobO.p[i].gi.getXLength(0, jobO.knifeType>0, jobO.p[i].gi.getFinalFrame());

				SDBox sb = new 	SDBox(jobO.p[i].images,
						pos.getX(),pos.getY(),
						xwidth, yheight);
				
				allImagePositions.addElement(sb);
			}

		}
		jobO.jdf = jdf;
		
		// Illu jobs and TARGETTIFCONV conversions skip the plate-specific checks in
		// verifyParameter.
		boolean dontCheckIt = co.illu | ((co.mode[0]&MainMethods.TARGETTIFCONV)>0);
		JobCreationErrorCodes ec = verifyParameter(evo, savepar, jobO, evo.plates, trans90, dontCheckIt);
		co.setError_no(ec);
		// A failed check only stops the job in CDI mode; otherwise the code stays in co and the
		// blit goes ahead.
		if(ec!=JobCreationErrorCodes.NOERROR && jobO.getCDIMode()){
			evo.log.writeLog("Some parameters in the image parameter for "+savepar.images+
					" are not valid ! err_no="+co.getError_no()+
					" dontCheckIt="+dontCheckIt);

			co.ok=false;    

			return co;
		}
		
		if(jobO.getCDIMode() && evo.dProp.CdiType != 4 && !dontCheckIt){
			co = acceptPartialPlate(evo, parent, co, jobO, savepar);
			if(!co.ok) {
				co.setError_no(JobCreationErrorCodes.USERABORT);
				return co;
			}
		}


		// stop if an image has the same name as the output
		for(int i=0; i < jobO.NumberOfImages; i++){
			// A source image with the same name as the output stops the job before the blit; the
			// comparison is case-sensitive.
			if(jobO.p[i].images.equals(outname)){
				evo.log.writeLog("One .len file has the same name as the jobname!");
				
				co.setError_no(JobCreationErrorCodes.DOUBLEJOBNAME);
				co.ok=false;
				
				return co;
			}
				}
		
		// The blit result becomes co.ok, which decides the CDI steps below.
		co.ok = bitBlt(co, jobO, pif, job, co.ctrlPath, false, noProgress);


		// dispose of the generated label files
		for(int i=0; i < jobO.NumberOfImages; i++){
			// Label files are deleted whatever the blit result; errors are printed and ignored.
			if(jobO.p[i].getLabelObject()!=null) {
				try{
					File fil = new File(jobO.p[i].getLabelObject().getLabelFile());
					fil.delete();
				} catch( Exception ex){
					System.out.println("Not possible to delete file:"+jobO.p[i].getLabelObject().getLabelFile());
					ex.printStackTrace();
				}
			}
		}
		
				
		// Lenticular rescaling and the CDI file are only made after a successful blit, outside
		// CdiType 4 and illu jobs.
		if(co.ok && evo.dProp.CdiType != 4 && !co.illu){  
			if(evo.def.doLenti){
				// rescale the output to the lenticular resolution

				String command = "editlenhd";

				LenHead lh = new LenHead(pa, outname, evo.drives, 0);
				if(lh.getError()) {
					co.ok = false;
					return co;
				}

				// The header advance is turned into dpi and the zoom is the ratio to the
				// lenticular dpi: advance 0.01 gives 2540 dpi, and a target of 1270 gives zoom
				// 2.0.
				double actual_res = 25.4/lh.getAdvance();
				double xzoom = actual_res/evo.def.lentiRes;

				String param = " -x"+xzoom+" \""+pa+outname+"\"";					
				String rt = new NilsC(null).cscj(command, param);
				

				System.out.println(" rt="+rt);
				// A leading "!" in the command result means editlenhd failed, and the job stops
				// with co.ok false.
				if(rt.startsWith("!")){
					System.out.println(" unable to create the cropped master sep");
					co.ok = false;
					return co;
				}
				
			    System.out.println("lenticular scale done!"); 
				
			}
			
			
		    // create the CDI_par file

                DrumEntry de = null;
                // Without drum parameters, clamp stays false for the CDI file.
                if (evo.providesDrumParameter) {
                    de = evo.ps.getDrumElement(jobO.drumName);
                }
                boolean cl = false;
                if (de != null) {
                    cl = de.isClamp();
                }


                // The CDI file uses the uioffset copied back from SaveControlFile.
                SaveCDIFile scf1 = new SaveCDIFile(evo, parent, debug, uioffset);

                co = scf1.saveCdiPar(co, evo.ps, jobO,
                        evo.revertOutput, savepar, evo.User, false,
                        evo.serverRunsLocal, VersionInfo.getMajorVerString(), job, pa, outname, evo.dProp, evo.drives,
                        evo.enableFilm, evo.machineType, cl,
                        evo.partSpeed,
                        qbs, noUv);

                // outjob keeps the CDI job name that SaveCDIFile reports.
                outjob = scf1.getOutJob();

                evo.log.writeLog("CombineImages.calculatePlate() saveCdiPar done err=" + co.ok);
			
			// On failure, the error details from SaveCDIFile are kept for the caller.
			if(!co.ok) {
				errorInfo = scf1.errorInfo;
				evo.log.writeLog("Can not save the cdi_Plate parameter !");
				return co;
			}
		}
		
			
			// The progress step is only reported when the method reaches its end.
			if(this.pif!=null)	this.pif.updateWork(1);

			return co;
	}

	/**
	 * Returns the crop-mark files for the mode, with sizes from their headers, or null when any
	 * file is missing or has an unreadable header.
	 */
	public CropFile[] doCropFile(HandlePar job, Vector drives, String croptop, int CropMode) {
		
		CropFile[] cropfiles;
		
		// Mode 0 uses a single cropmark file, mode 1 a horizontal and vertical line pair, and
		// every other mode a dotted pair.
		if(CropMode == 0 ){
			cropfiles = new CropFile[1];
			cropfiles[0] = new CropFile();
			cropfiles[0].cropfile = croptop+"cropmark.len";
		} else if(CropMode == 1){
			cropfiles = new CropFile[2];
			cropfiles[0] = new CropFile();
			cropfiles[1] = new CropFile();
			cropfiles[0].cropfile = croptop+"line.len";
			cropfiles[1].cropfile =croptop+"line_v.len";
		} else {
			cropfiles = new CropFile[2];
			cropfiles[0] = new CropFile();
			cropfiles[1] = new CropFile();
			cropfiles[0].cropfile = croptop+"dotted.len";
			cropfiles[1].cropfile = croptop+"dotted_v.len";
		}

		// Any failing file ends the method with null, so callers never see a partly filled array.
		for(int i=0; i < cropfiles.length; i++){
			File cf = new File(cropfiles[i].cropfile);
			
			
			if(!cf.exists()){
				evo.log.writeLog("Can not create the control file ! Reason: No cropmark file found in:"+cropfiles[i]);
				return null;
			}
			
			LenHead lh = new LenHead(cropfiles[i].cropfile, drives);
			if(lh.getError()){
				evo.log.writeLog("calculatePlate: Can not read headder from"+cropfiles[i]);
				return null;
			}

			// Width and height are the x and y sizes from the .len header.
			cropfiles[i].width = lh.getXsize();
			cropfiles[i].height= lh.getYsize();
			
		}
		
		return cropfiles;
	}

}
