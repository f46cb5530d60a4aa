/*
 * Holds the data models behind a panel for the selected image of the current job: an image
 * chooser, a beam chooser, image and clip sizes, an across/around position, test-form and overlay
 * switches, position buttons and a line-count input. The constructor builds every model from the
 * job object returned by the Automatic. setValues later refills the models from a job while
 * ignoreEvents is true. enableChildren decides which controls are usable from the job's state, the
 * stored enabled flag and the queue view, and setEnabled reruns it. Listeners passed to
 * addChangeListener are registered on the models.
 */
package com.dorviza.dfs.grapholas.Gui.Models;

import com.dorviza.dfs.grapholas.Gui.Automatic;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.GuiMain;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Models.ComboModel;
import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.DPoint;

import java.util.Vector;

public class LenDisplayModel{
	
	//Index-Constants dm[]
	public final int ACROSS=0;
	public final int AROUND=1;
	public final int MAX=2;					
	public final int IWIDTH=0; public final int IHEIGHT=1; public final int CWIDTH=2; public final int CHEIGHT=3;
	public final int ddMax=4;			//array size of ddm[]
	//Index-Constants sm[]
	public final int TESTFORM=0;
	public final int OVERLAY=1;
	public final int sMax=2;
	//Index-Constants cm[]
	public final int IMAGE=0;
	public final int BEAMS=1;
	public final int cMax=2;
	//Index-Constants bm[]
	public final int SETPOS=0;
	public final int UP=1;
	public final int DOWN=2;
	public final int bMAX=3;
	
	public  StateModel[] bm;
	public  DimensionModel[] dm; 
	public  DimensionModel[] ddm; 
	
	
	public  LinecountInputModel tm;
	public  StateModel[] sm;
	public  ComboModel[] cm;
	String dummych="-------- No images are loaded --------";
	public String imageLabel;
	public String overlayLabel;
	public String posLabel;
	/**
	 * Maps a row of the image combo to its image number, because hidden images are left out of the
	 * list; getImageElements fills it.
	 */
	public int chItems[];

	public EnvironmentObject evo;
	
	Automatic am;
	
	boolean enabled=true;
	boolean positionEntered=false;
	
	GuiMain gui;
	/**
	 * Raised while the models are filled from code, so listeners can tell these updates from user
	 * input.
	 */
	public boolean ignoreEvents=false;
	
