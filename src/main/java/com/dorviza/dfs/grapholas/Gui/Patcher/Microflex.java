/*
 * Builds a MicroflexObject that lists, for every ink, one mount entry per register mark pair, with
 * mark positions converted into the configured unit. writeControlFile stores the distortion and
 * plate thickness in fields, fills the header through printHeadder and then walks the inks. Each
 * pair goes through outputMakroRM, which picks printRM or printMirroredRM depending on whether the
 * job is mirrored in X. Both scale mark Y by the stored distortion, transform the mark through the
 * shared PlatePatcher and shift it by the carrier offset, so the fields hold the job's values only
 * once writeControlFile has set them.
 */
package com.dorviza.dfs.grapholas.Gui.Patcher;

import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Gui.JobObject;
import com.dorviza.dfs.grapholas.Gui.Par;
import com.dorviza.dfs.grapholas.Tools.Converter;
import com.dorviza.dfs.grapholas.Tools.DBox;
import com.dorviza.dfs.grapholas.Tools.DPoint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

//######################################
//# Makroflex Main Class 
//######################################

public class Microflex{

    //######################################
    //# Init
    //######################################

    //data objects
    public MicroflexObject hfo;
    /**
     * Supplies the unit, grip side, device and mark settings read by the calculations below.
     */
    EnvironmentObject evo;
    /**
     * Shared helper used for X mirroring, mark transformation, minimum mark distance and mark
     * text.
     */
    PlatePatcher pp;
    String parentDir;
    /**
     * Factor applied to every mark's Y before transformation; 1 leaves positions unchanged.
     */
    double distortion=1;
    double plate_t;
    int hcnt=0;

    //# Constructor
    public Microflex(EnvironmentObject e){
        evo=e;
        pp=new PlatePatcher(null, null, e);
        hcnt=0;
    }

    public static String checkSyntax(String file) {
        // Removes every character that is neither a letter, a digit nor whitespace, then removes
        // spaces (other whitespace such as tabs stays), and cuts anything longer than 20
        // characters to its first 19. Example: "Job #12 / A-B" becomes "Job12AB".
        String f=file.replaceAll("[^A-Za-z0-9\\s]+", "");
        f=f.replaceAll(" ", "");
        if(f.length()>20)f=f.substring(0,19);
        return f;
    }
    
    public Vector<String> writeControlFile(JobObject jobO,Vector v,Vector patches,int count,String pathfile,Vector<String>res,boolean useCarrierOffset,double distortion,double plate_t,DBox image)throws Exception{
        // patches and v are read in parallel: entry n of v names the ink whose patch list is entry
        // n of patches.
        parentDir=Converter.getPath(pathfile);

        hfo=new MicroflexObject(parentDir,Converter.getFileName(pathfile));
        this.distortion=distortion;
        this.plate_t=plate_t; // save plate thickness
        hfo.plate_t=plate_t; // and also set the copy in the object
        hfo.paperSize=image; // record the plate outer layout
        printHeadder(hfo,patches,jobO.jFile);

        for(int n=0;n<patches.size();n++){
            Vector po=(Vector)patches.elementAt(n);
            String col=v.elementAt(n).toString();
            printAllHolesOfOneInk(hfo,jobO,col,po,n,useCarrierOffset);
        }

        // The job directory of the new object is appended to res, or to a new vector when res is
        // null.
        if(res==null)res=new Vector<String>();
        res.addElement(hfo.jobDir);
        return res;
    }
    
    private MicroflexObject printAllHolesOfOneInk(MicroflexObject mfo,JobObject jobO,String inkCode,Vector po,int inkNr,boolean useCarrierOffset){
        // Pair numbers restart at 1 for each ink and count only non-null pairs across all its
        // patches. Example: two patches with three pairs each give numbers 1 to 6.
        int pcnt=1;
        for(int r=0;r<po.size();r++){
            PatchObject patO=(PatchObject)po.elementAt(r);
            String color=patO.sepColor;
            color=color+" index="+patO.ink;
            for(int s=0;s<patO.regp.size();s++){
                RegPair rp=(RegPair)patO.regp.elementAt(s);
                if(rp !=null){
                    MountObject mount=outputMakroRM(jobO,rp,patO.p,patO.doTranform90,patO.cutDim.getY().doubleValue(),patO.cutDim.getX().doubleValue(),patO.paper,useCarrierOffset);
                    mount.pairNumber=pcnt;
                    mount.patch=patO.patch;
                    mfo.mounts.addElement(mount);
                    pcnt++; // next pair number
                }
            }
        }
        // The hole count grows by the number of patches of this ink, not by the number of pairs;
        // in the example above it grows by 2.
        mfo.NumberOfHoles+=po.size(); // add to total
        System.out.println("printAllHolesOfOneInk() NumberOfHoles="+mfo.NumberOfHoles);
        return mfo;
    }

    //#########################################
    //# Output Holes
    //#########################################

