/*
 * Holds the step-and-repeat settings of the job's current image (repeat counts, gaps, stagger,
 * offset, drop mode and seamless flag) as value models for the GUI. The constructor fills the
 * models once from the image's Par data, and setValues later refreshes them while ignoreEvents is
 * set. enableChildren decides which models are editable from the template, the step-repeat
 * allowance, the drop selection and seamless mode. calculateStagger derives a drop distance from
 * clip size plus gap. doYSeamless and doInputFinalisation write directly into the job's image data
 * rather than into the models.
 */
package com.dorviza.dfs.grapholas.Gui.Models;

import com.dorviza.dfs.grapholas.Gui.Automatic;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.GuiMain;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Models.ComboModel;
import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.IntValModel;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;

import java.util.Vector;

public class RepeatModel
{
    /**
     * Indices into dm; MAX is its length, and the im, sm and cm groups below follow the same
     * index-then-length pattern.
     */
    public final int XGAP=0;
    public final int YGAP=1;
    public final int YSTAGGER=2;
    public final int YOFFSET=3;
    public final int MAX=4;
    public final int XREP=0;
    public final int YREP=1;
    public final int iMax=2;
    public final int SEAMLESS=0;
    public final int sMax=1;
    public final int FIXEDDROP=0;
    public final int cMax=1;

    public DimensionModel[] dm;
    public IntValModel[] im;
    public StateModel[] sm;
    public ComboModel[] cm;
    public EnvironmentObject evo;
    Automatic am;
    /**
     * Remembered so that setValues can reapply the last requested enable state after refreshing
     * the models.
     */
    boolean enabled=true;
    boolean positionEntered=false;
    /**
     * Set to true while the models are filled from job data; setValues clears it on both of its
     * exits.
     */
    public boolean ignoreEvents=false;
    //the items correspond to the combobox display and the ydropMode field values
    String[] dropElements= {"","1/2","1/3","1/4","1/5"};
    GuiMain gui;
    public String acrossLabel,aroundLabel,sleeveLabel;

    /**
     * Reads the current image of the job returned by am, so it assumes jobO.p[imageNr] exists.
     * Repeat counts are limited to 1..1000000, gaps to 0..5.555555e6, and stagger and offset to
     * -5.555555e5..5.555555e6.
     */
    public RepeatModel(GuiMain gui)
    {
        this.gui=gui;
        evo= gui.evo;
        this.am=gui.am;
        JobObject jobO=am.getActualJobObjectAndSetUI();
        int imageNr=jobO.getImageNr();

        acrossLabel= evo.blang.getText(66);
        aroundLabel= evo.blang.getText(242);
        sleeveLabel= evo.blang.getText(294);

        int index=0;
        cm=new ComboModel[cMax];
        Vector elements=new Vector(); //different values for the stagger mode
        // Slot 0 is replaced by localized text before copying, so each combobox index matches a
        // ydropMode value directly.
        dropElements[0]= evo.blang.getText(241);
        for(int n=0;n<dropElements.length;n++)
            elements.addElement(dropElements[n]);
        int sel=jobO.p[imageNr].ydropMode;
        cm[index] = new ComboModel(elements, sel, evo.blang.getText(240));

        im=new IntValModel[iMax];
        index=XREP;
        int i=jobO.p[imageNr].gi.getXRep();
        im[index] = new IntValModel(i,1,1000000, evo.def.Displaydigits,
                evo.blang.getText(67),null);
        im[index].setToolTipText(evo.blang.getHelp(121));

        index = YREP;
        i = jobO.p[imageNr].gi.getYRep();
        im[index] = new IntValModel(i,1,1000000, evo.def.Displaydigits, evo.blang.getText(620),null);
        im[index].setToolTipText(evo.blang.getHelp(122));

        sm=new StateModel[sMax];
        index= SEAMLESS;
        boolean seamless=jobO.p[imageNr].gi.ymode1==5;
        // The initial isTestform value is replaced two lines later by setValue, so the shown state
        // follows ymode1==5.
        sm[index] = new StateModel(jobO.p[imageNr].isTestform,evo.blang.getText(75));
        sm[index].setToolTipText(evo.blang.getHelp(126));
        sm[index].setValue(new Boolean(seamless));

        dm=new DimensionModel[MAX];
        index=XGAP;
        // True only when the configured unit is "mm", ignoring case; the unit string is also
        // passed on for display.
        boolean unit= evo.def.unit.equalsIgnoreCase("mm");
        double value=jobO.p[imageNr].gi.getXGap();
        dm[index] = new DimensionModel(value,0,5.555555e6,unit, evo.def.Displaydigits, evo.def.Post,
                evo.blang.getText(78), evo.def.unit);
        dm[index].setToolTipText(evo.blang.getHelp(48));

        index=YGAP;
        value=jobO.p[imageNr].gi.getYGap();
        dm[index] = new DimensionModel(value,0,5.555555e6,unit, evo.def.Displaydigits, evo.def.Post,
                evo.blang.getText(621), evo.def.unit);
        dm[index].setToolTipText(evo.blang.getHelp(48));

        index=YSTAGGER;
        value=jobO.p[imageNr].gi.getStagger();
        dm[index] = new DimensionModel(value,-5.555555e5,5.555555e6,unit, evo.def.Displaydigits, evo.def.Post,
                evo.blang.getText(68), evo.def.unit);
        dm[index].setToolTipText(evo.blang.getHelp(38));

        index=YOFFSET;
        value=jobO.p[imageNr].gi.getOffset();
        dm[index] = new DimensionModel(value,-5.555555e5,5.555555e6,unit, evo.def.Displaydigits, evo.def.Post,
                evo.blang.getText(69), evo.def.unit);
        dm[index].setToolTipText(evo.blang.getHelp(39));

    }

