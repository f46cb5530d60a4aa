/*
 * Turns a JobObject into a plate job. It collects the positioned images and their line counts,
 * logs story lines, selects a beam, runs PlateID screening and rotates images where needed. It
 * then builds the plate through a batch optimisation, patch creation or a plain plate calculation.
 * createCdiPar drives the whole flow and reports the outcome through the CalcObject it returns. It
 * shares its working state (lpi, scanO, testform, file vectors, bs, opt) with the CombineImages
 * instance passed to the constructor, and every exit path calls ci.resetTestForm(jobO) first.
 */
package com.dorviza.dfs.grapholas.Gui.io;

import com.dorviza.dfs.grapholas.Gui.AutoLoad;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.MainMethods;
import com.dorviza.dfs.grapholas.Gui.Models.PlateIdResolution;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Gui.PlateIdBase;
import com.dorviza.dfs.grapholas.Gui.com.MergeConnection;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.LenHead;
import com.dorviza.dfs.grapholas.Tools.LenTag;
import com.dorviza.dfs.grapholas.Tools.LineCount;
import com.dorviza.dfs.grapholas.Tools.NetTbl;
import com.dorviza.dfs.grapholas.Tools.ProgressInterface;
import com.dorviza.dfs.grapholas.framework.dfs.spaceplace.plateid.PlateIDPropertiesText;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.imageio.ImageIO;

public class CreateCdiPar{
	CombineImages ci;

	/**
	 * The environment is taken from ci, so ci.evo must already be set when this object is built.
	 */
	public CreateCdiPar(CombineImages ci){
		this.ci=ci;
		evo=ci.evo;
	}
	
	/**
	 * Stored by createCdiPar so that doAreaPlateID can pass the same resolutions on to screen-file
	 * identification and screening.
	 */
	PlateIdResolution[] pidResolutions;
	EnvironmentObject evo;
	
