/*
 * Keeps an ordered list of jobs, each a Job holding its queue state, plate and drum data, exposure
 * settings and the Swing models that show it in a table. Jobs extends Vector, so index 0 is the
 * front of the queue, and lookups by Id scan the list from there. A status exists in three forms:
 * a queue string such as "run-busy", an int code from the I_ constants, and an icon index or
 * localized label derived from that code. The constructor loads the shared status icons first,
 * because each Job, being an inner class bound to a Jobs instance, reads them, the frame and evo
 * while building its own icon and button models.
 */
package com.dorviza.dfs.grapholas.Motor;

import com.dorviza.dfs.grapholas.Components.IconStatus;
import com.dorviza.dfs.grapholas.Components.MyButton;
import com.dorviza.dfs.grapholas.Components.TableButtonCell;
import com.dorviza.dfs.grapholas.Gui.EnvironmentObject;
import com.dorviza.dfs.grapholas.Models.LabelModel;
import com.dorviza.dfs.grapholas.Models.PlateElement;
import com.dorviza.dfs.grapholas.Models.StateModel;
import com.dorviza.dfs.grapholas.Models.ValueChangeListener;
import com.dorviza.dfs.grapholas.Tools.BSLPreviewInfo;
import com.dorviza.dfs.grapholas.Tools.BSLPreviewObject;
import com.dorviza.dfs.grapholas.Tools.Converter;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * Ordered queue of Job entries; the front is index 0. The constructor loads the shared status
 * icons before any Job can be built.
 */
public class Jobs extends Vector<Jobs.Job> {

    /**
     * Queue status strings that translateQidToStatus matches ignoring case; HOLD is not matched
     * there and so maps to -1.
     */
    public static final String WAIT = "wait";
    public static final String LOADFAIL="load-fail";
    public static final String LOADING="load-busy";
    public static final String LOADRETRY="load-retry";
    public static final String LOADDONE="load-done";
    public static final String READY="ready";
    public static final String RUN="run-busy";
    public static final String RUNFAIL="run-fail";
    public static final String RUNFINWAIT="run-finwait";
    public static final String DONE="run-done";
    public static final String SUSPEND="run-suspend";
    public static final String POSWAIT="run-poswait";
    public static final String HOLD="HOLD";

    // numeric job status codes
    public static final int I_WAIT=0;
    /**
     * Job.status holds one of these codes or -1, the constructor's default, which every translate
     * method treats as unknown.
     */
    public static final int I_LOADING =10;
    public static final int I_LOADFAIL=11;
    public static final int I_LOADRETRY=12;
    public static final int I_LOADDONE=13;
    public static final int I_RUN=20;
    public static final int I_RUNFAIL=21;
    public static final int I_RUNFINWAIT=25;
    public static final int I_DONE=23;
    public static final int I_POSWAIT=24;
    public static final int I_SUSPEND=26;
    public static final int I_READY=30;

    /**
     * Positions of the four LabelModels inside a Job's IconStatus, in the order
     * setIconStatusComponent adds them; pass these as n to setIconVisible, getIconVisible and
     * setIconIndex.
     */
    public static final int JOBSTATUS=0;
    public static final int UVMAINSTATUS=1;
    public static final int UVBACKSTATUS=2;
    public static final int AEMODE=3;

    /**
     * Frame, environment and listener are read by every Job this list creates, so they are set
     * before getIcons and before any getNewJob.
     */
    JFrame parnt;
    EnvironmentObject evo;
    ValueChangeListener listener;
    /**
     * Shared job-status icons; translateStatusToIconIndex returns positions in this list, so the
     * add order in getIcons must stay in step with it.
     */
    ArrayList<ImageIcon> jIcons;

    public Jobs(JFrame frame, EnvironmentObject evo, ValueChangeListener listener) {
        this.parnt=frame;
        this.evo=evo;
        this.listener=listener;
        getIcons();
    }