	public LenDisplayModel(GuiMain gui, Automatic am){
		this.gui=gui;
		evo=gui.evo;
		this.am=am;
		JobObject jobO=am.getActualJobObjectAndSetUI();
		
		//creates modells
		int index; double val; boolean unit; int no;
		cm=new ComboModel[cMax];
		index=IMAGE; 
		//DATAMODEL comboModell Images
		Vector elements=new Vector();
		if (jobO.NumberOfImages<=0){
			elements.addElement(dummych);
		}else{
			elements=this.getImageElements(jobO);
		}

		// When images exist, getImageElements has just filled chItems, so the current image number
		// can be turned into its combo row.
		int sel=0; if(jobO.NumberOfImages>0) sel=setIndexByNumber(jobO.getImageNr());  
		cm[index]=new ComboModel(elements, sel, evo.blang.getText(41));
		cm[index].setToolTipText(evo.blang.getHelp(1));
		
		//DATAModell Beamconfigs
		index=BEAMS; 
		elements=new Vector();
		elements.addElement("No beams possible!");
		sel=0;
		cm[index]=new ComboModel(elements, sel, evo.blang.getText(479));				
		// sel is 0 again here, so the beam list is built from the horizontal resolution of image
		// entry 0.
		setBeamconfig(0, jobO.p[sel].getHorRes());				
		 
		ddm=new DimensionModel[ddMax];
		// True when the default unit is mm, ignoring case; every dimension model receives this
		// flag.
		unit=evo.def.unit.equalsIgnoreCase("mm");
		//image-size
		index=IWIDTH; val=0.0d; 
		ddm[index]=new DimensionModel(val, 0.0, 20000.0, unit, evo.def.Displaydigits, evo.def.Post, evo.blang.getText(34), evo.def.unit);
		index=IHEIGHT; val=0.0d; 
		ddm[index]=new DimensionModel(val, 0.0, 20000.0, unit, evo.def.Displaydigits, evo.def.Post, evo.blang.getText(35), evo.def.unit);
		//c-size
		index=CWIDTH; val=0.0d; 
		ddm[index]=new DimensionModel(val, 0.0, 20000.0, unit, evo.def.Displaydigits, evo.def.Post, evo.blang.getText(725), evo.def.unit);
		index=CHEIGHT; val=0.0d; 
		ddm[index]=new DimensionModel(val, 0.0, 20000.0, unit, evo.def.Displaydigits, evo.def.Post, evo.blang.getText(726), evo.def.unit);
		
		//lpi resolution
		no=jobO.getImageNr();
		tm=new LinecountInputModel(evo, "", evo.blang.getText(468), "LPI");
		tm.setToolTipText(evo.blang.getHelp(239));
		tm.doKeyEvents=false;
	
		
		//states
		sm=new StateModel[sMax];
		index=TESTFORM;
		sm[index]=new StateModel(jobO.p[no].isTestform, evo.blang.getText(478));
		index=OVERLAY;
		sm[index]=new StateModel(false, evo.blang.getText(155));
		sm[index].setToolTipText(evo.blang.getHelp(103));
		//position
		dm=new DimensionModel[MAX];
		index=ACROSS;
		DPoint pos=getPosition(no, jobO);
		// The across range keeps the clipped image on the plate: a plate width of 1000 and a clip
		// width of 200 give a maximum of 800, and the minimum is the plate's fgaa value.
		double pmax=jobO.getPlateWidth()-jobO.p[no].gi.getClipWidth();
		dm[index]=new DimensionModel(pos.getX().doubleValue(), jobO.getPlate_fgaa(), pmax, unit, evo.def.Displaydigits, evo.def.Post, evo.blang.getText(153), evo.def.unit);
		dm[index].setToolTipText(evo.blang.getHelp(101));
		dm[index].setHideWhenDisabled(true);
		index=AROUND;
		// The around maximum takes the image's Y length and the plate_fgec margin off the plate
		// height; the minimum is plate_fgac.
		pmax=jobO.getPlateHeight()-jobO.p[no].gi.getYLength()-jobO.plate_fgec;
		System.out.println("LenDisplayModel jobO.plate_fgac="+jobO.plate_fgac+" pmax="+pmax);
		dm[index]=new DimensionModel( pos.getY().doubleValue(), jobO.plate_fgac, pmax, unit, evo.def.Displaydigits, evo.def.Post, evo.blang.getText(154), evo.def.unit);
		dm[index].setToolTipText(evo.blang.getHelp(102));
		dm[index].setHideWhenDisabled(true);
		
		//buttons
		bm=new StateModel[bMAX];
		index=SETPOS;
		bm[index]=new StateModel(false, evo.blang.getText(156));
		bm[index].setToolTipText(evo.blang.getHelp(104));
		index=UP;
		bm[index]=new StateModel(false, evo.blang.getText(316));
		index=DOWN;
		bm[index]=new StateModel(false, evo.blang.getText(317));
		
		//labels
		imageLabel=evo.blang.getText(41);
		overlayLabel=evo.blang.getText(155);
		posLabel=evo.blang.getText(38);
				
	}
	
	/**
	 * Recomputes the across range for the job's current image with the constructor's formula, so
	 * the limits follow a different image or plate size.
	 */
	public void setAcrossLimits(JobObject jobO){
		int no=jobO.getImageNr();
		double pmax=jobO.getPlateWidth()-jobO.p[no].gi.getClipWidth();
		dm[ACROSS].setMinMax(jobO.getPlate_fgaa(), pmax);
	}

	public void setAroundLimits(JobObject jobO){
		int no=jobO.getImageNr();
		double pmax=jobO.getPlateHeight()-jobO.p[no].gi.getYLength()-jobO.plate_fgec;
		dm[AROUND].setMinMax(jobO.plate_fgac, pmax);
	}

