/*
 * Connects a frame-dimension panel model and a label panel model to the active job object. Each
 * change event from either model is routed through valueChanged, which writes the value into the
 * job and mirrors frame sides into a backup array. It then refreshes limits and the display and
 * sends the frames to the selected merge connection. Image-distance changes go through
 * setImageDistanceValue: it applies the new distance, warns about positioned images, runs
 * checkImagedistance and restores the previous distance if an image no longer fits. Label changes
 * call setFrameForFont, which may itself raise the image distance to the label's frame.
 * model.ignoreEvents is the shared guard: it is set while values are pushed back into the model so
 * echoed events are dropped, and valueChanged clears it at its end.
 */
package com.dorviza.dfs.grapholas.Gui;

import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Com.Gravd_Commands;
import com.dorviza.dfs.grapholas.Gui.Models.FramePanelModel;
import com.dorviza.dfs.grapholas.Gui.Models.LabelPanelModel;
import com.dorviza.dfs.grapholas.Gui.Ui.FrameLabelUi;
import com.dorviza.dfs.grapholas.Gui.com.MergeConnection;
import com.dorviza.dfs.grapholas.Models.GFrame;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Models.ValueChangeEvent;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2D;
import com.dorviza.dfs.grapholas.framework.dfs.elements.Box2DD;

import java.net.URLEncoder;

import javax.swing.JPanel;

public class FrameLabel implements ValueChangeListener {
  /**
   * OR'd with the result of every event handled in valueChanged, so it records that a frame or
   * distance edit was applied at some point; nothing here resets it.
   */
  public boolean State=false;
  /**
   * Chooses in doSelectCropMarks whether the crop-mark setting goes to every image of the job or
   * only to the current image.
   */
  public boolean globalCropmarks=true;
  public FramePanelModel model;
  public LabelPanelModel lpm;
  public FrameLabelUi ui;
  GuiMain gui;
  
  public FrameLabel(GuiMain gui) {
    this.gui=gui;
    model=new FramePanelModel(gui,gui.am);
    // Both models report to this object, so user edits in either panel end up in valueChanged.
    model.addChangeListener(this);
    lpm=new LabelPanelModel(gui,gui.am);
    lpm.canUseLabel=gui.canUseLabel;
    lpm.addChangeListener(this);
    ui=new FrameLabelUi(lpm,model);
  }

  public JPanel getUI() {
    return ui;
  }

  public void setValues(JobObject jobO) {
    model.setValues(jobO);
    lpm.setValues(jobO);
  }
  
  //set properties
  public void setEnabled(boolean b) {
	model.setEnabled(b);
	lpm.setEnabled(b);
  }
  //methods
  public void doSelectCropMarks(JobObject jobO,boolean sel) {
    boolean crop=sel;
    int no=jobO.getImageNr();
    int max=jobO.NumberOfImages;
    gui.evo.def.setCropMark(crop);
    // With no images only p[0] gets the setting, and the method returns before the minimum for
    // dm[4] is recalculated.
    if (max<=0) {
      jobO.p[0].setCropMarks(crop);
      gui.mstb.setCropMarks(jobO);
      return ;
    }
    if (globalCropmarks) {
      for(int i=0;i<max;i++) {
        jobO.p[i].setCropMarks(crop);
      }
    } else {
      jobO.p[no].setCropMarks(crop);
    }
    // Example: with crop off and no forced crop marks, the minimum is 0; otherwise it is at least
    // 1, so a minFixedFrame of 0.5 gives 1 and 3 gives 3.
    double minFrame=(!crop && !gui.evo.def.forceCropMarks)?0:Math.max(gui.evo.dProp.minFixedFrame,1);
    model.dm[4].setMinMax(minFrame,gui.evo.dProp.maxImg_dist);    
    // Re-applies the current distance with modifier 1 so that, with crop marks on, a distance
    // below 1 is raised to 1 by setImageDistanceValue.
    if (crop) setImageDistanceValue(jobO,jobO.getImageDistance(),crop,1);
    gui.mstb.setCropMarks(jobO);
    gui.dp.mach();
    model.setValues(jobO);
  }
  