    /**
     * Add order fixes the icon indices: glamp_on 0 (READY), garrow 1 (RUN), sand_vert 2 (WAIT),
     * e_loading 3 (LOADING), cross 4 (RUNFAIL), e_loading_fail 5 (LOADFAIL), glamp_off 6, pause 7
     * (SUSPEND), done 8 (DONE).
     */
    public void getIcons() {

        jIcons = new ArrayList<ImageIcon>();
        try {
            jIcons.add(new ImageIcon(Converter.loadResourceImage(parnt, evo.glf.glamp_on)));
            jIcons.add(new ImageIcon(Converter.loadResourceImage(parnt, evo.glf.garrow)));
            jIcons.add(new ImageIcon(Converter.loadResourceImage(parnt, evo.glf.sand_vert)));
            jIcons.add(new ImageIcon(Converter.loadResourceImage(parnt, evo.glf.e_loading)));
            jIcons.add(new ImageIcon(Converter.loadResourceImage(parnt, evo.glf.cross)));
            jIcons.add(new ImageIcon(Converter.loadResourceImage(parnt, evo.glf.e_loading_fail)));
            jIcons.add(new ImageIcon(Converter.loadResourceImage(parnt, evo.glf.glamp_off)));
            jIcons.add(new ImageIcon(Converter.loadResourceImage(parnt, evo.glf.pause)));
            jIcons.add(new ImageIcon(Converter.loadResourceImage(parnt, evo.glf.done)));
        } catch (Exception ex) {
            // On any exception the list keeps only the icons added before it and construction
            // carries on.
            System.out.println("Jobs() parnt=" + parnt + " evo.glf=" + evo.glf);
        }

    }


    public String newURL=null;

    /**
     * indexOf compares with equals, which Job does not override, so this checks that this very
     * instance is at the front; a job not in the list gives -1 and false.
     */
    public boolean isTop(Job j) {
        int index=this.indexOf(j);
        return index==0;
    }

    /**
     * Matching ignores case, so the capital "WAIT" from translateStatusToQid maps back to I_WAIT,
     * and "RUN-BUSY" gives 20. Unknown strings, including HOLD, give -1; a null qid throws
     * NullPointerException on the first comparison.
     */
    public static int translateQidToStatus(String qid) {
        if (qid.equalsIgnoreCase(WAIT)) return I_WAIT;
        if (qid.equalsIgnoreCase(LOADING)) return I_LOADING;
        if (qid.equalsIgnoreCase(LOADFAIL)) return I_LOADFAIL;
        if (qid.equalsIgnoreCase(LOADRETRY)) return I_LOADRETRY;
        if (qid.equalsIgnoreCase(LOADDONE)) return I_LOADDONE;
        if (qid.equalsIgnoreCase(READY)) return I_READY;
        if (qid.equalsIgnoreCase(RUN)) return I_RUN;
        if (qid.equalsIgnoreCase(DONE)) return I_DONE;
        if (qid.equalsIgnoreCase(RUNFAIL)) return I_RUNFAIL;
        if (qid.equalsIgnoreCase(RUNFINWAIT)) return I_RUNFINWAIT;
        if (qid.equalsIgnoreCase(SUSPEND)) return I_SUSPEND;
        if (qid.equalsIgnoreCase(POSWAIT)) return I_POSWAIT;
        return -1;
    }