    private MountObject outputMakroRM(JobObject jobO,RegPair rp,Par p,boolean doTranform90,double base_h,double base_w,DBox paper,boolean useCarrierOffset){
        // The X mirror setting of the job decides which calculation is used.
        boolean xm=pp.getXmir(jobO);

        // dim holds (base_h, base_w), so dim.getY(), which is passed on to transformPosition, is
        // base_w, the patch's cut X size.
        DPoint dim=new DPoint(base_h,base_w);
        MountObject line;
        if(!xm)line=printRM(rp,jobO,doTranform90,p,dim,useCarrierOffset);
        else line=printMirroredRM(rp,jobO,doTranform90,p,dim,base_w,useCarrierOffset);
        return line;
    }

    private MicroflexObject printHeadder(MicroflexObject mfo,Vector patches,String jFile){
        String defaultName="default";
        
        // hh is the 12-hour clock and the pattern has no AM/PM marker.
        SimpleDateFormat datef = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss");
        long millis = new Date().getTime();
        String wert = datef.format(new Date(millis));
        
        int num=patches.size();
        // The patch count is overwritten, so the header always states one color while colors and
        // inks still get one entry per ink.
        num=1;
        mfo.jobNumber=jFile;
        mfo.Customer=defaultName;
        mfo.Date=wert;
        mfo.NumberOfColors=num; // always 1 color
        mfo.colors=new String[patches.size()];
        mfo.inks=new String[patches.size()];
        for(int n=0;n<patches.size();n++){
            Vector po=(Vector)patches.elementAt(n);
            String color=null,ink=null;
            // Only the first patch of each ink supplies its color and ink; an ink with no patches
            // leaves both entries null.
            for(int r=0;r<po.size();r++){
                PatchObject patO=(PatchObject)po.elementAt(r);
                color=patO.sepColor;
                ink=patO.ink;
                break; // only first patch
            }
            mfo.colors[n]=color;
            mfo.inks[n]=ink;           
        }

        mfo.Unit=evo.def.unit;

        // Each call starts a fresh mount list, which printAllHolesOfOneInk then fills.
        mfo.mounts=new Vector();
        
        return mfo;
    }

    public DPoint getOffset(Par p, boolean useCarrierOffset){
        DPoint r=new DPoint(0,0);
        // Without the carrier offset the origin is used.
        if(useCarrierOffset)r=new DPoint(p.getCarrier_xoff(),p.getCarrier_yoff());
        return r;
    }

    public DPoint getDesignDimension(Par p,boolean useCarrierOffset){
        DPoint r=new DPoint(p.base_w,p.base_h);
        // With the carrier offset the design size replaces the base size, matching the offset
        // chosen by getOffset.
        if(useCarrierOffset)r=new DPoint(p.design_w,p.design_h);
        return r;
    }

    public MountObject printRM(RegPair rp,JobObject jobO,boolean doTranform90,Par p,DPoint dim,boolean useCarrierOffset){
        boolean colorMode=false; // we do prints without colors
        if(colorMode & pp.minDistance<=0){
            System.out.println("printRM() this.minDistance="+pp.minDistance);
            Converter.doBreak();
            System.exit(1);
        }
        RegisterMark rm=rp.getLeft();
        RegisterMark tmp=rm.copyMark();
        tmp.setOrig_X(rm.getOrig_X());
        // Only Y is scaled by distortion. Example: Y 100 with distortion 1.02 becomes 102.
        tmp.setOrig_Y(rm.getOrig_Y()*distortion);

        System.out.println("Microflex: printRM() rm.left="+tmp.getOrigX()+", "+tmp.getOrig_Y());

        DPoint r=pp.transformPosition(tmp,doTranform90,dim.getY().doubleValue());
        boolean isMastersep=(p.sepType==Par.MASTER);
        String text=rm.getNumberLabel(evo.def.ppDevice,true);
        text=pp.getRmText(text);

        double zero_x=0;

        DPoint coff=getOffset(p,useCarrierOffset);
        DPoint designDim=getDesignDimension(p,useCarrierOffset);

        // simple calc
        DPoint vectorC=new DPoint(1*(r.getX().doubleValue()-zero_x),
        r.getY().doubleValue()-coff.getY().doubleValue());
        // mirror y when gripping at the top
        if(evo.def.gripTop){
            // Example: a design height of 300 and a Y of 50 give 250.
            vectorC.setY(designDim.getY().doubleValue()-vectorC.getY().doubleValue());
        }

        // Values are converted from mm to the configured unit, formatted and parsed back, so the
        // stored point carries the formatted value.
        String tmpx=Converter.formatDouble(Converter.mmToUnit(vectorC.getX(),evo.def.unit),8,3);
        String tmpy=Converter.formatDouble(Converter.mmToUnit(vectorC.getY(),evo.def.unit),8,3);
        DPoint left=new DPoint(Converter.getDouble(tmpx,0),Converter.getDouble(tmpy,0));
        // now the right print mark vector
        RegisterMark trm=rp.getRight();
        // For a dummy right mark the right vector is a horizontal step of minDistance plus the
        // device's registration distance; otherwise it is the difference between the two
        // transformed marks, taken before the carrier offset and grip mirroring applied to the
        // left point.
        if(trm.dummy){
            double minv=pp.minDistance;
            minv+=evo.dProp.getRegDistance(evo.def.ppDevice);
            vectorC.setX(1*minv);
            vectorC.setY(0);
        } else {
            RegisterMark rtmp=trm.copyMark();
            rtmp.setOrig_X(trm.getOrig_X());
            rtmp.setOrig_Y(trm.getOrig_Y()*distortion);
            DPoint right=pp.transformPosition(rtmp,doTranform90,dim.getY().doubleValue());
            vectorC=new DPoint(right.getX().doubleValue()-r.getX().doubleValue(),right.getY().doubleValue()-r.getY().doubleValue());
        }

        tmpx=Converter.formatDouble(Converter.mmToUnit(vectorC.getX(),evo.def.unit),8,3);
        tmpy=Converter.formatDouble(Converter.mmToUnit(vectorC.getY(),evo.def.unit),8,3);
        DPoint right=new DPoint(Converter.getDouble(tmpx,0),Converter.getDouble(tmpy,0));
        // The -1, the left mark's color letter and a box of carrier offset and design size are
        // stored with both vectors.
        return new MountObject(left,right,-1,rm.colorLetter,new DBox(coff.getX().doubleValue(),coff.getY().doubleValue(),designDim.getX().doubleValue(),designDim.getY().doubleValue()));
    }


