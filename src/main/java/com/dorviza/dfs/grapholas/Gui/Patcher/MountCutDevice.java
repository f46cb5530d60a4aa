/*
 * Builds, for every ink of a job, two VirtualPlotDevice objects that describe a mount-and-cut
 * plot, returned by writeMountCutDevice in ink order. getVplo creates each device from the job's
 * mylar and design sizes. printAllHolesOfOneInk_VD widens the plate box to cover the mylar through
 * findCut, sets the device shift, and draws patch position markers. addCommon then adds the
 * job-name label and either a plain image-plot marker (first device) or register-mark offset
 * vectors, a gripper arrow or supplied center line, and the mylar cut rectangle (second device).
 * Nearly every step calls into pp, which only the PlatePatcher constructor sets; epsDoubleMark is
 * recreated on each writeMountCutDevice call.
 */
package com.dorviza.dfs.grapholas.Gui.Patcher;

import com.dorviza.dfs.grapholas.Gui.AutoLoad;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.MainMethods;
import com.dorviza.dfs.grapholas.Gui.Models.EskoPatcherModel;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Gui.Plugins.DoubleCutFilterD;
import com.dorviza.dfs.grapholas.Gui.Plugins.InvalidTransformException;
import com.dorviza.dfs.grapholas.Gui.Plugins.VLine;
import com.dorviza.dfs.grapholas.Gui.Plugins.VirtualPlotDevice;
import com.dorviza.dfs.grapholas.Models.GFrame;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;
import com.dorviza.dfs.grapholas.Tools.LogFile;

import java.io.File;
import java.util.Vector;

public class MountCutDevice
{
	/**
	 * When false on a BIFEBI device, register marks of CENTER flavor are skipped in
	 * drawEpsRegistermarkVD.
	 */
	public boolean addBiefebiCentermarks=false;
	/**
	 * Enables outer patch position markers on first-file devices; the PlatePatcher constructor
	 * reads it from ppDoImageBox but forces it off for BIFEBI, while a HOLES device draws the
	 * markers regardless of this flag.
	 */
	protected boolean	DOIMAGEBOX	= false;

	/**
	 * Register pairs whose mark label was drawn; a pair is appended once per labeled mark, so it
	 * can appear more than once.
	 */
	Vector<RegPair>	epsDoubleMark;
	
	double radius=0;
	int font;
	PlatePatcher pp;
	AVObject avo;
	EnvironmentObject evo;
	
	
	/**
	 * Leaves pp null and DOIMAGEBOX false, so only members that do not touch pp, such as
	 * convertPlotPosition, can be used on an instance built this way.
	 */
	public MountCutDevice(EnvironmentObject evo)
	{
		this.evo=evo;
		font=3;
		radius=evo.dProp.premountRadius;
	}
	/**
	 * Takes the environment from the patcher and keeps the patcher for all later lookups.
	 */
	public MountCutDevice(PlatePatcher e)
	{
		this.evo=e.evo;
		pp=e;
		DOIMAGEBOX=evo.def.ppDoImageBox;
		if(evo.def.ppDevice==EskoPatcherModel.BIFEBI){DOIMAGEBOX=false;}
		font=3;
		radius=evo.dProp.premountRadius;
	}