    /**
     * Inverse of translateQidToStatus, except that I_WAIT yields "WAIT" in capitals, which still
     * round-trips because matching ignores case. Unknown codes, including -1, give "?", which maps
     * back to -1.
     */
    public static String translateStatusToQid(int code) {
        String state;
        switch (code) {
            case I_WAIT:
                state = "WAIT";
                break;
            case I_LOADING:
                state = "load-busy";
                break;
            case I_LOADFAIL:
                state = "load-fail";
                break;
            case I_LOADRETRY:
                state = "load-retry";
                break;
            case I_LOADDONE:
                state = "load-done";
                break;
            case I_RUN:
                state = "run-busy";
                break;
            case I_RUNFAIL:
                state = "run-fail";
                break;
            case I_DONE:
                state = "run-done";
                break;
            case I_POSWAIT:
                state = "run-poswait";
                break;
            case I_RUNFINWAIT:
                state = "run-finwait";
                break;
            case I_SUSPEND:
                state = "run-suspend";
                break;
            case I_READY:
                state = "ready";
                break;
            default:
                state = "?";
                break;
        }
        return state;
    }

    /**
     * Same cases as translateStatusToQid but each code fetches a numbered text from evo.blang;
     * unknown codes return "?" untranslated.
     */
    public String translateStatusToUiQid(int code) {
        String state;
        switch (code) {
            case I_WAIT:
                state = evo.blang.getText(764);
                break;
            case I_LOADING:
                state = evo.blang.getText(765);
                break;
            case I_LOADFAIL:
                state = evo.blang.getText(766);
                break;
            case I_LOADRETRY:
                state = evo.blang.getText(767);
                break;
            case I_LOADDONE:
                state = evo.blang.getText(768);
                break;
            case I_RUN:
                state = evo.blang.getText(770);
                break;
            case I_RUNFAIL:
                state = evo.blang.getText(772);
                break;
            case I_DONE:
                state = evo.blang.getText(771);
                break;
            case I_POSWAIT:
                state = evo.blang.getText(775);
                break;
            case I_RUNFINWAIT:
                state = evo.blang.getText(773);
                break;
            case I_SUSPEND:
                state = evo.blang.getText(774);
                break;
            case I_READY:
                state = evo.blang.getText(769);
                break;
            default:
                state = "?";
                break;
        }
        return state;
    }

    /**
     * Job is an inner class, so a job made here is bound to this list's frame, evo, listener and
     * icons; it is not added to the list.
     */
    public Job getNewJob() {
        return new Job();
    }

    /**
     * Finds by Id rather than by position; null when no job has that Id.
     */
    public Job elementAt(String id) {
        int n=getIndexById(id);
        if (n>-1) {
            return this.elementAt(n);
        }
        return null;
    }

    /**
     * Linear scan from the front returning the first match or -1. Every stored job needs a
     * non-null Id, since equals is called on the stored Id.
     */
    public int getIndexById(String id) {

        for (int n=0;n<this.size();n++) {
            Job j=this.elementAt(n);
            if (j.Id.equals(id)) {return n;}
        }
        return -1;
    }

    /**
     * Replaces the first job with that Id in place, keeping its queue position; returns false and
     * changes nothing when none matches.
     */
    public boolean setElementAt(Job nj,String id) {
        for (int n=0;n<this.size();n++) {
            Job j=this.elementAt(n);
            if (j.Id.equals(id)) {
                this.setElementAt(nj,n);
                return true;
            }
        }
        return false;
    }

    /**
     * firstElement throws NoSuchElementException on an empty list, so check the size first.
     */
    public boolean isFirstElement(String id) {
        Job j=this.firstElement();
        if (j.Id.equals(id)) {
            return true;
        }
        return false;
    }