    public MountObject printMirroredRM(RegPair rp,JobObject jobO,boolean doTranform90,Par p,DPoint dim,double base_w,boolean useCarrierOffset){
        RegisterMark rm=rp.getLeft();
        RegisterMark tmp=rm.copyMark();
        tmp.setOrig_X(rm.getOrig_X());
        tmp.setOrig_Y(rm.getOrig_Y()*distortion);
        // Both marks are transformed before any offset is applied, so their X gap can be taken
        // below.
        DPoint left=pp.transformPosition(tmp,doTranform90,dim.getY().doubleValue());

        RegisterMark trm=rp.getRight();   
        RegisterMark rtmp=trm.copyMark();
        rtmp.setOrig_X(trm.getOrig_X());
        rtmp.setOrig_Y(trm.getOrig_Y()*distortion);
        DPoint right=pp.transformPosition(rtmp,doTranform90,dim.getY().doubleValue());

        double zero_x=0;

        DPoint coff=getOffset(p,useCarrierOffset);
        DPoint designDim=getDesignDimension(p,useCarrierOffset);

        // simple calc
        DPoint vectorC=new DPoint(1*(left.getX().doubleValue()-zero_x),
        left.getY().doubleValue()-coff.getY().doubleValue());
        // mirror y when gripping at the top
        if(evo.def.gripTop){
            vectorC.setY(designDim.getY().doubleValue()-vectorC.getY().doubleValue());
        }
        // now mirror x
        boolean isMirror=jobO.patchbottomleft;
        // X is negated, and with patchbottomleft the base width is also subtracted. Example: X 30
        // and base_w 200 give -230, or -30 without patchbottomleft.
        if(isMirror)vectorC.setX(-1*vectorC.getX()-base_w);
        else vectorC.setX(-1*vectorC.getX());


        // The gap between the marks is added back to X; a dummy right mark uses minDistance
        // instead, plus 20 unless macroDummyMarkPatch is set. Example: -30 plus a gap of 40 gives
        // 10.
        double diff=Math.abs((right.getX().doubleValue()-left.getX().doubleValue()));
        if(trm.dummy){
            double minv=pp.minDistance;
            if(!evo.def.macroDummyMarkPatch)minv+=20;
            diff=minv;
        }

        vectorC.setX(vectorC.getX()+diff);

        String tmpx=Converter.formatDouble(Converter.mmToUnit(vectorC.getX(),evo.def.unit),8,3);
        String tmpy=Converter.formatDouble(Converter.mmToUnit(vectorC.getY(),evo.def.unit),8,3);
        DPoint lefts=new DPoint(Converter.getDouble(tmpx,0),Converter.getDouble(tmpy,0));

        // Both returned points are built from the same vector, so lefts and rights hold the same
        // values.
        tmpx=Converter.formatDouble(Converter.mmToUnit(vectorC.getX(),evo.def.unit),8,3);
        tmpy=Converter.formatDouble(Converter.mmToUnit(vectorC.getY(),evo.def.unit),8,3);
        DPoint rights=new DPoint(Converter.getDouble(tmpx,0),Converter.getDouble(tmpy,0));
        return new MountObject(lefts,rights,-1,rm.colorLetter,new DBox(coff.getX().doubleValue(),coff.getY().doubleValue(),designDim.getX().doubleValue(),designDim.getY().doubleValue()));
    }
    
}