  //only set the corpmarks
  public void setCropMarks(boolean b) {
	// Saves and restores the flag instead of clearing it, so setting the switch does not fire
	// valueChanged and run doSelectCropMarks a second time, and a caller that was already
	// suppressing events keeps doing so.
	boolean prevIgnore=model.ignoreEvents;
	model.ignoreEvents=true;
	model.sm[0].setValue(b);
	JobObject jobO=gui.am.getActualJobObjectAndSetUI();
	doSelectCropMarks(jobO,b);
	model.ignoreEvents=prevIgnore;
  }
  
  //listening to DimensionalPanel
  @Override
  public void valueChanged(ValueChangeEvent e) {
    // Events are dropped while either model is pushing values into its own components.
    if (model.ignoreEvents || lpm.ignoreEvents) return;
    boolean tst=false;
    Object o=e.getSource();
    JobObject jobO=gui.am.getActualJobObjectAndSetUI();
    DrumEntry de=gui.evo.getSelectedDrum(jobO);
    boolean isPremountDrum=false;
    if (de!=null) {
      // Bit 0x40 of the drum type sets isPremountDrum; for such drums frame edits are not copied
      // into frameBackup.
      isPremountDrum=(de.getDrumType()&0x40)>0;
    }
    
    if (o==model.sm[0]) {
      doSelectCropMarks(jobO,model.sm[0].getState());
    } else {
      // dm[0] and dm[1] are written to frameBackup[0] and [2], and dm[2] and dm[3] to [1] and [3],
      // so the panel order and backup order differ. When oneIsSeamless is true, dm[0] and dm[1]
      // edits are ignored and tst stays false.
      if (o==model.dm[0]) {
        double v=(Double)model.dm[0].getValue();
        if (!model.oneIsSeamless(jobO)) {
          tst=true;
          jobO.plate_fgac=v;
          if (gui.evo.def.frameBackup!=null && !isPremountDrum) gui.evo.def.frameBackup[0]=v;
          gui.rol.lend.getModel().setAroundLimits(jobO);
          setFramesOnCdi(jobO);
          if (gui.evo.correctPositions) gui.evo.correctPosition(jobO,jobO.getImageDistance(),0,2,0);
        }
      } else {
        if (o==model.dm[1]) {
          double v=(Double)model.dm[1].getValue();
          if (!model.oneIsSeamless(jobO)) {
            tst=true;
            jobO.plate_fgec=v;
            if (gui.evo.def.frameBackup!=null && !isPremountDrum) gui.evo.def.frameBackup[2]=v;
            gui.rol.lend.getModel().setAroundLimits(jobO);
            setFramesOnCdi(jobO);
            if (gui.evo.correctPositions) gui.evo.correctPosition(jobO,jobO.getImageDistance(),0,2,0);
          }
        } else {
          if (o==model.dm[2]) {
            double v=(Double)model.dm[2].getValue();
            tst=true;
            jobO.setPlate_fgaa(v);
            if (gui.evo.def.frameBackup!=null && !isPremountDrum) gui.evo.def.frameBackup[1]=v;
            gui.rol.lend.getModel().setAcrossLimits(jobO);
            setFramesOnCdi(jobO);
            if (gui.evo.correctPositions) gui.evo.correctPosition(jobO,jobO.getImageDistance(),0,2,0);
          } else {
            if (o==model.dm[3]) {
              double v=(Double)model.dm[3].getValue();
              tst=true;
              jobO.plate_fgea=v;
              if (gui.evo.def.frameBackup!=null && !isPremountDrum) gui.evo.def.frameBackup[3]=v;
              gui.rol.lend.getModel().setAcrossLimits(jobO);
              setFramesOnCdi(jobO);
              if (gui.evo.correctPositions) gui.evo.correctPosition(jobO,jobO.getImageDistance(),0,2,0);
            } else {
              // The backup stores the distance the job actually ended up with, which can differ
              // from v after clamping or rollback.
              if (o==model.dm[4]) {
                double v=(Double)model.dm[4].getValue();
                setDistanceValue(jobO,v);
                if (gui.evo.def.frameBackup!=null && !isPremountDrum) gui.evo.def.frameBackup[4]=jobO.getImageDistance();
                tst=true;
              } else {
                // The label branches leave tst false, so they do not change State; after each of
                // them the label model is reloaded and the display refreshed.
                if (o==lpm.sm[0]) {
                  doUseLabel(jobO,this.lpm.sm[0].getState());
                  jobO.resetDispImage();
                } else {
                  if (o==lpm.sm[1]) {
                    doOrientation(jobO,lpm.sm[1].getState());
                    jobO.resetDispImage();
                  } else {
                    if (o==lpm.bm[0]) {
                      jobO=lpm.doAutoText(jobO);
                      gui.mtb.model.setValues();
                      jobO.resetDispImage();
                    } else {
                      // Label sizes depend on the font, so every image's label frame is recomputed
                      // after a font change.
                      if (o==lpm.cm[0]) {
                        String val=(String)lpm.cm[0].getValue();
                        int f=lpm.identifyFont(val);
                        jobO.setMergeLabelFont(f);
                        for(int n=0;n<jobO.NumberOfImages;n++) {
                          jobO=setFrameForFont(jobO,n,false);
                        }
                        gui.evo.def.mergeLabelFont=f;
                        jobO.setEdit(true);
                      }
                    }
                  }
                }
                lpm.setValues(jobO);
                gui.dp.mach();
              }
            }
          }
        }
      }
    }
    // Runs for every handled event, including label edits, whenever a recalculation was requested.
    if (gui.evo.requestRecalculateOfEnery) gui.rol.pTPanel.recalulateEnergy(jobO);
    State|=tst;
    if (tst) jobO.setEdit(true);
    if (tst) gui.dp.mach();
    // Needed because setDistanceValue sets ignoreEvents and leaves it set while its write-back to
    // dm[4] would otherwise echo.
    model.ignoreEvents=false;
  }