    /**
     * Field-by-field copy into a fresh Job. Object fields are shared, not cloned: the copy points
     * to the same preview objects and the same istat, cell, del, up and down models, replacing
     * those the new job's constructor just built. Fields such as dir, file, beams, weave, reload,
     * jitter, keys, pe, real_power and real_speed are not copied and keep the new job's defaults.
     */
    public Job copyJob(Job in) {
        Job out=getNewJob();
        out.Id=in.Id;
        out.u=in.u;
        out.ip=in.ip;
        out.qid=in.qid;
        out.status=in.status;
        out.plate_name=in.plate_name;
        out.drum_name=in.drum_name;
		out.partType=in.partType;
        out.thickness=in.thickness;
        out.plateWidth_display=in.plateWidth_display;
        out.plateHeight_display=in.plateHeight_display;
        out.laserPower=in.laserPower;
        out.selectedWorkFlow=in.selectedWorkFlow;

        out.adv=in.adv;


        out.jdf=in.jdf;
        out.secuId=in.secuId;
        out.aeID=in.aeID;
        out.rpm=in.rpm;
        out.focus=in.focus;
        out.circ=in.circ;
        out.jobsize=in.jobsize;
        out.oldsize=in.oldsize;
        out.height=in.height;
        out.plateHeight=in.plateHeight;
        out.estTime=in.estTime;
        out.plate_type=in.plate_type;
        out.exit=in.exit;
        out.prio=in.prio;
        out.qpos=in.qpos;
        out.mode=in.mode;
        out.hdFlexo=in.hdFlexo;
        out.preInfo=in.preInfo;
        out.preObj=in.preObj;
        out.istat=in.istat;
        out.cell=in.cell;
        out.del=in.del;
        out.up=in.up;
        out.down=in.down;

        return out;
    }

    /**
     * Prints a subset of the job's fields to standard output.
     */
    public void printJob(Job j) {
        System.out.println("----------- >>>> Job info: <<<<< ----------------");
        System.out.println("Id=" + j.Id);
        System.out.println("u=" + j.u);
        System.out.println("ip=" + j.ip);
        System.out.println("qid=" + j.qid);
        System.out.println("status=" + j.status);
        System.out.println("drum_name=" + j.drum_name);
		System.out.println("partType=" + j. partType);
        System.out.println("plate_name=" + j.plate_name);

        System.out.println("laserPower=" + j.laserPower);
        System.out.println("adv=" + j.adv);
        System.out.println("rpm=" + j.rpm);
        System.out.println("focus=" + j.focus);
        System.out.println("circ=" + j.circ);
        System.out.println("jobsize=" + j.jobsize);
        System.out.println("height=" + j.height);
        System.out.println("plateHeight=" + j.plateHeight);
        System.out.println("estTime=" + j.estTime);
        System.out.println("plate_type=" + j.plate_type);
        System.out.println("exit=" + j.exit);
        System.out.println("selectedWorkFlow=" + j.selectedWorkFlow);

        System.out.println("------------------------------------------------");

    }

    /**
     * One queued job. Besides its data it owns istat for the status icons and cell for the delete
     * button, both built in its constructor from the enclosing list.
     */
    public class Job {
        public String Id;
        public String u;
        public String dir;
        public String file;
        public String ip;
        public String qid;
        public String beamtable;
        /**
         * One of the I_ codes, or -1 until set.
         */
        public int status;
        public boolean jdf=false;
        public boolean secuId=false;
        public boolean aeID=false;
        public int exit;
        public double focus;
        private String plate_name;
        public double thickness;
        public double plateWidth_display;
        public double plateHeight_display;
        private String drum_name;
        private int partType;
        public int mode=0;
        public int selectedWorkFlow=0;
        public double laserPower;
        public double adv;
        public double rpm;
        public double real_power;
        public double real_speed;
        public double circ;
        public double jobsize;
        public double oldsize;
        public double height;
        public double plateHeight;
        public int estTime;
        public int plate_type;
        public boolean closedCirc=false;
        public boolean noUv=false;
        public double productivity=0;
        public int beams;
        public int weave;
        public int reload;
        public int jitter;
        public String phase;
        public Vector keys;
        public PlateElement pe;
        public int qpos=-1;
        public int prio=0;
        public int plane=-1;
        /**
         * A separate field from selectedWorkFlow above, differing only in case; it defaults to -1
         * and copyJob does not copy it.
         */
        public int selectedWorkflow=-1;
        public boolean hdFlexo=false;
        public BSLPreviewInfo preInfo;
        public BSLPreviewObject preObj;
        public IconStatus istat;
        /**
         * del, up and down carry misc tags 1, 2 and 3, set in setTableButtonCell.
         */
        public StateModel del,down,up;
        public TableButtonCell cell;


