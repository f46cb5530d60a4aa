/*
 * Holds the input models behind the step rotation window and turns them into a job. The
 * constructor reads the drum circumference and the stored plate defaults first. It then builds the
 * plate tree, the read-only drum name, dimension models for circumference, thickness and rotation
 * start, and the OK, Cancel and partial switches, all kept in arrays indexed by the int constants.
 * Plate selection updates the shared plate, thickness, type and circumference fields. doStart
 * saves the start value, builds a job from those fields plus the advance read from the
 * BeamRotation.len header, and either starts a StepRotation or shows its errors.
 */
package com.dorviza.dfs.grapholas.Motor.Models;

import com.dorviza.dfs.grapholas.Com.DrumEntry;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.DoubleValModel;
import com.dorviza.dfs.grapholas.Models.IntValModel;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Models.PlateTreeModel;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.TextInputModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Motor.Jobs;
import com.dorviza.dfs.grapholas.Motor.MotorDialog;
import com.dorviza.dfs.grapholas.Motor.StepRotation;
import com.dorviza.dfs.grapholas.Motor.StepRotationWindow;
import com.dorviza.dfs.grapholas.Tools.Alarmbox;
import com.dorviza.dfs.grapholas.Tools.LenHead;

import java.awt.Dimension;
import java.io.File;

public class SRModel {
    /**
     * Indices into dm, with MAX as its length; the constants below index bm, sm and tim the same
     * way.
     */
    public final int CIRCUMFERENCE=0,THICKNESS=1,USTART=2,MAX=3;
    public final int OK=0,CANCEL=1,bMax=2;
    public final int PARTIAL=0,sMax=1;
    public final int DRUMNAME=0,tMax=1;
    public StateModel bm[],sm[],tgm[];
    public IntValModel im[];
    public TextInputModel tim[];
    public DimensionModel dm[];
    public DoubleValModel tm[];
    public PlateTreeModel ptm;
    public EnvironmentObject evo;
    public MotorDialog md;
    public boolean enabled=true,error=false,ignoreEvents=false;
    String CustomPath;
    public DrumEntry dre;
    public int mode=0;
    public String title;
    boolean expertOn=false;
    public double umfang,focus_speed,focus_power;
    public boolean partial=false,cancel;
    public String plate;
    public double plate_t,sr_u_start=0.;
    int p_type;
    public int tracks;
    double bestTrack=-1;
    public boolean after,busy=true;
    public boolean isDefaultSelected=true,isSleeveSelected=false;
    /**
     * Counts doStart calls so the drum-type message appears only on the first one.
     */
    int warn=0;

    StepRotationWindow dw;

    public SRModel(MotorDialog md,StepRotationWindow dw) {
        this.md=md; this.dw=dw;
        evo=md.evo;
        title=evo.blang.getText(185);
        this.md=md;

        // Must run before the dimension models below, which take their start values from umfang
        // and plate_t.
        loadRotParameter();
        ptm=new PlateTreeModel(evo,new Dimension(900,490),10,evo.canUseEnergy,true);
        ptm.setToolTipText(md.evo.blang.getHelp(100));
        ptm.setCanUseEnergy(md.evo.canUseEnergy);
        ptm.setToDefaultElement();
        ptm.showExpanded=true;
        tim=new TextInputModel[tMax];
        int index=DRUMNAME;
        DrumEntry de=md.evo.ps.getDrumElement(md.evo.drumId);
        tim[index]=new TextInputModel(de.getName(),
                evo.blang.getText(141)+":",
                null);
        tim[DRUMNAME].setEditable(false);
        dm=new DimensionModel[MAX];
        boolean unit=evo.def.unit.equalsIgnoreCase("mm");
        index=CIRCUMFERENCE;
        dm[index]=new DimensionModel(umfang,0.0,evo.maxCirc,
                unit,evo.def.Displaydigits,evo.def.Post,
                evo.blang.getText(57),evo.def.unit);
        dm[index].setToolTipText(evo.blang.getHelp(40));

        index=THICKNESS;
        dm[index]=new DimensionModel(plate_t,0.0,100.,
                unit,evo.def.Displaydigits,evo.def.Post,
                evo.blang.getText(142),evo.def.unit);

        index=USTART;
        sr_u_start=md.mdef.sr_u_start;
        // Rotation start is limited to the circumference minus 20; a circumference of 500 allows
        // at most 480.
        dm[index]=new DimensionModel(sr_u_start,0.0,umfang-20.,
                unit,evo.def.Displaydigits,evo.def.Post,
                evo.blang.getText(993),evo.def.unit);
        dm[index].setToolTipText(evo.blang.getHelp(46));

        bm=new StateModel[bMax];
        index=OK;
        bm[index]=new StateModel(false,evo.blang.getText(18));
        bm[index].setToolTipText(md.evo.blang.getHelp(25));
        index=CANCEL;
        bm[index]=new StateModel(false,evo.blang.getText(19));
        bm[index].setToolTipText(md.evo.blang.getHelp(26));
        sm=new StateModel[sMax];
        index=PARTIAL;
        sm[index]=new StateModel(partial,evo.blang.getText(448));
        setEnabled(true);
    }

    /**
     * Only circumference, partial, OK, Cancel and the plate tree report changes; thickness and
     * rotation start do not.
     */
    public void addChangeListener(ValueChangeListener vcl) {
        dm[CIRCUMFERENCE].addChangeListener(vcl);
        sm[PARTIAL].addChangeListener(vcl);
        bm[OK].addChangeListener(vcl);
        bm[CANCEL].addChangeListener(vcl);
        ptm.addChangeListener(vcl);
    }