  //sends the current frames to the selected merge connection
  public void setFramesOnCdi(JobObject jobO) {
    // aeMode 3 sends nothing. Otherwise the four frames go in the order FGAA, FGEA, FGAC, FGEC,
    // joined by semicolons and URL-encoded as UTF-8; any exception while encoding or sending is
    // swallowed.
    if (gui.evo.aeMode==3) return;
    String s=""+jobO.getFGAA()+";"+jobO.getFGEA()+";"+jobO.getFGAC()+";"+jobO.getFGEC();
    try { 
      String su = URLEncoder.encode(s, "UTF-8" );
      MergeConnection mc=gui.evo.getSelectedMergeConnection();
      mc.sendInfo(Gravd_Commands.CMD_SETRCVALUE,"NAME=UI_FRAMES VALUE="+su);
    } catch (Exception e) {}
  }

  //set the image distance
  private void setDistanceValue(JobObject jobO,double v) { 
    System.out.println("PlateFrame: new ImageDistance ="+v);
    // The crop switch's current state decides whether a distance below 1 is raised to 1.
    boolean crop=model.sm[0].getState();
    v=setImageDistanceValue(jobO,v,crop,1);
    model.ignoreEvents=true;
    // Shows the distance actually used, with events suppressed; the flag is cleared at the end of
    // valueChanged.
    model.dm[4].setValue(v,true);
    for(int n=0;n<jobO.NumberOfImages;n++) {
      jobO=setFrameForFont(jobO,n,false);
    }
  }
  
  //set the image  orientation
  public void doOrientation(JobObject jobO,boolean res) {
    doOrientation(jobO,res,jobO.getImageNr());
  }
  
  //set the image orientation
  public void doOrientation(JobObject jobO,boolean res,int no) {
    // Turns the label on temporarily so removeTextLabel and the orientation change act on it, then
    // restores the previous use state and lets doUseLabel re-apply frames and refresh both panels.
    boolean b=res;
    boolean isState=jobO.p[no].useLabel();
    removeTextLabel(jobO,no);
    jobO.p[no].setUseLabel(true);
    System.out.println("doOrientation() removed f="+jobO.p[no].gi);
    jobO.p[no].setLabelOrientation(b);
    jobO.p[no].setUseLabel(isState);
    doUseLabel(jobO,jobO.p[no].useLabel(),no);
  }
  