        /**
         * Numeric fields start at sentinels: status, laserPower, circ, height and beams are -1,
         * most others 0. The two UI builders run last and read evo, parnt and jIcons from the
         * enclosing list.
         */
        public Job() {

            this.Id=null;
            this.u=null;
            this.ip=null;
            this.qid=null;
            this.status=-1;
            this.plate_name=null;
            this.thickness=0;
            this.drum_name=null;
			this.partType=0;
            this.laserPower=-1;
            this.adv=0;
            this.rpm=0;
            this.focus=0;
            this.circ=-1;
            this.oldsize=0;
            this.jobsize=0;
            this.height=-1;
            this.plateHeight=0;
            this.estTime=0;
            this.plate_type=0;
            this.exit=0;
            this.beams=-1;
            this.jitter=0;
            this.reload=0;
            this.weave=0;
            this.phase="";
            this.keys=new Vector();
            this.prio=0;
            this.jdf=false;

            setIconStatusComponent();
            setTableButtonCell();

        }

        public void setPartType(int type){
			this.partType=type;
		}

		public int getPartType(){
			return partType;
		}
        /**
         * Multiplies adv, beam count, circ and real_speed, then times 60 and divides by 1,000,000;
         * a negative beams, such as the default -1, counts as one beam. Example: adv 0.01, beams
         * 64, circ 1000, real_speed 100 gives 0.01*64*1000*100*60/1000000 = 3.84. It uses all
         * beams rather than getAdvBeam, and the result is not stored in productivity.
         */
        public double getProductivity() {
            double b=(double) this.beams;
            if (b<0) b=1;
            double prod=adv*b*circ*real_speed*60/1000000;
            return prod;
        }

        /**
         * Model 0 is the job-status model (the JOBSTATUS position); its icon follows status, so an
         * unset status of -1 falls to icon 6. Needs istat, which is only built when evo was
         * non-null.
         */
        public void updateStatusInfo() {
            LabelModel lm = this.istat.models.get(I_WAIT);
            int index=translateStatusToIconIndex(this.status);
            lm.setIconIndex(index);

        }

        public void setToolTipText(String t) {
            this.istat.setToolTipText(t);
        }

        /**
         * n picks the model by the JOBSTATUS to AEMODE positions; a value outside 0 to 3 throws
         * IndexOutOfBoundsException.
         */
        public void setIconVisible(int n,boolean b) {
            LabelModel lm=this.istat.models.get(n);
            lm.setVisible(b);
        }

        public boolean getIconVisible(int n) {
            return  this.istat.models.get(n).isVisible();
        }

        public void setIconIndex(int n,int index) {
            LabelModel lm= this.istat.models.get(n);
            lm.setIconIndex(index);
        }

        /**
         * Builds delete, up and down state models tagged 1, 2 and 3, but only del is wrapped in a
         * MyButton and placed in cell; up and down are kept in fields and still get the listener.
         */
        public void setTableButtonCell() {
            ArrayList<MyButton> bt=new ArrayList<MyButton>();

            del=new StateModel(false, new ImageIcon(Converter.loadResourceImage(parnt,evo.glf.delete)));
            del.setToolTipText(u);
            del.setMisc(1);
            up=new StateModel(false, new ImageIcon(Converter.loadResourceImage(parnt,evo.glf.jup)));
            up.setMisc(2);
            down=new StateModel(false, new ImageIcon(Converter.loadResourceImage(parnt,evo.glf.jdown)));
            down.setMisc(3);

            bt.add(new MyButton(del));

            cell=new TableButtonCell(bt);
            if (listener!=null) {
                del.addChangeListener(listener);
                up.addChangeListener(listener);
                down.addChangeListener(listener);
            }
        }

