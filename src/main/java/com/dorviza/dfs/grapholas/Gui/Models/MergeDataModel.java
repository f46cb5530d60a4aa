/*
 * Builds the view models of the merge-data popup from the user profile in evo.def and from the
 * texts and help strings in evo.blang, then writes the edited values back. The constructor fills
 * fixed-size arrays of combo, check-box, toggle and dimension models, addressed by the public
 * index constants. It also creates single radio, text and integer models. A caller constructs the
 * model, may register a listener with addChangeListener, and calls storeValues to copy every
 * choice into evo.def and Deflts.Language. Several settings are kept as list positions rather than
 * values, so identifyUnit and identifyLanguage map a text back to its position.
 */
package com.dorviza.dfs.grapholas.Gui.Models;

import com.dorviza.dfs.grapholas.Gui.Deflts;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.GuiMain;
import com.dorviza.dfs.grapholas.Models.ComboModel;
import com.dorviza.dfs.grapholas.Models.DimensionModel;
import com.dorviza.dfs.grapholas.Models.IntValModel;
import com.dorviza.dfs.grapholas.Models.RadioModel;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.TextInputModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.Converter;

import java.util.Vector;

/**
 * Model for the popup window "merge data"
 *@core
 */

public class MergeDataModel{
    /**
     * Upper bound of the POST combo, which offers 1 to MAXPOST.
     */
    private final int MAXPOST=5;
    private final int MINLEAD=5;
    private final int MAXDELAY=60;    
    public final int RESETCOUNTER=0;
    /**
     * BLEED indexes both bm and dm, and both arrays have bMax entries.
     */
    public final int bMax=1;//len of edit fields, dimensions
    public final int BLEED=0;//Bleed
    public final int MAX=1;
    /**
     * Indices into sm, which has sMax entries, so every index here must stay below 7.
     */
    public final int AUTOROT=0;
    public final int CHECK=1;
    public final int LOCKCIRC=2;
    public final int SHOWRULER=3;
    public final int AUTOLOADJOB=4;
    public final int NEAGTIVEFRAME=5;
    public final int DODFSEXPLORER=6;
    public final int sMax=7;
    /**
     * Indices into cm, which has cMax entries.
     */
    public final int HISTORY =0;
    public final int LANGUAGE=1;
    public final int UNIT=2;
    public final int DIGITS=3;
    public final int POST=4;
    public final int AUTOMODE=5;
    public final int AUTOARCHIVE=6;
    public final int REPCUT=7;
    public final int cMax=8;

    public final int ORIENTATION=0;
    public final int tbMax=1;

    public DimensionModel[] dm;
    public StateModel[] sm,bm,tb;
    public RadioModel rm;
    public ComboModel[] cm;
    public TextInputModel ipm;
    public IntValModel ivm,dlim;
    public String[] lang;
    public String[] units;
    public String[] amodes;
    String autoPanelText;
    public String basicText,wfText;
    public EnvironmentObject evo;
    /**
     * Entry 0 is never shown; the combo shows a text in its place and then 14 to 120. The profile
     * keeps the selected position, not the number.
     */
    public static int[] archiveValues={-1,14,30,60,90,120};

    /**
     * Constructor
     *@param gui The instance of GuiMain
     *@param evo The Environment Object
     *@core 
     */
     