  //use the label
  public void doUseLabel(JobObject jobO,boolean res) {
    doUseLabel(jobO,res,jobO.getImageNr());
  }
  
  public void doUseLabel(JobObject jobO,boolean b,int no) {
      boolean unique=jobO.p[no].uniqueId!=null && gui.evo.def.useUniqueId;
      unique=gui.evo.hasSec;
      // Turning the label on sizes its frame from the font; turning it off runs removeTextLabel,
      // which only acts when the font is taller than the image distance.
      jobO.p[no].setUseLabel(b);
      jobO.setEdit(true);
      
      if (jobO.p[no].useLabel()) {
    	jobO=setFrameForFont(jobO,no,false);
      } else {
    	removeTextLabel(jobO,no);
      }
      // A distance of zero or less switches crop marks off in the panel.
      if (jobO.getImageDistance()<=0) this.model.sm[0].setValue(new Boolean(false));
      model.enableChildren(true,jobO);
      if (lpm.canUseLabel) lpm.setValues(jobO);
      
      setValues(jobO);  
      lpm.enableChildren(true,jobO);
      
      // The text model is enabled only when the job has images and unique is false.
      boolean use=!unique;
      gui.mtb.model.tm.setEnabled(jobO.NumberOfImages>0 && use);
  }
  
  //remove the text label from the frame
  public void removeTextLabel(JobObject jobO,int no) {
    // Only acts when the merge font is taller than the job's image distance. Example: font height
    // 4 and distance 3 turn the label off and set frame side 3 (orientation true) or side 0 back
    // to 3.
    boolean o=jobO.p[no].getLabelOrientation();
    double globalImg_dist=jobO.getImageDistance();
    double fontH=gui.evo.getMergeFont().getActualFontHeight();
    if (fontH>globalImg_dist) {
      jobO.p[no].setUseLabel(false);
      GFrame gf=jobO.p[no].gi.getImageDistance();
      int idx=(o)?3:0;
      gf.setFrame(globalImg_dist,idx);
      jobO.p[no].gi.setImageDistance(gf);
    }
  }
  
  //set the frame on label
  public JobObject setFrameForFont(JobObject jobO,int n,boolean forceRecalculation) {
    // Builds the label layout for image n. The stored size is kept unless it is missing or
    // forceRecalculation is set, which also discards the stored core so layout starts fresh.
    lpm.setLabelStrLength(jobO.p[n],gui.evo.getMergeFont(),gui.evo.mergeFontIndex,jobO.getMergeLabelFont());
    if (jobO.p[n].getLabelText()!=null) {
      LabelObject ob=jobO.p[n].getLabelObject();
      PlateElement pe=gui.evo.plates.elementAt(jobO.getPlateName());
      if (ob==null) ob=new LabelObject();
      ob.setStandartFS(gui.evo.getMergeFont().getActualFontHeight());
      CreateLabelObject o=new CreateLabelObject(jobO.p[n],gui.evo.getMergeFont(),gui.evo.def.pIdP,gui.evo.def.innerFrame,pe.pidFS,gui.evo.def.getMergeFronttext(),ob.getStandartFS(),jobO.getImageDistance());
      if (ob.getSize()==null || forceRecalculation) ob.setSize(o.clip);
      if (forceRecalculation) ob.setCore(null);
      Box2D<Double> core=ob.getCore();
      Box2DD usdCore=null;
      // The core is copied into a Box2DD only when one exists; otherwise setLabel gets null.
      if (core!=null) usdCore=new Box2DD(core.getX(),core.getY(),core.getWidth(),core.getHeight());
      ob=o.setLabel(ob,usdCore,n);
      jobO.p[n].setLabelObject(ob);
      double frame=ob.getFrame();
      // A layout error shows message 1109 and refreshes the label and text models, but the frame
      // from the layout is still applied below.
      if (ob.error) {
        String txt[]=new String[2];
        txt[0]=gui.evo.blang.getMessage(1109);
        Alarmbox ab=new Alarmbox(gui.evo,gui,txt,Alarmbox.ALARM);     
        gui.rol.flPanel.lpm.enableChildren(true,jobO);
        gui.mtb.model.setValues();
      }
      // Grows the image distance to fit the label: modifier 0 when the label object is enabled,
      // otherwise 2. Example: label frame 6 with distance 4 calls setImageDistanceValue with 6.
      if (jobO.getImageDistance()<frame) {
        boolean crop=model.sm[0].getState();
        double v=frame;
        int modifier=2;
        if (ob.getEnabled()) modifier=0;
        setImageDistanceValue(jobO,v,crop,modifier);
        setValues(jobO);
        model.enableChildren(true,jobO);
        System.out.println("setFrameForFont() f="+jobO.p[n].gi);
      }
    }
    return jobO;
  }
  