	/**
	 * Builds the device for the ink at index z of v, using image im for the mylar and design
	 * boxes; shift starts at zero and scale at one until printAllHolesOfOneInk_VD replaces the
	 * shift. secondFile only changes the sepname, so the two devices of one ink share every other
	 * setting.
	 */
	private VirtualPlotDevice getVplo(Vector<?> seps,JobObject job,int im,DPoint sca,int z,Vector<?> v,double fs,int font,DPoint mScale,boolean secondFile)
	{
		
		DPoint shift		= new DPoint(0, 0);
		DPoint scale 		= new DPoint(1, 1);
		
		String name="";
		// The mylar box starts below the origin by its y minus the effective gripper: mylar y 20
		// and effGripper 5 give yoff 15, so the box starts at y -15.
		double yoff=job.p[im].mylarSize.getY().doubleValue()-job.p[im].effGripper;
		DBox mylarSize = new DBox(-job.p[im].mylarSize.getX().doubleValue(),-yoff,job.p[im].mylarSize.getWidth().doubleValue(),job.p[im].mylarSize.getHeight().doubleValue());
		DBox cadBox    = new DBox(0, 0, job.p[im].design_w, job.p[im].design_h);
		
		VirtualPlotDevice vplo=new VirtualPlotDevice();
		vplo.setOriginalCadBox(cadBox);
		vplo.setMylarBox(mylarSize);
		System.out.println("PlotDevice().writePlotDevice mylarSize="+mylarSize);
		vplo.init("");
		vplo.setShift(shift, scale);
		// Elements of v are ink codes; their string form is used to find the separation and image
		// number.
		String col=v.elementAt(z).toString();// InkCode!
		String sep_name = pp.getSepByColor(job, col,seps);
		name = pp.getJobBaseName(sep_name);	
		System.out.println("writePlotDevice col="+col+" sep_name="+sep_name+" jobname="+name+" ink="+Converter.getInkName(sep_name));
		
		vplo.setFontType(font);
		vplo.doMylarPlot=evo.doMylarPlot;
		vplo.setFontSize(fs);
		vplo.setToolScale(mScale);
		vplo.setImageNr(pp.getParNoFromInkCode(job,col));
		vplo.setColorCode(col);
		vplo.setJobname(name);
		String sepname=sep_name;
		// The "_sec" suffix keeps the second device's separation name distinct from the first one.
		if(secondFile){sepname=sep_name+"_sec";}
		vplo.setSepname(sepname); 
		
		vplo.setInkname(Converter.getInkName(sep_name));
		// Bit 1 of the flag means x-mirror and bit 2 means y-mirror, as drawEpsRegistermarkVD
		// reads it.
		int mirrorFlag=pp.setMirror(job, 0);
		vplo.setMirrorFlag(mirrorFlag);
		return vplo;
	}
	
	
	/**
	 * Returns two devices per ink, first then second, or null after showing an alarm when hole
	 * printing fails for either device. The mScale argument is always replaced: 1:1 for a round
	 * mounter, otherwise a copy of dScale.
	 */
	public Vector<VirtualPlotDevice> writeMountCutDevice(Vector<?> seps, DPoint dScale, DPoint mScale, JobObject job, LogFile log,double fs,int font, VirtualPlotDevice centerLine)
	{
		if(evo.def.roundMounter)
		{
			mScale=new DPoint(1,1);
		}
		else
		{
			mScale=new DPoint(dScale.getX().doubleValue(),dScale.getY().doubleValue());
		}
		
		// The job returned by checkMixMode replaces the argument before the colors are collected,
		// so all later lookups see the checked job.
		job = AutoLoad.checkMixMode(job);
		job.checkTransForm90();

		Vector<?> v=pp.findAllColors(job, seps);
		// flat is fixed to true, so the vertical scale compensation below is applied on every run.
		boolean flat=true; // cylinder or flat
		
		epsDoubleMark=new Vector<RegPair>();
		Vector<VirtualPlotDevice> writtenSeps=new Vector<VirtualPlotDevice>();

		// im becomes the first image that is not SIMPLE; it stays 0 when all images are SIMPLE or
		// there are none.
		int im=0;
		for(int i=0;i<job.NumberOfImages;i++)
		{
			if(job.p[i].sepType!=Par.SIMPLE)
			{
				im=i;
				break;
			}
		}
		for(int z=0;z<v.size();z++)
		{
			boolean secondFile=false;
			VirtualPlotDevice vplo=getVplo(seps,job,im,dScale,z,v,fs,font,mScale,secondFile);

			if(!printAllHolesOfOneInk_VD(vplo,job,flat,dScale,secondFile))
			{
				String txt[]=new String[2];
				txt[0]=evo.blang.getMessage(1037)+" ("+vplo.getSepname()+")";
				txt[1]=evo.blang.getMessage(1038);
				new Alarmbox(evo,pp.parnt,txt,Alarmbox.ALARM);
				return null;
			}
			double foff=0;
			// foff is the extra y shift caused by dividing the carrier offset by the y scale:
			// offset 100 and scale 0.98 give 102.04 - 100 = 2.04.
			if(flat){double tmp=(job.p[im].getCarrier_yoff()/dScale.getY().doubleValue());foff=tmp-job.p[im].getCarrier_yoff();} 

			boolean toolAdded=false;
			
			addCommon(vplo,job, fs,secondFile, dScale,foff,toolAdded,centerLine);
			writtenSeps.addElement(vplo);
			//DOUBLE Seps
			secondFile=true;
			// The second device for the same ink goes through the same hole step with secondFile
			// true, which suppresses patch markers there.
			VirtualPlotDevice vplo2=getVplo(seps,job,im,dScale,z,v,fs,font,mScale,secondFile);
			if(!printAllHolesOfOneInk_VD(vplo2,job,flat,dScale,true))
			{
				String txt[]=new String[2];
				txt[0]=evo.blang.getMessage(1037)+" ("+vplo.getSepname()+")";
				txt[1]=evo.blang.getMessage(1038);
				new Alarmbox(evo,pp.parnt,txt,Alarmbox.ALARM);
				return null;
			}
			addCommon(vplo2,job, fs,secondFile, dScale,foff,toolAdded,centerLine);
			writtenSeps.addElement(vplo2);

		}
		return writtenSeps;

	}
	