	public void addChangeListener(ValueChangeListener vcl){
		dm[ACROSS].addChangeListener(vcl);
		dm[AROUND].addChangeListener(vcl);
		sm[TESTFORM].addChangeListener(vcl);
		sm[OVERLAY].addChangeListener(vcl);
		bm[SETPOS].addChangeListener(vcl);
		bm[UP].addChangeListener(vcl);
		cm[IMAGE].addChangeListener(vcl);
		bm[DOWN].addChangeListener(vcl);
		tm.addChangeListener(vcl);
		cm[BEAMS].addChangeListener(vcl);
	}			
				
	public void setUnitLabel()
	{
	}
	
	
	
	/** refresh all strings */
	public void setStrings(){
		cm[IMAGE].setLabelText(evo.blang.getText(41)); cm[IMAGE].fireEnableStateChanged(false);
		ddm[IWIDTH].setLabelText(evo.blang.getText(34)); ddm[IWIDTH].fireEnableStateChanged();
		ddm[IHEIGHT].setLabelText(evo.blang.getText(35)); ddm[IHEIGHT].fireEnableStateChanged();
		ddm[CWIDTH].setLabelText(evo.blang.getText(725)); ddm[CWIDTH].fireEnableStateChanged();
		ddm[CHEIGHT].setLabelText(evo.blang.getText(726)); ddm[CHEIGHT].fireEnableStateChanged();
		
		
		dm[ACROSS].setLabelText(evo.blang.getText(153));dm[ACROSS].fireEnableStateChanged();
		dm[AROUND].setLabelText(evo.blang.getText(154));dm[AROUND].fireEnableStateChanged();
		sm[OVERLAY].setLabelText( evo.blang.getText(155));sm[OVERLAY].fireEnableStateChanged(false);
	}
	
	private Vector getImageElements(JobObject jobO){
		Vector elements=new Vector();
		int max=jobO.NumberOfImages;
		if (max<=0) max=1;  //array muss mind. die 0 enthalten, auch bei 0 images
		chItems=new int[max];
		int cnt=0;
		if (jobO.NumberOfImages<=0){
			elements.addElement(dummych);
		}else{
			//hidden images are left out; chItems maps list index to image number
			for(int i=0; i<jobO.NumberOfImages;i++){
				// Example: three images with image 1 hidden give rows for images 0 and 2, and
				// chItems {0, 2, 0}.
				if(!jobO.p[i].isHidden){
					elements.addElement(jobO.p[i].images); chItems[cnt++]=i;
				};
			}
		}
		
		return elements;
	}

	/**
	 * Refreshes every model from jobO in turn. enableChildren runs last, so that enabling matches
	 * the new values.
	 */
	public void setValues(JobObject jobO){
		
		ignoreEvents=true;

		int no=jobO.getImageNr();
		Vector elements=getImageElements(jobO);
		int sel=0;
		if(no>=0 && jobO.NumberOfImages>0) sel=setIndexByNumber(no);		
		cm[IMAGE].setElements(elements, sel);
		double w,h,r,cw,ch;
		// Without images, every size falls back to 0 instead of reading p[no].
		if (jobO.NumberOfImages>0) {
			w=jobO.p[no].gi.getImageWidth();h=jobO.p[no].gi.getImageHeight();r=jobO.p[no].getHorRes();
			cw=jobO.p[no].gi.getClipWidth();
			ch=jobO.p[no].gi.getClipHeight();
		}else{
			w=0d;h=0d;r=0d;cw=0d;ch=0d;
		}
		// A value the model rejects with IllegalArgumentException is printed, and the rest of this
		// block is skipped.
		try{ ddm[IWIDTH].setValue(new Double(w),true); 	
			ddm[IHEIGHT].setValue(new Double(h),true); 	
			ddm[CWIDTH].setValue(new Double(cw),true); 	
			ddm[CHEIGHT].setValue(new Double(ch),true); 	
		}catch (IllegalArgumentException e) {e.printStackTrace();}
			
		
		setPosition(no, jobO);
		setOverlay(jobO);
		try{ jobO.p[no].getLPIs();
		// The LPI list is turned into display text first, and tm.setValue parses that text again;
		// an entry with a line count of 0 or less makes it throw, and the exception is printed.
		tm.setValue(tm.getLinecountDisplay(jobO.p[no].getLPIs()));
		}catch (IllegalArgumentException e) {e.printStackTrace();} 
		try{ sm[TESTFORM].setValue(new Boolean(jobO.p[no].isTestform));
		}catch (IllegalArgumentException e){};
		enableChildren(enabled, jobO);
	
		ignoreEvents=false;
	}