	/**
	 * co.ok is cleared and the error code set to NOERROR at entry, so each early return reports
	 * failure unless a later step sets ok again; doAreaPlateID, the batch branch and the calculate
	 * steps are where ok can become true.
	 */
	public  CalcObject createCdiPar(JobObject jobO, CalcObject co,
    		ProgressInterface pif,
    		HandlePar job, String dir, boolean noProgress, int planenr,boolean noUv, int kmode,
    		StartObject so,PlateIDPropertiesText pidP,PlateIdBase pidO,PlateIdResolution[] pidResolutions) {
    	this.pidResolutions=pidResolutions;
    	co.plane=planenr;
    	co.ok=false;
    	co.setError_no(JobCreationErrorCodes.NOERROR);

    	// Either TIF target bit in so.send[0] counts as TIF output; this later switches beam
    	// selection off.
    	boolean isTiffOutput= ((so.send[0] & MainMethods.TARGETTIF)  >0) || ((so.send[0] & MainMethods.TARGETTIFCONV) >0);
    	boolean positioned=false;
    	boolean doTifToLen=false;
    	ci.lpi = new Vector();//is reset every time
    	boolean hasSomePatched=false;
    	int max=jobO.NumberOfImages;
    	// Both arrays are index-aligned with jobO.p and sized to NumberOfImages.
    	ci.scanO=new boolean[max];
    	ci.testform=new boolean[max];
    	
    	co.fmode=ci.ui.isIllu();
    	int i,dev=0;
    	dev=evo.def.ppDevice;

    	for(i=0;i<max;i++){
    		ci.scanO[i]=jobO.p[i].getScanOrientation();
    		ci.testform[i]=jobO.p[i].isTestform;
    	}
    	// The story is cleared before the first addLine, so it only holds lines of this job
    	// creation.
    	evo.story=new Vector();//init story in any case

    	SimpleDateFormat datef=new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
    	long millis= new Date().getTime();
    	String wert= datef.format(new Date(millis));
    	evo.addLine("Creation of job:"+jobO.jPath+jobO.jFile+" Date="+wert);

 		if(isTiffOutput){
   			evo.addLine("Tif-Workflow, Device:"+so.host);
   		}else{
   			if(!evo.isVirtual())
   				evo.addLine("Merge connected CDI:"+so.host);
   			else
   				evo.addLine("Headless Merge, connected CDI:"+so.host);
   		}
 		String iadr="";
 		// If the host name cannot be resolved, iadr stays empty and only the suite line loses its
 		// host part.
 		try{
 			iadr=InetAddress.getLocalHost().getHostName();
 		}catch(Exception e){}

 		if(evo.suiteNo>0) evo.addLine("Grapholas Suite:"+evo.suiteNo+" ("+evo.suite+") @ "+iadr);
 		
 		if(evo.def.getKongActive())
 			evo.addLine("XL-Cut workflow="+evo.def.selectedXLWF);

 		// Any image not held locally aborts the whole job at once, with co.ok still false from the
 		// reset at entry.
 		for(i=0;i<max;i++){
    		if(jobO.p[i].isFtp){
    			evo.log.writeLog("Not all images are local !");
    			ci.resetTestForm(jobO);
    			return co;
    		}
    		// In illustration mode (co.fmode) every non-hidden image is treated as positioned,
    		// whether or not it has a position.
    		boolean fileIsPos=jobO.p[i].gi.isPositioned() | co.fmode;
    		if(fileIsPos & !jobO.p[i].isHidden){/*only check files which are positioned*/
    			
    			// Patched images are recorded with their ipath prefix; all others are recorded by
    			// file name only.
    			if(jobO.p[i].isPatched){
    				ci.allpositionedFiles.addElement(jobO.p[i].ipath+jobO.p[i].images);}
       			else ci.allpositionedFiles.addElement(jobO.p[i].images);
    			
    			ci.allInputFiles.addElement(jobO.p[i].images);
    			ci.allImageKeys.addElement(jobO.p[i].key);
    			positioned=true;
    			boolean isLinework=DoBeamSelection.isLineWork(jobO.p[i]);
    			// Line counts are gathered only from images that are neither testforms nor
    			// linework, so those images never influence the line-count-based beam choice.
    			if(!jobO.p[i].isTestform && !isLinework)
    				ci.lpi=DoBeamSelection.getLPIForOneImage(jobO.p[i],ci.lpi);
    			else{
    				evo.log.writeLog(jobO.p[i].images+" is marked as testform or LINEWORK ! LCInfo not used !");
    			}
    			// With image checking on, a failed Cklen check aborts the job. Without it, any
    			// .tif image (unless CdiType is 4) sets doTifToLen, which later forces
    			// optimisation off.
    			if(evo.def.check_images){
    				Cklen ck =new Cklen(ci.ui,
    						ci.parent,
    						evo,
    						jobO,
    						evo.blang.getText(292)+" "+jobO.p[i].images,
    						jobO.p[i].ipath+jobO.p[i].images,
    						false);
    				if(!ck.ok){
    					co.ok=false;//do not even send image to plate
    					ci.resetTestForm(jobO);
    					return co;
    				}
    			}else{
    				if(evo.dProp.CdiType!=4){
    					if(Converter.isImageType(jobO.p[i].images,".tif")){
    						doTifToLen|=true;
    					}
    				}
    			}
    			if(jobO.p[i].isPatched){hasSomePatched|=true;}
    		}//end only check files which are positioned
    	}//end for all images
    	
    	// Nothing positioned outside illustration mode is a user error: an alarm is shown and the
    	// job is not created.
    	if(!positioned & ! co.fmode){
    		evo.log.writeLog("No files positioned ! jobO.NumberOfImages="+jobO.NumberOfImages);
    		String[] txt=new String[1];txt[0]=evo.blang.getMessage(86);
    		new Alarmbox(evo,ci.parent,txt,Alarmbox.ALARM);
    		co.ok=false;
    		ci.resetTestForm(jobO);
    		return co;
    	}
    	// Joins every collected line count with ", " and no trailing separator; two entries give
    	// "a, b".
    	String s_lpi="";//calc it in any case (used to select the beam)
    	for(int q=0;q<ci.lpi.size();q++){
    		LineCount lcc=(LineCount)ci.lpi.elementAt(q);
    		s_lpi+=Converter.formatDouble(lcc.lc);
    		if(q<ci.lpi.size()-1) s_lpi+=", ";
    	}
    	
    	ci.bs=null;
    	
    	// 100000 acts as a start value larger than any real resolution, so the first positioned
    	// image always replaces it; it stays 100000 if no image passes the check below.
    	double min_res_x=100000;
    	int s_cnt=0,s_no=-1;
    	for(int q=0;q<max;q++){
    		if(jobO.p[q].gi.isPositioned() & !jobO.p[q].isHidden){
    			evo.log.writeLog("File on Plate:"+jobO.p[q].images);
    			s_cnt++;
    			s_no=q;
    			if(jobO.p[q].getHorRes()<min_res_x) min_res_x=jobO.p[q].getHorRes();//take the smallest resolution
    		}
    	}
    	// Only a lone positioned testform counts as singleForm; s_cnt==1 guarantees s_no was set
    	// before it is used as an index.
    	boolean singleForm=(s_cnt==1&& jobO.p[s_no].isTestform);
    	
    	String address="";
    	boolean noHost=false;
    	// Any failure to get the selected merge connection marks noHost, which later lets a job
    	// without a beam go through.
    	try{
    		MergeConnection mc= evo.getSelectedMergeConnection();
    		address=mc.address;
    	}catch(Exception ex){noHost=true;}
    	
    	evo.log.writeLog("-#-#-#-#-#-#-#- BEAMSELECTION: "+" host="+address+" -#-#-#-#-#-#-");
    	// Beam selection needs both the environment's permission for this plane and non-TIF
    	// output.
    	boolean doBeamsel=evo.doBeamSelection(planenr==1) && !isTiffOutput;
    	jobO.plane=planenr;
    	int useBeam=-1;
    	if(doBeamsel && !co.fmode){
    		DoBeamSelection dbs=new DoBeamSelection(evo,ci.parent);
    		// With ABS_inheritInfo set, the older selection works from line counts, optics code,
    		// smallest horizontal resolution and singleForm; otherwise the beam is chosen from the
    		// job itself.
    		if(!evo.dProp.ABS_inheritInfo) useBeam=dbs.selectAdvBeamFromJob(jobO,evo.dProp.absLog,so.forcePlane);
    		else useBeam=dbs.selectUsedAdvBeamOld(ci.lpi,evo.OptikCode,min_res_x,s_lpi,singleForm);//beam select !
    		
    		ci.bs=dbs.getBeamSet();
    		if(evo!=null && ci.bs!=null) evo.addLine("Selected beam :"+ci.bs+" from beamtable="+ci.bs.tablename);
    	}else{
    		evo.log.writeLog("Beam selection is turned OFF. doQuality"+evo.dProp.doQuality+" doResSwitch="+evo.dProp.doResSwitch);
    		evo.addLine("Beam selection is turned OFF");
    	}
    	System.out.println("doBeamsel="+doBeamsel+" bs="+ci.bs+" co.fmode="+co.fmode);

    	// A missing beam aborts with NOBEAMFOUND only when selection was attempted, not in
    	// illustration mode, and a merge host is known.
    	if(doBeamsel && ci.bs==null&& !co.fmode && !noHost){
        	evo.log.writeLog("Not sending job without beam info. Abort...");
    		co.ok=false;
    		ci.resetTestForm(jobO);
    		co.setError_no(JobCreationErrorCodes.NOBEAMFOUND);
    		return co;//do not proceed anymore
    	}
    	if(ci.bs!=null) evo.log.writeLog("Beamtable used to select the beam="+ci.bs.tablename);
    	evo.addLine("-----------------------------------------------------------------");
    	evo.log.writeLog("-#-#-#-#-#- End of Beam-selection #-#-#-#-#-#-#-#-#-");
    	if(ci.debug) CombineImages.displayJobInfo(jobO);
    	
    	// Optimisation is kept only when there are no cropmarks, no labels, no TIF-to-len
    	// conversion and no batch (batch<0); any one of these forces opt to 0.
    	if(!CombineImages.hasCropmarks(jobO.p,max)&&
    			!CombineImages.hasLabel(jobO.p,max)&& 
    			!doTifToLen &&
    			co.batch<0){
    		ci.opt=co.optimize;
    	}else{
    		System.out.println("CombineImage.createCdiPar(): image hasCropmarks="+CombineImages.hasCropmarks(jobO.p,max)
        			+ " hasLabel="+ CombineImages.hasLabel(jobO.p,max)
        			+ " doTifToLen" + doTifToLen
        			+ " batch="+co.batch);
    		ci.opt=0;
    	}
    	if(ci.debug) CombineImages.displayJobInfo(jobO);
    	
    	// checkMixMode may hand back a different JobObject, so all later steps work on the
    	// returned one.
    	jobO=AutoLoad.checkMixMode(jobO);//mixed r_modes in one job !

    	//switch to r_mode 1 if a positioned tif is sent with target file type 1
    	if(jobO.r_mode!=1){
    		for(i=0;i<max;i++){
    			if(jobO.p[i].gi.isPositioned() & !jobO.p[i].isHidden){
    				String tmp=Converter.getLowerCaseExtension(jobO.p[i].images);
    				if(tmp.startsWith(".tif") && evo.dProp.targetFileType==1){
    					jobO.r_mode=1;
    					break;
    				}
    			}
    		}
    	}

    	Vector rotFiles=new Vector();
		Vector rotIsAcm=new Vector();
		// For each positioned image, PlateID screening runs first (hidden images included).
		// Rotation then happens only for visible images that need it, or that carry a scan
		// orientation in r_mode 1.
		for(i=0;i<max;i++){
			boolean needRotation=jobO.p[i].gi.getRotation();
			if(jobO.p[i].gi.isPositioned()){
				co=doAreaPlateID(jobO,i,co);
				if(!co.ok){
					ci.resetTestForm(jobO);
					return co;
				}
				// The screened file replaces the image name, and pidFile is cleared so
				// getImageFile afterwards returns that same name.
				if(jobO.p[i].pidFile!=null)	jobO.p[i].images=jobO.p[i].pidFile;
				jobO.p[i].pidFile=null;
			}
			if(jobO.p[i].gi.isPositioned() && !jobO.p[i].isHidden &&
					(needRotation || ( jobO.p[i].getScanOrientation() && jobO.r_mode==1))){
				//rotate the image before anything is cut from it

				NetTbl nets=new NetTbl();
				String localPath=nets.toLocalPath(jobO.p[i].ipath);
				pif.selectSecondBar(evo.blang.getText(600));
				boolean isTif=Converter.isImageType(jobO.p[i].images,".tif");
				String originalImageFileName= jobO.p[i].images;
				// Mirrored TIFFs are first converted with BitbltIt mode 6, or 134 when TIFF errors
				// are to be ignored; a failed conversion aborts the job.
				if(evo.tiff_ymirr && isTif){
					int mode=6;
					if(evo.dProp.ignoreTiffError)	mode+=128;
					BitbltIt tiflen=new BitbltIt(ci.parent,evo,
							null,
							jobO.p[i].ipath+jobO.p[i].images,
							mode,
							null,
							evo.getTifCompression(evo.isPP),
							false, true,evo.isPP);
					tiflen.doStart();

					if(tiflen.outputfile==null){
						System.out.println("CombineImages() Tif-Len conversion on rotated tif failed !");
						co.ok=false;
						ci.resetTestForm(jobO);
						return co;
					}
					jobO.p[i].images=Converter.getFileName(tiflen.outputfile);
			    }

				// If rotation yields no output file, the image keeps its unrotated name and
				// nothing below runs for it.
				Rotate rota=new Rotate(pif,ci.parent,evo,"Rotate an image",true,evo.isPP);
				rota.doRotate(localPath+jobO.p[i].images);
				if(rota.outputfile!=null){
					ci.allpositionedFiles.addElement(rota.outputfile);
					String[] res=MainMethods.splitString(rota.outputfile);
					// The GIF thumbnail is rotated alongside the image under the new file name; a
					// failed thumbnail write is ignored.
					String in_gif =localPath+evo.getGifThumbnailName(originalImageFileName);
					String out_gif =localPath+evo.getGifThumbnailName(res[1]);
					File outputFile = new File(out_gif);
					RotateThumbNail rt= new RotateThumbNail(in_gif);
					BufferedImage sourceBI = rt.rotate();
					try{
						ImageIO.write(sourceBI, "GIF", outputFile);
					}catch(Exception e){}
					
					jobO.p[i].images=res[1];
					jobO.p[i].wasRotated=true;//prohibit rot to happen after cutting of anything
					String file=Converter.getFileName(rota.outputfile);
					// The PTO and FTO areas are reread from the rotated file's header, so later
					// steps use the rotated geometry.
					LenHead lh=new LenHead(localPath,file,evo.drives);
					jobO.p[i].gi.pto=lh.pto;
					jobO.p[i].fto=lh.fto;
					
					boolean acm=evo.hasStagEditInfo(jobO.p[i]);
					acm=evo.extStaggeredCut(jobO.p[i],acm);
					
					// rotFiles and rotIsAcm stay index-aligned; the flag decides at the end
					// whether the rotated file is deleted.
					rotFiles.addElement(rota.outputfile);
					rotIsAcm.addElement(new Boolean(acm));
					
				}
				pif.resetSecondBar();
			}
		}
		
		if(ci.debug){
			System.out.println("CombineImages.createCdiPar() [4] rotating done jobO:");
			CombineImages.displayJobInfo(jobO);
		}
    	ci.fileModeFiles=new Vector();
    	//calc the plate
		System.out.println("CI.createCdiPar() <<<<<<<<<<<<< co.batch="+co.batch);
    	// Batch optimisation needs no XL-Cut, a passing optimise check, no patched images, no TIF
    	// conversion target, and no batch already set.
    	if(!evo.def.getKongActive() && CombineImages.checkOptimize(jobO.p,max,ci.opt,jobO.getCDIMode(),
    			jobO.knifeType,ci.full,evo,ci.ui) && !hasSomePatched &&
    			(co.mode[0] & MainMethods.TARGETTIFCONV)<=0 && 
    			co.batch<0){
    		evo.log.writeLog("CombineImages: try to Optimize ! creating batchjob:");
    		pif.selectSecondBar(evo.blang.getText(597));
    		co=ci.calculateBatch(co,job,jobO,dir, ci.bs,kmode);//sets batchjob
    		// The value of b_no decides the result. A positive value falls back to a normal plate
    		// plus batch entry. A negative one fails, setting CONTROLFILECREATIONFAILED unless an
    		// error is already recorded. Zero is success.
    		if(co.b_no>0){//if can not produce a one plate MIR result fall back to LEN to plate handling.
    			evo.log.writeLog("CombineImages: Optimize with batchjob does not work, use bitblt !");
    			co.pdev=0;co.fmode=false;
    			co=ci.calculatePlate(pif,min_res_x,co,job,dir,jobO, ci.bs,noProgress,planenr,noUv,pidP,pidO,pidResolutions);
    			ci.addBatch(jobO,co);
    		}else{
    			if(co.b_no<0){co.ok=false;//don't try anything anymore
    			if(co.getError_no()==JobCreationErrorCodes.NOERROR){
    				co.setError_no(JobCreationErrorCodes.CONTROLFILECREATIONFAILED);
    			}}
    			else{co.ok=true;}//finish
    		}
    		pif.resetSecondBar();
    	}else{//no batchjob (no inset image and no optimize)
    		evo.log.writeLog("CombineImages.createCdiPar() can not optimize !");
    		String jbase=co.jobbase;

    		// Since && binds tighter than |, the patch path runs whenever co.fmode is set, or when
    		// some image is patched in illustration mode.
    		if(hasSomePatched && ci.ui.isIllu()|co.fmode){
    			pif.selectSecondBar(evo.blang.getText(596));
    			CreatePatches cp=new CreatePatches(ci);
    			if(!cp.createPatches(min_res_x,co, job, dir, jobO, ci.bs, noProgress,pidP,pidO, pidResolutions,so)){//failed
    				pif.resetSecondBar();
    				ci.resetTestForm(jobO);
    				return co;
    			}
    			co.preMountMotherModifiedName=cp.preMountMotherModifiedName;
    			pif.resetSecondBar();
    			// Puts back the job base name captured before this branch, whatever patch creation
    			// left in co.jobbase.
    			co.jobbase=jbase;
    		}else{//normal plate, nothing crazy
    			co.pdev=0;	co.fmode=false;
    			if(co.batch<0) pif.selectSecondBar(evo.blang.getText(196));
    			else pif.selectSecondBar(evo.blang.getText(597));

    			co=ci.calculatePlate(pif,min_res_x,co,job,dir,jobO, ci.bs,noProgress,planenr,noUv,pidP,pidO,pidResolutions);
    			ci.addBatch(jobO,co);
    			pif.resetSecondBar();
    		}
    		// Only the non-batch branches write the accumulated story and all tags into the output
    		// file's header under the job's custom path.
    		LenHead lh=new LenHead(jobO.getCustomPath(), ci.outname, evo.drives,1);
			LenTag lt=CombineImages.createStoryTag(evo);
			lh.writeStoryInfo(lt);
			lh.writeAllTags(jobO.getCustomPath(),ci.outname);
    	}

    	ci.advance_res=job.advance_res;
    	
    	// With optimisation off, each rotated file flagged by hasStagEditInfo/extStaggeredCut is
    	// deleted together with the GIF that has its base name in the same directory.
    	if(evo.dProp.optimize==0){
			for(int n=0;n<rotFiles.size();n++){
				boolean b=((Boolean)rotIsAcm.elementAt(n)).booleanValue();
				if(b){
					System.out.println("Rotated lenfiles:"+rotFiles.elementAt(n));
					File rfi= new File((String)rotFiles.elementAt(n));
					rfi.delete();
					String gifname=Converter.getFileName((String)rotFiles.elementAt(n));
					gifname=Converter.getBaseName(gifname)+".gif";
					
					String path=Converter.getPath((String)rotFiles.elementAt(n));
					if(!path.endsWith(File.separator)) path+=File.separator;
					rfi= new File(path,gifname);
					rfi.delete();
				}
			}
		}
		
		ci.resetTestForm(jobO);
    	return co;
    }
	