	/**
	 * For a valid image number, the base box gets its height divided by the y scale, is widened to
	 * cover the mylar, and is merged by pp.findMaxBounds; the negated box origin becomes the
	 * shift, so a box at (-10,-15) gives shift (10,15). It then walks every patch of the device's
	 * ink.
	 */
	private boolean printAllHolesOfOneInk_VD(VirtualPlotDevice vplo,JobObject job,boolean flat,DPoint dScale,boolean secondFile)
	{
		DBox bb=null;
		DPoint shift= new DPoint(0, 0);
		boolean drill=evo.def.ppDevice==EskoPatcherModel.HOLES;
		
		int z=vplo.getImageNr();
		double foff=0;
		if(z>=0)
		{
			bb=new DBox(0, 0, job.p[z].base_w, job.p[z].base_h);	
			if(flat)
			{
				bb.setHeight((bb.getHeight().doubleValue())/dScale.getY().doubleValue());
				double tmp=(job.p[z].getCarrier_yoff()/dScale.getY().doubleValue());foff=tmp-job.p[z].getCarrier_yoff();
			} 
			// apply now 'findCut()'
			DBox rmBB = new DBox(0,0, bb.getWidth().doubleValue(),bb.getHeight().doubleValue());

			rmBB=findCut(vplo, rmBB);
			 
			bb = pp.findMaxBounds(rmBB, bb);
			shift = new DPoint(-bb.getX().doubleValue(), -bb.getY().doubleValue());
			System.out.println("printAllHolesOfOneInk_VD() bb="+bb+" base-shift="+shift);
			vplo.setShift(shift,vplo.getScale());
			vplo.setBoundingBox(bb);
		}
		int im[]=pp.getAllPatchesOfOneInk(job, vplo.getColorCode());
		z=0;
		
		// get Master sep from multiPatch
		boolean multipatch=false;
		// multipatch is true when any patch of this ink is a MASTER separation; it later switches
		// mark labels to mark numbers.
		for(int zz=0;zz<im.length;zz++)
		{
			z=im[zz];
			if(job.p[z].sepType==Par.MASTER){multipatch=true;break;}
		}

		for(int zz=0;zz<im.length;zz++)
		{
			z=im[zz];
			DBox patch = null;
			// Position markers are drawn only on the first device and only for visible patches.
			if(DOIMAGEBOX || drill)
			{
				if(!job.p[z].isHidden && !secondFile)
				{
					patch=drawPositionMarkerVD(vplo,job,job.p[z], job.doTranform90,secondFile,dScale,foff);
				}
			}

			boolean isMasterSep=job.p[z].sepType==Par.MASTER;
			// A master separation keeps only its first register pair, so marks inherited from
			// other pairs are not drawn.
			boolean suppresInheritedMarks=isMasterSep;
			boolean doMarks=false;
			if(doMarks)
			{
				Vector<RegPair> rgp=job.p[z].regp;
				if(suppresInheritedMarks)
				{
					rgp=new Vector<RegPair>();
					rgp.addElement((RegPair) job.p[z].regp.elementAt(0));
				}

				for(int n=0;n<rgp.size();n++)
				{
					RegPair rp=rgp.elementAt(n);
					boolean use=!job.p[z].isHidden;
					if(rp!=null  && use)
					{
						if(!drawEpsRegistermarkVD(vplo,job, rp, job.p[z], job.doTranform90, drill, n ,multipatch,dScale,foff,patch))
						{
							return false;
						}
					}
				}
			}
		}
		
		return true;
	}
	
	
	//RegisterMark
	private boolean drawEpsRegistermarkVD(VirtualPlotDevice vplo,JobObject job, RegPair rp, Par p, boolean doTranform90, boolean drill, int rpindex, boolean multipatch,DPoint dScale,double foff,DBox patch)
	{
		boolean singleSepsInOnePlotfile=!evo.def.singlePlot;
		boolean biefi=evo.def.ppDevice==EskoPatcherModel.BIFEBI;
		int mflag=vplo.getMirrorFlag();
		
		// Bit 1 of the mirror flag selects x-mirror, bit 2 y-mirror.
		boolean xmir=(mflag&1)>0;
		boolean ymir=(mflag&2)>0;
		
		boolean isMasterSep=p.sepType==Par.MASTER;
		int rm_number=0;

		for (int q= 0; q < rp.getSize(); q++)
		{
			RegisterMark rm = rp.getMarkAt(q);
			boolean use = !rm.dummy;
			if (biefi && !addBiefebiCentermarks) 
			{
				// do not print center-marks for BIEFEBI!!
				use &= rm.flavor != RegisterMark.CENTER;
			}
			if(use)
			{
				String text=rm.getTextRemoveLeadingZero();
				rm_number=rm.getNumber();

				if(q>0) // Left LR MIRROR
				{
					if (rpindex > 0)
					{
						text=null;
					}
					else
					{
						if(multipatch){text=""+rm_number;}
						else{if (evo.def.ppDevice==EskoPatcherModel.BIFEBI) 
						{
							// Concatenating with "" turns a null text into the string "null",
							// which the check before drawing removes again.
							text = "" + text;
						}
						else
						{
							if (!singleSepsInOnePlotfile){text = null;}
						}
						}
					}
				}
				else
				{ // first Cross
					if(multipatch)
					{
						if(rpindex>0){text=""+rm_number;}
					}
					else
					{
						if(false && evo.def.ppDevice==EskoPatcherModel.BIFEBI && rm_number>0){text = text.substring(1, 2);}
					}
				}

				// Mark positions get foff added so they follow the compressed plate height used
				// for dim below.
				DPoint rpos=new DPoint(rm.getOrigX(),rm.getOrig_Y());
				rpos.setY(rpos.getY().doubleValue()+foff);
				DPoint dim=new DPoint(p.base_w,p.base_h);
				if(foff!=0){dim.setY(dim.getY().doubleValue()/dScale.getY().doubleValue());}

				rpos=convertPlotPosition(dim, rpos, doTranform90, xmir, ymir);
				double scale = evo.def.regMarkPlotScale;
				double w=(rm.getXSize()*scale);
				double h=(rm.getYSize()*scale);
				DBox bb=new DBox(rpos.getX().doubleValue(),rpos.getY().doubleValue(),w,h);
				vplo.doCMark(bb,"RegisterMark",6);
				if(rm.hasLabel)
				{
					// The label sits left of and below the mark centre: mark at (50,30), size 4x4
					// and font size 3 give (48, 24).
					double xpos=rpos.getX().doubleValue()-rm.getXSize()/2;
					double ypos=rpos.getY().doubleValue()-rm.getYSize()/2-vplo.getFontSize()-1;
					DPoint tp=new DPoint(xpos, ypos);

					if(text!=null && text.equalsIgnoreCase("null")){text=null;}

					// Labels are never drawn on a HOLES device.
					boolean useLabel=text!=null && !drill;
					if(useLabel)
					{
						vplo.doText(text, vplo.getFontSize(), 0, tp, 5, "Label for RM",font,3);
						rp.d_counter=0;
						epsDoubleMark.addElement(rp);
					}
				}
			}
		}
		
		return true;
	}
	
	
	/**
	 * Draws and returns the outer patch rectangle: patch position minus the west and south frames,
	 * with width chosen by which part of a split image this is, mirrored inside the base size.
	 * Calling it also sets the image geometry's x length and its y length (image height plus
	 * vertical frame) on p.gi.
	 */
	private DBox drawPositionMarkerVD(VirtualPlotDevice vplo,JobObject job,Par p, boolean doTranform90,boolean secondFile,DPoint dScale,double foff)
	{
		DPoint rpos=new DPoint(p.getPatchXPosition(),p.getPatchYPosition());
		rpos.setY(rpos.getY().doubleValue()+foff);

		boolean xmir=pp.getXmir(job);
		boolean ymir=pp.getYmir(job);

		DBox patch=null;
		// base_h is divided by the y scale only when foff is nonzero, matching the compressed
		// plate used by the caller.
		double base_h=p.base_h;if(foff!=0){base_h/=dScale.getY().doubleValue();}

		double cutP=p.cutPosition;
		
		p.gi.setXLength();
		p.gi.setYLength(p.gi.getImageHeight()+p.gi.getVerticalFrame());
		
		double h=p.gi.getImageHeight();
		double w=0;
		if(p.leftPart)
		{
			w=cutP;
		}
		else if(p.rightPart)
		{
			w=(p.gi.getImageWidth()-cutP);
		}
		else
		{
			w=p.gi.getImageWidth();
		}
		DBox box=new DBox(rpos.getX().doubleValue(),rpos.getY().doubleValue(),w,h);

		double fr=p.gi.getFrame(GFrame.WEST);
		double length=p.gi.getXLength();
		// With image width 200, cut position 80, west frame 5 and east frame 6, a left part is 85
		// wide and a right part 126.
		if(p.leftPart){length=cutP+fr;}
		else if(p.rightPart){length=(p.gi.getImageWidth()-cutP)+p.gi.getFrame(GFrame.EAST);}
		patch=new DBox(rpos.getX().doubleValue()-fr,rpos.getY().doubleValue()-p.gi.getFrame(GFrame.SOUTH),length,p.gi.getYLength());

		if(xmir)
		{
			box.setX(p.base_w-box.getX().doubleValue()-w);
			// Mirroring flips the rectangle inside the base width: base_w 300, x 20, width 85 give
			// x 195.
			patch.setX(p.base_w-patch.getX().doubleValue()-patch.getWidth().doubleValue());
		}
		if(ymir)
		{
			box.setY(base_h-box.getY().doubleValue()-h);
			patch.setY(base_h-patch.getY().doubleValue()-patch.getHeight().doubleValue());
		}

		// With opaque tape the position marker gets no nose.
		double nose=(evo.def.opaqueTape)?0.0:evo.dProp.noseLength;
		vplo.doRectPositionMarker(patch, nose,"Outer Patch",3);
		
		return patch;
	}
	//TOOLS GRIPPER
	
private boolean addTool(VirtualPlotDevice vplo, JobObject job,DPoint dScale,double foff,boolean justDisplay)
{
	int no = vplo.getImageNr();
	if (no<0){return false;}
	System.out.println("---> PlatePatcher.addTool() for image="+job.p[no].images);
	
	boolean useCadData=false;
	// direct from imposition
	try
	{
		// Any exception while reading cadObject leaves useCadData false, so the cut-file path is
		// used.
		useCadData=(pp.cadObject==null)?false:true;
	}catch(Exception e){};
	
	Vector values = null;
	String toolF = "";
	DPoint offset = new DPoint(0, 0);
	DPoint dim = new DPoint(job.p[no].design_w, job.p[no].design_h);
	
	if(!useCadData)
	{
		toolF = pp.getCutfileFromJob(job, job.p[no].images,false);
		
		if(toolF==null){return true;}
		File xfi = new File(toolF);
		boolean hasPlot=pp.hasPlotFile(job);
		// A cut file that does not exist, or a job without a plot file, means nothing is drawn and
		// the method still succeeds.
		if(!xfi.exists() || !hasPlot){toolF = null;} // display nothing
		if(toolF==null){return true;}
		try
		{
			values = new MainMethods().convertCf2(toolF, 0, 0,evo);
		}
		catch (InvalidTransformException e) 	{}
		if(values==null){return false;}
		offset = pp.getOffset(job, no);
		offset.setY(offset.getY().doubleValue()+foff);

		int mi=pp.setMirror(job, 1);
		// For display only, the mirror flag comes from the tool mirror properties, bit 1 for x and
		// bit 2 for y.
		if(justDisplay){mi=((evo.dProp.ppXMirrorTool)?1:0)|((evo.dProp.ppYMirrorTool)?2:0);}
		vplo.setMirrorFlag(mi);
		if(false && (mi&1)>0){offset.setX(job.p[no].getCarrier_dimX()-offset.getX().doubleValue()-dim.getX().doubleValue());}
		if(false && (mi&2)>0){offset.setY(job.p[no].getCarrier_dimY()-offset.getY().doubleValue()-dim.getY().doubleValue());}
	}
	else // from imposition
	{
		try
		{
			VirtualPlotDevice lo = new VirtualPlotDevice();
			lo.init(null);
			lo.addTool(pp.cadObject.getTool(), true);
			
			DBox bnds = pp.cadObject.getBoundingBox();
			
			if (pp.bsltrans!=null &&  pp.bsltrans.t.size()>0)
			{
				bnds = lo.doBslTransformation(evo, pp.bsltrans);
			}
			values=lo.getTool();
			// The bounding box goes to index 0 because the offset code below reads
			// values.firstElement() as the tool bounds.
			values.insertElementAt(bnds,0);
			vplo.setToolScale(new DPoint(1,1));
		}catch(Exception e){};

		if(values==null){return false;}
		int mi=pp.setMirror(job, 0);
		if(justDisplay){mi=0;}
		vplo.setMirrorFlag(mi);
	}

	boolean isRot=pp.isToolRotated(job.p[no],evo.dProp, useCadData);
	
	int mirr=vplo.getMirrorFlag();
	
	// For cut-file tools with emulsion down, the x offset is mirrored across the mylar width:
	// width 500, x 40 and bounds width 300 give 160. With grip not at top this happens only when
	// bit 1 of the mirror flag is set; with grip at top it always happens.
	if(!evo.def.gripTop)
	{
		if(evo.def.emulsionDown)
		{
			if(!useCadData)
			{
				if((mirr&1)>0) // ONLY TOOL 
				{
					try
					{
						DBox bnds=(DBox)values.firstElement();
						double w=job.p[no].mylarSize.getWidth().doubleValue();
						double end=w-(offset.getX().doubleValue()+bnds.getWidth().doubleValue());
						offset.setX(end);
					}catch(Exception e){}
				}
			}
		}
	}
	else // default
	{
		if(evo.def.emulsionDown)
		{
			if(!useCadData)
			{
				DBox bnds=(DBox)values.firstElement();
				double w=job.p[no].mylarSize.getWidth().doubleValue();
				double end=w-(offset.getX().doubleValue()+bnds.getWidth().doubleValue());
				offset.setX(end);
			}
		}
	}
	// mirrored offset ONLY tools
	vplo.setToolOffset(offset);
	vplo.setFoff(foff);

	if(isRot)
	{
		// Tool vectors are turned counter-clockwise when pp reports the tool as rotated for this
		// image.
		values = vplo.rotateValueVector(values, pp.ROTATECCW);
		
	}
	//FILTER
	if(!justDisplay)
	{
		// Double-cut filtering runs only for real output with a positive pen size and replaces the
		// vector list with the filtered lines.
		if(evo.dProp.xlPlotPenSize>0)
		{
			DoubleCutFilterD dcf=new DoubleCutFilterD(evo.dProp.xlIncrement,evo.dProp.oldCoverFilter);
			Vector<VLine> data = dcf.filterLines(values, evo.dProp.xlPlotPenSize,true);
			values=data;
		}
	}
	vplo.writeValueVector(values);
	//reset
	vplo.setMirrorFlag(mirr);
	return true;
}
//TOOLS GRIPPER