        /**
         * Builds four LabelModels in JOBSTATUS, UVMAINSTATUS, UVBACKSTATUS, AEMODE order and wraps
         * them in istat. Only the job-status model uses the shared jIcons; each other model has a
         * single icon. When evo is null nothing is built and istat stays null.
         */
        public void setIconStatusComponent() {

            if (Jobs.this.evo!=null) {

                LabelModel jobStatus=new LabelModel(Jobs.this.jIcons,-1L);
                jobStatus.setToolTipText("Status of this job");

                ArrayList<ImageIcon> jdfIcons=new ArrayList<ImageIcon>();
                jdfIcons.add(new ImageIcon(Converter.loadResourceImage(parnt,evo.glf.jdf_on)));

                LabelModel jdfStatus=new LabelModel(jdfIcons,-1L);

                ArrayList<ImageIcon> uvmIcons= new ArrayList<ImageIcon>();

                uvmIcons.add(new ImageIcon(Converter.loadResourceImage(parnt,evo.glf.uv_front)));

                LabelModel uvmStatus=new LabelModel(uvmIcons,-1L);

                ArrayList<ImageIcon> uvbIcons= new ArrayList<ImageIcon>();

                uvbIcons.add(new ImageIcon(Converter.loadResourceImage(parnt,evo.glf.uv_back)));

                LabelModel uvbStatus=new LabelModel(uvbIcons,-1L);

                ArrayList<ImageIcon> aeIcons= new ArrayList<ImageIcon>();

                aeIcons.add(new ImageIcon(Converter.loadResourceImage(parnt,evo.glf.ae_mode)));

                LabelModel aeStatus=new LabelModel(aeIcons,-1L);

                ArrayList<LabelModel> models=new ArrayList<LabelModel>();
                models.add(jobStatus);models.add(uvmStatus);models.add(uvbStatus);models.add(aeStatus);
                istat=new IconStatus(models);
                istat.setParent(this);

                if (listener!=null) {
                    istat.addChangeListener(listener);
                }
            }
        }

        /**
         * Maps a status code to a position in jIcons: READY 0, RUN 1, WAIT 2, LOADING 3, RUNFAIL
         * 4, LOADFAIL 5, SUSPEND 7, DONE 8; LOADRETRY, LOADDONE, POSWAIT, RUNFINWAIT and any
         * unknown code share 6.
         */
        public int translateStatusToIconIndex(int code) {
            int state;
            switch (code) {
                case I_WAIT:
                    state = 2;
                    break;
                case I_LOADING:
                    state = 3;
                    break;
                case I_LOADFAIL:
                    state = 5;
                    break;
                case I_LOADRETRY:
                    state = 6;
                    break;
                case I_LOADDONE:
                    state = 6;
                    break;
                case I_RUN:
                    state =1;
                    break;
                case I_RUNFAIL:
                    state = 4;
                    break;
                case I_DONE:
                    state = 8;
                    break;

                case I_POSWAIT:
                    state = 6;
                    break;
                case I_RUNFINWAIT:
                    state = 6;
                    break;
                case I_SUSPEND:
                    state = 7;
                    break;
                case I_READY:
                    state = 0;
                    break;
                default:
                    state = 6;
                    break;
            }
            return state;
        }


        public double getHeight() {
            return this.height;
        }


        public void setHeight(double v) {
            this.height=v;
        }

        public boolean getClosedCirc() {
            return this.closedCirc;
        }

        public double getPlateHeight() {
            return this.plateHeight;
        }


        public void setPlateHeight(double v) {
            this.plateHeight=v;
        }

        public String getId() {
            return this.Id;
        }

        public String getQid() {
            return this.qid;
        }

        public  String getUrl() {
            return this.u;
        }

        public  String getDir() {
            return this.dir;
        }

        public  String getFile() {
            return this.file;
        }
        public String previewUrl=null;