	/**
	 * Shows the position only for a positioned, visible image; otherwise both fields are set to 0
	 * and disabled.
	 */
	public void setPosition(int n, JobObject jobO){
		if (jobO.p[n].gi.isPositioned() & !jobO.p[n].isHidden) {
			double x;double y;
			//for group masters the stored group_on_plate_x and group_on_plate_y are displayed,
			//not the calculated position
			 
			if(jobO.p[n].gi.isMaster){
				x=jobO.p[n].group_on_plate_x;y=jobO.p[n].group_on_plate_y;
				
			}else{
				DPoint pos=jobO.p[n].gi.getPosition();
				x=pos.getX().doubleValue(); y=pos.getY().doubleValue();
			}
			try{ dm[ACROSS].setValue(new Double(x),true); 
				dm[AROUND].setValue(new Double(y),true); 
			}catch (IllegalArgumentException e){};
		}else{
			 
			try{ dm[ACROSS].setValue(new Double(0.0), true);
			}catch (IllegalArgumentException e){};
			dm[ACROSS].setEnabled(false);
			try{ dm[AROUND].setValue(new Double(0.0),true);
			}catch (IllegalArgumentException e){};
			dm[AROUND].setEnabled(false);	
		}
	}

	public void setEnabled(boolean st){
		enabled=st;
		JobObject jobO=am.getActualJobObjectAndSetUI();
		enableChildren(st, jobO);
	}

	/**
	 * The size fields follow b alone. Up needs a selected, positioned image and no template, and
	 * Down also needs an order above 0. The beam list needs beam selection. Position, overlay and
	 * Set position need a positioned image, no template and no queue view.
	 */
	public void enableChildren(boolean b, JobObject jobO){
		int no=jobO.getImageNr();
		boolean en=b;
		ddm[IWIDTH].setEnabled(en);
		ddm[IHEIGHT].setEnabled(en);
		ddm[CWIDTH].setEnabled(en);
		ddm[CHEIGHT].setEnabled(en);
		boolean st=b&no>=0 & jobO.NumberOfImages>0;
		boolean bo=false; boolean isP=false;
		// A missing image, such as number -1, throws here and leaves both flags false, which
		// disables the buttons that depend on them.
		try{
		bo=(jobO.p[no].order>0);
		isP=jobO.p[no].gi.isPositioned();
		}catch (Exception e){bo=false;isP=false;
		}
		bm[DOWN].setEnabled(st&bo&isP&jobO.template==null);
		bm[UP].setEnabled(st&isP&jobO.template==null);
		cm[BEAMS].setEnabled(st&evo.doBeamSelection(false));
		st=b&isP&jobO.template==null;
		dm[ACROSS].setEnabled(st&&!gui.mtb.model.queueView);
		dm[AROUND].setEnabled(st&&!gui.mtb.model.queueView);
		sm[OVERLAY].setEnabled(st&&!gui.mtb.model.queueView);
		cm[IMAGE].setEnabled(b&&!gui.mtb.model.queueView);
		bm[SETPOS].setEnabled(st&&!gui.mtb.model.queueView);
		sm[TESTFORM].setEnabled(b&evo.doBeamSelection(false));
		// The && stops p[no] being read when no is negative. Manual LPI entry also needs an image
		// without stored line-count info, beam selection and ABS_AllowManualLPI.
		b&=no>=0&&!jobO.p[no].imageHasLCInfo&evo.doBeamSelection(false)&evo.dProp.ABS_AllowManualLPI;
		tm.setEnabled(b&&!gui.mtb.model.queueView);
	}