    /**
     * Registers one listener on all eight models, so it receives changes from every field.
     */
    public void addChangeListener(ValueChangeListener vcl)
    {
        dm[XGAP].addChangeListener(vcl);
        dm[YGAP].addChangeListener(vcl);
        dm[YSTAGGER].addChangeListener(vcl);
        dm[YOFFSET].addChangeListener(vcl);
        sm[SEAMLESS].addChangeListener(vcl);
        cm[FIXEDDROP].addChangeListener(vcl); //stagger
        im[XREP].addChangeListener(vcl);
        im[YREP].addChangeListener(vcl);
    }

    /**
     * Only the four dimension models carry a unit; call this after evo.def.unit changes.
     */
    public void setUnitLabel()
    {
        boolean unit=evo.def.unit.equalsIgnoreCase("mm");
        dm[XGAP].setNewUnit(unit, evo.def.unit);
        dm[YGAP].setNewUnit(unit, evo.def.unit);
        dm[YSTAGGER].setNewUnit(unit, evo.def.unit);
        dm[YOFFSET].setNewUnit(unit, evo.def.unit);
    }


    /**
     * Relabels every model after a language change; the enable-state events make the views pick up
     * the new text.
     */
    public void setStrings()
    {
        cm[FIXEDDROP].setLabelText(evo.blang.getText(240));
        cm[FIXEDDROP].fireEnableStateChanged(false);
        dm[XGAP].setLabelText(evo.blang.getText(78));
        dm[XGAP].fireEnableStateChanged();
        dm[YGAP].setLabelText(evo.blang.getText(621));
        dm[YGAP].fireEnableStateChanged();
        dm[YSTAGGER].setLabelText(evo.blang.getText(68));
        dm[YSTAGGER].fireEnableStateChanged();
        dm[YOFFSET].setLabelText(evo.blang.getText(69));
        dm[YOFFSET].fireEnableStateChanged();
        sm[SEAMLESS].setLabelText(evo.blang.getText(75));
        sm[SEAMLESS].fireEnableStateChanged(false);
        im[XREP].setLabelText(evo.blang.getText(67));
        im[XREP].fireEnableStateChanged(false);
        im[YREP].setLabelText(evo.blang.getText(620));
        im[YREP].fireEnableStateChanged(false);
    }

    public void setValues(JobObject jobO)
    {
        ignoreEvents=true;
        int imageNr=jobO.getImageNr();
        // With no images there is nothing to show; ignoreEvents must be reset here because the
        // normal reset is skipped.
        if(jobO.NumberOfImages<=0)
        {
            ignoreEvents=false;
            return;
        }
        try {
            im[XREP].setValue(new Integer(jobO.p[imageNr].gi.getXRep()));
            im[YREP].setValue(new Integer(jobO.p[imageNr].gi.getYRep()));
            dm[XGAP].setValue(new Double(jobO.p[imageNr].gi.getXGap()), true);
            dm[YGAP].setValue(new Double(jobO.p[imageNr].gi.getYGap()), true);
            // The drop mode is selected before the stagger is shown; when it is nonzero, the
            // stagger is recomputed and stored back into gi, so the stagger field follows clip
            // height plus gap.
            cm[FIXEDDROP].setSelectedIndex(jobO.p[imageNr].ydropMode);
            if(jobO.p[imageNr].ydropMode!=0 )
            {
                double d = calculateStagger(jobO.p[imageNr], true);
                jobO.p[imageNr].gi.setStagger(d);
            }
            dm[YOFFSET].setValue(new Double(jobO.p[imageNr].gi.getOffset()), true);
            double stagger=jobO.p[imageNr].gi.getStagger();
            dm[YSTAGGER].setValue(new Double(stagger), true);
            sm[SEAMLESS].setValue(new Boolean(jobO.p[imageNr].gi.ymode1==5));
            gui.mstb.setCutRep(jobO);

        }
        catch(NullPointerException npe)
        {
            //incomplete image data is skipped
        }
        enableChildren(enabled,jobO);
        ignoreEvents=false;
    }