	/**
	 * Screening runs only with a PlateID licence and a PTO area. co.ok is set true first, so only
	 * an open error or a failed screening marks this image as failed. The screened result is
	 * recorded in pidFile by file name only, for the caller to swap in.
	 */
	public CalcObject doAreaPlateID(JobObject jobO,int n,CalcObject co){
		String pidlenfile=null;
		jobO.p[n].pidFile=null;
		co.ok=true;

		if(evo.getHasPP_Pid()&& jobO.p[n].gi.pto!=null){//if have PlateID license and PTO area
			ApplyPIDToLenFile apt=new ApplyPIDToLenFile(jobO.p[n].ipath+jobO.p[n].images, evo.getHasPP_Pid());
			// Any error other than NOERROR or NOLICENSE marks failure, yet screening below still
			// proceeds if PID areas exist.
			if(apt.getError()!=PidScreenErrors.NOERROR && apt.getError()!=PidScreenErrors.NOLICENSE){
				co.ok=false;
				co.setError_no(JobCreationErrorCodes.NORESULTCREATED);
			}
			if(apt.hasPidAreas() && apt.getError()!=PidScreenErrors.NOLICENSE){//start screening the PID-Area(s) in the lenfile.
				//have pidAreas !
				//identify ref-screen from all available resolutions
				PlateElement pe = evo.plates.elementAt(jobO.getPlateName());
				String screenFile=RegisterLabel.identifyScreenFile(pe, pidResolutions,jobO.p[n]);
				
				PidScreenErrors e = apt.doScreening(screenFile,pidResolutions);// do the actual screening
				if(e!=PidScreenErrors.NOERROR){
					co.pidE=e;
					co.ok=false;//no plate created for this image !
					co.setError_no(JobCreationErrorCodes.PLATEIDFAILED);
				}
				pidlenfile=apt.getOutname();
				jobO.p[n].pidFile=Converter.getFileName(pidlenfile);
			}
		}
		return co;
	}
	/**
	 * Returns the screened PlateID file name when one is pending, else the image name.
	 */
	public static String getImageFile(Par p){
		String ret=p.images;
		if(p.pidFile!=null){
			ret=p.pidFile;
		}
		return ret;
	}

}