        public String getPlateName() {
            return this.plate_name;
        }

        /**
         * Null when no PlateElement is attached.
         */
        public String getPlateBaseName() {
            if (pe!=null) return this.pe.base;
            return null;
        }
        public void setPlateName(String n) {
            this.plate_name=n;
        }

        public String getBeamtable() {
            return this.beamtable;
        }

        public int getPlateType() {
            return this.plate_type;
        }

        public double getCircumference() {
            return this.circ;
        }
        /**
         * Returns laserPower, -1 by default; real_power is kept apart and read by getRealPower.
         */
        public double getPower() {
            return this.laserPower;
        }

        /**
         * Returns rpm, not real_speed.
         */
        public double getSpeed() {
            return this.rpm;
        }

        public double getAdv() {
            return this.adv;
        }

        public double getRealPower() {return this.real_power;}
        public double getRealSpeed() {return this.real_speed;}

        public int getBeams() {
            return this.beams;
        }

        public void setId(String v) {
            this.Id=v;
        }

        public void setQid(String v) {
            this.qid=v;
        }
        public void setUrl(String v) {
            this.u=v;
        }
        public void setDir(String v) {
            this.dir=v;
        }
        public void setFile(String v) {
            this.file=v;
        }

        public void setByUrl(String startedJob) {
            try {
                URL u=new URL(startedJob);
                String tmp=u.getFile();
                tmp=tmp.replace('|',':');
                tmp=tmp.replace('/',java.io.File.separatorChar);
                int n=tmp.lastIndexOf(java.io.File.separator);

                // With no separator, or only one at index 0, file stays the whole path and dir is
                // empty; "/a.cdi" stays whole.
                file=tmp;dir="";
                if (n>0) {
                    file=file.substring(n+1,file.length());
                    dir=tmp.substring(0,n);
                    int m=dir.indexOf(':');
                    if (m>0) {
                        // strip the leading separator in front of a drive letter path
                        if (dir.startsWith(java.io.File.separator)) {
                            dir=dir.substring(1,dir.length());
                        }
                    }
                }

            } catch (MalformedURLException ue) {
                // A malformed URL leaves both file and dir null.
                file=null;dir=null;
                System.out.println("setByUrl() invalid job url=" + startedJob + " " + ue.getMessage());
            }

        }

        /**
         * True only when u starts with "bslsvc" and contains "focus"; after that prefix any match
         * is past index 0, so the > 0 test holds whenever "focus" is found.
         */
        public boolean isFocus() {
            String file=this.u;
            if (file!=null && file.startsWith("bslsvc")) {
                if (file.indexOf("focus")>0) return true;
            }
            return false;
        }

        /**
         * Subtracts each positive reload, weave and jitter from beams; zero or negative values are
         * skipped. Example: beams 64, reload 2, weave 4, jitter 0 gives 58. With the default beams
         * of -1 the result is -1 or lower.
         */
        public int getAdvBeam() {
            // advbeams default=beams
            int adv_beams=this.beams;
            if (reload>0) {
                adv_beams=adv_beams-reload;
            }
            if (weave>0) {
                adv_beams=adv_beams-weave;
            }
            if (jitter>0) {
                adv_beams=adv_beams-jitter;
            }
            return adv_beams;
        }

        /**
         * Cuts file before the first "_cdi", so "plate1_cdi.tif" gives "plate1"; no match, or one
         * at index 0, leaves file whole. file must be set by setFile or setByUrl first, or this
         * throws NullPointerException.
         */
        public String getJobName() {
            String tmp = this.file;

                int idx = tmp.indexOf("_cdi");
                if (idx>0) {
                    tmp=tmp.substring(0,idx);
                }

            return tmp;
        }

        public String getDrum_Name() {
            return drum_name;
        }

        public void setDrum_Name(String drum_name) {
            this.drum_name = drum_name;
        }


    }
}