    public void setEnabled(boolean state)
    {
        enabled=state;
        JobObject jobO=am.getActualJobObjectAndSetUI();
        enableChildren(state,jobO);
    }

    /**
     * A job with a template disables every model. The first five are also gated by
     * allowStepRepeat, while seamless and offset are not.
     */
    public void enableChildren(boolean enable,JobObject jobO)
    {
        enable=enable& jobO.template==null;
        int imageNr=jobO.getImageNr();

        boolean childEnabled=enable& jobO.template==null;
        boolean stepAllowed= gui.mtb.model.allowStepRepeat(jobO);
        im[XREP].setEnabled(enable & stepAllowed);
        im[YREP].setEnabled(enable & stepAllowed);
        dm[XGAP].setEnabled(enable & stepAllowed);
        dm[YGAP].setEnabled(enable & stepAllowed);
        cm[FIXEDDROP].setEnabled(enable & stepAllowed);
        // Stagger is editable only when the first combobox entry is selected, since FIXEDDROP is
        // 0; any fractional drop computes it instead.
        childEnabled=enable & cm[FIXEDDROP].getSelectedIndex()==FIXEDDROP;
        dm[YSTAGGER].setEnabled(childEnabled & stepAllowed);
        childEnabled=enable;

        // Without drum parameters the global sleeve option decides; otherwise the drumType mask
        // decides per job.
        boolean isSleeve=evo.def.sleeve_option;
        if(evo.providesDrumParameter)
            isSleeve= ((jobO.drumType&4)>0); //drumType bit 4 marks a sleeve
        sm[SEAMLESS].setEnabled(childEnabled & isSleeve );
        try{
            // The offset is editable only in seamless mode; an exception while reading the image
            // data disables it.
            childEnabled&= jobO.p[imageNr].gi.ymode1==5;
        }catch(Exception ex){ childEnabled=false;}
        dm[YOFFSET].setEnabled(childEnabled);
    }


    /**
     * Divides the clip height plus the y gap (or the width plus the x gap) by the drop fraction.
     * Modes 1 to 3 give h/2, h/3 and h/4, and any other mode, including 0, gives h/5. Example:
     * clip 100, gap 20, mode 2 gives 120/3 = 40.
     */
    public double calculateStagger(Par p,boolean ydir)
    {
        double stagger=0;
        double h=0;
        int mode=0;
        if(ydir)
        {
            h = p.gi.getClipHeight()+p.gi.getYGap();
            mode=p.ydropMode;
        }
        else{
            h = p.gi.getClipWidth()+p.gi.getXGap();
            mode=p.xdropMode;
        }
        switch(mode)
        {
            case 1:stagger=h/2.0;break;
            case 2:stagger=h/3.0;break;
            case 3:stagger=h/4.0;break;
            default:stagger=h/5.0;break;
        }
        return stagger;
    }

    public void updateValues(Par p, JobObject jobO)
    {
        ignoreEvents=true;
        double d=0;
        // A nonzero stagger is recomputed only when a y drop mode is set. Otherwise a nonzero
        // yDrop is recomputed from the x dimensions and xdropMode, even when that mode is 0.
        if(p.gi.getStagger()!=0)
        {
            if(p.ydropMode!=0)
            {
                d=calculateStagger(p,true);
                p.gi.setStagger(d);
            }
        }
        else if(p.gi.yDrop!=0)
        {
            d=calculateStagger(p,false);
            p.gi.yDrop=d;
        }
        // Refreshes the models and clears ignoreEvents again.
        setValues(jobO);
    }


    public void storeValues() {}