	private DBox findCut(VirtualPlotDevice vplo,DBox cut)
	{
		DBox	mylar=vplo.getMylarBox();
		if(mylar!=null)
		{
			double	exX=cut.getX().doubleValue()	;if(mylar.getX().doubleValue()		<exX){exX=mylar.getX().doubleValue();}
			double  exY=cut.getY().doubleValue()	;if(mylar.getY().doubleValue()		<exY){exY=mylar.getY().doubleValue();}
			double  exW=cut.getWidth().doubleValue();if(exW<mylar.getWidth().doubleValue()){exW=mylar.getWidth().doubleValue();}
			double  exH=cut.getHeight().doubleValue();if(exH<mylar.getHeight().doubleValue()){exH=mylar.getHeight().doubleValue();}
			cut= new DBox(exX,exY,exW,exH);
		}
		return cut;
	}
	
	/**
	 * Adds the job-name label, then either a rectangular position marker around the cut (first
	 * device) or register vectors, gripper and cut outline (second device). Returns false only for
	 * a negative image number; the second-device path reads regp elements 0 and 1, so the image
	 * needs at least two register pairs.
	 */
	private boolean addCommon(VirtualPlotDevice vplo, JobObject job,double fs,boolean secondFile,DPoint dScale,double foff,boolean useToolFile,VirtualPlotDevice centerLine)
	{
		double patternOff=0;
		int z=vplo.getImageNr();
		if (z<0){return false;}
		
		DPoint offset = pp.getOffset(job, z);
		offset.setY(offset.getY().doubleValue()+foff);

		DBox plot = new DBox(offset.getX().doubleValue(), offset.getY().doubleValue(), job.p[z].design_w, job.p[z].design_h);
		DPoint dim = new DPoint(job.p[z].base_w, job.p[z].base_h);
		if(foff!=0){dim.setY(dim.getY().doubleValue()/dScale.getY().doubleValue());}
		
		String name = pp.getJobBaseName(job.p[z].p_basename);
		DPoint label_pos = new DPoint(offset.getX().doubleValue() + 3, offset.getY().doubleValue() + 3);
		if (plot==null){plot = new DBox(0, 0, dim.getX().doubleValue(), dim.getY().doubleValue());}
		
		DBox cut = new DBox(0.0, 0, dim.getX().doubleValue(), dim.getY().doubleValue());

		cut=findCut(vplo, cut);
		boolean drill   = evo.def.ppDevice == EskoPatcherModel.HOLES;
		boolean doJobname  =true;

		// A negative textPos keeps drawVDGripper's arrow starting at the bounds edge instead of a
		// text line.
		double textPos=-10;// out of mylar!
		if(doJobname)
		{
			if(evo.def.singlePlot){name=Converter.getBaseName(job.p[z].p_basename);}

			if (job.p[z].carrierJobName != null)
			{
				name += " -" + job.p[z].carrierJobName;
			}
			// The job-name font is never smaller than jobNameFont.
			if(evo.def.jobNameFont>fs){fs=evo.def.jobNameFont;}
			vplo.cdoText(name, fs, 0.0, label_pos, 8,"Jobname",font,0);
		}
		if(secondFile)
		{
			DBox patchBounds = new DBox(job.p[z].patchxpos-job.p[z].gi.getFrame(GFrame.WEST),job.p[z].patchypos-job.p[z].gi.getFrame(GFrame.SOUTH),job.p[z].gi.getXLength(),job.p[z].gi.getYLength());
			RegPair rp=(RegPair)job.p[z].regp.elementAt(0);
			RegisterMark rm=rp.getLeft();
			DPoint off=new DPoint(cut.getX().doubleValue(),cut.getY().doubleValue());
			DPoint rm0 = new DPoint(rm.getOrig_X(), rm.getOrig_Y());
			DPoint R0=new DPoint(-off.getX().doubleValue()+rm0.getX().doubleValue(),-off.getY().doubleValue()+rm0.getY().doubleValue());
			
			rm=rp.getRight();
			DPoint rm1 = new DPoint(rm.getOrig_X(), rm.getOrig_Y());
			// p is the right cut edge: width 320 and x -10 give 310.
			DPoint p=new DPoint(cut.getWidth().doubleValue()-Math.abs(cut.getX().doubleValue()),cut.getY().doubleValue());
			DPoint R1=new DPoint(p.getX().doubleValue()-rm1.getX().doubleValue(),p.getY().doubleValue()-rm1.getY().doubleValue());

			rp=(RegPair)job.p[z].regp.elementAt(1);
			rm=rp.getLeft();
			DPoint rm2 = new DPoint(rm.getOrig_X(), rm.getOrig_Y());
			DPoint q=new DPoint(0,cut.getHeight().doubleValue());
			DPoint R2=new DPoint(-q.getX().doubleValue()-off.getX().doubleValue()+rm2.getX().doubleValue(),-q.getY().doubleValue()-off.getY().doubleValue()+rm2.getY().doubleValue());

			rm=rp.getRight();
			DPoint rm3 = new DPoint(rm.getOrig_X(), rm.getOrig_Y());
			DPoint R3=new DPoint(p.getX().doubleValue()-rm3.getX().doubleValue(),p.getY().doubleValue()+q.getY().doubleValue()-rm3.getY().doubleValue());

			boolean IScript=evo.def.PlotDevice==2;
			
			// The four offset vectors are stored in the order LL, UL, LR, UR.
			vplo.setOffsetV(new DPoint[4]); 
			DPoint shift=vplo.getShift();
			
			System.out.println("Overview: \tCut, the whole Mylar sheet size=\t"+cut+" This will be cut and is the bunding box for the table");
			System.out.println("\t\tThe original Image size=\t\t"+plot);
			System.out.println("\t\tThe patch, pos and size=\t\t"+patchBounds);
			System.out.println("\t\tThe LL Vector(rm0)=\t\t\t"+rm0);
			System.out.println("\t\tThe LR Vector(rm1)=\t\t"+rm1);
			System.out.println("\t\tThe UL Vector(rm2)=\t\t"+rm2);
			System.out.println("\t\tThe UR Vector(rm3)=\t\t"+rm3);
			if(!IScript)	
			{
				// The left vectors are the negated mark-relative vectors minus the shift; the
				// right vectors below keep their sign and also subtract the shift.
				vplo.getOffsetV()[0]= new DPoint(-R0.getX().doubleValue()-shift.getX().doubleValue(),-R0.getY().doubleValue()-shift.getY().doubleValue());
				System.out.println("\t\tThe LL Vector (point to bounds)=\t\t\t"+vplo.getOffsetV()[0]);
				vplo.getOffsetV()[1]= new DPoint(-R2.getX().doubleValue()-shift.getX().doubleValue(),-R2.getY().doubleValue()-shift.getY().doubleValue());
				System.out.println("\t\tThe UL Vector (point to bounds)=\t\t\t"+vplo.getOffsetV()[1]);
				vplo.getOffsetV()[2]= new DPoint(R1.getX().doubleValue()-shift.getX().doubleValue(),R1.getY().doubleValue()-shift.getY().doubleValue());
				System.out.println("\t\tThe LR Vector (point to bounds)=\t\t\t"+vplo.getOffsetV()[2]);
				vplo.getOffsetV()[3]= new DPoint(R3.getX().doubleValue()-shift.getX().doubleValue(),R3.getY().doubleValue()-shift.getY().doubleValue());
				System.out.println("\t\tThe UR Vector (point to bounds)=\t\t\t"+vplo.getOffsetV()[3]);
			}
			else
			{
				// vectors from the cut origin to each register mark, shifted twice
				DPoint vec=new DPoint(-off.getX().doubleValue()+rm0.getX().doubleValue(),-off.getY().doubleValue()+rm0.getY().doubleValue());
				vplo.getOffsetV()[0]= new DPoint(vec.getX().doubleValue()-2*shift.getX().doubleValue(),vec.getY().doubleValue()-2*shift.getY().doubleValue());
				vec=new DPoint(-off.getX().doubleValue()+rm2.getX().doubleValue(),-off.getY().doubleValue()+rm2.getY().doubleValue());
				vplo.getOffsetV()[1]= new DPoint(vec.getX().doubleValue()-2*shift.getX().doubleValue(),vec.getY().doubleValue()-2*shift.getY().doubleValue());
				vec=new DPoint(-off.getX().doubleValue()+rm1.getX().doubleValue(),-off.getY().doubleValue()+rm1.getY().doubleValue());
				vplo.getOffsetV()[2]= new DPoint(vec.getX().doubleValue()-2*shift.getX().doubleValue(),vec.getY().doubleValue()-2*shift.getY().doubleValue());
				vec=new DPoint(-off.getX().doubleValue()+rm3.getX().doubleValue(),-off.getY().doubleValue()+rm3.getY().doubleValue());
				vplo.getOffsetV()[3]= new DPoint(vec.getX().doubleValue()-2*shift.getX().doubleValue(),vec.getY().doubleValue()-2*shift.getY().doubleValue());
			}


			if(centerLine!=null)
			{
				Vector c=centerLine.getTool();
				Vector t=vplo.getTool();
				// The center line's tool elements are appended to the device's own tool list,
				// which is created when the device has none.
				if(t==null){t=new Vector<Object>();}
				if(c!=null){t.addAll(c);}
				vplo.tool=t;
			}
			else
			{
				// ymir is passed before xmir, matching drawVDGripper's parameter order.
				drawVDGripper(vplo,plot,dim,job.doTranform90,pp.getYmir(job),pp.getXmir(job),cut, evo.def.useSchnitt,job.p[z].centerOffset,textPos);
			}
			
			vplo.cdoRect(cut,"Mylar Cut",1);
		}
		else
		{//simple Rectangular Position Marker
			vplo.doRectPositionMarker(cut, 5.0,"Image Plot",3);
		}
		return true;
	}