  //warn if positioned images are affected by a larger image distance
  public void setImageDistance(double old,JobObject jobO) {
    String[] txt=new String[1];
    int i;
    int max=jobO.NumberOfImages;
    // Counts positioned images. The alarm appears only when correction is off, the distance grew
    // and more than one image is positioned, e.g. 2 positioned images warn and 1 does not.
    if (max<=0) return;
    int pos=0;
    
    for(i=0;i<max;i++) {
      if (jobO.p[i].gi.isPositioned()) pos++;
    }
    if (!gui.evo.correctPositions && old<jobO.getImageDistance() && pos>1) {
      txt[0]=gui.evo.blang.getMessage(16);
      Alarmbox al=new Alarmbox(gui.evo,gui,txt,Alarmbox.ALARM);
    }
    gui.dp.mach();
  }

  //apply the image distance and check whether all images still fit
  public boolean checkImagedistance(double old,JobObject jobO, int modifier) {
    double[] gap;
    double[] gapx,posx,posy;
    boolean noFit=false,isPatch;
    int i;
    int max=jobO.NumberOfImages;
    
    // With no images there is nothing to check, so the distance is accepted.
    if (max<=0) return true;
    gap=new double[max];
    gapx=new double[max];
    posx=new double[max];
    posy=new double[max];
    
    DisplayRules dr=new DisplayRules(gui,gui.evo,gui);
    // Without position correction, the job distance is written to sides 1 and 3 of each non-patch
    // image, and to sides 0 and 2 only when ymode1 is not seamless. The loop stops at the first
    // image that fails the plate-border check, leaving later images untouched.
    if (!gui.evo.correctPositions) {
      for(i=0;i<max;i++) {
        isPatch=false;
        if (jobO.p[i].gi.pto!=null) {
          isPatch=gui.evo.inhibitFramesForPatches(jobO.p[i].gi.pto);
        }
        if (!isPatch) {
          gap[i]=jobO.p[i].gi.getYGap();
          gapx[i]=jobO.p[i].gi.getXGap();
          posx[i]=jobO.p[i].gi.getPosition().getX().doubleValue();
          posy[i]=jobO.p[i].getYStop();
          //TODO: different imagedistances
          jobO.p[i].gi.setImageDistance(jobO.getImageDistance(),3);
          jobO.p[i].gi.setImageDistance(jobO.getImageDistance(),1);
          if (jobO.p[i].gi.ymode1!=Par.SEAMLESS) jobO.p[i].gi.setImageDistance(jobO.getImageDistance(),2);
          if (jobO.p[i].gi.ymode1!=Par.SEAMLESS) jobO.p[i].gi.setImageDistance(jobO.getImageDistance(),0);
          if (!dr.checkPlateBorders(jobO.p[i],jobO.getPlateWidth(),jobO.getPlateHeight(),jobO.knifeType)) {
            noFit=true;
            System.out.println("NoFit in "+i);
            break;
          }
        }
      }
    } else {
      // With correction on, correctPosition decides the fit. When it fits and modifier is not 0,
      // each non-patch image gets a new frame from the distance and its real font height, with
      // modifier 1 passed as true.
      noFit=!gui.evo.correctPosition(jobO,jobO.getImageDistance(),0,2,modifier);
      if (!noFit) {
        for(i=0;i<max;i++) {
          isPatch=false;
          System.out.println("FrameLabel i="+i);
          if (jobO.p[i].gi.pto!=null) {
            isPatch=gui.evo.inhibitFramesForPatches(jobO.p[i].gi.pto);
          }
          System.out.println("FrameLabel checkImageDist index="+i+" name="+jobO.p[i].images+" isPatch="+isPatch);
          
          if (!isPatch) {
            gap[i]=jobO.p[i].gi.getYGap();
            gapx[i]=jobO.p[i].gi.getXGap();
            posx[i]=jobO.p[i].gi.getPosition().getX().doubleValue();
            posy[i]=jobO.p[i].getYStop();
            if (modifier!=0) {
              double fh=gui.getRealFontHeight(jobO.p[i]);
              GFrame nF=jobO.p[i].getNewFrame(jobO.getImageDistance(),fh,(modifier==1));
              if (nF!=null) {
                jobO.p[i].gi.setImageDistance(nF.getFrame(3),3);
                jobO.p[i].gi.setImageDistance(nF.getFrame(1),1);
                if (jobO.p[i].gi.ymode1!=Par.SEAMLESS) {
                  jobO.p[i].gi.setImageDistance(nF.getFrame(2),2);
                  jobO.p[i].gi.setImageDistance(nF.getFrame(0),0);
                }
              }
            }
          } 
        }
      }
    }
    if (!noFit) {
      return true;
    }
    return false;
  }
  