    /**
     * Turns on seamless mode and fits yRep images plus gaps to the plate height. It returns false
     * on negative space or a mismatch, but the mode, distances and crop marks have already been
     * changed by then.
     */
    public boolean doYSeamless(int no,int mode, JobObject jobO)
    {
        jobO.p[no].gi.ymode1=5;
        jobO.p[no].gi.setImageDistance(0,false,2);
        jobO.p[no].gi.setImageDistance(0,false,0);
        jobO.plate_fgac=0;
        jobO.plate_fgec=0;
        jobO.p[0].setCropMarks(false);

        if( mode==0 ) //derive the repeat count from the plate height
        {
            // Example: plate 1000, clip 300 and vertRes 0.1 give 3.333 + 0.05, truncated to 3
            // repeats.
            double reps = jobO.getPlateHeight()/jobO.p[no].gi.getClipHeight() +
                                   jobO.p[no].getVertRes()/2.0;
            if(reps <1) reps= 1;
            jobO.p[no].gi.setYRep( (int)reps);
        }
        double rest=(jobO.getPlateHeight()-
                     jobO.p[no].gi.getYRep()*jobO.p[no].gi.getClipHeight());
        // A remainder within half the vertical resolution counts as an exact fit.
        double range=jobO.p[no].getVertRes()/2.;
        if(Math.abs(rest) < range)
            rest=0;
        if( rest < 0)
        {
            System.out.println("Repeat.doYSeamless():neg. gaps possible, too many reps !"+
            " plate_h="+jobO.getPlateHeight() +" imheight="+jobO.p[no].gi.getClipHeight()+
            " range="+range+" rest="+rest);
            return false;
        }
        double h=0;
        // With a last gap, the remainder is split over all repeats: 100/3 per gap gives
        // 3*(300+33.3) = 1000. Without one, it is split over yRep-1 gaps: 50 each gives 3*350-50 =
        // 1000.
        if(jobO.p[no].gi.hasLastGap()==true)
        {
            jobO.p[no].gi.setYGap(rest/jobO.p[no].gi.getYRep());
            h=( jobO.p[no].gi.getYRep()*(jobO.p[no].gi.getClipHeight()+jobO.p[no].gi.getYGap()) );
        }else
        {
            if(jobO.p[no].gi.getYRep() >1)
                jobO.p[no].gi.setYGap(rest/(jobO.p[no].gi.getYRep()-1));
            else jobO.p[no].gi.setYGap(0);
            h=( (jobO.p[no].gi.getYRep()*(jobO.p[no].gi.getClipHeight()+jobO.p[no].gi.getYGap()))-
                jobO.p[no].gi.getYGap() );
        }
        // This rejects a total height that misses the plate height by more than half the vertical
        // resolution.
        if(Math.abs(h-jobO.getPlateHeight()) > jobO.p[no].getVertRes()/2.)
            return false;
        return true;
    }


    public void doInputFinalisation(JobObject jobO,int elcode, boolean y_selected)
    {
        int imageNr=jobO.getImageNr();
        //General changes according to the actual value
        if(jobO.p[imageNr].gi.getXRep()==1)
        {
            jobO.p[imageNr].xdropMode=0;
            jobO.p[imageNr].gi.yDrop=0;
            jobO.p[imageNr].gi.setXGap(0);
        }
        if(jobO.p[imageNr].gi.getYRep()==1 && elcode==1 && y_selected)
        {
            // Clears the y drop and stagger; the y gap is kept in seamless mode, where doYSeamless
            // sets it.
            jobO.p[imageNr].ydropMode=0;
            jobO.p[imageNr].gi.setStagger(0);
            if(jobO.p[imageNr].gi.ymode1!=5)
                jobO.p[imageNr].gi.setYGap(0);
        }
        // This check runs before seamless mode is reset below, so a seamless image keeps its
        // stagger on this call.
        if(elcode==2 && y_selected && jobO.p[imageNr].gi.getStagger()!=0 &&
           jobO.p[imageNr].gi.ymode1!=5)
        {
            jobO.p[imageNr].ydropMode=0;
            jobO.p[imageNr].gi.setStagger(0);
        }
        if(y_selected && jobO.p[imageNr].gi.ymode1==5 && elcode==2)
        {
            // Editing with elcode 2 on the y side leaves seamless mode and resets its offset.
            jobO.p[imageNr].gi.ymode1=1;
            jobO.p[imageNr].gi.setOffset(0);
        }
        // Frame 0 takes priority over frame 3 for the label orientation; when both are zero or
        // negative, the label is also switched off.
        if(jobO.p[imageNr].gi.getFrame(0) <=0)
        {
            jobO.p[imageNr].setLabelOrientation(true);
        }
        else if(jobO.p[imageNr].gi.getFrame(3) <=0)
        {
            jobO.p[imageNr].setLabelOrientation(false);
        }
        if(jobO.p[imageNr].gi.getFrame(0) <=0 &&
           jobO.p[imageNr].gi.getFrame(3) <=0)
        {
            jobO.p[imageNr].setUseLabel(false);
        }

    }


}