	/**
	 * Rotates by 90 degrees as (x,y) to (y, dimY - x), then mirrors inside dim: dim (300,200) and
	 * (50,30) rotate to (30,150), and x-mirror gives (270,150). Without rotation the passed point
	 * itself is changed and returned.
	 */
	public DPoint convertPlotPosition(DPoint dim, DPoint rpos, boolean doTranform90,boolean xmir,boolean ymir)
	{
		if (doTranform90) rpos = new DPoint(rpos.getY().doubleValue(), dim.getY().doubleValue() - rpos.getX().doubleValue());
		if (xmir) 	rpos.setX(dim.getX().doubleValue() - rpos.getX().doubleValue());
		if (ymir) 	rpos.setY(dim.getY().doubleValue() - rpos.getY().doubleValue());
		
		return rpos;
	}
	
	/**
	 * Draws the gripper arrow from the horizontal centre of the bounds plus centerOffset, upward
	 * for the bounds height. With useSchnitt the bounds take x and width from the plot box and y
	 * and height from the cut; otherwise they are the cut. Bounds x -10, width 320, offset 5 give
	 * 155, or 145 when x-mirrored.
	 */
	private void drawVDGripper(VirtualPlotDevice vplo, DBox bb,DPoint dim, boolean doTranform90,boolean ymir,boolean xmir,DBox cut,boolean useSchnitt,double centerOffset,double textPos)
	{
		DBox	 bounds = new DBox(bb.getX().doubleValue(),cut.getY().doubleValue(),bb.getWidth().doubleValue(),cut.getHeight().doubleValue());
		if(!useSchnitt)
		{
			bounds = new DBox(cut.getX().doubleValue(),cut.getY().doubleValue(),cut.getWidth().doubleValue(),cut.getHeight().doubleValue());
		}
		if(xmir){centerOffset*=-1;}
		DPoint where=new DPoint(bounds.getX().doubleValue()+bounds.getWidth().doubleValue()/2+centerOffset,bounds.getY().doubleValue());
		double h=bounds.getHeight().doubleValue();
		// A positive textPos moves the start to that y and lengthens the arrow by the gap to the
		// bounds.
		if(textPos>0)
		{
			where.setY(textPos);
			double diff=bounds.getY().doubleValue()-textPos;
			h+=diff;
		}
		double rot=0;
		// With y-mirror the arrow starts at the top and is turned by 180 degrees.
		if(ymir){where.setY(where.getY().doubleValue()+bounds.getHeight().doubleValue());rot=180;}
		vplo.cdoArrow(where,h, rot, "Arrow", 7,1);
	}
	
}