    public MergeDataModel(GuiMain gui,EnvironmentObject evo){
        this.evo=evo;
        basicText=evo.blang.getText(611);
        wfText=evo.blang.getText(686);
        //Step1: Autodetect section
        bm=new StateModel[bMax];
        bm[BLEED]=new StateModel(false,evo.blang.getText(833));
        bm[BLEED].setToolTipText(evo.blang.getHelp(492));


        tb=new StateModel[tbMax];
        tb[ORIENTATION]=new StateModel(evo.def.uniqueIdOrientation,Converter.getIcon(gui,evo.glf.mtb_horizontal));
        tb[ORIENTATION].setLabelText("Unique ID");
        tb[ORIENTATION].setOffIcon(Converter.getIcon(gui,evo.glf.mtb_vertical));
        tb[ORIENTATION].setToolTipText(evo.blang.getHelp(532));


        //Step 3: Combo Boxes
        cm=new ComboModel[cMax];
        // True when the profile unit is "mm" in any case; only the bleed DimensionModel uses it.
        boolean unit=evo.def.unit.equalsIgnoreCase("mm");
        Vector v=new Vector();

        // Offers 1 to MaxJobs, so position hdepth-1 holds the value hdepth; for example, hdepth 3
        // selects position 2. storeValues reads the Integer back, not the position.
        for (int i=0;i<evo.dProp.MaxJobs;i++)
            v.addElement(new Integer(i+1));
        int sel= evo.def.hdepth-1;
        cm[HISTORY]=new ComboModel(v,sel, evo.blang.getText(52));
        cm[HISTORY].setToolTipText(evo.blang.getHelp(29));

        // Deflts.Language is a position in this list; storeValues recovers it from the chosen
        // label through identifyLanguage.
        lang=new String[6];
        lang[0]=evo.blang.getText(12);
        lang[1]=evo.blang.getText(13);
        lang[2]=evo.blang.getText(198);
        lang[3]=evo.blang.getText(199);
        lang[4]=evo.blang.getText(239);
        lang[5]=evo.blang.getText(473);
        v=new Vector();
        for (int i=0;i<lang.length;i++){
            v.addElement(lang[i]);
        }

        sel=Deflts.Language;

        cm[LANGUAGE]=new ComboModel(v,sel,evo.blang.getText(16));
        cm[LANGUAGE].setToolTipText(evo.blang.getHelp(30));

        // A null value, the text "null" or anything shorter than two characters is shown as empty;
        // storeValues applies the same length rule.
        String ip=evo.def.server_ip;
        if (ip==null)
	    ip="";
        else if (ip.equalsIgnoreCase("null")||ip.length()<2)
	    ip="";
	
        ipm=new TextInputModel(ip, evo.blang.getText(829),null);
        ipm.setToolTipText(evo.blang.getHelp(483));
	
        ivm=new IntValModel(evo.def.autoTimeout, 1, 100, evo.def.Displaydigits, evo.blang.getText(977), "sec");
        ivm.setToolTipText(evo.blang.getHelp(539));
	
        dlim=new IntValModel(evo.def.discSpaceWarningLevel, 999, 1000000, evo.def.Displaydigits, evo.blang.getText(1047), "mByte");
        dlim.setToolTipText(evo.blang.getHelp(570));
	
	
        // Position 0 is the text label, followed by archiveValues from index 1. A stored interval
        // past the end is clamped; for example, 9 becomes 5, the 120 entry.
        v=new Vector();
        v.addElement(evo.blang.getText(974));
        for (int n = 1; n < archiveValues.length; n++)
	    v.addElement(archiveValues[n]);
        sel= evo.def.archiveInterval;
        if (sel>=v.size()) sel=v.size()-1;
        cm[AUTOARCHIVE]=new ComboModel(v, sel, evo.blang.getText(821));
        cm[AUTOARCHIVE].setToolTipText(evo.blang.getHelp(480));
	cm[AUTOARCHIVE].setUnitText(evo.blang.getText(326));
	
	
	v=new Vector();
        v.addElement(evo.blang.getText(1263));
        v.addElement(evo.blang.getText(1262));
        // The third option exists only with the staggered-cut feature, and repCutMode is used
        // directly as the position.
        if (evo.hasStaggeredCutOption){
            v.addElement(evo.blang.getText(1264)); //eSetCut Staggered
        }
	
        sel= evo.def.repCutMode;
        cm[REPCUT]=new ComboModel(v, sel, evo.blang.getText(1261));
        
        units=new String[2];
        units[0]= evo.blang.getText(3);
        units[1]= evo.blang.getText(4);

        v=new Vector();
        for (int i=0;i<units.length;i++){
            v.addElement(units[i]);
        }

        // Needs units filled first; falls back to position 0 when the profile unit matches no
        // label.
        sel=identifyUnit(evo.def.unit);
        cm[UNIT]=new ComboModel(v,sel, evo.blang.getText(17));
        cm[UNIT].setToolTipText(evo.blang.getHelp(31));

        v=new Vector();
        sel=0;int cnt=0;

        // Digits 6 to 12; sel becomes the position of Displaydigits, so 8 gives 2, and a value
        // outside the range leaves 0, which is 6.
        for (int z=6;z<=12;z++){
            v.addElement(new Integer(z));
            if (z== evo.def.Displaydigits)
                sel=cnt;
            cnt++;
        }
        System.out.println("Sel="+sel);
        cm[DIGITS]=new ComboModel(v,sel, evo.blang.getText(55));

        v=new Vector();
        sel=0;cnt=0;
        // Same search for the post count; for example, getRPost 3 gives position 2.
        for (int z=1;z<=MAXPOST;z++){
            v.addElement(new Integer(z));
            if (z== evo.def.getRPost())
                sel=cnt;
            cnt++;
        }
        cm[POST]=new ComboModel(v,sel, evo.blang.getText(298));
        cm[POST].setToolTipText(evo.blang.getHelp(34));
	
	
        v=new Vector();

        amodes=new String[3];
        amodes[0]= evo.blang.getText(974);
        amodes[1]= evo.blang.getText(975);
        amodes[2]= evo.blang.getText(976);

        for (int i=0;i<amodes.length;i++)
            v.addElement(amodes[i]);

        // autoMode is used directly as a position in amodes.
        sel=evo.def.autoMode;
        cm[AUTOMODE]=new ComboModel(v,sel, evo.blang.getText(321));
        cm[AUTOMODE].setToolTipText(evo.blang.getHelp(540));


	//Step4:check boxes
        sm=new StateModel[sMax];

        sm[AUTOROT]=new StateModel(evo.def.autoRotate, evo.blang.getText(537));
        sm[AUTOROT].setToolTipText(evo.blang.getHelp(262));

        sm[CHECK]=new StateModel(evo.def.check_images, evo.blang.getText(293));
        sm[CHECK].setToolTipText(evo.blang.getHelp(179));

        sm[LOCKCIRC]=new StateModel(evo.def.lockCirc, evo.blang.getText(313));
        sm[LOCKCIRC].setToolTipText(evo.blang.getHelp(198));
        // The lock-circumference box cannot be changed while the environment forces locking.
        sm[LOCKCIRC].setEnabled(!evo.lockCircumference);
	
	sm[SHOWRULER]=new StateModel(evo.def.showRuler, evo.blang.getText(723));
	
        sm[AUTOLOADJOB]=new StateModel(evo.def.autoLoadJob, evo.blang.getText(763));
        sm[AUTOLOADJOB].setToolTipText(evo.blang.getHelp(419));
	
        sm[NEAGTIVEFRAME]=new StateModel(evo.def.negativeFrame, evo.blang.getText(817));
        sm[NEAGTIVEFRAME].setToolTipText(evo.blang.getHelp(475));
	
        sm[DODFSEXPLORER]=new StateModel(evo.def.doDFSExplorer, evo.blang.getText(1046));
        sm[DODFSEXPLORER].setToolTipText(evo.blang.getHelp(569));

        //Step5: Dimensions
        dm=new DimensionModel[bMax];
	
        // Range 0 to 200, with decimals taken from def.Post.
        dm[BLEED]= new DimensionModel(evo.def.getBleed(), 0.0, 200.0, unit, evo.def.Displaydigits, evo.def.Post, evo.blang.getText(715), evo.def.unit);

        dm[BLEED].setToolTipText(evo.blang.getHelp(382));
	
        String rbs[]=new String[2];
        rbs[0]= evo.blang.getText(582);
        rbs[1]= evo.blang.getText(275);
        // Position 1 means move: it is chosen when the profile or alwaysMove asks for moving,
        // unless alwaysCopy is set, which always yields copy.
        boolean move=(evo.getFileMove()|evo.dProp.alwaysMove)&!evo.dProp.alwaysCopy;
	
        rm=new RadioModel((move)?1:0, evo.blang.getText(583), rbs);
        String rbsh[]=new String[2];
        rbsh[0]= evo.blang.getHelp(305);
        rbsh[1]= evo.blang.getHelp(306);

        rm.setToolTipText(rbsh);
        autoPanelText= evo.blang.getText(216);
        // When either always flag is set, both buttons are disabled, so the forced mode cannot be
        // changed.
        boolean ena=(!evo.dProp.alwaysCopy&!evo.dProp.alwaysMove);
        rm.setEnabled(ena, 0);
        rm.setEnabled(ena, 1);
    }
    /**
     * adds a changeListener to the various buttons
     *@param vcl the ChangeListener
     *@core 
     */
    public void addChangeListener(ValueChangeListener vcl){
        bm[BLEED].addChangeListener(vcl);
        tb[ORIENTATION].addChangeListener(vcl);
    }