  //set the value
  public double setImageDistanceValue(JobObject jobO,double val,boolean crop,int modifier) {
    double tmp=jobO.getImageDistance(),minImg_dist=1;
    // Mirroring or merge front text on an active Kongsberg device sets xlCut, which disables the
    // font-height minimum below.
    boolean xlCut=false,mirr=gui.evo.def.kong_mirrorY | gui.evo.def.kong_mirrorX;
    if (gui.evo.hasKongsberg() && gui.evo.def.getKongActive()) {
      xlCut=(mirr || gui.evo.def.getMergeFronttext());
    }
    boolean hasCrop=crop;
    boolean hasUniqueId=false;
    for(int n=0;n<jobO.NumberOfImages;n++) {
      if (jobO.p[n].gi.isPositioned()) {
        hasUniqueId|=(jobO.p[n].uniqueId!=null);
      }
    }
    hasUniqueId&=!xlCut; 
    // If any positioned image has a uniqueId and xlCut is off, the distance is raised to at least
    // the merge font height.
    if (hasUniqueId && val<gui.evo.getMergeFont().getActualFontHeight()) val=gui.evo.getMergeFont().getActualFontHeight();
    double used=val;
    int n=jobO.getImageNr();
    boolean hasLabel=jobO.p[n].useLabel();
    // FIXEDGAP always forces 10. Otherwise a current distance below 1 with crop on is raised to 1,
    // even when modifier is 1. Example: current 0.5, crop on and val 3 give 1. Only modifier 1
    // writes val into the job; other modifiers leave the job distance unchanged although val is
    // still returned when the check passes.
    if (model.FIXEDGAP) {
      jobO.setImageDistance(10.0);
      used=10.0;
    } else {  
      if (!model.FIXEDGAP && jobO.getImageDistance()<minImg_dist && hasCrop) {
        jobO.setImageDistance(minImg_dist);
        used=jobO.getImageDistance();
      } else if (modifier==1) {
        jobO.setImageDistance(val);
        used=val;
      }
    }
    // Runs the warning against the old distance before the fit check, so the warning can appear
    // even when the change is rolled back.
    setImageDistance(tmp,jobO);
    // Rollback example: old 2 and requested 5 with modifier 1 return 5 if every image fits;
    // otherwise the job is reset to 2 and 2 is returned.
    if (!checkImagedistance(tmp,jobO,modifier)) {
      jobO.setImageDistance(tmp);
      used=tmp;
    }
    if (jobO.getImageDistance()<=0) this.model.sm[0].setValue(new Boolean(false));
    model.enableChildren(true,jobO);
    if (lpm.canUseLabel) lpm.setValues(jobO);
    // Without correction, a grown distance invalidates placements, so every image is marked
    // unpositioned in both the image and the job.
    if (!gui.evo.correctPositions && used>tmp) {
      for(n=0;n<jobO.NumberOfImages;n++) {
        jobO.p[n].gi.setPositioned(false);
        jobO.addSetPos(n,false);
      }
    }
    return used;
  }
  
}