	public void setBeamconfig(int bindex, double min_res_x)
	{
		// 25.4 is millimetres per inch, so a resolution of 2540 passes 0.01 to both lookups.
		int max=evo.selectMaxbeamsByRes(evo.maxBeams, 25.4d/min_res_x);
		Vector v=evo.selectBeamtableByRes(25.4d/min_res_x, max);
		if (v!=null&&v.size()>0)
		{
			Vector elements=new Vector();
			for(int i=0;i<v.size();i++) elements.addElement(v.elementAt(i));
			// When no test beam is set yet, the last entry of the table becomes the default.
			if (evo.testbeamNo<=0) evo.testbeamNo=((Integer)v.lastElement()).intValue();
			Object o=new Integer(evo.testbeamNo);
			int sel=elements.indexOf(o); int index=BEAMS;
			cm[index].setElements(elements, sel);
		}else{
			// With no matching table the combo keeps its elements, and only testbeamNo is set to
			// the maximum beam count.
			evo.testbeamNo=max;
		}		

	}
	
	/**
	 * Uses the same selection rules as setPosition but returns the point instead of writing the
	 * fields; an unpositioned or hidden image gives (0, 0).
	 */
	public DPoint getPosition(int n, JobObject jobO){
		double x=0d;
		double y=0d;
		if (jobO.p[n].gi.isPositioned() & !jobO.p[n].isHidden) {
			//for group masters the stored group_on_plate_x and group_on_plate_y are displayed,
			//not the calculated position
			if(jobO.p[n].gi.isMaster){
				x=jobO.p[n].group_on_plate_x;y=jobO.p[n].group_on_plate_y;
			}
			else{
				DPoint pos=jobO.p[n].gi.getPosition();
				x=pos.getX().doubleValue(); y=pos.getY().doubleValue();
			}
		}
		return new DPoint(x, y);
	}

	public void setOverlay(JobObject jobO){
		// The overlay switch mirrors the environment's ovl_key, not a value of the job.
		sm[OVERLAY].setValue(new Boolean(evo.ovl_key));
	}
	
	public void setImageWidth(JobObject jobO){
		double val=0d;
		int no=jobO.getImageNr();
		if(no>=0 && jobO.NumberOfImages>0) val=jobO.p[no].gi.getImageWidth();
			
		try{ ddm[IWIDTH].setValue(new Double(val),true); 
		}catch (IllegalArgumentException e){};
	}

	public void setImageHeight(JobObject jobO){
		double val=0.0d;
		int no=jobO.getImageNr();
		if(no>=0 && jobO.NumberOfImages>0) val=jobO.p[no].gi.getImageHeight();
		try{ ddm[IHEIGHT].setValue(new Double(val),true); 
		}catch (IllegalArgumentException e){};
	}

	public void setImageRes(JobObject jobO){
		double val=0d;
		int no=jobO.getImageNr();
		if(no>=0 && jobO.NumberOfImages>0) val=jobO.p[no].getHorRes();
	}
	
	public void storeValues(){
	} 


	/**
	 * Selects the combo row for image number no, then rebuilds the beam list from the job's
	 * current image while ignoreEvents is raised.
	 */
	public void setSelectedImageIndex(int no, JobObject jobO){
		int sel=setIndexByNumber(no);
		cm[IMAGE].setSelectedIndex(sel);
		ignoreEvents=true;
		setBeamconfig(0, jobO.p[jobO.getImageNr()].getHorRes());
		ignoreEvents=false;	
	}
	
	/**
	 * Returns the first row whose chItems entry equals no, or 0 when chItems is null or no row
	 * matches; with chItems {0, 2, 0}, image 2 gives row 1.
	 */
	private int setIndexByNumber(int no){
		int sel=0;
		if (chItems==null) return 0;
		for(int n=0; n<chItems.length;n++){if(chItems[n]==no) return n;};	
		return sel;
	}

}