    /**
     * stores all changed values to the user-profile
     *@core 
     */
     
    public void storeValues(){
        //store values back
        evo.def.hdepth=((Integer)cm[HISTORY].getValue()).intValue();
        evo.def.archiveInterval=cm[AUTOARCHIVE].getSelectedIndex();
        evo.def.repCutMode=cm[REPCUT].getSelectedIndex();
        evo.def.setRPost(((Integer)cm[POST].getValue()).intValue());
        String tmp=(String)cm[LANGUAGE].getValue();
        Deflts.Language=identifyLanguage(tmp);
        evo.def.Displaydigits=((Integer)cm[DIGITS].getValue()).intValue();
        tmp=(String)cm[UNIT].getValue();
        evo.def.unit=tmp;
        int t=cm[AUTOMODE].getSelectedIndex();
        evo.def.autoMode=t;
        evo.def.autoTimeout=ivm.getModelValue();
        evo.def.discSpaceWarningLevel=dlim.getModelValue();
        //Check box values
        evo.def.autoRotate=((Boolean)sm[AUTOROT].getValue()).booleanValue();
        evo.def.check_images=((Boolean)sm[CHECK].getValue()).booleanValue();
        evo.def.lockCirc=((Boolean)sm[LOCKCIRC].getValue()).booleanValue();
        evo.def.showRuler=((Boolean)sm[SHOWRULER].getValue()).booleanValue();
        evo.def.autoLoadJob=((Boolean)sm[AUTOLOADJOB].getValue()).booleanValue();
        evo.def.negativeFrame=((Boolean)sm[NEAGTIVEFRAME].getValue()).booleanValue();
        evo.def.doDFSExplorer=((Boolean)sm[DODFSEXPLORER].getValue()).booleanValue();
	
        //Dimension values
        evo.def.setBleed(dm[BLEED].getModelValue());
        // An IP of one character or less is stored as empty.
        String ip=(String)ipm.getValue();
        if (ip!=null && ip.length()>1)
	    evo.def.server_ip=ip;
        else
	    evo.def.server_ip="";

        // Position 1 of the radio is the move button.
        boolean b=rm.getSelectedIndex()==1;

        //this is the new value
        evo.def.setDevMove(b);
        evo.def.uniqueIdOrientation=tb[ORIENTATION].getModelValue();
        System.out.println("New orientation="+ evo.def.uniqueIdOrientation);
    }
    public String getAutoPanelText(){
        return autoPanelText;
    }
    /**
     * Case-insensitive search. If several labels match, the last match wins; if none match, 0 is
     * returned.
     */
    public int identifyUnit(String in){
        int res=0;
        for (int i=0;i<units.length;i++)
            if (units[i].equalsIgnoreCase(in))res=i;
        return res;
    }
    /**
     * Same rule as identifyUnit, applied to the language labels.
     */
    public int identifyLanguage(String in){
        int res=0;
        for (int i=0;i<lang.length;i++) if (lang[i].equalsIgnoreCase(in))res=i;
        return res;
    }
	
}