    /**
     * The unit flag is true for "mm" in any letter case and is applied to all MAX dimension
     * models.
     */
    public void setUnitLabel() {
        boolean unit=evo.def.unit.equalsIgnoreCase("mm");
        for (int i=0;i<MAX;i++) dm[i].setNewUnit(unit, evo.def.unit);
    }

    /**
     * Partial stays disabled while a sleeve plate is selected, and OK depends only on whether a
     * non-default plate is chosen, not on b.
     */
    public void enableChildren(boolean b) {
        boolean ena=b;
        tim[DRUMNAME].setEnabled(ena);
        dm[CIRCUMFERENCE].setEnabled(ena);
        sm[PARTIAL].setEnabled(ena && !isSleeveSelected);
        bm[OK].setEnabled(!isDefaultSelected);
    }

    public void setEnabled(boolean st) {
        enabled=st;
        enableChildren(st);
    }

    /**
     * Circumference comes from the current drum; plate name, thickness and type come from the
     * stored focus defaults.
     */
    public void loadRotParameter() {
        System.out.println("loadFocusParameter() after="+after+" md.mdef.focus_start="+md.mdef.focus_start+" md.mdef.fheight="+ md.mdef.fheight);
        DrumEntry de=md.evo.ps.getDrumElement(md.evo.drumId);
        umfang=de.getCircumference();
        plate=md.mdef.focus_plate;
        plate_t=md.mdef.focus_plateT;
        p_type=md.mdef.p_type;
    }

    /**
     * Circumference is editable only for type 1 plates; an exception skips the remaining steps.
     */
    public void updatePlateDisplay(PlateElement pe) {
        try {
            dm[THICKNESS].setValue(new Double(pe.thickness),true);
            p_type=pe.getType();
            dm[CIRCUMFERENCE].setEditable(p_type==1);
        }
        catch (Exception e) {}
    }
    /**
     * For a non-default plate, thickness and type come from the element, and a type 1 plate also
     * supplies the circumference, marks a sleeve and clears partial. A default plate keeps the
     * previous values. OK follows isDefaultSelected only on the next enableChildren or setEnabled
     * call.
     */
    public void selectAPlate(PlateElement pe) {
        plate=pe.getName();
        isSleeveSelected=false;
        if (!md.evo.plates.isDefaultElement(plate)) {
            plate_t=pe.getThickness();
            p_type=pe.getType();
            if (p_type==1) {
                umfang=pe.getCircumference();
                isSleeveSelected=true;
                sm[PARTIAL].setValue(false);
            }
            isDefaultSelected=false;
        }
        else isDefaultSelected=true;
        dm[CIRCUMFERENCE].setValue(umfang,true);
    }

    /**
     * The entered rotation start is saved to the defaults before the job is built. Drum type 4
     * brings a message on the first call only. If StepRotation reports the job is not possible,
     * its error lines are shown as an alarm instead of starting.
     */
    public void doStart() {
        warn++;
        cancel=false;
        md.mdef.sr_u_start=dm[USTART].getModelValue();
        DrumEntry de=md.evo.ps.getDrumElement(md.evo.drumId);
        boolean isSleeve=(de.getDrumType()==4);

        if (warn==1 && isSleeve) {
            String[] txt=new String[2];
            txt[0]=md.evo.blang.getMessage(208);
            md.Alarm(txt,Alarmbox.MESSAGE,null);

        }
        Jobs.Job j=getJob();
        StepRotation st=new StepRotation(md,j);
        if (st.isPossible()) st.doStart();
        else {
            String [] txt=new String[st.errorInfo.size()];
            st.errorInfo.copyInto(txt);
            md.Alarm(txt,Alarmbox.ALARM,null);
        }
    }

    /**
     * Combines the current plate and drum fields with fixed settings: no JDF, focus 0, priority 9
     * and hdFlexo on.
     */
    public Jobs.Job getJob() {
        Jobs jb=new Jobs(md,md.evo,null);
        Jobs.Job out=jb.getNewJob();
        DrumEntry de=md.evo.ps.getDrumElement(md.evo.drumId);

        out.setPlateName(plate);
        out.setDrum_Name(de.getName());
        out.thickness=plate_t;
        out.laserPower=focus_power;
        // The advance comes from the header of BeamRotation.len in the lib folder under
        // GrapholasTop; if that header cannot be read, a message names the file and null is
        // returned.
        String zerotop=md.evo.GrapholasTop+File.separator+"lib"+File.separator;
        String lenfile=zerotop+"BeamRotation.len";
        LenHead lh=new LenHead(lenfile,null);
        if  (lh.getError()){
            System.out.println("SRModel.getJob(): Can not read headder from "+lenfile);
            String[] txt=new String[2];
            txt[0]=md.evo.blang.getMessage(227)+" "+lenfile;
            md.Alarm(txt,Alarmbox.MESSAGE,null);
            return null;
        }
        out.adv=lh.getAdvance();
        out.jdf=false;
        out.rpm=focus_speed;
        out.focus=0;
        out.circ=umfang;
        // Plate height is taken from the drum's real Y size, not from the plate.
        out.plateHeight=de.getRealYsize();
        out.plate_type=p_type;
        out.prio=9;
        out.hdFlexo=true;
        return out;
    }
}
